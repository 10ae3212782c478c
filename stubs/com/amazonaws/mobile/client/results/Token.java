// Stand-in for the AWS Mobile Client token (local sign-in: a locally made opaque string).
package com.amazonaws.mobile.client.results;

public class Token {
    private final String tokenString;

    public Token(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }

    // UserRegistration reads the id token through toString().
    @Override
    public String toString() {
        return tokenString;
    }
}
