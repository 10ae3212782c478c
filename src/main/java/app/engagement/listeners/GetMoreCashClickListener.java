/*
 * Click handler that passes the click to GetMoreCashActivity.closeToHome along with the activity
 * it was built with. The clicked view is ignored.
 */
package app.engagement.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.General.Engagement.GetMoreCashActivity;

public class GetMoreCashClickListener implements View.OnClickListener {
    public final GetMoreCashActivity activity;

    public GetMoreCashClickListener(GetMoreCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GetMoreCashActivity.closeToHome(activity);
    }
}
