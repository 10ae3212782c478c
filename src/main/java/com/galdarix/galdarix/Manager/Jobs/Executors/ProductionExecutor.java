/*
 * Runs one factory production message. It reads the server time and marks the production job (type
 * 2) as busy in JobHelper. ProductionManager.calculateProduction then fills the span from
 * dateTimeSet up to that time. The message is then given state 2 and the next production message
 * for the same factory is queued. Once server time has been read, the next message is queued
 * whatever calculateProduction returned, so each factory keeps one chain of production messages.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;

import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Manager.ProductionManager;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

/**
 * Production of one factory (queue 1): the goods made since the message was set are computed up
 * to now, and the next production message is queued NEW_SECONDS_TO_CALCULATE_PRODUCTION later.
 */
public class ProductionExecutor {

    public static final String TAG = "ProductionExecutor";

    public Context context;

    public ProductionExecutor(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on each call, bound to the application context rather than the
     * caller's.
     */
    public static synchronized ProductionExecutor get(Context ctx) {
        return new ProductionExecutor(ctx.getApplicationContext());
    }

    /**
     * Returns the result of ProductionManager.calculateProduction.
     */
    public boolean Run(String dateTimeSet, int idQueueMessage, int server, int idFactory) {
        if (context == null) return false;

        DAOQueue daoQueue = DAOQueue.get(context);
        // dateTimeNow is both the end of this production span and the set time of the next
        // message, so spans meet without a gap: a message set at T covers T up to now, and the
        // next one is set at now and falls due NEW_SECONDS_TO_CALCULATE_PRODUCTION seconds later.
        String dateTimeNow = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);
        if (dateTimeNow == null) {
            // no server time: the message waits for the next run
            daoQueue.setQueueMessageState(idQueueMessage, 0);
            return false;
        }

        JobHelper jobHelper = JobHelper.get(context);
        // 2 = production job
        jobHelper.jobStarted(2, dateTimeNow, 0);

        // The result is handed back to the caller unchanged and does not alter the steps that
        // follow.
        boolean result = new ProductionManager().calculateProduction(context, dateTimeSet, dateTimeNow, idQueueMessage, server,
                null, dateTimeNow, idFactory, 1, 0, false);

        daoQueue.setQueueMessageState(idQueueMessage, 2);
        daoQueue.createNewQueueMessage(server, dateTimeNow,
                Utilities.addSecond(dateTimeNow, GeneralSettings.NEW_SECONDS_TO_CALCULATE_PRODUCTION),
                DAOQueue.QUEUE_TYPE_PRODUCTION, 0, idFactory, 0, BigInteger.ZERO);

        // Frees the job-2 row; until this runs, isJobRunning reports the job busy until
        // WATCH_DOG_TIME has passed.
        jobHelper.jobFinished(2);
        return result;
    }
}
