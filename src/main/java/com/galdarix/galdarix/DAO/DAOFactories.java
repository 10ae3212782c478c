/*
 * Reads and writes factory records in a local database reached through DBManager, all scoped by a
 * Server number. Each method builds a WHERE clause or raw SQL by string concatenation, runs it,
 * and either returns the open Cursor or reads one column from the first row and closes the cursor.
 * Most lookups add the availability clause, which hides sold factories, so a factory set to the
 * sold state drops out of them. Quantities and costs are stored as decimal strings and parsed into
 * BigInteger on read. getFactory is the shared single-row lookup behind many of the getters; the
 * methods keep no state between calls besides the context.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Manager.FactoriesManager;

import app.helpers.Helpers;

import java.math.BigInteger;

/**
 * Data access for the FACTORIES table plus the STORE, CORRECTIONS and PRODUCTS_CFG queries tied to
 * factories; every method fetches DBManager.getInstance(context) itself instead of holding a
 * database reference.
 */
public class DAOFactories {

	/**
	 * Context passed to DBManager.getInstance on every call; get() fills it with the application
	 * context.
	 */
	public Context context;

	/**
	 * State column values: 0 and 1 count as owned and still produce; 2 is excluded by
	 * getFactoryAvailabilityWhere.
	 */
	public final static int FACTORY_STATE_AVAIALABLE = 0;
	public final static int FACTORY_STATE_SELL_IN_PROGRESS = 1;
	public final static int FACTORY_STATE_SOLD = 2;

	public static final String FIRST_FACTORY_COST = "15000000000";

	public final static int MAX_FACTORIES_SCORE = 6600;

	public static final BigInteger MAX_TIME_TO_SELL = new BigInteger("10800000000");

	public DAOFactories(Context context) {
		this.context = context;
	}

	/**
	 * Returns a fresh instance on every call, not a shared one; synchronized only serialises
	 * construction, and the application context keeps the instance from holding on to an activity.
	 */
	public static synchronized DAOFactories get(Context c) {
		return new DAOFactories(c.getApplicationContext());
	}

	/**
	 * Yields "State not in (2)", which keeps available and sell-in-progress rows; in SQL a NULL
	 * State also fails NOT IN, so such rows are hidden too.
	 */
	public String getFactoryAvailabilityWhere() {

		return "State not in (" + FACTORY_STATE_SOLD + ")";
	}

	/**
	 * Used only by getAllFactoriesNotSpecial to drop rows whose IDIndustryType is 4 or more.
	 */
	public String getFactoryFilterNotSpecialWhere() {

		return "IDIndustryType < 4";
	}


	/**
	 * Returns the Stored amount of one product in one factory's store, or zero when no STORE row
	 * matches; only the first row is read if several match.
	 */
	public BigInteger getStoredByProduct(int nIndustry, int nFactoryID, int IDProduct) {

		final DBManager db = DBManager.getInstance(context);

		BigInteger stored;

		String where =
				Helpers.newBuilderWithFiveParts(
						"IDIndustry = ", nIndustry, " AND IDFactory = ", nFactoryID, " AND IDProduct = ")
						.append(IDProduct).toString();

		Cursor c = db.getData("STORE", null, where, null, null, null, null);
		if(c.getCount() != 0) {

			// The helper closes the cursor here, so only the empty branch below must close it by
			// hand.
			String strStored = Helpers.readFirstStringAndClose(c, "Stored");
			stored = new BigInteger(strStored);

			// Negative stored values are clamped, so a stored "-5" comes back as 0; positive
			// values pass unchanged.
			if(stored.compareTo(BigInteger.ZERO) == -1)
				stored = BigInteger.ZERO;
		}

		else  {


			c.close();
			return BigInteger.ZERO;

		}

		return stored;

	}

	/**
	 * Inserts a factory row with every level, production, store and cost value supplied by the
	 * caller, resetting the LastLevel* columns and LastProductionQueue to zero. State is not
	 * written, so the row takes whatever the table supplies for it. The DBManager insert result is
	 * narrowed to int and returned as the new row id.
	 */
	public int NewFactory(Integer Server, int nIndustryType, int nIndustry, int nFactoryLevel, int nFactoryStoreLevel,
						  String strFactoryName, String strFactoryImage, String strCreationDateTime,
						  String strProductPerHour, int nEmployees, String strStoreCapacity, String timeToSell, String cost, int nProductionStopped) {

		DBManager db = DBManager.getInstance(context);

		ContentValues cv = new ContentValues();

		cv.put("Server", Server);
		cv.put("IDIndustryType", nIndustryType);
		cv.put("IDIndustry", nIndustry);
		cv.put("FactoryName", strFactoryName);
		cv.put("FactoryImage", strFactoryImage);
		cv.put("ProductionPerHour", strProductPerHour);
		cv.put("Employees", nEmployees);
		cv.put("FactoryLevel", nFactoryLevel);
		cv.put("FactoryStoreLevel", nFactoryStoreLevel);
		// The four LastLevel* columns start at "0", which also matches what the getLastLevel*
		// methods return.
		cv.put("LastLevelFactoryCost", "0");
		cv.put("LastLevelStoreCost", "0");
		cv.put("LastLevelFactoryUpgradeSecondsToWait", "0");
		cv.put("LastLevelStoreUpgradeSecondsToWait", "0");
		cv.put("LastProductionQueue", 0);
		cv.put("StoreCapacity", String.valueOf(strStoreCapacity));
		cv.put("TimeToSell", String.valueOf(timeToSell));
		cv.put("HRCost", cost);
		cv.put("ProductionStopped", nProductionStopped);
		cv.put("CreationDateTime", strCreationDateTime);

		return (int)db.InsertNewRow("FACTORIES", cv);
	}

	/**
	 * Inserts a starting factory at factory and store level 1 with no production, employees or
	 * capacity; the purchase price goes into LastLevelFactoryCost and ProductionStopped is left
	 * unset.
	 */
	public int NewFactory(Integer Server, Integer nIndustryType, Integer nIndustry,
						  String strFactoryName, String strFactoryImage, String strFactoryPrive, String strTimeToWait, String strHRCost, String strCreationDateTime) {

		DBManager db = DBManager.getInstance(context);

		ContentValues cv = new ContentValues();

		cv.put("Server", Server);
		cv.put("IDIndustryType", nIndustryType);
		cv.put("IDIndustry", nIndustry);
		cv.put("FactoryName", strFactoryName);
		cv.put("FactoryImage", strFactoryImage);
		cv.put("ProductionPerHour", 0);
		cv.put("Employees", 0);
		cv.put("FactoryLevel", 1);
		cv.put("FactoryStoreLevel", 1);
		cv.put("LastLevelFactoryCost", strFactoryPrive);
		cv.put("LastLevelStoreCost", 0);
		cv.put("LastLevelFactoryUpgradeSecondsToWait", 0);
		cv.put("LastLevelStoreUpgradeSecondsToWait", 0);
		cv.put("StoreCapacity", String.valueOf(0));
		cv.put("TimeToSell", String.valueOf(strTimeToWait));
		cv.put("HRCost", strHRCost);
		cv.put("LastProductionQueue", 0);
		cv.put("CreationDateTime", strCreationDateTime);

		return (int)db.InsertNewRow("FACTORIES", cv);
	}

	/**
	 * True when at least one non-sold factory on the server has this industry type and industry;
	 * the cursor is closed on both paths.
	 */
	public boolean checkFactoryExists(Integer Server, Integer nIndustryType, Integer nIndustry) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.appendIntegersAndString(
						new StringBuilder().append(getFactoryAvailabilityWhere()).append(" AND Server = ")
								.append(Server).append(" AND IDIndustryType = "),
						nIndustryType, " AND IDIndustry = ", nIndustry);



		c = db.getData("FACTORIES", null, where, null, null, null, null);

		if(c.getCount() == 0) {

			c.close();
			return false;
		}

		c.close();
		return true;
	}

	/**
	 * Returns the cursor unpositioned and open; callers must move to the first row and close it.
	 * Sold factories are included because no availability filter is applied.
	 */
	public Cursor getFactory(Integer factoryid) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.concatInteger("IDFactory = ", factoryid);

		c = db.getData("FACTORIES", null, where, null, null, null, null);

		return c;

	}

	public String getCreationDateTime(Integer factoryid) {

		Cursor c = null;

		c = getFactory(factoryid);

		return Helpers.readFirstStringAndClose(c, "CreationDateTime");
	}

	/**
	 * Expects the factory id to exist: the cursor row count is not checked before moveToFirst and
	 * getInt.
	 */
	public int getFactoryIDActionSell(Integer factoryid) {

		Cursor c = null;
		Integer nIDActionSell;

		c = getFactory(factoryid);

		c.moveToFirst();

		nIDActionSell = c.getInt(c.getColumnIndex("IDActionSell"));

		c.close();

		return nIDActionSell;
	}

	/**
	 * Overwrites IDActionSell for one factory; an id with no row updates nothing.
	 */
	public void UpdateFactoryIDActionSell(Integer factoryid, Integer IDActionSell) {

		final DBManager db = DBManager.getInstance(context);

		ContentValues cv = new ContentValues();

		String where = "IDFactory = " + factoryid;

		cv.put("IDActionSell", IDActionSell);
		db.UpdateData("FACTORIES", cv, where);
	}

	/**
	 * Same precondition as getFactoryIDActionSell: the id must match a row.
	 */
	public Integer getFactoryLevel(Integer factoryid) {

		Cursor c = null;
		Integer nFactoryLevel;

		c = getFactory(factoryid);

		c.moveToFirst();

		nFactoryLevel = c.getInt(c.getColumnIndex("FactoryLevel"));

		c.close();

		return nFactoryLevel;
	}

	/**
	 * Returns the State column (one of the FACTORY_STATE_* values), despite the local name.
	 */
	public Integer getFactoryState(Integer factoryid) {

		Cursor c = null;
		Integer nFactoryLevel;

		c = getFactory(factoryid);

		c.moveToFirst();

		nFactoryLevel = c.getInt(c.getColumnIndex("State"));

		c.close();

		return nFactoryLevel;
	}



	/**
	 * With bFilterOwned false, sold factories are included; either way results are sorted by
	 * FactoryName.
	 */
	public Cursor getAllFactories(Integer Server, boolean bFilterOwned) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.concatInteger("Server = ", Server);


		// Replaces the clause rather than appending, giving e.g. "Server = 3 AND State not in (2)"
		// for server 3.
		if(bFilterOwned)
			where = "Server = " + Server +
						   " AND " + getFactoryAvailabilityWhere();


		c = db.getData("FACTORIES", null, where, null, null, null, "FactoryName ASC");

		return c;
	}

	/**
	 * Non-sold factories whose store level is at least the given level, sorted by name.
	 */
	public Cursor getAllFactoriesByStoreLevel(Integer Server, int FactoryStoreLevel) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.newBuilderWithMixedParts(
						"Server = ", Server, " AND FactoryStoreLevel >= ",
						FactoryStoreLevel, " AND ").append(getFactoryAvailabilityWhere()).toString();

		c = db.getData("FACTORIES", null, where, null, null, null, "FactoryName ASC");

		return c;
	}


	/**
	 * Builds the clause step by step: for Server 1 with filtering on it becomes "Server = 1 AND
	 * State not in (2) AND IDIndustryType < 4"; without filtering the middle part is absent.
	 */
	public Cursor getAllFactoriesNotSpecial(Integer Server, boolean bFilterOwned) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where = "Server = " + Server;

		if(bFilterOwned)
			where += " AND " + getFactoryAvailabilityWhere();

		where += " AND " + getFactoryFilterNotSpecialWhere();

		c = db.getData("FACTORIES", null, where, null, null, null, "FactoryName ASC");

		return c;
	}

	/**
	 * Counts non-sold factories matching server, industry and industry type; the order of the two
	 * industry conditions does not change the result.
	 */
	public int getFactoriesOwned(Integer Server, int nIndustryType, int nIndustry) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.appendIntsAndString(
						new StringBuilder().append(getFactoryAvailabilityWhere()).append(" AND Server = ")
								.append(Server).append(" AND IDIndustry = "),
						nIndustry, " AND IDIndustryType = ", nIndustryType);


		int count;
		c = db.getData("FACTORIES", null,where, null, null, null, null);
		count = c.getCount();
		Log.d("com.galdarix.galdarix.DAO.DAOFactories", "getFactoriesOwned count " + count );
		c.close();

		return count;

	}

	/**
	 * Counts non-sold factories on the server that have a matching CORRECTIONS row with STATE 0
	 * and Asset 31, where a match is either the same industry type and industry or the same
	 * IDFactory. DISTINCT F.* makes a factory matched by several correction rows count once.
	 */
	public int getFactoriesProductionStopped(Integer Server) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String strSQL =
				Helpers.newBuilderFromString("SELECT DISTINCT F.* FROM FACTORIES F, CORRECTIONS C\n")
				.append("WHERE F.").append(getFactoryAvailabilityWhere()).append(" AND C.STATE = ")
				.append(0)
						.append(" AND ((C.IDIndustryType = F.IDIndustryType\n")
				.append("AND C.IDIndustry = F.IDIndustry) OR (C.").append("IDFactory").append(" = F.").
						append("IDFactory").append("))\n" ).append("AND C.").append("Server").append(" =  ").append(Server).
						append("  AND F.").append("Server").append(" =  ").append(Server)
				.append(" AND C.").append("Asset").append(" = ").append(31).toString();

		Log.d("com.galdarix.galdarix.DAO.DAOFactories", "getFactoriesProductionStopped strSQL " + strSQL);

		c = db.getRawData(strSQL, null);
		int count = c.getCount();
		c.close();

		return count;

	}
	
	/**
	 * Returns factories in state 0 or 1 ordered by LastProductionQueue ascending, so those with
	 * the lowest stored value are processed first; UpdateFactoryLastProductionQueue writes that
	 * column.
	 */
	public Cursor getFactoriesToCalculateProduction(Integer Server) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String strSQL =
				"select * FROM FACTORIES WHERE STATE in (" + FACTORY_STATE_AVAIALABLE + ", " + FACTORY_STATE_SELL_IN_PROGRESS
						+ ") AND Server = " + Server + " ORDER BY LastProductionQueue ASC";

		c = db.getRawData(strSQL, null);

		return c;
	}

	//Questo metodo ritorna le Factories che hanno a disposizione la stessa tipologia di prodotto
	public Cursor getFactoriesByType(Integer Server, Integer nIndustryType, Integer nIndustry) {

		// Non-sold factories on the server with exactly this industry type and industry; the
		// returned cursor must be closed by the caller.
		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where = "Server = " + Server + " AND " + getFactoryAvailabilityWhere() + " AND IDIndustryType = " + nIndustryType +
						   " AND IDIndustry = " + nIndustry;


		c = db.getData("FACTORIES", null, where, null, null, null, null);

		return c;

	}

	//returna le factories che possono fornire quell'industry in base al livello della production richiesta
	public Cursor getFactoriesByLevel(Integer Server, Integer nIndustryType, Integer nIndustry, int nLevel) {

		// Same filter as getFactoriesByType plus FactoryLevel at or above nLevel, so a factory at
		// level 5 qualifies for a request of level 3.
		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where = "Server = " + Server + " AND " + getFactoryAvailabilityWhere() + " AND IDIndustryType = " + nIndustryType +
						   " AND IDIndustry = " + nIndustry + " AND FactoryLevel >= " + nLevel;


		c = db.getData("FACTORIES", null, where, null, null, null, null);

		return c;

	}

	/**
	 * Only factories in state 1; available and sold ones are excluded.
	 */
	public Cursor getFactoriesOnSold(Integer Server) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where = "Server = " + Server +
							   " AND State = " + FACTORY_STATE_SELL_IN_PROGRESS;


		c = db.getData("FACTORIES", null, where, null, null, null, null);

		return c;
	}

	/**
	 * Returns null when the id has no row, unlike the other getters that assume the row exists.
	 */
	public String getFactoryName(Integer factoryid) {

		String factoryName;
		Cursor c = null;

		c = getFactory(factoryid);

		if(c.getCount() == 0) {

			c.close();
			return null;
		}

		factoryName = Helpers.readFirstStringAndClose(c, "FactoryName");

		return factoryName;
	}

	/**
	 * Non-sold factories at or above the given factory level, sorted by name.
	 */
	public Cursor getAllFactoriesByLevel(Integer Server, int FactoryLevel) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.newBuilderWithMixedParts(
						"Server = ", Server, " AND FactoryLevel >= ",
						FactoryLevel, " AND ").append(getFactoryAvailabilityWhere()).toString();


		c = db.getData("FACTORIES", null, where, null, null, null, "FactoryName ASC");

		return c;
	}

	/**
	 * Reads the FactoryPrice column that UpdateFactoryPrice writes.
	 */
	public String getFactoryPrice(Integer factoryid) {

		Cursor c = null;
		String cost;

		c = getFactory(factoryid);

		cost = Helpers.readFirstStringAndClose(c, "FactoryPrice");

		return cost;
	}

	//Metodo che ritorna l'id della prima factory di un server
	public Integer getFirstIDFactory(Integer Server) {

		// No ORDER BY and no availability filter, so the "first" row is whatever order the query
		// yields and may be a sold factory; null when the server has no factories.
		Cursor c = null;
		Integer nIDFactory;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.concatInteger("Server = ", Server);


		c = db.getData("FACTORIES", null, where, null, null, null, null);

		if(c.getCount() == 0) {

			c.close();
			return null;
		}

		c.moveToFirst();

		nIDFactory = c.getInt(c.getColumnIndex("IDFactory"));

		c.close();

		return nIDFactory;
	}


	//Metodo che ritorna il tipo di industria della factory
	public int getIDIndustryType(Integer factoryid) {

		Cursor c = null;
		int nIndustryType;
		final DBManager db = DBManager.getInstance(context);

		// Returns -1 when the id has no row.
		String where =
				Helpers.concatInteger("IDFactory= ", factoryid);


		c = db.getData("FACTORIES", null, where, null, null, null, null);

		if(c.getCount() == 0) {

			c.close();
			return -1;
		}


		nIndustryType = Helpers.readFirstIntAndClose(c, "IDIndustryType");


		return nIndustryType;
	}

	//Metoodo che ritorna l'id dell'industria di appartenenza della factory
	public Integer getIDIndustry(Integer factoryid) {

		Cursor c = null;
		Integer nIDIndustry;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.concatInteger("IDFactory = ", factoryid);


		// No row-count check: the id must exist before this is called.
		c = db.getData("FACTORIES", null, where, null, null, null, null);

		c.moveToFirst();

		nIDIndustry = c.getInt(c.getColumnIndex("IDIndustry"));


		c.close();

		return nIDIndustry;
	}

	//Questo metodo ritorna la lista di factories per industry ordinato per l'availability decrescente
	public Cursor getFactoryByStoreAvaialability(Integer Server, Integer nIndustryType, Integer nIndustry) {

		Cursor c = null;
		String strSQL;
		final DBManager db = DBManager.getInstance(context);

		// Joins each STORE entry with its non-sold factory of the given industry type and
		// industry, one result row per store entry. Rows are ordered by highest FactoryStoreLevel
		// first, then smallest Stored first within a level.
		strSQL =

				Helpers.newBuilderWithIntegerParts("SELECT  S.IDFactory, S.IDProduct, F.FactoryStoreLevel, S.Stored FROM STORE S, FACTORIES F WHERE F.Server = ", Server,
								" AND S.IDFactory = F.IDFactory AND F.IDIndustryType = ", nIndustryType, " AND F.IDIndustry = ").
																		append(nIndustry).append(" AND ").append(getFactoryAvailabilityWhere())
						.append(" ORDER BY F.FactoryStoreLevel DESC, S.Stored ASC ").toString();

		c = db.getRawData(strSQL, null);

		return c;

	}


	/**
	 * Sets the new level and TimeToSell in one update; the caller supplies both already computed.
	 */
	public void UpgradeFactory(Integer factoryLevel, String str_timetosell, Integer factoryid){

		ContentValues cv = new ContentValues();
		final DBManager db = DBManager.getInstance(context);

		cv.put("FactoryLevel", factoryLevel);
		cv.put("TimeToSell", str_timetosell);


		Log.d("com.galdarix.galdarix.DAO.DAOFactories", "Upgrade Factory - strTimeToSell " + str_timetosell);

		String where = "IDFactory = " + factoryid;
		db.UpdateData("FACTORIES", cv, where);

	}

	/**
	 * Besides capacity and store level, this also rewrites IDIndustryType and IDIndustry with the
	 * values passed in.
	 */
	public void UpgradeFactoryStore(Integer factoryid, Integer nIndustryType, Integer nIndustry, String strStoreCapacity, Integer factoryStoreLevel){

		final DBManager db = DBManager.getInstance(context);
		ContentValues cv = new ContentValues();

		String where = "IDFactory = " + factoryid;

		cv.put("IDIndustryType", nIndustryType);
		cv.put("IDIndustry", nIndustry);
		cv.put("StoreCapacity", strStoreCapacity);
		cv.put("FactoryStoreLevel", factoryStoreLevel);
		db.UpdateData("FACTORIES", cv, where);

	}

	/**
	 * Returns -1 when the id has no row.
	 */
	public Integer getServer(Integer factoryid){

		Integer nIDServer;
		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.concatInteger("IDFactory = ", factoryid);


		c = db.getData("FACTORIES", null, where, null, null, null, null);

		if(c.getCount() == 0) {

			c.close();
			return -1;
		}

		c.moveToFirst();
		nIDServer = c.getInt(c.getColumnIndex("Server"));

		c.close();

		return nIDServer;

	}

	/**
	 * Adds amount to the factory's InfrastructuresCost with a read, add, write sequence: a stored
	 * "1500" plus 500 writes "2000". A null or empty stored value counts as zero; if the factory
	 * has no row, the final update changes nothing.
	 */
	public void UpdateInfrastructuresCost(Integer factoryid, BigInteger amount){

		ContentValues cv = new ContentValues();
		final DBManager db = DBManager.getInstance(context);
		Cursor c = null;
		BigInteger total;

		String where =
				Helpers.concatInteger("IDFactory = ", factoryid);


		c = db.getData("FACTORIES", null, where, null, null, null, null);

		String strInfrastructuresCost = String.valueOf(BigInteger.ZERO);

		if(c.getCount() > 0)
			strInfrastructuresCost = Helpers.readFirstString(c, "InfrastructuresCost");

		c.close();

		if(strInfrastructuresCost == null)
			strInfrastructuresCost = String.valueOf(BigInteger.ZERO);
		else
			if(strInfrastructuresCost.equals(""))
				strInfrastructuresCost = String.valueOf(BigInteger.ZERO);

		total = new BigInteger(strInfrastructuresCost);
		total = total.add(amount);

		cv.put("InfrastructuresCost", String.valueOf(total));
		db.UpdateData("FACTORIES", cv, where);

	}



	/**
	 * Requires an existing id, as the row count is not checked.
	 */
	public Integer getFactoryStoreLevel(Integer factoryid){

		Cursor c = null;
		Integer nFactoryStoreLevel;

		c = getFactory(factoryid);

		c.moveToFirst();

		nFactoryStoreLevel = c.getInt(c.getColumnIndex("FactoryStoreLevel"));

		c.close();

		return nFactoryStoreLevel;
	}

	/**
	 * Parses the Stored column of the factory row; zero when the row is missing or the value is
	 * null. Unlike getStoredByProduct, negative values are not clamped.
	 */
	public BigInteger getStoredByFactory(Integer factoryid){

		Cursor c = null;
		BigInteger storedByFactory;
		String strStored;
		final DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.concatInteger("IDFactory = ", factoryid);


		c = db.getData("FACTORIES", null, where, null, null, null, null);
		if(c.getCount() != 0) {

			strStored = Helpers.readFirstStringAndClose(c, "Stored");

			if(strStored == null)
				return BigInteger.ZERO;

			storedByFactory = new BigInteger(strStored);
		}

		else
		{
			c.close();
			return BigInteger.ZERO;
		}

		return storedByFactory;
	}

	public BigInteger getLastLevelFactoryCost(Integer factoryid){

		return BigInteger.ZERO;
	}	
	

	public BigInteger getLastLevelStoreCost(Integer factoryid){

		return BigInteger.ZERO;
	}	
	
	public BigInteger getLastLevelFactoryUpgradeSecondsToWait(Integer factoryid){

		return BigInteger.ZERO;
	}
	
	public BigInteger getLastLevelStoreUpgradeSecondsToWait(Integer factoryid){

		return BigInteger.ZERO;
	}

	/**
	 * Looks up the product configured for this server, industry type, industry and level in
	 * PRODUCTS_CFG; returns its IDProduct, or 0 when no configuration row matches.
	 */
	public int checkNewProduct(Integer Server, Integer nIndustryType, Integer nIndustry, Integer nLevel) {

		Cursor c = null;
		int IDProduct = 0;
		final DBManager db = DBManager.getInstance(context);


		String where =
				Helpers.appendIntegersAndString(
						Helpers.newBuilderWithIntegerParts(
								"Server = ", Server, " AND IDIndustryType = ", nIndustryType, " AND IDIndustry = "), nIndustry,
						" AND Level = ", nLevel);


		c = db.getData("PRODUCTS_CFG", null, where, null, null, null, null);

		if(c.getCount() > 0)
			IDProduct = Helpers.readFirstIntColumn(c, "IDProduct");

		c.close();

		return IDProduct;

	}

	/**
	 * Returns -1 when no factory row exists; otherwise the IDDeal of the first row.
	 */
	public Integer getIDDeal(int IDFactory){

		Cursor c = null;
		Integer IDDeal = -1;

		c = getFactory(IDFactory);

		if(c.getCount() == 0) {

			c.close();
			return IDDeal;
		}

		c.moveToFirst();

		try {
			IDDeal = c.getInt(c.getColumnIndex("IDDeal"));
			c.close();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return IDDeal;
		}


		return IDDeal;
	}

	/**
	 * Finds the first non-sold factory bound to the deal id, or -1 if none; a sold factory holding
	 * the same IDDeal is not returned.
	 */
	public Integer getIDFactoryByIDDeal(int IDDeal){

		Cursor c = null;

		Integer IDFactory = -1;
		final DBManager db = DBManager.getInstance(context);

		String where = getFactoryAvailabilityWhere() + " AND IDDeal = " + IDDeal;
		c = db.getData("FACTORIES", null, where, null, null, null, null);



		if(c.getCount() == 0) {

			c.close();
			return IDFactory;
		}

		c.moveToFirst();

		try {
			IDFactory = c.getInt(c.getColumnIndex("IDFactory"));
			c.close();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return IDFactory;
		}


		return IDFactory;
	}

	/**
	 * Writing state 2 removes the factory from every query that uses getFactoryAvailabilityWhere.
	 */
	public void UpdateFactoryState(Integer IDFactory, Integer State) {

		final DBManager db = DBManager.getInstance(context);

		ContentValues cv = new ContentValues();

		String where = "IDFactory = " + IDFactory;

		cv.put("State", State);
		db.UpdateData("FACTORIES", cv, where);
	}

	public void UpdateFactoryPrice(Integer IDFactory, String FactoryPrice) {

		final DBManager db = DBManager.getInstance(context);

		ContentValues cv = new ContentValues();

		String where = "IDFactory = " + IDFactory;

		cv.put("FactoryPrice", FactoryPrice);
		db.UpdateData("FACTORIES", cv, where);
	}



	public void UpdateFactoryName(Integer IDFactory, String strFactoryName) {

		final DBManager db = DBManager.getInstance(context);

		ContentValues cv = new ContentValues();

		String where = "IDFactory = " + IDFactory;

		cv.put("FactoryName", strFactoryName);
		db.UpdateData("FACTORIES", cv, where);
	}

	/**
	 * Stores the fiscal period id in the FiscalPeriodSoldFactory column.
	 */
	public void UpdateFactoryFiscalPeriodSold(Integer IDFactory, Integer IDFiscalPeriodSold) {

		final DBManager db = DBManager.getInstance(context);

		ContentValues cv = new ContentValues();

		String where = "IDFactory = " + IDFactory;

		cv.put("FiscalPeriodSoldFactory", IDFiscalPeriodSold);
		db.UpdateData("FACTORIES", cv, where);
	}

	public void UpdateFactoryIDDeal(int IDFactory, int IDDeal){

		DBManager db = DBManager.getInstance(context);
		ContentValues cv = new ContentValues();

		String where =
				Helpers.concatIntSuffix("IDFactory = ", IDFactory);

		cv.put("IDDeal", IDDeal);
		db.UpdateData("FACTORIES", cv, where);
	}

	public void UpdateFactoryDealType(int IDFactory, int IDDealType){

		DBManager db = DBManager.getInstance(context);
		ContentValues cv = new ContentValues();

		String where =
				Helpers.concatIntSuffix("IDFactory = ", IDFactory);

		cv.put("DealType", IDDealType);
		db.UpdateData("FACTORIES", cv, where);
	}

	/**
	 * Requires an existing id: moveToFirst's result is not checked before reading DealType.
	 */
	public Integer getDealType(int IDFactory){

		Cursor c = null;
		Integer IDDeal = -1;

		c = getFactory(IDFactory);

		c.moveToFirst();
		IDDeal = c.getInt(c.getColumnIndex("DealType"));


		c.close();

		return IDDeal;
	}

	/**
	 * Sets the column used to order getFactoriesToCalculateProduction.
	 */
	public void UpdateFactoryLastProductionQueue(int IDFactory, int Time){

		DBManager db = DBManager.getInstance(context);

		String where =
				Helpers.concatIntSuffix("IDFactory = ", IDFactory);


		ContentValues cv = new ContentValues();

		cv.put("LastProductionQueue", Time);
		db.UpdateData("FACTORIES", cv, where);
	}

	/**
	 * Computes the value from the factory's current level through FactoriesManager instead of
	 * reading the stored TimeToSell column, so the id must exist for getFactoryLevel.
	 */
	public BigInteger getTimeToSell(Integer factoryid){

		BigInteger timeToSell = BigInteger.ZERO;
		Integer nFactoryLevel = null;

		nFactoryLevel =  getFactoryLevel(factoryid);
		timeToSell = FactoriesManager.getTimeToSell(nFactoryLevel);

		return timeToSell;
	}

	/**
	 * Sums FactoryLevel over non-sold factories on the server: levels 3 and 5 plus a sold level-4
	 * factory give 8. An aggregate query returns one row even with no matches, so the zero-count
	 * branch is a guard.
	 */
	public int getFactoriesScore(int Server) {


		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String sql =
				Helpers.newBuilderFromString("SELECT SUM(FactoryLevel) AS SOMMA FROM FACTORIES WHERE ")
						.append(getFactoryAvailabilityWhere()).append(" AND Server = ").append(Server).toString();

		c = db.getRawData(sql, null);
		if(c.getCount() == 0) {
			c.close();
			return 0;
		}

		return Helpers.readFirstIntAndClose(c, "SOMMA");
	}

	/**
	 * Same as getFactoriesScore but summing FactoryStoreLevel.
	 */
	public int getStoreScore(int Server) {

		Cursor c = null;
		final DBManager db = DBManager.getInstance(context);

		String sql =
				Helpers.newBuilderFromString("SELECT SUM(FactoryStoreLevel) AS SOMMA FROM FACTORIES WHERE ")
						.append(getFactoryAvailabilityWhere()).append(" AND Server = ").append(Server).toString();

		c = db.getRawData(sql, null);

		if(c.getCount() == 0) {
			c.close();
			return 0;
		}


		return Helpers.readFirstIntAndClose(c, "SOMMA");
	}

}
