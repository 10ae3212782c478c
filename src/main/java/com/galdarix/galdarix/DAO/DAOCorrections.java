/*
 * Maintains the CORRECTIONS table. Each row is a signed adjustment scoped either to one factory
 * through IDFactory or to every factory sharing an industry type and industry, tagged with an
 * asset code, a State and an expiry time. Readers build where clauses from a factory's Server,
 * IDIndustryType and IDIndustry. applyCorrection passes the resulting cursor to
 * getFactoryCorrectionsImpact, which sums the Value column, floors the sum and closes the cursor,
 * then scales the original amount by that sum over GeneralSettings.ESPONENTIAL_FACTOR. Readers
 * filter on State rather than on expiry time, so a row counts until
 * UpdateStateCorrectionsIfNecessary or setFactoryCorrectionExpired marks it expired;
 * flushCorrections later deletes expired rows.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;

public class DAOCorrections {

    /**
     * Values written to the State column. Reads match CORRECTION_ACTIVE, the expiry routines write
     * CORRECTION_EXPIRED, and flushCorrections deletes only rows in the expired state.
     */
    public static final int CORRECTION_ACTIVE = 0;
    public static final int CORRECTION_EXPIRED = 1;
    public static final int DECISION_FACTORY_BASED = 1;

    public Context context;

    public DAOCorrections(Context applicationContext) {
        context = applicationContext;
    }


    /**
     * Returns a new instance on each call, so callers share no state beyond the DBManager
     * singleton and the application context.
     */
    public static synchronized DAOCorrections get(Context context) {

        return new DAOCorrections(context.getApplicationContext());

    }


    /**
     * Applies asset 1 corrections and floors the result at zero. A corrected value of zero or
     * below returns zero; for example, a corrected value of -20 yields 0, while 150 stays 150. The
     * string round trip only copies the chosen value.
     */
    public BigInteger ProductionCorrection(int FactoryId, BigInteger Production) {

        BigInteger ProductionCorrected;

        Cursor CorrectionsCursor = getCorrections(FactoryId, 1);

        ProductionCorrected = applyCorrection(CorrectionsCursor, Production);

        String minValue = String.valueOf(BigInteger.ZERO);

        if ((ProductionCorrected).compareTo(BigInteger.ZERO) == 1) {
            minValue = String.valueOf(ProductionCorrected);
        }

        BigInteger minBig = new BigInteger(minValue);

        CorrectionsCursor.close();

        return minBig;
    }

    /**
     * Like the other single-asset wrappers that follow, fetches the factory's active corrections
     * for one asset code and returns applyCorrection's result directly, without the zero floor
     * that ProductionCorrection adds.
     */
    public BigInteger SalesSpeedCorrection(int FactoryId, BigInteger SalesSpeed) {

        BigInteger SalesSpeedCorrected;

        Cursor CorrectionsCursor = getCorrections(FactoryId, 32);

        SalesSpeedCorrected = applyCorrection(CorrectionsCursor, SalesSpeed);

        CorrectionsCursor.close();

        return SalesSpeedCorrected;
    }


    /**
     * FactoryId is an Integer that is unboxed when passed to getCorrections, so a null id throws.
     */
    public BigInteger RawCostCorrection(Integer FactoryId, BigInteger RawCost) {

        Cursor CorrectionsCursor = getCorrections(FactoryId, 15);

        BigInteger correctRawCost = applyCorrection(CorrectionsCursor, RawCost);

        CorrectionsCursor.close();

        return correctRawCost;
    }

    public BigInteger HRCostCorrection(int FactoryId, BigInteger HumanResoureCost) {

        Cursor CorrectionsCursor = getCorrections(FactoryId, 5);

        BigInteger correctHRCost = applyCorrection(CorrectionsCursor, HumanResoureCost);

        CorrectionsCursor.close();

        return correctHRCost;
    }

    public BigInteger UtilitiesCostCorrection(int FactoryId, BigInteger UtilitiesCost) {

        Cursor CorrectionsCursor = getCorrections(FactoryId, 19);

        BigInteger correctUtilities = applyCorrection(CorrectionsCursor, UtilitiesCost);

        CorrectionsCursor.close();

        return correctUtilities;
    }

    public BigInteger LogisticCostCorrection(int FactoryId, BigInteger LogisticCost) {

        Cursor CorrectionsCursor = getCorrections(FactoryId, 8);

        BigInteger correctLogistictCost = applyCorrection(CorrectionsCursor, LogisticCost);

        CorrectionsCursor.close();

        return correctLogistictCost;
    }

    public BigInteger EmployeesCorrected(int FactoryId, BigInteger Employees) {

        Cursor CorrectionsCursor = getCorrections(FactoryId, 23);

        BigInteger correctEmployees = applyCorrection(CorrectionsCursor, Employees);

        CorrectionsCursor.close();

        return correctEmployees;
    }

    /**
     * True when the server has at least one active asset 24 correction of any scope. The factory
     * and industry columns are not consulted.
     */
    public boolean ExecutivesGracePeriod(int Server) {

        boolean response;

        final DBManager DB = DBManager.getInstance(context);

        String where = "Server = " + Server + " AND State = " + CORRECTION_ACTIVE + " AND Asset = " + 24;
        Cursor CorrectionsCursor = DB.getData("CORRECTIONS", null, where, null, null, null, null);

        if (CorrectionsCursor.getCount() == 0) {
            response = false;
        } else {
            response = true;
        }

        CorrectionsCursor.close();

        return response;
    }

    /**
     * Returns the DateTimeExpire of an active asset 18 correction that reaches this factory
     * directly or through its industry. Returns null when the factory or such a correction is
     * missing. The query has no ORDER BY, so with several matches the value comes from whichever
     * row the database yields first.
     */
    public String getStopUpgradeDateTimeExpire(int FactoryId) {

        String dateTimeExpire;

        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);

        Cursor factoryCursor = daoFactories.getFactory(FactoryId);

        if (factoryCursor.getCount() == 0)
            return null;

        int Server = Helpers.readFirstIntColumn(factoryCursor, "Server");
        int IDIndustryType = factoryCursor.getInt(factoryCursor.getColumnIndex("IDIndustryType"));
        int IDIndustry = Helpers.readIntAndClose(factoryCursor, "IDIndustry");

        StringBuilder sb = Helpers.newBuilderWithFiveParts("Server = ", Server,
                " AND (IDFactory = ", FactoryId, " OR (IDIndustryType = ");
        Helpers.appendFourValues(sb, IDIndustryType, " AND IDIndustry = ", IDIndustry, "))  AND State = ");
        String where = Helpers.appendIntsAndString(sb,CORRECTION_ACTIVE, " AND Asset = ", 18);

        Cursor CorrectionsCursor = DB.getData("CORRECTIONS", null, where, null, null, null, null);

        CorrectionsCursor.moveToFirst();

        if(CorrectionsCursor.getCount()>0){
            dateTimeExpire = Helpers.readStringAndClose(CorrectionsCursor, "DateTimeExpire");
        }else{
            dateTimeExpire = null;
            CorrectionsCursor.close();
        }

        return dateTimeExpire;
    }

    /**
     * Uses the same asset 18 query as getStopUpgradeDateTimeExpire. Any active match blocks
     * upgrading, and an unknown factory also reports false.
     */
    public boolean FactoryIsUpgradable(int FactoryId) {

        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);

        Cursor factoryCursor = daoFactories.getFactory(FactoryId);

        if (factoryCursor.getCount() == 0)
            return false;

        int Server = Helpers.readFirstIntColumn(factoryCursor, "Server");
        int IDIndustryType = factoryCursor.getInt(factoryCursor.getColumnIndex("IDIndustryType"));
        int IDIndustry = Helpers.readIntAndClose(factoryCursor, "IDIndustry");

        StringBuilder sb = Helpers.newBuilderWithFiveParts("Server = ", Server,
                " AND (IDFactory = ", FactoryId, " OR (IDIndustryType = ");
        Helpers.appendFourValues(sb, IDIndustryType, " AND IDIndustry = ", IDIndustry, "))  AND State = ");
        String where = Helpers.appendIntsAndString(sb,CORRECTION_ACTIVE, " AND Asset = ", 18);

        Cursor CorrectionsCursor = DB.getData("CORRECTIONS", null, where, null, null, null, null);
        int countCorrection = CorrectionsCursor.getCount();

        CorrectionsCursor.close();

        if (countCorrection > 0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * True when at least one active asset 31 correction reaches the factory. The count is logged
     * before the cursor is closed.
     */
    public boolean isProductionStopped(int FactoryId) {

        Cursor cursorCorrections = getCorrections(FactoryId, 31);
        // getCorrections gives an empty cursor for a factory not owned (the new-factory cards pass id 0)
        if (cursorCorrections == null) return false;

        int countCorrection = cursorCorrections.getCount();

        Log.d("DAOCorrections", "isProductionStopped count " + countCorrection);

        cursorCorrections.close();

        if (countCorrection > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Starts from the last market price for the factory's industry and product on Server. A price
     * of zero means there is no market price, so the configured price for the factory's own server
     * is used instead. Either base then receives the factory's asset 11 corrections. Both price
     * strings must be decimal integers, or the BigInteger constructor throws.
     */
    public BigInteger getPriceCorrected(int Server,Integer IDFactory, Integer choiceProduct) {
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOMarket daoMarket = DAOMarket.get(context);
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        int IDIndustryType = daoFactories.getIDIndustryType(IDFactory);
        int IDIndustry = daoFactories.getIDIndustry(IDFactory);

        String strLastPrice = daoMarket.getProductLastPrice(Server,IDIndustryType, IDIndustry, choiceProduct);

        BigInteger bigLastPrice = new BigInteger(strLastPrice);

        if (bigLastPrice.compareTo(BigInteger.ZERO) == 0) {
            int IDSubFactory = IDFactory;

            String strProductPrice = daoConfiguration.getProductPriceCFG(daoFactories.getServer(IDFactory), IDIndustryType, IDIndustry, choiceProduct);
            BigInteger bigProductPrice = new BigInteger(strProductPrice);

            Cursor CorrectionsCursor = getCorrections(IDSubFactory, 11);
            BigInteger priceCorrected = applyCorrection(CorrectionsCursor, bigProductPrice);
            CorrectionsCursor.close();

            return priceCorrected;
        } else {
            Cursor CorrectionsCursor = getCorrections(IDFactory, 11);

            BigInteger priceCorrected = applyCorrection(CorrectionsCursor, bigLastPrice);

            CorrectionsCursor.close();

            return priceCorrected;

        }
    }

    /**
     * The base raw cost comes from configuration for the factory's server, industry type and
     * industry, with the industry obtained through Helpers.getIndustryId. Asset 15 corrections are
     * then applied, the same asset that RawCostCorrection applies to a caller-supplied amount.
     */
    public BigInteger getRawCostCorrected(int IDFactory, int IDProduct){
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        DAOFactories daoFactories = DAOFactories.get(context);

        int IDIndustryType =  daoFactories.getIDIndustryType(IDFactory);
        int IDIndustry = Helpers.getIndustryId(IDFactory, daoFactories);

        String strRawCost = daoConfiguration.getRawCost(daoFactories.getServer(IDFactory),IDIndustryType,IDIndustry,IDProduct);

        BigInteger bigRawCost = new BigInteger(strRawCost);
        Cursor CorrectionsCursor = getCorrections(IDFactory,15);
        BigInteger rawCostCorrected = applyCorrection(CorrectionsCursor,bigRawCost);
        CorrectionsCursor.close();


        return rawCostCorrected;

    }



    /**
     * strStoreCapacity must be a decimal integer string; asset 25 corrections are applied to it.
     */
    public BigInteger getStoreCapacityCorrected(int IDFactory, String strStoreCapacity) {

        BigInteger bigStoreCapacity = new BigInteger(strStoreCapacity);

        Cursor CorrectionsCursor = getCorrections(IDFactory, 25);

        BigInteger storeCapacityCorrected = applyCorrection(CorrectionsCursor, bigStoreCapacity);

        CorrectionsCursor.close();

        return storeCapacityCorrected;
    }

    /**
     * Restituisce un cursore vuoto se la fabbrica non esiste.
     */
    public Cursor getCorrections(int IDFactory, int Asset) {

        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);

        Cursor factoryCursor = daoFactories.getFactory(IDFactory);

        // The empty factory cursor itself is returned and left open, so callers must close
        // whatever cursor they receive.
        if (factoryCursor.getCount() == 0) {
            return factoryCursor;
        }

        int Server = Helpers.readFirstIntColumn(factoryCursor, "Server");
        int IDIndustryType = factoryCursor.getInt(factoryCursor.getColumnIndex("IDIndustryType"));
        int IDIndustry = Helpers.readIntAndClose(factoryCursor, "IDIndustry");

        // Matches rows tied to this factory by IDFactory, or sharing its industry type and
        // industry, restricted to its server, the active state and the asset. For factory 7 on
        // server 2 with type 3, industry 5 and asset 15, the clause reads Server = 2 AND
        // (IDFactory = 7 OR (IDIndustryType = 3 AND IDIndustry = 5)) AND State = 0 AND Asset = 15.
        StringBuilder sb = Helpers.newBuilderWithFiveParts("Server = ", Server,
                " AND (IDFactory = ", IDFactory, " OR (IDIndustryType = ");
        Helpers.appendFourValues(sb, IDIndustryType, " AND IDIndustry = ", IDIndustry, "))  AND State = ");
        String where = Helpers.appendIntsAndString(sb,CORRECTION_ACTIVE, " AND Asset = ", Asset);

        Helpers.logConcatenated("getCorrections whereClause ", where, "DAOCorrections");

        // Rows come back ordered by expiry, earliest first.
        return DB.getData("CORRECTIONS", null, where, null, null, null, "DateTimeExpire ASC");
    }

    public Cursor getCorrectionsForSpecialFactory(int IDFactory, int Asset) {

        final DBManager DB = DBManager.getInstance(context);

        // Matches by IDFactory alone, with no server or industry condition, so rows reaching the
        // factory only through its industry are not included.
        String whereClause = Helpers.newBuilderWithFiveParts("IDFactory = ", IDFactory,
                " AND State = ", CORRECTION_ACTIVE, " AND Asset = ").append(Asset).toString();

        return DB.getData("CORRECTIONS", null, whereClause, null, null, null, "DateTimeExpire ASC");
    }

    /**
     * Aggiunge al valore originale la correzione complessiva, scalata da ESPONENTIAL_FACTOR.
     */
    public final BigInteger applyCorrection(Cursor CorrectionCursor, BigInteger OriginalValue) {

        BigInteger CorrectionToApply = getFactoryCorrectionsImpact(CorrectionCursor);
        Log.d("DAOCorrections", "getIndustryActionsCorrections CorrectionToApply "+ CorrectionToApply);

        // BigInteger.divide truncates toward zero, so the fractional part of the scaled correction
        // is dropped before it is added. By this point getFactoryCorrectionsImpact has already
        // closed the cursor.
        BigInteger Correction = OriginalValue.multiply(CorrectionToApply).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        Log.d("DAOCorrections", "getIndustryActionsCorrections Correction "+ Correction);

        return Correction.add(OriginalValue);

    }


    public BigInteger getFactoryCorrectionsImpact(Cursor intoCursor) {

        // The loop below starts with moveToNext, so the cursor must not have been advanced
        // beforehand. The cursor is closed both here and after the loop, so the callers' later
        // close calls find it already closed.
        if (intoCursor.getCount() == 0) {
            intoCursor.close();
            return BigInteger.ZERO;
        }

        try {

            BigInteger minBig = BigInteger.ZERO;
            String valueTotalCorrection = String.valueOf(minBig);

            while (intoCursor.moveToNext()) {
                // For Value strings 300, -200 and 50, the running total goes 300, 100, 150. Each
                // step reparses the string total.
                String strIntoValue = intoCursor.getString(intoCursor.getColumnIndex("Value"));

                /* Somma dei valori della colonna Value */
                if (intoCursor.getPosition() == 0) {
                    valueTotalCorrection = strIntoValue;
                } else {
                    valueTotalCorrection = String.valueOf(new BigInteger(valueTotalCorrection).add(new BigInteger(strIntoValue)));
                }
            }

            intoCursor.close();

            /* Limite inferiore della correzione complessiva */
            BigInteger minBigAz = new BigInteger("-800000");

            BigInteger valueTotalCorrectionBig = new BigInteger(valueTotalCorrection);

            // A sum below -800000 is raised to that limit: -900000 returns -800000, while -500000
            // passes through unchanged. No upper limit is applied.
            if ((valueTotalCorrectionBig).compareTo(minBigAz) == -1) {
                return minBigAz;
            } else {
                return valueTotalCorrectionBig;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return BigInteger.ZERO;
        }
    }

    public Cursor getCorrectionsCouldExpire(int IDFactory, int Asset, String DateTime) {

        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);

        Cursor factory = daoFactories.getFactory(IDFactory);

        if (factory.getCount() == 0) {
            Cursor noFactoryCursor = factory;
            return noFactoryCursor;
        }

        int Server = Helpers.readFirstIntColumn(factory, "Server");
        int IDIndustryType = factory.getInt(factory.getColumnIndex("IDIndustryType"));
        int IDIndustry = Helpers.readIntAndClose(factory, "IDIndustry");

        // Returns the distinct expiry times, grouped, of active corrections for the asset that
        // reach this factory and have a non-empty expiry earlier than DateTime. An unknown factory
        // yields its own empty cursor. DateTime is placed inside a SQLite Datetime() call, so a
        // string SQLite cannot parse gives NULL and no row matches.
        StringBuilder sbQuery = Helpers.newBuilderWithFiveParts("SELECT DateTimeExpire FROM CORRECTIONS WHERE Server = ", Server,
                " AND (IDFactory = ", IDFactory, " OR (IDIndustryType = ");
        Helpers.appendFourValues(sbQuery, IDIndustryType, " AND IDIndustry = ", IDIndustry, "))  AND State = ");
        Helpers.appendFourValues(sbQuery, CORRECTION_ACTIVE, " AND Asset = ", Asset,
                " AND DateTimeExpire <> '' AND Datetime(DateTimeExpire)  < Datetime('");
        String strSQL = sbQuery.append(DateTime).append("') GROUP BY DateTimeExpire").toString();

        return DB.getRawData(strSQL, null);
    }

    public int getCorrectionsCountForSpecialFactory(int Server,int IDAsset) {

        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);

        // Counts active corrections for the asset joined to factories on the server with
        // IDIndustryType of 4 or more that pass the availability condition from DAOFactories. That
        // condition follows an F. prefix, so it must start with a FACTORIES column. A correction
        // is counted once for each factory row it joins.
        StringBuilder sbSQL = Helpers.newBuilderFromString("SELECT * FROM CORRECTIONS C, FACTORIES F WHERE F.");
        sbSQL.append(daoFactories.getFactoryAvailabilityWhere());
        sbSQL.append(" AND C.STATE = ");
        sbSQL.append(CORRECTION_ACTIVE);
        sbSQL.append(" AND C.IDFactory = F.IDFactory ");
        sbSQL.append("AND F.IDIndustryType >= ");
        Helpers.appendFourValues(sbSQL, 4, " AND F.Server = ", Server, " AND Asset = ");

        Cursor correctionCursor = DB.getRawData(sbSQL.append(IDAsset).toString(), null);
        int countCorrection = correctionCursor.getCount();
        correctionCursor.close();

        return countCorrection;

    }

    public Cursor getIndustryCorrections(int Server, int Industry, int Asset) {
        final DBManager DB = DBManager.getInstance(context);
        // Sums Value over corrections sharing industry type and industry with the factory whose
        // IDFactory equals the Industry argument, for one asset and server. There is no State
        // condition. As an aggregate without GROUP BY, it returns one row even when nothing
        // matches, with a NULL sum in that case.
        String strSql = Helpers.newBuilderWithFiveParts("SELECT C.ASSET, SUM(C.VALUE) AS Correzione FROM CORRECTIONS C, FACTORIES F WHERE F.IDFactory = ",
                Industry, " AND F.IDIndustryType = C.IDIndustryType AND F.IDIndustry = C.IDIndustry AND C.Asset = ", Asset, " AND C.Server = ")
                .append(Server).toString();

        Log.d("DAOCorrections", "getIndustryCorrections strSQL " + strSql);

        return DB.getRawData(strSql, null);
    }

    public Cursor getCorrectionsByFactories(int Server) {
        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);
        // Sums, per factory and asset, the active corrections that reach available factories on
        // the server directly or through their industry type and industry; STATE = 0 matches
        // CORRECTION_ACTIVE. A factory-specific row joins only its own factory, while an industry
        // row joins every factory of that industry.
        String strSql = Helpers.newBuilderWithThreeParts("SELECT F.IDFactory, C.ASSET, SUM(C.VALUE) AS Correzione FROM CORRECTIONS C, FACTORIES F WHERE C.STATE = 0 AND C.Server = ", Server, " AND (F.IDFactory = C.IDFactory OR (F.IDIndustryType = C.IDIndustryType AND F.IDIndustry = C.IDIndustry)) AND F.")
                .append(daoFactories.getFactoryAvailabilityWhere()).append(" GROUP BY F.IDFactory, C.ASSET ORDER BY F.IDFactory").toString();

        Log.d("DAOCorrections", "getCorrectionsByFactories strSQL "+strSql);

        return DB.getRawData(strSql, null);
    }

    public Cursor getCorrectionsByFactory(int Server, int IDFactory) {
        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);
        StringBuilder sbStrSql = Helpers.newBuilderWithThreeParts("SELECT F.IDFactory, C.ASSET, SUM(C.VALUE) AS Correzione FROM CORRECTIONS C, FACTORIES F WHERE C.STATE = 0 AND C.Server = ", Server, " AND (F.IDFactory = C.IDFactory OR (F.IDIndustryType = C.IDIndustryType AND F.IDIndustry = C.IDIndustry)) AND F.");
        // Same aggregate as getCorrectionsByFactories, narrowed to the single factory IDFactory.
        sbStrSql.append(daoFactories.getFactoryAvailabilityWhere()).append(" AND F.IDFactory = ").append(IDFactory);
        String strSql = sbStrSql.append(" GROUP BY F.IDFactory, C.ASSET ORDER BY F.IDFactory").toString();

        Log.d("DAOCorrections", "getCorrectionsByFactories strSQL "+strSql);

        return DB.getRawData(strSql, null);
    }

    public Cursor getCorrectionsByType(int Server, int Asset) {
        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);
        // Returns the server-wide list of active corrections of one asset, of any scope, earliest
        // expiry first.
        String where = "Server = " + Server + " AND State = " + CORRECTION_ACTIVE + " AND Asset = " + Asset;

        return DB.getData("CORRECTIONS", null, where, null, null, null, "DateTimeExpire ASC");

    }


    /**
     * Inserts an industry-wide row. IDFactory is not set, so getCorrections reaches these rows
     * through the industry match. An Impact of exactly Fall (case-sensitive) prefixes a minus sign
     * to Value, so Value should be unsigned: -5 would become --5, which later parsing rejects. A
     * null Impact throws.
     */
    public void NewCorrection(int Server, int IDIndustryType, int IDIndustry, int Asset, String Impact, String Value, String DateTimeExpire, String CausedBy) {

        final DBManager DB = DBManager.getInstance(context);

        ContentValues NewReport = new ContentValues();
        Helpers.putIntValues(Server, NewReport, "Server",
                IDIndustryType, "IDIndustryType", IDIndustry, "IDIndustry", Asset, "Asset");
        NewReport.put("Impact", Impact);
        String strValue = Value;
        if (Impact.equals("Fall")) {
            strValue = Helpers.concatStrings("-",Value);
        }
        NewReport.put("Value", strValue);
        NewReport.put("DateTimeExpire", DateTimeExpire);
        NewReport.put("State", CORRECTION_ACTIVE);
        NewReport.put("CausedBy", CausedBy);

        DB.InsertNewRow("CORRECTIONS", NewReport);
    }

    /**
     * Inserts a factory-specific row on an explicit server. The industry columns are not set, so
     * reads reach it through IDFactory. The Fall sign rule is the same as in the industry-wide
     * overload.
     */
    public void NewCorrection(int Server, int IDFactory, int Asset, String Impact, String Value, String DateTimeExpire, String CausedBy) {

        final DBManager DB = DBManager.getInstance(context);

        ContentValues NewReport = new ContentValues();
        NewReport.put("Server", Server);
        NewReport.put("IDFactory", IDFactory);
        NewReport.put("Asset", Asset);
        NewReport.put("Impact", Impact);
        String strValue = Value;
        if (Impact.equals("Fall")) {
            strValue = Helpers.concatStrings("-", Value);
        }
        NewReport.put("Value", strValue);
        NewReport.put("DateTimeExpire", DateTimeExpire);
        NewReport.put("State", CORRECTION_ACTIVE);
        NewReport.put("CausedBy", CausedBy);

        DB.InsertNewRow("CORRECTIONS", NewReport);
    }

    /**
     * Same as the previous overload, except that the server is looked up from the factory through
     * DAOFactories.
     */
    public void NewCorrection(int IDFactory, int Asset, String Impact, String Value, String DateTimeExpire, String CausedBy) {

        final DBManager DB = DBManager.getInstance(context);

        DAOFactories daoFactories = DAOFactories.get(context);

        ContentValues NewReport = new ContentValues();
        NewReport.put("Server", daoFactories.getServer(IDFactory));
        NewReport.put("IDFactory", IDFactory);
        NewReport.put("Asset", Asset);
        NewReport.put("Impact", Impact);
        String strValue = Value;
        if (Impact.equals("Fall")) {
            strValue = Helpers.concatStrings("-", Value);
        }
        NewReport.put("Value", strValue);
        NewReport.put("DateTimeExpire", DateTimeExpire);
        NewReport.put("State", CORRECTION_ACTIVE);
        NewReport.put("CausedBy", CausedBy);

        DB.InsertNewRow("CORRECTIONS", NewReport);
    }

    /**
     * Deletes every row for the asset on the server that carries this IDFactory, whether active or
     * expired. Rows are matched by IDFactory only, not by industry.
     */
    public void DeleteCorrectionsByAsset(int Server, int factoryId, int asset) {
        DBManager DB = DBManager.getInstance(context);
        DB.DeleteData("CORRECTIONS", Helpers.newBuilderWithFiveParts("Server = ", Server,
                " AND IDFactory = ", factoryId, " AND Asset = ").append(asset).toString());
    }

    public void setFactoryCorrectionExpired(int Server, int IDFactory, String Date) {
        final DBManager DB = DBManager.getInstance(context);

        // Selects active corrections stored with this IDFactory whose non-empty expiry precedes
        // Date, then expires them one row at a time by IDCorrection. Industry-wide rows are
        // covered by the server-wide pass in UpdateStateCorrectionsIfNecessary.
        StringBuilder sbQuery = Helpers.newBuilderWithFiveParts(" SELECT * FROM CORRECTIONS WHERE Server = ", Server,
                " AND IDFactory = ", IDFactory, " AND State = ");
        String Query = sbQuery.append(CORRECTION_ACTIVE)
                .append(" AND DateTimeExpire <> '' AND Datetime(DateTimeExpire)  < Datetime('")
                .append(Date).append("')").toString();

        Cursor toUpdateCorrectionsCursor = DB.getRawData(Query, null);

        while (toUpdateCorrectionsCursor.moveToNext()) {

            int IDCorrection = toUpdateCorrectionsCursor.getInt(toUpdateCorrectionsCursor.getColumnIndex("IDCorrection"));
            setCorrectionExpired(IDCorrection);

        }

        toUpdateCorrectionsCursor.close();

    }

    public void setCorrectionExpired(int IDCorrection) {

        final DBManager DB = DBManager.getInstance(context);

        // Expires exactly one row, identified by IDCorrection, moving State from active to
        // expired. Nothing in this class sets a row back to active.
        String whereUpdate = Helpers.concatIntSuffix("IDCorrection = ", IDCorrection);

        ContentValues toUpdate = new ContentValues();
        toUpdate.put("State", CORRECTION_EXPIRED);

        DB.UpdateData("CORRECTIONS", toUpdate, whereUpdate);

    }

    public void UpdateStateCorrectionsIfNecessary(int Server, String DateTime) {

        final DBManager DB = DBManager.getInstance(context);

        // A null time skips the whole pass. Rows with an empty expiry give NULL from Datetime()
        // and so never match, which keeps them active.
        if (DateTime == null)
            return;

        String where = "Server = " + Server + " AND State = " + CORRECTION_ACTIVE + " AND Datetime(DateTimeExpire)  < Datetime('" + DateTime + "')";

        Cursor correctionsCursor = DB.getData("CORRECTIONS", null, where, null, null, null, null);

        Log.d("DAOCorrections", "UpdateStateCorrectionsIfNecessary started!");

        while (correctionsCursor.moveToNext()) {

            int IDCorrection = correctionsCursor.getInt(correctionsCursor.getColumnIndex("IDCorrection"));
            setCorrectionExpired(IDCorrection);
        }
        correctionsCursor.close();
    }

    public void flushCorrections(int Server, String UTCDateTime) {

        // Moves the cutoff 72 hours before UTCDateTime, so expired rows are kept for that long
        // after their expiry. Active rows are never deleted here, whatever their expiry.
        String DateTime = Utilities.addHour(UTCDateTime, -72);

        final DBManager DB = DBManager.getInstance(context);

        StringBuilder sbWhereToDelete = Helpers.newBuilderWithFiveParts("Server = ", Server,
                " AND State = ", CORRECTION_EXPIRED, " AND Datetime(DateTimeExpire)  < Datetime('");
        String where = sbWhereToDelete.append(DateTime).append("')").toString();

        DB.DeleteData("CORRECTIONS", where);
    }

    public Cursor getCorrections(int Server, int IDIndustryType, int IDIndustry, int Asset) {

        final DBManager DB = DBManager.getInstance(context);

        // Industry-scoped lookup that matches IDIndustryType and IDIndustry only, not IDFactory.
        String where = "Server = " + Server;
        where += " AND IDIndustryType = " + IDIndustryType;
        where += " AND IDIndustry = " + IDIndustry;
        where += " AND State = " + CORRECTION_ACTIVE+ " AND Asset = " + Asset;

        return DB.getData("CORRECTIONS", null, where, null, null, null, "DateTimeExpire ASC");
    }

    public BigInteger getIndustryActionsCorrections(int Server, int IDIndustryType, int IDIndustry, BigInteger OriginalValue, int Asset) {

        BigInteger ValueCorrected;
        BigInteger Correction;

        Log.d("DAOCorrections", "getIndustryActionsCorrections Asset "+ Asset);
        Log.d("DAOCorrections", "getIndustryActionsCorrections OriginalValue "+ OriginalValue);

        Cursor CorrectionsCursor = getCorrections(Server, IDIndustryType, IDIndustry, Asset);

        Log.d("DAOCorrections", "getIndustryActionsCorrections count "+ CorrectionsCursor.getCount());

        BigInteger CorrectionToApply = getFactoryCorrectionsImpact(CorrectionsCursor);
        Log.d("DAOCorrections", "getIndustryActionsCorrections CorrectionToApply "+ CorrectionToApply);

        // Same arithmetic as applyCorrection, written inline with extra logging.
        // getFactoryCorrectionsImpact has already closed the cursor before the close call below.
        Correction = OriginalValue.multiply(CorrectionToApply).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        Log.d("DAOCorrections", "getIndustryActionsCorrections Correction "+ Correction);

        ValueCorrected = Correction.add(OriginalValue);

        Log.d("DAOCorrections", "getIndustryActionsCorrections ValueCorrected "+ ValueCorrected);

        CorrectionsCursor.close();

        return ValueCorrected;

    }

    public BigInteger getIndustryActionsCorrectionsPercent(int Server, int IDIndustryType, int IDIndustry, BigInteger OriginalValue, int Asset) {

        BigInteger ValueCorrected;

        Log.d("DAOCorrections", "getIndustryActionsCorrectionsPercent Asset " + Asset);
        Log.d("DAOCorrections", "getIndustryActionsCorrectionsPercent OriginalValue "+ OriginalValue);

        Cursor CorrectionsCursor = getCorrections(Server, IDIndustryType, IDIndustry, Asset);

        Log.d("DAOCorrections", "getIndustryActionsCorrectionsPercent count "+ CorrectionsCursor.getCount());

        // Unlike applyCorrection, this adjustment does not depend on OriginalValue. The summed
        // impact times ESPONENTIAL_HUNDRED is added directly, so an impact of 3 adds 3 times
        // ESPONENTIAL_HUNDRED whatever OriginalValue is.
        BigInteger CorrectionToApply = getFactoryCorrectionsImpact(CorrectionsCursor).multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
        Log.d("DAOCorrections", "getIndustryActionsCorrections CorrectionToApply "+ CorrectionToApply);

        ValueCorrected = CorrectionToApply.add(OriginalValue);

        Log.d("DAOCorrections", "getIndustryActionsCorrectionsPercent ValueCorrected "+ ValueCorrected);

        CorrectionsCursor.close();

        return ValueCorrected;

    }
}
