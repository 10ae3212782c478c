/*
 * Stores and queries game announcements in the local ANNOUNCEMENTS table through the shared
 * DBManager instance, each row scoped by a server id. NewAnnounce inserts a row and UpdateIDAction
 * rewrites its IDAction. flushAnnouncements deletes rows older than a week before a given date.
 * The two getters hand back open cursors for the caller to close.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

public class DAOAnnouncement{

    /**
     * Values for the State column; this class stores whatever State NewAnnounce is given and never
     * filters on it.
     */
    public static final int STATE_TO_READ = 0;
    public static final int STATE_READED = 1;
    public static final int STATE_DECODED_TO_READ = 2;
    public static final int STATE_DECODED_READED = 3;

    /**
     * Chooses how getAnnouncements filters on IDUserOther; any other Mode value applies no user
     * filter at all.
     */
    public static final int MODE_INCLUDE_ID_USER_OTHER = 1;
    public static final int MODE_EXCLUDE_ID_USER_OTHER = 2;

    public Context appContext;

    public DAOAnnouncement(Context appContext){
        this.appContext = appContext;
    }

    /**
     * Returns a new instance on every call, bound to the application context so no Activity
     * context is held.
     */
    public static synchronized DAOAnnouncement get(Context context){
        return new DAOAnnouncement(context.getApplicationContext());
    }

    public int NewAnnounce(int Server, int IDAction, int IDUserOther, int IDAssociationTo, int IDAssociationFrom, int Received, String Message, int State, String Date) {
        DBManager db = DBManager.getInstance(appContext);
        ContentValues newValues = new ContentValues();

        newValues.put("Server", Server);
        newValues.put("IDAction", IDAction);
        newValues.put("IDUserOther", IDUserOther);
        newValues.put("IDAssociationTo", IDAssociationTo);
        newValues.put("IDAssociationFrom", IDAssociationFrom);
        newValues.put("Received", Received);
        newValues.put("Message", Message);
        newValues.put("State", State);
        newValues.put("CreationDateTime", Date);

        long r = db.InsertNewRow("ANNOUNCEMENTS", newValues);
        // The long from InsertNewRow is narrowed through its decimal text; a value outside int
        // range makes parseInt throw NumberFormatException rather than wrap.
        return Integer.parseInt(String.valueOf(r));
    }

    public void UpdateIDAction(int Server, int IDAnnouncement, int IDAction) {
        DBManager db = DBManager.getInstance(appContext);

        ContentValues newValues = new ContentValues();
        String clause =  "Server = " + Server + " AND IDAnnouncement = " + IDAnnouncement;

        newValues.put("IDAction",IDAction);

        db.UpdateData("ANNOUNCEMENTS", newValues, clause);
    }

    public void flushAnnouncements(int Server, String Date) {
        // cancella gli annunci creati più di 168 ore (7 giorni) prima della data passata
        String DateFlushBefore = Utilities.addHour(Date, -168);
        DBManager db14 = DBManager.getInstance(appContext);

        // Datetime() on both sides makes SQLite compare normalised date-time values, so the cutoff
        // string must be in a form SQLite's datetime function accepts.
        db14.DeleteData("ANNOUNCEMENTS", "Server = " + Server + " AND Datetime(CreationDateTime)  < Datetime('" + DateFlushBefore + "')");
    }

    public Cursor getAnnouncementByIDAction(int Server, int IDAction) {
        DBManager db = DBManager.getInstance(appContext);
        return db.getData("ANNOUNCEMENTS", null, Helpers.concatFour("Server = ",Server, " AND IDAction = ", IDAction), null, null, null, null);

    }

    public Cursor getAnnouncements(int Server, boolean Visible, int Mode, Integer IDUserOther, int Count) {
        DBManager db = DBManager.getInstance(appContext);
        String strSQL = Helpers.concatIntSuffix("SELECT * FROM ANNOUNCEMENTS WHERE Server = ", Server);
        // A null IDUserOther skips the user filter in both modes: Mode 2 with IDUserOther 7
        // appends AND IDUserOther != 7, while Mode 2 with null keeps every user's rows.
        if (Mode == MODE_EXCLUDE_ID_USER_OTHER) {
            if (IDUserOther != null)
                strSQL += " AND IDUserOther != " + IDUserOther;
        } else {
            if (Mode == MODE_INCLUDE_ID_USER_OTHER)
                if (IDUserOther != null)
                    strSQL += " AND IDUserOther = " + IDUserOther;
        }
        // Visible lists the highest IDAction first, otherwise the lowest first; ORDER BY has to
        // precede LIMIT, so this step comes before the Count check.
        if (Visible)
            strSQL = Helpers.concatStrings(strSQL, " ORDER BY IDAction DESC");
        else
            strSQL = Helpers.concatStrings(strSQL, " ORDER BY IDAction ASC");

        // A Count of 0 or less adds no LIMIT and returns every matching row.
        if (Count > 0)
            strSQL += " LIMIT " + Count;
        Log.d("com.galdarix.galdarix.DAO.DAOAnnouncement", "getAnnouncements strSQL " + strSQL);
        return db.getRawData(strSQL, null);
    }
}
