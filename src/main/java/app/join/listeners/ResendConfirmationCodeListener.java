package app.join.listeners;

import android.app.Dialog;
import android.view.View;

import app.helpers.Helpers;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.R;

// "Resend" button: asks for a new sign-up confirmation code
public class ResendConfirmationCodeListener implements View.OnClickListener {

    public final UserRegistration registration;
    public final Dialog dialog;

    public ResendConfirmationCodeListener(UserRegistration registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The call is asynchronous, so the button and the "sent again" alert below appear before
        // ResendSignUpCallback reports the outcome. registration.email must already be set.
        AWSMobileClient.getInstance().resendSignUp(registration.email, new ResendSignUpCallback(registration, false, Helpers.getRootDecorView(dialog)));
        registration.doneButton.setEnabled(true);
        registration.analyticsManager.ManageProcess("REGISTRATION_EMAIL_CONFIRM_SEND_AGAIN");
        // Shown on the dialog's root view so it is visible above the dialog.
        UtilitiesInteraction.showAlertLong(Helpers.getRootDecorView(dialog),
                registration.getString(R.string.ConfirmEmailCodeSentAgain),
                false);
    }

}
