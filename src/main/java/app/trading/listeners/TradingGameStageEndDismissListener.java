/*
 * Click listener that closes a dialog handed to it at construction.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

/**
 * Same as TradingGameDismissListener: clicking dismisses the dialog supplied to the constructor.
 */
public class TradingGameStageEndDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    /**
     * The game argument is accepted but not stored, so only the dialog reference matters here.
     */
    public TradingGameStageEndDismissListener(Trading_Challenge_Game game, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
