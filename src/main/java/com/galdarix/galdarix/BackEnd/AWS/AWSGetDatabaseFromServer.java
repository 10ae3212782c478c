/*
 * Opens a GET connection through HttpUtilities for the backup path and returns the raw reply
 * stream. The network work runs on the caller's thread.
 */
package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;

import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.HttpUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Backup download: the stored zip bytes, as sent by AwsPostDatabase.
 */
public class AWSGetDatabaseFromServer {

    private final Context context;

    public AWSGetDatabaseFromServer(Context context) {
        this.context = context;
    }

    /**
     * Returns the reply body as a stream, or null when nothing was downloaded.
     */
    public InputStream getDatabaseFromServer(AWSGetParameters parameters) {
        HttpURLConnection connection = HttpUtilities.get(context).connect("GET", parameters.path, parameters.params, null, null);
        if (connection == null)
            return null;
        try {
            // HttpURLConnection throws here for an HTTP error status, so error replies also come
            // back as null. The caller owns the returned stream and must close it.
            return connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
