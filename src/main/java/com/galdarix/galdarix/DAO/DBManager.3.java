package com.galdarix.galdarix.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.helpers.Helpers;

import java.io.IOException;

/**
 * Open helper for the main database. It also holds the routines that create the configuration
 * tables and copy the main tables into the sync database.
 */
public class DBManager extends SQLiteOpenHelper {
    public static final String TAG = DBManager.class.getSimpleName();

    /**
     * Static, so one value is shared by every DBManager instance. It is null until something
     * assigns it.
     */
    public static Integer cachedValue;

    /**
     * Must be set to an open, writable database before createDatabaseCFG is called.
     */
    public SQLiteDatabase database;
    /**
     * Used to reach DBManagerSync and to resolve the main database file path, so it must be
     * non-null before copyDataToSync runs.
     */
    public Context context;

    // Replaces the tables of the sync database with copies of the tables of the main database.
    public void copyDataToSync(){

        DBManagerSync dbmanagerSync = DBManagerSync.getInstance(context);

        // If createDataBase throws IOException, the stack trace is printed and the copy still goes
        // on against whatever getWritableDatabase opens.
        try {
            dbmanagerSync.createDataBase();
        } catch (IOException e){
            e.printStackTrace();
        }

        SQLiteDatabase db = dbmanagerSync.getWritableDatabase();
        // The main database is attached under the alias tempDb, so below "main." means the sync
        // database and "tempDb." means the main one. The path must name the same file the main
        // database uses, or every SELECT below fails with "no such table".
        db.execSQL("ATTACH DATABASE '"+ context.getDatabasePath("GaldaRix.db").getAbsolutePath() +"' AS tempDb");

        // Every table created below has to be dropped first, because CREATE TABLE without IF NOT
        // EXISTS throws if the table is already there.
        db.execSQL("DROP TABLE IF EXISTS main.GENERAL_SETTINGS");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.INDUSTRY_CFG",
                "DROP TABLE IF EXISTS main.PRODUCTS",
                "DROP TABLE IF EXISTS main.QUEUE",
                "DROP TABLE IF EXISTS main.FACTORIES");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.USERS",
                "DROP TABLE IF EXISTS main.STORE",
                "DROP TABLE IF EXISTS main.KPI",
                "DROP TABLE IF EXISTS main.BALANCE_SHEET");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.BALANCE_SHEET_FACTORIES",
                "DROP TABLE IF EXISTS main.BALANCE_SHEET_GLOBAL",
                "DROP TABLE IF EXISTS main.USER_INDUSTRIES",
                "DROP TABLE IF EXISTS main.INFRASTRUCTURES_CASH");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.TRADING_FACTORIES_RETURN",
                "DROP TABLE IF EXISTS main.TRADING_INVESTMENTS",
                "DROP TABLE IF EXISTS main.EVENTS_UI",
                "DROP TABLE IF EXISTS main.FISCAL_PERIOD");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.FACTORY_DECISIONS",
                "DROP TABLE IF EXISTS main.FACTORY_SIGNAL",
                "DROP TABLE IF EXISTS main.CORRECTIONS",
                "DROP TABLE IF EXISTS main.OTHER_COSTS");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.EXECUTIVES",
                "DROP TABLE IF EXISTS main.PRODUCTS_SOLD",
                "DROP TABLE IF EXISTS main.NEW_USER_SITUATIONS",
                "DROP TABLE IF EXISTS main.GLOBAL_PRODUCT_SOLD");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.USERS_RANKING",
                "DROP TABLE IF EXISTS main.NOTIFICATIONS",
                "DROP TABLE IF EXISTS main.ASSISTANT",
                "DROP TABLE IF EXISTS main.ACTIONS");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.JOBS",
                "DROP TABLE IF EXISTS main.PUSH_NOTIFICATIONS_SETTINGS",
                "DROP TABLE IF EXISTS main.PUSH_NOTIFICATIONS_LOG",
                "DROP TABLE IF EXISTS main.TRADING_PORTFOLIO");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.ACTIVE_SERVER",
                "DROP TABLE IF EXISTS main.SYNC_MANAGER",
                "DROP TABLE IF EXISTS main.SERVERS",
                "DROP TABLE IF EXISTS main.AWARDS");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.USER_MARKET_SHARE",
                "DROP TABLE IF EXISTS main.CHALLENGES_RESULT",
                "DROP TABLE IF EXISTS main.PEOPLE",
                "DROP TABLE IF EXISTS main.DAILY_STATS");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.MESSAGES",
                "DROP TABLE IF EXISTS main.MESSAGES_BLACK_LIST",
                "DROP TABLE IF EXISTS main.FACTORIES_SPECIAL",
                "DROP TABLE IF EXISTS main.ASSOCIATIONS");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.FACTORY_ASSOCIATIONS",
                "DROP TABLE IF EXISTS main.ASSOCIATIONS_USERS",
                "DROP TABLE IF EXISTS main.ASSOCIATIONS_RAW",
                "DROP TABLE IF EXISTS main.DAILY_BONUS");

        Helpers.executeSqlAll(db,
                //Trading Challenge
                "DROP TABLE IF EXISTS main.TRADING_CHALLENGES",
                "DROP TABLE IF EXISTS main.TRADING_CHALLENGES_STAGE",
                "DROP TABLE IF EXISTS main.TRADING_CHALLENGES_GAMES",
                //ANNOUNCEMENTS
                "DROP TABLE IF EXISTS main.ANNOUNCEMENTS");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.MINES",
                "DROP TABLE IF EXISTS main.INVENTORY",
                "DROP TABLE IF EXISTS main.OTHER_RETURNS",
                "DROP TABLE IF EXISTS main.INDUSTRY_ACTIONS");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.INDUSTRY_ACTIONS_STATE",
                "DROP TABLE IF EXISTS main.INDUSTRY_ACTIONS_CONS",
                "DROP TABLE IF EXISTS main.INDUSTRY_ACTIONS_CONS_FP",
                "DROP TABLE IF EXISTS main.INDUSTRY_RESEARCH");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.ORDERS",
                "DROP TABLE IF EXISTS main.ADS_STORE",
                "DROP TABLE IF EXISTS main.DAILY_MISSIONS",
                "DROP TABLE IF EXISTS main.DAILY_MISSIONS_REWARD");

        Helpers.executeSqlAll(db,
                "DROP TABLE IF EXISTS main.TRADING_CERTIFICATES",
                "DROP TABLE IF EXISTS main.LOGGER",
                "DROP TABLE IF EXISTS main.CONSTRUCTIONS_EVENT",
                "DROP TABLE IF EXISTS main.INDEXES_TRANSACTIONS");

        // CREATE TABLE ... AS SELECT copies column names and rows but no primary keys, NOT NULL or
        // other constraints, defaults or indexes. The sync tables are therefore plain snapshots of
        // the main tables at this moment.
        Helpers.executeSqlAll(db,
                "CREATE TABLE main.GENERAL_SETTINGS AS SELECT * FROM tempDb.GENERAL_SETTINGS",
                "CREATE TABLE main.INDUSTRY_CFG AS SELECT * FROM tempDb.INDUSTRY_CFG",
                "CREATE TABLE main.PRODUCTS AS SELECT * FROM tempDb.PRODUCTS",
                "CREATE TABLE main.QUEUE AS SELECT * FROM tempDb.QUEUE");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.FACTORIES AS SELECT * FROM tempDb.FACTORIES",
                "CREATE TABLE main.USERS AS SELECT * FROM tempDb.USERS",
                "CREATE TABLE main.STORE AS SELECT * FROM tempDb.STORE",
                "CREATE TABLE main.KPI AS SELECT * FROM tempDb.KPI");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.BALANCE_SHEET AS SELECT * FROM tempDb.BALANCE_SHEET",
                "CREATE TABLE main.BALANCE_SHEET_FACTORIES AS SELECT * FROM tempDb.BALANCE_SHEET_FACTORIES",
                "CREATE TABLE main.BALANCE_SHEET_GLOBAL AS SELECT * FROM tempDb.BALANCE_SHEET_GLOBAL",
                "CREATE TABLE main.USER_INDUSTRIES AS SELECT * FROM tempDb.USER_INDUSTRIES");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.INFRASTRUCTURES_CASH AS SELECT * FROM tempDb.INFRASTRUCTURES_CASH",
                "CREATE TABLE main.TRADING_FACTORIES_RETURN AS SELECT * FROM tempDb.TRADING_FACTORIES_RETURN",
                "CREATE TABLE main.TRADING_INVESTMENTS AS SELECT * FROM tempDb.TRADING_INVESTMENTS",
                "CREATE TABLE main.EVENTS_UI AS SELECT * FROM tempDb.EVENTS_UI");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.FISCAL_PERIOD AS SELECT * FROM tempDb.FISCAL_PERIOD",
                "CREATE TABLE main.FACTORY_DECISIONS AS SELECT * FROM tempDb.FACTORY_DECISIONS",
                "CREATE TABLE main.FACTORY_SIGNAL AS SELECT * FROM tempDb.FACTORY_SIGNAL",
                "CREATE TABLE main.CORRECTIONS AS SELECT * FROM tempDb.CORRECTIONS");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.OTHER_COSTS AS SELECT * FROM tempDb.OTHER_COSTS",
                "CREATE TABLE main.EXECUTIVES AS SELECT * FROM tempDb.EXECUTIVES",
                "CREATE TABLE main.PRODUCTS_SOLD AS SELECT * FROM tempDb.PRODUCTS_SOLD",
                "CREATE TABLE main.NEW_USER_SITUATIONS AS SELECT * FROM tempDb.NEW_USER_SITUATIONS");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.GLOBAL_PRODUCT_SOLD AS SELECT * FROM tempDb.GLOBAL_PRODUCT_SOLD",
                "CREATE TABLE main.USERS_RANKING AS SELECT * FROM tempDb.USERS_RANKING",
                "CREATE TABLE main.NOTIFICATIONS AS SELECT * FROM tempDb.NOTIFICATIONS",
                "CREATE TABLE main.ASSISTANT AS SELECT * FROM tempDb.ASSISTANT");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.ACTIONS AS SELECT * FROM tempDb.ACTIONS",
                "CREATE TABLE main.JOBS AS SELECT * FROM tempDb.JOBS",
                "CREATE TABLE main.PUSH_NOTIFICATIONS_SETTINGS AS SELECT * FROM tempDb.PUSH_NOTIFICATIONS_SETTINGS",
                "CREATE TABLE main.PUSH_NOTIFICATIONS_LOG AS SELECT * FROM tempDb.PUSH_NOTIFICATIONS_LOG");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.TRADING_PORTFOLIO AS SELECT * FROM tempDb.TRADING_PORTFOLIO",
                "CREATE TABLE main.ACTIVE_SERVER AS SELECT * FROM tempDb.ACTIVE_SERVER",
                "CREATE TABLE main.SYNC_MANAGER AS SELECT * FROM tempDb.SYNC_MANAGER",
                "CREATE TABLE main.SERVERS AS SELECT * FROM tempDb.SERVERS");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.AWARDS AS SELECT * FROM tempDb.AWARDS",
                "CREATE TABLE main.USER_MARKET_SHARE AS SELECT * FROM tempDb.USER_MARKET_SHARE",
                "CREATE TABLE main.CHALLENGES_RESULT AS SELECT * FROM tempDb.CHALLENGES_RESULT",
                "CREATE TABLE main.PEOPLE AS SELECT * FROM tempDb.PEOPLE");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.DAILY_STATS AS SELECT * FROM tempDb.DAILY_STATS",
                "CREATE TABLE main.MESSAGES AS SELECT * FROM tempDb.MESSAGES",
                "CREATE TABLE main.MESSAGES_BLACK_LIST AS SELECT * FROM tempDb.MESSAGES_BLACK_LIST",
                "CREATE TABLE main.FACTORIES_SPECIAL AS SELECT * FROM tempDb.FACTORIES_SPECIAL");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.ASSOCIATIONS AS SELECT * FROM tempDb.ASSOCIATIONS",
                "CREATE TABLE main.FACTORY_ASSOCIATIONS AS SELECT * FROM tempDb.FACTORY_ASSOCIATIONS",
                "CREATE TABLE main.ASSOCIATIONS_USERS AS SELECT * FROM tempDb.ASSOCIATIONS_USERS",
                "CREATE TABLE main.ASSOCIATIONS_RAW AS SELECT * FROM tempDb.ASSOCIATIONS_RAW");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.DAILY_BONUS AS SELECT * FROM tempDb.DAILY_BONUS",
                "CREATE TABLE main.TRADING_CHALLENGES AS SELECT * FROM tempDb.TRADING_CHALLENGES",
                "CREATE TABLE main.TRADING_CHALLENGES_STAGE AS SELECT * FROM tempDb.TRADING_CHALLENGES_STAGE",
                "CREATE TABLE main.TRADING_CHALLENGES_GAMES AS SELECT * FROM tempDb.TRADING_CHALLENGES_GAMES");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.ANNOUNCEMENTS AS SELECT * FROM tempDb.ANNOUNCEMENTS",
                "CREATE TABLE main.MINES AS SELECT * FROM tempDb.MINES",
                "CREATE TABLE main.INVENTORY AS SELECT * FROM tempDb.INVENTORY",
                "CREATE TABLE main.OTHER_RETURNS AS SELECT * FROM tempDb.OTHER_RETURNS");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.INDUSTRY_ACTIONS AS SELECT * FROM tempDb.INDUSTRY_ACTIONS",
                "CREATE TABLE main.INDUSTRY_ACTIONS_STATE AS SELECT * FROM tempDb.INDUSTRY_ACTIONS_STATE",
                "CREATE TABLE main.INDUSTRY_ACTIONS_CONS AS SELECT * FROM tempDb.INDUSTRY_ACTIONS_CONS",
                "CREATE TABLE main.INDUSTRY_ACTIONS_CONS_FP AS SELECT * FROM tempDb.INDUSTRY_ACTIONS_CONS_FP");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.INDUSTRY_RESEARCH AS SELECT * FROM tempDb.INDUSTRY_RESEARCH",
                "CREATE TABLE main.ORDERS AS SELECT * FROM tempDb.ORDERS",
                "CREATE TABLE main.ADS_STORE AS SELECT * FROM tempDb.ADS_STORE",
                "CREATE TABLE main.DAILY_MISSIONS AS SELECT * FROM tempDb.DAILY_MISSIONS");

        Helpers.executeSqlAll(db,
                "CREATE TABLE main.DAILY_MISSIONS_REWARD AS SELECT * FROM tempDb.DAILY_MISSIONS_REWARD",
                "CREATE TABLE main.TRADING_CERTIFICATES AS SELECT * FROM tempDb.TRADING_CERTIFICATES",
                "CREATE TABLE main.LOGGER AS SELECT * FROM tempDb.LOGGER",
                "CREATE TABLE main.CONSTRUCTIONS_EVENT AS SELECT * FROM tempDb.CONSTRUCTIONS_EVENT");

        // Detach must stay last. An ATTACH lasts as long as the connection, so a second call on
        // the same connection would fail at ATTACH because the tempDb alias is still in use.
        db.execSQL("DETACH tempDb");

    }

    /**
     * Creates the configuration tables on the database in the database field. Every statement uses
     * IF NOT EXISTS, so calling this again keeps existing tables and their rows. It also means a
     * changed column list here never reaches a table that already exists on the device.
     */
    public void createDatabaseCFG() {
        // One transaction groups all the CREATE statements so they are written together. Only
        // setTransactionSuccessful followed by endTransaction commits them.
        database.beginTransaction();

        //Industry Product CFG
        String CREATE_TABLE_PRODUCTS_CFG = "CREATE TABLE IF NOT EXISTS PRODUCTS_CFG (Server INTEGER, IDIndustryType INTEGER NOT NULL,  IDIndustry INTEGER NOT NULL, Industry TEXT NOT NULL, IDProduct INTEGER NOT NULL, Product TEXT NOT NULL, ProductImage TEXT, Level INTEGER NOT NULL, Price TEXT, StartProductionPerHour TEXT, FTEProduction TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, Raw1 INTEGER, Raw2 INTEGER, Raw3 INTEGER, Raw4 INTEGER, Raw5 INTEGER, Raw6 INTEGER, TotalRaw INTEGER, RawMarketDay INTEGER, PriceMarketDay INTEGER)";
        // Numeric-looking columns such as Price and the cost and production figures are declared
        // TEXT. Readers must parse them, and SQLite compares them as text rather than numbers.
        database.execSQL(CREATE_TABLE_PRODUCTS_CFG);
        Log.d(TAG, "createDatabase CREATE_TB_PRODUCTS_CFG created");

        String CREATE_TABLE_INDUSTRY_TYPE_CFG = "CREATE TABLE IF NOT EXISTS INDUSTRY_TYPE_CFG (Server INTEGER, IDIndustryType INTEGER, Type TEXT, ProductionUpgrade TEXT, FirstLevelFactoryCost TEXT, SecondLevelFactoryCost TEXT, SecondLevelStoreCost TEXT, ThirdLevelStoreCost TEXT, SecondLevelFactoryUpgradeSecondsToWait TEXT, FactoryUpgradeTimeToWaitIncrease TEXT, SecondLevelStoreUpgradeSecondsToWait TEXT, StoreUpgradeTimeToWaitIncrease TEXT, FirstLevelCapacityInSeconds TEXT, IncreasePercentStoreCapacity TEXT, MaxLvAliquota1 INTEGER, Aliquota1 TEXT, MaxLvAliquota2 INTEGER, Aliquota2 TEXT, LvAliquota3 INTEGER, Aliquota3 TEXT, LvAliquota4 INTEGER, Aliquota4 TEXT, LvAliquota5 INTEGER, Aliquota5 TEXT, LvSgravi1 INTEGER, Sgravi1 TEXT, LvSgravi2 INTEGER, Sgravi2 TEXT, LvSgravi3 INTEGER, Sgravi3 TEXT, LvSgravi4 INTEGER, Sgravi4 TEXT, LvSgravi5 INTEGER, Sgravi5 TEXT)";
        database.execSQL(CREATE_TABLE_INDUSTRY_TYPE_CFG);

        //Industry CFG
        String CREATE_TABLE_INDUSTRY_CFG = "CREATE TABLE IF NOT EXISTS INDUSTRY_CFG (Server INTEGER, IDIndustryType INTEGER NOT NULL, IDIndustry  INTEGER NOT NULL, Parent INTEGER, IndustryType TEXT , industry TEXT, IndustryImage TEXT, State INTEGER)";
        database.execSQL(CREATE_TABLE_INDUSTRY_CFG);

        // Single-column-per-setting table keyed only by Server. Timing values like
        // MillisecondsDiff and LastDateTime are stored as TEXT.
        String CREATE_TABLE_GENERAL_SETTINGS = "CREATE TABLE IF NOT EXISTS GENERAL_SETTINGS (Server INTEGER, HRCost TEXT,  CashStart TEXT, GameDaysVsRealDay TEXT, RealDaysVsGameYear TEXT, FactoryMaxLv INTEGER, StoreMaxLv INTEGER, HRTaxesRate TEXT, TaxesRate TEXT, FirstLvTimeToSell TEXT, UpgradeTimeToSell TEXT, LogisticLevel TEXT, MarketingLevel TEXT, LastPause TEXT, MillisecondsDiff TEXT, LastDateTime TEXT, ServerDayCache INTEGER, LastMarketShare TEXT)";
        database.execSQL(CREATE_TABLE_GENERAL_SETTINGS);


        String CREATE_TABLE_RAW = "CREATE TABLE IF NOT EXISTS RAW (Server INTEGER, IDRaw INTEGER,  Raw TEXT, RawGroup INTEGER)";
        database.execSQL(CREATE_TABLE_RAW);

        String CREATE_TABLE_PRODUCTS_RAW = "CREATE TABLE IF NOT EXISTS PRODUCTS_RAW(Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, IDRaw INTEGER)";
        database.execSQL(CREATE_TABLE_PRODUCTS_RAW);

        String CREATE_TABLE_PEOPLE = "CREATE TABLE IF NOT EXISTS PEOPLE(Server INTEGER, IDPerson INTEGER, Role INTEGER, Gender TEXT, Name TEXT, Surname TEXT, Age INTEGER, Level TEXT, Picture TEXT, Salary TEXT, Reliability TEXT, State INTEGER, Dismiss TEXT)";
        database.execSQL(CREATE_TABLE_PEOPLE);

        String CREATE_TABLE_DECISIONS= "CREATE TABLE IF NOT EXISTS DECISIONS(Server INTEGER, IDDecision INTEGER, Type INTEGER, IDGroup INTEGER, SecondsDueDate INTEGER, Title TEXT, Description TEXT, Costs TEXT, Risks TEXT, UserProbability TEXT, CPUProbability TEXT, Lock INTEGER, ConsequencesGroup INTEGER)";
        database.execSQL(CREATE_TABLE_DECISIONS);

        String CREATE_TABLE_CHOICES= "CREATE TABLE IF NOT EXISTS CHOICES(Server INTEGER, IDDecision INTEGER, DecisionType INTEGER, IDChoice INTEGER, Description TEXT, ConsequencesGroup INTEGER, Related INTEGER)";
        database.execSQL(CREATE_TABLE_CHOICES);

        String CREATE_TABLE_CONSEQUENCES = "CREATE TABLE IF NOT EXISTS CONSEQUENCES(Server INTEGER, IDConsequence INTEGER, ConsequencesGroup INTEGER, AssetType TEXT, Asset INTEGER, AssetName TEXT, Impact TEXT, Param1 TEXT, Param2 TEXT, Param3 TEXT, Param4 TEXT, Param5 TEXT, Param6 TEXT, Param7 TEXT, Param8 TEXT, Value TEXT)";
        database.execSQL(CREATE_TABLE_CONSEQUENCES);

        String CREATE_TABLE_MAX_PRODUCTION = "CREATE TABLE IF NOT EXISTS MAX_PRODUCTION(Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, MaxProduction TEXT)";
        database.execSQL(CREATE_TABLE_MAX_PRODUCTION);

        String CREATE_TABLE_COUNTRIES_SECURITES = "CREATE TABLE IF NOT EXISTS COUNTRIES_SECURITIES (Server INTEGER, IDSecurity INTEGER,  Country TEXT, Risk INTEGER)";
        database.execSQL(CREATE_TABLE_COUNTRIES_SECURITES);

        String CREATE_TABLE_FACTORIES_CFG = "CREATE TABLE IF NOT EXISTS FACTORIES_CFG(Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Level INTEGER, ProductionPerHour TEXT, Employees INTEGER, StoreCapacity TEXT)";
        database.execSQL(CREATE_TABLE_FACTORIES_CFG);

        String CREATE_TABLE_FACTORIES_UPGRADE_CFG = "CREATE TABLE IF NOT EXISTS FACTORIES_UPGRADE_CFG(Server INTEGER, IDIndustryType INTEGER, Level INTEGER, TimeUpgrade TEXT, CostUpgrade TEXT, TimeUpgradeStore TEXT, CostUpgradeStore TEXT)";
        database.execSQL(CREATE_TABLE_FACTORIES_UPGRADE_CFG);

        // JOBS has no Server column, unlike the other tables created here, so its rows are not
        // split per server.
        String CREATE_TABLE_JOBS = "CREATE TABLE IF NOT EXISTS JOBS (IDJob INTEGER,  DateTimeStart TEXT, State INTEGER, JobID INTEGER, IsCanceled INTEGER)";
        database.execSQL(CREATE_TABLE_JOBS);

        String CREATE_TABLE_INDUSTRY_ACTIONS_CFG= "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CFG(Server INTEGER, IDGroup INTEGER, Type INTEGER, Probability TEXT, Time INTEGER)";
        database.execSQL(CREATE_TABLE_INDUSTRY_ACTIONS_CFG);

        String CREATE_TABLE_INDUSTRY_ACTIONS_CONS_CFG= "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS_CFG(Server INTEGER, IDConsequence INTEGER, IDGroup INTEGER, Type INTEGER, EffectType INTEGER, Asset INTEGER, Impact INTEGER, Seconds INTEGER, Value TEXT, Gravity INTEGER)";
        database.execSQL(CREATE_TABLE_INDUSTRY_ACTIONS_CONS_CFG);

        Log.d(TAG, "createDatabase ALL TABLE CREATED!");
        // Reached only if every execSQL above succeeded. Without this call, endTransaction rolls
        // the creates back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
