/*
 * Handles the sign-up outcome on the UI thread. When the account still needs confirmation, it logs
 * where the code was sent and opens the confirmation dialog. An already confirmed result is only
 * logged.
 */
package app.join.listeners;

import android.util.Log;

import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

import app.helpers.Helpers;

// Handles the sign-up result on the UI thread; posted by SignUpCallback.onResult
public class SignUpResultRunnable implements Runnable {

    public final SignUpCallback owner;
    public final SignUpResult result;

    public SignUpResultRunnable(SignUpCallback owner, SignUpResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Log.d(UserRegistration.TAG, "signUp - onResult");
        Log.d(UserRegistration.TAG, Helpers.newBuilderFromString("signUp - callback state: ").append(result.getConfirmationState()).toString());

        // false means the user is not yet confirmed; only then are the delivery details read and
        // the dialog shown.
        if (!result.getConfirmationState()) {
            final UserCodeDeliveryDetails details = result.getUserCodeDeliveryDetails();
            Log.d(UserRegistration.TAG, Helpers.newBuilderFromString("signUp - confirmation with: ").append(details.getDestination() ).toString());
            UserRegistration.showConfirmRegistrationDialog(owner.registration);
        } else {
            Log.d(UserRegistration.TAG, "signUp done.");
        }
    }

}
