/*
 * Shows one row per entrepreneur from the item_card_price layout: the user name, the market share
 * as a percentage with one decimal, and the rank in the right-hand field. The image area is hidden
 * because entrepreneurs have no picture.
 */
package com.galdarix.galdarix.Presentation.mercato.Market_Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdarix.galdarix.Model.Entrepreneurs;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

/**
 * List adapter for the entrepreneurs of one industry, by market share: position, name and share.
 */
public class CardEntrepreneursAdapter extends ArrayAdapter<Entrepreneurs> {

    /**
     * The resource argument is only handed to the superclass; getView always inflates
     * item_card_price.
     */
    public CardEntrepreneursAdapter(Context context, int resource, List<Entrepreneurs> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_price, null);
        }
        Entrepreneurs entrepreneurs = getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        TextView share = convertView.findViewById(R.id.lastValue);
        TextView rank = convertView.findViewById(R.id.testoRight);
        title.setText(entrepreneurs.userName);
        // A share of 12.34 shows as something like "12.3%", depending on how formatDecimal1
        // rounds.
        share.setText(Utilities.formatDecimal1(entrepreneurs.getMarketShare()) + "%");
        rank.setText(String.valueOf(entrepreneurs.getPosition()));
        // The container is hidden on every bind, not only on the first inflate, so reused rows
        // stay without an image.
        convertView.findViewById(R.id.img_container).setVisibility(View.GONE);
        return convertView;
    }
}
