/*
 * Keeps bonuses in the INVENTORY table, one row per server, bonus type and bonus id, with an Owned
 * amount. Writes take a Bonus model and match rows on its server, type and id, while reads take
 * plain ints and return Cursors that the caller closes.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Model.Bonus;

import app.helpers.Helpers;

public class DAOInventory {

	public Context context;

	public DAOInventory(Context c) {
		context = c;
	}

	/**
	 * Returns a new DAO on every call, tied to the application context.
	 */
	public static synchronized DAOInventory get(Context context) {
		return new DAOInventory(context.getApplicationContext());
	}

	/**
	 * Deletes every row matching the bonus's Server, Type and IDBonus. The Owned value is not part
	 * of the match.
	 */
	public void DeleteBonus(Bonus bonus) {

		DBManager db = DBManager.getInstance(context);
		String sRowId =  Helpers.newBuilderFromString("Server = ").append(bonus.getServer()).append(" AND Type = ")
				.append(bonus.getType()).append(" AND IDBonus = ").append(bonus.getIDBonus()).toString();
		
		db.DeleteData("INVENTORY", sRowId);
	}

	/**
	 * Inserts without checking for an existing row with the same key.
	 */
	public void NewBonus(Bonus bonus) {
		DBManager db = DBManager.getInstance(context);

		ContentValues cvValues = new ContentValues();
		cvValues.put("Server", bonus.getServer());
		cvValues.put("Type", bonus.getType());
		cvValues.put("IDBonus", bonus.getIDBonus());
		cvValues.put("Owned", bonus.getOwned());

		db.InsertNewRow("INVENTORY", cvValues);
	}
	
	/**
	 * Rewrites only the Owned column for the matching row and logs the WHERE text first.
	 */
	public void UpdateOwned(Bonus bonus) {

		DBManager db = DBManager.getInstance(context);

		String sRowId = Helpers.newBuilderFromString("Server = ").append(bonus.getServer())
				.append(" AND Type = ").append(bonus.getType()).append(" AND IDBonus = ")
				.append(bonus.getIDBonus()).toString();
		
		Log.d("com.galdarix.galdarix.DAO.DAOInventory", "UpdateOwned sWhere " + sRowId);
		
		ContentValues cvValues = new ContentValues();
		cvValues.put("Owned", bonus.getOwned());
		
		db.UpdateData("INVENTORY", cvValues, sRowId);
	}

	public Cursor getBonusOwned(int server, int Type, int IDBonus) {

		DBManager db = DBManager.getInstance(context);
		
		Cursor csrCursor = null;
		String sWhere = "";
		sWhere = Helpers.newBuilderWithFiveParts("Server = ", server, " AND Type = ", Type, " AND IDBonus = ").append(IDBonus).toString();
		csrCursor = db.getData("INVENTORY", null, sWhere, null, null, null, null);

		return csrCursor;

	}
	/**
	 * Sorted by Type, then IDBonus, so bonuses of one type come back together.
	 */
	public Cursor getBonusesOwned(int server) {

		DBManager db = DBManager.getInstance(context);
		
		Cursor csrCursor = null;
		String sWhere = "";
		sWhere = Helpers.concatIntSuffix("Server = ", server);
		csrCursor = db.getData("INVENTORY", null, sWhere, null, null, null, "Type, IDBonus");

		return csrCursor;

	}
	/**
	 * Sorted by IDBonus within the requested type.
	 */
	public Cursor getBonusesOwnedByType(int server, int Type) {

		DBManager db = DBManager.getInstance(context);
		
		Cursor csrCursor = null;
		String sWhere = "";
		sWhere = Helpers.concatFour("Server = ", server, " AND Type = ", Type);
		csrCursor = db.getData("INVENTORY", null, sWhere, null, null, null, "IDBonus");

		return csrCursor;

	}


}
