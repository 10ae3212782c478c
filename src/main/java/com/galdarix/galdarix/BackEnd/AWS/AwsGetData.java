/*
 * Sends a GET through HttpUtilities. processRequest runs it on the caller's thread, while execute
 * wraps it in a FutureTask run on AsyncTask.THREAD_POOL_EXECUTOR.
 */
package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.HttpUtilities;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * GET of a path with its values in the query string. Returns the reply, or null on failure.
 */
public class AwsGetData {

    private final Context context;

    public AwsGetData(Context context) {
        this.context = context;
    }

    /**
     * processRequest on the shared thread pool. Callers wait with get(), some from inside another
     * background task, so it must not queue behind them on the serial AsyncTask executor.
     */
    public Future<String> execute(final AWSGetParameters parameters) {
        FutureTask<String> task = new FutureTask<>(() -> processRequest(parameters));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        // get() on the returned task blocks until the request ends. An exception thrown inside
        // processRequest is rethrown from get() as an ExecutionException.
        return task;
    }

    public String processRequest(AWSGetParameters parameters) {
        // No body and no content type are sent; the request is fully described by parameters.path
        // and parameters.params.
        return HttpUtilities.get(context).send("GET", parameters.path, parameters.params, null, null);
    }
}
