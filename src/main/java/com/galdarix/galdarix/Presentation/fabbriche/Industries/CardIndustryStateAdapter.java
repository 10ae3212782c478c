/*
 * Shows one row per industry area, with the area name from the asset manager, its value written as
 * "n/10" and a progress bar on the same 0 to 10 scale. Tapping the name opens a small untitled
 * dialog that repeats the name and value. A tap on the title in that dialog closes it through
 * DismissDialogListener.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Industries;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsAssetManager;
import com.galdarix.galdarix.Model.IndustryState;
import com.galdarix.galdarix.R;

import app.factories.industries.listeners.DismissDialogListener;

import java.util.List;

/**
 * List adapter for the state of one industry: one card per area (1 production, 2 HR, 3 marketing,
 * 4 logistic, 5 quality) with its value out of 10. Tapping its name shows the area in a popup.
 */
public class CardIndustryStateAdapter extends ArrayAdapter<IndustryState> {

    /**
     * Layout id inflated for new rows; it must hold title, testoRight and progress_bar.
     */
    public final int resource;

    public CardIndustryStateAdapter(Context context, int resource, List<IndustryState> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
        }
        IndustryState state = getItem(position);
        // The area name comes from state.type through IndustriesActionsAssetManager rather than
        // from the state itself. It is final so the click lambda below can capture it.
        final String name = IndustriesActionsAssetManager.get(getContext()).getIndustryAssetDescription(state.type);
        TextView title = convertView.findViewById(R.id.title);
        TextView value = convertView.findViewById(R.id.testoRight);
        ProgressBar progressBar = convertView.findViewById(R.id.progress_bar);
        title.setText(name);
        // For a state value of 7 this builds "7/10", and the same string is later shown in the
        // popup.
        final String strValue = state.value + "/10";
        value.setText(strValue);
        // The maximum is set on every bind, so a reused row always measures on the 0 to 10 scale;
        // a value of 7 fills seven tenths of the bar.
        progressBar.setMax(10);
        progressBar.setProgress(state.value);
        title.setOnClickListener(v -> showStatePopup(name, strValue));   // the row itself opens the area's actions (list item click)
        return convertView;
    }

    /**
     * Each tap builds a new Dialog from popup_generic_text. No title bar is requested, and the
     * window feature must be requested before setContentView for it to take effect.
     */
    public void showStatePopup(String name, String value) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_generic_text);
        TextView title = dialog.findViewById(R.id.title);
        TextView text = dialog.findViewById(R.id.valTxt);
        title.setText(name);
        text.setText(value);
        // The listener receives both the adapter and the dialog, and tapping the popup's title is
        // what closes it.
        title.setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.show();
    }
}
