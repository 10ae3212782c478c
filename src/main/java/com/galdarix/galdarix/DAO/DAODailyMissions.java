/*
 * Stores and reads each server's daily mission progress and mission rewards through DBManager.
 * Mission rows in DAILY_MISSIONS are matched by Server and Type and carry a Counter and, once it
 * is set, a Day. Reward rows in DAILY_MISSIONS_REWARD carry a Reward value per Server. Rows are
 * created with NewDailyBonus and NewReward and changed with UpdateDailyMission and
 * UpdateServerDay, while getScore and getServerDay aggregate over all missions of a server and
 * deleteMissions clears both tables for one server.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.helpers.Helpers;

public class DAODailyMissions {
    public Context context;

    public DAODailyMissions(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance bound to the application context rather than the caller's
     * context.
     */
    public static synchronized DAODailyMissions get(Context c) {
        return new DAODailyMissions(c.getApplicationContext());
    }

    /**
     * Returns an open cursor of the mission rows matching both Server and Type, which the caller
     * must close.
     */
    public Cursor getDailyMission(int Server, int Type) {
        DBManager DBM = DBManager.getInstance(context);
        String where = Helpers.concatFour("Server = ", Server, " AND Type = ", Type);
        return DBM.getData("DAILY_MISSIONS", null, where, null, null, null, null);
    }

    public Cursor getDailyMissions(int Server) {
        DBManager DBM = DBManager.getInstance(context);
        String where = Helpers.concatIntSuffix("Server = ", Server);
        return DBM.getData("DAILY_MISSIONS", null, where, null, null, null, null);
    }

    /**
     * Rows come back in ascending Reward order, so stored rewards 50, 10 and 30 are returned as
     * 10, 30 and 50.
     */
    public Cursor getRewards(int Server) {
        DBManager DBM = DBManager.getInstance(context);
        String where = Helpers.concatIntSuffix("Server = ", Server);
        return DBM.getData("DAILY_MISSIONS_REWARD", null, where, null, null, null, "Reward ASC");
    }

    /**
     * The score is the sum of Counter over every mission row of the server, so counters 3, 0 and 5
     * give 8; an empty cursor gives 0.
     */
    public int getScore(int Server) {
        DBManager DBM = DBManager.getInstance(context);
        String strQuery = "SELECT SUM(Counter) AS Score FROM DAILY_MISSIONS WHERE Server = " + Server;
        Cursor cursor = DBM.getRawData(strQuery, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        else
            return Helpers.readFirstIntAndClose(cursor, "Score");
    }
    /**
     * No check is made for an existing Server and Type row, so a second call adds a duplicate that
     * the getters and updates also match and that getScore counts again.
     */
    public void NewDailyBonus(int Server, int Type, int Counter) {
        DBManager DBM = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("Server", Server);
        values.put("Type", Type);
        values.put("Counter", Counter);
        DBM.InsertNewRow("DAILY_MISSIONS", values);
    }

    public void NewReward(int Server, int Reward) {
        DBManager DBM = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("Server", Server);
        values.put("Reward", Reward);
        DBM.InsertNewRow("DAILY_MISSIONS_REWARD", values);
    }

    /**
     * Sets Counter on the rows matching Server and Type, so the row has to be created with
     * NewDailyBonus first.
     */
    public void UpdateDailyMission(int Server, int Type, int Counter) {
        DBManager DBM = DBManager.getInstance(context);
        String where = Helpers.concatFour("Server = ", Server, " AND Type = ", Type);
        ContentValues values = new ContentValues();
        values.put("Counter", Counter);
        DBM.UpdateData("DAILY_MISSIONS", values, where);
    }

    public void deleteMissions(int Server) {
        DBManager DBM = DBManager.getInstance(context);
        String where = "Server = " + Server;
        DBM.DeleteData("DAILY_MISSIONS", where);
        DBM.DeleteData("DAILY_MISSIONS_REWARD", where);
    }

    /**
     * Records Day on the mission rows of this Type; getServerDay then reports the highest Day
     * stored this way across the server's missions.
     */
    public void UpdateServerDay(int Server, int Type, int Day) {
        DBManager DBM = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        String where = Helpers.concatFour("Server = ", Server, " AND Type = ", Type);
        values.put("Day", Day);
        DBM.UpdateData("DAILY_MISSIONS", values, where);
    }

    /**
     * Rows whose Day was never set are skipped, so the result is the largest stored Day, and an
     * empty cursor gives -1.
     */
    public int getServerDay(int Server) {
        DBManager DBM = DBManager.getInstance(context);
        String strQuery = "SELECT MAX(Day) AS ServerDay FROM DAILY_MISSIONS WHERE Server = " + Server + " AND Day IS NOT NULL";
        Cursor cursor = DBM.getRawData(strQuery, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return -1;
        }
        else
            return Helpers.readFirstIntAndClose(cursor, "ServerDay");
    }

 }
