/*
 * Manages timed industry actions and their consequences through DBManager. NewActionIndustry
 * inserts an action into INDUSTRY_ACTIONS as active with an execute time.
 * getIndustryActionsExpired later selects active actions whose time has passed, and
 * UpdateIndustrActionState changes their State. Consequences are stored per action in
 * INDUSTRY_ACTIONS_CONS and per fiscal period in INDUSTRY_ACTIONS_CONS_FP, whose period range the
 * MAX/MIN queries report. INDUSTRY_ACTIONS_STATE holds flag columns per industry, created by
 * NewIndustryActionState and set by the Update* methods. Durations, types, probabilities and
 * consequence templates per IDGroup come from INDUSTRY_ACTIONS_CFG and INDUSTRY_ACTIONS_CONS_CFG.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.helpers.Helpers;

public class DAOIndustriesActions {

    public Context context;
    //States
    public static final int STATE_ACTIVE = 0;
    /**
     * These are the values stored in the State column of INDUSTRY_ACTIONS; new actions are
     * inserted with 0, and only rows with STATE_ACTIVE count as expired.
     */
    public static final int STATE_INACTIVE = 1;
    /**
     * These five strings equal the INDUSTRY_ACTIONS_STATE column names written by the Update*
     * methods, so they can be passed as typeAction to getIndustryActionsState.
     */
    public final static String INDUSTRY_STATE_HR = "HR";
    public final static String INDUSTRY_STATE_LOGISTIC = "Logistic";
    public final static String INDUSTRY_STATE_MARKETING = "Marketing";
    public final static String INDUSTRY_STATE_PRODUCTION = "Production";
    public final static String INDUSTRY_STATE_QUALITY = "Quality";

    public DAOIndustriesActions(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new instance holding the application context; there is no shared
     * instance.
     */
    public synchronized static DAOIndustriesActions get(Context context) {
        return new DAOIndustriesActions(context.getApplicationContext());
    }

    // Intervals selects a range of IDGroup values
    public Cursor getIndustryActionCorrected(int Server, int IDIndustryType, int IDIndustry, int Intervals, int State) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder;

        builder = Helpers.newBuilderWithFiveParts("Server = ", Server," AND IDIndustryType = ", IDIndustryType," AND IDIndustry = ");
        // The trailing space lets the IDGroup clause below be appended directly.
        builder.append(IDIndustry).append(" AND State = ").append(State).append(" ");
        String finalstring = builder.toString();

        // Intervals 1 keeps IDGroup 1 to 9, 2 keeps 10 to 18, 3 keeps 19 to 27, 4 keeps 28 to 36
        // and 5 keeps 37 and above. Any other value adds no IDGroup filter, so every group of the
        // industry with the given State is returned.
        if (Intervals == 1) {
            finalstring = Helpers.concatStrings(finalstring, " AND IDGroup > 0 AND IDGroup <10");
        } else if (Intervals == 2) {
            finalstring = Helpers.concatStrings(finalstring,  " AND IDGroup > 9 AND IDGroup <19");
        } else if (Intervals == 3) {
            finalstring = Helpers.concatStrings(finalstring,  " AND IDGroup > 18 AND IDGroup <28");
        } else if (Intervals == 4) {
            finalstring = Helpers.concatStrings(finalstring,  " AND IDGroup > 27 AND IDGroup <37");
        } else if (Intervals == 5) {
            finalstring = Helpers.concatStrings(finalstring,  " AND IDGroup > 36");
        }

        String[] args = null;
        String selection = finalstring;
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS",null,selection,args,null,null,null);
        return mCursor;
    }

    /**
     * Sets State on the row matching server and action id; callers pass STATE_ACTIVE or
     * STATE_INACTIVE.
     */
    public void UpdateIndustrActionState( int server, int idIndustryAction, int state) {
        DBManager mDBManager = DBManager.getInstance(context);
        String finalstring = Helpers.concatFour("Server = ", server, " AND IDIndustryAction = ", idIndustryAction);

        ContentValues values = new ContentValues();
        values.put("State", state);
        mDBManager.UpdateData("INDUSTRY_ACTIONS", values, finalstring);
    }

    /**
     * Inserts an action with IDConsequence 0 and State 0 (STATE_ACTIVE), so it becomes eligible
     * for getIndustryActionsExpired once DateTimeToExecute has passed. The two date strings are
     * stored as given.
     */
    public int NewActionIndustry( int Server,  int IDIndustryType,  int IDIndustry, int IDGroup, String Datetime,  String DateTimeToExecute) {
        DBManager mDBManager = DBManager.getInstance(context);
        long newRowId ;
        ContentValues values = new ContentValues();
        Helpers.putIntValues(Server, values, "Server", IDIndustryType, "IDIndustryType", IDIndustry, "IDIndustry", IDGroup, "IDGroup");
        values.put("IDConsequence", 0);
        values.put("DateTimeSet", Datetime);
        values.put("DateTimeToExecute", DateTimeToExecute);
        values.put("State", 0);
        newRowId = mDBManager.InsertNewRow("INDUSTRY_ACTIONS", values);
        // The long row id is narrowed through its decimal text; an id beyond the int range makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(newRowId));
    }

    /**
     * Records one consequence row for an existing action, linked by IDIndustryAction; Value is
     * stored as text.
     */
    public void NewActionIndustryCons(int server, int idIndustryAction, int fiscalPeriod, int consequenceType, int effectType, int Asset, String Value, String DateTime) {

        DBManager mDBManager = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        Helpers.putIntValues(server, values, "Server", idIndustryAction, "IDIndustryAction", fiscalPeriod, "FiscalPeriod", consequenceType, "ConsequenceType");
        values.put("EffectType", effectType);
        values.put("Asset", Asset);
        values.put("Value", Value);
        values.put("DateTime", DateTime);
        mDBManager.InsertNewRow("INDUSTRY_ACTIONS_CONS", values);
    }

    /**
     * The parameters map to columns as follows: fiscalPeriod goes to Type, fiscalPeriod2 to
     * FiscalPeriod, type to ConsequenceType, and the remaining parameters to their namesake
     * columns.
     */
    public void NewActionIndustryConsFP(int server, int fiscalPeriod, int idIndustryType, int idIndustry, int fiscalPeriod2, int type,
                                        int effectType, int asset, String value, String dateTime, int OpNewValof) {

        DBManager mDBManager = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        Helpers.putIntValues(server, values, "Server", fiscalPeriod, "Type", idIndustryType, "IDIndustryType", idIndustry, "IDIndustry");
        Helpers.putIntValues(fiscalPeriod2, values, "FiscalPeriod", type, "ConsequenceType", effectType, "EffectType", asset, "Asset");
        // OpNewValof 1 stores the value unchanged; any other number prefixes a minus sign, so "25"
        // is stored as "-25".
        if (OpNewValof == 1)
           values.put("Value", value);
        else
           values.put("Value", "-" + value);
        values.put("DateTime", dateTime);
        mDBManager.InsertNewRow("INDUSTRY_ACTIONS_CONS_FP", values);
    }

    /**
     * Only the key columns are written; the flag columns that the Update* methods change take
     * whatever defaults the table defines.
     */
    public void NewIndustryActionState( int Server,  int IDIndustryType,  int IDIndustry) {
        DBManager mDBManager = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("Server", Server);
        values.put("IDIndustryType", IDIndustryType);
        values.put("IDIndustry", IDIndustry);
        mDBManager.InsertNewRow("INDUSTRY_ACTIONS_STATE", values);
    }

    /**
     * Sets the Marketing flag on every INDUSTRY_ACTIONS_STATE row matching server, type and
     * industry. The four following Update* methods do the same for their own column.
     */
    public void UpdateMarketing(int server, int IDIndustryType, int IDIndustry, int state) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder = new StringBuilder().append("Server = ").append(server).append(" AND IDIndustryType = ");
        String finalstring = Helpers.appendIntsAndString(builder, IDIndustryType, " AND IDIndustry = ", IDIndustry);
        ContentValues values = new ContentValues();
        values.put("Marketing", state);
        mDBManager.UpdateData("INDUSTRY_ACTIONS_STATE", values, finalstring);
    }

    public void UpdateProduction(int server, int IDIndustryType, int IDIndustry, int state) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder = new StringBuilder().append("Server = ").append(server).append(" AND IDIndustryType = ");
        String finalstring = Helpers.appendIntsAndString(builder, IDIndustryType, " AND IDIndustry = ", IDIndustry);
        ContentValues values = new ContentValues();
        values.put("Production", state);
        mDBManager.UpdateData("INDUSTRY_ACTIONS_STATE", values, finalstring);
    }

    public void UpdateLogistic( int server,  int IDIndustryType,  int IDIndustry,  int state) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder = new StringBuilder().append("Server = ").append(server).append(" AND IDIndustryType = ");
        String finalstring = Helpers.appendIntsAndString(builder, IDIndustryType, " AND IDIndustry = ", IDIndustry);
        ContentValues values = new ContentValues();
        values.put("Logistic", state);
        mDBManager.UpdateData("INDUSTRY_ACTIONS_STATE", values, finalstring);
    }

    public void UpdateHR( int server, int IDIndustryType, int IDIndustry, int state) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder = new StringBuilder().append("Server = ").append(server).append(" AND IDIndustryType = ");
        String finalstring = Helpers.appendIntsAndString(builder, IDIndustryType, " AND IDIndustry = ", IDIndustry);
        ContentValues values = new ContentValues();
        values.put("HR", state);
        mDBManager.UpdateData("INDUSTRY_ACTIONS_STATE", values, finalstring);
    }

    public void UpdateQuality( int server, int IDIndustryType, int IDIndustry, int state) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder = new StringBuilder().append("Server = ").append(server).append(" AND IDIndustryType = ");
        String finalstring = Helpers.appendIntsAndString(builder, IDIndustryType, " AND IDIndustry = ", IDIndustry);
        ContentValues values = new ContentValues();
        values.put("Quality", state);
        mDBManager.UpdateData("INDUSTRY_ACTIONS_STATE", values, finalstring);
    }

    /**
     * Returns the highest FiscalPeriod recorded for the industry in INDUSTRY_ACTIONS_CONS_FP, or
     * -1 when it has none.
     */
    public int getMaxIndustryActionsConsFP(int Server, int IDIndustryType, int IDIndustry ) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder;
        builder = Helpers.newBuilderWithFiveParts("SELECT MAX (FiscalPeriod) AS MAX FROM INDUSTRY_ACTIONS_CONS_FP WHERE Server = ", Server," AND IDIndustryType = ", IDIndustryType," AND IDIndustry = ");
        builder.append(IDIndustry);
        String finalstring = builder.toString();
        Cursor mCursor = mDBManager.getRawData(finalstring,null);
        // SQL MAX over no rows still yields one row holding NULL, so the isNull test is what
        // catches the empty case; moveToFirst covers a cursor with no rows at all.
        if (!mCursor.moveToFirst() || mCursor.isNull(0)) {
          mCursor.close();
            return -1;
        } else
            return Helpers.readFirstIntAndClose(mCursor,"MAX");
    }

    /**
     * Mirror of the maximum query; returns -1 when the industry has no fiscal-period consequence
     * rows.
     */
    public int getMinIndustryActionsConsFP(int Server, int IDIndustryType, int IDIndustry) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder;
        builder = Helpers.newBuilderWithFiveParts("SELECT MIN (FiscalPeriod) AS MIN FROM INDUSTRY_ACTIONS_CONS_FP WHERE Server = ", Server," AND IDIndustryType = ", IDIndustryType," AND IDIndustry = ");
        builder.append(IDIndustry);
        String finalstring = builder.toString();
        Cursor mCursor = mDBManager.getRawData(finalstring,null);
        if (!mCursor.moveToFirst() || mCursor.isNull(0)) {
            mCursor.close();
            return -1;
        } else
            return Helpers.readFirstIntAndClose(mCursor,"MIN");
    }

    /**
     * Selects actions of one industry for a single IDGroup and State; the caller closes the
     * cursor.
     */
    public Cursor getIndustryAction(int server, int IDIndustryType, int idIndustry, int IDGroup, int state) {
        DBManager mDBManager = DBManager.getInstance(context);
        StringBuilder builder;
        builder = Helpers.newBuilderWithFiveParts("Server = ", server," AND IDIndustryType = ", IDIndustryType," AND IDIndustry = ");
        Helpers.appendFourValues(builder, idIndustry, " AND IDGroup = ", IDGroup , " AND State = ");
        String finalstring = builder.append(state).toString();
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS",null,finalstring,null,null,null,null);
        return mCursor;
    }

    //Cursor Industry Actions
    public Cursor getIndustryActionsState(int Server) {
        // Returns every INDUSTRY_ACTIONS_STATE row of the server.
        DBManager mDBManager = DBManager.getInstance(context);
        String[] args = null;
        String selection = "Server = ";
        selection += Integer.toString(Server);
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_STATE",null,selection,args,null,null,null);
        return mCursor;
    }

    public Cursor getIndustryActionsState(int Server, int IDIndustryType, int IDIndustry) {
        // Unlike the other queries here, the key values are bound as ? arguments instead of being
        // written into the selection text.
        return DBManager.getInstance(context).getData("INDUSTRY_ACTIONS_STATE", null, "Server = ? AND IDIndustryType = ? AND IDIndustry = ?",
                new String[]{String.valueOf(Server), String.valueOf(IDIndustryType), String.valueOf(IDIndustry)}, null, null, null);
    }

    /**
     * typeAction names the column to read, normally one of the INDUSTRY_STATE_* constants. A
     * missing row returns 0, which matches the value of STATE_ACTIVE.
     */
    public int getIndustryActionsState(int Server,int IDIndustryType, int IDIndustry, String typeAction) {
        DBManager mDBManager = DBManager.getInstance(context);
        int state;
        String[] args = null;
        StringBuilder builder;
        builder = Helpers.newBuilderWithFiveParts("Server = ", Server," AND IDIndustryType = ", IDIndustryType," AND IDIndustry = ");
        builder.append(IDIndustry);
        String finalstring = builder.toString();
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_STATE",null,finalstring,args,null,null,null);
        if (mCursor.getCount() == 0) {
            mCursor.close();
            return 0;
        } else {
            state = Helpers.readFirstIntAndClose(mCursor,typeAction);
            return state;
        }
    }

    /**
     * A null datetime returns null instead of a cursor, so callers must check for it. Both sides
     * go through SQLite's Datetime(), so the stored DateTimeToExecute and the argument must be in
     * a format that function parses. Only STATE_ACTIVE rows with a strictly earlier execute time
     * match.
     */
    public Cursor getIndustryActionsExpired(int server, String datetime) {
        DBManager mDBManager = DBManager.getInstance(context);
        if (datetime == null) {
            return null;
        } else {
            Cursor mCursor = mDBManager.getData("INDUSTRY_ACTIONS", null,
                    Helpers.appendTwoStringsAndReturn(Helpers.newBuilderWithFiveParts("Server = ", server, " AND State = ", STATE_ACTIVE, " AND Datetime(DateTimeToExecute)  < Datetime('"), datetime, "')"),
                    null, null, null, null);
            return mCursor;
        }
    }

    /**
     * Returns -1 when IDGroup has no configuration row, otherwise the Time column of the first
     * row.
     */
    public int getTime(int server, int IDGroup) {
        DBManager mDBManager =  DBManager.getInstance(context);
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CFG",null,Helpers.concatFour("Server = ", server, " AND IDGroup = ", IDGroup),null,null,null,null);
            if(mCursor.getCount() == 0) {
                mCursor.close();
                return -1;
            } else {
                int Time = Helpers.readFirstIntAndClose(mCursor,"Time");
                // A stored Time of 0 is replaced by 28800.
                if (Time == 0)
                  Time = 28800;
                return  Time;} }

    /**
     * Returns the Type of the group's configuration, or -1 when no configuration row exists.
     */
    public int getType(int server, int IDGroup) {
        DBManager mDBManager =  DBManager.getInstance(context);
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CFG",null,Helpers.concatFour("Server = ", server, " AND IDGroup = ", IDGroup),null,null,null,null);
        if(mCursor.getCount() == 0) {
            mCursor.close();
            return -1;}
        else {
            return Helpers.readFirstIntAndClose(mCursor,"Type");} }

    /**
     * Reuses getIndustryActionCFG and reads Probability from its first row as text.
     */
    public String getProbability(int server, int IDGroup) {
        Cursor mCursor =  getIndustryActionCFG(server, IDGroup);
        String Probability = Helpers.readFirstStringAndClose(mCursor,"Probability");
        return Probability;}

    public Cursor getIndustryActionCFG(int server, int idGroup) {
        DBManager mDBManager =  DBManager.getInstance(context);
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CFG",null,Helpers.concatFour("Server = ", server, " AND IDGroup = ", idGroup),null,null,null,null);
        return mCursor;
    }

    /**
     * Lists every configured group of the given Type on the server.
     */
    public Cursor getIndustryActionCFGByType(int Server, int type) {
        DBManager mDBManager =  DBManager.getInstance(context);
        String selection = Helpers.concatFour("Server = ", Server, " AND Type = ", type);
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CFG",null,selection,null,null,null,null);
        return mCursor;
    }

    /**
     * Consequence templates for one group, narrowed to a single Type.
     */
    public Cursor getIndustryActionsConsCFGByType(int Server, int IDGroup, int type) {
        DBManager mDBManager =  DBManager.getInstance(context);
        StringBuilder builder;
        builder = Helpers.newBuilderWithFiveParts("Server = ", Server, " AND IDGroup = ", IDGroup, " AND Type = ");
        builder.append(type);
        String finalstring  = builder.toString();
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CONS_CFG",null,finalstring,null,null,null,null);
        return mCursor;
    }

    /**
     * All consequence templates of the group, whatever their type or asset.
     */
    public Cursor getIndustryActionsConsCFG(int Server, int IDGroup) {
        DBManager mDBManager =  DBManager.getInstance(context);
        String finalstring  = Helpers.concatFour("Server = ", Server, " AND IDGroup = ", IDGroup);
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CONS_CFG",null,finalstring,null,null,null,null);
        return mCursor;
    }

    /**
     * Narrows the templates of one group to a single Type and Asset pair.
     */
    public Cursor getIndustryActionsConsCFGByTypeAndAsset(int Server, int IDGroup, int Type, int Asset) {
        DBManager mDBManager =  DBManager.getInstance(context);
        StringBuilder builder;
        builder = Helpers.newBuilderWithFiveParts("Server = ", Server, " AND IDGroup = ", IDGroup, " AND Type = ");
        String finalstring = Helpers.appendIntsAndString(builder, Type , " AND Asset = ", Asset);
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CONS_CFG",null,finalstring,null,null,null,null);
        return mCursor;
    }

    /**
     * Selects fiscal-period consequences by industry, period and Type. The Type column is the one
     * NewActionIndustryConsFP fills from its fiscalPeriod parameter.
     */
    public Cursor getIndustryActionConsFP(int Server, int IDIndustryType, int IDIndustry, int FiscalPeriod, int Type) {
        DBManager mDBManager =  DBManager.getInstance(context);
        StringBuilder builder;
        builder = Helpers.newBuilderWithFiveParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
        Helpers.appendFourValues(builder, IDIndustry, " AND FiscalPeriod = ", FiscalPeriod, " AND Type = ");
        String finalstring  = builder.append(Type).toString();
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CONS_FP",null,finalstring,null,null,null,null);
        return mCursor;
    }

    /**
     * Returns the consequence rows stored for one action by NewActionIndustryCons.
     */
    public Cursor getIndustryActionCons(int Server, int IDIndustryAction) {
        DBManager mDBManager =  DBManager.getInstance(context);
        String finalstring  = Helpers.concatFour("Server = ", Server, " AND IDIndustryAction = ", IDIndustryAction);
        Cursor mCursor =  mDBManager.getData("INDUSTRY_ACTIONS_CONS",null,finalstring,null,null,null,null);
        return mCursor;
    }

}
