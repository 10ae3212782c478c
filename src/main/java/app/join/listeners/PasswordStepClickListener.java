/*
 * One listener class serves three dialog buttons of UserRegistration, chosen by the step given at
 * construction. Step 1 continues after an account prompt, and step 2 opens Google account
 * selection. Step 3 validates the password and starts an email sign-up with AWSMobileClient, whose
 * outcome SignUpCallback handles. Each handled step first dismisses its dialog.
 */
package app.join.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.R;

import java.util.HashMap;
import java.util.Map;

import app.helpers.Helpers;

// Dialog button whose action depends on `step`
public class PasswordStepClickListener implements View.OnClickListener {

    public final UserRegistration registration;
    public final int step;
    public final Dialog dialog;

    public PasswordStepClickListener(UserRegistration registration, int step, Dialog dialog) {
        this.registration = registration;
        this.step = step;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Steps outside 1 to 3 match no case, so the click is ignored and the dialog stays open.
        switch (this.step) {
            case 1:
                dialog.dismiss();
                //check account
                if(registration.mood == 1)
                {
                    // Only mood 1 runs ExistingUserCheckTask, with the loader shown first; every other
                    // mood finishes registration at once.
                    registration.loader.ShowLoader(registration);
                    // execute(3) passes 3 as the task parameter; the task runs asynchronously
                    // after the loader is shown.
                    registration.new ExistingUserCheckTask(registration.context).execute(3);
                } else {
                    registration.finishRegistration();
                }
                break;
            case 2: //GOOGLE ACCOUNT SELECTION
                dialog.dismiss();
                // signOutAll runs before the Google sign-in intent is built.
                UserRegistration.signOutAll(registration);

                Intent signInIntent = registration.googleSignInClient.getSignInIntent();
                // Request code 101 identifies this result when it comes back through the
                // activity's onActivityResult.
                registration.startActivityForResult(signInIntent, 101);

                registration.analyticsManager.ManageTap("REGISTRATION_GOOGLE_SELECT_ACCOUNT");
                break;
            case 3: //PASSWORD DIALOG
                dialog.dismiss();
                registration.analyticsManager.ManageTap("REGISTRATION_EMAIL_PRIVACY_OK");
                // A password is accepted only with at least six characters. For example, abc123
                // passes, while abc12 (five characters) goes to the KO branch.
                if(!registration.passwordEditText.getText().toString().equals("") && registration.passwordEditText.getText().length() >= 6)
                {
                    registration.password = registration.passwordEditText.getText().toString();
                    registration.analyticsManager.ManageProcess("REGISTRATION_EMAIL_PASSWORD_OK");

                    Map<String, String> userAttributes = new HashMap<>();
                    userAttributes.put("email", registration.email);
                    Log.d(UserRegistration.TAG, Helpers.newBuilderFromString("signUp - email ").append(registration.email).toString());

                    // The email serves both as the login name and as the email attribute, so
                    // registration.email must already be set at this step.
                    String loginName = registration.email;
                    String pwd = registration.password;

                    // All attributes are optional, add all the attributes that you
                    // have in your userPool
                    AWSMobileClient.getInstance().signUp(loginName,
                            pwd,
                            userAttributes,
                            null, new SignUpCallback(registration));
                }
                else {
                    // The dialog is already dismissed, so the alert is shown on the activity
                    // content view, and done is freed for a new attempt.
                    registration.analyticsManager.ManageProcess("REGISTRATION_EMAIL_PASSWORD_KO");
                    UtilitiesInteraction.showAlert(registration.findViewById(android.R.id.content),
                            registration.getString(R.string.InsertPasswordBody),
                            false);
                    registration.doneButton.setEnabled(true);
                }
        }
    }

}
