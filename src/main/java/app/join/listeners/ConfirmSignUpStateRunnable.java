/*
 * Runs on the UI thread with a confirmation result and moves registration on only when the sign-up
 * is confirmed. An unconfirmed result just logs where the code was delivered and changes nothing
 * on screen. A confirmed result either starts the existing-user check or finishes registration,
 * using the registration and dialog held by the callback.
 */
package app.join.listeners;

import android.util.Log;

import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

public class ConfirmSignUpStateRunnable implements Runnable {
    public final ConfirmSignUpCallback callback;
    public final SignUpResult result;

    public ConfirmSignUpStateRunnable(ConfirmSignUpCallback callback, SignUpResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        Log.d(UserRegistration.TAG, "Sign-up callback state: " + result.getConfirmationState());
        Log.d(UserRegistration.TAG, "Sign-up Confirm sign-up  mood "+callback.registration.mood+" ");
        // A false state means the user still has to enter a code, so only the delivery destination
        // is logged.
        if (!result.getConfirmationState()) {
            final UserCodeDeliveryDetails details = result.getUserCodeDeliveryDetails();
            Log.d(UserRegistration.TAG, "Sign-up Confirm sign-up with: " + details.getDestination());
        } else {
            Log.i(UserRegistration.TAG, "Sign-up Confirm sign-up  done.");
            // Mood 1 starts ExistingUserCheckTask with 1; the forgot-password path passes 2. Any other
            // mood finishes registration directly.
            if (callback.registration.mood == 1) {
                callback.registration.loader.ShowLoader((callback.registration));
                callback.dialog.dismiss();
                // ExistingUserCheckTask is an inner class of UserRegistration, so it is created
                // through the registration instance; the loader is shown and the dialog dismissed
                // before it starts.
                callback.registration.new ExistingUserCheckTask(callback.registration.context).execute(1);
            } else {
                callback.registration.finishRegistration();
            }
        }

    }
}
