package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.GoldManager;
import com.galdarix.galdarix.Manager.ImportManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.MarketExecutor;
import com.galdarix.galdarix.Manager.MajorDBUpgradeManager;
import com.galdarix.galdarix.Manager.Market;
import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import java.math.BigInteger;

/**
 * The one SQLiteOpenHelper for the game database. onCreate builds a fresh schema, and onUpgrade
 * carries every schema and data change keyed on the stored version.
 */
public class DBManager extends SQLiteOpenHelper
{
    /**
     * Overwritten by every getInstance call, even when the instance already exists.
     */
    public static String lastDatabaseName;

    /**
     * The handle given to onCreate or onUpgrade. Methods of this class such as
     * setTransactionSuccessful act on it.
     */
    public SQLiteDatabase database;
    public static final String TAG = DBManager.class.getSimpleName();
    public Context context;
    /**
     * The server passed to the latest getInstance call. It is read by onCreate, so getInstance
     * must run before the first database open.
     */
    public static Integer cachedValue;

    /**
     * Overwritten by every getInstance call, like lastDatabaseName.
     */
    public static Integer gameId;

    public static DBManager instance;
    /**
     * Valid only while a transaction is open on database. SQLiteDatabase throws
     * IllegalStateException otherwise.
     */
    public void setTransactionSuccessful()
    {
        this.database.setTransactionSuccessful();
    }



    /**
     * True when sqlite_master has any entry whose tbl_name matches. Index entries carry their
     * table's name there, hence the DISTINCT. The cursor is closed on both paths.
     */
    public boolean tableExists(String tableName)
    {
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'";
        Cursor cursor = getRawData(query, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The application context is
     * stored, not the caller's. Later calls return the same instance but still replace
     * cachedValue, lastDatabaseName and gameId.
     */
    public static synchronized DBManager  getInstance(Context context, int serverToStart, String databaseName, int gameId) {
        if (instance == null)
            instance = new DBManager(context.getApplicationContext());

        cachedValue = serverToStart;
        Log.d(TAG, "createDatabase setServerToStart ServerToStart " + cachedValue);
        lastDatabaseName = databaseName;
        DBManager.gameId = gameId;
        return instance;
    }


    /**
     * Adds the news notice for the active server, then queues type 15 to run 345600 seconds
     * (60*60*24*4, four days) after the server time. Without a server time neither is written.
     */
    public void initializeFBNotifications() {
        String dateTimeNow = Utilities.getLocalDateTimeNow();
        String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
        if(serverDateTimeNow==null){
            return;
        }
        DAONotices daoNotices = DAONotices.get(context);
        daoNotices.createNewNotification(DAOUsers.get(context).getActiveServer(), DAONotices.NOTIFICATION_NEWS_FB, serverDateTimeNow, "", "");

        ContentValues values = new ContentValues();
        values.put("QueueType", 15);
        values.put("DateTimeSet", serverDateTimeNow);
        values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 60*60*24*4));
        values.put("State", 0);
        InsertNewRow("QUEUE", values);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "Creating new database");
        // The handle is stored first, for the same reason as in onUpgrade: the helper is still
        // opening and cannot hand out a database yet.
        this.database = db;
        Log.d(TAG, "createDatabase ServerToStart "+cachedValue);
        createDatabaseCFG();
        createDatabaseContainer();
        createIndexes();
        // cachedValue stays null until getInstance has run. In that case the database gets tables
        // and indexes but no first configuration.
        if(cachedValue!=null) {
            InitFirstConfiguration(cachedValue);
        }
        Log.d(TAG, "createDatabase ALL INDEXES CREATED!");
    }

    /**
     * Each block runs when the stored version is below its threshold, in ascending order, so a
     * device coming from version 100 replays every step from 104 onward in this one call. A new
     * step needs a threshold above every existing one, and newVersion must reach it.
     * SQLiteOpenHelper runs this method inside a transaction. Any exception rolls back every step
     * and leaves the stored version unchanged, so the whole chain runs again on the next open.
     * Steps rely on tables and columns that earlier steps in the same call have created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Helpers.logMixedValues("Upgrading database from oldVersion ",oldVersion," to newVersion ", newVersion,TAG);

        // The handle passed in is kept before any step runs, so the calls below work on the
        // database being upgraded. Asking the helper for a database again while it is still
        // opening throws IllegalStateException.
        this.database = db;

        if (oldVersion < 19) {
            addKpiDecisionColumns();
        }
        if (oldVersion < 23) {

            deleteQueueEntries();
        }
        if (oldVersion < 24) {
            fixLastDayReturn();
        }
        if (oldVersion < 25) {
            database.execSQL("CREATE TABLE NOTIFICATIONS (Server INTEGER, IDNotification INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER, CreationDateTime TEXT, Subject TEXT, Description TEXT, State INTEGER)");
        }
        if (oldVersion < 26) {
            addPeopleDismissColumn();
        }
        if (oldVersion < 28) {

            reimportIndustryType();
        }
        if (oldVersion < 33) {
            database.execSQL("CREATE TABLE FACTORY_SIGNAL (Server INTEGER, IDSignal INTEGER PRIMARY KEY AUTOINCREMENT, IDFactory INTEGER, IDGroup INTEGER, CreationDateTime TEXT, Signal INTEGER)");
        }
        if (oldVersion < 38) {
            addNotificationType();
        }
        if (oldVersion < 39) {
            initializeFBNotifications();
        }
        if (oldVersion < 47) {
            // reimportIndustryType also runs at 28 and 52, so a device starting below 28 runs it
            // three times in one upgrade.
            reimportIndustryType();
        }
        if (oldVersion < 49) {
            // All indexes are dropped first, so the definitions in createIndexes apply to every
            // table.
            dropAllIndexes();

            createIndexes();
        }
        if (oldVersion < 52) {

            reimportIndustryType();
        }


        // Queue type 19 is scheduled 604800 seconds (60*60*24*7, seven days) after the server
        // time. No row is written when the server time is unavailable.
        if (oldVersion < 104) {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            if(serverDateTimeNow!=null){
                Log.d(TAG, "Upgrade DB 104 - Starting");
                ContentValues values = new ContentValues();
                values.put("QueueType", 19);
                values.put("DateTimeSet", serverDateTimeNow);
                values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 60*60*24*7));
                values.put("State", 0);
                InsertNewRow("QUEUE", values);
            }
        }
        if (oldVersion < 110) {
            database.execSQL("CREATE TABLE IF NOT EXISTS ASSISTANT (Server INTEGER, ID INTEGER PRIMARY KEY AUTOINCREMENT, Page INTEGER, Hint INTEGER, State INTEGER DEFAULT 0)");
        }
        if (oldVersion < 114) {
            db.execSQL("delete from factory_decisions where iddecision in (280,281,283)");

        }
        if (oldVersion < 116) {
            database.execSQL("CREATE TABLE IF NOT EXISTS NEW_USER_SITUATIONS (Server INTEGER, IDUserSituation INTEGER PRIMARY KEY AUTOINCREMENT, Day INTEGER,  EBIT TEXT, PersonalCash TEXT, Efficiency TEXT, " +
                    "Innovation TEXT, Luck TEXT, Quality TEXT, Reputation TEXT, Risk TEXT, SocialResponsability TEXT)");
            // NEW_USER_SITUATIONS exists before migrateUserSituations runs.
            MajorDBUpgradeManager.get(context).migrateUserSituations();
        }
        if (oldVersion < 117) {
            database.execSQL("ALTER TABLE USERS ADD COLUMN DayProductRanking INTEGER DEFAULT 1");
        }
        if (oldVersion < 123) {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            if(serverDateTimeNow==null){
                Log.d(TAG, "dateTimeNow==null");
            }else {
                // A type 102 message for server 1 is due at once. Nothing is queued when the
                // server time is unavailable.
                DAOQueue.get(context).createNewQueueMessage(1, serverDateTimeNow, serverDateTimeNow, 102, null,null,null);
            }
        }

        if (oldVersion < 124) {
            UserManager user = UserManager.get(context);
            // The column must exist before updateDeviceID writes the device identifier into it.
            database.execSQL("ALTER TABLE USERS ADD COLUMN AndroidID TEXT");
            user.updateDeviceID();
        }

        if (oldVersion < 125) {
            database.execSQL("ALTER TABLE USERS ADD COLUMN AbsoluteRanking INTEGER DEFAULT 0");
        }
        if (oldVersion < 126) {
            database.execSQL("CREATE TABLE ABSOLUTE_RANKING(" +
                    "Server INTEGER, " +
                    "IDRanking INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "IDUser INTEGER, " +
                    "Name Text, " +
                    "Surname TEXT, " +
                    "Position INTEGER, " +
                    "PersonalCash TEXT)");
            database.execSQL("CREATE INDEX ABSOLUTE_RANKING_IDX1 ON ABSOLUTE_RANKING (Server, Position);");

        }
        if (oldVersion < 127) {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);

            // Two separate queue rows, types 104 and 106, both due at the current server time.
            if(serverDateTimeNow!=null){
                ContentValues values = new ContentValues();
                values.put("QueueType", 104);
                values.put("DateTimeSet", serverDateTimeNow);
                values.put("DateTimeToExecute", serverDateTimeNow);
                values.put("State", 0);
                InsertNewRow("QUEUE", values);

                values.put("QueueType", 106);
                values.put("DateTimeSet", serverDateTimeNow);
                values.put("DateTimeToExecute", serverDateTimeNow);
                values.put("State", 0);
                InsertNewRow("QUEUE", values);

            }
        }




        if (oldVersion < 128) {
            database.execSQL("CREATE TABLE IF NOT EXISTS ACTIONS(" +
                    "Server INTEGER, " +
                    "IDAction INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Type INTEGER, " +
                    "State INTEGER, " +
                    "IDUserTo INTEGER, " +
                    "IDUserFrom INTEGER, " +
                    "ActionData TEXT, " +
                    "CreationDateTime TEXT, " +
                    "IDActionReceived INTEGER, " +
                    "IDNotification INTEGER, " +
                    "ServerCreation TEXT)");

        }
        if (oldVersion < 137) {
            database.execSQL("update industry_cfg set state = 0 where state is null");
        }
        if (oldVersion < 138) {
            database.execSQL("ALTER TABLE USERS ADD COLUMN Actions INTEGER DEFAULT " + DAOActions.ACTION_START);
        }
        if (oldVersion < 139) {
            database.execSQL("ALTER TABLE ACTIONS ADD COLUMN IDActionReceived INTEGER");
        }
        if (oldVersion < 140) {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            DAOQueue.get(context).createNewQueueMessage(1, serverDateTimeNow, Utilities.addSecond(serverDateTimeNow, 30), 107, null,null,null);
        }

        if (oldVersion < 144) {
            DeleteData("ACTIONS", null);
        }
        if (oldVersion < 145) {
            database.execSQL("ALTER TABLE ACTIONS ADD COLUMN IDNotification INTEGER");
        }
        if (oldVersion < 146) {
            DeleteData("ACTIONS", null);
        }
        if (oldVersion < 148) {
            database.execSQL("ALTER TABLE Factories ADD COLUMN FactoryPrice TEXT");
        }
        if (oldVersion < 149) {
            database.execSQL("ALTER TABLE Factories ADD COLUMN State INTEGER DEFAULT 0");

            ContentValues values = new ContentValues();
            values.put("State", 0);
            // A null where clause writes State 0 to every factory row.
            UpdateData("FACTORIES", values, null);
        }
        if (oldVersion < 150) {
            database.execSQL("ALTER TABLE Factories ADD COLUMN IDActionSell INTEGER");
        }
        if (oldVersion < 151) {
            database.execSQL("ALTER TABLE Factories ADD COLUMN FiscalPeriodSoldFactory INTEGER");
        }

        if (oldVersion < 152) {
            database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_INVESTMENTS(Server INTEGER, Cash TEXT, Sign TEXT, Day INTEGER, ServerDay INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_FACTORIES_RETURN(Server INTEGER, Cash TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");
        }
        if (oldVersion < 154) {

            // The 158 and 159 steps repeat this delete. Once the rows are gone, the repeats change
            // nothing.
            database.execSQL("DELETE FROM ACTIONS WHERE Type IN (900, 901, 902, 1900, 1901, 1902)");
        }
        if (oldVersion < 155) {

            database.execSQL("DELETE FROM ACTIONS");
        }
        if (oldVersion < 156) {

            database.execSQL("DELETE FROM NOTIFICATIONS WHERE TYPE in (1000, 1001)");
        }
        if (oldVersion < 157) {
            database.execSQL("DELETE FROM ACTIONS");
        }
        if (oldVersion < 158) {

            database.execSQL("DELETE FROM ACTIONS WHERE Type IN (900, 901, 902, 1900, 1901, 1902)");
        }
        if (oldVersion < 159) {


            database.execSQL("DELETE FROM ACTIONS WHERE Type IN (900, 901, 902, 1900, 1901, 1902)");
            // Every factory's sale fields are reset here. The 165 step limits the same reset to
            // rows in state 1.
            database.execSQL("UPDATE FACTORIES SET STATE = 0, FactoryPrice = '', IDActionSell = null");
        }
        if (oldVersion < 160) {
            database.execSQL("update actions set state = 6 where idactionreceived in (2398,2419,2421,2423,2426,2428,2430,2432,2434,2443,2445,2447,2450,2452,2454,2456, " +
                    "2457,2474,2476,2486,2490,2494,2529,2556,2559,2560,2561,2562,2564,2572,2573,2574,2575,2577,2585,2606,2609,2618,2620,2621,2622, " +
                    "2625,2626,2627,2628,2629,2630,2631,2632,2634,2636,2649,2657,2658,2666,2692,2695,2697,2702,2725,2729,2736,2743,2755,2758,2761, " +
                    "2763,2765,2768,2770,2772,2775,2782,2784,2786,2788,2790,2792,2794,2796,2798,2800,2802,2806,2811,2814,2816,2818,2820,2821,2822,2824,2826,2828,2830,2832,2835,2842,2843,2844,2846,2854,2856," +
                    "2858,2860,2862,2864,2866,2870,2873,2878,2880,2882,2884,2886,2888,2890,2892,2894,2896,2898,2900,2902,2904,2906,2908,2910,2912," +
                    "2914,2916,2918,2920,2922,2924,2926,2928,2931,2958,2977,2988,2990,2995,2997,2999,3001,3003,3005,3007,3009,3011,3013,3015,3017,3020,3024,3026," +
                    "3028,3029,3043,3044,3050,3053,3055,3057,3072,3078,3081,3083,3095,3100,3102,3104,3106,3108,3110,3112,3114,3116,3118,3120,3122,3124,3126,3128,3130,3132,3134," +
                    "3136,3138,3140,3142,3144,3146,3147,3150,3152,3153,3158,3159,3161,3163,3165,3166,3168,3172,3174,3176,3179,3181,3183,3185,3186,3189)");
            database.execSQL("delete from actions where idactionreceived in (2398,2419,2421,2423,2426,2428,2430,2432,2434,2443,2445,2447,2450,2452,2454,2456, " +
                    "2457,2474,2476,2486,2490,2494,2529,2556,2559,2560,2561,2562,2564,2572,2573,2574,2575,2577,2585,2606,2609,2618,2620,2621,2622, " +
                    "2625,2626,2627,2628,2629,2630,2631,2632,2634,2636,2649,2657,2658,2666,2692,2695,2697,2702,2725,2729,2736,2743,2755,2758,2761, " +
                    "2763,2765,2768,2770,2772,2775,2782,2784,2786,2788,2790,2792,2794,2796,2798,2800,2802,2806,2811,2814,2816,2818,2820,2821,2822,2824,2826,2828,2830,2832,2835,2842,2843,2844,2846,2854,2856," +
                    "2858,2860,2862,2864,2866,2870,2873,2878,2880,2882,2884,2886,2888,2890,2892,2894,2896,2898,2900,2902,2904,2906,2908,2910,2912," +
                    "2914,2916,2918,2920,2922,2924,2926,2928,2931,2958,2977,2988,2990,2995,2997,2999,3001,3003,3005,3007,3009,3011,3013,3015,3017,3020,3024,3026," +
                    "3028,3029,3043,3044,3050,3053,3055,3057,3072,3078,3081,3083,3095,3100,3102,3104,3106,3108,3110,3112,3114,3116,3118,3120,3122,3124,3126,3128,3130,3132,3134," +
                    "3136,3138,3140,3142,3144,3146,3147,3150,3152,3153,3158,3159,3161,3163,3165,3166,3168,3172,3174,3176,3179,3181,3183,3185,3186,3189)");

        }
        if (oldVersion < 161) {

            // Type 1900 actions move to state 6 unless their IDActionReceived is in the listed
            // set.
            database.execSQL("update actions set state = 6 where type = 1900 and idactionreceived not in (2635,2660,2756,2757,2759,3079,3171,3173,3175,3177,3187,3188)");
        }
        if (oldVersion < 162) {
            DAOUsers dao = DAOUsers.get(context);
            // Among type 1900 actions, only the highest IDAction per IDActionReceived that is in
            // state 3 and came from another user is left alone. Every other type 1900 action, in
            // any state, moves to state 6. The ORDER BY inside the subquery does not change which
            // IDs are kept.
            String query = "update actions set state = 6 where type = 1900 and idaction not in ( " +
                    "select max(IDAction) from actions where type = 1900 and state = 3 " +
                    "and iduserfrom != " + dao.getIDUser() + " group by IDActionReceived order by idactionreceived asc)";
            database.execSQL(query);
        }



        if (oldVersion < 163) {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);

            if(serverDateTimeNow!=null){
                ContentValues values = new ContentValues();
                values.put("QueueType", 22);
                values.put("DateTimeSet", serverDateTimeNow);
                // Type 22 is due 60 seconds after the server time. The 222 step later deletes
                // pending or running type 22 rows.
                values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 60));
                values.put("State", 0);
                InsertNewRow("QUEUE", values);
            }
        }
        if (oldVersion < 165) {
            database.execSQL("UPDATE FACTORIES SET STATE = 0, FactoryPrice = '', IDActionSell = null WHERE STATE = 1");
        }
        if (oldVersion < 166) {
            database.execSQL("ALTER TABLE ACTIONS ADD COLUMN ServerCreation TEXT");
        }
        if (oldVersion < 167) {
            database.execSQL("UPDATE USERS SET ServerDay = 0");
            database.execSQL("UPDATE USERS SET ServerMarketDay = 0");
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            if(serverDateTimeNow!=null){
                ContentValues values = new ContentValues();
                values.put("QueueType", 108);
                values.put("DateTimeSet", serverDateTimeNow);
                values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 60));
                values.put("State", 0);
                InsertNewRow("QUEUE", values);
            }
        }

        if (oldVersion < 168) {
            DAOQueue dao = DAOQueue.get(context);

            // The row read first from getMessagesByState(active server, 104, 0) is kept. Every
            // other type 104 queue row, of any state, goes to 99. When there are none, the cursor
            // is closed here and nothing is updated.
            Cursor cursorQueue = dao.getMessagesByState(DAOUsers.get(context).getActiveServer(), 104, 0);
            if (cursorQueue.getCount() == 0) {
                cursorQueue.close();

            } else {
                String sql = "Update QUEUE SET STATE = 99 WHERE QUEUETYPE = 104 AND IDQueue Not in ("
                        + Helpers.readFirstIntAndClose(cursorQueue, "IDQueue") + ")";
                database.execSQL(sql);
                Helpers.logConcatenated("Row updated! SQL = ",sql,TAG);
            }
        }


        if (oldVersion < 170) {
            // Only accepted type 1900 actions with no ServerCreation are moved to state 6. The
            // ServerCreation column exists from the 166 step.
            database.execSQL("UPDATE ACTIONS SET State = 6 WHERE Type = 1900 AND State = 3 AND ServerCreation is null");
        }
        if (oldVersion < 171) {
            // ServerDay is set to 1 and products sold are cleared. The 173 step sets ServerDay to
            // 1 again for devices between 171 and 172.
            database.execSQL("UPDATE USERS SET ServerDay = 1");
            database.execSQL("DELETE FROM PRODUCTS_SOLD");
        }
        if (oldVersion < 173) {
            database.execSQL("UPDATE USERS SET ServerDay = 1");
        }

        // Day counters return to 0, and PRICE and MARKET_CUBE are discarded, so price history
        // restarts from day 0. The 197 step repeats this for devices that had already passed 184.
        if (oldVersion < 184) {
            database.execSQL("UPDATE USERS SET ServerDay = 0");
            database.execSQL("UPDATE USERS SET MarketDay = 0");
            database.execSQL("DROP TABLE IF EXISTS PRICE");
            database.execSQL("DROP TABLE IF EXISTS MARKET_CUBE");
            database.execSQL("CREATE TABLE PRICE(" +
                    "Server INTEGER, " +
                    "IDPrice INTEGER, " +
                    "Day INTEGER, " +
                    "ItemType INTEGER, " +
                    "IDIndustryType INTEGER, "+
                    "IDIndustry INTEGER, "+
                    "IDProduct INTEGER, " +
                    "IDRaw INTEGER, " +
                    "Price TEXT, " +
                    " VarDay TEXT, " +
                    "Trend TEXT, " +
                    "TrendOn5Days TEXT)");

            database.execSQL("UPDATE QUEUE SET STATE = 99 WHERE QueueType = 5");

            Intent intent5 = new Intent(context, MarketExecutor.class);
            intent5.putExtra("idQueue", -1);
            intent5.putExtra("Day", 0);
            intent5.putExtra("dateTimeNow", "");
            Log.d(TAG, "UpdateMarket - starting service!");

            database.execSQL("UPDATE QUEUE SET STATE = 88 WHERE QueueType = 2");
        }
        if (oldVersion < 186) {
            database.execSQL("DROP TABLE IF EXISTS RAW");
            database.execSQL("CREATE TABLE IF NOT EXISTS RAW (Server INTEGER, IDRaw INTEGER,  Raw TEXT, RawGroup INTEGER)");
            // RAW is rebuilt and re-imported for server 1 only. The 192 step repeats the rebuild.
            ImportManager.get(context).Import_Raw(1);
        }
        if (oldVersion < 188) {
            database.execSQL("ALTER TABLE TRADING_INVESTMENTS ADD COLUMN ServerDay INTEGER");
        }
        if (oldVersion < 189) {

            // The 191 step widens this to types 500 and 501 for devices below 191.
            database.execSQL("UPDATE ACTIONS SET STATE = " + DAOActions.ACTION_PROCESSED  + " WHERE TYPE = 500");
        }
        if (oldVersion < 190) {

            database.execSQL("DELETE FROM RAW_CERTIFICATES");
        }
        if (oldVersion < 191) {
            database.execSQL("UPDATE ACTIONS SET STATE = " + DAOActions.ACTION_PROCESSED  + " WHERE TYPE in(500, 501)");
        }
        if (oldVersion < 192) {


            database.execSQL("DROP TABLE IF EXISTS RAW");
            database.execSQL("CREATE TABLE IF NOT EXISTS RAW (Server INTEGER, IDRaw INTEGER,  Raw TEXT, RawGroup INTEGER)");
            ImportManager.get(context).Import_Raw(1);
        }
        if (oldVersion < 193) {
            database.execSQL("DELETE FROM RAW_CERTIFICATES");
        }
        if (oldVersion < 196) {
            // ServerDay and MarketDay go back to 8, and PRICE rows after day 8 are removed, so no
            // price is stored beyond the counters. A device below 196 runs the 197 step straight
            // after, which resets both counters to 0 and rebuilds PRICE.
            database.execSQL("UPDATE USERS SET ServerDay = 8");
            database.execSQL("UPDATE USERS SET MarketDay = 8");
            database.execSQL("DELETE  FROM PRICE WHERE DAY > 8");
        }
        if (oldVersion < 197) {
            database.execSQL("UPDATE USERS SET ServerDay = 0");
            database.execSQL("UPDATE USERS SET MarketDay = 0");
            database.execSQL("DROP TABLE IF EXISTS PRICE");
            database.execSQL("DROP TABLE IF EXISTS MARKET_CUBE");
            database.execSQL("CREATE TABLE PRICE(" +
                    "Server INTEGER, " +
                    "IDPrice INTEGER, " +
                    "Day INTEGER, " +
                    "ItemType INTEGER, " +
                    "IDIndustryType INTEGER, "+
                    "IDIndustry INTEGER, "+
                    "IDProduct INTEGER, " +
                    "IDRaw INTEGER, " +
                    "Price TEXT, " +
                    " VarDay TEXT, " +
                    "Trend TEXT, " +
                    "TrendOn5Days TEXT)");

            database.execSQL("UPDATE QUEUE SET STATE = 99 WHERE QueueType = 5");

            Intent intent = new Intent(context, MarketExecutor.class);
            intent.putExtra("idQueue", -1);
            intent.putExtra("Day", 0);
            intent.putExtra("dateTimeNow", "");
            Log.d(TAG, "UpdateMarket - starting service!");

            database.execSQL("UPDATE QUEUE SET STATE = 88 WHERE QueueType = 2");
        }



        if (oldVersion < 203) {
            this.execSQL("UPDATE USERS SET JoinDate = '2018-05-14 12:07:52.999' WHERE IDUser = 2185");
            this.execSQL("UPDATE USERS SET JoinDate = '2018-03-01 18:29:36.999' WHERE IDUser = 1016");
        }


        if (oldVersion < 205) {
            String SQL;
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            DAOMoney daoMoney = DAOMoney.get(context);
            DAOUsers daoUser = DAOUsers.get(context);

            DAOCertificates.get(context);
            // Every certificate with IDRaw below 33 adds its TotalPrice to the active server's
            // cash and records a trading investment at the current server, local and fiscal day.
            // TotalPrice must parse as an integer, because new BigInteger throws on null or
            // non-numeric text and that aborts the upgrade.
            SQL = "SELECT * FROM RAW_CERTIFICATES WHERE IDRaw < 33";
            Cursor cursor = this.getRawData(SQL, null);
            while (cursor.moveToNext()) {
                cursor.getInt(cursor.getColumnIndex("IDCertificate"));
                String TotalPrice = cursor.getString(cursor.getColumnIndex("TotalPrice"));
                daoMoney.UpdateCash(daoUser.getActiveServer(), new BigInteger(TotalPrice), 0);

                daoMoney.UpdateTradingInvestments(daoUser.getActiveServer(), TotalPrice, 0, daoUser.getServerDay(daoUser.getActiveServer()) , daoUser.getLocalDay(daoUser.getActiveServer()), daoUser.getFiscalPeriod(daoUser.getActiveServer()), serverDateTimeNow);
            }
        }

        if (oldVersion < 206) {
            database.execSQL("ALTER TABLE FACTORIES ADD COLUMN LastProductionQueue INTEGER");
        }

        if (oldVersion < 208) {
            // LastProductionQueue, added in the 206 step, starts at 0 for every factory.
            database.execSQL("UPDATE FACTORIES SET LastProductionQueue = 0");
        }
        if (oldVersion < 211) {
           this.fixDuplicateProducts();
        }
        if(oldVersion<212){
            database.execSQL("CREATE TABLE IF NOT EXISTS JOBS (IDJob INTEGER,  DateTimeStart TEXT, State INTEGER, JobID INTEGER, IsCanceled INTEGER)");
            DAOJobs.get(context).InitializeJobs();
        }
        if(oldVersion<213){
            // The default fills the new column, and the update below writes 0 to every product row
            // as well.
            database.execSQL("ALTER TABLE PRODUCTS ADD COLUMN LastProductionQueue INTEGER DEFAULT 0");

            ContentValues values = new ContentValues();
            values.put("LastProductionQueue", 0);
            this.UpdateData("PRODUCTS", values, null);
        }

        if(oldVersion<214){
            if(DAOUsers.get(context).getIDUser()==4280){
                database.execSQL("UPDATE NEW_USER_SITUATIONS SET EFFICIENCY = '170' WHERE Day > 19");
                database.execSQL("DELETE FROM NOTIFICATIONS");
            }
        }
        if (oldVersion < 216) {
            database.execSQL("CREATE TABLE PUSH_NOTIFICATIONS_SETTINGS (Server INTEGER, IDSetting INTEGER, Active INTEGER)");
            database.execSQL("CREATE TABLE PUSH_NOTIFICATIONS_LOG (Server INTEGER, IDLog INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Type INTEGER, State INTEGER, CreationDateTime TEXT)");
            NotificationsManager.get(context).initializeNotifications();
        }
        if(oldVersion<217){
            this.database.execSQL("ALTER TABLE PRODUCTS ADD COLUMN DateTimeLastProd TEXT");
        }

        if (oldVersion < 220) {
            Log.d(TAG, "PriceRecovery started");
            MajorDBUpgradeManager.get(context).PriceRecovery();
        }

        if(oldVersion<221){
            if(DAOUsers.get(context).getIDUser()==4280){
                database.execSQL("DELETE FROM FACTORY_DECISIONS WHERE State = 0");
            }
        }
        if(oldVersion<222){
            database.execSQL("DELETE FROM QUEUE WHERE State in(0,1) AND QueueType = 22");
        }
        if(oldVersion<224){
            database.execSQL("UPDATE QUEUE SET STATE = 99 WHERE State in(0,1) AND QueueType = 13");
            database.execSQL("UPDATE QUEUE SET STATE = 99 WHERE State in(0,1) AND QueueType = 9");
            database.execSQL("DELETE FROM FACTORY_DECISIONS WHERE State = 0");
        }

        if(oldVersion<225){
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            ContentValues values = new ContentValues();
            values.put("QueueType", 23);
            values.put("DateTimeSet", serverDateTimeNow);
            values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 60));
            values.put("State", 0);
            InsertNewRow("QUEUE", values);
        }

        // Only finished (state 1) messages of types 102 and 103 are removed. Pending ones stay.
        if(oldVersion<226){
            String strQueue = "DELETE FROM Queue Where QueueType = 102 AND STATE = 1";
            this.execSQL(strQueue);
            strQueue = "DELETE FROM Queue Where QueueType = 103 AND STATE = 1";
            this.execSQL(strQueue);
        }

        if(oldVersion<227){
            Log.d(TAG, "PriceRecovery started");
            MajorDBUpgradeManager.get(context).PriceRecovery();
        }
        if(oldVersion<228){
            database.execSQL("ALTER TABLE USERS ADD COLUMN Modified INTEGER DEFAULT 0");
        }
        if(oldVersion<229){
            DAONotifications daoNotification = DAONotifications.get(context);
            daoNotification.newSetting(8, 0);
        }

        // Any type 23 message is removed before a new one is added, due immediately for server 1.
        // When server time is unavailable, the delete still runs but nothing is added.
        if(oldVersion<230){
            String queryExists = "DELETE FROM Queue Where QueueType = 23";
            this.execSQL(queryExists);

            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);

            if(serverDateTimeNow!=null) {

                DAOQueue.get(context).createNewQueueMessage(1, serverDateTimeNow, serverDateTimeNow, 23, null, null, null);
            }
        }

        if(oldVersion<231){
            this.execSQL("CREATE TABLE IF NOT EXISTS FACTORIES_CFG(" +
                    "Server INTEGER, " +
                    "IDIndustryType INTEGER, " +
                    "IDIndustry INTEGER, "+
                    "Level INTEGER, "+
                    "ProductionPerHour TEXT, " +
                    "Employees INTEGER, " +
                    "StoreCapacity TEXT)");

            this.execSQL("CREATE INDEX IF NOT EXISTS FACTORIES_CFG_IDX1 ON FACTORIES_CFG (Server, IDIndustryType, IDIndustry, Level);");

            ImportManager.get(context).Import_Factories_CFG(1);
        }
        if(oldVersion<245){
            this.execSQL("CREATE TABLE IF NOT EXISTS PRICE_EXCHANGES(" +
                    "Server INTEGER, " +
                    "Day INTEGER, " +
                    "Type INTEGER, " +
                    "ExchangeGroup INTEGER, " +
                    "VarDay TEXT)");

            this.execSQL("CREATE INDEX IF NOT EXISTS PRICE_EXCHANGES_IDX1 ON PRICE_EXCHANGES (Server, Day, Type, ExchangeGroup);");

        }
        if (oldVersion < 249) {
            this.execSQL("CREATE TABLE IF NOT EXISTS TRADING_PORTFOLIO(" +
                    "Server INTEGER, " +
                    "Owned INTEGER, " +
                    "Investments TEXT, " +
                    "CurrentValue TEXT, " +
                    "ProfitLoss TEXT)");
            // The portfolio is computed only for the active server at upgrade time.
            CertificatesManager.get(context).UpdatePortfolio(DAOUsers.get(context).getActiveServer());
        }
        if (oldVersion < 257) {
            this.database.execSQL("CREATE TABLE IF NOT EXISTS BALANCE_SHEET_FACTORIES(" +
                    "Server INTEGER, " +
                    "IDFactory INTEGER NOT NULL, " +
                    "FiscalPeriod INTEGER, " +
                    " PreviousResult TEXT, " +
                    "OtherReturns TEXT, " +
                    "Return TEXT, " +
                    "LogisticCost TEXT, " +
                    "RawCost TEXT, " +
                    "UtilitiesCost TEXT, " +
                    "HRTaxes TEXT, " +
                    "HRCosts TEXT, " +
                    "Taxes TEXT, " +
                    "EarningBeforeTaxes TEXT)");

            this.database.execSQL("CREATE TABLE IF NOT EXISTS BALANCE_SHEET_GLOBAL(" +
                    "Server INTEGER, " +
                    "FiscalPeriod INTEGER, " +
                    " PreviousResult TEXT, " +
                    "OtherReturns TEXT, " +
                    "Return TEXT, " +
                    "LogisticCost TEXT, " +
                    "RawCost TEXT, " +
                    "UtilitiesCost TEXT, " +
                    "HRTaxes TEXT, " +
                    "HRCosts TEXT, " +
                    "Taxes TEXT, " +
                    "EarningBeforeTaxes TEXT)");

            this.database.execSQL("CREATE INDEX IF NOT EXISTS BALANCE_SHEET_FACTORIES_IDX1 ON BALANCE_SHEET_FACTORIES (Server, IDFactory, FiscalPeriod);");
            this.database.execSQL("CREATE INDEX IF NOT EXISTS BALANCE_SHEET_GLOBAL_IDX1 ON BALANCE_SHEET_GLOBAL (Server, FiscalPeriod);");

            //Clean new tables
            this.database.execSQL("DELETE FROM BALANCE_SHEET_FACTORIES");
            this.database.execSQL("DELETE FROM BALANCE_SHEET_GLOBAL");
            // Both tables are emptied first, because CREATE TABLE IF NOT EXISTS keeps rows in a
            // table that already exists. initBalanceSheet therefore starts from empty tables.
            MajorDBUpgradeManager.get(context).initBalanceSheet();
        }
        if (oldVersion < 258) {
            this.database.execSQL("ALTER TABLE FACTORIES ADD COLUMN ProductionStopped INTEGER DEFAULT 0");
            this.database.execSQL("ALTER TABLE FACTORIES ADD COLUMN ProductionStoppedDateTime TEXT");
        }
        if (oldVersion < 259) {
            this.database.execSQL("CREATE TABLE IF NOT EXISTS USER_INDUSTRIES(Server INTEGER, Position INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Levels INTEGER, MarketSharePosition INTEGER, MarketShare TEXT, ProductSold TEXT)");
        }
        if (oldVersion < 260) {
            DAOUsers.get(context).updateUserIndustries(1);
        }
        if(oldVersion<263){
            this.DeleteData("ACTIONS", "Type = 1600");
        }
        if(oldVersion<266){
            this.DeleteData("QUEUE", "QueueType = 5");
        }

        if(oldVersion<267){
            // DROP TABLE without IF EXISTS needs USER_INDUSTRIES to exist. For devices that
            // started below 259, the 259 step earlier in this same call provides it.
            this.execSQL("DROP TABLE USER_INDUSTRIES");
            this.execSQL("CREATE TABLE IF NOT EXISTS USER_INDUSTRIES(Server INTEGER, Position INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Levels INTEGER, MarketSharePosition INTEGER, MarketShare TEXT, ProductSold TEXT)");

            this.database.execSQL("CREATE TABLE IF NOT EXISTS ACTIVE_SERVER(Server INTEGER)");
            // The Server column and the ACTIVE_SERVER row for server 1 are in place before
            // AddServer and InitServerManagement run.
            this.database.execSQL("ALTER TABLE USERS ADD COLUMN Server INTEGER");
            ContentValues values = new ContentValues();
            values.put("Server", 1);
            this.InsertNewRow( "ACTIVE_SERVER", values);

            MajorDBUpgradeManager dbManager = MajorDBUpgradeManager.get(context);
            dbManager.AddServer();
            dbManager.InitServerManagement();

            DAOUsers.get(context).updateUserIndustries(1);
        }
        if(oldVersion<269){
            this.execSQL("DELETE FROM ACTIONS WHERE TYPE NOT IN (900, 901, 902)");
        }
        if(oldVersion<275){
            this.execSQL("CREATE TABLE IF NOT EXISTS SYNC_MANAGER (LastSync TEXT) ");
        }

        if(oldVersion<276){
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            if(serverDateTimeNow!=null){
                ContentValues values = new ContentValues();
                values.put("QueueType", 110);
                values.put("DateTimeSet", serverDateTimeNow);
                values.put("DateTimeToExecute", serverDateTimeNow);
                values.put("State", 0);
                InsertNewRow("QUEUE", values);
            }
        }
        if (oldVersion < 277) {
            this.execSQL("DELETE FROM ACTIONS WHERE TYPE NOT IN (900, 901, 902)");
        }
        if(oldVersion<278){
            database.execSQL("ALTER TABLE USERS ADD COLUMN NeedEmail INTEGER DEFAULT 0");
        }
        if(oldVersion<279){
            database.execSQL("ALTER TABLE USERS ADD COLUMN Email TEXT");
        }
        if(oldVersion<280){

            this.database.execSQL("CREATE TABLE IF NOT EXISTS SERVERS (Server INTEGER, Name TEXT, Description TEXT, DateTimeStart TEXT, AppRelVersion TEXT, DateTimeNextDay TEXT, ServerDay INTEGER, State INTEGER, Type INTEGER, Code TEXT, Employees TEXT, Factories TEXT, ActiveForUser INTEGER DEFAULT 0) ");

        }
        if(oldVersion<281){
            this.database.execSQL("UPDATE Servers SET ActiveForUser = 1 WHERE  Server = 1");
        }
        if(oldVersion<285){

            this.database.execSQL("CREATE TABLE IF NOT EXISTS FACTORIES_UPGRADE_CFG(" +
                    "Server INTEGER, " +
                    "IDIndustryType INTEGER, " +
                    "Level INTEGER, "+
                    "TimeUpgrade TEXT, " +
                    "CostUpgrade TEXT, " +
                    "TimeUpgradeStore TEXT, " +
                    "CostUpgradeStore TEXT)");

            // The table may already exist from before, so it is cleared before importing server
            // 1's configuration. This keeps the import from adding to old rows.
            this.database.delete("FACTORIES_UPGRADE_CFG", null, null);

            ImportManager.get(context).Import_Factories_Upgrade_CFG(1);

        }
        if(oldVersion<286){
            this.database.execSQL("ALTER TABLE JOBS ADD COLUMN JobID INTEGER");
        }
        if(oldVersion<287){
            this.database.execSQL("ALTER TABLE JOBS ADD COLUMN IsCanceled INTEGER");
        }

        if(oldVersion<289){

            this.database.execSQL("CREATE TABLE IF NOT EXISTS AWARDS (" +
                    "Server INTEGER, " +
                    "IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "IDAward INTEGER, " +
                    "Type INTEGER, " +
                    "IDAssociation INTEGER, " +
                    "IDIndustryType INTEGER, " +
                    "IDIndustry INTEGER, " +
                    "Score TEXT, " +
                    "Position INTEGER, " +
                    "State INTEGER, " +
                    "CreationDate TEXT, " +
                    "IDEventUI INTEGER)");
        }



        if(oldVersion<290){

            // Each joined server is made active in turn so that its portfolio is updated. After
            // the loop, the active server is whichever server the cursor returned last.
            Cursor cursor = DAOServers.get(context).getActiveServersJoined();
            while (cursor.moveToNext()) {
                int server = cursor.getInt(cursor.getColumnIndex("Server"));
                DAOUsers daoUser = DAOUsers.get(context);
                daoUser.UpdateActiveServer(server);
                CertificatesManager.get(context).UpdatePortfolio(daoUser.getActiveServer());
            }
        }


        if(oldVersion<292){
            DAOUsers dao = DAOUsers.get(context);
            // ServerDay is overwritten with the local day first, and the fiscal period below is
            // derived from that same day.
            int day = dao.getLocalDay(dao.getActiveServer());
            dao.UpdateServerDay(dao.getActiveServer(), day);

            // Fiscal periods span 7 days; a partial period counts as a whole one
            int fiscalPeriod = 1;

            // Worked numbers: days 0 to 7 give period 1, day 14 gives 2, and day 15 gives 3. The
            // first branch also maps day 0 to 1, where the division branch alone would give 0.
            if(day<7){
                fiscalPeriod = 1;
            }else if(day%7==0){
                fiscalPeriod = day / 7;
            }else{
                fiscalPeriod = (day / 7) + 1;

            }
            dao.UpdateFiscalPeriod(dao.getActiveServer(), fiscalPeriod);
        }



        if(oldVersion<293){
            DAOServers dao = DAOServers.get(context);
            Cursor cursor = dao.getServerByID(2);

            // The cursor is closed in the else branch when empty. Otherwise it is passed to
            // readFirstIntAndClose.
            if(cursor.getCount()>0){

                if(Helpers.readFirstIntAndClose(cursor,"ActiveForUser")==1) {
                    DAOUsers daoUser = DAOUsers.get(context);
                    DateTimeManager dateTimeManager = DateTimeManager.get(context);

                    // The active server stays set to 2 after this step. Balance sheets are built
                    // only when server 2's local day is past 7.
                    daoUser.UpdateActiveServer(2);
                    int localDay = dateTimeManager.getLocalDay(false, daoUser.getActiveServer());

                    if (localDay > 7) {
                        DAOMoney dao_money = DAOMoney.get(context);

                        dao_money.NewBalanceSheetForAllProducts(daoUser.getActiveServer(), 2, localDay);

                        dao_money.NewGlobalBalanceSheet(daoUser.getActiveServer(), 2);

                        dao_money.NewFactoriesBalanceSheet(daoUser.getActiveServer(), 2);
                    }
                }
            }else{
                cursor.close();
            }
        }

        if(oldVersion<294){
            // Notifications referenced by any action are removed. ACTIONS must already have
            // IDNotification, which the 145 step adds.
            this.execSQL("DELETE FROM NOTIFICATIONS WHERE IDNotification IN (select IDNotification FROM actions WHERE IDNotification is not null)");
        }


        if(oldVersion<297){
            database.execSQL("CREATE TABLE IF NOT EXISTS MARKET_SHARE(" +
                    "Server INTEGER, " +
                    "Position INTEGER, " +
                    "IDIndustryType INTEGER, " +
                    "IDIndustry INTEGER, " +
                    "IDUser INTEGER, " +
                    "Amount TEXT, " +
                    "MarketShare TEXT)");
        }

        if(oldVersion<300){

            Cursor cursor;
            cursor = this.getRawData("SELECT * FROM MARKET_SHARE", null);
            int columnIndex = cursor.getColumnIndex("MarketShare");
            // getColumnIndex returns -1 for a missing column. SELECT * reports column names even
            // on an empty table, so each check works when the table has no rows.
            if(columnIndex == -1){
                database.execSQL("ALTER TABLE MARKET_SHARE ADD COLUMN MarketShare TEXT");
            }
            cursor = this.getRawData("SELECT * FROM USER_INDUSTRIES", null);
            columnIndex = cursor.getColumnIndex("MarketSharePosition");
            if(columnIndex == -1){
                database.execSQL("ALTER TABLE USER_INDUSTRIES ADD COLUMN MarketSharePosition INTEGER");
            }
            cursor = this.getRawData("SELECT * FROM USER_INDUSTRIES", null);
            columnIndex = cursor.getColumnIndex("MarketShare");
            if(columnIndex == -1){
                database.execSQL("ALTER TABLE USER_INDUSTRIES ADD COLUMN MarketShare TEXT");
            }
            cursor = this.getRawData("SELECT * FROM USER_INDUSTRIES", null);
            columnIndex = cursor.getColumnIndex("ProductSold");
            if(columnIndex == -1){
                database.execSQL("ALTER TABLE USER_INDUSTRIES ADD COLUMN ProductSold TEXT");
            }

            DAOUsers.get(context).updateUserIndustries(1);
        }

        if(oldVersion<301){
            this.database.execSQL("CREATE TABLE IF NOT EXISTS USER_MARKET_SHARE(" +
                    "Server INTEGER, " +
                    "Day INTEGER, " +
                    "IDIndustryType INTEGER, " +
                    "IDIndustry INTEGER, " +
                    "Position INTEGER, " +
                    "MarketShare TEXT, " +
                    "ProductSold TEXT)");
        }
        if(oldVersion<303){
            Cursor cursor;

            try {
                // Selecting IDAward throws SQLiteException when AWARDS is missing or lacks that
                // column. Only then is the table dropped and rebuilt, so an AWARDS table that
                // already has IDAward keeps its rows.
                cursor = this.getRawData("SELECT IDAward FROM AWARDS", null);
                cursor.close();
            }catch (SQLiteException e){
                e.printStackTrace();

                this.execSQL("DROP TABLE IF EXISTS AWARDS");
                this.execSQL("CREATE TABLE IF NOT EXISTS AWARDS (" +
                        "Server INTEGER, " +
                        "IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "IDAward INTEGER, " +
                        "Type INTEGER, " +
                        "IDAssociation INTEGER, " +
                        "IDIndustryType INTEGER, " +
                        "IDIndustry INTEGER, " +
                        "Score TEXT, " +
                        "Position INTEGER, " +
                        "State INTEGER, " +
                        "CreationDate TEXT, " +
                        "IDEventUI INTEGER)");
            }
        }
        if(oldVersion<304){
            // ASSISTANT is rebuilt empty, so every hint state recorded before is lost.
            this.execSQL("DROP TABLE IF EXISTS ASSISTANT");
            this.execSQL("CREATE TABLE IF NOT EXISTS ASSISTANT (Server INTEGER, ID INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT, Page INTEGER, Hint INTEGER, State INTEGER DEFAULT 0)");
        }

        if(oldVersion<305){
            execSQL("UPDATE Queue SET STATE = 99 WHERE QueueType = 5 AND STATE = 0");
        }

        if(oldVersion<307){
            DAOAssistant.get(context).setAssistantSeen();
        }

        if(oldVersion<308){
            MajorDBUpgradeManager.get(context).alterForCosts();
        }

        // The version and the connection are tested in one condition. A device below 310 whose
        // server 2 is not connected skips this re-import for good, because later upgrades start
        // above 310.
        if(oldVersion<310 && DAOServers.get(context).isConnected(2)){
            execSQL("DELETE FROM FACTORIES_UPGRADE_CFG WHERE Server = 2");
            ImportManager.get(context).Import_Factories_Upgrade_CFG(2);
        }

        if(oldVersion<312){
            execSQL("DROP TABLE IF EXISTS TB_CHALLENGES_RESULT");
            execSQL("CREATE TABLE IF NOT EXISTS CHALLENGES_RESULT(" +
                    "IDResult INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "IDAction INTEGER, " +
                    "Server INTEGER, " +
                    "Type INTEGER, " +
                    "State INTEGER, " +
                    "Received INTEGER, " +
                    "IDUserOpponent INTEGER, " +
                    "Description TEXT, " +
                    "Result INTEGER, " +
                    "DateTime TEXT, " +
                    "Award TEXT)");

        }


        if(oldVersion<314){
            // Only the row with IDSecurity 32 is changed.
            execSQL("UPDATE COUNTRIES_SECURITIES SET Country = 'Argentina' WHERE IDSecurity = 32");
        }

        if(oldVersion<315){
            database.execSQL("ALTER TABLE USERS ADD COLUMN Photo TEXT");
        }

        if(oldVersion<316){
            execSQL("DELETE FROM QUEUE WHERE QueueType = 28");
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.TRUE);
            if(serverDateTimeNow==null){
                return;
            }
            Market m = new Market();
            DAOServers dao = DAOServers.get(context);
            if(dao.isConnected(1))
                m.normalizePrices(context, 1, serverDateTimeNow,false);
            if(dao.isConnected(2))
                m.normalizePrices(context, 2, serverDateTimeNow,false);
        }
        if(oldVersion<317){
            database.execSQL("ALTER TABLE USERS ADD COLUMN Interactions INTEGER");
        }

        if(oldVersion<319){
            database.execSQL("ALTER TABLE USERS ADD COLUMN NoAds INTEGER");

        }

        if(oldVersion<320){
            // A device below 320 runs this and the 321 step together, so it ends with NoAds = 0.
            database.execSQL("Update Users Set NoAds = 3");
        }
        if(oldVersion<321){
            database.execSQL("Update Users Set NoAds = 0");
        }

        if(oldVersion<322){

            // A leading "-" is prepended to the Value of every pending 'Fall' correction: "120"
            // becomes "-120". The 325 step strips one leading "-" from every value, so a device
            // below 322 runs both steps and ends with "120" again.
            Cursor cursorSituation = this.getRawData("SELECT * FROM CORRECTIONS WHERE STATE = 0 AND Impact = 'Fall'", null);
            while (cursorSituation.moveToNext()) {
                int IDCorrection = cursorSituation.getInt(cursorSituation.getColumnIndex("IDCorrection"));
                String Value = cursorSituation.getString(cursorSituation.getColumnIndex("Value"));
                Value = Helpers.concatStrings("-",Value);
                ContentValues contentValues = new ContentValues();
                contentValues.put("Value", Value);
                this.UpdateData("CORRECTIONS", contentValues, "IDCorrection = " + IDCorrection);
            }
        }

        if(oldVersion<323){
            this.execSQL("CREATE TABLE IF NOT EXISTS DAILY_STATS(Server INTEGER, Day INTEGER, Employees TEXT, Factories TEXT, Cash TEXT, EBIT TEXT, Investments TEXT, CurrentValue TEXT, ProfitLoss TEXT)");
            this.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON DAILY_STATS (Server, Day);");
        }

        if(oldVersion<325){
            // SUBSTR from position 2 drops exactly one leading character. "-120" becomes "120" and
            // "--5" becomes "-5". Values that do not start with "-" are not touched.
            this.execSQL("UPDATE CORRECTIONS SET VALUE = SUBSTR(VALUE,2,LENGTH(VALUE)) WHERE VALUE LIKE '-%'");
        }

        if(oldVersion<326){
            execSQL("UPDATE EVENTS_UI SET STATE = 1 WHERE Event = 7 AND STATE = 0");
        }

        if(oldVersion<327){
            // Every EVENTS_UI row at state 1 moves to 2, including the rows the 326 step has just
            // set to 1 in the same upgrade.
            execSQL("UPDATE EVENTS_UI SET STATE = 2 WHERE STATE = 1");
        }
        if(oldVersion<330){
            database.execSQL("DROP TABLE IF EXISTS MESSAGES");
            this.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES(IDMessage INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDAction INTEGER, IDUserOther INTEGER, IDAssociationTo INTEGER, IDAssociationFrom INTEGER, Received INTEGER, Message TEXT, State INTEGER, CreationDateTime TEXT)");
            this.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON MESSAGES (Server, IDUserOther);");
            this.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX2 ON MESSAGES (Server, IDAssociationTo);");
            this.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON MESSAGES (Server, IDUserOther, State);");
        }

        if(oldVersion<331){
            this.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES_BLACK_LIST(Server INTEGER, IDUserOther INTEGER, CreationDateTime TEXT)");
        }
        if(oldVersion<332){
        DAONotifications daoNotification = DAONotifications.get(context);
            daoNotification.newSetting(9, 0);
            daoNotification.newSetting(10, 0);
        }
         if(oldVersion<333){

             MajorDBUpgradeManager.get(context).ManageSpecialFactories();

         }

        if(oldVersion<336){
            // Dropping FACTORIES_SPECIAL discards its rows. The table is recreated empty, with
            // DateTimeShow included.
            this.execSQL("DROP TABLE IF EXISTS main.FACTORIES_SPECIAL");
            database.execSQL("CREATE TABLE IF NOT EXISTS FACTORIES_SPECIAL(" +
                    "Server INTEGER, " +
                    "IDSpecialFactory INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "IDIndustryType INTEGER, " +
                    "IDIndustry INTEGER, " +
                    "State INTEGER, " +
                    "DateTimeExpire TEXT, " +
                    "DateTimeShow TEXT, " +
                    "IDActionReceived INTEGER)");

        }


        if(oldVersion<337){
            database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS(" +
                    "Server INTEGER, " +
                    "IDAssociationLocal INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "IDAssociation INTEGER, " +
                    "State INTEGER, " +
                    "Type INTEGER, " +
                    "SubType INTEGER, " +
                    "Level INTEGER, " +
                    "Name TEXT, " +
                    "Description TEXT, " +
                    "Score TEXT, " +
                    "Slogan TEXT, " +
                    "Cash TEXT, " +
                    "Users INTEGER, " +
                    "HQLevel INTEGER, " +
                    "AssociationData TEXT, " +
                    "DateTimeUpdate TEXT)");
        }

        if(oldVersion<338){
            database.execSQL("CREATE TABLE IF NOT EXISTS FACTORY_ASSOCIATIONS(" +
                    "Server INTEGER, " +
                    "IDFactoryAssociations INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "IDAssociationLocal INTEGER, " +
                    "IDFactory INTEGER)");
        }

        if(oldVersion<341){
            database.execSQL("DROP TABLE IF EXISTS ASSOCIATIONS_USERS");
            database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_USERS(" +
                    "Server INTEGER, " +
                    "IDAssociation INTEGER, " +
                    "IDUser INTEGER, " +
                    "State INTEGER, " +
                    "Role INTEGER, " +
                    "DateTimeInvite TEXT, " +
                    "IDAction INTEGER DEFAULT 0, " +
                    "LastInteraction TEXT)");
        }

        if(oldVersion<342){
            database.execSQL("DROP TABLE IF EXISTS ASSOCIATIONS_RAW");
            database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_RAW(" +
                    "Server INTEGER, " +
                    "IDAssociation INTEGER, " +
                    "IDRaw INTEGER, " +
                    "Type INTEGER, " +
                    "Fee INTEGER, " +
                    "Stored INTEGER, " +
                    "Price TEXT, " +
                    "DateTimeUpdate TEXT)");
        }

        if(oldVersion<343){

            ContentValues values = new ContentValues();

            DAOServers dao = DAOServers.get(context);

            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.TRUE);

            if(serverDateTimeNow!=null) {
                // One type 117 row is queued per joined server, each due 180 seconds (3 minutes)
                // after the server time. The same ContentValues is refilled on every pass.
                Cursor cursor = dao.getActiveServersJoined();
                while (cursor.moveToNext()) {
                    int server = cursor.getInt(cursor.getColumnIndex("Server"));

                    values.put("Server", server);
                    values.put("QueueType", 117);
                    values.put("DateTimeSet", serverDateTimeNow);
                    values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 180));
                    values.put("State", 0);
                    InsertNewRow("QUEUE", values);
                }
            }
        }

        if(oldVersion<348){
            this.execSQL("DELETE FROM Actions WHERE Type = 1701");
        }
        if(oldVersion<349){
            this.execSQL("CREATE TABLE IF NOT EXISTS DAILY_BONUS(" +
                    "Server INTEGER, " +
                    "Day INTEGER, " +
                    "Asset INTEGER, " +
                    "Value TEXT, " +
                    "CreationDate TEXT)");
        }

        if(oldVersion<357){
            // The drops come before the creates, so the three tables and their indexes come back
            // with exactly the columns listed here.
            Helpers.executeSqlStatements(this,
                    "DROP TABLE IF EXISTS TRADING_CHALLENGES",
                    "DROP TABLE IF EXISTS TRADING_CHALLENGES_STAGE",
                    "DROP TABLE IF EXISTS TRADING_CHALLENGES_GAMES",
                    "DROP INDEX IF EXISTS TRADING_CHALLENGES_IDX1");

            Helpers.executeSqlStatements(this,
                    "DROP INDEX IF EXISTS TRADING_CHALLENGES_STAGE_IDX1",
                    "DROP INDEX IF EXISTS TRADING_CHALLENGES_GAMES_IDX1",

                    "CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES(" +
                            "Server INTEGER, " +
                            "IDChallenge INTEGER, " +
                            "Type INTEGER, " +
                            "State INTEGER, " +
                            "IDAssociation INTEGER, " +
                            "Score TEXT, " +
                            "Position INTEGER, " +
                    "DateTimeStart TEXT, " +
                            "AwardsReceived INTEGER, " +
                            "LastValue TEXT)",
                            "CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_STAGE(" +
                            "Server INTEGER, " +
                            "IDChallenge INTEGER, " +
                            "Type INTEGER, " +
                            "Stage INTEGER, " +
                            "Score TEXT, " +
                            "State INTEGER, " +
                            "DateTimeStart TEXT)");

            Helpers.executeSqlStatements(this,

                    "CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_GAMES(" +
                            "Server INTEGER, " +
                            "IDChallenge INTEGER, " +
                            "Stage INTEGER, " +
                            "Game INTEGER, " +
                            "Bet TEXT, " +
                            "BetValue TEXT, " +
                            "Value TEXT, " +
                            "Earning TEXT, " +
                            "CreationDate TEXT)",
                    "CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_IDX1 ON TRADING_CHALLENGES(Server, IDChallenge);",
                    "CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_STAGE_IDX1 ON TRADING_CHALLENGES_STAGE(Server, IDChallenge);",
                    "CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_GAMES_IDX1 ON TRADING_CHALLENGES_GAMES(Server, IDChallenge, Stage);"

                    );
        }
        if(oldVersion<359){
            Log.d(TAG, "going to versione 359");
            // The column is added only when it is missing. The table built by the 336 step already
            // has DateTimeShow, and SQLite rejects ADD COLUMN for a column that already exists.
            if(!this.checkColumnExists("FACTORIES_SPECIAL", "DateTimeShow")){
                this.execSQL("ALTER TABLE FACTORIES_SPECIAL ADD COLUMN DateTimeShow TEXT");
            }
        }
        if(oldVersion<360){
            this.execSQL("ALTER TABLE GENERAL_SETTINGS ADD COLUMN ServerDayCache INTEGER");
        }
        if(oldVersion<361){
            this.execSQL("ALTER TABLE MESSAGES ADD COLUMN IDAction INTEGER");
            this.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON MESSAGES (Server, IDAction);");
        }

        if(oldVersion<362){
            Helpers.executeSqlStatements(this,
                    "CREATE TABLE IF NOT EXISTS ANNOUNCEMENTS(IDAnnouncement INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDAction INTEGER, IDUserOther INTEGER, IDAssociationTo INTEGER, IDAssociationFrom INTEGER, Received INTEGER, Message TEXT, State INTEGER, CreationDateTime TEXT)",
                    "CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX1 ON ANNOUNCEMENTS (Server, IDUserOther);",
                    "CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX2 ON ANNOUNCEMENTS (Server, State);",
                    "CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX3 ON ANNOUNCEMENTS (Server, IDUserOther, State);");
        }
        if(oldVersion<363){
            this.execSQL("ALTER TABLE USERS ADD COLUMN LastAnnounceDateTime TEXT");
        }
        if(oldVersion<364){
            this.execSQL("DELETE FROM MESSAGES WHERE IDUserOther in (1,2)");
        }
        if(oldVersion<365){
            this.execSQL("ALTER TABLE ASSOCIATIONS_USERS ADD COLUMN IDAction INTEGER DEFAULT 0");
        }
        if(oldVersion<367){
            Log.d(TAG, "Initializing - Updgrade to version 367");
            // Existing users get 250 gold through the column default.
            this.execSQL("ALTER TABLE USERS ADD COLUMN Gold INTEGER DEFAULT 250");

        }
        if(oldVersion<368){
            Log.d(TAG, "Initializing - Updgrade to version 368");
            this.execSQL("CREATE TABLE IF NOT EXISTS MINES(" +
                    "IDMine INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Server INTEGER, " +
                    "IDRaw INTEGER, " +
                    "Level INTEGER, " +
                    "StoreLevel INTEGER, " +
                    "Stored TEXT, " +
                    "LastDateTimeProd TEXT, " +
                    "CreationDateTime TEXT, " +
                    "State INTEGER, " +
                    "LastProductionQueue INTEGER, " +
                    "Price TEXT, " +
                    "IDActionSell INTEGER, " +
                    "FiscalPeriodSoldMine INTEGER)");
            this.execSQL("CREATE INDEX IF NOT EXISTS MINES_IDX1 ON MINES (Server, IDRaw);");
        }
        if (oldVersion < 369) {
            Log.d(TAG, "Initializing - Updgrade to version 369");
            this.execSQL("CREATE TABLE IF NOT EXISTS INVENTORY(" +
                    "Server INTEGER, " +
                    "Type INTEGER, " +
                    "IDBonus INTEGER, " +
                    "Owned INTEGER)");

        }
        if(oldVersion<370) {
            Log.d(TAG, "Initializing - Updgrade to version 370");
            this.execSQL("CREATE TABLE IF NOT EXISTS OTHER_RETURNS(Server INTEGER, Type INTEGER, Amount TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");
            this.execSQL("CREATE INDEX IF NOT EXISTS OTHER_RETURNS_IDX1 ON OTHER_RETURNS (Server, FiscalPeriod);");
            this.execSQL("CREATE INDEX IF NOT EXISTS OTHER_RETURNS_IDX2 ON OTHER_RETURNS (Server, FiscalPeriod, Day);");

        }


        if (oldVersion < 375) {
            Log.d(TAG, "Initializing - Updgrade to version 375");
            this.execSQL("DROP TABLE IF EXISTS INDUSTRY_ACTIONS_CFG");
            this.execSQL("DROP TABLE IF EXISTS INDUSTRY_ACTIONS_CONS_CFG");
            this.execSQL("DROP TABLE IF EXISTS INDUSTRY_ACTIONS");
            this.execSQL("DROP INDEX IF EXISTS INDUSTRY_ACTIONS_IDX1");

            Helpers.executeSqlStatements(this,
                    "DROP INDEX IF EXISTS INDUSTRY_ACTIONS_IDX2",
                    "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CFG(" +
                            "Server INTEGER, " +
                            "IDGroup INTEGER, " +
                            "Type INTEGER, " +
                            "Probability TEXT, " +
                            "Time INTEGER)",
                    "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS_CFG(" +
                            "Server INTEGER, " +
                            "IDConsequence INTEGER, " +
                            "IDGroup INTEGER, " +
                            "Type INTEGER, " +
                            "EffectType INTEGER, " +
                            "Asset INTEGER, " +
                            "Impact INTEGER, " +
                            "Seconds INTEGER, " +
                            "Value TEXT, " +
                            "Gravity INTEGER)",
                    "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS(" +
                            "Server INTEGER, " +
                            "IDIndustryAction INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "IDIndustryType INTEGER, " +
                            "IDIndustry INTEGER, " +
                            "IDGroup INTEGER, " +
                            "IDConsequence INTEGER, " +
                            "DateTimeSet TEXT, " +
                            "DateTimeToExecute TEXT, " +
                            "State INTEGER)");
            this.execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_IDX1 ON INDUSTRY_ACTIONS(Server, IDIndustryType, IDIndustry)");
            this.execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_IDX2 ON INDUSTRY_ACTIONS(Server, IDGroup)");
        }
        if (oldVersion < 376) {
            Log.d(TAG, "Initializing - Updgrade to version 376");

            this.execSQL("ALTER TABLE CORRECTIONS ADD COLUMN IDIndustryType INTEGER DEFAULT 0");
            this.execSQL("ALTER TABLE CORRECTIONS ADD COLUMN IDIndustry INTEGER DEFAULT 0");

            // The index covers the two columns added just above, so it must come after them.
            this.execSQL("CREATE INDEX CORRECTIONS_IDX5 ON CORRECTIONS (Server, IDFactory, IDIndustryType, IDIndustry);");
        }

        if (oldVersion < 378) {
            Log.d(TAG, "Initializing - Updgrade to version 378");

            this.execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_STATE(" +
                    "Server INTEGER, " +
                    "IDIndustryType INTEGER, " +
                    "IDIndustry INTEGER, " +
                    "Production INTEGER DEFAULT 10, " +
                    "HR INTEGER DEFAULT 10, " +
                    "Marketing INTEGER DEFAULT 10, " +
                    "Logistic INTEGER DEFAULT 10, " +
                    "Quality INTEGER DEFAULT 10)");
        }

        if (oldVersion < 379) {
            Log.d(TAG, "Initializing - Updgrade to version 379");

            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            if (serverDateTimeNow != null) {
                // One type 34 row is queued per server from getServers(0), each due 15 seconds
                // after the server time. Nothing is queued when the server time is unavailable.
                Cursor cursor = DAOServers.get(context).getServers(0);
                while (cursor.moveToNext()) {
                    int server = cursor.getInt(cursor.getColumnIndex("Server"));
                    ContentValues values = new ContentValues();
                    values.put("Server", server);
                    values.put("QueueType", 34);
                    values.put("DateTimeSet", serverDateTimeNow);
                    values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 15));
                    values.put("State", 0);
                    InsertNewRow("QUEUE", values);
                }
                cursor.close();
            }
        }

        if (oldVersion < 380) {
            Log.d(TAG, "Initializing - Updgrade to version 380");
            // Existing users get the default of 4 until the loop below writes each server's value
            // from getActionPerPeriod.
            this.execSQL("ALTER TABLE USERS ADD COLUMN IndustryActionCounter INTEGER DEFAULT 4");

            int iServer;
            int iIndustryType;
            int iIndustry;

            DAOServers dao = DAOServers.get(context);
            DAOUsers daoUsers = DAOUsers.get(context);
            IndustriesActionsManager industriesActionsManager = IndustriesActionsManager.get(context);

            Cursor allServerCursor = dao.getServers(0);
            while (allServerCursor.moveToNext()) {
                iServer = allServerCursor.getInt(allServerCursor.getColumnIndex("Server"));
                Cursor industriesCursor = daoUsers.getAllUserIndustries(iServer);
                while (industriesCursor.moveToNext()) {
                    iIndustryType = industriesCursor.getInt(industriesCursor.getColumnIndex("IDIndustryType"));
                    iIndustry = industriesCursor.getInt(industriesCursor.getColumnIndex("IDIndustry"));


                    // Industry types 4 and above are left out of getIndustryState.
                    if(iIndustryType>=4)continue;


                    industriesActionsManager.getIndustryState(iServer, iIndustryType, iIndustry);

                }
                industriesCursor.close();
                // The counter is written per server, using the value getActionPerPeriod returns
                // for that server.
                this.execSQL("UPDATE USERS SET IndustryActionCounter = " + industriesActionsManager.getActionPerPeriod(iServer) + " WHERE Server = " + iServer);
            }
            allServerCursor.close();
        }

        if (oldVersion < 387) {
            Log.d(TAG, "Initializing - Updgrade to version 387");
            // Dropping CORRECTIONS discards every stored correction. The rebuilt table already has
            // the IDIndustryType and IDIndustry columns that the 376 step added.
            this.execSQL("DROP TABLE IF EXISTS CORRECTIONS");
            this.execSQL("DROP INDEX IF EXISTS CORRECTIONS_IDX1");
            this.execSQL("DROP INDEX IF EXISTS CORRECTIONS_IDX2");
            this.execSQL("DROP INDEX IF EXISTS CORRECTIONS_IDX3");

            Helpers.executeSqlStatements(this,
                    "DROP INDEX IF EXISTS CORRECTIONS_IDX4",
                    "DROP INDEX IF EXISTS CORRECTIONS_IDX5",

                    "CREATE TABLE CORRECTIONS(" +
                            "Server INTEGER, " +
                            "IDCorrection INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "IDFactory INTEGER, " +
                            "IDIndustryType INTEGER, " +
                            "IDIndustry INTEGER, " +
                            "Asset INTEGER, " +
                            "Impact, " +
                            "Value TEXT, " +
                            "DateTimeExpire TEXT, " +
                            "State INTEGER, " +
                            "CausedBy TEXT)",

                    "CREATE INDEX CORRECTIONS_IDX1 ON CORRECTIONS (Server, IDFactory, State, Asset);");

            Helpers.executeSqlStatements(this,
                    "CREATE INDEX CORRECTIONS_IDX2 ON CORRECTIONS (Server, IDFactory, State, Asset, DateTimeExpire);",
                    "CREATE INDEX CORRECTIONS_IDX3 ON CORRECTIONS (Server, IDCorrection);",
                    "CREATE INDEX CORRECTIONS_IDX4 ON CORRECTIONS (Server, State);",
                    "CREATE INDEX CORRECTIONS_IDX5 ON CORRECTIONS (Server, IDFactory, IDIndustryType, IDIndustry);");



            Helpers.executeSqlStatements(this,
                    "DROP TABLE IF EXISTS INDUSTRY_ACTIONS_CONS",
                    "DROP TABLE IF EXISTS INDUSTRY_ACTIONS_CONS_FP",
                    "DROP INDEX IF EXISTS INDUSTRY_ACTIONS_CONS_IDX1",
                    "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS(" +
                            "Server INTEGER, " +
                            "IDIndustryAction INTEGER, " +
                            "FiscalPeriod INTEGER, " +
                            "ConsequenceType INTEGER, " +
                            "EffectType INTEGER, " +
                            "Asset INTEGER, " +
                            "Value TEXT, " +
                            "DateTime TEXT)");


            this.execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_CONS_IDX1 ON INDUSTRY_ACTIONS_CONS(Server, IDIndustryAction)");

            this.execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS_FP(" +
                    "Server INTEGER, " +
                    "Type INTEGER, " +
                    "IDIndustryType INTEGER, " +
                    "IDIndustry INTEGER, " +
                    "FiscalPeriod INTEGER, " +
                    "ConsequenceType INTEGER, " +
                    "EffectType INTEGER, " +
                    "Asset INTEGER, " +
                    "Value TEXT, " +
                    "DateTime TEXT)");

        }
        if (oldVersion < 389) {
            Log.d(TAG, "Initializing - Updgrade to version 389");

            this.execSQL("ALTER TABLE OTHER_COSTS ADD COLUMN Type INTEGER Default 0");

            this.execSQL("CREATE INDEX OTHER_COSTS_IDX3 ON OTHER_COSTS (Server, FiscalPeriod, Type);");
            this.execSQL("CREATE INDEX OTHER_COSTS_IDX4 ON OTHER_COSTS (Server, Day, Type);");
        }
        if (oldVersion < 392) {
            Log.d(TAG, "Initializing - Updgrade to version 392");

            DAOServers dao = DAOServers.get(context);
            Cursor serversCursor = dao.getServers(0);
            int iServer;

            ImportManager importManager = ImportManager.get(context);
            DAOPeople daoPeople = DAOPeople.get(context);

            while (serversCursor.moveToNext()) {
                iServer = serversCursor.getInt(serversCursor.getColumnIndex("Server"));

                // Executives and the officer import run only for servers that report as connected.
                if(!dao.isConnected(iServer))continue;

                daoPeople.initializeExecutives(iServer, 7);
                daoPeople.initializeExecutives(iServer, 8);
                importManager.Import_Quality_Innovation_Officer(iServer);
            }


        }
        if (oldVersion < 393) {
            Log.d(TAG, "Initializing - Updgrade to version 393");

            this.execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_RESEARCH(" +
                    "Server INTEGER, " +
                    "IDIndustryType INTEGER, " +
                    "IDIndustry INTEGER, " +
                    "Type INTEGER, " +
                    "Level INTEGER, " +
                    "IDResearch INTEGER, " +
                    "SubLevel INTEGER, " +
                    "DateTimeSet TEXT, " +
                    "DateTimeToExecute TEXT, " +
                    "State INTEGER)");
        }
        if (oldVersion < 396) {
            Log.d(TAG, "Initializing - Updgrade to version 396");
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            if (serverDateTimeNow != null) {
                // Same scheme as the 379 step with queue type 36: one row per server, due 15
                // seconds later.
                Cursor cursor = DAOServers.get(context).getServers(0);
                while (cursor.moveToNext()) {
                    int server = cursor.getInt(cursor.getColumnIndex("Server"));
                    ContentValues values = new ContentValues();
                    values.put("Server", server);
                    values.put("QueueType", 36);
                    values.put("DateTimeSet", serverDateTimeNow);
                    values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 15));
                    values.put("State", 0);
                    InsertNewRow("QUEUE", values);
                }
                cursor.close();
            }
        }
        if(oldVersion<398){
            Log.d(TAG, "Initializing - Updgrade to version 398");

            this.execSQL("ALTER TABLE OTHER_COSTS ADD COLUMN IDIndustryType INTEGER");
            this.execSQL("ALTER TABLE OTHER_COSTS ADD COLUMN IDIndustry INTEGER");
            this.execSQL("CREATE INDEX OTHER_COSTS_IDX5 ON OTHER_COSTS (Server, FiscalPeriod, Type, IDIndustryType, IDIndustry);");

        }
        if (oldVersion < 405) {
            Log.d(TAG, "Initializing - Updgrade to version 405");
            this.execSQL("ALTER TABLE USERS ADD COLUMN RewardedAdsCounter INTEGER DEFAULT 5");
            this.execSQL("ALTER TABLE USERS ADD COLUMN RewardedAdsDateTime TEXT");
        }

        if (oldVersion < 406) {
            Log.d(TAG, "Initializing - Updgrade to version 406");
            // Rows are deleted for every server but re-imported only for connected servers. A
            // server that is not connected ends up with no upgrade configuration rows.
            this.execSQL("DELETE FROM FACTORIES_UPGRADE_CFG");
            DAOServers dao = DAOServers.get(context);
            Cursor serversCursor = dao.getServers(0);
            ImportManager importManager = ImportManager.get(context);
            int iServer;

            while (serversCursor.moveToNext()) {
                iServer = serversCursor.getInt(serversCursor.getColumnIndex("Server"));

                if(!dao.isConnected(iServer))continue;

                importManager.Import_Factories_Upgrade_CFG(iServer);
            }
        }

        if(oldVersion<408){
            this.execSQL("UPDATE ASSISTANT SET STATE = 1");
        }
        if(oldVersion<412){
            Log.d(TAG, "Initializing - Updgrade to version 412");

            // As in the 406 step, both configuration tables are emptied for all servers and
            // refilled only for connected ones.
            this.execSQL("DELETE FROM INDUSTRY_ACTIONS_CFG");
            this.execSQL("DELETE FROM INDUSTRY_ACTIONS_CONS_CFG");
            DAOServers dao = DAOServers.get(context);
            Cursor serversCursor = dao.getServers(0);
            ImportManager importManager = ImportManager.get(context);
            int iServer;
            while (serversCursor.moveToNext()) {
                iServer = serversCursor.getInt(serversCursor.getColumnIndex("Server"));

                if(!dao.isConnected(iServer))continue;

                importManager.Import_Industries_Actions_CFG(iServer);
                importManager.Import_Industries_Actions_Cons_CFG(iServer);
            }
            serversCursor.close();
        }
        if(oldVersion<413){
            Log.d(TAG, "Upgrading Database - Updgrade to version 413");

            int iServer;

            DAOServers dao = DAOServers.get(context);
            DAOUsers daoUsers = DAOUsers.get(context);


            int goldToUser = 2000;

            Cursor serversCursor = dao.getServers(0);
            GoldManager goldManager = GoldManager.get(context);
            int day;
            int months;

            DAONotices daoNotice = DAONotices.get(context);
            String title = "Compensazione bonus";
            String description;
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            if(serverDateTimeNow!=null){

                while (serversCursor.moveToNext()) {
                    iServer = serversCursor.getInt(serversCursor.getColumnIndex("Server"));

                    Log.d(TAG, "Upgrading Database - Check to server " + iServer);

                    if(!dao.isConnected(iServer))continue;


                    // Gold is 2000 for each full 30 days of the server's local day, with a minimum
                    // of 2000. Day 10 gives 2000, day 45 gives 2000 (months 1), and day 95 gives
                    // 6000 (months 3). Each grant is paired with a notice. No gold is granted when
                    // the server time is unavailable.
                    day = daoUsers.getLocalDay(iServer);
                    months = day / 30;
                    Helpers.logInt("Upgrading Database - Day ",day,TAG);
                    Helpers.logInt("Upgrading Database - months ",months,TAG);


                    if(months==0){
                        goldToUser = 2000;

                        goldManager.giveGoldToUser(iServer, goldToUser);
                        description = "Hai ricevuto " + Utilities.formatDecimalNoEXPFactor(String.valueOf(goldToUser)) + " unità d'oro come compensazione dei bonus precedenti." + "\n\n" + "Per Assistenza contattaci: help@gamestudio.example";
                        daoNotice.createNewNotification(iServer, DAONotices.NOTIFICATION_TO_READ, serverDateTimeNow, title, description);

                        Log.d(TAG, "Upgrading Database - giveGoldToUser 2000");
                    }else{
                        goldToUser = months * 2000;
                        goldManager.giveGoldToUser(iServer, goldToUser);
                        description = "Hai ricevuto " + Utilities.formatDecimalNoEXPFactor(String.valueOf(goldToUser)) + " unità d'oro come compensazione dei bonus precedenti." + "\n\n" + "Per Assistenza contattaci: help@gamestudio.example";
                        daoNotice.createNewNotification(iServer, DAONotices.NOTIFICATION_TO_READ, serverDateTimeNow, title, description);
                        Helpers.logInt("Upgrading Database - giveGoldToUser " ,goldToUser,TAG);
                    }
                }
                serversCursor.close();
            }
        }
        if(oldVersion<414){
            this.execSQL("ALTER TABLE USERS ADD COLUMN ShieldExpire TEXT");
        }

        if(oldVersion<415){
            this.execSQL("ALTER TABLE FACTORIES ADD COLUMN IDDeal INTEGER");
            this.execSQL("ALTER TABLE FACTORIES ADD COLUMN DealType INTEGER");
        }
        if(oldVersion<418){
            this.execSQL("ALTER TABLE GENERAL_SETTINGS ADD COLUMN LastMarketShare TEXT");
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            if(serverDateTimeNow==null){
                return;
            }
            DAOQueue dao = DAOQueue.get(context);
            Cursor cursor = DAOServers.get(context).getActiveServersJoined();
            while (cursor.moveToNext()) {
                int server = cursor.getInt(cursor.getColumnIndex("Server"));

                //queue cleaning and add
                this.execSQL("UPDATE QUEUE SET State = 2 WHERE Server = " + server + " AND QueueType = 112");
                // Runs once per joined server. Earlier type 112 rows for the server are moved to
                // State 2 before the new message, due at once, is added.
                dao.createNewQueueMessage(server, serverDateTimeNow, serverDateTimeNow, 112, null,null,null);

            }
        }

            if(oldVersion<419){
                // DROP TABLE without IF EXISTS relies on AWARDS being present. For devices below
                // 419 the 289 and 303 steps guarantee it. Dropping it discards all stored awards.
                this.execSQL("DROP TABLE AWARDS");
                this.execSQL("CREATE TABLE IF NOT EXISTS AWARDS (" +
                        "Server INTEGER, " +
                        "IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "IDAward INTEGER, " +
                        "Type INTEGER, " +
                        "IDAssociation INTEGER, " +
                        "IDIndustryType INTEGER, " +
                        "IDIndustry INTEGER, " +
                        "Score TEXT, " +
                        "Position INTEGER, " +
                        "State INTEGER, " +
                        "CreationDate TEXT, " +
                        "IDEventUI INTEGER)");
        }

            if(oldVersion<424){
                this.execSQL("DROP TABLE IF EXISTS ORDERS");
                this.execSQL("CREATE TABLE IF NOT EXISTS ORDERS(Server INTEGER, InternalID INTEGER, SKU TEXT, IDOrderLocal INTEGER PRIMARY KEY AUTOINCREMENT, PurchaseToken TEXT, OrderID TEXT, CreationDate TEXT)");
                this.execSQL("CREATE TABLE IF NOT EXISTS ADS_STORE(Server INTEGER, InternalID INTEGER, LastSeen TEXT)");

            }

            if(oldVersion<425){


                // These three updates must stay in this order. The first two select rows by STATE
                // = 1, so clearing STATE first would leave FactoryPrice and IDActionSell
                // untouched. Unlike the 159 and 165 steps, which use '' and null, this step resets
                // FactoryPrice and IDActionSell to 0.
                String query = "UPDATE FACTORIES SET FactoryPrice = 0 WHERE STATE = 1";
                execSQL(query);
                query = "UPDATE FACTORIES SET IDActionSell = 0 WHERE STATE = 1";
                execSQL(query);
                query = "UPDATE FACTORIES SET STATE = 0 WHERE STATE = 1";
                execSQL(query);

            }


        if(oldVersion<427){
                // INDUSTRY_TYPE_CFG is emptied for all servers and refilled only for joined
                // servers. The 430 step does the same again, so a device below 427 imports twice.
                DeleteData("INDUSTRY_TYPE_CFG",null);

                ImportManager importManager = ImportManager.get(context);
                DAOServers dao = DAOServers.get(context);
                Cursor cursor = dao.getActiveServersJoined();
                while (cursor.moveToNext()) {
                    int server = cursor.getInt(cursor.getColumnIndex("Server"));
                    importManager.Import_IndustryType(server);

                }
                cursor.close();

            }

            if(oldVersion<428){
                this.execSQL("UPDATE USERS SET Modified = 0");

            }

            if(oldVersion<429){
                // Upgrade configuration is emptied for all servers and refilled only for servers
                // returned by getActiveServersJoined.
                DeleteData("FACTORIES_UPGRADE_CFG",null);

                ImportManager importManager = ImportManager.get(context);
                DAOServers dao = DAOServers.get(context);
                Cursor cursor = dao.getActiveServersJoined();
                while (cursor.moveToNext()) {
                    int server = cursor.getInt(cursor.getColumnIndex("Server"));
                    importManager.Import_Factories_Upgrade_CFG(server);

                }
                cursor.close();

            }
        if(oldVersion<430){
            DeleteData("INDUSTRY_TYPE_CFG",null);

            ImportManager importManager = ImportManager.get(context);
            DAOServers dao = DAOServers.get(context);
            Cursor cursor = dao.getActiveServersJoined();
            while (cursor.moveToNext()) {
                int server = cursor.getInt(cursor.getColumnIndex("Server"));
                importManager.Import_IndustryType(server);

            }
            cursor.close();
        }


        if(oldVersion<432){

            // Both tables exist before InitializeDailyMissionsIfNecessary runs for each joined
            // server at that server's ServerDay.
            this.execSQL("CREATE TABLE IF NOT EXISTS DAILY_MISSIONS(Server INTEGER, Type INTEGER, Counter INTEGER DEFAULT 0, Day INTEGER)");
            this.execSQL("CREATE TABLE IF NOT EXISTS DAILY_MISSIONS_REWARD (Server INTEGER, Reward INTEGER)");
            DailyMissionsManager daoDailyMissions = DailyMissionsManager.get(context);

            DAOServers dao = DAOServers.get(context);
            Cursor cursor = dao.getActiveServersJoined();
            int server;
            DAOUsers daoUsers = DAOUsers.get(context);
            while (cursor.moveToNext()) {
                server = cursor.getInt(cursor.getColumnIndex("Server"));
                daoDailyMissions.InitializeDailyMissionsIfNecessary(server, daoUsers.getServerDay(server));
            }
            cursor.close();

        }

        if (oldVersion < 436) {
                this.execSQL("DELETE FROM INVENTORY WHERE Type = 7 AND IDBonus = 7");
        }
        if (oldVersion < 442) {
            this.execSQL("DROP TABLE IF EXISTS TRADING_CERTIFICATES");
            this.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CERTIFICATES (" +
                    "Server INTEGER, " +
                    "Type INTEGER, " +
                    "IDRaw INTEGER, " +
                    "Amount TEXT, " +
                    "AveragePrice TEXT, " +
                    "TotalPrice TEXT, " +
                    "CurrentValue TEXT, " +
                    "ProfitLoss TEXT, " +
                    "PurchaseDay INTEGER)");

        }

        if (oldVersion < 444) {
            this.execSQL("CREATE TABLE IF NOT EXISTS LOGGER (IDLogger INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDFactory INTEGER, IDProduct INTEGER, DateTimeEnd TEXT, DateTimeStart TEXT, DateTimeNow TEXT, ProductionPerHour TEXT, MillisecondsDifference TEXT, ProductionPerInterval TEXT, FactoryStored TEXT, StoreCapacity TEXT, NewStored TEXT, IDQueue INTEGER, FromStart INTEGER)");


        }

        if(oldVersion<445){
            this.execSQL("CREATE TABLE IF NOT EXISTS CONSTRUCTIONS_EVENT (Server INTEGER, Type INTEGER, Stage INTEGER, State INTEGER)");
        }

        if(oldVersion<446){
            this.execSQL("ALTER TABLE ASSOCIATIONS_USERS ADD COLUMN LastInteraction TEXT");
        }

        if(oldVersion<453){
            this.execSQL("CREATE TABLE IF NOT EXISTS INDEXES_TRANSACTIONS (IDTransaction INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, Type INTEGER, ItemType INTEGER, IDRaw INTEGER, Amount TEXT, Day INTEGER, DateTime TEXT)");
        }

        if (oldVersion < 454) {
            // Each AveragePrice is multiplied by CertificatesManager.RAW_CERTIFICATES_AMOUNT and
            // written back to the row with the same Server, Type and IDRaw. With the constant at
            // 10, "150" becomes "1500". Running it twice would multiply twice, so it must run once
            // per device, and the version threshold ensures that. A null or non-integer
            // AveragePrice makes BigInteger throw, which rolls back the whole upgrade.
            Cursor cursor = getData("TRADING_CERTIFICATES", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int server = cursor.getInt(cursor.getColumnIndex("Server"));
                int Type = cursor.getInt(cursor.getColumnIndex("Type"));
                int IDRaw = cursor.getInt(cursor.getColumnIndex("IDRaw"));
                String AveragePrice = cursor.getString(cursor.getColumnIndex("AveragePrice"));

                BigInteger Price = new BigInteger(AveragePrice).multiply(CertificatesManager.RAW_CERTIFICATES_AMOUNT);

                //Update average price
                ContentValues values = new ContentValues();
                values.put("AveragePrice", String.valueOf(Price));
                // The where clause matches on Server, Type and IDRaw, so the update targets the
                // row just read.
                UpdateData("TRADING_CERTIFICATES", values, "Server = " + server + " AND Type = " + Type + " AND IDRaw = " + IDRaw);
            }
        }

        if (oldVersion < 457) {
            //Re-import factories CFG for each active server
            DAOServers dao = DAOServers.get(context);
            ImportManager importManager = ImportManager.get(context);

            Cursor cursor = dao.getActiveServersJoined();
            while (cursor.moveToNext()) {
                int server = cursor.getInt(cursor.getColumnIndex("Server"));

                // Rows are deleted and re-imported one server at a time. Servers not returned by
                // getActiveServersJoined keep their existing FACTORIES_CFG rows, unlike the 406
                // step, which clears the whole table.
                this.execSQL("DELETE FROM FACTORIES_CFG WHERE Server = " + server);
                importManager.Import_Factories_CFG(server);

            }
            cursor.close();

        }
    }


}
