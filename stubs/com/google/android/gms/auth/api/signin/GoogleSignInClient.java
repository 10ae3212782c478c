// Stand-in for the Google sign-in client (plain local Google sign-in, see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Email derives from user.name; the ID token is a random UUID, not a JWT.
        String email = System.getProperty("user.name", "player") + "@localhost";
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, options.requestEmail ? email : null)
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, options.serverClientId != null ? UUID.randomUUID().toString() : null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }
}
