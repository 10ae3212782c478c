/*
 * Click handler that passes its Announcements_Activity to the static
 * Announcements_Activity.sendAnnouncement; it holds no other state and does nothing else on a
 * click.
 */
package app.listeners.announcements;

import android.view.View;

import com.galdarix.galdarix.Presentation.Announcements.Announcements_Activity;

public class AnnouncementBackListener implements View.OnClickListener {
    
    public final Announcements_Activity activity;
    
    public AnnouncementBackListener(final Announcements_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Announcements_Activity.sendAnnouncement(activity);
    }
}
