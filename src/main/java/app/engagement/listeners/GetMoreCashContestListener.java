/*
 * Click handler that first records a get-more-cash action, but only when the activity holds a
 * server time. It marks that action processed and queues it for sending. It then opens a contest
 * web page through a view intent. The action, user and queue stores are fetched from the
 * application context on every click, and the action is created for the active server and current
 * user with an empty text field.
 */
package app.engagement.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Presentation.events.General.Engagement.GetMoreCashActivity;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

public class GetMoreCashContestListener implements View.OnClickListener {
    public final GetMoreCashActivity activity;

    public GetMoreCashContestListener(GetMoreCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no server time, no action is recorded or queued, but the web page still opens.
        if (activity.serverDateTime != null) {
            DAOActions daoActions = DAOActions.get(activity.getApplicationContext());
            DAOUsers daoUsers = DAOUsers.get(activity.getApplicationContext());
            DAOQueue daoQueue = DAOQueue.get(activity.getApplicationContext());

            Integer IDAction = daoActions.CreateNewAction(daoUsers.getActiveServer(), ActionsManager.ACTION_GET_MORE_CASH, ActionsManager.ACTION_RECEIVER, daoUsers.getIDUser(), "", activity.serverDateTime);
            // The Integer action id is turned into a BigInteger through its decimal string,
            // because the queue message is handed the id in that form.
            BigInteger lActionID = new BigInteger(String.valueOf(IDAction));
            daoActions.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);

            // queue the processed action five seconds after the server time
            daoQueue.createNewQueueMessage(daoUsers.getActiveServer(),
                    activity.serverDateTime, Utilities.addSecond(activity.serverDateTime, 5),
                    DAOQueue.QUEUE_TYPE_SEND_ACTION, null, null,
                    lActionID);
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.contest-site.example/contest-server-2/"));
        activity.startActivity(i);
    }
}
