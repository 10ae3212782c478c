/*
 * Closes the privacy dialog. The done button is enabled again so the form can be resubmitted, the
 * dialog is dismissed, and the tap is recorded as REGISTRATION_PRIVACY_CLOSE.
 */
package app.join.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

// "Close" button in the privacy dialog
public class PrivacyCloseListener implements View.OnClickListener {

    public final UserRegistration registration;
    public final Dialog dialog;

    public PrivacyCloseListener(UserRegistration registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        registration.doneButton.setEnabled(true);
        dialog.dismiss();
        registration.analyticsManager.ManageTap("REGISTRATION_PRIVACY_CLOSE");
    }

}
