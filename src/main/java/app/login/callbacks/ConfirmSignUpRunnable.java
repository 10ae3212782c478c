/*
 * Logs a confirmation result on the UI thread: a pending confirmation logs the code's destination,
 * and a completed one logs that it is done. It changes no state and shows nothing on screen.
 */
package app.login.callbacks;

import android.util.Log;

import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;

public class ConfirmSignUpRunnable implements Runnable {
    public final ConfirmSignUpCallback callback;
    public final SignUpResult result;

    public ConfirmSignUpRunnable(ConfirmSignUpCallback callback, SignUpResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        Log.d(callback.process.tag, "Sign-up callback state: " + result.getConfirmationState());
        // A false state means the code still has to be entered, so the delivery details in the
        // result are read and logged.
        if (!result.getConfirmationState()) {
            final UserCodeDeliveryDetails details = result.getUserCodeDeliveryDetails();
            Log.i(callback.process.tag, "Confirm sign-up with: " + details.getDestination());
        } else {
            Log.i(callback.process.tag, "Confirm sign-up  done.");

        }
    }
}
