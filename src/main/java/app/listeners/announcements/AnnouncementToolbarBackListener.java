/*
 * Toolbar navigation handler for the announcements screen: on a tap it first detaches itself from
 * the toolbar and then runs the activity's back behaviour.
 */
package app.listeners.announcements;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.Announcements.Announcements_Activity;

/// TOOLBAR back listener

public class AnnouncementToolbarBackListener implements View.OnClickListener {
    
    public final Announcements_Activity activity;
    public final Toolbar toolbar;
    
    public AnnouncementToolbarBackListener(final Announcements_Activity activity, final Toolbar toolbar) {
        this.toolbar = toolbar;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The navigation listener is cleared first, so further taps while the activity is going
        // back no longer reach this handler.
        this.toolbar.setNavigationOnClickListener(null);
        this.activity.onBackPressed();
    }
    
}
