/*
 * Completes a queued upgrade by setting a new level on a factory or a factory store, then passes
 * the result on to the rest of the game state. The mood argument picks which of the two runs. Run
 * wraps all its work between JobHelper.jobStarted(4, …) and jobFinished(4). In between it applies
 * the level, refreshes the user's industries, sets the queue entry to state 2, stores a notice and
 * maybe sends a notification, advances a daily mission, reports the end to the application
 * context, and informs the construction event manager. The two branches run the same steps and
 * differ only in the upgrade call, the message string and the numeric codes they pass.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.FactoriesContext;

public class UpgradeExecutor {

    public static final String TAG= "UpgradeExecutor";

    /**
     * Public and non-final; Run checks it for null before doing anything else.
     */
    public Context appContext;

    /**
     * Run compares mood only against MOOD_FACTORY; MOOD_FACTORY_STORE names the path taken by
     * every other value.
     */
    public static final int MOOD_FACTORY=1;
    public static final int MOOD_FACTORY_STORE=2;


    /**
     * Synchronized, yet each call builds a new executor holding only the application context.
     */
    public static synchronized UpgradeExecutor get(Context context){
        return new UpgradeExecutor(context.getApplicationContext());
    }

    public UpgradeExecutor(Context appContext) {
        this.appContext=appContext;
    }

    /**
     * endTime carries the target level, not a time: Integer.valueOf parses it, so a non-numeric
     * string throws NumberFormatException.
     */
    public void Run(Integer idQueueLocal, Integer factory, String endTime, String server, int mood){

        // Returns before jobStarted, so no job is recorded without a context.
        if(this.appContext==null)
            return;

        JobHelper jobHelper=JobHelper.get(appContext);
        jobHelper.jobStarted(4, server, 0);

        if(mood==MOOD_FACTORY){

            // Auto-unboxing throws NullPointerException if idQueueLocal or factory is null.
            int idQueue=idQueueLocal;
            int factoryId=factory;

            DAOFactories daoFactories=DAOFactories.get(this.appContext);
            DAOUsers daoUsers=DAOUsers.get(this.appContext);
            DAOQueue daoQueue=DAOQueue.get(this.appContext);
            DAONotices daoNotices=DAONotices.get(this.appContext);

            //----------------------------------------------

            Integer idServer=daoFactories.getServer(factoryId);
            // Example: endTime "7" gives endLevel 7, which is used for the upgrade, the notice
            // text and the construction event.
            int endLevel=Integer.valueOf(endTime);

            //----------------------------------------------

            FactoriesManager.get(this.appContext).UpgradeFactory(factoryId,endLevel);
            daoUsers.updateUserIndustries(idServer);

            daoQueue.setQueueMessageState(idQueue, 2);

            //----------------------------------------------

            String titleNotification=daoFactories.getFactoryName(factoryId);
            // The localized prefix, a space, then the level, for example prefix + " 7".
            String messageNotification=this.appContext.getString(R.string.FactoryUpgradedAtLevel)+" "+endLevel;
            daoNotices.createNewNotification(daoFactories.getServer(factoryId),DAONotices.NOTIFICATION_TO_READ,server,titleNotification,messageNotification);

            //----------------------------------------------

            NotificationsManager.get(this.appContext).sendNotificationIfNecessary(daoFactories.getServer(factoryId), 2, server);

            //----------------------------------------------

            DailyMissionsManager.get(this.appContext).UpdateDailyMissions(idServer, 3, 1);

            //----------------------------------------------

            ((FactoriesContext)this.appContext.getApplicationContext()).UpgradeFactoryEnds(idServer, factoryId, server, false);

            //----------------------------------------------

            EventConstructionsManager.get(this.appContext).manageConstructions(idServer, 2, endLevel);

        }
        else {

            // Same steps as the factory branch; here factory holds a factory-store id, still
            // resolved through DAOFactories for server and name.
            int idQueue=idQueueLocal;
            int factoryStoreId=factory;

            DAOUsers daoUsers=DAOUsers.get(this.appContext);
            DAOQueue daoQueue=DAOQueue.get(this.appContext);
            DAONotices daoNotices=DAONotices.get(this.appContext);
            DAOFactories daoFactories=DAOFactories.get(this.appContext);

            //----------------------------------------------

            Integer idServer=daoFactories.getServer(factoryStoreId);
            int endLevel=Integer.valueOf(endTime);

            //----------------------------------------------

            FactoriesManager.get(this.appContext).UpgradeFactoryStore(factoryStoreId,endLevel);
            daoUsers.updateUserIndustries(idServer);

            daoQueue.setQueueMessageState(idQueue, 2);

            //----------------------------------------------

            String titleNotification=daoFactories.getFactoryName(factoryStoreId);
            // Uses the store-specific string; the codes 3, 4 and 3 passed below replace the
            // factory branch's 2, 3 and 2.
            String messageNotification=this.appContext.getString(R.string.FactoryStoreUpgradedAtLevel)+" "+endLevel;
            daoNotices.createNewNotification(daoFactories.getServer(factoryStoreId),DAONotices.NOTIFICATION_TO_READ,server,titleNotification,messageNotification);

            //----------------------------------------------

            NotificationsManager.get(this.appContext).sendNotificationIfNecessary(daoFactories.getServer(factoryStoreId), 3, server);

            //----------------------------------------------

            DailyMissionsManager.get(this.appContext).UpdateDailyMissions(idServer, 4, 1);

            //----------------------------------------------

            ((FactoriesContext)this.appContext.getApplicationContext()).UpgradeFactoryStoreEnds(idServer, factoryStoreId, server, false);

            //----------------------------------------------

            EventConstructionsManager.get(this.appContext).manageConstructions(idServer, 3, endLevel);

        }

        // Paired with jobStarted(4, …) above and reached after either branch.
        jobHelper.jobFinished(4);

    }
}
