/*
 * Click handler that dismisses the dialog it was built with; that dialog is held in a final field,
 * so every tap closes the same instance.
 */
package app.executive.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.executive.Fragment_Executive;

public class DismissDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogClickListener(
            Fragment_Executive executive,
            final Dialog dialog
    ) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
