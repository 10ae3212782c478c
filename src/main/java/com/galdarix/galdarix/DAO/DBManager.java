/*
 * Keeps the game's local SQLite file GaldaRix.db: it builds the full schema on a fresh install,
 * migrates older files step by step in onUpgrade, adds missing tables and columns when
 * SetConsistency is called, and offers thin insert, update, delete and query wrappers. One helper
 * lives in the static instance field, and its database field is the one handle most methods share.
 * Some methods open that handle lazily, others assume an earlier call opened it or that onCreate
 * or onUpgrade stored the callback handle there. Almost every row carries a Server column, so
 * deletes and imports work per server. copyDataToSync mirrors the main tables into a separate sync
 * database through an ATTACH.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import app.helpers.Helpers;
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
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Owns one shared handle, database. DeleteData and InsertNewRow open it on first use; every other
 * method expects it to be open already.
 *
 * SQLite helper holding one shared writable handle in database. StartTransaction, UpdateData and
 * UpdateDataBulk open it on first use; the other methods here expect it to be open already.
 *
 * Open helper for the main database. It also holds the routines that create the configuration
 * tables and copy the main tables into the sync database.
 *
 * Owns the local SQLite schema of the game. createDatabaseContainer creates every table the app
 * reads and writes. Almost every table has a Server column, so one database file holds rows for
 * several game servers side by side.
 *
 * SQLite helper for the file GaldaRix.db. The connection in database is opened lazily by
 * getData, getRawData and execSQL. Methods that use the field directly rely on one of those having
 * run first.
 *
 * The one SQLiteOpenHelper for the game database. onCreate builds a fresh schema, and onUpgrade
 * carries every schema and data change keyed on the stored version.
 */
public class DBManager extends SQLiteOpenHelper
{
    /**
     * Log tag passed to every Log.d and Helpers logging call in this class.
     */
    public static final String TAG = DBManager.class.getSimpleName();

    /**
     * Holds the application context when the helper is built through getInstance, because the
     * constructor then receives context.getApplicationContext(). DAO singletons, ImportManager,
     * the database path and deleteDatabase are all reached through it.
     */
    public  Context   context;
    public Context ctx;
    /**
     * Opened lazily and never closed here. SetConsistency and the add... methods call it directly,
     * so it must be set before they run.
     * Must be set to an open, writable database before createDatabaseCFG is called.
     * createDatabaseContainer uses this field directly. It must already hold an open, writable
     * database before that call, or the first line throws NullPointerException before any table
     * exists.
     * The handle given to onCreate or onUpgrade. Methods of this class such as
     * setTransactionSuccessful act on it.
     */
    public  SQLiteDatabase database;
    /**
     * Game id forwarded to MarketExecutor.Run in InitFirstConfiguration. Only the four-argument
     * getInstance assigns it, so it stays null until that overload has run.
     */
    public  static Integer gameId;
    public  static Integer currentServer;
    /**
     * The server passed to the latest getInstance call. It is read by onCreate, so getInstance
     * must run before the first database open.
     * Static, so one value is shared by every DBManager instance. It is null until something
     * assigns it.
     */
    public static Integer cachedValue;
    /**
     * Database name stored by the four-argument getInstance and handed to MarketExecutor.Run. The
     * helper itself always opens GaldaRix.db, as the constructor fixes that name, whatever this
     * field holds.
     */
    public  static String lastDatabaseName;

    // Static reference to myself
    public static DBManager instance = null;

    //Singleton instance
    public static synchronized DBManager getInstance(Context context)
    {
        // Builds the shared helper on the first call only; later calls return the same object and
        // ignore the context they pass. synchronized stops two threads from each building a
        // helper. Unlike the four-argument overload, this one leaves cachedValue, gameId and
        // lastDatabaseName as they are.
        if (instance == null)
        {
            // The application context is stored rather than the caller's, so the static singleton
            // keeps no reference to a short-lived component such as an Activity.
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    //OpenHelper class - responsible for creating or upgrading SQLite database schemas
    public DBManager(Context context)
    {
        // Opens GaldaRix.db with the default cursor factory at schema version 457. On the first
        // getWritableDatabase or getReadableDatabase call, SQLiteOpenHelper calls onCreate when
        // the file has no schema yet, or onUpgrade when the stored version is lower, passing that
        // stored version as oldVersion.
        super(context, "GaldaRix.db", null, 457);
        // Only the context is set here. database stays null until a lazily opening method or an
        // onCreate or onUpgrade callback fills it.
        this.context = context;
    }

    public void CloseDB()
    {
        // Closes whatever database the helper has open. The database field is not cleared by this
        // call.
        this.close();
    }

    /**
     * Deletes rows from tableName in its own transaction. indfields is pasted verbatim after
     * WHERE, so it must be a complete SQL condition with any values inlined, and null deletes
     * every row. Example: DeleteData("QUEUE", "QueueType = 5") runs DELETE FROM QUEUE WHERE
     * QueueType = 5.
     */
    public void DeleteData(String tableName, String indfields)
    {
        // Opens the shared handle only when nothing has set it yet. During onUpgrade the field
        // already holds the upgrade handle, so no second connection is opened.
        if (database==null)
        {
            database = this.getWritableDatabase();
        }

        // When a transaction is already open on the handle, as inside onCreate or onUpgrade, this
        // one nests in it, and its delete commits only when the outer transaction commits.
        database.beginTransaction();
        if (indfields==null)
        {
            this.database.execSQL("DELETE FROM " + tableName);
        }else{
            this.database.execSQL("DELETE FROM " + tableName + " WHERE " + indfields + "");
        }
        // Marking success before endTransaction is what commits the delete. Ending without it
        // would roll the delete back and, when nested, would make the enclosing transaction fail
        // as well.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Removes one server's rows from each table named below in a single transaction, leaving every
     * other server's rows in place. database must already be open, because the first line calls
     * beginTransaction on the field. A null server is concatenated as the text null, and Server =
     * null matches no row.
     */
    public void DeleteDatabaseContainer(Integer server)
    {
        database.beginTransaction();
        //<editor-fold defaultstate="collapsed" desc="sql">
        String sql =
        "DELETE FROM PRODUCTS WHERE Server = " + server;

        // sql starts as the PRODUCTS delete. Each Helpers.executeSqlWithSuffix call receives the
        // handle, the current sql, the next table's DELETE prefix and the server, and its return
        // value becomes sql for the next call. Whatever sql holds after the last call is what the
        // plain execSQL at the end runs.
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
        // Reached only when every statement above has run without throwing. An exception from any
        // of them leaves the method before this line.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Ends the transaction that StartTransaction opened on the shared handle. Whether the work
     * commits depends on setTransactionSuccessful having been called in between.
     */
    public void EndTransaction()
    {
        database.endTransaction();
    }

    /**
     * Inserts one row without opening the handle or starting a transaction, so database must
     * already be open. Run between StartTransaction and EndTransaction, every such insert shares
     * that one transaction. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long InsertBulk(String table, ContentValues value)
    {
        return database.insert(table, null, value);
    }

    /**
     * Opens the handle when needed and inserts one row in its own transaction, returning the new
     * row id or -1 on failure. Columns absent from value take their declared defaults; a QUEUE row
     * built without a Server entry, as several upgrade steps do, has NULL there.
     */
    public long InsertNewRow(String table, ContentValues value)
    {
        if (database==null)
        {
            database = this.getWritableDatabase();
        }
        long id;
        database.beginTransaction();
        id = this.database.insert(table, null, value);
        database.setTransactionSuccessful();
        database.endTransaction();

        return id;
    }

    /**
     * Loads a server's starting configuration from the CSV import and then starts a market run for
     * that server. onCreate calls it with cachedValue after the configuration and container tables
     * and their indexes exist, so the import writes into tables built moments before.
     */
    public void InitFirstConfiguration(Integer server)
    {
        //LOAD INITIAL CONFIGURATION DATA FROM CSV FILE
        ImportManager.get(context).importDataFromCSV(server);
        // The arguments -1, the empty string and true are passed as they stand. gameId and
        // lastDatabaseName are the static values stored by the four-argument getInstance, or null
        // when only the one-argument overload has run.
        MarketExecutor.get(context).Run(server, -1, gameId, "", true, lastDatabaseName);
    }

    /**
     * Clears one server's configuration rows together with its executives, KPI and people. The
     * first three deletes go through the Helpers chain and database.execSQL, so database must
     * already be open; the rest go through the execSQL wrapper, each in its own transaction, with
     * any error printed instead of thrown.
     */
    public void DeleteServerCFG(Integer server)
    {
        // sql starts as the EXECUTIVES delete, and each executeSqlWithSuffix result replaces it,
        // as in DeleteDatabaseContainer. The final string runs at the next database.execSQL.
        String sql = Helpers.concatInteger("DELETE FROM EXECUTIVES WHERE Server = ", server);

        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM KPI WHERE Server = ", server);
        sql = Helpers.executeSqlWithSuffix(database, sql, "DELETE FROM FACTORIES_UPGRADE_CFG WHERE Server = ", server);

        database.execSQL(sql);

        // Table names are joined as fixed strings and server is concatenated, so a null server
        // gives Server = null, which matches no row.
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

	// Creates missing tables, indexes and columns so older local databases match the current schema.
    public void SetConsistency() {
		// The first tableExists call opens the handle through getRawData, so the direct
		// database.execSQL calls further down find the field set. Each schema block tests before
		// it creates, and the creates also say IF NOT EXISTS, so a repeated run only adds what is
		// still missing.
		if(!tableExists("AWARDS")){
	        execSQL("CREATE TABLE IF NOT EXISTS AWARDS (Server INTEGER, IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, IDAward INTEGER, Type INTEGER, IDAssociation INTEGER, " +
	        		"IDIndustryType INTEGER, IDIndustry INTEGER, Score TEXT, Position INTEGER, State INTEGER, CreationDate TEXT, IDEventUI INTEGER)");
		}

		// This block runs whenever no table named MARKET_CUBE exists. Because of IF NOT EXISTS,
		// the statement creates USER_MARKET_SHARE only when that table is missing as well.
		if (!tableExists("MARKET_CUBE")) {
	        execSQL("CREATE TABLE IF NOT EXISTS USER_MARKET_SHARE(" +
	        		"Server INTEGER, " +
					"Day INTEGER, " +
					"IDIndustryType INTEGER, " +
					"IDIndustry INTEGER, " +
					"Position INTEGER, MarketShare TEXT, ProductSold TEXT)");
		}

		if (!tableExists("CHALLENGES_RESULT")) {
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

		if (!tableExists("DAILY_STATS")) {
	        execSQL("CREATE TABLE IF NOT EXISTS DAILY_STATS(" +
	                "Server INTEGER, " +
					"Day INTEGER, " +
					"Employees TEXT, " +
					"Factories TEXT, " +
					"Cash TEXT, " +
					"EBIT TEXT, " +
					"Investments TEXT, " +
					"CurrentValue TEXT, " +
					"ProfitLoss TEXT" +
					")");

	        // A direct database call rather than the wrapper, so a failure here throws instead of
	        // being printed.
	        database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON DAILY_STATS (Server, Day);");
		}

		if (!tableExists("MESSAGES")) {
	        execSQL("CREATE TABLE IF NOT EXISTS MESSAGES(" +
	        		"IDMessage INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        		"Server INTEGER, " +
	        		"IDAction INTEGER, " +
	        		"IDUserOther INTEGER, " +
	        		"IDAssociationTo INTEGER, " +
	        		"IDAssociationFrom INTEGER, " +
	        		"Received INTEGER, " +
	        		"Message TEXT, " +
	        		"State INTEGER, " +
	        		"CreationDateTime TEXT)");

	        database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON MESSAGES (Server, IDUserOther);");
			database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX2 ON MESSAGES (Server, IDAssociationTo);");
			execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON MESSAGES (Server, IDUserOther, State);");
		}

		if (!tableExists("MESSAGES_BLACK_LIST")) {
	        execSQL("CREATE TABLE IF NOT EXISTS MESSAGES_BLACK_LIST(" +
	        		"Server INTEGER, " +
	        		"IDUserOther INTEGER, " +
	        		"CreationDateTime TEXT)");
		}
		
		if (!tableExists("FACTORIES_SPECIAL")) {
	        execSQL("CREATE TABLE IF NOT EXISTS FACTORIES_SPECIAL(" +
	                "Server INTEGER, " +
	        		"IDSpecialFactory INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        		"IDIndustryType INTEGER, " +
					"IDIndustry INTEGER, " +
	        		"State INTEGER, " +
					"DateTimeExpire TEXT, " +
					"DateTimeShow TEXT, " +
					"IDActionReceived INTEGER)");
		}

		if (!tableExists("ASSOCIATIONS")){
	        execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS(" +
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
					"Cash TEXT, "+
					"Users INTEGER, "+
					"HQLevel INTEGER, " +
					"AssociationData TEXT, "+
					"DateTimeUpdate TEXT)");
		}

		if (!tableExists("FACTORY_ASSOCIATIONS")){
	        execSQL("CREATE TABLE IF NOT EXISTS FACTORY_ASSOCIATIONS(" +
	                "Server INTEGER, " +
					"IDFactoryAssociations INTEGER PRIMARY KEY AUTOINCREMENT, " +
	        		"IDAssociationLocal INTEGER, " +
	        		"IDFactory INTEGER)");
		}

		// The table is created with IDAction and LastInteraction already present. The separate
		// LastInteraction column check further down covers a table that exists without that
		// column.
		if (!tableExists("ASSOCIATIONS_USERS")){
	        execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_USERS(" +
	                "Server INTEGER, " +
	        		"IDAssociation INTEGER, " +
	        		"IDUser INTEGER, " +
					"State INTEGER, " +
					"Role INTEGER, " +
					"DateTimeInvite TEXT, " +
		        	"IDAction INTEGER DEFAULT 0, "+
					"LastInteraction TEXT)");
		}
		
		if (!tableExists("ASSOCIATIONS_RAW")){
	        execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_RAW(" +
	                "Server INTEGER, " +
		        	"IDAssociation INTEGER, " +
					"IDRaw INTEGER, " +
					"Type INTEGER, " +
					"Fee INTEGER, " +
					"Stored INTEGER, " +
					"Price TEXT, " +
					"DateTimeUpdate TEXT)");
		}
		
		if (!tableExists("DAILY_BONUS")) {
	        execSQL("CREATE TABLE IF NOT EXISTS DAILY_BONUS(" +
	                "Server INTEGER, " +
					"Day INTEGER, " +
					"Asset INTEGER, " +
					"Value TEXT, " +
					"CreationDate TEXT)");
		}
		
		if(!tableExists("TRADING_CHALLENGES")){
	        execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES(" +
	                "Server INTEGER, " +
	        		"IDChallenge INTEGER, " +
	        		"Type INTEGER, " +
					"State INTEGER, " +
					"IDAssociation INTEGER, " +
					"Score TEXT, " +
					"Position INTEGER, " +
					"DateTimeStart TEXT, " +
					"AwardsReceived INTEGER, "+
	                "LastValue TEXT)");
		}
		
		if (!tableExists("TRADING_CHALLENGES_STAGE")) {
	        execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_STAGE(" +
	                "Server INTEGER, " +
					"IDChallenge INTEGER, " +
					"Type INTEGER, " +
					"Stage INTEGER, " +
					"Score TEXT, "+
					"State INTEGER, "+
					"DateTimeStart TEXT)");
		}

		if (!tableExists("TRADING_CHALLENGES_GAMES")){
	        execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_GAMES(" +
	                "Server INTEGER, " +
	        		"IDChallenge INTEGER, " +
	        		"Stage INTEGER, " +
					"Game INTEGER, " +
					"Bet TEXT, " +
					"BetValue TEXT, " +
					"Value TEXT, " +
					"Earning TEXT, " +
					"CreationDate TEXT)");
		}

		if (!tableExists("ANNOUNCEMENTS")){
			execSQL("CREATE TABLE IF NOT EXISTS ANNOUNCEMENTS(" +
					"IDAnnouncement INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"Server INTEGER, " +
					"IDAction INTEGER, " +
					"IDUserOther INTEGER, " +
					"IDAssociationTo INTEGER, " +
					"IDAssociationFrom INTEGER, " +
					"Received INTEGER, " +
					"Message TEXT, " +
					"State INTEGER, " +
					"CreationDateTime TEXT)");
		}
		
		// columnExists reads the column list of USERS, so USERS must exist by now or the query
		// throws. ALTER TABLE ADD COLUMN with a DEFAULT makes every existing row read that value,
		// so current users start with 250 Gold.
		if(!columnExists("USERS", "Gold")){
			execSQL("ALTER TABLE USERS ADD COLUMN Gold INTEGER DEFAULT 250");
		}
		
		if(!tableExists("MINES")){
			execSQL("CREATE TABLE IF NOT EXISTS MINES(" +
					"IDMine INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"Server INTEGER, " +
					"IDRaw INTEGER, " +
					"Level INTEGER, " +
					"StoreLevel INTEGER, " +
					"Stored TEXT, "+
					"LastDateTimeProd TEXT, " +
					"CreationDateTime TEXT, " +
					"State INTEGER, " +
					"LastProductionQueue INTEGER, " +
					"Price TEXT, "+
					"IDActionSell INTEGER, "+
					"FiscalPeriodSoldMine INTEGER)");
		}
			
		if(!tableExists("INVENTORY")){
			execSQL("CREATE TABLE IF NOT EXISTS INVENTORY(" +
					"Server INTEGER, " +
					"Type INTEGER, " +
					"IDBonus INTEGER, " +
					"Owned INTEGER)");
		}
		
		if(!tableExists("OTHER_RETURNS")){
			execSQL("CREATE TABLE IF NOT EXISTS OTHER_RETURNS(" +
					"Server INTEGER, " +
					"Type INTEGER, " +
					"Amount TEXT, " +
					"Day INTEGER, " +
					"FiscalPeriod INTEGER, " +
					"DateTime TEXT)");
		}
		
		if(!tableExists("INDUSTRY_ACTIONS")){
			execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS(" +
					"Server INTEGER, IDIndustryAction INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER, IDIndustry INTEGER, IDGroup INTEGER, " +
					"IDConsequence INTEGER, DateTimeSet TEXT, DateTimeToExecute TEXT, State INTEGER)");
		}
		
		// IDIndustryType and IDIndustry are checked and added separately, so a CORRECTIONS table
		// that already has one of them still gets the other.
		if(!columnExists("CORRECTIONS", "IDIndustryType")){
			execSQL("ALTER TABLE CORRECTIONS ADD COLUMN IDIndustryType INTEGER DEFAULT 0");
		}
		
		if(!columnExists("CORRECTIONS", "IDIndustry")){
			execSQL("ALTER TABLE CORRECTIONS ADD COLUMN IDIndustry INTEGER DEFAULT 0");
		}
		
		if(!tableExists("INDUSTRY_ACTIONS_STATE")){
			execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_STATE(Server INTEGER, " +
					"IDIndustryType INTEGER, " +
					"IDIndustry INTEGER, " +
					"Production INTEGER DEFAULT 10, " +
					"HR INTEGER DEFAULT 10, " +
					"Marketing INTEGER DEFAULT 10, " +
					"Logistic INTEGER DEFAULT 10, " +
					"Quality INTEGER DEFAULT 10)");
		}
		
		// Existing users read DEFAULT 4 in the new column until something writes it. Upgrade step
		// 380 adds the same column and then sets the value per server from the industries actions
		// manager.
		if(!columnExists("USERS", "IndustryActionCounter")){
			execSQL("ALTER TABLE USERS ADD COLUMN IndustryActionCounter INTEGER DEFAULT 4");
		}

		if(!columnExists("CORRECTIONS", "CausedBy")){
			execSQL("ALTER TABLE USERS ADD COLUMN CausedBy TEXT");
		}
		
		if(!tableExists("INDUSTRY_ACTIONS_CONS")){
			execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS(Server INTEGER, IDIndustryAction INTEGER, FiscalPeriod INTEGER, ConsequenceType INTEGER, EffectType INTEGER, Asset INTEGER, Value TEXT, DateTime TEXT)");
		}
		
		if(!tableExists("INDUSTRY_ACTIONS_CONS_FP")){
			execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS_FP(Server INTEGER, Type INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, FiscalPeriod INTEGER, ConsequenceType INTEGER, EffectType INTEGER, Asset INTEGER, Value TEXT, DateTime TEXT)");
		}
		
		if(!columnExists("OTHER_COSTS", "Type")){
			execSQL("ALTER TABLE USERS ADD COLUMN Type INTEGER Default 0");
		}
		
		if(!tableExists("INDUSTRY_RESEARCH")){
			execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_RESEARCH(" +
					"Server INTEGER, " +
					"IDIndustryType INTEGER, " +
					"IDIndustry INTEGER, " +
					"Type INTEGER, " +
					"Level INTEGER, " +
					"IDResearch INTEGER, " +
					"SubLevel INTEGER, " +
					"DateTimeSet TEXT, " +
					"DateTimeToExecute TEXT, " +
					"State INTEGER" +
					")");
			
			// The index is built only in the run that creates INDUSTRY_RESEARCH. A table that
			// already exists is skipped together with its index here.
			execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_RESEARCH_IDX1 ON INDUSTRY_RESEARCH (Server, IDIndustryType, IDIndustry, Type, Level)");
		}
		
		if(!columnExists("OTHER_COSTS", "IDIndustryType")){
			execSQL("ALTER TABLE OTHER_COSTS ADD COLUMN IDIndustryType INTEGER");
		}
		
		if(!columnExists("OTHER_COSTS", "IDIndustry")){
			execSQL("ALTER TABLE OTHER_COSTS ADD COLUMN IDIndustry INTEGER");
		}

		// Connected servers without executives to hire get them initialized and imported.
		DAOPeople daoPeople = DAOPeople.get(context);
		DAOServers daoServers = DAOServers.get(context);
		// Rows from getServers(0) drive the loop, and only servers that isConnected reports as
		// connected are touched.
		Cursor cursor = daoServers.getServers(0);
		ImportManager importManager = ImportManager.get(context);

		while (cursor.moveToNext()) {
			int server = cursor.getInt(cursor.getColumnIndex("Server"));

			if (daoServers.isConnected(server)) {
				// The number of role-7 people available to hire is the only test, and its cursor
				// is closed right after counting. At zero, executives for roles 7 and 8 are
				// initialized and the officer import runs, the same work upgrade step 392 does for
				// every connected server; once role-7 people exist, later runs skip it.
				Cursor peopleCursor = daoPeople.getPeopleToHire(server, 7);
				int count = peopleCursor.getCount();
				peopleCursor.close();

				if (count == 0) {
					daoPeople.initializeExecutives(server, 7);
					daoPeople.initializeExecutives(server, 8);
					importManager.Import_Quality_Innovation_Officer(server);
				}
			}
		}

		// Closed only after the loop, since every server row is read from this one cursor.
		cursor.close();
		
		if(!columnExists("USERS", "RewardedAdsCounter")){
			execSQL("ALTER TABLE USERS ADD COLUMN RewardedAdsCounter INTEGER DEFAULT 5");
		}
		
		if(!columnExists("USERS", "RewardedAdsDateTime")){
			execSQL("ALTER TABLE USERS ADD COLUMN RewardedAdsDateTime TEXT");
		}
		
		if(!columnExists("USERS", "ShieldExpire")){
			execSQL("ALTER TABLE USERS ADD COLUMN ShieldExpire TEXT");
		}
		
		// One check guards two ALTERs: a FACTORIES table that already has IDDeal is taken to have
		// DealType too, and neither column is added.
		if(!columnExists("FACTORIES","IDDeal")){
			execSQL("ALTER TABLE FACTORIES ADD COLUMN IDDeal INTEGER");
			execSQL("ALTER TABLE FACTORIES ADD COLUMN DealType INTEGER");
		}
		
		if(!tableExists("AWARDS")){
	        execSQL("CREATE TABLE IF NOT EXISTS AWARDS (Server INTEGER, IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, IDAward INTEGER, Type INTEGER, IDAssociation INTEGER, " +
	        		"IDIndustryType INTEGER, IDIndustry INTEGER, Score TEXT, Position INTEGER, State INTEGER, CreationDate TEXT, IDEventUI INTEGER)");
		}
		
		// GENERAL_SETTINGS must exist for this check; createDatabaseCFG creates it, and on fresh
		// files it already includes LastMarketShare.
		if(!columnExists("GENERAL_SETTINGS","LastMarketShare")){
			execSQL("ALTER TABLE GENERAL_SETTINGS ADD COLUMN LastMarketShare TEXT");
		}
		
		if(!tableExists("ORDERS")){
			execSQL("CREATE TABLE IF NOT EXISTS ORDERS" +
					"(" +
					"Server INTEGER, " +
					"InternalID INTEGER, " +
			        "SKU TEXT, " +
			        "IDOrderLocal INTEGER PRIMARY KEY AUTOINCREMENT, " +
			        "PurchaseToken TEXT, "+
			        "OrderID TEXT, "+
			        "CreationDate TEXT" +
			        ")");
		}
		
		if(!tableExists("ADS_STORE")){
			execSQL("CREATE TABLE IF NOT EXISTS ADS_STORE" +
					"(" +
					"Server INTEGER, " +
					"InternalID INTEGER, " +
					"LastSeen TEXT" +
					")");
		}
		
		if(!tableExists("DAILY_MISSIONS")){
			execSQL("CREATE TABLE IF NOT EXISTS DAILY_MISSIONS" +
					"(" +
					"Server INTEGER, " +
					"Type INTEGER, " +
			        "Counter INTEGER DEFAULT 0, " +
					"Day INTEGER" +
					")");
		}
			
		if(!tableExists("DAILY_MISSIONS_REWARD")){
			execSQL("CREATE TABLE IF NOT EXISTS DAILY_MISSIONS_REWARD " +
					"(" +
					"Server INTEGER, " +
					"Reward INTEGER" +
					")");
		}

		if (!tableExists("TRADING_CERTIFICATES")){
			execSQL("CREATE TABLE IF NOT EXISTS TRADING_CERTIFICATES " +
					"(" +
					"Server INTEGER, " +
					"Type INTEGER, " +
					"IDRaw INTEGER, " +
					"Amount TEXT, " +
					"AveragePrice TEXT, " +
					"TotalPrice TEXT, " +
					"CurrentValue TEXT, " +
					"ProfitLoss TEXT, " +
					"PurchaseDay INTEGER" +
					")");
		}
		
		if (!tableExists("LOGGER")){
			execSQL("CREATE TABLE IF NOT EXISTS LOGGER " +
					"(" +
					"IDLogger INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"Server INTEGER, " +
					"IDFactory INTEGER, " +
					"IDProduct INTEGER, " +
					"DateTimeEnd TEXT, " +
					"DateTimeStart TEXT, " +
					"DateTimeNow TEXT, " +
					"ProductionPerHour TEXT, " +
					"MillisecondsDifference TEXT, " +
					"ProductionPerInterval TEXT, "+
					"FactoryStored TEXT, " +
					"StoreCapacity TEXT, " +
					"NewStored TEXT, " +
					"IDQueue INTEGER, " +
					"FromStart INTEGER" +
					")");
		}
		
		if (!tableExists("CONSTRUCTIONS_EVENT")){
			execSQL("CREATE TABLE IF NOT EXISTS CONSTRUCTIONS_EVENT " +
					"(" +
					"Server INTEGER, " +
					"Type INTEGER, " +
					"Stage INTEGER, " +
					"State INTEGER" +
					")");
		}
		
		if(!columnExists("ASSOCIATIONS_USERS", "LastInteraction")){
			execSQL("ALTER TABLE ASSOCIATIONS_USERS ADD COLUMN LastInteraction TEXT");
		}
		
		if(!tableExists("INDEXES_TRANSACTIONS")){
			execSQL("CREATE TABLE IF NOT EXISTS INDEXES_TRANSACTIONS (" +
					"IDTransaction INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"Server INTEGER, " +
					"Type INTEGER, " +
					"ItemType INTEGER, " +
					"IDRaw INTEGER, " +
					"Amount TEXT, " +
			        "Day INTEGER, " +
					"DateTime TEXT" +
			    ")"
			);
		}
    }
	
	/**
	 * Opens the handle when needed and begins a transaction that is still open after return. The
	 * caller ends it with EndTransaction, calling setTransactionSuccessful first to commit;
	 * InsertBulk and UpdateDataBulk can run inside it without transactions of their own.
	 */
	public void StartTransaction(){
		if(database == null){
			database = getWritableDatabase();
		}
		
		database.beginTransaction();
	}
	
	/**
	 * Updates rows of table with the values in cv in its own transaction; the count of changed
	 * rows is discarded. whereClause is used verbatim with no bind arguments, so values must be
	 * inlined, and null updates every row, which addNotificationType and several upgrade steps
	 * rely on.
	 */
	public void UpdateData(String table, ContentValues cv, String whereClause){
		if(database == null){
			database = getWritableDatabase();
		}
		
		database.beginTransaction();
		database.update(table, cv, whereClause, null);
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * The same update as UpdateData but without a transaction of its own, for use between
	 * StartTransaction and EndTransaction. Outside a transaction SQLite commits each call by
	 * itself.
	 */
	public void UpdateDataBulk(String table, ContentValues cv, String whereClause){
		if(database == null){
			database = getWritableDatabase();
		}

		database.update(table, cv, whereClause, null);
	}

	/**
	 * Used by upgrade step 19. It goes straight to database, so the field must hold an open
	 * handle, and ALTER TABLE throws if either column already exists. The KPI definition in
	 * createDatabaseContainer already has both columns for fresh files.
	 */
	public final void addKpiDecisionColumns() {
		database.execSQL("ALTER TABLE KPI ADD COLUMN DecisionTaken TEXT");
		database.execSQL("ALTER TABLE KPI ADD COLUMN DecisionTotal TEXT");
	}

	/**
	 * Used by upgrade step 38. The ALTER must come first so the update can name Type; UpdateData
	 * with a null where clause then stamps every existing notification as NOTIFICATION_TO_READ,
	 * nested in the upgrade transaction.
	 */
	public final void addNotificationType() {
		database.execSQL("ALTER TABLE NOTIFICATIONS ADD COLUMN Type INTEGER");

		ContentValues notificationsCV = new ContentValues();
		notificationsCV.put("Type", DAONotices.NOTIFICATION_TO_READ);

		UpdateData("NOTIFICATIONS", notificationsCV, null);
	}

	/**
	 * Used by upgrade step 26. The PEOPLE definition in createDatabaseCFG already includes
	 * Dismiss, so fresh files never need it.
	 */
	public final void addPeopleDismissColumn() {
		database.execSQL("ALTER TABLE PEOPLE ADD COLUMN Dismiss TEXT");
	}

    /**
     * Runs SELECT * over the whole table only to learn its column names, then reports whether
     * field is among them; the index is logged either way. A missing table makes the query throw
     * SQLiteException. columnExists does the same with LIMIT 1.
     */
    public boolean checkColumnExists(String table, String field){
    	Cursor cursor = getRawData("SELECT * FROM " + table, null);
    	int index = cursor.getColumnIndex(field);
    	cursor.close();
    	
		if(index == -1){
			Helpers.logInt("checkColumnExists index ", index, TAG);
			return false;
		}else{
			Helpers.logInt("checkColumnExists index ", index, TAG);
			return true;
		}

    }

    // Replaces the tables of the sync database with copies of the tables of the main database.
    public void copyDataToSync(){

        // The sync database has its own helper. createDataBase runs first; an IOException from it
        // is only printed, and the method goes on to open and fill that database anyway.
        DBManagerSync dbmanagerSync = DBManagerSync.getInstance(context);

        try {
            dbmanagerSync.createDataBase();
        } catch (IOException e){
            e.printStackTrace();
        }

        // Statements on this handle address the sync file as main. ATTACH makes GaldaRix.db
        // visible on the same connection under the alias tempDb, so each copy below is one CREATE
        // TABLE ... AS SELECT across the two files.
        SQLiteDatabase db = dbmanagerSync.getWritableDatabase();
        db.execSQL("ATTACH DATABASE '"+ context.getDatabasePath("GaldaRix.db").getAbsolutePath() +"' AS tempDb");
        try {

        // Every table copied below is dropped first, because CREATE TABLE main.X AS SELECT fails
        // when X already exists. Adding a table to the sync copy needs both a DROP in this list
        // and a CREATE in the next one.
        db.execSQL("DROP TABLE IF EXISTS main.GENERAL_SETTINGS");

        // Each call hands the sync handle and a group of statements to Helpers.executeSqlAll. The
        // statements are grouped four or so to a call; the order of the groups follows the order
        // of the copies below.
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

        // Copies run from tempDb, the attached GaldaRix.db, into main, the sync file. CREATE TABLE
        // AS SELECT carries rows and column names only: primary keys, AUTOINCREMENT, NOT NULL,
        // defaults and indexes of the source are not copied. No transaction wraps these
        // statements, so each commits as it runs.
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

        // The last copy, outside the grouped calls. A source table missing from GaldaRix.db makes
        // its statement throw; the finally block still detaches, and the exception then leaves the
        // method.
        db.execSQL("CREATE TABLE main.INDEXES_TRANSACTIONS AS SELECT * FROM tempDb.INDEXES_TRANSACTIONS");

        } finally {
        // Detach must stay last and run on every path. An ATTACH lasts as long as the connection,
        // so a second call on the same connection would fail at ATTACH because the tempDb alias is
        // still in use.
        db.execSQL("DETACH tempDb");
        }

    }

    /**
     * Creates the configuration tables in one transaction, plus JOBS, which unlike the others has
     * no Server column. Every statement uses IF NOT EXISTS, so on a file that already holds some
     * of these tables only the missing ones are added. onCreate calls it first, with database set
     * to the callback handle.
     */
    public void createDatabaseCFG() {
        database.beginTransaction();

        //Industry Product CFG
        String CREATE_TABLE_PRODUCTS_CFG = "CREATE TABLE IF NOT EXISTS PRODUCTS_CFG (Server INTEGER, IDIndustryType INTEGER NOT NULL,  IDIndustry INTEGER NOT NULL, Industry TEXT NOT NULL, IDProduct INTEGER NOT NULL, Product TEXT NOT NULL, ProductImage TEXT, Level INTEGER NOT NULL, Price TEXT, StartProductionPerHour TEXT, FTEProduction TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, Raw1 INTEGER, Raw2 INTEGER, Raw3 INTEGER, Raw4 INTEGER, Raw5 INTEGER, Raw6 INTEGER, TotalRaw INTEGER, RawMarketDay INTEGER, PriceMarketDay INTEGER)";
        database.execSQL(CREATE_TABLE_PRODUCTS_CFG);
        Log.d(TAG, "createDatabase CREATE_TB_PRODUCTS_CFG created");

        String CREATE_TABLE_INDUSTRY_TYPE_CFG = "CREATE TABLE IF NOT EXISTS INDUSTRY_TYPE_CFG (Server INTEGER, IDIndustryType INTEGER, Type TEXT, ProductionUpgrade TEXT, FirstLevelFactoryCost TEXT, SecondLevelFactoryCost TEXT, SecondLevelStoreCost TEXT, ThirdLevelStoreCost TEXT, SecondLevelFactoryUpgradeSecondsToWait TEXT, FactoryUpgradeTimeToWaitIncrease TEXT, SecondLevelStoreUpgradeSecondsToWait TEXT, StoreUpgradeTimeToWaitIncrease TEXT, FirstLevelCapacityInSeconds TEXT, IncreasePercentStoreCapacity TEXT, MaxLvAliquota1 INTEGER, Aliquota1 TEXT, MaxLvAliquota2 INTEGER, Aliquota2 TEXT, LvAliquota3 INTEGER, Aliquota3 TEXT, LvAliquota4 INTEGER, Aliquota4 TEXT, LvAliquota5 INTEGER, Aliquota5 TEXT, LvSgravi1 INTEGER, Sgravi1 TEXT, LvSgravi2 INTEGER, Sgravi2 TEXT, LvSgravi3 INTEGER, Sgravi3 TEXT, LvSgravi4 INTEGER, Sgravi4 TEXT, LvSgravi5 INTEGER, Sgravi5 TEXT)";
        database.execSQL(CREATE_TABLE_INDUSTRY_TYPE_CFG);

        //Industry CFG
        String CREATE_TABLE_INDUSTRY_CFG = "CREATE TABLE IF NOT EXISTS INDUSTRY_CFG (Server INTEGER, IDIndustryType INTEGER NOT NULL, IDIndustry  INTEGER NOT NULL, Parent INTEGER, IndustryType TEXT , industry TEXT, IndustryImage TEXT, State INTEGER)";
        database.execSQL(CREATE_TABLE_INDUSTRY_CFG);

        // GENERAL_SETTINGS is created with ServerDayCache and LastMarketShare, the two columns
        // that upgrade steps 360 and 418 add to older files.
        String CREATE_TABLE_GENERAL_SETTINGS = "CREATE TABLE IF NOT EXISTS GENERAL_SETTINGS (Server INTEGER, HRCost TEXT,  CashStart TEXT, GameDaysVsRealDay TEXT, RealDaysVsGameYear TEXT, FactoryMaxLv INTEGER, StoreMaxLv INTEGER, HRTaxesRate TEXT, TaxesRate TEXT, FirstLvTimeToSell TEXT, UpgradeTimeToSell TEXT, LogisticLevel TEXT, MarketingLevel TEXT, LastPause TEXT, MillisecondsDiff TEXT, LastDateTime TEXT, ServerDayCache INTEGER, LastMarketShare TEXT)";
        database.execSQL(CREATE_TABLE_GENERAL_SETTINGS);


        String CREATE_TABLE_RAW = "CREATE TABLE IF NOT EXISTS RAW (Server INTEGER, IDRaw INTEGER,  Raw TEXT, RawGroup INTEGER)";
        database.execSQL(CREATE_TABLE_RAW);

        String CREATE_TABLE_PRODUCTS_RAW = "CREATE TABLE IF NOT EXISTS PRODUCTS_RAW(Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, IDRaw INTEGER)";
        database.execSQL(CREATE_TABLE_PRODUCTS_RAW);

        // PEOPLE is created with the Dismiss column that upgrade step 26 adds to older files.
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

        // JOBS rows are not split by server, as the table has no Server column.
        String CREATE_TABLE_JOBS = "CREATE TABLE IF NOT EXISTS JOBS (IDJob INTEGER,  DateTimeStart TEXT, State INTEGER, JobID INTEGER, IsCanceled INTEGER)";
        database.execSQL(CREATE_TABLE_JOBS);

        String CREATE_TABLE_INDUSTRY_ACTIONS_CFG= "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CFG(Server INTEGER, IDGroup INTEGER, Type INTEGER, Probability TEXT, Time INTEGER)";
        database.execSQL(CREATE_TABLE_INDUSTRY_ACTIONS_CFG);

        String CREATE_TABLE_INDUSTRY_ACTIONS_CONS_CFG= "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS_CFG(Server INTEGER, IDConsequence INTEGER, IDGroup INTEGER, Type INTEGER, EffectType INTEGER, Asset INTEGER, Impact INTEGER, Seconds INTEGER, Value TEXT, Gravity INTEGER)";
        database.execSQL(CREATE_TABLE_INDUSTRY_ACTIONS_CONS_CFG);

        Log.d(TAG, "createDatabase ALL TABLE CREATED!");
        database.setTransactionSuccessful();
        database.endTransaction();
    }


    // DB Management
    public void createDatabaseContainer() {

        // Everything in this method shares one transaction on database. Statements sent through
        // the execSQL wrapper reach the same handle and nest inside it, printing rather than
        // throwing on failure; direct database.execSQL failures throw out of onCreate. The plain
        // CREATE TABLE statements throw when a table already exists, so the method completes only
        // on a file that lacks them.
        database.beginTransaction();

        // Products of the Factories
        database.execSQL("CREATE TABLE PRODUCTS (Server INTEGER, IDFactory INTEGER NOT NULL, IDIndustryType INTEGER NOT NULL,  IDIndustry INTEGER NOT NULL,IDProduct INTEGER , ProductType TEXT NOT NULL, ProductName TEXT, ProductImage TEXT, Price TEXT,ProductionPerHour TEXT, FTEProduction TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, Raw1 INTEGER, Raw2 INTEGER, Raw3 INTEGER, Raw4 INTEGER, Raw5 INTEGER, Raw6 INTEGER, TotalRaw INTEGER, RawMarketDay INTEGER, PriceMarketDay INTEGER, LastProductionQueue INTEGER DEFAULT 0, DateTimeLastProd TEXT, Costs TEXT)");

        // User's queue of actions
        database.execSQL("CREATE TABLE QUEUE (Server INTEGER, IDQueue INTEGER PRIMARY KEY AUTOINCREMENT, QueueType INTEGER, AssetType INTEGER, IDAsset INTEGER, IDIndustry INTEGER, IDFactory INTEGER, IDProduct Integer, Amount TEXT, DateTimeSet TEXT, DateTimeToExecute TEXT, State INTEGER) ");

        // The user's Factories
        database.execSQL("CREATE TABLE FACTORIES(Server INTEGER, IDFactory INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER, IDIndustry INTEGER, FactoryName TEXT, FactoryImage TEXT, ProductionPerHour TEXT, Employees TEXT, FactoryLevel INTEGER, FactoryStoreLevel INTEGER, StoreCapacity TEXT, Stored TEXT, LastLevelFactoryCost TEXT, LastLevelStoreCost TEXT, LastLevelFactoryUpgradeSecondsToWait TEXT, LastLevelStoreUpgradeSecondsToWait TEXT, TimeToSell TEXT, HRCost TEXT, InfrastructuresCost TEXT, CreationDateTime TEXT, State INTEGER DEFAULT 0, FactoryPrice TEXT, IDActionSell INTEGER, FiscalPeriodSoldFactory INTEGER, LastProductionQueue INTEGER DEFAULT 0, ProductionStopped INTEGER DEFAULT 0, ProductionStoppedDateTime TEXT, IDDeal INTEGER, DealType INTEGER) ");

        // The user
        database.execSQL(DAOCostants.CREATE_TB_USERS);

        // The store (in storehouses)
        database.execSQL("CREATE TABLE STORE(Server INTEGER, IDIndustry INTEGER, IDFactory INTEGER, IDProduct INTEGER, Stored TEXT)");

        // The KPI (Key Peformance Indicators)
        database.execSQL("CREATE TABLE KPI(Server INTEGER, Efficiency TEXT, Innovation TEXT, SocialResponsability TEXT, Reputation TEXT, Risk TEXT, Quality TEXT, Luck TEXT, DecisionTaken TEXT, DecisionTotal TEXT)");

        // Balance sheet for factories
        database.execSQL("CREATE TABLE BALANCE_SHEET(Server INTEGER, IDFactory INTEGER NOT NULL, IDIndustry INTEGER NOT NULL, IDProduct INTEGER, FiscalPeriod INTEGER,  Day INTEGER,  PreviousResult TEXT, OtherReturns TEXT, Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, Taxes TEXT, EarningBeforeTaxes TEXT)");
        // The two summary balance sheet tables use IF NOT EXISTS, unlike BALANCE_SHEET above.
        // Their rows are keyed by factory and fiscal period, or by fiscal period alone, with no
        // product or day column.
        database.execSQL("CREATE TABLE IF NOT EXISTS BALANCE_SHEET_FACTORIES(Server INTEGER, IDFactory INTEGER NOT NULL, FiscalPeriod INTEGER,  PreviousResult TEXT, OtherReturns TEXT, Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, Taxes TEXT, EarningBeforeTaxes TEXT)");

        // Same figures as BALANCE_SHEET_FACTORIES without IDFactory, one row set per server and
        // fiscal period; upgrade step 257 creates both tables on older files and fills them
        // through initBalanceSheet.
        database.execSQL("CREATE TABLE IF NOT EXISTS BALANCE_SHEET_GLOBAL(Server INTEGER, FiscalPeriod INTEGER,  PreviousResult TEXT, OtherReturns TEXT, Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, Taxes TEXT, EarningBeforeTaxes TEXT)");

        // Prices
        database.execSQL("CREATE TABLE PRICE(Server INTEGER, IDPrice INTEGER, Day INTEGER, ItemType INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, IDRaw INTEGER, Price TEXT,  VarDay TEXT, Trend TEXT, TrendOn5Days TEXT)");

        // Cash log
        database.execSQL("CREATE TABLE CASH_LOG(Server INTEGER, Cash TEXT, Sign INTEGER, TrID TEXT, DateTime TEXT)");

        // Balance sheet log
        database.execSQL("CREATE TABLE BALANCE_SHEET_LOG(Server INTEGER, IDFactory INTEGER, IDIndustry INTEGER, IDProduct INTEGER , FiscalPeriod INTEGER,  Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, DateTime TEXT, TrID TEXT)");

        // List of users for Market Share
        database.execSQL("CREATE TABLE IF NOT EXISTS MARKET_SHARE(Server INTEGER, Position INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDUser INTEGER, Amount TEXT, MarketShare TEXT)");

        // Logs of infrastructures
        database.execSQL("CREATE TABLE INFRASTRUCTURES_CASH(Server INTEGER, Cash TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        // List of events that must shown in UI
        database.execSQL("CREATE TABLE EVENTS_UI(Server INTEGER, IDEventUI INTEGER PRIMARY KEY AUTOINCREMENT, Event INTEGER, State INTEGER, Parameter INTEGER, DateTime TEXT)");

        // Records of user's Fiscal Periods
        database.execSQL("CREATE TABLE FISCAL_PERIOD(Server INTEGER, FiscalPeriod INTEGER NOT NULL, PreviousResult TEXT, OtherReturns TEXT, Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, Infrastructures TEXT, OtherCosts TEXT, Taxes TEXT, EarningBeforeTaxes TEXT, NetProfit TEXT, EarningsToEntrepreneur TEXT, EarningsToEmployees TEXT, EarningsToCharity TEXT, Result TEXT)");

        // User's Factories decision
        database.execSQL("CREATE TABLE FACTORY_DECISIONS(Server INTEGER, IDFactoryDecision INTEGER PRIMARY KEY AUTOINCREMENT, IDFactory INTEGER, IDDecision INTEGER, Type INTEGER, Description TEXT, Costs TEXT, Risks TEXT, UserProbability TEXT, CPUProbability TEXT,  Day INTEGER, State INTEGER, DateTimeSet TEXT, ExpireTime TEXT, Choice INTEGER, DateTimeChoice TEXT, LastDayReturn TEXT, ConsequencesGroup INTEGER)");

        // User's corrections
        database.execSQL("CREATE TABLE CORRECTIONS(Server INTEGER, IDCorrection INTEGER PRIMARY KEY AUTOINCREMENT, IDFactory INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Asset INTEGER, Impact, Value TEXT, DateTimeExpire TEXT, State INTEGER, CausedBy TEXT)");

        // The other costs
        database.execSQL("CREATE TABLE OTHER_COSTS(Server INTEGER, Type INTEGER Default 0, IDIndustryType INTEGER, IDIndustry INTEGER, Description TEXT, Cash TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        // The Executives
        database.execSQL("CREATE TABLE EXECUTIVES(Server INTEGER, IDPerson INTEGER, Role INTEGER, Gender TEXT, Name TEXT, Surname TEXT, Age INTEGER, Level TEXT, Picture TEXT, Salary TEXT, Reliability TEXT, EndContract TEXT, State INTEGER)");

        // Products Sold
        database.execSQL("CREATE TABLE PRODUCTS_SOLD(Server INTEGER, Day INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, Amount TEXT, Ranking INTEGER)");

        // User situation
        database.execSQL("CREATE TABLE USER_SITUATIONS (Server INTEGER, IDUserSituation INTEGER PRIMARY KEY AUTOINCREMENT, Day INTEGER,  EBIT INTEGER, PersonalCash INTEGER, Efficiency INTEGER, Innovation INTEGER, Luck INTEGER, Quality INTEGER, Reputation INTEGER, Risk Integer, SocialResponsability INTEGER)");

        // Global products sold
        database.execSQL("CREATE TABLE GLOBAL_PRODUCT_SOLD (Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, Amount TEXT, Ranking INTEGER)");

        // Users ranking
        database.execSQL("CREATE TABLE USERS_RANKING (Server INTEGER, IDRanking INTEGER PRIMARY KEY AUTOINCREMENT, Day INTEGER, RankPersonalCash INTEGER, RankEBIT INTEGER, RankEfficiency INTEGER, RankInnovation INTEGER, RankSocialResponsability INTEGER, RankReputation INTEGER, RankRisk INTEGER, RankQuality INTEGER, RankLuck INTEGER, TotalUsers INTEGER)");

        // Notifications
        database.execSQL("CREATE TABLE NOTIFICATIONS (Server INTEGER, IDNotification INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER, CreationDateTime TEXT, Subject TEXT, Description TEXT, State INTEGER)");

        // Factory signal
        database.execSQL("CREATE TABLE FACTORY_SIGNAL (Server INTEGER, IDSignal INTEGER PRIMARY KEY AUTOINCREMENT, IDFactory INTEGER, IDGroup INTEGER, CreationDateTime TEXT, Signal INTEGER)");

        // Assistant
        database.execSQL("CREATE TABLE IF NOT EXISTS ASSISTANT (Server INTEGER, ID INTEGER PRIMARY KEY AUTOINCREMENT, Page INTEGER, Hint INTEGER, State INTEGER DEFAULT 0)");

        // NEW_USER_SITUATIONS keeps the same measures as USER_SITUATIONS, but as TEXT instead of
        // INTEGER. Upgrade step 116 creates it on older files before calling
        // migrateUserSituations.
        database.execSQL("CREATE TABLE IF NOT EXISTS NEW_USER_SITUATIONS (Server INTEGER, IDUserSituation INTEGER PRIMARY KEY AUTOINCREMENT, Day INTEGER,  EBIT TEXT, PersonalCash TEXT, Efficiency TEXT, Innovation TEXT, Luck TEXT, Quality TEXT, Reputation TEXT, Risk TEXT, SocialResponsability TEXT)");

        // Absolute ranking
        database.execSQL("CREATE TABLE ABSOLUTE_RANKING(Server INTEGER, IDRanking INTEGER PRIMARY KEY AUTOINCREMENT, IDUser INTEGER, Name Text, Surname TEXT, Position INTEGER, PersonalCash TEXT)");

        // Actions
        database.execSQL("CREATE TABLE IF NOT EXISTS ACTIONS(Server INTEGER, IDAction INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER, State INTEGER, IDUserTo INTEGER, IDUserFrom INTEGER, ActionData TEXT, CreationDateTime TEXT, IDActionReceived INTEGER, IDNotification INTEGER, ServerCreation TEXT)");

        // Trading Investments
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_INVESTMENTS(Server INTEGER, Cash TEXT, Sign TEXT, Day INTEGER, ServerDay INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        // Trading factories return
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_FACTORIES_RETURN(Server INTEGER, Cash TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        // Countries Securities
        database.execSQL("CREATE TABLE IF NOT EXISTS COUNTRIES_SECURITIES (Server INTEGER, IDSecurity INTEGER,  Country TEXT, Risk INTEGER)");

        // Push notifications settings
        database.execSQL("CREATE TABLE PUSH_NOTIFICATIONS_SETTINGS (Server INTEGER, IDSetting INTEGER, Active INTEGER)");

        // Push notifications log
        database.execSQL("CREATE TABLE PUSH_NOTIFICATIONS_LOG (Server INTEGER, IDLog INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER, State INTEGER, CreationDateTime TEXT)");

        // Price exchanges
        database.execSQL("CREATE TABLE IF NOT EXISTS PRICE_EXCHANGES(Server INTEGER, Day INTEGER, Type INTEGER, ExchangeGroup INTEGER, VarDay TEXT)");

        // PORTFOLIO
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_PORTFOLIO(Server INTEGER, Owned INTEGER, Investments TEXT, CurrentValue TEXT, ProfitLoss TEXT)");

        // USER_INDUSTRIES
        database.execSQL("CREATE TABLE IF NOT EXISTS USER_INDUSTRIES(Server INTEGER, Position INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Levels INTEGER, MarketSharePosition INTEGER, MarketShare TEXT, ProductSold TEXT)");

        // USER_MARKET_SHARE
        database.execSQL("CREATE TABLE IF NOT EXISTS USER_MARKET_SHARE(Server INTEGER, Day INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Position INTEGER, MarketShare TEXT, ProductSold TEXT)");

        // DATA MANAGEMENT VARIABLES
        database.execSQL("CREATE TABLE IF NOT EXISTS ACTIVE_SERVER(Server INTEGER)");
        // ACTIVE_SERVER and SYNC_MANAGER have no Server column. On older files upgrade step 267
        // creates ACTIVE_SERVER and inserts the row for server 1.
        database.execSQL("CREATE TABLE IF NOT EXISTS SYNC_MANAGER (LastSync TEXT) ");

        // SERVERS
        database.execSQL("CREATE TABLE IF NOT EXISTS SERVERS (Server INTEGER, Name TEXT, Description TEXT, DateTimeStart TEXT, AppRelVersion TEXT, DateTimeNextDay TEXT, ServerDay INTEGER, State INTEGER, Type INTEGER, Code TEXT, Employees TEXT, Factories TEXT, ActiveForUser INTEGER DEFAULT 0) ");

        // AWARDS
        database.execSQL("CREATE TABLE IF NOT EXISTS AWARDS (Server INTEGER, IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, IDAward INTEGER, Type INTEGER, IDAssociation INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Score TEXT, Position INTEGER, State INTEGER, CreationDate TEXT, IDEventUI INTEGER)");

        // CHALLENGES RESULT
        database.execSQL("CREATE TABLE IF NOT EXISTS CHALLENGES_RESULT(IDResult INTEGER PRIMARY KEY AUTOINCREMENT, IDAction INTEGER, Server INTEGER, Type INTEGER, State INTEGER, Received INTEGER, IDUserOpponent INTEGER, Description TEXT, Result INTEGER, DateTime TEXT, Award TEXT)");

        // DAILY STATS
        database.execSQL("CREATE TABLE IF NOT EXISTS DAILY_STATS(Server INTEGER, Day INTEGER, Employees TEXT, Factories TEXT, Cash TEXT, EBIT TEXT, Investments TEXT, CurrentValue TEXT, ProfitLoss TEXT)");

        // MESSAGES
        database.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES(IDMessage INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDAction INTEGER, IDUserOther INTEGER, IDAssociationTo INTEGER, IDAssociationFrom INTEGER, Received INTEGER, Message TEXT, State INTEGER, CreationDateTime TEXT)");

        // MESSAGES BLACK LIST
        database.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES_BLACK_LIST(Server INTEGER, IDUserOther INTEGER, CreationDateTime TEXT)");

        // SPECIAL FACTORIES
        database.execSQL("CREATE TABLE IF NOT EXISTS FACTORIES_SPECIAL(Server INTEGER, IDSpecialFactory INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER, IDIndustry INTEGER, State INTEGER, DateTimeExpire TEXT, DateTimeShow TEXT, IDActionReceived INTEGER)");

        // ASSOCIATIONS
        database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS(Server INTEGER, IDAssociationLocal INTEGER PRIMARY KEY AUTOINCREMENT, IDAssociation INTEGER, State INTEGER, Type INTEGER, SubType INTEGER, Level INTEGER, Name TEXT, Description TEXT, Score TEXT, Slogan TEXT, Cash TEXT, Users INTEGER, HQLevel INTEGER, AssociationData TEXT, DateTimeUpdate TEXT)");

        // FACTORIES ASSOCIATIONS
        database.execSQL("CREATE TABLE IF NOT EXISTS FACTORY_ASSOCIATIONS(Server INTEGER, IDFactoryAssociations INTEGER PRIMARY KEY AUTOINCREMENT, IDAssociationLocal INTEGER, IDFactory INTEGER)");

        // ASSOCIATIONS USERS
        database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_USERS(Server INTEGER, IDAssociation INTEGER, IDUser INTEGER, State INTEGER, Role INTEGER, DateTimeInvite TEXT, IDAction INTEGER DEFAULT 0, LastInteraction TEXT)");

        // ASSOCIATIONS RAW
        database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_RAW(Server INTEGER, IDAssociation INTEGER, IDRaw INTEGER, Type INTEGER, Fee INTEGER, Stored INTEGER, Price TEXT, DateTimeUpdate TEXT)");

        // DAILY BONUS
        database.execSQL("CREATE TABLE IF NOT EXISTS DAILY_BONUS(Server INTEGER, Day INTEGER, Asset INTEGER, Value TEXT, CreationDate TEXT)");

        // TRADING CHALLENGES
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES(Server INTEGER, IDChallenge INTEGER, Type INTEGER, State INTEGER, IDAssociation INTEGER, Score TEXT, Position INTEGER, DateTimeStart TEXT, AwardsReceived INTEGER, LastValue TEXT)");

        // TRADING CHALLENGES STAGE
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_STAGE(Server INTEGER, IDChallenge INTEGER, Type INTEGER, Stage INTEGER, Score TEXT, State INTEGER, DateTimeStart TEXT)");

        // TRADING CHALLENGES GAMES
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_GAMES(Server INTEGER, IDChallenge INTEGER, Stage INTEGER, Game INTEGER, Bet TEXT, BetValue TEXT, Value TEXT, Earning TEXT, CreationDate TEXT)");

        // ANNOUNCEMENTS
        execSQL("CREATE TABLE IF NOT EXISTS ANNOUNCEMENTS(IDAnnouncement INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDAction INTEGER, IDUserOther INTEGER, IDAssociationTo INTEGER, IDAssociationFrom INTEGER, Received INTEGER, Message TEXT, State INTEGER, CreationDateTime TEXT)");

        // MINES
        execSQL("CREATE TABLE IF NOT EXISTS MINES(IDMine INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDRaw INTEGER, Level INTEGER, StoreLevel INTEGER, Stored TEXT, LastDateTimeProd TEXT, CreationDateTime TEXT, State INTEGER, LastProductionQueue INTEGER, Price TEXT, IDActionSell INTEGER, FiscalPeriodSoldMine INTEGER)");

        // From here the creates are handed to Helpers.executeSqlStatements together with this
        // helper rather than the raw handle; database is already set, so anything routed through
        // the execSQL wrapper lands on the same handle.
        Helpers.executeSqlStatements(
        this,
        // INVENTORY
        "CREATE TABLE IF NOT EXISTS INVENTORY(Server INTEGER, Type INTEGER, IDBonus INTEGER, Owned INTEGER)",
        // OTHER_RETURNS
        "CREATE TABLE IF NOT EXISTS OTHER_RETURNS(Server INTEGER, Type INTEGER, Amount TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)",
        // INDUSTRY_ACTIONS
        "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS(Server INTEGER, IDIndustryAction INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER, IDIndustry INTEGER, IDGroup INTEGER, IDConsequence INTEGER, DateTimeSet TEXT, DateTimeToExecute TEXT, State INTEGER)",
        // INDUSTRY_ACTIONS_STATE
        "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_STATE(Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Production INTEGER DEFAULT 10, HR INTEGER DEFAULT 10, Marketing INTEGER DEFAULT 10, Logistic INTEGER DEFAULT 10, Quality INTEGER DEFAULT 10)");

        Helpers.executeSqlStatements(
                this,
                // INDUSTRY_ACTIONS_CONS
                "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS(Server INTEGER, IDIndustryAction INTEGER, FiscalPeriod INTEGER, ConsequenceType INTEGER, EffectType INTEGER, Asset INTEGER, Value TEXT, DateTime TEXT)",
                // INDUSTRY_ACTIONS_CONS_FP
                "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS_FP(Server INTEGER, Type INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, FiscalPeriod INTEGER, ConsequenceType INTEGER, EffectType INTEGER, Asset INTEGER, Value TEXT, DateTime TEXT)",
                // INDUSTRY_RESEARCH
                "CREATE TABLE IF NOT EXISTS INDUSTRY_RESEARCH(Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Type INTEGER, Level INTEGER, IDResearch INTEGER, SubLevel INTEGER, DateTimeSet TEXT, DateTimeToExecute TEXT, State INTEGER)",
                // BILLING - ORDERS
                "CREATE TABLE IF NOT EXISTS ORDERS(Server INTEGER, InternalID INTEGER, SKU TEXT, IDOrderLocal INTEGER PRIMARY KEY AUTOINCREMENT, PurchaseToken TEXT, OrderID TEXT, CreationDate TEXT)"
        );

        Helpers.executeSqlStatements(this,
                // Ads
                "CREATE TABLE IF NOT EXISTS ADS_STORE(Server INTEGER, InternalID INTEGER, LastSeen TEXT)",
                // Create daily mission table
                "CREATE TABLE IF NOT EXISTS DAILY_MISSIONS(Server INTEGER, Type INTEGER, Counter INTEGER DEFAULT 0, Day INTEGER)",
                // DAILY_MISSIONS_REWARD
                "CREATE TABLE IF NOT EXISTS DAILY_MISSIONS_REWARD (Server INTEGER, Reward INTEGER)",
                // Trading certificates
                "CREATE TABLE IF NOT EXISTS TRADING_CERTIFICATES (Server INTEGER, Type INTEGER, IDRaw INTEGER, Amount TEXT, AveragePrice TEXT, TotalPrice TEXT, CurrentValue TEXT, ProfitLoss TEXT, PurchaseDay INTEGER)"
        );

        // LOGGER
        execSQL("CREATE TABLE IF NOT EXISTS LOGGER (IDLogger INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDFactory INTEGER, IDProduct INTEGER, DateTimeEnd TEXT, DateTimeStart TEXT, DateTimeNow TEXT, ProductionPerHour TEXT, MillisecondsDifference TEXT, ProductionPerInterval TEXT, FactoryStored TEXT, StoreCapacity TEXT, NewStored TEXT, IDQueue INTEGER, FromStart INTEGER)");

        // Construction events
        execSQL(
                "CREATE TABLE IF NOT EXISTS CONSTRUCTIONS_EVENT (Server INTEGER, Type INTEGER, Stage INTEGER, State INTEGER)");

        // Indexes transactions
        execSQL("CREATE TABLE IF NOT EXISTS INDEXES_TRANSACTIONS (IDTransaction INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, Type INTEGER, ItemType INTEGER, IDRaw INTEGER, Amount TEXT, Day INTEGER, DateTime TEXT)");

        // Commits the container tables together. If a direct database.execSQL above has thrown,
        // this line is never reached and the exception propagates out of onCreate.
        Log.d(TAG, "createDatabase ALL TABLE CREATED!");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Builds the lookup indexes, nearly all led by Server. Most statements are plain CREATE INDEX
     * and throw when the name already exists, so this runs on a fresh schema from onCreate, or
     * after dropAllIndexes in upgrade step 49. Every table it indexes must already exist.
     */
    public void createIndexes() {
        Log.d(TAG, "createDatabase creating indexes");

        database.beginTransaction();

        // PRODUCTS_CFG is indexed by product, by industry, and by industry and level, each
        // prefixed by Server and IDIndustryType.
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

        // QUEUE gets eight indexes over combinations of Server, QueueType, AssetType, State,
        // IDFactory, IDAsset and DateTimeToExecute, matching the state and type filters that the
        // upgrade steps also use on this table.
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

        // IF NOT EXISTS here; upgrade step 257 also creates these two indexes on older files.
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

        // FACTORIES_CFG_IDX1 and PRICE_EXCHANGES_IDX1 are also created by upgrade steps 231 and
        // 245, hence IF NOT EXISTS.
        database.execSQL("CREATE INDEX IF NOT EXISTS FACTORIES_CFG_IDX1 ON FACTORIES_CFG (Server, IDIndustryType, IDIndustry, Level);");

        database.execSQL("CREATE INDEX IF NOT EXISTS PRICE_EXCHANGES_IDX1 ON PRICE_EXCHANGES (Server, Day, Type, ExchangeGroup);");

        database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON DAILY_STATS (Server, Day);");

        //messages indexes
        database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON MESSAGES (Server, IDUserOther);");
        database.execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX2 ON MESSAGES (Server, IDAssociationTo);");
        execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON MESSAGES (Server, IDUserOther, State);");
        execSQL("CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON MESSAGES (Server, IDAction);");

        //trading challenges
         execSQL("CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_IDX1 ON TRADING_CHALLENGES(Server, IDChallenge);");
         // These trading challenge indexes match the ones upgrade step 357 builds when it
         // recreates the three tables.
         execSQL("CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_STAGE_IDX1 ON TRADING_CHALLENGES_STAGE(Server, IDChallenge);");
         execSQL("CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_GAMES_IDX1 ON TRADING_CHALLENGES_GAMES(Server, IDChallenge, Stage);");

        //announcements
        execSQL("CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX1 ON ANNOUNCEMENTS (Server, IDUserOther);");
        // The announcement indexes match those created by upgrade step 362.
        execSQL("CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX2 ON ANNOUNCEMENTS (Server, State);");
        execSQL("CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX3 ON ANNOUNCEMENTS (Server, IDUserOther, State);");


        // MINES_IDX1 is also created by upgrade step 368, and the OTHER_RETURNS indexes below by
        // step 370.
        execSQL("CREATE INDEX IF NOT EXISTS MINES_IDX1 ON MINES (Server, IDRaw);");

        execSQL("CREATE INDEX IF NOT EXISTS OTHER_RETURNS_IDX1 ON OTHER_RETURNS (Server, FiscalPeriod);");
       execSQL("CREATE INDEX IF NOT EXISTS OTHER_RETURNS_IDX2 ON OTHER_RETURNS (Server, FiscalPeriod, Day);");

        // The two INDUSTRY_ACTIONS indexes are also rebuilt by upgrade step 375 after it recreates
        // that table.
        execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_IDX1 ON INDUSTRY_ACTIONS(Server, IDIndustryType, IDIndustry)");
        execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_IDX2 ON INDUSTRY_ACTIONS(Server, IDGroup)");

        // The same INDUSTRY_RESEARCH index that SetConsistency builds when it creates the table.
        execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_RESEARCH_IDX1 ON INDUSTRY_RESEARCH (Server, IDIndustryType, IDIndustry, Type, Level)");

        // One commit covers every index; the statements routed through the execSQL wrapper above
        // are nested in this transaction.
        database.setTransactionSuccessful();

        database.endTransaction();
    }

    // Strips the "$" sign from the LastDayReturn of every factory decision
    public final void fixLastDayReturn() {
        // Works through getInstance rather than this, so it acts on the singleton; when that is
        // the helper running onUpgrade, getData finds database already set to the upgrade handle.
        // Example: a LastDayReturn of "$1500" is written back as "1500". A NULL value makes
        // replace throw, because getString returns null for it.
        DBManager db = DBManager.getInstance(context);

        Cursor cls = db.getData("FACTORY_DECISIONS", null, null, null, null, null, null);

        while (cls.moveToNext()) {
            String lastDayReturn = cls.getString(cls.getColumnIndex("LastDayReturn"));
            // The row is addressed by IDFactoryDecision, the AUTOINCREMENT key, so each update
            // touches exactly one decision.
            Integer id = Helpers.getIntColumn(cls, "IDFactoryDecision");

            Helpers.updateRecord("LastDayReturn", lastDayReturn.replace("$", ""), db, "FACTORY_DECISIONS", Helpers.concatInteger("IDFactoryDecision = ", id));
        }
    }

    /**
     * Deletes the database file through the context and clears the singleton, so the next
     * getInstance builds a new helper, whose first open will find no schema and run onCreate.
     */
    public void deleteDatabase() {
        context.deleteDatabase("GaldaRix.db");
        instance = null;
    }


    /**
     * Only checks whether a file named GaldaRix.db exists at the app's database path; it neither
     * opens the file nor reads its version. The local variable hides the database field inside
     * this method.
     */
    public boolean doesDatabaseExist() {
        File database = context.getDatabasePath("GaldaRix.db");
        return database.exists();
    }


    // Checks if a specific column exists for a given table
    public final boolean columnExists(String table, String column) {
        // SELECT * with LIMIT 1 still reports the table's columns when the table has no rows, so
        // an empty table answers correctly; the result of moveToFirst is ignored. A missing table
        // makes getRawData throw SQLiteException instead of returning false. Example:
        // columnExists("USERS", "Gold") is false until the Gold column has been added.
        String sql_Statement = "SELECT * FROM " + table + " LIMIT 1";

        Cursor c = getRawData(sql_Statement, null);
        c.moveToFirst();

        int column_index = c.getColumnIndex(column);

        c.close();

        return column_index != -1;
    }

    /**
     * Runs one statement in its own transaction, opening the handle when needed. Any exception
     * from the statement is printed and swallowed, and the transaction is still marked successful,
     * so the caller never learns of a failure and an enclosing transaction stays committable.
     * Upgrade steps using it therefore go on past, for example, an ALTER on a column that already
     * exists, while the same statement through database.execSQL would abort the upgrade.
     */
    public void execSQL(String query) {
        if (database == null) {
            database = this.getWritableDatabase();
        }

        // Nested inside the transaction of onCreate or onUpgrade when called from them, since
        // database then holds the callback handle.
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

    /**
     * Drops every index listed in sqlite_master, one DROP INDEX per name read, through database
     * directly, so a failing drop throws. getRawData on the first line opens the handle if needed.
     * Upgrade step 49 calls it before createIndexes rebuilds the set.
     */
    public final void dropAllIndexes() {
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
        // Empties INDUSTRY_TYPE_CFG for every server but re-imports only server 1, so other
        // servers have no industry-type rows until something imports them again. Used by upgrade
        // steps 28, 47 and 52.
        database.delete("INDUSTRY_TYPE_CFG", null, null);
        ImportManager.get(context).Import_IndustryType(1);
    }

    /**
     * Thin wrapper over SQLiteDatabase.query with no row limit; the arguments pass through
     * unchanged, so null columns selects all columns and a null where returns every row. When the
     * field is still null it opens with getReadableDatabase, and that handle then stays in the
     * field for every later method. The caller closes the cursor.
     */
    public Cursor getData(String TABLE_TO_CONSULT, String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy) {
        if (database == null)
            database = this.getReadableDatabase();

        return database.query(TABLE_TO_CONSULT, columns, where, whereArgs, groupBy, having, orderBy, null);
    }

    /**
     * Runs raw SQL with at most one bind argument: a non-null where fills the single ? in sql.
     * Example: getRawData("SELECT * FROM USERS WHERE Server = ?", "2"). With where null, the SQL
     * must carry no placeholder. The caller closes the cursor.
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

        // Each of the four deletes runs in its own DeleteData transaction, nested in the upgrade's
        // when called from onUpgrade. No condition on Server is added, so matching rows of every
        // server are removed.
        DBManager db = DBManager.getInstance(context);

        String where = "QueueType = 8 AND AssetType = 1";

        db.DeleteData("QUEUE", where);


        where = "QueueType = 10 AND AssetType = 1";

        db.DeleteData("QUEUE", where);

        where = "QueueType = 8 AND AssetType = 2";

        db.DeleteData("QUEUE", where);

        where = "QueueType = 10 AND AssetType = 2";

        db.DeleteData("QUEUE", where);

    }

    /**
     * Used by upgrade step 211. Groups PRODUCTS by IDIndustryType, IDIndustry, IDProduct and
     * IDFactory; for each group with more than one row it deletes the whole group and inserts one
     * row rebuilt from the values the grouped query returned. Example: three rows for factory 4
     * and product 2 give Conta 3, one delete of those three rows and one insert, leaving a single
     * row.
     */
    public final void fixDuplicateProducts() {

        // Selecting * beside count(*) is allowed in SQLite: the plain columns come from one row of
        // each group, so the rebuilt row copies whichever duplicate SQLite returned for it.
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

                // The delete names all four grouping keys, so only this group's rows go. Server is
                // not part of the condition, so matching rows of every server are removed.
                StringBuilder strDeleteBuilder = Helpers.newBuilderWithIntegerParts("DELETE FROM PRODUCTS WHERE IDFactory = ", idFactory, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
                String strDelete = Helpers.appendIntegersAndString(strDeleteBuilder, IDIndustry, " AND IDProduct = ", IDProduct);

                Log.d(TAG, "Upgrade to v 209 - strDelete " + strDelete);
                // Goes through the execSQL wrapper, so a failed delete is printed and the insert
                // below still runs.
                execSQL(strDelete);

                // Only the columns put here reach the new row; any other PRODUCTS column, Server
                // among them, takes its declared default.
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

                // InsertNewRow nests its own transaction inside the upgrade's, so the rebuilt row
                // commits with the rest of the upgrade.
                InsertNewRow("PRODUCTS", cv);

                Log.d(TAG, "Upgrade to v 209 - product created");

            }

        }

        product_count.close();
    }



    public void setTransactionSuccessful()
    {
        // Marks the transaction begun by StartTransaction as successful so that EndTransaction
        // commits it. database must be open.
        this.database.setTransactionSuccessful();
    }



    public boolean tableExists(String tableName)
    {
        // Looks the name up in sqlite_master by tbl_name. DISTINCT folds the table's own row and
        // the rows of its indexes, which share that tbl_name, into one. The name is pasted inside
        // quotes and compared as text, so it must match the stored name exactly, letter case
        // included, for example "AWARDS".
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'";
        // getRawData opens the handle when it is still null, which is how SetConsistency gets a
        // handle before its first direct database call.
        Cursor cursor = getRawData(query, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the same singleton as the one-argument overload, but stores serverToStart,
     * databaseName and gameId in the static fields on every call, even when the instance already
     * exists. Calling it again later overwrites all three for whatever reads them next.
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
     * Posts a NOTIFICATION_NEWS_FB notification for the active server and queues a QueueType 15
     * entry due four days later: 60*60*24*4 = 345600 seconds after the server time. When the
     * server time is unknown it returns before writing anything. Used by upgrade step 39.
     */
    public void initializeFBNotifications() {
        String dateTimeNow = Utilities.getLocalDateTimeNow();
        String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
        if(serverDateTimeNow==null){
            return;
        }
        DAONotices daoNotices = DAONotices.get(context);
        // The notification takes the active server from DAOUsers, but the QUEUE row below sets no
        // Server, so that column holds NULL in it.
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
        // Stores the callback handle first: createDatabaseCFG, createDatabaseContainer and
        // createIndexes all use the field. The order then matters: configuration tables, then
        // container tables, then the indexes, which cover tables from both.
        this.database = db;
        Log.d(TAG, "createDatabase ServerToStart "+cachedValue);
        createDatabaseCFG();
        createDatabaseContainer();
        createIndexes();
        // cachedValue stays null unless the four-argument getInstance ran; the schema is then
        // built empty and no initial configuration is loaded.
        if(cachedValue!=null) {
            InitFirstConfiguration(cachedValue);
        }
        Log.d(TAG, "createDatabase ALL INDEXES CREATED!");
    }

    /**
     * Each block runs when the stored version is below its threshold, in ascending order (the
     * index rebuild of 49 last), so a device coming from version 100 replays every step from 104
     * onward in this one call. A new step needs a threshold above every existing one, and
     * newVersion must reach it.
     * SQLiteOpenHelper runs this method inside a transaction. Any exception rolls back every step
     * and leaves the stored version unchanged, so the whole chain runs again on the next open.
     * Steps rely on tables and columns that earlier steps in the same call have created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Helpers.logMixedValues("Upgrading database from oldVersion ",oldVersion," to newVersion ", newVersion,TAG);

        // Every step works on this.database or through helper methods that read it, so the field
        // is pointed at the callback handle before any step runs. The execSQL wrapper,
        // InsertNewRow, UpdateData and DeleteData then find it set and nest their transactions
        // inside the upgrade's.
        this.database = db;

        if (oldVersion < 19) {
            // Steps written as database.execSQL throw on a failing statement, while steps written
            // as this.execSQL only print the error. The KPI definition in createDatabaseContainer
            // already includes the two columns added here.
            addKpiDecisionColumns();
        }
        if (oldVersion < 23) {

            deleteQueueEntries();
        }
        if (oldVersion < 24) {
            fixLastDayReturn();
        }
        if (oldVersion < 25) {
            // Plain CREATE TABLE through database, which throws if NOTIFICATIONS already exists.
            // It matches the definition in createDatabaseContainer.
            database.execSQL("CREATE TABLE NOTIFICATIONS (Server INTEGER, IDNotification INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER, CreationDateTime TEXT, Subject TEXT, Description TEXT, State INTEGER)");
        }
        if (oldVersion < 26) {
            addPeopleDismissColumn();
        }
        if (oldVersion < 28) {

            // reimportIndustryType runs again at steps 47 and 52, so a file older than 28 reloads
            // INDUSTRY_TYPE_CFG three times in this call.
            reimportIndustryType();
        }
        if (oldVersion < 33) {
            database.execSQL("CREATE TABLE FACTORY_SIGNAL (Server INTEGER, IDSignal INTEGER PRIMARY KEY AUTOINCREMENT, IDFactory INTEGER, IDGroup INTEGER, CreationDateTime TEXT, Signal INTEGER)");
        }
        if (oldVersion < 38) {
            addNotificationType();
        }
        if (oldVersion < 39) {
            // initializeFBNotifications returns early when the server time is unknown; that return
            // leaves only the helper, and the upgrade goes on with the next step.
            initializeFBNotifications();
        }
        if (oldVersion < 47) {
            reimportIndustryType();
        }
        if (oldVersion < 52) {

            reimportIndustryType();
        }


        if (oldVersion < 104) {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            // QueueType 19 entry due seven days after the server time, 60*60*24*7 = 604800
            // seconds. Nothing is queued when the server time is null, and the row carries no
            // Server value.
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
            // db and database are the same handle here, so this delete joins the upgrade
            // transaction like the rest.
            db.execSQL("delete from factory_decisions where iddecision in (280,281,283)");

        }
        if (oldVersion < 116) {
            database.execSQL("CREATE TABLE IF NOT EXISTS NEW_USER_SITUATIONS (Server INTEGER, IDUserSituation INTEGER PRIMARY KEY AUTOINCREMENT, Day INTEGER,  EBIT TEXT, PersonalCash TEXT, Efficiency TEXT, " +
                    "Innovation TEXT, Luck TEXT, Quality TEXT, Reputation TEXT, Risk TEXT, SocialResponsability TEXT)");
            // The table is created before migrateUserSituations is called.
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
                // createNewQueueMessage is called with 1 as its first argument and QueueType 102,
                // set and due at the server time; nothing is queued when that time is null.
                DAOQueue.get(context).createNewQueueMessage(1, serverDateTimeNow, serverDateTimeNow, 102, null,null,null);
            }
        }

        if (oldVersion < 124) {
            UserManager user = UserManager.get(context);
            // The column is added before updateDeviceID is called, within the same upgrade
            // transaction.
            database.execSQL("ALTER TABLE USERS ADD COLUMN AndroidID TEXT");
            user.updateDeviceID();
        }

        if (oldVersion < 125) {
            database.execSQL("ALTER TABLE USERS ADD COLUMN AbsoluteRanking INTEGER DEFAULT 0");
        }
        if (oldVersion < 126) {
            // Plain CREATE TABLE and CREATE INDEX through database, each throwing if the object
            // already exists. createIndexes has the same ABSOLUTE_RANKING_IDX1 definition for
            // fresh files.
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

            if(serverDateTimeNow!=null){
                // One ContentValues object serves both inserts: the second put of each key
                // overwrites the first, so the two rows differ only in QueueType, 104 then 106,
                // both set and due at the server time.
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
            // The DEFAULT is concatenated from DAOActions.ACTION_START, so existing users read
            // that constant in the new column.
            database.execSQL("ALTER TABLE USERS ADD COLUMN Actions INTEGER DEFAULT " + DAOActions.ACTION_START);
        }
        if (oldVersion < 139) {
            database.execSQL("ALTER TABLE ACTIONS ADD COLUMN IDActionReceived INTEGER");
        }
        if (oldVersion < 140) {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);
            // Queues QueueType 107 with 1 as the first argument, due 30 seconds after the server
            // time.
            DAOQueue.get(context).createNewQueueMessage(1, serverDateTimeNow, Utilities.addSecond(serverDateTimeNow, 30), 107, null,null,null);
        }

        if (oldVersion < 144) {
            // DeleteData with a null condition empties ACTIONS for every server; step 146 does the
            // same again.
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
            // The ALTER's DEFAULT 0 already shows in existing rows; UpdateData then also writes
            // State = 0 into every FACTORIES row.
            database.execSQL("ALTER TABLE Factories ADD COLUMN State INTEGER DEFAULT 0");

            ContentValues values = new ContentValues();
            values.put("State", 0);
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

            // Steps 154, 158 and 159 delete the same set of action types, and steps 155 and 157
            // empty ACTIONS entirely.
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
            // Every factory returns to State 0 with an empty FactoryPrice and no IDActionSell;
            // step 165 later does the same only for factories in State 1.
            database.execSQL("UPDATE FACTORIES SET STATE = 0, FactoryPrice = '', IDActionSell = null");
        }
        if (oldVersion < 160) {
            // Rows whose IDActionReceived is in this list are first set to state 6; the next
            // statement then deletes the rows matching the same list.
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

            // Type-1900 actions get state 6 unless their IDActionReceived is in the short list
            // kept in this statement.
            database.execSQL("update actions set state = 6 where type = 1900 and idactionreceived not in (2635,2660,2756,2757,2759,3079,3171,3173,3175,3177,3187,3188)");
        }
        if (oldVersion < 162) {
            DAOUsers dao = DAOUsers.get(context);
            // The subquery keeps, for each IDActionReceived, the highest IDAction among state-3
            // type-1900 actions not sent by this user, and every other type-1900 action is set to
            // state 6. The id from getIDUser is concatenated into the SQL. Example: actions 40 and
            // 55 sharing one IDActionReceived leave 55 untouched and set 40 to state 6.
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

            Cursor cursorQueue = dao.getMessagesByState(DAOUsers.get(context).getActiveServer(), 104, 0);
            // With no state-0 QueueType 104 rows for the active server nothing changes. Otherwise
            // one IDQueue is read from the cursor by readFirstIntAndClose, and every other
            // QueueType 104 row, of any server and state, is set to 99. Example: rows 10, 11 and
            // 12 with 10 read leave 10 as it is and move 11 and 12 to 99.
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
            // Finishes type-1900 actions still in state 3 that have no ServerCreation; step 166
            // added that column without a default, so older rows hold NULL there.
            database.execSQL("UPDATE ACTIONS SET State = 6 WHERE Type = 1900 AND State = 3 AND ServerCreation is null");
        }
        if (oldVersion < 171) {
            database.execSQL("UPDATE USERS SET ServerDay = 1");
            database.execSQL("DELETE FROM PRODUCTS_SOLD");
        }
        if (oldVersion < 173) {
            database.execSQL("UPDATE USERS SET ServerDay = 1");
        }

        if (oldVersion < 184) {
            // Resets ServerDay and MarketDay to 0, replaces PRICE with an empty table of the
            // current shape, drops MARKET_CUBE, then sets QueueType 5 entries to 99 and QueueType
            // 2 entries to 88. Step 197 repeats the same sequence.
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
            // RAW is dropped and rebuilt empty before Import_Raw(1) refills it, so only server 1's
            // raw materials are present afterwards; step 192 repeats this.
            ImportManager.get(context).Import_Raw(1);
        }
        if (oldVersion < 188) {
            database.execSQL("ALTER TABLE TRADING_INVESTMENTS ADD COLUMN ServerDay INTEGER");
        }
        if (oldVersion < 189) {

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
            // Both day counters are set to 8 and every PRICE row after day 8 is removed, so prices
            // run up to day 8 at most.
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
            // For every RAW_CERTIFICATES row with IDRaw below 33, TotalPrice is passed to
            // UpdateCash and UpdateTradingInvestments for the active server, with server day,
            // local day and fiscal period read from DAOUsers. TotalPrice must be integer text: new
            // BigInteger throws NumberFormatException on anything else and NullPointerException on
            // NULL, aborting the upgrade.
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
            // Existing rows get 0 here because step 206 added the column without a default.
            database.execSQL("UPDATE FACTORIES SET LastProductionQueue = 0");
        }
        if (oldVersion < 211) {
           this.fixDuplicateProducts();
        }
        if(oldVersion<212){
            database.execSQL("CREATE TABLE IF NOT EXISTS JOBS (IDJob INTEGER,  DateTimeStart TEXT, State INTEGER, JobID INTEGER, IsCanceled INTEGER)");
            // JOBS exists before InitializeJobs is called; the definition matches the one in
            // createDatabaseCFG.
            DAOJobs.get(context).InitializeJobs();
        }
        if(oldVersion<213){
            database.execSQL("ALTER TABLE PRODUCTS ADD COLUMN LastProductionQueue INTEGER DEFAULT 0");

            // The DEFAULT 0 already shows in old rows; the update also stores 0 in every PRODUCTS
            // row, nested in the upgrade transaction through UpdateData.
            ContentValues values = new ContentValues();
            values.put("LastProductionQueue", 0);
            this.UpdateData("PRODUCTS", values, null);
        }

        if(oldVersion<214){
            // Runs only when the stored user id equals the literal in the condition; every other
            // install skips the block. Step 221 uses the same test.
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
            // PriceRecovery runs again at step 227, so a file older than 220 runs it twice in this
            // call.
            MajorDBUpgradeManager.get(context).PriceRecovery();
        }

        if(oldVersion<221){
            if(DAOUsers.get(context).getIDUser()==4280){
                database.execSQL("DELETE FROM FACTORY_DECISIONS WHERE State = 0");
            }
        }
        if(oldVersion<222){
            // Pending QueueType 22 entries in state 0 or 1 are removed, including one that step
            // 163 may have queued earlier in this same call.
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
            // QueueType 23 entry due 60 seconds after the server time, without a Server value;
            // step 230 then replaces every QueueType 23 row.
            values.put("QueueType", 23);
            values.put("DateTimeSet", serverDateTimeNow);
            values.put("DateTimeToExecute", Utilities.addSecond(serverDateTimeNow, 60));
            values.put("State", 0);
            InsertNewRow("QUEUE", values);
        }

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

        if(oldVersion<230){
            // Every QueueType 23 row goes first, including any that step 225 added in this call,
            // so at most one QueueType 23 entry, due at once, remains afterwards.
            String queryExists = "DELETE FROM Queue Where QueueType = 23";
            this.execSQL(queryExists);

            String dateTimeNow = Utilities.getLocalDateTimeNow();
            String serverDateTimeNow =  Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.FALSE);

            if(serverDateTimeNow!=null) {

                DAOQueue.get(context).createNewQueueMessage(1, serverDateTimeNow, serverDateTimeNow, 23, null, null, null);
            }
        }

        if(oldVersion<231){
            // Goes through the wrapper, so a failure is printed rather than thrown. The table and
            // its index exist before Import_Factories_CFG(1) loads server 1's rows.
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
            // TRADING_PORTFOLIO exists before UpdatePortfolio is called for the active server.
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
            // Plain DROP TABLE through the wrapper: if USER_INDUSTRIES is missing, the error is
            // printed and the CREATE that follows still builds it.
            this.execSQL("DROP TABLE USER_INDUSTRIES");
            this.execSQL("CREATE TABLE IF NOT EXISTS USER_INDUSTRIES(Server INTEGER, Position INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Levels INTEGER, MarketSharePosition INTEGER, MarketShare TEXT, ProductSold TEXT)");

            // ACTIVE_SERVER, the USERS.Server column and the server-1 row are in place before
            // AddServer and InitServerManagement are called, and updateUserIndustries(1) runs last
            // on the rebuilt USER_INDUSTRIES.
            this.database.execSQL("CREATE TABLE IF NOT EXISTS ACTIVE_SERVER(Server INTEGER)");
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
            // Marks server 1 active for the user in the SERVERS table created by step 280; the
            // UPDATE changes nothing unless a row for server 1 is already present.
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

            // The delete empties the table whether it was just created or already held rows, so
            // after Import_Factories_Upgrade_CFG(1) only server 1's upgrade costs remain.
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

            // For each joined active server, UpdateActiveServer switches to it and UpdatePortfolio
            // runs for it; the active server afterwards is whatever the last iteration set.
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
            int day = dao.getLocalDay(dao.getActiveServer());
            // ServerDay is set to the local day first, and the fiscal period below is derived from
            // that same day.
            dao.UpdateServerDay(dao.getActiveServer(), day);

            // Fiscal periods span 7 days; a partial period counts as a whole one
            int fiscalPeriod = 1;

            // Examples: day 3 gives 1; day 14 divides evenly, 14 / 7 = 2; day 15 gives 15 / 7 + 1
            // = 3. Day 0 also falls in the first branch and gives 1.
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
            // Only server 2 is considered. Both paths close the cursor: readFirstIntAndClose when
            // rows exist, the else branch otherwise.
            Cursor cursor = dao.getServerByID(2);

            if(cursor.getCount()>0){

                if(Helpers.readFirstIntAndClose(cursor,"ActiveForUser")==1) {
                    DAOUsers daoUser = DAOUsers.get(context);
                    DateTimeManager dateTimeManager = DateTimeManager.get(context);

                    daoUser.UpdateActiveServer(2);
                    int localDay = dateTimeManager.getLocalDay(false, daoUser.getActiveServer());

                    // The product, global and factory balance sheets are created for server 2 only
                    // once its local day is past 7; the 2 passed beside the server is forwarded as
                    // it stands.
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
            // Deletes notifications that an ACTIONS row points at through IDNotification; the IS
            // NOT NULL test keeps NULL out of the IN list.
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
            // Each probe reads the table's column names through SELECT * and adds the column only
            // when getColumnIndex returns -1, so tables that already have these columns are left
            // unchanged.
            cursor = this.getRawData("SELECT * FROM MARKET_SHARE", null);
            int columnIndex = cursor.getColumnIndex("MarketShare");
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
                // Compiling SELECT IDAward throws SQLiteException when AWARDS is missing or lacks
                // that column; only then is the table dropped and recreated with the current
                // definition, otherwise it stays as it is.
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

        // With &&, isConnected(2) is consulted only for files older than 310; only connected
        // server 2 gets its upgrade configuration reimported.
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
            execSQL("UPDATE COUNTRIES_SECURITIES SET Country = 'Argentina' WHERE IDSecurity = 32");
        }

        if(oldVersion<315){
            database.execSQL("ALTER TABLE USERS ADD COLUMN Photo TEXT");
        }

        if(oldVersion<316){
            execSQL("DELETE FROM QUEUE WHERE QueueType = 28");
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            // Boolean.TRUE here, unlike most steps. A null server time returns from onUpgrade
            // itself, not just from this block, so no step after this one runs in this call.
            String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, Boolean.TRUE);
            if(serverDateTimeNow==null){
                return;
            }
            Market m = new Market();
            DAOServers dao = DAOServers.get(context);
            // normalizePrices runs for server 1 and server 2, each only when connected.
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
            // Step 320 sets NoAds to 3 for every user and step 321 then sets it to 0, so a file
            // older than 320 ends with 0.
            database.execSQL("Update Users Set NoAds = 3");
        }
        if(oldVersion<321){
            database.execSQL("Update Users Set NoAds = 0");
        }

        if(oldVersion<322){

            // Each state-0 correction with Impact 'Fall' gets a minus sign put in front of its
            // Value, for example "15" becomes "-15", written back by IDCorrection.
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
            // Strips one leading minus: SUBSTR(VALUE, 2, LENGTH(VALUE)) turns "-15" into "15". On
            // a file older than 322 this runs after step 322 in the same call.
            this.execSQL("UPDATE CORRECTIONS SET VALUE = SUBSTR(VALUE,2,LENGTH(VALUE)) WHERE VALUE LIKE '-%'");
        }

        if(oldVersion<326){
            // Event 7 entries in state 0 go to state 1; on files older than 326, step 327 then
            // moves every state-1 entry, these included, to state 2.
            execSQL("UPDATE EVENTS_UI SET STATE = 1 WHERE Event = 7 AND STATE = 0");
        }

        if(oldVersion<327){
            execSQL("UPDATE EVENTS_UI SET STATE = 2 WHERE STATE = 1");
        }
        if(oldVersion<330){
            // MESSAGES is dropped with its rows and recreated empty with the current columns.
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
                Cursor cursor = dao.getActiveServersJoined();
                while (cursor.moveToNext()) {
                    int server = cursor.getInt(cursor.getColumnIndex("Server"));

                    // The same ContentValues is reused for every server; each pass overwrites all
                    // five keys, so each row holds its own Server. Entries are QueueType 117, due
                    // 180 seconds after the server time.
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
            // The three trading challenge tables are dropped with their data and rebuilt empty,
            // together with their indexes, through Helpers.executeSqlStatements with this helper.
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
            // checkColumnExists guards the ALTER, so a FACTORIES_SPECIAL table that already has
            // DateTimeShow is left alone.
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
            // Through the wrapper, so on a file where SetConsistency already added Gold the
            // repeated ALTER is printed and ignored.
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
                // One QueueType 34 entry per row of getServers(0), due 15 seconds after the server
                // time; nothing is queued when that time is unknown.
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
                // For each server, getIndustryState is called for every user industry of type
                // below 4; the industry cursor is then closed and the server's
                // IndustryActionCounter set to getActionPerPeriod for that server.
                Cursor industriesCursor = daoUsers.getAllUserIndustries(iServer);
                while (industriesCursor.moveToNext()) {
                    iIndustryType = industriesCursor.getInt(industriesCursor.getColumnIndex("IDIndustryType"));
                    iIndustry = industriesCursor.getInt(industriesCursor.getColumnIndex("IDIndustry"));


                    if(iIndustryType>=4)continue;


                    industriesActionsManager.getIndustryState(iServer, iIndustryType, iIndustry);

                }
                industriesCursor.close();
                // The count is concatenated into the UPDATE and applies to every USERS row of that
                // server.
                this.execSQL("UPDATE USERS SET IndustryActionCounter = " + industriesActionsManager.getActionPerPeriod(iServer) + " WHERE Server = " + iServer);
            }
            allServerCursor.close();
        }

        if (oldVersion < 387) {
            Log.d(TAG, "Initializing - Updgrade to version 387");
            // CORRECTIONS and its indexes are dropped with all rows and recreated with the current
            // columns; INDUSTRY_ACTIONS_CONS and INDUSTRY_ACTIONS_CONS_FP get the same treatment
            // below.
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

            // Same column and default as OTHER_COSTS has in createDatabaseContainer. The indexes
            // are plain CREATE INDEX through the wrapper, so an existing name is printed, not
            // thrown.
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

                // Unconnected servers are skipped; the rest get executives for roles 7 and 8 and
                // the officer import, without the hire-count test that SetConsistency applies.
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
            // Empties the table for all servers, then reimports only connected ones, so
            // disconnected servers are left without rows here.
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

            // Same pattern as step 406: both actions configuration tables are emptied for every
            // server and reimported only for connected servers.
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


            // 2000 is also the grant when a server's local day is below 30.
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
            // Without a server time no gold is given and no notice is posted on any server.
            if(serverDateTimeNow!=null){

                while (serversCursor.moveToNext()) {
                    iServer = serversCursor.getInt(serversCursor.getColumnIndex("Server"));

                    Log.d(TAG, "Upgrading Database - Check to server " + iServer);

                    if(!dao.isConnected(iServer))continue;


                    day = daoUsers.getLocalDay(iServer);
                    // months = day / 30 by integer division; under 30 days gives 2000 gold,
                    // otherwise 2000 per month. Examples: day 20 gives months 0 and 2000; day 75
                    // gives months 2 and 4000; day 90 gives 3 and 6000. Each grant comes with a
                    // notification stating the amount.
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
            // Same early return as step 316: a null server time ends onUpgrade here, after the
            // column was added.
            if(serverDateTimeNow==null){
                return;
            }
            DAOQueue dao = DAOQueue.get(context);
            Cursor cursor = DAOServers.get(context).getActiveServersJoined();
            while (cursor.moveToNext()) {
                int server = cursor.getInt(cursor.getColumnIndex("Server"));

                //queue cleaning and add
                this.execSQL("UPDATE QUEUE SET State = 2 WHERE Server = " + server + " AND QueueType = 112");
                dao.createNewQueueMessage(server, serverDateTimeNow, serverDateTimeNow, 112, null,null,null);

            }
        }

            if(oldVersion<419){
                // Plain DROP TABLE through the wrapper; a missing AWARDS is printed, and the
                // CREATE that follows still builds it empty.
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
                // ORDERS is dropped with its rows and recreated; ADS_STORE is only created when
                // missing.
                this.execSQL("DROP TABLE IF EXISTS ORDERS");
                this.execSQL("CREATE TABLE IF NOT EXISTS ORDERS(Server INTEGER, InternalID INTEGER, SKU TEXT, IDOrderLocal INTEGER PRIMARY KEY AUTOINCREMENT, PurchaseToken TEXT, OrderID TEXT, CreationDate TEXT)");
                this.execSQL("CREATE TABLE IF NOT EXISTS ADS_STORE(Server INTEGER, InternalID INTEGER, LastSeen TEXT)");

            }

            if(oldVersion<425){


                // Order matters: the first two updates select rows by STATE = 1, so the state
                // reset has to run last or they would find nothing. FactoryPrice and IDActionSell
                // become 0 here, where steps 159 and 165 used an empty string and NULL.
                String query = "UPDATE FACTORIES SET FactoryPrice = 0 WHERE STATE = 1";
                execSQL(query);
                query = "UPDATE FACTORIES SET IDActionSell = 0 WHERE STATE = 1";
                execSQL(query);
                query = "UPDATE FACTORIES SET STATE = 0 WHERE STATE = 1";
                execSQL(query);

            }


        if(oldVersion<427){
                // DeleteData clears the table for every server; afterwards only joined active
                // servers are reimported.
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

            // The daily mission tables exist before InitializeDailyMissionsIfNecessary runs for
            // each joined active server with its server day.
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
            // TRADING_CERTIFICATES is dropped with its rows and recreated empty.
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
            // Each certificate's AveragePrice is multiplied by
            // CertificatesManager.RAW_CERTIFICATES_AMOUNT and written back to the rows with the
            // same Server, Type and IDRaw; an AveragePrice of "12" becomes 12 times that constant.
            // The text must be an integer, or new BigInteger throws and the upgrade rolls back.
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

                // Each joined active server's FACTORIES_CFG rows are deleted through the wrapper
                // and then imported again for that server. 457 is also the version the constructor
                // passes.
                this.execSQL("DELETE FROM FACTORIES_CFG WHERE Server = " + server);
                importManager.Import_Factories_CFG(server);

            }
            cursor.close();

        }
        if (oldVersion < 49) {
            // All indexes are dropped first, so the definitions in createIndexes apply to every
            // table. This step runs last, as createIndexes covers tables and columns that only the
            // later steps create.
            dropAllIndexes();

            createIndexes();
        }
    }



}
