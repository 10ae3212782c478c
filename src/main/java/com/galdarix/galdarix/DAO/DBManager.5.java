package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.galdarix.galdarix.Manager.ImportManager;

import java.io.File;

import app.helpers.Helpers;

/**
 * SQLite helper for the file GaldaRix.db. The connection in database is opened lazily by
 * getData, getRawData and execSQL. Methods that use the field directly rely on one of those having
 * run first.
 */
public class DBManager extends SQLiteOpenHelper {

    public static final String TAG = DBManager.class.getSimpleName();

    // Static reference to myself
    public static DBManager instance;

    public Context context;
    public SQLiteDatabase database;

    public static Integer gameId;
    public static Integer cachedValue;

    public static String lastDatabaseName;

    public void createIndexes() {
        Log.d(TAG, "createDatabase creating indexes");

        // The database field is used directly here, so it must already be open. The statements up
        // to the first execSQL call do not go through the helper that would open it.
        database.beginTransaction();

        // CREATE INDEX without IF NOT EXISTS throws if the index is already present, so this block
        // expects these indexes to be absent, for example after dropAllIndexes has run or on a
        // fresh schema.
        database.execSQL("CREATE INDEX PRODUCTS_CFG_IDX1 ON PRODUCTS_CFG (Server, IDIndustryType, IDIndustry, IDProduct);");
        database.execSQL("CREATE INDEX PRODUCTS_CFG_IDX2 ON PRODUCTS_CFG (Server, IDIndustryType, IDIndustry);");
        database.execSQL("CREATE INDEX PRODUCTS_CFG_IDX4 ON PRODUCTS_CFG (Server, IDIndustryType, IDIndustry, Level);");

        database.execSQL("CREATE INDEX INDUSTRY_TYPE_CFG_IDX1 ON INDUSTRY_TYPE_CFG (Server, IDIndustryType);");

        database.execSQL("CREATE INDEX INDUSTRY_CFG_IDX1 ON INDUSTRY_CFG (Server, IDIndustryType, State);");
        database.execSQL("CREATE INDEX INDUSTRY_CFG_IDX2 ON INDUSTRY_CFG (Server, IDIndustryType);");
        database.execSQL("CREATE INDEX INDUSTRY_CFG_IDX3 ON INDUSTRY_CFG (Server, IDIndustryType, IDIndustry);");
        database.execSQL("CREATE INDEX INDUSTRY_CFG_IDX4 ON INDUSTRY_CFG (Server, IDIndustryType, Parent, State);");

        database.execSQL("CREATE INDEX PRODUCTS_IDX1 ON PRODUCTS (Server, IDIndustry, IDFactory, IDProduct);");
        database.execSQL("CREATE INDEX PRODUCTS_IDX2 ON PRODUCTS (Server, IDIndustryType, IDIndustry, IDProduct);");
        database.execSQL("CREATE INDEX PRODUCTS_IDX3 ON PRODUCTS (Server, IDFactory, IDProduct);");
        database.execSQL("CREATE INDEX PRODUCTS_IDX4 ON PRODUCTS (Server, IDFactory);");

        database.execSQL("CREATE INDEX QUEUE_IDX1 ON QUEUE (Server, QueueType, AssetType);");
        database.execSQL("CREATE INDEX QUEUE_IDX2 ON QUEUE (Server, QueueType, State);");
        database.execSQL("CREATE INDEX QUEUE_IDX3 ON QUEUE (Server, IDQueue);");
        database.execSQL("CREATE INDEX QUEUE_IDX4 ON QUEUE (Server, State);");
        database.execSQL("CREATE INDEX QUEUE_IDX5 ON QUEUE (Server, State, QueueType, IDFactory);");
        database.execSQL("CREATE INDEX QUEUE_IDX6 ON QUEUE (Server, IDAsset, State);");
        database.execSQL("CREATE INDEX QUEUE_IDX7 ON QUEUE (Server, State, QueueType, AssetType);");
        database.execSQL("CREATE INDEX QUEUE_IDX8 ON QUEUE (Server, State, DateTimeToExecute);");


        database.execSQL("CREATE INDEX FACTORIES_IDX1 ON FACTORIES (Server, IDFactory);");

        database.execSQL("CREATE INDEX STORE_IDX1 ON STORE (Server, IDFactory, IDProduct);");
        database.execSQL("CREATE INDEX STORE_IDX2 ON STORE (Server, IDIndustry, IDFactory, IDProduct);");
        database.execSQL("CREATE INDEX STORE_IDX3 ON STORE (Server, IDFactory);");

        database.execSQL("CREATE INDEX BALANCE_SHEET_IDX1 ON BALANCE_SHEET (Server, IDFactory, IDIndustry, IDProduct, FiscalPeriod, Day);");
        database.execSQL("CREATE INDEX BALANCE_SHEET_IDX2 ON BALANCE_SHEET (Server, IDFactory, Day);");
        database.execSQL("CREATE INDEX BALANCE_SHEET_IDX3 ON BALANCE_SHEET (Server, IDFactory, FiscalPeriod);");
        database.execSQL("CREATE INDEX BALANCE_SHEET_IDX4 ON BALANCE_SHEET (Server, FiscalPeriod);");
        database.execSQL("CREATE INDEX BALANCE_SHEET_IDX5 ON BALANCE_SHEET (Server, IDFactory, IDIndustry, IDProduct);");
        database.execSQL("CREATE INDEX BALANCE_SHEET_IDX6 ON BALANCE_SHEET (Server, IDFactory, IDIndustry, IDProduct, FiscalPeriod);");
        database.execSQL("CREATE INDEX BALANCE_SHEET_IDX7 ON BALANCE_SHEET (Server, IDFactory, IDProduct, FiscalPeriod);");

        database.execSQL("CREATE INDEX IF NOT EXISTS BALANCE_SHEET_FACTORIES_IDX1 ON BALANCE_SHEET_FACTORIES (Server, IDFactory, FiscalPeriod);");
        database.execSQL("CREATE INDEX IF NOT EXISTS BALANCE_SHEET_GLOBAL_IDX1 ON BALANCE_SHEET_GLOBAL (Server, FiscalPeriod);");

        database.execSQL("CREATE INDEX PRICE_IDX1 ON PRICE (Server, IDIndustryType, IDIndustry, IDProduct, Day);");
        database.execSQL("CREATE INDEX PRICE_IDX2 ON PRICE (Server, IDRaw, Day);");
        database.execSQL("CREATE INDEX PRICE_IDX3 ON PRICE (Server, IDRaw);");
        database.execSQL("CREATE INDEX PRICE_IDX4 ON PRICE (Server, IDIndustryType, IDIndustry, IDProduct);");
        database.execSQL("CREATE INDEX PRICE_IDX5 ON PRICE (Server, ItemType, Day);");
        database.execSQL("CREATE INDEX PRICE_IDX6 ON PRICE (Server, Day);");
        database.execSQL("CREATE INDEX PRICE_IDX7 ON PRICE (Server, ItemType, IDProduct, IDIndustryType, IDIndustry, Day);");

        database.execSQL("CREATE INDEX PRODUCTS_RAW_IDX1 ON PRODUCTS_RAW (Server, IDIndustryType, IDIndustry, IDProduct);");

        database.execSQL("CREATE INDEX PEOPLE_IDX1 ON PEOPLE (Server, IDPerson);");
        database.execSQL("CREATE INDEX PEOPLE_IDX2 ON PEOPLE (Server, State, Role);");

        database.execSQL("CREATE INDEX INFRASTRUCTURES_CASH_IDX1 ON INFRASTRUCTURES_CASH (Server, Day);");
        database.execSQL("CREATE INDEX INFRASTRUCTURES_CASH_IDX2 ON INFRASTRUCTURES_CASH (Server, FiscalPeriod);");

        database.execSQL("CREATE INDEX EVENTS_UI_IDX1 ON EVENTS_UI (Server, State);");
        database.execSQL("CREATE INDEX EVENTS_UI_IDX2 ON EVENTS_UI (Server, IDEventUI);");
        database.execSQL("CREATE INDEX EVENTS_UI_IDX3 ON EVENTS_UI (Server, Event);");

        database.execSQL("CREATE INDEX FISCAL_PERIOD_IDX1 ON FISCAL_PERIOD (Server, FiscalPeriod);");

        database.execSQL("CREATE INDEX DECISIONS_IDX1 ON DECISIONS (Server, IDDecision);");
        database.execSQL("CREATE INDEX DECISIONS_IDX2 ON DECISIONS (Server, IDDecision, Type);");
        database.execSQL("CREATE INDEX CHOICES_IDX1 ON CHOICES (Server, IDDecision, IDChoice);");

        database.execSQL("CREATE INDEX CONSEQUENCES_IDX1 ON CONSEQUENCES (Server, ConsequencesGroup);");

        database.execSQL("CREATE INDEX FACTORY_DECISIONS_IDX1 ON FACTORY_DECISIONS (Server, IDFactoryDecision);");
        database.execSQL("CREATE INDEX FACTORY_DECISIONS_IDX2 ON FACTORY_DECISIONS (Server, Day, State);");
        database.execSQL("CREATE INDEX FACTORY_DECISIONS_IDX3 ON FACTORY_DECISIONS (Server, Type, State);");
        database.execSQL("CREATE INDEX FACTORY_DECISIONS_IDX4 ON FACTORY_DECISIONS (Server, State);");

        database.execSQL("CREATE INDEX FACTORY_SIGNAL_IDX1 ON FACTORY_SIGNAL (Server, IDFactory, IDGroup);");

        database.execSQL("CREATE INDEX CORRECTIONS_IDX1 ON CORRECTIONS (Server, IDFactory, State, Asset);");
        database.execSQL("CREATE INDEX CORRECTIONS_IDX2 ON CORRECTIONS (Server, IDFactory, State, Asset, DateTimeExpire);");
        database.execSQL("CREATE INDEX CORRECTIONS_IDX3 ON CORRECTIONS (Server, IDCorrection);");
        database.execSQL("CREATE INDEX CORRECTIONS_IDX4 ON CORRECTIONS (Server, State);");
        database.execSQL("CREATE INDEX CORRECTIONS_IDX5 ON CORRECTIONS (Server, IDFactory, IDIndustryType, IDIndustry);");

        database.execSQL("CREATE INDEX OTHER_COSTS_IDX1 ON OTHER_COSTS (Server, Day);");
        database.execSQL("CREATE INDEX OTHER_COSTS_IDX2 ON OTHER_COSTS (Server, FiscalPeriod);");
        database.execSQL("CREATE INDEX OTHER_COSTS_IDX3 ON OTHER_COSTS (Server, FiscalPeriod, Type);");
        database.execSQL("CREATE INDEX OTHER_COSTS_IDX4 ON OTHER_COSTS (Server, Day, Type);");
        database.execSQL("CREATE INDEX OTHER_COSTS_IDX5 ON OTHER_COSTS (Server, FiscalPeriod, Type, IDIndustryType, IDIndustry);");

        database.execSQL("CREATE INDEX EXECUTIVES_IDX1 ON EXECUTIVES (Server, Role);");
        database.execSQL("CREATE INDEX EXECUTIVES_IDX2 ON EXECUTIVES (Server, Role, State);");
        database.execSQL("CREATE INDEX EXECUTIVES_IDX3 ON EXECUTIVES (Server, IDPerson);");

        database.execSQL("CREATE INDEX PRODUCTS_SOLD_IDX1 ON PRODUCTS_SOLD (Server, IDIndustryType, IDIndustry, IDProduct);");
        database.execSQL("CREATE INDEX PRODUCTS_SOLD_IDX2 ON PRODUCTS_SOLD (Server, IDIndustryType, IDIndustry, IDProduct, Day);");

        database.execSQL("CREATE INDEX USER_SITUATIONS_IDX1 ON USER_SITUATIONS (Server, Day);");
        database.execSQL("CREATE INDEX GLOBAL_PRODUCT_SOLD_IDX1 ON GLOBAL_PRODUCT_SOLD (Server, IDIndustryType, IDIndustry, IDProduct);");
        database.execSQL("CREATE INDEX USERS_RANKING_IDX1 ON USERS_RANKING (Server, Day);");

        database.execSQL("CREATE INDEX NOTIFICATIONS_IDX1 ON NOTIFICATIONS (Server, State);");
        database.execSQL("CREATE INDEX NOTIFICATIONS_IDX2 ON NOTIFICATIONS (Server, IDNotification);");
        database.execSQL("CREATE INDEX NOTIFICATIONS_IDX3 ON NOTIFICATIONS (Server, State, Type);");
        database.execSQL("CREATE INDEX NOTIFICATIONS_IDX4 ON NOTIFICATIONS (Server, Type);");

        database.execSQL("CREATE INDEX ABSOLUTE_RANKING_IDX1 ON ABSOLUTE_RANKING (Server, Position);");

        database.execSQL("CREATE INDEX IF NOT EXISTS FACTORIES_CFG_IDX1 ON FACTORIES_CFG (Server, IDIndustryType, IDIndustry, Level);");

        database.execSQL("CREATE INDEX IF NOT EXISTS PRICE_EXCHANGES_IDX1 ON PRICE_EXCHANGES (Server, Day, Type, ExchangeGroup);");

        database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON DAILY_STATS (Server, Day);");

        //messages indexes
        database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON MESSAGES (Server, IDUserOther);");
        database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX2 ON MESSAGES (Server, IDAssociationTo);");
        // Unlike the database.execSQL calls above, this helper opens its own transaction. Nested
        // inside the outer one, it only commits when the outer endTransaction runs. A statement
        // that fails here is printed instead of thrown, so the remaining statements still run.
        execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON MESSAGES (Server, IDUserOther, State);");
        execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON MESSAGES (Server, IDAction);");

        //trading challenges
         execSQL("CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_IDX1 ON TRADING_CHALLENGES(Server, IDChallenge);");
         execSQL("CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_STAGE_IDX1 ON TRADING_CHALLENGES_STAGE(Server, IDChallenge);");
         execSQL("CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_GAMES_IDX1 ON TRADING_CHALLENGES_GAMES(Server, IDChallenge, Stage);");

        //announcements
        execSQL("CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX1 ON ANNOUNCEMENTS (Server, IDUserOther);");
        execSQL("CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX2 ON ANNOUNCEMENTS (Server, State);");
        execSQL("CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX3 ON ANNOUNCEMENTS (Server, IDUserOther, State);");


        execSQL("CREATE INDEX IF NOT EXISTS MINES_IDX1 ON MINES (Server, IDRaw);");

        execSQL("CREATE INDEX IF NOT EXISTS OTHER_RETURNS_IDX1 ON OTHER_RETURNS (Server, FiscalPeriod);");
       execSQL("CREATE INDEX IF NOT EXISTS OTHER_RETURNS_IDX2 ON OTHER_RETURNS (Server, FiscalPeriod, Day);");

        execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_IDX1 ON INDUSTRY_ACTIONS(Server, IDIndustryType, IDIndustry)");
        execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_IDX2 ON INDUSTRY_ACTIONS(Server, IDGroup)");

        execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_RESEARCH_IDX1 ON INDUSTRY_RESEARCH (Server, IDIndustryType, IDIndustry, Type, Level)");

        // Reached only if none of the statements above threw.
        database.setTransactionSuccessful();

        database.endTransaction();
    }

    // Strips the "$" sign from the LastDayReturn of every factory decision
    public final void fixLastDayReturn() {
        DBManager db = DBManager.getInstance(context);

        Cursor cls = db.getData("FACTORY_DECISIONS", null, null, null, null, null, null);

        while (cls.moveToNext()) {
            // getString returns null for a NULL column, and replace would then throw, so every
            // LastDayReturn must be non-null. Each row is updated by its own statement keyed by
            // IDFactoryDecision.
            String lastDayReturn = cls.getString(cls.getColumnIndex("LastDayReturn"));
            Integer id = Helpers.getIntColumn(cls, "IDFactoryDecision");

            Helpers.updateRecord("LastDayReturn", lastDayReturn.replace("$", ""), db, "FACTORY_DECISIONS", Helpers.concatInteger("IDFactoryDecision = ", id));
        }
    }

    public void deleteDatabase() {
        context.deleteDatabase("GaldaRix.db");
        // Clearing the shared reference drops the helper that was bound to the deleted file.
        instance = null;
    }


    public boolean doesDatabaseExist() {
        // Only checks for the file on disk. Unlike getReadableDatabase, it does not create the
        // database when it is missing.
        File database = context.getDatabasePath("GaldaRix.db");
        return database.exists();
    }


    // Checks if a specific column exists for a given table
    public final boolean columnExists(String table, String column) {
        // The column names come from the result's metadata, so the answer holds even when the
        // table is empty and moveToFirst returns false. The table name is joined into the SQL text
        // rather than bound, so it must be a plain table identifier.
        String sql_Statement = "SELECT * FROM " + table + " LIMIT 1";

        Cursor c = getRawData(sql_Statement, null);
        c.moveToFirst();

        int column_index = c.getColumnIndex(column);

        c.close();

        return column_index != -1;
    }

    /**
     * Opens the writable database on first use. A statement that fails does not throw: the stack
     * trace is printed, the transaction is still marked successful and ended, and the caller
     * cannot tell the statement failed.
     */
    public void execSQL(String query) {
        if (database == null) {
            database = this.getWritableDatabase();
        }

        database.beginTransaction();

        try {
            database.execSQL(query);
        } catch (Exception e){
            e.printStackTrace();
        }

        Log.d(TAG, "executed!");

        database.setTransactionSuccessful();

        database.endTransaction();

    }

    public final void dropAllIndexes() {
        // getRawData opens the database if needed, so database is non-null by the time DROP INDEX
        // runs below. Names come from sqlite_master, so every index in the file is dropped,
        // whatever table it belongs to.
        Cursor cls = getRawData("SELECT name FROM sqlite_master WHERE type == 'index'", null);

        while (cls.moveToNext()) {
            String name = cls.getString(cls.getColumnIndex("name"));
            Helpers.logConcatenated("deleteAllIndexes - ", name, TAG);

            database.execSQL("DROP INDEX " + name);
        }

        cls.close();
    }

    // Fully re-imports the Industry Type cfg
    public final void reimportIndustryType() {
        // All rows are removed first, so the import starts from an empty table and does not add
        // rows next to the old ones. The database field must already be open here.
        database.delete("INDUSTRY_TYPE_CFG", null, null);
        ImportManager.get(context).Import_IndustryType(1);
    }

    /**
     * Opens the database lazily. The limit argument is always null, so every matching row is
     * returned.
     */
    public Cursor getData(String TABLE_TO_CONSULT, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
        if (database == null)
            database = this.getReadableDatabase();

        return database.query(TABLE_TO_CONSULT, columns, where, whereArgs, groupBy, having, orderBy, null);
    }

    /**
     * A non-null where is bound as the only argument, so sql must contain exactly one ? when where
     * is non-null and none when it is null.
     */
    public Cursor getRawData(String sql, String where) {


        if (database == null)
            database = this.getReadableDatabase();

        if (where == null)
            return database.rawQuery(sql, null);

        return database.rawQuery(sql, new String[]{where});
    }



    // Removes the queue entries of queue types 8 and 10 for asset types 1 and 2
    public final void deleteQueueEntries() {

        DBManager db = DBManager.getInstance(context);

        // Together the four deletes remove the rows whose QueueType is 8 or 10 and whose AssetType
        // is 1 or 2, which makes four combinations. Rows with any other pairing stay.
        String where = "QueueType = 8 AND AssetType = 1";

        db.DeleteData("QUEUE", where);


        where = "QueueType = 10 AND AssetType = 1";

        db.DeleteData("QUEUE", where);

        where = "QueueType = 8 AND AssetType = 2";

        db.DeleteData("QUEUE", where);

        where = "QueueType = 10 AND AssetType = 2";

        db.DeleteData("QUEUE", where);

    }

    public final void fixDuplicateProducts() {

        // The columns taken with * next to count(*) are bare columns of each group. SQLite fills
        // them from one row of the group, and that row's values are what gets reinserted below.
        Cursor product_count = getRawData("select count(*) as Conta, * from products group by IDIndustryType, IDIndustry, IDProduct, IDFactory", null);

        Helpers.logCursorCount(product_count, Helpers.newBuilderFromString("Upgrade to v 209 - count "), TAG);

        while (product_count.moveToNext()) {
            int count = product_count.getInt(product_count.getColumnIndex("Conta"));

            Helpers.logInt("Upgrade to v 209 - count products ", count, TAG);

            // more than one row means duplicates: they are deleted and the product is inserted again once
            if (count > 1) {
                Log.d(TAG, "Upgrade to v 209 - Some problem");

                Integer idFactory = product_count.getInt(product_count.getColumnIndex("IDFactory"));
                Integer IDIndustryType = Helpers.getIntColumn(product_count, "IDIndustryType");
                Integer IDIndustry = Helpers.getIntColumn(product_count, "IDIndustry");
                Integer IDProduct = Helpers.getIntColumn(product_count, "IDProduct");
                String ProductType = product_count.getString(product_count.getColumnIndex("ProductType"));
                String ProductName = product_count.getString(product_count.getColumnIndex("ProductName"));
                String ProductImage = product_count.getString(product_count.getColumnIndex("ProductImage"));
                String Price = product_count.getString(product_count.getColumnIndex("Price"));
                String ProductionPerHour = product_count.getString(product_count.getColumnIndex("ProductionPerHour"));
                String FTEProduction = product_count.getString(product_count.getColumnIndex("FTEProduction"));
                String LogisticCost = product_count.getString(product_count.getColumnIndex("LogisticCost"));
                String RawCost = product_count.getString(product_count.getColumnIndex("RawCost"));
                String UtilitiesCost = product_count.getString(product_count.getColumnIndex("UtilitiesCost"));
                Integer Raw1 = Helpers.getIntColumn(product_count, "Raw1");
                Integer Raw2 = Helpers.getIntColumn(product_count, "Raw2");
                Integer Raw3 = Helpers.getIntColumn(product_count, "Raw3");
                Integer Raw4 = Helpers.getIntColumn(product_count, "Raw4");
                Integer Raw5 = Helpers.getIntColumn(product_count, "Raw5");
                Integer Raw6 = Helpers.getIntColumn(product_count, "Raw6");
                Integer TotalRaw = Helpers.getIntColumn(product_count, "TotalRaw");
                Integer RawMarketDay = Helpers.getIntColumn(product_count, "RawMarketDay");
                Integer PriceMarketDay = Helpers.getIntColumn(product_count, "PriceMarketDay");

                // Every row of the group is deleted, then one is inserted back. For example, a
                // group with Conta = 3 loses three rows and gains one, leaving exactly one row for
                // that IDIndustryType, IDIndustry, IDProduct and IDFactory.
                StringBuilder strDeleteBuilder = Helpers.newBuilderWithIntegerParts("DELETE FROM PRODUCTS WHERE IDFactory = ", idFactory, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
                String strDelete = Helpers.appendIntegersAndString(strDeleteBuilder, IDIndustry, " AND IDProduct = ", IDProduct);

                Log.d(TAG, "Upgrade to v 209 - strDelete " + strDelete);
                execSQL(strDelete);

                // Only the columns put here are copied. Any other PRODUCTS column of the
                // reinserted row takes its default value.
                ContentValues cv = new ContentValues();

                cv.put("IDFactory", idFactory);
                cv.put("IDIndustryType", IDIndustryType);
                cv.put("IDIndustry", IDIndustry);
                cv.put("IDProduct", IDProduct);
                cv.put("ProductType", ProductType);
                cv.put("ProductName", ProductName);
                cv.put("ProductImage", ProductImage);
                cv.put("Price", Price);
                cv.put("ProductionPerHour", ProductionPerHour);
                cv.put("FTEProduction", FTEProduction);
                cv.put("LogisticCost", LogisticCost);
                cv.put("RawCost", RawCost);
                cv.put("UtilitiesCost", UtilitiesCost);
                cv.put("Raw1", Raw1);
                cv.put("Raw2", Raw2);
                cv.put("Raw3", Raw3);
                cv.put("Raw4", Raw4);
                cv.put("Raw5", Raw5);
                cv.put("Raw6", Raw6);
                cv.put("TotalRaw", TotalRaw);
                cv.put("RawMarketDay", RawMarketDay);
                cv.put("PriceMarketDay", PriceMarketDay);

                InsertNewRow("PRODUCTS", cv);

                Log.d(TAG, "Upgrade to v 209 - product created");

            }

        }

        product_count.close();
    }


}
