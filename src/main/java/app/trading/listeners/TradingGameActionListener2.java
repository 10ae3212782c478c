package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

/**
 * Click handler that calls Trading_Challenge_Game.startTrading for the bound game.
 */
public class TradingGameActionListener2 implements View.OnClickListener {
    public final Trading_Challenge_Game game;

    public TradingGameActionListener2(Trading_Challenge_Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        Trading_Challenge_Game.startTrading(game);
    }
}
