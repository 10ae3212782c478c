/*
 * Turns each Kpi in the list into a grid card. The title shows the KPI name, the value view shows
 * its value, and the image shows its drawable. Values go through
 * Utilities.formatDecimalNoEXPFactor, except for the decisions KPI. The value text is red when the
 * value is negative and green otherwise.
 */
package com.galdarix.galdarix.Presentation.talento;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.galdarix.Model.Kpi;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.List;

/**
 * This adapter is used from {@link Fragment_talent_content} and allows to visualize a list of KPIs
 */
public class CardTalentAdapter extends ArrayAdapter<Kpi>
{
    final public static String logTag = CardTalentAdapter.class.getSimpleName();

    /**
     * The resource id is handed to ArrayAdapter, but getView inflates item_card_talent itself.
     */
    public CardTalentAdapter(Context context, int textViewResourceId, List<Kpi> objects)
    {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater mInflater =
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = convertView;

        // A recycled card view is reused as is; only a missing one is inflated.
        if (v == null)
        {
            v = mInflater.inflate(R.layout.item_card_talent, null);
        }

        TextView tv = v.findViewById(R.id.title);

        Kpi currentItem = getItem(position);
        tv.setText(currentItem.getKPIName());
        // From here tv points at the value view, so the text and colour set below land there, not
        // on the title.
        tv = v.findViewById(R.id.value);

        Log.d(logTag, Helpers.newBuilderFromString("getting kpi name ").append(currentItem.getKPIName()).toString());

        // The decisions value is shown as it is, the other values are formatted
        if (currentItem.getKPIName().equals(getContext().getString(R.string.DECISIONS))) {
            tv.setText(currentItem.getKPIValue());
        }
        else {
            tv.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(currentItem.getKPIValue())));
        }

        ImageView iv = v.findViewById(R.id.img);

        iv.setImageDrawable(getContext().getDrawable(currentItem.getImage()));
        // The colour test strips any percent sign and parses the rest as a whole number, so "-12%"
        // becomes -12; text that is not an integer makes BigInteger throw NumberFormatException.
        BigInteger bigInteger = new BigInteger(currentItem.getKPIValue().replace("%", ""));
        int red = getContext().getColor(R.color.bsk_red);
        int green = getContext().getColor(R.color.bsk_light_green);
        tv.setTextColor(green);

        // compareTo returns -1 only for negatives, so zero shows green.
        if (bigInteger.compareTo(BigInteger.ZERO) == -1) {
            tv.setTextColor(red);
        } else {
            tv.setTextColor(green);
        }

        return v;
    }
}
