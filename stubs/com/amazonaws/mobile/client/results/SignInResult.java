// Stand-in for the AWS Mobile Client sign-in result (local sign-in, see AWSMobileClient).
package com.amazonaws.mobile.client.results;

public class SignInResult {
    private final SignInState signInState;

    public SignInResult(SignInState signInState) {
        this.signInState = signInState;
    }

    public SignInState getSignInState() {
        return signInState;
    }

    @Override
    public String toString() {
        return "SignInResult " + signInState;
    }
}
