/*
 * Runs one-off schema and data migrations on the app's SQLite database, each as a public method
 * that the caller invokes on its own, all working through the shared DBManager instance plus the
 * DAO and manager classes. The only state kept is the application context, which every step uses
 * to reach those singletons. Several steps loop over the rows of DAOServers.getActiveServersJoined
 * and rebuild per-server configuration from semicolon-separated files read through
 * Utilities.giveMeBuffer. AddServer must run before InitServerManagement, because the latter fills
 * the Server column that the former creates.
 */
package com.galdarix.galdarix.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOServers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigInteger;

public class MajorDBUpgradeManager {
    /**
     * Every DAO, DBManager and manager lookup in this class is made with this context, so it must
     * be set before any method runs.
     */
    public Context context;

    //***************************************************************
    //COSTRUTTORE
    //***************************************************************
    public MajorDBUpgradeManager(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance instead of caching one, and it passes the application
     * context so the object holds no reference to the caller's short-lived context.
     */
    public static synchronized MajorDBUpgradeManager get(Context context) {
        return new MajorDBUpgradeManager(context.getApplicationContext());
    }

    /**
     * Adds a nullable INTEGER Server column to each listed table so rows can be tagged per server.
     * SQLite rejects adding a column whose name already exists, so this step belongs to a one-time
     * upgrade of a given database.
     */
    public void AddServer(){
        DBManager dbManager = DBManager.getInstance(context);

        dbManager.execSQL("ALTER TABLE PRODUCTS_CFG ADD COLUMN Server INTEGER");
        dbManager.execSQL("ALTER TABLE INDUSTRY_TYPE_CFG ADD COLUMN Server INTEGER");
        dbManager.execSQL("ALTER TABLE INDUSTRY_CFG ADD COLUMN Server INTEGER");
        dbManager.execSQL("ALTER TABLE GENERAL_SETTINGS ADD COLUMN Server INTEGER");
        dbManager.execSQL("ALTER TABLE PRODUCTS ADD COLUMN Server INTEGER");

        // Helpers.executeSqlStatements takes the DBManager and a list of statements, so these
        // grouped calls add the same column as the single execSQL calls above.
        Helpers.executeSqlStatements(dbManager, "ALTER TABLE QUEUE ADD COLUMN Server INTEGER",
                "ALTER TABLE FACTORIES ADD COLUMN Server INTEGER",
                "ALTER TABLE STORE ADD COLUMN Server INTEGER",
                "ALTER TABLE KPI ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE BALANCE_SHEET ADD COLUMN Server INTEGER",
                "ALTER TABLE BALANCE_SHEET_FACTORIES ADD COLUMN Server INTEGER",
                "ALTER TABLE BALANCE_SHEET_GLOBAL ADD COLUMN Server INTEGER",
                "ALTER TABLE PRICE ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE PRODUCTS_RAW ADD COLUMN Server INTEGER",
                "ALTER TABLE BALANCE_SHEET_LOG ADD COLUMN Server INTEGER",
                "ALTER TABLE CASH_LOG ADD COLUMN Server INTEGER",
                "ALTER TABLE PEOPLE ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE INFRASTRUCTURES_CASH ADD COLUMN Server INTEGER",
                "ALTER TABLE TRADING_FACTORIES_RETURN ADD COLUMN Server INTEGER",
                "ALTER TABLE TRADING_INVESTMENTS ADD COLUMN Server INTEGER",
                "ALTER TABLE EVENTS_UI ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE FISCAL_PERIOD ADD COLUMN Server INTEGER",
                "ALTER TABLE DECISIONS ADD COLUMN Server INTEGER",
                "ALTER TABLE CHOICES ADD COLUMN Server INTEGER",
                "ALTER TABLE CONSEQUENCES ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE FACTORY_DECISIONS ADD COLUMN Server INTEGER",
                "ALTER TABLE FACTORY_SIGNAL ADD COLUMN Server INTEGER",
                "ALTER TABLE CORRECTIONS ADD COLUMN Server INTEGER",
                "ALTER TABLE OTHER_COSTS ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE EXECUTIVES ADD COLUMN Server INTEGER",
                "ALTER TABLE PRODUCTS_SOLD ADD COLUMN Server INTEGER",
                "ALTER TABLE USER_SITUATIONS ADD COLUMN Server INTEGER",
                "ALTER TABLE NEW_USER_SITUATIONS ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE GLOBAL_PRODUCT_SOLD ADD COLUMN Server INTEGER",
                "ALTER TABLE USERS_RANKING ADD COLUMN Server INTEGER",
                "ALTER TABLE NOTIFICATIONS ADD COLUMN Server INTEGER",
                "ALTER TABLE ASSISTANT ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE MAX_PRODUCTION ADD COLUMN Server INTEGER",
                "ALTER TABLE ABSOLUTE_RANKING ADD COLUMN Server INTEGER",
                "ALTER TABLE ACTIONS ADD COLUMN Server INTEGER",
                "ALTER TABLE RAW ADD COLUMN Server INTEGER");

        Helpers.executeSqlStatements(dbManager, "ALTER TABLE COUNTRIES_SECURITIES ADD COLUMN Server INTEGER",
                "ALTER TABLE PUSH_NOTIFICATIONS_SETTINGS ADD COLUMN Server INTEGER",
                "ALTER TABLE PUSH_NOTIFICATIONS_LOG ADD COLUMN Server INTEGER",
                "ALTER TABLE FACTORIES_CFG ADD COLUMN Server INTEGER");

        dbManager.execSQL("ALTER TABLE PRICE_EXCHANGES ADD COLUMN Server INTEGER");
        dbManager.execSQL("ALTER TABLE TRADING_PORTFOLIO ADD COLUMN Server INTEGER");

    }
    /**
     * Tags every existing row with server 1 so data created before servers existed belongs to that
     * server. USERS and USER_INDUSTRIES are not altered by AddServer, so their Server column must
     * already exist when this runs.
     */
    public void InitServerManagement(){
        DBManager dbManager = DBManager.getInstance(context);

        dbManager.execSQL("UPDATE USERS SET Server = 1");
        dbManager.execSQL("UPDATE PRODUCTS_CFG SET Server = 1");
        dbManager.execSQL("UPDATE INDUSTRY_TYPE_CFG SET Server = 1");
        dbManager.execSQL("UPDATE INDUSTRY_CFG SET Server = 1");
        dbManager.execSQL("UPDATE GENERAL_SETTINGS SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE PRODUCTS SET Server = 1",
                "UPDATE QUEUE SET Server = 1",
                "UPDATE FACTORIES SET Server = 1",
                "UPDATE STORE SET Server = 1");

        Helpers.executeSqlStatements(dbManager, "UPDATE KPI SET Server = 1",
                "UPDATE BALANCE_SHEET SET Server = 1",
                "UPDATE BALANCE_SHEET_FACTORIES SET Server = 1",
                "UPDATE BALANCE_SHEET_GLOBAL SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE USER_INDUSTRIES SET Server = 1",
                "UPDATE PRICE SET Server = 1",
                "UPDATE PRODUCTS_RAW SET Server = 1",
                "UPDATE BALANCE_SHEET_LOG SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE CASH_LOG SET Server = 1",
                "UPDATE PEOPLE SET Server = 1",
                "UPDATE INFRASTRUCTURES_CASH SET Server = 1",
                "UPDATE TRADING_FACTORIES_RETURN SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE TRADING_INVESTMENTS SET Server = 1",
                "UPDATE EVENTS_UI SET Server = 1",
                "UPDATE FISCAL_PERIOD SET Server = 1",
                "UPDATE DECISIONS SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE CHOICES SET Server = 1",
                "UPDATE CONSEQUENCES SET Server = 1",
                "UPDATE FACTORY_DECISIONS SET Server = 1",
                "UPDATE FACTORY_SIGNAL SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE CORRECTIONS SET Server = 1",
                "UPDATE OTHER_COSTS SET Server = 1",
                "UPDATE EXECUTIVES SET Server = 1",
                "UPDATE PRODUCTS_SOLD SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE USER_SITUATIONS SET Server = 1",
                "UPDATE NEW_USER_SITUATIONS SET Server = 1",
                "UPDATE GLOBAL_PRODUCT_SOLD SET Server = 1",
                "UPDATE USERS_RANKING SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE NOTIFICATIONS SET Server = 1",
                "UPDATE ASSISTANT SET Server = 1",
                "UPDATE MAX_PRODUCTION SET Server = 1",
                "UPDATE ABSOLUTE_RANKING SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE ACTIONS SET Server = 1",
                "UPDATE RAW SET Server = 1",
                "UPDATE COUNTRIES_SECURITIES SET Server = 1",
                "UPDATE PUSH_NOTIFICATIONS_SETTINGS SET Server = 1");
        Helpers.executeSqlStatements(dbManager, "UPDATE PUSH_NOTIFICATIONS_LOG SET Server = 1",
                "UPDATE FACTORIES_CFG SET Server = 1",
                "UPDATE PRICE_EXCHANGES SET Server = 1",
                "UPDATE TRADING_PORTFOLIO SET Server = 1");

    }
    /**
     * For each active server, reimports the factory, upgrade, industry-type and max-production
     * configuration, then adds any products from Products.csv that PRODUCTS_CFG lacks. It then
     * refreshes industries and rebuilds that server's product/raw links.
     */
    public void ManageSpecialFactories(){
        ImportManager importManager = ImportManager.get(context);
        DAOServers daoServers = DAOServers.get(context);
        DBManager dbManager =  DBManager.getInstance(context);
        Cursor csrServers = daoServers.getActiveServersJoined();
        int idServer;
        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - Starts");
        // The outer cursor drives the whole migration, so a server that is not in the active
        // joined list gets none of these imports.
        while (csrServers.moveToNext()){
            // getColumnIndex returns -1 when the Server column is absent, so the joined query must
            // expose a column named exactly Server.
            idServer = csrServers.getInt(csrServers.getColumnIndex("Server"));
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - Start Server " + idServer);
            importManager.Import_Factories_CFG( idServer );
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - Import_Factories_CFG");
            importManager.Import_Factories_Upgrade_CFG( idServer );
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - Import_Factories_Upgrade_CFG");
            importManager.Import_IndustryType( idServer );
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - Import_IndustryType");
            importManager.Import_MaxProduction(idServer);
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - Import_MaxProduction");
            Integer IDServer = idServer;
            DBManager dbManager2 = DBManager.getInstance(context) ;
            Utilities.giveMeBuffer(context, "Products.csv");
            String sqlWhereID;
            sqlWhereID = "Server = " + IDServer;
            BufferedReader file = Utilities.giveMeBuffer(context, "Products.csv");
            String line;
            // All product inserts for one server share a single transaction, so a file read error
            // leaves none of that server's new PRODUCTS_CFG rows committed.
            dbManager2.StartTransaction();
            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
            try {
                while ((line = file.readLine()) != null) {

                    //section used for parsing the line in file "/Products.csv"

                    String[] values = line.split(";", -1);

                    int IDIndustryType = Integer.parseInt(values[0].trim());
                    int IDIndustry = Integer.parseInt(values[1].trim());
                    int IDProduct = Integer.parseInt(values[3].trim());
                    // The lookup is keyed on server, industry type, industry and product, so a
                    // product already configured for this server is left untouched and only
                    // missing combinations are added.
                    Cursor csrProduct = daoConfiguration.getProductCFG(IDServer,IDIndustryType,IDIndustry,IDProduct);

                    // An empty result means this product is new for the server; rows that already
                    // exist keep their current values, including any edited Price.
                    if (csrProduct.getCount() == 0){
                        ContentValues lineValues = new ContentValues();
                        lineValues.put("Server", IDServer);
                        lineValues.put("IDIndustryType", values[0].trim());
                        lineValues.put("IDIndustry", values[1].trim());
                        lineValues.put("Industry", values[2].trim());
                        lineValues.put("IDProduct", values[3].trim());
                        lineValues.put("Product", values[4].trim());
                        lineValues.put("ProductImage", values[5].trim());
                        lineValues.put("Level", values[6].trim());
                        lineValues.put("Price", values[7].trim());
                        lineValues.put("StartProductionPerHour", values[8].trim());
                        lineValues.put("FTEProduction", values[9].trim());
                        lineValues.put("LogisticCost", values[10].trim());
                        lineValues.put("RawCost", values[11].trim());
                        lineValues.put("UtilitiesCost", values[12].trim());
                        lineValues.put("Raw1", values[13].trim());
                        lineValues.put("Raw2", values[14].trim());
                        lineValues.put("Raw3", values[15].trim());
                        lineValues.put("Raw4", values[16].trim());
                        lineValues.put("Raw5", values[17].trim());
                        lineValues.put("Raw6", values[18].trim());
                        // RawMarketDay is not read from the file; every inserted product starts at
                        // market day 1.
                        lineValues.put("RawMarketDay",1);
                        dbManager2.InsertBulk("PRODUCTS_CFG", lineValues );
                    }
                    // The per-line cursor is closed whether or not a row was inserted, so a long
                    // file does not keep one open cursor per line.
                    csrProduct.close();
                }


                // Only reached when every line was read without an IOException; EndTransaction in
                // finally then commits, or rolls back when this call was skipped.
                dbManager2.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                dbManager2.EndTransaction();
            }
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - Update_Products");
            // Runs after the product inserts have been committed, in its own transaction on the
            // same DBManager.
            Update_Industry(IDServer);
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - Update_Industry");
            // Clearing this server's PRODUCTS_RAW rows before createProductsRaw makes the rebuild
            // start from an empty set, so links are not doubled when this step is run again.
            dbManager.execSQL("DELETE FROM PRODUCTS_RAW WHERE Server = " + idServer);
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - DELETE TB_PRODUCTS_RAW");
            importManager.createProductsRaw(idServer);
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - createProductsRaw");
            importManager.updateNumberOfRaw(idServer);
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "ManageSpecialFactories - updateNumberOfRaw");

        }

    }
    /**
     * Refills the early history of ItemType 3 prices from Price_Recovery.csv, but only when that
     * history starts at or before day 61. Rows are inserted one by one, outside any transaction.
     */
    public void PriceRecovery(){

        DBManager dbManager = DBManager.getInstance(context);
        Cursor cPriceDisposed = dbManager.getRawData("select min(day) as MinDay, max(Day) as MaxDay from price where itemtype = 3",null);
        cPriceDisposed.moveToFirst();
        // The stored range is widened by one day on each side so the strict comparisons further
        // down keep its end days. For example, MinDay 20 and MaxDay 55 give bounds 19 and 56, and
        // file rows for days 20 to 55 are inserted.
        Integer iMinDay = cPriceDisposed.getInt( cPriceDisposed.getColumnIndex("MinDay")) - 1;
        Integer iMaxDay = cPriceDisposed.getInt( cPriceDisposed.getColumnIndex("MaxDay")) + 1;
        cPriceDisposed.close();
        // When the earliest stored ItemType 3 day is 62 or later (bound above 60), the method
        // returns before deleting anything, so the table is left as it is.
        if (iMinDay > 60){
            Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "PriceRecovery Min Day > 60");
            return;
        }

        // Removes the existing ItemType 3 rows below day 61 before the file is read, so rows added
        // from the file do not sit beside the old ones.
        dbManager.execSQL("DELETE FROM PRICE WHERE ItemType = 3 AND Day <61");
        BufferedReader file = Utilities.giveMeBuffer(context, "Price_Recovery.csv");
        String line;

        try {
            while (  (line = file.readLine())!= null ) {

                //section used for parsing the line in file "/Price_Recovery.csv"
                String[] values = line.split(";");
                int iDay = Integer.parseInt(values[0].trim());

                // Only the day decides whether a line is inserted; its ItemType comes from the
                // file column and is not checked against 3.
                if (iDay > iMinDay  && iDay < iMaxDay){
                    ContentValues lineValues = new ContentValues();
                    lineValues.put ("Day", values[0].trim() );
                    lineValues.put ("ItemType", values[1].trim() );
                    lineValues.put ("IDIndustryType", values[2].trim() );
                    lineValues.put ("IDIndustry", values[3].trim() );
                    lineValues.put ("IDProduct", values[4].trim() );
                    lineValues.put ("IDRaw", values[5].trim() );
                    lineValues.put ("Price", values[6].trim() );
                    lineValues.put ("VarDay", values[7].trim() );
                    lineValues.put ("Trend", values[8].trim() );
                    lineValues.put ("TrendOn5Days", values[9].trim() );
                    dbManager.InsertNewRow("PRICE", lineValues );
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "PriceRecovery end");
    }
    /**
     * Adds to INDUSTRY_CFG every industry from Industries.csv that the given server does not yet
     * have, with State fixed at 0. All inserts share one transaction, committed only when the
     * whole file is read without an IOException.
     */
    public void Update_Industry(Integer idServer){
        DBManager mDBManager = DBManager.getInstance(context);
        DAOConfiguration mDAOConfiguration = DAOConfiguration.get(context);
        //Parse "/Industries.csv" file and Insert into the table "INDUSTRY_CFG"
        Utilities.giveMeBuffer(context, "Industries.csv");
        BufferedReader file = Utilities.giveMeBuffer(context, "Industries.csv");
        String line;
        mDBManager.StartTransaction();

        try {
            while ((line = file.readLine()) != null) {

                //section used for parsing the line in file "/Industries.csv"

                String[] values = line.split(";");



                int IDIndustryType = Integer.parseInt(values[0].trim());
                int IDIndustry = Integer.parseInt(values[1].trim());
                // An empty image string from the DAO is taken to mean the industry is not yet
                // configured for this server; an industry that already has an image is skipped.
                String sIndustryImage = mDAOConfiguration.getIndustryImage(idServer,IDIndustryType,IDIndustry);
                if ( sIndustryImage.equals("") ){

                    ContentValues lineValues = new ContentValues();
                    lineValues.put("Server", idServer);
                    lineValues.put("IDIndustryType", values[0].trim());
                    lineValues.put("IDIndustry", values[1].trim());
                    lineValues.put("Parent", values[2].trim());
                    lineValues.put("IndustryType", values[3].trim());
                    lineValues.put("industry", values[4].trim());
                    lineValues.put("IndustryImage", values[5].trim());
                    lineValues.put("State", 0);

                    mDBManager.InsertBulk("INDUSTRY_CFG", lineValues);
                }
            }
            mDBManager.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mDBManager.EndTransaction();



    }

    /**
     * Adds a Costs TEXT column to PRODUCTS and fills it for every product of every factory on each
     * active server. The column is created first so that UpdateCosts has somewhere to write.
     */
    public void alterForCosts() {

        DBManager dbManager =  DBManager.getInstance(context);
        dbManager.execSQL("ALTER TABLE PRODUCTS ADD COLUMN Costs TEXT");

        DAOFactories daoFactories = DAOFactories.get(context);
        DAOProducts daoProducts = DAOProducts.get(context);
        DAOServers daoServers = DAOServers.get(context);
        ProductManager productManager = ProductManager.get(context);

        Cursor asset  = daoServers.getActiveServersJoined();

        while (asset.moveToNext()) {

            Integer idServer = Helpers.getIntColumn(asset, "Server");
            // The true flag is passed unchanged to DAOFactories; its meaning is defined there.
            Cursor iter1 = daoFactories.getAllFactories(idServer, true);

            while (iter1.moveToNext()) {
                Integer idFactory = Helpers.getIntColumn(iter1, "IDFactory");
                Cursor iter2 = daoProducts.getProductsByFactory(idFactory);

                while (iter2.moveToNext()) {

                    Integer idProduct = Helpers.getIntColumn(iter2, "IDProduct");
                    // Costs come from ProductManager using the shared
                    // GeneralSettings.ESPONENTIAL_FACTOR and are stored as the BigInteger's
                    // decimal string, so values beyond the long range are kept whole.
                    BigInteger costs = productManager.getCosts(idFactory, idProduct, GeneralSettings.ESPONENTIAL_FACTOR);
                    daoProducts.UpdateCosts(idServer, idFactory, idProduct, String.valueOf(costs));

                }

            }
        }
    }

    /**
     * Scans the BALANCE_SHEET rows for one factory and product and keeps the largest Return, held
     * as a string because the column stores numbers as text. For example, Returns "100", "300" and
     * "200" leave "300".
     */
    public BigInteger getProductMaxReturn (Integer idFactory, Integer product){
        DBManager dBManager = DBManager.getInstance(context);
        Cursor logs = dBManager.getData("BALANCE_SHEET", null, Helpers.concatIntegers("IDFactory = ", idFactory," AND IDProduct = ", product), null, null, null, null);
        BigInteger biReturn = BigInteger.ZERO;
        String sBIReturn = String.valueOf(biReturn);
        while(logs.moveToNext()){
            String valueString = logs.getString(logs.getColumnIndex("Return"));
            BigInteger temp = new BigInteger(valueString);
            // BigInteger.compareTo returns 1 only when temp is strictly greater, so equal values
            // do not replace the running maximum.
            if ( temp.compareTo( new BigInteger(sBIReturn) ) == 1 ) sBIReturn = String.valueOf(temp);
        }
        // The cursor and the running maximum string are passed to Helpers.parseBigIntegerAndClose,
        // which supplies the final BigInteger.
        biReturn = Helpers.parseBigIntegerAndClose(logs, sBIReturn);
        // A result of zero, which is also the starting value when no row beats it, is replaced by
        // the fixed value 25000000000.
        if (biReturn.compareTo(BigInteger.ZERO) == 0) biReturn = new BigInteger("25000000000");
        return biReturn;
    }


    /**
     * Writes one BALANCE_SHEET_GLOBAL row for the active server's current fiscal period and then
     * one BALANCE_SHEET_FACTORIES row per factory. Each figure is taken from DAOMoney aggregates.
     */
    public void initBalanceSheet(){

        DBManager dbManager = DBManager.getInstance(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);

        // The fiscal period is read once and shared by every row written below, so the global row
        // and all factory rows carry the same period.
        int fiscalPeriod = daoUsers.getFiscalPeriod(daoUsers.getActiveServer());
        //Write data to balance sheet global
        Integer idFactoryDefault = 1;
        Cursor csrFactories = daoFactories.getAllFactories(daoUsers.getActiveServer(),true);
        // The column index is looked up once before the loop and reused for each row of the same
        // cursor.
        int index_factoryID = csrFactories.getColumnIndex("IDFactory");
        ContentValues fact = new ContentValues();
        fact.put("Return", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "Return", idFactoryDefault, fiscalPeriod));
        fact.put("LogisticCost", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "LogisticCost", idFactoryDefault, fiscalPeriod));
        fact.put("RawCost", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "RawCost", idFactoryDefault, fiscalPeriod));
        fact.put("UtilitiesCost", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "UtilitiesCost", idFactoryDefault, fiscalPeriod));
        fact.put("HRTaxes", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "HRTaxes", idFactoryDefault, fiscalPeriod));
        fact.put("HRCosts", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "HRCosts", idFactoryDefault, fiscalPeriod));
        fact.put("FiscalPeriod", fiscalPeriod);
        fact.put("PreviousResult", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "PreviousResult", idFactoryDefault, fiscalPeriod));
        fact.put("OtherReturns", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "OtherReturns", idFactoryDefault, fiscalPeriod));
        fact.put("Taxes", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "Taxes", idFactoryDefault, fiscalPeriod));
        fact.put("EarningBeforeTaxes", daoMoney.getAggregateValue(daoUsers.getActiveServer(), "EarningBeforeTaxes", idFactoryDefault, fiscalPeriod));
        //### Insert data
        dbManager.InsertNewRow("BALANCE_SHEET_GLOBAL", fact);
        //Write data to balance sheet factory, factory by factory
        while (csrFactories.moveToNext()){

            // Each factory row aggregates by this factory's id and adds IDFactory itself as a
            // column, so rows can be matched back to their factory.
            int iFactoryID = csrFactories.getInt(index_factoryID);
            Cursor csrLastyear = daoMoney.getFactoryBalanceSheet( iFactoryID, 1,fiscalPeriod);
            csrLastyear.moveToFirst();
            ContentValues factories = new ContentValues();
            factories.put("Return", daoMoney.getAggregateValueByFactory(iFactoryID, "Return", idFactoryDefault, fiscalPeriod));
            factories.put("LogisticCost", daoMoney.getAggregateValueByFactory(iFactoryID, "LogisticCost", idFactoryDefault, fiscalPeriod));
            factories.put("RawCost", daoMoney.getAggregateValueByFactory(iFactoryID, "RawCost", idFactoryDefault, fiscalPeriod));
            factories.put("UtilitiesCost", daoMoney.getAggregateValueByFactory(iFactoryID, "UtilitiesCost", idFactoryDefault, fiscalPeriod));
            factories.put("HRTaxes", daoMoney.getAggregateValueByFactory(iFactoryID, "HRTaxes", idFactoryDefault, fiscalPeriod));
            factories.put("HRCosts", daoMoney.getAggregateValueByFactory(iFactoryID, "HRCosts", idFactoryDefault, fiscalPeriod));
            factories.put("FiscalPeriod", fiscalPeriod);
            factories.put("PreviousResult", daoMoney.getAggregateValueByFactory(iFactoryID, "PreviousResult", idFactoryDefault, fiscalPeriod));
            factories.put("OtherReturns", daoMoney.getAggregateValueByFactory(iFactoryID, "OtherReturns", idFactoryDefault, fiscalPeriod));
            factories.put("Taxes", daoMoney.getAggregateValueByFactory(iFactoryID, "Taxes", idFactoryDefault, fiscalPeriod));
            factories.put("EarningBeforeTaxes", daoMoney.getAggregateValueByFactory(iFactoryID, "EarningBeforeTaxes", idFactoryDefault, fiscalPeriod));
            factories.put("IDFactory",iFactoryID);
            //### Insert data
            dbManager.InsertNewRow("BALANCE_SHEET_FACTORIES", factories);
        }

        csrFactories.close();
    }

    /**
     * Copies ten columns from every USER_SITUATIONS row into NEW_USER_SITUATIONS, reading each
     * value as an integer and writing it back as its decimal string.
     */
    public void migrateUserSituations (){

        DBManager dbManager =  DBManager.getInstance(context);
        //Clear table
        dbManager.DeleteData("NEW_USER_SITUATIONS", null);
        //Selecting data for insert

        String sqlGetUserSituations = "SELECT * FROM USER_SITUATIONS" ;
        Cursor userSituations = dbManager.getRawData(sqlGetUserSituations, null);

        while( userSituations.moveToNext() ){

            Integer day = Helpers.getIntColumn(userSituations, "Day");
            Integer EBIT = Helpers.getIntColumn(userSituations, "EBIT");
            Integer personalCash = Helpers.getIntColumn(userSituations, "PersonalCash");
            Integer efficiency = Helpers.getIntColumn(userSituations, "Efficiency");
            Integer innovation = Helpers.getIntColumn(userSituations, "Innovation");
            Integer luck = Helpers.getIntColumn(userSituations, "Luck");
            Integer quality = Helpers.getIntColumn(userSituations, "Quality");
            Integer reputation = Helpers.getIntColumn(userSituations, "Reputation");
            Integer risk = Helpers.getIntColumn(userSituations, "Risk");
            Integer socialResponsability = Helpers.getIntColumn(userSituations, "SocialResponsability");
            ContentValues lineValues = new ContentValues();
            lineValues.put("Day", String.valueOf(day) );
            lineValues.put("EBIT", String.valueOf(EBIT));
            lineValues.put("PersonalCash", String.valueOf(personalCash));
            lineValues.put("Efficiency", String.valueOf(efficiency));
            lineValues.put("Innovation", String.valueOf(innovation));
            lineValues.put("Luck", String.valueOf(luck));
            lineValues.put("Quality", String.valueOf(quality));
            lineValues.put("Reputation", String.valueOf(reputation));
            lineValues.put("Risk", String.valueOf(risk));
            lineValues.put("SocialResponsability", String.valueOf(socialResponsability));
            dbManager.InsertNewRow("NEW_USER_SITUATIONS", lineValues );

        }

        userSituations.close();

    }

    /**
     * Walks the active servers and the factories of each one.
     */
    public void persistCorrections (){

        DAOFactories daoFactories = DAOFactories.get(context);
        DAOServers daoServers = DAOServers.get(context);

        Cursor asset  = daoServers.getActiveServersJoined();

        while ( asset.moveToNext() ) {
            Integer iServer = asset.getInt( asset.getColumnIndex("Server") );
            Cursor iter1 = daoFactories.getAllFactories(iServer, true);
            while (iter1.moveToNext()) {
            }
        }
    }

    /**
     * Rebuilds FACTORIES through a fresh copy. Server and IDFactory are copied with each row, so
     * each factory keeps its server and existing ids, gaps included, are kept.
     */
    public void reimportFactories (){
        DBManager dbManager =  DBManager.getInstance(context);

        // IF NOT EXISTS together with the DELETE below lets a leftover FACTORIES_BCK from an
        // earlier run be reused, starting empty.
        dbManager.execSQL("CREATE TABLE IF NOT EXISTS " +
                "FACTORIES_BCK" +
                "(" +
                "Server INTEGER, " +
                "IDFactory INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "IDIndustryType INTEGER, " +
                "IDIndustry INTEGER, " +
                "FactoryName TEXT, " +
                "FactoryImage TEXT, " +
                "ProductionPerHour TEXT, " +
                "Employees TEXT, " +
                "FactoryLevel INTEGER, " +
                "FactoryStoreLevel INTEGER, " +
                "StoreCapacity TEXT, " +
                "Stored TEXT, " +
                "LastLevelFactoryCost TEXT, " +
                "LastLevelStoreCost TEXT, " +
                "LastLevelFactoryUpgradeSecondsToWait TEXT, " +
                "LastLevelStoreUpgradeSecondsToWait TEXT, " +
                "TimeToSell TEXT, " +
                "HRCost TEXT, " +
                "InfrastructuresCost TEXT, " +
                "CreationDateTime TEXT) ");

        dbManager.execSQL("DELETE FROM FACTORIES_BCK");

        // Rows are copied in IDFactory order; because IDFactory is given explicitly, AUTOINCREMENT
        // does not renumber them.
        dbManager.execSQL("INSERT INTO FACTORIES_BCK " +
                        "(Server, IDFactory, IDIndustryType, IDIndustry, FactoryName, FactoryImage, ProductionPerHour, Employees, FactoryLevel, FactoryStoreLevel, StoreCapacity, Stored, LastLevelFactoryCost, LastLevelStoreCost,\n" +
                        "LastLevelFactoryUpgradeSecondsToWait, LastLevelStoreUpgradeSecondsToWait, TimeToSell, HRCost, CreationDateTime) " +
                        "SELECT Server, IDFactory, IDIndustryType, IDIndustry, FactoryName, FactoryImage, ProductionPerHour, Employees, FactoryLevel, FactoryStoreLevel, StoreCapacity, Stored, LastLevelFactoryCost, LastLevelStoreCost,\n" +
                        "LastLevelFactoryUpgradeSecondsToWait, LastLevelStoreUpgradeSecondsToWait, TimeToSell, HRCost, CreationDateTime\n" +
                        "FROM FACTORIES order by IDFactory"
        );

        // The live table is renamed first so its name is free for the copy; SQLite table names are
        // case-insensitive, so Factories_bck refers to FACTORIES_BCK. Factories_OLD is not dropped
        // here.
        dbManager.execSQL("ALTER TABLE Factories RENAME TO Factories_OLD");
        dbManager.execSQL("ALTER TABLE Factories_bck RENAME TO Factories");

        // InfrastructuresCost is not in the copied column list, so every row arrives without it.
        // This sets the cost to "0" for all rows.
        ContentValues updValues = new ContentValues();
        updValues.put("InfrastructuresCost", "0");
        dbManager.UpdateData("FACTORIES", updValues, null);


    }

    /**
     * Reloads product, raw and max-production configuration for server 1, refreshes each PRODUCTS
     * row from that configuration, then resets factory figures and prices and recomputes exchange
     * prices through Market.
     */
    public void sanitizeProducts(){
        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "Upgrade DB 0909 - Starting Sanitize");
        DBManager dbManager =  DBManager.getInstance(context);

        // The four configuration tables are emptied for all servers before the imports below
        // refill them, so stale rows from any server are removed.
        dbManager.execSQL("DELETE FROM PRODUCTS_CFG");
        dbManager.execSQL("DELETE FROM RAW");
        dbManager.execSQL("DELETE FROM MAX_PRODUCTION");
        dbManager.execSQL("DELETE FROM PRODUCTS_RAW");

        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "Upgrade DB 0909 - Table Deleted");
        //Importo CFG Products e stronzate varie

        ImportManager im = ImportManager.get(context);
        Integer globalServer = 1;
        // The imports run in this order because createProductsRaw and updateNumberOfRaw work from
        // the product and raw rows that have just been imported.
        im.Import_Products(globalServer);
        im.Import_Raw(globalServer);
        im.createProductsRaw(globalServer);
        im.updateNumberOfRaw(globalServer);
        im.Import_MaxProduction(globalServer);

        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "Upgrade DB 0909 - Files Imported");

        Cursor csrProducts = dbManager.getData("PRODUCTS", null, null, null, null, null, null);
        DAOConfiguration daoConfig = DAOConfiguration.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        Cursor csrProduct;

        while (csrProducts.moveToNext()){

            Integer IDIndustryType = Helpers.getIntColumn(csrProducts, "IDIndustryType");
            Integer IDIndustry = Helpers.getIntColumn(csrProducts, "IDIndustry");
            Integer IDProduct = Helpers.getIntColumn(csrProducts, "IDProduct");
            Integer IDFactory = Helpers.getIntColumn(csrProducts, "IDFactory");
            // The configuration row is looked up under the active server, while the imports above
            // fill server 1, so a matching PRODUCTS_CFG row must exist for the active server's id.
            csrProduct = daoConfig.getProductCFG(daoUsers.getActiveServer(), IDIndustryType, IDIndustry, IDProduct);
            csrProduct.moveToFirst();

            ContentValues factories = new ContentValues();
            // ProductType and ProductName are both set from the configured Product name.
            factories.put("ProductType", csrProduct.getString(csrProduct.getColumnIndex("Product")));
            factories.put("ProductName", csrProduct.getString(csrProduct.getColumnIndex("Product")));
            factories.put("ProductImage", csrProduct.getString(csrProduct.getColumnIndex("ProductImage")));
            // ProductionPerHour is reset to "0" and both market-day counters to 1, so every
            // product restarts its production and market cycle.
            factories.put("ProductionPerHour", "0");
            factories.put("FTEProduction", csrProduct.getString(csrProduct.getColumnIndex("FTEProduction")));
            factories.put("LogisticCost", csrProduct.getString(csrProduct.getColumnIndex("LogisticCost")));
            factories.put("UtilitiesCost", csrProduct.getString(csrProduct.getColumnIndex("UtilitiesCost")));
            factories.put("Raw1", csrProduct.getInt(csrProduct.getColumnIndex("Raw1")));
            factories.put("Raw2", csrProduct.getInt(csrProduct.getColumnIndex("Raw2")));
            factories.put("Raw3", csrProduct.getInt(csrProduct.getColumnIndex("Raw3")));
            factories.put("Raw4", csrProduct.getInt(csrProduct.getColumnIndex("Raw4")));
            factories.put("Raw5", csrProduct.getInt(csrProduct.getColumnIndex("Raw5")));
            factories.put("Raw6", csrProduct.getInt(csrProduct.getColumnIndex("Raw6")));
            factories.put("TotalRaw", csrProduct.getInt(csrProduct.getColumnIndex("TotalRaw")));
            factories.put("RawMarketDay", 1);
            factories.put("PriceMarketDay",1);

            csrProduct.close();

            //#### Update data
            dbManager.UpdateData("PRODUCTS", factories, Helpers.appendIntegersAndString(new StringBuilder().append("IDIndustryType = ").append(IDIndustryType).append(" AND IDIndustry = ")
                    .append(IDIndustry).append(" AND IDFactory = "), IDFactory, " AND IDProduct = ", IDProduct ));
        }
        csrProducts.close();

        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "Upgrade DB 0909 - Products ok!");

        Market market1 = new Market();

        // Factory production, employees and store capacity are reset as strings, and prices and
        // raw costs are blanked for both products and product configuration.
        dbManager.execSQL("UPDATE FACTORIES SET ProductionPerHour = '0'");
        dbManager.execSQL("UPDATE FACTORIES SET Employees = '0'");
        dbManager.execSQL("UPDATE FACTORIES SET StoreCapacity = '0'");
        dbManager.execSQL("UPDATE PRODUCTS SET Price = ''");
        dbManager.execSQL("UPDATE PRODUCTS_CFG SET Price = ''");
        dbManager.execSQL("UPDATE PRODUCTS SET RawCost = ''");
        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "Upgrade DB 0909 - Setting ProductionManager!");
        // The returned instance is not kept; only ConsistencyManager.get itself is run here.
        ConsistencyManager.get(context);
        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "Upgrade DB 0909 - ProductionManager setted!");
        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "Upgrade DB 0909 - Starting market");
        Log.d("com.galdarix.galdarix.Manager.MajorDBUpgradeManager", "Upgrade DB 0909 - Market Updated");

        // Exchange prices are recomputed for the active server after all resets, so they are based
        // on the blanked prices; the true flag is passed to Market unchanged.
        market1.updateExchangesPrices(daoUsers.getActiveServer(), context, true);

    }
}
