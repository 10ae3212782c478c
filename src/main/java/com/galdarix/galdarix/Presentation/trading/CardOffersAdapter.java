/*
 * Adapts Offer items to rows of the shared ranking card layout. It resolves each buyer's name
 * through DAORanking on the active server and shows the offered price as formatted currency.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.Model.Offer;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.util.List;

/**
 * Offers received for a factory deal: row number, buyer and offered price.
 */
public class CardOffersAdapter extends ArrayAdapter<Offer> {

    public CardOffersAdapter(Context context, int resource, List<Offer> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_ranking, parent, false);
        }
        Context context = getContext();
        Offer offer = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtPosition)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.txtUser)).setText(DAORanking.get(context).getUserName(Helpers.getActiveServerId(context), offer.getIDUserBuyer()));
        ((TextView) convertView.findViewById(R.id.txtScore)).setText(UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimalNoEXPFactor(offer.getPrice())));
        return convertView;
    }
}
