/*
 * Binds Awards to ranking rows, always inflating item_card_ranking and ignoring the resource
 * passed to the constructor. A missing name is looked up in DAORanking on every getView call.
 */
package com.galdarix.galdarix.Presentation.events.Periodic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.Model.Awards;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

/**
 * Ranking rows of an event: position, name and score. Awards without a name (market share) show
 * the user's name from the local ranking.
 */
public class CardEventRanking extends ArrayAdapter<Awards> {

    public CardEventRanking(Context context, int resource, List<Awards> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Always this layout; the resource id handed to the constructor only reaches the
            // superclass.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_ranking, parent, false);
        }
        Awards award = getItem(position);
        String name = award.getName();
        // The lookup runs only when the name is null or empty and the user id is positive; with an
        // id of 0 the row shows an empty name.
        if ((name == null || name.equals("")) && award.getIDUser() > 0) {
            name = DAORanking.get(getContext()).getUserName(award.getServer(), award.getIDUser());
        }
        ((TextView) convertView.findViewById(R.id.txtPosition)).setText(String.valueOf(award.getPosition()));
        ((TextView) convertView.findViewById(R.id.txtUser)).setText(name);
        ((TextView) convertView.findViewById(R.id.txtScore)).setText(Utilities.formatDecimalNoEXPFactor(award.getScore()));
        return convertView;
    }
}
