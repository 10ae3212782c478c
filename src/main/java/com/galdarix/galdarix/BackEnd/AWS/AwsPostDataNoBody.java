package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParametersNoBody;
import com.galdarix.galdarix.BackEnd.HttpUtilities;

/**
 * POST of a path with its values in the query string. Returns the reply, or null on failure.
 */
public class AwsPostDataNoBody extends AsyncTask<AWSPostParametersNoBody, Void, String> {

    private final Context context;

    public AwsPostDataNoBody(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(AWSPostParametersNoBody... parameters) {
        return processRequest(parameters[0]);
    }

    public String processRequest(AWSPostParametersNoBody parameters) {
        return HttpUtilities.get(context).send("POST", parameters.path, parameters.params, null, null);
    }
}
