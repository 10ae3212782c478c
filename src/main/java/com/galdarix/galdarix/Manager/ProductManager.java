/*
 * Builds a factory's product records and works out that product's costs, price, sellable amount,
 * earnings and production amount. Amounts are BigIntegers treated as fixed-point values scaled by
 * GeneralSettings.ESPONENTIAL_FACTOR, so every product of two scaled values is divided by the
 * factor once to return to the same scale. Each method fetches its DAOs from the stored context,
 * so no other state is shared between calls and they can run in any order. getProductEarnings
 * combines getPrice, getHRCosts and getGeneralCosts, and getGeneralCosts adds up the logistic, raw
 * and utilities costs. Industry types 4 and above take separate paths for HR cost, price and
 * sellable amount.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;

import app.helpers.Helpers;

import java.math.BigInteger;

public class ProductManager {
    /**
     * Used on every call to obtain the DAOs and other managers; no data is cached on the instance.
     */
    public Context context;


    public ProductManager(Context context){
        this.context = context;
    }

    /**
     * Builds a new manager on every call rather than returning a shared one, and passes the
     * application context so the manager does not hold on to the caller's activity.
     */
    public  static synchronized ProductManager get(Context context){
        return new ProductManager(context.getApplicationContext());
    }



/*
    Creation of a new product of a factory
     */
    public void createNewProduct(Integer IDFactory, Integer IDIndustryType, Integer IDIndustry, Integer IDProductCFG, String Production){
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "createNewProduct - IDFactory " + IDFactory + " IDIndustryType " + IDIndustryType + " IDIndustry " + IDIndustry + " IDProductCFG " + IDProductCFG);

        DAOProducts mProducts = DAOProducts.get(context);
        DAOUsers mUsers = DAOUsers.get(context);
        DAOFactories mFactories = DAOFactories.get(context);
        // Looked up once here for the date and balance sheet calls at the end; the configuration
        // lookup below asks the factory DAO for the server again.
        Integer IDServer = mFactories.getServer(IDFactory);


        DAOConfiguration mConfiguration = DAOConfiguration.get(context);
        Cursor Product = mConfiguration.getProductCFG(mFactories.getServer(IDFactory), IDIndustryType, IDIndustry, IDProductCFG);
        // An unknown configuration creates nothing: no product, store or balance sheet rows are
        // written.
        if(Product.getCount()==0){
            Product.close();
            return;
        }


        String Name, ProductImage;

        // The getString calls that follow read the same cursor without moving it, so they depend
        // on the row position this helper leaves.
        Name = Helpers.readFirstString(Product, "Product");
        ProductImage = Product.getString(Product.getColumnIndex("ProductImage"));

        // Without a given production, the first product of the factory gets the full factor, the others none
        if(Production==null){
            // Example: for a factory with no products yet, Production becomes the string form of
            // ESPONENTIAL_FACTOR (1.0 on the fixed-point scale); otherwise it is "0". The check
            // runs before NewProduct, so the product being created is not counted.
            String NewProduction = String.valueOf(0);
            Cursor ProductsFactory = mProducts.getProductsByFactory(IDFactory);
            if(ProductsFactory.getCount()==0){
                NewProduction = String.valueOf(GeneralSettings.ESPONENTIAL_FACTOR);
            }
            ProductsFactory.close();
            Production = NewProduction;
        }


        String FTEProduction, LogisticCost, UtilitiesCost, Raw1, Raw2, Raw3, Raw4, Raw5;
        int TotalRaw;

        FTEProduction = Product.getString(Product.getColumnIndex("FTEProduction"));
        LogisticCost = Product.getString(Product.getColumnIndex("LogisticCost"));
        UtilitiesCost = Product.getString(Product.getColumnIndex("UtilitiesCost"));
        Raw1 = Product.getString(Product.getColumnIndex("Raw1"));
        Raw2 = Product.getString(Product.getColumnIndex("Raw2"));
        Raw3 = Product.getString(Product.getColumnIndex("Raw3"));
        Raw4 = Product.getString(Product.getColumnIndex("Raw4"));
        Raw5 = Product.getString(Product.getColumnIndex("Raw5"));
        // This helper closes the cursor, so it has to be the last read from Product.
        TotalRaw = Helpers.readIntAndClose(Product, "TotalRaw");

        // The server's market day, not the device clock, is stored as the product's production
        // timestamp.
        int production_timestamp = mUsers.getMarketDay(mFactories.getServer(IDFactory), false);


        // Create the new Product
        mProducts.NewProduct(IDFactory, IDIndustryType, IDIndustry, IDProductCFG, Name, ProductImage, Production, FTEProduction, LogisticCost, UtilitiesCost, Raw1, Raw2, Raw3, Raw4, Raw5, TotalRaw, production_timestamp);
        // Create the product Store for the factory
        mProducts.initStore(IDIndustry, IDFactory, IDProductCFG);
        // The balance sheet is dated with the server's local day, while the product row uses the
        // market day read above.
        int BalanceDate = DateTimeManager.get(context).getLocalDay(false, IDServer);
        DAOMoney mMoney = DAOMoney.get(context);
        mMoney.initializeBalanceSheet(IDServer, IDFactory, IDIndustry, IDProductCFG, BalanceDate);
        // The global and per-factory sheets are created for the current fiscal period after the
        // product's own sheet has been initialized.
        mMoney.NewGlobalBalanceSheet(IDServer, mUsers.getFiscalPeriod(IDServer));
        mMoney.NewFactoriesBalanceSheet(IDServer, mUsers.getFiscalPeriod(IDServer));
    }


    /**
     * HR cost does not depend on AmountProduced, so it is added in full whatever amount is passed;
     * only the general costs scale with the amount.
     */
    public BigInteger getCosts(Integer IDFactory, Integer IDProduct, BigInteger AmountProduced){
        return getHRCosts(IDFactory, IDProduct).add(getGeneralCosts(IDFactory, IDProduct, AmountProduced));
    }

    /**
     * Each of the three parts is already scaled by AmountProduced and divided by the factor, so
     * the sum stays on the fixed-point scale.
     */
    public BigInteger getGeneralCosts(Integer IDFactory, Integer IDProduct, BigInteger AmountProduced){
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "Check FactoryProduction Costs IDFactory " + IDFactory);
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "Check FactoryProduction Costs IDProduct " + IDProduct);


        BigInteger LogisticCosts = getLogisticCosts(IDFactory, IDProduct, AmountProduced);
        BigInteger RawCosts = getRawCosts(IDFactory, IDProduct, AmountProduced);
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "Check FactoryProduction Costs RawCosts " + RawCosts);
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "Check FactoryProduction Costs Production " + AmountProduced);
        BigInteger UtilitiesCosts = getUtilitiesCosts(IDFactory, IDProduct, AmountProduced);

        return LogisticCosts.add(RawCosts).add(UtilitiesCosts);
    }

    public BigInteger getHRCosts(Integer IDFactory, Integer IDProduct){
        DAOFactories mFactories = DAOFactories.get(context);
        DAOConfiguration mConfiguration = DAOConfiguration.get(context);
        FactoriesManager mFactoriesManager = FactoriesManager.get(context);
        BigInteger HRCosts;
        Cursor Factory = mFactories.getFactory(IDFactory);
        int IDIndustryType = Helpers.readFirstIntColumn(Factory, "IDIndustryType");
        // Reads IDIndustryType first because this second helper closes the Factory cursor.
        int IDIndustry = Helpers.readIntAndClose(Factory, "IDIndustry");

        // Types 4 and above use the fixed constant as the HR cost instead of the factory's own. In
        // both branches the cost is multiplied by the factor and divided by the configured
        // FTEProduction; with F=1000, cost 600 and FTEProduction 2000 the result is 600*1000/2000
        // = 300. An FTEProduction of zero makes divide throw ArithmeticException.
        if(IDIndustryType >= 4){
            HRCosts = (new BigInteger("138630138").multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(new BigInteger(mConfiguration.getFTEProduction(mFactories.getServer(IDFactory), IDIndustryType, IDIndustry, IDProduct))));
        }else{
            BigInteger fHRCost = mFactoriesManager.getFactoryHRCost(IDFactory);
            HRCosts = fHRCost.multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(new BigInteger(mConfiguration.getFTEProduction(mFactories.getServer(IDFactory), IDIndustryType, IDIndustry, IDProduct)));
        }

        return HRCosts;
    }

    public BigInteger getHRTaxes(Integer IDFactory, Integer IDProduct){
        DAOFactories mFactories = DAOFactories.get(context);
        DAOConfiguration mConfiguration = DAOConfiguration.get(context);


        BigInteger rHRTaxesRelief = mConfiguration.getHRTaxesRelief(mFactories.getServer(IDFactory), mFactories.getIDIndustryType(IDFactory), mFactories.getFactoryLevel(IDFactory));
        BigInteger rHRTaxesRate = mConfiguration.getHRTaxesRate(mFactories.getServer(IDFactory));
        // Effective rate = rate × (1 − relief/F). With F=1000, rate 200 and relief 500: 200 −
        // 200*500/1000 = 100, so a relief equal to F removes the tax entirely.
        BigInteger HRTaxesRate = rHRTaxesRate.subtract(rHRTaxesRate.multiply(rHRTaxesRelief).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        // Taxes are taken on the HR cost from getHRCosts, so they follow the same industry-type
        // split.
        BigInteger HRTaxes = getHRCosts(IDFactory, IDProduct).multiply(HRTaxesRate).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        return HRTaxes;
    }

    public BigInteger getLogisticCosts(Integer IDFactory, Integer IDProduct, BigInteger AmountProduced){
        BigInteger rLogisticCosts;
        DAOCorrections mCorrections = DAOCorrections.get(context);
        Cursor Product = DAOProducts.get(context).getProduct(IDFactory, IDProduct);
        // Before the product row exists, the cost comes from the same configuration row that
        // createNewProduct copies LogisticCost from.
        if(Product.getCount()==0){
            Product.close();
            // The product does not exist yet: read the cost from the configuration
            DAOConfiguration mConfiguration = DAOConfiguration.get(context);
            DAOFactories mFactories = DAOFactories.get(context);
            Integer IDIndustryType = mFactories.getIDIndustryType(IDFactory);
            Integer IDIndustry = mFactories.getIDIndustry(IDFactory);
            Cursor ProductCFG = mConfiguration.getProductCFG(mFactories.getServer(IDFactory), IDIndustryType, IDIndustry, IDProduct);
            // Positions the cursor on its first row so getString reads a real row.
            ProductCFG.moveToFirst();
            rLogisticCosts = new BigInteger(ProductCFG.getString(ProductCFG.getColumnIndex("LogisticCost")));
            ProductCFG.close();
        }else{
            rLogisticCosts = new BigInteger(Helpers.readFirstStringAndClose(Product, "LogisticCost"));
        }

        // The corrected unit cost is multiplied by the amount and divided by the factor: F=1000,
        // corrected cost 50, amount 3000 gives 150.
        return mCorrections.LogisticCostCorrection(IDFactory, rLogisticCosts).multiply(AmountProduced).divide(GeneralSettings.ESPONENTIAL_FACTOR);
    }

    /**
     * Same formula as getLogisticCosts, but the caller supplies the unit cost, so no product or
     * configuration lookup happens.
     */
    public BigInteger getLogisticCostsByProduction(int IDFactory, String LogisticCost, BigInteger AmountProduced){
        DAOCorrections mCorrections = DAOCorrections.get(context);
        BigInteger rLogisticCosts = mCorrections.LogisticCostCorrection(IDFactory, new BigInteger(LogisticCost)).multiply(AmountProduced).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        return rLogisticCosts;
    }

    /**
     * IDServer comes from the caller here rather than from the factory.
     */
    public BigInteger getPrice(Integer IDServer, Integer IDFactory, Integer IDProduct){
        DAOFactories mFactory = DAOFactories.get(context);
        Integer IDIndustryType = mFactory.getIDIndustryType(IDFactory);

        // Types 4 and above return the configured price with no correction; the others use the
        // price corrected by DAOCorrections.
        if(IDIndustryType>=4){
            DAOConfiguration mConfiguration = DAOConfiguration.get(context);
            BigInteger rPrice = new BigInteger(mConfiguration.getProductPriceCFG(IDServer, mFactory.getIDIndustryType(IDFactory), mFactory.getIDIndustry(IDFactory), IDProduct));
            return rPrice;
        }else{
            DAOCorrections mCorrections = DAOCorrections.get(context);
            return mCorrections.getPriceCorrected(IDServer, IDFactory, IDProduct);
        }

    }

    public BigInteger getProductAmountToSell(Integer IDFactory, Integer IDProduct){
        DAOPeople mPeople = DAOPeople.get(context);
        DAOFactories mFactory = DAOFactories.get(context);
        int IDServer = mFactory.getServer(IDFactory);
        int IDIndustry = mFactory.getIDIndustry(IDFactory);
        int IDIndustryType = mFactory.getIDIndustryType(IDFactory);
        // The level is read for the server with argument 2 and, for types below 4, scales how much
        // of the stock is sold.
        BigInteger rSaleAbility = mPeople.getExecutiveLevel(IDServer, 2);
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "getProductAmountToSell - sale ability = " + rSaleAbility);
        BigInteger AmountStore = mFactory.getStoredByProduct(IDIndustry, IDFactory, IDProduct);
        Helpers.logBigInteger("getProductAmountToSell - amount store = ", AmountStore, "com.galdarix.galdarix.Manager.ProductManager");
        if(IDIndustryType <4){
            // Divided by the factor twice, so a sale ability of F² sells the whole store. With
            // F=1000, ability 500000 and 100 units stored: 100*500000/1000/1000 = 50.
            BigInteger AmountToSell = AmountStore.multiply(rSaleAbility).divide(GeneralSettings.ESPONENTIAL_FACTOR).divide(GeneralSettings.ESPONENTIAL_FACTOR);
            Helpers.logBigInteger("getProductAmountToSell - amountToSell = ", AmountToSell, "com.galdarix.galdarix.Manager.ProductManager");
            return AmountToSell;
        }else{ // Industry types from 4 on sell the whole stored amount
            return AmountStore;
        }
    }

    /*
    We check the full production cost
     */
    public BigInteger getProductEarnings(Integer IDFactory, Integer IDProduct, BigInteger ProductionAmount){
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "Check FactoryProduction - IDFactory " + IDFactory + " IDProduct " + IDProduct);

        DAOFactories mFactories = DAOFactories.get(context);
        Cursor Factory = mFactories.getFactory(IDFactory);
        Factory.moveToFirst();

        // Revenue = price × amount / F, on the same scale as the costs subtracted below.
        BigInteger ProductHourEarnings = getPrice(mFactories.getServer(IDFactory), IDFactory, IDProduct).multiply(ProductionAmount).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "Check FactoryProduction Costs Return " + ProductHourEarnings);

        // Now, substract costs
        BigInteger HRCosts = getHRCosts(IDFactory, IDProduct);
        Helpers.logBigInteger("Check FactoryProduction Costs HRCosts ", HRCosts, "com.galdarix.galdarix.Manager.ProductManager");
        BigInteger GeneralCosts = getGeneralCosts(IDFactory, IDProduct, ProductionAmount);
        // General costs scale with the amount but HR costs do not; the result goes negative when
        // costs exceed revenue.
        BigInteger Earnings = ProductHourEarnings.subtract(GeneralCosts).subtract(HRCosts);
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "Check FactoryProduction Costs GeneralCosts " + GeneralCosts);
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "Check FactoryProduction Costs ProductHourEarnings " + Earnings);
        Factory.close();


        return Earnings;
    }


    /*
    Get the production of the product
    We get the product production and we multiply it for the corrected factory production and the product's max production
     */
    public String getProductProduction(Integer IDFactory, Integer IDProduct){
        DAOFactories mFactories = DAOFactories.get(context);
        DAOFactoriesConfiguration mFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        DAOProducts mProducts = DAOProducts.get(context);
        DAOCorrections mCorrections = DAOCorrections.get(context);
        Integer IDIndustryType = mFactories.getIDIndustryType(IDFactory);
        Integer IDIndustry = mFactories.getIDIndustry(IDFactory);
        Integer FactoryLevel = mFactories.getFactoryLevel(IDFactory);
        // Base production for the factory's industry and level, read from the factory
        // configuration as a decimal string.
        String FactoryProduction = mFactoriesConfiguration.getProduction(mFactories.getServer(IDFactory), IDIndustryType, IDIndustry, FactoryLevel);

        BigInteger AllFactoriesProduction = new BigInteger(FactoryProduction);

        // Corrections apply to the factory total before the product's share is applied.
        AllFactoriesProduction = mCorrections.ProductionCorrection(IDFactory, AllFactoriesProduction);


        String ProductProduction = mProducts.getProduction(IDFactory, IDProduct);

        // Production = corrected factory production × (product share × max production / F) / F.
        // With F=1000, factory 2000, share 500 and max 1000: 500*1000/1000 = 500, then
        // 2000*500/1000 = 1000, returned as the decimal string.
        BigInteger rProduction =  AllFactoriesProduction.multiply(new BigInteger(ProductProduction).multiply(mProducts.getMaxProductionCFG(mFactories.getServer(IDFactory), IDIndustryType, IDIndustry, IDProduct)).divide(GeneralSettings.ESPONENTIAL_FACTOR)).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        return String.valueOf(rProduction);
    }

    /**
     * The corrections DAO returns the raw cost for the factory and product directly; no fallback
     * to configuration is made, unlike logistic and utilities costs.
     */
    public BigInteger getRawCosts(int IDFactory, int IDProduct, BigInteger Production){
        BigInteger rRawCosts;
        DAOCorrections mCorrections = DAOCorrections.get(context);
        rRawCosts = mCorrections.getRawCostCorrected(IDFactory, IDProduct);


        return rRawCosts.multiply(Production).divide(GeneralSettings.ESPONENTIAL_FACTOR);
    }


    public BigInteger getUtilitiesCosts(Integer IDFactory, Integer IDProduct, BigInteger Production){
        BigInteger rUtilitiesCosts;
        DAOCorrections mCorrections = DAOCorrections.get(context);
        Cursor Product = DAOProducts.get(context).getProduct(IDFactory, IDProduct);
        // Same fallback as getLogisticCosts: with no product row, UtilitiesCost comes from the
        // product configuration.
        if(Product.getCount()==0){
            Product.close();
            // The product does not exist yet: read the cost from the configuration
            DAOConfiguration mConfiguration = DAOConfiguration.get(context);
            DAOFactories mFactories = DAOFactories.get(context);
            Integer IDIndustryType = mFactories.getIDIndustryType(IDFactory);
            Integer IDIndustry = mFactories.getIDIndustry(IDFactory);
            Cursor ProductCFG = mConfiguration.getProductCFG(mFactories.getServer(IDFactory), IDIndustryType, IDIndustry, IDProduct);
            ProductCFG.moveToFirst();
            rUtilitiesCosts = new BigInteger(ProductCFG.getString(ProductCFG.getColumnIndex("UtilitiesCost")));
            ProductCFG.close();
        }else{
            rUtilitiesCosts = new BigInteger(Helpers.readFirstStringAndClose(Product, "UtilitiesCost"));
        }

        // Corrected unit cost × production / F, as for logistic costs.
        return mCorrections.UtilitiesCostCorrection(IDFactory, rUtilitiesCosts).multiply(Production).divide(GeneralSettings.ESPONENTIAL_FACTOR);
    }

    /**
     * String-input variant of getUtilitiesCosts; it skips both the product row and the
     * configuration.
     */
    public BigInteger getUtilitiesCostsByProduction(int IDFactory, String UtilitiesCost, BigInteger Production){
        DAOCorrections mCorrections = DAOCorrections.get(context);
        BigInteger rUtilitiesCosts = mCorrections.UtilitiesCostCorrection(IDFactory, new BigInteger(UtilitiesCost));

        return rUtilitiesCosts.multiply(Production).divide(GeneralSettings.ESPONENTIAL_FACTOR);
    }

    /**
     * Same arithmetic and division order as the two-argument overload, but the caller passes the
     * factory production and the product share, so no correction is applied here and identical
     * inputs give identical results.
     */
    public String getProductProduction(int IDServer, int IDIndustryType, int IDIndustry, Integer IDProduct, BigInteger AllFactoriesProduction, String ProductProduction){
        BigInteger rProduction;
        DAOProducts mProducts = DAOProducts.get(context);
        rProduction = new BigInteger(ProductProduction).multiply(mProducts.getMaxProductionCFG(IDServer, IDIndustryType, IDIndustry, IDProduct)).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        Log.d("com.galdarix.galdarix.Manager.ProductManager", "getProductProduction result " + rProduction);
        rProduction = AllFactoriesProduction.multiply(rProduction).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        return String.valueOf(rProduction);
    }

}
