/*
 * Reads and writes SERVERS rows through the shared DBManager instance, with one insert into
 * ACTIVE_SERVER and a lookup of per-server description strings in the app resources. The
 * ActiveForUser column works as the join flag. ConnectUserToServer writes 1 to it, and
 * isConnected, ServerInitialized and getActiveServersJoined each read it back. Single-value
 * getters open a cursor, return a fallback when it has no rows, and otherwise read the first row.
 * Methods that return a Cursor leave closing it to the caller.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import app.helpers.Helpers;

public class DAOServers
{
	/**
	 * State value that getActiveServersJoined matches; getServers takes its state as an argument
	 * instead.
	 */
	public static final int STATE_ACTIVE = 0;

	/**
	 * ConnectUserToServer writes a literal 1, and isConnected and ServerInitialized compare
	 * against a literal 1, so changing this constant alone would split the query here from the
	 * writer and the other readers.
	 */
	public static final int USER_JOINED = 1;
	public static final int USER_NOT_JOINED = 0;

	public Context context;

	public DAOServers(Context context)
	{
		this.context = context;
	} //constructor

	/**
	 * Returns a fresh instance on every call, each holding the application context rather than the
	 * one passed in. The synchronized modifier does not make the instance shared.
	 */
	public static synchronized DAOServers get(Context context)
	{
		return new DAOServers(context.getApplicationContext());
	}
	
	/**
	 * Only updates an existing SERVERS row and inserts none. It sets the flag that isConnected,
	 * ServerInitialized and getActiveServersJoined read.
	 */
	public void ConnectUserToServer(Integer serverID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		
		String strWhere = Helpers.concatInteger("Server = ", serverID); 

		ContentValues newValues = new ContentValues();
		newValues.put("ActiveForUser", 1);
		dbManager.UpdateData("SERVERS", newValues, strWhere);
	}
	
	/**
	 * Takes the active server ID from DAOUsers and returns true only when that server's row exists
	 * with ActiveForUser equal to 1. A missing row, or any other value such as 0, gives false.
	 */
	public boolean ServerInitialized()
	{
		boolean blnIsInitialized = false;
		
		Log.d("com.galdarix.galdarix.DAO.DAOServers", "Initializing - ServerInitialized");        
		
		DBManager dbManager = DBManager.getInstance(this.context);
		DAOUsers daoUsers = DAOUsers.get(this.context);
		
		Cursor cursor = dbManager.getData("SERVERS",
				null,
				new StringBuilder().append("Server = ").append(daoUsers.getActiveServer()).toString(), 
				null, 
				null, 
				null, 
				null);

		// Closes the cursor before the early return, because a missing row means not initialized.
		if (cursor.getCount() == 0) {
			cursor.close();
			return blnIsInitialized;
		}

		int intActiveForUser = Helpers.readFirstIntColumn(cursor, "ActiveForUser");
		Log.d("com.galdarix.galdarix.DAO.DAOServers", "Initializing - ActiveForUser " + intActiveForUser);
		cursor.close();

		if(intActiveForUser == 1)
			blnIsInitialized = true;
			
		return blnIsInitialized;
	}

	/**
	 * The caller must close the returned cursor. A row needs both State 0 and ActiveForUser 1, so
	 * a joined server in any other state is left out.
	 */
	public Cursor getActiveServersJoined()
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("SERVERS",
				null,
				"State = " + STATE_ACTIVE + " AND ActiveForUser = " + USER_JOINED,
				null,
				null,
				null,
				null);
	}

	/**
	 * An empty string, not null, marks a missing server, so callers cannot tell it apart from a
	 * stored empty start time.
	 */
	public String getDateTimeStart(Integer serverID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		Cursor cursor = dbManager.getData("SERVERS",
				null,
				Helpers.concatInteger("Server = ", serverID) ,
				null,
				null,
				null,
				null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			return "";
		}
		
		return Helpers.readFirstStringAndClose(cursor, "DateTimeStart");
	}

	public Cursor getServerByID(Integer serverID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("SERVERS",
				null,
				Helpers.concatInteger("Server = ", serverID) ,
				null,
				null,
				null,
				null);
	}

	/**
	 * Builds the resource name from the ID, so ID 3 gives Server3Description. getIdentifier
	 * returns 0 when no such string exists, getString then throws Resources.NotFoundException, and
	 * the catch turns that into an empty string.
	 */
	public String getServerDescription(Integer serverID)
	{
		String strResID = "Server" + serverID + "Description";
		int resID = this.context.getResources().getIdentifier(strResID, "string", this.context.getPackageName());
		try {
			return this.context.getString(resID);
		} catch (Resources.NotFoundException e) {
			return "";
		}
	} //getServerDescription

	public String getServerName(Integer serverID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		Cursor cursor = dbManager.getData("SERVERS",
				null,
				Helpers.concatInteger("Server = ", serverID) ,
				null,
				null,
				null,
				null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			return "";
		}
		
		return Helpers.readFirstStringAndClose(cursor, "Name");
	}

	public Cursor getServers(Integer state)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("SERVERS",
				null,
				Helpers.concatInteger("State = ", state) ,
				null,
				null,
				null,
				null);
	} //getServers
	
	/**
	 * Returns -1 when the server has no row, so -1 cannot double as a real type.
	 */
	public int getType(int serverID)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		Cursor cursor = dbManager.getData("SERVERS",
				null,
				Helpers.concatIntSuffix("Server = ", serverID), 
				null,
				null,
				null,
				null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			return -1;
		}
		
		return Helpers.readFirstIntAndClose(cursor, "Type");
	} //getType

	/**
	 * Inserts into ACTIVE_SERVER, not SERVERS, and does not touch ActiveForUser, which in this
	 * class only ConnectUserToServer writes.
	 */
	public void initialize(int serverID)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);		
		
		ContentValues newValues = new ContentValues();
		newValues.put("Server", serverID);
		dbManager.InsertNewRow("ACTIVE_SERVER", newValues);
	} //initialize

	/**
	 * Same test as ServerInitialized, but for a given ID instead of the active one; a missing row
	 * gives false.
	 */
	public boolean isConnected(Integer serverID)
	{
		boolean blnIsConnected = false;
		
		Cursor cursor = getServerByID(serverID);
		
		if(cursor.getCount() == 0)
		{
			cursor.close();
			return blnIsConnected;
		}
		
		int intJoined = Helpers.readFirstIntAndClose(cursor, "ActiveForUser");
		if(intJoined == 1)
			blnIsConnected = true;
		
		return blnIsConnected;
	} //isConnected

	/**
	 * Leaves ActiveForUser out, so a new row starts with whatever value the table gives that
	 * column.
	 */
	public void newServer(Integer serverID, String name, String description,
			String dateTimeStart, String appRelVersion, String dateTimeNextDay,
			Integer serverDay, Integer state, Integer type, String code,
			String employees, String factories) 
	{
	    DBManager dbManager = DBManager.getInstance(this.context);		
		
		ContentValues newValues = new ContentValues();
		newValues.put("Server", serverID);
		newValues.put("Name", name);
		newValues.put("Description", description);
		newValues.put("DateTimeStart", dateTimeStart);
		newValues.put("AppRelVersion", appRelVersion);
		newValues.put("DateTimeNextDay", dateTimeNextDay);
		newValues.put("ServerDay", serverDay);
		newValues.put("State", state);
		newValues.put("Type", type);
		newValues.put("Code", code);
		newValues.put("Employees", employees);
		newValues.put("Factories", factories);

		dbManager.InsertNewRow("SERVERS", newValues);
	}

	/**
	 * Rewrites every column newServer sets except Server, which only picks the row. ActiveForUser
	 * is not touched, so a joined server stays joined across updates.
	 */
	public void updateServer(Integer serverID, String name, String description,
			String dateTimeStart, String appRelVersion, String dateTimeNextDay,
			Integer serverDay, Integer state, Integer type, String code,
			String employees, String factories)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
		ContentValues newValues = new ContentValues();
		newValues.put("Name", name);
		newValues.put("Description", description);
		newValues.put("DateTimeStart", dateTimeStart);
		newValues.put("AppRelVersion", appRelVersion);
		newValues.put("DateTimeNextDay", dateTimeNextDay);
		newValues.put("ServerDay", serverDay);
		newValues.put("State", state);
		newValues.put("Type", type);
		newValues.put("Code", code);
		newValues.put("Employees", employees);
		newValues.put("Factories", factories);

		dbManager.UpdateData("SERVERS", newValues, "Server = " + serverID);
	}
}
