/*
 * Logs a debug message on reaching the logged-in state, then logs whether the shared
 * AWSMobileClient instance returns tokens and an ID token string. Any exception from those lookups
 * is printed as a stack trace and swallowed.
 */
package app.auth.callback;

import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;

public class LoggedInRunnable implements Runnable {

    private static final String LOG_TAG = "com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager";

    public LoggedInRunnable(Callback<UserStateDetails> callback) {}

    @Override
    public void run() {
        Log.d(LOG_TAG, "AuthManager - Logged IN");
        try {
            // Token values are fetched but never written to the log
            Log.d(LOG_TAG, "AuthManager token available: " + (AWSMobileClient.getInstance().getTokens() != null));
            // A null token set or null ID token makes this call chain throw, and the catch below
            // absorbs it.
            Log.d(LOG_TAG, "AuthManager id token available: " + (AWSMobileClient.getInstance().getTokens().getIdToken().getTokenString() != null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
