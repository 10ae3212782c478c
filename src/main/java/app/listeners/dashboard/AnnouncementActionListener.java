/*
 * Click listener on an announcement page that starts Announcements_Activity from the adapter's
 * context.
 */
package app.listeners.dashboard;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.Presentation.Announcements.Announcements_Activity;
import com.galdarix.galdarix.Presentation.Dashboard.PageAnnouncementAdapter;

/// ACTION listener: the in-app action of an announcement opens the announcements screen
public class AnnouncementActionListener implements View.OnClickListener {
    public final PageAnnouncementAdapter adapter;

    public AnnouncementActionListener(final PageAnnouncementAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        // The adapter's context may not be an Activity, hence the new-task flag.
        final Intent intent = new Intent(adapter.context, Announcements_Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
