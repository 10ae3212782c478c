/*
 * Supplies index data for a server: a localized description taken from string resources, the raw
 * COUNTRIES_SECURITIES rows, and the price rows of those securities for the current market day.
 * getIndexes depends on DAOUsers to know which day that is. The returned cursors belong to the
 * caller, who must close them.
 */
package com.galdarix.galdarix.DAO;

import android.content.Context;
import android.database.Cursor;

import app.helpers.Helpers;

public class DAOIndexes {

    public Context context;

    public DAOIndexes(Context context) {
        this.context = context;
    }

    public synchronized static DAOIndexes get(Context context) {
        return new DAOIndexes(context.getApplicationContext());
    }

    /**
     * The resource name is built from "index" and the number, looked up as a string in this app's
     * package. When no such resource exists, getIdentifier returns 0 and getString throws
     * Resources.NotFoundException.
     */
    public String getIndexDescription(Integer Server, Integer Index) {
        int resId = context.getResources().getIdentifier(Helpers.concatInteger("index", Index), "string", context.getPackageName());
        return context.getString(resId);
    }

    public Cursor getAllIndexes(Integer Server)
    {
        DBManager mDBManager =  DBManager.getInstance(context);
        Cursor mCursor = mDBManager.getData("COUNTRIES_SECURITIES",null,Helpers.concatInteger("Server = ", Server),null,null,null,null);
        return mCursor;
    }

    public Cursor getIndexes( Integer Server)
    {
        int Day;

        DAOUsers mDAOUsers = DAOUsers.get(context);
        DBManager mDBManager =  DBManager.getInstance(context);

        // The market day comes from DAOUsers and is bound below as the query's only ? parameter,
        // passed in string form.
        Day = mDAOUsers.getMarketDay(Server,false);

        StringBuilder builder;
        // The join keeps Price rows whose IDRaw equals a security of the same server, restricted
        // to item type 4, and sorts them by the country column.
        builder = Helpers.newBuilderWithIntegerParts("SELECT P.IDPrice, P.Day, P.ItemType, P.IDRaw, P.Price, P.VarDay, P.TrendOn5Days, P.Trend FROM countries_securities C, Price P WHERE C.Server = ",
                Server, " AND P.Server = ", Server , " AND C.IDSecurity = P.IDRaw AND Day = ? AND P.ItemType = " );
        String finalstring = Helpers.appendIntAndString(builder, 4, " Order By C.Country");

        Cursor mCursor = mDBManager.getRawData(finalstring, String.valueOf(Day));
        return mCursor;
    }
}
