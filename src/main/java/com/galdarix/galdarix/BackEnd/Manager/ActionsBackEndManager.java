/*
 * Moves action records between the local action tables and the server's api/actions endpoints.
 * Each method builds request parameters and runs one request. The parameters are either a string
 * map for GET and bodiless POST requests or a JSON string for POST bodies, and the requests are
 * AwsGetData, AwsPostData or AwsPostDataNoBody. The execute().get() calls wait for the response,
 * so they block the caller as much as the direct processRequest calls do. Results come back as raw
 * response strings, with null or an empty string on failure depending on the method. SendActions
 * also updates local action state after a successful post.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostDataNoBody;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParametersNoBody;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionsBackEndManager {

    /**
     * Context passed to the DAOs and request objects; most requests are built with its application
     * context.
     */
    public Context appContext = null;

    public ActionsBackEndManager(Context appContext) { this.appContext = appContext; }

    /**
     * Both branches post idAction and idServer to updateActionState. createTaskSyn chooses between
     * processRequest on the calling thread and execute().get(), which also waits for the result.
     * Interruption or an execution failure yields an empty string.
     */
    public String CancelAction(Integer idServer, Integer idAction, boolean createTaskSyn)
    {
        String postResult = "";

        if (createTaskSyn)
        {
            //Synchronous Task
            AwsPostDataNoBody createTask = new AwsPostDataNoBody(appContext);
            Map<String, String> postParams = new HashMap<String, String>();

            postParams.put("idAction", String.valueOf(idAction));
            postParams.put("idServer", String.valueOf(idServer));

            AWSPostParametersNoBody postParameters = new AWSPostParametersNoBody("api/actions/updateActionState", postParams);

            postResult = createTask.processRequest(postParameters);
        }
        else
        {
            //Asynchronous Task
            try {
                Map<String, String> postParams = new HashMap<String, String>();

                postParams.put("idAction", String.valueOf(idAction));
                postParams.put("idServer", String.valueOf(idServer));

                AWSPostParametersNoBody postParameters = new AWSPostParametersNoBody("api/actions/updateActionState", postParams);

                postResult = new AwsPostDataNoBody(appContext.getApplicationContext()).execute(postParameters).get();

            } catch (InterruptedException e) {
                e.printStackTrace();
                postResult = "";
            } catch (ExecutionException e) {
                e.printStackTrace();
                postResult = "";
            }
        }

        return postResult;
    }

    //Sending actions to database process
    public String SendActions(Integer idServer, String serverCreation)
    {
        // Returns "0" when there is nothing to create, null on any request or parse failure, and
        // otherwise the server's new action id as text.
        DAOActions actionProcess = DAOActions.get(appContext);

        Cursor cursor = actionProcess.getActionToProcess(idServer);
        int IDUserTo;
        int IDUserFrom;
        int Type;
        String ActionData;
        String strActions = "";
        Integer strIDServer;

        // getServer maps the local idServer to the server id written into the JSON payload.
        strIDServer = actionProcess.getServer(idServer);

        try {

            while(cursor.moveToNext()) {

                // An action already sent means there is nothing to create
                if (cursor.getInt(cursor.getColumnIndex("State")) == DAOActions.ACTION_SENT) {
                    // This return happens on the first such row, even when rows read earlier were
                    // still unsent.
                    return "0";
                }

                Type = cursor.getInt(cursor.getColumnIndex("Type"));
                IDUserTo = cursor.getInt(cursor.getColumnIndex("IDUserTo"));
                IDUserFrom = cursor.getInt(cursor.getColumnIndex("IDUserFrom"));
                ActionData = cursor.getString(cursor.getColumnIndex("ActionData"));

                JSONObject jsctemp = new JSONObject();
                jsctemp.put("idServer", strIDServer);
                jsctemp.put("type", Type);
                jsctemp.put("idUserTo", IDUserTo);
                jsctemp.put("idUserFrom", IDUserFrom);
                jsctemp.put("action", ActionData);

                // Each row overwrites strActions, so with several pending rows only the last row's
                // object is posted; one row with type 1 from user 5 to user 7 gives
                // {"idServer":3,"type":1,"idUserTo":7,"idUserFrom":5,"action":"..."}.
                strActions = jsctemp.toString();
            }

            cursor.close();

            Log.d("com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager", "Create strActions " + strActions);

            // An empty cursor leaves strActions empty, so no request is made.
            if (strActions.equals(""))
                return "0";

            final AWSPostParameters postParameters = new AWSPostParameters("api/actions/createAction", strActions);
            // get() blocks until the post completes; a null response is returned as null before
            // any local row is touched.
            String strCreateActions = new AwsPostData(appContext.getApplicationContext()).execute(postParameters).get();

            if (strCreateActions == null)
                return null;

            Log.d("com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager", "Create Actions strCreateActions " + strCreateActions);

            // Rows are marked sent and serverCreation is stored before the response is parsed, so
            // a reply without idAction still leaves them sent while the method returns null.
            actionProcess.UpdateActionState(idServer, DAOActions.ACTION_SENT);

            actionProcess.UpdateServerCreation(idServer, serverCreation);

            //Action created on the server: IDAction
            String IDActionCreated;
            JSONObject jsonobj = new JSONObject(strCreateActions);
            // For example, a reply of {"idAction":42} gives "42"; org.json's getInt also accepts a
            // numeric string such as "42".
            IDActionCreated = String.valueOf(jsonobj.getInt("idAction"));

            Log.d("com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager", "Create Actions IDActionCreated " + IDActionCreated);

            return IDActionCreated;

        } catch (InterruptedException | JSONException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    //Set the action delivered the OK
    public String SetActionDeliveredOK(Integer idServer, Integer idAction) {

        Log.d("com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager", "SetActionDeliveredOK IDAction " + idAction);

        DAOUsers daoUser = DAOUsers.get(appContext);
        Integer userID;
        String result;

        userID = daoUser.getIDUser();

        try {

            JSONObject jsonUpdate = new JSONObject();
            // On a new JSONObject, accumulate acts like put because each key is added only once;
            // userID comes from the locally stored user.
            jsonUpdate.accumulate("idAction", idAction);
            jsonUpdate.accumulate("idUser", userID);
            jsonUpdate.accumulate("idServer", idServer);

            String jsonString = jsonUpdate.toString();
            AWSPostParameters postParameters = new AWSPostParameters("api/actions/deliveredAction", jsonString);
            // Posts the JSON body to deliveredAction and waits; the reply text is returned
            // unchanged, or null when the request gives null.
            result = new AwsPostData(appContext.getApplicationContext()).execute(postParameters).get();

            if (result == null)
                return null;

            Log.d("com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager", "SetActionDeliveredOK result " + result);

            return result;

        } catch (InterruptedException | JSONException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String SetActionReceived(int idServer, int idAction)
    {
        // Sends the same updateActionState request as CancelAction's waiting branch; failures
        // return an empty string rather than null.
        Helpers.logInt("SetActionReceived IDAction ", idAction,"com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager");
        try {
            String result;
            Map<String, String> postParams = new HashMap<String, String>();

            postParams.put("idAction", String.valueOf(idAction));
            postParams.put("idServer", String.valueOf(idServer));

            AWSPostParametersNoBody postParameters = new AWSPostParametersNoBody("api/actions/updateActionState", postParams);

            result = new AwsPostDataNoBody(appContext.getApplicationContext()).execute(postParameters).get();

            Log.d("com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager", "SetActionReceived result " + result);

            return result;

        } catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "";
        }
    }

    //Actions Received -> Getting actions from server
    public String getActionsByDate(Integer idServer, String sDate)
    {
        DAOUsers daoUser = DAOUsers.get(appContext);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss.SSS");
        String sDateC;
        // Parses sDate twice and formats the date and the time separately. They are joined with
        // %20, the URL-encoded space, giving a value shaped yyyy-MM-dd%20HH:mm:ss.SSS in the
        // device's default time zone.
        sDateC = Helpers.concatStringsThree(dateFormat.format(Utilities.ConvertToDate(sDate)),"%20",dateFormat2.format(Utilities.ConvertToDate(sDate)));

        String strGetActions;

        try {

            Map<String, String> postParams = new HashMap<String, String>();

            postParams.put("idServer", String.valueOf(idServer));
            postParams.put("idUser", String.valueOf(daoUser.getIDUser()));
            postParams.put("enabled", "true");
            postParams.put("creationDate", sDateC);

            // Despite the postParams name, these are query parameters of a GET request sent with
            // the current user's id.
            AWSGetParameters postParameters = new AWSGetParameters("api/actions/getActionsByDate", postParams);

            strGetActions = new AwsGetData(appContext.getApplicationContext()).execute(postParameters).get();

            Log.d("com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager", "getActionsByDate strGetActions " + strGetActions);

            return  strGetActions;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getActionsFromServer(Integer idServer)
    {
        DAOUsers daoUser = DAOUsers.get(appContext);

        String strGetActions;

        try {

            Map<String, String> postParams = new HashMap<String, String>();

            postParams.put("idServer", String.valueOf(idServer));
            postParams.put("idUser", String.valueOf(daoUser.getIDUser()));
            postParams.put("enabled", "true");

            // Same query as getActionsByDate without creationDate, so the server is not given a
            // date limit.
            AWSGetParameters postParameters = new AWSGetParameters("api/actions/getActions", postParams);

            strGetActions = new AwsGetData(appContext.getApplicationContext()).execute(postParameters).get();

            Log.d("com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager", "getActionsFromServer strGetActions " + strGetActions);

            return  strGetActions;

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getActiveActionsFromServer(int IDServer, int type) {

        String strGetActions = null;

        Map<String, String> postParams = new HashMap<String, String>();

        // Unlike the other getters, this request carries no user id, only the action type and
        // idServer.
        postParams.put("type", String.valueOf(type));
        postParams.put("idServer", String.valueOf(IDServer));

        AWSGetParameters postParameters = new AWSGetParameters("api/actions/getActiveActions", postParams);

        // processRequest runs on the calling thread with no exception handling here, so any
        // exception it throws reaches the caller; its result is logged and returned unchanged.
        strGetActions = new AwsGetData(appContext).processRequest(postParameters);

        Helpers.logConcatenated("getActiveActionsFromServer strGetActiveActions ",strGetActions,"com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager");

        return strGetActions;
    }

}
