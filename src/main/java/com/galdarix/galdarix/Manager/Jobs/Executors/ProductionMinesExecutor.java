/*
 * Runs one mine production message the same way as the factory one. It reads the server time, lets
 * ProductionMinesManager.calculateProduction cover dateTimeSet up to that time, gives the message
 * state 2 and queues the next mine message. Unlike the factory version it registers no job in
 * JobHelper.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;

import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.ProductionMinesManager;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

/**
 * Production of one mine (queue 31): computed from the time the message was set up to now; the
 * next message is queued NEW_SECONDS_TO_CALCULATE_MINE_PRODUCTION later.
 */
public class ProductionMinesExecutor {

    public static final String TAG = "ProductionMinesExecutor";

    public Context context;

    public ProductionMinesExecutor(Context context) {
        this.context = context;
    }

    public static synchronized ProductionMinesExecutor get(Context ctx) {
        return new ProductionMinesExecutor(ctx.getApplicationContext());
    }

    /**
     * Returns the result of ProductionMinesManager.calculateProduction.
     */
    public boolean Run(String dateTimeSet, int idQueueMessage, int server, int idMine) {
        if (context == null) return false;

        DAOQueue daoQueue = DAOQueue.get(context);
        // Without server time the message gets state 0 and nothing new is queued, so the chain
        // goes on from this same message on a later run.
        String dateTimeNow = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);
        if (dateTimeNow == null) {
            daoQueue.setQueueMessageState(idQueueMessage, 0);
            return false;
        }

        // The result is only returned; the closing and requeueing below happen either way.
        boolean result = new ProductionMinesManager().calculateProduction(context, dateTimeSet, dateTimeNow, idQueueMessage, server,
                dateTimeNow, idMine);

        daoQueue.setQueueMessageState(idQueueMessage, 2);
        // The next message is set at dateTimeNow, so its span starts where this one ended; with
        // now at 12:00:00 it falls due at 12:00:00 plus NEW_SECONDS_TO_CALCULATE_MINE_PRODUCTION
        // seconds.
        daoQueue.createNewQueueMessage(server, dateTimeNow,
                Utilities.addSecond(dateTimeNow, GeneralSettings.NEW_SECONDS_TO_CALCULATE_MINE_PRODUCTION),
                DAOQueue.QUEUE_TYPE_CALCULATE_MINE_PRODUCTION, 1, idMine, BigInteger.ZERO);
        return result;
    }
}
