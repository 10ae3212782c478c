// Stand-in for the AWS Mobile Client callback interface (local sign-in, see AWSMobileClient).
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
