/*
 * Stores and manages scheduled work items in the QUEUE table. Each row carries a server, a queue
 * type code, the time it was set, the time it should run, a state, either factory/industry/product
 * IDs or an asset type and asset ID, and an amount kept as text. Most methods concatenate their
 * arguments into a WHERE clause and pass it to DBManager to read, insert, update or delete rows.
 * Methods that return a Cursor hand it over open, so the caller must close it. The states used
 * here are 0 (selected by the to-elaborate queries), 1 (reset to 0 by sanitizeQueue for many
 * types), 2 (deleted by flushQueue after 72 hours) and 99 (set on duplicates); initializeQueue
 * seeds the recurring messages, and sanitizeQueue and reInitializeCorrections recreate them when
 * they are missing.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.BackEnd.HttpUtilities;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.util.Date;

/**
 * The DAO class for managing table QUEUE.
 */
public class DAOQueue {

    /**
     * Queue type codes stored in the QueueType column. Rows keep these numbers after insertion, so
     * renumbering a constant leaves existing rows under the old code. Several clauses below also
     * write the codes as literals (1 for production, 2 for sell product, 3 and 4 for the factory
     * and factory-store upgrades), and those literals must change together with the constants.
     */
    public static final int QUEUE_CUSTOM_ASSISTANT_STORE_SEEN = 38;
    public static final int QUEUE_CUSTOM_CHALLENGES_SEEN =  43;
    public static final int QUEUE_CUSTOM_INDUSTRY_ACTIVITY_SEEN = 39;
    public static final int QUEUE_CUSTOM_RESEARCH_DETAIL_SEEN = 42;
    public static final int QUEUE_CUSTOM_RESEARCH_SEEN = 40;
    public static final int QUEUE_CUSTOM_RESEARCH_TREE_SEEN = 41;
    public static final int QUEUE_TYPE_ACTIONS_RECOVERY = 111;
    public static final int QUEUE_TYPE_ALIGN_ASSOCIATION_SCORE = 121;
    public static final int QUEUE_TYPE_ALIGN_SPECIAL_FACTORIES_STORE = 118;
    public static final int QUEUE_TYPE_AUTO_SELL_PRODUCT = 24;
    public static final int QUEUE_TYPE_BONUS_MORE_TRADING_USED = 48;
    public static final int QUEUE_TYPE_CALCULATE_MINE_PRODUCTION = 31;
    public static final int QUEUE_TYPE_CHECK_ACTIONS = 107;
    public static final int QUEUE_TYPE_CHECK_AWARDS = 125;
    public static final int QUEUE_TYPE_CHECK_CORRECTIONS = 6;
    public static final int QUEUE_TYPE_CHECK_DECISION_EXPIRED = 7;
    public static final int QUEUE_TYPE_CHECK_INDUSTRY_ACTIONS = 34;
    public static final int QUEUE_TYPE_CHECK_INDUSTRY_RESEARCH = 36;
    public static final int QUEUE_TYPE_CHECK_LOCAL_DAY = 23;
    public static final int QUEUE_TYPE_CHECK_OFFER = 124;
    public static final int QUEUE_TYPE_CHECK_SERVER_DAY = 108;
    public static final int QUEUE_TYPE_CHECK_SPECIAL_FACTORIES_BONUS = 30;
    public static final int QUEUE_TYPE_COIN_FLIP_DECISION = 9;
    public static final int QUEUE_TYPE_DELETE_ASSOCIATION = 123;
    public static final int QUEUE_TYPE_DELETE_ASSOCIATION_USER = 122;
    public static final int QUEUE_TYPE_EXECUTIVE_END_DAY = 8;
    public static final int QUEUE_TYPE_EXECUTIVE_HOLIDAY_END = 10;
    public static final int QUEUE_TYPE_FACTORY_DEAL_EXPIRE = 44;
    public static final int QUEUE_TYPE_FILL_PRICES = 28;
    public static final int QUEUE_TYPE_FIRST_CERTIFICATE_BOUGTH = 27;
    public static final int QUEUE_TYPE_GET_USER = 101;
    public static final int QUEUE_TYPE_IMPORT_RANKING = 104;
    public static final int QUEUE_TYPE_INIT_ASSOCIATION = 114;
    public static final int QUEUE_TYPE_INIT_ASSOCIATION_INDUSTRIES = 119;
    public static final int QUEUE_TYPE_INIT_ASSOCIATION_RAW = 120;
    public static final int QUEUE_TYPE_INIT_DAILY_EVENTS = 47;
    public static final int QUEUE_TYPE_MARKET_SHARES = 112;
    public static final int QUEUE_TYPE_NEW_ASSOCIATION = 113;
    public static final int QUEUE_TYPE_NEW_ASSOCIATION_USERS_DEPUTY = 115;
    public static final int QUEUE_TYPE_NEW_ASSOCIATION_USERS_MEMBER = 116;
    public static final int QUEUE_TYPE_NEW_USER_SITUATION = 100;
    public static final int QUEUE_TYPE_NEWS_FB = 15;
    public static final int QUEUE_TYPE_PAY_LOAN = 17;
    public static final int QUEUE_TYPE_PRODUCTION = 1;
    public static final int QUEUE_TYPE_RATE_APP = 19;
    public static final int QUEUE_TYPE_REFILL_ACTIONS = 20;
    public static final int QUEUE_TYPE_REFILL_INDUSTRY_ACTIONS = 35;
    public static final int QUEUE_TYPE_REFILL_VIDEO_REWARD_COUNTER = 37;
    public static final int QUEUE_TYPE_REFRESH_SPECIAL_FACTORIES_STORE = 117;
    public static final int QUEUE_TYPE_RELATED_EVENT = 13;
    public static final int QUEUE_TYPE_SELL_FACTORIES_EXCHANGE_EXPIRE = 22;
    public static final int QUEUE_TYPE_SELL_FACTORY_EXPIRE = 21;
    public static final int QUEUE_TYPE_SELL_PRODUCT = 2;
    public static final int QUEUE_TYPE_SEND_ACTION = 105;
    public static final int QUEUE_TYPE_SET_PRODUCTION = 18;
    public static final int QUEUE_TYPE_SHOW_FIRST_DAYS_HINT = 45;
    public static final int QUEUE_TYPE_SHOW_X_TRADER_HINT = 46;
    public static final int QUEUE_TYPE_SYNC_DATABASE = 110;
    public static final int QUEUE_TYPE_TRAIN_EXECUTIVE = 11;
    public static final int QUEUE_TYPE_TUTORIAL_NOTIFICATIONS = 16;
    public static final int QUEUE_TYPE_UNLOCK_DECISIONS_GROUP = 14;

    public static final int QUEUE_TYPE_UNLOCK_LOAN_NOTIFICATION = 26;
    public static final int QUEUE_TYPE_UPDATE_BALANCE_SHEET = 29;
    public static final int QUEUE_TYPE_UPDATE_PRODUCT_SOLD = 102;

    public static final int QUEUE_TYPE_UPDATE_PRODUCT_SOLD_RANKING = 103;
    public static final int QUEUE_TYPE_UPDATE_USER = 106;
    public static final int QUEUE_TYPE_UPGRADE_FACTORY_STORE = 4;
    /**
     * Seconds added to the current time by getQueueMessagesCheckDecisionExpired before comparing
     * with a busy decision-expiry row's DateTimeToExecute.
     */
    public static final int WATCH_DOG_TIME = 180; //VALUE TIME IN SECOND LAST MESSAGE DECISION WAINTING ACTION
    public static final int TIME_TO_CHECK_QUEUE = 2500;
    public static final int QUEUE_TYPE_UPGRADE_FACTORY = 3;
    public static final int QUEUE_TYPE_UPDATE_MARKET = 5;
    public static final int QUEUE_TYPE_UPGRADE_MINE = 32;
    public static final int QUEUE_TYPE_UPGRADE_MINE_STORE = 33;
    /**
     * Context used to obtain the DBManager, DAONotices and HttpUtilities instances; when built
     * through get() it is the application context.
     */
    public Context context;


    /**
     * Creates a {@link DAOQueue} bound to the application context.
     *
     * @param context the context.
     *
     * @return a new instance.
     */
    public static synchronized DAOQueue get(Context context) {

        // Each call builds a fresh instance because nothing is cached. Storing the application
        // context rather than the caller's keeps the DAO from holding on to a shorter-lived
        // context such as an activity.
        return new DAOQueue(context.getApplicationContext());

    }

    /**
     * Constructor.
     *
     * @param context the context.
     */
    public DAOQueue(Context context) {

        // Stored exactly as given, so constructing directly with an activity keeps that activity
        // referenced for as long as the DAO lives.
        this.context = context;

    }

    /**
     * Method to mark as deleted (99) the pending duplicates of a message for server, type and amount
     */
    public boolean CheckForMessagesDuplicated(Integer queueID, Integer queueType, String amount) {

        // Finds every other message of the same type on the same server that is in state 0 or 1
        // and sets it to 99; it returns true if it found any. The message queueID itself is never
        // touched. When amount is given, only rows whose Amount text equals it count. Example:
        // pending messages 5, 7 and 9 share a type; a call with queueID 9 sets 5 and 7 to 99 and
        // returns true. The descending sort does not change the outcome, because every match is
        // updated.
        DBManager DbManager = DBManager.getInstance(context);
        boolean duplicated = false;
        // getServer returns -1 when queueID has no row, and the clause then filters on Server =
        // -1.
        Integer idServer = getServer(queueID);

        String where;

        String sortOrder = "IdQueue DESC";

        // Without an amount, every pending or busy row of the type on that server is treated as a
        // duplicate, whatever its amount or asset.
        if (amount == null) {
            where = "Server = " + idServer + " AND QueueType = " + queueType + " AND State in(0,1) AND IDQueue NOT IN (" + queueID + ")";
        } else {
            where = "Server = " + idServer + " AND QueueType = " + queueType + " AND State in(0,1) AND Amount = '" + amount + "' AND IDQueue NOT IN (" + queueID + ")";
        }

        Cursor c = DbManager.getData("QUEUE", null, where, null, null, null, sortOrder);
        int count = c.getCount();
        Log.d("DAOQueue", "CheckForMessagesDuplicated QueueType " + queueType + " count " + count);
        if (count > 0) {
            duplicated = true;
            while (c.moveToNext()) {
                int IdQueueToDelete = c.getInt(c.getColumnIndex("IDQueue"));

                ContentValues updatedValues = new ContentValues();
                updatedValues.put("State", 99);
                // The update is limited to the same server as well as the ID, matching the query
                // that found the row.
                String whereClause = "Server = " + idServer + " AND IDQueue = " + IdQueueToDelete;
                DbManager.UpdateData("QUEUE", updatedValues, whereClause);
            }

        }
        c.close();

        return duplicated;

    }

    /**
     * Method to set state 2 on all messages of a Factory with state 0 or 1
     */

    public void CleanQueueForFactory(Integer idFactory) {

        DBManager DbManager = DBManager.getInstance(context);

        // Marks the factory's state 0 and 1 rows as 2, for every queue type and every server,
        // since the clause has no Server filter. flushQueue later deletes those rows once their
        // DateTimeSet is more than 72 hours old.
        String where1 = "IDFactory = " + idFactory + " AND State in (0,1)";

        ContentValues updValues1 = new ContentValues();
        updValues1.put("State", 2);
        DbManager.UpdateData("QUEUE", updValues1, where1);

    }

    /**
     * Method to delete a message by ID
     */

    public void DeleteMessageByID(Integer idServer, Integer queueID) {
        // A hard delete, unlike the duplicate checks, which only set state 99 and leave the row in
        // the table.
        String whereClause = "Server = " + idServer + " AND IDQueue = " + queueID;
        DBManager.getInstance(context).DeleteData("QUEUE", whereClause);
    }

    /**
     * Method to delete messages by type
     */

    public void DeleteMessages(Integer idServer, Integer queueType) {
        // Removes every row of the type on that server whatever its state, including rows
        // currently at 1.
        String whereClause = "Server = " + idServer + " AND QueueType = " + queueType;
        DBManager.getInstance(context).DeleteData("QUEUE", whereClause);
    }

    /**
     * Method to delete all messages of a type for a Factory
     */

    public void DeleteMessagesByFactory(int idServer, int queueType, int idFactory) {

        DBManager DbManager = DBManager.getInstance(context);

        // Deletes the matching rows in any state; the factory is matched on the IDFactory column,
        // so rows written by the asset overload of createNewQueueMessage are not affected.
        String whereClause = "Server = " + idServer + " AND QueueType = " + queueType + " AND IDFactory = " + idFactory;

        DbManager.DeleteData("QUEUE", whereClause);

    }

    /**
     * Matches the IDAsset column, which only the asset overload of createNewQueueMessage fills, so
     * it does not reach rows keyed by IDFactory.
     */
    public void DeleteMessagesByIDAsset(int idServer, int queueType, int IDAsset) {

        DBManager DbManager = DBManager.getInstance(context);

        String whereClause = "Server = " + idServer + " AND QueueType = " + queueType + " AND IDAsset = " + IDAsset;

        DbManager.DeleteData("QUEUE", whereClause);

    }

    /**
     * Method to update datetimetoexecute
     */

    public void UpdateDateTimeToExecute(int idQueue, String dateTimeToExecute) {

        // Filters on IDQueue alone, so the row is rescheduled whatever its server or state; the
        // new time must be in a form the Datetime() comparisons in the due-message queries can
        // read.
        DBManager DbManager = DBManager.getInstance(context);

        ContentValues updValues = new ContentValues();
        updValues.put("DateTimeToExecute", dateTimeToExecute);

        String whereClause = "IDQueue = " + idQueue;
        DbManager.UpdateData("QUEUE", updValues, whereClause);

    }

    /**
     * Method to create new message
     */

    public void createNewQueueMessage(Integer idServer, String dateTimeSet, String dateTimeToExecute, Integer queueType, Integer idIndustry, Integer idFactory, Integer idProduct, BigInteger amount) {

        // Writes a factory-keyed row with State 0, so it is returned by the queries that look for
        // pending rows. The amount is stored as text; a null BigInteger goes through
        // String.valueOf(Object) and is stored as the text null. getAmount and getQueueAmountSum
        // parse Amount with new BigInteger, so they need numeric text.
        DBManager DbManager = DBManager.getInstance(context);
        ContentValues updValues;

        updValues = new ContentValues();
        String sAmount = String.valueOf(amount);
        updValues.put("Server", idServer);
        updValues.put("QueueType", queueType);
        updValues.put("DateTimeSet", dateTimeSet);
        updValues.put("DateTimeToExecute", dateTimeToExecute);
        updValues.put("IDIndustry", idIndustry);
        updValues.put("IDFactory", idFactory);
        updValues.put("IDProduct", idProduct);
        updValues.put("Amount", sAmount);
        updValues.put("State", 0);

        DbManager.InsertNewRow("QUEUE", updValues);

    }


    public void deleteOldProductionMessage(int idServer) {

        DBManager dbManager = DBManager.getInstance(context);
        // Type 1 is QUEUE_TYPE_PRODUCTION. This removes the production rows that carry no factory,
        // in any state; those are exactly the rows that getAllProductionMessagesToElaborate
        // excludes.
        String whereDel = "QUEUETYPE = 1 AND IDFactory is null AND Server = " + idServer;
        dbManager.DeleteData("QUEUE", whereDel);
    }

    public Boolean factoryIsSelling(int idFactory) {

        DBManager dbManager = DBManager.getInstance(context);
        // Type 2 is QUEUE_TYPE_SELL_PRODUCT. The check covers pending rows for the factory on any
        // server; busy sell rows (state 1) do not count as selling.
        String where = "State = 0 AND QueueType = 2 AND IDFactory = " + idFactory;
        Cursor c = dbManager.getData("QUEUE", null, where, null, null, null, null);

        if (c.getCount() == 0) {
            c.close();
            return Boolean.valueOf(false);

        }
        c.close();
        return Boolean.valueOf(true);

    }

    public void flushQueue(int idServer, String dateTimeNow) {

        // Moves the cutoff 72 hours back, so a state 2 row set at noon on day 7 is deleted by a
        // call at any time after noon on day 10. Both sides pass through SQL Datetime(), so
        // DateTimeSet and dateTimeNow must be in a form it parses. Rows in any other state are
        // kept however old they are.
        dateTimeNow = Utilities.addHour(dateTimeNow, -72);
        DBManager dbManager = DBManager.getInstance(context);
        String whereClause = "Server = " + idServer + " AND State = 2 AND Datetime(DateTimeSet)  < Datetime('" + dateTimeNow + "')";
        dbManager.DeleteData("QUEUE", whereClause);
    }

    /**
     * Uses the same filter as factoryIsSelling but returns the rows themselves; the cursor is left
     * open for the caller.
     */
    public Cursor getActiveSellQueue(Integer idFactory) {

        DBManager dbManager = DBManager.getInstance(context);
        String where = "State = 0 AND QueueType = 2 AND IDFactory = " + idFactory;
        Cursor c = dbManager.getData("QUEUE", null, where, null, null, null, null);
        return c;

    }

    public Cursor getAllProductionMessagesToElaborate(int idServer) {
        DBManager DbManager = DBManager.getInstance(context);
        // Requires IDFactory, so production rows without a factory are never returned here;
        // deleteOldProductionMessage deletes exactly those.
        String whereClause = "Server = " + idServer + " AND QueueType = " + QUEUE_TYPE_PRODUCTION + " AND State = 0 AND IDFactory is not null";
        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    public Cursor getAllProductionMinesMessagesToElaborate(int idServer) {
        DBManager DbManager = DBManager.getInstance(context);
        // Not narrowed by factory or asset, so every pending mine-production row on the server is
        // returned.
        String whereClause = "Server = " + idServer + " AND QueueType = " + QUEUE_TYPE_CALCULATE_MINE_PRODUCTION + " AND State = 0";
        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    /**
     * Returns the Amount of the first matching pending row, or 0 when none matches. There is no
     * sort order, so with several matches the value comes from whichever row the query yields
     * first; getQueueAmountSum adds them up instead. Example: one pending row with Amount "250"
     * returns 250.
     */
    public BigInteger getAmount(int idServer, int idQueueType, int idFactory, int idProduct) {
        DBManager DbManager = DBManager.getInstance(context);
        String whereClause = "Server = " + idServer + " AND IDFactory = " + idFactory + " AND State = 0 AND QueueType = " + idQueueType + " AND IDProduct = " + idProduct;
        Cursor c = DbManager.getData("QUEUE", null, whereClause, null, null, null, null);
        if (c.getCount() == 0) {
            c.close();
            return new BigInteger("0");
        }

        c.moveToFirst();
        String sAmount = c.getString(c.getColumnIndex("Amount"));
        c.close();
        // Throws NumberFormatException if the stored text is not an integer, for example the text
        // null written for a null amount.
        BigInteger amount = new BigInteger(sAmount);
        return amount;
    }

    public Cursor getExecutiveSalary(Integer idServer, Integer idAsset) {

        DBManager dbManager = DBManager.getInstance(context);
        // Matches pending rows of any queue type that carry this IDAsset; the caller must close
        // the cursor.
        String where = "Server = " + idServer + " AND IDAsset = " + idAsset + " AND State = 0";
        Cursor c = dbManager.getData("QUEUE", null, where, null, null, null, null);
        return c;

    }

    /**
     * Returns the earliest DateTimeToExecute among the pending rows of the type, or null when
     * there are none. The sort compares the stored values directly, not through Datetime(), so
     * "earliest" follows the text order of the stored timestamps.
     */
    public String getFirstDateTimeToExecute(Integer idServer, Integer queueType) {
        DBManager DbManager = DBManager.getInstance(context);
        String whereClause = "Server = " + idServer + " AND State = 0 AND QueueType = " + queueType;
        Cursor c = DbManager.getData("QUEUE", null, whereClause, null, null, null, "DateTimeToExecute ASC");
        // Calling moveToFirst before the count check is harmless on an empty cursor, because the
        // method returns before reading.
        c.moveToFirst();
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        String dateTimeToExecute = c.getString(c.getColumnIndex("DateTimeToExecute"));
        c.close();
        return dateTimeToExecute;

    }

    /**
     * Returns -1 when no row has this server and ID, so callers must tell -1 apart from a real
     * factory ID.
     */
    public int getIDFactory(int idServer, int queueID) {

        DBManager dbManager = DBManager.getInstance(context);
        String whereClause = "Server = " + idServer + " AND IDQueue = " + queueID;
        Cursor c = dbManager.getData("QUEUE", null, whereClause, null, null, null, null);
        if (c.getCount() == 0) {
            c.close();
            return -1;

        }
        c.moveToFirst();
        int idFactory = c.getInt(c.getColumnIndex("IDFactory"));
        c.close();
        return idFactory;
    }

    /**
     * Method to get the latest pending date time to execute
     */
    public String getLastDateTimeToExecute(Integer assetID, Integer queueType) {

        // The assetID is matched against IDFactory, on any server, and the latest time comes from
        // the descending sort on the stored text. Null means the factory has no pending row of
        // this type.
        DBManager DbManager = DBManager.getInstance(context);
        String whereClause = "IDFactory = " + assetID + " AND State = 0 AND QueueType = " + queueType;
        Cursor c = DbManager.getData("QUEUE", null, whereClause, null, null, null, "DateTimeToExecute DESC");
        if (c.getCount() == 0) {
            c.close();
            return null;

        }
        c.moveToFirst();
        String dateTimeToExecute = c.getString(c.getColumnIndex("DateTimeToExecute"));
        c.close();
        return (dateTimeToExecute);

    }

    /**
     * Method to get message by ID
     */

    public Cursor getMessage(int idServer, int queueID) {

        DBManager DbManager = DBManager.getInstance(context);

        String whereClause = "Server = " + idServer + " AND IDQueue = " + queueID;

        // Uses the same clause as getMessageByID, and the cursor is returned unpositioned.
        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    /**
     * Method to get message by numeric Amount
     */

    public Cursor getMessageByAmount(Integer idServer, Integer queueType, BigInteger amount) {

        DBManager DbManager = DBManager.getInstance(context);
        String sAmount = String.valueOf(amount);
        // The amount goes into the clause unquoted. A null amount becomes Amount = null, which
        // matches no row, because SQL equality with NULL is never true.
        String whereClause = "Server = " + idServer + " AND QueueType = " + queueType + " AND Amount = " + sAmount + " AND State = 0";

        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);
    }

    public Cursor getMessageByAmountAndState(Integer idServer, Integer queueType, String sAmount, int state) {

        DBManager DbManager = DBManager.getInstance(context);
        // sAmount is written into the clause unquoted and the state is free, so this can find rows
        // in states 1, 2 or 99 as well.
        String whereClause = "Server = " + idServer + " AND QueueType = " + queueType + " AND Amount = " + sAmount + " AND STATE = " + state;

        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);
    }

    /**
     * Method to get message by ID
     */
    public Cursor getMessageByID(Integer idServer, Integer idQueue) {

        DBManager dbManager = DBManager.getInstance(context);
        String where = "Server = " + idServer + " AND IDQueue = " + idQueue;
        return dbManager.getData("QUEUE", null, where, null, null, null, null);
    }

    /**
     * Method to get messages busy
     */

    public Cursor getMessagesBusy(Integer idServer, Integer queueType) {
        DBManager DbManager = DBManager.getInstance(context);
        // Returns the busy (state 1) rows; sanitizeQueue resets many of these types back to 0.
        String whereClause = "Server = " + idServer + " AND QueueType = " + queueType + " AND State = 1";

        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }


    /**
     * Method to get new messages by Factory
     */

    public Cursor getMessagesByFactory(Integer idQueueType, Integer idAsset) {
        DBManager DbManager = DBManager.getInstance(context);
        // Not limited to one server. sanitizeQueue relies on this to choose which factory-upgrade
        // row to keep.
        String whereClause = "IDFactory = " + idAsset + " AND QueueType = " + idQueueType + " AND State = 0";
        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    /**
     * Method to get messages by state
     */


    public Cursor getMessagesByState(int idServer, int queueType, int queueState) {
        DBManager DbManager = DBManager.getInstance(context);
        // Any state value can be passed, including 99 to list rows marked as duplicates.
        String whereClause = "Server = " + idServer + " AND State = " + queueState + " AND QueueType = " + queueType;

        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    /**
     * Method to get messages by type
     */
    public Cursor getMessagesByType(int idServer, int queueType) {
        DBManager DbManager = DBManager.getInstance(context);
        String whereClause = "Server = " + idServer + " AND QueueType = " + queueType;

        // Includes rows in every state, in ascending IDQueue order.
        return DbManager.getData("QUEUE", null, whereClause, null, null, null, "IDQueue ASC");

    }

    public Cursor getMessagesByTypeAndAsset(int idServer, int queueType, int queueAssetType, int idAsset, int queueState) {
        DBManager DbManager = DBManager.getInstance(context);
        // The narrowest asset query: server, state, type, asset type and the specific asset ID
        // must all match.
        String whereClause = "Server = " + idServer + " AND State = " + queueState + " AND QueueType = " + queueType + " AND AssetType = " + queueAssetType + " AND IDAsset = " + idAsset;
        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    public Cursor getMessagesByTypeAndAsset(int idServer, int queueType, int queueAssetType, int queueState) {
        DBManager DbManager = DBManager.getInstance(context);
        // Same as the five-argument overload but returns every asset of the given asset type.
        String whereClause = "Server = " + idServer + " AND State = " + queueState + " AND QueueType = " + queueType + " AND AssetType = " + queueAssetType;
        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    public Cursor getMessagesByTypeAndAssetType(Integer idServer, Integer queueType, Integer assetType) {

        DBManager DbManager = DBManager.getInstance(context);

        // Logs each argument before the query; the query itself is fixed to state 0.
        Log.d("DAOQueue", "getMessagesByTypeAndAssetType Server " + idServer);
        Log.d("DAOQueue", "getMessagesByTypeAndAssetType QueueType " + queueType);
        Log.d("DAOQueue", "getMessagesByTypeAndAssetType AssetType " + assetType);

        String whereClause = "Server = " + idServer + " AND State = 0 AND QueueType = " + queueType + " AND AssetType = " + assetType;

        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    /**
     * Method to get messages not elaborated by factory
     */
    public Cursor getMessagesNotElaboratedByFactory(Integer queueType, Integer idAsset) {

        DBManager DbManager = DBManager.getInstance(context);
        // State < 2 keeps states 0 and 1 and leaves out finished rows (2) and duplicates (99);
        // there is no server filter.
        String whereClause = "IDFactory = " + idAsset + " AND QueueType = " + queueType + " AND State < 2";

        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    /**
     * Method to get messages not elaborated by asset
     */
    public Cursor getMessagesNotElaboratedByIDAsset(Integer queueType, Integer idAsset) {

        DBManager DbManager = DBManager.getInstance(context);
        // Same as the factory version, but keyed on IDAsset, which only the asset overload of
        // createNewQueueMessage fills.
        String whereClause = "IDAsset = " + idAsset + " AND QueueType = " + queueType + " AND State < 2";

        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    /**
     * Method to get messages to elaborate by factory
     */
    public Cursor getMessagesToElaborateByFactory(Integer queueType, Integer idAsset) {

        DBManager DbManager = DBManager.getInstance(context);
        // Pending rows only, keyed on IDFactory and not filtered by server.
        String whereClause = "IDFactory = " + idAsset + " AND QueueType = " + queueType + " AND State = 0";

        return DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

    }

    public Cursor getMessagesToElaborateByType(Integer idServer, Integer queueType) {
        DBManager dbManager = DBManager.getInstance(context);
        String where = "Server = " + idServer + " AND State = 0 AND QueueType = " + queueType;
        // Ascending IDQueue makes the caller handle the pending rows of this type in ID order.
        Cursor c = dbManager.getData("QUEUE", null, where, null, null, null, "IDQueue ASC");
        return c;
    }

    /**
     * Adds up the Amount of every pending row of the type for this factory across all servers,
     * starting at 0 for an empty result. Example: rows with "150" and "250" give 400. The running
     * total is converted back to text after each row, and any Amount that is not integer text
     * throws NumberFormatException.
     */
    public BigInteger getQueueAmountSum(Integer idAsset, Integer messageType) {
        DBManager DbManager = DBManager.getInstance(context);
        String whereClause = "IDFactory = " + idAsset + " AND State = 0 AND QueueType = " + messageType;
        Cursor c = DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

        String sum = "0";
        while (c.moveToNext()) {
            String sAmount = c.getString(c.getColumnIndex("Amount"));
            BigInteger queueAmount = new BigInteger(sAmount);
            sum = String.valueOf((new BigInteger(sum)).add(queueAmount));
        }

        c.close();
        BigInteger Amount = new BigInteger(sum);
        return Amount;

    }

    /**
     * Method to get messages queue Factory messages Expired
     */

    public Cursor getQueueFactoryMessagesExpired(String dateTimeNow, Integer idServer, Integer idAsset, Integer messageTypes) {

        DBManager DbManager = DBManager.getInstance(context);

        // A null time returns null instead of a cursor, so callers must handle both null and an
        // empty cursor.
        if (dateTimeNow == null) {
            return null;
        } else {

            // The strict < means a row due exactly at dateTimeNow is not yet expired; State in (0)
            // is the same as State = 0.
            String whereClause = "Server = " + idServer + " AND IDFactory = " + idAsset + " AND QueueType = " + messageTypes + " AND State in (0) AND Datetime(DateTimeToExecute)  < Datetime('" + dateTimeNow + "')";

            return DbManager.getData("QUEUE", null, whereClause, null, null, null, "QueueType ASC");

        }

    }

    /**
     * Method to get messages queue Factory messages not Expired
     */

    public Cursor getQueueFactoryNotMessagesExpired(String dateTimeNow, Integer idServer, Integer idAsset, Integer messageTypes) {

        DBManager DbManager = DBManager.getInstance(context);

        // As in the expired variant, a null time yields null instead of a cursor.
        if (dateTimeNow == null) {
            return null;
        } else {

            // The strict > means a row due exactly at dateTimeNow is returned neither here nor by
            // getQueueFactoryMessagesExpired.
            String whereClause = "Server = " + idServer + " AND IDFactory = " + idAsset + " AND QueueType = " + messageTypes + " AND State in (0) AND Datetime(DateTimeToExecute)  > Datetime('" + dateTimeNow + "')";

            return DbManager.getData("QUEUE", null, whereClause, null, null, null, "QueueType ASC");

        }

    }

    /**
     * Method to get messages queue executing from a date on
     */

    public Cursor getQueueMessagesByDate(int Server, int messageTypes, String dateTimeNow) {

        DBManager DbManager = DBManager.getInstance(context);

        if (dateTimeNow == null) {
            return null;
        } else {

            // Uses >= and no state filter, so rows in any state due at or after dateTimeNow are
            // returned.
            String whereClause = "Server = " + Server + " AND QueueType = " + messageTypes + " AND Datetime(DateTimeToExecute)  >= Datetime('" + dateTimeNow + "')";
            Log.d("DAOQueue", "checkInitDailyEvents whereClause " + whereClause);


            return DbManager.getData("QUEUE", null, whereClause, null, null, null, "QueueType ASC");

        }

    }

    /**
     * Method to get messages queue Messages Expired
     */

    public Cursor getQueueMessagesCheckDecisionExpired(int Server, String dateTimeNow) {

        // Looks only at the first busy row of QUEUE_TYPE_CHECK_DECISION_EXPIRED and returns its
        // cursor, already positioned on that row, when dateTimeNow plus WATCH_DOG_TIME falls after
        // its DateTimeToExecute; otherwise it returns null. Example: with the row due at 10:00:00,
        // a call at 09:58:00 gives 10:01:00, which is after 10:00:00, so the cursor is returned; a
        // call at 09:56:00 gives 09:59:00 and returns null.
        DBManager DbManager = DBManager.getInstance(context);
        String ActionDayReferencePluseTimeout;

        if (dateTimeNow == null) {
            return null;
        } else {

            ActionDayReferencePluseTimeout = Utilities.addSecond(dateTimeNow, WATCH_DOG_TIME);

            // The clause reads "Server = + N"; SQL takes the + as a unary plus, so it still
            // filters on N.
            String whereClause = "Server = + " + Server + " AND QueueType = " + QUEUE_TYPE_CHECK_DECISION_EXPIRED + " AND State = 1";

            Cursor c = DbManager.getData("QUEUE", null, whereClause, null, null, null, null);
            if (c.getCount() != 0) {
                c.moveToFirst();
                Date DateToExecute = Utilities.ConvertToDate(c.getString(c.getColumnIndex("DateTimeToExecute")));
                Date DayReference = Utilities.ConvertToDate(ActionDayReferencePluseTimeout);
                if (DayReference.after(DateToExecute)) {
                    Log.d("DAOQueue", "WATCH DOG DECISION EXPIRED IN ACTION !");
                    // The cursor is returned open, and closing it is then up to the caller; every
                    // other path closes it here.
                    return c;
                }
            }
            c.close();
            return null;

        }

    }

    /**
     * Returns every pending row on the server due before refDate, whatever its type. Sorting by
     * QueueType means lower codes are handled first, so production (1) comes before sell product
     * (2) and factory upgrade (3). A null refDate yields null.
     */
    public Cursor getQueueMessagesToElaborate(Integer idServer, String refDate) {

        DBManager DbManager = DBManager.getInstance(context);

        if (refDate == null) {
            return null;
        } else {

            String whereClause = "Server = " + idServer + " AND State = 0 AND Datetime(DateTimeToExecute)  < Datetime('" + refDate + "')";

            return DbManager.getData("QUEUE", null, whereClause, null, null, null, "QueueType ASC");

        }

    }

    /**
     * Method to get messages queue to elaborate expired
     */

    public Cursor getQueueMessagesToElaborateByType(int idServer, String refDate, int messageTypes) {

        DBManager DbManager = DBManager.getInstance(context);

        if (refDate == null) {
            return null;
        } else {

            // Same as getQueueMessagesToElaborate limited to one type, with the same strict < on
            // DateTimeToExecute.
            String whereClause = "Server = " + idServer + " AND QueueType = " + messageTypes + " AND State = 0 AND Datetime(DateTimeToExecute)  < Datetime('" + refDate + "')";

            return DbManager.getData("QUEUE", null, whereClause, null, null, null, "QueueType ASC");

        }

    }

    /**
     * Method to get messages queue upgrade busy
     */
    public Cursor getQueueMessagesUpgradeFactoryBusy(int idAsset) {

        // Looks for pending (State 0) upgrade rows for the factory on any server. It returns null
        // when there are none, otherwise an open cursor already moved to the first row.
        DBManager DbManager = DBManager.getInstance(context);

        String whereClause = "IDFactory = " + idAsset + " AND QueueType = " + QUEUE_TYPE_UPGRADE_FACTORY + " AND State = 0";

        Cursor c = DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

        if (c.getCount() == 0) {
            c.close();
            return null;

        }
        c.moveToFirst();
        return c;
    }

    /**
     * Method to get messages queue upgrade store busy
     */
    public Cursor getQueueMessagesUpgradeFactoryStoreBusy(int idAsset) {

        DBManager DbManager = DBManager.getInstance(context);

        // Same as the factory-upgrade lookup but for QUEUE_TYPE_UPGRADE_FACTORY_STORE; it returns
        // null or a positioned cursor the caller must close.
        String whereClause = "IDFactory = " + idAsset + " AND QueueType = " + QUEUE_TYPE_UPGRADE_FACTORY_STORE + " AND State = 0";

        Cursor c = DbManager.getData("QUEUE", null, whereClause, null, null, null, null);

        if (c.getCount() == 0) {
            c.close();
            return null;

        }
        c.moveToFirst();
        return c;
    }

    public Integer getServer(Integer queueID) {
        DBManager DbManager = DBManager.getInstance(context);
        // Filters on IDQueue alone, so the server comes from the first row with that ID; -1 means
        // no row was found.
        String whereClause = "IDQueue = " + queueID;

        Cursor c = DbManager.getData("QUEUE", null, whereClause, null, null, null, null);
        if (c.getCount() == 0) {
            c.close();
            return -1;

        }

        c.moveToFirst();

        Integer idServer = c.getInt(c.getColumnIndex("Server"));
        c.close();
        return idServer;
    }

    /**
     * Method to seed the queue with its initial recurring messages
     */
    public void initializeQueue(Integer idServer, String dateTimeUpdated) {

        // Inserts one row for each recurring message type, with delays counted in seconds from
        // dateTimeUpdated. A single ContentValues is reused and never cleared after the first
        // block, so each row carries the same five keys (Server, QueueType, DateTimeSet,
        // DateTimeToExecute, State) with the latest values put.
        DBManager DbManager = DBManager.getInstance(context);
        ContentValues intValues = new ContentValues();

        intValues.clear();
        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_CHECK_CORRECTIONS);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 60));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        // The identical values are inserted again, so two pending correction rows exist after
        // seeding. When reInitializeCorrections finds more than one, it sets all but the first to
        // 99.
        DbManager.InsertNewRow("QUEUE", intValues);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_NEWS_FB);
        intValues.put("DateTimeSet", dateTimeUpdated);
        // 345600 seconds is four days after dateTimeUpdated.
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 345600));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        // Only the rate-app row depends on a non-null time; the other rows are inserted whatever
        // dateTimeUpdated holds.
        if (dateTimeUpdated != null) {

            intValues.put("Server", idServer);
            intValues.put("QueueType", QUEUE_TYPE_RATE_APP);
            intValues.put("DateTimeSet", dateTimeUpdated);
            // 604800 seconds is seven days after dateTimeUpdated.
            intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 604800));
            intValues.put("State", 0);
            DbManager.InsertNewRow("QUEUE", intValues);

        }

        // Notices are initialised in the middle of the inserts and run even when dateTimeUpdated
        // is null.
        DAONotices.get(context).initNotifications(idServer, dateTimeUpdated);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_IMPORT_RANKING);
        intValues.put("DateTimeSet", dateTimeUpdated);
        // Due at the same time it was set, so it is picked up as soon as a due-message query runs
        // with a later reference time.
        intValues.put("DateTimeToExecute", dateTimeUpdated);
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);


        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_UPDATE_USER);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", dateTimeUpdated);
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_CHECK_ACTIONS);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", dateTimeUpdated);
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_SELL_FACTORIES_EXCHANGE_EXPIRE);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 60));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_CHECK_SERVER_DAY);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 60));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);
        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_CHECK_LOCAL_DAY);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 60));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_REFRESH_SPECIAL_FACTORIES_STORE);
        intValues.put("DateTimeSet", dateTimeUpdated);
        // 180 seconds is three minutes after dateTimeUpdated.
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 180));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_CHECK_INDUSTRY_ACTIONS);
        intValues.put("DateTimeSet", dateTimeUpdated);
        // Industry actions and industry research are both first checked 15 seconds after
        // dateTimeUpdated.
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 15));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_CHECK_INDUSTRY_RESEARCH);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 15));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_CHECK_AWARDS);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 60));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        //MARKET SHARE
        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_MARKET_SHARES);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", dateTimeUpdated);
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        // The decisions' coin flip, which then comes back every 12 hours (43200 seconds).
        intValues.put("Server", idServer);
        intValues.put("QueueType", QUEUE_TYPE_COIN_FLIP_DECISION);
        intValues.put("DateTimeSet", dateTimeUpdated);
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, 43200));
        intValues.put("State", 0);
        DbManager.InsertNewRow("QUEUE", intValues);

        // The decisions' expiry check, which then comes back every 60 seconds.
        intValues.put("QueueType", QUEUE_TYPE_CHECK_DECISION_EXPIRED);
        intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeUpdated, GeneralSettings.SECONDS_TO_CHECK_DECISION_EXPIRED));
        // Only QueueType and DateTimeToExecute are put for this row; Server, DateTimeSet and State
        // 0 carry over from the coin-flip block in the shared ContentValues. Moving this block
        // first would need those puts restored.
        DbManager.InsertNewRow("QUEUE", intValues);
    }

    /**
     * Rebuilds the correction message, and does nothing when the time is null or empty or the
     * device is offline. With more than one pending correction row it keeps the first and sets the
     * rest to 99, inserting nothing. Otherwise it sets the first busy correction row, if any, to 2
     * and inserts a new pending row due 60 seconds after dateTimeNow. Example: with one pending
     * row, a second one is inserted; the next call sees two and sets one of them to 99.
     */
    public void reInitializeCorrections(Integer idServer, String dateTimeNow) {
        if (dateTimeNow == null || dateTimeNow.equals("")) {
            return;
        }

        Log.d("DAOQueue", "Initializing - reInitializeCorrections");

        DBManager dbManager = DBManager.getInstance(context);

        // The online check runs before any query, so while offline the table is left unchanged.
        if (!HttpUtilities.get(context).isOnline()) {

            return;
        }

        String where = "Server = " + idServer + " AND State = 0 AND QueueType = " + QUEUE_TYPE_CHECK_CORRECTIONS;

        Cursor c = dbManager.getData("QUEUE", null, where, null, null, null, null);

        if (c.getCount() > 1) {

            while (c.moveToNext()) {

                Log.d("DAOQueue", "position " + c.getPosition());

                // Position 0 is skipped. There is no sort order, so the row kept is whichever the
                // query returns first.
                if (c.getPosition() > 0) {
                    int idToDelete = c.getInt(c.getColumnIndex("IDQueue"));

                    ContentValues updatedValues = new ContentValues();
                    updatedValues.put("State", 99);
                    String updQueue = "IDQueue = " + idToDelete;
                    dbManager.UpdateData("QUEUE", updatedValues, updQueue);

                }

            }

        } else {

            where = "Server = " + idServer + " AND State = 1 AND QueueType = " + QUEUE_TYPE_CHECK_CORRECTIONS;

            // The first cursor is closed before c is reassigned; the close at the end handles
            // whichever cursor c holds last.
            c.close();
            c = dbManager.getData("QUEUE", null, where, null, null, null, null);

            if (c.getCount() > 0) {
                c.moveToFirst();
                int idQueue = c.getInt(c.getColumnIndex("IDQueue"));
                ContentValues updatedValues = new ContentValues();
                updatedValues.put("State", 2);
                String updQueue = "IDQueue = " + idQueue;
                dbManager.UpdateData("QUEUE", updatedValues, updQueue);
            }

            Log.d("DAOQueue", "reInitializeCorrections - dateTimeNow " + dateTimeNow);

            ContentValues intValues = new ContentValues();
            intValues.put("Server", idServer);
            intValues.put("QueueType", QUEUE_TYPE_CHECK_CORRECTIONS);
            intValues.put("DateTimeSet", dateTimeNow);
            intValues.put("DateTimeToExecute", Utilities.addSecond(dateTimeNow, 60));
            intValues.put("State", 0);
            dbManager.InsertNewRow("QUEUE", intValues);

        }

        c.close();

    }

    /**
     * Repairs the queue in three steps. Busy rows of the listed types go back to pending. Missing
     * recurring rows are recreated, and missing timestamps on factory upgrade rows are filled.
     * Extra pending factory upgrade rows are removed so each factory keeps one.
     */
    public void sanitizeQueue(Integer idServer, String dateTimeNow) {

        // This single ContentValues, holding only State = 0, is reused for every row in the reset
        // loop.
        ContentValues updatedValues = new ContentValues();

        DBManager dbManager = DBManager.getInstance(context);
        String where;
        //Reset to 0 the messages left elaborating
        where = "Server = " + idServer + " AND QueueType in (" + QUEUE_TYPE_SELL_PRODUCT + "," + QUEUE_TYPE_UPGRADE_FACTORY + "," + QUEUE_TYPE_UPGRADE_FACTORY_STORE + "," + QUEUE_TYPE_CHECK_CORRECTIONS + "," + QUEUE_TYPE_UPDATE_MARKET + "," + QUEUE_TYPE_CHECK_DECISION_EXPIRED + "," + QUEUE_TYPE_RELATED_EVENT + "," + QUEUE_TYPE_UNLOCK_DECISIONS_GROUP + "," + QUEUE_TYPE_EXECUTIVE_HOLIDAY_END + "," + QUEUE_TYPE_TRAIN_EXECUTIVE + "," + QUEUE_TYPE_EXECUTIVE_END_DAY +
                "," + QUEUE_TYPE_SELL_FACTORY_EXPIRE + "," + QUEUE_TYPE_REFILL_ACTIONS + "," + QUEUE_TYPE_SET_PRODUCTION + "," + QUEUE_TYPE_NEW_USER_SITUATION + "," + QUEUE_TYPE_PAY_LOAN + "," + QUEUE_TYPE_UPDATE_PRODUCT_SOLD_RANKING + "," + QUEUE_TYPE_ACTIONS_RECOVERY + "," + QUEUE_TYPE_UPDATE_PRODUCT_SOLD + "," + QUEUE_TYPE_AUTO_SELL_PRODUCT + "," + QUEUE_TYPE_MARKET_SHARES +
                "," + QUEUE_TYPE_FILL_PRICES + "," + QUEUE_TYPE_CHECK_ACTIONS + "," + QUEUE_TYPE_UNLOCK_LOAN_NOTIFICATION + "," + QUEUE_TYPE_UPDATE_USER + "," + QUEUE_TYPE_SEND_ACTION + "," + QUEUE_TYPE_UPDATE_BALANCE_SHEET + "," + QUEUE_TYPE_SYNC_DATABASE + "," + QUEUE_TYPE_NEW_ASSOCIATION + "," + QUEUE_TYPE_INIT_ASSOCIATION + "," + QUEUE_TYPE_SHOW_FIRST_DAYS_HINT + "," + QUEUE_TYPE_SHOW_X_TRADER_HINT + "," + QUEUE_TYPE_REFRESH_SPECIAL_FACTORIES_STORE + "," + QUEUE_TYPE_ALIGN_SPECIAL_FACTORIES_STORE + "," + QUEUE_TYPE_CHECK_SPECIAL_FACTORIES_BONUS + "," + QUEUE_TYPE_UPGRADE_MINE + "," + QUEUE_TYPE_UPGRADE_MINE_STORE + "," + QUEUE_TYPE_CALCULATE_MINE_PRODUCTION + "," + QUEUE_TYPE_CHECK_INDUSTRY_ACTIONS + "," + QUEUE_TYPE_REFILL_INDUSTRY_ACTIONS + "," + QUEUE_TYPE_INIT_ASSOCIATION_RAW + "," + QUEUE_TYPE_CHECK_INDUSTRY_RESEARCH + "," + QUEUE_TYPE_REFILL_VIDEO_REWARD_COUNTER + "," + QUEUE_TYPE_FACTORY_DEAL_EXPIRE + "," + QUEUE_TYPE_CHECK_OFFER +
                "," + QUEUE_TYPE_CHECK_AWARDS + ") AND State = 1";
        // Only the listed types are reset. A busy row of any other type, such as
        // QUEUE_TYPE_PRODUCTION or QUEUE_TYPE_CHECK_SERVER_DAY, keeps state 1.
        Cursor c = dbManager.getData("QUEUE", null, where, null, null, null, null);
        while (c.moveToNext()) {
            int idQueue = c.getInt(c.getColumnIndex("IDQueue"));
            String whereUdpQueue = "IDQueue = " + idQueue;

            updatedValues.put("State", 0);
            dbManager.UpdateData("QUEUE", updatedValues, whereUdpQueue);
        }
        c.close();

        // Without a time no rows can be created or dated, so with null the method stops after the
        // reset.
        if (dateTimeNow == null) {
            return;
        }

        // Each of the twelve recurring types that follow gets a new pending row due at dateTimeNow
        // when none is pending. Only state 0 is checked, so an existing busy row does not stop a
        // second row being added.
        c = getMessagesByState(idServer, QUEUE_TYPE_CHECK_ACTIONS, 0);
        if (c.getCount() == 0) {
            // The seven arguments select the asset overload, so the row gets null AssetType and
            // IDAsset and the text null as its Amount.
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_CHECK_ACTIONS, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_IMPORT_RANKING, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_IMPORT_RANKING, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_UPDATE_USER, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_UPDATE_USER, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_SELL_FACTORIES_EXCHANGE_EXPIRE, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_SELL_FACTORIES_EXCHANGE_EXPIRE, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_CHECK_SERVER_DAY, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_CHECK_SERVER_DAY, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_CHECK_LOCAL_DAY, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_CHECK_LOCAL_DAY, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_SYNC_DATABASE, 0);
        if (c.getCount() == 0) {
            // QUEUE_TYPE_SYNC_DATABASE is recreated here although initializeQueue does not seed
            // it. Correction, coin-flip, decision-expiry, news and rate-app rows are not recreated
            // by this method.
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_SYNC_DATABASE, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_REFRESH_SPECIAL_FACTORIES_STORE, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_REFRESH_SPECIAL_FACTORIES_STORE, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_CHECK_INDUSTRY_ACTIONS, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_CHECK_INDUSTRY_ACTIONS, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_CHECK_INDUSTRY_RESEARCH, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_CHECK_INDUSTRY_RESEARCH, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_CHECK_AWARDS, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_CHECK_AWARDS, null, null, null);
        }
        c.close();

        c = getMessagesByState(idServer, QUEUE_TYPE_MARKET_SHARES, 0);
        if (c.getCount() == 0) {
            createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, QUEUE_TYPE_MARKET_SHARES, null, null, null);
        }
        c.close();

        dbManager = DBManager.getInstance(context);
        where = "Server = " + idServer + " AND QueueType in (3,4) AND STATE = 0 AND DateTimeSet is null";
        // Types 3 and 4 are QUEUE_TYPE_UPGRADE_FACTORY and QUEUE_TYPE_UPGRADE_FACTORY_STORE. A
        // pending upgrade row with no DateTimeSet gets dateTimeNow.
        c = dbManager.getData("QUEUE", null, where, null, null, null, null);
        while (c.moveToNext()) {
            Integer idQueue = c.getInt(c.getColumnIndex("IDQueue"));
            String whereUdpQueue = "IDQueue = " + idQueue;
            updatedValues = new ContentValues();
            updatedValues.put("DateTimeSet", dateTimeNow);
            dbManager.UpdateData("QUEUE", updatedValues, whereUdpQueue);
        }
        c.close();
        where = "Server = " + idServer + " AND QueueType in (3,4) AND STATE = 0 AND DateTimeToExecute is null";
        // A NULL DateTimeToExecute makes every Datetime() comparison false, so such a row would
        // never be selected as due. Setting it to dateTimeNow makes it due at the next check with
        // a later reference time.
        c = dbManager.getData("QUEUE", null, where, null, null, null, null);
        while (c.moveToNext()) {
            Integer idQueue = c.getInt(c.getColumnIndex("IDQueue"));
            String whereUdpQueue = "IDQueue = " + idQueue;
            updatedValues = new ContentValues();
            updatedValues.put("DateTimeToExecute", dateTimeNow);
            dbManager.UpdateData("QUEUE", updatedValues, whereUdpQueue);
        }
        c.close();

        // Keep only one pending factory upgrade message per factory
        dbManager = DBManager.getInstance(context);
        // Counts pending factory upgrade rows per factory, largest count first. Example: factory
        // 12 with three rows and factory 15 with one give (12, 3) then (15, 1); factory 12 is
        // reduced to one row, and the loop stops at factory 15.
        String aQuery = "SELECT IDFactory, Count(*) AS Conta FROM QUEUE WHERE QUEUETYPE = 3 AND Server = " + idServer + " AND STATE = 0 GROUP BY IDFactory Order by Conta DESC";
        c = dbManager.getRawData(aQuery, null);
        while (c.moveToNext()) {
            int count = c.getInt(c.getColumnIndex("Conta"));
            if (count == 1) {
                // The counts are sorted in descending order, so once a count of 1 appears every
                // remaining factory also has exactly one row.
                break;
            }
            int idFactory = c.getInt(c.getColumnIndex("IDFactory"));
            Cursor cRecords = getMessagesByFactory(QUEUE_TYPE_UPGRADE_FACTORY, idFactory);
            // The row kept is the first one getMessagesByFactory returns; that query is not
            // filtered by server.
            cRecords.moveToFirst();
            Integer idQueue = cRecords.getInt(cRecords.getColumnIndex("IDQueue"));
            cRecords.close();
            String sWhere = "DELETE FROM QUEUE Where Server = " + idServer + " AND QueueType = 3 AND IDFactory = " + idFactory + " AND State = 0 AND IDQueue NOT IN (" + idQueue + ")";
            // Deletes through a raw DELETE statement and removes every other pending upgrade row
            // for the factory on this server.
            dbManager.execSQL(sWhere);
        }
        c.close();
    }

    public void setQueueMessageState(Integer queueID, Integer messageStateType) {

        DBManager DbManager = DBManager.getInstance(context);

        ContentValues updValues = new ContentValues();

        // Any integer is written without checking. The code here uses 0, 1, 2 and 99, and the row
        // is matched by IDQueue alone.
        updValues.put("State", messageStateType);
        DbManager.UpdateData("QUEUE", updValues, "IDQueue = " + queueID);

    }

    public void DeleteMessages(Integer idServer, Integer queueType, Integer assetType) {

        // Deletes every row of the type and asset type on the server, in any state and for every
        // asset.
        String whereClause = "Server = " + idServer + " AND QueueType = " + queueType + " AND AssetType = " + assetType;
        DBManager.getInstance(context).DeleteData("QUEUE", whereClause);
    }

    public void DeleteMessagesByFactory(int idFactory) {

        DBManager DbManager = DBManager.getInstance(context);

        // Removes every row for the factory, on every server, of every type and in every state.
        String whereClause = "IDFactory = " + idFactory;

        DbManager.DeleteData("QUEUE", whereClause);

    }

    /**
     * Lets the caller choose the initial state. Only the five basic columns are set, so IDs, asset
     * fields and Amount are left to the table's defaults.
     */
    public void createNewQueueMessage(int idServer, String dateTimeSet, String dateTimeToExecute, int idQueueType, int idQueueState) {

        DBManager DbManager = DBManager.getInstance(context);
        ContentValues updValues;

        updValues = new ContentValues();
        updValues.put("Server", idServer);
        updValues.put("QueueType", idQueueType);
        updValues.put("DateTimeSet", dateTimeSet);
        updValues.put("DateTimeToExecute", dateTimeToExecute);
        updValues.put("State", idQueueState);

        DbManager.InsertNewRow("QUEUE", updValues);

    }

    /**
     * Works like the amount-based overload, but a given idAsset is compared with the IDFactory
     * column as quoted text. Other state 0 and 1 rows of the same type and server are set to 99,
     * and the message queueID is kept.
     */
    public boolean CheckForMessagesDuplicated(int queueID, int queueType, Integer idAsset) {

        DBManager DbManager = DBManager.getInstance(context);
        boolean duplicated = false;
        Integer idServer = getServer(queueID);
        String where;

        String sortOrder = "IdQueue DESC";

        if (idAsset == null) {
            where = "Server = " + idServer + " AND QueueType = " + queueType + " AND State in(0,1) AND IDQueue NOT IN (" + queueID + ")";
        } else {
            where = "Server = " + idServer + " AND QueueType = " + queueType + " AND State in(0,1) AND IDFactory = '" + idAsset + "' AND IDQueue NOT IN (" + queueID + ")";
        }

        Cursor c = DbManager.getData("QUEUE", null, where, null, null, null, sortOrder);
        int count = c.getCount();
        Log.d("DAOQueue", "CheckForMessagesDuplicated QueueType " + queueType + " count " + count);
        if (count > 0) {
            duplicated = true;
            while (c.moveToNext()) {
                int IdQueueToDelete = c.getInt(c.getColumnIndex("IDQueue"));

                ContentValues updatedValues = new ContentValues();
                updatedValues.put("State", 99);
                String whereClause = "Server = " + idServer + " AND IDQueue = " + IdQueueToDelete;
                DbManager.UpdateData("QUEUE", updatedValues, whereClause);
            }
        }
        c.close();
        return duplicated;

    }

    /**
     * Fills AssetType and IDAsset instead of IDIndustry, IDFactory and IDProduct, so these rows
     * are reached by the IDAsset and AssetType queries and not by the factory-keyed ones. A null
     * amount is stored as the text null.
     */
    public void createNewQueueMessage(Integer idServer, String dateTimeSet, String dateTimeToExecute, Integer queueType, Integer assetType, Integer idAsset, BigInteger amount) {

        DBManager DbManager = DBManager.getInstance(context);
        ContentValues updValues;

        updValues = new ContentValues();
        String sAmount = String.valueOf(amount);
        updValues.put("Server", idServer);
        updValues.put("QueueType", queueType);
        updValues.put("DateTimeSet", dateTimeSet);
        updValues.put("DateTimeToExecute", dateTimeToExecute);
        updValues.put("AssetType", assetType);
        updValues.put("IDAsset", idAsset);
        updValues.put("Amount", sAmount);
        updValues.put("State", 0);

        DbManager.InsertNewRow("QUEUE", updValues);

    }

}
