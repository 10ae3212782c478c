/*
 * Stores and reads award rows in the AWARDS table through the shared DBManager instance. NewAward
 * inserts one row with a state chosen by the caller. The getAward overloads and getAwardByDate
 * select rows by server, type, industry and creation time, while getAwards and setAwardsSeen read
 * and set the State column using the two state constants below. Each method fetches
 * DBManager.getInstance on every call and builds its where clause by joining the arguments into
 * text, and each returned Cursor is left for the caller to close.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.Model.Awards;

public class DAOAwards {
    // Award states
    public static final int STATE_NOT_SEEN = 0;
    public static final int STATE_SEEN = 1;

    public Context context;

    public DAOAwards(Context context) {
        this.context = context;
}

    /**
     * Wraps the application context rather than the one passed in, so a DAO built from an Activity
     * does not hold that Activity; a new DAO is built on each call.
     */
    public static synchronized DAOAwards get(Context context){
        return new DAOAwards(context.getApplicationContext());
    }

    public void NewAward(Awards award, int state){
        DBManager dataBaseManager = DBManager.getInstance(context);

        ContentValues initialValues = new ContentValues();
        initialValues.put("Server",            award.getServer());
        initialValues.put("IDAward",           award.getIDAward());
        initialValues.put("Type",              award.getType());
        initialValues.put("IDAssociation",     award.getIDAssociation());
        initialValues.put("IDIndustryType",    award.getIDIndustryType());
        initialValues.put("IDIndustry",        award.getIDIndustry());
        initialValues.put("Score",             award.getScore());
        initialValues.put("Position",          award.getPosition());
        initialValues.put("State",             state);
        initialValues.put("CreationDate",      award.getCreationDate());
        // A new award always starts with IDEventUI 0; no method in this class changes that column
        // later.
        initialValues.put("IDEventUI",         0);

        dataBaseManager.InsertNewRow("AWARDS", initialValues);
    }

    public Cursor getAward(int idAward){
        DBManager dataBaseManager = DBManager.getInstance(context);
        return dataBaseManager.getData("AWARDS", null, "IDAward = "+ idAward, null, null, null, null);
    }

    public Cursor getAward(int server, int type, String creationDate){
        DBManager dataBaseManager = DBManager.getInstance(context);
        // SQLite's Datetime() is applied to both sides, so the stored text and the argument match
        // whenever they denote the same instant, even if they are written in different date-time
        // formats.
        return dataBaseManager.getData("AWARDS", null, "Server = "+ server +" AND Type = "+ type+" AND Datetime(CreationDate) = Datetime('"+ creationDate +"')", null, null, null, null);
    }

    public Cursor getAward(int server, int type, int IDIndustryType, int IDIndustry, String creationDate){
        DBManager dataBaseManager = DBManager.getInstance(context);
        return dataBaseManager.getData("AWARDS", null, "Server = "+ server +" AND Type = "+ type+ " AND IDIndustryType = "+ IDIndustryType +" AND IDIndustry = "+ IDIndustry +" AND Datetime(CreationDate) = Datetime('"+ creationDate +"')", null, null, null, null);
    }

    public Cursor getAward(int server, int type, int idIndustryType, int idIndustry, boolean bDescending){
        DBManager dataBaseManager = DBManager.getInstance(context);
        // Ordering by IDAwardLocal lets a caller take the first row as the lowest IDAwardLocal, or
        // the highest when bDescending is true.
        String strOrderby = "IDAwardLocal ASC";
        if (bDescending) strOrderby = "IDAwardLocal DESC";

        return dataBaseManager.getData("AWARDS", null, "Server = "+ server +" AND Type = "+ type+ " AND IDIndustryType = "+ idIndustryType +" AND IDIndustry = "+ idIndustry, null, null, null, strOrderby);
    }

    public Cursor getAwardByDate(int server, int type, int idIndustryType, int idIndustry, String dateTime){
        DBManager dataBaseManager = DBManager.getInstance(context);
        // Keeps only the first ten characters, the date part of a date-time string; a string
        // shorter than ten characters makes substring throw StringIndexOutOfBoundsException.
        dateTime = dateTime.substring(0,10);
        // Compares the first ten characters of CreationDate with that prefix, so any award created
        // on the same day matches, whatever its time.
        return dataBaseManager.getData("AWARDS", null, "Server = "+ server +" AND Type = "+ type+ " AND IDIndustryType = "+ idIndustryType +" AND IDIndustry = "+ idIndustry +" AND SUBSTR(CreationDate,1,10) = '"+ dateTime + "'", null, null, null, null);
    }

    public Cursor getAwards(int server, int state){
        DBManager dataBaseManager = DBManager.getInstance(context);
        return dataBaseManager.getData("AWARDS", null, "Server = "+ server +" AND State = "+ state, null, null, null, null);
    }

    /**
     * Marks every award of the server as seen, whatever its current state.
     */
    public void setAwardsSeen(int server){
        DBManager dataBaseManager = DBManager.getInstance(context);
        String where = "Server = "+ server;

        ContentValues args = new ContentValues();
        args.put("State", STATE_SEEN);

        dataBaseManager.UpdateData("AWARDS", args, where);
    }

}
