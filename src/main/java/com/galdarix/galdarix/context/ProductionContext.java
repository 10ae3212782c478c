/*
 * Builds in-memory maps of factories and their products for a server, so the rest of the app can
 * look them up by id. SetProductionContext reads factories from the database, wraps each in a
 * Factory, and then walks that factory's products. For each product it computes logistic, raw,
 * utilities and HR costs in BigInteger fixed point scaled by GeneralSettings.ESPONENTIAL_FACTOR,
 * and stores a Product. getFactory and getProduct read the two maps, so they see data only after
 * SetProductionContext has run.
 */
package com.galdarix.galdarix.context;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.CorrectionsManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.ProductManager;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Model.HRCosts;
import com.galdarix.galdarix.Model.Product;
import com.galdarix.galdarix.Presentation.SplashScreen;

import java.math.BigInteger;
import java.util.HashMap;

public class ProductionContext extends FactoriesContext
{
    public static final String logTag = ProductionContext.class.getName ();


    /**
     * Products keyed by the string "factoryId:productId".
     */
    public HashMap productsById;
    /**
     * Factories keyed by the boxed int factory id.
     */
    public HashMap factoriesById;

    public void SetProductionContext (int server , SplashScreen.startGame showData,int factoryId,String IDFactoryType)
    {
        Log.d (logTag,"SetProductionContext starts");
        Context context=getApplicationContext ();
        DAOFactories daoFactories = DAOFactories.get (context);
        DAOProducts daoProducts = DAOProducts.get (context);
        FactoriesManager factoriesManager = FactoriesManager.get (context);
        ProductManager productManager = ProductManager.get (context);
        CorrectionsManager correctionsManager = CorrectionsManager.get (context);

        Cursor factoriesCursor;

        // Corrections are set up for this server and factory before any getCorrection or
        // getFactoryHRCost call below.
        correctionsManager.initCorrections (server,factoryId);

        // A positive factoryId reloads only that factory. The existing maps are kept and its
        // entries are overwritten by key. Otherwise both maps are replaced, which drops factories
        // and products that no longer exist.
        if ( factoryId>0 )
        {
            factoriesCursor = daoFactories.getFactory (factoryId);
            if ( productsById == null )
            {
                productsById=new HashMap ();
            }
            if ( factoriesById == null )
            {
                factoriesById=new HashMap ();
            }
        }
        else
        {
            factoriesCursor = daoFactories.getAllFactories (server,true);
            productsById=new HashMap ();
            factoriesById=new HashMap ();
        }

        int totalRow=factoriesCursor.getCount ();

        // Column indexes are resolved once, outside the row loop.
        final int COLUMN_FACTORY_ID = factoriesCursor.getColumnIndex ("IDFactory");
        final int COLUMN_FACTORY_LEVEL = factoriesCursor.getColumnIndex ("FactoryLevel");
        final int COLUMN_FACTORY_INDUSTRYTYPEID = factoriesCursor.getColumnIndex ("IDIndustryType");
        final int COLUMN_FACTORY_INDUSTRY_ID = factoriesCursor.getColumnIndex ("IDIndustry");
        final int COLUMN_FACTORY_STORED = factoriesCursor.getColumnIndex ("Stored");
        final int COLUMN_FACTORY_HRCOST = factoriesCursor.getColumnIndex ("HRCost");
        final BigInteger esponential = GeneralSettings.ESPONENTIAL_FACTOR;
        int position=0;
        int percProgress;

        while ( factoriesCursor.moveToNext () )
        {
            int idFactory = factoriesCursor.getInt (COLUMN_FACTORY_ID);
            Log.d (logTag,"SetProductionContext IDFactory "+idFactory);
            int factoryLevel = factoriesCursor.getInt (COLUMN_FACTORY_LEVEL);
            int IDIndustryType = factoriesCursor.getInt (COLUMN_FACTORY_INDUSTRYTYPEID);
            int IDIndustry = factoriesCursor.getInt (COLUMN_FACTORY_INDUSTRY_ID);
            String strStoreCapacity = factoriesManager.getStoreCapacity (idFactory);
            Log.d (logTag,"SetProductionContext StoreCapacity "+strStoreCapacity);
            String strStored = factoriesCursor.getString (COLUMN_FACTORY_STORED);
            // Production is the corrected value from FactoriesManager, turned to a string and
            // parsed back to BigInteger. So it must be integer text.
            String strFactoryProduction = String.valueOf (factoriesManager.getFactoryProductionCorrected (server,idFactory, IDIndustryType, IDIndustry, factoryLevel));
            Log.d (logTag,"SetProductionContext strFactoryProduction "+strFactoryProduction);
            String strHrCost = factoriesCursor.getString (COLUMN_FACTORY_HRCOST);
            boolean stopProduction = factoriesManager.isProductionStopped (idFactory);

            Factory f = new Factory (idFactory, IDIndustryType, IDIndustry, strStoreCapacity, strStored, new BigInteger (strFactoryProduction), stopProduction);
            factoriesById.put (idFactory, f);

            // Both corrections come back as strings and are parsed as BigInteger below, so they
            // must be whole numbers in the same fixed-point scale.
            String IndustryCost_R_Default_PRICE_Correction = correctionsManager.getCorrection (idFactory, 8);
            String logisticCostCorrection = correctionsManager.getCorrection (idFactory, 19);

            BigInteger factoryProduction = new BigInteger (strFactoryProduction);
            BigInteger IDF_BI_FIN_Industry_Cost_OF_RAW_DefPrice_Correction = new BigInteger (IndustryCost_R_Default_PRICE_Correction);
            BigInteger BI_FIN_Logic_Cost_Factor = new BigInteger (logisticCostCorrection);

            Cursor factoryProductsCursor = daoProducts.getProductsByFactory (idFactory);

            final int COLUMN_PRODUCTS_ID = factoryProductsCursor.getColumnIndex ("IDProduct");
            final int COLUMN_PRODUCTIONPERHOUR = factoryProductsCursor.getColumnIndex ("ProductionPerHour");
            final int COLUMN_LOGISTICCOST = factoryProductsCursor.getColumnIndex ("LogisticCost");
            final int COLUMN_UTILITIESCOST = factoryProductsCursor.getColumnIndex ("UtilitiesCost");
            final int COLUMN_DATETIMELASTPROD = factoryProductsCursor.getColumnIndex ("DateTimeLastProd");
            final int COLUMN_FTEPRODUCTION = factoryProductsCursor.getColumnIndex ("FTEProduction");


            while ( factoryProductsCursor.moveToNext () )
            {
                int idProduct = factoryProductsCursor.getInt (COLUMN_PRODUCTS_ID);
                Log.d (logTag,"SetProductionContext IDProduct "+idProduct);
                String strProductionPerHour = factoryProductsCursor.getString (COLUMN_PRODUCTIONPERHOUR);
                // The raw per-hour figure from the row is replaced by ProductManager's value,
                // which is computed from the factory production.
                strProductionPerHour = productManager.getProductProduction (server,IDIndustryType, IDIndustry, idProduct, factoryProduction, strProductionPerHour);
                Log.d (logTag,"SetProductionContext strProductionPerHour "+strProductionPerHour);

                BigInteger BI_ProductionPerHour = new BigInteger (strProductionPerHour);
                String strFTEPRoduction = factoryProductsCursor.getString (COLUMN_FTEPRODUCTION);
                BigInteger BI_LogisticCost = new BigInteger (factoryProductsCursor.getString (COLUMN_LOGISTICCOST));
                // Cost plus cost times correction over the scale factor, with truncating division.
                // For example, if the correction equals one tenth of ESPONENTIAL_FACTOR, a
                // logistic cost of 200 becomes 200 + 20 = 220.
                BigInteger BI_LC__Plus_LC__X_Logistic_Correction = BI_LogisticCost.add (BI_LogisticCost.multiply (IDF_BI_FIN_Industry_Cost_OF_RAW_DefPrice_Correction).divide (GeneralSettings.ESPONENTIAL_FACTOR));
                BigInteger BI_Raw_Cost = productManager.getRawCosts (idFactory, idProduct, esponential);
                BigInteger BI_UtilitiesCost = new BigInteger (factoryProductsCursor.getString (COLUMN_UTILITIESCOST));
                // Same formula as the logistic cost, applied to utilities with the other
                // correction.
                BigInteger BI_UtilitiesCost_Plus_UtilitiesCost_X_Logistic_Correction = BI_UtilitiesCost.add (BI_UtilitiesCost.multiply (BI_FIN_Logic_Cost_Factor).divide (GeneralSettings.ESPONENTIAL_FACTOR));

                HRCosts hrCosts = correctionsManager.getFactoryHRCost (server,idFactory, IDIndustryType, factoryLevel, strHrCost);
                // HR figures are scaled up and then divided by FTE production, so each product
                // gets its share. An FTE production of "0" makes BigInteger.divide throw
                // ArithmeticException.
                BigInteger hrCostsHRTaxes = hrCosts.getHRTaxes ().multiply (esponential).divide (new BigInteger (strFTEPRoduction));
                BigInteger hrCostsHRCost = hrCosts.getHRCost ().multiply (esponential).divide (new BigInteger (strFTEPRoduction));

                // The total adds logistic, raw, utilities and HR cost. HR taxes are stored on the
                // Product but are not part of this sum.
                BigInteger BI_Total_Cost = BI_LC__Plus_LC__X_Logistic_Correction.add (BI_Raw_Cost).add (BI_UtilitiesCost_Plus_UtilitiesCost_X_Logistic_Correction).add (hrCostsHRCost);

                String strDateTime = factoryProductsCursor.getString (COLUMN_DATETIMELASTPROD);
                String strSoldLastDay = String.valueOf (daoFactories.getStoredByProduct (IDIndustry, idFactory, idProduct));
                // products are keyed by the factory id followed by the product id
                String concatIDs = String.valueOf (idFactory) + ":" + String.valueOf (idProduct);
                Product product = new Product (server,idFactory, IDIndustryType, IDIndustry, idProduct, String.valueOf (BI_ProductionPerHour), strFTEPRoduction, String.valueOf (BI_LC__Plus_LC__X_Logistic_Correction), String.valueOf (BI_Raw_Cost), String.valueOf (BI_UtilitiesCost_Plus_UtilitiesCost_X_Logistic_Correction), String.valueOf (hrCostsHRTaxes), String.valueOf (hrCostsHRCost), String.valueOf (BI_Total_Cost), strDateTime, strSoldLastDay);
                productsById.put (concatIDs, product);

            }
            factoryProductsCursor.close ();

            if ( showData != null )
            {
                // The counter advances only when showData is set, since it is used only for
                // progress.
                position+=1;
                percProgress = (100*((position))) / totalRow;
                // Halving keeps this phase within 0 to 50. For example, after 2 of 4 factories,
                // (100 * 2) / 4 = 50, which becomes 25.
                percProgress /= 2;
                showData.doProgress (percProgress);
            }
        }

        factoriesCursor.close ();

        Log.d (logTag,"SetProductionContext ends");
    }

    public HashMap getFactories()
    {
        return factoriesById;
    }

    /**
     * Returns null before any SetProductionContext call. The int is autoboxed to Integer, matching
     * how entries are put.
     */
    public Factory getFactory(int factoryId)
    {
        if ( factoriesById == null )
        {
            return null;
        }
        return (Factory)factoriesById.get (factoryId);

    }

    public Product getProduct(int factoryID, int productID)
    {
        // The key must be built exactly as in SetProductionContext: factory 12 with product 3
        // gives "12:3".
        String concatID = String.valueOf (factoryID) + ":" + String.valueOf (productID);
        // productsById must already be built by SetProductionContext, because this method does not
        // check it for null.
        return (Product)productsById.get (concatID);

    }

}
