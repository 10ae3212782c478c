/*
 * Adapts EventAwards items to cards, showing a position label from EventsManager and a text built
 * by getBonusText. getBonusText is static so other prize lists can produce the same bonus text,
 * and the trading challenge prize adapter calls it.
 */
package com.galdarix.galdarix.Presentation.events.Periodic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.EventAwards;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

/**
 * One row per prize band of an event: the band's position label and one line per bonus.
 */
public class CardEventAwardsAdapter extends ArrayAdapter<EventAwards> {

    /**
     * Layout id given by the caller, inflated for every new row in place of a fixed layout.
     */
    public int resource;

    public CardEventAwardsAdapter(Context context, int resource, List<EventAwards> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; both text views are rewritten below, so no stale
        // text remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        EventAwards item = getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        TextView description = convertView.findViewById(R.id.txtDescription);
        title.setText(EventsManager.get(getContext()).getPositionDescription(item.getPosition()));
        description.setText(getBonusText(getContext(), item.getBonusList()));
        return convertView;
    }

    /**
     * One line per bonus: the amount, then the asset's description.
     */
    public static String getBonusText(Context context, List<Bonus> bonusList) {
        // The asset manager is fetched once per call, not once per bonus.
        BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);
        StringBuilder text = new StringBuilder();
        for (Bonus bonus : bonusList) {
            // A newline goes before every entry except the first, so two bonuses give "amount
            // desc\namount desc"; an empty list returns "".
            if (text.length() > 0) text.append("\n");
            // getOwned() is turned into text first, because the formatter takes a string.
            text.append(Utilities.formatDecimalNoEXPFactor(String.valueOf(bonus.getOwned()))).append(" ")
                    .append(bonusAssetManager.getExtendedDescription(bonus.getType(), bonus.getIDBonus()));
        }
        return text.toString();
    }
}
