/*
 * Handles the toolbar's navigation button in the constructions activity by running the activity's
 * back action.
 */
package app.events.constructions;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.events.General.EarlyStage.EventsConstructionsActivity;

public class ConstructionsNavListener implements View.OnClickListener {
    public final EventsConstructionsActivity activity;
    public final Toolbar toolbar;

    public ConstructionsNavListener(EventsConstructionsActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // Removing this listener first keeps repeated taps from firing the back action again while
        // the activity is leaving.
        toolbar.setNavigationOnClickListener(null);
        activity.onBackPressed();
    }
}
