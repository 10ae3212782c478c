/*
 * Closes the email-confirmation dialog without sending any code. The done button is enabled again,
 * the dialog is dismissed and the tap is recorded under REGISTRATION_EMAIL_CONFIRM_CLOSE.
 */
package app.join.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

// "Close" button in the email-confirmation dialog
public class EmailConfirmCloseListener implements View.OnClickListener {

    public final UserRegistration registration;
    public final Dialog dialog;

    public EmailConfirmCloseListener(UserRegistration registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        registration.doneButton.setEnabled(true);
        dialog.dismiss();
        registration.analyticsManager.ManageTap("REGISTRATION_EMAIL_CONFIRM_CLOSE");
    }

}
