/*
 * Binds each action report of an industry to one row of a list, showing its date and time, subject
 * and body. The list view calls getView for every visible row and passes back a row it inflated
 * earlier when one can be reused, so inflation happens only for new rows.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Industries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager.ActionIndustryReport;
import com.galdarix.galdarix.R;

import java.util.List;

/**
 * List adapter for the reports of the actions run on one industry: date, subject and body.
 */
public class CardIndustryReportAdapter extends ArrayAdapter<ActionIndustryReport> {

    /**
     * Layout id given by the caller and inflated for every new row; it must contain txtDateTime,
     * title and txtDescription, or the lookups in getView return null.
     */
    public final int resource;

    public CardIndustryReportAdapter(Context context, int resource, List<ActionIndustryReport> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A null convertView means no row can be reused, so a new one is inflated; otherwise the
        // old row's three texts are simply overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
        }
        ActionIndustryReport report = getItem(position);
        TextView dateTime = convertView.findViewById(R.id.txtDateTime);
        TextView subject = convertView.findViewById(R.id.title);
        TextView body = convertView.findViewById(R.id.txtDescription);
        dateTime.setText(report.getDateTime());
        subject.setText(report.getSubject());
        body.setText(report.getBody());
        return convertView;
    }
}
