/*
 * Click handler that closes the Dialog it was built with; a click does nothing besides calling
 * dismiss on that dialog.
 */
package app.listeners.announcements;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.Announcements.Announcements_Activity;

/// DIALOG dismiss listener

public class AnnouncementDialogDismissListener implements View.OnClickListener {
    
    /**
     * The dialog this handler closes; it is set once in the constructor.
     */
    public final Dialog dialog;
    public final Announcements_Activity activity;
    
    public AnnouncementDialogDismissListener(final Announcements_Activity activity, final Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
    
}
