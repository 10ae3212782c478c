/*
 * Handles the toolbar navigation tap on Trading_Stats. It first detaches the toolbar's navigation
 * listener, so later taps on that button do nothing, and then runs the activity's back handling.
 */
package app.trading.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.trading.Trading_Stats;

public class ToolbarBackClickListener implements View.OnClickListener{

    public final Trading_Stats activity;
    public final Toolbar toolbar;
    public ToolbarBackClickListener(Trading_Stats activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.setNavigationOnClickListener(null);

        activity.onBackPressed();
    }
}
