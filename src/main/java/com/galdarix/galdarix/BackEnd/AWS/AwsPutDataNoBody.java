package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParametersNoBody;
import com.galdarix.galdarix.BackEnd.HttpUtilities;

/**
 * PUT of a path with its values in the query string. Returns the reply, or null on failure.
 */
public class AwsPutDataNoBody extends AsyncTask<AWSPostParametersNoBody, Void, String> {

    private final Context context;

    public AwsPutDataNoBody(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(AWSPostParametersNoBody... parameters) {
        return processRequest(parameters[0]);
    }

    public String processRequest(AWSPostParametersNoBody parameters) {
        return HttpUtilities.get(context).send("PUT", parameters.path, parameters.params, null, null);
    }
}
