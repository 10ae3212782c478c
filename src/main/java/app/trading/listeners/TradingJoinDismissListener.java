/*
 * Click handler that dismisses the dialog stored in the field named listener. The
 * Trading_Challenge_Join argument is taken by the constructor but not kept.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Join;

public class TradingJoinDismissListener implements View.OnClickListener {
    public final Dialog listener;

    public TradingJoinDismissListener(Trading_Challenge_Join join, Dialog listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.dismiss();
    }
}
