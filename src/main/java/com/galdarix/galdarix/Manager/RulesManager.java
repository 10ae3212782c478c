/*
 * Decides whether an action against a target may go ahead, based on how many earlier actions by
 * the same sender against that target fall in the past 240 hours. checkExchange finds the sender
 * from the action, counts those rows through DAOActions and maps the count to a cooldown length.
 * checkCooldown compares the elapsed time against that length. When it is too soon, checkCooldown
 * records a new action and queues a message for the target. Instances hold only a context, and get
 * builds a fresh one on each call.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

public class RulesManager {

    public Context context;

    public RulesManager(Context context) {

        this.context = context;
    }


    /**
     * Returns a new instance on every call rather than a cached one; the lock only serializes
     * construction.
     */
    public static synchronized RulesManager get(Context context) {
        return new RulesManager(context.getApplicationContext());
    }


// controllo se l'attaccante ha gia' attaccato il target da troppo poco tempo e lo blocco

    public boolean checkExchange(Integer targetID, Integer actionID, String dateUTC ) {

        boolean OK;

        DAOActions daoActions = DAOActions.get (context);
        // The sender is looked up from the action itself, so callers pass only the target and
        // action IDs.
        Integer attackerID = daoActions.getIDUserFrom(actionID);

// cerco nelle ultime 240 ore quante volte e' stato aggredito

        Cursor cursorAttacks = daoActions.getActionsByIDUserTo(targetID, attackerID, Utilities.addHour(dateUTC,-240));
        Integer actionsFound = cursorAttacks.getCount();
        // The cursor is needed only for its row count and is closed before any further DAO work.
        cursorAttacks.close();

        // One or no earlier actions pass with no cooldown check. Otherwise the wait grows with the
        // count: 2 gives 1800 s, 3 gives 3600 s, 4 gives 7200 s, 5 gives 10800 s, and 6 or more
        // gives 86400 s. For example, 3 earlier actions pass only if at least 3600 seconds have
        // elapsed.
        switch (actionsFound) {

            case 0:
            case 1:
                OK = true;
                break;
            case 2:
                OK =  checkCooldown(targetID, actionID, dateUTC, 1800, attackerID);
                break;
            case 3:
                OK =  checkCooldown(targetID,actionID,dateUTC,3600, attackerID);
                break;
            case 4:
                OK =  checkCooldown(targetID,actionID,dateUTC,7200, attackerID);
                break;
            case 5:
                OK =  checkCooldown(targetID,actionID,dateUTC,10800, attackerID);
                break;
            default:
                OK =  checkCooldown(targetID,actionID,dateUTC,86400, attackerID);
                break;
        }

        return OK;
    }

    /**
     * Has a side effect on failure: besides returning false, it writes a new action and a queue
     * message.
     */
    public final boolean checkCooldown(Integer targetID, Integer actionID, String dateUTC, Integer secondsOfCooldown, Integer attackerID) {

        boolean OK;
        DAOActions actions = DAOActions.get(context);
        String tempoServer = actions.getServerCreation(actionID);

        // Seconds between dateUTC and the action's server creation time, as computed by
        // Utilities.secondsDifference; an elapsed time exactly equal to the cooldown passes.
        Integer tempoMancante = Utilities.secondsDifference(Utilities.ConvertToDate(dateUTC), Utilities.ConvertToDate(tempoServer));

        if ( tempoMancante < secondsOfCooldown ) {
            OK = false;

            // troppo presto: creo il messaggio di cooldown per il target e lo metto in coda
            Integer startID =  actions.CreateNewAction(targetID, 903, 17, DAOUsers.get(context).getIDUser(), String.valueOf(attackerID), dateUTC );
            BigInteger start = new BigInteger(String.valueOf(startID));

            DAOQueue daoQueue = DAOQueue.get(context);
            // Both date arguments are dateUTC, and the message carries the new action's ID as a
            // BigInteger.
            daoQueue.createNewQueueMessage(targetID,dateUTC,dateUTC, 105, null,null,start);



        } else {
            OK = true;
        }

        return  OK;
    }
}
