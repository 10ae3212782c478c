/*
 * Data access for the PRODUCTS, PRODUCTS_SOLD, STORE and MAX_PRODUCTION tables, built on the
 * shared DBManager instance that each method fetches for itself. Each method builds a where clause
 * or raw query by concatenating numeric ids, then either writes ContentValues, returns an open
 * Cursor, or reads one value and closes its cursor. Quantities and costs are stored as decimal
 * strings and converted to BigInteger where arithmetic is needed; sales and corrected max
 * production are scaled down by GeneralSettings.ESPONENTIAL_FACTOR. Server, current server day,
 * costs and factory corrections come from DAOFactories, DAOUsers, ProductManager and
 * FactoriesManager. Sales rows are keyed by server, day and product, and a non-null Ranking marks
 * the days used by the ranking queries.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.MajorDBUpgradeManager;
import com.galdarix.galdarix.Manager.ProductManager;

import java.math.BigInteger;

/**
 * Holds no state besides the context, so instances are interchangeable and every method works
 * directly against the database.
 */
public class DAOProducts {
    public Context context;

    public DAOProducts(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on every call rather than caching one, so synchronized only serialises
     * construction. Wrapping the application context means the object does not hold on to a
     * shorter-lived Activity context.
     */
    public static synchronized DAOProducts get(Context context) {
        return new DAOProducts(context.getApplicationContext());
    }

    /**
     * Deletes every PRODUCTS row for this factory and product pair. When no row matches, nothing
     * is removed.
     */
    public void DeleteProduct(Integer idFactory, Integer idProduct) {
        DBManager.getInstance(context).DeleteData("PRODUCTS", "IDFactory = " + idFactory + " AND IDProduct = " + idProduct);
    }

    /**
     * Only the row count is used, so a day that has a row with Amount 0 still counts as sold. The
     * cursor is closed on both branches before returning.
     */
    public boolean HasSold(Integer server, Integer day) {
        DBManager dbManager = DBManager.getInstance(context);
        Cursor cursor = dbManager.getData("PRODUCTS_SOLD", null, "Server = " + server + " AND Day = " + day, null, null, null, null);
        if (cursor.getCount() == 0)
        {
            cursor.close();
            return false;
        }
        else
        {
            cursor.close();
            return true;
        }
    }

    /**
     * Inserts one PRODUCTS row. Server is not a parameter; it is looked up from the factory
     * through DAOFactories, so the factory row must already exist. Production and cost figures are
     * stored in the string form the callers pass.
     */
    public void NewProduct(Integer idFactory, Integer idIndustryType, Integer idIndustry, Integer idProduct, String productType, String productImage,
                           String productionPerHour, String FTE_production, String logisticCost, String utilitiesCost, String Raw1, String Raw2, String Raw3, String Raw4, String Raw5, Integer totalRaw, Integer rawMarketDay) {
        DBManager dbManager = DBManager.getInstance(context);

        ContentValues contentValues = new ContentValues();
        DAOFactories daoFactories = DAOFactories.get(context);

        Integer server = daoFactories.getServer(idFactory);
        contentValues.put("Server", server);
        contentValues.put("IDFactory", idFactory);
        contentValues.put("IDIndustryType", idIndustryType);
        contentValues.put("IDIndustry", idIndustry);
        contentValues.put("IDProduct", idProduct);
        contentValues.put("ProductType", productType);
        // ProductName is seeded with the same value as ProductType.
        contentValues.put("ProductName", productType);
        contentValues.put("ProductImage", productImage);
        contentValues.put("ProductionPerHour", productionPerHour);
        contentValues.put("FTEProduction", FTE_production);
        contentValues.put("LogisticCost", logisticCost);
        contentValues.put("UtilitiesCost", utilitiesCost);
        contentValues.put("Raw1", Raw1);
        contentValues.put("Raw2", Raw2);
        contentValues.put("Raw3", Raw3);
        contentValues.put("Raw4", Raw4);
        contentValues.put("Raw5", Raw5);
        contentValues.put("TotalRaw", totalRaw);
        contentValues.put("RawMarketDay", rawMarketDay);
        contentValues.put("LastProductionQueue", 0);

        ProductManager productManager = ProductManager.get(context);
        // The returned cost is discarded. Costs is not among the inserted values; when the column
        // later reads as null, getCosts computes the value and saves it.
        productManager.getCosts(idFactory, idProduct, GeneralSettings.ESPONENTIAL_FACTOR);

        dbManager.InsertNewRow("PRODUCTS", contentValues);
    }

    /**
     * Uses the string '0', the same text form that getProduction returns and UpdateProduction
     * writes.
     */
    public void ResetProductionPerHour(Integer idFactory) {

        DBManager dbManager =  DBManager.getInstance(context);
        dbManager.execSQL("UPDATE PRODUCTS SET ProductionPerHour = '0' WHERE IDFactory = " + idFactory);
    }

    /**
     * Costs rows are matched on server, factory and product. Production and timestamp updates
     * match on industry, factory and product instead.
     */
    public void UpdateCosts(Integer server, Integer idFactory, Integer idProduct, String costs) {

        String costsField = "Costs";
        DBManager dbManager = DBManager.getInstance(context);

        StringBuilder whereClause = new StringBuilder();
        whereClause.append("Server = ").append(server);
        whereClause.append(" AND IDFactory= ").append(idFactory);
        whereClause.append(" AND IDProduct = ").append(idProduct);

        ContentValues contentValues = new ContentValues();
        contentValues.put(costsField, costs);
        dbManager.UpdateData("PRODUCTS", contentValues, whereClause.toString());
    }

    /**
     * The timestamp string is stored exactly as passed. getMinDateTimeLastProd later compares
     * these stored values with MIN, so callers need a format whose ordering matches time order.
     */
    public void UpdateDateTimeLastProd(int IDIndustry, int IDFactory, int IDProduct, String newDateTimeLastProd) {

        String costsField = "DateTimeLastProd";
        DBManager dbManager = DBManager.getInstance(context);

        StringBuilder whereClause = new StringBuilder();
        whereClause.append("IDIndustry = ").append(IDIndustry);
        whereClause.append(" AND IDFactory= ").append(IDFactory);
        whereClause.append(" AND IDProduct = ").append(IDProduct);

        ContentValues contentValues = new ContentValues();
        contentValues.put(costsField, newDateTimeLastProd);
        dbManager.UpdateData("PRODUCTS", contentValues, whereClause.toString());
    }

    /**
     * Accumulates one running sales total per server, current server day and product key. A new
     * key inserts a row, and an existing key adds to the stored Amount. Incoming Amount is a
     * decimal string in scaled units; the stored Amount is already divided by the factor.
     */
    public void UpdateProductSold(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct, String Amount) {
        ContentValues ctLog = new ContentValues();
        DBManager dbManager = DBManager.getInstance(context);

        DAOUsers daoUsers = DAOUsers.get(context);
        // The day is read once and used both in the row values and in the where clause, so the
        // lookup, insert and update all target the same day.
        int Day = daoUsers.getServerDay(server);
        ctLog.put("Day",Day);

        ctLog.put("IDIndustryType", idIndustryType);
        ctLog.put("IDIndustry", idIndustry);
        ctLog.put("IDProduct", idProduct);

        String whereClause = "Server = " + server;
        whereClause += " AND Day = "+Day;
        whereClause += " AND IDIndustryType = "+idIndustryType;
        whereClause += " AND IDIndustry= " + idIndustry;
        whereClause += " AND IDProduct = " + idProduct;

        Cursor cursor = dbManager.getData("PRODUCTS_SOLD", null, whereClause, null, null, null, null);

        if (cursor.getCount() == 0)
        {
            // BigInteger.divide truncates, so with factor F an incoming Amount of 5·F plus any
            // remainder below F stores 5. That remainder is dropped on every call rather than
            // carried over.
            BigInteger amountBI =  new BigInteger(Amount).divide(GeneralSettings.ESPONENTIAL_FACTOR);
            ctLog.put("Amount", amountBI.toString());


            // Server is put only on the insert path. On update the where clause already pins it,
            // and the other values rewrite the same key columns.
            ctLog.put("Server", server);
            dbManager.InsertNewRow("PRODUCTS_SOLD", ctLog);

        }
        else
        {
            // Add the new amount to the one already stored for today
            cursor.moveToFirst();
            // The stored Amount is already scaled, so only the incoming amount is divided before
            // adding. A stored "12" plus an incoming 3·F gives "15".
            String existingAmount = cursor.getString(cursor.getColumnIndex("Amount"));
            BigInteger actualAmountBI =  new BigInteger(existingAmount);

            BigInteger amountBI =  new BigInteger(Amount).divide(GeneralSettings.ESPONENTIAL_FACTOR);
            BigInteger newAmount = actualAmountBI.add(amountBI);
            ctLog.put("Amount", newAmount.toString());

            // The same where clause used for the lookup selects the rows to update, so any row
            // matching the key receives the new total.
            dbManager.UpdateData("PRODUCTS_SOLD", ctLog, whereClause);
        }

        cursor.close();
    }

    /**
     * Overwrites ProductionPerHour with the given string. getProduction maps an empty string back
     * to "0", and getMinDateTimeLastProd and getProductsToCalculateProduction filter on values
     * above 0.
     */
    public void UpdateProduction(Integer IDIndustry, Integer IDFactory, Integer IDProduct, String newProduction) {

        String costsField = "ProductionPerHour";
        DBManager dbManager = DBManager.getInstance(context);

        StringBuilder whereClause = new StringBuilder();
        whereClause.append("IDIndustry = ").append(IDIndustry);
        whereClause.append(" AND IDFactory= ").append(IDFactory);
        whereClause.append(" AND IDProduct = ").append(IDProduct);

        ContentValues contentValues = new ContentValues();
        contentValues.put(costsField, newProduction);
        dbManager.UpdateData("PRODUCTS", contentValues, whereClause.toString());
    }

    /**
     * Writes Stored as the decimal string of the BigInteger. It updates an existing STORE row,
     * which initStore is expected to have created for this factory and product.
     */
    public void UpdateStore(int idFactory, int idIndustry, int idProduct, BigInteger storeBI) {
        StringBuilder whereClause;
        DBManager dbManager =  DBManager.getInstance(context);
        ContentValues ctTABLES=new ContentValues();

        ctTABLES.put("Stored", String.valueOf(storeBI));

        whereClause = new StringBuilder("IDIndustry = ").append(idIndustry).append(" AND IDFactory = ").append(idFactory).append(" AND IDProduct = ").append(idProduct);

        dbManager.UpdateData("STORE", ctTABLES, whereClause.toString());

    }

    /**
     * Returns an open cursor over every product on the server. The caller must close it.
     */
    public Cursor getAllProducts(Integer server) {
        DBManager dbManager =  DBManager.getInstance(context);
        String whereClause = "Server = " + server;
        Cursor cursor = dbManager.getData("PRODUCTS", null, whereClause, null, null, null, null);
        return cursor;
    }

    /**
     * Reads Costs from the first matching row. A null value is computed once through
     * ProductManager and persisted, so later calls return the stored string. When the read throws
     * SQLiteException, alterForCosts is called and this call returns "0".
     */
    public String getCosts(Integer server, Integer idFactory, Integer idProduct) {
        DBManager dbManager =  DBManager.getInstance(context);
        StringBuilder whereClause;
        String costs;

        whereClause = new StringBuilder();
        whereClause.append("Server = ").append(server);
        whereClause.append(" AND IDFactory= ").append(idFactory);
        whereClause.append(" AND IDProduct = ").append(idProduct);

        Cursor cursor = dbManager.getData("PRODUCTS", null, whereClause.toString(), null, null, null, null);

        try
        {
            cursor.moveToFirst();
            costs = cursor.getString(cursor.getColumnIndex("Costs"));

            // Costs not stored yet: compute them and save them for later calls
            if (costs == null)
            {
                ProductManager productManager = ProductManager.get(context);
                // Computes with the same factory, product and factor that NewProduct passes, then
                // stores the result's string form under this server's key.
                costs = String.valueOf(productManager.getCosts(idFactory, idProduct, GeneralSettings.ESPONENTIAL_FACTOR));
                this.UpdateCosts(server, idFactory, idProduct, costs);
            }
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            MajorDBUpgradeManager majorDBUpgradeManager = MajorDBUpgradeManager.get(context);
            majorDBUpgradeManager.alterForCosts();
            costs = "0";
        }

        return costs;
    }

    /**
     * Returns PRODUCTS rows, not factory rows: one row for every factory on the server that makes
     * this product type, each carrying its IDFactory. The caller closes the cursor.
     */
    public Cursor getFactoryByProduct(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {
        DBManager dbManager =  DBManager.getInstance(context);
        StringBuilder whereClause = new StringBuilder("Server = ").append(server);
        whereClause.append(" AND IDIndustryType = ").append(idIndustryType);
        whereClause.append(" AND IDIndustry = ").append(idIndustry);
        whereClause.append(" AND IDProduct = ").append(idProduct);
        Cursor cursor = dbManager.getData("PRODUCTS", null, whereClause.toString(), null, null, null, null);
        return cursor;
    }

    /**
     * Reads the configured MaxProduction string from the first matching MAX_PRODUCTION row and
     * returns it unscaled.
     */
    public BigInteger getMaxProductionCFG(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {
        DBManager dbManager = DBManager.getInstance(context);
        StringBuilder whereClause = new StringBuilder("Server = ").append(server);
        whereClause.append(" AND IDIndustryType = ").append(idIndustryType);
        whereClause.append(" AND IDIndustry = ").append(idIndustry);
        whereClause.append(" AND IDProduct = ").append(idProduct);
        Cursor cursor = dbManager.getData("MAX_PRODUCTION", null, whereClause.toString(), null, null, null, null);

        cursor.moveToFirst();
        String maxProduction = cursor.getString(cursor.getColumnIndex("MaxProduction"));
        cursor.close();
        BigInteger maxProductionBI = new BigInteger(maxProduction);

        return maxProductionBI;
    }

    /**
     * Scales the configured maximum by the factory's correction, multiplying before dividing so
     * truncation happens only once. With factor F, a correction of F leaves 300 at 300, and a
     * correction of 2·F gives 600.
     */
    public BigInteger getMaxProductionCorrected(Integer server, Integer idFactory, Integer idIndustryType, Integer idIndustry, Integer idProduct) {
        DBManager dbManager = DBManager.getInstance(context);
        StringBuilder whereClause = new StringBuilder("Server = ").append(server);
        whereClause.append(" AND IDIndustryType = ").append(idIndustryType);
        whereClause.append(" AND IDIndustry = ").append(idIndustry);
        whereClause.append(" AND IDProduct = ").append(idProduct);
        Cursor cursor = dbManager.getData("MAX_PRODUCTION", null, whereClause.toString(), null, null, null, null);

        cursor.moveToFirst();
        String maxProduction = cursor.getString(cursor.getColumnIndex("MaxProduction"));
        FactoriesManager factoriesManager = FactoriesManager.get(context);
        BigInteger maxProductionBI = new BigInteger(maxProduction);

        // The cursor is still open here. It is closed only after the correction has been applied.
        maxProductionBI = factoriesManager.getFactoryProductionCorrected(idFactory).multiply(maxProductionBI).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        cursor.close();

        return maxProductionBI;
    }

    /**
     * Runs the same query and returns the same unscaled value as getMaxProductionCFG; no
     * percentage is applied here.
     */
    public BigInteger getMaxProductionPercent(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {
        DBManager dbManager = DBManager.getInstance(context);
        StringBuilder whereClause = new StringBuilder("Server = ").append(server);
        whereClause.append(" AND IDIndustryType = ").append(idIndustryType);
        whereClause.append(" AND IDIndustry = ").append(idIndustry);
        whereClause.append(" AND IDProduct = ").append(idProduct);
        Cursor cursor = dbManager.getData("MAX_PRODUCTION", null, whereClause.toString(), null, null, null, null);

        cursor.moveToFirst();
        String maxProduction = cursor.getString(cursor.getColumnIndex("MaxProduction"));
        cursor.close();
        BigInteger maxProductionBI = new BigInteger(maxProduction);

        return maxProductionBI;
    }

    /**
     * Finds the oldest last-production time among this factory's products that are currently
     * producing.
     */
    public String getMinDateTimeLastProd(Integer idFactory) {
        String minDateTimeLastProd;
        DBManager dbManager = DBManager.getInstance(context);

        String query = "select MIN(DateTimeLastProd) AS MinLastProd" +
                " FROM PRODUCTS" +
                " WHERE IDFactory = " + idFactory +
                " AND ProductionPerHour > 0";

        // An aggregate query returns one row even when nothing qualifies, so moveToFirst succeeds
        // and MinLastProd reads as null when no product has ProductionPerHour above 0.
        Cursor cursor = dbManager.getRawData(query, null);
        cursor.moveToFirst();

        minDateTimeLastProd =  cursor.getString(cursor.getColumnIndex("MinLastProd"));
        cursor.close();

        return minDateTimeLastProd;
    }

    /**
     * Returns an open cursor for the factory and product pair. The caller closes it.
     */
    public Cursor getProduct(Integer idFactory, Integer idProduct) {
        DBManager dbManager = DBManager.getInstance(context);
        String whereClause = "IDFactory = " + idFactory + " AND IDProduct = " + idProduct;
        Cursor cursor = dbManager.getData("PRODUCTS", null, whereClause, null, null, null, null);
        return cursor;
    }

    /**
     * Industry types 4 and above take their display name from the configuration by type and
     * industry, ignoring idProduct. Lower types look up a string resource instead.
     */
    public String getProductName(Integer idFactory, Integer idProduct) {
        DAOFactories daoFactories = DAOFactories.get(context);
        int idIndustryType = daoFactories.getIDIndustryType(idFactory);
        int idIndustry = daoFactories.getIDIndustry(idFactory);

        String productNameCombined;

        if (idIndustryType >= 4)
        {
            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
            return daoConfiguration.getIndustryName(idIndustryType, idIndustry);
        }
        else
        {
            try
            {
                // Product names are string resources named "product<type><industry><product>"
                StringBuilder productNameCombinedBuilder = new StringBuilder("product");
                        // For example, type 2, industry 3, product 1 builds the resource name
                        // "product231".
                        productNameCombinedBuilder.append(idIndustryType).append(idIndustry).append(idProduct);
                productNameCombined = productNameCombinedBuilder.toString();
                // getIdentifier returns 0 when no resource has that name, and getString(0) then
                // throws Resources.NotFoundException, which makes this method return null.
                int nameID = context.getResources().getIdentifier(productNameCombined, "string", context.getPackageName());
                String productName = context.getString(nameID);
                return productName;
            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns only the day's rows with a positive Amount. The caller closes the cursor.
     */
    public Cursor getProductSold(Integer server, Integer day) {
        DBManager dbManager =  DBManager.getInstance(context);
        String whereClause = "Server = " + server;
        whereClause += " AND Amount > 0";
        whereClause += " AND Day = "+day;
        Cursor cursor = dbManager.getData("PRODUCTS_SOLD", null, whereClause, null, null, null, null);
        return cursor;
    }

    /**
     * Counts distinct factories on the server whose state is not 2 and whose products have a sales
     * row on the latest day that has a ranking. The latest day is the highest DAY on this server
     * with a non-null Ranking in any row.
     */
    public int getProductSoldFactoriesInvolved(Integer server) {
        DBManager dbManager = DBManager.getInstance(context);
        StringBuilder queryBuilder = new StringBuilder("SELECT DISTINCT F.IDFactory");
                queryBuilder.append(" FROM PRODUCTS_SOLD S, PRODUCTS P, FACTORIES F");
                queryBuilder.append(" WHERE F.Server = ").append(server);
                queryBuilder.append(" AND F.IDFactory = P.IDFactory AND F.STATE <> ").append(2);
                queryBuilder.append(" AND S.IDIndustryType = P.IDIndustryType");
                queryBuilder.append(" AND S.IDIndustry = P.IDIndustry");
                queryBuilder.append(" AND S.IDProduct = P.IDProduct");
                queryBuilder.append(" AND S.Server = ").append(server);
                queryBuilder.append(" AND S.DAY = (SELECT MAX(DAY) FROM PRODUCTS_SOLD WHERE Server = ").append(server).append(" AND Ranking IS NOT NULL)");
        Cursor cursor = dbManager.getRawData(queryBuilder.toString(), null);
        // Only the number of distinct factory ids is needed, so the count is taken and the cursor
        // closed.
        int result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Unlike the single-argument overload, the day used here is the latest day on which this
     * particular product has a non-null Ranking. It returns 0 when the product was never ranked.
     */
    public Integer getProductSoldRanking(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {
        StringBuilder queryBuilder = new StringBuilder("SELECT Ranking");
        queryBuilder.append(" FROM ").append("PRODUCTS_SOLD");
        queryBuilder.append(" WHERE Server = ").append(server);
        queryBuilder.append(" AND ").append(" IDIndustryType = ").append(idIndustryType);
        queryBuilder.append(" AND IDIndustry = ").append(idIndustry);
        queryBuilder.append(" AND IDProduct = ").append(idProduct);
        queryBuilder.append(" AND Day = (SELECT MAX(DAY) FROM ").append("PRODUCTS_SOLD");
        queryBuilder.append(" WHERE Server = ").append(server).append(" AND IDIndustryType = ").append(idIndustryType).append(" AND IDIndustry = ").append(idIndustry).append(" AND IDProduct = ").append(idProduct);
        queryBuilder.append(" AND Ranking IS NOT NULL)");

        DBManager dbManager = DBManager.getInstance(context);
        Cursor cursor = dbManager.getRawData(queryBuilder.toString(), null);

        int ranking;

        if (cursor.getCount() == 0)
        {
            ranking = 0;
            cursor.close();
        }
        else
        {
            cursor.moveToFirst();
            // Only the first row of that day is read.
            ranking = cursor.getInt(cursor.getColumnIndex("Ranking"));
            cursor.close();
        }
        return ranking;
    }

    /**
     * Returns today's stored Amount, already scaled down by UpdateProductSold, or "0" when the
     * product has no row for the current server day.
     */
    public String getProductSoldToday(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {

        DAOUsers daoUsers = DAOUsers.get(context);
        DBManager dbManager = DBManager.getInstance(context);
        StringBuilder whereClause = new StringBuilder("Server = ").append(server);
        whereClause.append(" AND IDIndustryType = ").append(idIndustryType);
        whereClause.append(" AND IDIndustry = ").append(idIndustry);
        whereClause.append(" AND IDProduct = ").append(idProduct);
        whereClause.append(" AND Day = ").append(daoUsers.getServerDay(server));
        Cursor cursor = dbManager.getData("PRODUCTS_SOLD", null, whereClause.toString(), null, null, null, null);

        String amount;
        if (cursor.getCount() == 0)
        {
            amount = "0";
            cursor.close();
        }
        else
        {
            cursor.moveToFirst();
            amount = cursor.getString(cursor.getColumnIndex("Amount"));
            cursor.close();
        }
        return amount;
    }

    public String getProductSoldYesterday(Integer server, Integer idIndustryType, Integer idIndustry, Integer idProduct) {

        DAOUsers daoUsers = DAOUsers.get(context);
        DBManager dbManager = DBManager.getInstance(context);

        // Yesterday is the current server day minus one; server day 10 reads day 9. A missing row
        // yields "0".
        int dayYesterday = daoUsers.getServerDay(server) - 1;

        StringBuilder whereClause = new StringBuilder("Server = ").append(server);
        whereClause.append(" AND IDIndustryType = ").append(idIndustryType);
        whereClause.append(" AND IDIndustry = ").append(idIndustry);
        whereClause.append(" AND IDProduct = ").append(idProduct);
        whereClause.append(" AND Day = ").append(dayYesterday);
        Cursor cursor = dbManager.getData("PRODUCTS_SOLD", null, whereClause.toString(), null, null, null, null);

        String amount;
        if (cursor.getCount() == 0)
        {
            amount = "0";
            cursor.close();
        }
        else
        {
            cursor.moveToFirst();
            amount = cursor.getString(cursor.getColumnIndex("Amount"));
            cursor.close();

        }

        return amount;
    }

    /**
     * Reads ProductionPerHour from the first row for the factory and product pair.
     */
    public String getProduction(Integer idFactory, Integer idProduct) {
        DBManager dbManager = DBManager.getInstance(context);
        String whereClause = "IDFactory = " + idFactory + " AND IDProduct = " + idProduct;

        Cursor cursor = dbManager.getData("PRODUCTS", null, whereClause, null, null, null, null);

        cursor.moveToFirst();
        String production = cursor.getString(cursor.getColumnIndex("ProductionPerHour"));
        cursor.close();

        // An empty stored value is reported as "0", so callers parsing the result as a number get
        // zero.
        if (production.equals(""))
            production = "0";

        return production;
    }

    /**
     * Products of one factory in ascending IDProduct order. The caller closes the cursor.
     */
    public Cursor getProductsByFactory(Integer idFactory) {
        String whereClause = "IDFactory = " + idFactory;
        DBManager dbManager = DBManager.getInstance(context);
        Cursor cursor = dbManager.getData("PRODUCTS", null, whereClause, null, null, null, "IDProduct ASC");
        return  cursor;
    }

    /**
     * Same rows as getProductsByFactory in descending IDProduct order, for callers that walk
     * products from the highest id down.
     */
    public Cursor getProductsByFactoryDescending(Integer idFactory) {
        String whereClause = "IDFactory = " + idFactory;
        DBManager dbManager = DBManager.getInstance(context);
        Cursor cursor = dbManager.getData("PRODUCTS", null, whereClause, null, null, null, "IDProduct DESC");
        return  cursor;
    }

    /**
     * Joins every product with its factory for factories on the server that pass DAOFactories'
     * availability condition, which is appended verbatim. Ordering by factory and then product
     * keeps each factory's rows contiguous for callers that group them.
     */
    public Cursor getProductsOfAvailableFactories(int server) {
        DAOFactories daoFactories = DAOFactories.get(context);
        StringBuilder queryBuilder = new StringBuilder("SELECT F.IDFactory, F.FactoryLevel, F.IDIndustryType, F.IDIndustry, F.Stored, F.ProductionStopped, P.IDProduct, P.ProductionPerHour, P.LogisticCost, P.UtilitiesCost, P.DateTimeLastProd");
                    queryBuilder.append(" FROM FACTORIES F, PRODUCTS P");
                    queryBuilder.append(" WHERE F.IDFactory = P.IDFactory AND F.Server = ").append(server);
                    queryBuilder.append(" AND ").append(daoFactories.getFactoryAvailabilityWhere());
                    queryBuilder.append(" ORDER BY F.IDFactory, P.IDProduct");
        DBManager dbManager = DBManager.getInstance(context);
        Cursor cursor = dbManager.getRawData(queryBuilder.toString(), null);
        return  cursor;
    }

    public Cursor getProductsToCalculateProduction(Integer idFactory) {

        DAOFactories daoFactories = DAOFactories.get(context);

        // Returns only products of this factory that currently produce (ProductionPerHour above
        // 0), with the factory's availability condition appended after the "F." alias, ordered by
        // product id.
        String query = "SELECT P.* FROM PRODUCTS P, FACTORIES F WHERE P.IDFactory = F.IDFactory AND P.IDFactory = " + idFactory + " AND F." + daoFactories.getFactoryAvailabilityWhere() + " AND P.ProductionPerHour > 0" + " ORDER BY IDProduct ASC";
        DBManager dbManager = DBManager.getInstance(context);
        Cursor cursor = dbManager.getRawData(query, null);
        return  cursor;
    }

    /**
     * Safe to call repeatedly: a STORE row with Stored 0 is inserted only when none exists for the
     * factory and product. The existence check ignores idIndustry, and the server is looked up
     * from the factory.
     */
    public void initStore(Integer idIndustry, Integer idFactory, Integer idProduct) {
        DBManager dbManager = DBManager.getInstance(context);

        String whereClause = "IDFactory = " + idFactory + " AND IDProduct = " + idProduct;

        Cursor checkCursor = dbManager.getData("STORE", null, whereClause, null, null, null, null);

        // Create the store row only if it does not exist yet
        if (checkCursor.getCount() == 0) {

            DAOFactories daoFactories = DAOFactories.get(context);

            ContentValues ctTABLES = new ContentValues();
            Integer server = daoFactories.getServer(idFactory);
            ctTABLES.put("Server", server);
            ctTABLES.put("IDIndustry", idIndustry);
            ctTABLES.put("IDFactory", idFactory);
            ctTABLES.put("IDProduct", idProduct);
            ctTABLES.put("Stored", 0);
            dbManager.InsertNewRow("STORE", ctTABLES);
        }
        checkCursor.close();
    }

    /**
     * Returns every PRODUCTS_SOLD row on the server's latest ranked day, using the highest DAY on
     * this server with a non-null Ranking. Rows on that day whose own Ranking is null are still
     * included. The caller closes the cursor.
     */
    public Cursor getProductSoldRanking(Integer server) {
        DBManager dbManager = DBManager.getInstance(context);

        StringBuilder query = new StringBuilder("SELECT *");
                    query.append(" FROM ").append("PRODUCTS_SOLD");
                    query.append(" WHERE Server = ").append(server);
                    query.append(" AND DAY = (SELECT MAX(DAY) FROM ").append("PRODUCTS_SOLD");
                    query.append(" WHERE Server = ").append(server);
                    query.append(" AND Ranking IS NOT NULL)");

        Cursor cursor = dbManager.getRawData(query.toString(), null);

        return cursor;
    }
}
