// Stand-in for the AWS Mobile Client forgot-password states (local sign-in, see AWSMobileClient).
package com.amazonaws.mobile.client.results;

public enum ForgotPasswordState {
    CONFIRMATION_CODE, DONE, UNKNOWN
}
