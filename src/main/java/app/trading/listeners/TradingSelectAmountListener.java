/*
 * Click handler that opens the game's amount selection pop-up. Once that call returns, it logs the
 * game's txtAmountOriginalWidth under the game's log tag.
 */
package app.trading.listeners;

import android.view.View;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

public class TradingSelectAmountListener implements View.OnClickListener {
    public final Trading_Challenge_Game game;

    public TradingSelectAmountListener(Trading_Challenge_Game game) {
        this.game = game;
    }

    @Override
    public void onClick(View view) {
        game.openPopUpSelectAmount();
        String tag = Trading_Challenge_Game.TAG;
        Helpers.appendAndLog(Helpers.newBuilderFromString("txtAmountOriginalWidth "),
                game.txtAmountOriginalWidth, tag);
    }
}
