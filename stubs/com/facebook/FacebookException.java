// Stand-in for the Facebook SDK error type (plain local Facebook login).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
