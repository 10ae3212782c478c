/*
 * Click handler that passes the click to JoinNewServerActivity.onJoinClicked along with the
 * activity given at construction. The clicked view itself plays no part.
 */
package app.engagement.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.General.Engagement.JoinNewServerActivity;

public class JoinNewServerClickListener implements View.OnClickListener {
    public final JoinNewServerActivity activity;

    public JoinNewServerClickListener(JoinNewServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinNewServerActivity.onJoinClicked(activity);
    }
}
