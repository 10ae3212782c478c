/*
 * Reacts to a tap on a constructions title by comparing the stored title with localized strings:
 * the overview title finishes the activity, and the early stage title shows the overview.
 */
package app.events.constructions;

import android.view.View;

import com.galdarix.galdarix.Presentation.events.General.EarlyStage.EventsConstructionsActivity;
import com.galdarix.galdarix.R;

public class ConstructionsTitleClickListener implements View.OnClickListener {
    public final EventsConstructionsActivity activity;
    public final String title;

    public ConstructionsTitleClickListener(EventsConstructionsActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // A title that matches neither string does nothing.
        if(title.equals(activity.getString(R.string.Overview)))
            activity.finish();
        if(title.equals(activity.getString(R.string.EventEarlyStage)))
            EventsConstructionsActivity.showOverview(activity);
    }
}
