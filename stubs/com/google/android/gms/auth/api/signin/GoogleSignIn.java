// Stand-in for Google sign-in. Plain local sign-in: the sign-in intent carries the local identity
// of this machine (its user name @localhost and a token made here); no Google service is reached.
// The activity started with it is not served, so the host answers the activity result with that
// same intent; getSignedInAccountFromIntent then gives the account (no data: code 12501, cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "idToken";
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Only the account from the last successful getSignedInAccountFromIntent in this process, null
     * after signOut; the real one persists across restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
            return new Task<>(null, new ApiException(12501, "Sign in cancelled"));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
        return new Task<>(lastAccount, null);
    }
}
