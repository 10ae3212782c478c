/*
 * Click handler that opens the game hint dialog by calling
 * Trading_Challenge_Game.showGameHintDialog with the game it was built with.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

public class TradingGameActionListener implements View.OnClickListener {
    public final Trading_Challenge_Game game;

    public TradingGameActionListener(Trading_Challenge_Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        Trading_Challenge_Game.showGameHintDialog(game);
    }
}
