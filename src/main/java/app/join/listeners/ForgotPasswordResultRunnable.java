/*
 * Acts on a ForgotPasswordResult on the UI thread. A CONFIRMATION_CODE state opens the code dialog
 * through UserRegistration.showConfirmCodeDialog and records an analytics process. Any other state
 * is logged as an error and frees the done button.
 */
package app.join.listeners;

import android.util.Log;

import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

import app.helpers.Helpers;

// Handles the forgot-password result on the UI thread; posted by ForgotPasswordFlowCallback.
public class ForgotPasswordResultRunnable implements Runnable {

    public final ForgotPasswordFlowCallback owner;
    public final ForgotPasswordResult result;

    public ForgotPasswordResultRunnable(ForgotPasswordFlowCallback owner, ForgotPasswordResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Log.d("STATUS", Helpers.newBuilderFromString("forgot password state: ").append(result.getState()).toString());

        switch (result.getState()) {
            case CONFIRMATION_CODE:
                UserRegistration.showConfirmCodeDialog(owner.registration);
                owner.registration.analyticsManager.ManageProcess("REGISTRATION_EMAIL_PASSWORD_FORGOT");
                break;
            // For every other state no dialog is opened; enabling done lets the user submit again.
            default:
                Log.e("STATUS", "un-supported forgot password state");
                owner.registration.doneButton.setEnabled(true);
        }
    }

}
