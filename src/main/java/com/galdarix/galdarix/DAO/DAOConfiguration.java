/*
 * Reads and updates per-server configuration in a local database reached through DBManager.
 * GENERAL_SETTINGS holds server-wide values in rows keyed by Server. INDUSTRY_TYPE_CFG and
 * INDUSTRY_CFG describe industry types and single industries, and PRODUCTS_CFG holds per-product
 * costs, prices, levels and market days keyed by server, industry type, industry and product. Most
 * methods build a WHERE clause by concatenating those numeric keys into the SQL text. Scalar
 * getters mostly open a cursor, move to its first row, read one column and close it, while the
 * Cursor-returning methods hand the open cursor to the caller. Display names come from Android
 * string resources whose names are built from the same ids.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Model.Industry;
import com.galdarix.galdarix.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the Context, so every method reads or writes the database afresh and
 * nothing is cached between calls.
 */
public class DAOConfiguration {

    /**
     * Used for DBManager.getInstance, for resource lookups and for the package name that
     * getIdentifier needs.
     */
    public Context context;

    /**
     * Tag for the Log.d calls in the name lookups and in getRawCost.
     */
    public static final String logTag = DAOFactories.class.getName();
    public static final int ID_INDUSTRY_CONCESSIONS = 3;
    /**
     * Returned by getFirstLevelFactoryCost instead of a cost when INDUSTRY_TYPE_CFG has no row for
     * the requested server and industry type.
     */
    public final static String CFG_BROKEN = "-1";

    public final static int ID_INDUSTRY_SPECIAL_FACTORIES = 4;

    public DAOConfiguration(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on every call around the application context, so the instance does not
     * keep an Activity alive however long a caller holds it.
     */
    public static synchronized DAOConfiguration get(Context context) {
        return new DAOConfiguration(context.getApplicationContext());
    }

    /**
     * The two value strings are stored as given; getMillisecondsDiff later parses MillisecondsDiff
     * with new BigInteger, so it must hold decimal integer text such as "-3600000".
     */
    public void SaveLocalDateTime(Integer IDServer, String MillisecondsDiff, String LastDateTime)
    {
        DBManager dbm = DBManager.getInstance(this.context);
        ContentValues vals = new ContentValues();

        // The id is pasted into the SQL text; a null Integer renders as "Server = null", which
        // matches no row under SQL comparison rules.
        String sCondition = "Server = " + IDServer;

        vals.put("Server", IDServer);
        vals.put("MillisecondsDiff", MillisecondsDiff);
        vals.put("LastDateTime", LastDateTime);

        dbm.UpdateData("GENERAL_SETTINGS", vals, sCondition);
    }

    /**
     * Writes only LastPause for this server's settings row; getLastPause reads it back per server,
     * and getUserLastPause takes the largest value across all servers.
     */
    public void SetLastPause(int IDServer, String LastPause)
    {
        DBManager dbm = DBManager.getInstance(this.context);
        ContentValues vals = new ContentValues();

        String sCondition = "Server = " + IDServer;


        vals.put("LastPause", LastPause);

        dbm.UpdateData("GENERAL_SETTINGS", vals, sCondition);
    }

    /**
     * Only ever sets State to 1; getIndustriesCFG with bState true then selects exactly these
     * rows, since it filters on STATE = 1.
     */
    public void UpdateIndustryState(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry)
    {
        DBManager dbm = DBManager.getInstance(this.context);
        ContentValues vals = new ContentValues();

        String sCondition = "Server = " + IDUserServer
                          + " AND IDIndustryType = " + IDIndustryType
                          + " AND IDIndustry = " + IDIndustry;

        vals.put("State", 1);

        dbm.UpdateData("INDUSTRY_CFG", vals, sCondition);
    }

    public void UpdateLastMarketShare(int iServer, String sLastMarketShare)
    {
        DBManager dbm = DBManager.getInstance(this.context);
        // The SELECT is used only for its column list: getColumnIndex returns -1 when
        // LastMarketShare is absent, so the ALTER runs on the first call against an older database
        // and later calls skip it.
        Cursor clSettings = dbm.getRawData("SELECT * FROM GENERAL_SETTINGS", null);

        // Older local databases may lack this column
        if (clSettings.getColumnIndex("LastMarketShare") == -1)
            dbm.execSQL("ALTER TABLE GENERAL_SETTINGS ADD COLUMN LastMarketShare TEXT");

        clSettings.close();

        ContentValues vals = new ContentValues();

        String sCondition = "Server = " + iServer;

        vals.put("LastMarketShare", sLastMarketShare);

        dbm.UpdateData("GENERAL_SETTINGS", vals, sCondition);
    }

    /**
     * Stores the price together with the market day it belongs to, on the one PRODUCTS_CFG row
     * that the four keys select; getProductPriceCFG reads Price back.
     */
    public void UpdatePrice(Integer IDUserServer,Integer IDIndustryType,Integer IDIndustry,Integer IDProduct,String Price, int iPriceMarketDay)
    {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer
                          + " AND IDIndustryType = " + IDIndustryType
                          + " AND IDIndustry= " + IDIndustry
                          + " AND IDProduct = " + IDProduct;

        ContentValues cv = new ContentValues();
        cv.put("Price", Price);
        cv.put("PriceMarketDay", iPriceMarketDay);

        dbm.UpdateData("PRODUCTS_CFG", cv, sCondition);
    }

    /**
     * Pairs the raw cost with its market day in one update; getRawCost and getRawMarketDay read
     * the two columns back separately.
     */
    public void UpdateRawCost(Integer IDUserServer,Integer IDIndustryType,Integer IDIndustry,Integer IDProduct, String RawCost, int iRawMarketDay)
    {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer
                + " AND IDIndustryType = " + IDIndustryType
                + " AND IDIndustry= " + IDIndustry
                + " AND IDProduct = " + IDProduct;

        ContentValues cv = new ContentValues();
        cv.put("RawCost", RawCost);
        cv.put("RawMarketDay", iRawMarketDay);

        dbm.UpdateData("PRODUCTS_CFG", cv, sCondition);
    }

    /**
     * Same column check as UpdateLastMarketShare: the ServerDayCache column is added when missing,
     * so getServerDayCache can read it on a database where this has already run.
     */
    public void UpdateServerDayCache(int iServer, int iServerDayCache)
    {
        DBManager dbm = DBManager.getInstance(this.context);
        Cursor clSettings = dbm.getRawData("SELECT * FROM GENERAL_SETTINGS", null);

        // Older local databases may lack this column
        if (clSettings.getColumnIndex("ServerDayCache") == -1)
            dbm.execSQL("ALTER TABLE GENERAL_SETTINGS ADD COLUMN ServerDayCache INTEGER");

        clSettings.close();

        ContentValues vals = new ContentValues();

        String sCondition = "Server = " + iServer;

        vals.put("ServerDayCache", iServerDayCache);

        dbm.UpdateData("GENERAL_SETTINGS", vals, sCondition);
    }

    /**
     * Overwrites TotalRaw on the product row picked by all four keys; getAllProductsCFG returns
     * this column for every product of the server.
     */
    public void UpdateTotalRaw(Integer IDUserServer,int IDIndustryType,int IDIndustry, int IDProduct,int TotalRaw)
    {
        DBManager dbm = DBManager.getInstance(this.context);
        ContentValues cv = new ContentValues();
        cv.put("TotalRaw", TotalRaw);

        String sCondition = "Server = " + IDUserServer
                + " AND IDIndustryType = " + IDIndustryType
                + " AND IDIndustry = " + IDIndustry
                + " AND IDProduct = " + IDProduct;

        dbm.UpdateData("PRODUCTS_CFG", cv, sCondition);
    }

    /**
     * Returns an open cursor over every product of the server with only these five columns; the
     * caller must close it.
     */
    public Cursor getAllProductsCFG(Integer IDUserServer)
    {
        String sQry = "SELECT IDIndustryType, IDIndustry, IDProduct, TotalRaw, RawCost" +
                " FROM PRODUCTS_CFG" +
                " WHERE Server = " + IDUserServer;

        DBManager dbm = DBManager.getInstance(this.context);
        return dbm.getRawData(sQry, null);
    }

    /**
     * Needs a GENERAL_SETTINGS row for the server, as the row count is not checked before reading
     * CashStart.
     */
    public BigInteger getCashStart(Integer IDUserServer)
    {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer;

        Cursor clGeneralSettings = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);

        clGeneralSettings.moveToFirst();
        String sCashStart = clGeneralSettings.getString(clGeneralSettings.getColumnIndex("CashStart"));
        clGeneralSettings.close();

        // The stored text must be a decimal integer: "250000" gives 250000, while a value such as
        // "2.5E5" makes the constructor throw NumberFormatException.
        return new BigInteger(sCashStart);
    }

    /**
     * Joins each factory row to the upgrade row of the same industry type and level, filtering
     * both tables by server, so columns present in both tables appear twice in the open cursor the
     * caller receives.
     */
    public Cursor getConfiguration(int IDUserServer, int IDIndustryType, int IDFactory){
        String query = "SELECT * FROM FACTORIES_CFG F, FACTORIES_UPGRADE_CFG FU\n" +
                "WHERE F.IDIndustryType = FU.IDIndustryType\n" +
                "AND F.Level = FU.Level\n" +
                "AND FU.Server = " + IDUserServer + " " +
                "AND F.Server = " + IDUserServer + " " +
                "AND F.IDIndustryType = " + IDIndustryType + " " +
                "AND F.IDIndustry = " + IDFactory + "";

        DBManager dbm = DBManager.getInstance(this.context);
        return dbm.getRawData(query, null);
    }

    /**
     * Returns the FTEProduction text of one product unparsed; a matching row must exist since the
     * count is not checked.
     */
    public String getFTEProduction(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct)
    {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(IDUserServer)
                          + " AND IDIndustryType = " + String.valueOf(IDIndustryType)
                          + " AND IDIndustry = " + String.valueOf(IDIndustry)
                          + " AND IDProduct = " + String.valueOf(IDProduct);

        Cursor recordClient =
                dbm.getData(
                        "PRODUCTS_CFG",
                        null,
                        sCondition,
                        null,
                        null,
                        null,
                        null);

        recordClient.moveToFirst();
        String sFTEProduction = recordClient.getString(recordClient.getColumnIndex("FTEProduction"));
        recordClient.close();

        return sFTEProduction;
    }

    /**
     * Looks up the first row of the industry type's configuration and returns its cost as text.
     */
    public String getFirstLevelFactoryCost(Integer IDUserServer, Integer IDIndustryType){
        DBManager dbm = DBManager.getInstance(this.context);
        String sCondition =
                "Server = " + IDUserServer +
                        " AND IDIndustryType = " + IDIndustryType;

        Cursor clIndustryTypeCFG = dbm.getData("INDUSTRY_TYPE_CFG", null, sCondition, null, null, null, null);

        // No configuration row yields the sentinel "-1" rather than an exception, so callers can
        // test for CFG_BROKEN.
        if(clIndustryTypeCFG.getCount() == 0) {
            clIndustryTypeCFG.close();
            return CFG_BROKEN;
        }

        clIndustryTypeCFG.moveToFirst();
        String sFirstLevelFactoryCost = clIndustryTypeCFG.getString(clIndustryTypeCFG.getColumnIndex("FirstLevelFactoryCost"));
        clIndustryTypeCFG.close();

        return sFirstLevelFactoryCost;
    }

    /**
     * Reads HRCost from the server's settings row and parses it as a BigInteger; the row must
     * exist and the text must be a decimal integer.
     */
    public BigInteger getHRCost(Integer IDServer) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDServer;

        Cursor clGeneralSettings = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);

        clGeneralSettings.moveToFirst();
        String sHRCost = clGeneralSettings.getString(clGeneralSettings.getColumnIndex("HRCost"));
        clGeneralSettings.close();

        return new BigInteger(sHRCost);
    }

    /**
     * Same read-and-parse pattern as getHRCost, for the HRTaxesRate column.
     */
    public BigInteger getHRTaxesRate(Integer IDUserServer) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer;

        Cursor clGeneralSettings = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);

        clGeneralSettings.moveToFirst();
        String sHRTaxesRate = clGeneralSettings.getString(clGeneralSettings.getColumnIndex("HRTaxesRate"));
        clGeneralSettings.close();

        return new BigInteger(sHRTaxesRate);
    }

    /**
     * Picks one of five relief columns of the industry type row by the tax rate, using upper
     * bounds 3, 5, 10, 20 and 25.
     */
    public BigInteger getHRTaxesRelief(Integer IDUserServer, Integer IDIndustryType, double dHRTaxesRate){
        String sCondition = "Server = " + IDUserServer +
                " AND IDIndustryType = " + IDIndustryType;

        DBManager dbm = DBManager.getInstance(this.context);
        Cursor clIndTypeCFG = dbm.getData("INDUSTRY_TYPE_CFG", null, sCondition, null, null, null, null);

        BigInteger biHRRelief = BigInteger.ZERO;

        clIndTypeCFG.moveToFirst();

        // Starts from "0", the text of BigInteger.ZERO, so a rate above 25 returns zero; for
        // example a rate of 7.5 fails the first two tests and reads Sgravi3, while 25.1 keeps "0".
        String sHRRelief = String.valueOf(biHRRelief);

        // Relief bracket depends on the rate; above 25 no relief applies
        if (dHRTaxesRate <= 3) {
            sHRRelief = clIndTypeCFG.getString(clIndTypeCFG.getColumnIndex("Sgravi1"));
        }
        else if (dHRTaxesRate <= 5) {
            sHRRelief = clIndTypeCFG.getString(clIndTypeCFG.getColumnIndex("Sgravi2"));
        }
        else if (dHRTaxesRate <= 10) {
            sHRRelief = clIndTypeCFG.getString(clIndTypeCFG.getColumnIndex("Sgravi3"));
        }
        else if (dHRTaxesRate <= 20) {
            sHRRelief = clIndTypeCFG.getString(clIndTypeCFG.getColumnIndex("Sgravi4"));
        }
        else if (dHRTaxesRate <= 25) {
            sHRRelief = clIndTypeCFG.getString(clIndTypeCFG.getColumnIndex("Sgravi5"));
        }

        clIndTypeCFG.close();

        // A negative rate lands in the first bracket, because only upper bounds are tested.
        return new BigInteger(sHRRelief);
    }

    /**
     * The resource name is "index" followed by the id, so IDRaw 7 looks up the string named
     * "index7".
     */
    public String getIndexName(Integer IDRaw) {
        Log.d(logTag, "getIndexName - IDRaw " + String.valueOf(IDRaw));

        Resources resources = this.context.getResources();
        final String resourceName = "index" + String.valueOf(IDRaw);
        // getIdentifier returns 0 when no such string exists, and getString(0) then throws
        // Resources.NotFoundException, which this method does not catch.
        final int resourceId = resources.getIdentifier(resourceName, "string", this.context.getPackageName());

        return this.context.getString(resourceId);
    }

    /**
     * A null bState drops the state filter; true selects STATE = 1 and false selects STATE = 0, so
     * the same method lists all, active or inactive industries of a type.
     */
    public Cursor getIndustriesCFG(Integer IDUserServer, Integer IDIndustryType, Boolean bState) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "";

        if (bState == null)
            sCondition = "Server = " + IDUserServer +
                         " AND IDIndustryType = " + IDIndustryType;
        else
            sCondition = "Server = " + IDUserServer +
                         " AND IDIndustryType = " + IDIndustryType +
                         " AND STATE = " + String.valueOf(bState ? 1 : 0);

        return  dbm.getData("INDUSTRY_CFG", null, sCondition, null, null, null, null);
    }

    /**
     * Lists the type-2 industries whose Parent column equals the given industry, each named
     * through getIndustryName.
     */
    public List<Industry> getIndustriesUnlockedByParent(Integer IDUserServer, Integer IDParentIndustry){
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer +
                " AND IDIndustryType = " + 2 +
                " AND Parent = " + IDParentIndustry;

        Cursor clIndustryCFG = dbm.getData("INDUSTRY_CFG", null, sCondition, null, null, null, null);

        // An empty result returns null rather than an empty list, so callers must check for null.
        if (clIndustryCFG.getCount() == 0) {
            clIndustryCFG.close();
            return null;
        }
        else
        {
            List<Industry> topIndustries = new ArrayList<Industry>();
            // A new cursor starts before the first row, so moveToNext visits every row; the name
            // may be null when getIndustryName finds no resource.
            while (clIndustryCFG.moveToNext()) {
                int iIDIndustry = clIndustryCFG.getInt(clIndustryCFG.getColumnIndex("IDIndustry"));
                topIndustries.add(new Industry(2, iIDIndustry, getIndustryName(2, iIDIndustry), null));
            }
            clIndustryCFG.close();

            return topIndustries;
        }
    }

    /**
     * Returns an open cursor over every industry of one type on the server, with no state filter;
     * the caller must close it.
     */
    public Cursor getIndustryCFG(int iIDUserServer, int iIDIndustryType) {
        DBManager dbm = DBManager.getInstance(this.context);
        DAOUsers daoUsr = DAOUsers.get(this.context);

        String sCondition = "Server = " + iIDUserServer
                          + " AND IDIndustryType = " + iIDIndustryType;

        return dbm.getData("INDUSTRY_CFG", null, sCondition, null, null, null, null);
    }

    /**
     * Returns the IndustryImage column of the matching industry, or an empty string when no row
     * matches.
     */
    public String getIndustryImage(Integer IDUserServer, Integer IDIndustryType, Integer IDFactory) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer +
                " AND IDIndustryType = " + IDIndustryType +
                " AND IDIndustry = " + IDFactory;

        Cursor clIndustryCFG = dbm.getData("INDUSTRY_CFG", null, sCondition, null, null, null, null);

        if (clIndustryCFG.getCount() == 0) {
            clIndustryCFG.close();
            return "";
        }
        else
        {
            clIndustryCFG.moveToFirst();
            String industryName = clIndustryCFG.getString(clIndustryCFG.getColumnIndex("IndustryImage"));
            clIndustryCFG.close();

            return industryName;
        }
    }

    /**
     * Unlike the other name lookups, a missing resource returns null here instead of throwing.
     */
    public String getIndustryName(Integer iIDIndustryType, Integer iIDIndustry) {
        String resourceName = null;

        try {
            // Type and industry are joined with no separator, so type 2 with industry 13 gives
            // "industry213", the same name that type 21 with industry 3 would give.
            resourceName = "industry" + String.valueOf(iIDIndustryType) + String.valueOf(iIDIndustry);

            Log.d(logTag, "resourceName " + resourceName);

            Resources resources = this.context.getResources();
            int resourceId = resources.getIdentifier(resourceName, "string", this.context.getPackageName());

            return this.context.getString(resourceId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Returns an open cursor over the INDUSTRY_TYPE_CFG rows that getFirstLevelFactoryCost and
     * getHRTaxesRelief read one column from.
     */
    public Cursor getIndustryTypeCFG(Integer chIDServer, Integer chIDIndustryType){
        DBManager dbManager = DBManager.getInstance(this.context);

        String sCondition = "Server = " + String.valueOf(chIDServer) +
                " AND IDIndustryType = " + String.valueOf(chIDIndustryType);

        return dbManager.getData("INDUSTRY_TYPE_CFG", null, sCondition, null, null, null, null);
    }

    /**
     * Returns null when the server has no settings row, so callers can tell a missing row from a
     * stored value.
     */
    public  String getLastDateTime(Integer chIDServer) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + chIDServer;

        Cursor clGeneralSettings = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);

        if (clGeneralSettings.getCount() == 0) {
            clGeneralSettings.close();
            return null;
        }
        else
        {
            clGeneralSettings.moveToFirst();
            String sLastDateTime = clGeneralSettings.getString(clGeneralSettings.getColumnIndex("LastDateTime"));
            clGeneralSettings.close();
            return sLastDateTime;
        }
    }

    /**
     * Reads the column that UpdateLastMarketShare adds when absent; on a database where it was
     * never added, getColumnIndex gives -1 for it.
     */
    public String getLastMarketShare(int iServer)
    {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + iServer;

        Cursor clGeneralSettings = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);
        clGeneralSettings.moveToFirst();
        String sLastMarketShare = clGeneralSettings.getString(clGeneralSettings.getColumnIndex("LastMarketShare"));
        clGeneralSettings.close();
        return sLastMarketShare;
    }

    /**
     * Null when the server has no settings row, otherwise the stored LastPause text as
     * SetLastPause wrote it.
     */
    public String getLastPause(int iServer)
    {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + iServer;

        Cursor clGeneralSettings = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);
        if (clGeneralSettings.getCount() == 0) {
            clGeneralSettings.close();
            return null;
        }
        else
        {
            clGeneralSettings.moveToFirst();
            String sLastPause = clGeneralSettings.getString(clGeneralSettings.getColumnIndex("LastPause"));
            clGeneralSettings.close();
            return sLastPause;
        }
    }

    /**
     * MAX picks the highest product level not above iLevel: with levels 1, 3 and 6 and iLevel 5 it
     * returns 3. An aggregate without GROUP BY yields one row, whose Level is NULL when nothing
     * matches.
     */
    public int getLevelForSimilarFactory(int IDServer, int IDIndustryType, int IDFactory, int iLevel)
    {
        String sQry = "SELECT MAX(Level) AS Level"
                + " FROM PRODUCTS_CFG WHERE "
                + "IDIndustryType = " + IDIndustryType
                + " AND IDIndustry = " + IDFactory
                + " AND Level <=" + iLevel
                + " AND Server = " + IDServer + "";

        DBManager dbm = DBManager.getInstance(this.context);
        Cursor clCursor = dbm.getRawData(sQry, null);

        if (clCursor.getCount() == 0) {
            clCursor.close();
            return -1;
        }
        else
        {
            clCursor.moveToFirst();
            int iLevelResult = clCursor.getInt(clCursor.getColumnIndex("Level"));
            clCursor.close();

            return iLevelResult;
        }
    }

    /**
     * Returns the LogisticCost text of one product; the row must exist since the count is not
     * checked.
     */
    public String getLogisticCost(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct)
    {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(IDUserServer)
                          + " AND IDIndustryType = " + String.valueOf(IDIndustryType)
                          + " AND IDIndustry = " + String.valueOf(IDIndustry)
                          + " AND IDProduct = " + String.valueOf(IDProduct);

        Cursor clcCFG = dbm.getData("PRODUCTS_CFG", null, sCondition, null, null, null, null);

        clcCFG.moveToFirst();
        String sLogisticCost = clcCFG.getString(clcCFG.getColumnIndex("LogisticCost"));
        clcCFG.close();

        return sLogisticCost;
    }

    /**
     * Reads LogisticLevel from the server's settings row as text, without parsing.
     */
    public String getLogisticLevel(Integer chIDServer) {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(chIDServer);
        Cursor recordClient =
                dbm.getData(
                        "GENERAL_SETTINGS",
                        null,
                        sCondition,
                        null,
                        null,
                        null,
                        null);

        recordClient.moveToFirst();
        String sLogisticLevel = recordClient.getString(recordClient.getColumnIndex("LogisticLevel"));
        recordClient.close();

        return sLogisticLevel;
    }

    /**
     * Same pattern as getLogisticLevel, for the MarketingLevel column.
     */
    public String getMarketingLevel(Integer chIDServer) {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(chIDServer);
        Cursor recordClient =
                dbm.getData(
                        "GENERAL_SETTINGS",
                        null,
                        sCondition,
                        null,
                        null,
                        null,
                        null);

        recordClient.moveToFirst();
        String sMarketingLevel = recordClient.getString(recordClient.getColumnIndex("MarketingLevel"));
        recordClient.close();

        return sMarketingLevel;
    }

    /**
     * Parses the difference written by SaveLocalDateTime; a non-integer value throws
     * NumberFormatException.
     */
    public BigInteger getMillisecondsDiff(Integer IDServer) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDServer;

        Cursor clGeneralSettings = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);

        clGeneralSettings.moveToFirst();
        String sMillisecondsDiff = clGeneralSettings.getString(clGeneralSettings.getColumnIndex("MillisecondsDiff"));
        clGeneralSettings.close();

        return new BigInteger(sMillisecondsDiff);
    }

    /**
     * Only type-2 industries have their Parent looked up; any other type, and a type-2 industry
     * without a row, both give 0.
     */
    public Integer getParent(Integer IDServer, Integer IDIndustryType, Integer IDIndustry) {
        if (IDIndustryType != 2)
            return 0;

        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDServer +
                " AND IDIndustryType = " + 2 +
                " AND IDIndustry = " + IDIndustry;

        Cursor clIndustryCFG = dbm.getData("INDUSTRY_CFG", null, sCondition, null, null, null, null);

        if (clIndustryCFG.getCount() == 0) {
            clIndustryCFG.close();
            return 0;
        }
        else
        {
            clIndustryCFG.moveToFirst();
            Integer chIDParentIndustry = clIndustryCFG.getInt(clIndustryCFG.getColumnIndex("Parent"));
            clIndustryCFG.close();

            return chIDParentIndustry;
        }
    }

    /**
     * Returns the open cursor for the single product that the four keys select; getProductPriceCFG
     * and getRawMarketDay read through it.
     */
    public Cursor getProductCFG(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer + " AND "
                          + "IDIndustryType = " + IDIndustryType + " AND "
                          + "IDIndustry = " + IDIndustry
                          + " AND IDProduct = " + IDProduct;

        return dbm.getData("PRODUCTS_CFG", null, sCondition, null, null, null, null);
    }

    /**
     * Same as getProductCFG without the product key, so all products of one industry come back.
     */
    public Cursor getProductCFGByIndustry(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer + " AND "
                          + "IDIndustryType = " + IDIndustryType + " AND "
                          + "IDIndustry = " + IDIndustry;

        return dbm.getData("PRODUCTS_CFG", null, sCondition, null, null, null, null);
    }

    /**
     * Returns the Level column of one product, the factory level at which it becomes available;
     * the row must exist.
     */
    public int getProductLevelAvailability(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct){
        DBManager dbm = DBManager.getInstance(this.context);
        String sCondition = "Server = " + IDUserServer +
                " AND IDIndustryType = " + IDIndustryType +
                " AND IDIndustry = " + IDIndustry +
                " AND IDProduct = " + IDProduct;
        Cursor clProductCFG = dbm.getData("PRODUCTS_CFG", null, sCondition, null, null, null, null);
        clProductCFG.moveToFirst();
        int iLevel = clProductCFG.getInt(clProductCFG.getColumnIndex("Level"));
        clProductCFG.close();
        return iLevel;
    }

    /**
     * Builds "product" plus the three ids with no separator, so type 1, industry 2, product 3
     * looks up "product123"; an unknown name throws Resources.NotFoundException.
     */
    public String getProductName(Integer IDIndustryType, Integer IDIndustry, Integer IDProduct){
        String resourceName = "product" + String.valueOf(IDIndustryType) + String.valueOf(IDIndustry) + String.valueOf(IDProduct);

        Resources resources = this.context.getResources();
        int resourceId = resources.getIdentifier(resourceName, "string", this.context.getPackageName());
        return this.context.getString(resourceId);
    }

    /**
     * The count of matching rows is the result; the cursor is opened only to count and is closed
     * before returning.
     */
    public Integer getProductNum(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry) {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDUserServer + " AND "
                          + "IDIndustryType = " + IDIndustryType + " AND "
                          + "IDIndustry = " + IDIndustry;

        Cursor recordClient =
                dbm.getData(
                        "PRODUCTS_CFG",
                        null,
                        sCondition,
                        null,
                        null,
                        null,
                        null);

        Integer productNum = recordClient.getCount();
        recordClient.close();

        return productNum;
    }

    /**
     * Returns "0" when the product has no configuration row, so a missing product reads as price
     * zero rather than null.
     */
    public String getProductPriceCFG(int iIDServer, int iIDIndustryType,int iIDIndustry, int iIDProduct)
    {
        Cursor dcProductsCFG = this.getProductCFG(iIDServer, iIDIndustryType, iIDIndustry, iIDProduct);
        if (dcProductsCFG.getCount() == 0)
        {
            dcProductsCFG.close();
            return "0";
        }
        else
        {
            dcProductsCFG.moveToFirst();
            String sPrice = dcProductsCFG.getString(dcProductsCFG.getColumnIndex("Price"));
            dcProductsCFG.close();
            return sPrice;
        }
    }

    /**
     * Keeps the products whose Level is at or below the factory level, ordered by IDProduct
     * ascending: with Level 3 a product of level 4 is left out.
     */
    public Cursor getProductsByFactoryLevel(Integer IDUserServer, Integer IDIndustryType,Integer IDIndustry, Integer Level) {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + IDUserServer + " AND "
                          + "IDIndustryType = " + IDIndustryType + " AND "
                          + "IDIndustry = " + IDIndustry + " AND "
                          + "Level <= " + Level;

        return dbm.getData(
                "PRODUCTS_CFG",
                null,
                sCondition,
                null,
                null,
                null,
                "IDProduct ASC");
    }

    /**
     * Same filter as getProductCFGByIndustry, returned as an open cursor the caller must close.
     */
    public Cursor getProductsCFG(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry) {
        DBManager dbManager = DBManager.getInstance(this.context);

        String sCondition = "Server = " + String.valueOf(IDUserServer) + " AND "
                          + "IDIndustryType = " + String.valueOf(IDIndustryType) + " AND "
                          + "IDIndustry = " + String.valueOf(IDIndustry);

        return  dbManager.getData("PRODUCTS_CFG", null, sCondition, null, null, null, null);
    }

    /**
     * sField is pasted into the SQL as a column name, so it must name a PRODUCTS_CFG column; rows
     * whose value in that column equals IDRaw are returned.
     */
    public Cursor getProductsCFGByRaw(Integer IDUserServer, Integer IDIndustryType, Integer IDRaw, String sField) {
        DBManager dbManager = DBManager.getInstance(this.context);

        String sCondition = "Server = " + String.valueOf(IDUserServer) + " AND "
                          + sField + " = " + String.valueOf(IDRaw);

        return  dbManager.getData("PRODUCTS_CFG", null, sCondition, null, null, null, null);
    }

    /**
     * Returns an open cursor over the server's RAW rows; the caller must close it.
     */
    public Cursor getRaw(Integer IDUserServer) {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + IDUserServer;
        Cursor recordClient =
                dbm.getData(
                        "RAW",
                        null,
                        sCondition,
                        null,
                        null,
                        null,
                        null);

        return recordClient;
    }

    /**
     * Reads the RawCost that UpdateRawCost stores; the row must exist since the count is not
     * checked.
     */
    public String getRawCost(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct)
    {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + IDUserServer +
                            " AND IDIndustryType = " + IDIndustryType +
                            " AND IDIndustry = " + IDIndustry +
                            " AND IDProduct = " + IDProduct;
        Cursor clProducts =
                dbm.getData(
                        "PRODUCTS_CFG",
                        null,
                        sCondition,
                        null,
                        null,
                        null,
                        null);

        clProducts.moveToFirst();
        String sRawCost = clProducts.getString(clProducts.getColumnIndex("RawCost"));

        // The key is logged as the three ids joined, the same form the resource names use.
        Log.d(logTag, "getRawCost Key " + String.valueOf(IDIndustryType) + String.valueOf(IDIndustry) + String.valueOf(IDProduct) + " RawCost " + sRawCost);

        clProducts.close();

        return sRawCost;
    }

    /**
     * Goes through getProductCFG and reads the market day stored with the raw cost; the row must
     * exist.
     */
    public int getRawMarketDay(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct)
    {
        Cursor clProducts = getProductCFG(IDUserServer, IDIndustryType, IDIndustry, IDProduct);
        clProducts.moveToFirst();
        int iRawMarketDay = clProducts.getInt(clProducts.getColumnIndex("RawMarketDay"));
        clProducts.close();
        return iRawMarketDay;
    }

    /**
     * Builds "raw" plus the id, so id 4 looks up "raw4"; an unknown name throws
     * Resources.NotFoundException.
     */
    public String getRawName(Integer idRaw){
        Log.d(logTag, "getRawName - IDRaw " + String.valueOf(idRaw));

        Resources resources = this.context.getResources();
        final String resourceName = "raw" + String.valueOf(idRaw);
        final int resourceId = resources.getIdentifier(resourceName, "string", this.context.getPackageName());

        return this.context.getString(resourceId);
    }

    /**
     * Same rows as getIndustriesUnlockedByParent, returned as an open cursor instead of a list,
     * and empty rather than null when none match.
     */
    public Cursor getRelatedIndustriesCFGFromParent(Integer IDServer, Integer IDIndustry){
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + IDServer +
                            " AND IDIndustryType = 2" +
                            " AND Parent = " + IDIndustry;

        return dbm.getData("INDUSTRY_CFG", null, sCondition, null, null, null, null);
    }

    /**
     * MIN over levels above 1 gives the next level at which a product unlocks: with levels 1, 1, 4
     * and 7 it returns 4. When only level 1 exists, the single aggregate row holds NULL.
     */
    public int getSecondProductLevel(int iServer, int iIDIndustryType, int iIDIndustry)
    {
        String sQry = "SELECT MIN(LEVEL) AS Minimo FROM PRODUCTS_CFG" +
                " WHERE LEVEL > 1 AND Server = " + iServer +
                " AND IDIndustryType = " + iIDIndustryType +
                " AND IDIndustry = " + iIDIndustry + "";

        DBManager dbm = DBManager.getInstance(this.context);
        Cursor dcMinLevel = dbm.getRawData(sQry, null);

        if (dcMinLevel.getCount() == 0)
        {
            dcMinLevel.close();
            return -1;
        }
        else
        {
            dcMinLevel.moveToFirst();
            int iMinLevel = dcMinLevel.getInt(dcMinLevel.getColumnIndex("Minimo"));
            dcMinLevel.close();
            return iMinLevel;
        }
    }

    /**
     * Reads the column that UpdateServerDayCache adds when absent; the row must exist since the
     * count is not checked.
     */
    public Integer getServerDayCache(int iServer)
    {
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + iServer;
        Cursor clGeneralSettings = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);
        clGeneralSettings.moveToFirst();

        Integer cachedDay = clGeneralSettings.getInt(clGeneralSettings.getColumnIndex("ServerDayCache"));

        clGeneralSettings.close();

        return cachedDay;
    }

    /**
     * Returns the StartProductionPerHour text of one product; the row must exist.
     */
    public String getStartProductionPerHour(Integer IDUserServer, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct)
    {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(IDUserServer)
                          + " AND IDIndustryType = " + String.valueOf(IDIndustryType)
                          + " AND IDIndustry = " + String.valueOf(IDIndustry)
                          + " AND IDProduct = " + String.valueOf(IDProduct);

        Cursor clcCFG = dbm.getData("PRODUCTS_CFG", null, sCondition, null, null, null, null);

        clcCFG.moveToFirst();
        String sStartProductionPerHour = clcCFG.getString(clcCFG.getColumnIndex("StartProductionPerHour"));
        clcCFG.close();

        return sStartProductionPerHour;
    }

    /**
     * Reads TaxesRate from the server's settings row and parses it as a BigInteger.
     */
    public BigInteger getTaxesRate(Integer chIDServer) {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(chIDServer);
        Cursor recordClient = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);

        recordClient.moveToFirst();
        String sTaxesRate = recordClient.getString(recordClient.getColumnIndex("TaxesRate"));
        recordClient.close();

        return new BigInteger(sTaxesRate);
    }

    /**
     * Reads the FirstLvTimeToSell column and parses it as a BigInteger.
     */
    public BigInteger getTimeToSell(Integer chIDServer) {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(chIDServer);
        Cursor recordClient = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);

        recordClient.moveToFirst();
        String sTimeToSell = recordClient.getString(recordClient.getColumnIndex("FirstLvTimeToSell"));
        recordClient.close();

        return new BigInteger(sTimeToSell);
    }

    /**
     * Same pattern for the UpgradeTimeToSell column.
     */
    public BigInteger getUpgradeTimeToSell(Integer chIDServer) {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(chIDServer);
        Cursor recordClient = dbm.getData("GENERAL_SETTINGS", null, sCondition, null, null, null, null);

        recordClient.moveToFirst();
        String sUpgradeTimeToSell = recordClient.getString(recordClient.getColumnIndex("UpgradeTimeToSell"));
        recordClient.close();

        return new BigInteger(sUpgradeTimeToSell);
    }

    /**
     * Has no Server filter: MAX spans every server's settings row and returns the largest
     * LastPause.
     */
    public String getUserLastPause()
    {
        DBManager dbm = DBManager.getInstance(this.context);
        Cursor clPauses = dbm.getRawData("SELECT MAX(LastPause) AS LastPause FROM GENERAL_SETTINGS", null);
        clPauses.moveToFirst();

        String sLastPause = clPauses.getString(clPauses.getColumnIndex("LastPause"));
        clPauses.close();

        return sLastPause;
    }

    /**
     * Returns the UtilitiesCost text of one product; the row must exist.
     */
    public String getUtilitiesCost(Integer IDUserServer,Integer IDIndustryType,Integer IDIndustry,Integer IDProduct)
    {
        DBManager dbm = DBManager.getInstance(context);

        String sCondition = "Server = " + String.valueOf(IDUserServer)
                          + " AND IDIndustryType = " + String.valueOf(IDIndustryType)
                          + " AND IDIndustry = " + String.valueOf(IDIndustry)
                          + " AND IDProduct = " + String.valueOf(IDProduct);

        Cursor clcCFG = dbm.getData("PRODUCTS_CFG", null, sCondition, null, null, null, null);

        clcCFG.moveToFirst();
        String sUtilitiesCost = clcCFG.getString(clcCFG.getColumnIndex("UtilitiesCost"));
        clcCFG.close();

        return sUtilitiesCost;
    }

    /**
     * Builds one display string: the Unlock resource, ": ", then the names of the type-2 children
     * of the parent, or the notavaialable resource when there are none.
     */
    public String unlockIndustries(Integer IDUserServer, Integer IDParentIndustry){
        DBManager dbm = DBManager.getInstance(this.context);

        String sCondition = "Server = " + String.valueOf(IDUserServer) +
                            " AND IDIndustryType = 2" +
                            " AND Parent = " + IDParentIndustry;

        Cursor clCursor = dbm.getData("INDUSTRY_CFG", null, sCondition, null, null, null, null);

        String sRet = this.context.getString(R.string.Unlock) + ": ";

        int iCount = clCursor.getCount();
        if (iCount == 0)
        {
            clCursor.close();
            return sRet + this.context.getString(R.string.notavaialable);
        }
        else
        {
            while(clCursor.moveToNext()) {
                Integer iIDIndustryType = 2;
                Integer iIDIndustry = clCursor.getInt(clCursor.getColumnIndex("IDIndustry"));

                // Only the last row skips the separator: with three children, positions 0 and 1
                // add ", " and position 2 adds the bare name, giving "A, B, C".
                if (clCursor.getPosition() == iCount - 1)
                    sRet += getIndustryName(iIDIndustryType, iIDIndustry);
                else
                    sRet += getIndustryName(iIDIndustryType, iIDIndustry) + ", ";
            }
            clCursor.close();

            return sRet;
        }
    }

    /**
     * This getter and the five below it return the same fixed "500000" without a database read,
     * unlike getLogisticLevel and getMarketingLevel, so they take no server argument.
     */
    public String getFinancialLevel() {
        return "500000";
    }

    public String getHRLevel() {
        return "500000";
    }

    public String getInnovationLevel() {
        return "500000";
    }

    public String getOperationsLevel() {
        return "500000";
    }

    public String getQualityLevel() {
        return "500000";
    }

    public String getSecurityLevel() {
        return "500000";
    }
 }
