/*
 * Toolbar navigation handler that first clears the toolbar's navigation click listener, then runs
 * the events activity's back handling. Because the listener is cleared first, further taps on the
 * navigation icon no longer reach this handler.
 */
package app.periodic.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.events.Periodic.EventsActivity;

public class EventsToolbarBackListener implements View.OnClickListener {
    public final EventsActivity eventsActivity;
    public final Toolbar toolbar;

    public EventsToolbarBackListener(EventsActivity eventsActivity, Toolbar toolbar) {
        this.eventsActivity = eventsActivity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
        toolbar.setNavigationOnClickListener(null);
        eventsActivity.onBackPressed();
    }
}
