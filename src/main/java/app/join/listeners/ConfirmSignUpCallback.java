/*
 * Handles the result of confirming a sign-up code from the registration dialog. A failure is
 * logged, and then, on the UI thread, a wrong-code alert is shown over the dialog's root view and
 * an analytics event is recorded. A success is cast to SignUpResult and posted to the UI thread as
 * a ConfirmSignUpStateRunnable, which reads this callback's registration and dialog to pick the
 * next step.
 */
package app.join.listeners;

import android.app.Dialog;
import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

public class ConfirmSignUpCallback implements
        Callback {


    public final UserRegistration registration;
    /**
     * The confirmation dialog: its root view anchors the error alert, and
     * ConfirmSignUpStateRunnable dismisses it in mood 1.
     */
    public final Dialog dialog;

    public ConfirmSignUpCallback(UserRegistration registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;

    }

    @Override
    public void onError(Exception e) {
        Log.e(UserRegistration.TAG, "Confirm sign-up error" + e);
        registration.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog), registration.getString(R.string.ConfirmEmailErrorCode), false);
                registration.analyticsManager.ManageProcess("REGISTRATION_EMAIL_CONFIRM_INCORRECT_CODE");
            }
        });
    }

    @Override
    public void onResult(Object o) {
        // The cast throws ClassCastException if the client ever passes anything other than a
        // SignUpResult.
        final SignUpResult result = (SignUpResult) o;
        registration.runOnUiThread(new ConfirmSignUpStateRunnable(this,result));
    }
}
