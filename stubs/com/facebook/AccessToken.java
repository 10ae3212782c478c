// Stand-in for the Facebook access token (plain local Facebook login, see LoginManager): a token
// made on this machine for the local identity; it does not expire.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    /**
     * The SDK's constructor also takes the app id, permissions and dates.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return false;
    }

    @Override
    public String toString() {
        return "AccessToken user " + userId;
    }
}
