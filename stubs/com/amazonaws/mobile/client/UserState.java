// Stand-in for the AWS Mobile Client user states (local sign-in, see AWSMobileClient).
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_IN, SIGNED_OUT, SIGNED_OUT_USER_POOLS_TOKENS_INVALID, SIGNED_OUT_FEDERATED_TOKENS_INVALID, GUEST
}
