/*
 * Runnable that logs a sign-in result's state, then logs one more line chosen by that state: done,
 * SMS confirmation, new password, or an unsupported message for every other state. It takes no
 * follow-up action itself.
 */
package app.auth.callback;

import android.util.Log;

import app.helpers.Helpers;

import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.Callback;

public class SignInResultCallback implements Runnable {

    private static final String LOG_TAG = "com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager";

    /**
     * Set once at construction; run reads it twice, so a null result throws there.
     */
    public final SignInResult result;

    public SignInResultCallback(Callback<SignInResult> callback, SignInResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        Log.d(LOG_TAG, Helpers.newBuilderFromString("AuthManager - Sign-in callback state: ").append(result.getSignInState()).toString());
        switch (result.getSignInState()) {
            case DONE:
                Log.d(LOG_TAG, "AuthManager - Sign-in done.");
                break;
            case SMS_MFA:
                Log.d(LOG_TAG, "AuthManager - Please confirm sign-in with SMS.");
                break;
            case NEW_PASSWORD_REQUIRED:
                Log.d(LOG_TAG, "AuthManager - Please confirm sign-in with new password.");
                break;
            // Every sign-in state not listed above lands here and is logged but not handled.
            default:
                Log.d(LOG_TAG, "AuthManager - Unsupported sign-in confirmation");
                break;
        }
    }
}
