// Stand-in for the Cognito identity-pool credentials provider: keeps the logins map it is given and
// hands out local credentials (nothing leaves this machine).
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class CognitoCachingCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;
    private Map<String, String> logins = new HashMap<>();

    /**
     * The context is unused here, while the SDK provider caches identity and credentials in shared
     * preferences through it.
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public void setLogins(Map<String, String> logins) {
        this.logins = new HashMap<>(logins);
    }

    public AWSCredentials getCredentials() {
        return new AWSCredentials() {
            @Override
            public String toString() {
                return "local credentials " + identityPoolId + " " + region + " " + logins.keySet();
            }
        };
    }
}
