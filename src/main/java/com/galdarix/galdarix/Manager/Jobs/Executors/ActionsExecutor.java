/*
 * Runs one queued action job per call, chosen by jobType, through ActionsManager and
 * ActionsBackEndManager. It writes the next queue message itself, both for periodic checks and
 * after a failure. Every path, including an unknown jobType, ends by setting the triggering queue
 * message to state 2.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

/**
 * Exchanges actions with the server: reads the received ones (queue 107), sends a local one
 * (queue 105) and recovers the ones missed (queue 111).
 */
public class ActionsExecutor {

    public static final String TAG = "ActionsExecutor";

    // JOB TYPE
    public static final int CHECK_ACTIONS = 1;
    public static final int SEND_ACTION = 2;
    public static final int ACTIONS_RECOVERY = 3;

    public Context context;

    public ActionsExecutor(Context context) {
        this.context = context;
    }

    public static synchronized ActionsExecutor get(Context ctx) {
        return new ActionsExecutor(ctx.getApplicationContext());
    }

    /**
     * idAction is the local action to send (SEND_ACTION only).
     */
    public void Run(int server, int jobType, String dateTime, int idQueueMessage, int idAction) {
        // Returns before touching the queue, so without a context the message keeps its current
        // state.
        if (context == null) return;

        DAOQueue daoQueue = DAOQueue.get(context);
        ActionsManager actionsManager = ActionsManager.get(context);

        switch (jobType) {

            case CHECK_ACTIONS:
                actionsManager.ReceiveActions(server, dateTime);
                actionsManager.ProcessActionReceived(server, dateTime);
                actionsManager.processActionSentExpired(server, dateTime);
                // Each check queues the next one SECONDS_TO_CHECK_ACTIONS after the dateTime
                // passed in, not after the current clock, which keeps the checks recurring.
                daoQueue.createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.SECONDS_TO_CHECK_ACTIONS),
                        DAOQueue.QUEUE_TYPE_CHECK_ACTIONS, null, null, null, null);
                break;

            case SEND_ACTION:
                // A null result retries the send later. A result of "0" leaves the local action
                // untouched. Any other value is the server id, which is stored against the local
                // action.
                String idActionCreated = new ActionsBackEndManager(context).SendActions(idAction, dateTime);
                Log.d(TAG, "Send action " + idAction + " result " + idActionCreated);
                if (idActionCreated == null) {
                    // not sent: try again later
                    daoQueue.createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.SECONDS_TO_SEND_ACTION),
                            DAOQueue.QUEUE_TYPE_SEND_ACTION, null, null, new BigInteger(String.valueOf(idAction)));
                } else if (!idActionCreated.equals("0")) {
                    // Integer.parseInt throws NumberFormatException if the returned id is not
                    // numeric.
                    DAOActions.get(context).UpdateIDActionReceived(idAction, Integer.parseInt(idActionCreated));
                    actionsManager.manageActionState(idAction);
                }
                break;

            case ACTIONS_RECOVERY:
                // Only a null result from ActionsRecovery queues another recovery attempt; any
                // other result ends the chain.
                if (actionsManager.ActionsRecovery(server, dateTime) == null) {
                    daoQueue.createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.SECONDS_TO_CHECK_ACTIONS),
                            DAOQueue.QUEUE_TYPE_ACTIONS_RECOVERY, null, null, null, null);
                }
                break;
        }

        daoQueue.setQueueMessageState(idQueueMessage, 2);
    }
}
