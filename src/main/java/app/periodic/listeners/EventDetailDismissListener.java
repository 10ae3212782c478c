/*
 * Click handler that dismisses the dialog it was built with, whichever view was clicked. Of the
 * constructor's two arguments, only the dialog is kept.
 */
package app.periodic.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.events.Periodic.fgmt_event_detail;

public class EventDetailDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public EventDetailDismissListener(fgmt_event_detail eventDetail, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
