// Stand-in for the AWS Mobile Client (Cognito user pool sign-in). Plain local sign-in: accounts
// are kept on this machine in a properties file in the app's files dir (the Context given to
// initialize), passwords as SHA-256 hashes. signUp makes a 6-digit confirmation code and writes it
// to the log (tag AWSMobileClient) instead of mailing it; confirmSignUp accepts only that code.
// forgotPassword logs a new code the same way and confirmForgotPassword sets the new password
// with it. signIn succeeds only with the password given at sign-up (or last reset); otherwise
// callback.onError gets an Exception. Federated sign-in trusts the local identity's token.
// User state listeners are told of each sign-in and sign-out. Callbacks run on the calling thread.
package com.amazonaws.mobile.client;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.ForgotPasswordState;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignInState;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.Tokens;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class AWSMobileClient {
    private static final String TAG = "AWSMobileClient";
    private static AWSMobileClient instance;

    private final Properties store = new Properties();
    private final List<UserStateListener> listeners = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private File file;
    private String resetUser;

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) instance = new AWSMobileClient();
        return instance;
    }

    /**
     * Reads no AWS configuration and contacts no service, unlike the SDK's initialize. Only the
     * first non-null context fixes the accounts file.
     */
    public synchronized void initialize(Context context, Callback<UserStateDetails> callback) {
        if (context != null && file == null) {
            file = new File(context.getFilesDir(), "local-accounts.properties");
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    store.load(in);
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
            }
        }
        callback.onResult(new UserStateDetails(currentState()));
    }

    public synchronized void addUserStateListener(UserStateListener listener) {
        listeners.add(listener);
    }

    /**
     * validationData is ignored here, while the SDK sends it with the Cognito sign-up request.
     */
    public synchronized void signUp(String username, String password, Map<String, String> userAttributes,
                                    Map<String, String> validationData, Callback<SignUpResult> callback) {
        if (store.getProperty(username + ".password") != null) {
            callback.onError(new UsernameExistsException("User already exists"));
            return;
        }
        store.setProperty(username + ".password", hash(password));
        store.setProperty(username + ".confirmed", "false");
        String email = userAttributes != null && userAttributes.get("email") != null ? userAttributes.get("email") : username;
        store.setProperty(username + ".email", email);
        callback.onResult(new SignUpResult(false, sendCode(username, ".code")));
    }

    public synchronized void resendSignUp(String username, Callback<SignUpResult> callback) {
        if (store.getProperty(username + ".password") == null) {
            callback.onError(new Exception("User does not exist"));
        } else if (Boolean.parseBoolean(store.getProperty(username + ".confirmed"))) {
            callback.onError(new InvalidParameterException("User is already confirmed"));
        } else {
            callback.onResult(new SignUpResult(false, sendCode(username, ".code")));
        }
    }

    public synchronized void confirmSignUp(String username, String code, Callback<SignUpResult> callback) {
        String expected = store.getProperty(username + ".code");
        if (expected == null || !expected.equals(code)) {
            callback.onError(new Exception("Invalid verification code provided"));
            return;
        }
        store.remove(username + ".code");
        store.setProperty(username + ".confirmed", "true");
        save();
        callback.onResult(new SignUpResult(true, null));
    }

    /**
     * The result is always DONE and validationData is ignored, while the SDK can answer with
     * challenges such as a required new password.
     */
    public synchronized void signIn(String username, String password, Map<String, String> validationData,
                                    Callback<SignInResult> callback) {
        String stored = store.getProperty(username + ".password");
        if (stored == null || !stored.equals(hash(password))) {
            callback.onError(new Exception("Incorrect username or password."));
        } else if (!Boolean.parseBoolean(store.getProperty(username + ".confirmed"))) {
            callback.onError(new Exception("User is not confirmed."));
        } else {
            setCurrent(username);
            callback.onResult(new SignInResult(SignInState.DONE));
            notifyListeners();
        }
    }

    public synchronized void federatedSignIn(String providerKey, String token, Callback<UserStateDetails> callback) {
        if (token == null || token.isEmpty()) {
            callback.onError(new Exception("Missing token for " + providerKey));
            return;
        }
        setCurrent(providerKey + ":" + token);
        callback.onResult(new UserStateDetails(UserState.SIGNED_IN));
        notifyListeners();
    }

    public synchronized void forgotPassword(String username, Callback<ForgotPasswordResult> callback) {
        if (store.getProperty(username + ".password") == null) {
            callback.onError(new Exception("User does not exist"));
            return;
        }
        resetUser = username;
        sendCode(username, ".resetCode");
        callback.onResult(new ForgotPasswordResult(ForgotPasswordState.CONFIRMATION_CODE));
    }

    public synchronized void confirmForgotPassword(String newPassword, String code, Callback<ForgotPasswordResult> callback) {
        String expected = resetUser == null ? null : store.getProperty(resetUser + ".resetCode");
        if (expected == null || !expected.equals(code)) {
            callback.onError(new Exception("Invalid verification code provided"));
            return;
        }
        store.remove(resetUser + ".resetCode");
        store.setProperty(resetUser + ".password", hash(newPassword));
        store.setProperty(resetUser + ".confirmed", "true");
        resetUser = null;
        save();
        callback.onResult(new ForgotPasswordResult(ForgotPasswordState.DONE));
    }

    /**
     * The token is a random UUID made at sign-in, not the JWT access, id and refresh tokens the
     * SDK returns.
     */
    public synchronized Tokens getTokens() throws Exception {
        String token = store.getProperty("current.token");
        if (token == null) throw new Exception("No user is signed in");
        return new Tokens(token);
    }

    public synchronized void signOut() {
        store.remove("current.user");
        store.remove("current.token");
        save();
        notifyListeners();
    }

    /**
     * The options are ignored here, while the SDK uses them for global sign-out and token
     * invalidation.
     */
    public void signOut(SignOutOptions options, Callback<Void> callback) {
        signOut();
        callback.onResult(null);
    }

    private UserState currentState() {
        return store.getProperty("current.user") != null ? UserState.SIGNED_IN : UserState.SIGNED_OUT;
    }

    private void setCurrent(String user) {
        store.setProperty("current.user", user);
        store.setProperty("current.token", UUID.randomUUID().toString());
        save();
    }

    private void notifyListeners() {
        UserStateDetails details = new UserStateDetails(currentState());
        for (UserStateListener listener : new ArrayList<>(listeners)) listener.onUserStateChanged(details);
    }

    private UserCodeDeliveryDetails sendCode(String username, String key) {
        String code = String.format("%06d", random.nextInt(1000000));
        store.setProperty(username + key, code);
        save();
        String email = store.getProperty(username + ".email", username);
        Log.i(TAG, "Confirmation code for " + email + ": " + code);
        return new UserCodeDeliveryDetails(email, "EMAIL");
    }

    private void save() {
        if (file == null) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "local accounts");
        } catch (IOException e) {
            Log.e(TAG, "saving accounts", e);
        }
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
