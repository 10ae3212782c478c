/*
 * Sign-in activity built in code with no layout file. onCreate shows the e-mail and password
 * fields and a "Log in" button, and the sign-in client is initialized from there. Once
 * initialization is done, onInitialized adds the sign-in, sign-up, password recovery and Google
 * buttons. Google and Facebook both end in federatedSignIn with the token from the provider.
 * Results arrive on callback classes, and failures are written to the log.
 */
package com.galdarix.galdarix.Presentation.logIn;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.IdentityProvider;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;

import java.util.HashMap;
import java.util.Map;

import app.login.callbacks.EmailLogInClickListener;
import app.login.callbacks.FacebookProfileCallback;
import app.login.callbacks.ForgotPasswordClickListener;
import app.login.callbacks.GoogleSignInClickListener;
import app.login.callbacks.InitializationCallback;
import app.login.callbacks.LogInClickListener;
import app.login.callbacks.SignInCallback;
import app.login.callbacks.SignUpCallback;
import app.login.callbacks.SignUpClickListener;
import app.login.callbacks.UserStateChangeListener;

/**
 * Plain sign-in screen: e-mail sign-in, sign-up and password recovery, Google and Facebook
 * sign-in. Every step is appended to the status line.
 */
public class LogInProcess extends AppCompatActivity {

    public static final String TAG = LogInProcess.class.getSimpleName();
    /**
     * Instance copy of TAG, used as the log tag inside the callbacks.
     */
    public String tag = TAG;
    public String statusText = "";
    public TextView statusView;
    public GoogleSignInClient googleSignInClient;
    public EditText emailView;
    public EditText passwordView;

    /**
     * Only the "Log in" button exists at first; the other buttons are added once the client is
     * initialized, so none can be pressed before then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        emailView = new EditText(this);
        passwordView = new EditText(this);
        statusView = new TextView(this);
        content.addView(emailView);
        content.addView(passwordView);
        addButton(content, "Log in", new LogInClickListener(this));
        // The status view is added last, so buttons added later through addButton appear below it.
        content.addView(statusView);
        setContentView(content);
    }

    /**
     * Appends to the end of the given layout, so buttons appear in the order in which they are
     * added.
     */
    public final void addButton(LinearLayout content, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        content.addView(button);
    }

    /**
     * Initializes the sign-in client; onInitialized follows on the UI thread.
     */
    public static void startLogIn(LogInProcess process) {
        // The application context is passed so that initialization does not hold on to the
        // activity.
        AWSMobileClient.getInstance().initialize(process.getApplicationContext(), new InitializationCallback(process));
    }

    /**
     * Listens to the user state and offers the sign-in choices.
     */
    public static void onInitialized(LogInProcess process) {
        // The state listener is registered only after initialization, so no state changes are
        // reported before the client is ready.
        AWSMobileClient.getInstance().addUserStateListener(new UserStateChangeListener(process));

        // The ID token requested here is what onActivityResult reads from the account and passes
        // on to federatedSignIn.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        process.googleSignInClient = GoogleSignIn.getClient(process, gso);

        // The buttons are added to the status view's parent, which is the layout built in
        // onCreate.
        LinearLayout content = (LinearLayout) process.statusView.getParent();
        process.addButton(content, "Sign in", new EmailLogInClickListener(process, process.emailView, process.passwordView));
        process.addButton(content, "Sign up", new SignUpClickListener(process, process.emailView, process.passwordView));
        process.addButton(content, "Forgot password", new ForgotPasswordClickListener(process));
        process.addButton(content, "Google", new GoogleSignInClickListener(process));
    }

    public static void signIn(LogInProcess process, String email, String password) {
        // Validation data is passed as null; the outcome is handled in SignInCallback.
        AWSMobileClient.getInstance().signIn(email, password, null, new SignInCallback(process));
    }

    public static void signUp(LogInProcess process, String email, String password) {
        // The e-mail is both the username and the only user attribute sent.
        Map<String, String> userAttributes = new HashMap<>();
        userAttributes.put("email", email);
        AWSMobileClient.getInstance().signUp(email, password, userAttributes, null, new SignUpCallback(process));
    }

    /**
     * Sends a reset code to the address in the e-mail field.
     */
    public static void forgotPassword(final LogInProcess process) {
        // Appending "" turns the field's Editable into a String, so an empty field sends an empty
        // username.
        AWSMobileClient.getInstance().forgotPassword(process.emailView.getText() + "", new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(ForgotPasswordResult result) {
                Log.i(process.tag, "Forgot password state: " + result.getState());
            }

            @Override
            public void onError(Exception e) {
                Log.e(process.tag, "Forgot password error", e);
            }
        });
    }

    /**
     * Asks the Facebook profile; FacebookProfileCallback then signs in with the token.
     */
    public static void handleFacebookAccessToken(LogInProcess process, AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new FacebookProfileCallback(process));
        Bundle parameters = new Bundle();
        // Asks for id, name, e-mail and a picture 200 pixels wide from the Graph API.
        parameters.putString("fields", "id,name,email,picture.width(200)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * "FB" signs in with Facebook, any other provider name with Google.
     */
    public final void federatedSignIn(final String token, String providerName) {
        // Any name other than "FB" selects Google, so onActivityResult's "GOOGLE" and any unknown
        // name both go to Google.
        String provider = providerName.equals("FB") ? IdentityProvider.FACEBOOK.toString() : IdentityProvider.GOOGLE.toString();
        AWSMobileClient.getInstance().federatedSignIn(provider, token, new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails details) {
                Log.i(tag, "Federated sign-in: " + details.getUserState());
            }

            @Override
            public void onError(Exception e) {
                Log.e(tag, "Federated sign-in error", e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code GoogleSignInClickListener starts the Google sign-in with.
        if (requestCode == 101) {
            try {
                // getResult throws ApiException when the sign-in failed or was cancelled, and then
                // no federated sign-in is tried.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                federatedSignIn(account.getIdToken(), "GOOGLE");
            } catch (ApiException e) {
                Log.w(tag, "Google sign-in failed code=" + e.getStatusCode());
            }
        }
    }
}
