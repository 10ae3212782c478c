/*
 * Dispatches a special factory message on jobType. The store branch sends the factory's products
 * with the user's role in the association and queues a retry if that fails. The bonus branch hands
 * the server and time to SpecialFactoriesManager.checkForBonus. Any other jobType does nothing but
 * the closing step, which gives the message state 2 in every case.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

/**
 * Special factory queue work: sends the stored products to the team (queue 118) and gives the
 * daily special factory bonus (queue 30).
 */
public class SpecialFactoriesExecutor {

    public static final String TAG = "SpecialFactoriesExecutor";

    // JOB TYPE
    public static final int ALIGN_SPECIAL_FACTORIES_STORE = 2;
    public static final int CHECK_SPECIAL_FACTORIES_BONUS = 3;

    public Context context;

    public SpecialFactoriesExecutor(Context context) {
        this.context = context;
    }

    public static synchronized SpecialFactoriesExecutor get(Context ctx) {
        return new SpecialFactoriesExecutor(ctx.getApplicationContext());
    }

    public void Run(int server, int jobType, String dateTime, int idQueueMessage, String amount, int idFactory) {
        if (context == null) return;

        SpecialFactoriesManager manager = SpecialFactoriesManager.get(context);
        DAOQueue daoQueue = DAOQueue.get(context);

        switch (jobType) {
            case ALIGN_SPECIAL_FACTORIES_STORE:
                int idUser = DAOUsers.get(context).getIDUser();
                // The role is looked up on each run, so a retry uses the user's role at that time.
                int role = DAOAssociations.get(context).getRoleByIDUser(server, idFactory, idUser);
                // An empty string from SendProducts counts as failure. A retry for the same
                // factory and amount is then queued SERVER_RETRY seconds after dateTime.
                if (manager.SendProducts(server, idFactory, role, idUser, dateTime, false).equals("")) {
                    daoQueue.createNewQueueMessage(server, dateTime, Utilities.addSecond(dateTime, GeneralSettings.SERVER_RETRY),
                            DAOQueue.QUEUE_TYPE_ALIGN_SPECIAL_FACTORIES_STORE, null, idFactory, null, new BigInteger(amount));
                }
                break;

            case CHECK_SPECIAL_FACTORIES_BONUS:
                manager.checkForBonus(server, dateTime);
                break;
        }

        daoQueue.setQueueMessageState(idQueueMessage, 2);
    }
}
