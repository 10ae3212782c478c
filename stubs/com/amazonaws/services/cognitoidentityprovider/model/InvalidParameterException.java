// Stand-in for the Cognito "invalid parameter" error (e.g. resending a code to a confirmed user),
// raised by the local sign-in stand-in; the app's callback tells it apart by its class name.
package com.amazonaws.services.cognitoidentityprovider.model;

/**
 * Checked here, unlike the SDK's runtime exception.
 */
public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
