/*
 * Keeps the game's money books in SQLite tables through DBManager. There are three levels of
 * balance sheet: per-product daily rows in BALANCE_SHEET, per-factory period totals in
 * BALANCE_SHEET_FACTORIES and per-server period totals in BALANCE_SHEET_GLOBAL. There are also
 * append-only ledgers for infrastructure cash, other costs, other returns and trading.
 * UpdateBalanceSheet is the write path that adds one set of amounts to all three sheet levels,
 * creating missing rows first, while the Update* ledger writers stamp each row with the server's
 * current fiscal period and local day. Read methods parse stored amounts into BigInteger and sum
 * them, and getEconomicData and getEarningsBeforeTaxes combine those sums into earnings.
 * SaveFiscalPeriod closes a period: it derives taxes, net profit and three payout shares, stores a
 * FISCAL_PERIOD row, then moves money between USERS.Cash and USERS.PersonalCash and updates two
 * KPIs.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Model.EconomicData;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;

import java.math.BigInteger;

/**
 * Holds no state besides the context. Every method fetches the DBManager singleton itself, so an
 * instance is cheap, and several methods create a fresh DAOMoney for their internal calls without
 * any effect on shared data.
 */
public class DAOMoney {

    /**
     * Application context supplied by get(). It is used for DBManager.getInstance, for the other
     * DAOs and DateTimeManager, and in the five-argument UpdateCash it is cast to FactoriesContext
     * to send the cash-changed notification.
     */
    public Context context;

    public DAOMoney(Context context){
        this.context = context;
    }

    /**
     * Builds a new instance on every call; nothing is cached, so callers must not rely on identity
     * between calls. Passing getApplicationContext means the DAO holds the application context
     * rather than the caller's Activity.
     */
    public static synchronized DAOMoney get(Context context)   {
        return new DAOMoney(context.getApplicationContext());
    }

    /**
     * Sign selectors for both UpdateCash overloads and UpdatePersonalCash: CASH_RAISE adds the
     * amount and CASH_FALL subtracts it. Any other value falls to the default branch, which each
     * of those methods handles differently.
     */
    final public static int CASH_RAISE = 0;
    final public static int CASH_FALL = 1;

    final public static int OTHER_RETURN_TYPE_REFUND = 1;
    final public static int OTHER_RETURN_TYPE_BONUS = 1;

    /**
     * Type codes stored in OTHER_COSTS.Type. getOtherCost groups them in blocks of nine: 1–9
     * factories management, 10–18 employees management, 19–27 marketing, 28–36 environmental
     * impact and 37–45 production quality. The blank-line grouping here does not follow those
     * blocks.
     */
    final public static int OTHER_COST_ACTION_INDUSTRY_1 = 1;
    final public static int OTHER_COST_ACTION_INDUSTRY_2 = 2;
    final public static int OTHER_COST_ACTION_INDUSTRY_3 = 3;
    final public static int OTHER_COST_ACTION_INDUSTRY_4 = 4;
    final public static int OTHER_COST_ACTION_INDUSTRY_5 = 5;
    final public static int OTHER_COST_ACTION_INDUSTRY_6 = 6;
    final public static int OTHER_COST_ACTION_INDUSTRY_7 = 7;
    final public static int OTHER_COST_ACTION_INDUSTRY_8 = 8;
    final public static int OTHER_COST_ACTION_INDUSTRY_9 = 9;

    final public static int OTHER_COST_ACTION_INDUSTRY_10 = 10;
    final public static int OTHER_COST_ACTION_INDUSTRY_11 = 11;
    final public static int OTHER_COST_ACTION_INDUSTRY_12 = 12;
    final public static int OTHER_COST_ACTION_INDUSTRY_13 = 13;
    final public static int OTHER_COST_ACTION_INDUSTRY_14 = 14;
    final public static int OTHER_COST_ACTION_INDUSTRY_15 = 15;
    final public static int OTHER_COST_ACTION_INDUSTRY_16 = 16;
    final public static int OTHER_COST_ACTION_INDUSTRY_17 = 17;
    final public static int OTHER_COST_ACTION_INDUSTRY_18 = 18;
    /**
     * Code 19 opens the marketing bucket (19–27) in getOtherCost, although it is listed among the
     * tens here.
     */
    final public static int OTHER_COST_ACTION_INDUSTRY_19 = 19;

    final public static int OTHER_COST_ACTION_INDUSTRY_20 = 20;
    final public static int OTHER_COST_ACTION_INDUSTRY_21 = 21;
    final public static int OTHER_COST_ACTION_INDUSTRY_22 = 22;
    final public static int OTHER_COST_ACTION_INDUSTRY_23 = 23;
    final public static int OTHER_COST_ACTION_INDUSTRY_24 = 24;
    final public static int OTHER_COST_ACTION_INDUSTRY_25 = 25;
    final public static int OTHER_COST_ACTION_INDUSTRY_26 = 26;
    final public static int OTHER_COST_ACTION_INDUSTRY_27 = 27;
    /**
     * Code 28 opens the environmental-impact bucket (28–36) in getOtherCost.
     */
    final public static int OTHER_COST_ACTION_INDUSTRY_28 = 28;
    final public static int OTHER_COST_ACTION_INDUSTRY_29 = 29;

    final public static int OTHER_COST_ACTION_INDUSTRY_30 = 30;
    final public static int OTHER_COST_ACTION_INDUSTRY_31 = 31;
    final public static int OTHER_COST_ACTION_INDUSTRY_32 = 32;
    final public static int OTHER_COST_ACTION_INDUSTRY_33 = 33;
    final public static int OTHER_COST_ACTION_INDUSTRY_34 = 34;
    final public static int OTHER_COST_ACTION_INDUSTRY_35 = 35;
    final public static int OTHER_COST_ACTION_INDUSTRY_36 = 36;
    final public static int OTHER_COST_ACTION_INDUSTRY_37 = 37;
    /**
     * Code 37 opens the production-quality bucket (37–45) in getOtherCost.
     */
    final public static int OTHER_COST_ACTION_INDUSTRY_38 = 38;
    final public static int OTHER_COST_ACTION_INDUSTRY_39 = 39;

    final public static int OTHER_COST_ACTION_INDUSTRY_40 = 40;
    final public static int OTHER_COST_ACTION_INDUSTRY_41 = 41;
    final public static int OTHER_COST_ACTION_INDUSTRY_42 = 42;
    final public static int OTHER_COST_ACTION_INDUSTRY_43 = 43;
    final public static int OTHER_COST_ACTION_INDUSTRY_44 = 44;
    final public static int OTHER_COST_ACTION_INDUSTRY_45 = 45;

    /**
     * Training and salary rows are summed by getExecutivesCost. getOtherCost has no case for codes
     * 46 and above, so these rows add nothing to its totalCosts, but getOtherCostCostBI still
     * counts them.
     */
    final public static int OTHER_COST_TRAINING = 46;
    final public static int OTHER_COST_SALARY = 47;
    public final static int OTHER_COST_HACKER_ATTACK_MEDIUM = 48;
    public final static int OTHER_COST_HACKER_ATTACK_HIGH = 49;
    /**
     * Summed alone by getLoanInstallmentCost, which getEconomicData adds to total costs.
     */
    public final static int OTHER_COST_LOAN_INSTALLMENT = 50;
    /**
     * Codes 51–55 are the set that getResearchCost sums. Any new research code must be added to
     * both getResearchCost queries to be counted there.
     */
    public final static int OTHER_COST_RESEARCH_PRODUCTION = 51;
    public final static int OTHER_COST_RESEARCH_HR = 52;
    public final static int OTHER_COST_RESEARCH_MARKETING = 53;
    public final static int OTHER_COST_RESEARCH_LOGISTIC = 54;
    public final static int OTHER_COST_RESEARCH_QUALITY = 55;

    /**
     * Mode selectors for the read methods. With MONEY_PARAMETER_DAY, the argument named
     * iFiscalPeriod is matched against the Day column; with any other value it filters
     * FiscalPeriod. Several methods compare the mode with the literal 0 instead of this constant,
     * so DAY must stay 0.
     */
    final public static int MONEY_PARAMETER_DAY = 0;
    final public static int MONEY_PARAMETER_FISCAL_PERIOD = 1;

    /**
     * Returns true when FISCAL_PERIOD holds at least one row for this server and period, i.e. once
     * SaveFiscalPeriod has stored it. More than one matching row also gives true.
     */
    public boolean FiscalPeriodExist(Integer iServer, Integer iFiscalPeriod){
        DBManager db = DBManager.getInstance(context);
        String strWhere = "Server = "+ iServer + " AND FiscalPeriod = "+iFiscalPeriod;
        Cursor cursor = db.getData("FISCAL_PERIOD", null, strWhere, null, null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }

    /**
     * Makes sure every product returned by getAllProducts for the server has a zeroed
     * BALANCE_SHEET row for the given period and day. It inserts only where the
     * factory/product/period/day lookup finds nothing, so calling it again for the same day adds
     * no second row.
     */
    public void NewBalanceSheetForAllProducts(final Integer iServer, final Integer iFiscalPeriod, final Integer iDay){

        DAOProducts daoProducts = DAOProducts.get(context);

        Cursor curProducts = daoProducts.getAllProducts(iServer);
        DBManager dbManager = DBManager.getInstance(context);

        // A single ContentValues is reused for every insert. Each insert writes the same full set
        // of keys, so no value from an earlier product is carried into the next row.
        ContentValues values = new ContentValues();

        while (curProducts.moveToNext()) {

            // IDs are read by column name on each row. IDIndustry is copied into the new row but
            // is not part of the existence check.
            Integer IDFactory = curProducts.getInt(curProducts.getColumnIndex("IDFactory"));
            Integer IDIndustry = curProducts.getInt(curProducts.getColumnIndex("IDIndustry"));
            Integer IDProduct = curProducts.getInt(curProducts.getColumnIndex("IDProduct"));

            String strWhere = "IDFactory = "+ IDFactory + " AND IDProduct = "+IDProduct+" AND FiscalPeriod = "+iFiscalPeriod+" AND Day = "+iDay;
            Cursor curBalanceSheet = dbManager.getData("BALANCE_SHEET", null, strWhere, null, null, null, null);
            int BSNumRecords = curBalanceSheet.getCount();
            // Only the count matters, so the balance-sheet cursor is closed immediately.
            curBalanceSheet.close();

            if (BSNumRecords == 0) {

                values.put("Server", iServer);
                values.put("PreviousResult", 0);
                values.put("OtherReturns", 0);
                values.put("Return", 0);
                values.put("LogisticCost", 0);
                values.put("RawCost", 0);
                values.put("UtilitiesCost", 0);
                values.put("HRTaxes", 0);
                values.put("HRCosts", 0);
                values.put("Taxes", 0);
                values.put("EarningBeforeTaxes", 0);
                values.put("FiscalPeriod", iFiscalPeriod);
                values.put("Day", iDay);

                values.put("IDFactory", IDFactory);
                values.put("IDIndustry", IDIndustry);
                values.put("IDProduct", IDProduct);

                dbManager.InsertNewRow("BALANCE_SHEET", values);
             }
        }

    }

    /**
     * Single-product version of NewBalanceSheetForAllProducts. It inserts one zeroed row keyed by
     * the given factory, industry, product, period and day, unless a row already matches on
     * factory, product, period and day. UpdateBalanceSheet calls it when its own lookup comes back
     * empty.
     */
    public void NewBalanceSheetForProduct(int iServer, int iFiscalPeriod, int iDay, int iFactory, int iIndustry, int iProduct){

        DAOProducts daoProducts = DAOProducts.get(context);
        Cursor curProducts = daoProducts.getAllProducts(iServer);
        DBManager dbManager = DBManager.getInstance(context);
        ContentValues values = new ContentValues();

            String strWhere = "IDFactory = " + iFactory + " AND IDProduct = " + iProduct + " AND FiscalPeriod = " + iFiscalPeriod +" AND Day = "+iDay;
            Cursor curBalanceSheet = dbManager.getData("BALANCE_SHEET", null, strWhere, null, null, null, null);
            int BSNumRecords = curBalanceSheet.getCount();
            curBalanceSheet.close();

            if (BSNumRecords == 0) {

                values.put("Server", iServer);
                values.put("PreviousResult", 0);
                values.put("OtherReturns", 0);
                values.put("Return", 0);
                values.put("LogisticCost", 0);
                values.put("RawCost", 0);
                values.put("UtilitiesCost", 0);
                values.put("HRTaxes", 0);
                values.put("HRCosts", 0);
                values.put("Taxes", 0);
                values.put("EarningBeforeTaxes", 0);
                values.put("FiscalPeriod", iFiscalPeriod);
                values.put("Day", iDay);
                values.put("IDFactory", iFactory);
                values.put("IDIndustry", iIndustry);
                values.put("IDProduct", iProduct);

                dbManager.InsertNewRow("BALANCE_SHEET", values);
            }

    }

    /**
     * Creates the missing per-factory period rows in BALANCE_SHEET_FACTORIES for every factory
     * that getAllFactories(iServer, true) returns. Factories that already have a row for the
     * period are skipped through hasFactoryBalanceSheet. These rows get no Day value, because they
     * total a whole fiscal period.
     */
    public void NewFactoriesBalanceSheet(final Integer iServer, final Integer iFiscalPeriod){

        DBManager dbManager = DBManager.getInstance(context);

        Cursor curFactories = DAOFactories.get(context).getAllFactories(iServer, true);
        // The column index is resolved once outside the loop, since it is the same for every row
        // of the cursor.
        int iIDFactoryColumnIndex = curFactories.getColumnIndex("IDFactory");

        while (curFactories.moveToNext()){
            int IDFactory = curFactories.getInt(iIDFactoryColumnIndex);

            if (!hasFactoryBalanceSheet(IDFactory, iFiscalPeriod)){
                // A fresh ContentValues is built for each factory, so every insert starts from the
                // same zeroed template.
                ContentValues values = new ContentValues();

                values.put("Server", iServer);
                values.put("PreviousResult", 0);
                values.put("OtherReturns", 0);
                values.put("Return", 0);
                values.put("LogisticCost", 0);
                values.put("RawCost", 0);
                values.put("UtilitiesCost", 0);
                values.put("HRTaxes", 0);
                values.put("HRCosts", 0);
                values.put("Taxes", 0);
                values.put("EarningBeforeTaxes", 0);
                values.put("FiscalPeriod", iFiscalPeriod);
                values.put("IDFactory", IDFactory);

                dbManager.InsertNewRow("BALANCE_SHEET_FACTORIES", values);
            }
        }

        curFactories.close();

    }

    /**
     * Inserts a zeroed server-wide row into BALANCE_SHEET_GLOBAL for the period unless
     * hasGlobalBalanceSheet already finds one. A second call for the same server and period
     * therefore inserts nothing.
     */
    public void NewGlobalBalanceSheet(final Integer iServer, final Integer iFiscalPeriod){

        DBManager dbManager = DBManager.getInstance(context);

        if (!hasGlobalBalanceSheet(iServer, iFiscalPeriod)) {
            ContentValues values = new ContentValues();

            values.put("Server", iServer);
            values.put("PreviousResult", 0);
            values.put("OtherReturns", 0);
            values.put("Return", 0);
            values.put("LogisticCost", 0);
            values.put("RawCost", 0);
            values.put("UtilitiesCost", 0);
            values.put("HRTaxes", 0);
            values.put("HRCosts", 0);
            values.put("Taxes", 0);
            values.put("EarningBeforeTaxes", 0);
            values.put("FiscalPeriod", iFiscalPeriod);

            dbManager.InsertNewRow("BALANCE_SHEET_GLOBAL", values);
        }
    }

    /**
     * Closes a fiscal period. The three percents are applied to net profit and then divided by
     * GeneralSettings.ESPONENTIAL_HUNDRED, so callers must pass them on that constant's scale.
     * Taxes and all three shares leave Cash, and the entrepreneur's share is added to
     * PersonalCash. What is left of net profit is stored as Result, which getPreviousResult hands
     * to the next period.
     */
    public void SaveFiscalPeriod(
            final Integer iServer,
            final Integer iFiscalPeriod,
            BigInteger EarningsToEntrepreneurPercent,
            BigInteger EarningsToEmployeesPercent,
            BigInteger EarningsToCharityPercent)
    {
        // Internal calls go through a second instance. It shares nothing with this one except the
        // context.
        DAOMoney daoMoney = DAOMoney.get(context);

        Log.d("DAOMoney", "SaveFiscalPeriod - EarningsToEntrepreneurPercent " + EarningsToEntrepreneurPercent);
        Log.d("DAOMoney", "SaveFiscalPeriod - EarningsToEmployeesPercent " + EarningsToEmployeesPercent);
        Log.d("DAOMoney", "SaveFiscalPeriod - EarningsToCharityPercent " + EarningsToCharityPercent);

        // PreviousResult is the Result stored for period iFiscalPeriod - 1. It is "0" for period
        // 1, or when that earlier row is missing.
        String PreviousResult = daoMoney.getPreviousResult(iServer, iFiscalPeriod);

        // Each column total sums the BALANCE_SHEET rows of all the server's factories for this
        // period, through getAggregateValue in fiscal-period mode. It therefore depends on
        // flushBalanceSheet not having deleted these product rows yet.
        String Return = daoMoney.getAggregateValue(iServer, "Return", MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        String OtherReturns = daoMoney.getAggregateValue(iServer, "OtherReturns", MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        String LogisticCost = daoMoney.getAggregateValue(iServer, "LogisticCost", MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        String RawCost = daoMoney.getAggregateValue(iServer, "RawCost", MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        String UtilitiesCost = daoMoney.getAggregateValue(iServer, "UtilitiesCost", MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        String HRTaxes = daoMoney.getAggregateValue(iServer, "HRTaxes", MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        String HRCosts = daoMoney.getAggregateValue(iServer, "HRCosts", MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        String Infrastructures = daoMoney.getInfrastructuresCost(iServer, MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);

        // Only codes 1–45 reach this total, because getOtherCost buckets only those codes.
        String OtherCosts = daoMoney.getOtherCost(iServer, MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod).getTotalCosts();
        // In fiscal-period mode this comes from getEconomicData, which starts from the
        // BALANCE_SHEET_GLOBAL row. It is "0" when no global row exists.
        String EarningBeforeTaxes = daoMoney.getEarningsBeforeTaxes(iServer, MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);

        // getTaxes recomputes earnings before taxes internally. A zero or negative result gives
        // "0", so a losing period pays no tax.
        String Taxes = daoMoney.getTaxes(iServer, MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        BigInteger bTaxes = new BigInteger(Taxes);

        // Net profit is earnings before taxes minus taxes, which makes getEarningsBeforeTaxes and
        // getTaxes run once more here.
        String NetProfit = daoMoney.getNetProfit(iServer, MONEY_PARAMETER_FISCAL_PERIOD, iFiscalPeriod);
        BigInteger bNetProfit = new BigInteger(NetProfit);

        // Each share is netProfit × percent / ESPONENTIAL_HUNDRED, and BigInteger division
        // truncates toward zero. When net profit is negative the shares come out negative as well,
        // and the later cash transfers then run the other way.
        BigInteger bEarningsToEntrepreneur = bNetProfit.multiply(EarningsToEntrepreneurPercent).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
        BigInteger bEarningsToEmployees = bNetProfit.multiply(EarningsToEmployeesPercent).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
        BigInteger bEarningsToCharity = bNetProfit.multiply(EarningsToCharityPercent).divide(GeneralSettings.ESPONENTIAL_HUNDRED);

        // Result is net profit minus the three shares, so any truncation remainder stays in
        // Result. For example, a net profit of 1000 with shares of 100, 50 and 20 gives a Result
        // of 830.
        BigInteger bResult = bNetProfit.subtract(bEarningsToEntrepreneur).subtract(bEarningsToEmployees).subtract(bEarningsToCharity);

        String StrEarningsToEntrepreneur = String.valueOf(bEarningsToEntrepreneur);
        String StrEarningsToEmployees = String.valueOf(bEarningsToEmployees);
        String StrEarningsToCharity = String.valueOf(bEarningsToCharity);

        String StrResult = String.valueOf(bResult);

        // Every column of the closing row is written as a decimal string, the same form the read
        // methods parse back.
        ContentValues values = new ContentValues();

        values.put("Server", iServer);
        values.put("FiscalPeriod", iFiscalPeriod);

        values.put("PreviousResult", PreviousResult);
        values.put("OtherReturns", OtherReturns);
        values.put("Return", Return);
        values.put("LogisticCost", LogisticCost);
        values.put("RawCost", RawCost);
        values.put("UtilitiesCost", UtilitiesCost);
        values.put("HRTaxes", HRTaxes);
        values.put("HRCosts", HRCosts);

        values.put("Infrastructures", Infrastructures);
        values.put("OtherCosts", OtherCosts);

        values.put("Taxes", Taxes);
        values.put("EarningBeforeTaxes", EarningBeforeTaxes);
        values.put("NetProfit", NetProfit);

        values.put("EarningsToEntrepreneur", StrEarningsToEntrepreneur);
        values.put("EarningsToEmployees", StrEarningsToEmployees);
        values.put("EarningsToCharity", StrEarningsToCharity);

        values.put("Result", StrResult);

        DBManager dbManager = DBManager.getInstance(context);
        // No existence check is made here, so a second call for the same period adds a second
        // FISCAL_PERIOD row. FiscalPeriodExist reports whether a row is already present.
        dbManager.InsertNewRow("FISCAL_PERIOD", values);

        // The entrepreneur's share goes into PersonalCash first. Example: with taxes of 200 and
        // shares of 100, 50 and 20, PersonalCash rises by 100 and Cash below falls by 370.
        UpdatePersonalCash(iServer, bEarningsToEntrepreneur, CASH_RAISE);

        BigInteger bTotalToTransfer = bTaxes.add(bEarningsToEntrepreneur).add(bEarningsToEmployees).add(bEarningsToCharity);
        // This is the three-argument UpdateCash, which writes Cash without calling CashChanged on
        // FactoriesContext.
        daoMoney.UpdateCash(iServer, bTotalToTransfer, CASH_FALL);

        DAOKPI daoKPI = DAOKPI.get(context);

        Log.d("DAOMoney", "SaveFiscalPeriod "+String.valueOf(EarningsToEmployeesPercent));
        // The KPI value is looked up from the percent's decimal string. Only the eight percents
        // that percentToKpiValue lists map to a number; any other percent passes an empty string
        // to updateKPI.
        daoKPI.updateKPI(iServer, "SocialResponsability", percentToKpiValue(String.valueOf(EarningsToEmployeesPercent)));
        daoKPI.updateKPI(iServer, "Reputation", percentToKpiValue(String.valueOf(EarningsToCharityPercent)));

    }

    /**
     * Schedules one loan-installment queue message per day, each carrying the same amount. For
     * days = 3 it creates messages due 24, 48 and 72 hours after dateTime. Every message gets
     * dateTime as its set time, which is what getRunningLoans groups by. A days value of 0 or less
     * schedules nothing.
     */
    public void SetRecursivePayments(
            final Integer iServer,
            final BigInteger amount,
            final int days,
            final String dateTime
    ) {

        DAOQueue daoQueue = DAOQueue.get(context);

        Log.d("DAOMoney", "SetRecursivePayments - Amount " + amount);
        Log.d("DAOMoney", "SetRecursivePayments - Days " + days);

        // day + 1 makes the first installment fall one full day after dateTime rather than at
        // dateTime itself.
        for (int day = 0; day < days; day++) {

            // queue type 17: loan installment
            daoQueue.createNewQueueMessage(iServer, dateTime, Utilities.addHour(dateTime, 24 * (day+1) ), 17, null, null, amount);
            Log.d("DAOMoney", "SetRecursivePayments - day "+day);

        }

    }

    /**
     * Adds the given amounts to a product's daily BALANCE_SHEET row, then to the factory's
     * BALANCE_SHEET_FACTORIES period row, then to the server's BALANCE_SHEET_GLOBAL period row,
     * creating any missing row first. Each level is read, increased with BigInteger and written
     * back. The three levels agree with each other only if every change goes through this method.
     */
    public void UpdateBalanceSheet(
            final int iIDFactory,
            final int iIDIndustry,
            final int iIDProduct,
            int iFiscalPeriod,
            final int iDay,
            final BigInteger additionalReturn,
            final BigInteger additionalLogisticCost,
            final BigInteger additionalRawCost,
            final BigInteger additionalUtilitiesCost,
            final BigInteger additionalHRTaxes,
            final BigInteger additionalHRCosts,
            final String strDateTime,
            final String strDescription
    ){

        DBManager dbManager = DBManager.getInstance(context);

        // The server is derived from the factory. It keys every row touched below, so the caller
        // never passes it.
        Integer iServer = DAOFactories.get(context).getServer(iIDFactory);

        String strReturn = "0";
        String strLogisticCost = "0";
        String strRawCost = "0";
        String strUtilitiesCost = "0";
        String strHRTaxes = "0";
        String strHRCosts = "0";

        // When the period is 0 or less, the product-row lookup is skipped and the period is forced
        // to 1. The product amounts then start from zero, and no product row is created on this
        // path.
        if (iFiscalPeriod > 0) {

            String strWhere = "Server = "+ DAOFactories.get(context).getServer(iIDFactory) + " AND IDFactory = "+iIDFactory+" AND IDIndustry = "+iIDIndustry+" AND IDProduct = "+iIDProduct+" AND FiscalPeriod = "+iFiscalPeriod+" AND Day = "+iDay;
            Cursor curBalanceSheet = DBManager.getInstance(context).getData("BALANCE_SHEET", null, strWhere, null, null, null, null);
            // moveToFirst on an empty cursor just returns false, so the count check that follows
            // decides which branch runs.
            curBalanceSheet.moveToFirst();

            if (curBalanceSheet.getCount() == 0) {

                // The zeroed row is created so the update below has a row to change. The current
                // values stay at "0", so the stored result equals the deltas.
                NewBalanceSheetForProduct(iServer, iFiscalPeriod, iDay, iIDFactory, iIDIndustry, iIDProduct);

                strReturn = "0";
                strLogisticCost = "0";
                strRawCost = "0";
                strUtilitiesCost = "0";
                strHRCosts = "0";
                strHRTaxes = "0";

            } else {

                strReturn = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("Return"));
                strLogisticCost = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("LogisticCost"));
                strRawCost = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("RawCost"));
                strUtilitiesCost = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("UtilitiesCost"));
                strHRTaxes = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("HRTaxes"));
                strHRCosts = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("HRCosts"));

                // The period is read back from the matched row; it equals the value used in the
                // WHERE clause.
                iFiscalPeriod = curBalanceSheet.getInt(curBalanceSheet.getColumnIndex("FiscalPeriod"));

            }
            curBalanceSheet.close();

        } else {

            iFiscalPeriod = 1;

        }

            // Stored amounts must be integer strings; anything else makes the BigInteger
            // constructor throw before any table is written.
            BigInteger bReturn = new BigInteger(strReturn);
            BigInteger bLogisticCost = new BigInteger(strLogisticCost);
            BigInteger bRawCost = new BigInteger(strRawCost);
            BigInteger bUtilitiesCost = new BigInteger(strUtilitiesCost);
            BigInteger bHRTaxes = new BigInteger(strHRTaxes);
            BigInteger bHRCosts = new BigInteger(strHRCosts);

            // Each column becomes its old value plus the delta. Deltas may be negative: a Return
            // of 500 with additionalReturn of -120 is stored as 380.
            BigInteger bReturnUpdate = bReturn.add(additionalReturn);
            BigInteger bLogisticCostUpdate = bLogisticCost.add(additionalLogisticCost);
            BigInteger bRawCostUpdate = bRawCost.add(additionalRawCost);
            BigInteger bUtilitiesCostUpdate = bUtilitiesCost.add(additionalUtilitiesCost);
            BigInteger bHRTaxesUpdate = bHRTaxes.add(additionalHRTaxes);
            BigInteger bHRCostsUpdate = bHRCosts.add(additionalHRCosts);

            String strUpdateReturn = String.valueOf(bReturnUpdate);
            String strUpdateLogisticCost = String.valueOf(bLogisticCostUpdate);
            String strUpdateRawCost = String.valueOf(bRawCostUpdate);
            String strUpdateUtilitiesCost = String.valueOf(bUtilitiesCostUpdate);
            String strUpdateHRTaxes = String.valueOf(bHRTaxesUpdate);
            String strUpdateHRCosts = String.valueOf(bHRCostsUpdate);

            // The update keys on the same six fields as the lookup, with the server taken from the
            // factory.
            String strWhereUpdate = "Server = "+ iServer + " AND IDFactory = " + iIDFactory +" AND IDIndustry = "+iIDIndustry+" AND IDProduct = "+iIDProduct+" AND FiscalPeriod = "+iFiscalPeriod+" AND Day = "+iDay;

            ContentValues values = new ContentValues();
            values.put("Return", strUpdateReturn);
            values.put("LogisticCost", strUpdateLogisticCost);
            values.put("RawCost", strUpdateRawCost);
            values.put("UtilitiesCost", strUpdateUtilitiesCost);
            values.put("HRTaxes", strUpdateHRTaxes);
            values.put("HRCosts", strUpdateHRCosts);
            values.put("FiscalPeriod", iFiscalPeriod);
            values.put("Day", iDay);

           dbManager.UpdateData("BALANCE_SHEET", values, strWhereUpdate);

           values.remove("Day");

           // AGGIORNAMENTO FACTORY BALANCE SHEET
           DBManager dbManagerFactories = DBManager.getInstance(context);

           // If this factory's period row is missing, NewFactoriesBalanceSheet fills in rows for
           // every listed factory of the server that lacks one, not just this factory.
           if (!hasFactoryBalanceSheet(iIDFactory, iFiscalPeriod)) {
               NewFactoriesBalanceSheet(iServer, iFiscalPeriod);
           }

           String strWhereFactoriesBalanceSheet = "Server = "+ iServer + " AND IDFactory = "+iIDFactory+" AND FiscalPeriod = " + iFiscalPeriod;
           Cursor curBalanceSheetFactory = DBManager.getInstance(context).getData("BALANCE_SHEET_FACTORIES", null, strWhereFactoriesBalanceSheet, null, null, null, null);
           curBalanceSheetFactory.moveToFirst();

           // When the factory row is still missing, the factory sums start from zero. The update
           // below then matches no row.
           if (curBalanceSheetFactory.getCount() == 0) {

               strReturn = "0";
               strLogisticCost = "0";
               strRawCost = "0";
               strUtilitiesCost = "0";
               strHRTaxes = "0";
               strHRCosts = "0";

           } else {
               strReturn = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("Return"));
               strLogisticCost = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("LogisticCost"));
               strRawCost = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("RawCost"));
               strUtilitiesCost = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("UtilitiesCost"));
               strHRTaxes = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("HRTaxes"));
               strHRCosts = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("HRCosts"));
           }

           curBalanceSheetFactory.close();
           BigInteger bReturnFactory = new BigInteger(strReturn);
           BigInteger bLogisticCostFactory = new BigInteger(strLogisticCost);
           BigInteger bRawCostFactory = new BigInteger(strRawCost);
           BigInteger bUtilitiesCostFactory = new BigInteger(strUtilitiesCost);
           BigInteger bHRTaxesFactory = new BigInteger(strHRTaxes);
           BigInteger bHRCostsFactory = new BigInteger(strHRCosts);

           // The same deltas go into the factory level, so a factory row's total grows in step
           // with its product rows.
           BigInteger bReturnFactoryUpdate = bReturnFactory.add(additionalReturn);
           BigInteger bLogisticCostFactoryUpdate = bLogisticCostFactory.add(additionalLogisticCost);
           BigInteger bRawCostFactoryUpdate = bRawCostFactory.add(additionalRawCost);
           BigInteger bUtilitiesCostFactoryUpdate = bUtilitiesCostFactory.add(additionalUtilitiesCost);
           BigInteger bHRTaxesFactoryUpdate = bHRTaxesFactory.add(additionalHRTaxes);
           BigInteger bHRCostsFactoryUpdate = bHRCostsFactory.add(additionalHRCosts);

           String strReturnFactory = String.valueOf(bReturnFactoryUpdate);
           String strLogisticCostFactory = String.valueOf(bLogisticCostFactoryUpdate);
           String strRawCostFactory = String.valueOf(bRawCostFactoryUpdate);
           String strUtilitiesCostFactory = String.valueOf(bUtilitiesCostFactoryUpdate);
           String strHRTaxesFactory = String.valueOf(bHRTaxesFactoryUpdate);
           String strHRCostsFactory = String.valueOf(bHRCostsFactoryUpdate);

           // The values are cleared so that no product-level key, such as IDIndustry or IDProduct,
           // is carried into the factory update.
           values.clear();

           String strWhereFactoryUpdate = "Server = "+ iServer + " AND IDFactory = " + iIDFactory + " AND FiscalPeriod = "+iFiscalPeriod;

           // PreviousResult, OtherReturns, Taxes and EarningBeforeTaxes are reset to "0" on each
           // update, so through this path those factory-level columns only ever hold 0.
           values.put("IDFactory", iIDFactory);
           values.put("FiscalPeriod", iFiscalPeriod);

            values.put("PreviousResult", "0");
            values.put("OtherReturns", "0");
            values.put("Return", strReturnFactory);
            values.put("LogisticCost", strLogisticCostFactory);
            values.put("RawCost", strRawCostFactory);
            values.put("UtilitiesCost", strUtilitiesCostFactory);
            values.put("HRTaxes", strHRTaxesFactory);
            values.put("HRCosts", strHRCostsFactory);
            values.put("Taxes", "0");
            values.put("EarningBeforeTaxes", "0");


           dbManagerFactories.UpdateData("BALANCE_SHEET_FACTORIES", values, strWhereFactoryUpdate);

           // AGGIORNAMENTO BALANCE SHEET GLOBALE
           DBManager dbManagerGlobal = DBManager.getInstance(context);

           // The global cursor is read before the row may be created. If the row was missing, the
           // cursor stays empty, the sums start from 0 and the update then lands on the row
           // NewGlobalBalanceSheet has just inserted.
           Cursor curGlobalBalanceSheet = getFiscalPeriodGlobal(iServer, iFiscalPeriod);
           curGlobalBalanceSheet.moveToFirst();
           String strGlobalWhereUpdate;

           // Creating the global row here lets the UpdateData call below find a row on the first
           // change of a period.
           if (!hasGlobalBalanceSheet(iServer, iFiscalPeriod)) NewGlobalBalanceSheet(iServer, iFiscalPeriod);

           if (curGlobalBalanceSheet.getCount() == 0) {
               strReturn = "0";
               strLogisticCost = "0";
               strRawCost = "0";
               strUtilitiesCost = "0";
               strHRTaxes = "0";
               strHRCosts = "0";
           } else {
               strReturn = curGlobalBalanceSheet.getString(curGlobalBalanceSheet.getColumnIndex("Return"));
               strLogisticCost = curGlobalBalanceSheet.getString(curGlobalBalanceSheet.getColumnIndex("LogisticCost"));
               strRawCost = curGlobalBalanceSheet.getString(curGlobalBalanceSheet.getColumnIndex("RawCost"));
               strUtilitiesCost = curGlobalBalanceSheet.getString(curGlobalBalanceSheet.getColumnIndex("UtilitiesCost"));
               strHRTaxes = curGlobalBalanceSheet.getString(curGlobalBalanceSheet.getColumnIndex("HRTaxes"));
               strHRCosts = curGlobalBalanceSheet.getString(curGlobalBalanceSheet.getColumnIndex("HRCosts"));
           }

           curGlobalBalanceSheet.close();
           BigInteger bReturnGlobal = new BigInteger(strReturn);
           BigInteger bLogisticCostGlobal = new BigInteger(strLogisticCost);
           BigInteger bRawCostGlobal = new BigInteger(strRawCost);
           BigInteger bUtilitiesCostGlobal = new BigInteger(strUtilitiesCost);
           BigInteger bHRTaxesGlobal = new BigInteger(strHRTaxes);
           BigInteger bHRCostsGlobal = new BigInteger(strHRCosts);

           BigInteger bReturnGlobalUpdate = bReturnGlobal.add(additionalReturn);
           BigInteger bLogisticCostGlobalUpdate = bLogisticCostGlobal.add(additionalLogisticCost);
           BigInteger bRawCostGlobalUpdate = bRawCostGlobal.add(additionalRawCost);
           BigInteger bUtilitiesCostGlobalUpdate = bUtilitiesCostGlobal.add(additionalUtilitiesCost);
           BigInteger bHRTaxesGlobalUpdate = bHRTaxesGlobal.add(additionalHRTaxes);
           BigInteger bHRCostsGlobalUpdate = bHRCostsGlobal.add(additionalHRCosts);

           String strReturnGlobal = String.valueOf(bReturnGlobalUpdate);
           String strLogisticCostGlobal = String.valueOf(bLogisticCostGlobalUpdate);
           String strRawCostGlobal = String.valueOf(bRawCostGlobalUpdate);
           String strUtilitiesCostGlobal = String.valueOf(bUtilitiesCostGlobalUpdate);
           String strHRTaxesGlobal = String.valueOf(bHRTaxesGlobalUpdate);
           String strHRCostsGlobal = String.valueOf(bHRCostsGlobalUpdate);

           // The values are cleared again so that IDFactory does not end up in the server-wide
           // row.
           values.clear();

           strGlobalWhereUpdate = "Server = "+ iServer + " AND FiscalPeriod = "+iFiscalPeriod;

           // As at factory level, PreviousResult, OtherReturns, Taxes and EarningBeforeTaxes are
           // written as "0" every time.
           values.put("FiscalPeriod", iFiscalPeriod);

            values.put("PreviousResult", "0");
            values.put("OtherReturns", "0");
            values.put("Return", strReturnGlobal);
            values.put("LogisticCost", strLogisticCostGlobal);
            values.put("RawCost", strRawCostGlobal);
            values.put("UtilitiesCost", strUtilitiesCostGlobal);
            values.put("HRTaxes", strHRTaxesGlobal);
            values.put("HRCosts", strHRCostsGlobal);
            values.put("Taxes", "0");
            values.put("EarningBeforeTaxes", "0");


           dbManagerGlobal.UpdateData("BALANCE_SHEET_GLOBAL", values, strGlobalWhereUpdate);

       }

    /**
     * Reads USERS.Cash for the server, applies the sign, writes the new value back and returns it
     * as a string. Example: with Cash at 1000, an amount of 250 and CASH_FALL, it stores and
     * returns "750"; results below zero are stored as negative numbers. Any sign other than the
     * two constants sets Cash to "0". This overload sends no CashChanged notification.
     */
    public String UpdateCash(
            int Server,
            BigInteger C_amount,
            int CashSign){

        DBManager dbManager = DBManager.getInstance(context);
        String Cash;

        // getCash gives zero when the server has no USERS row. The UpdateData call then has no row
        // to match.
        BigInteger C_cash = getCash(Server);
        BigInteger C_final = BigInteger.ZERO;
        String strWhere = "Server = "+Server;

        ContentValues values = new ContentValues();

        switch (CashSign){

            case(CASH_RAISE):
                C_final = C_cash.add(C_amount);
                Cash = String.valueOf(C_final);

                values.put("Cash", Cash);
                dbManager.UpdateData("USERS", values, strWhere);

                Cash = String.valueOf(C_final);

                break;

            case(CASH_FALL):
                C_final = C_cash.subtract(C_amount);
                Cash = String.valueOf(C_final);

                values.put("Cash", Cash);
                dbManager.UpdateData("USERS", values, strWhere);

                Cash = String.valueOf(C_final);
                break;

        default:
            Cash = "0";

            values.put("Cash", Cash);
            dbManager.UpdateData("USERS", values, strWhere);
            break;

        }

        return Cash;

    }

    /**
     * Appends an INFRASTRUCTURES_CASH ledger row stamped with the server's current fiscal period
     * and local day. The getInfrastructuresCost methods sum these rows. A null datetime is stored
     * as an empty string.
     */
    public void UpdateInfrastructuresCash(
            final Integer iServer,
            final String strCash,
            String datetime
    ){

        DBManager dbManager = DBManager.getInstance(context);

        if (datetime == null)
        {
             datetime = "";
        }

        ContentValues values = new ContentValues();

        // Period and day come from server state at call time, not from the caller. A row written
        // just before a period change is therefore counted in the old period.
        int iFiscalPeriod = getLastFiscalPeriodValue(iServer);

        values.put("Server", iServer);
        values.put("FiscalPeriod", iFiscalPeriod);
        values.put("Day", DateTimeManager.get(context).getLocalDay(false, iServer));
        values.put("Cash", strCash);
        values.put("DateTime", datetime);

        dbManager.InsertNewRow("INFRASTRUCTURES_CASH", values);

    }

    /**
     * Appends one OTHER_COSTS row. iType decides which reader picks it up: codes 1–45 go into the
     * getOtherCost buckets, 46–47 into getExecutivesCost, 50 into getLoanInstallmentCost and 51–55
     * into getResearchCost. getOtherCostCostBI counts every row.
     */
    public void UpdateOtherCosts(final int iServer, final int iType, final int iIDIndustryType, final int iIDIndustry, final String strDescription, final String strCash, final String strDatetime){

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues values = new ContentValues();

        int iFiscalPeriod = getLastFiscalPeriodValue(iServer);

        values.put("Server", iServer);
        values.put("Type", iType);
        values.put("IDIndustryType", iIDIndustryType);
        values.put("IDIndustry", iIDIndustry);

        values.put("Description", strDescription);
        values.put("FiscalPeriod", iFiscalPeriod);
        // The Day stored here lets the day-mode readers and the three-argument getExecutivesCost,
        // getResearchCost and getLoanInstallmentCost overloads select the row by day.
        values.put("Day", DateTimeManager.get(context).getLocalDay(false, iServer));

        values.put("Cash", strCash);
        values.put("DateTime", strDatetime);
        dbManager.InsertNewRow("OTHER_COSTS", values);

    }

    /**
     * Appends an OTHER_RETURNS row for the current period and day. getOtherReturnsBI sums Amount
     * for a day or period without looking at Type.
     */
    public void UpdateOtherReturns(final int iServer, final int iType, final String strAmount){

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues values = new ContentValues();

        int iFiscalPeriod = getLastFiscalPeriodValue(iServer);

        values.put("Server", iServer);

        values.put("Type", iType);
        values.put("FiscalPeriod", iFiscalPeriod);
        values.put("Day", DateTimeManager.get(context).getLocalDay(false, iServer));

        values.put("Amount", strAmount);
        dbManager.InsertNewRow("OTHER_RETURNS", values);

    }

    /**
     * Applies a signed change to USERS.PersonalCash, the same way UpdateCash does for Cash. Any
     * unknown sign changes nothing. getPersonalCash needs the USERS row and a non-null value,
     * otherwise this throws before writing.
     */
    public void UpdatePersonalCash(
            final Integer iServer,
            BigInteger bAmount,
            int CashSign){

        DBManager dbManager = DBManager.getInstance(context);

        BigInteger bPersonalCash = getPersonalCash(iServer);
        BigInteger C_final = BigInteger.ZERO;
        String strWhere = "Server = "+iServer;
        ContentValues values = new ContentValues();

        switch (CashSign){

            case(CASH_RAISE):
                C_final = bPersonalCash.add(bAmount);
                values.put("PersonalCash", String.valueOf(C_final));

                dbManager.UpdateData("USERS", values, strWhere);
                break;

            case(CASH_FALL):
                C_final = bPersonalCash.subtract(bAmount);

                values.put("PersonalCash", String.valueOf(C_final));
                dbManager.UpdateData("USERS", values, strWhere);

                break;

            default:
                break;

        }

    }

   /**
    * Appends a TRADING_FACTORIES_RETURN row for the current period and day, with a null datetime
    * stored as "". getTradingFactoriesReturns sums these rows.
    */
   public void UpdateTradingFactoriesReturns(
           final Integer iServer,
           final String strCash,
           String datetime
   ){

       DBManager dbManager = DBManager.getInstance(context);

       if (datetime == null)
       {
           datetime = "";
       }

       ContentValues values = new ContentValues();
       int iFiscalPeriod = getLastFiscalPeriodValue(iServer);

       values.put("Server", iServer);
       values.put("FiscalPeriod", iFiscalPeriod);
       values.put("Day", DateTimeManager.get(context).getLocalDay(false, iServer));
       values.put("Cash", strCash);
       values.put("DateTime", datetime);

       dbManager.InsertNewRow("TRADING_FACTORIES_RETURN", values);

   }

    /**
     * Unlike the other ledger writers, this one takes the period, day and server day from the
     * caller. getTradingReturnsBI counts rows with Sign 0 and getTradingCostBI counts rows with
     * Sign 1; rows with any other Sign are counted by neither.
     */
    public void UpdateTradingInvestments(
            final Integer iServer,
            final String strCash,
            final int iSign,
            final int iServerDay,
            final int iDay,
            final int iFiscalPeriod,
            String datetime
    ) {

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues values = new ContentValues();

        values.put("Server", iServer);
        values.put("Cash", strCash);
        values.put("Sign", iSign);
        values.put("ServerDay", iServerDay);
        values.put("Day", iDay);
        values.put("FiscalPeriod", iFiscalPeriod);
        values.put("DateTime", datetime);

        dbManager.InsertNewRow("TRADING_INVESTMENTS", values);

    }

    /**
     * Looks up the factory's server, then tests for at least one BALANCE_SHEET_FACTORIES row for
     * that server, factory and period.
     */
    public final boolean hasFactoryBalanceSheet(Integer iIDFactory, Integer iFiscalPeriod){

        DBManager dbManagerFactories = DBManager.getInstance(context);

        String strWhereFactoriesBalanceSheet = "Server = "+ DAOFactories.get(context).getServer(iIDFactory) + " AND IDFactory = "+iIDFactory+" AND FiscalPeriod = " + iFiscalPeriod;
        Cursor curBalanceSheetFactory = dbManagerFactories.getData("BALANCE_SHEET_FACTORIES", null, strWhereFactoriesBalanceSheet, null, null, null, null);
        int iCount = curBalanceSheetFactory.getCount();

        curBalanceSheetFactory.close();

        if (iCount==0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when at least one BALANCE_SHEET_GLOBAL row exists for the server and period.
     * NewGlobalBalanceSheet and UpdateBalanceSheet use it to avoid a second insert.
     */
    public final boolean hasGlobalBalanceSheet(Integer iServer, Integer iFiscalPeriod){
        DBManager dbManager = DBManager.getInstance(context);

        String strWhere = "Server = "+ iServer + " AND FiscalPeriod = "+iFiscalPeriod;
        Cursor curBalanceSheetGlobal = dbManager.getData("BALANCE_SHEET_GLOBAL", null, strWhere, null, null, null, null);
        int iCount = curBalanceSheetGlobal.getCount();

        curBalanceSheetGlobal.close();

        if (iCount==0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps a percent string to a KPI string by exact match against eight values, each doubled:
     * "25" gives "50" and "100" gives "200". Any other string, such as "20" or "05", returns the
     * empty string.
     */
    public final String percentToKpiValue(String strEarningsPercent){
        String KPIValue="";

        switch (strEarningsPercent)
        {
            case("0"): KPIValue="0"; break;
            case("5"): KPIValue="10"; break;
            case("10"): KPIValue="20"; break;
            case("15"): KPIValue="30"; break;
            case("25"): KPIValue="50"; break;
            case("50"): KPIValue="100"; break;
            case("75"): KPIValue="150"; break;
            case("100"): KPIValue="200"; break;
        }

        Log.d("DAOMoney", "getKPIValue earnings "+strEarningsPercent+" KPIValue "+KPIValue);

        return KPIValue;
    }

    /**
     * Deletes the server's product-level rows for every period more than one before the current
     * one. With current period 5 it removes periods up to 3 and keeps 4 and 5. Factory and global
     * period rows are left alone.
     */
    public void flushBalanceSheet(final Integer iServer){
        DBManager db = DBManager.getInstance(context);

        int iCurrentFiscalPeriod = DAOUsers.get(context).getFiscalPeriod(iServer);

        String strWhere = "Server = "+ iServer + " AND FiscalPeriod < " +(iCurrentFiscalPeriod-1);

        db.DeleteData("BALANCE_SHEET", strWhere);
    }

    /**
     * String wrapper around getAggregateValueBI with no factory filter, so the sum covers all of
     * the server's factories.
     */
    public String getAggregateValue(Integer iServer, String valueToAggregate, Integer iMode, Integer iFiscalPeriod){
        String strAggregateValue = String.valueOf(getAggregateValueBI(iServer, valueToAggregate, iMode, iFiscalPeriod, null));
        return strAggregateValue;
    }

    /**
     * Delegates to getAggregateValueBIS1 with the same arguments, whatever the server number.
     * iIDFactory, when given, narrows the sum to that one factory.
     */
    public BigInteger getAggregateValueBI(Integer iServer, String valueToAggregate, Integer iMode, Integer iFiscalPeriod, Integer iIDFactory){

        BigInteger bAggregateValue;
        Log.d("DAOMoney", "getAggregateValueBI - Server "+iServer);

        if (iServer > 1) {

            bAggregateValue = getAggregateValueBIS1(iServer, valueToAggregate, iMode, iFiscalPeriod, iIDFactory);

        } else {

            bAggregateValue = getAggregateValueBIS1(iServer, valueToAggregate, iMode, iFiscalPeriod, iIDFactory);
        }

        return bAggregateValue;
    }

    /**
     * Sums one BALANCE_SHEET column over the server's factories, or over a single factory when
     * iIDFactory is given. Each factory's rows for the day or period are totalled first and then
     * added to the company total. valueToAggregate is used as a column name, so an unknown name
     * makes getColumnIndex return -1 and the read throw. With no factories, the result is 0.
     */
    public BigInteger getAggregateValueBIS1(int iServer, String valueToAggregate, int iMode, int iFiscalPeriod, Integer iIDFactory){

        DAOMoney daoMoney = DAOMoney.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        Cursor curCompanyFactories;

        if (iIDFactory == null) {
            // getAllFactories is called with false here, while NewFactoriesBalanceSheet calls it
            // with true, so the two may cover different sets of factories.
            curCompanyFactories = daoFactories.getAllFactories(iServer, false);
        } else {
            curCompanyFactories = daoFactories.getFactory(iIDFactory);
        }

        BigInteger bAggregateFactory;
        String strAggregateCompany = String.valueOf(BigInteger.ZERO);

        while (curCompanyFactories.moveToNext()){

            int IDFactory = curCompanyFactories.getInt(curCompanyFactories.getColumnIndex("IDFactory"));

            // In day mode the argument is matched against Day across every fiscal period still
            // stored, and in period mode against FiscalPeriod.
            Cursor curFactoryBalanceSheet = daoMoney.getFactoryBalanceSheet(IDFactory, iMode, iFiscalPeriod);
            String strAggregateFactory = String.valueOf(BigInteger.ZERO);

            while (curFactoryBalanceSheet.moveToNext()){
                String strValueToAggregate = curFactoryBalanceSheet.getString(curFactoryBalanceSheet.getColumnIndex(valueToAggregate));
                // Example: a factory with three rows whose Return values are 100, 0 and 250 totals
                // 350 before it is added to the company sum.
                strAggregateFactory = String.valueOf(new BigInteger(strAggregateFactory).add(new BigInteger(strValueToAggregate)));
            }

            curFactoryBalanceSheet.close();
            bAggregateFactory = new BigInteger(strAggregateFactory);

            BigInteger bAggregateCompany = new BigInteger(strAggregateCompany);
            strAggregateCompany = String.valueOf(bAggregateCompany.add(bAggregateFactory));

        }

        curCompanyFactories.close();
        BigInteger bAggregateValue = new BigInteger(strAggregateCompany);

        return bAggregateValue;
    }

    /**
     * Sums one BALANCE_SHEET column for a single factory, with the same mode rule as
     * getFactoryBalanceSheet. The company accumulator starts at 0, so the result is just that
     * factory's total as a string.
     */
    public String getAggregateValueByFactory(Integer iIDFactory, String valueToAggregate, Integer iMode, Integer iFiscalPeriod){

        BigInteger bAggregateFactory;
        DAOMoney daoMoney = DAOMoney.get(context);
        String strAggregateCompany = String.valueOf(BigInteger.ZERO);

        Log.d("DAOMoney", "getLastFiscalYearAggregateValue IDFactory = "+iIDFactory+" valueToAggregate "+valueToAggregate);
            Cursor curFactoryBalanceSheet = daoMoney.getFactoryBalanceSheet(iIDFactory, iMode, iFiscalPeriod);
            String strAggregateFactory = String.valueOf(BigInteger.ZERO);

            while (curFactoryBalanceSheet.moveToNext()){
                String strValueToAggregate = curFactoryBalanceSheet.getString(curFactoryBalanceSheet.getColumnIndex(valueToAggregate));
                strAggregateFactory = String.valueOf(new BigInteger(strAggregateFactory).add(new BigInteger(strValueToAggregate)));
            }

            bAggregateFactory = new BigInteger(strAggregateFactory);

        BigInteger bAggregateCompany = new BigInteger(strAggregateCompany);
        strAggregateCompany = String.valueOf(bAggregateCompany.add(bAggregateFactory));

            curFactoryBalanceSheet.close();

        BigInteger bAggregateValue = new BigInteger(strAggregateCompany);
        return String.valueOf(bAggregateValue);
    }

    /**
     * Counts pending (State = 0) loan-installment queue rows grouped by DateTimeSet, so each
     * distinct set time counts as one loan. Two loans with 10 and 5 pending installments give 2.
     */
    public Integer getRunningLoans(final Integer iServer){
        DBManager db = DBManager.getInstance(context);

        String strSQL = "SELECT Count (*) AS RecordCount, DateTimeSet" +
                " FROM Queue WHERE Server = "+iServer+" AND State = 0 AND QueueType = ?" +
                           " GROUP BY DateTimeSet";

        // queue type 17: loan installment
        Cursor cursor = db.getRawData(strSQL, String.valueOf(17));

        // With GROUP BY, the row count of the cursor is the number of groups, not the number of
        // installments.
        int iRunningLoans = cursor.getCount();

        cursor.close();

        return iRunningLoans;
    }

    /**
     * Returns "" when no loan is pending. With one loan, it takes the latest DateTimeToExecute
     * among the server's installment rows. With more, it takes the maximum DateTimeToExecute of
     * the group whose DateTimeSet sorts last. Both orderings compare the stored strings.
     */
    public String getLastLoanExpireDateTime(Integer iServer){
        String strLastLoanExpireDateTime;

        DBManager db = DBManager.getInstance(context);

        int iRunningLoans = getRunningLoans(iServer);

        if (iRunningLoans == 0){

            strLastLoanExpireDateTime = "";

        } else if (iRunningLoans == 1){

            // Grouping and then sorting descending puts the latest execution time first, and that
            // first row is the one read.
            String strSQL = "SELECT DateTimeToExecute FROM Queue WHERE Server = "+iServer+" AND QueueType = ? GROUP BY DateTimeToExecute ORDER BY DateTimeToExecute DESC";
            Cursor cursor = db.getRawData(strSQL, String.valueOf(17));

            cursor.moveToFirst();

            strLastLoanExpireDateTime = cursor.getString(cursor.getColumnIndex("DateTimeToExecute"));
            cursor.close();

        } else {

            // One row per DateTimeSet, each carrying its own latest execution time. Ordering by
            // DateTimeSet descending makes moveToFirst pick the most recently set loan.
            String strSQL = "SELECT Max (DateTimeToExecute) as MAX_DATE_TIME, DateTimeSet" +
                    " FROM QUEUE WHERE Server = " + iServer + " AND QUEUETYPE = ? group by DateTimeSet order by DateTimeSet DESC";

            Cursor cursor = db.getRawData(strSQL, String.valueOf(17));

            cursor.moveToFirst();

            strLastLoanExpireDateTime = cursor.getString(cursor.getColumnIndex("MAX_DATE_TIME"));
            cursor.close();

        }

        return strLastLoanExpireDateTime;
    }

    /**
     * An aggregate query always returns one row, even when the server has no FISCAL_PERIOD rows.
     * In that case MAX is NULL and getInt reads it as 0.
     */
    public int getMaxFiscalPeriodSaved(int iServer){
        DBManager db = DBManager.getInstance(context);

        String strSQL = "SELECT MAX(FiscalPeriod) AS MAX FROM FISCAL_PERIOD WHERE Server = "+iServer;
        Cursor cur = db.getRawData(strSQL, null);

        if (cur.getCount() == 0){
            cur.close();
            return -1;
        } else {
            cur.moveToFirst();
            int iMax = cur.getInt(cur.getColumnIndex("MAX"));
            cur.close();
            return iMax;
        }
    }

    /**
     * As with the maximum, an empty set yields one row with a NULL MIN, which getInt reads as 0.
     */
    public int getMinFiscalPeriodSaved(int iServer){
        DBManager db = DBManager.getInstance(context);

        String strSQL = "SELECT MIN(FiscalPeriod) AS MIN FROM FISCAL_PERIOD WHERE Server = "+iServer;
        Cursor cur = db.getRawData(strSQL, null);

        if (cur.getCount() == 0){
            cur.close();
            return -1;
        } else {
            cur.moveToFirst();
            int iMin = cur.getInt(cur.getColumnIndex("MIN"));
            cur.close();
            return iMin;
        }
    }

    /**
     * Returns zero when the server has no USERS row. Otherwise Cash must be a non-null integer
     * string, or the BigInteger constructor throws.
     */
    public BigInteger getCash(int Server){

        DBManager db = DBManager.getInstance(context);

        String strWhere = "Server = " + Server;
        Cursor cursor = db.getData("USERS", null, strWhere, null, null, null, null);
        String strCash;

        if (cursor.getCount()==0){

            cursor.close();
            return BigInteger.ZERO;

        } else {

            cursor.moveToFirst();
            strCash = cursor.getString(cursor.getColumnIndex("Cash"));
            cursor.close();
            return new BigInteger(strCash);
        }

    }

    /**
     * Estimates yesterday's company return. When the local day of the week is 1, it returns
     * DEFAULT_LAST_DAY_RETURN at once. Otherwise it adds up getLastDayReturn for each factory, and
     * each factory with a zero sum contributes the default. Example: two factories with no returns
     * yesterday give twice DEFAULT_LAST_DAY_RETURN.
     */
    public BigInteger getCompanyLastDayReturn(Integer iServer){

        DAOFactories daoFactories = DAOFactories.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        Cursor curFactories = daoFactories.getAllFactories(iServer, false);

        String strReturn = String.valueOf(BigInteger.ZERO);
        int iCurrentDayOfTheWeek = DateTimeManager.get(context).getLocalDay(true, iServer);

        if (iCurrentDayOfTheWeek == 1) {

            return  GeneralSettings.DEFAULT_LAST_DAY_RETURN;

        } else {

            // The running total is kept as a string between iterations, in the same way the other
            // summing loops do it.
            while (curFactories.moveToNext())
            {
                int iIDFactory = curFactories.getInt(curFactories.getColumnIndex("IDFactory"));
                BigInteger bLastDayReturn = getLastDayReturn(iServer, iIDFactory);

                BigInteger bReturn = new BigInteger(strReturn);
                bReturn = bReturn.add(bLastDayReturn);

                strReturn = String.valueOf(bReturn);
            }

            curFactories.close();
            BigInteger bReturn = new BigInteger(strReturn);
            return bReturn;
        }
    }

    /**
     * Returns DEFAULT_LAST_DAY_RETURN when the local day counter is 1. Otherwise it sums Return
     * over this factory's BALANCE_SHEET rows whose Day equals the day-of-week value minus one,
     * across every fiscal period still stored. flushBalanceSheet limits which periods those are.
     */
    public BigInteger getLastDayReturn(int iServer, Integer iIDFactory){

        DAOUsers daoUsers = DAOUsers.get(context);

        DateTimeManager dateTimeManager = DateTimeManager.get(context);
        int iCurrentDay = dateTimeManager.getLocalDay(false, iServer);

        int iCurrentDayOfTheWeek = dateTimeManager.getLocalDay(true, iServer);
        int iYesterday;
        String strReturn = String.valueOf(BigInteger.ZERO);

        if (iCurrentDay == 1) {

            return GeneralSettings.DEFAULT_LAST_DAY_RETURN;

        } else {

            // iYesterday is based on getLocalDay(true, …), while the day-1 check above uses
            // getLocalDay(false, …).
            iYesterday = iCurrentDayOfTheWeek-1;

            DBManager db = DBManager.getInstance(context);
            String strWhere = "Day = "+ iYesterday + " AND IDFactory = "+iIDFactory;
            Cursor curBalanceSheet = db.getData("BALANCE_SHEET", null, strWhere, null, null, null, null);

            while (curBalanceSheet.moveToNext())
            {
                String strBalanceSheetReturn = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("Return"));

                BigInteger bReturn = new BigInteger(strReturn);
                BigInteger bBalanceSheetReturn = new BigInteger(strBalanceSheetReturn);

                bReturn = bReturn.add(bBalanceSheetReturn);

                strReturn = String.valueOf(bReturn);

            }

            curBalanceSheet.close();
            BigInteger bReturn = new BigInteger(strReturn);

            // Only an exact zero is replaced by the default. A negative sum is returned as it is.
            if (bReturn.compareTo(BigInteger.ZERO) == 0)
            {
                Log.d("DAOMoney", "LastDayReturn - returning "+  GeneralSettings.DEFAULT_LAST_DAY_RETURN);
                return GeneralSettings.DEFAULT_LAST_DAY_RETURN;
            }

            Log.d("DAOMoney", "LastDayReturn - returning " + bReturn);
            return bReturn;

        }

    }

    /**
     * Variant for one industry type and industry across the server's available factories. It
     * starts at the highest Day in BALANCE_SHEET minus one and steps back, trying up to six days,
     * until it finds rows with a positive Return. Their sum is returned, raised to
     * DEFAULT_LAST_DAY_RETURN if smaller. Example: a maximum Day of 10 tries days 9, 8, 7, 6, 5
     * and 4.
     */
    public BigInteger getLastDayReturn(int Server, int IDIndustryType, int IDIndustry ){

        DateTimeManager dateTimeManager = DateTimeManager.get(context);
        int iCurrentDay = dateTimeManager.getLocalDay(false, Server);

        int iYesterday;
        String strReturn = String.valueOf(BigInteger.ZERO);
        Cursor curOK = null;

        if (iCurrentDay == 1) {

            return GeneralSettings.DEFAULT_LAST_DAY_RETURN;

        } else {

            // This 0 is replaced below. With no rows for the server, MAX is NULL, getInt gives 0
            // and the search starts at day -1.
            iYesterday = 0;

            String strSQL = "SELECT MAX(DAY) AS MAX FROM BALANCE_SHEET WHERE SERVER = "+Server;
            Cursor cursor = DBManager.getInstance(context).getRawData(strSQL, null);

            if (cursor.getCount() == 0){

                cursor.close();

            } else {

                cursor.moveToFirst();
                int iIDMax = cursor.getInt(cursor.getColumnIndex("MAX"));

                cursor.close();
                iYesterday = iIDMax-1;
            }

            Log.d("DAOMoney", "getLastDayReturn Yesterday " + iYesterday);

            DBManager db = DBManager.getInstance(context);
            DAOFactories daoFactories = DAOFactories.get(context);

                // look back up to six days for a day with positive returns
                for (int i = 1; i<=6; i++) {

                // The subquery keeps factories that pass getFactoryAvailabilityWhere and belong to
                // this industry type and industry on this server. The outer filters then limit the
                // search to the candidate day and to positive returns.
                StringBuilder sqlBuilder = new StringBuilder().append("SELECT RETURN FROM BALANCE_SHEET WHERE ");
                sqlBuilder.append("IDFactory IN (SELECT IDFactory FROM FACTORIES WHERE ");
                sqlBuilder.append(daoFactories.getFactoryAvailabilityWhere()).append(" AND ");
                sqlBuilder.append("IDIndustryType = ").append(IDIndustryType);
                sqlBuilder.append(" AND IDIndustry = ").append(IDIndustry);
                sqlBuilder.append(" AND Server = ").append(Server).append(") ");
                sqlBuilder.append(" AND Day = ").append(iYesterday);
                sqlBuilder.append(" AND Server = ").append(Server).append(" AND RETURN >0");

                String strOK = sqlBuilder.toString();

                curOK = db.getRawData(strOK, null);

                Log.d("DAOMoney", "getLastDayReturn strSQL "+strOK);
                int iCount = curOK.getCount();
                Log.d("DAOMoney", "getLastDayReturn count " + iCount);

                // A day with no positive return is skipped: its cursor is closed and the search
                // moves one day back.
                if (iCount == 0){
                    curOK.close();
                    iYesterday--;
                    Log.d("DAOMoney", "getLastDayReturn DayToFind " + iYesterday);

                } else {
                    // The first day with matches ends the search, and its cursor stays open so the
                    // rows can be summed below.
                    break;
                }

            }

            while (curOK.moveToNext())
            {
                String strBalanceSheetReturn = curOK.getString(curOK.getColumnIndex("Return"));

                BigInteger bReturn = new BigInteger(strReturn);
                BigInteger bBalanceSheetReturn = new BigInteger(strBalanceSheetReturn);

                bReturn = bReturn.add(bBalanceSheetReturn);

                strReturn = String.valueOf(bReturn);

            }

            curOK.close();
            BigInteger bReturn = new BigInteger(strReturn);

            // compareTo returning -1 means strictly smaller, so a sum equal to the default is
            // returned unchanged, while a sum of 0 becomes the default.
            if (bReturn.compareTo(GeneralSettings.DEFAULT_LAST_DAY_RETURN) == -1)
            {
                Log.d("DAOMoney", "getLastDayReturn - returning "+  GeneralSettings.DEFAULT_LAST_DAY_RETURN);
                return GeneralSettings.DEFAULT_LAST_DAY_RETURN;
            } else {
                Log.d("DAOMoney", "getLastDayReturn - returning " + bReturn);
                return bReturn;
            }

        }

    }

    /**
     * With iMode 0, the iFiscalPeriod argument is matched against Day; with any other mode it is
     * matched against FiscalPeriod. Amount is summed over every row, whatever its Type; an empty
     * result gives zero.
     */
    public BigInteger getOtherReturnsBI (int Server, int iMode, int iFiscalPeriod ){

        DBManager db = DBManager.getInstance(context);

        String strWhere;

        if (iMode == 0) {
            strWhere = "Server = " + Server + " AND Day = " + iFiscalPeriod;
        } else {
            strWhere = "Server = " + Server + " AND FiscalPeriod = " + iFiscalPeriod;
        }

        Cursor cursor = db.getData("OTHER_RETURNS", null, strWhere, null, null, null, null);

        String strReturn = String.valueOf(BigInteger.ZERO);

        while (cursor.moveToNext())
        {
            String strAmount = cursor.getString(cursor.getColumnIndex("Amount"));

            BigInteger bReturn = new BigInteger(strReturn);
            BigInteger bBalanceSheetReturn = new BigInteger(strAmount);

            bReturn = bReturn.add(bBalanceSheetReturn);

            strReturn = String.valueOf(bReturn);

        }

        cursor.close();
        BigInteger bReturn = new BigInteger(strReturn);
        return bReturn;

    }

    /**
     * Sums Cash of TRADING_FACTORIES_RETURN rows for a day (mode 0) or a period, and returns the
     * total as a string. No rows gives "0".
     */
    public String getTradingFactoriesReturns(Integer iServer, Integer iMode, Integer iFiscalPeriod){

        DBManager db = DBManager.getInstance(context);

        String strWhere;

        if (iMode==0){
            strWhere = "Server = "+ iServer + " AND Day = "+iFiscalPeriod;
        } else {
            strWhere = "Server = "+ iServer + " AND FiscalPeriod = "+iFiscalPeriod;
        }

        Cursor cursor = db.getData("TRADING_FACTORIES_RETURN", null, strWhere, null, null, null, null);

        String strCash;
        String strTotal = String.valueOf(BigInteger.ZERO);

        while (cursor.moveToNext())
        {
            strCash = cursor.getString(cursor.getColumnIndex("Cash"));
            strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
        }

        cursor.close();

        return strTotal;

    }

    /**
     * Trading returns are the TRADING_INVESTMENTS rows with Sign 0, summed for a day (mode 0) or a
     * period.
     */
    public BigInteger getTradingReturnsBI (Integer iServer, Integer iMode, Integer iFiscalPeriod ){

        DBManager db = DBManager.getInstance(context);

        String strWhere;

        if (iMode==0){
            strWhere = "Server = "+ iServer + " AND Day = "+iFiscalPeriod + " AND Sign = "+0;
        } else {
            strWhere = "Server = "+ iServer + " AND FiscalPeriod = "+iFiscalPeriod + " AND Sign = "+0;
        }

        Cursor cursor = db.getData("TRADING_INVESTMENTS", null, strWhere, null, null, null, null);

        String strReturn = String.valueOf(BigInteger.ZERO);

        while (cursor.moveToNext())
        {
            String strAmount = cursor.getString(cursor.getColumnIndex("Cash"));

            BigInteger bReturn = new BigInteger(strReturn);
            BigInteger bBalanceSheetReturn = new BigInteger(strAmount);

            bReturn = bReturn.add(bBalanceSheetReturn);

            strReturn = String.valueOf(bReturn);

        }

        cursor.close();
        BigInteger bReturn = new BigInteger(strReturn);
        return bReturn;

    }

    /**
     * Trading costs are the TRADING_INVESTMENTS rows with Sign 1. Together with
     * getTradingReturnsBI, this splits the same table by Sign.
     */
    public BigInteger getTradingCostBI (Integer iServer, Integer iMode, Integer iFiscalPeriod ){

        DBManager db = DBManager.getInstance(context);

        String strWhere;

        if (iMode==0){
            strWhere = "Server = "+ iServer + " AND Day = "+iFiscalPeriod + " AND Sign = "+1;
        } else {
            strWhere = "Server = "+ iServer + " AND FiscalPeriod = "+iFiscalPeriod + " AND Sign = "+1;
        }

        Cursor cursor = db.getData("TRADING_INVESTMENTS", null, strWhere, null, null, null, null);

        String strTradingInvestment = String.valueOf(BigInteger.ZERO);

        while (cursor.moveToNext())
        {
            String strAmount = cursor.getString(cursor.getColumnIndex("Cash"));

            BigInteger bTradingInvestment = new BigInteger(strTradingInvestment);
            BigInteger bBalanceSheetTradingInvestment = new BigInteger(strAmount);

            bTradingInvestment = bTradingInvestment.add(bBalanceSheetTradingInvestment);

            strTradingInvestment = String.valueOf(bTradingInvestment);

        }

        cursor.close();
        BigInteger bTradingInvestement = new BigInteger(strTradingInvestment);
        return bTradingInvestement;

    }

    /**
     * Result holder for getOtherCost: one decimal-string total per bucket, plus totalCosts, which
     * is the sum of the five buckets. As a non-static inner class, each instance keeps a reference
     * to the DAOMoney that created it.
     */
    public class OtherCosts {
        public String factoriesManagement;
        public String employeesManagement;
        public String marketingActivities;
        public String environmentalImpact;
        public String productionQuality;
        public String totalCosts;

        public OtherCosts(String factoriesManagement, String employeesManagement, String marketingActivities, String environmentalImpact, String productionQuality, String totalCosts) {
            this.factoriesManagement = factoriesManagement;
            this.employeesManagement = employeesManagement;
            this.marketingActivities = marketingActivities;
            this.environmentalImpact = environmentalImpact;
            this.productionQuality = productionQuality;
            this.totalCosts = totalCosts;
        }

        public String getEmployeesManagement() {
            return employeesManagement;
        }

        public String getEnvironmentalImpact() {
            return environmentalImpact;
        }

        public String getFactoriesManagement() {
            return factoriesManagement;
        }

        public String getMarketingActivities() {
            return marketingActivities;
        }

        public String getProductionQuality() {
            return productionQuality;
        }

        public String getTotalCosts() {
            return totalCosts;
        }
    }

    /**
     * Sorts each OTHER_COSTS row of the day or period into a bucket by its Type. totalCosts is the
     * sum of the five buckets only, so types 46 and above reach no field. Example: rows (Type 3,
     * 100), (Type 20, 40) and (Type 47, 60) give factoriesManagement 100, marketingActivities 40
     * and totalCosts 140.
     */
    public OtherCosts getOtherCost(int Server, int iMode, int iFiscalPeriod) {

        DBManager db = DBManager.getInstance(context);

        String strWhere;
            if (iMode == 0) {
                strWhere = "Server = " + Server + " AND Day = " + iFiscalPeriod;
            } else {
                strWhere = "Server = " + Server + " AND FiscalPeriod = " + iFiscalPeriod;
            }

        Cursor cursor = db.getData("OTHER_COSTS", null, strWhere, null, null, null, null);

        String strCash;
        String strTotalCosts = "0";
        String strFactoriesManagement = "0";
        String strEmployeesManagement = "0";
        String strMarketingActivities = "0";
        String strEnvironmentalImpact = "0";
        String strProductionQuality = "0";
        int iType;

        while (cursor.moveToNext()) {

            strCash = cursor.getString(cursor.getColumnIndex("Cash"));
            iType = cursor.getInt(cursor.getColumnIndex("Type"));
            Log.d("DAOMoney", "getOtherCost strCash "+strCash);
            Log.d("DAOMoney", "getOtherCost Type "+iType);
            // No default case: a Type outside 1–45 only produces the log lines.
            switch (iType) {

                case OTHER_COST_ACTION_INDUSTRY_1:
                case OTHER_COST_ACTION_INDUSTRY_2:
                case OTHER_COST_ACTION_INDUSTRY_3:
                case OTHER_COST_ACTION_INDUSTRY_4:
                case OTHER_COST_ACTION_INDUSTRY_5:
                case OTHER_COST_ACTION_INDUSTRY_6:
                case OTHER_COST_ACTION_INDUSTRY_7:
                case OTHER_COST_ACTION_INDUSTRY_8:
                case OTHER_COST_ACTION_INDUSTRY_9:

                    strFactoriesManagement = String.valueOf(new BigInteger(strFactoriesManagement).add(new BigInteger(strCash)));
                    strTotalCosts = String.valueOf(new BigInteger(strTotalCosts).add(new BigInteger(strCash)));

                    break;

                case OTHER_COST_ACTION_INDUSTRY_10:
                case OTHER_COST_ACTION_INDUSTRY_11:
                case OTHER_COST_ACTION_INDUSTRY_12:
                case OTHER_COST_ACTION_INDUSTRY_13:
                case OTHER_COST_ACTION_INDUSTRY_14:
                case OTHER_COST_ACTION_INDUSTRY_15:
                case OTHER_COST_ACTION_INDUSTRY_16:
                case OTHER_COST_ACTION_INDUSTRY_17:
                case OTHER_COST_ACTION_INDUSTRY_18:

                    strEmployeesManagement = String.valueOf(new BigInteger(strEmployeesManagement).add(new BigInteger(strCash)));
                    strTotalCosts = String.valueOf(new BigInteger(strTotalCosts).add(new BigInteger(strCash)));

                    break;

                case OTHER_COST_ACTION_INDUSTRY_19:
                case OTHER_COST_ACTION_INDUSTRY_20:
                case OTHER_COST_ACTION_INDUSTRY_21:
                case OTHER_COST_ACTION_INDUSTRY_22:
                case OTHER_COST_ACTION_INDUSTRY_23:
                case OTHER_COST_ACTION_INDUSTRY_24:
                case OTHER_COST_ACTION_INDUSTRY_25:
                case OTHER_COST_ACTION_INDUSTRY_26:
                case OTHER_COST_ACTION_INDUSTRY_27:

                    strMarketingActivities = String.valueOf(new BigInteger(strMarketingActivities).add(new BigInteger(strCash)));
                    strTotalCosts = String.valueOf(new BigInteger(strTotalCosts).add(new BigInteger(strCash)));

                    break;

                case OTHER_COST_ACTION_INDUSTRY_28:
                case OTHER_COST_ACTION_INDUSTRY_29:
                case OTHER_COST_ACTION_INDUSTRY_30:
                case OTHER_COST_ACTION_INDUSTRY_31:
                case OTHER_COST_ACTION_INDUSTRY_32:
                case OTHER_COST_ACTION_INDUSTRY_33:
                case OTHER_COST_ACTION_INDUSTRY_34:
                case OTHER_COST_ACTION_INDUSTRY_35:
                case OTHER_COST_ACTION_INDUSTRY_36:

                    strEnvironmentalImpact = String.valueOf(new BigInteger(strEnvironmentalImpact).add(new BigInteger(strCash)));
                    strTotalCosts = String.valueOf(new BigInteger(strTotalCosts).add(new BigInteger(strCash)));

                    break;

                case OTHER_COST_ACTION_INDUSTRY_37:
                case OTHER_COST_ACTION_INDUSTRY_38:
                case OTHER_COST_ACTION_INDUSTRY_39:
                case OTHER_COST_ACTION_INDUSTRY_40:
                case OTHER_COST_ACTION_INDUSTRY_41:
                case OTHER_COST_ACTION_INDUSTRY_42:
                case OTHER_COST_ACTION_INDUSTRY_43:
                case OTHER_COST_ACTION_INDUSTRY_44:
                case OTHER_COST_ACTION_INDUSTRY_45:

                    strProductionQuality = String.valueOf(new BigInteger(strProductionQuality).add(new BigInteger(strCash)));
                    strTotalCosts = String.valueOf(new BigInteger(strTotalCosts).add(new BigInteger(strCash)));

                    break;

            }

            Log.d("DAOMoney", "getOtherCost strTotalCosts " + strTotalCosts);

        }

        cursor.close();

        return new OtherCosts(strFactoriesManagement, strEmployeesManagement, strMarketingActivities, strEnvironmentalImpact, strProductionQuality, strTotalCosts);

    }

    /**
     * Sums Cash of INFRASTRUCTURES_CASH rows for a day (mode 0) or a period and returns the total
     * as a string.
     */
    public String getInfrastructuresCost(Integer Server, Integer iMode, Integer iFiscalPeriod){

        DBManager db = DBManager.getInstance(context);

        String strWhere;

        if (iMode == 0){
            strWhere = "Server = " + Server + " AND Day = " + iFiscalPeriod;
        } else {
            strWhere = "Server = " + Server + " AND FiscalPeriod = "+iFiscalPeriod;
        }

        Cursor cursor = db.getData("INFRASTRUCTURES_CASH", null, strWhere, null, null, null, null);

        String strCash;
        String strTotal = String.valueOf(BigInteger.ZERO);

        while (cursor.moveToNext())
        {
            strCash = cursor.getString(cursor.getColumnIndex("Cash"));
            strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
        }

        cursor.close();

        return strTotal;

    }

    /**
     * Same sum as getInfrastructuresCost, returned as a BigInteger for use in arithmetic.
     */
    public BigInteger getInfrastructuresCostBI(Integer Server, Integer iMode, Integer iFiscalPeriod){

        DBManager db = DBManager.getInstance(context);

        String strWhere;

        if (iMode == 0){
            strWhere = "Server = " + Server + " AND Day = " + iFiscalPeriod;
        } else {
            strWhere = "Server = " + Server + " AND FiscalPeriod = "+iFiscalPeriod;
        }

        Cursor cursor = db.getData("INFRASTRUCTURES_CASH", null, strWhere, null, null, null, null);

        String strCash;
        String strTotal = String.valueOf(BigInteger.ZERO);

        while (cursor.moveToNext())
        {
            strCash = cursor.getString(cursor.getColumnIndex("Cash"));
            strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
        }

        cursor.close();
        BigInteger bTotal = new BigInteger(strTotal);

        return bTotal;

    }

    /**
     * Reads the InfrastructuresCost column from the factory's first FACTORIES row, mapping a NULL
     * value to "0". The factory must exist, since reading after moveToFirst on an empty cursor
     * throws.
     */
    public String getFactoryInfrastructuresCost(Integer iIDFactory){

        DBManager db = DBManager.getInstance(context);

        String strWhere = "IDFactory = " + iIDFactory;

        Cursor cursor = db.getData("FACTORIES", null, strWhere, null, null, null, null);

        cursor.moveToFirst();
        String strTotal = cursor.getString(cursor.getColumnIndex("InfrastructuresCost"));

        if (strTotal == null){
            return String.valueOf(BigInteger.ZERO);
        } else {
            cursor.close();
            return strTotal;
        }

    }

    /**
     * Reads the Result stored by SaveFiscalPeriod for the period before iFiscalPeriod. Period 3
     * reads period 2's Result. Period 1 or less, or a missing row, gives "0".
     */
    public String getPreviousResult(Integer Server, Integer iFiscalPeriod){

        String strPreviousResult;
        int iPreviousFiscalPeriod = iFiscalPeriod - 1;

        if (iPreviousFiscalPeriod > 0){
            DBManager db = DBManager.getInstance(context);

            String strWhere = "Server = "+Server + " AND FiscalPeriod = "+iPreviousFiscalPeriod;
            Cursor cursor = db.getData("FISCAL_PERIOD", null, strWhere, null, null, null, null);
            if (cursor.getCount()>0){
                cursor.moveToFirst();
                strPreviousResult = cursor.getString(cursor.getColumnIndex("Result"));

            } else {
                strPreviousResult = String.valueOf(BigInteger.ZERO);
            }

            cursor.close();

            return strPreviousResult;

        } else {

            return String.valueOf(BigInteger.ZERO);
        }
    }

    /**
     * Computes operating earnings for the period from the global row as Return minus logistic,
     * raw, utilities and HR costs; HRTaxes is not subtracted. Example: 1000 − 200 − 300 − 100 −
     * 150 = 250. A missing row is created and "0" is returned.
     */
    public String getEarnings(Integer iServer, Integer iFiscalPeriod){

        DBManager db = DBManager.getInstance(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        String strWhere = "Server = "+iServer + " AND FiscalPeriod = "+iFiscalPeriod;
        Cursor cursor = db.getData("BALANCE_SHEET_GLOBAL", null, strWhere, null, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount()==0){

            cursor.close();
            NewGlobalBalanceSheet(iServer, iFiscalPeriod);
            return String.valueOf(BigInteger.ZERO);

        } else {

            String str_Return = cursor.getString(cursor.getColumnIndex("Return"));
            String strLogisticCost = cursor.getString(cursor.getColumnIndex("LogisticCost"));
            String strRawCost = cursor.getString(cursor.getColumnIndex("RawCost"));
            String strUtilitiesCost = cursor.getString(cursor.getColumnIndex("UtilitiesCost"));
            String strHRCosts = cursor.getString(cursor.getColumnIndex("HRCosts"));

            BigInteger bReturn = new BigInteger(str_Return);
            BigInteger bLogisticCost = new BigInteger(strLogisticCost);
            BigInteger bRawCost = new BigInteger(strRawCost);
            BigInteger bUtilitiesCost = new BigInteger(strUtilitiesCost);
            BigInteger bHRCosts = new BigInteger(strHRCosts);

            BigInteger bEarnings = bReturn.subtract(bLogisticCost).subtract(bRawCost).subtract(bUtilitiesCost).subtract(bHRCosts);

            cursor.close();

            return String.valueOf(bEarnings);
        }

    }

    /**
     * Returns the open FISCAL_PERIOD cursor for the server and period; the caller must close it.
     */
    public Cursor getFiscalPeriod(final Integer IDServer, final Integer iFiscalPeriod)
    {

        DBManager db = DBManager.getInstance(context);

        String strWhere = "Server = "+IDServer + " AND FiscalPeriod = "+iFiscalPeriod;
        Cursor cursor = db.getData("FISCAL_PERIOD", null, strWhere, null, null, null, null);

        return cursor;

    }

    /**
     * Despite the name, this reads BALANCE_SHEET_GLOBAL, the running period totals that
     * UpdateBalanceSheet maintains. The caller must close the cursor.
     */
    public Cursor getFiscalPeriodGlobal(final Integer IDServer, final Integer iFiscalPeriod)
    {

        DBManager db = DBManager.getInstance(context);

        String strWhere = "Server = "+IDServer + " AND FiscalPeriod = "+iFiscalPeriod;
        Cursor cursor = db.getData("BALANCE_SHEET_GLOBAL", null, strWhere, null, null, null, null);

        return cursor;

    }

    /**
     * Returns this factory's product rows for a day when the mode is MONEY_PARAMETER_DAY,
     * otherwise for a fiscal period. The server is derived from the factory, and the caller must
     * close the cursor.
     */
    public Cursor getFactoryBalanceSheet(int iFactory, int iMode, int iFiscalPeriod){

        DBManager db = DBManager.getInstance(context);

        Integer IDServer = DAOFactories.get(context).getServer(iFactory);
        String strWhere;

        if (iMode == MONEY_PARAMETER_DAY) {
            strWhere = "Server = " + IDServer + " AND IDFactory = " + iFactory + " AND Day = " + iFiscalPeriod;
        } else {
            strWhere = "Server = " + IDServer + " AND IDFactory = " + iFactory + " AND FiscalPeriod= " + iFiscalPeriod;
        }

        Cursor cursor = db.getData("BALANCE_SHEET", null, strWhere, null, null, null, null);
        return cursor;
    }

    /**
     * Return minus logistic, raw, utilities and HR costs, taken from the factory's period row. It
     * gives "0" when no row exists.
     */
    public String getFactoryEarningBeforeTaxes(Integer iIDFactory, Integer iFiscalPeriod){

        DBManager dbManagerFactories = DBManager.getInstance(context);

        String strWhereFactoriesBalanceSheet = "IDFactory = "+iIDFactory+" AND FiscalPeriod = " + iFiscalPeriod;
        Cursor curBalanceSheetFactory = dbManagerFactories.getData("BALANCE_SHEET_FACTORIES", null, strWhereFactoriesBalanceSheet, null, null, null, null);

        String str_Return;
        String strLogisticCost;
        String strRawCost;
        String strUtilitiesCost;
        String strHRCosts;

        if (curBalanceSheetFactory.getCount() == 0) {

            curBalanceSheetFactory.close();
            return String.valueOf(BigInteger.ZERO);

        } else {
            curBalanceSheetFactory.moveToFirst();
            str_Return = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("Return"));
            strLogisticCost = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("LogisticCost"));
            strRawCost = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("RawCost"));
            strUtilitiesCost = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("UtilitiesCost"));
            strHRCosts = curBalanceSheetFactory.getString(curBalanceSheetFactory.getColumnIndex("HRCosts"));
            curBalanceSheetFactory.close();

            BigInteger bReturn = new BigInteger(str_Return);
             BigInteger bLogisticCost = new BigInteger(strLogisticCost);
            BigInteger bRawCost = new BigInteger(strRawCost);
            BigInteger bUtilitiesCost = new BigInteger(strUtilitiesCost);
            BigInteger bHRCosts = new BigInteger(strHRCosts);

            BigInteger bEarnings = bReturn.subtract(bLogisticCost).subtract(bRawCost).subtract(bUtilitiesCost).subtract(bHRCosts);

            return String.valueOf(bEarnings);

        }

    }

    /**
     * Uses the same formula and the same zero fallback as getFactoryEarningBeforeTaxes, applied to
     * the factory's period row.
     */
    public String getEarningsByFactory(Integer iIDFactory, Integer iFiscalPeriod){

        DBManager db = DBManager.getInstance(context);

        String strWhere = "IDFactory = " + iIDFactory + " AND FiscalPeriod = "+iFiscalPeriod;
        Cursor cursor = db.getData("BALANCE_SHEET_FACTORIES", null, strWhere, null, null, null, null);

        String str_Return;
        String strLogisticCost;
        String strRawCost;
        String strUtilitiesCost;
        String strHRCosts;

        if (cursor.getCount()==0){

            cursor.close();
            return String.valueOf(BigInteger.ZERO);

        } else {

            cursor.moveToFirst();
            str_Return = cursor.getString(cursor.getColumnIndex("Return"));
            strLogisticCost = cursor.getString(cursor.getColumnIndex("LogisticCost"));
            strRawCost = cursor.getString(cursor.getColumnIndex("RawCost"));
            strUtilitiesCost = cursor.getString(cursor.getColumnIndex("UtilitiesCost"));
            strHRCosts = cursor.getString(cursor.getColumnIndex("HRCosts"));

            BigInteger bReturn = new BigInteger(str_Return);
            BigInteger bLogisticCost = new BigInteger(strLogisticCost);
            BigInteger bRawCost = new BigInteger(strRawCost);
            BigInteger bUtilitiesCost = new BigInteger(strUtilitiesCost);
            BigInteger bHRCosts = new BigInteger(strHRCosts);

            BigInteger bEarnings = bReturn.subtract(bLogisticCost).subtract(bRawCost).subtract(bUtilitiesCost).subtract(bHRCosts);

            cursor.close();

            return String.valueOf(bEarnings);
        }
    }

    /**
     * Builds the income statement for a server and fiscal period. Return and the four operating
     * costs come from the global period row, while trading, other returns, infrastructure and
     * other costs follow iMode. Research, loan and executive costs are always taken per period.
     * The result is null when no global row exists.
     */
    public EconomicData getEconomicData(int iServer, int iMode, int iFiscalPeriod){

        Cursor curBalanceSheet = getFiscalPeriodGlobal(iServer, iFiscalPeriod);

        String strReturn;
        String strLogisticCost;
        String strRawCost;
        String strUtilitiesCost;
        String strHRCosts;
        String strInfrastructures;
        String strOtherCosts;
        String strTradingFactoryReturns;
        String strTradingReturns;
        BigInteger bTradingInvestments;

        // The null return here is what makes the three-argument getEarningsBeforeTaxes answer "0".
        if (curBalanceSheet.getCount() == 0) {

            curBalanceSheet.close();
            return null;

        } else {

            curBalanceSheet.moveToFirst();
            strReturn = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("Return"));
            strLogisticCost = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("LogisticCost"));
            strRawCost = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("RawCost"));
            strUtilitiesCost = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("UtilitiesCost"));
            strHRCosts = curBalanceSheet.getString(curBalanceSheet.getColumnIndex("HRCosts"));
            curBalanceSheet.close();

            strTradingFactoryReturns = String.valueOf(getTradingFactoriesReturns(iServer, iMode, iFiscalPeriod));
            strTradingReturns = String.valueOf(getTradingReturnsBI(iServer, iMode, iFiscalPeriod));

            if (strReturn.equals("0")) strReturn = String.valueOf(BigInteger.ZERO);
            if (strTradingFactoryReturns.equals("0")) strTradingFactoryReturns = String.valueOf(BigInteger.ZERO);
            if (strTradingReturns.equals("0")) strTradingReturns = String.valueOf(BigInteger.ZERO);

            BigInteger bReturn = new BigInteger(strReturn);
            BigInteger bTradingReturnFactory = new BigInteger(strTradingFactoryReturns);
            BigInteger bTradingReturns = new BigInteger(strTradingReturns);
            // Other returns follow the same iMode rule as the trading and infrastructure amounts.
            BigInteger bOtherReturns = getOtherReturnsBI(iServer, iMode, iFiscalPeriod);

            BigInteger bLogisticCost = new BigInteger(strLogisticCost);
            BigInteger bRawCost = new BigInteger(strRawCost);
            BigInteger bUtilitiesCost = new BigInteger(strUtilitiesCost);
            BigInteger bHRCosts = new BigInteger(strHRCosts);

            strInfrastructures = String.valueOf(getInfrastructuresCostBI(iServer, iMode, iFiscalPeriod));
            BigInteger bInfrastructures = new BigInteger(strInfrastructures);

            OtherCosts othercost = getOtherCost(iServer, iMode, iFiscalPeriod);
            strOtherCosts = String.valueOf(othercost.getTotalCosts());
            BigInteger bOtherCosts = new BigInteger(strOtherCosts);

            bTradingInvestments = getTradingCostBI(iServer, iMode, iFiscalPeriod);

            BigInteger bResearchCost = getResearchCost(iServer, iFiscalPeriod);
            // The loan-installment and research sums always filter by FiscalPeriod, even when
            // iMode selects a day.
            BigInteger bLoanInstallment = getLoanInstallmentCost(iServer, iFiscalPeriod);

            BigInteger bExecutivesCost = getExecutivesCost(iServer, iFiscalPeriod);

            // Total returns are the product return plus trading factory returns plus other
            // returns.
            BigInteger bTotalReturns = bReturn.add(bTradingReturnFactory).add(bOtherReturns);
            // This is the net trading gain, Sign-0 returns minus Sign-1 investments, and it is
            // added to earnings below. Example: trading returns of 80 and investments of 30 give
            // 50.
            BigInteger bTradingCosts = bTradingReturns.subtract(bTradingInvestments);

            // Example: return 1000, trading factory returns 100, other returns 50, net trading 50
            // and total costs 900 give earnings before taxes of 300.
            BigInteger bTotalCosts = bLogisticCost.add(bRawCost).add(bUtilitiesCost).add(bHRCosts).add(bInfrastructures).add(bOtherCosts).add(bResearchCost).add(bLoanInstallment).add(bExecutivesCost);
            BigInteger bEarningBeforeTaxes = bTotalReturns.add(bTradingCosts).subtract(bTotalCosts);

            // The arguments are positional and must follow EconomicData's constructor order
            // exactly; a swap would go unnoticed because all of them are strings.
            return new EconomicData(
            strReturn, strTradingFactoryReturns,
            strTradingReturns,
            strOtherCosts,
            strLogisticCost,
            strRawCost,
            strUtilitiesCost,
            strHRCosts,
            strInfrastructures,
            strOtherCosts,
            String.valueOf(bTradingInvestments),
            String.valueOf(bTotalReturns),
            String.valueOf(bTotalCosts),
            String.valueOf(bEarningBeforeTaxes),
            String.valueOf(bExecutivesCost),
       othercost.getFactoriesManagement(),
       othercost.getEmployeesManagement(),
       othercost.getMarketingActivities(),
       othercost.getEnvironmentalImpact(),
       othercost.getProductionQuality(),
            String.valueOf(bResearchCost),
            String.valueOf(bLoanInstallment)
            );

        }

    }

    /**
     * Always returns zero; the arguments are not read.
     */
    public BigInteger getMaintenanceCost(int iServer, int iMode, int iFiscalPeriod){
        return BigInteger.ZERO;
    }

    /**
     * Always returns zero, whatever the factory, product or period.
     */
    public BigInteger getProductionDefectCost(Integer iIDFactory, Integer iIDProduct, int iFiscalPeriod){
        return BigInteger.ZERO;
    }

    /**
     * Always returns zero; this overload takes a factory type and a period.
     */
    public BigInteger getMaintenanceCost(Integer iIDFactoryType, Integer iFiscalPeriod){
        return BigInteger.ZERO;
    }

    /**
     * Always returns zero; this overload takes only a product and a period.
     */
    public BigInteger getProductionDefectCost(Integer iIDProduct, Integer iFiscalPeriod){
        return BigInteger.ZERO;
    }

    /**
     * Returns a fixed rate that is not read from configuration or the database.
     */
    public BigInteger getHRCostRateIfProductionStopped(){

        return new BigInteger("300000");

    }

    /**
     * Returns a fixed rate that is not read from configuration or the database.
     */
    public BigInteger getHRCostRateFactoryDismissed(){

        return new BigInteger("168");

    }

    /**
     * Sums Cash of every OTHER_COSTS row for the day or period, whatever its Type. Unlike
     * getOtherCost.totalCosts, this includes executive, research and loan rows.
     */
    public BigInteger getOtherCostCostBI (Integer iServer, Integer iMode, Integer iFiscalPeriod ){

        DBManager db = DBManager.getInstance(context);

        String strWhere;

        if (iMode==0){
            strWhere = "Server = "+ iServer + " AND Day = "+iFiscalPeriod;
        } else {
            strWhere = "Server = "+ iServer + " AND FiscalPeriod = "+iFiscalPeriod;
        }

        Cursor cursor = db.getData("OTHER_COSTS", null, strWhere, null, null, null, null);

        String strTotal = String.valueOf(BigInteger.ZERO);

        while (cursor.moveToNext())
        {
            String strCash = cursor.getString(cursor.getColumnIndex("Cash"));
            strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
        }

        cursor.close();
        BigInteger bTotal = new BigInteger(strTotal);
        return bTotal;

    }

    /**
     * Always returns zero.
     */
    public BigInteger getOtherCostOnBalanceSheet(int iServer, int iMode, int iFiscalPeriod){
        return BigInteger.ZERO;
    }

    /**
     * Sums the salary and training rows for the period. The zero-row check only returns early; the
     * loop would give 0 on its own.
     */
    public BigInteger getExecutivesCost(int iServer, int iFiscalPeriod){

        DBManager dbManager = DBManager.getInstance(context);

        String strSQL = "SELECT * FROM Other_Costs where Server = "+iServer+" AND Type IN (" +
                OTHER_COST_SALARY + ", " +
                OTHER_COST_TRAINING + ") AND FiscalPeriod = "+ iFiscalPeriod;

        Cursor curOtherCosts = dbManager.getRawData(strSQL, null);
        int iNumRows = curOtherCosts.getCount();

        if (iNumRows == 0)
        {
            curOtherCosts.close();
            return BigInteger.ZERO;
        } else {
            String strTotal = String.valueOf(BigInteger.ZERO);
            String strCash;

            while (curOtherCosts.moveToNext()){
                strCash = curOtherCosts.getString(curOtherCosts.getColumnIndex("Cash"));
                strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
            }

            curOtherCosts.close();
            BigInteger bTotal = new BigInteger(strTotal);
            return bTotal;

        }

    }

    /**
     * Same sum narrowed to one Day inside the period.
     */
    public BigInteger getExecutivesCost(int iServer, int iFiscalPeriod, int iDay){

        DBManager dbManager = DBManager.getInstance(context);

        String strSQL = "SELECT * FROM Other_Costs where Server = "+iServer+" AND Type IN (" +
                OTHER_COST_TRAINING + "," +
                OTHER_COST_SALARY + ") AND FiscalPeriod = "+ iFiscalPeriod + " AND Day = "+iDay;

        Cursor curOtherCosts = dbManager.getRawData(strSQL, null);
        int iNumRows = curOtherCosts.getCount();

        if (iNumRows == 0)
        {
            curOtherCosts.close();
            return BigInteger.ZERO;
        } else {
            String strTotal = String.valueOf(BigInteger.ZERO);
            String strCash;

            while (curOtherCosts.moveToNext()){
                strCash = curOtherCosts.getString(curOtherCosts.getColumnIndex("Cash"));
                strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
            }

            curOtherCosts.close();
            BigInteger bTotal = new BigInteger(strTotal);
            return bTotal;

        }

    }

    /**
     * Sums the five research cost codes (51–55) for the period.
     */
    public BigInteger getResearchCost(int iServer, int iFiscalPeriod){

        DBManager dbManager = DBManager.getInstance(context);

        String strSQL = "SELECT * FROM Other_Costs where Server = "+iServer+" AND Type IN (" +
                OTHER_COST_RESEARCH_PRODUCTION + "," +
                OTHER_COST_RESEARCH_HR + "," +
                OTHER_COST_RESEARCH_MARKETING + "," +
                OTHER_COST_RESEARCH_LOGISTIC + "," +
                OTHER_COST_RESEARCH_QUALITY + ") AND FiscalPeriod = "+ iFiscalPeriod;

        Cursor curResearchCost = dbManager.getRawData(strSQL, null);
        int iNumRows = curResearchCost.getCount();

        if (iNumRows == 0)
        {
            curResearchCost.close();
            return BigInteger.ZERO;
        } else {
            String strTotal = String.valueOf(BigInteger.ZERO);
            String strCash;

            while (curResearchCost.moveToNext()){
                strCash = curResearchCost.getString(curResearchCost.getColumnIndex("Cash"));
                strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
            }

            curResearchCost.close();
            BigInteger bTotal = new BigInteger(strTotal);
            return bTotal;

        }

    }

    /**
     * Same research sum narrowed to one Day inside the period.
     */
    public BigInteger getResearchCost(int iServer, int iFiscalPeriod, int iDay){

        DBManager dbManager = DBManager.getInstance(context);

        String strSQL = "SELECT * FROM Other_Costs where Server = "+iServer+" AND Type IN (" +
                OTHER_COST_RESEARCH_PRODUCTION + "," +
                OTHER_COST_RESEARCH_HR + "," +
                OTHER_COST_RESEARCH_MARKETING + "," +
                OTHER_COST_RESEARCH_LOGISTIC + "," +
                OTHER_COST_RESEARCH_QUALITY + ") AND FiscalPeriod = "+ iFiscalPeriod+ " AND Day = "+iDay;

        Cursor curResearchCost = dbManager.getRawData(strSQL, null);
        int iNumRows = curResearchCost.getCount();

        if (iNumRows == 0)
        {
            curResearchCost.close();
            return BigInteger.ZERO;
        } else {
            String strTotal = String.valueOf(BigInteger.ZERO);
            String strCash;

            while (curResearchCost.moveToNext()){
                strCash = curResearchCost.getString(curResearchCost.getColumnIndex("Cash"));
                strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
            }

            curResearchCost.close();
            BigInteger bTotal = new BigInteger(strTotal);
            return bTotal;

        }

    }

    /**
     * Sums the loan-installment rows for the period.
     */
    public BigInteger getLoanInstallmentCost(int iServer, int iFiscalPeriod){

        DBManager dbManager = DBManager.getInstance(context);

        String strSQL = "SELECT * FROM Other_Costs where Server = "+iServer+" AND Type = " + OTHER_COST_LOAN_INSTALLMENT + " AND FiscalPeriod = "+ iFiscalPeriod;

        Cursor curLoanInstallmentCost = dbManager.getRawData(strSQL, null);
        int iNumRows = curLoanInstallmentCost.getCount();

        if (iNumRows == 0)
        {
            curLoanInstallmentCost.close();
            return BigInteger.ZERO;
        } else {
            String strTotal = String.valueOf(BigInteger.ZERO);
            String strCash;

            while (curLoanInstallmentCost.moveToNext()){
                strCash = curLoanInstallmentCost.getString(curLoanInstallmentCost.getColumnIndex("Cash"));
                strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
            }

            curLoanInstallmentCost.close();
            BigInteger bTotal = new BigInteger(strTotal);
            return bTotal;

        }

    }

    /**
     * Same loan-installment sum narrowed to one Day inside the period.
     */
    public BigInteger getLoanInstallmentCost(int iServer, int iFiscalPeriod, int iDay){

        DBManager dbManager = DBManager.getInstance(context);

        String strSQL = "SELECT * FROM Other_Costs where Server = "+iServer+" AND Type = " + OTHER_COST_LOAN_INSTALLMENT + " AND FiscalPeriod = "+ iFiscalPeriod + " AND Day = "+iDay;

        Cursor curLoanInstallmentCost = dbManager.getRawData(strSQL, null);
        int iNumRows = curLoanInstallmentCost.getCount();

        if (iNumRows == 0)
        {
            curLoanInstallmentCost.close();
            return BigInteger.ZERO;
        } else {
            String strTotal = String.valueOf(BigInteger.ZERO);
            String strCash;

            while (curLoanInstallmentCost.moveToNext()){
                strCash = curLoanInstallmentCost.getString(curLoanInstallmentCost.getColumnIndex("Cash"));
                strTotal = String.valueOf(new BigInteger(strTotal).add(new BigInteger(strCash)));
            }

            curLoanInstallmentCost.close();
            BigInteger bTotal = new BigInteger(strTotal);
            return bTotal;

        }

    }

    /**
     * Computes amount × server tax rate / ESPONENTIAL_FACTOR, truncated toward zero and floored at
     * zero, so a loss gives no tax rather than a credit.
     */
    public BigInteger getTaxesByAmount(Integer iServer, BigInteger bAmount){

        BigInteger bTaxesRate = DAOConfiguration.get(context).getTaxesRate(iServer);
        BigInteger bTaxableEarnings = bAmount;

        BigInteger bTaxes = bTaxableEarnings.multiply(bTaxesRate).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        String strTaxes = String.valueOf(BigInteger.ZERO);

        if (bTaxes.compareTo(BigInteger.ZERO) == 1) {
            strTaxes = String.valueOf(bTaxes);
        }

        return new BigInteger(strTaxes);

    }

    /**
     * Applies the same formula to the earnings before taxes for the day or period. A result of
     * zero or less is returned as "0".
     */
    public String getTaxes(Integer iServer, Integer iMode, Integer iFiscalPeriod){

        BigInteger bTaxesRate = DAOConfiguration.get(context).getTaxesRate(iServer);
        String strEarningsBeforeTaxes = getEarningsBeforeTaxes(iServer, iMode, iFiscalPeriod);
        BigInteger bTaxableEarnings = new BigInteger(strEarningsBeforeTaxes);

        BigInteger bTaxes = bTaxableEarnings.multiply(bTaxesRate).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        String strTaxes = String.valueOf(BigInteger.ZERO);

        if (bTaxes.compareTo(BigInteger.ZERO) == 1) {
            strTaxes = String.valueOf(bTaxes);
        }

        return strTaxes;

    }

    /**
     * Net profit is earnings before taxes minus taxes. For negative earnings the tax is 0, so
     * earnings of -500 give a net profit of -500.
     */
    public String getNetProfit(Integer iServer, Integer iMode, Integer iFiscalPeriod){

        String strTaxes = getTaxes(iServer, iMode, iFiscalPeriod);
        String strEarningsBeforeTaxes = getEarningsBeforeTaxes(iServer, iMode, iFiscalPeriod);

        BigInteger bEarningsBeforeTaxes = new BigInteger(strEarningsBeforeTaxes);
        BigInteger bTaxes = new BigInteger(strTaxes);

        BigInteger bNetProfit = bEarningsBeforeTaxes.subtract(bTaxes);

        return String.valueOf(bNetProfit);

    }

    /**
     * Requires an existing USERS row with a non-null PersonalCash. An empty cursor or a null value
     * throws instead of returning zero.
     */
    public BigInteger getPersonalCash(Integer iIDServer) {

        DBManager db = DBManager.getInstance(context);

        String strWhere = "Server = "+ iIDServer;
        Cursor cursor = db.getData("USERS", null, strWhere, null, null, null, null);

        cursor.moveToFirst();
        String strPersonalCash = cursor.getString(cursor.getColumnIndex("PersonalCash"));
        cursor.close();
        return new BigInteger(strPersonalCash);

    }

    /**
     * Returns the server's current fiscal period as held by DAOUsers. All the ledger writers stamp
     * their rows with it.
     */
    public int getLastFiscalPeriodValue(Integer iServer ){
        DAOUsers dao = DAOUsers.get(context);
        return dao.getFiscalPeriod(iServer);
    }

    /**
     * Day-mode earnings before taxes: the iFiscalPeriod argument is used as the Day in every
     * query. It adds product Return, trading factory returns, Sign-0 trading rows and other
     * returns, then subtracts logistic, raw, utilities and HR costs, infrastructure, all
     * OTHER_COSTS rows and Sign-1 trading rows. HRTaxes is not subtracted.
     */
    public String getEarningsBeforeTaxes(int iServer, int iFiscalPeriod)
    {

        BigInteger bReturn = getAggregateValueBI(iServer, "Return", MONEY_PARAMETER_DAY, iFiscalPeriod, null);
        String strTradingReturns = String.valueOf(getTradingFactoriesReturns(iServer, MONEY_PARAMETER_DAY, iFiscalPeriod));
        // Despite the variable name, this holds the Sign-0 trading total, which is added to
        // earnings below.
        String strTradingInvestments = String.valueOf(getTradingReturnsBI(iServer, MONEY_PARAMETER_DAY, iFiscalPeriod));

        String strReturn = String.valueOf(bReturn);
        if (strReturn.equals("0")) strReturn = String.valueOf(BigInteger.ZERO);
        if (strTradingReturns.equals("0")) strTradingReturns = String.valueOf(BigInteger.ZERO);
        if (strTradingInvestments.equals("0")) strTradingInvestments = String.valueOf(BigInteger.ZERO);

        bReturn = new BigInteger(strReturn);
        BigInteger bTradingReturns = new BigInteger(strTradingReturns);
        BigInteger bTradingInvestments = new BigInteger(strTradingInvestments);
        BigInteger bOtherReturns = getOtherReturnsBI(iServer, MONEY_PARAMETER_DAY, iFiscalPeriod);

        String strLogisticCost = String.valueOf(getAggregateValueBI(iServer, "LogisticCost", MONEY_PARAMETER_DAY, iFiscalPeriod, null));
        BigInteger bLogisticCost = new BigInteger(strLogisticCost);

        String strRawCost = String.valueOf(getAggregateValueBI(iServer, "RawCost", MONEY_PARAMETER_DAY, iFiscalPeriod, null));
        BigInteger bRawCost = new BigInteger(strRawCost);

        String strUtilitiesCost = String.valueOf(getAggregateValueBI(iServer, "UtilitiesCost", MONEY_PARAMETER_DAY, iFiscalPeriod, null));
        BigInteger bUtilitiesCost = new BigInteger(strUtilitiesCost);

        String strHRCosts = String.valueOf(getAggregateValueBI(iServer, "HRCosts", MONEY_PARAMETER_DAY, iFiscalPeriod, null));
        BigInteger bHRCosts = new BigInteger(strHRCosts);

        String strInfrastructures = String.valueOf(getInfrastructuresCostBI(iServer, MONEY_PARAMETER_DAY, iFiscalPeriod));
        BigInteger bInfrastructures = new BigInteger(strInfrastructures);

        String strOtherCostsCostsBI = String.valueOf(getOtherCostCostBI(iServer, MONEY_PARAMETER_DAY, iFiscalPeriod));
        BigInteger bOtherCosts = new BigInteger(strOtherCostsCostsBI);

        BigInteger bTradingCosts = getTradingCostBI(iServer, MONEY_PARAMETER_DAY, iFiscalPeriod);

        // Example: return 500, trading factory returns 50, Sign-0 trading 20 and other returns 10
        // make 580; costs of 300 plus Sign-1 trading of 30 leave 250.
        BigInteger bEarningsBeforeTaxes = bReturn.add(bTradingReturns).add(bTradingInvestments).add(bOtherReturns).subtract(bLogisticCost.add(bRawCost).add(bUtilitiesCost).add(bHRCosts).add(bInfrastructures).add(bOtherCosts).add(bTradingCosts));

        return String.valueOf(bEarningsBeforeTaxes);
       }

    public String getEarningsBeforeTaxes(
            int iServer,
            int iMode,
            int iFiscalPeriod)
    {

        // Day mode uses the two-argument computation, which reads product rows. Any other mode
        // reads the global row through getEconomicData.
        if (iMode == MONEY_PARAMETER_DAY)
        {
            return getEarningsBeforeTaxes(iServer, iFiscalPeriod);
        } else {

            EconomicData economicData = getEconomicData(iServer, iMode, iFiscalPeriod);

            if (economicData == null) return "0";

            return getEconomicData(iServer, iMode, iFiscalPeriod).getEarningsBeforeTaxes();

        }

    }

    /**
     * Applies a signed change to USERS.Cash like the three-argument overload, then calls
     * CashChanged on the FactoriesContext so listeners see the new balance. An unknown sign
     * changes nothing and sends no notification. The application context must be a
     * FactoriesContext, or the cast throws.
     */
    public void UpdateCash(
            final int iServer,
            BigInteger bAmount,
            int CashSign,
            final String strDescription,
            final String strDatetime
    ){

        DBManager dbManager = DBManager.getInstance(context);

        BigInteger bCash = getCash(iServer);
        BigInteger bFinal;
        String strWhere = "Server = "+iServer;

        ContentValues values = new ContentValues();

            switch (CashSign){

            case(CASH_RAISE):
                bFinal = bCash.add(bAmount);
                values.put("Cash", String.valueOf(bFinal));

                dbManager.UpdateData("USERS", values, strWhere);
                ((FactoriesContext)context.getApplicationContext()).CashChanged();

                break;

            case(CASH_FALL):
                bFinal = bCash.subtract(bAmount);

                values.put("Cash", String.valueOf(bFinal));
                dbManager.UpdateData("USERS", values, strWhere);
                ((FactoriesContext)context.getApplicationContext()).CashChanged();

                break;

            default:
                break;

        }

    }

    /**
     * Sums the product's Return over every daily row of the period at this factory.
     */
    public String getProductReturnByFactory(Integer iIDFactory, Integer iIDProduct, Integer iFiscalPeriod){

        DBManager db = DBManager.getInstance(context);

        String strWhere = "IDFactory = "+iIDFactory + " AND IDProduct = "+iIDProduct+" AND FiscalPeriod = "+iFiscalPeriod;
        Cursor cursor = db.getData("BALANCE_SHEET", null, strWhere, null, null, null, null);

        String str_Return;
        String strTotalReturn = String.valueOf(BigInteger.ZERO);

        while (cursor.moveToNext()){

            str_Return = cursor.getString(cursor.getColumnIndex("Return"));

            BigInteger bTotalReturn = new BigInteger(strTotalReturn);
            BigInteger bReturn = new BigInteger(str_Return);

            bTotalReturn = bTotalReturn.add(bReturn);

            strTotalReturn = bTotalReturn.toString();
        }

        cursor.close();

        return strTotalReturn;
    }

    /**
     * Sums logistic, raw, utilities and HR costs over every daily row of the product at this
     * factory for the period. Example: two rows whose costs total 40 and 60 give "100".
     */
    public String getProductGeneralCostsByFactory(Integer iIDFactory, Integer iIDProduct, Integer iFiscalPeriod){

        DBManager db = DBManager.getInstance(context);

        String strWhere = "IDFactory = "+iIDFactory + " AND IDProduct = "+iIDProduct+" AND FiscalPeriod = "+iFiscalPeriod;
        Cursor cursor = db.getData("BALANCE_SHEET", null, strWhere, null, null, null, null);

        String strTotalCosts = String.valueOf(BigInteger.ZERO);
        String strLogisticCost, strRawCost, strUtilitiesCost, strHRCosts;

        while (cursor.moveToNext()){

            strLogisticCost = cursor.getString(cursor.getColumnIndex("LogisticCost"));
            BigInteger bLogisticCost = new BigInteger(strLogisticCost);

            strRawCost = cursor.getString(cursor.getColumnIndex("RawCost"));
            BigInteger bRawCost = new BigInteger(strRawCost);

            strUtilitiesCost = cursor.getString(cursor.getColumnIndex("UtilitiesCost"));
            BigInteger bUtilitiesCost = new BigInteger(strUtilitiesCost);

            strHRCosts = cursor.getString(cursor.getColumnIndex("HRCosts"));
            BigInteger bHRCosts = new BigInteger(strHRCosts);

            strTotalCosts = String.valueOf(new BigInteger(strTotalCosts).add(bLogisticCost.add(bRawCost).add(bUtilitiesCost).add(bHRCosts)));

        }

        cursor.close();

        return strTotalCosts;

    }

    /**
     * Inserts a zeroed product row for the given day in the server's current fiscal period. Unlike
     * NewBalanceSheetForProduct, it makes no existence check, so a repeat call adds a second row.
     */
    public void initializeBalanceSheet (Integer iServer, Integer iIDFactory, Integer iIDIndustry, Integer iIDProduct, Integer iDay){

        DBManager dbManager = DBManager.getInstance(context);

        ContentValues values = new ContentValues();

        values.put("Server", iServer);
        values.put("Return",0);
        values.put("LogisticCost",0);
        values.put("RawCost",0);
        values.put("UtilitiesCost",0);
        values.put("HRTaxes",0);
        values.put("HRCosts",0);
        values.put("FiscalPeriod", getLastFiscalPeriodValue(iServer));
        values.put("PreviousResult", 0);
        values.put("OtherReturns", 0);
        values.put("Taxes",0);
        values.put("EarningBeforeTaxes",0);
        values.put("IDFactory",iIDFactory);
        values.put("IDIndustry",iIDIndustry);
        values.put("IDProduct",iIDProduct);
        values.put("Day", iDay);

        dbManager.InsertNewRow("BALANCE_SHEET", values);

    }
}
