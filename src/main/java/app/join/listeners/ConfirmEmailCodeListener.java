/*
 * Checks the code typed in the email-confirmation dialog. A non-empty code is handed to
 * UserRegistration.confirmSignUp2 together with the dialog. An empty one shows an alert, unlocks
 * the done button and records an analytics process.
 */
package app.join.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.helpers.Helpers;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.R;

// "Confirm" button in the email-confirmation dialog
public class ConfirmEmailCodeListener implements View.OnClickListener {

    public final UserRegistration registration;
    public final EditText emailField;
    public final Dialog dialog;

    public ConfirmEmailCodeListener(UserRegistration registration, EditText emailField, Dialog dialog) {
        this.registration = registration;
        this.emailField = emailField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only an exactly empty string is rejected; text made only of spaces is forwarded as a
        // code.
        if(!emailField.getText().toString().equals("")) {
            UserRegistration.confirmSignUp2(registration, dialog, emailField.getText().toString());
        } else {
            UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog),
                    registration.getString(R.string.ConfirmEmailInsertCode),
                    false);
            // Done is re-enabled only on this branch; in the other branch confirmSignUp2 decides
            // what happens next.
            registration.doneButton.setEnabled(true);
            registration.analyticsManager.ManageProcess("REGISTRATION_EMAIL_CONFIRM_INVALID_CODE");
        }
    }

}
