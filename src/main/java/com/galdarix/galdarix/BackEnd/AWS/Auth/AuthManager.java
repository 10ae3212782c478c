/*
 * Wraps the AWS Mobile Client and Cognito credential providers to sign users in and out and to
 * restore a saved session. checkUserState initializes the shared AWSMobileClient and sends the
 * resulting user state to a logged-in or logged-out runnable on the UI thread, or signs out for
 * any other state. emailSignIn passes its result to a SignInResultCallback on the UI thread in the
 * same way. The credential-provider methods build a new CognitoCachingCredentialsProvider from the
 * stored context on each call, so no provider is kept between calls.
 */
package com.galdarix.galdarix.BackEnd.AWS.Auth;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.SignOutOptions;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.regions.Regions;
import com.facebook.FacebookSdk;

import app.auth.callback.LoggedInRunnable;
import app.auth.callback.LoggedOutRunnable;
import app.auth.callback.SignInResultCallback;
import app.helpers.Helpers;

import java.util.HashMap;
import java.util.Map;

public class AuthManager {

    /**
     * Context used to build Cognito providers; get stores the application context, while the
     * constructor stores whatever it is given.
     */
    public Context context;

    public AuthManager(Context appContext) { this.context = appContext; }

    /**
     * Builds a fresh instance on every call and keeps the application context rather than the
     * caller's, so an Activity passed in is not held by the manager.
     */
    public static synchronized AuthManager get(Context context) {
        return new AuthManager(context.getApplicationContext());
    }

    public void signOut() {
        // signOutGlobally(true) asks Cognito to invalidate the user's tokens on every device, not
        // only this one; the outcome is only logged, so callers get no signal when it finishes.
        AWSMobileClient.getInstance().signOut(SignOutOptions.builder().signOutGlobally(true).build(), new Callback<Void>() {
            @Override
            public void onResult(Void result) {
                Log.d("com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager", "signOut - signed-out");
            }

            @Override
            public void onError(Exception e) {
                Log.e("com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager", "signOut - sign-out error", e);
            }
        });
    }


    public void checkUserState() {


        // Initialization loads any cached session and reports the user's state through this
        // callback; it takes its context from the Facebook SDK, so that SDK must already be
        // initialized.
        AWSMobileClient.getInstance().initialize(FacebookSdk.getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                switch (userStateDetails.getUserState())
                {
                    case SIGNED_OUT_FEDERATED_TOKENS_INVALID:
                        // Inside the anonymous callback, this is the Callback object, not the
                        // AuthManager, so both runnables receive the callback instance.
                        com.amazonaws.mobile.auth.core.internal.util.ThreadUtils.runOnUiThread(new LoggedOutRunnable(this));

                        break;
                    case SIGNED_IN:
                        com.amazonaws.mobile.auth.core.internal.util.ThreadUtils.runOnUiThread(new app.auth.callback.LoggedInRunnable(this));
                        break;
                    // Every other state, such as GUEST, SIGNED_OUT or
                    // SIGNED_OUT_USER_POOLS_TOKENS_INVALID, triggers a plain local sign-out and no
                    // UI runnable runs.
                    default:
                        AWSMobileClient.getInstance().signOut();
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d("com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager", "AuthManager - Error");
                Log.e("INIT", e.toString());
            }
        });
    }






    // Email Sign-In
    public void emailSignIn(String email, String pass) {
        // The null argument sends no extra sign-in metadata; the SignInResult, which may ask for
        // further challenge steps, goes to SignInResultCallback on the UI thread, while errors are
        // only logged.
        AWSMobileClient.getInstance().signIn(email, pass, null, new Callback<SignInResult>() {
            @Override
            public void onResult(final SignInResult signInResult) {
                ThreadUtils.runOnUiThread(new SignInResultCallback(this,signInResult));
            }

            @Override
            public void onError(Exception e) {
                Log.e("com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager", "Sign-in error", e);
            }
        });
    }

    // FB and Cognito

    public CognitoCachingCredentialsProvider getCredentialProvider() {
        CognitoCachingCredentialsProvider credentialProvider = null;

        try
        {
            // Any failure while constructing the provider is printed and swallowed, so callers
            // receive null instead of an exception.
            credentialProvider = new CognitoCachingCredentialsProvider(
                    context,
                    "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                    Regions.EU_CENTRAL_1 // Region
            );
        }
        catch(Exception ex){ex.printStackTrace();}
        return credentialProvider;
    }

    public void setUnauthLogin() {

        // Builds a separate provider and maps the Amazon login key to a fixed token string; the
        // provider stays local to this method.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                Regions.EU_CENTRAL_1 // Region
        );

        Map<String, String> logins = new HashMap<String, String>();
        logins.put("www.amazon.com", "login with Amazon token");
        credentialsProvider.setLogins(logins);
    }

    public void setLogin(String token_field, String token) {

        // Set up as a credentials provider.
        Map<String, String> logins = Helpers.singletonMap(token_field,token);

        CognitoCachingCredentialsProvider credentialsProvider = getCredentialProvider();
        credentialsProvider.setLogins(logins);
        // token_field names the identity provider and token is its token; getCredentials then
        // exchanges these logins for AWS credentials, which may need a network call and so blocks
        // the calling thread.
        credentialsProvider.getCredentials();
    }




}
