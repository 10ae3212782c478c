/*
 * Click handler that confirms joining a server. Without a server time it only closes to home.
 * Otherwise it records a new-server-joined action stamped with that time and marks it processed.
 * It then queues the action for sending, shows a server-joined alert and closes to home. The
 * action, user and queue stores are fetched from the application context on each click.
 */
package app.engagement.listeners;

import android.view.View;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Presentation.events.General.Engagement.JoinNewServerActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

public class JoinServerConfirmListener implements View.OnClickListener {
    public final JoinNewServerActivity activity;

    public JoinServerConfirmListener(JoinNewServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.serverDateTime == null) {
            activity.closeToHome();
        } else {
            DAOActions daoActions = DAOActions.get(activity.getApplicationContext());
            DAOUsers daoUsers = DAOUsers.get(activity.getApplicationContext());
            DAOQueue daoQueue = DAOQueue.get(activity.getApplicationContext());

            // The action is created for the active server and current user with an empty text
            // field. It is set to processed before it is queued.
            Integer IDAction = daoActions.CreateNewAction(daoUsers.getActiveServer(), ActionsManager.ACTION_NEW_SERVER_JOINED, ActionsManager.ACTION_RECEIVER, daoUsers.getIDUser(), "", activity.serverDateTime);
            BigInteger lActionID = new BigInteger(String.valueOf(IDAction));
            daoActions.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);

            // queue the processed action five seconds after the server time
            daoQueue.createNewQueueMessage(daoUsers.getActiveServer(),
                    activity.serverDateTime, Utilities.addSecond(activity.serverDateTime, 5),
                    DAOQueue.QUEUE_TYPE_SEND_ACTION, null, null,
                    lActionID);


            // The alert is attached to the activity's root content view, and it is shown before
            // closeToHome runs.
            UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content),
                    activity.getString(R.string.ServerJoined), true);
            activity.closeToHome();
        }
    }
}
