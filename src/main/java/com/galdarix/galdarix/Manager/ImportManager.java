/*
 * Loads per-server game configuration from semicolon-separated CSV files into SQLite tables
 * through DBManager, then derives link and count data from what was loaded. Most importers read
 * their file twice. The first pass counts lines and compares that with the table's rows for the
 * server: when the two match it returns early, otherwise it deletes the server's rows. The second
 * pass splits each line, trims each field, adds the Server code and bulk-inserts the row inside
 * one transaction. importDataFromCSV and initNewServer run the imports in a fixed order, because
 * createProductsRaw reads PRODUCTS_CFG and RAW and updateNumberOfRaw reads what createProductsRaw
 * wrote.
 */
package com.galdarix.galdarix.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOJobs;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.MarketExecutor;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Keeps no data between calls beyond the context and a DBManager reference that each import method
 * fetches again at its start, so instances are cheap to create and discard.
 */
public class ImportManager {
    /**
     * Appended to base names that are built at run time; files named in full in the code, such as
     * People.csv, carry their extension literally instead.
     */
    public String CSVExtension;
    /**
     * Not set by the constructor; each method that uses it assigns it from DBManager.getInstance
     * before its first query.
     */
    public DBManager database;
    /**
     * Used to open the CSV readers through Utilities.giveMeBuffer and to fetch the DAO, manager
     * and DBManager instances.
     */
    public Context context;

    /**
     * Sets only the CSV extension used when file names are built; the database reference is
     * fetched later, once per call.
     */
    public ImportManager(Context context) {
        CSVExtension = ".csv";
        this.context = context;
    }

    /**
     * Returns a new instance on every call even though it is synchronized. It passes the
     * application context, so the instance does not hold on to a shorter-lived context such as an
     * Activity.
     */
    public static synchronized ImportManager get(Context context) {
        return new ImportManager(context.getApplicationContext());
    }

    /**
     * Imports factory level rows (type, industry, level, hourly production, employees, store
     * capacity) for one server. Each line needs at least six fields, or indexing the split array
     * throws ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
     */
    public void Import_Factories_CFG(int CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        // Every count and delete below is limited to this server's rows, so data other servers
        // hold in FACTORIES_CFG is left untouched.
        String Where = Helpers.concatIntSuffix("Server = ", CodeServer);

        String NomeFile;
        // Server 1 reads Factories_CFG plus CSVExtension. Any other server gets its own file:
        // server 4, for example, reads Factories_CFGS4.csv.
        if (CodeServer == 1)
            NomeFile = Helpers.newBuilderFromString("Factories_CFG").append(CSVExtension).toString();
        else
            NomeFile = "Factories_CFGS" + CodeServer + CSVExtension;
        csvReader = Utilities.giveMeBuffer(context, NomeFile);

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            // The first pass only counts lines. Each line becomes one row later, so this count is
            // the row total the table should hold for this server.
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            // Skip the import when the table already holds as many rows as the file
            Cursor cursor = database.getData("FACTORIES_CFG", null,
                    Where, null, null, null, null);
            // The cursor is closed right after reading its count, since only the count is used.
            int count = cursor.getCount();
            cursor.close();
            // Example: a 40-line file against 40 stored rows returns at once. With 38 stored rows,
            // the server's rows are deleted and all 40 are inserted anew. With 0 stored rows, the
            // delete is skipped and the import goes straight ahead.
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("FACTORIES_CFG",
                            Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Factories_CFG1", e);
        }

        // The first reader was consumed to its end, so a new one is opened for the insert pass.
        csvReader = Utilities.giveMeBuffer(context, NomeFile);
        // All rows go in under one transaction; setTransactionSuccessful is reached only when the
        // loop ends without an IOException.
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                // A plain split drops trailing empty strings, so a line whose last fields are
                // empty yields a shorter array and fails on the missing index.
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDIndustryType", dataResolving[0].trim());
                s.put("IDIndustry", dataResolving[1].trim());
                s.put("Level", dataResolving[2].trim());
                s.put("ProductionPerHour", dataResolving[3].trim());
                s.put("Employees", dataResolving[4].trim());
                s.put("StoreCapacity", dataResolving[5].trim());
                database.InsertBulk("FACTORIES_CFG", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Factories_CFG2", e);
        }
        // Reached both after normal completion and after a caught IOException; in the latter case
        // the transaction ends without having been marked successful.
        database.EndTransaction();
    }

    /**
     * Uses the same count-then-insert routine as Import_Factories_CFG, here for upgrade times and
     * costs per industry type and level. Every server reads the single FactoriesUpgrade_CFG file,
     * and rows are kept apart only by the Server column.
     */
    public void Import_Factories_Upgrade_CFG(int CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatIntSuffix("Server = ", CodeServer);

        String NomeFile = Helpers.newBuilderFromString("FactoriesUpgrade_CFG").append(CSVExtension).toString();
        csvReader = Utilities.giveMeBuffer(context, NomeFile);

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            // Compares with this server's rows only, so rows that other servers imported from the
            // same file do not affect the count.
            Cursor cursor = database.getData("FACTORIES_UPGRADE_CFG", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("FACTORIES_UPGRADE_CFG",
                            Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Factories_Upgrade_CFG1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, NomeFile);
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDIndustryType", dataResolving[0].trim());
                s.put("Level", dataResolving[1].trim());
                s.put("TimeUpgrade", dataResolving[2].trim());
                s.put("CostUpgrade", dataResolving[3].trim());
                s.put("TimeUpgradeStore", dataResolving[4].trim());
                s.put("CostUpgradeStore", dataResolving[5].trim());
                database.InsertBulk("FACTORIES_UPGRADE_CFG", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Factories_Upgrade_CFG2", e);
        }
        database.EndTransaction();
    }

    /**
     * Inserts one GENERAL_SETTINGS row per line. There is no count check or delete here, so each
     * call adds every line again for the server. Within this class it is called only from the
     * first-server branch of initialize.
     */
    public void Import_General_Settings(Integer CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = "Server = " + CodeServer;

        String NomeFile = "GeneralSettings.csv";
        csvReader = Utilities.giveMeBuffer(context, NomeFile);

        String row;
        String[] dataResolving;
        database.StartTransaction();
        try {
            // Each line must supply twelve fields, indexes 0 to 11, in the order the columns are
            // put below.
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("HRCost", dataResolving[0].trim());
                s.put("CashStart", dataResolving[1].trim());
                s.put("GameDaysVsRealDay", dataResolving[2].trim());
                s.put("RealDaysVsGameYear", dataResolving[3].trim());
                s.put("FactoryMaxLv", dataResolving[4].trim());
                s.put("StoreMaxLv", dataResolving[5].trim());
                s.put("HRTaxesRate", dataResolving[6].trim());
                s.put("TaxesRate", dataResolving[7].trim());
                s.put("FirstLvTimeToSell", dataResolving[8].trim());
                s.put("UpgradeTimeToSell", dataResolving[9].trim());
                s.put("LogisticLevel", dataResolving[10].trim());
                s.put("MarketingLevel", dataResolving[11].trim());
                database.InsertBulk("GENERAL_SETTINGS", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_General_Settings", e);
        }
        database.EndTransaction();
    }

    /**
     * Imports COUNTRIES_SECURITIES rows (security id, country, risk) for one server with the
     * count-then-insert routine; three fields per line are required.
     */
    public void Import_Indexes(Integer CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatInteger("Server = ", CodeServer);

        String NomeFile = "Indexes.csv";
        csvReader = Utilities.giveMeBuffer(context, NomeFile);

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("COUNTRIES_SECURITIES", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("COUNTRIES_SECURITIES",
                            Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Indexes1", e);
        }

        // Reopens the same file by its literal name, matching NomeFile above, for the insert pass.
        csvReader = Utilities.giveMeBuffer(context, "Indexes.csv");
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDSecurity", dataResolving[0].trim());
                s.put("Country", dataResolving[1].trim());
                s.put("Risk", dataResolving[2].trim());
                database.InsertBulk("COUNTRIES_SECURITIES", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Indexes2", e);
        }
        database.EndTransaction();
    }

    /**
     * Imports action groups, with type, probability and time, for one server using the
     * count-then-insert routine. Each line needs four fields.
     */
    public void Import_Industries_Actions_CFG(int CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatIntSuffix("Server = ", CodeServer);
        String NomeFile = Helpers.newBuilderFromString("IndustriesActions_CFG").append(CSVExtension).toString();
        csvReader = Utilities.giveMeBuffer(context, NomeFile);

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("INDUSTRY_ACTIONS_CFG", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("INDUSTRY_ACTIONS_CFG",
                            Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Industries_Actions_CFG1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, NomeFile);
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                // Logs every imported line at debug level, so a file of N lines produces N log
                // entries during the insert pass.
                Log.d("com.galdarix.galdarix.Manager.ImportManager", "ImportManager Import line " + row);
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDGroup", dataResolving[0].trim());
                s.put("Type", dataResolving[1].trim());
                s.put("Probability", dataResolving[2].trim());
                s.put("Time", dataResolving[3].trim());
                database.InsertBulk("INDUSTRY_ACTIONS_CFG", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Industries_Actions_CFG2", e);
        }
        database.EndTransaction();
    }

    /**
     * Imports action consequences, nine fields per line from IDConsequence to Gravity, with the
     * same count check and server-filtered delete as the other importers.
     */
    public void Import_Industries_Actions_Cons_CFG(int CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatIntSuffix("Server = ", CodeServer);
        String NomeFile = Helpers.newBuilderFromString("IndustriesActionsCons_CFG").append(CSVExtension).toString();
        csvReader = Utilities.giveMeBuffer(context, NomeFile);

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("INDUSTRY_ACTIONS_CONS_CFG", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("INDUSTRY_ACTIONS_CONS_CFG",
                            Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Industries_Actions_Cons_CFG1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, NomeFile);
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");

                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDConsequence", dataResolving[0].trim());
                s.put("IDGroup", dataResolving[1].trim());
                s.put("Type", dataResolving[2].trim());
                s.put("EffectType", dataResolving[3].trim());
                s.put("Asset", dataResolving[4].trim());
                s.put("Impact", dataResolving[5].trim());
                s.put("Seconds", dataResolving[6].trim());
                s.put("Value", dataResolving[7].trim());
                s.put("Gravity", dataResolving[8].trim());


                database.InsertBulk("INDUSTRY_ACTIONS_CONS_CFG", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Industries_Actions_Cons_CFG2", e);
        }
        database.EndTransaction();
    }

    /**
     * Imports industry rows for one server. Within this class it runs only when initialize is
     * called with FirstServer true, not from either import sequence.
     */
    public void Import_Industry(Integer CodeServer) {
        database = DBManager.getInstance(context);


        BufferedReader csvReader;
        csvReader = Utilities.giveMeBuffer(context, "Industries.csv");

        String Where = Helpers.concatInteger("Server = ", CodeServer);
        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("INDUSTRY_CFG", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("INDUSTRY_CFG",
                            Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Industry1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, "Industries.csv");
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDIndustryType", dataResolving[0].trim());
                s.put("IDIndustry", dataResolving[1].trim());
                s.put("Parent", dataResolving[2].trim());
                s.put("IndustryType", dataResolving[3].trim());
                s.put("industry", dataResolving[4].trim());
                s.put("IndustryImage", dataResolving[5].trim());
                // State is not taken from the file; every imported industry starts at 0.
                s.put("State", 0);
                database.InsertBulk("INDUSTRY_CFG", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Industry2", e);
        }
        database.EndTransaction();
    }

    /**
     * Imports industry types. Each line needs 33 fields (indexes 0 to 32) covering costs, upgrade
     * waits, capacity, and the five Aliquota and five Sgravi level and value pairs.
     */
    public void Import_IndustryType(Integer CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatInteger("Server = ", CodeServer);

        csvReader = Utilities.giveMeBuffer(context, "IndustryType.csv");

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("INDUSTRY_TYPE_CFG", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("INDUSTRY_TYPE_CFG",
                            Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_IndustryType1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, "IndustryType.csv");
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDIndustryType", dataResolving[0].trim());
                s.put("Type", dataResolving[1].trim());
                s.put("ProductionUpgrade", dataResolving[2].trim());
                s.put("FirstLevelFactoryCost", dataResolving[3].trim());
                s.put("SecondLevelFactoryCost", dataResolving[4].trim());
                s.put("SecondLevelStoreCost", dataResolving[5].trim());
                s.put("ThirdLevelStoreCost", dataResolving[6].trim());
                s.put("SecondLevelFactoryUpgradeSecondsToWait", dataResolving[7].trim());
                s.put("FactoryUpgradeTimeToWaitIncrease", dataResolving[8].trim());
                s.put("SecondLevelStoreUpgradeSecondsToWait", dataResolving[9].trim());
                s.put("StoreUpgradeTimeToWaitIncrease", dataResolving[10].trim());
                s.put("FirstLevelCapacityInSeconds", dataResolving[11].trim());
                s.put("IncreasePercentStoreCapacity", dataResolving[12].trim());
                s.put("MaxLvAliquota1", dataResolving[13].trim());
                s.put("Aliquota1", dataResolving[14].trim());
                s.put("MaxLvAliquota2", dataResolving[15].trim());
                s.put("Aliquota2", dataResolving[16].trim());
                s.put("LvAliquota3", dataResolving[17].trim());
                s.put("Aliquota3", dataResolving[18].trim());
                s.put("LvAliquota4", dataResolving[19].trim());
                s.put("Aliquota4", dataResolving[20].trim());
                s.put("LvAliquota5", dataResolving[21].trim());
                s.put("Aliquota5", dataResolving[22].trim());
                s.put("LvSgravi1", dataResolving[23].trim());
                s.put("Sgravi1", dataResolving[24].trim());
                s.put("LvSgravi2", dataResolving[25].trim());
                s.put("Sgravi2", dataResolving[26].trim());
                s.put("LvSgravi3", dataResolving[27].trim());
                s.put("Sgravi3", dataResolving[28].trim());
                s.put("LvSgravi4", dataResolving[29].trim());
                s.put("Sgravi4", dataResolving[30].trim());
                s.put("LvSgravi5", dataResolving[31].trim());
                s.put("Sgravi5", dataResolving[32].trim());


                database.InsertBulk("INDUSTRY_TYPE_CFG", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            // Reports with a custom key naming this step before recording the exception, then
            // prints the stack trace.
            FirebaseCrashlytics.getInstance().setCustomKey("Import", "Import_IndustryType2");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        } finally {
            // Placed in a finally block, so the transaction ends even when a line with fewer than
            // 33 fields throws ArrayIndexOutOfBoundsException.
            database.EndTransaction();
        }
    }

    /**
     * Imports the maximum production per industry type, industry and product for one server, four
     * fields per line, with the count-then-insert routine.
     */
    public void Import_MaxProduction(Integer CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatInteger("Server = ", CodeServer);

        csvReader = Utilities.giveMeBuffer(context, "MaxProduction.csv");

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("MAX_PRODUCTION", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData(
                            "MAX_PRODUCTION", Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_MaxProduction1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, "MaxProduction.csv");
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDIndustryType", dataResolving[0].trim());
                s.put("IDIndustry", dataResolving[1].trim());
                s.put("IDProduct", dataResolving[2].trim());
                s.put("MaxProduction", dataResolving[3].trim());
                database.InsertBulk("MAX_PRODUCTION", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_MaxProduction2", e);
        }
        database.EndTransaction();
    }

    /**
     * Imports the people pool for one server, ten fields per line, using the count-then-insert
     * routine.
     */
    public void Import_People(Integer CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatInteger("Server = ", CodeServer);

        csvReader = Utilities.giveMeBuffer(context, "People.csv");

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("PEOPLE", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("PEOPLE", Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_People1", e);
        }


        csvReader = Utilities.giveMeBuffer(context, "People.csv");
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDPerson", dataResolving[0].trim());
                s.put("Role", dataResolving[1].trim());
                s.put("Gender", dataResolving[2].trim());
                s.put("Name", dataResolving[3].trim());
                s.put("Surname", dataResolving[4].trim());
                s.put("Age", dataResolving[5].trim());
                s.put("Level", dataResolving[6].trim());
                s.put("Picture", dataResolving[7].trim());
                s.put("Salary", dataResolving[8].trim());
                s.put("Reliability", dataResolving[9].trim());
                // State is not taken from the file; every imported person starts at 0.
                s.put("State", 0);
                database.InsertBulk("PEOPLE", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("Import", "Import_People2");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        } finally {
            // Placed in finally, so the transaction ends even if a short line throws a runtime
            // exception inside the loop.
            database.EndTransaction();
        }

    }

    /**
     * Imports product configuration, 19 fields per line, including the six Raw columns that
     * createProductsRaw later reads to build PRODUCTS_RAW. That dependency is why it runs first in
     * both import sequences.
     */
    public void Import_Products(Integer CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatInteger("Server = ", CodeServer);

        csvReader = Utilities.giveMeBuffer(context, "Products.csv");

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("PRODUCTS_CFG", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("PRODUCTS_CFG",
                            Where);
            }
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Products1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, "Products.csv");
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                // Keep trailing empty columns so every index below exists
                dataResolving = row.split(";", -1);
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDIndustryType", dataResolving[0].trim());
                s.put("IDIndustry", dataResolving[1].trim());
                s.put("Industry", dataResolving[2].trim());
                s.put("IDProduct", dataResolving[3].trim());
                s.put("Product", dataResolving[4].trim());
                s.put("ProductImage", dataResolving[5].trim());
                s.put("Level", dataResolving[6].trim());
                s.put("Price", dataResolving[7].trim());
                s.put("StartProductionPerHour", dataResolving[8].trim());
                s.put("FTEProduction", dataResolving[9].trim());
                s.put("LogisticCost", dataResolving[10].trim());
                s.put("RawCost", dataResolving[11].trim());
                s.put("UtilitiesCost", dataResolving[12].trim());
                s.put("Raw1", dataResolving[13].trim());
                s.put("Raw2", dataResolving[14].trim());
                s.put("Raw3", dataResolving[15].trim());
                s.put("Raw4", dataResolving[16].trim());
                s.put("Raw5", dataResolving[17].trim());
                s.put("Raw6", dataResolving[18].trim());
                // RawMarketDay is not in the file; it starts at 1 for every product.
                s.put("RawMarketDay", 1);
                database.InsertBulk("PRODUCTS_CFG", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().setCustomKey("Import", "Import_Products2");
            FirebaseCrashlytics.getInstance().recordException(e);

        } finally {
            database.EndTransaction();
        }
    }

    /**
     * Reads People.csv and inserts into PEOPLE only the lines whose second field is 7 or 8. It
     * neither counts nor deletes first, so rows for those people already stored stay, and the new
     * ones are added beside them.
     */
    public void Import_Quality_Innovation_Officer(int CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;

        csvReader = Utilities.giveMeBuffer(context, "People.csv");

        String row;
        String[] dataResolving;

        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                // Integer.parseInt throws NumberFormatException on a non-numeric value. The
                // IOException handler does not catch it, but the finally block still ends the
                // transaction, which by then has not been marked successful.
                int role = Integer.parseInt(dataResolving[1].trim());
                if (role == 7 || role == 8) {
                    ContentValues s = new ContentValues();
                    s.put("Server", CodeServer);
                    s.put("IDPerson", dataResolving[0].trim());
                    s.put("Role", dataResolving[1].trim());
                    s.put("Gender", dataResolving[2].trim());
                    s.put("Name", dataResolving[3].trim());
                    s.put("Surname", dataResolving[4].trim());
                    s.put("Age", dataResolving[5].trim());
                    s.put("Level", dataResolving[6].trim());
                    s.put("Picture", dataResolving[7].trim());
                    s.put("Salary", dataResolving[8].trim());
                    s.put("Reliability", dataResolving[9].trim());
                    s.put("State", 0);
                    database.InsertBulk("PEOPLE", s);
                }

            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            database.EndTransaction();
        }
    }

    /**
     * Fills the decision catalogue from Decisions.csv, Choices.csv and Consequences.csv, one column
     * per name given, with the same count check as the other imports.
     */
    public void Import_Decisions(Integer CodeServer) {
        // Each table is checked and replaced on its own, so one file that already matches its
        // table does not stop the other two from being refreshed.
        Import_Table(CodeServer, "Decisions.csv", "DECISIONS", "IDDecision", "Type", "IDGroup", "SecondsDueDate", "Title",
                "Description", "Costs", "Risks", "UserProbability", "CPUProbability", "Lock", "ConsequencesGroup");
        Import_Table(CodeServer, "Choices.csv", "CHOICES", "IDDecision", "DecisionType", "IDChoice", "Description", "ConsequencesGroup", "Related");
        Import_Table(CodeServer, "Consequences.csv", "CONSEQUENCES", "IDConsequence", "ConsequencesGroup", "AssetType", "Asset",
                "AssetName", "Impact", "Param1", "Param2", "Param3", "Param4", "Param5", "Param6", "Param7", "Param8", "Value");
    }

    /**
     * Generic form of the importers: it inserts each line's fields, in order, under the given
     * column names, plus Server. Short lines are padded with empty strings instead of failing, and
     * fields beyond the last named column are ignored.
     */
    public void Import_Table(Integer CodeServer, String NomeFile, String table, String... columns) {
        database = DBManager.getInstance(context);
        // The server code is passed as a bound argument to the Server = ? filter, which both the
        // count and the delete use.
        String[] server = {String.valueOf(CodeServer)};
        BufferedReader csvReader = Utilities.giveMeBuffer(context, NomeFile);
        String row;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }
            Cursor cursor = database.getData(table, null, "Server = ?", server, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                // Example: a Choices.csv of 25 lines with 25 stored CHOICES rows for the server
                // returns here. With 20 stored rows, all 20 are deleted and 25 are reinserted.
                if (count == rows)
                    return;
                // Deletes through the writable database directly, with the same bound Server
                // filter as the count query.
                database.getWritableDatabase().delete(table, "Server = ?", server);
            }
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Table1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, NomeFile);
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                // A plain split drops trailing empty fields; the column loop below makes up for
                // them.
                String[] dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                for (int i = 0; i < columns.length; i++)
                    s.put(columns[i], i < dataResolving.length ? dataResolving[i].trim() : "");
                database.InsertBulk(table, s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Table2", e);
        }
        database.EndTransaction();
    }

    /**
     * Imports raw materials, three fields per line, for one server; createProductsRaw reads the
     * result to link raws to products.
     */
    public void Import_Raw(Integer CodeServer) {
        database = DBManager.getInstance(context);

        BufferedReader csvReader;
        String Where = Helpers.concatInteger("Server = ", CodeServer);

        csvReader = Utilities.giveMeBuffer(context, "Raw.csv");

        String row;
        String[] dataResolving;
        int rows = 0;
        try {
            while ((row = csvReader.readLine()) != null) {
                rows++;
            }

            Cursor cursor = database.getData("RAW", null,
                    Where, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count != 0) {
                if (count == rows)
                    return;
                else
                    database.DeleteData("RAW", Where);
            }

        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Raw1", e);
        }

        csvReader = Utilities.giveMeBuffer(context, "Raw.csv");
        database.StartTransaction();
        try {
            while ((row = csvReader.readLine()) != null) {
                dataResolving = row.split(";");
                ContentValues s = new ContentValues();
                s.put("Server", CodeServer);
                s.put("IDRaw", dataResolving[0].trim());
                s.put("Raw", dataResolving[1].trim());
                s.put("RawGroup", dataResolving[2].trim());
                database.InsertBulk("RAW", s);
            }
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Helpers.reportException("Import", "Import_Raw2", e);
        }
        database.EndTransaction();
    }

    /**
     * Rebuilds PRODUCTS_RAW for one server. It deletes the server's existing links, then, for each
     * raw material from getRaw, queries the products naming it in each of Raw1 to Raw6 and inserts
     * one link row per match. A product that names the same raw in two Raw columns gets two link
     * rows. Inserts go one at a time through insertProductRaw, with no transaction around them.
     */
    public void createProductsRaw(int CodeServer) {
        DAOConfiguration daoC = DAOConfiguration.get(context);

        // Clearing first makes the rebuild repeatable; without it, each run would add the same
        // links again.
        DBManager.getInstance(context).DeleteData("PRODUCTS_RAW",
                Helpers.concatIntSuffix("Server = ", CodeServer));
        // The outer cursor visits each raw material of the server, and each inner cursor is closed
        // before the next one is opened.
        Cursor cr = daoC.getRaw(CodeServer);
        while (cr.moveToNext()) {
            Integer IDRaw = Helpers.getIntColumn(cr, "IDRaw");

            // Link the raw material to every product that lists it in one of the Raw1..Raw6 columns
            Cursor cr1 = daoC.getProductsCFGByRaw(CodeServer, 1, IDRaw, "Raw1");
            // The six blocks differ only in the column name passed. Example: a product with Raw1 =
            // 10 and Raw3 = 12 is matched here while IDRaw is 10 and in the Raw3 block while IDRaw
            // is 12, giving two link rows.
            while (cr1.moveToNext()) {
                int IDIndustryType = cr1.getInt(cr1.getColumnIndex("IDIndustryType"));
                int IDIndustry = cr1.getInt(cr1.getColumnIndex("IDIndustry"));
                int IDProduct = cr1.getInt(cr1.getColumnIndex("IDProduct"));

                insertProductRaw(CodeServer, IDIndustryType, IDIndustry, IDProduct, IDRaw);
            }
            cr1.close();
            Cursor cr2 = daoC.getProductsCFGByRaw(CodeServer, 1, IDRaw, "Raw2");
            while (cr2.moveToNext()) {
                int IDIndustryType = cr2.getInt(cr2.getColumnIndex("IDIndustryType"));
                int IDIndustry = cr2.getInt(cr2.getColumnIndex("IDIndustry"));
                int IDProduct = cr2.getInt(cr2.getColumnIndex("IDProduct"));
                insertProductRaw(CodeServer, IDIndustryType, IDIndustry, IDProduct, IDRaw);

            }
            cr2.close();
            Cursor cr3 = daoC.getProductsCFGByRaw(CodeServer, 1, IDRaw, "Raw3");
            while (cr3.moveToNext()) {
                int IDIndustryType = cr3.getInt(cr3.getColumnIndex("IDIndustryType"));
                int IDIndustry = cr3.getInt(cr3.getColumnIndex("IDIndustry"));
                int IDProduct = cr3.getInt(cr3.getColumnIndex("IDProduct"));
                insertProductRaw(CodeServer, IDIndustryType, IDIndustry, IDProduct, IDRaw);
            }
            cr3.close();
            Cursor cr4 = daoC.getProductsCFGByRaw(CodeServer, 1, IDRaw, "Raw4");
            while (cr4.moveToNext()) {
                int IDIndustryType = cr4.getInt(cr4.getColumnIndex("IDIndustryType"));
                int IDIndustry = cr4.getInt(cr4.getColumnIndex("IDIndustry"));
                int IDProduct = cr4.getInt(cr4.getColumnIndex("IDProduct"));
                insertProductRaw(CodeServer, IDIndustryType, IDIndustry, IDProduct, IDRaw);
            }
            cr4.close();
            Cursor cr5 = daoC.getProductsCFGByRaw(CodeServer, 1, IDRaw, "Raw5");
            while (cr5.moveToNext()) {
                int IDIndustryType = cr5.getInt(cr5.getColumnIndex("IDIndustryType"));
                int IDIndustry = cr5.getInt(cr5.getColumnIndex("IDIndustry"));
                int IDProduct = cr5.getInt(cr5.getColumnIndex("IDProduct"));
                // The same call as in the other blocks, written with an explicit outer-class
                // qualifier.
                ImportManager.this.insertProductRaw(CodeServer, IDIndustryType, IDIndustry, IDProduct, IDRaw);
            }
            cr5.close();
            Cursor cr6 = daoC.getProductsCFGByRaw(CodeServer, 1, IDRaw, "Raw6");
            while (cr6.moveToNext()) {
                int IDIndustryType = cr6.getInt(cr6.getColumnIndex("IDIndustryType"));
                int IDIndustry = cr6.getInt(cr6.getColumnIndex("IDIndustry"));
                int IDProduct = cr6.getInt(cr6.getColumnIndex("IDProduct"));
                insertProductRaw(CodeServer, IDIndustryType, IDIndustry, IDProduct, IDRaw);
            }
            cr6.close();
        }
        cr.close();
    }

    /**
     * Inserts a single link row through InsertNewRow, outside any bulk transaction;
     * createProductsRaw calls it once per product-raw match.
     */
    public final void insertProductRaw(Integer CodeServer, Integer IDIndustryType, Integer IDIndustry, Integer IDProduct, Integer IDRaw) {
        DBManager db = DBManager.getInstance(context);
        ContentValues s = new ContentValues();
        s.put("Server", CodeServer);
        s.put("IDIndustryType", IDIndustryType);
        s.put("IDIndustry", IDIndustry);
        s.put("IDProduct", IDProduct);
        s.put("IDRaw", IDRaw);
        db.InsertNewRow("PRODUCTS_RAW", s);
    }

    /**
     * Runs every per-server import in dependency order: products and raws first, then the
     * PRODUCTS_RAW rebuild and the per-product raw counts that read them, then the independent
     * tables. A repeat call re-inserts only those tables whose row count differs from their file,
     * while createProductsRaw and updateNumberOfRaw still run in full each time.
     */
    public void importDataFromCSV(Integer CodeServer) {
        Import_Products(CodeServer);
        Import_Raw(CodeServer);
        // Must follow Import_Products and Import_Raw, since it queries both tables to find the
        // matches.
        createProductsRaw(CodeServer);
        // Must follow createProductsRaw, since it counts the link rows that call has just written.
        updateNumberOfRaw(CodeServer);
        Import_MaxProduction(CodeServer);
        Import_Indexes(CodeServer);
        Import_IndustryType(CodeServer);
        Import_People(CodeServer);
        // Does nothing; the call has no effect on the sequence.
        noop();
        Import_Decisions(CodeServer);
        Import_Factories_CFG(CodeServer);
        Import_Factories_Upgrade_CFG(CodeServer);
        Import_Industries_Actions_CFG(CodeServer);
        Import_Industries_Actions_Cons_CFG(CodeServer);
    }

    /**
     * Runs the same import sequence as importDataFromCSV, then initializes the server as one that
     * is not the first, and finally marks the assistant as seen.
     */
    public void initNewServer(Integer CodeServer, boolean useAsset2) {
        Import_Products(CodeServer);
        Import_Raw(CodeServer);
        createProductsRaw(CodeServer);
        updateNumberOfRaw(CodeServer);
        Import_MaxProduction(CodeServer);
        Import_Indexes(CodeServer);
        Import_IndustryType(CodeServer);
        Import_People(CodeServer);
        noop();
        Import_Decisions(CodeServer);
        Import_Factories_CFG(CodeServer);
        Import_Factories_Upgrade_CFG(CodeServer);
        Import_Industries_Actions_CFG(CodeServer);
        Import_Industries_Actions_Cons_CFG(CodeServer);
        // Passing FirstServer as false sends initialize to the market run instead of the
        // assistant, settings, industry, job and notification setup.
        initialize(CodeServer, false, useAsset2);
        DAOAssistant a = DAOAssistant.get(context);
        a.setAssistantSeen();
    }

    /**
     * Seeds one server's runtime state. A zeroed KPI row is inserted only when DAOKPI reports the
     * server uninitialized, so repeat calls do not add a second row. When useAsset2 is false,
     * executives are set up for each of the codes 1 to 8 and construction events are started. A
     * first server then gets its assistant, general settings, industries, jobs and notifications,
     * while any other server runs MarketExecutor once instead.
     */
    public void initialize(int CodeServer, boolean FirstServer, boolean useAsset2) {
        Log.d("com.galdarix.galdarix.Manager.ImportManager", "initialize Server " + CodeServer + " firstServer " + FirstServer + " fromRecovery "+ useAsset2);

        int code = CodeServer;
        if (!DAOKPI.get(context).isInitialized(code)) {
            database = DBManager.getInstance(context);
            // Every KPI counter starts at the string 0, including the counts of decisions taken
            // and total decisions.
            ContentValues s = new ContentValues();
            s.put("Server", code);
            s.put("Efficiency", "0");
            s.put("Risk", "0");
            s.put("SocialResponsability", "0");
            s.put("Innovation", "0");
            s.put("Reputation", "0");
            s.put("Quality", "0");
            s.put("Luck", "0");
            s.put("DecisionTaken", "0");
            s.put("DecisionTotal", "0");
            database.InsertNewRow("KPI", s);
        }
        // The debug log above labels this flag fromRecovery. When it is true, the executive and
        // event setup is skipped entirely.
        if(!useAsset2){
            DAOPeople d = DAOPeople.get(context);
            d.initializeExecutives(CodeServer, 1);
            d.initializeExecutives(CodeServer, 2);
            d.initializeExecutives(CodeServer, 3);
            d.initializeExecutives(CodeServer, 4);
            d.initializeExecutives(CodeServer, 5);
            d.initializeExecutives(CodeServer, 6);
            d.initializeExecutives(CodeServer, 7);
            d.initializeExecutives(CodeServer, 8);
            EventConstructionsManager.get(context).initEvent(CodeServer);
        }
        Log.d("com.galdarix.galdarix.Manager.ImportManager", "initialize initializeExecutives");
        if (FirstServer) {
            DAOAssistant d = DAOAssistant.get(context);
            DAOJobs dj = DAOJobs.get(context);
            d.initializeAssistant(CodeServer);
            Log.d("com.galdarix.galdarix.Manager.ImportManager", "initialize Import_General_Settings");
            Import_General_Settings(CodeServer);
            Log.d("com.galdarix.galdarix.Manager.ImportManager", "initialize Import_Industry");
            Import_Industry(CodeServer);
            Log.d("com.galdarix.galdarix.Manager.ImportManager", "initialize InitializeJobs");
            dj.InitializeJobs();
            NotificationsManager i = NotificationsManager.get(context);
            Log.d("com.galdarix.galdarix.Manager.ImportManager", "initialize initializeNotifications");
            i.initializeNotifications();
        } else {
            MarketExecutor mj = MarketExecutor.get(context);
            mj.Run(CodeServer, -1, 0, "", true, null);
        }
    }

    /**
     * Writes each product's raw-material count from PRODUCTS_RAW back through UpdateTotalRaw. The
     * query groups the server's link rows by industry type, industry and product and counts IDRaw
     * per group, so a product linked to raws 10 and 12 gets COUNT 2. Products with no link rows
     * form no group, so UpdateTotalRaw is not called for them.
     */
    public void updateNumberOfRaw(Integer CodeServer) {
        DBManager db = DBManager.getInstance(context);
        DAOConfiguration daoC = DAOConfiguration.get(context);
        String Where = Helpers.concatInteger("Server = ", CodeServer);
        Cursor cP = db.getData("PRODUCTS_RAW", new String[]{
                        "IDIndustryType", "IDIndustry", "IDProduct", "COUNT(IDRaw) AS COUNT"},
                Where, null, "IDIndustryType, IDIndustry, IDProduct", null, null);


        // COUNT is the alias given in the projection above; each cursor row is one product group.
        while (cP.moveToNext()) {
            daoC.UpdateTotalRaw(CodeServer,
                    cP.getInt(cP.getColumnIndex("IDIndustryType")),
                    cP.getInt(cP.getColumnIndex("IDIndustry")),
                    cP.getInt(cP.getColumnIndex("IDProduct")),
                    cP.getInt(cP.getColumnIndex("COUNT")));
        }
        cP.close();
    }

    /**
     * Empty method; calling it changes no state.
     */
    public final void noop() {
    }

}
