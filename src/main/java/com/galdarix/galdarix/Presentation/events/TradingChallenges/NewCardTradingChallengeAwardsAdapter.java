/*
 * Adapts TradingChallengeAwards tiers to rows from the given layout, with the position label from
 * EventsManager and the bonus text from CardEventAwardsAdapter.getBonusText, so challenge prizes
 * read the same as periodic event prizes.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.Presentation.events.Periodic.CardEventAwardsAdapter;
import com.galdarix.galdarix.R;

import java.util.List;

/**
 * One row per prize tier of the trading challenge: the tier's position label and its bonuses.
 */
public class NewCardTradingChallengeAwardsAdapter extends ArrayAdapter<TradingChallengeManager.TradingChallengeAwards> {

    /**
     * Layout id from the caller, used for every new row.
     */
    public int resource;

    public NewCardTradingChallengeAwardsAdapter(Context context, int resource, List<TradingChallengeManager.TradingChallengeAwards> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TradingChallengeManager.TradingChallengeAwards item = getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        TextView description = convertView.findViewById(R.id.txtDescription);
        title.setText(EventsManager.get(getContext()).getPositionDescription(item.getPosition()));
        // Reuses the static formatter, so an empty bonus list gives an empty description.
        description.setText(CardEventAwardsAdapter.getBonusText(getContext(), item.getBonusList()));
        return convertView;
    }
}
