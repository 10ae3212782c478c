/*
 * Aligns the local market with the server through two entry points that share only the context.
 * Run loads one day's prices and, only when that succeeds, records the market day and refreshes
 * derived prices in a fixed order. updateMarketShare reloads the ranking file, runs the market
 * share event check, stamps the update time and queues its own next check. A failed price load
 * requeues the same day, while market share checks repeat whether or not the file arrived.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AWSGetDatabaseFromServer;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.ServerSettings;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Manager.Market;
import com.galdarix.galdarix.Utilities.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.HashMap;

/**
 * Brings the local market to a server day (queue 5, and the first configuration of a server):
 * prices of the day are loaded, then product prices, raw costs and exchange prices follow them.
 * It also runs the hourly market share check (queue 112), which loads the market share file the
 * server publishes.
 */
public class MarketExecutor {

    public static final String TAG = "MarketExecutor";

    public Context context;

    public MarketExecutor(Context context) {
        this.context = context;
    }

    public static synchronized MarketExecutor get(Context ctx) {
        return new MarketExecutor(ctx.getApplicationContext());
    }

    /**
     * idQueueMessage is -1 when no queue message started the update. A day of 0 or less means
     * the current server day. market is the name of the market database the server was joined
     * with, only logged here.
     */
    public void Run(int server, int idQueueMessage, int day, String dateTimeNow, boolean firstConfiguration, String market) {
        if (context == null) return;

        Log.d(TAG, "UpdateMarket server " + server + " day " + day + " first " + firstConfiguration + " market " + market);

        DAOUsers daoUsers = DAOUsers.get(context);
        DAOQueue daoQueue = DAOQueue.get(context);

        // A missing time is derived from the local clock converted to server time, giving any
        // retry below a real base time.
        if (dateTimeNow == null || dateTimeNow.equals(""))
            dateTimeNow = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);
        // A day of 0 or less is replaced by the stored server day, so a retry message carries that
        // day rather than 0.
        if (day <= 0)
            day = daoUsers.getServerDay(server);

        Market marketManager = new Market();
        // The market day is recorded and the derived prices refreshed only after chargePrices
        // succeeds, so a failed load changes neither.
        if (marketManager.chargePrices(server, day, false, context)) {
            daoUsers.UpdateMarketDay(server, day);
            marketManager.UpdateProductCFGPriceToday(server, context, false);
            marketManager.UpdateProductCFGRawCostToday(server, context, false);
            marketManager.updateExchangesPrices(server, context, false);
            // the days kept for the price history are queued (type 28)
            if (dateTimeNow != null)
                marketManager.normalizePrices(context, server, dateTimeNow, false);
        } else if (idQueueMessage != -1 && dateTimeNow != null) {
            // prices not available yet: the same day is asked again
            daoQueue.createNewQueueMessage(server, dateTimeNow,
                    Utilities.addSecond(dateTimeNow, GeneralSettings.MIN_MARKET_ALIGN_SECONDS_DELAY),
                    DAOQueue.QUEUE_TYPE_UPDATE_MARKET, null, null, new BigInteger(String.valueOf(day)));
        }

        // Only a real queue message is closed out; -1 has no row to update.
        if (idQueueMessage != -1)
            daoQueue.setQueueMessageState(idQueueMessage, 2);
    }

    /**
     * Loads the market share file, pays the weekly market share awards when due, marks the market share as updated and checks
     * again in SECONDS_TO_CHECK_MARKET_SHARE.
     */
    public void updateMarketShare(int idQueueMessage, String dateTimeNow) {
        if (context == null) return;

        DAOQueue daoQueue = DAOQueue.get(context);
        // The server is read from the queue message, so this method needs idQueueMessage to name
        // an existing message.
        int server = daoQueue.getServer(idQueueMessage);

        // The boolean result is not checked, so the event check and the timestamp run even when no
        // file was loaded.
        chargeMarketShare(server);
        EventsManager.get(context).manageMarketShareEvent(server, dateTimeNow);
        DAOConfiguration.get(context).UpdateLastMarketShare(server, dateTimeNow);

        // The next check is queued before this message is closed, which keeps the chain going on
        // every run.
        daoQueue.createNewQueueMessage(server, dateTimeNow,
                Utilities.addSecond(dateTimeNow, GeneralSettings.SECONDS_TO_CHECK_MARKET_SHARE),
                DAOQueue.QUEUE_TYPE_MARKET_SHARES, null, null, null, null);
        daoQueue.setQueueMessageState(idQueueMessage, 2);
    }

    /**
     * Replaces the server's MARKET_SHARE rows with the market share file the server publishes in
     * the cloud (ranking/marketShare_Server&lt;N&gt;.csv, one row per player and industry:
     * Position;IDIndustryType;IDIndustry;IDUser;Amount;MarketShare). The user's own rows are also
     * kept for the server day in USER_MARKET_SHARE and USER_INDUSTRIES. False when no file came.
     */
    public boolean chargeMarketShare(int server) {
        HashMap<String, String> params = new HashMap<>();
        params.put("folder", ServerSettings.URL_CLOUD_MARKET_SHARE_FOLDER);
        params.put("key", ServerSettings.URL_CLOUD_MARKET_SHARE_FILE_START + server + ServerSettings.URL_CLOUD_MARKET_SHARE_FILE_END);
        // A null stream means no file came, and the existing rows stay as they are because the
        // flush below has not run yet.
        InputStream file = new AWSGetDatabaseFromServer(context).getDatabaseFromServer(new AWSGetParameters(ServerSettings.URL_CLOUD_DOWNLOAD, params));
        if (file == null)
            return false;

        DAOMarket daoMarket = DAOMarket.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        int idUser = daoUsers.getIDUser();
        int day = daoUsers.getServerDay(server);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(file));
            // If an exception occurs after this point, the method returns false with only the rows
            // read so far in the table.
            daoMarket.flushMarketShare(server);
            String row;
            while ((row = reader.readLine()) != null) {
                String[] col = row.split(";");
                // Rows with fewer than six fields, including blank lines, are skipped rather than
                // failing the load.
                if (col.length < 6)
                    continue;
                int position = Integer.parseInt(col[0]), idIndustryType = Integer.parseInt(col[1]), idIndustry = Integer.parseInt(col[2]);
                daoMarket.NewMarketShare(server, position, idIndustryType, idIndustry, Integer.parseInt(col[3]), col[4], col[5]);
                // For the player's own rows, the day snapshot, the per-day share and the industry
                // share are also written, with col[4] as the amount and col[5] as the share.
                if (Integer.parseInt(col[3]) == idUser) {
                    daoUsers.newUserMarketShare(server, day, position, idIndustryType, idIndustry, col[4]);
                    daoUsers.UpdateUserMarketShare(server, idIndustryType, idIndustry, day, col[5]);
                    daoUsers.UpdateUserIndustryMarketShare(server, idIndustryType, idIndustry, col[5]);
                }
            }
            reader.close();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
