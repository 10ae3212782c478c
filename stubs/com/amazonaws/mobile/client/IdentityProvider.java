// Stand-in for the AWS Mobile Client federated identity provider names (local sign-in).
package com.amazonaws.mobile.client;

public enum IdentityProvider {
    GOOGLE("accounts.google.com"), FACEBOOK("graph.facebook.com");

    private final String key;

    IdentityProvider(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
