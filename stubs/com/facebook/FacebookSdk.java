// Stand-in for the Facebook SDK entry point (plain local Facebook login, see LoginManager). It keeps
// the application context that the login widget was created with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * Gives null until set; the SDK throws when uninitialized.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
