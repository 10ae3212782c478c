// Stand-in for the AWS Mobile Client forgot-password states (local sign-in, see AWSMobileClient).
// forgotPassword sent a code (CONFIRMATION_CODE); confirmForgotPassword accepted it and the new
// password is set (DONE).
package com.amazonaws.mobile.client.results;

public enum ForgotPasswordState {
    CONFIRMATION_CODE,
    DONE
}
