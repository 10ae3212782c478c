package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.helpers.Helpers;
import com.galdarix.galdarix.Manager.ImportManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.MarketExecutor;

/**
 * Owns one shared handle, database. DeleteData and InsertNewRow open it on first use; every other
 * method expects it to be open already.
 */
public class DBManager extends SQLiteOpenHelper
{
    public static final String TAG = DBManager.class.getSimpleName();

    public  Context   context;
    public  SQLiteDatabase database;
    public  static Integer gameId;
    public  static Integer currentServer;
    public  static String lastDatabaseName;

    public static DBManager instance = null;

    //Singleton instance
    public static synchronized DBManager getInstance(Context context)
    {
        // Only the first call builds the instance, so later calls ignore their context argument.
        // The method is synchronized, so concurrent first calls still create just one instance.
        if (instance == null)
        {
            // The application context is kept so the long-lived singleton does not hold on to an
            // Activity.
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    //OpenHelper class - responsible for creating or upgrading SQLite database schemas
    public DBManager(Context context)
    {
        // All instances use the same file. Raising the version makes SQLiteOpenHelper run its
        // upgrade path the next time the database is opened.
        super(context, "GaldaRix.db", null, 457);
        this.context = context;
    }

    public void CloseDB()
    {
        this.close();
    }

    public void DeleteData(String tableName, String indfields)
    {
        // getWritableDatabase may create or upgrade the schema the first time it runs.
        if (database==null)
        {
            database = this.getWritableDatabase();
        }

        database.beginTransaction();
        // A null indfields clears the whole table. Otherwise the text is inserted verbatim as the
        // WHERE clause, for example "Server = 3".
        if (indfields==null)
        {
            this.database.execSQL("DELETE FROM " + tableName);
        }else{
            this.database.execSQL("DELETE FROM " + tableName + " WHERE " + indfields + "");
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void DeleteDatabaseContainer(Integer server)
    {
        // The database must already be open here, because this method never calls
        // getWritableDatabase.
        database.beginTransaction();
        //<editor-fold defaultstate="collapsed" desc="sql">
        String sql =
        "DELETE FROM PRODUCTS WHERE Server = " + server;

        // Each call receives the SQL built so far plus the next statement and server. Its return
        // value is passed into the next call, and the value left after the last call is what
        // execSQL below runs.
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM QUEUE WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM FACTORIES WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM USERS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM STORE WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM KPI WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM BALANCE_SHEET WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM BALANCE_SHEET_FACTORIES WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM BALANCE_SHEET_GLOBAL WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM PRICE WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM MARKET_SHARE WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM INFRASTRUCTURES_CASH WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM EVENTS_UI WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM FISCAL_PERIOD WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM FACTORY_DECISIONS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM CORRECTIONS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM OTHER_COSTS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM EXECUTIVES WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM PRODUCTS_SOLD WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM USER_SITUATIONS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM GLOBAL_PRODUCT_SOLD WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM USERS_RANKING WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM NOTIFICATIONS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM FACTORY_SIGNAL WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM ASSISTANT WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM NEW_USER_SITUATIONS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM ABSOLUTE_RANKING WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM ACTIONS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM TRADING_INVESTMENTS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM TRADING_FACTORIES_RETURN WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM COUNTRIES_SECURITIES WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM PRICE_EXCHANGES WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM TRADING_PORTFOLIO WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM USER_INDUSTRIES WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM USER_MARKET_SHARE WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM SERVERS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM AWARDS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM USER_MARKET_SHARE WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM CHALLENGES_RESULT WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM PEOPLE WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM DAILY_STATS WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM MESSAGES WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM MESSAGES_BLACK_LIST WHERE Server = ", server);
        //</editor-fold>
        database.execSQL(sql);
        // All deletes for the server are committed together at endTransaction.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * This only closes a transaction that a caller began. Changes are committed only if
     * setTransactionSuccessful was called first.
     */
    public void EndTransaction()
    {
        database.endTransaction();
    }

    public long InsertBulk(String table, ContentValues value)
    {
        // This neither opens the database nor starts a transaction, so callers need both in place.
        // insert returns the new row id, or -1 on failure.
        return database.insert(table, null, value);
    }

    public long InsertNewRow(String table, ContentValues value)
    {
        if (database==null)
        {
            database = this.getWritableDatabase();
        }
        long id;
        // Each single-row insert is committed in its own transaction.
        database.beginTransaction();
        id = this.database.insert(table, null, value);
        database.setTransactionSuccessful();
        database.endTransaction();

        return id;
    }

    public void InitFirstConfiguration(Integer server)
    {
        //LOAD INITIAL CONFIGURATION DATA FROM CSV FILE
        ImportManager.get(context).importDataFromCSV(server);
        // This runs after the CSV import for the same server. It reads the static gameId and
        // lastDatabaseName, so both must be set before this call.
        MarketExecutor.get(context).Run(server, -1, gameId, "", true, lastDatabaseName);
    }

    /**
     * No transaction is opened here, so each delete commits on its own. The database must already
     * be open.
     */
    public void DeleteServerCFG(Integer server)
    {
        String sql = Helpers.concatInteger("DELETE FROM EXECUTIVES WHERE Server = ", server);

        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM KPI WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM FACTORIES_UPGRADE_CFG WHERE Server = ", server);

        // This runs the statement built up by the chained calls above.
        database.execSQL(sql);

        this.execSQL("DELETE FROM " + "DECISIONS" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "CHOICES" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "CONSEQUENCES" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "PEOPLE" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "INDUSTRY_TYPE_CFG" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "INDUSTRY_CFG" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "GENERAL_SETTINGS" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "COUNTRIES_SECURITIES" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "MAX_PRODUCTION" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "PRODUCTS_CFG" + " WHERE Server = " + server);

        this.execSQL("DELETE FROM " + "RAW" + " WHERE Server = " + server);
    }
}
