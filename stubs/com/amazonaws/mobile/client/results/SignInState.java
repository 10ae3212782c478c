// Stand-in for the AWS Mobile Client sign-in states (local sign-in, see AWSMobileClient).
package com.amazonaws.mobile.client.results;

public enum SignInState {
    DONE, SMS_MFA, NEW_PASSWORD_REQUIRED
}
