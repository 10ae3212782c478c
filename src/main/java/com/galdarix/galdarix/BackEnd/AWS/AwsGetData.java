package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.HttpUtilities;

/**
 * GET of a path with its values in the query string. Returns the reply, or null on failure.
 */
public class AwsGetData extends AsyncTask<AWSGetParameters, Void, String> {

    private final Context context;

    public AwsGetData(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(AWSGetParameters... parameters) {
        return processRequest(parameters[0]);
    }

    public String processRequest(AWSGetParameters parameters) {
        return HttpUtilities.get(context).send("GET", parameters.path, parameters.params, null, null);
    }
}
