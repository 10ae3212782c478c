package app.trading.listeners;

import android.util.Log;
import android.view.View;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

/**
 * Starts the game, clears left-axis limit lines and recomputes maxChartValue from chartEntries.
 */
public class TradingCheckValuesListener implements View.OnClickListener {
    public final Trading_Challenge_Game game;

    public TradingCheckValuesListener(Trading_Challenge_Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        Trading_Challenge_Game.startGame(game);

        Log.d(Trading_Challenge_Game.TAG, Helpers.newBuilderFromString("checkValues size ")
                .append(game.chartEntries.size())
                .toString());
        game.chart.getAxisLeft().removeAllLimitLines();
        game.chartEntries.size();
        // track the highest entry value plus 20% headroom
        game.maxChartValue = 0.0F;
        // For example, entries 10 and 25 give maxChartValue 30. With no entries it stays 0.
        for (int i = 0; i < game.chartEntries.size(); i++) {
            float value = game.chartEntries.get(i).getY() * 1.2F;
            if (value > game.maxChartValue) {
                game.maxChartValue = value;
            }
        }
    }
}
