/*
 * Manages the queue of UI events in the EVENTS_UI table, where each row has a server, an Event
 * kind from the EVENT_TYPE constants, a Parameter, a DateTime and a State of 0 (pending), 1
 * (showing) or 2 (shown). CreateNewEventUI adds a pending row unless an identical pending one
 * exists. The to-show getters query pending rows of some kinds, and when more than one is pending
 * they mark the older ones shown and return a cursor on the row kept. setEventShowing and
 * setEventShown move single rows forward, the bulk setters mark whole kinds shown,
 * sanitizeEventsUI puts showing rows back to pending, and flushEventsUI deletes shown rows.
 * Returned cursors belong to the caller.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.helpers.Helpers;

public class DAOEvents {

    // EVENTI
    public static final int EVENT_TYPE_NEW_DAY = 0;
    /**
     * Codes stored in the Event column. getRichNotificationsToShow tests some of these kinds in a
     * fixed fallback order rather than by value.
     */
    public static final int EVENT_TYPE_NEW_FISCAL_PERIOD = 1;
    public static final int EVENT_TYPE_SUSTAIN_TBK = 2;
    public static final int EVENT_TYPE_PRODUCT_SOLD_RANKING = 3;
    public static final int EVENT_TYPE_GET_SYNC = 4;
    public static final int EVENT_TYPE_JOIN_NEW_SERVER = 5;
    public static final int EVENT_TYPE_GET_MORE_CASH = 6;
    public static final int EVENT_TYPE_AWARD = 7;
    public static final int EVENT_TYPE_DAILY_BONUS = 8;
    public static final int EVENT_TYPE_URGENT_NOTIFICATION = 9;

    public Context context;

    public DAOEvents(Context context) {
        this.context = context;
    }

    /**
     * Every call builds a new instance on the application context. Synchronized only serialises
     * that construction.
     */
    public static synchronized DAOEvents get(Context context) {
        // crea un nuovo DAO che usa ApplicationContext per le operazioni
        return new DAOEvents(context.getApplicationContext());
    }

    /******************************************************************************************************
     * ************************************** DELETE METHODS ********************************************
     * ****************************************************************************************************
     ******************************************************************************************************/
    // Funzione che rimuove gli eventi UI già mostrati (State = 2) del server
    public void flushEventsUI(Integer iIDServer) {

        DBManager dbManager = DBManager.getInstance(context);

        // Only rows in State 2, the value written by setEventShown and by the to-show methods, are
        // deleted. Pending and showing rows survive the flush.
        dbManager.DeleteData("EVENTS_UI", "Server = " + iIDServer + " AND State = 2");

    }
    /******************************************************************************************************
     * ************************************** CREATE METHODS ********************************************
     * ****************************************************************************************************
     ******************************************************************************************************/

    // Funzione che crea l'evento UI
    public int CreateNewEventUI(final int iIDServer, int IDEvent, int IDParameter, String sDateTime) {

        boolean eventExists;
        String sWhere;

        // Controllo se lo stesso evento è già stato inserito
        DBManager dbManager = DBManager.getInstance(context);

        // The duplicate check only looks at pending rows (State 0). A matching row that is already
        // showing or shown does not block a new insert.
        sWhere = Helpers.newBuilderWithIntegerParts("Server = ", iIDServer, " AND Event = ", IDEvent, " AND Parameter = ").append(IDParameter).append(" AND State = ").append(0).toString();

        Cursor cursor = dbManager.getData("EVENTS_UI", null, sWhere, null, null, null, null);

        Log.d("DAOEvents", "eventExists sWhere " + sWhere);

        // The cursor is only used for its count and is closed right after, before any insert.
        if (cursor.getCount() == 0) {
            eventExists = false;
        } else {
            eventExists = true;
        }

        cursor.close();

        // Controllo che l'evento non sia già presente
        if (eventExists) {

            Log.d("DAOEvents", "CreateNewEventUI - event exist ");

        } else {

            // Aggiungiamo l'evento al database degli eventi UI
            dbManager = DBManager.getInstance(context);

            ContentValues _ValuesEvents = new ContentValues();
            Helpers.putIntValues(iIDServer, _ValuesEvents, "Server", IDEvent, "Event", 0, "State", IDParameter, "Parameter");
            _ValuesEvents.put("DateTime", sDateTime);
            // New rows always start pending, with State 0, and the insert result is handed back to
            // the caller.
            return Integer.parseInt(String.valueOf(dbManager.InsertNewRow("EVENTS_UI", _ValuesEvents)));

        }

        // Reached only when an identical pending event exists. No row is inserted in that case.
        return 0;
    }

    // Ritorna gli award da mostrare, dal più vecchio
    public Cursor getAwardsToShow(int iIDServer) {
        DBManager dbManager = DBManager.getInstance(context);

        String sWhere = Helpers.newBuilderWithFiveParts("Server = ", iIDServer, " AND Event = ", EVENT_TYPE_AWARD, " AND State = ").append(0).toString();

        // Returns all pending awards, oldest first, and marks none of them shown here.
        // setAwardsEventShown or setEventShown must do that afterwards.
        return dbManager.getData("EVENTS_UI", null, sWhere, null, null, null, "IDEventUI ASC");
    }
    /******************************************************************************************************
     * ************************************** UPDATE METHODS *******************************************
     * ****************************************************************************************************
     ******************************************************************************************************/
    // Ritorna il bonus giornaliero da mostrare
    public Cursor getDailyBonusToShow(Integer iIDServer) {

        String sWHERE;

        DBManager dbManager = DBManager.getInstance(context);

        // Prendo solo il bonus giornaliero più recente
        sWHERE = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND Event = ", EVENT_TYPE_DAILY_BONUS, " AND State = ").append(0).toString();

        Cursor cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, "IDEventUI Desc");

        ContentValues _Values = new ContentValues();

        // With zero or one pending bonus, the query cursor itself is returned, so the caller gets
        // an empty or single-row cursor and nothing is updated.
        if (cursor.getCount() < 2) {
            Log.d("DAOEvents", "getDailyBonusToShow - count <2 ");
            return cursor;
        }

        // Undo per il bonus giornaliero
        int IDRow = Helpers.readFirstIntColumn(cursor, "IDEventUI");

        // Example: pending bonus rows 5, 8 and 12 are read newest first, so 12 is taken as IDRow.
        // The update then marks 5 and 8 shown, and a fresh cursor on row 12 alone is returned.
        sWHERE = Helpers.appendIntsAndString(Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND State = ", 0, " AND Event = "), EVENT_TYPE_DAILY_BONUS, " AND IDEventUI <> ", IDRow);

        _Values.put("State", 2);
        dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

        sWHERE = "Server = " + iIDServer + " AND IDEventUI = " + IDRow;
        cursor.close();
        // A new query is needed because the first cursor was closed, and because it listed the
        // rows that have just been marked shown.
        return dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);
    }

    // Ritorna l'evento Economico da mostrare
    public Cursor getEconomicEventUIToShow(Integer iIDServer) {

        String sWHERE;

        // Controllo se sono presenti più di un evento di tipo Giornata o fiscal period
        DBManager dbManager = DBManager.getInstance(context);

        // Counts pending rows of both periodic kinds together, so one new day plus one fiscal
        // period already counts as more than one.
        sWHERE = Helpers.appendIntsAndString(Helpers.newBuilderWithMixedParts("Server = ",iIDServer," AND Event in (",EVENT_TYPE_NEW_DAY,","),EVENT_TYPE_NEW_FISCAL_PERIOD,") AND State = ", 0);

        Cursor cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);

        ContentValues _Values = new ContentValues();

        int iCount = Helpers.logCountAndReturn(cursor, Helpers.newBuilderFromString("checkForUIEconomicEvent - count "), "DAOEvents");

        // With fewer than two pending, the cursor holds at most one new-day or one fiscal-period
        // row and is returned without changes.
        if (iCount < 2) {
            Log.d("DAOEvents", "checkForUIEconomicEvent - count <2 ");
            return cursor;
        }

        // OK, ho più di un evento
        sWHERE = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND Event = ", EVENT_TYPE_NEW_FISCAL_PERIOD, " AND State = ").append(0).toString();

        cursor.close(); // Al prossimo giro faccio una nuova query
        cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, "IDEventUI ASC");

        // When no fiscal period is pending, all pending rows are new days, so only the newest new
        // day is kept.
        if (cursor.getCount() == 0) // Non sono presenti fiscal period
        {
            Log.d("DAOEvents", "checkForUIEconomicEvent - no fiscal period, setting all days as seen and showing only last ");

            // Setto tutti gli eventi tranne l'ultimo come letti
            sWHERE = "Server = " + iIDServer + " AND Event = " + EVENT_TYPE_NEW_DAY + " AND State = 0";
            cursor.close();

            // The maximum is taken over the pending new-day rows of the server.
            cursor = dbManager.getData("EVENTS_UI", new String[]{"MAX(IDEventUI) AS MAX"}, sWHERE, null, null, null, null);

            // Example: pending new-day rows 3, 7 and 9 give MAX 9. The update below then marks 3
            // and 7 shown, and the returned cursor holds row 9.
            int lastEventUI = Helpers.readFirstIntColumn(cursor, "MAX");
            Log.d("DAOEvents", "checkForUIEconomicEvent - LastEventUI " + lastEventUI);

            sWHERE = Helpers.appendIntAndString(new StringBuilder().append("Server = ").append(iIDServer).append(" AND Event = ").append(EVENT_TYPE_NEW_DAY).append(" AND State = 0 AND IDEventUI NOT IN ("), lastEventUI, ")");

            _Values.put("State", 2);
            // Every other pending new-day row of the server is set to shown, so only the newest
            // new-day row stays pending.
            dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

            // Ritorno l'evento
            sWHERE = "Server = " + iIDServer + " AND Event = " + EVENT_TYPE_NEW_DAY + " AND State = 0";

            cursor.close();
            // Returns only the pending new-day row that was kept.
            return dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);

        } else  // Undo day info
        {
            // A pending fiscal period takes precedence, so every pending new-day row is marked
            // shown. For example, two new days and one fiscal period leave only the fiscal period
            // pending.
            sWHERE = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND Event = ", EVENT_TYPE_NEW_DAY, " AND State = ").append(0).toString();

            _Values.put("State", 2);
            dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

            // Ritorno i fiscal period
            sWHERE = "Server = " + iIDServer + " AND Event = " + EVENT_TYPE_NEW_FISCAL_PERIOD + " AND State = 0";

            cursor.close();
            // Oldest first, and only the pending fiscal periods are returned.
            return dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, "IDEventUI ASC");

        }

    }


    /**
     * Looks up one row by its id and returns its Parameter column, which is read from the first
     * row by the helper.
     */
    public int getParameter(int IDEventUI) {

        DBManager dbManager = DBManager.getInstance(context);

        String sWHERE = Helpers.concatIntSuffix("IDEventUI = ", IDEventUI);

        Cursor cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);

        return Helpers.readFirstIntAndClose(cursor, "Parameter");
    }

    // Ritorna la notifica del ranking di vendita
    public Cursor getProductSoldRankingToShow(Integer iIDServer) {
        String sWHERE;

        DBManager dbManager = DBManager.getInstance(context);

        // Prendo gli eventi del ranking
        sWHERE = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND Event = ", EVENT_TYPE_PRODUCT_SOLD_RANKING, " AND State = ").append(0).toString();

        Cursor cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, "IDEventUI Desc");

        ContentValues _Values = new ContentValues();

        // Same keep-newest rule as the daily bonus: with two or more pending ranking rows, all but
        // the highest IDEventUI are marked shown.
        if (cursor.getCount() < 2) {
            Log.d("DAOEvents", "getRichNotificationsToShow - count <2 ");
            return cursor;
        }

        // Undo info
        int IDRow = Helpers.readFirstIntColumn(cursor, "IDEventUI");

        sWHERE = Helpers.appendIntsAndString(Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND State = ", 0, " AND Event = "), EVENT_TYPE_PRODUCT_SOLD_RANKING, " AND IDEventUI <> ", IDRow);

        _Values.put("State", 2);
        dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

        sWHERE = "Server = " + iIDServer + " AND IDEventUI = " + IDRow;
        cursor.close();
        return dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);

    }

    // Ritorna le notifiche ricche da mostrare a schermo
    public Cursor getRichNotificationsToShow(Integer iIDServer) {

        String sWHERE;

        DBManager dbManager = DBManager.getInstance(context);

        // Prendo solo sustain TBK più recente
        sWHERE = "Server = " + String.valueOf(iIDServer) + " AND Event IN(" + EVENT_TYPE_SUSTAIN_TBK + "," +  EVENT_TYPE_URGENT_NOTIFICATION + ") AND State = 0";

        Cursor cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, "IDEventUI Desc");

        ContentValues _Values = new ContentValues();

        if (cursor.getCount() > 0)
        {
            // A single pending row is returned as is, and nothing is marked shown.
            if (cursor.getCount() < 2) {
                return cursor;
            }

            // Undo sustain TBK
            int IDRow = Helpers.readFirstIntColumn(cursor, "IDEventUI");

            StringBuilder wBuilder = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND State IN (", 0, ",");

            Helpers.appendFourValues(wBuilder, EVENT_TYPE_URGENT_NOTIFICATION, ") AND Event = ", EVENT_TYPE_SUSTAIN_TBK, " AND IDEventUI <> ");

            sWHERE = wBuilder.append(IDRow).toString();

            // Rows matching the built filter other than IDRow are set to 2, and then a cursor on
            // IDRow alone is returned.
            _Values.put("State", 2);
            dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

            sWHERE = "Server = " + iIDServer + " AND IDEventUI = " + IDRow;
            cursor.close();
            return dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);

        } else  //Flood by synch
        {
            sWHERE = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND Event = ", EVENT_TYPE_GET_SYNC, " AND State = ").append(0).toString();

            cursor.close();
            // Reached only when the first query found nothing. Any pending sync rows are read
            // newest first.
            cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, "IDEventUI Desc");

            _Values = new ContentValues();

            if (cursor.getCount() > 0)
            {
                if (cursor.getCount() < 2) {
                    return cursor;
                }

                // Undo get sync
                int IDRow = Helpers.readFirstIntColumn(cursor, "IDEventUI");

                sWHERE = Helpers.appendIntsAndString(Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND State = ", 0, " AND Event = "), EVENT_TYPE_GET_SYNC, " AND IDEventUI <> ", IDRow);

                _Values.put("State", 2);
                dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

                sWHERE = "Server = " + iIDServer + " AND IDEventUI = " + IDRow;
                cursor.close();
                return dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);

            } else {
                sWHERE = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND Event = ", EVENT_TYPE_JOIN_NEW_SERVER, " AND State = ").append(0).toString();

                cursor.close();
                // Reached when neither notifications nor sync events are pending.
                cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, "IDEventUI Desc");

                _Values = new ContentValues();

                if (cursor.getCount() > 0)
                {
                    if (cursor.getCount() < 2) {
                        return cursor;
                    }

                    // Undo join new server
                    int IDRow = Helpers.readFirstIntColumn(cursor, "IDEventUI");

                    sWHERE = Helpers.appendIntsAndString(Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND State = ", 0, " AND Event = "), EVENT_TYPE_JOIN_NEW_SERVER, " AND IDEventUI <> ", IDRow);

                    _Values.put("State", 2);
                    dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

                    sWHERE = "Server = " + iIDServer + " AND IDEventUI = " + IDRow;
                    cursor.close();
                    return dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);

                } else {
                    // Undo get More Cash
                    sWHERE = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND Event = ", EVENT_TYPE_GET_MORE_CASH, " AND State = ").append(0).toString();

                    cursor.close();
                    cursor = dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, "IDEventUI Desc");

                    _Values = new ContentValues();

                    // If no get-more-cash row is pending either, this empty cursor falls through
                    // to the final return, so the caller receives an empty cursor rather than
                    // null.
                    if (cursor.getCount() > 0)
                    {
                        if (cursor.getCount() < 2) {
                            return cursor;
                        }

                        // Undo
                        int IDRow = Helpers.readFirstIntColumn(cursor, "IDEventUI");

                        sWHERE = Helpers.appendIntsAndString(Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND State = ", 0, " AND Event = "), EVENT_TYPE_GET_MORE_CASH, " AND IDEventUI <> ", IDRow);

                        _Values.put("State", 2);
                        dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

                        sWHERE = "Server = " + iIDServer + " AND IDEventUI = " + IDRow;
                        cursor.close();
                        return dbManager.getData("EVENTS_UI", null, sWHERE, null, null, null, null);

                    }

                }

            }

        }

        // Ritorno il cursore
        return cursor;

    }

    /**
     * Rows left in State 1 are put back to 0. This lets the to-show queries, which only select
     * State 0, return them again.
     */
    public void sanitizeEventsUI(int iIDServer) {

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues _Values = new ContentValues();
        _Values.put("State", 0);

        dbManager.UpdateData("EVENTS_UI", _Values, "Server = " + iIDServer + " AND State = 1");

    }

    /**
     * Marks every new-day and fiscal-period row of the server shown, whatever its current State,
     * including rows still in State 1.
     */
    public void setAllPeriodicEventShown(Integer iIDServer) {

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues _Values = new ContentValues();
        String sWHERE = Helpers.newBuilderWithMixedParts("Server = ", iIDServer, " AND (Event = ", EVENT_TYPE_NEW_DAY, " OR Event = ").append(EVENT_TYPE_NEW_FISCAL_PERIOD).append(")").toString();

        _Values.put("State", 2);

        dbManager.UpdateData("EVENTS_UI", _Values, sWHERE);

    }

    /**
     * The literal 7 equals EVENT_TYPE_AWARD. Every award row of the server is set to shown,
     * whatever its State.
     */
    public void setAwardsEventShown(int iIDServer) {

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues _Values = new ContentValues();
        _Values.put("State", 2);

        dbManager.UpdateData("EVENTS_UI", _Values, "Server = " + iIDServer + " AND Event = 7");

    }

    // Funzione che setta l'evento alla UI come mostrato a schermo
    public void setEventShowing(int IDEventUI) {

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues _Values = new ContentValues();
        // State 1 keeps the row out of every to-show query and out of flushEventsUI until
        // setEventShown or sanitizeEventsUI changes it.
        _Values.put("State", 1);

        dbManager.UpdateData("EVENTS_UI", _Values, "IDEventUI = " + IDEventUI);

    }

    public void setEventShown(Integer iIDEvent) {

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues _Values = new ContentValues();
        // State 2 is final: the row is no longer returned by any to-show query, and flushEventsUI
        // can delete it.
        _Values.put("State", 2);

        dbManager.UpdateData("EVENTS_UI", _Values, "IDEventUI = " + iIDEvent);

    }

}
