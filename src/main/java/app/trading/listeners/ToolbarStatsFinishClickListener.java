/*
 * Navigation tap handler for Trading_Stats that removes the toolbar's navigation listener and then
 * finishes the activity, but only when the stored title equals the Stats string.
 */
package app.trading.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.trading.Trading_Stats;
import com.galdarix.galdarix.R;

public class ToolbarStatsFinishClickListener implements View.OnClickListener{

    public final Trading_Stats activity;
    public final Toolbar toolbar;
    public final String title;

    public ToolbarStatsFinishClickListener(Trading_Stats activity, Toolbar toolbar, String title) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        toolbar.setNavigationOnClickListener(null);

        // For any other title, nothing further happens here once the listener has been removed.
        if(title.equals(activity.getString(R.string.Stats))) {
            activity.finish();
        }
    }
}
