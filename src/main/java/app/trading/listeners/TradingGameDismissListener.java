/*
 * Click handler that closes the info dialog it was built with. Of the two constructor arguments,
 * only the dialog is kept.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;

public class TradingGameDismissListener implements View.OnClickListener {
    public final Dialog dialogInfo;

    public TradingGameDismissListener(Trading_Challenge_Game game, Dialog dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    @Override
    public void onClick(View v) {
        dialogInfo.dismiss();
    }
}
