/*
 * Reads and writes rows of a MESSAGES table and a MESSAGES_BLACK_LIST table through DBManager,
 * with every query limited to one Server number. Each method gets the DBManager instance for the
 * stored application context and builds a where clause or raw SQL by joining its integer arguments
 * into the text. It then returns the Cursor, reads one column from the first row, counts rows, or
 * writes ContentValues. A message belongs to a direct conversation when IDAssociationTo is 0, and
 * to a team when IDAssociationTo holds the team id. The setters overwrite the State column with
 * the state constants, and the to-read counts treat STATE_TO_READ and STATE_DECODED_TO_READ as
 * unread.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class DAOMessages {

    /**
     * Values stored in the State column; the two TO_READ values are the ones counted as unread by
     * getMessagesToReadByTeam, getMessagesToReadByUser and hasMessagesToRead.
     */
    public static final int STATE_TO_READ = 0;
    public static final int STATE_READED = 1;
    public static final int STATE_DECODED_TO_READ = 2;
    public static final int STATE_DECODED_READED = 3;
    /**
     * Returned by getMessageState when no row matches; this class never writes it to the table.
     */
    public static final int STATE_UNKNOWN = -1;

    public Context appContext;

    public DAOMessages (Context appContext){
        this.appContext = appContext;
    }

    private static final String TAG = "com.galdarix.galdarix.DAO.DAOMessages";

    /**
     * Despite the synchronized modifier, builds a new DAOMessages on every call, holding the
     * application context, which outlives any Activity context passed in.
     */
    public static synchronized DAOMessages get(Context context) {
        return new DAOMessages(context.getApplicationContext());

    }

    /**
     * Returns the open Cursor to the caller, who must close it; getMessageState uses this and
     * closes the cursor itself.
     */
    public Cursor getMessage (int Server, int IDMessage)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server= "+Server+" AND IDMessage = "+IDMessage;
        Cursor cur = dm.getData("MESSAGES",null, where, null, null, null, null);

        return cur;
    }

    /**
     * Returns null when no row matches Server and IDMessage, otherwise the Message column of the
     * first row, closing the cursor on both paths.
     */
    public String getMessageText (int Server, int IDMessage)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server= "+Server+" AND IDMessage = "+IDMessage;
        Cursor cur = dm.getData("MESSAGES",null, where, null, null, null, null);

        if (cur.getCount() == 0)
        {
            cur.close();
            return null;
        }
        int col = cur.getColumnIndex("Message");
        // A fresh cursor sits before its first row, so this move is needed before reading; the
        // count check above guarantees a row exists.
        cur.moveToFirst();
        String text = cur.getString(col);
        cur.close();
        return text;
    }

    /**
     * Reuses getMessage, so a missing message yields STATE_UNKNOWN (-1) instead of a stored state.
     */
    public int getMessageState (int Server, int IDMessage)
    {
        Cursor cur = getMessage(Server,IDMessage);
        if (cur.getCount() == 0)
        {
            cur.close();
            return STATE_UNKNOWN;
        }
        int col = cur.getColumnIndex("State");
        cur.moveToFirst();
        int state = cur.getInt(col);
        cur.close();
        return state;
    }

    /**
     * Selects only direct messages (IDAssociationTo=0) exchanged with one other user; true orders
     * oldest first, false newest first.
     */
    public Cursor getMessagesByUser (int Server, int IDUserOther, boolean normalOrder_OrderByDateAsc)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String orderby;

        if (normalOrder_OrderByDateAsc)
            orderby = "CreationDateTime ASC";
        else
            orderby = "CreationDateTime DESC";

        String SQL = "Server= "+Server+" AND IDUserOther = "+IDUserOther+" AND IDAssociationTo=0";

        Cursor cur = dm.getData("MESSAGES",null, SQL, null, null, null, orderby);
        return cur;
    }

    /**
     * Team messages are the rows whose IDAssociationTo equals the team id, with no filter on
     * IDUserOther.
     */
    public Cursor getMessagesByTeam (int Server, int IDTeam, boolean normalOrder_OrderByDateAsc)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String orderby;

        if (normalOrder_OrderByDateAsc)
            orderby = "CreationDateTime ASC";
        else
            orderby = "CreationDateTime DESC";

        String SQL = "Server= "+Server+" AND IDAssociationTo = "+IDTeam;

        Cursor cur = dm.getData("MESSAGES",null, SQL, null, null, null, orderby);
        return cur;
    }

    /**
     * Returns -1 when the message is absent, so a caller must check for -1 before using the result
     * as a user id.
     */
    public int getIDUserOther (int Server, int IDMessage)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server= "+Server+" AND IDMessage = "+IDMessage;
        Cursor cur = dm.getData("MESSAGES",null, where, null, null, null, null);

        if (cur.getCount() == 0)
        {
            cur.close();
            return -1;
        }
        int col = cur.getColumnIndex("IDUserOther");
        cur.moveToFirst();
        int otherIDUser  = cur.getInt(col);
        cur.close();
        return otherIDUser;
    }

    /**
     * Matches on IDAction instead of IDMessage and hands back the open cursor for the caller to
     * close.
     */
    public Cursor getMessageByIDAction (int Server, int IDAction)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String select = "Server = "+Server+" AND IDAction = "+IDAction;
        Cursor curMessage = dm.getData("MESSAGES",null, select, null, null, null, null);
        return curMessage;
    }

    public Cursor getLastMessage (int Server, int IDUserOther)
    {
        DBManager dm= DBManager.getInstance(appContext);

        // The subquery finds the latest CreationDateTime among direct messages with this user on
        // this server, and the outer filters repeat those conditions so only that conversation's
        // rows match; two messages sharing the newest timestamp are both returned.
        String strSQL = "SELECT * FROM Messages WHERE IDUserOther = "+IDUserOther + " AND "+
                "CreationDateTime = (SELECT MAX(CreationDateTime) FROM Messages WHERE Server = "+Server
                 +" AND IDUserOther = "+IDUserOther+" AND IDAssociationTo=0) AND IDAssociationTo=0"
               +" AND Server = "+Server;

        Cursor cMessage = dm.getRawData(strSQL,null);
        return cMessage;
    }

    public Cursor getLastTeamMessage (int Server, int IDTeam)
    {
        DBManager dm= DBManager.getInstance(appContext);

        // Same pattern as getLastMessage but keyed on IDAssociationTo, so a tie at the newest
        // timestamp also yields several rows.
        String strSQL = "SELECT * FROM Messages WHERE IDAssociationTo = "+IDTeam + " AND "+
                "CreationDateTime = (SELECT MAX(CreationDateTime) FROM Messages WHERE Server = "+Server
                + " AND IDAssociationTo = "+IDTeam+") AND Server = "+Server  ;

        Cursor cMessage = dm.getRawData(strSQL,null);
        return cMessage;
    }

    public Cursor getInvitationMessages(int Server, int IDUserOther)
    {
        DBManager dm= DBManager.getInstance(appContext);

        // Invitations are recognised only by Message text beginning with the #INVITE_TO_TEAM:
        // prefix; results come newest IDMessage first.
        String strSQL = "SELECT * FROM MESSAGES WHERE Message Like '#INVITE_TO_TEAM:%' AND "+
                "IDUserOther = "+IDUserOther+ " AND Server = " + Server
                +" ORDER BY IDMessage DESC" ;

        Cursor cMessage = dm.getRawData(strSQL,null);
        return cMessage;
    }

    /**
     * Overwrites State with STATE_READED whatever it held before; setMessagedDecodedReaded writes
     * STATE_DECODED_READED instead.
     */
    public void setMessagedReaded (int Server, int IDMessage)
    {
        DBManager dm = DBManager.getInstance(appContext);
        ContentValues cv = new ContentValues();
        cv.put("State", STATE_READED);

        String where = "Server = "+Server +" AND IDMessage = "+IDMessage;
        dm.UpdateData("MESSAGES",cv, where);
    }

    public void setMessagedDecodedReaded (int Server, int IDMessage)
    {
        DBManager dm = DBManager.getInstance(appContext);
        ContentValues cv = new ContentValues();
        cv.put("State", STATE_DECODED_READED);

        String where = "Server = "+Server +" AND IDMessage = "+IDMessage;
        dm.UpdateData("MESSAGES",cv, where);
    }

    /**
     * Moves a message to STATE_DECODED_TO_READ, which still counts as unread until
     * setMessagedDecodedReaded is called.
     */
    public void setMessageDecoded (int Server, int IDMessage)
    {
        DBManager dm = DBManager.getInstance(appContext);
        ContentValues cv = new ContentValues();
        cv.put("State", STATE_DECODED_TO_READ);

        String where = "Server = "+Server +" AND IDMessage = "+IDMessage;
        dm.UpdateData("MESSAGES",cv, where);
    }

    /**
     * Stores each argument as given, including the CreationDateTime string that the ordering and
     * MAX(CreationDateTime) queries rely on, and returns the value from InsertNewRow.
     */
    public long NewMessage (int Server, int IDUserOther, int IDAssociationTo, int IDAssociationFrom, int Received, String Message, int State, String creationDateTime)
    {
        DBManager dm = DBManager.getInstance(appContext);
        ContentValues cv = new ContentValues();
        cv.put("Server", Server);
        cv.put("IDUserOther", IDUserOther);
        cv.put("IDAssociationTo", IDAssociationTo);
        cv.put("IDAssociationFrom", IDAssociationFrom);
        cv.put("Received", Received);
        cv.put("Message", Message);
        cv.put("State", State);
        cv.put("CreationDateTime", creationDateTime);

        long lastIdMessage = dm.InsertNewRow("MESSAGES", cv);
        return lastIdMessage;
    }

    /**
     * Counts team rows whose State is STATE_TO_READ (0) or STATE_DECODED_TO_READ (2); SQLite
     * column names ignore case, so STATE and State name the same column.
     */
    public int getMessagesToReadByTeam (int Server, int IDTeam)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server= "+Server+" AND IDAssociationTo = "+ IDTeam +
                " AND (State = "+STATE_TO_READ+ " OR STATE = "+STATE_DECODED_TO_READ+")";

        Cursor cur = dm.getData("MESSAGES",null, where, null, null, null, null);

        int count = cur.getCount();
        cur.close();
        return count;
    }

    /**
     * Same count for a direct conversation, limited to IDAssociationTo 0 so team messages from
     * this user are left out.
     */
    public int getMessagesToReadByUser (int Server, int IDUserOther)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server= "+Server+" AND IDUserOther = "+ IDUserOther +" AND IDAssociationTo= 0"+
                " AND (State = "+STATE_TO_READ+ " OR STATE = "+STATE_DECODED_TO_READ+")";

        Cursor cur = dm.getData("MESSAGES",null, where, null, null, null, null);

        int count = cur.getCount();
        cur.close();
        return count;

    }

    /**
     * Checks all conversations and teams on the server at once; an empty table gives a count of 0
     * and returns false.
     */
    public boolean hasMessagesToRead (int Server)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server = "+Server+" AND (State = "+STATE_TO_READ+ " OR State = "+STATE_DECODED_TO_READ+")";
        Cursor cur = dm.getData("MESSAGES",null, where, null, null, null, null);

        int count = cur.getCount();
        Log.d(TAG,"hasMessagesToRead count " + count);
        cur.close();
        return count > 0;
    }

    public Cursor getUsersConversations (int Server)
    {
        DBManager dm = DBManager.getInstance(appContext);
        // For each user the correlated subquery picks the newest direct-message time, and the
        // outer row must match it; GROUP BY keeps one row per IDUserOther even on ties, newest
        // first. Example: user 5 with messages at 10:00 and 11:00 and user 7 with one at 10:30
        // yields 5, then 7.
        String strSQL = "SELECT M.IDUserOther, M.CreationDateTime"+
                "  FROM MESSAGES M WHERE M.SERVER = "+Server+
                " AND M.CreationDateTime = (SELECT MAX(CreationDateTime) FROM MESSAGES"+
                " WHERE IDUserOther = M.IDUserOther"+
                " AND Server = M.Server AND "+
                "IDAssociationTo=0)" +
                " AND IDAssociationTo=0"+
                " GROUP BY IDUserOther"+
                " ORDER BY CreationDateTime"+
                " DESC";

        Log.d(TAG,"getUsersConversations strSQL "+strSQL);

        Cursor cur = dm.getRawData(strSQL, null);
        return cur;
    }

    public Cursor getTeamsConversations (int Server)
    {
        DBManager dm = DBManager.getInstance(appContext);
        // Same shape for teams, limited to IDAssociationTo other than 0, returning one row per
        // team ordered by its latest message.
        String strSQL = "SELECT M.IDAssociationTo, M.CreationDateTime"+
                "  FROM MESSAGES M WHERE M.SERVER = "+Server+
                " AND M.CreationDateTime = (SELECT MAX(CreationDateTime) FROM MESSAGES"+
                " WHERE IDAssociationTo = M.IDAssociationTo"+
                " AND Server = M.Server AND "+
                "IDAssociationTo !=0)" +
                " AND IDAssociationTo !=0"+
                " GROUP BY IDAssociationTo"+
                " ORDER BY CreationDateTime"+
                " DESC";

        Log.d(TAG,"getTeamsConversations strSQL "+strSQL);

        Cursor cur = dm.getRawData(strSQL, null);
        return cur;
    }

    /**
     * A user counts as blacklisted when any MESSAGES_BLACK_LIST row matches Server and
     * IDUserOther.
     */
    public boolean isInBlackList (int Server, int IDUserOther)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server= "+Server+" AND IDUserOther = "+ IDUserOther;
        Cursor cur = dm.getData("MESSAGES_BLACK_LIST",null, where, null, null, null, null);

        int res = cur.getCount();
        cur.close();

        return res != 0;
    }

    /**
     * Deletes every matching row, so rows added by repeated NewBlackList calls are all removed in
     * one call.
     */
    public void RemoveBlackList (int Server, int IDUserOther)
    {
        DBManager dm = DBManager.getInstance(appContext);
        String where = "Server = "+Server+" AND IDUserOther = "+IDUserOther;
        dm.DeleteData("MESSAGES_BLACK_LIST",where);
    }

    public void NewBlackList (int Server, int IDUserOther, String CreationDateTime)
    {
        DBManager dm = DBManager.getInstance(appContext);
        ContentValues cv = new ContentValues();

        cv.put("Server", Server);
        cv.put("IDUserOther", IDUserOther);
        cv.put("CreationDateTime", CreationDateTime);

        dm.InsertNewRow("MESSAGES_BLACK_LIST",cv);
    }

}
