/*
 * Pairs a request path with an already serialized JSON body, both stored as given in public,
 * mutable fields.
 */
package com.galdarix.galdarix.BackEnd.AWS.Parameters;

/**
 * A POST request: the path from ServerSettings and the JSON text sent as the body.
 */
public class AWSPostParameters {

    public String path;
    public String body;

    public AWSPostParameters(String path, String body) {
        this.path = path;
        this.body = body;
    }
}
