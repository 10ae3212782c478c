/*
 * Keeps a player's trading data per server: certificate holdings in TRADING_CERTIFICATES, keyed by
 * Server, Type and IDRaw, portfolio totals in TRADING_PORTFOLIO, and log rows in
 * INDEXES_TRANSACTIONS. It also reads market data by joining RAW and Price. Write methods fill
 * ContentValues and pass them to DBManager's InsertNewRow, UpdateData or DeleteData. Most read
 * methods return an open Cursor for the caller to close, while getAmount, getRawGroup and the
 * int-returning getIndexTransactions close their own cursor and return a value. Amounts, prices
 * and profit figures are passed as String, and the update methods change only rows that already
 * match their where clause, so a certificate is first created with CreateTradingCertificates.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class DAOCertificates {
    public static final int PURCHASE = 0; // certificates purchase
    public static final int SALE = 1; // certificates sold

    public Context context;

    public DAOCertificates(Context context) {
        this.context = context;
    }

    public static synchronized DAOCertificates get(Context context){
        return new DAOCertificates(context.getApplicationContext());
    }

    /**
     * Changes only the ProfitLoss column of the certificate rows matching the server, type and
     * IDRaw triple, leaving amount and prices as they were.
     */
    public void UpdateProfitLoss(int server, int type, int idRaw, String ProfitLoss){
        String where;
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        where = "Server = "+ server +" AND Type = "+ type +" AND IDRaw = "+ idRaw;

        ContentValues args = new ContentValues();

        args.put("ProfitLoss", ProfitLoss);

        dataBaseManager.UpdateData("TRADING_CERTIFICATES", args, where);
    }

    /**
     * Same match as UpdateProfitLoss but rewrites only CurrentValue, so the two can be called
     * separately as market values move.
     */
    public void UpdateCurrentValue(int server, int type, int idRaw, String CurrentValue){
        String where;
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        where = "Server = "+ server +" AND Type = "+ type +" AND IDRaw = "+ idRaw;

        ContentValues args = new ContentValues();

        args.put("CurrentValue", CurrentValue);

        dataBaseManager.UpdateData("TRADING_CERTIFICATES", args, where);
    }

    /**
     * No existence check is made: a second call for the same server adds another row, and
     * UpdatePortfolio, resetPortfolio and CleanPortfolio then act on all of them, since they
     * filter by Server only.
     */
    public void NewPortfolio(Integer server, Integer owned, String investments, String profitLoss, String currentValue){
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        ContentValues initialValues = new ContentValues();

        initialValues.put("Server",             server);
        initialValues.put("Owned",              owned);
        initialValues.put("Investments",        investments);
        initialValues.put("ProfitLoss",         profitLoss);
        initialValues.put("CurrentValue",       currentValue);

        dataBaseManager.InsertNewRow("TRADING_PORTFOLIO", initialValues);
    }

    /**
     * Removes the server's portfolio rows entirely, whereas resetPortfolio keeps them and zeroes
     * their values.
     */
    public void CleanPortfolio(Integer server){
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        dataBaseManager.DeleteData("TRADING_PORTFOLIO", "Server = "+ server);
    }

    public void resetPortfolio(Integer server){
        String where;
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        where = "Server = "+ server;

        ContentValues args = new ContentValues();

        // All four columns are written as the text "0", including Owned, which NewPortfolio and
        // UpdatePortfolio write as an Integer.
        args.put("Investments", "0");
        args.put("Owned", "0");
        args.put("CurrentValue", "0");
        args.put("ProfitLoss", "0");

        dataBaseManager.UpdateData("TRADING_PORTFOLIO", args, where);
    }

    public void UpdatePortfolio(Integer server, Integer owned, String investments, String profitLoss, String currentValue){
        String where;
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        where = "Server = "+ server;

        ContentValues args = new ContentValues();

        args.put("Investments",           investments);
        args.put("Owned",                 owned);
        args.put("CurrentValue",          currentValue);
        args.put("ProfitLoss",            profitLoss);

        dataBaseManager.UpdateData("TRADING_PORTFOLIO", args, where);
    }

    /**
     * Replaces every value column of the matched certificate. Server, Type and IDRaw are written
     * back with the same values as the where clause, so the row keeps its key, and PurchaseDay is
     * not touched.
     */
    public void UpdateTradingCertificates(int server, int type, int idRaw, String amount, String averagePrice, String totalPrice, String currentValue, String profitLoss){
        String where;
        DBManager dataBaseManager;

        where = "Server = "+ server +" AND Type = "+ type +" AND IDRaw = "+ idRaw;

        dataBaseManager = DBManager.getInstance(context);

        ContentValues initialValues = new ContentValues();

        initialValues.put("Server",             server);
        initialValues.put("Type",               type);
        initialValues.put("IDRaw",              idRaw);
        initialValues.put("Amount",             amount);
        initialValues.put("AveragePrice",       averagePrice);
        initialValues.put("TotalPrice",         totalPrice);
        initialValues.put("CurrentValue",       currentValue);
        initialValues.put("ProfitLoss",         profitLoss);

        dataBaseManager.UpdateData("TRADING_CERTIFICATES", initialValues, where);
    }

    public void DeleteTradingCertificate(int server, int type, int idRaw){
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        dataBaseManager.DeleteData("TRADING_CERTIFICATES", "Server = "+ server +" AND Type = "+ type +" AND IDRaw = "+ idRaw);
    }

    /**
     * PurchaseDay is set only here at creation; none of the update methods in this class change it
     * later.
     */
    public void CreateTradingCertificates(int server, int type, int idRaw, String amount, String averagePrice, String totalPrice, String currentValue, String profitLoss, int purchaseDay){
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        ContentValues initialValues = new ContentValues();

        initialValues.put("Server",             server);
        initialValues.put("Type",               type);
        initialValues.put("IDRaw",              idRaw);
        initialValues.put("Amount",             amount);
        initialValues.put("AveragePrice",       averagePrice);
        initialValues.put("TotalPrice",         totalPrice);
        initialValues.put("CurrentValue",       currentValue);
        initialValues.put("ProfitLoss",         profitLoss);
        initialValues.put("PurchaseDay",        purchaseDay);

        dataBaseManager.InsertNewRow("TRADING_CERTIFICATES", initialValues);
    }

    /**
     * Stores both a Day number and a DateTime string; the getIndexTransactions lookups filter on
     * Day, not on DateTime.
     */
    public void CreateIndexTransaction(int Server, int Type, int ItemType, int IDRaw, String Amount, int Day, String DateTime){
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        ContentValues initialValues = new ContentValues();

        initialValues.put("Server",             Server);
        initialValues.put("Type",               Type);
        initialValues.put("ItemType",           ItemType);
        initialValues.put("IDRaw",              IDRaw);
        initialValues.put("Amount",             Amount);
        initialValues.put("Day",                Day);
        initialValues.put("DateTime",           DateTime);

        dataBaseManager.InsertNewRow("INDEXES_TRANSACTIONS", initialValues);

    }

    public Cursor getRawCertificate(int server,  int type, int idRaw){
        String strSQL;

        DBManager dataBaseManager;
        Cursor cursor;

        dataBaseManager = DBManager.getInstance(context);

        strSQL = "SELECT * FROM TRADING_CERTIFICATES WHERE Server = "+ server + " AND Type = "+ type + " AND IDRaw = "+ idRaw;

        cursor = dataBaseManager.getRawData(strSQL, null);

        return cursor;
    }

    /**
     * Returns the RAW rows of the server whose RawGroup equals idReportType, ordered by IDRaw.
     */
    public Cursor getExchangesByType(Integer server, Integer idReportType)
    {
        Cursor cursor;
        String strSQL;

        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        strSQL =  "SELECT * FROM RAW WHERE Server = "+ server + " AND RawGroup = "+ idReportType + " ORDER BY IDRaw";

        cursor = dataBaseManager.getRawData(strSQL, null);

        return cursor;
    }

    /**
     * Builds the price list for one group: it asks DAOUsers for the server's current market day,
     * then joins RAW with Price on IDRaw for that day.
     */
    public Cursor getRawCertificates(int server, int idReportType){
        DAOUsers daoUsers;
        String strSQL;

        DBManager dataBaseManager;

        daoUsers = DAOUsers.get(context);
        dataBaseManager = DBManager.getInstance(context);
        int Day;

        Cursor cursorRaw;

        int ItemType;

        ItemType = 2; // get raw certificates

        // The false argument is passed through to DAOUsers.getMarketDay as given; the result
        // becomes the only Price day selected.
        Day = daoUsers.getMarketDay(server, false);

        // Server is filtered on both tables so that rows from another server with the same IDRaw
        // do not pair up. Day is left as a ? placeholder, and rows are sorted by the Raw column of
        // RAW.
        strSQL = "SELECT P.IDPrice, P.Day, P.ItemType, P.IDRaw, P.Price, P.VarDay, P.TrendOn5Days, P.Trend FROM Raw R, Price P WHERE R.Server = "+ server +" AND P.Server = "+ server +" AND RawGroup = "+ idReportType + " AND R.IDRaw = P.IDRaw AND P.ItemType = "+ ItemType  + " AND Day = ? Order By R.Raw";

        Log.d("com.galdarix.galdarix.DAO.DAOCertificates", "getCertificates strSQL "+strSQL);

        // The day is handed over as a string, to be bound to the single ? in the query.
        cursorRaw = dataBaseManager.getRawData(strSQL, String.valueOf(Day));

        return cursorRaw;
    }

    public Cursor getRawCertificatesWithGroup(int server){
        String strSQL;

        DBManager dataBaseManager;
        Cursor cursor;

        dataBaseManager = DBManager.getInstance(context);

        // Combines two sets with identical column shapes: Type 2 certificates joined to RAW to get
        // their real RawGroup, and Type 4 certificates, which have no RAW join and get the
        // constant 5 in that column.
        strSQL = "SELECT C.*, R.RawGroup FROM TRADING_CERTIFICATES C, RAW R WHERE C.IDRaw = R.IDRaw AND R.Server = "+ server +" AND C.Server = "+ server +" AND C.Type = 2 UNION ALL " +
                 "SELECT *,5 As RawGroup FROM TRADING_CERTIFICATES WHERE Server =  "+ server +" AND Type = 4";

        Log.d("com.galdarix.galdarix.DAO.DAOCertificates", "getRawCertificatesWithGroup strSQL "+strSQL);

        cursor = dataBaseManager.getRawData(strSQL, null);

        return cursor;
    }

    public Cursor getTradingCertificates(int server, int type, int idRaw){
        DBManager dataBaseManager;
        dataBaseManager = DBManager.getInstance(context);

        return dataBaseManager.getData("TRADING_CERTIFICATES", null, "Server = "+ server + " AND Type = "+ type + " AND IDRaw = "+ idRaw, null, null, null, null);
    }

    public Cursor getTradingCertificates(int server){
        DBManager dataBaseManager;
        dataBaseManager = DBManager.getInstance(context);

        return dataBaseManager.getData("TRADING_CERTIFICATES", null, "Server = "+ server, null, null, null, null);
    }

    /**
     * Returns the same rows as getTradingCertificates(server), every certificate of the server,
     * but through a raw SELECT instead of getData.
     */
    public Cursor getRawCertificates(int server){
        DBManager dataBaseManager;
        String strSQL;

        dataBaseManager = DBManager.getInstance(context);

        strSQL = "SELECT * FROM TRADING_CERTIFICATES WHERE Server = "+ server;

        return dataBaseManager.getRawData(strSQL, null);
    }

    public Cursor getIndexTransactions(int server, int itemType, int idRaw, int day){
        DBManager dataBaseManager;
        dataBaseManager = DBManager.getInstance(context);

        return dataBaseManager.getData("INDEXES_TRANSACTIONS", null, "Server = "+ server + " AND ItemType = "+ itemType + " AND IDRaw = "+ idRaw + " AND Day = "+ day, null, null, null, null);
    }

    /**
     * Reads the RawGroup of one RAW entry; a matching row must exist, because the first row is
     * read without checking the result of moveToFirst.
     */
    public int getRawGroup(int server, int idRaw){
        DBManager dataBaseManager;
        String strSQL;

        dataBaseManager = DBManager.getInstance(context);

        strSQL = "SELECT * FROM RAW WHERE Server = "+ server +" AND IDRaw = "+ idRaw;

        Cursor cursor = dataBaseManager.getRawData(strSQL, null);

        cursor.moveToFirst();
        int RawGroup = cursor.getInt(cursor.getColumnIndex("RawGroup"));
        cursor.close();

        return RawGroup;
    }

    /**
     * Unlike the Cursor overload, this counts every transaction of the server on that day and
     * closes the cursor itself.
     */
    public int getIndexTransactions(int server, int day){
        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        Cursor cursor = dataBaseManager.getData("INDEXES_TRANSACTIONS", null, "Server = "+ server + " AND Day = "+ day, null, null, null, null);
        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    public Cursor getPortfolio(Integer server){
        Cursor cursor;

        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);

        cursor = dataBaseManager.getData("TRADING_PORTFOLIO", null, "Server = "+ server, null, null, null, null);

        return cursor;
    }

    /**
     * Returns the Amount text of the matching certificate, or "0" when none exists, so callers
     * always get a number string. If several rows match, the first one is used.
     */
    public String getAmount(int server,  int type, int idRaw){
        String Amount;
        String WHERE;

        DBManager dataBaseManager;
        Cursor cursor;

        dataBaseManager = DBManager.getInstance(context);

        WHERE = "Server = "+ server + " AND Type = "+ type + " AND IDRaw = "+ idRaw;

        cursor = dataBaseManager.getData("TRADING_CERTIFICATES", null, WHERE, null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Amount = cursor.getString(cursor.getColumnIndex("Amount"));
        }
        else
            Amount = "0";

        cursor.close();

        return Amount;
    }

    /**
     * Same query as the three-argument getTradingCertificates; the returned Cursor is left
     * unpositioned for the caller to move and close.
     */
    public Cursor getTradingCertificate(int server, int type, int idRaw){
        Cursor cursor;

        DBManager dataBaseManager;

        dataBaseManager = DBManager.getInstance(context);
        cursor = dataBaseManager.getData("TRADING_CERTIFICATES", null, "Server = "+ server + " AND Type = "+ type + " AND IDRaw = "+ idRaw, null, null, null, null);

        return cursor;
    }
}
