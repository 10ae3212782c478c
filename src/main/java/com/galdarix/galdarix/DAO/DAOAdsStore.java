package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Keeps one LastSeen text per pair of Server and InternalID in the ADS_STORE table.
 */
public class DAOAdsStore {
    public Context context;

    public DAOAdsStore(Context oContext) {
        context = oContext;
    }

    // Returns a new instance bound to the application context on every call
    public static synchronized DAOAdsStore get(Context c) {
        return new DAOAdsStore(c.getApplicationContext());
    }

    /**
     * Inserts without checking for an existing row, so calling it twice for the same pair stores
     * two rows. UpdateLastSeen then updates both.
     */
    public void NewAdsStore(int Server, int InternalID, String LastSeen) {
        //Variables
        DBManager db;
        ContentValues cvInsert;

        //Set connection
        db = DBManager.getInstance(context);

        //Set the transaction
        cvInsert = new ContentValues();

        //Sets the values to be saved.
        cvInsert.put("Server", Server);
        cvInsert.put("InternalID", InternalID);
        cvInsert.put("LastSeen", LastSeen);

        //Insert
        db.InsertNewRow("ADS_STORE", cvInsert);

    }

    public void UpdateLastSeen(int Server, int InternalID, String LastSeen) {
        //Variables
        DBManager db;
        ContentValues cvUpdate;
        String strWHERE;

        //Set connection
        db = DBManager.getInstance(context);

        //Set where
        strWHERE = new StringBuilder()
                .append("Server = ")
                .append(Server)
                .append(" AND InternalID= ")
                .append(InternalID)
                .toString();

        //Set values to be updated
        cvUpdate = new ContentValues();
        cvUpdate.put("LastSeen", LastSeen);

        //Update the record
        db.UpdateData("ADS_STORE", cvUpdate, strWHERE);
    }

    public Cursor getAdsStore(int Server, int InternalID) {
        //Variables
        Cursor crs;
        DBManager db;

        //Set connection
        db = DBManager.getInstance(context);

        //Check if the table exists, if is a new DB
        if (!(db.tableExists("ADS_STORE"))) {
            //Run Query
            db.execSQL("CREATE TABLE IF NOT EXISTS ADS_STORE(Server INTEGER, InternalID INTEGER, LastSeen TEXT)");
        }

        //Set transaction
        String strWHERE = new StringBuilder().append("Server = ").append(Server).append(" AND InternalID = ").append(InternalID).toString();

        //Get the store value from database
        crs = db.getData("ADS_STORE", null, strWHERE, null, null, null, null);

        return crs;
    }
}
