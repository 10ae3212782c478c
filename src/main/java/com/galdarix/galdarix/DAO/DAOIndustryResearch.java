/*
 * Stores and queries research rows in the INDUSTRY_RESEARCH table. A row is identified by server,
 * industry type, industry, type, level and research id, and also carries a sub-level, two
 * date-time strings and a state. NewIndustryResearch inserts a row, and the update methods later
 * find it again by matching that full key. Read methods either return a Cursor that the caller
 * must close or compute an integer from aggregate queries. getCurrentLevel chains two MAX queries
 * to work out the level a type is on. The only state held is the Context, used to obtain the
 * DBManager instance on each call.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.helpers.Helpers;

public class DAOIndustryResearch {


	/**
	 * Values for the State column. Only STATE_RUNNING is used in this class, as the filter for
	 * expired research.
	 */
	public static final int STATE_NOT_LAUNCHED = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_COMPLETED = 2;

	public Context context;
	public DAOIndustryResearch(Context c) {

		context = c;
	}
	/**
	 * Each call builds a fresh DAO bound to the application context, so no instance is shared
	 * between callers.
	 */
	public static synchronized DAOIndustryResearch get(Context context) {

		return new DAOIndustryResearch(context.getApplicationContext());
	}

	/**
	 * Inserts one row with no lookup beforehand. iType is written to the Type column, and later
	 * updates must pass the same Server, IDIndustryType, IDIndustry, Type, Level and IDResearch
	 * values to reach this row.
	 */
	public void NewIndustryResearch(int server, int IDIndustryType, int IDIndustry, int iType, int iLevel, 
			int iIDResearch, int iSubLevel, String dtDateTimeSet, String dtDateTimeToExecute, int iState) {

		DBManager db = DBManager.getInstance(context);

		ContentValues cvValues = new ContentValues();
		Helpers.putIntValues(server, cvValues, "Server", IDIndustryType, "IDIndustryType", IDIndustry, "IDIndustry", iType, "Type");
		cvValues.put("Level", iLevel);
		cvValues.put("IDResearch", iIDResearch);
		cvValues.put("SubLevel", iSubLevel);
		cvValues.put("DateTimeSet", dtDateTimeSet);
		cvValues.put("DateTimeToExecute", dtDateTimeToExecute);
		cvValues.put("State", iState);
		
		db.InsertNewRow("INDUSTRY_RESEARCH", cvValues);
		
	}

	/**
	 * Changes only DateTimeToExecute on every row matching the six-part key. Sub-level and state
	 * keep their values.
	 */
	public void UpdateDateTimeToExecute(int server, int IDIndustryType, int IDIndustry, int Level, int Type, int IDResearch, String dtDateTimeToExecute) {
		
		DBManager db = DBManager.getInstance(context);

		String sRowId = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		Helpers.appendFourValues(sbBuilder, IDIndustry, " AND Level = ", Level, " AND Type = ");
		sRowId = Helpers.appendIntsAndString(sbBuilder, Type, " AND IDResearch = ", IDResearch);

		ContentValues cvValues = new ContentValues();
		cvValues.put("DateTimeToExecute", dtDateTimeToExecute);
		db.UpdateData("INDUSTRY_RESEARCH", cvValues, sRowId);
	}

	/**
	 * Matches on the same key as UpdateDateTimeToExecute, with Type and Level joined in the
	 * opposite order. It overwrites sub-level, both date-times and state together, so callers must
	 * pass current values for any field they do not mean to change.
	 */
	public void UpdateIndustryResearch(int server, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch, 
			int SubLevel, String DateTimeSet, String DateTimeToExecute, int State) {

		DBManager db = DBManager.getInstance(context);

		String sRowId = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		Helpers.appendFourValues(sbBuilder, IDIndustry, " AND Type = ", Type, " AND Level = ");
		sRowId = Helpers.appendIntsAndString(sbBuilder, Level, " AND IDResearch = ", IDResearch);

		ContentValues cvValues = new ContentValues();
		cvValues.put("SubLevel", SubLevel);
		cvValues.put("DateTimeSet", DateTimeSet);
		cvValues.put("DateTimeToExecute", DateTimeToExecute);
		cvValues.put("State", State);

		db.UpdateData("INDUSTRY_RESEARCH", cvValues, sRowId);

	}

	/**
	 * Finds the highest Level for this industry and type, then the highest IDResearch within that
	 * level. Example: max level 2 with max research 15 gives 3; max level 3 with research 15 stays
	 * 3; max level 2 with max research 9 gives 2. An empty cursor from either query yields 0.
	 */
	public int getCurrentLevel(int server, int IDIndustryType, int IDIndustry, int Type) {

		DBManager db = DBManager.getInstance(context);

		String strSQL = "";

		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("SELECT MAX(Level) AS MAX FROM INDUSTRY_RESEARCH WHERE SERVER = ", 
				server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		strSQL = Helpers.appendIntsAndString(sbBuilder, IDIndustry, " AND Type = ", Type);
		Log.d("com.galdarix.galdarix.DAO.DAOIndustryResearch", "getCurrentLevel strSQL " + strSQL);
		Cursor craMax = db.getRawData(strSQL, null);
		int iCount = Helpers.logCountAndReturn(craMax, Helpers.newBuilderFromString("getCurrentLevel count "), "com.galdarix.galdarix.DAO.DAOIndustryResearch");	
		if(iCount == 0){
			craMax.close();
			return 0;
		}
		else {
			// iMax feeds the second query, which restricts IDResearch to this level only.
			int iMax = Helpers.readFirstIntAndClose(craMax, "MAX");
			Log.d("com.galdarix.galdarix.DAO.DAOIndustryResearch", "getCurrentLevel Max " + iMax);
			// MAX(IDResearch) covers only level iMax of this industry and type.
			sbBuilder = new StringBuilder();
			sbBuilder.append("SELECT MAX(IDResearch) AS MAX_ID FROM INDUSTRY_RESEARCH WHERE Server = ");
			sbBuilder.append(server);
			sbBuilder.append(" AND IDIndustryType = ");
			Helpers.appendFourValues(sbBuilder, IDIndustryType, " AND IDIndustry = ", IDIndustry, " AND Type = ");
			sbBuilder.append(Type);
			sbBuilder.append(" AND Level = ");
			sbBuilder.append(iMax);
			strSQL = sbBuilder.toString();
			craMax = db.getRawData(strSQL, null);
			iCount = Helpers.logCountAndReturn(craMax, Helpers.newBuilderFromString("getCurrentLevel count "), "com.galdarix.galdarix.DAO.DAOIndustryResearch");	
			if(iCount == 0) {
				craMax.close();
				return 0;
			} else {
				int iMaxID = Helpers.readFirstIntAndClose(craMax, "MAX_ID");
				// Research 15 closes a level: move on to the next one, up to level 3
				if (iMaxID == 15){
					// Level 3 is the ceiling, so finishing research 15 there does not advance the
					// level.
					if(iMax == 3) {
						return iMax;
					} else {
						return iMax + 1;
					}
				} else {
					return iMax;
				}
			}
		}	

	}


	/**
	 * Returns every research row of one level. Callers own the cursor and must close it.
	 */
	public Cursor getIndustryResearch(int server, int IDIndustryType, int IDIndustry, int Type, int Level) {

		DBManager db = DBManager.getInstance(context);

		Cursor csrCursor = null;
		String sWhere = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		Helpers.appendFourValues(sbBuilder, IDIndustry, " AND Type = ", Type, " AND Level = ");
		sWhere = sbBuilder.append(Level).toString();
		csrCursor = db.getData("INDUSTRY_RESEARCH", null, sWhere, null, null, null, null);

		return csrCursor;

	}

	/**
	 * Same filter as the level overload, narrowed to one IDResearch, so at most the rows of a
	 * single research come back.
	 */
	public Cursor getIndustryResearch(int server, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch ) {
		
		DBManager db = DBManager.getInstance(context);

		Cursor csrCursor = null;
		String sWhere = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		Helpers.appendFourValues(sbBuilder, IDIndustry, " AND Type = ", Type, " AND Level = ");
		sWhere = Helpers.appendIntsAndString(sbBuilder, Level, " AND IDResearch = ", IDResearch);
		csrCursor = db.getData("INDUSTRY_RESEARCH", null, sWhere, null, null, null, null);

		return csrCursor;

	}
	/**
	 * Returns all INDUSTRY_RESEARCH rows for the server, across every industry.
	 */
	public Cursor getIndustryResearch(int server) {

		DBManager db = DBManager.getInstance(context);
		
		Cursor csrCursor = null;
		String sWhere = Helpers.concatIntSuffix("Server = ", server);
		csrCursor = db.getData("INDUSTRY_RESEARCH", null, sWhere, null, null, null, null);

		return csrCursor;

	}
	/**
	 * Filters by State instead of type and level, returning all research of the industry that is
	 * in the given state.
	 */
	public Cursor getIndustryResearchByState(int server, int IDIndustryType, int IDIndustry, int State) {

		DBManager db = DBManager.getInstance(context);
		
		Cursor csrCursor = null;
		String sWhere = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		sWhere = Helpers.appendIntsAndString(sbBuilder, IDIndustry, " AND State = ", State);
		csrCursor = db.getData("INDUSTRY_RESEARCH", null, sWhere, null, null, null, null);

		return csrCursor;

	}
	/**
	 * Builds the same server, industry type, industry and State filter as
	 * getIndustryResearchByState.
	 */
	public Cursor getIndustryResearchByIndustry(int server, int IDIndustryType, int IDIndustry, int State) {

		DBManager db = DBManager.getInstance(context);
		
		Cursor csrCursor = null;
		String sWhere = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		sWhere = Helpers.appendIntsAndString(sbBuilder, IDIndustry, " AND State = ", State);
		csrCursor = db.getData("INDUSTRY_RESEARCH", null, sWhere, null, null, null, null);

		return csrCursor;

	}
	/**
	 * Full key plus SubLevel. The cursor is empty when that sub-level has no row.
	 */
	public Cursor getIndustryResearchBySubLevel(int server, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch, int SubLevel) {

		DBManager db = DBManager.getInstance(context);
		
		Cursor csrCursor = null;
		String sWhere = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		Helpers.appendFourValues(sbBuilder, IDIndustry, " AND Type = ", Type, " AND Level = ");
		Helpers.appendFourValues(sbBuilder, Level, " AND IDResearch = ", IDResearch, " AND SubLevel = ");
		sWhere = sbBuilder.append(SubLevel).toString();
		csrCursor = db.getData("INDUSTRY_RESEARCH", null, sWhere, null, null, null, null);

		return csrCursor;

	}

	/**
	 * Returns null, not an empty cursor, when Datetime is null. Otherwise it returns running rows
	 * whose DateTimeToExecute is earlier than Datetime. Both sides pass through SQLite's
	 * Datetime(), so stored and given strings must be in a format that function parses.
	 */
	public Cursor getIndustryResearchExpired(int server, String Datetime) {

		DBManager db = DBManager.getInstance(context);
	
		Cursor csrCursor = null;
		String sWhere = "";
		if(Datetime != null) {
			// The given Datetime is placed inside single quotes in the SQL text itself.
			StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("Server = ", server, " AND State = ", STATE_RUNNING, " AND Datetime(DateTimeToExecute)  < Datetime('");	           	
			sWhere = Helpers.appendTwoStringsAndReturn(sbBuilder, Datetime, "')");
			csrCursor = db.getData("INDUSTRY_RESEARCH", null, sWhere, null, null, null, null);
		}
		return csrCursor;

	}
	/**
	 * Adds up SubLevel over all types, levels and researches of one industry, as a single number
	 * measuring overall progress.
	 */
	public int getIndustryResearchProgress(int server, int IDIndustryType, int IDIndustry) {
		
		DBManager db = DBManager.getInstance(context);
		
		String strSQL = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("SELECT SUM(SubLevel) AS Somma FROM INDUSTRY_RESEARCH WHERE Server = ", 
				server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		strSQL = sbBuilder.append(IDIndustry).toString();
		Cursor csrCursor = db.getRawData(strSQL, null);		
		csrCursor.moveToFirst();
		int iSomma = Helpers.readIntAndClose(csrCursor, "Somma");
		
		return iSomma;		

	}
	
	/**
	 * Same sum, restricted to one Type.
	 */
	public int getIndustryResearchProgress(int server, int IDIndustryType, int IDIndustry, int Type) {
		
		DBManager db = DBManager.getInstance(context);
		
		String strSQL = "";
		StringBuilder sbBuilder = Helpers.newBuilderWithFiveParts("SELECT SUM(SubLevel) AS Somma FROM INDUSTRY_RESEARCH WHERE Server = ", 
				server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
		strSQL = Helpers.appendIntsAndString(sbBuilder, IDIndustry, " AND Type = ", Type);
		Cursor csrCursor = db.getRawData(strSQL, null);		
		int iSomma = Helpers.readFirstIntAndClose(csrCursor, "Somma");
		
		return iSomma;		

	}


}
