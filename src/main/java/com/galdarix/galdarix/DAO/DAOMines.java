/*
 * Reads and writes rows of a MINES table through DBManager, each row identified by Server and
 * IDMine. NewMine inserts a row with starting values (level 1, store level 1, nothing stored,
 * empty LastDateTimeProd and Price) and returns the id from InsertNewRow. The Update methods then
 * change one column at a time on the matching row. Lookups return an open Cursor for the caller to
 * close, except getIDRaw, which reads one value and closes its cursor.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DAOMines {
    public Context appContext;

    /**
     * State values for a mine; NewMine writes the literal 0, which equals STATE_ACTIVE.
     */
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_TO_ACTIVATE = 99;

    public DAOMines (Context appContext){
        this.appContext = appContext;
    }

    /**
     * Returns a new instance on every call, bound to the application context.
     */
    public static synchronized DAOMines get(Context context) {
        return new DAOMines(context.getApplicationContext());
    }

    public Cursor getMine (int Server, int IDMine)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server = "+Server+" AND IDMine = "+IDMine;
        Cursor cur = dm.getData("MINES", null, where, null, null, null, null);
        return cur;
    }

    /**
     * Returns -1 when no mine matches, otherwise the IDRaw column of the first row.
     */
    public int getIDRaw (int Server, int IDMine)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server = "+Server+" AND IDMine = "+IDMine;
        Cursor cur = dm.getData("MINES", null, where, null, null, null, null);

        if (cur.getCount() == 0)
        {
            cur.close();
            return -1;
        }

        int val = cur.getColumnIndex("IDRaw");
        cur.moveToFirst();
        int tot = cur.getInt(val);
        cur.close();
        return tot;
    }

    /**
     * All mines on the server, in no set order; the caller owns the cursor and must close it.
     */
    public Cursor getMines (int Server)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server = "+Server;
        Cursor cur = dm.getData("MINES",null, where, null, null, null, null);

        return cur;
    }

    public Long NewMine (int Server, int IDRaw, String CreationDateTime)
    {
        DBManager dm = DBManager.getInstance(appContext);
        ContentValues cv = new ContentValues();

        cv.put("Server", Server);
        cv.put("IDRaw", IDRaw);
        cv.put("Level", 1);
        cv.put("StoreLevel", 1);
        cv.put("Stored", 0);
        // Starts empty and is filled in later by UpdateDateTimeLastProd.
        cv.put("LastDateTimeProd", "");
        cv.put("CreationDateTime", CreationDateTime);
        cv.put("State", 0);
        cv.put("LastProductionQueue", 0);
        cv.put("Price", "");
        cv.put("IDActionSell", 0);
        cv.put("FiscalPeriodSoldMine", 0);

        Long IDMine =  dm.InsertNewRow("MINES",cv);
        return IDMine;
    }

    public void UpdateLevel (int Server, int IDMine, int Level)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server = "+Server+" AND IDMine = "+IDMine;
        ContentValues cv = new ContentValues();
        cv.put("Level", Level);
        dm.UpdateData("MINES",cv,where);
    }

    public void UpdateLastProductionQueue (int Server, int IDMine, int LastProductionQueue)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server = "+Server+" AND IDMine = "+IDMine;
        ContentValues cv = new ContentValues();
        cv.put("LastProductionQueue", LastProductionQueue);
        dm.UpdateData("MINES",cv,where);
    }

    public void UpdateStoreLevel (int Server, int IDMine, int StoreLevel)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server = "+Server+" AND IDMine = "+IDMine;
        ContentValues cv = new ContentValues();
        cv.put("StoreLevel", StoreLevel);
        dm.UpdateData("MINES",cv,where);
    }

    public void UpdateDateTimeLastProd (int Server, int IDMine, String DateTimeLastProd)
    {
        DBManager dm = DBManager.getInstance(appContext);
        ContentValues cv = new ContentValues();
        cv.put("LastDateTimeProd", DateTimeLastProd);
        dm.UpdateData("MINES", cv, "Server = "+Server+" AND IDMine = "+IDMine);
    }

    /**
     * Stored is written here as a String, while NewMine inserts the integer 0.
     */
    public void UpdateStore (int Server, int IDMine, String Stored)
    {
        DBManager dm = DBManager.getInstance(appContext);
        ContentValues cv = new ContentValues();
        cv.put("Stored", Stored);
        dm.UpdateData("MINES", cv, "Server = "+Server+" AND IDMine = "+IDMine);
    }
}
