/*
 * Keeps the local ACTIONS table in step with actions created on the device and actions delivered
 * by a server, all through DBManager. Rows are known by two keys: the local IDAction, and
 * IDActionReceived, the id within one Server; getLocalIDAction maps the second to the first.
 * ReceiveAction and RecoverAction call it to reject duplicates before inserting. Update methods
 * change one column by IDAction, and query methods filter by Server, Type, State and timestamp
 * text. Methods that return a Cursor leave closing it to the caller, while most scalar getters
 * read the first matching row and close their cursor themselves.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Manager.DataManager.ActionData;
import com.galdarix.galdarix.Presentation.news.News;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method fetches DBManager.getInstance(context) on its own, so the only per-instance state
 * is the context given at construction.
 */
public class DAOActions {
    private static final String TAG = "com.galdarix.galdarix.DAO.DAOActions";
    /**
     * These values are written to the State column. CreateNewAction starts rows at
     * ACTION_TO_PROCESS and RecoverAction at ACTION_SENT, while flushActions and
     * UpdateActionsByState move rows between states.
     */
    public static final Integer ACTION_TO_PROCESS = 0;
    public static final Integer ACTION_SENT = 1;
    public static final Integer ACTION_CONFIRMED = 2;
    public static final Integer ACTION_PROCESSED = 3;
    public static final Integer ACTION_ANSWERED = 4;
    public static final Integer ACTION_EXPIRED = 5;
    public static final Integer ACTION_CANCELED = 6;
    public static final Integer ACTION_RECOVERED = 7;
    public static final Integer ACTION_RECEIVED = 8;
    public static final Integer ACTION_START = 30;

    /**
     * When the instance comes from get() this holds the application context; the public
     * constructor keeps whatever context it is given.
     */
    public Context context;

    public DAOActions(Context appContext) {
        context = appContext;
    }

    // Returns a new instance bound to the application context on every call
    public static synchronized DAOActions get(Context c) {
        return new DAOActions(c.getApplicationContext());
    }

    /**
     * Counts received actions joined to their notification: Type strictly between 1000 and 1999,
     * notification type 1000 or 1001, and notification state DAONotices.STATE_NEVER_SEEN. An
     * action with no IDNotification never satisfies the join, and Type 1000 or 1999 itself is
     * excluded because both bounds are strict.
     */
    public int ActionsReceivedToRead(Integer Server) {
        int intSize;
        StringBuilder sbSQL = new StringBuilder();

        //Set query
        sbSQL.append("select * from actions a, notifications n where a.Server = ")
                .append(Server)
                .append(" AND n.state = ")
                .append(DAONotices.STATE_NEVER_SEEN)
                .append(" and  n.type in (1000,1001)")
                .append(" and a.idnotification = n.idnotification ")
                .append("and a.type > 1000 and a.Type < 1999");

        //Run Query
        Cursor crs = DBManager.getInstance(context).getRawData(sbSQL.toString(), null);
        // The count comes from the cursor instead of SQL COUNT, so every matching joined row is
        // fetched before the cursor is closed.
        intSize = crs.getCount();
        crs.close();

        return intSize;
    }

    /**
     * Outgoing counterpart of ActionsReceivedToRead: Type below 1000, notification type exactly
     * 1000, and notification state given as the literal 0 instead of a DAONotices constant.
     */
    public int ActionsSentToRead(Integer Server)
    {
        Cursor crs;
        StringBuilder sbSQL = new StringBuilder();
        int intSize;

        //Set query
        sbSQL.append("select * from actions a, notifications n where a.Server = ")
                .append(Server)
                .append(" AND n.state = 0")
                .append(" and  n.type = 1000")
                .append(" and a.idnotification = n.idnotification ")
                .append("and a.type < 1000");

        //Run Query
        crs = DBManager.getInstance(context).getRawData(sbSQL.toString(), null);
        intSize = crs.getCount();
        crs.close();

        return intSize;
    }

    /**
     * Inserts a locally created action with State ACTION_TO_PROCESS. IDActionReceived is not set
     * here; UpdateIDActionReceived is the method in this class that writes it, by IDAction.
     */
    public Integer CreateNewAction(Integer Server, Integer Type, Integer IDUserTo, Integer IDUserFrom, String ActionData, String CreationDateTime) {

        //Set transaction
        DBManager db = DBManager.getInstance(context);
        ContentValues cvInsert = new ContentValues();

        //Sets values to be saved.
        cvInsert.put("Server", Server);
        cvInsert.put("Type", Type);
        cvInsert.put("State", ACTION_TO_PROCESS);
        cvInsert.put("IDUserTo", IDUserTo);
        cvInsert.put("IDUserFrom", IDUserFrom);
        cvInsert.put("ActionData", ActionData);
        cvInsert.put("CreationDateTime", CreationDateTime);

        //Insert
        long intIDAction;
        intIDAction = db.InsertNewRow("ACTIONS", cvInsert);

        // The long row id from InsertNewRow is turned into an Integer through its decimal text. An
        // id above Integer.MAX_VALUE would make parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(intIDAction));
    }

    /**
     * Matches on the server-side id within one Server, so every row sharing that (Server,
     * IDActionReceived) pair is deleted.
     */
    public void DeleteAction(Integer Server, Integer IDActionReceived)
    {
        DBManager db =  DBManager.getInstance(context);
        String strWHERE = "Server = " + Server + "  AND IDActionReceived = " + IDActionReceived;
        db.DeleteData("ACTIONS", strWHERE);
    }

    /**
     * Stores an action delivered by a server, using the state the caller passes in. There are
     * three outcomes. A null strCreationDateTime returns the localized Offline string and touches
     * nothing. An IDActionReceived already stored for intServer is logged and returns null.
     * Otherwise the row is inserted and the method returns "OK", so callers must compare the
     * string to tell which case happened.
     */
    public String ReceiveAction(int intServer, int intIDActionReceived, String strActionData, int intIDUserFrom, int intIDUserTo, int intState, int intType, String strServerCreation, String strCreationDateTime)
    {
        String strReturn = null;

        // Verifica se o offline
        if_Label: {
            if (strCreationDateTime == null) {
                strReturn = context.getString(R.string.Offline);
                // Breaking out of the labeled block jumps straight to the return, skipping the
                // duplicate lookup and the insert, so strReturn keeps the Offline text.
                break if_Label;
            }

            // Verifica parametros
            int intIDAction = getLocalIDAction(intServer, intIDActionReceived);

            // Se la tiver este intIDActionReceived
            if (intIDAction > 0) {
                // A duplicate leaves strReturn null. The existing row is not updated with the new
                // data.
                Log.d(TAG,"ReceiveAction - Duplicated");
            } else {
                //Set transaction
                DBManager db = DBManager.getInstance(context);
                ContentValues cvInsert = new ContentValues();

                //Sets values to be saved.
                cvInsert.put("Server", intServer);
                cvInsert.put("IDActionReceived", intIDActionReceived);
                cvInsert.put("ActionData", strActionData);
                cvInsert.put("IDUserFrom", intIDUserFrom);
                cvInsert.put("IDUserTo", intIDUserTo);
                cvInsert.put("State", intState);
                cvInsert.put("Type", intType);
                cvInsert.put("CreationDateTime", strCreationDateTime);
                // ServerCreation is stored apart from CreationDateTime. getActionsByIDUserFrom,
                // getActionsByIDUserTo, getExchanges and getLastServerCreation filter or sort on
                // this column, not on CreationDateTime.
                cvInsert.put("ServerCreation",strServerCreation);

                //Insert
                db.InsertNewRow("ACTIONS", cvInsert);
                strReturn = "OK";
            }
        }

        return strReturn;
    }

    /**
     * Follows ReceiveAction's flow with two differences. State is always ACTION_SENT, and a null
     * strCreationDateTime returns null instead of the Offline text, so null covers both the
     * offline case and the duplicate case.
     */
    public String RecoverAction(Integer Server, Integer IDActionReceived, String strActionData, Integer IDUserFrom, Integer IDUserTo, Integer Type, String ServerCreation, String strCreationDateTime)
    {
        String strReturn = null;

        // Verifica se o offline
        if (strCreationDateTime != null) {
            // Verifica parametros
            int intIDAction = getLocalIDAction(Server, IDActionReceived);

            // Se la tiver este IDActionReceived
            if (intIDAction == 0) {

                //Set transaction
                DBManager db = DBManager.getInstance(context);
                ContentValues cvInsert = new ContentValues();

                //Sets values to be saved.
                cvInsert.put("Server", Server);
                cvInsert.put("IDActionReceived", IDActionReceived);
                cvInsert.put("ActionData", strActionData);
                cvInsert.put("IDUserFrom",IDUserFrom);
                cvInsert.put("IDUserTo", IDUserTo);
                cvInsert.put("State", DAOActions.ACTION_SENT);
                cvInsert.put("Type", Type);
                cvInsert.put("CreationDateTime", strCreationDateTime);
                cvInsert.put("ServerCreation", ServerCreation);

                //Insert
                db.InsertNewRow("ACTIONS", cvInsert);
                strReturn = "OK";

            } else {
                Log.d(TAG,"ReceiveAction - Duplicated");

            }

        }
        return strReturn;
    }

    public void UpdateActionData(Integer IDAction, String strActionData)
    {
        DBManager db =  DBManager.getInstance(context);
        // This update, like UpdateActionNotification and UpdateActionState, matches on IDAction
        // alone without a Server filter, unlike UpdateIDActionReceived.
        String strWHERE = "IDAction = " + IDAction;

        //Set values to be updated
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("ActionData", strActionData);

        //Update
        db.UpdateData("ACTIONS", cvUpdate, strWHERE);
    }
    
    public void UpdateActionNotification(Integer IDAction, Integer IDNotification)
    {
        DBManager db =  DBManager.getInstance(context);
        String strWHERE = "IDAction = " + IDAction;        

        //Set values to be updated
        ContentValues cvUpdate = new ContentValues();
        // Setting IDNotification takes the row out of getChallengesWaiting, which only lists rows
        // whose IDNotification is null.
        cvUpdate.put("IDNotification", IDNotification);

        //Update
        db.UpdateData("ACTIONS", cvUpdate, strWHERE);
    }

    public void UpdateActionState(Integer IDAction, Integer State)
    {
        DBManager db =  DBManager.getInstance(context);
        String strWHERE = "IDAction = " + IDAction;

        //Set values to be updated
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("State", State);

        //Update
        db.UpdateData("ACTIONS",cvUpdate, strWHERE);
    }
    
    /**
     * Bulk transition run as one raw UPDATE through execSQL. Every row of Server in actualState
     * moves to newState; for example (1, ACTION_SENT, ACTION_EXPIRED) turns all state 1 rows of
     * server 1 into state 5. Rows of other servers are not touched.
     */
    public void UpdateActionsByState(int Server, int actualState, int newState)
    {
       DBManager db =  DBManager.getInstance(context);
       StringBuilder sbSQL = new StringBuilder();
       
       sbSQL.append("UPDATE ACTIONS SET State = ")
            .append(newState)
            .append(" WHERE State = ")
            .append(actualState)
            .append(" AND ServeR = ")
            .append(Server);
       
       db.execSQL(sbSQL.toString());
    }

    /**
     * Looks up the action's Server first and adds it to the WHERE. For an unknown IDAction
     * getServer returns -1, so the update matches no row instead of failing.
     */
    public void UpdateIDActionReceived(Integer IDAction, Integer IDActionReceived)
    {
        //Variables
        Integer intServer;

        //Get the server
        intServer = getServer(IDAction);

        //Set connection
        DBManager db =  DBManager.getInstance(context);

        //Set where
        String strWHERE = "Server = " + intServer + " AND IDAction = " + IDAction;

        //Set values to be updated
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("IDActionReceived",IDActionReceived);

        //Update
        db.UpdateData("ACTIONS", cvUpdate, strWHERE);
    }

    public void UpdateServerCreation(Integer IDAction, String serverCreation){
        //Set connection
        DBManager db = DBManager.getInstance(context);

        //Set where
        String strWhere = "IDAction = " + IDAction;

        //Set values to be updated
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("ServerCreation", serverCreation);

        //Update
        db.UpdateData("ACTIONS", cvUpdate, strWhere);
    }

    /**
     * Delegates to getChallengesWaiting and closes that cursor, so callers get only the number.
     */
    public int countChallengesWaiting(Integer Server)
    {
        Cursor crs;

        //Get the cursor
        crs = getChallengesWaiting(Server);
        int intCount = crs.getCount();
        crs.close();
        return intCount;
    }

    /**
     * Runs two cleanup steps for one server, measured back from dateTime. First, rows of Type 1900
     * or 1902 that are ACTION_PROCESSED or ACTION_CANCELED and older than 360 hours (15 days) are
     * deleted. Then rows still ACTION_TO_PROCESS, of any Type, created 11 days or more before
     * dateTime are marked ACTION_PROCESSED.
     */
    public void flushActions(int Server, String dateTime)
    {
        //Variables
        String strWhere;
        String strFrom;
        String expiredDateTime;
        DBManager db;
        ContentValues cvUpdate;

        //Set connection
        db =  DBManager.getInstance(context);

        //Calculate expired datetime
        expiredDateTime = Utilities.addHour(dateTime, -360);
        // A null from Utilities.addHour ends the method before either step, so the state update
        // below is skipped as well.
        if (expiredDateTime == null) return;

        //Flush the actions
        strWhere = new StringBuilder()
                .append("Server = ")
                .append(Server)
                .append(" AND State in (")
                .append(DAOActions.ACTION_PROCESSED)
                .append(",")
                .append(DAOActions.ACTION_CANCELED)
                .append(") AND Type in (1900, 1902) AND Datetime(CreationDateTime) ")
                .append(" < Datetime('")
                .append(expiredDateTime)
                .append("')")
                .toString();
        // The delete runs before the update. Rows marked ACTION_PROCESSED by the second step can
        // only be deleted on a later call, once they are older than 15 days and are of Type 1900
        // or 1902.
        db.DeleteData("ACTIONS", strWhere);

        //Process challenges expired
        strFrom = "Server = " + Server + " AND CreationDateTime <= '" + Utilities.addDay(dateTime, -11) + "' AND State = " + DAOActions.ACTION_TO_PROCESS;
        // This filter compares CreationDateTime as plain text with <= instead of through
        // Datetime() as in the delete. It matches correctly only when both strings share one
        // sortable format.
        cvUpdate = new ContentValues();
        cvUpdate.put("State", DAOActions.ACTION_PROCESSED);

        //Update
        db.UpdateData("ACTIONS", cvUpdate, strFrom);
    }

    /**
     * Returns an open cursor over every column of the row, which the caller must close.
     */
    public Cursor getAction(Integer IDAction)
    {
        Cursor crs;

        //Set query
        String strWHERE = "IDAction = " + IDAction;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        return  crs;
    }

    /**
     * Returns the ActionData text of the first matching row, or null when IDAction does not exist.
     */
    public String getActionData(Integer IDAction)
    {
        Cursor crs;
        String strActionData = null;

        //Set query
        String strWHERE = "IDAction = " + IDAction;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        //Return
        if (crs.getCount() == 0)
        {
            crs.close();
            return null;
        }
        else{
            crs.moveToFirst();
            strActionData = crs.getString(crs.getColumnIndex("ActionData"));
            crs.close();
        }

        return strActionData;
    }

    /**
     * Received actions waiting to be processed: Type above 1000 with no upper bound, unlike the
     * 1999 limit in ActionsReceivedToRead, and State ACTION_TO_PROCESS.
     */
    public Cursor getActionReceived(Integer Server)
    {
        Cursor crs;
        Integer intState = DAOActions.ACTION_TO_PROCESS;
        Integer intActionType = 1000;

        //Get the cursor
        String strWHERE = "Server = " + Server + " AND Type > " + intActionType + " AND State = " + intState;
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        return crs;
    }

    /**
     * Type 1900 rows in ACTION_PROCESSED whose sender is anyone except the id returned by
     * DAOUsers.getIDUser(). That id is concatenated into the NOT IN list as text.
     */
    public Cursor getActionSellFactory(Integer Server)
    {
        Integer IDUser;
        Cursor crs;
        Integer intState = DAOActions.ACTION_PROCESSED;

        //Variables
        DAOUsers daoUsers;

        //Get the users DAO
        daoUsers = DAOUsers.get(context);

        //Get id user
        IDUser = daoUsers.getIDUser();

        //getData the cursor
        String strWHERE = "Server = " + Server + " AND Type = " + 1900 + " AND State = " + intState + " AND IDUserFrom not in (" + IDUser + ")";
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        Log.d(TAG, new StringBuilder().append("getActionSellFactory count ").append(crs.getCount()).toString());
        return crs;
    }

    /**
     * Returns the same row as getAction, with the Server found through getServer added to the
     * filter. For an unknown IDAction that server is -1, so the cursor is empty.
     */
    public Cursor getActionToProcess(Integer IDAction)
    {
        Cursor crs;

        //Variables
        int intServer;

        //Get the server
        intServer = getServer(IDAction);

        //Set query
        String strWHERE = "Server = " + intServer + " AND IDAction = " + IDAction;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        return  crs;
    }

    public Cursor getActions(Integer Server, int actionType)
    {
        Cursor crs;

        //Set query
        String strWHERE = "Server = " + Server + " AND Type = " + actionType;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        return  crs;
    }

    /**
     * Matches by day. dateToCheck is cut to its first 10 characters and compared with the first 10
     * characters of CreationDateTime, and results come newest first. Input shorter than 10
     * characters makes substring throw StringIndexOutOfBoundsException, and null throws
     * NullPointerException.
     */
    public Cursor getActionsByDate(int Server, int actionType, String dateToCheck)
    {
        Cursor crs;

        //Set query
        Log.d(TAG, new StringBuilder().append("getActionsByDate dateToCheck ").append(dateToCheck).toString());
        dateToCheck = dateToCheck.substring(0,10);
        Log.d(TAG, "getActionsByDate dateToCheck " + dateToCheck);
        String strWHERE = new StringBuilder()
        .append("Server = ")
        .append(Server)
        .append(" AND Type = ")
        .append(actionType)
        .append(" AND Substr(CreationDateTime,1,10)  = '")
        .append(dateToCheck)
        .append("'")
        .toString();
        Log.d(TAG, "getActionsByDate sWhere " + strWHERE);

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, "CreationDateTime DESC");

        return  crs;
    }

    /**
     * Rows sent by IDUserFrom whose ServerCreation is strictly later than dateTime, both parsed by
     * SQLite Datetime(). A value Datetime() cannot parse becomes NULL and the row is left out.
     */
    public Cursor getActionsByIDUserFrom(Integer Server, Integer IDUserFrom, String dateTime)
    {
        Cursor crs;

        //Set query
        String strWHERE = new StringBuilder().append("Server = ").append(Server).append(" AND IDUserFrom = ").append(IDUserFrom).append(" AND Datetime(ServerCreation)  > Datetime('").append(dateTime).append("')").toString();

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);
        return  crs;
    }

    /**
     * Same filter as getActionsByIDUserFrom, applied to the recipient column.
     */
    public Cursor getActionsByIDUserTo(Integer Server, Integer IDUserTo, String dateTime)
    {
        Cursor crs;

        //Set query
        String strWHERE = new StringBuilder().append("Server = ").append(Server).append(" AND IDUserTo = ").append(IDUserTo).append(" AND Datetime(ServerCreation)  > Datetime('").append(dateTime).append("')").toString();

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);
        return  crs;
    }

    /**
     * Counts through getActionsByDate, so the same 10-character day match applies, and closes the
     * cursor here.
     */
    public int getActionsCountByDate(int Server, int actionType, String dateToCheck)
    {
        Cursor crs;

        //getData the cursor
        crs = getActionsByDate(Server, actionType, dateToCheck);

        //Return the count
        int intCount = crs.getCount();
        Log.d(TAG, new StringBuilder().append("getActionsByDate count ").append(intCount).toString());

        crs.close();
        return intCount;
    }

    /**
     * Returns ACTION_SENT rows with Type below 100 created more than 86400 seconds (one day)
     * before strDate. A null strDate returns null instead of a cursor, so callers must check for
     * it before use.
     */
    public Cursor getActionsExpired(int Server, String strDate)
    {
        Cursor crs;

        //getData the Challanges
        String strWHERE = null;
        DBManager db = DBManager.getInstance(context);

        //Check if date is sent
        if (strDate == null) return null;

        //Calculate
        strDate = Utilities.addSecond(strDate, -86400);

        //Set query
        strWHERE = new StringBuilder().append("Server = ").append(Server).append(" AND State = ").append(DAOActions.ACTION_SENT).append(" AND Datetime(CreationDateTime)  < Datetime('").append(strDate).append("') AND Type < ").append(100).toString();

        //Run Query
        crs = db.getData("ACTIONS", null, strWHERE, null, null, null, null);

        return crs;
    }

    /**
     * Rows of Type 1600 or 1601 in ACTION_PROCESSED whose IDUserTo is the current user or 0,
     * ordered by descending IDAction. The log line reuses another method's label.
     */
    public Cursor getActionsNews(Integer Server)
    {
        Integer IDUser;
        Cursor crs;
        Integer intState = DAOActions.ACTION_PROCESSED;

        //Variables
        DAOUsers daoUsers;

        //Get the users DAO
        DBManager db = DBManager.getInstance(context);
        daoUsers = DAOUsers.get(context);

        //Get id user
        IDUser = daoUsers.getIDUser();

        //getData the cursor
        String strWHERE = new StringBuilder().append("Server = ").append(Server).append(" AND Type in( ").append(1600).append(",").append(1601).append(") AND State = ").append(intState).append(" AND IDUserTo in (").append(IDUser).append(", 0)").toString();
        crs = db.getData("ACTIONS", null, strWHERE, null, null, null, "IDAction DESC");

        Log.d(TAG, new StringBuilder().append("getActionSellFactory count ").append(crs.getCount()).toString());
        return crs;
    }

    /**
     * Rows with Type below 100, State ACTION_TO_PROCESS or ACTION_SENT, and no linked
     * notification. They leave this set once UpdateActionNotification sets IDNotification or their
     * state changes.
     */
    public Cursor getChallengesWaiting(Integer Server)
    {
        Cursor crs;

        //Get the Challenges
        DBManager db = DBManager.getInstance(context);

        //Run Query
        String strSQL = new StringBuilder()
                .append("select * ")
                .append("From actions ")
                .append("where Server = ")
                .append(Server)
                .append(" AND (state = ")
                .append(DAOActions.ACTION_TO_PROCESS)
                .append(" OR State = ")
                .append(DAOActions.ACTION_SENT)
                .append(") and type < 100")
                .append(" and IDNotification is null")
                .toString();

        Log.d(TAG, new StringBuilder().append("getChallengesWaiting strSQL: ").append(strSQL).toString());
        crs = db.getRawData(strSQL, null);

        return crs;
    }

    /**
     * Returns CreationDateTime for IDAction, or null when no row exists.
     */
    public String getCreationDateTime(Integer IDAction)
    {
        Cursor crs;
        String strCreationDateTime = null;

        //Get the cursor
        String strWHERE = "IDAction = " + IDAction;
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        int intCount = crs.getCount();
        Log.d(TAG, new StringBuilder().append("getCreationDateTime cursor count ").append(intCount).toString());
        if (intCount == 0)
        {
            crs.close();
            return null;
    	} else {
            crs.moveToFirst();
            strCreationDateTime = crs.getString(crs.getColumnIndex("CreationDateTime"));
            Log.d(TAG, new StringBuilder().append("getCreationDateTime CreationDateTime ").append(strCreationDateTime).toString());
    	}

        crs.close();
        return strCreationDateTime;
    }

    /**
     * Type 1900 rows in ACTION_PROCESSED with ServerCreation strictly earlier than
     * strServerCreation, oldest first.
     */
    public Cursor getExchanges(Integer Server, String strServerCreation)
    {
        Cursor crs;
        Integer intState = DAOActions.ACTION_PROCESSED;

        //getData the cursor
        String strWHERE = new StringBuilder().append("Server = ").append(Server).append(" AND Type = ").append(1900).append(" AND State = ").append(intState).append(" AND Datetime(ServerCreation)  < Datetime('").append(strServerCreation).append("')").toString();
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, "ServerCreation ASC");
        return crs;
    }

    /**
     * Reverse lookup from a notification to its action. Returns 0 when no action links to it, and
     * the first row's IDAction when several do.
     */
    public int getIDActionByNotification(Integer IDNotification)
    {
        Cursor crs;
        int intActionId = 0;

        //Set query
        String strWHERE = "IDNotification = " + IDNotification;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        //Return
        if (crs.getCount() == 0)
        {
            crs.close();
            return 0;
        }
        else
        {
            crs.moveToFirst();
            intActionId = crs.getInt( crs.getColumnIndex("IDAction"));

        }

        //Close
        crs.close();

        return intActionId;
    }

    /**
     * Returns 0 when IDAction does not exist; otherwise returns the stored server-side id.
     */
    public int getIDActionReceived(Integer IDAction)
    {
        Cursor crs;

        //Set query
        String strWHERE = "IDAction = " + IDAction;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        //Return
        if (crs.getCount() == 0)
        {
            return 0;
        } else { 
            crs.moveToFirst();
            int intIDActionReceived = crs.getInt(crs.getColumnIndex("IDActionReceived"));
            crs.close();
            return intIDActionReceived;
        }
    }

    /**
     * There is no empty check here. With no matching row, moveToFirst returns false and the
     * following getInt reads an empty cursor, which throws instead of yielding the initial 0.
     */
    public Integer getIDUserFrom(Integer IDAction)
    {
        Cursor crs;
        Integer intIDUserFrom =  0;

        //Set query
        String strWHERE = "IDAction = " + IDAction;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        crs.moveToFirst();
        intIDUserFrom = crs.getInt( crs.getColumnIndex("IDUserFrom"));

        //Close
        crs.close();

        return intIDUserFrom;
    }

    /**
     * Same lookup and same lack of an empty check as getIDUserFrom, on the IDUserTo column.
     */
    public Integer getIDUserTo(Integer IDAction)
    {
        Cursor crs;
        Integer intIDUserTo =  0;

        //Set query
        String strWHERE = "IDAction = " + IDAction;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        crs.moveToFirst();
        intIDUserTo = crs.getInt( crs.getColumnIndex("IDUserTo"));

        //Close
        crs.close();

        return intIDUserTo;
    }

    /**
     * Newest CreationDateTime for the server and type, found by sorting the text in descending
     * order, so it depends on a sortable timestamp format. Returns null when there are no rows.
     */
    public String getLastCreationDateTime(int intServer, int intType)
    {
        Cursor crs;
        String strServerCreationDate = null;

        //Set query
        String strWHERE = new StringBuilder().append("Server = ").append(intServer).append(" AND Type = ").append(intType).toString();
        String strOrder = "CreationDateTime DESC";

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, strOrder);

        //Return
        if (crs.getCount() == 0)
        {
            crs.close();
            return null;
        } else {
            crs.moveToFirst();
            strServerCreationDate = crs.getString(crs.getColumnIndex("CreationDateTime"));
            crs.close();
            return strServerCreationDate;
        }
    }

    /**
     * Returns the highest ServerCreation stored for the server, or null when it has no rows.
     */
    public String getLastServerCreation(Integer Server)
    {
        Cursor crs;
        StringBuilder sbSQL = new StringBuilder();

        //Set query
        sbSQL.append("SELECT * ")
            .append("FROM ACTIONS ")
            .append("WHERE Server = ")
            .append(Server)
            .append(" ORDER BY ServerCreation DESC");

        //Run Query
        crs = DBManager.getInstance(context).getRawData(sbSQL.toString(), null);

        //Return
        if (crs.getCount() == 0)
        {
            return null;
        } else {
            crs.moveToFirst();
            String strServerCreation = crs.getString(crs.getColumnIndex("ServerCreation"));
            crs.close();
            return strServerCreation;
        }
    }

    /**
     * Maps (Server, IDActionReceived) to the local IDAction and returns 0 when absent.
     * ReceiveAction treats a positive result as a duplicate, and RecoverAction treats any nonzero
     * result as one.
     */
    public int getLocalIDAction(Integer Server, Integer IDActionReceived)
    {
        Cursor crs;
        Integer intIDActionReceived;

        //Set query
        String strWHERE = "Server = " + Server + " AND IDActionReceived = " + IDActionReceived;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        //Return
        if (crs.getCount() == 0)
        {
            crs.close();
            return 0;
        } else {
            crs.moveToFirst();
            intIDActionReceived = crs.getInt(crs.getColumnIndex("IDAction"));
            crs.close();
        }
        return intIDActionReceived;
    }

    /**
     * Builds a News for every Type 1600 or 1601 row of the server, whatever its State or
     * recipient, unlike getActionsNews. Title, body and call-to-action text are all parsed from
     * ActionData by ActionData.
     */
    public List<News> getNews(int intServer) {
        Cursor cursor;
        List<News> listNews = new ArrayList<>();

        //Set query
        String strWHERE = new StringBuilder().append("Server = ").append(intServer).append(" AND (Type = ").append(1600).append(" OR TYPE = ").append(1601).append(")").toString();
        String strSort = "IDAction DESC";

        //Run Query
        cursor = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, strSort);

        ActionData actionData = ActionData.get(context);

        while (cursor.moveToNext()) {
            int intIDAction;
            String title;
            String body;
            String cta;
            String strActionData;

            intIDAction = cursor.getInt( cursor.getColumnIndex("IDAction"));

            //Get the data
            strActionData = cursor.getString(cursor.getColumnIndex("ActionData"));

            //Get the title
            title = actionData.getNewsTitle(strActionData);
            body = actionData.getNewsBody(strActionData);
            cta = actionData.getNewsCTA(strActionData);

            //Set the object
            listNews.add(new News( intIDAction, title, body, cta));

            // Cursor positions start at 0, so stopping after position 999 caps the list at 1000
            // entries, the newest by IDAction.
            if (cursor.getPosition()==999){
                break;
            }
        }

        cursor.close();

        return listNews;
    }

    /**
     * Returns -1 when no such action exists. UpdateIDActionReceived and getActionToProcess put
     * that value straight into their WHERE clauses.
     */
    public Integer getServer(Integer intIDAction)
    {
        Cursor crs;
        int intServer;

        //Set query
        String strWHERE = "IDAction = " + intIDAction;

        //Run Query
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        if (crs.getCount() == 0)
        {
            crs.close();
            return -1;
    	} else { 
            crs.moveToFirst();
            intServer = crs.getInt( crs.getColumnIndex("Server"));

            //Close
            crs.close();
            return intServer;
    	}


    }

    /**
     * Returns ServerCreation for IDAction, or null when no row exists.
     */
    public String getServerCreation(Integer IDAction){
        String strServerCreation = null;

        //Get the cursor
        String strWhere = "IDAction = " + IDAction;
        Cursor crs = DBManager.getInstance(context).getData("ACTIONS", null, strWhere, null, null, null, null);
        int intCount = crs.getCount();
        Log.d(TAG, new StringBuilder().append("getServerCreation cursor count ").append(intCount).toString());
        if (intCount == 0){
            return null;
        }else{
            crs.moveToFirst();
            strServerCreation = crs.getString(crs.getColumnIndex("ServerCreation"));
            Log.d(TAG, new StringBuilder().append("getServerCreation ServerCreation ").append(strServerCreation).toString());
        }

        crs.close();
        return strServerCreation;
    }

    /**
     * Counts Type 500 or 501 rows created on the same day as creationDateTime, comparing the first
     * 10 characters, and reads the count from the Conta column of COUNT(*). creationDateTime
     * shorter than 10 characters throws in substring.
     */
    public int getTradingTransactions(int Server, String creationDateTime)
    {
        Cursor crs = null;
        DBManager db = DBManager.getInstance(context);
        int intCount = -1;

        //Run Query
        String strSQL = new StringBuilder()
                .append("SELECT COUNT(*) AS Conta")
                .append(" FROM ACTIONS")
                .append(" WHERE Server = ")
                .append(Server)
                .append(" AND SUBSTR(CreationDateTime,1,10) = '")
                .append(creationDateTime.substring(0,10))
                .append("'")
                .append(" AND Type IN (")
                .append(500)
                .append(",")
                .append(501)
                .append(")")
                .toString();
        Log.d(TAG, new StringBuilder().append("getTradingTransactions strSQL ").append(strSQL).toString());
        crs = db.getRawData(strSQL, null);

        if (crs.getCount() == 0)
        {
            crs.close();
            intCount = -1;
    	} else {
            crs.moveToFirst();
            intCount = crs.getInt(crs.getColumnIndex("Conta"));
            Log.d(TAG, new StringBuilder().append("getTradingTransactions count ").append(intCount).toString());
            crs.close();
    	}
        return intCount;
    }

    /**
     * Returns 0 for an unknown IDAction. isActionExpired uses this value to pick its path.
     */
    public Integer getType(Integer IDAction)
    {
        Cursor crs;
        Integer intType;

        //getData the cursor
        String strWHERE = "IDAction = " + IDAction;
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        if (crs.getCount() == 0)
        {
            crs.close();
            return 0;
    	} else { 
            crs.moveToFirst();
            intType = crs.getInt( crs.getColumnIndex("Type"));

            //Close
            crs.close();
            return intType;
    	} 
    }

    /**
     * Looks up by server-side id without a Server filter and returns the Type of the first match,
     * or 0 when there is none.
     */
    public Integer getTypeByIDActionReceived(Integer IDActionReceived)
    {
        Cursor crs;
        Integer intType;

        //getData the cursor
        String strWHERE = "IDActionReceived = " + IDActionReceived;
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        if (crs.getCount() == 0)
        {
            crs.close();
            return 0;
        } else { 
            crs.moveToFirst();
            intType = crs.getInt( crs.getColumnIndex("Type"));

            //Close
            crs.close();
            return intType;
    	} 
    }

    /**
     * The IDUserTo argument is compared with the IDUserFrom column. Returns true when the server
     * holds at least one such row.
     */
    public boolean hasSentActions(Integer Server, Integer IDUserTo)
    {
        Cursor crs ;

        //getData the cursor
        String strWHERE = "Server = " + Server + " AND IDUserFrom = " + IDUserTo;
        crs = DBManager.getInstance(context).getData("ACTIONS", null, strWHERE, null, null, null, null);

        int intCount = crs.getCount();
        crs.close();
        if (intCount == 0)
        {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns -1 for a null strActualDate and 0 for Type above 1999, without reading dates.
     * Otherwise the expiry time is the row's CreationDateTime plus 86400 seconds, and the result
     * is 1 only when millisecondsDifference of the actual and expiry dates is above zero.
     */
    public int isActionExpired(int intIDAction, String strActualDate)
    {
        Cursor crs;
        String strActionDate;
        DBManager db = DBManager.getInstance(context);
        int intReturn;
        Integer intActionType;
        String strExpireDate;

        //Check if date is sent
        if (strActualDate == null) return -1;

        //getData the type of this action
        intActionType = getType(intIDAction);

        //Check the type
        if (intActionType.intValue() > 1999){
            return 0;
        } else {
            //getData the action
            String strWhere = "IDAction = " + intIDAction;
            crs = db.getData("ACTIONS", null, strWhere, null, null, null, null);
            crs.moveToFirst();
            strActionDate = crs.getString(crs.getColumnIndex("CreationDateTime"));
            crs.close();

            //Calculate expired date
            strExpireDate = Utilities.addSecond(strActionDate, 86400);

            //see difference to actual date
            BigInteger bigResult;
            bigResult = Utilities.millisecondsDifference(Utilities.ConvertToDate(strActualDate), Utilities.ConvertToDate(strExpireDate));

            //check if is expired
            if ( bigResult.compareTo(BigInteger.ZERO) == 1) {
                intReturn = 1;
            } else {
                intReturn = 0;
            }

            return intReturn;
        }
    }

    /**
     * Returns true while the opponent has fewer than 5 matching actions on the day of dateToCheck,
     * and false once there are 5 or more; for example 4 rows give true and a fifth gives false.
     * Only Type below 100 counts, and a null date returns false.
     */
    public boolean maximumNumOfActions(int intServer, int intIDUserOpponent, String dateToCheck)
    {
        Cursor crs = null;
        DBManager db = DBManager.getInstance(context);
        String fromDate;

        //Check if date is sent
        if (dateToCheck == null) return false;

        //conver the date to string
        String fromatString = "yyyy-MM-dd";
        SimpleDateFormat s = new SimpleDateFormat(fromatString);
        // dateToCheck is reduced to yyyy-MM-dd through ConvertToDate and SimpleDateFormat with the
        // default locale and time zone. That text is then compared with the first 10 characters of
        // CreationDateTime, so it matches only when stored values begin in the same form.
        fromDate = s.format(Utilities.ConvertToDate(dateToCheck));

        //Run Query
        String strSQL = new StringBuilder()
                .append("select * from actions ")
                .append("where Server = ")
                .append(intServer)
                .append(" AND type < ")
                .append(100)
                .append(" AND substr(CreationDateTime, 1, 10) ")
                .append("  = '")
                .append(fromDate)
                .append("' AND IDUserTo = ? AND TYPE NOT in (")
                .append("900")
                .append(",")
                .append("901")
                .append(",")
                .append("902")
                .append(")")
                .toString();
        Log.d(TAG, new StringBuilder().append("maximumNumOfActions strSQL ").append(strSQL).toString());
        Log.d(TAG, new StringBuilder().append("maximumNumOfActions IDUserOpponent ").append(intIDUserOpponent).toString());
        // The second argument fills the single ? placeholder, so IDUserTo is bound as a parameter
        // instead of concatenated into the SQL.
        crs = db.getRawData(strSQL, String.valueOf(intIDUserOpponent));

        int intCount = crs.getCount();
        Log.d(TAG, new StringBuilder().append("maximumNumOfActions count ").append(intCount).toString());
        if (intCount >= 5 ) //MAXIMUM_ACTIONS
        {
    	   crs.close();
    	   return false;
   	   } else {
    	   crs.close();
    	   return true;
    	}
    } 

}
