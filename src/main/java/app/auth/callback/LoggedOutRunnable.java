/*
 * Runnable that, when run, only writes a logged-out debug message under the auth log tag and
 * changes no state.
 */
package app.auth.callback;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;

public class LoggedOutRunnable implements Runnable {

    private static final String LOG_TAG = "com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager";

    public LoggedOutRunnable(Callback<UserStateDetails> callback) {}

    @Override
    public void run() {
        Log.d(LOG_TAG, "AuthManager - Logged OUT");
    }
}
