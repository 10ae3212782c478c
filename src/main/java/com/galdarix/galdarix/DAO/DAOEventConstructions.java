/*
 * Stores construction-event stages in the CONSTRUCTIONS_EVENT table and reads them back, with each
 * row holding a server, an event type, a stage number and a state. CreateStage adds a row in
 * STATE_ACTIVE and UpdateStageState moves it on. The getters return a single state, cursors
 * filtered by server, state or type, or per-type, per-state counts. Each method takes
 * DBManager.getInstance with the stored context and keeps nothing else between calls, so calls can
 * come in any order.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.Model.EventConstructionsSummary;

import app.helpers.Helpers;

import java.util.ArrayList;
import java.util.List;

public class DAOEventConstructions {

    /**
     * Values written to the State column. getStages sorts by State ascending inside each stage, so
     * within a stage active rows come before to-take rows, and to-take rows come before taken
     * ones.
     */
    public static final int STATE_ACTIVE = 0;
    public static final int STATE_TO_TAKE = 1;
    public static final int STATE_TAKEN = 2;

    public Context context;

    public DAOEventConstructions(Context context) {
        this.context = context;
    }

    /**
     * Every call returns a new instance bound to the application context, so no instance is shared
     * between callers. Synchronized only serialises the construction.
     */
    public static synchronized DAOEventConstructions get(Context context) {

        // crea un nuovo DAO che usa ApplicationContext per le operazioni
        return new DAOEventConstructions(context.getApplicationContext());

    }

    /*****************************************************************************************************
     * CREATE METHODS
     ******************************************************************************************************/
    public void CreateStage(int iIDServer, int IDConstructionEvent, int iStage) {

        DBManager dbManager = DBManager.getInstance(context);
        ContentValues _Values = new ContentValues();
        // New rows always start in STATE_ACTIVE. No check for an existing server and stage pair is
        // made, so calling this twice with the same values inserts two rows.
        Helpers.putIntValues(iIDServer, _Values, "Server", IDConstructionEvent, "Type", iStage, "Stage", STATE_ACTIVE, "State");
        dbManager.InsertNewRow("CONSTRUCTIONS_EVENT", _Values);
    }

    /******************************************************************************************************
     * ************************************** UPDATE METHODS ********************************************
     * ****************************************************************************************************
     ******************************************************************************************************/

    // Funzione per aggiornare lo stato dello stage
    public void UpdateStageState(int iIDServer, int IDStage, int iState) {

        DBManager dbManager = DBManager.getInstance(context);
        // The filter uses server and stage only, not Type, so every row of that server with this
        // stage number gets the new state.
        String sWhere = Helpers.concatFour("Server = ", iIDServer, " AND Stage = ", IDStage);
        ContentValues _Values = new ContentValues();
        _Values.put("State", iState);
        dbManager.UpdateData("CONSTRUCTIONS_EVENT", _Values, sWhere);

    }

    /******************************************************************************************************
     * **************************************   GET METHODS
     * ********************************************
     * ****************************************************************************************************
     ******************************************************************************************************/

    // Funzione che dato lo stage ritorna lo stato (-1 se non esiste)
    public int getStageState(int iIDServer, int IDStage) {

        DBManager dbManager = DBManager.getInstance(context);
        String sWhere = Helpers.concatFour("Server = ", iIDServer, " AND Stage = ", IDStage);

        Cursor cursor = dbManager.getData("CONSTRUCTIONS_EVENT", null, sWhere, null, null, null, null);

        // No matching row gives -1, which lies outside the STATE_ values 0 to 2, so callers can
        // tell a missing stage from a real state. With several matches, the State is read from the
        // first row returned.
        if (cursor.getCount() == 0) {
            cursor.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(cursor, "State");
    }

    // Ritorna tutti gli eventi di costruzioni
    public Cursor getStages(int iIDServer) {

        DBManager dbManager = DBManager.getInstance(context);

        // The returned cursor is owned by the caller, who must close it. Rows come ordered by
        // stage, then by state within a stage.
        return dbManager.getData("CONSTRUCTIONS_EVENT", null, Helpers.concatIntSuffix("Server = ", iIDServer), null, null, null, "Stage ASC, State ASC");

    }

    public Cursor getStagesByState(int iIDServer, int IDState) {

        DBManager dbManager = DBManager.getInstance(context);

        // Filters on server and state across all event types. The caller closes the cursor.
        return dbManager.getData("CONSTRUCTIONS_EVENT", null, Helpers.concatFour("Server = ", iIDServer, " AND State = ", IDState), null, null, null, null);

    }

    public Cursor getStagesByState(int iIDServer, int IDEvent, int IDState) {

        DBManager dbManager = DBManager.getInstance(context);

        // Same as the two-argument overload, with the rows further limited to one event Type.
        String sWHERE = Helpers.newBuilderWithFiveParts("Server = ", iIDServer, " AND State = ", IDState, " AND Type = ").append(IDEvent).toString();

        return dbManager.getData("CONSTRUCTIONS_EVENT", null, sWHERE, null, null, null, null);

    }

    // Funzione che ritorna il riassunto delle live Constructions
    public List<EventConstructionsSummary> getSummary(int iIDServer) {
        DBManager dbManager = DBManager.getInstance(context);

        // Counting is done in SQL, one row per Type and State pair. For example, three rows of
        // type 1, two active and one taken, produce summaries (1, 0, 2) and (1, 2, 1), ordered by
        // Type.
        String sSql = Helpers.concatThree("SELECT Type, State, COUNT(*) AS Conta FROM CONSTRUCTIONS_EVENT WHERE Server = ", iIDServer, " GROUP BY Type, State ORDER BY Type");

        List<EventConstructionsSummary> apoList = new ArrayList<>();
        Cursor cursor = dbManager.getRawData(sSql, null);

        while (cursor.moveToNext()) {

            int iType = cursor.getInt(cursor.getColumnIndex("Type"));
            int iState = cursor.getInt(cursor.getColumnIndex("State"));
            int iConta = cursor.getInt(cursor.getColumnIndex("Conta"));

            apoList.add(new EventConstructionsSummary(iIDServer, iType, iState, iConta));

        }

        // The cursor is closed here after the loop. A server with no rows yields an empty list,
        // never null.
        cursor.close();
        return apoList;
    }

}
