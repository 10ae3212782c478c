// Stand-in for the AWS Mobile Client sign-out options (local sign-in, see AWSMobileClient).
package com.amazonaws.mobile.client;

public class SignOutOptions {
    /**
     * This stub has no getter for the flag, unlike the SDK class, which offers isSignOutGlobally.
     */
    private final boolean signOutGlobally;

    SignOutOptions(boolean signOutGlobally) {
        this.signOutGlobally = signOutGlobally;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean signOutGlobally;

        public Builder signOutGlobally(boolean signOutGlobally) {
            this.signOutGlobally = signOutGlobally;
            return this;
        }

        public SignOutOptions build() {
            return new SignOutOptions(signOutGlobally);
        }
    }
}
