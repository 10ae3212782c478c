/*
 * Handles the result of a forgot-password request made from the registration dialog. An error
 * shows the wrong-code alert over the dialog's root view and is logged. A result is cast to
 * ForgotPasswordResult and posted to the UI thread as a ForgotPasswordStateRunnable, which uses
 * this callback's registration and dialog to continue or finish registration.
 */
package app.join.listeners;

import android.app.Dialog;
import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

public class ForgotPasswordCallback implements
        Callback {

    public final UserRegistration registration;
    public final Dialog dialog;

    public ForgotPasswordCallback(UserRegistration registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onError(Exception e) {
        // Errors show the same wrong-code message used for sign-up confirmation, on the UI thread
        // as the error may arrive off it.
        registration.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog), registration.getString(R.string.ConfirmEmailErrorCode), false);
            }
        });
        // This runs right after posting the alert, so the log line can appear before the alert is
        // shown.
        Log.e(UserRegistration.TAG, "forgot password error", e);
    }

    @Override
    public void onResult(Object o) {
        // Throws ClassCastException if the result is not a ForgotPasswordResult.
        final ForgotPasswordResult result = (ForgotPasswordResult) o;
        registration.runOnUiThread(new ForgotPasswordStateRunnable(this, result));
    }
}
