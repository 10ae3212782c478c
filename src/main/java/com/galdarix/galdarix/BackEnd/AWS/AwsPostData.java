/*
 * Encodes parameters.body as UTF-8 and POSTs it through HttpUtilities. processRequest runs it on
 * the caller's thread, while execute wraps it in a FutureTask on AsyncTask.THREAD_POOL_EXECUTOR.
 */
package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParameters;
import com.galdarix.galdarix.BackEnd.HttpUtilities;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * POST of a JSON body. Returns the reply, or null on failure.
 */
public class AwsPostData {

    private final Context context;

    public AwsPostData(Context context) {
        this.context = context;
    }

    /**
     * processRequest on the shared thread pool. Callers wait with get(), some from inside another
     * background task, so it must not queue behind them on the serial AsyncTask executor.
     */
    public Future<String> execute(final AWSPostParameters parameters) {
        FutureTask<String> task = new FutureTask<>(() -> processRequest(parameters));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        // Blocking on get() waits for the whole request, and failures thrown inside it reach the
        // caller wrapped in ExecutionException.
        return task;
    }

    public String processRequest(AWSPostParameters parameters) {
        // No query parameters are passed, and the charset in the content type matches the UTF-8
        // bytes. A null body throws NullPointerException inside the task.
        return HttpUtilities.get(context).send("POST", parameters.path, null,
                parameters.body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
