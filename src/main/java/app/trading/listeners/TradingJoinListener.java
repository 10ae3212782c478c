/*
 * Click handler that joins a trading challenge. It reads the challenge id from the hosting
 * activity and asks the manager to join it using the fragment's server id and server time. On
 * failure it shows an offline alert and stops. On success it gives the id to the fragment listener
 * in a bundle, then asks the listener to show the trading screen.
 */
package app.trading.listeners;

import android.os.Bundle;
import android.view.View;

import app.helpers.Helpers;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Activity;
import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Join;
import com.galdarix.galdarix.R;

public class TradingJoinListener implements View.OnClickListener {
    public final TradingChallengeManager manager;
    public final Trading_Challenge_Join join;

    public TradingJoinListener(Trading_Challenge_Join join, TradingChallengeManager manager) {
        this.join = join;
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        Trading_Challenge_Activity activity;
        // The cast throws if the fragment is hosted by any activity other than
        // Trading_Challenge_Activity.
        activity = (Trading_Challenge_Activity) join.getLifecycleActivity();
        int IDChallenge = activity.getIDChallenge();

        int success = this.manager.JoinEvent(this.join.serverId, IDChallenge,
                this.join.serverDateTime, false);
        // Results of -1 and 0 both count as failure, and any other value goes on to the listener
        // calls.
        if (success == -1 || success == 0) {
            String message = join.getString(R.string.Offline);
            UtilitiesInteraction.showAlert(this.join.rootView, message, false);
            return;
        }

        Bundle args = Helpers.createIntBundle("IDChallenge", IDChallenge);
        this.join.listener.onFragmentChallengeTradingJoin(args);
        this.join.listener.onFragmentChallengeTrading();
    }
}
