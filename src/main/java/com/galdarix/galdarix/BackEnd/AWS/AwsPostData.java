package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParameters;
import com.galdarix.galdarix.BackEnd.HttpUtilities;

import java.nio.charset.StandardCharsets;

/**
 * POST of a JSON body. Returns the reply, or null on failure.
 */
public class AwsPostData extends AsyncTask<AWSPostParameters, Void, String> {

    private final Context context;

    public AwsPostData(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(AWSPostParameters... parameters) {
        return processRequest(parameters[0]);
    }

    public String processRequest(AWSPostParameters parameters) {
        return HttpUtilities.get(context).send("POST", parameters.path, null,
                parameters.body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
