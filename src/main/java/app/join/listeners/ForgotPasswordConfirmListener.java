/*
 * Completes the forgot-password flow from its dialog. It checks that both the code field and the
 * new password field are filled, stores the password on UserRegistration and asks AWSMobileClient
 * to confirm it. ForgotPasswordCallback receives the asynchronous outcome, and an empty field
 * instead shows an alert and re-enables done.
 */
package app.join.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

// "Confirm" button in the forgot-password dialog
public class ForgotPasswordConfirmListener implements View.OnClickListener {

    public final UserRegistration registration;
    public final EditText passwordField;
    public final Dialog dialog;

    public ForgotPasswordConfirmListener(UserRegistration registration, EditText passwordField, Dialog dialog) {
        this.registration = registration;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // passwordField is checked first and its text is sent as the confirmation code. When it is
        // empty, the alert asks for the code whatever the password field holds.
        if(!passwordField.getText().toString().equals("")) {
            if(!registration.passwordEditText.getText().toString().equals("")) {
                registration.password = registration.passwordEditText.getText().toString();
                // confirmForgotPassword takes the new password first and the code second; the
                // result arrives later in ForgotPasswordCallback.
                AWSMobileClient.getInstance().confirmForgotPassword(registration.password,
                        passwordField.getText().toString(),
                        new ForgotPasswordCallback(registration, dialog));
            } else {
                UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog),
                        registration.getString(R.string.InsertPassword),
                        false);
                // The alert and re-enabled done button let the user fill in the password and press
                // again.
                registration.doneButton.setEnabled(true);
            }
        } else {
            UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog),
                    registration.getString(R.string.ConfirmEmailInsertCode),
                    false);
            registration.doneButton.setEnabled(true);
        }
    }

}
