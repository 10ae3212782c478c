/*
 * Adapts closed TradingChallengeGame entries to rows built from the given layout. Each row gets a
 * title (game number plus a buy or sell label), a three-line description of bet, values and
 * earning, and an elapsed time measured against the server time fixed at construction.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.Model.TradingChallengeGame;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

/**
 * One row per closed game of the challenge: game number and direction, bet, opening and closing
 * value, earning, and how long ago it closed (against serverDateTime).
 */
public class CardTradingChallengeGameAdapter extends ArrayAdapter<TradingChallengeGame> {

    /**
     * Layout id from the caller, inflated for new rows.
     */
    public int resource;
    /**
     * Fixed when the adapter is built, so the elapsed times do not change until a new adapter is
     * set with a newer time.
     */
    public String serverDateTime;

    public CardTradingChallengeGameAdapter(Context context, int resource, List<TradingChallengeGame> items, String serverDateTime) {
        super(context, resource, items);
        this.resource = resource;
        this.serverDateTime = serverDateTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Context context = getContext();
        TradingChallengeGame game = getItem(position);
        String operation = "";
        // An operation that is neither buy nor sell leaves the label empty, giving a title such as
        // "#3 " with a trailing space.
        if (game.operation == TradingChallengeManager.ACTION_BUY) operation = context.getString(R.string.Buy);
        else if (game.operation == TradingChallengeManager.ACTION_SELL) operation = context.getString(R.string.Sell);
        ((TextView) convertView.findViewById(R.id.title)).setText("#" + game.game + " " + operation);
        // The bet and earning use formatDecimal while the opening and closing values use
        // formatDecimal2, so the two kinds of number may be formatted differently.
        String description = context.getString(R.string.Bet) + ": " + Utilities.formatDecimal(game.bet)
                + "\n" + Utilities.formatDecimal2(game.initialValue) + " -> " + Utilities.formatDecimal2(game.finalValue)
                + "\n" + context.getString(R.string.Earning) + ": " + Utilities.formatDecimal(game.earning);
        ((TextView) convertView.findViewById(R.id.txtDescription)).setText(description);
        // Both times are parsed into dates and the gap in seconds is passed to
        // getVeryShortPastTime as text.
        int seconds = Utilities.secondsDifference(Utilities.ConvertToDate(serverDateTime), Utilities.ConvertToDate(game.dateTime));
        ((TextView) convertView.findViewById(R.id.txtDateTime)).setText(Utilities.getVeryShortPastTime(context, String.valueOf(seconds)));
        return convertView;
    }
}
