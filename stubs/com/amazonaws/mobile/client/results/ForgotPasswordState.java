// Stand-in for the AWS Mobile Client forgot-password states (local sign-in, see AWSMobileClient).
// The app handles one state, for both steps: forgotPassword sent a code, and confirmForgotPassword
// accepted it (the new password is set).
package com.amazonaws.mobile.client.results;

public enum ForgotPasswordState {
    CONFIRMATION_CODE
}
