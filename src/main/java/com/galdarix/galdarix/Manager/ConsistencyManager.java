/*
 * Repairs and checks locally stored game data for each server. RestoreServerConfiguration wipes a
 * server's configuration and re-imports it through ImportManager. SanitizeFactory makes every
 * product that the factory's level requires exist exactly once, and resets production when it had
 * to change something. getServerNotConsistent returns the first active server whose imported
 * configuration tables are empty. Each method builds its DAOs from the stored application context
 * and keeps no other state.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOServers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;

import app.helpers.Helpers;

public class ConsistencyManager {

	public Context appContext;
	
    public ConsistencyManager(Context aContext){

        appContext = aContext;
    }

	/**
	 * A new instance is built on every call, holding only the application context.
	 */
	public synchronized static ConsistencyManager get(Context c){

		return new ConsistencyManager(c.getApplicationContext());
	}
	
	public String RestoreServerConfiguration(Integer server) {

		// Delete Server Configuration
		DBManager dbManager = DBManager.getInstance(appContext);
		// The existing configuration is deleted first so the import below starts from empty
		// tables.
		dbManager.DeleteServerCFG(server);
		
		DAOUsers daoUsers = DAOUsers.get(appContext);
		// The active server is switched to this one only when an active server is already
		// recorded; if none is recorded, it stays unset.
		Integer activeServer = daoUsers.getActiveServer();
		if (activeServer != null)
			daoUsers.UpdateActiveServer(server);
		
        ImportManager importManager = ImportManager.get(appContext);

        // The imports run in this order: server initialisation, then general settings, then
        // industry data. The method returns "ok" without checking their outcome.
        importManager.initNewServer(server, false);
        importManager.Import_General_Settings(server);
        importManager.Import_Industry(server);		

		return "ok";
		
	}
	
    public void SanitizeFactory(Integer idFactory) {

    	FactoriesManager manager =FactoriesManager.get(appContext);
        boolean deleted = false;

        Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "Sanitize factories - Starting!");
        DAOFactories daoFactories = DAOFactories.get(appContext);
        DAOProducts daoProducts = DAOProducts.get(appContext);
        DAOConfiguration daoConfiguration = DAOConfiguration.get(appContext);
        ProductManager productsManager = ProductManager.get(appContext);
        // The factory row must exist, because its first row is read without checking moveToFirst.
        Cursor cFactories = daoFactories.getFactory(idFactory);
        cFactories.moveToFirst();
        Integer idIndustryType = cFactories.getInt(cFactories.getColumnIndex("IDIndustryType"));
        Integer idIndustry = Helpers.getIntColumn(cFactories, "IDIndustry");
        Integer factoryLevel = Helpers.getIntColumn(cFactories, "FactoryLevel");
        Integer server = daoFactories.getServer(idFactory);
        // The expected products come from configuration for this server, industry type, industry
        // and factory level. Products the factory holds that are not in this list are neither
        // checked nor removed.
        Cursor cProductsCFG = daoConfiguration.getProductsByFactoryLevel(server, idIndustryType, idIndustry, factoryLevel);

        while (cProductsCFG.moveToNext()) {

            Integer idProduct = Helpers.getIntColumn(cProductsCFG, "IDProduct");

            Cursor cProduct = daoProducts.getProduct(idFactory, idProduct);
            int productsFound = cProduct.getCount();

            // A missing product is created with quantity "0". The flag is named deleted, but here
            // it only means that something changed.
            if (productsFound == 0) {
                productsManager.createNewProduct(idFactory, idIndustryType, idIndustry, idProduct, "0");
                deleted = true;
            }

            // With duplicates, every row for the pair is deleted and a single one is recreated
            // with "0". For example, two rows become one row holding "0", and the quantities of
            // both are discarded.
            if (productsFound > 1) {
                daoProducts.DeleteProduct(idFactory, idProduct);
                productsManager.createNewProduct(idFactory, idIndustryType, idIndustry, idProduct, "0");
                deleted = true;
            }

            cProduct.close();

        } //While
        cProductsCFG.close();
        cFactories.close();

        Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "correctFactoriesProducts - corrected " + deleted);

        // Production is reset only when at least one product was created or rebuilt, so a factory
        // that is already consistent is left as it is.
        if (deleted) {
        	manager.resetProduction(idFactory);
        	Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "Sanitize factories - Corrected!");
        }
	}

    /**
     * The tables are checked in a fixed order for each active server. The first server with an
     * empty table is returned at once, and the outer cursor is closed before returning. The result
     * is -1 when every table has rows for every active server, or when there are no active
     * servers.
     */
    public int getServerNotConsistent() {

        DAOServers daoServers = DAOServers.get(appContext);
        DBManager dbManager = DBManager.getInstance(appContext);
        Cursor cQuery;
        Cursor cTable;
        int activeServers;
        int idServer;

        cQuery = daoServers.getActiveServersJoined();

        while (cQuery.moveToNext()) {

            idServer = cQuery.getInt(cQuery.getColumnIndex("Server"));

            //Verifica che EXECUTIVES sia coerente
            cTable = dbManager.getRawData("SELECT * FROM EXECUTIVES WHERE Server = " + idServer, null);
            // The count of rows for this server in the table is all that matters; any row at all
            // passes the check.
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori degli executives
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_EXECUTIVES");
                cQuery.close();
                return idServer;
            }

            //Verifica che KPI sia coerente
            cTable = dbManager.getRawData("SELECT * FROM KPI WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori dei kpi
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_KPI");
                cQuery.close();
                return idServer;
            }

            //Verifica che FACTORIES_UPGRADE_CFG sia coerente
            cTable = dbManager.getRawData("SELECT * FROM FACTORIES_UPGRADE_CFG WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori degli upgrade delle fabbriche
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_FACTORIES_UPGRADE_CFG");
                cQuery.close();
                return idServer;
            }

            //Verifica che PEOPLE sia coerente
            cTable = dbManager.getRawData("SELECT * FROM PEOPLE WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori delle persone
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_PEOPLE");
                cQuery.close();
                return idServer;
            }

            //Verifica che INDUSTRY_TYPE_CFG sia coerente
            cTable = dbManager.getRawData("SELECT * FROM INDUSTRY_TYPE_CFG WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori dei tipi di industria
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_INDUSTRY_TYPE_CFG");
                cQuery.close();
                return idServer;
            }

            //Verifica che INDUSTRY_CFG sia coerente
            cTable = dbManager.getRawData("SELECT * FROM INDUSTRY_CFG WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori delle industrie
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_INDUSTRY_CFG");
                cQuery.close();
                return idServer;
            }

            //Verifica che GENERAL_SETTINGS sia coerente
            cTable = dbManager.getRawData("SELECT * FROM GENERAL_SETTINGS WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i general settings
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_GENERAL_SETTINGS");
                cQuery.close();
                return idServer;
            }

            //Verifica che INDEXES sia coerente
            cTable = dbManager.getRawData("SELECT * FROM COUNTRIES_SECURITIES WHERE Server = " + idServer, null);
            // This check counts rows in COUNTRIES_SECURITIES for the server.
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori degli indici
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_INDEXES");
                cQuery.close();
                return idServer;
            }

            //Verifica che MAX_PRODUCTION sia coerente
            cTable = dbManager.getRawData("SELECT * FROM MAX_PRODUCTION WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori della produzione massima
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_MAX_PRODUCTION");
                cQuery.close();
                return idServer;
            }

            //Verifica che PRODUCTS_CFG sia coerente
            cTable = dbManager.getRawData("SELECT * FROM PRODUCTS_CFG WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori dei prodotti
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_PRODUCTS_CFG");
                cQuery.close();
                return idServer;
            }

            //Verifica che RAW sia coerente
            cTable = dbManager.getRawData("SELECT * FROM RAW WHERE Server = " + idServer, null);
            activeServers = cTable.getCount();
            cTable.close();
            if (activeServers == 0) { // Non sono stati importati i valori delle materie prime
                Log.d("com.galdarix.galdarix.Manager.ConsistencyManager", "getServerNotConsistent Not Consistent TB_RAW");
                cQuery.close();
                return idServer;
            }

        } //while active servers

        // Reaching this point means no empty table was found, so the cursor is closed here on the
        // normal path.
        cQuery.close();

        // -1 is the sentinel for "all active servers consistent", so callers must not treat it as
        // a server id.
        return -1;

    }
}
