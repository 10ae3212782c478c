/*
 * Reads and updates decision data. DECISIONS and CHOICES hold the decisions available per server,
 * CONSEQUENCES holds their effects grouped by ConsequencesGroup, FACTORY_DECISIONS holds the
 * decisions issued to a factory with their State, Choice and times, and FACTORY_SIGNAL holds the
 * decision groups locked for a factory. Candidate decisions for a factory are counted and then
 * picked by position using matching query pairs that skip locked groups. Issued rows move from
 * State 0 to 1, or to FINAL_CONSEQUENCE, through setFactoryDecisionTaken, and flushDecisions
 * prunes them. Where only IDFactory is given, the factory's server is looked up through
 * DAOFactories, and six KPI asset codes are mapped to icons and localized labels.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

public class DAODecisions {
    /**
     * State values of FACTORY_DECISIONS rows: 0 while the decision waits for a choice and 1 once
     * it is taken. When the decision's Type is FINAL_CONSEQUENCE, setFactoryDecisionTaken stores
     * FINAL_CONSEQUENCE as the State instead of 1.
     */
    public static final Integer DECISION_STATE_NEED_CHOICE = 0;
    public static final Integer DECISION_STATE_TAKEN = 1;
    public static final int CHOICE_EXPIRE = 1;
    public static final int CHOICE_REFUSE = 2;
    public static final int CHOICE_ACCEPT = 3;
    /**
     * The value 999 serves both as a Type and as a State. The pending and taken lists and
     * getHistoricalDecisions leave such rows out, while getFactoryDecisionsCount and
     * getHistoricalDecisionsForFactory include them.
     */
    public static final int FINAL_CONSEQUENCE = 999;
    public static final int DECISION_TO_LOCK = 1;
    public Context context;
    public static final String TAG = DAODecisions.class.getSimpleName();

    // Asset
    public static final int ASSET_PRODUCTION = 1;
    /**
     * Six of these codes (reputation, innovation, risk, efficiency, social responsibility and
     * quality) have an icon in getDrawableByImpact and a label in getKPIByAsset; every other code
     * falls back to -1 or the not-available string.
     */
    public static final int ASSET_CASH = 2;
    public static final int ASSET_CASH_PER_EMPLOYEE = 3;
    public static final int ASSET_EFFICIENCY = 4;
    public static final int ASSET_HR_COST = 5;
    public static final int ASSET_HR_TAXES_RATE = 6;
    public static final int ASSET_LOANS = 7;
    public static final int ASSET_LOGISTIC_COST = 8;
    public static final int ASSET_PRODUCT_PRICE = 11;
    public static final int ASSET_REPUTATION = 13;
    public static final int ASSET_RISK = 14;
    public static final int ASSET_RAW_COST = 15;
    public static final int ASSET_SOCIAL_RESPONSABILITY = 16;
    public static final int ASSET_TAXES = 17;
    public static final int ASSET_UPGRADE = 18;
    public static final int ASSET_UTILITIES_COST = 19;
    public static final int ASSET_INNOVATION = 20;
    public static final int ASSET_QUALITY = 21;
    public static final int ASSET_LOCK_SELL = 22;
    public static final int ASSET_EMPLOYEES = 23;
    public static final int ASSET_EXECUTIVES = 24;
    public static final int ASSET_STORE_CAPACITY = 25;
    public static final int MAX_FACTORIES_UPGRADE=1;
    public static final int MAX_LV_UPGRADE=10;

    /**
     * Returns a new instance on each call, bound to the application context.
     */
    public static synchronized DAODecisions get(Context c) {
        return new DAODecisions(c.getApplicationContext());

    }

    public DAODecisions(Context context) {
        this.context = context;
    }

    /**
     * Two-step lookup: reads IDDecision from the issued FACTORY_DECISIONS row, then returns every
     * DECISIONS row with that IDDecision on any server. The issued row must exist, because getInt
     * on an empty cursor after moveToFirst throws.
     */
    public Cursor getDecisionDetail(Integer IDFactoryDecisionActive) {
        DBManager DBM = DBManager.getInstance(context);
        //GetDecision
        Cursor cursor = DBM.getData("FACTORY_DECISIONS", null, Helpers.concatInteger("IDFactoryDecision = ", IDFactoryDecisionActive), null, null, null, null);
        cursor.moveToFirst();
        int IDDecision = cursor.getInt(cursor.getColumnIndex("IDDecision"));
        cursor = DBM.getData("DECISIONS", null, Helpers.concatIntSuffix("IDDecision = ", IDDecision), null, null, null, null);
        return cursor;
    }

    public Cursor getDecision(int Server, int IDDecision) {
        DBManager DBM = DBManager.getInstance(context);
        Cursor cursor = DBM.getData("DECISIONS", null, Helpers.concatFour("Server = ", Server, " AND IDDecision = ", IDDecision), null, null, null, null);
        return cursor;
    }

    /**
     * The CHOICES row of one choice of a decision: its ConsequencesGroup and its Related event group
     * (0 for none).
     */
    public Cursor getChoice(int Server, int IDDecision, int IDChoice) {
        DBManager DBM = DBManager.getInstance(context);
        // The three keys are bound as arguments in the same order as the placeholders.
        String[] args = {String.valueOf(Server), String.valueOf(IDDecision), String.valueOf(IDChoice)};
        return DBM.getData("CHOICES", null, "Server = ? AND IDDecision = ? AND IDChoice = ?", args, null, null, null);
    }

    /**
     * Reads Title from the first DECISIONS row matching both Server and IDDecision through
     * Helpers.readFirstStringAndClose.
     */
    public String getTitle(Integer Server, Integer IDDecision) {
        DBManager DBM = DBManager.getInstance(context);
        Cursor cursor = DBM.getData("DECISIONS", null, Helpers.concatIntegers("Server = ", Server, " AND IDDecision = ", IDDecision), null, null, null, null);
        return Helpers.readFirstStringAndClose(cursor, "Title");
    }

    public String getDescription(Integer Server, Integer IDDecision) {
        DBManager DBM = DBManager.getInstance(context);
        Cursor cursor = DBM.getData("DECISIONS", null, Helpers.concatIntegers("Server = ", Server, " AND IDDecision = ", IDDecision), null, null, null, null);
        return Helpers.readFirstStringAndClose(cursor, "Description");
    }

    public String getCategory(Integer Server, Integer IDDecision) {
        DBManager DBM = DBManager.getInstance(context);
        Cursor cursor = DBM.getData("DECISIONS", null, Helpers.concatIntegers("Server = ", Server, " AND IDDecision = ", IDDecision), null, null, null, null);
        return Helpers.readFirstStringAndClose(cursor, "Title");
    }

    /**
     * Counts the factory's issued decisions that still wait for a choice (State 0) and whose Type
     * is 1, 2, 3, 99 or FINAL_CONSEQUENCE, on the factory's own server; IDFactory is bound to the
     * single placeholder.
     */
    public Integer getFactoryDecisionsCount(Integer IDFactory) {
        DBManager DBM = DBManager.getInstance(context);
        DAOFactories myDBFactories = DAOFactories.get(context); //strQuery
        String query = "select * from factory_decisions where Server = " + myDBFactories.getServer(IDFactory) + " AND state = 0 and Type in (1,2,3,99,"+ FINAL_CONSEQUENCE + ") and IDFACTORY = ?";
        Cursor cursor = DBM.getRawData(query, String.valueOf(IDFactory));
        Integer result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Both branches use the same filter and differ only in order: pending rows come soonest
     * ExpireTime first, other states come latest DateTimeChoice first. Rows of Type
     * FINAL_CONSEQUENCE are left out in both cases.
     */
    public Cursor getDecisionsByState(Integer Server, int State) {
        DBManager dbm = DBManager.getInstance(context); //strQuery
        // strQuery if state = 0 Datetime set minor Order By ascending
        if (State == DECISION_STATE_NEED_CHOICE) {    // Get all decision to take
            String where = Helpers.newBuilderWithMixedParts("Server = ", Server, " AND State = ", State, " AND Type <> ").append(FINAL_CONSEQUENCE).toString();
            Cursor cursor = dbm.getData("FACTORY_DECISIONS", null, where, null, null, null, "ExpireTime ASC");
            return cursor;
        } else {   //strQuery if state = 1 order by order Datetimechoice in descending
            String where = Helpers.newBuilderWithMixedParts("Server = ", Server, " AND State = ", State, " AND Type <> ").append(FINAL_CONSEQUENCE).toString();
            Cursor cursor = dbm.getData("FACTORY_DECISIONS", null, where, null, null, null, "DateTimeChoice DESC");
            return cursor;
        }
    }

    /**
     * Returns at most hystoricalInterval taken decisions of the server, newest choice first, so 7
     * gives the seven latest. Rows in State FINAL_CONSEQUENCE do not match State = 1, and rows of
     * that Type are excluded as well.
     */
    public Cursor getHistoricalDecisions(int server,int hystoricalInterval){
        DBManager dbm = DBManager.getInstance(context); //strQuery
        String strQuery= Helpers.newBuilderWithThreeParts("SELECT * FROM FACTORY_DECISIONS WHERE Server = ",server," AND State = ").append(DECISION_STATE_TAKEN).append(" AND Type <> ").append(FINAL_CONSEQUENCE).append(" ORDER BY DateTimeChoice DESC Limit ").append(hystoricalInterval).toString();
        Cursor cursor= dbm.getRawData(strQuery, null);
        return cursor;
    }

    /**
     * Unlike getHistoricalDecisions, this keeps rows in State FINAL_CONSEQUENCE, is limited to one
     * factory and has no row limit.
     */
    public Cursor getHistoricalDecisionsForFactory(int Server,int IdFactory){
        DBManager dbm = DBManager.getInstance(context); //strQuery
        String strQuery= Helpers.newBuilderWithThreeParts("SELECT * FROM FACTORY_DECISIONS WHERE Server = ",Server," AND (State = ").append(DECISION_STATE_TAKEN).append(" OR State = ").append(FINAL_CONSEQUENCE).append(") AND IDFactory = ").append(IdFactory).append(" ORDER BY DateTimeChoice DESC").toString();
        Cursor cursor= dbm.getRawData(strQuery, null);
        return cursor;
    }



    /**
     * The issued row must exist, because getInt on an empty cursor throws.
     */
    public Integer getIDFactory(Integer IDFactoryDecisionActive) {
        DBManager dbm = DBManager.getInstance(context); //strQuery
        Cursor cursor = dbm.getData("FACTORY_DECISIONS", null, Helpers.concatInteger("IDFactoryDecision = ", IDFactoryDecisionActive), null, null, null, null); //strQuery
        cursor.moveToFirst();
        int result = cursor.getInt(cursor.getColumnIndex("IDFactory"));
        return result;
    }

    public String getFactoryDecisionCosts(Integer IDFactoryDecisionActive) {
        DBManager DBM = DBManager.getInstance(context);
        //strQuery
        Cursor cursor = DBM.getData("FACTORY_DECISIONS", null, Helpers.concatInteger("IDFactoryDecision = ", IDFactoryDecisionActive), null, null, null, null); //strQuery
        String result = Helpers.readFirstString(cursor, "Costs");
        return result;
    }

    /**
     * Returns LastDayReturn as stored text, leaving any parsing to the caller.
     */
    public String getLastDayReturnSaved(Integer IDFactoryDecisionActive) {
        DBManager DBM = DBManager.getInstance(context);
        //strQuery
        Cursor cursor = DBM.getData("FACTORY_DECISIONS", null, Helpers.concatInteger("IDFactoryDecision = ", IDFactoryDecisionActive), null, null, null, null); //strQuery
        String result = Helpers.readFirstStringAndClose(cursor, "LastDayReturn");
        return result;
    }

    /**
     * Returns the whole issued row; the caller positions and closes the cursor.
     */
    public Cursor getFactoryDecisionDetail(Integer IDFactoryDecisionActive ){
        DBManager DBM = DBManager.getInstance(context);
        Cursor cursor = DBM.getData("FACTORY_DECISIONS", null, Helpers.concatInteger("IDFactoryDecision = ", IDFactoryDecisionActive), null, null, null, null);
        return cursor;
    }


    /**
     * Inserts a FACTORY_SIGNAL row with Signal 1 for the factory's server and IDGroup; while it
     * exists, the candidate queries below skip every decision of that group for this factory. No
     * duplicate check is made, and unlockFactory removes all matching rows at once. IDGroup should
     * be non-null, because a NULL inside a NOT IN list makes those queries return no rows.
     */
    public void lockFactory(Integer IDFactory, Integer IDGroup, String DateTimeSet) { // Locks the factory
        DBManager dbm = DBManager.getInstance(context); //strQuery
        DAOFactories dbFactories=DAOFactories.get(context);
        Integer CurrentServer=dbFactories.getServer(IDFactory);

        ContentValues values = new ContentValues();
        values.put("Server",CurrentServer);
        values.put("IDFactory", IDFactory);
        values.put("IDGroup", IDGroup);
        values.put("Signal", 1);
        values.put("CreationDateTime", DateTimeSet);
        dbm.InsertNewRow("FACTORY_SIGNAL", values);
    }

    /**
     * Deletes every FACTORY_SIGNAL row of this factory and group on any server, so decisions of
     * that group become candidates again.
     */
    public void unlockFactory(Integer IDFactory, Integer IDGroup) {// unlock the factory
        DBManager dbm = DBManager.getInstance(context);
        String where = Helpers.concatIntegers("IDFactory = ", IDFactory, " AND IDGroup = ", IDGroup);
        dbm.DeleteData("FACTORY_SIGNAL", where);
    }

    /**
     * Returns true when at least one issued row exists for the factory's server, the factory, the
     * decision ID and Day; duplicate rows also give true.
     */
    public boolean checkFactoryDecisionExists(Integer IDFactory, Integer ID, Integer Day) {
        DBManager dbm = DBManager.getInstance(context);
        DAOFactories dbFactories = DAOFactories.get(context);

        Integer CurrentServer=dbFactories.getServer(IDFactory);

        String where = Helpers.newBuilderWithIntegerParts("Server = ", CurrentServer, " AND IDFactory = ", IDFactory, " AND IDDecision = ").append(ID).append(" AND Day = ").append(Day).toString();
        Cursor cursor = dbm.getData("FACTORY_DECISIONS", null, where, null, null, null, null);
        if (cursor.getCount() != 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Reads the Type of the decision through a subquery on the issued row, then writes Choice and
     * DateTimeChoice, with State set to FINAL_CONSEQUENCE for that Type and DECISION_STATE_TAKEN
     * otherwise. A FINAL_CONSEQUENCE State keeps the row out of getHistoricalDecisions but in
     * getHistoricalDecisionsForFactory, and flushDecisions never deletes such a row.
     */
    public void setFactoryDecisionTaken(Integer IDFactoryDecisionActive, Integer Choice, String DatetimeChoice) {
        DBManager dbm = DBManager.getInstance(context);
        String where = Helpers.concatInteger("IDFactoryDecision = ", IDFactoryDecisionActive);
        //strQuery to check type of consequences
        String query = "select type from decisions where IDdecision = (SELECT IDDECISION FROM factory_decisions WHERE IDFactoryDecision = ?)";
        Cursor cursor = dbm.getRawData(query, String.valueOf(IDFactoryDecisionActive)); //strQuery
        cursor.moveToFirst();
        int Type = Helpers.readIntAndClose(cursor, "Type");
        ContentValues values = new ContentValues();
        values.put("Choice", Choice);
        if (Type == FINAL_CONSEQUENCE) values.put("State", FINAL_CONSEQUENCE);
        else values.put("State", DECISION_STATE_TAKEN);
        values.put("DateTimeChoice", DatetimeChoice);
        dbm.UpdateData("FACTORY_DECISIONS", values, where);
    }

    /**
     * Marks every issued row of the factory on any server as taken without changing Choice or
     * DateTimeChoice; rows in State FINAL_CONSEQUENCE are also set to 1.
     */
    public void cleanDecisionsForFactory(Integer IDFactory) { // sets State = 1 on all decisions of the factory
        DBManager dbm = DBManager.getInstance(context);
        String where = Helpers.concatInteger("IDFactory = ",IDFactory);
        ContentValues values = new ContentValues();
        values.put("State", 1);
        dbm.UpdateData("FACTORY_DECISIONS", values, where);

    }

    public void flushDecisions(int Server) { // elimina le decisioni più vecchie di 4 turni (oggi - 4 turni)
        DBManager dbm = DBManager.getInstance(context);
        DateTimeManager dateTimeManager=DateTimeManager.get(context);
        int CurrentDay =dateTimeManager.getLocalDay(false,Server);
        //strQuery
        int StartDeleteBy=CurrentDay-5;
        // Worked example: CurrentDay 10 gives 5 and then 6, so taken rows with Day below 6 are
        // deleted and days 6 to 10 are kept. For CurrentDay 5 or less, nothing is deleted. Pending
        // rows and rows in State FINAL_CONSEQUENCE are never removed here.
        if (StartDeleteBy > 0) {
            StartDeleteBy = StartDeleteBy + 1 ;
            Log.d(TAG, "flushDecisions - StartDeleteBy " + StartDeleteBy);
            // The DELETE is limited to Server, so it removes old taken rows of this server only.
            // The current day also comes from Server.
            String strSQL = "DELETE FROM FACTORY_DECISIONS WHERE Server = " + Server + " AND Day < " + StartDeleteBy + " AND State = " + DECISION_STATE_TAKEN;
            Log.d(TAG, "flushDecisions - strSQL " + strSQL);
            dbm.execSQL(strSQL);
        }
    }

    /**
     * Joins each choice of the decision to its CONSEQUENCES rows through ConsequencesGroup and
     * keeps only KPI rows. Grouping by AssetName gives one Asset row per distinct asset name
     * across all choices, and IDDecision is bound to the placeholder.
     */
    public Cursor getDecisionImpact(Integer Server,Integer IDDecision) {
        DBManager DBM = DBManager.getInstance(context);
        String strQuery = "select q.Asset from consequences q, choices c, decisions d where d.Server = " + Server + " AND d.iddecision = c.iddecision and d.iddecision = c.iddecision and d.iddecision = ? and q.consequencesgroup = c.consequencesgroup and assettype = \"KPI\"  group by q.AssetName";
        Cursor cursor = DBM.getRawData(strQuery, String.valueOf(IDDecision));
        return cursor;
    }

    /**
     * Uses the same join as getDecisionImpact, narrowed to one choice, and returns Asset, value
     * and Impact with one row per distinct combination; all three keys are written into the query
     * text.
     */
    public Cursor getImpactsDetail(int Server,int IDDecision,int IDChoice){
        DBManager DBM = DBManager.getInstance(context);
        String strQuery= Helpers.newBuilderWithFiveParts("select q.Asset, Q.value, q.Impact from consequences q, choices c, decisions d where d.Server =   ",Server," AND d.iddecision = c.iddecision and d.iddecision = c.iddecision and d.iddecision = ",IDDecision," and q.consequencesgroup = c.consequencesgroup and assettype = 'KPI' AND c.IDChoice = ").append(IDChoice).append(" group by q.AssetName, Q.value, q.Impact").toString();
        Cursor cursor = DBM.getRawData(strQuery,null);
        return cursor;
    }

    /**
     * Reads Param1 of the non-empty General consequences across the decision's choices and parses
     * the first distinct value as the duration. It returns 0 when there is no such value, and
     * non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    public int getDecisionImpactDuration(Integer Server,Integer IDDecision){
        DBManager DBM = DBManager.getInstance(context);
        String strQuery= "select q.Param1 from consequences q, choices c, decisions d where d.Server = " + Server + " AND d.iddecision = c.iddecision and d.iddecision = c.iddecision and d.iddecision = ? and q.Param1 <> \"\" and q.consequencesgroup = c.consequencesgroup and assettype = \"General\"  group by q.Param1";
        Cursor cursor = DBM.getRawData(strQuery,String.valueOf(IDDecision));
        int result=0;
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            result = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Param1")));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns null when DatetimeNow is null. Otherwise it selects the server's pending rows with
     * an empty DateTimeChoice whose ExpireTime is earlier than DatetimeNow, with both values
     * passed through SQLite Datetime() so they compare as times. A value that Datetime() cannot
     * parse becomes NULL and never matches, and rows come latest DateTimeSet first.
     */
    public Cursor getDecisionsExpiredCheck (Integer Server, String DatetimeNow){
        DBManager dbm = DBManager.getInstance(context); //strQuery
        // strQuery if state = 0 Datetime set minor Order By ascending

        if (DatetimeNow == null) return null;

        String strServer = String.valueOf(Server);
        String strDatetimeNow = "'" + DatetimeNow + "'";
        String where = "Server = " + strServer + " AND DateTimeChoice = '' AND State = " + DECISION_STATE_NEED_CHOICE + " AND Datetime(ExpireTime) "+" < Datetime(" + strDatetimeNow +")";
        Cursor cursor = dbm.getData("FACTORY_DECISIONS", null, where, null, null, null, "DateTimeSet DESC");
        return cursor;
    }

    /**
     * Returns all CONSEQUENCES rows on the server whose ConsequencesGroup equals IDGroup, as a
     * cursor the caller closes.
     */
    public Cursor getRelatedEvent(Integer Server, Integer IDGroup){
        DBManager DBM = DBManager.getInstance(context);
        String strWhere = Helpers.concatIntegers("Server = ", Server, " AND ConsequencesGroup = ", IDGroup);
        Cursor cursor = DBM.getData("CONSEQUENCES", null, strWhere, null, null, null, null);
        return cursor;

    }

    /**
     * Returns -1 when no issued row has this id; otherwise it returns the row's State, which this
     * class writes as 0, 1 or FINAL_CONSEQUENCE.
     */
    public int getState(Integer IDFactoryDecisionActive) {
        DBManager dbm = DBManager.getInstance(context); //strQuery
        Cursor cursor = dbm.getData("FACTORY_DECISIONS", null, Helpers.concatInteger("IDFactoryDecision = ", IDFactoryDecisionActive), null, null, null, null); //strQuery
        if (cursor.getCount() == 0){
            cursor.close();
            return -1;
        }
        else
            return Helpers.readFirstIntAndClose(cursor,"State");

    }


    /**
     * Counts the server's decisions of Type 1 or 2 whose group is not locked for this factory.
     * getEarlyStageIDDecisionByPosition runs the same query, so positions 0 to count minus 1
     * select one of these decisions.
     */
    public Integer getEarlyStageDecisionsCount(Integer IDFactory) { // conta le decisioni che può prendere quella fabbrica
        DBManager dbm = DBManager.getInstance(context);
        DAOFactories myDBFactories = DAOFactories.get(context);
        String Query = "select IDDecision from decisions where Server = " + myDBFactories.getServer(IDFactory) + " AND IDGroup not in (SELECT IDGroup FROM Factory_Signal WHERE IDFactory = ?) AND Type in (1,2)";
        Cursor cursor = dbm.getRawData(Query, String.valueOf(IDFactory)); //strQuery
        Integer result = cursor.getCount();
        cursor.close();
        return result;

    }

    /**
     * Works like the early-stage count but also admits Type 3, and pairs with
     * getMediumStageIDDecisionByPosition.
     */
    public Integer getMediumStageDecisionsCount(Integer IDFactory){
        DBManager dbm = DBManager.getInstance(context);
        DAOFactories myDBFactories = DAOFactories.get(context);
        String Query = "select IDDecision from decisions where Server = " + myDBFactories.getServer(IDFactory) + " AND IDGroup not in (SELECT IDGroup FROM Factory_Signal WHERE IDFactory = ?) AND Type in (1,2,3)";
        Cursor cursor = dbm.getRawData(Query, String.valueOf(IDFactory)); //strQuery
        Integer result = cursor.getCount();
        cursor.close();
        return result;
    }

    public Integer getFirstDayDecisionsCount(Integer IDFactory){
        DBManager dbm = DBManager.getInstance(context);
        DAOFactories myDBFactories = DAOFactories.get(context);
        // Counts the factory's server only, as getFirstDayIDDecisionByPosition reads them. The "+ "
        // before the number acts as a unary plus in SQL.
        String Query = "select IDDecision from decisions where Server = ? AND IDGroup not in (SELECT IDGroup FROM Factory_Signal WHERE Server = + " + myDBFactories.getServer(IDFactory) + " AND IDFactory = ?) AND Type in (1)";
        // Server and IDFactory are bound in placeholder order, and the server is looked up a
        // second time to supply the argument.
        Cursor cursor = dbm.getReadableDatabase().rawQuery(Query, new String[]{String.valueOf(myDBFactories.getServer(IDFactory)), String.valueOf(IDFactory)}); //strQuery
        Integer result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Returns -1 for codes without an icon, such as ASSET_CASH 2, so callers check the result
     * before using it as a drawable id; ASSET_RISK 14 gives icon_rischio.
     */
    public int getDrawableByImpact(int KPIType) {
        int result = -1;
        switch (KPIType) {
            case DAODecisions.ASSET_REPUTATION: //reputation
                result= R.drawable.icon_reputazione;
                break;
            case DAODecisions.ASSET_INNOVATION: //innovation
                result=R.drawable.icon_innovazione;
                break;
            case DAODecisions.ASSET_RISK: //risk
                result=R.drawable.icon_rischio;
                break;
            case DAODecisions.ASSET_EFFICIENCY: //efficiency
                result=R.drawable.icon_efficienza;
                break;
            case DAODecisions.ASSET_SOCIAL_RESPONSABILITY: //socialresponsability
                result=R.drawable.icon_responsabilita;
                break;
            case DAODecisions.ASSET_QUALITY: //quality
                result=R.drawable.icon_qualita;
                break;
            default:
        }
        return result;
    }

    /**
     * Any other code, such as ASSET_LOANS 7, falls back to the notavaialable string; the text
     * comes from the context's resources, so it follows the device locale.
     */
    public String getKPIByAsset(int Asset) {
        String result=context.getString(R.string.notavaialable);
        switch(Asset) {
            case DAODecisions.ASSET_SOCIAL_RESPONSABILITY: //social res
                result=context.getString(R.string.SOCIALRESPONSABILITY);
                break;
            case DAODecisions.ASSET_EFFICIENCY: //efficiency
                result=context.getString(R.string.EFFICIENCY);
                break;
            case DAODecisions.ASSET_RISK: //risk
                result=context.getString(R.string.RISK);
                break;
            case DAODecisions.ASSET_INNOVATION: //innovation
                result=context.getString(R.string.INNOVATION);
                break;
            case DAODecisions.ASSET_QUALITY: //quality
                result=context.getString(R.string.QUALITY);
                break;
            case DAODecisions.ASSET_REPUTATION: //reputation
                result=context.getString(R.string.REPUTATION);
                break;
        }
        return result;
    }

    /**
     * Position must lie between 0 and the count from getEarlyStageDecisionsCount minus 1; outside
     * that range moveToPosition fails and getInt throws.
     */
    public int getEarlyStageIDDecisionByPosition(Integer IDFactory,Integer Position){
        int i=-1;
        DBManager dbm = DBManager.getInstance(context);
        DAOFactories myDBFactories = DAOFactories.get(context);
        String Query = "select IDDecision from decisions where Server = " + myDBFactories.getServer(IDFactory) + " AND IDGroup not in (SELECT IDGroup FROM Factory_Signal WHERE IDFactory = ?) AND Type in (1,2)";
        Cursor cursor = dbm.getRawData(Query, String.valueOf(IDFactory)); //strQuery
        cursor.moveToPosition(Position);
        i = cursor.getInt(cursor.getColumnIndex("IDDecision"));
        cursor.close();
        return i;
    }


    /**
     * Follows the same rules as the early-stage version, applied to Types 1 to 3.
     */
    public int getMediumStageIDDecisionByPosition(Integer IDFactory,Integer Position){
        int i=-1;
        DBManager dbm = DBManager.getInstance(context);
        DAOFactories myDBFactories = DAOFactories.get(context);
        String Query = "select IDDecision from decisions where Server = " + myDBFactories.getServer(IDFactory) + " AND IDGroup not in (SELECT IDGroup FROM Factory_Signal WHERE IDFactory = ?) AND Type in (1,2,3)";
        Cursor cursor = dbm.getRawData(Query, String.valueOf(IDFactory)); //strQuery
        cursor.moveToPosition(Position);
        i = cursor.getInt(cursor.getColumnIndex("IDDecision"));
        cursor.close();
        return i;
    }

    /**
     * Returns 0 when the factory has no unlocked Type 1 decision; otherwise Position must be below
     * the row count, or getInt throws.
     */
    public int getFirstDayIDDecisionByPosition(Integer IDFactory,Integer Position){
        int i=0;
        DBManager dbm = DBManager.getInstance(context);
        DAOFactories myDBFactories = DAOFactories.get(context);
        String Query = "select IDDecision from decisions where Server = " + myDBFactories.getServer(IDFactory) + " AND IDGroup not in (SELECT IDGroup FROM Factory_Signal WHERE IDFactory = ?) AND Type = 1";
        Cursor cursor = dbm.getRawData(Query, String.valueOf(IDFactory)); //strQuery
        if (cursor.getCount() == 0){
            cursor.close();
            return i;
        }
        else {
            cursor.moveToPosition(Position);
            i = cursor.getInt(cursor.getColumnIndex("IDDecision"));
            cursor.close();
            return i;
        }
    }
}
