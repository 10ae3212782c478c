package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.galdarix.galdarix.Manager.ImportManager;

import app.helpers.Helpers;

/**
 * SQLite helper holding one shared writable handle in database. StartTransaction, UpdateData and
 * UpdateDataBulk open it on first use; the other methods here expect it to be open already.
 */
public class DBManager extends SQLiteOpenHelper {
	public static Integer cachedValue;
	public static final String TAG = DBManager.class.getSimpleName();

	/**
	 * Opened lazily and never closed here. SetConsistency and the add... methods call it directly,
	 * so it must be set before they run.
	 */
	public SQLiteDatabase database;
	public Context ctx;
	
	// Creates missing tables, indexes and columns so older local databases match the current schema.
    public void SetConsistency() {
		// Each step is guarded by a table or column check, so running SetConsistency again on an
		// up-to-date database changes nothing.
		if(!tableExists("AWARDS")){
	        execSQL("CREATE TABLE IF NOT EXISTS AWARDS (Server INTEGER, IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, IDAward INTEGER, Type INTEGER, IDAssociation INTEGER, " +
	        		"IDIndustryType INTEGER, IDIndustry INTEGER, Score TEXT, Position INTEGER, State INTEGER, CreationDate TEXT, IDEventUI INTEGER)");
		}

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

	        // The index is only created together with a new table. A DAILY_STATS table that
	        // already exists without it never gets it from here.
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
	        // There is no key or unique constraint, so the same Server and IDUserOther pair can be
	        // stored more than once unless callers check first.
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
		
		// SQLite's ALTER TABLE ADD COLUMN fails if the column already exists, so the columnExists
		// guard is what lets this run on every start.
		if(!columnExists("USERS", "Gold")){
			// Existing user rows take the default, so every user already stored starts with 250
			// Gold.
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
		
		if(!columnExists("CORRECTIONS", "IDIndustryType")){
			execSQL("ALTER TABLE CORRECTIONS ADD COLUMN IDIndustryType INTEGER DEFAULT 0");
		}
		
		if(!columnExists("CORRECTIONS", "IDIndustry")){
			execSQL("ALTER TABLE CORRECTIONS ADD COLUMN IDIndustry INTEGER DEFAULT 0");
		}
		
		if(!tableExists("INDUSTRY_ACTIONS_STATE")){
			// The defaults of 10 apply only to inserted rows that leave these columns out.
			execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_STATE(Server INTEGER, " +
					"IDIndustryType INTEGER, " +
					"IDIndustry INTEGER, " +
					"Production INTEGER DEFAULT 10, " +
					"HR INTEGER DEFAULT 10, " +
					"Marketing INTEGER DEFAULT 10, " +
					"Logistic INTEGER DEFAULT 10, " +
					"Quality INTEGER DEFAULT 10)");
		}
		
		if(!columnExists("USERS", "IndustryActionCounter")){
			// Existing users get 4 through the column default. Later inserts that leave the column
			// out also get 4.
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
			
			// This composite index serves lookups that filter on a leading prefix of (Server,
			// IDIndustryType, IDIndustry, Type, Level).
			execSQL("CREATE INDEX IF NOT EXISTS INDUSTRY_RESEARCH_IDX1 ON INDUSTRY_RESEARCH (Server, IDIndustryType, IDIndustry, Type, Level)");
		}
		
		if(!columnExists("OTHER_COSTS", "IDIndustryType")){
			execSQL("ALTER TABLE OTHER_COSTS ADD COLUMN IDIndustryType INTEGER");
		}
		
		if(!columnExists("OTHER_COSTS", "IDIndustry")){
			execSQL("ALTER TABLE OTHER_COSTS ADD COLUMN IDIndustry INTEGER");
		}

		// Connected servers without executives to hire get them initialized and imported.
		DAOPeople daoPeople = DAOPeople.get(ctx);
		DAOServers daoServers = DAOServers.get(ctx);
		Cursor cursor = daoServers.getServers(0);
		ImportManager importManager = ImportManager.get(ctx);

		// This import runs between schema steps. Everything above it already exists, but the
		// columns and tables added below it (rewarded ads, ShieldExpire, IDDeal, ORDERS, and so
		// on) do not exist yet while it runs.
		while (cursor.moveToNext()) {
			int server = cursor.getInt(cursor.getColumnIndex("Server"));

			if (daoServers.isConnected(server)) {
				// Only the list for 7 is counted. When it is empty, both 7 and 8 are initialized
				// and the officer import runs for that server.
				Cursor peopleCursor = daoPeople.getPeopleToHire(server, 7);
				int count = peopleCursor.getCount();
				// The count is read and the cursor closed before initializing, so no open cursor
				// is held across the inserts.
				peopleCursor.close();

				if (count == 0) {
					daoPeople.initializeExecutives(server, 7);
					daoPeople.initializeExecutives(server, 8);
					importManager.Import_Quality_Innovation_Officer(server);
				}
			}
		}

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
		
		if(!columnExists("FACTORIES","IDDeal")){
			// Both columns are added together but keyed on IDDeal alone. If IDDeal exists,
			// DealType is taken to exist too.
			execSQL("ALTER TABLE FACTORIES ADD COLUMN IDDeal INTEGER");
			execSQL("ALTER TABLE FACTORIES ADD COLUMN DealType INTEGER");
		}
		
		if(!tableExists("AWARDS")){
	        execSQL("CREATE TABLE IF NOT EXISTS AWARDS (Server INTEGER, IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, IDAward INTEGER, Type INTEGER, IDAssociation INTEGER, " +
	        		"IDIndustryType INTEGER, IDIndustry INTEGER, Score TEXT, Position INTEGER, State INTEGER, CreationDate TEXT, IDEventUI INTEGER)");
		}
		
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
		
		// ASSOCIATIONS_USERS created above already has LastInteraction. This step only affects
		// tables created before that column was part of the definition.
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
	 * Opens a transaction that this class never ends. The caller must call
	 * setTransactionSuccessful/endTransaction on database, or the writes are rolled back and the
	 * connection stays in the transaction.
	 */
	public void StartTransaction(){
		if(database == null){
			database = getWritableDatabase();
		}
		
		database.beginTransaction();
	}
	
	/**
	 * Wraps a single update in its own transaction. If a StartTransaction transaction is already
	 * open, this one is nested inside it and commits only with the outer one.
	 */
	public void UpdateData(String table, ContentValues cv, String whereClause){
		if(database == null){
			database = getWritableDatabase();
		}
		
		database.beginTransaction();
		// Where-arguments are always null, so any values must already be inside whereClause. A
		// null whereClause updates every row of the table.
		database.update(table, cv, whereClause, null);
		database.setTransactionSuccessful();
		database.endTransaction();
	}
	
	/**
	 * Has no transaction of its own. It is meant for repeated updates inside StartTransaction,
	 * where many calls share one commit.
	 */
	public void UpdateDataBulk(String table, ContentValues cv, String whereClause){
		if(database == null){
			database = getWritableDatabase();
		}

		database.update(table, cv, whereClause, null);
	}

	/**
	 * Does not open the database itself, and fails if either column already exists, so it must run
	 * once on an open handle.
	 */
	public final void addKpiDecisionColumns() {
		database.execSQL("ALTER TABLE KPI ADD COLUMN DecisionTaken TEXT");
		database.execSQL("ALTER TABLE KPI ADD COLUMN DecisionTotal TEXT");
	}

	public final void addNotificationType() {
		// The column has to exist before the update below writes to it.
		database.execSQL("ALTER TABLE NOTIFICATIONS ADD COLUMN Type INTEGER");

		ContentValues notificationsCV = new ContentValues();
		notificationsCV.put("Type", DAONotices.NOTIFICATION_TO_READ);

		// A null where clause sets Type to NOTIFICATION_TO_READ on every notification already
		// stored.
		UpdateData("NOTIFICATIONS", notificationsCV, null);
	}

	public final void addPeopleDismissColumn() {
		database.execSQL("ALTER TABLE PEOPLE ADD COLUMN Dismiss TEXT");
	}

    public boolean checkColumnExists(String table, String field){
    	// Reads the column list from the query's result set. No row is ever fetched, but the table
    	// name is concatenated into the SQL, so it must be a plain table name.
    	Cursor cursor = getRawData("SELECT * FROM " + table, null);
    	int index = cursor.getColumnIndex(field);
    	cursor.close();
    	
		// getColumnIndex returns -1 when the cursor has no such column. Both branches log the
		// index before returning.
		if(index == -1){
			Helpers.logInt("checkColumnExists index ", index, TAG);
			return false;
		}else{
			Helpers.logInt("checkColumnExists index ", index, TAG);
			return true;
		}

    }
}
