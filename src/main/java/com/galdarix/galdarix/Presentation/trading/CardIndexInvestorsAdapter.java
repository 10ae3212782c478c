/*
 * Adapts IndexTransaction items to rows of the shared ranking card layout. For each row it looks
 * up the player's name in DAORanking using the transaction's server and user id, and shows the
 * day's purchases and sales together in the score field.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.Model.IndexTransaction;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

/**
 * Investors of an index: row number, player name, and purchases / sales of the day.
 */
public class CardIndexInvestorsAdapter extends ArrayAdapter<IndexTransaction> {

    public CardIndexInvestorsAdapter(Context context, int resource, List<IndexTransaction> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_ranking, parent, false);
        }
        IndexTransaction transaction = getItem(position);
        Context context = getContext();
        ((TextView) convertView.findViewById(R.id.txtPosition)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.txtUser)).setText(DAORanking.get(context).getUserName(transaction.getServer(), transaction.IDUser));
        ((TextView) convertView.findViewById(R.id.txtScore)).setText(context.getString(R.string.Buy) + ": " + Utilities.formatDecimalNoEXPFactor(transaction.getPurchases())
                + "  " + context.getString(R.string.Sell) + ": " + Utilities.formatDecimalNoEXPFactor(transaction.getSales()));
        return convertView;
    }
}
