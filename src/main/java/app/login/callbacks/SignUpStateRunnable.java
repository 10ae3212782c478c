/*
 * Logs a sign-up result on the UI thread: a result still awaiting confirmation logs the code's
 * destination as a warning, and a confirmed one logs that sign-up is done. Nothing else changes.
 */
package app.login.callbacks;

import android.util.Log;

import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;

public class SignUpStateRunnable implements Runnable {
    public final SignUpCallback callback;
    public final SignUpResult result;

    public SignUpStateRunnable(SignUpCallback callback, SignUpResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        Log.d(callback.process.tag, "Sign-up callback state: " + result.getConfirmationState());
        // A false state means a confirmation code was sent and still has to be entered.
        if (!result.getConfirmationState()) {
            final UserCodeDeliveryDetails details = result.getUserCodeDeliveryDetails();
            Log.w(callback.process.tag, "Confirm sign-up with: " + details.getDestination());
        } else {
            Log.i(callback.process.tag, "Sign-up done.");

        }
    }
}
