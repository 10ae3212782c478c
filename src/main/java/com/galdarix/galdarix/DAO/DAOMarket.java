/*
 * Reads and writes the market data of a local SQLite store through the DBManager singleton: daily
 * prices in PRICE, player market shares in MARKET_SHARE, exchange variations in PRICE_EXCHANGES,
 * plus the PRODUCTS_RAW and USER_MARKET_SHARE tables. Each row is scoped by a Server column, and
 * PRICE rows are further keyed by Day, ItemType and industry, product or raw ids. Writers insert
 * one row per call; market shares are meant to be cleared with flushMarketShare before
 * NewMarketShare refills them, and updatePriceExchanges replaces its row. Many readers first ask
 * DAOUsers.getMarketDay for the current day and then filter PRICE on it. Methods that return a
 * Cursor leave closing it to the caller, while most scalar lookups close their cursor and return
 * "0" or BigInteger.ZERO when nothing matches.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;

public class DAOMarket {

    public static final int HystoricalInterval = 30;
    public static final int MinCurrentDays = 30;
    /**
     * Position returned by getUserMarketSharePosition when the current user has no MARKET_SHARE
     * row, so such a user sorts after any stored position below this value.
     */
    public static final int MAX_MARKET_SHARE_POSITION = 9999999;
    /**
     * ItemType values for PRICE rows; the literal ItemType filters below use 2 and 3, which equal
     * MARKET_TYPE_RAW and MARKET_TYPE_INDUSTRY.
     */
    public static final int MARKET_TYPE_PRODUCT = 1;
    public static final int MARKET_TYPE_RAW = 2;
    public static final int MARKET_TYPE_INDUSTRY = 3;
    public static final int MARKET_TYPE_COUNTRIES = 4;
    public static final Integer MARKET_TYPE_ALL = 0;

    public static final String logTag = DAOMarket.class.getSimpleName();

    public Context context;
    public static final int MAX_DAY_SHOWN = 15000;
    /**
     * Minimum number of PRICE rows a server/day pair needs before MarketDayExists counts that day
     * as fully stored.
     */
    public static final int MIN_MARKET_PRICE = 457;
    public static final int INTERVAL_TO_SHOW = 5;

    public DAOMarket(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new DAOMarket around the application context, so the instance does not
     * hold an Activity; only DBManager is shared between instances.
     */
    public static synchronized DAOMarket get(Context context) {
        return new DAOMarket(context.getApplicationContext());
    }

    /**
     * Inserts one PRICE row. Price, VarDay, Trend and TrendOn5Days are stored as strings;
     * getProductPrice and getRawPrice later parse Price with new BigInteger, so Price must hold an
     * integer string for those readers.
     */
    public void CreateNewPrice(Integer server, int idPrice, int day, int itemType, int idIndustryType, int idIndustry, int idProduct, int idRaw, String price, String varDay, String trend, String trendOn5Days) {

        DBManager dbm = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("Server", server);

        // The four int columns are passed to Helpers.putIntValues as value and column-name pairs,
        // such as idPrice with "IDPrice".
        Helpers.putIntValues(idPrice, values, "IDPrice", day, "Day", itemType, "ItemType", idIndustryType, "IDIndustryType");

        values.put("IDIndustry", idIndustry);
        values.put("IDProduct", idProduct);
        values.put("IDRaw", idRaw);
        values.put("Price", price);
        values.put("VarDay", varDay);
        values.put("Trend", trend);
        values.put("TrendOn5Days", trendOn5Days);

        dbm.InsertNewRow("PRICE", values);
    }

    /**
     * Removes every PRICE row of one server and day, whatever its ItemType; flushPrice builds the
     * same filter.
     */
    public void DeletePriceByDay(Integer server, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        String where = Helpers.concatIntegers("Server = ", server, " AND Day = ", day);
        dbm.DeleteData("PRICE", where);
    }

    /**
     * Counts all PRICE rows of the server and day and compares the count with MIN_MARKET_PRICE, so
     * a day that was only partly stored is reported as missing.
     */
    public boolean MarketDayExists(Integer server, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        String sWhere = Helpers.concatIntegers("Server = ", server, " AND Day = ", day);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        int count = c.getCount();

        c.close();
        // Example: 456 stored rows returns false; 457 or more returns true.
        return count >= MIN_MARKET_PRICE;
    }

    /**
     * Sets MarketShare on every MARKET_SHARE row that matches server, industry pair and user;
     * UpdateDataBulk writes to all matches, and none is inserted if no row matches.
     */
    public void UpdateMarketShare(Integer server, Integer idIndustryType, Integer idIndustry, Integer idUser, String strMarketShare) {

        DBManager dbm = DBManager.getInstance(context);

        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDIndustry = ");
        String sWhere = Helpers.appendIntegersAndString(sb, idIndustry, " AND IDUser = ", idUser);

        ContentValues values = new ContentValues();
        values.put("MarketShare", strMarketShare);

        dbm.UpdateDataBulk("MARKET_SHARE", values, sWhere);
    }

    /**
     * Clears a server's MARKET_SHARE rows before a new market share file is stored.
     */
    public void flushMarketShare(Integer server) {
        // Goes straight to the writable database with a bound "?" argument instead of
        // DBManager.DeleteData; every MARKET_SHARE row of the server is deleted.
        DBManager.getInstance(context).getWritableDatabase().delete("MARKET_SHARE", "Server = ?", new String[]{String.valueOf(server)});
    }

    /**
     * Inserts one MARKET_SHARE row without checking for an existing one; calling it twice with the
     * same keys leaves two rows, hence the flushMarketShare step before refilling.
     */
    public void NewMarketShare(Integer server, Integer position, Integer idIndustryType, Integer idIndustry, Integer idUser, String amount, String marketShare) {
        ContentValues values = new ContentValues();
        values.put("Server", server);
        values.put("Position", position);
        values.put("IDIndustryType", idIndustryType);
        values.put("IDIndustry", idIndustry);
        values.put("IDUser", idUser);
        values.put("Amount", amount);
        values.put("MarketShare", marketShare);
        DBManager.getInstance(context).InsertNewRow("MARKET_SHARE", values);
    }

    public void flushPrice(Integer server, Integer idDay) {

        DBManager dbm = DBManager.getInstance(context);
        String sWhere = Helpers.concatIntegers("Server = ", server, " AND Day = ", idDay);
        dbm.DeleteData("PRICE", sWhere);
    }

    /**
     * Returns the ItemType 2 price rows of one raw on one day; the caller must close the cursor.
     */
    public Cursor getCursorRawPrice(Integer server, Integer idRaw, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDRaw = ", idRaw, " AND Day = ");
        sb.append(day).append(" AND ItemType = ").append(2);
        String sWhere = sb.toString();
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        return c;
    }

    /**
     * Looks up the VarDay of an exchange type and group on the current market day taken from
     * DAOUsers, returning "0" when that day has no row.
     */
    public String getExchangesVarDay(Integer server, int type, int exchangeGroup) {

        DBManager dbm = DBManager.getInstance(context);
        int day = DAOUsers.get(context).getMarketDay(server, false);
        StringBuilder sb = Helpers.newBuilderWithMixedParts("Server = ", server, " AND Type = ", type, " AND ExchangeGroup = ");
        String sWhere = Helpers.appendIntsAndString(sb, exchangeGroup, " AND Day = ", day);
        Cursor cursor = dbm.getData("PRICE_EXCHANGES", null, sWhere, null, null, null, null);
        String result;
        if (cursor.getCount() == 0) {
            // no exchange data stored for the current market day
            result = "0";
        } else {
            // With several matching rows only the first one's VarDay is read; updatePriceExchanges
            // deletes before inserting so one row is expected.
            result = Helpers.readFirstString(cursor,"VarDay");
        }
        cursor.close();
        return result;
    }

    /**
     * Earliest Day stored for the server across every ItemType, found with MIN(Day) in one
     * aggregate row.
     */
    public int getFirstMarketDay(Integer server) {

        DBManager dbm = DBManager.getInstance(context);
        String sWhere = Helpers.concatInteger("Server = ", server);
        String[] dataToRetrieve = new String[] {
            "MIN(Day) AS MIN"
        };
        Cursor c = dbm.getData("PRICE", dataToRetrieve, sWhere, null, null, null, null);
        int min = Helpers.readFirstIntAndClose(c, "MIN");
        return min;
    }

    /**
     * Latest Day that has ItemType 3 rows, unlike getLastMarketDay, which considers every
     * ItemType.
     */
    public int getIndustriesLastMarketDay(Integer server) {

        DBManager dbm = DBManager.getInstance(context);
        String sWhere = "Server = " + server + " AND ItemType = " + 3;
        String[] dataToRetrieve = new String[] {
            "MAX(Day) AS MAX"
        };
        Cursor c = dbm.getData("PRICE", dataToRetrieve, sWhere, null, null, null, null);
        int max = Helpers.readFirstIntAndClose(c, "MAX");
        return max;
    }

    /**
     * Returns how many ItemType 3 rows a server holds for one day, counting the rows of the cursor
     * before closing it.
     */
    public int getIndustriesPricesCount(Integer server, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        String sWhere = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND Day = ", day, " AND ItemType = ").append(3).toString();
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns one row per distinct IDIndustryType and IDIndustry pair that has an ItemType 3 price
     * on the current market day; the caller must close the cursor.
     */
    public Cursor getIndustryGroup(Integer server) {

        DBManager dbm = DBManager.getInstance(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        StringBuilder sb = new StringBuilder();
        String sep = "\n";
        sb.append("SELECT IDIndustryType, IDIndustry");
        sb.append(sep);
        sb.append("FROM PRICE WHERE Server = ");
        sb.append(server);
        sb.append(" AND Day = ");
        // The day is read from DAOUsers while the SQL text is being built, so the query always
        // targets the current market day rather than a parameter.
        int day = daoUsers.getMarketDay(server, false);
        sb.append(day);
        sb.append(" AND ItemType = 3 group by IDIndustryType, IDIndustry ");
        String strSQL = sb.toString();
        Log.d(logTag, "showIndustries strSQL " + strSQL);
        Cursor c = dbm.getRawData(strSQL, null);
        return c;
    }

    /**
     * Reads the Price of one industry on one day, or "0" when the day has no row for it.
     */
    public String getIndustryPriceOfTheDay(Integer server, Integer idIndustryType, Integer idIndustry, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND ItemType = 3 AND IDIndustry = ");
        String sWhere = Helpers.appendIntegersAndString(sb, idIndustry, " AND Day = ", day);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        String price;
        if (c.getCount() <= 0) {
            price = "0";
        } else {
            price = Helpers.readFirstString(c, "Price");
        }
        c.close();
        return price;
    }

    /**
     * Same lookup as getIndustryVarOfTheDay but returns TrendOn5Days; the log tag text still reads
     * getIndustryVarOfTheDay.
     */
    public String getIndustryVar5Days(Integer server, Integer idIndustryType, Integer idIndustry, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND ItemType = 3 AND IDIndustry = ");
        String sWhere = Helpers.appendIntegersAndString(sb, idIndustry, " AND Day = ", day);
        Helpers.logConcatenated("getIndustryVarOfTheDay sWhere ", sWhere, logTag);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        String price;
        if (c.getCount() == 0) {
            c.close();
            // BigInteger.ZERO turned into a string gives "0", the same fallback the other lookups
            // return as a literal.
            price = String.valueOf(BigInteger.ZERO);
            return price;
        } else {
            price = Helpers.readFirstStringAndClose(c, "TrendOn5Days");
            return price;
        }
    }

    /**
     * Returns the Trend column of one industry on one day, or "0" when no row matches.
     */
    public String getIndustryVarHistory(Integer server, Integer idIndustryType, Integer idIndustry, Integer day) {

        // Day 0 short-circuits to "0" without touching the database.
        if (day == 0) {
            return "0";
        }
        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND ItemType = 3 AND IDIndustry = ");
        String sWhere = Helpers.appendIntegersAndString(sb, idIndustry, " AND Day = ", day);

        Helpers.logConcatenated("getIndustryVarOfTheDay sWhere ", sWhere, logTag);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        String price;
        if (c.getCount() == 0) {
            c.close();
            price = String.valueOf(BigInteger.ZERO);
            return price;
        } else {
            price = Helpers.readFirstStringAndClose(c, "Trend");
            return price;
        }
    }

    /**
     * Returns the VarDay of one industry on one day, or "0" when no row matches.
     */
    public String getIndustryVarOfTheDay(Integer server, Integer idIndustryType, Integer idIndustry, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND ItemType = 3 AND IDIndustry = ");
        String sWhere = Helpers.appendIntegersAndString(sb, idIndustry, " AND Day = ", day);
        Helpers.logConcatenated("getIndustryVarOfTheDay sWhere ", sWhere, logTag);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);

        if (c.getCount() == 0) {
            c.close();
            return String.valueOf(BigInteger.ZERO);
        } else {
            return Helpers.readFirstStringAndClose(c, "VarDay");
        }
    }

    /**
     * Latest Day stored for the server across all item types, read from a MAX(Day) aggregate.
     */
    public int getLastMarketDay(Integer server) {

        DBManager dbm = DBManager.getInstance(context);
        String sWhere = Helpers.concatInteger("Server = ", server);
        String[] dataToRetrieve = new String[] {
            "MAX(Day) AS MAX"
        };
        Cursor c = dbm.getData("PRICE", dataToRetrieve, sWhere, null, null, null, null);
        int max = Helpers.readFirstIntAndClose(c, "MAX");
        return max;
    }

    /**
     * Reads the stored share of one user in one industry, skipping rows whose MarketShare is NULL;
     * returns "0" when none remain.
     */
    public String getLastMarketShare(Integer server, Integer idIndustryType, Integer idIndustry, Integer idUser) {

        DBManager dbm = DBManager.getInstance(context);

        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDUser = ");
        sb.append(idUser).append(" AND IDIndustry = ").append(idIndustry).append(" AND MarketShare IS NOT NULL");
        String sWhere = sb.toString();
        Cursor c = dbm.getData("MARKET_SHARE", null, sWhere, null, null, null, null);
        String lastMarketShare;
        if (c.getCount() == 0) {
            c.close();
            return "0";
        } else {
            // When several rows match, the first returned by the query is used.
            lastMarketShare = Helpers.readFirstStringAndClose(c, "MarketShare");
        }
        return lastMarketShare;
    }

    /**
     * Returns every PRICE row of every server unfiltered; the caller must close the cursor.
     */
    public Cursor getMarket() {

        DBManager dbm = DBManager.getInstance(context);
        Cursor c = dbm.getRawData("SELECT * FROM PRICE", null);
        return c;
    }

    /**
     * Totals Amount per industry pair across all users of the server; the caller must close the
     * cursor.
     */
    public Cursor getMarketGlobalAmount(Integer server) {

        DBManager dbm = DBManager.getInstance(context);
        String strSQL =
            "SELECT IDIndustryType, IDIndustry, SUM(Amount) AS Amount " +
            " FROM MARKET_SHARE WHERE Server = " + server + " GROUP BY IDIndustryType, IDIndustry";
        Cursor c = dbm.getRawData(strSQL, null);
        return c;
    }

    public Cursor getMarketShare(Integer server, Integer idIndustryType, Integer idIndustry) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDIndustry = ");
        sb.append(idIndustry);
        String sWhere = sb.toString();
        Cursor c = dbm.getData("MARKET_SHARE", null, sWhere, null, null, null, null);
        return c;
    }

    /**
     * Per industry pair, counts MARKET_SHARE rows as Entrepreneurs and sums Amount as ProductSold,
     * listing the pairs with the most rows first.
     */
    public Cursor getMarketShareSummary(Integer server) {

        DBManager dbm = DBManager.getInstance(context);
        String strSQL =
            "SELECT IDIndustryType, IDIndustry, COUNT(*) as Entrepreneurs, SUM(Amount) as ProductSold " +
            "FROM MARKET_SHARE " +
            "WHERE Server = " + server + " " +
            "GROUP BY IDIndustryType, IDIndustry " +
            "ORDER BY Entrepreneurs DESC";
        Cursor c = dbm.getRawData(strSQL, null);
        return c;
    }

    /**
     * All MARKET_SHARE rows of one industry whose MarketShare is set; getMarketShare returns the
     * same rows including NULL shares.
     */
    public Cursor getMarketShares(Integer server, Integer idIndustryType, Integer idIndustry) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDIndustry = ");
        sb.append(idIndustry).append(" AND MarketShare IS NOT NULL");
        Cursor c = dbm.getData("MARKET_SHARE", null, sb.toString(), null, null, null, null);
        return c;
    }

    /**
     * Counts PRICE rows of the single industry with IDIndustryType 1 and IDIndustry 1 at ItemType
     * 3, with no Day filter; the result equals the number of stored days only if that industry has
     * one row per day.
     */
    public Integer getMarkeyDaysCount(Integer server) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithMixedParts("Server = ", server, " AND IDIndustryType = ", 1, " AND IDIndustry = ");
        String sWhere = Helpers.appendIntsAndString(sb, 1, " AND ItemType= ", 3);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Latest Day that has a PRICE row for the given product of the given industry.
     */
    public int getProductLastMarketDay(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDIndustry = ");
        String sWhere = Helpers.appendIntegersAndString(sb, idIndustry, " AND IDProduct = ", idProduct);
        String[] dataToRetrieve = new String[] {
                "MAX(Day) AS MAX"
        };
        Cursor c = dbm.getData("PRICE", dataToRetrieve, sWhere, null, null, null, null);
        int max = Helpers.readFirstIntAndClose(c, "MAX");
        return max;
    }

    /**
     * Works in two queries: first MAX(Day) for the product, then the row of that day, whose Price
     * is returned, or "0" when that second query finds nothing.
     */
    public String getProductLastPrice(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDIndustry = ");
        String sWhere = Helpers.appendIntegersAndString(sb, idIndustry, " AND IDProduct = ", idProduct);
        String[] dataToRetrieve = new String[] {
                "MAX(Day) AS MAX"
        };
        Cursor c = dbm.getData("PRICE", dataToRetrieve, sWhere, null, null, null, null);
        int max = Helpers.readFirstIntAndClose(c, "MAX");

        // The second filter adds Day = max to the first filter; the first cursor was already
        // closed by readFirstIntAndClose, so the variable c can be reused.
        String s = "Server = " + server + " AND IDIndustryType = " + idIndustryType;
        s = s + " AND IDIndustry = " + idIndustry;
        s = s + " AND IDProduct = " + idProduct;
        s = s + " AND Day = " + max;
        c = dbm.getData("PRICE", null, s, null, null, null, null);
        // moveToFirst places the cursor on the row that Helpers.readStringAndClose reads; on an
        // empty cursor the count check below chooses the fallback.
        c.moveToFirst();

        if (c.getCount() > 0) {
            String lastPrice = Helpers.readStringAndClose(c, "Price");
            return lastPrice;
        } else {
            c.close();
            return "0";
        }
    }

    /**
     * Returns the Price of one product on one day as a BigInteger.
     */
    public BigInteger getProductPrice(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct, Integer day) {

        DBManager dbm = DBManager.getInstance(context);

        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDIndustry = ");

        sb.append(idIndustry);
        sb.append(" AND IDProduct = ");
        sb.append(idProduct);
        sb.append(" AND Day = ");
        sb.append(day);

        String sWhere = sb.toString();
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            String lastPrice = Helpers.readStringAndClose(c, "Price");
            // Throws NumberFormatException if the stored Price is not an integer string.
            return new BigInteger(lastPrice);
        } else {
            // When no row matches, the result comes from Helpers.parseBigIntegerAndClose with
            // "-1", so the no-row value differs from the zero that getRawPrice returns.
            return Helpers.parseBigIntegerAndClose(c,"-1");
        }
    }

    /**
     * Reads the Trend of one product on the current market day from DAOUsers, or "0" when that day
     * has no row.
     */
    public String getProductVarHistory(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {

        DBManager dbm = DBManager.getInstance(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDProduct = ");

        sb.append(idProduct);
        sb.append(" AND IDIndustry = ");
        sb.append(idIndustry);
        sb.append(" AND Day = ");
        int day = daoUsers.getMarketDay(server,false);
        sb.append(day);

        String sWhere = sb.toString();
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        String price = String.valueOf(BigInteger.ZERO);

        if (c.getCount() == 0) {
            c.close();
            return price;
        } else {
            return Helpers.readFirstStringAndClose(c, "Trend");
        }
    }

    /**
     * Returns the ItemType 1 rows with a product id for one industry on the current market day;
     * the caller must close the cursor.
     */
    public Cursor getProductsPricesByIndustry(Integer server, Integer IDIndustryType, Integer IDIndustry) {

        DBManager dbm = DBManager.getInstance(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        int day = daoUsers.getMarketDay(server,false);
        StringBuilder sb = Helpers.newBuilderWithMixedParts("Server = ", server, " AND ItemType = ", 1, " AND IDProduct is not null AND IDIndustryType = ");
        sb.append(IDIndustryType);
        sb.append(" AND IDIndustry = ");
        sb.append(IDIndustry);
        sb.append(" AND Day = ");
        sb.append(day);
        String sWhere = sb.toString();
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        return c;
    }

    /**
     * Returns the PRODUCTS_RAW rows linked to one product of one industry; the caller must close
     * the cursor.
     */
    public Cursor getRawByProduct(Integer server, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct) {

        DBManager dbm = DBManager.getInstance(context);

        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");

        String sWhere = Helpers.appendIntegersAndString(sb, IDIndustry, " AND IDProduct = ", IDProduct);
        Cursor c = dbm.getData("PRODUCTS_RAW", null, sWhere, null, null, null, null);
        return c;
    }

    /**
     * Same two-step lookup as getProductLastPrice, keyed by ItemType and raw id: find MAX(Day),
     * then read that day's Price.
     */
    public String getRawLastPrice(Integer server, Integer idItemType, Integer idRaw) {

        DBManager dbm = DBManager.getInstance(context);

        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND ItemType = ", idItemType, " AND IDRaw = ");
        sb.append(idRaw);
        String sWhere = sb.toString();
        String[] dataToRetrieve = new String[]{
                "MAX(Day) AS MAX"
        };
        Cursor c = dbm.getData("PRICE", dataToRetrieve, sWhere, null, null, null, null);
        int max = Helpers.readFirstIntAndClose(c, "MAX");
        // The builder is rebuilt from scratch because the first one was already turned into the
        // MAX(Day) filter.
        sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND ItemType = ", idItemType, " AND IDRaw = ");
        sb.append(idRaw);
        sb.append(" AND Day = ");
        sb.append(max);

        c = dbm.getData("PRICE", null, sb.toString(), null, null, null, null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            String price = Helpers.readStringAndClose(c, "Price");
            return price;
        } else {
            c.close();
            // Unlike the other price lookups, no match yields null instead of "0", so callers have
            // to handle null.
            return null;
        }
    }

    /**
     * Returns the current market day's VarDay of a raw, formatted by Utilities.formatDecimal2, or
     * "0" when that day has no row.
     */
    public String getRawLastVarDay(Integer server, Integer IDRaw) {

        // Raw id 0 returns an empty string before any DAOUsers or database access.
        if (IDRaw == 0) {
            return "";
        }
        DAOUsers daoUsers = DAOUsers.get(context);
        DBManager dbm = DBManager.getInstance(context);
        int day = daoUsers.getMarketDay(server, false);
        Log.d(logTag, "getRawLastVarDay - IDRaw " + IDRaw + " Day " + day);
        // No ItemType term is added, so any PRICE row on that day carrying this IDRaw matches, and
        // the first one's VarDay is used.
        String sWhere = "Server = " + server + " AND IDRaw = " + IDRaw + " AND Day = " + day;
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        String price;
        if (c.getCount() == 0) {
            c.close();
            price = "0";
            return price;
        } else {
            c.moveToFirst();
            price = c.getString(c.getColumnIndex("VarDay"));
            c.close();
            return Utilities.formatDecimal2(price);
        }
    }

    /**
     * Resolves the display name from a string resource named "raw" plus the id; for example idRaw
     * 7 looks up R.string.raw7.
     */
    public String getRawName(Integer idRaw) {
        try {
            String resourceName = "raw" + idRaw;
            Log.d(logTag, "getRawName - resourceName " + resourceName);
            // getIdentifier returns 0 when no such resource exists, and getString(0) then throws
            // Resources.NotFoundException.
            Integer IDResource = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
            Log.d(logTag, "getRawName - IDResource " + IDResource);
            return context.getString(IDResource).toString();
        } catch (RuntimeException exr) {
            return "";
        }
    }

    /**
     * Returns the Price of one raw on one day as a BigInteger, or BigInteger.ZERO when no row
     * matches; a non-integer Price string throws NumberFormatException.
     */
    public BigInteger getRawPrice(Integer server, Integer idItemType, Integer IDRaw, Integer day) {

        DBManager dbm = DBManager.getInstance(context);

        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND ItemType = ", idItemType, " AND IDRaw = ");
        String sWhere = Helpers.appendIntegersAndString(sb, IDRaw, " AND Day = ", day);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        c.moveToFirst();

        if (c.getCount() > 0) {
            String price = Helpers.readStringAndClose(c, "Price");
            return new BigInteger(price);
        } else {
            c.close();
            return BigInteger.ZERO;
        }
    }

    /**
     * Returns all ItemType 2 rows of one server and day; the caller must close the cursor.
     */
    public Cursor getRawPrices(Integer server, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND Day = ", day, " AND ItemType = ");
        sb.append(2);
        String sWhere = sb.toString();
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        return c;
    }

    /**
     * Reads the Sign column of a raw on the current market day; the first market day returns 0
     * without a query.
     */
    public int getRawSignOfToday(Integer server, Integer IDRaw) {

        DBManager dbm = DBManager.getInstance(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        int day = daoUsers.getMarketDay(server, false);
        if (day == 1) {
            return 0;
        } else {
            StringBuilder sb = Helpers.newBuilderWithMixedParts("Server = ", server, " AND Day = ", day, " AND IDRaw = ");
            sb.append(IDRaw);
            String sWhere = sb.toString();

            Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
            // The query has no ItemType filter, and which value comes back when no row matches is
            // decided by Helpers.readFirstIntAndClose.
            int sign = Helpers.readFirstIntAndClose(c,"Sign");
            return sign;
        }
    }

    /**
     * Returns the VarDay of one raw on one day, filtered by ItemType, or "0" when no row matches.
     */
    public String getRawVarDay(Integer server, Integer idItemType, Integer idRaw, Integer day) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND ItemType = ", idItemType, " AND IDRaw = ");
        String sWhere = Helpers.appendIntegersAndString(sb, idRaw, " AND Day = ", day);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        String varday;
        if (c.getCount() == 0) {
            c.close();
            varday = "0";
            return varday;
        } else {
            return Helpers.readFirstStringAndClose(c, "VarDay");
        }
    }

    /**
     * Looks up the share of the user returned by DAOUsers.getIDUser in one industry, using a full
     * SELECT statement sent through getRawData.
     */
    public String getUserMarketShare(Integer server, Integer IDIndustryType, Integer IDIndustry) {

        Integer IDUser = DAOUsers.get(context).getIDUser();
        DBManager dbm = DBManager.getInstance(context);

        StringBuilder sb = Helpers.newBuilderWithIntegerParts("SELECT MarketShare FROM MARKET_SHARE WHERE Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");

        String strSQL = Helpers.appendIntegersAndString(sb, IDIndustry, " AND IDUser = ", IDUser);
        Cursor c = dbm.getRawData(strSQL, null);

        String marketShare;
        // No row for the user gives "0", the same default getLastMarketShare uses.
        if (c.getCount() == 0) {
            marketShare = "0";
        } else {
            marketShare = Helpers.readFirstString(c, "MarketShare");
        }
        c.close();
        return marketShare;
    }

    /**
     * Returns the stored Position of the current user in one industry's ranking, or
     * MAX_MARKET_SHARE_POSITION (9999999) when the user has no row.
     */
    public Integer getUserMarketSharePosition(Integer server, Integer IDIndustryType, Integer IDIndustry) {

        Integer IDUser = DAOUsers.get(context).getIDUser();
        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
        String sWhere = Helpers.appendIntegersAndString(sb, IDIndustry, " AND IDUser = ", IDUser);
        Cursor c = dbm.getData("MARKET_SHARE", null, sWhere, null, null, null, null);
        Integer position = MAX_MARKET_SHARE_POSITION;
        if (c.getCount() > 0) {
            c.moveToFirst();
            position = c.getInt(c.getColumnIndex("Position"));
        }

        c.close();
        return position;
    }

    /**
     * Reads USER_MARKET_SHARE, not MARKET_SHARE, for one industry pair, keeping rows with a set
     * MarketShare; the caller must close the cursor.
     */
    public Cursor getUserMarketShares(Integer server, Integer idIndustryType, Integer idIndustry) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND IDIndustryType = ", idIndustryType, " AND IDIndustry = ");
        sb.append(idIndustry);
        sb.append(" AND MarketShare IS NOT NULL");

        Cursor c;
        c = dbm.getData("USER_MARKET_SHARE", null, sb.toString(), null, null, null, null);

        return c;
    }

    /**
     * A server counts as initialized once it has at least one PRICE row of any day or type.
     */
    public boolean marketIsInitialized(Integer idServer) {

        DBManager dbm = DBManager.getInstance(context);
        String sWhere = Helpers.concatInteger("Server = ", idServer);
        Cursor c = dbm.getData("PRICE", null, sWhere, null, null, null, null);
        if (c.getCount() > 0) {
            c.close();
            return true;
        }
        c.close();
        return false;
    }

    /**
     * Stores the VarDay of one exchange type and group for a day, deleting any rows already stored
     * under the same server, day, type and group so only the new row remains.
     */
    public void updatePriceExchanges(Integer server, Integer day, Integer type, Integer exchangeGroup, String varday) {

        DBManager dbm = DBManager.getInstance(context);
        StringBuilder sb = Helpers.newBuilderWithIntegerParts("Server = ", server, " AND Day = ", day, " AND Type = ");
        String sWhere = Helpers.appendIntegersAndString(sb, type, " AND ExchangeGroup = ", exchangeGroup);
        Cursor cursor = dbm.getData("PRICE_EXCHANGES", null, sWhere, null, null, null, null);

        // replace any rows already stored for this server, day, type and exchange group
        if (Helpers.logCountAndReturn(cursor, Helpers.newBuilderFromString("updatePriceExchanges count "), logTag) > 0) {
            // Uses the same filter as the count query, so only rows with these four keys are
            // removed.
            dbm.DeleteData("PRICE_EXCHANGES", sWhere);
            Helpers.logConcatenated("updatePriceExchanges deleted ", sWhere, logTag);
        }
        // The cursor is closed whether or not rows were deleted, before the insert runs.
        cursor.close();
        ContentValues cv = new ContentValues();
        cv.put("Server", server);	cv.put("Day", day);
        cv.put("Type", type);	cv.put("ExchangeGroup", exchangeGroup);
        cv.put("VarDay", varday);
        dbm.InsertNewRow("PRICE_EXCHANGES", cv);
    }

    /**
     * Overload keyed by day instead of industry: returns every USER_MARKET_SHARE row of the server
     * on that day; the caller must close the cursor.
     */
    public Cursor getUserMarketShares(int server, int day) {

        DBManager dbm = DBManager.getInstance(context);
        String sWhere = Helpers.concatFour("Server = ", server, " AND Day = ", day);
        Cursor c = dbm.getData("USER_MARKET_SHARE", null, sWhere, null, null, null, null);
        return c;
    }

}
