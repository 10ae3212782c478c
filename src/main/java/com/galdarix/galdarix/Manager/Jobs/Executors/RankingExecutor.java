/*
 * Imports two rankings for the server of the message. BackEndUserManager.TryToUpdateRanking
 * handles the user's own ranking and its outcome sets updated. The absolute ranking is then
 * fetched and replaces the stored one. One retry message of type IMPORT_RANKING covers both parts,
 * so a failure in either repeats both. Without server time the message is only reset to state 0.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager;
import com.galdarix.galdarix.BackEnd.ServerSettings;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Utilities.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Imports the rankings (queue 104): the user's own ranking of the last server day and the
 * absolute ranking of the server. When either is not available, it is asked again in
 * SECONDS_TO_UPDATE_ABSOLUTE_RANKING.
 */
public class RankingExecutor {

    public static final String TAG = "RankingExecutor";

    public Context context;

    public RankingExecutor(Context context) {
        this.context = context;
    }

    public static synchronized RankingExecutor get(Context ctx) {
        return new RankingExecutor(ctx.getApplicationContext());
    }

    public void Run(int idQueueMessage) {
        if (context == null) return;

        DAOQueue daoQueue = DAOQueue.get(context);
        int server = daoQueue.getServer(idQueueMessage);
        String dateTimeNow = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);
        if (dateTimeNow == null) {
            daoQueue.setQueueMessageState(idQueueMessage, 0);
            return;
        }

        // The request below runs even when this call fails, so the absolute ranking can be
        // refreshed while a retry is still queued.
        boolean updated = new BackEndUserManager(context).TryToUpdateRanking(server, dateTimeNow);

        HashMap<String, String> params = new HashMap<>();
        params.put("idServer", String.valueOf(server));
        String reply = new AwsGetData(context).processRequest(new AWSGetParameters(ServerSettings.URL_GET_ABSOLUTE_RANKING, params));
        Log.d(TAG, "Absolute ranking " + reply);
        try {
            if (reply == null) {
                updated = false;
            } else {
                DAORanking daoRanking = DAORanking.get(context);
                // The server's old rows are removed first, so the stored ranking holds only what
                // this reply lists.
                daoRanking.DeleteAbsoluteRanking(server);
                daoRanking.UpdateAbsoluteRanking(server, new JSONObject(reply).getJSONArray("ranking"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            updated = false;
        }

        if (!updated) {
            // The retry carries no factory, amount or other data; the server is its only key.
            daoQueue.createNewQueueMessage(server, dateTimeNow,
                    Utilities.addSecond(dateTimeNow, GeneralSettings.SECONDS_TO_UPDATE_ABSOLUTE_RANKING),
                    DAOQueue.QUEUE_TYPE_IMPORT_RANKING, null, null, null, null);
        }
        // Set for both outcomes; a retry is a separate message.
        daoQueue.setQueueMessageState(idQueueMessage, 2);
    }
}
