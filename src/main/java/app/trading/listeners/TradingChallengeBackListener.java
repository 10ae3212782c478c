/*
 * Toolbar navigation handler that removes itself from the toolbar's navigation click and then
 * calls onBackPressed on the trading challenge activity. Because it removes itself, a repeated tap
 * cannot trigger a second back.
 */
package app.trading.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Activity;

public class TradingChallengeBackListener implements View.OnClickListener {
    public final Trading_Challenge_Activity activity;
    public final Toolbar toolbar;

    public TradingChallengeBackListener(Trading_Challenge_Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
        toolbar.setNavigationOnClickListener(null);
        activity.onBackPressed();
    }
}
