/*
 * Pairs a request path with its query values for calls that send no JSON body; the constructor
 * keeps the map reference it receives rather than a copy.
 */
package com.galdarix.galdarix.BackEnd.AWS.Parameters;

import java.util.Map;

/**
 * A request without a JSON body (POST, PUT, DELETE or the backup upload): the path from
 * ServerSettings and the values sent in the query string.
 */
public class AWSPostParametersNoBody {

    public String path;
    public Map<String, String> params;

    public AWSPostParametersNoBody(String path, Map<String, String> params) {
        this.path = path;
        this.params = params;
    }
}
