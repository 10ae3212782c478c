/*
 * Stores and queries special factory offers in FACTORIES_SPECIAL, each tied to a server, an
 * industry, a show time, an expiry time and the action ID that delivered it. It also reads
 * factories from FACTORIES limited to IDIndustryType 4 and above. An offer is inserted with State
 * 0, and the two-argument updateSpecialFactoryState always writes 1. Time filters apply SQLite's
 * Datetime() to stored text and to a caller-supplied now string, so now must be in a form Datetime
 * accepts. Several ownership queries add DAOFactories.getFactoryAvailabilityWhere as an extra
 * condition.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.helpers.Helpers;

public class DAOSpecialFactories
{
	public Context context;

	/**
	 * State of a newly inserted offer. The second updateSpecialFactoryState overload writes the
	 * literal 1, which equals STATE_INACTIVE.
	 */
	public static final int STATE_FREE = 0;
	public static final int STATE_INACTIVE = 1;

	public DAOSpecialFactories(Context context)
	{
		this.context = context;
	} //constructor

	public static synchronized DAOSpecialFactories get(Context context)
	{
		return new DAOSpecialFactories(context.getApplicationContext());
	}
	
	/**
	 * The dateTimeStart argument goes into DateTimeShow, the column both time queries compare
	 * against now. Every new offer starts in STATE_FREE.
	 */
	public void NewSpecialFactory(int serverID, int industryTypeID, int industryID, String dateTimeExpire, String dateTimeStart, int idActionReceived)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);		
		
		ContentValues newValues = new ContentValues();
		newValues.put("Server", serverID);
		newValues.put("IDIndustryType", industryTypeID);
		newValues.put("IDIndustry", industryID);
		newValues.put("DateTimeExpire", dateTimeExpire);
		newValues.put("DateTimeShow", dateTimeStart);
		newValues.put("State", STATE_FREE);
		newValues.put("IDActionReceived", idActionReceived);

		dbManager.InsertNewRow("FACTORIES_SPECIAL", newValues);
	}
	
	/**
	 * Matches offers whose show time is strictly before now and whose expiry is strictly after
	 * now, so an offer shown or expiring exactly at now is excluded. On an SQLiteException the
	 * cursor stays null, so callers must check for null before use.
	 */
	public Cursor getActiveSpecialFactories(int serverID, int state, String now)
	{
		Cursor cursor = null;
		
		try 
		{
			DBManager dbManager = DBManager.getInstance(this.context);		
			cursor = dbManager.getData("FACTORIES_SPECIAL", 
					null, 
					"Server = " + serverID + " AND State = " + state + 
					" AND Datetime(DateTimeShow)  < Datetime('" + now + "')" + 
					" AND Datetime(DateTimeExpire) > Datetime('" + now + "')", 
					null, 
					null, 
					null, 
					null);
		} catch (SQLiteException ex) {
			// Older tables may lack DateTimeShow: add it and return no result this time
			DBManager dbManager = DBManager.getInstance(this.context);
			
			// The column check keeps the ALTER from running on a table that already has
			// DateTimeShow. SQLite rejects adding a duplicate column, which would happen if the
			// exception had another cause.
			if(!dbManager.checkColumnExists("FACTORIES_SPECIAL", "DateTimeShow")) {
				dbManager.execSQL("ALTER TABLE FACTORIES_SPECIAL ADD COLUMN DateTimeShow TEXT");
			}
		}
	
		return cursor;
		
	} //getActiveSpecialFactories
	
	/**
	 * Joins the user's association membership at the given role to that association's factories,
	 * with the subquery tying IDUser to the Users row of the same server. The availability clause
	 * is appended right after "F.", so it must begin with a FACTORIES column name.
	 */
	public Cursor getFactoriesByRole(int serverID, int roleID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
		DAOFactories daoFactories = DAOFactories.get(this.context); 
		
		String strSQL = "SELECT F.* FROM ASSOCIATIONS_USERS AU, FACTORY_ASSOCIATIONS  FA, FACTORIES F, ASSOCIATIONS A\n" +
				   "WHERE IDUser = (SELECT IDUser FROM Users WHERE Server = AU.Server)\n" +
				   "AND F.IDIndustryType >= 4 AND F.IDFactory = FA.IDFactory\n" +
				   "AND AU.IDAssociation = A.IDAssociation\n" +
				   "AND A.IDAssociation = AU.IDAssociation\n" +
				   "AND FA.IDAssociationLocal = A.IDAssociationLocal\n" +
				   "AND AU.Role = " + roleID + " AND AU.Server = " + serverID + 
				   " AND F." + daoFactories.getFactoryAvailabilityWhere();
		
		return dbManager.getRawData(strSQL, null);
	} //getFactoriesByRole
	
	/**
	 * Same join as getFactoriesByRole narrowed to one IDFactory but without the availability
	 * condition, so it can return a factory the list query hides.
	 */
	public Cursor getFactoryByRole(int serverID, int idFactory, int roleID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
		String strSQL = "SELECT F.* FROM ASSOCIATIONS_USERS AU, FACTORY_ASSOCIATIONS  FA, FACTORIES F, ASSOCIATIONS A\n" +
					   "WHERE IDUser = (SELECT IDUser FROM Users WHERE Server = AU.Server)\n" +
					   "AND F.IDIndustryType >= 4 AND F.IDFactory = FA.IDFactory\n" +
					   "AND AU.IDAssociation = A.IDAssociation\n" +
					   "AND A.IDAssociation = AU.IDAssociation\n" +
					   "AND FA.IDAssociationLocal = A.IDAssociationLocal\n" +
					   "AND AU.Role = " + roleID + " AND AU.Server = " + serverID + " AND F.IDFactory = " + idFactory;

		Log.d("com.galdarix.galdarix.DAO.DAOSpecialFactories", "getFactoryByRole strSQL " + strSQL);
		
		return dbManager.getRawData(strSQL, null);
	} //getFactoryByRole
	
	/**
	 * Lists offers not yet shown and not yet expired, earliest DateTimeShow first, so the first
	 * row is the next one due. Only IDSpecialFactory and DateTimeShow are selected, and rows with
	 * a null DateTimeShow are skipped.
	 */
	public Cursor getNextSpecialFactoriesDateTimeShow(int serverID, int intState, String now)
	{
		DBManager dbManager = DBManager.getInstance(this.context);

		String strSQL = "SELECT IDSpecialFactory, DateTimeShow FROM FACTORIES_SPECIAL WHERE DateTimeShow is not null" +
					   " AND Datetime(DateTimeShow)  > Datetime('" + now + "') AND Datetime(DateTimeExpire)  > Datetime('" + now + "')" +
					   " AND State = " + intState + " AND Server = " + serverID + " ORDER BY DateTimeShow ASC";
		
		return dbManager.getRawData(strSQL, null);
	} //getNextSpecialFactoriesDateTimeShow

	/**
	 * Factories of this server with IDIndustryType 4 or more that also pass the shared
	 * availability clause; the caller closes the cursor.
	 */
	public Cursor getSpecialFactoriesOwned(int serverID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);

		DAOFactories daoFactories = DAOFactories.get(this.context);
		
		return dbManager.getData("FACTORIES",
								null,
								"Server = " + serverID + " AND IDIndustryType >= " + 4 + " AND " + daoFactories.getFactoryAvailabilityWhere(),
								null,
								null,
								null,
								null);
	} //getSpecialFactoriesOwned

	/**
	 * Applies the same filter as getSpecialFactoriesOwned, but as raw SQL, and logs the statement
	 * first.
	 */
	public Cursor getSpecialFactoriesOwnedProductionNotStopped(int serverID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);

		DAOFactories daoFactories = DAOFactories.get(this.context);
		
		String strSQL = "SELECT * FROM FACTORIES WHERE Server = " + serverID + " AND IDIndustryType >= " + 4 + " AND " + daoFactories.getFactoryAvailabilityWhere();
		Log.d("com.galdarix.galdarix.DAO.DAOSpecialFactories", "getFactoriesProductionStopped strSQL " + strSQL);
		
		return dbManager.getRawData(strSQL, null);
	} //getSpecialFactoriesOwnedProductionNotStopped

	public Cursor getSpecialFactory(int serverID, int specialFactoryID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		
		
		return dbManager.getData("FACTORIES_SPECIAL", 
				null, 
				Helpers.concatFour("Server = ", serverID,
						" AND IDSpecialFactory = ", specialFactoryID), 
				null, null, null, null);
	} //getSpecialFactory

	/**
	 * Sets any state on one offer, picked by server and IDSpecialFactory.
	 */
	public void updateSpecialFactoryState(int serverID, int specialFactorID, int state)
	{
		DBManager dbManager = DBManager.getInstance(this.context);

		String strWhere = Helpers.concatFour("Server = ", serverID, " AND IDSpecialFactory = ", specialFactorID); 

		ContentValues newValues = new ContentValues();
		newValues.put("State", state);
		dbManager.UpdateData("FACTORIES_SPECIAL", newValues, strWhere);
	}

	/**
	 * Picks offers by the action that delivered them rather than by their own ID, so every offer
	 * on the server from that action becomes State 1.
	 */
	public void updateSpecialFactoryState(int serverID, int idAction)
	{
		DBManager dbManager = DBManager.getInstance(this.context);

        String strWhere = Helpers.concatFour("Server = ", serverID, " AND IDActionReceived = ", idAction); 
        
		ContentValues newValues = new ContentValues();
		newValues.put("State", 1);
		dbManager.UpdateData("FACTORIES_SPECIAL", newValues, strWhere);
	}

}
