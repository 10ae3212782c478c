/*
 * Click handler that opens the game's options pop-up through openPopUpOptions. The clicked view
 * plays no part.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

public class TradingOptionsListener implements View.OnClickListener {
    public final Trading_Challenge_Game game;

    public TradingOptionsListener(Trading_Challenge_Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.openPopUpOptions();
    }
}
