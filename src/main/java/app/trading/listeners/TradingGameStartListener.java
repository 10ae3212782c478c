/*
 * Click listener that hands its game to the static Trading_Challenge_Game.startTrading.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

/**
 * Click handler that calls Trading_Challenge_Game.startTrading for the bound game.
 */
public class TradingGameStartListener implements View.OnClickListener {
    public final Trading_Challenge_Game game;

    public TradingGameStartListener(Trading_Challenge_Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // Each click calls startTrading again; nothing here blocks repeated taps.
        Trading_Challenge_Game.startTrading(game);
    }
}
