/*
 * Adapts AssociationsRanking items to rows of the shared ranking card layout, reusing a recycled
 * row when the list supplies one. Every field is set on every call, including blanks for unranked
 * items, so a recycled row never keeps another item's text.
 */
package com.galdarix.galdarix.Presentation.specialFactories.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

/**
 * Association rows: ranking, name and score. A ranking below 0 (a plain list of teams) shows the
 * name alone.
 */
public class CardAssociationsRankingAdapter extends ArrayAdapter<AssociationsRanking> {

    public CardAssociationsRankingAdapter(Context context, int resource, List<AssociationsRanking> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_ranking, parent, false);
        }
        AssociationsRanking ranking = getItem(position);
        // A ranking of 0 still counts as ranked and shows "0". Any negative ranking, such as -1,
        // blanks both the position and the score.
        boolean ranked = ranking.getRanking() >= 0;
        ((TextView) convertView.findViewById(R.id.txtPosition)).setText(ranked ? String.valueOf(ranking.getRanking()) : "");
        ((TextView) convertView.findViewById(R.id.txtUser)).setText(ranking.getName());
        ((TextView) convertView.findViewById(R.id.txtScore)).setText(ranked ? Utilities.formatDecimalNoEXPFactor(ranking.getScore()) : "");
        return convertView;
    }
}
