/*
 * Click handler that places a trade in the game by calling placeTrade with the mode value 1. The
 * mode-two listener passes 2 instead.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

public class TradingGameModeOneListener implements View.OnClickListener {
    public final Trading_Challenge_Game game;

    public TradingGameModeOneListener(Trading_Challenge_Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        Trading_Challenge_Game.placeTrade(game, 1);
    }
}
