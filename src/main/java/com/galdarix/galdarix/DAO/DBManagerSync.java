/*
 * Copies a game's saved tables from a SQLite file in the app's database directory into the
 * database opened through DBManager. DBManagerSync is a SQLiteOpenHelper singleton over Sync.db
 * that defines no tables; its main work is copyDataToRecovery. That method attaches the chosen
 * source file as tempDb on DBManager's writable connection, opens one transaction, and moves the
 * data into main table by table. The helpers getRawData, hasColumn and hasTable run queries on
 * whatever database they are given. The copy uses them to pick column lists that match the
 * source's schema and to create missing tables in main before filling them.
 */
package com.galdarix.galdarix.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DBManagerSync extends SQLiteOpenHelper {
    /**
     * Assigned only in onCreate and onUpgrade, to the handle the helper passes in. It stays null
     * before any open, and also when Sync.db already exists at version 1 so that neither callback
     * runs.
     */
    public SQLiteDatabase database;
    /**
     * Created lazily by getInstance and handed back unchanged by every later call.
     */
    public static DBManagerSync sharedInstance;

    /**
     * Tag for the Log.d calls in onCreate, onUpgrade and copyDataToRecovery; it equals the simple
     * class name, DBManagerSync.
     */
    public static final String logTag = DBManagerSync.class.getSimpleName();

    /**
     * Synchronized so two threads arriving at once cannot each build an instance. The context of
     * the first call is the one kept; later calls pass a context that is only used when the
     * instance is still null.
     */
    public static synchronized DBManagerSync getInstance(Context context){
        if (sharedInstance == null)
            sharedInstance = new DBManagerSync(context.getApplicationContext());

        return sharedInstance;
    }

    /**
     * Used by copyDataToRecovery to reach DBManager and to resolve database file paths; it holds
     * the application context when the helper is built through getInstance.
     */
    public Context context;
    /**
     * Public, so a direct call builds a separate helper that is not the one stored in
     * sharedInstance.
     */
    public DBManagerSync(Context context) {
        // Names the file Sync.db, uses the default cursor factory and declares schema version 1.
        // SQLiteOpenHelper opens or creates the file lazily, on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        super(context, "Sync.db", null, 1);
        this.context = context;
    }

    /**
     * Makes sure Sync.db exists by forcing one open when checkDataBase reports no file. The open
     * creates the file and runs onCreate, and the helper is closed again at once.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if(dbExist == false) {
            // Opening through SQLiteOpenHelper creates the database file when it is missing, so a
            // read open is enough to bring the empty file into being.
            this.getReadableDatabase();
            // Releases the connection that was opened only to create the file; a later
            // getReadableDatabase or getWritableDatabase reopens it.
            this.close();
        }
    }

    /**
     * Tests java.io.File existence for a path built from the bare name Sync.db, with no directory
     * taken from the context. It returns true for an existing file or directory at that path and
     * false otherwise.
     */
    public boolean checkDataBase() {
        File file = new File("Sync.db");
        if(file.exists()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Runs query with rawQuery on the database passed in, not on this helper's own file. When
     * where is not null it is bound to the first ? placeholder, so query must then contain one.
     * When where is null, nothing is bound. The caller owns the returned cursor and must close it,
     * as hasColumn and hasTable do.
     */
    public Cursor getRawData(String query, String where, SQLiteDatabase database) {

        /* Return the raw data */
        if(where == null) {
            return database.rawQuery(query, null);
        }
        else {
            return database.rawQuery(query, new String[] {where});
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d(logTag, "Creating new database");
        this.database = database;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d(logTag, "Upgrading database from oldVersion " + oldVersion + " to newVersion " + newVersion);
        this.database = database;
    }

    /**
     * Reports whether a column with this name is in the result columns of SELECT * on table.
     * Column names come from the prepared query itself, so an empty table still reports its
     * columns. table is pasted into the SQL as written, which lets callers pass a schema-qualified
     * name such as tempDb.USERS to inspect the attached source. A table that does not exist makes
     * rawQuery throw instead of returning false.
     */
    public final boolean hasColumn(String table, String column, SQLiteDatabase database) {

        String t_data = "SELECT * FROM " + table + " LIMIT 1";
        Cursor t_cursor = getRawData(t_data, null, database);
        // The result of moveToFirst is not checked, since the column lookup works whether or not a
        // row came back.
        t_cursor.moveToFirst();

        // getColumnIndex gives -1 for a name not in the result, and that is the only case that
        // yields false. For example, probing tempDb.USERS for Gold returns false when the source
        // predates that column.
        int t_index = t_cursor.getColumnIndex(column);
        // Closed before returning, so each probe releases its statement; copyDataToRecovery calls
        // this several times on the same connection within one transaction.
        t_cursor.close();
        if (t_index != -1)
            return true;
        else
            return false;
    }

    /**
     * Counts sqlite_master rows whose tbl_name equals the quoted literal built from table, and
     * returns true when at least one row matches. The query names no schema. The cursor is closed
     * on both branches, so no statement stays open on the caller's connection.
     */
    public final boolean hasTable(String table, SQLiteDatabase database){

        String t_data = "select DISTINCT tbl_name from sqlite_master where tbl_name = ' " + table + "'";
        Cursor t_cursor = getRawData(t_data, null, database);
        // getCount runs the query and counts its rows. DISTINCT collapses a table's own entry and
        // its index entries, which share one tbl_name, into a single row.
        if(t_cursor.getCount() > 0) {
            t_cursor.close();
            return true;
        }
        else {
            t_cursor.close();
            return false;
        }
    }

    /**
     * Fills DBManager's database from a source file and returns true after a committed copy. It
     * returns false when the path is empty or the GENERAL_SETTINGS rebuild fails. isAg chooses the
     * file attached as tempDb: true picks Sync.db, false picks Syncro.db, both from the app's
     * database directory. Tables are either rebuilt or appended to, and many column lists depend
     * on which columns the source has.
     */
    public boolean copyDataToRecovery(boolean isAg) {

        String t_destination;

        // Every statement below runs on this one connection: main is DBManager's database and
        // tempDb is the file attached next.
        SQLiteDatabase t_db = DBManager.getInstance(context).getWritableDatabase();

        // With isAg true, t_destination is the absolute path of Sync.db in the directory
        // getDatabasePath resolves, the same file this helper opens by name.
        if(isAg) {
            t_destination = context.getDatabasePath("Sync.db").getAbsolutePath();
        }
        else {
            t_destination = context.getDatabasePath("Syncro.db").getAbsolutePath();
        }
        // This return happens before ATTACH and before the transaction, so nothing has changed and
        // nothing needs undoing.
        if(t_destination.isEmpty())
            return false;

        // ATTACH must come before beginTransaction because SQLite refuses to attach a database
        // while a transaction is open. The path is placed between single quotes in the statement
        // text. If ATTACH itself throws, the method leaves before the try block, so there is no
        // alias to detach.
        t_db.execSQL("ATTACH DATABASE '" + t_destination + "' AS tempDb"); // ATTACH DATABASE file_name AS database_name
        // One transaction wraps the whole copy, so the changes to main become visible together at
        // commit, or not at all.
        t_db.beginTransaction();
        try {
        // This table is dropped before the copy. If the CREATE below fails, the transaction is
        // rolled back, so main keeps its GENERAL_SETTINGS table when false is returned.
        t_db.execSQL("DROP TABLE IF EXISTS main.GENERAL_SETTINGS");

        // The only statement whose failure becomes a false return instead of an exception; the
        // catch logs the stack trace before returning.
        try {
            t_db.execSQL("CREATE TABLE main.GENERAL_SETTINGS AS SELECT * FROM tempDb.GENERAL_SETTINGS");
        }
        catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        // GENERAL_SETTINGS, INDUSTRY_CFG, SERVERS, USER_MARKET_SHARE and, conditionally, AWARDS
        // are replaced wholesale. All other tables are appended to with INSERT ... SELECT.
        // Statements outside a try pass an SQLException out of the method. In that case the
        // transaction is rolled back and tempDb is detached, so main keeps none of the changes.
        t_db.execSQL("DROP TABLE IF EXISTS main.INDUSTRY_CFG");
        // CREATE TABLE AS takes its columns from the source's SELECT *, so main.INDUSTRY_CFG ends
        // up with exactly the source's columns. It also loses any primary key or constraint the
        // old definition had.
        t_db.execSQL("CREATE TABLE main.INDUSTRY_CFG AS SELECT * FROM tempDb.INDUSTRY_CFG");
        // Appends rather than replaces: rows already in main.PRODUCTS stay, and each source row is
        // added after them. A row present in both ends up twice, unless a key or unique constraint
        // in main rejects it, and then this statement throws.
        t_db.execSQL("INSERT INTO main.PRODUCTS (Server , IDFactory  , IDIndustryType  ,  IDIndustry  ,IDProduct  , ProductType  , ProductName , ProductImage , Price , ProductionPerHour , FTEProduction , LogisticCost , RawCost , UtilitiesCost , Raw1 , Raw2 , Raw3 , Raw4 , Raw5 , Raw6 , TotalRaw , RawMarketDay , PriceMarketDay , LastProductionQueue  , DateTimeLastProd ) SELECT Server , IDFactory  , IDIndustryType  ,  IDIndustry  ,IDProduct  , ProductType  , ProductName , ProductImage , Price , ProductionPerHour , FTEProduction , LogisticCost , RawCost , UtilitiesCost , Raw1 , Raw2 , Raw3 , Raw4 , Raw5 , Raw6 , TotalRaw , RawMarketDay , PriceMarketDay , LastProductionQueue  , DateTimeLastProd  FROM tempDb.PRODUCTS");
        // The QUEUE rows keep their source IDQueue values, since IDQueue is in both column lists.
        t_db.execSQL("INSERT INTO main.QUEUE (Server,IDQueue,QueueType,AssetType,IDAsset,IDIndustry,IDFactory,IDProduct,Amount,DateTimeSet,DateTimeToExecute,State) SELECT Server,IDQueue,QueueType,AssetType,IDAsset,IDIndustry,IDFactory,IDProduct,Amount,DateTimeSet,DateTimeToExecute,State FROM tempDb.QUEUE");


        // Branches on the source schema. When the source FACTORIES has IDDeal, IDDeal and DealType
        // are copied as well. Otherwise only the other 27 columns are copied, and those two
        // columns in main get their default or NULL. DealType is assumed present whenever IDDeal
        // is.
        if(hasColumn("tempDb.FACTORIES", "IDDeal", t_db)){
            t_db.execSQL("INSERT INTO main.FACTORIES (Server,IDFactory,IDIndustryType,IDIndustry,FactoryName,FactoryImage,ProductionPerHour,Employees,FactoryLevel,FactoryStoreLevel," +
                            "StoreCapacity,Stored,LastLevelFactoryCost,LastLevelStoreCost," +
                            "LastLevelFactoryUpgradeSecondsToWait,LastLevelStoreUpgradeSecondsToWait," +
                            "TimeToSell,HRCost,InfrastructuresCost,CreationDateTime,State,FactoryPrice,IDActionSell,FiscalPeriodSoldFactory,LastProductionQueue,ProductionStopped,ProductionStoppedDateTime,IDDeal,DealType) SELECT Server,IDFactory,IDIndustryType," +
                            "IDIndustry,FactoryName,FactoryImage,ProductionPerHour," +
                            "Employees,FactoryLevel,FactoryStoreLevel,StoreCapacity,Stored,LastLevelFactoryCost," +
                            "LastLevelStoreCost,LastLevelFactoryUpgradeSecondsToWait," +
                            "LastLevelStoreUpgradeSecondsToWait,TimeToSell,HRCost,InfrastructuresCost,CreationDateTime,State,FactoryPrice,IDActionSell,FiscalPeriodSoldFactory,LastProductionQueue,ProductionStopped,ProductionStoppedDateTime,IDDeal, DealType FROM tempDb.FACTORIES");
        }else {
            t_db.execSQL("INSERT INTO main.FACTORIES (Server,IDFactory,IDIndustryType,IDIndustry,FactoryName,FactoryImage,ProductionPerHour,Employees,FactoryLevel,FactoryStoreLevel," +
                            "StoreCapacity,Stored,LastLevelFactoryCost,LastLevelStoreCost," +
                            "LastLevelFactoryUpgradeSecondsToWait,LastLevelStoreUpgradeSecondsToWait," +
                            "TimeToSell,HRCost,InfrastructuresCost,CreationDateTime,State,FactoryPrice,IDActionSell,FiscalPeriodSoldFactory,LastProductionQueue,ProductionStopped,ProductionStoppedDateTime) SELECT Server,IDFactory,IDIndustryType," +
                            "IDIndustry,FactoryName,FactoryImage,ProductionPerHour," +
                            "Employees,FactoryLevel,FactoryStoreLevel,StoreCapacity,Stored,LastLevelFactoryCost," +
                            "LastLevelStoreCost,LastLevelFactoryUpgradeSecondsToWait," +
                            "LastLevelStoreUpgradeSecondsToWait,TimeToSell,HRCost,InfrastructuresCost,CreationDateTime,State,FactoryPrice,IDActionSell,FiscalPeriodSoldFactory,LastProductionQueue,ProductionStopped,ProductionStoppedDateTime FROM tempDb.FACTORIES");
        }

        // Three column sets are possible. Gold plus IndustryActionCounter copies 27 columns,
        // including RewardedAdsCounter and RewardedAdsDateTime; Gold alone copies 24; no Gold
        // copies 23. A source that has IndustryActionCounter but not Gold takes the 23-column
        // path, because Gold is tested first.
        if(hasColumn("tempDb.USERS", "Gold", t_db)){
            if(hasColumn("tempDb.USERS", "IndustryActionCounter", t_db)){
                t_db.execSQL("INSERT INTO main.USERS (Server , IDUser , Name , Surname , CompanyName , Email , Cash , PersonalCash , JoinDate , FiscalPeriod , Day , MarketDay ,ServerDay  , ServerMarketDay  , TutorialSkipped  , TutorialSeen, DayProductRanking, AndroidID, AbsoluteRanking, Actions, Modified, NeedEmail,LastAnnounceDateTime, Gold, IndustryActionCounter, RewardedAdsCounter, RewardedAdsDateTime ) SELECT Server , IDUser , Name , Surname , CompanyName , Email , Cash , PersonalCash , JoinDate , FiscalPeriod , Day , MarketDay ,ServerDay  , ServerMarketDay  , TutorialSkipped  , TutorialSeen  , DayProductRanking  , AndroidID , AbsoluteRanking  , Actions , Modified  , NeedEmail, LastAnnounceDateTime, Gold, IndustryActionCounter, RewardedAdsCounter, RewardedAdsDateTime FROM tempDb.USERS");
            }else{
                t_db.execSQL("INSERT INTO main.USERS (Server , IDUser , Name , Surname , CompanyName , Email , Cash , PersonalCash , JoinDate , FiscalPeriod , Day , MarketDay ,ServerDay  , ServerMarketDay  , TutorialSkipped  , TutorialSeen, DayProductRanking, AndroidID, AbsoluteRanking, Actions, Modified, NeedEmail,LastAnnounceDateTime, Gold) SELECT Server , IDUser , Name , Surname , CompanyName , Email , Cash , PersonalCash , JoinDate , FiscalPeriod , Day , MarketDay ,ServerDay  , ServerMarketDay  , TutorialSkipped  , TutorialSeen  , DayProductRanking  , AndroidID , AbsoluteRanking  , Actions , Modified  , NeedEmail, LastAnnounceDateTime, Gold FROM tempDb.USERS");
            }

        }else{
            t_db.execSQL("INSERT INTO main.USERS (Server , IDUser , Name , Surname , CompanyName , Email , Cash , PersonalCash , JoinDate , FiscalPeriod , Day , MarketDay ,ServerDay  , ServerMarketDay  , TutorialSkipped  , TutorialSeen, DayProductRanking, AndroidID, AbsoluteRanking, Actions, Modified, NeedEmail,LastAnnounceDateTime) SELECT Server , IDUser , Name , Surname , CompanyName , Email , Cash , PersonalCash , JoinDate , FiscalPeriod , Day , MarketDay ,ServerDay  , ServerMarketDay  , TutorialSkipped  , TutorialSeen  , DayProductRanking  , AndroidID , AbsoluteRanking  , Actions , Modified  , NeedEmail, LastAnnounceDateTime FROM tempDb.USERS");
        }



        // From here to SYNC_MANAGER each table is appended with a fixed column list that no
        // hasColumn probe checks. The source table must therefore have every named column, or the
        // INSERT throws.
        t_db.execSQL("INSERT INTO main.STORE (Server, IDIndustry, IDFactory, IDProduct, Stored) SELECT Server, IDIndustry, IDFactory, IDProduct, Stored FROM tempDb.STORE");
        // KPI rows are appended too, so main may hold the rows it already had for a server next to
        // the copied ones.
        t_db.execSQL("INSERT INTO main.KPI (Server, Efficiency, Innovation, SocialResponsability, Reputation, Risk, Quality, Luck, DecisionTaken, DecisionTotal) SELECT Server, Efficiency, Innovation, SocialResponsability, Reputation, Risk, Quality, Luck, DecisionTaken, DecisionTotal FROM tempDb.KPI");
        t_db.execSQL("INSERT INTO main.BALANCE_SHEET (Server,IDFactory,IDIndustry,IDProduct,FiscalPeriod,Day,PreviousResult,OtherReturns,Return,LogisticCost,RawCost,UtilitiesCost,HRTaxes,HRCosts,Taxes,EarningBeforeTaxes) SELECT Server,IDFactory,IDIndustry,IDProduct,FiscalPeriod,Day,PreviousResult,OtherReturns,Return,LogisticCost,RawCost,UtilitiesCost,HRTaxes,HRCosts,Taxes,EarningBeforeTaxes FROM tempDb.BALANCE_SHEET");
        t_db.execSQL("INSERT INTO main.BALANCE_SHEET_FACTORIES (Server,IDFactory,FiscalPeriod,PreviousResult,OtherReturns,Return,LogisticCost,RawCost,UtilitiesCost,HRTaxes,HRCosts,Taxes,EarningBeforeTaxes) SELECT Server,IDFactory,FiscalPeriod,PreviousResult,OtherReturns,Return,LogisticCost,RawCost,UtilitiesCost,HRTaxes,HRCosts,Taxes,EarningBeforeTaxes FROM tempDb.BALANCE_SHEET_FACTORIES");


        t_db.execSQL("INSERT INTO main.BALANCE_SHEET_GLOBAL (Server,FiscalPeriod,PreviousResult,OtherReturns,Return,LogisticCost,RawCost,UtilitiesCost,HRTaxes,HRCosts,Taxes,EarningBeforeTaxes) SELECT Server,FiscalPeriod,PreviousResult,OtherReturns,Return,LogisticCost,RawCost,UtilitiesCost,HRTaxes,HRCosts,Taxes,EarningBeforeTaxes FROM tempDb.BALANCE_SHEET_GLOBAL");
        t_db.execSQL("INSERT INTO main.USER_INDUSTRIES (Server, Position, IDIndustryType, IDIndustry, Levels) SELECT Server, Position, IDIndustryType, IDIndustry, Levels FROM tempDb.USER_INDUSTRIES");
        t_db.execSQL("INSERT INTO main.INFRASTRUCTURES_CASH (Server, Cash, Day, FiscalPeriod, DateTime) SELECT Server, Cash, Day, FiscalPeriod, DateTime FROM tempDb.INFRASTRUCTURES_CASH");
        t_db.execSQL("INSERT INTO main.TRADING_FACTORIES_RETURN (Server, Cash, Day, FiscalPeriod, DateTime) SELECT Server, Cash, Day, FiscalPeriod, DateTime FROM tempDb.TRADING_FACTORIES_RETURN");

        t_db.execSQL("INSERT INTO main.TRADING_INVESTMENTS (Server, Cash, Sign, Day, ServerDay, FiscalPeriod, DateTime) SELECT Server, Cash, Sign, Day, ServerDay, FiscalPeriod, DateTime FROM tempDb.TRADING_INVESTMENTS");
        t_db.execSQL("INSERT INTO main.EVENTS_UI (Server , IDEventUI , Event , State , Parameter , DateTime) SELECT Server , IDEventUI , Event , State , Parameter , DateTime FROM tempDb.EVENTS_UI");
        t_db.execSQL("INSERT INTO main.FISCAL_PERIOD (Server, FiscalPeriod , PreviousResult , OtherReturns , Return , LogisticCost , RawCost , UtilitiesCost , HRTaxes , HRCosts , Infrastructures , OtherCosts , Taxes , EarningBeforeTaxes , NetProfit , EarningsToEntrepreneur ,EarningsToEmployees , EarningsToCharity , Result ) SELECT Server, FiscalPeriod , PreviousResult , OtherReturns , Return , LogisticCost , RawCost , UtilitiesCost , HRTaxes , HRCosts , Infrastructures , OtherCosts , Taxes , EarningBeforeTaxes , NetProfit , EarningsToEntrepreneur ,EarningsToEmployees , EarningsToCharity , Result  FROM tempDb.FISCAL_PERIOD");
        t_db.execSQL("INSERT INTO main.FACTORY_DECISIONS (Server , IDFactoryDecision , IDFactory , IDDecision , Type , Description , Costs , Risks , UserProbability , CPUProbability ,  Day , State , DateTimeSet , ExpireTime , Choice , DateTimeChoice , LastDayReturn , ConsequencesGroup ) SELECT Server , IDFactoryDecision , IDFactory , IDDecision , Type , Description , Costs , Risks , UserProbability , CPUProbability ,  Day , State , DateTimeSet , ExpireTime , Choice , DateTimeChoice , LastDayReturn , ConsequencesGroup  FROM tempDb.FACTORY_DECISIONS");

        t_db.execSQL("INSERT INTO main.FACTORY_SIGNAL (Server, IDSignal, IDFactory, IDGroup, CreationDateTime, Signal) SELECT Server, IDSignal, IDFactory, IDGroup, CreationDateTime, Signal FROM tempDb.FACTORY_SIGNAL");
        // Only IDIndustryType is probed. IDIndustry is copied along with it, so the source is
        // expected to have both columns or neither.
        if(hasColumn("tempDb.CORRECTIONS", "IDIndustryType", t_db)) {
            t_db.execSQL("INSERT INTO main.CORRECTIONS (Server, IDCorrection, IDFactory, IDIndustryType, IDIndustry, Asset, Impact, Value, DateTimeExpire, State) SELECT Server, IDCorrection, IDFactory, IDIndustryType, IDIndustry, Asset, Impact, Value, DateTimeExpire, State FROM tempDb.CORRECTIONS");
        }else {
            t_db.execSQL("INSERT INTO main.CORRECTIONS (Server, IDCorrection, IDFactory, Asset, Impact, Value, DateTimeExpire, State) SELECT Server, IDCorrection, IDFactory, Asset, Impact, Value, DateTimeExpire, State FROM tempDb.CORRECTIONS");
        }
        // The presence of Type stands for three columns, Type, IDIndustryType and IDIndustry.
        // Without it only the six base columns are copied.
        if(hasColumn("tempDb.OTHER_COSTS", "Type", t_db)) {
            t_db.execSQL("INSERT INTO main.OTHER_COSTS (Server, Type, IDIndustryType, IDIndustry, Description, Cash, Day, FiscalPeriod, DateTime) SELECT Server, Type, IDIndustryType, IDIndustry, Description, Cash, Day, FiscalPeriod, DateTime FROM tempDb.OTHER_COSTS");
        }else {
            t_db.execSQL("INSERT INTO main.OTHER_COSTS (Server, Description, Cash, Day, FiscalPeriod, DateTime) SELECT Server, Description, Cash, Day, FiscalPeriod, DateTime FROM tempDb.OTHER_COSTS");
        }


        t_db.execSQL("INSERT INTO main.EXECUTIVES (Server, IDPerson, Role, Gender, Name, Surname, Age, Level, Picture, Salary, Reliability, EndContract, State) SELECT Server, IDPerson, Role, Gender, Name, Surname, Age, Level, Picture, Salary, Reliability, EndContract, State FROM tempDb.EXECUTIVES");
        t_db.execSQL("INSERT INTO main.PRODUCTS_SOLD (Server, Day, IDIndustryType, IDIndustry, IDProduct, Amount, Ranking) SELECT Server, Day, IDIndustryType, IDIndustry, IDProduct, Amount, Ranking FROM tempDb.PRODUCTS_SOLD");
        t_db.execSQL("INSERT INTO main.NEW_USER_SITUATIONS (Server , IDUserSituation , Day ,  EBIT , PersonalCash , Efficiency , Innovation , Luck , Quality , Reputation , Risk , SocialResponsability ) SELECT Server , IDUserSituation , Day ,  EBIT , PersonalCash , Efficiency , Innovation , Luck , Quality , Reputation , Risk , SocialResponsability  FROM tempDb.NEW_USER_SITUATIONS");
        t_db.execSQL("INSERT INTO main.GLOBAL_PRODUCT_SOLD (Server, IDIndustryType, IDIndustry, IDProduct, Amount, Ranking) SELECT Server, IDIndustryType, IDIndustry, IDProduct, Amount, Ranking FROM tempDb.GLOBAL_PRODUCT_SOLD");

        t_db.execSQL("INSERT INTO main.USERS_RANKING (Server, IDRanking, Day , RankPersonalCash , RankEBIT , RankEfficiency , RankInnovation , RankSocialResponsability , RankReputation ,RankRisk , RankQuality , RankLuck , TotalUsers ) SELECT Server, IDRanking, Day , RankPersonalCash , RankEBIT , RankEfficiency , RankInnovation , RankSocialResponsability , RankReputation ,RankRisk , RankQuality , RankLuck , TotalUsers  FROM tempDb.USERS_RANKING");
        // Emptying the table first turns NOTIFICATIONS into a full replacement that keeps main's
        // own table definition, unlike the DROP and CREATE AS used for the other replaced tables.
        t_db.execSQL("DELETE FROM main.NOTIFICATIONS");
        t_db.execSQL("INSERT INTO main.NOTIFICATIONS (Server, IDNotification, Type, CreationDateTime, Subject, Description, State) SELECT Server, IDNotification, Type, CreationDateTime, Subject, Description, State FROM tempDb.NOTIFICATIONS");
        t_db.execSQL("INSERT INTO main.ACTIONS  (Server, IDAction, Type , State , IDUserTo , IDUserFrom , ActionData , CreationDateTime , IDActionReceived , IDNotification , ServerCreation ) SELECT Server, IDAction, Type , State , IDUserTo , IDUserFrom , ActionData , CreationDateTime , IDActionReceived , IDNotification , ServerCreation  FROM tempDb.ACTIONS");

        t_db.execSQL("INSERT INTO main.PUSH_NOTIFICATIONS_SETTINGS (Server, IDSetting, Active) SELECT Server, IDSetting, Active FROM tempDb.PUSH_NOTIFICATIONS_SETTINGS");
        t_db.execSQL("INSERT INTO main.PUSH_NOTIFICATIONS_LOG (Server, IDLog, Type, State , CreationDateTime) SELECT Server, IDLog, Type, State , CreationDateTime FROM tempDb.PUSH_NOTIFICATIONS_LOG");
        t_db.execSQL("INSERT INTO main.TRADING_PORTFOLIO (Server, Owned, Investments, CurrentValue, ProfitLoss) SELECT Server, Owned, Investments, CurrentValue, ProfitLoss FROM tempDb.TRADING_PORTFOLIO");
        // ACTIVE_SERVER is appended, so a server row already in main stays next to the copied
        // ones.
        t_db.execSQL("INSERT INTO main.ACTIVE_SERVER  (Server ) SELECT Server FROM tempDb.ACTIVE_SERVER");


        // LastSync rows are appended as well, so any LastSync already in main remains after the
        // copy.
        t_db.execSQL("INSERT INTO main.SYNC_MANAGER  (LastSync ) SELECT LastSync  FROM tempDb.SYNC_MANAGER");
        t_db.execSQL("DROP TABLE IF EXISTS main.SERVERS");

        // Only the 13 listed columns are selected, so main.SERVERS is rebuilt with exactly those
        // columns even when the source has more.
        t_db.execSQL("CREATE TABLE main.SERVERS AS SELECT Server, Name, Description, DateTimeStart, AppRelVersion, DateTimeNextDay, ServerDay, State, Type, Code, Employees, Factories, ActiveForUser FROM tempDb.SERVERS");

        // The table is rebuilt only when the source AWARDS lacks AwardData. When AwardData is
        // present, main.AWARDS keeps its rows and no award rows are copied at all.
        if(!hasColumn("tempDb.AWARDS", "AwardData", t_db)) {

            t_db.execSQL("DROP TABLE IF EXISTS main.AWARDS");
            t_db.execSQL("CREATE TABLE main.AWARDS AS SELECT Server, IDAwardLocal, IDAward, Type, " +
                    "IDAssociation, IDIndustryType, IDIndustry, Score, Position, State, CreationDate, IDEventUI FROM tempDb.AWARDS");
        }

        t_db.execSQL("DROP TABLE IF EXISTS main.USER_MARKET_SHARE");
        // Rebuilt from the 7 listed columns, so main.USER_MARKET_SHARE ends up with just these,
        // without the constraints of any earlier definition.
        t_db.execSQL("CREATE TABLE main.USER_MARKET_SHARE AS SELECT Server, Day, IDIndustryType, IDIndustry, Position, MarketShare, ProductSold FROM tempDb.USER_MARKET_SHARE");
        t_db.execSQL("INSERT INTO main.CHALLENGES_RESULT  (IDResult, IDAction, Server, Type, State, Received, IDUserOpponent, " +
                        "Description, Result, DateTime, Award) SELECT IDResult, IDAction, Server, Type, State, Received, IDUserOpponent, Description, Result, DateTime, Award FROM tempDb.CHALLENGES_RESULT");
        // PEOPLE and EXECUTIVES are appended with separate lists: PEOPLE carries Dismiss, while
        // EXECUTIVES carries EndContract.
        t_db.execSQL("INSERT INTO main.PEOPLE  (Server, IDPerson, Role, Gender, Name, Surname, Age, Level, Picture, Salary, Reliability, State, Dismiss" +
                ") SELECT Server, IDPerson, Role, Gender, Name, Surname, Age, Level, Picture, Salary, Reliability, State, Dismiss FROM tempDb.PEOPLE");


        t_db.execSQL("INSERT INTO main.DAILY_STATS  (Server, Day, Employees, Factories, Cash, EBIT, Investments, CurrentValue, ProfitLoss" +
                                ") SELECT Server, Day, Employees, Factories, Cash, EBIT, Investments, CurrentValue, ProfitLoss FROM tempDb.DAILY_STATS");

        // Creation is guarded twice, by hasTable and by IF NOT EXISTS. Whatever hasTable returns,
        // the CREATE never fails on an existing table, and an unqualified CREATE TABLE places the
        // new table in main.
        if (!hasTable("MESSAGES", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES(IDMessage INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER," +
                    " IDAction INTEGER, IDUserOther INTEGER, IDAssociationTo INTEGER, IDAssociationFrom INTEGER, Received INTEGER, Message TEXT, State INTEGER, CreationDateTime TEXT)");

        // IDMessage and State are not copied, so main fills them itself. Under the definition
        // above, IDMessage gets a fresh autoincrement key and State is NULL.
        t_db.execSQL("INSERT INTO main.MESSAGES  (Server, IDAction, IDUserOther, IDAssociationTo, IDAssociationFrom, Received, Message, CreationDateTime" +
                ") SELECT Server, IDAction, IDUserOther, IDAssociationTo, IDAssociationFrom, Received, Message, CreationDateTime FROM tempDb.MESSAGES");

        if (!hasTable("MESSAGES_BLACK_LIST", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES_BLACK_LIST(Server INTEGER, IDUserOther INTEGER, CreationDateTime TEXT)");


        // An unguarded insert like this one ends the copy with an exception when the source lacks
        // the table, even though main's table was just created.
        t_db.execSQL("INSERT INTO main.MESSAGES_BLACK_LIST  (Server, IDUserOther, CreationDateTime" +
                ") SELECT Server, IDUserOther, CreationDateTime FROM tempDb.MESSAGES_BLACK_LIST");

        if(!hasTable("FACTORIES_SPECIAL", t_db)) {
            String t_create_query = "CREATE TABLE IF NOT EXISTS FACTORIES_SPECIAL(Server INTEGER, IDSpecialFactory INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER," +
                    " IDIndustry INTEGER, State INTEGER, DateTimeExpire TEXT, DateTimeShow TEXT, IDActionReceived INTEGER)";

            t_db.execSQL(t_create_query);
        }

        // Only five columns are copied. IDSpecialFactory, DateTimeShow and IDActionReceived are
        // left to main, which under the definition above numbers IDSpecialFactory itself.
        t_db.execSQL("INSERT INTO main.FACTORIES_SPECIAL  (Server, IDIndustryType, IDIndustry, State, DateTimeExpire" +
                ") SELECT Server, IDIndustryType, IDIndustry, State, DateTimeExpire FROM tempDb.FACTORIES_SPECIAL");


        if (!hasTable("ASSOCIATIONS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS(Server INTEGER, IDAssociationLocal INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " IDAssociation INTEGER, State INTEGER, Type INTEGER, SubType INTEGER, Level INTEGER, Name TEXT," +
                    " Description TEXT, Score TEXT, Slogan TEXT, Cash TEXT, Users INTEGER, HQLevel INTEGER, AssociationData TEXT, DateTimeUpdate TEXT)");

        // Unlike MESSAGES, the local key IDAssociationLocal is copied as it is. The values in main
        // therefore match the IDAssociationLocal values copied into FACTORY_ASSOCIATIONS below.
        t_db.execSQL("INSERT INTO main.ASSOCIATIONS  (Server, IDAssociation, IDAssociationLocal, State, Type, SubType, Level, Name, Description, Score, Slogan, Cash, Users, HQLevel, AssociationData, DateTimeUpdate" +
                ") SELECT Server, IDAssociation, IDAssociationLocal, State, Type, SubType, Level, Name, Description, Score, Slogan, Cash, Users, HQLevel, AssociationData, DateTimeUpdate " +
                        "FROM tempDb.ASSOCIATIONS");

        if (!hasTable("FACTORY_ASSOCIATIONS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS FACTORY_ASSOCIATIONS(Server INTEGER, IDFactoryAssociations INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " IDAssociationLocal INTEGER, IDFactory INTEGER)");

        // IDFactoryAssociations is copied too, so the rows keep their source keys rather than
        // taking new autoincrement values.
        t_db.execSQL("INSERT INTO main.FACTORY_ASSOCIATIONS  (Server, IDFactoryAssociations, IDAssociationLocal, IDFactory" +
                ") SELECT Server, IDFactoryAssociations, IDAssociationLocal, IDFactory " +
                        "FROM tempDb.FACTORY_ASSOCIATIONS");

        if (!hasTable("ASSOCIATIONS_USERS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_USERS(Server INTEGER, IDAssociation INTEGER," +
                    " IDUser INTEGER, State INTEGER, Role INTEGER, DateTimeInvite TEXT, IDAction INTEGER DEFAULT 0, LastInteraction TEXT)");

        // LastInteraction is copied only when the source has it. IDAction is never copied, so
        // under the definition above it takes its DEFAULT 0.
        if (hasColumn("tempDb.ASSOCIATIONS_USERS", "LastInteraction", t_db))
            t_db.execSQL("INSERT INTO main.ASSOCIATIONS_USERS  (Server, IDAssociation, IDUser, State, Role, DateTimeInvite, LastInteraction" +
                    ") SELECT Server, IDAssociation, IDUser, State, Role, DateTimeInvite, LastInteraction " +
                            "FROM tempDb.ASSOCIATIONS_USERS");
        else
            t_db.execSQL("INSERT INTO main.ASSOCIATIONS_USERS  (Server, IDAssociation, IDUser, State, Role, DateTimeInvite" +
                    ") SELECT Server, IDAssociation, IDUser, State, Role, DateTimeInvite " +
                            "FROM tempDb.ASSOCIATIONS_USERS");

        if (!hasTable("ASSOCIATIONS_RAW", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_RAW(Server INTEGER, IDAssociation INTEGER," +
                    " IDRaw INTEGER, Type INTEGER, Fee INTEGER, Stored INTEGER, Price TEXT, DateTimeUpdate TEXT)");

        // DateTimeUpdate is not in the lists, so copied rows leave it NULL under the definition
        // above.
        t_db.execSQL("INSERT INTO main.ASSOCIATIONS_RAW  (Server, IDAssociation, IDRaw, Type, Fee, Stored, Price" +
                ") SELECT Server, IDAssociation, IDRaw, Type, Fee, Stored, Price " +
                        "FROM tempDb.ASSOCIATIONS_RAW");


        // The four tables here are created before any of their inserts run. Each of those inserts
        // sits in its own try block, so a source without one of them only produces a logged stack
        // trace.
        if(!hasTable("DAILY_BONUS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS DAILY_BONUS(Server INTEGER, Day INTEGER," +
                    " Asset INTEGER, Value TEXT, CreationDate TEXT)");

        if (!hasTable("TRADING_CHALLENGES", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES(Server INTEGER, IDChallenge INTEGER," +
                    " Type INTEGER, State INTEGER, IDAssociation INTEGER, Score TEXT, Position INTEGER, DateTimeStart TEXT," +
                    " AwardsReceived INTEGER, LastValue TEXT)");


        if (!hasTable("TRADING_CHALLENGES_STAGE", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_STAGE(Server INTEGER, IDChallenge INTEGER," +
                    " Type INTEGER, Stage INTEGER, Score TEXT, State INTEGER, DateTimeStart TEXT)");


        if (!hasTable("TRADING_CHALLENGES_GAMES", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_GAMES(Server INTEGER, IDChallenge INTEGER," +
                    " Stage INTEGER, Game INTEGER, Bet TEXT, BetValue TEXT, Value TEXT, Earning TEXT, CreationDate TEXT)");


        // A failure here is caught, logged, and passed over. The failed statement changes nothing,
        // and the transaction stays open for the remaining tables.
        try{
            t_db.execSQL("INSERT INTO main.DAILY_BONUS  (Server, Day, Asset, Value, CreationDate) SELECT Server, Day, Asset, Value, CreationDate " +
                            "FROM tempDb.DAILY_BONUS");
        }catch (Exception e){
            e.printStackTrace();
        }
        if (!hasTable("TRADING_CHALLENGES", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES(Server INTEGER, IDChallenge INTEGER," +
                    " Type INTEGER, State INTEGER, IDAssociation INTEGER, Score TEXT, Position INTEGER, DateTimeStart TEXT," +
                    " AwardsReceived INTEGER, LastValue TEXT)");

        try{
            t_db.execSQL("INSERT INTO main.TRADING_CHALLENGES  (Server, IDChallenge, Type, State, IDAssociation, Score, Position, DateTimeStart,AwardsReceived, LastValue " +
                    ") SELECT Server, IDChallenge, Type, State, IDAssociation, Score, Position, DateTimeStart, AwardsReceived, LastValue " +
                            " FROM tempDb.TRADING_CHALLENGES");
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!hasTable("TRADING_CHALLENGES_STAGE", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_STAGE(Server INTEGER, IDChallenge INTEGER," +
                    " Type INTEGER, Stage INTEGER, Score TEXT, State INTEGER, DateTimeStart TEXT)");
        try{
            t_db.execSQL("INSERT INTO main.TRADING_CHALLENGES_STAGE  (Server, IDChallenge, Type, Stage, Score, State, DateTimeStart" +
                    ") SELECT Server, IDChallenge, Type, Stage, Score, State, DateTimeStart "+
                            "FROM tempDb.TRADING_CHALLENGES_STAGE");
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!hasTable("TRADING_CHALLENGES_GAMES", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_GAMES(Server INTEGER, IDChallenge INTEGER," +
                    " Stage INTEGER, Game INTEGER, Bet TEXT, BetValue TEXT, Value TEXT, Earning TEXT, CreationDate TEXT)");
        try{
            t_db.execSQL("INSERT INTO main.TRADING_CHALLENGES_GAMES  (Server, IDChallenge, Stage, Game, Bet, BetValue, Value, Earning, CreationDate" +
                    ") SELECT Server, IDChallenge, Stage, Game, Bet, BetValue, Value, Earning, CreationDate " +
                            "FROM tempDb.TRADING_CHALLENGES_GAMES");
        }catch (Exception e){
            e.printStackTrace();
        }

        if (!hasTable("ANNOUNCEMENTS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS ANNOUNCEMENTS(IDAnnouncement INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER," +
                    " IDAction INTEGER, IDUserOther INTEGER, IDAssociationTo INTEGER, IDAssociationFrom INTEGER, Received INTEGER," +
                    " Message TEXT, State INTEGER, CreationDateTime TEXT)");

        // Unguarded, unlike the trading-challenge inserts above. IDAnnouncement and State are left
        // out, so main assigns the key and State stays NULL under the definition above.
        t_db.execSQL("INSERT INTO main.ANNOUNCEMENTS  (Server, IDAction, IDUserOther, IDAssociationTo, IDAssociationFrom, Received, Message, CreationDateTime" +
                ") SELECT Server, IDAction, IDUserOther, IDAssociationTo, IDAssociationFrom, Received, Message, CreationDateTime " +
                        "FROM tempDb.ANNOUNCEMENTS");


        if(!hasTable("MINES", t_db)){
            String t_create_query = "CREATE TABLE IF NOT EXISTS MINES(IDMine INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, " +
                    "IDRaw INTEGER, Level INTEGER, StoreLevel INTEGER, Stored TEXT, LastDateTimeProd TEXT, CreationDateTime TEXT, State INTEGER, " +
                    "LastProductionQueue INTEGER, Price TEXT, IDActionSell INTEGER, FiscalPeriodSoldMine INTEGER)";

            t_db.execSQL(t_create_query);
        }
        try{
            // IDMine is copied from the source. A clash with a key already in main makes the
            // INSERT throw, and the catch below turns that into a skipped table.
            t_db.execSQL("INSERT INTO main.MINES  (Server, IDMine, IDRaw, Level, StoreLevel, Stored, LastDateTimeProd, CreationDateTime, State, " +
                            "LastProductionQueue, Price, IDActionSell, FiscalPeriodSoldMine" +
                    ") SELECT Server, IDMine, IDRaw, Level, StoreLevel, Stored, LastDateTimeProd, CreationDateTime, State, " +
                            "LastProductionQueue, Price, IDActionSell, FiscalPeriodSoldMine " +
                            "FROM tempDb.MINES");
        }catch (Exception e){
            e.printStackTrace();
        }

        if(!hasTable("INVENTORY", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS INVENTORY(Server INTEGER, Type INTEGER," +
                    " IDBonus INTEGER, Owned INTEGER)");

        try{
            Log.d(logTag, "copyDataToRecovery TB_INVENTORY exists");
            // INVENTORY rows are appended with all four columns; a failure is logged and the copy
            // continues.
            t_db.execSQL("INSERT INTO main.INVENTORY  (Server, Type, IDBonus, Owned" +
                    ") SELECT Server, Type, IDBonus, Owned " + "FROM tempDb.INVENTORY");
        } catch (Exception e){
            e.printStackTrace();
        }
        if(!hasTable("OTHER_RETURNS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS OTHER_RETURNS(Server INTEGER, Type INTEGER," +
                    " Amount TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        try{

            // OTHER_RETURNS is separate from OTHER_COSTS above and is copied in full inside its
            // own try block.
            t_db.execSQL("INSERT INTO main.OTHER_RETURNS  (Server, Type, Amount, Day, FiscalPeriod, DateTime" +
                    ") SELECT Server, Type, Amount, Day, FiscalPeriod, DateTime " +
                            "FROM tempDb.OTHER_RETURNS");
        } catch (Exception e){
            e.printStackTrace();
        }


        if(!hasTable("INDUSTRY_ACTIONS", t_db)){
            String t_create_query = "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS(Server INTEGER, IDIndustryAction INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER" +
                    ", IDIndustry INTEGER, IDGroup INTEGER, IDConsequence INTEGER, DateTimeSet TEXT, DateTimeToExecute TEXT, State INTEGER)";

            t_db.execSQL(t_create_query);
        }

        try{
            // IDIndustryAction keeps its source values, the same values carried by the
            // INDUSTRY_ACTIONS_CONS rows copied below.
            t_db.execSQL("INSERT INTO main.INDUSTRY_ACTIONS  (Server, IDIndustryAction, IDIndustryType, IDIndustry, IDGroup, IDConsequence, DateTimeSet, DateTimeToExecute, State" +
                    ") SELECT Server, IDIndustryAction, IDIndustryType, IDIndustry, IDGroup, IDConsequence, DateTimeSet, DateTimeToExecute, State " +
                            "FROM tempDb.INDUSTRY_ACTIONS");
        } catch (Exception e){
            e.printStackTrace();
        }

        try{
            // No CREATE comes before this insert or the next three. Each relies on main already
            // having the table, and if it does not, the try block logs the error and skips that
            // table.
            t_db.execSQL("INSERT INTO main.INDUSTRY_ACTIONS_STATE  (Server, IDIndustryType, IDIndustry, Production, HR, Marketing, Logistic, Quality" +
                    ") SELECT Server, IDIndustryType, IDIndustry, Production, HR, Marketing, Logistic, Quality " +
                            "FROM tempDb.INDUSTRY_ACTIONS_STATE");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            t_db.execSQL("INSERT INTO main.INDUSTRY_ACTIONS_CONS  (Server," +
                    " IDIndustryAction, FiscalPeriod, ConsequenceType, EffectType, Asset, Value, DateTime" +
                    ") SELECT Server, IDIndustryAction, FiscalPeriod, ConsequenceType, EffectType, Asset, Value, DateTime " +
                            "FROM tempDb.INDUSTRY_ACTIONS_CONS");
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            t_db.execSQL("INSERT INTO main.INDUSTRY_ACTIONS_CONS_FP  (Server, Type, IDIndustryType, IDIndustry, FiscalPeriod, ConsequenceType, EffectType, Asset, Value, DateTime" +
                    ") SELECT Server, Type, IDIndustryType, IDIndustry, FiscalPeriod, ConsequenceType, EffectType, Asset, Value, DateTime " +
                            "FROM tempDb.INDUSTRY_ACTIONS_CONS_FP");
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            t_db.execSQL("INSERT INTO main.INDUSTRY_RESEARCH  (Server, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel, DateTimeSet, DateTimeToExecute, State" +
                    ") SELECT Server, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel, DateTimeSet, DateTimeToExecute, State " +
                            "FROM tempDb.INDUSTRY_RESEARCH");
        } catch (Exception e){
            e.printStackTrace();
        }

        if(!hasTable("ORDERS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS ORDERS(Server INTEGER, InternalID INTEGER," +
                    " SKU TEXT, IDOrderLocal INTEGER PRIMARY KEY AUTOINCREMENT, PurchaseToken TEXT, OrderID TEXT, CreationDate TEXT)");
        try{

            // IDOrderLocal is copied as is, so order rows keep their source keys, and a clash with
            // main's keys is caught and logged.
            t_db.execSQL("INSERT INTO main.ORDERS  (Server, InternalID, SKU, IDOrderLocal, PurchaseToken, OrderID, CreationDate" +
                    ") SELECT Server, InternalID, SKU, IDOrderLocal, PurchaseToken, OrderID, CreationDate " +
                            "FROM tempDb.ORDERS");
        } catch (Exception e){
            e.printStackTrace();
        }



        if(!hasTable("ADS_STORE", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS ADS_STORE(Server INTEGER, InternalID INTEGER," +
                    " LastSeen TEXT)");
        try{

            // ADS_STORE rows are appended; if main already holds a row for an InternalID, the copy
            // adds a second one.
            t_db.execSQL("INSERT INTO main.ADS_STORE  (Server, InternalID, LastSeen" +
                    ") SELECT Server, InternalID, LastSeen " +
                            "FROM tempDb.ADS_STORE");
        } catch (Exception e){
            e.printStackTrace();
        }


        if(!hasTable("DAILY_MISSIONS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS DAILY_MISSIONS(Server INTEGER, Type INTEGER, Counter INTEGER DEFAULT 0," +
                    " Day INTEGER)");

        try{

            // Counter is copied even though the definition above gives it DEFAULT 0, so source
            // counts carry over unchanged.
            t_db.execSQL("INSERT INTO main.DAILY_MISSIONS  (Server, Type, Counter, Day" +
                    ") SELECT Server, Type, Counter, Day " +
                            "FROM tempDb.DAILY_MISSIONS");
        } catch (Exception e){
            e.printStackTrace();
        }

        if(!hasTable("DAILY_MISSIONS_REWARD", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS DAILY_MISSIONS_REWARD (Server INTEGER, Reward INTEGER)");


        try{

            // DAILY_MISSIONS_REWARD has no key in the definition above, so each source row is
            // appended next to any rows main already has.
            t_db.execSQL("INSERT INTO main.DAILY_MISSIONS_REWARD  (Server, Reward" +
                    ") SELECT Server, Reward " +
                            "FROM tempDb.DAILY_MISSIONS_REWARD");
        } catch (Exception e){
            e.printStackTrace();
        }

        if(!hasTable("TRADING_CERTIFICATES", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CERTIFICATES (Server INTEGER, Type INTEGER, IDRaw INTEGER," +
                    " Amount TEXT, AveragePrice TEXT, TotalPrice TEXT, CurrentValue TEXT, ProfitLoss TEXT, PurchaseDay INTEGER)");

        try{

            // All nine columns are copied; the values stored as TEXT under the definition above,
            // such as Amount and ProfitLoss, move over as they are.
            t_db.execSQL("INSERT INTO main.TRADING_CERTIFICATES  (Server, Type, IDRaw, Amount, AveragePrice, TotalPrice, CurrentValue, ProfitLoss, PurchaseDay" +
                    ") SELECT Server, Type, IDRaw, Amount, AveragePrice, TotalPrice, CurrentValue, ProfitLoss, PurchaseDay " +
                            "FROM tempDb.TRADING_CERTIFICATES");
        } catch (Exception e){
            e.printStackTrace();
        }

        if(!hasTable("LOGGER", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS LOGGER (IDLogger INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, " +
                    "IDFactory INTEGER, IDProduct INTEGER, DateTimeEnd TEXT, DateTimeStart TEXT, DateTimeNow TEXT, " +
                    "ProductionPerHour TEXT, MillisecondsDifference TEXT, ProductionPerInterval TEXT, FactoryStored TEXT," +
                    " StoreCapacity TEXT, NewStored TEXT, IDQueue INTEGER, FromStart INTEGER)");

        try{

            // IDLogger is copied from the source instead of being assigned by main's
            // autoincrement.
            t_db.execSQL("INSERT INTO main.LOGGER  (IDLogger, Server, IDFactory, IDProduct, DateTimeEnd, DateTimeStart, DateTimeNow, ProductionPerHour, " +
                            "MillisecondsDifference, ProductionPerInterval, FactoryStored, StoreCapacity, NewStored, IDQueue, FromStart" +
                    ") SELECT IDLogger, Server, IDFactory, IDProduct, DateTimeEnd, DateTimeStart, DateTimeNow, " +
                            "ProductionPerHour, MillisecondsDifference, ProductionPerInterval, FactoryStored, StoreCapacity," +
                            " NewStored, IDQueue, FromStart " + "FROM tempDb.LOGGER");

        } catch(Exception e) {
            e.printStackTrace();
        }

        if(!hasTable("CONSTRUCTIONS_EVENT", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS CONSTRUCTIONS_EVENT (Server INTEGER, Type INTEGER, Stage INTEGER," +
                    " State INTEGER)");
        try{

            // CONSTRUCTIONS_EVENT is copied in full inside its own try block, like the other
            // tables added late in the copy.
            t_db.execSQL("INSERT INTO main.CONSTRUCTIONS_EVENT  (Server, Type, Stage, State" +
                    ") SELECT Server, Type, Stage, State " +
                            "FROM tempDb.CONSTRUCTIONS_EVENT");

        } catch(Exception e) {
            e.printStackTrace();
        }

        if(!hasTable("INDEXES_TRANSACTIONS", t_db))
            t_db.execSQL("CREATE TABLE IF NOT EXISTS INDEXES_TRANSACTIONS (IDTransaction INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, " +
                    "Type INTEGER, ItemType INTEGER, IDRaw INTEGER, Amount TEXT, Day INTEGER, DateTime TEXT)");

        try{

            // IDTransaction is copied as well, so transaction keys in main match the source.
            t_db.execSQL("INSERT INTO main.INDEXES_TRANSACTIONS  (IDTransaction, Server, Type, ItemType, IDRaw, Amount, Day, DateTime" +
                    ") SELECT IDTransaction, Server, Type, ItemType, IDRaw, Amount, Day, DateTime " +
                            "FROM tempDb.INDEXES_TRANSACTIONS");

        } catch(Exception e) {
            e.printStackTrace();
        }

        // Reached only when every unguarded statement has succeeded; the failures caught above do
        // not stop it. Marking the transaction here makes endTransaction in the finally block
        // commit rather than roll back.
        t_db.setTransactionSuccessful();

        // The finally block still runs after this return, so the commit and the DETACH both happen
        // before the caller receives true.
        return true;
        } finally {
            // Every path that attached must reach a DETACH, because a later ATTACH under the alias
            // tempDb fails while the name is still in use. DETACH is refused inside a transaction,
            // so the transaction is ended first.
            t_db.endTransaction();
            t_db.execSQL("DETACH tempDb");
        }
    }
}
