/*
 * Listens to AWSMobileClient user state changes and only logs them. Each change is logged at info
 * level on the calling thread, logged again from the UI thread through runOnUiThread, and then
 * given a message per state. It changes no field of UserRegistration.
 */
package app.join.listeners;

import android.util.Log;

import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.UserStateListener;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

import app.helpers.Helpers;

// Logs the AWSMobileClient user state changes.
public class UserStateChangeListener implements UserStateListener {

    public final UserRegistration registration;

    public UserStateChangeListener(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onUserStateChanged(final UserStateDetails details) {
        Log.i(UserRegistration.TAG, Helpers.newBuilderFromString("\nuserState: ").append(details.getUserState()).append("").toString());

        // The posted Runnable runs later on the UI thread, so its line may appear after the output
        // of the switch below.
        registration.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(UserRegistration.TAG, Helpers.newBuilderFromString("user state = ").append(details.getUserState()).toString());
            }
        });

        // Signed-out states with invalid tokens are logged as warnings; the plain signed-in,
        // signed-out and guest states are logged at debug level.
        switch (details.getUserState()){
            case SIGNED_IN:
                Log.d(UserRegistration.TAG, "user is signed in");
                break;
            case SIGNED_OUT:
                Log.d(UserRegistration.TAG, "user is signed out");
                break;
            case SIGNED_OUT_USER_POOLS_TOKENS_INVALID:
                Log.w(UserRegistration.TAG, "need to login again");
                break;
            case SIGNED_OUT_FEDERATED_TOKENS_INVALID:
                Log.w(UserRegistration.TAG, "user logged in via federation, but currently needs new tokens");
                break;
            case GUEST:
                Log.d(UserRegistration.TAG, "user is in guest mode");
                break;
            // Any state without its own case is logged as an error.
            default:
                Log.e(UserRegistration.TAG, "unsupported");
        }
    }

}
