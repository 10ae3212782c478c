/*
 * Carries a GET request's path and query values as two public, mutable fields; the constructor
 * stores both references as given, without copying the map.
 */
package com.galdarix.galdarix.BackEnd.AWS.Parameters;

import java.util.Map;

/**
 * A GET request: the path from ServerSettings and the values sent in the query string.
 */
public class AWSGetParameters {

    public String path;
    public Map<String, String> params;

    public AWSGetParameters(String path, Map<String, String> params) {
        this.path = path;
        this.params = params;
    }
}
