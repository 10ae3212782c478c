/*
 * Reads and writes the local association tables: ASSOCIATIONS, ASSOCIATIONS_USERS (members),
 * ASSOCIATIONS_RAW (raw stores) and FACTORY_ASSOCIATIONS (factory links). Each data method fetches
 * the shared DBManager instance and runs a single query, insert, update or delete whose WHERE
 * clause is built from integer keys. Rows are keyed by Server plus either the IDAssociation or the
 * IDAssociationLocal column. FACTORY_ASSOCIATIONS refers to associations only through
 * IDAssociationLocal, so the factory joins go FACTORIES to FACTORY_ASSOCIATIONS to ASSOCIATIONS on
 * that column. Single-value lookups close their cursor and report no match as -1, an empty string
 * or null, depending on the method; methods that return a Cursor leave it open for the caller to
 * close.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Model.Association;

import app.helpers.Helpers;

/**
 * Holds nothing but a Context and keeps no query state between calls, because every method
 * resolves DBManager anew from that context.
 */
public class DAOAssociations {

    // User state
    public static final int USER_STATE_INVITED = 0;
    public static final int USER_STATE_DECLINED = 1;
    public static final int USER_STATE_ACCEPTED = 2;
    // Association state
    public static final int STATE_ACTIVE = 0;
    /**
     * Passed to DBManager.getInstance on every call. get() stores the application context here,
     * while the public constructor stores whatever context it is given.
     */
    public Context context;

    public DAOAssociations(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on every call rather than caching one, bound to the application
     * context instead of the caller's context; synchronized therefore guards only this
     * construction.
     */
    public static synchronized DAOAssociations get(Context context) {
        return new DAOAssociations(context.getApplicationContext());
    }

    public void DeleteAssociation(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        // Removes only the ASSOCIATIONS rows for this server and IDAssociation. Member, raw-store
        // and factory-link rows are removed by their own delete methods and must be removed
        // separately.
        db.DeleteData("ASSOCIATIONS", Helpers.concatFour("Server = ", server, " AND IDAssociation = ", IDAssociation));
    }

    public void DeleteAssociationRaw(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        // Clears every raw-store row of the association. Compare getRawStore, which narrows the
        // same key further by IDRaw.
        db.DeleteData("ASSOCIATIONS_RAW", Helpers.concatFour("Server = ", server, " AND IDAssociation = ", IDAssociation));
    }

    public void DeleteAssociationUser(int server, int IDAssociation, int IDUser) {
        DBManager db = DBManager.getInstance(context);

        // Removes one member, matched on server, association and user together.
        // DeleteAssociationUsers below drops every member of the association.
        db.DeleteData("ASSOCIATIONS_USERS", Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString());
    }

    public void DeleteAssociationUsers(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        db.DeleteData("ASSOCIATIONS_USERS", Helpers.concatFour("Server = ", server, " AND IDAssociation = ", IDAssociation));
    }

    public void DeleteFactoryAssociation(int server, int IDFactory) {
        DBManager db = DBManager.getInstance(context);

        // Keyed by IDFactory, although NewFactoryAssociation writes the link by
        // IDAssociationLocal; a factory's link can thus be removed without knowing its
        // association.
        db.DeleteData("FACTORY_ASSOCIATIONS", Helpers.concatFour("Server = ", server, " AND IDFactory = ", IDFactory));
    }

    /**
     * Copies every Association field except IDAssociationLocal into a new ASSOCIATIONS row, so
     * that column receives whatever the table assigns. UpdateIDAssociation and the local lookups
     * key on it. Returns the value InsertNewRow reports for the insert.
     */
    public long NewAssociation(Association association) {
        DBManager db = DBManager.getInstance(context);

        long regId;

        ContentValues dataToInsert = new ContentValues();

        dataToInsert.put("Server", association.getServer());
        dataToInsert.put("IDAssociation", association.getIDAssociation());
        dataToInsert.put("State", association.getState());
        dataToInsert.put("Type", association.getType());
        dataToInsert.put("SubType", association.getSubType());
        dataToInsert.put("Level", association.getLevel());
        dataToInsert.put("Name", association.getName());
        dataToInsert.put("Description", association.getDescription());
        dataToInsert.put("Score", association.getScore());
        dataToInsert.put("Slogan", association.getSlogan());
        dataToInsert.put("Cash", association.getCash());
        dataToInsert.put("Users", association.getUsers());
        dataToInsert.put("HQLevel", association.getHQLevel());
        dataToInsert.put("AssociationData", association.getAssociationData());
        dataToInsert.put("DateTimeUpdate", association.getDateTimeUpdate());

        regId = db.InsertNewRow("ASSOCIATIONS", dataToInsert);

        return regId;
    }

    public void NewAssociationUser(int server, int IDAssociation, int IDUser, int Role, int State,
                                   String DateTimeInvite, String DateTimeUpdate) {

        DBManager db = DBManager.getInstance(context);

        // Checks first whether a row already exists for this server, association and user. If one
        // does, the method returns without writing, so a repeated invite leaves the stored Role,
        // State and dates untouched.
        Cursor dbUsers = db.getData("ASSOCIATIONS_USERS", null, Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString(), null, null, null, null);

        if (dbUsers.getCount() > 0) {
            // Both branches close the cursor before the insert path continues, so no query stays
            // open during the write.
            dbUsers.close();
            return;
        } else {
            dbUsers.close();
        }

        ContentValues dataToInsert = new ContentValues();

        dataToInsert.put("Server", server);
        dataToInsert.put("IDAssociation", IDAssociation);
        dataToInsert.put("IDUser", IDUser);
        dataToInsert.put("State", State);
        dataToInsert.put("Role", Role);
        dataToInsert.put("DateTimeInvite", DateTimeInvite);
        // The DateTimeUpdate argument is stored in the LastInteraction column, the same column
        // that UpdateLastInteraction and getLastInteraction use.
        dataToInsert.put("LastInteraction", DateTimeUpdate);

        db.InsertNewRow("ASSOCIATIONS_USERS", dataToInsert);
    }

    /**
     * Links a factory to an association through its local id. The factory joins below rely on
     * FA.IDAssociationLocal matching A.IDAssociationLocal.
     */
    public void NewFactoryAssociation(int server, int IDAssociationLocal, int IDFactory) {
        DBManager db = DBManager.getInstance(context);

        ContentValues dataToInsert = new ContentValues();

        dataToInsert.put("Server", server);
        dataToInsert.put("IDAssociationLocal", IDAssociationLocal);
        dataToInsert.put("IDFactory", IDFactory);

        db.InsertNewRow("FACTORY_ASSOCIATIONS", dataToInsert);
    }

    /**
     * Changes only the State column of one member row, for example USER_STATE_INVITED (0) to
     * USER_STATE_ACCEPTED (2). Role and the dates are left as they are.
     */
    public void UpdateAssociationUserState(int server, int IDAssociation, int IDUser, int State) {
        Log.d("com.galdarix.galdarix.DAO.DAOAssociations", Helpers.newBuilderWithFiveParts("UpdateAssociationUserState Server ", server, " IDAssociation ", IDAssociation, " IDUser ").append(IDUser).append(" State ").append(State).toString());
        DBManager db = DBManager.getInstance(context);

        String WhereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString();

        ContentValues dataToUpdate = new ContentValues();

        dataToUpdate.put("State", State);

        db.UpdateData("ASSOCIATIONS_USERS", dataToUpdate, WhereClause);
    }

    /**
     * Writes IDAction on one member row; getUserInvitatedIDAction reads it back using the same
     * three-part key.
     */
    public void UpdateIDActionUserInvited(int server, int IDAssociation, int IDUser, int iDAction) {
        Log.d("com.galdarix.galdarix.DAO.DAOAssociations", Helpers.logAndNewBuilder("UpdateIDActionUserInvited Server ", server, "com.galdarix.galdarix.DAO.DAOAssociations", "UpdateIDActionUserInvited IDAssociation ", IDAssociation, "com.galdarix.galdarix.DAO.DAOAssociations", "UpdateIDActionUserInvited IDUser ").append(IDUser).toString());
        Log.d("com.galdarix.galdarix.DAO.DAOAssociations", "UpdateIDActionUserInvited IDAction " + iDAction);

        DBManager db = DBManager.getInstance(context);

        String WhereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString();

        ContentValues dataToUpdate = new ContentValues();

        dataToUpdate.put("IDAction", iDAction);

        db.UpdateData("ASSOCIATIONS_USERS", dataToUpdate, WhereClause);
    }

    /**
     * Fills in IDAssociation on the row found by server and local id. Example: server 1, local id
     * 7 receives IDAssociation 4321, and lookups by IDAssociation, such as getName(1, 4321), can
     * find that row only after this update.
     */
    public void UpdateIDAssociation(int server, int IDAssociationLocal, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        String WhereClause = Helpers.concatFour("Server = ", server, " AND IDAssociationLocal = ", IDAssociationLocal);

        ContentValues dataToUpdate = new ContentValues();

        dataToUpdate.put("IDAssociation", IDAssociation);

        db.UpdateData("ASSOCIATIONS", dataToUpdate, WhereClause);
    }

    public void UpdateLastInteraction(int server, int IDAssociation, int IDUser, String lastInteraction) {
        DBManager db = DBManager.getInstance(context);

        String conditionWhere = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString();
        // Writes LastInteraction for the member matched by server, association and user through
        // Helpers.updateRecord.
        Helpers.updateRecord("LastInteraction", lastInteraction, db, "ASSOCIATIONS_USERS", conditionWhere);
    }

    /**
     * Looks the association up either by local id or by IDAssociation, as the flag chooses. Both
     * id arguments are passed into the Association unchanged, so the id not used for the lookup
     * carries whatever the caller supplied, not the stored value. Returns null when no row
     * matches.
     */
    public Association getAssociation(int server, boolean useIDAssociationLocal, int IDAssociationLocal, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;
        String Argument;

        if (useIDAssociationLocal)
            Argument = Helpers.concatFour("Server = ", server, " AND IDAssociationLocal = ", IDAssociationLocal);
        else
            Argument = Helpers.concatFour("Server = ", server, " AND IDAssociation = ", IDAssociation);

        dbAssociation = db.getData("ASSOCIATIONS", null, Argument, null, null, null, null);

        if (dbAssociation.getCount() == 0) {
            dbAssociation.close();
            return null;
        }

        // This first read goes through the helper, and the later getInt and getString calls read
        // from the row it leaves the cursor on, so it must stay first.
        int State = Helpers.readFirstIntColumn(dbAssociation, "State");
        int Type = dbAssociation.getInt(dbAssociation.getColumnIndex("Type"));
        int SubType = dbAssociation.getInt(dbAssociation.getColumnIndex("SubType"));
        int Level = dbAssociation.getInt(dbAssociation.getColumnIndex("Level"));
        String Name = dbAssociation.getString(dbAssociation.getColumnIndex("Name"));
        String Description = dbAssociation.getString(dbAssociation.getColumnIndex("Description"));
        String Score = dbAssociation.getString(dbAssociation.getColumnIndex("Score"));
        String Slogan = dbAssociation.getString(dbAssociation.getColumnIndex("Slogan"));
        String Cash = dbAssociation.getString(dbAssociation.getColumnIndex("Cash"));
        int Users = dbAssociation.getInt(dbAssociation.getColumnIndex("Users"));
        int HQLevel = dbAssociation.getInt(dbAssociation.getColumnIndex("HQLevel"));
        String AssociationData = dbAssociation.getString(dbAssociation.getColumnIndex("AssociationData"));
        // Reads the last column and closes the cursor, so it must stay the final read; any read
        // after it would hit a closed cursor.
        String DateTimeUpdate = Helpers.readStringAndClose(dbAssociation, "DateTimeUpdate");

        Association association;
        // A null Score column becomes "0". Example: a row stored before any score existed yields
        // an Association with Score "0" instead of null.
        if (Score == null) Score = "0";
        association = new Association(server, IDAssociationLocal, IDAssociation, State, Type, SubType, Level, Name, Description, Score, Slogan, Cash, Users, HQLevel, AssociationData, DateTimeUpdate);

        return association;
    }

    /**
     * Reads the same ASSOCIATIONS columns by server and IDAssociation, but unlike getAssociation
     * it leaves a null Score as null and uses the constructor form that takes industry values.
     */
    public Association getAssociationTradingChallenge(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        String Argument = Helpers.concatFour("Server = ", server, " AND IDAssociation = ", IDAssociation);

        dbAssociation = db.getData("ASSOCIATIONS", null, Argument, null, null, null, null);

        if (dbAssociation.getCount() == 0) {
            dbAssociation.close();
            return null;
        }

        int State = Helpers.readFirstIntColumn(dbAssociation, "State");
        int Type = dbAssociation.getInt(dbAssociation.getColumnIndex("Type"));
        int SubType = dbAssociation.getInt(dbAssociation.getColumnIndex("SubType"));
        int Level = dbAssociation.getInt(dbAssociation.getColumnIndex("Level"));
        String Name = dbAssociation.getString(dbAssociation.getColumnIndex("Name"));
        String Description = dbAssociation.getString(dbAssociation.getColumnIndex("Description"));
        String Score = dbAssociation.getString(dbAssociation.getColumnIndex("Score"));
        String Slogan = dbAssociation.getString(dbAssociation.getColumnIndex("Slogan"));
        String Cash = dbAssociation.getString(dbAssociation.getColumnIndex("Cash"));
        int Users = dbAssociation.getInt(dbAssociation.getColumnIndex("Users"));
        int HQLevel = dbAssociation.getInt(dbAssociation.getColumnIndex("HQLevel"));
        String AssociationData = dbAssociation.getString(dbAssociation.getColumnIndex("AssociationData"));
        String DateTimeUpdate = Helpers.readStringAndClose(dbAssociation, "DateTimeUpdate");

        Association association;
        // Fake IndustryType and IDIndustry
        association = new Association(server, IDAssociation, State, Type, SubType, Level, Name, Description, Score, Slogan, Cash, Users, HQLevel, AssociationData, DateTimeUpdate, 10000, 10000);

        return association;
    }

    /**
     * Returns the open cursor over at most the rows for one member. The caller must close it.
     */
    public Cursor getAssociationUser(int server, int IDAssociation, int IDUser) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        dbAssociation = db.getData("ASSOCIATIONS_USERS", null, Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString(), null, null, null, null);

        return dbAssociation;
    }

    /**
     * Returns the Role column of the first matching member row, or -1 when the user is not
     * recorded in this association.
     */
    public int getAssociationUserRole(int server, int IDAssociation, int IDUser) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString();

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        if (dbAssociationUser.getCount() == 0) {
            dbAssociationUser.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(dbAssociationUser, "Role");
    }

    /**
     * Filters by Role, not by user, and returns the State of the first row holding that role, or
     * -1 if no member has it. When several members share the role, only the first row counts.
     */
    public int getAssociationUserState(int server, int IDAssociation, int Role) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND Role = ").append(Role).toString();

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        if (dbAssociationUser.getCount() == 0) {
            dbAssociationUser.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(dbAssociationUser, "State");
    }

    /**
     * Every member row of the association, whatever its state. The caller closes the cursor.
     */
    public Cursor getAssociationUsers(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        String whereClause = Helpers.concatFour("Server = ", server, " AND IDAssociation = ", IDAssociation);

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        return dbAssociationUser;
    }

    /**
     * Open cursor over the members holding the given role. The caller closes it.
     */
    public Cursor getAssociationUsersByRole(int server, int IDAssociation, int Role) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND Role = ").append(Role).toString();

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        return dbAssociationUser;
    }

    public Cursor getAssociationUsersByRoleAndState(int server, int IDAssociation, int Role, int State) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        // Adds the State condition after the Role condition, giving a WHERE clause like "Server =
        // 1 AND IDAssociation = 5 AND Role = 3 AND State = 0".
        String whereClause = Helpers.appendIntsAndString(Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND Role = "), Role, " AND State = ", State);

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        return dbAssociationUser;
    }

    /**
     * Open cursor over the members in the given State, for example USER_STATE_DECLINED. The caller
     * closes it.
     */
    public Cursor getAssociationUsersByState(int server, int IDAssociation, int State) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND State = ").append(State).toString();

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        return dbAssociationUser;
    }

    public Cursor getAssociationUsersInvited(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        // Fixed to USER_STATE_INVITED (0); it is the same as getAssociationUsersByState with that
        // state.
        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND State = ").append(USER_STATE_INVITED).toString();

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        return dbAssociationUser;
    }

    public Cursor getAssociationUsersInvitedByRole(int server, int IDAssociation, int Role) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        // Same filter as getAssociationUsersByRoleAndState, with the state fixed to
        // USER_STATE_INVITED and the conditions in the opposite order.
        String whereClause = Helpers.appendIntsAndString(Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND State = "), USER_STATE_INVITED, " AND Role = ", Role);

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        return dbAssociationUser;
    }


    public Cursor getAssociationUsersListLocal(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        // Only accepted members (State 2) are listed.
        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND State = ").append(USER_STATE_ACCEPTED).toString();

        // The final argument orders the rows by Role ascending, so lower role numbers come first
        // in the cursor.
        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, "Role ASC");

        return dbAssociationUser;
    }

    public Cursor getAssociationUsersRoleMember(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        // Selects members whose Role is 3 or higher, whatever their State.
        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND Role >= ").append(3).toString();

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        return dbAssociationUser;
    }

    /**
     * Returns the DateTimeInvite column of the member row, or an empty string rather than null
     * when there is no row.
     */
    public String getDateTimeInvite(int server, int IDAssociation, int IDUser) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString();

        dbAssociation = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        if (dbAssociation.getCount() == 0) {
            dbAssociation.close();
            return "";
        }

        return Helpers.readFirstStringAndClose(dbAssociation, "DateTimeInvite");
    }

    public Cursor getFactoryAssociation(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        // Joins the link, factory and association tables and selects every column of all three, so
        // the cursor holds same-named columns from more than one table. Filters on A.IDAssociation
        // and FA.Server. The caller closes the cursor.
        String SQL = Helpers.concatFour("SELECT * FROM FACTORY_ASSOCIATIONS FA, FACTORIES F, ASSOCIATIONS A WHERE F.IDFactory = FA.IDFactory AND FA.IDAssociationLocal = A.IDAssociationLocal AND A.IDAssociation = ", IDAssociation, " AND FA.Server = ", server);

        return db.getRawData(SQL, null);
    }

    /**
     * Maps a local id to IDAssociation. Returns -1 when no row exists; a row that exists but has
     * no IDAssociation yet yields whatever the helper reads from that empty column.
     */
    public int getIDAssociation(int server, int IDAssociationLocal) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        dbAssociation = db.getData("ASSOCIATIONS", null, Helpers.concatFour("Server = ", server, " AND IDAssociationLocal = ", IDAssociationLocal), null, null, null, null);

        if (dbAssociation.getCount() == 0) {
            dbAssociation.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(dbAssociation, "IDAssociation");
    }

    public int getIDAssociationByFactory(int server, int IDFactory) {

        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        // Filters on F.Server, whereas getIDFactoryByAssociation filters on FA.Server. The join
        // conditions themselves do not compare Server across the three tables.
        String strSQL = Helpers.concatFour("SELECT IDAssociation FROM FACTORY_ASSOCIATIONS FA, FACTORIES F, ASSOCIATIONS A WHERE F.IDFactory = FA.IDFactory AND A.IDAssociationLocal = FA.IDAssociationLocal AND F.IDFactory = ", IDFactory, " AND F.Server = ", server);
        Log.d("com.galdarix.galdarix.DAO.DAOAssociations", "getIDAssociationByFactory strSQL " + strSQL);

        dbAssociation = db.getRawData(strSQL, null);

        if (dbAssociation.getCount() == 0) {
            // Logs the count, which is always 0 in this branch, before closing.
            Log.d("com.galdarix.galdarix.DAO.DAOAssociations", Helpers.newBuilderFromString("getIDAssociationByFactory count ").append(dbAssociation.getCount()).toString());
            dbAssociation.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(dbAssociation, "IDAssociation");
    }

    public int getIDFactoryByAssociation(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor Curs;

        // Reverse of getIDAssociationByFactory. It starts from A.IDAssociation and returns the
        // first linked F.IDFactory, or -1 when the association has no factory link.
        String strSQL = Helpers.concatFour("SELECT F.IDFactory FROM FACTORY_ASSOCIATIONS FA, FACTORIES F, ASSOCIATIONS A WHERE F.IDFactory = FA.IDFactory AND FA.IDAssociationLocal = A.IDAssociationLocal AND A.IDAssociation = ", IDAssociation, " AND FA.Server = ", server);

        Curs = db.getRawData(strSQL, null);

        if (Curs.getCount() == 0) {
            Curs.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(Curs, "IDFactory");

    }

    public int getIDUserByRole(int server, int IDAssociation, int Role) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;

        // Same Role filter as getAssociationUserState, but the user id is returned. With several
        // holders of a role, the first row decides.
        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND Role = ").append(Role).toString();

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        if (dbAssociationUser.getCount() == 0) {
            dbAssociationUser.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(dbAssociationUser, "IDUser");
    }

    /**
     * Unlike getDateTimeInvite, this reports a missing member as null instead of an empty string,
     * so callers must check for null.
     */
    public String getLastInteraction(int server, int IDAssociation, int IDUser) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString();

        dbAssociation = db.getData("ASSOCIATIONS_USERS", null, whereClause, null, null, null, null);

        if (dbAssociation.getCount() == 0) {
            dbAssociation.close();
            return null;
        }

        return Helpers.readFirstStringAndClose(dbAssociation, "LastInteraction");
    }

    /**
     * Returns the Name column of the ASSOCIATIONS row, or an empty string when the association is
     * not stored locally.
     */
    public String getName(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        dbAssociation = db.getData("ASSOCIATIONS", null, Helpers.concatFour("Server = ", server, " AND IDAssociation = ", IDAssociation), null, null, null, null);

        if (dbAssociation.getCount() == 0) {
            dbAssociation.close();
            return "";
        }

        return Helpers.readFirstStringAndClose(dbAssociation, "Name");
    }

    /**
     * Open cursor over the raw-store rows for one IDRaw. Callers can use its count to choose
     * between newRawStore and updateRawStore.
     */
    public Cursor getRawStore(int server, int IDAssociation, int IDRaw) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        dbAssociation = db.getData("ASSOCIATIONS_RAW", null, Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDRaw = ").append(IDRaw).toString(), null, null, null, null);

        return dbAssociation;
    }

    /**
     * The query's WHERE clause uses the server and IDAssociationLocal. Returns the Role of the first joined
     * member row, or -1 if there is none.
     */
    public int getRole(int server, int IDAssociationLocal) {
        DBManager db = DBManager.getInstance(context);

        Cursor Curs;

        // The join matches both IDAssociation and Server, so a member row of the same
        // IDAssociation on another server does not match.
        String strSQL = "SELECT U.Role FROM ASSOCIATIONS A, ASSOCIATIONS_USERS U WHERE A.IDAssociation = U.IDAssociation AND A.Server = U.Server AND A.IDAssociationLocal = " + IDAssociationLocal + " AND A.Server = " + server;

        Curs = db.getRawData(strSQL, null);

        if (Curs.getCount() == 0) {
            Curs.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(Curs, "Role");
    }

    public int getRoleByIDUser(int server, int IDFactory, int IDUser) {
        DBManager db = DBManager.getInstance(context);
        // Walks factory to link to association to member, then filters by factory, F.Server and
        // user. A user with no membership in that factory's association yields no row, and so -1.
        String strSQL = Helpers.newBuilderWithFiveParts("SELECT AU.Role FROM FACTORY_ASSOCIATIONS FA, FACTORIES F, ASSOCIATIONS A, ASSOCIATIONS_USERS AU WHERE F.IDFactory = FA.IDFactory AND A.IDAssociationLocal = FA.IDAssociationLocal AND A.IDAssociation = AU.IDAssociation AND A.Server = AU.Server AND F.IDFactory = ", IDFactory, " AND F.Server = ", server, " AND IDUser = ").append(IDUser).toString();

        Log.d("com.galdarix.galdarix.DAO.DAOAssociations", "getRoleByIDUser strSQL " + strSQL);

        Cursor dbAssociation = db.getRawData(strSQL, null);

        if (dbAssociation.getCount() == 0) {
            dbAssociation.close();
            return -1;
        }

        // The Role is read while the cursor is still open and then logged; this method closes the
        // cursor itself afterwards.
        int Role = Helpers.readFirstIntColumn(dbAssociation, "Role");

        Log.d("com.galdarix.galdarix.DAO.DAOAssociations", "getRoleByIDUser Role " + Role);

        dbAssociation.close();

        return Role;
    }

    /**
     * Every raw-store row of the association, left open for the caller to close.
     */
    public Cursor getStore(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociation;

        dbAssociation = db.getData("ASSOCIATIONS_RAW", null, Helpers.concatFour("Server = ", server, " AND IDAssociation = ", IDAssociation), null, null, null, null);

        return dbAssociation;
    }

    /**
     * Looks up by local id, not IDAssociation, and returns the Type column of the first row or -1.
     */
    public int getType(int server, int IDAssociationLocal) {
        DBManager db = DBManager.getInstance(context);

        Cursor Curs;

        Curs = db.getData("ASSOCIATIONS", null, Helpers.concatFour("Server = ", server, " AND IDAssociationLocal = ", IDAssociationLocal), null, null, null, null);

        if (Curs.getCount() == 0) {
            Curs.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(Curs, "Type");
    }

    public int getUserInvitatedIDAction(int server, int IDAssociation, int IDUser) {
        // Logs the three key values through the helpers before the query runs.
        Helpers.logAppendedInt(Helpers.logAndNewBuilder("getUserInvitatedIDAction Server ", server, "com.galdarix.galdarix.DAO.DAOAssociations", "getUserInvitatedIDAction IDAssociation ", IDAssociation, "com.galdarix.galdarix.DAO.DAOAssociations", "getUserInvitatedIDAction IDUser "), IDUser, "com.galdarix.galdarix.DAO.DAOAssociations");

        DBManager db = DBManager.getInstance(context);

        Cursor dbAssociationUser;
        String WhereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDUser = ").append(IDUser).toString();

        dbAssociationUser = db.getData("ASSOCIATIONS_USERS", null, WhereClause, null, null, null, null);

        if (dbAssociationUser.getCount() == 0) {
            dbAssociationUser.close();
            return -1;
        }

        // Returns the IDAction stored by UpdateIDActionUserInvited. If the row exists but IDAction
        // was never set, the helper reads an empty column.
        return Helpers.readFirstIntAndClose(dbAssociationUser, "IDAction");
    }

    public void newRawStore(int server, int IDAssociation, int IDRaw, int type, int fee, String stored, String price, String DateTimeUpdate) {
        DBManager db = DBManager.getInstance(context);

        ContentValues dataToInsert = new ContentValues();

        // Puts Server, IDAssociation, IDRaw and Type as integers through the helper before the
        // remaining columns are added.
        Helpers.putIntValues(server, dataToInsert, "Server", IDAssociation, "IDAssociation", IDRaw, "IDRaw", type, "Type");
        dataToInsert.put("Fee", fee);
        dataToInsert.put("Stored", stored);
        dataToInsert.put("Price", price);
        dataToInsert.put("DateTimeUpdate", DateTimeUpdate);
        // Inserts without checking for an existing row with the same server, association and
        // IDRaw. Use updateRawStore for a row that already exists.
        db.InsertNewRow("ASSOCIATIONS_RAW", dataToInsert);
    }

    /**
     * Keyed by server, association and IDRaw. Those key columns are left unchanged, and Type, Fee,
     * Stored, Price and DateTimeUpdate are overwritten.
     */
    public void updateRawStore(int server, int IDAssociation, int IDRaw, int type, int fee, String stored, String price, String DateTimeUpdate) {
        String whereClause = Helpers.newBuilderWithFiveParts("Server = ", server, " AND IDAssociation = ", IDAssociation, " AND IDRaw = ").append(IDRaw).toString();
        DBManager db = DBManager.getInstance(context);

        ContentValues dataToUpdate = new ContentValues();

        dataToUpdate.put("Type", type);
        dataToUpdate.put("Fee", fee);
        dataToUpdate.put("Stored", stored);
        dataToUpdate.put("Price", price);
        dataToUpdate.put("DateTimeUpdate", DateTimeUpdate);

        db.UpdateData("ASSOCIATIONS_RAW", dataToUpdate, whereClause);
    }

    public Cursor getAssociation(int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        // Matches on IDAssociation alone, without a Server condition, so rows from every server
        // with that id are returned in the open cursor.
        return db.getData("ASSOCIATIONS", null, Helpers.concatIntSuffix("IDAssociation = ", IDAssociation), null, null, null, null);
    }

    public Association getAssociation(int server, int IDAssociation) {
        DBManager db = DBManager.getInstance(context);

        Cursor Curs;

        String strSQL;

        // Selects the factory's industry columns and name ahead of every association column. An
        // association with no factory link returns null here even if its ASSOCIATIONS row exists.
        strSQL = Helpers.concatFour("SELECT F.IDIndustryType, F.IDIndustry, F.FactoryName, A.* FROM FACTORY_ASSOCIATIONS FA, FACTORIES F, ASSOCIATIONS A WHERE F.IDFactory = FA.IDFactory AND FA.IDAssociationLocal = A.IDAssociationLocal AND A.IDAssociation = ", IDAssociation, " AND FA.Server = ", server);
        Curs = db.getRawData(strSQL, null);

        if (Curs.getCount() == 0) {
            Curs.close();
            return null;
        }


        // The first read goes through the helper, and the later reads use the row it leaves the
        // cursor on.
        int IDIndustryType = Helpers.readFirstIntColumn(Curs, "IDIndustryType");
        int IDIndustry = Curs.getInt(Curs.getColumnIndex("IDIndustry"));
        int State = Curs.getInt(Curs.getColumnIndex("State"));
        int Type = Curs.getInt(Curs.getColumnIndex("Type"));
        int SubType = Curs.getInt(Curs.getColumnIndex("SubType"));
        int Level = Curs.getInt(Curs.getColumnIndex("Level"));
        // Name is taken from the factory's FactoryName column, not from A.Name, so this
        // Association carries the linked factory's name.
        String Name = Curs.getString(Curs.getColumnIndex("FactoryName"));
        String Description = Curs.getString(Curs.getColumnIndex("Description"));
        String Score = Curs.getString(Curs.getColumnIndex("Score"));
        String Slogan = Curs.getString(Curs.getColumnIndex("Slogan"));
        String Cash = Curs.getString(Curs.getColumnIndex("Cash"));
        int Users = Curs.getInt(Curs.getColumnIndex("Users"));
        int HQLevel = Curs.getInt(Curs.getColumnIndex("HQLevel"));
        String AssociationData = Curs.getString(Curs.getColumnIndex("AssociationData"));
        // Reads the last column and closes the cursor; no read may follow it.
        String DateTimeUpdate = Helpers.readStringAndClose(Curs, "DateTimeUpdate");

        Association Association;
        Association = new Association(server, IDAssociation, State, Type, SubType, Level, Name, Description, Score, Slogan, Cash, Users, HQLevel, AssociationData, DateTimeUpdate, IDIndustryType, IDIndustry);

        return Association;
    }
}
