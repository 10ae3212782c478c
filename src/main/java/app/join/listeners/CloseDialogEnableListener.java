/*
 * Restores the registration form after a dialog. The UserRegistration done button is enabled again
 * before the dialog is dismissed, so the user can submit once more.
 */
package app.join.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

// Re-enables the done button and closes the dialog
public class CloseDialogEnableListener implements View.OnClickListener {

    public final UserRegistration registration;
    public final Dialog dialog;

    public CloseDialogEnableListener(UserRegistration registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        registration.doneButton.setEnabled(true);
        dialog.dismiss();
    }

}
