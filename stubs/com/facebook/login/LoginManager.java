// Stand-in for the Facebook login manager. Plain local login: logging in gives the local identity
// of this machine (its user name) a token made here; logOut drops it.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginResult logIn() {
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), "local-" + localUserName());
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public static String localUserName() {
        return System.getProperty("user.name", "player");
    }
}
