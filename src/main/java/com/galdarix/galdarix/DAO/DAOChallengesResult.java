/*
 * Records challenge outcomes in CHALLENGES_RESULT and returns them for display and for
 * unseen-result tracking. NewResult first looks for an existing row with the same Server and
 * IDAction and inserts only when none exists, so each action is stored at most once per server
 * through this path. getChallengesResult turns every row of a server into a ChallengesResult,
 * newest DateTime first. The count queries and setResultSeen work on the State column, whose
 * values come from the STATE constants. Each method that opens a cursor closes it before
 * returning.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Model.ChallengesResult;

import java.util.ArrayList;
import java.util.List;

public class DAOChallengesResult {
    public static final int CHALLENGE_SENT = 0;
    public static final int CHALLENGE_RECEIVED = 1;
    /**
     * STATE values go in the State column and RESULT values in Result; the groups reuse the same
     * numbers, so STATE_WAITING and RESULT_WON are both 1 and only the column tells them apart.
     */
    public static final int STATE_EXPIRED = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_SEEN = 2;
    public static final int RESULT_WON = 1;
    public static final int RESULT_LOST = 2;
    public static final int RESULT_EXPIRED = 3;

    public Context context;

    public DAOChallengesResult(Context context) {
        this.context = context;
    }

    public static synchronized DAOChallengesResult get(Context context){
        return new DAOChallengesResult(context.getApplicationContext());
    }

    /**
     * The lookup and the insert are two separate steps with no transaction in between.
     */
    public long NewResult(int server, int idAction, int type, int state, int received, int idUserOpponent, String description, int result, String dateTime, String award){
        DBManager dataBaseManager = DBManager.getInstance(context);
        ContentValues initialValues;
        Cursor cursorPurse;

        Log.d("com.galdarix.galdarix.DAO.DAOChallengesResult", "NewResult Server "+ server);
        Log.d("com.galdarix.galdarix.DAO.DAOChallengesResult", "NewResult IDAction "+ idAction);

        cursorPurse = dataBaseManager.getData("CHALLENGES_RESULT", null, "Server = "+ server + " AND IDAction = "+ idAction, null, null, null, null);

        int count = cursorPurse.getCount();

        Log.d("com.galdarix.galdarix.DAO.DAOChallengesResult", "NewResult count "+count);

        cursorPurse.close();

        // A duplicate Server and IDAction pair returns -1 without writing anything.
        if (count > 0) return -1;

        initialValues = new ContentValues();

        initialValues.put("Server",                server);
        initialValues.put("IDAction",              idAction);
        initialValues.put("Type",                  type);
        initialValues.put("Received",              received);
        initialValues.put("State",                 state);
        initialValues.put("IDUserOpponent",        idUserOpponent);
        initialValues.put("Description",           description);
        initialValues.put("Result",                result);
        initialValues.put("DateTime",              dateTime);
        initialValues.put("Award",                 award);

        // The value returned is whatever DBManager.InsertNewRow returns for the new row.
        return dataBaseManager.InsertNewRow("CHALLENGES_RESULT", initialValues);
    }

    public List<ChallengesResult> getChallengesResult(int server){
        DBManager dataBaseManager = DBManager.getInstance(context);

        List<ChallengesResult> mResultsList = new ArrayList<>();

        // DateTime is sorted as stored text, so the newest-first order holds only while every row
        // uses the same sortable format.
        Cursor cursor = dataBaseManager.getData("CHALLENGES_RESULT", null, "Server = "+ server , null, null, null, "DateTime DESC");
        Log.d("com.galdarix.galdarix.DAO.DAOChallengesResult", "getChallengesResult count "+cursor.getCount());
        // moveToNext starts before the first row, so an empty cursor skips the loop and an empty
        // list is returned.
        while (cursor.moveToNext())
        {
            int IDResult = cursor.getInt(cursor.getColumnIndex("IDResult"));
            int IDAction = cursor.getInt(cursor.getColumnIndex("IDAction"));
            int Type = cursor.getInt(cursor.getColumnIndex("Type"));
            int State = cursor.getInt(cursor.getColumnIndex("State"));
            int Received = cursor.getInt(cursor.getColumnIndex("Received"));
            int IDUserOpponent = cursor.getInt(cursor.getColumnIndex("IDUserOpponent"));
            String Description = cursor.getString(cursor.getColumnIndex("Description"));
            String DateTime = cursor.getString(cursor.getColumnIndex("DateTime"));
            int Result = cursor.getInt(cursor.getColumnIndex("Result"));
            String Award = cursor.getString(cursor.getColumnIndex("Award"));

            // The server comes from the argument rather than the cursor, which is equal here
            // because the query filtered on it.
            mResultsList.add(new ChallengesResult(IDResult, IDAction, server, Type, State,  Received, IDUserOpponent, Description, DateTime, Result, Award));
        }
        cursor.close();
        return mResultsList;
    }

    public int getChallengesResultCount(int server, int idAction){

        DBManager dataBaseManager = DBManager.getInstance(context);

        int count = -1;

        Cursor cursor = dataBaseManager.getData("CHALLENGES_RESULT", null, "Server = "+ server +" AND IDAction = "+ idAction , null, null, null, null);
        // The result is never 0: a missing action gives -1, otherwise the number of matching rows.
        if (cursor.getCount() > 0) count = cursor.getCount(); else count = -1;

        cursor.close();
        return count;
    }

    public int getChallengesResultNotSeen(int server){

        DBManager dataBaseManager = DBManager.getInstance(context);

        // Counts both waiting and expired rows, since every State other than STATE_SEEN qualifies.
        Cursor cursor = dataBaseManager.getData("CHALLENGES_RESULT", null, "Server = "+ server +" AND State != "+ DAOChallengesResult.STATE_SEEN, null, null, null, null);
        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    /**
     * Marks only the rows of one action as seen; the rest of the server's results keep their
     * state.
     */
    public void setResultSeen(int server, int idAction){
        DBManager dataBaseManager = DBManager.getInstance(context);
        String where = "Server = "+ server +" AND IDAction = "+ idAction;

        ContentValues args = new ContentValues();
        args.put("State", DAOChallengesResult.STATE_SEEN);

        dataBaseManager.UpdateData("CHALLENGES_RESULT", args, where);
    }

}
