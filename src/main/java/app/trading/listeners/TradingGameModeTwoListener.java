/*
 * Click handler that places a trade in the game by calling placeTrade with the mode value 2. It is
 * the counterpart of the listener that passes 1.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

public class TradingGameModeTwoListener implements View.OnClickListener {
    public final Trading_Challenge_Game game;

    public TradingGameModeTwoListener(Trading_Challenge_Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        Trading_Challenge_Game.placeTrade(game, 2);
    }
}
