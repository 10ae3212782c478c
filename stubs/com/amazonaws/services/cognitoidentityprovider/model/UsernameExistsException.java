// Stand-in for the Cognito "user name exists" error, raised by the local sign-in stand-in
// (AWSMobileClient); the app's sign-up callback tells it apart by its class name.
package com.amazonaws.services.cognitoidentityprovider.model;

/**
 * Checked here, unlike the SDK's runtime exception.
 */
public class UsernameExistsException extends Exception {
    public UsernameExistsException(String message) {
        super(message);
    }
}
