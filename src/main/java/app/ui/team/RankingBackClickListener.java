/*
 * Handles the ranking screen's toolbar back arrow. It removes the toolbar's navigation listener,
 * logs the back target, and finishes the activity only when the target equals the Ranking string.
 */
package app.ui.team;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Ranking_Special_Factory_Activity;
import com.galdarix.galdarix.R;

public class RankingBackClickListener implements View.OnClickListener {
    public final Ranking_Special_Factory_Activity activity;
    public final Toolbar toolbar;
    public final String backTarget;

    public RankingBackClickListener(Ranking_Special_Factory_Activity activity, Toolbar toolbar, String backTarget) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.backTarget = backTarget;
    }

    @Override
    public void onClick(View v) {
        // Clearing the navigation listener first makes later taps do nothing until a new listener
        // is set.
        toolbar.setNavigationOnClickListener(null);
        Helpers.logBuilderText(Helpers.newBuilderFromString("addBackArrowOnToolBar backTo "), backTarget, Ranking_Special_Factory_Activity.TAG);
        // For any other backTarget, the activity stays open after the listener is cleared and the
        // log is written.
        if (backTarget.equals(activity.getString(R.string.Ranking)))
            activity.finish();
    }
}
