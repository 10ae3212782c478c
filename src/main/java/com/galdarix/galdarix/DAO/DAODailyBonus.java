/*
 * Writes and reads DAILY_BONUS rows through the shared DBManager. NewDailyBonus adds one row per
 * server, day and asset. getLastBonus returns only the rows of the server's most recent day.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The daily bonuses granted, one DAILY_BONUS row per asset and day.
 */
public class DAODailyBonus {
    public Context context;

    public DAODailyBonus(Context oContext) {
        context = oContext;
    }

    // Returns a new instance bound to the application context on every call
    public static synchronized DAODailyBonus get(Context c) {
        return new DAODailyBonus(c.getApplicationContext());
    }

    /**
     * Nothing here checks for an existing row, so calling twice for the same server, day and asset
     * writes the insert twice.
     */
    public void NewDailyBonus(int Server, int Day, int Asset, String Value, String CreationDate) {
        DBManager db = DBManager.getInstance(context);

        ContentValues cvInsert = new ContentValues();
        cvInsert.put("Server", Server);
        cvInsert.put("Day", Day);
        cvInsert.put("Asset", Asset);
        cvInsert.put("Value", Value);
        cvInsert.put("CreationDate", CreationDate);

        db.InsertNewRow("DAILY_BONUS", cvInsert);
    }

    /**
     * The rows of the latest day a bonus was granted on the server, one per asset. Empty when no
     * bonus was ever granted there. The caller closes the cursor.
     */
    public Cursor getLastBonus(int Server) {
        DBManager db = DBManager.getInstance(context);
        String server = String.valueOf(Server);

        // The server id fills both placeholders. Example: rows on days 3 and 5 return only day 5's
        // rows, sorted by asset.
        return db.getData("DAILY_BONUS", null,
                "Server = ? AND Day = (SELECT MAX(Day) FROM DAILY_BONUS WHERE Server = ?)",
                new String[]{server, server}, null, null, "Asset ASC");
    }
}
