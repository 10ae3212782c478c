/*
 * Keeps one snapshot row per server and day in DAILY_STATS and reads those rows back in day order.
 * Each row holds employees, factories, cash, EBIT, investments, current value and profit or loss
 * as strings. CreateDailyStats writes a given day only once, and getDailyStats reads rows from a
 * given day onward.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.helpers.Helpers;

public class DAODailyStats {
    public Context context;
    public static final int HystoricalInterval=7;
    public static final int MinCurrentDays=60;
    public DAODailyStats(Context context) {
        this.context = context;
    }

    public static synchronized DAODailyStats get(Context c) {
        return new DAODailyStats(c.getApplicationContext());
    }

    /**
     * Selects the rows of Server whose Day is at least MaxEntries; HystoricalOnly only changes the
     * order, giving newest day first when true and oldest first when false, and the caller closes
     * the cursor.
     */
    public Cursor getDailyStats(int Server, int MaxEntries,boolean HystoricalOnly){
        DBManager DBM = DBManager.getInstance(context);
        String orderBy=HystoricalOnly?"Day DESC":"Day ASC";
        String where = Helpers.concatFour("Server= ", Server, " AND Day >= ", MaxEntries);
        Cursor cursor=DBM.getData("DAILY_STATS", null, where, null, null, null, orderBy);
        return cursor;
    }

    public void CreateDailyStats(int Server, int Day, String Employees, String Factories, String Cash, String EBIT, String Investments, String CurrentValue, String ProfitLoss) {
        // Insert-if-absent: when a row already exists for this Server and Day it is left
        // unchanged, so repeating the call for the same day does nothing and the first snapshot of
        // that day is the one kept.
        Cursor cursor = DBManager.getInstance(context).getData("DAILY_STATS", null, Helpers.concatFour("Server= ", Server, " AND Day = ", Day), null, null, null, null);
        int DailyStatsCount = cursor.getCount();
        if (DailyStatsCount > 0) {
            cursor.close();
            return;
        }
        cursor.close();
        DBManager DBM = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("Server",Server);
        values.put("Day",Day);
        values.put("Employees",Employees);
        values.put("Factories",Factories);
        values.put("Cash",Cash);
        values.put("EBIT",EBIT);
        values.put("Investments",Investments);
        values.put("CurrentValue",CurrentValue);
        values.put("ProfitLoss",ProfitLoss);
        DBM.InsertNewRow("DAILY_STATS", values);
    }
}
