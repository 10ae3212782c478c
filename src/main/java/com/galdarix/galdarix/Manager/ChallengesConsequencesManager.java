/*
 * Applies challenge effects to local game data: it reduces cash and stored products, writes
 * time-limited corrections for every factory of a chosen industry type, and places stolen goods
 * into factories that still have store space. Rates are integers scaled by
 * GeneralSettings.ESPONENTIAL_FACTOR, so a figure such as 50000 is multiplied in and the factor
 * divided out, and BigInteger division drops the remainder. Challenge parameters come from
 * ActionData lookups keyed by a challenge or industry string. Each cash change is followed by
 * FactoriesContext.CashChanged. ProductsStoled can be chained over several factories by passing
 * its returned map into the next call.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DataManager.ActionData;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.HashMap;

public class ChallengesConsequencesManager {

	public Context appContext;

    public ChallengesConsequencesManager(Context aContext){

        appContext = aContext;
    }

	/**
	 * A new instance is built on each call; only the application context is kept.
	 */
	public synchronized static ChallengesConsequencesManager get(Context c){

		return new ChallengesConsequencesManager(c.getApplicationContext());
	}

    public String CashStoled(Integer idFactory) {

        DAOMoney daoMoney = DAOMoney.get(appContext);

        BigInteger currentCash = daoMoney.getCash(idFactory);

        // The amount taken is currentCash · 50000 / ESPONENTIAL_FACTOR, rounded toward zero once
        // the division below runs.
        BigInteger lockedCash = Helpers.multiplyBigInteger("50000",currentCash);

        lockedCash = lockedCash.divide(GeneralSettings.ESPONENTIAL_FACTOR);

        // The computed amount is passed with flag 1, where StealCash passes 0 to the same DAOMoney
        // method.
        daoMoney.UpdateCash(idFactory, lockedCash, 1);

        // The application context must be a FactoriesContext, otherwise this cast throws
        // ClassCastException.
        FactoriesContext factContext = (FactoriesContext) appContext.getApplicationContext();
        factContext.CashChanged();
        Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "CashStoled " + lockedCash);


        return String.valueOf(lockedCash);
    }

    /**
     * For each product of the factory with stock above zero, this removes stored · 50000 /
     * ESPONENTIAL_FACTOR, saves the remainder through FactoriesManager, and adds the amount taken
     * to a running total. The map is keyed by the Integer product id and holds decimal strings.
     * The same map object is mutated and returned.
     */
    public HashMap ProductsStoled(Integer idFactory, Integer idIndustry, HashMap mapTotalProductStolen) {

        DAOProducts daoProducts = DAOProducts.get(appContext);
        DAOFactories daoFactories = DAOFactories.get(appContext);
        FactoriesManager factoriesManager = FactoriesManager.get(appContext);

        Cursor cProducts = daoProducts.getProductsByFactory(idFactory);
        Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "RECEIVED_STEAL_PRODUCTS IDFactory " + idFactory);

        while (cProducts.moveToNext()){

            Integer idProduct = Helpers.getIntColumn(cProducts,"IDProduct");

            Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "RECEIVED_STEAL_PRODUCTS IDProduct " + idProduct);

            BigInteger stored = daoFactories.getStoredByProduct(idIndustry, idFactory, idProduct);
            Helpers.logBigInteger("RECEIVED_STEAL_PRODUCTS Stored " ,stored,  "com.galdarix.galdarix.Manager.ChallengesConsequencesManager");
            // BigInteger.compareTo returns exactly -1, 0 or 1, so == 1 means stored is greater
            // than zero; empty or zero stock is left untouched and no map entry is made.
            if (stored.compareTo(BigInteger.ZERO) == 1 ){

                // A missing key counts as "0", and the stored value is read through toString, so
                // an entry that is a String or a number both parse.
                String previouslyStolen = mapTotalProductStolen.get(idProduct) == null? "0" : mapTotalProductStolen.get(idProduct).toString();

                BigInteger lastStolen = new BigInteger(previouslyStolen);
                Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "RECEIVED_STEAL_PRODUCTS lastStolen " + lastStolen);
                BigInteger amountStolen  =  stored.multiply(new BigInteger("50000"));

                amountStolen = amountStolen.divide(GeneralSettings.ESPONENTIAL_FACTOR);
                Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "RECEIVED_STEAL_PRODUCTS amountStolen " + amountStolen);

                BigInteger newStolen = lastStolen.add(amountStolen);
                Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "RECEIVED_STEAL_PRODUCTS newStolen " + newStolen);

                // The factory keeps what is left after the computed share is removed; the map
                // total and the stock change by the same amountStolen.
                BigInteger newStored = stored.subtract(amountStolen);

                factoriesManager.storeProduct(idIndustry, idFactory, idProduct, newStored);
                mapTotalProductStolen.put(idProduct, String.valueOf(newStolen));

            }

        }
        // The cursor is closed only after the loop, so an exception inside it leaves the cursor
        // open.
        cProducts.close();

        return mapTotalProductStolen;

    }

    /** Challenge Spy: a ogni fabbrica del tipo indicato si applica una correzione "Raise" di 50000 per 4 ore.
     */
    public String Spy(int idIndustry, String industryName, String dateTime) {

        DAOCorrections daoCorrections = DAOCorrections.get(appContext);
        DAOFactories daoFactories = DAOFactories.get(appContext);
        ActionData actionData = ActionData.get(appContext);
        String dateTimeInHours;

        // Both ids are resolved from industryName through ActionData.
        int idIndustryType = actionData.getIDIndustryType(industryName);
        int IDIndustry = actionData.getIDIndustry(industryName);

        // The caller's idIndustry is the first filter of getFactoriesByType, the position where
        // TakeEmployees passes IDUser.
        Cursor cFactories = daoFactories.getFactoriesByType(idIndustry, idIndustryType, IDIndustry);
        while (cFactories.moveToNext()) {

            int IDFactory = cFactories.getInt(cFactories.getColumnIndex("IDFactory"));
            // The expiry is always four hours after dateTime, so every factory gets the same end
            // time.
            dateTimeInHours = Utilities.addHour(dateTime, 4);
            // Each matching factory gets correction 1 as a "Raise" of "50000", tagged with the
            // ActionDescription14 text key.
            daoCorrections.NewCorrection(IDFactory, 1, "Raise", "50000", dateTimeInHours, "ActionDescription14");

        }

        cFactories.close();

         // "ok" is returned even when no factory matched.
         return "ok";
    }

    /** Challenge Truffa - Gli imprenditori subiscono il furto in tasca dell'importo previsto dalla challenge.
     */
    public String StealCash(Integer IDUser, String challengeKey) {

        ActionData actionData = ActionData.get(appContext);
        DAOMoney daoMoney = DAOMoney.get(appContext);

        // The amount comes from ActionData as a decimal string; a value that is not an integer
        // makes new BigInteger throw NumberFormatException.
        String moneyStealChallenge = actionData.getCashStoled(challengeKey);
        BigInteger moneyStoled = new BigInteger(moneyStealChallenge);

        // IDUser is the id handed to UpdateCash here with flag 0, whereas CashStoled passes a
        // factory id with flag 1.
        daoMoney.UpdateCash(IDUser, moneyStoled, 0);
        FactoriesContext factContext = (FactoriesContext) appContext.getApplicationContext();
        factContext.CashChanged();

        return String.valueOf(moneyStoled);
    }

    /** Challenge Vagabondo  - Gli imprenditori subiscono il furto dei propri beni.
     * @return "quantitaMemorizzata;quantitaNonMemorizzata"
     * */
    public String StealProducts(int idIndustry, String idIndustryType) {

        ActionData actionData = ActionData.get(appContext);
        DAOFactories daoFactories = DAOFactories.get(appContext);
        DAOProducts daoProducts = DAOProducts.get(appContext);
        DAOFactoriesConfiguration daoFactoriesConfiguration = DAOFactoriesConfiguration.get(appContext);
        FactoriesManager factoriesManager = FactoriesManager.get(appContext);

        // The industry-type string is resolved into the action's industry type and industry id,
        // which select the candidate factories below.
        int actionIndustry = actionData.getIDIndustryType(idIndustryType);
        int IDIndustry = actionData.getIDIndustry(idIndustryType);

        // The stolen list is expected as "productId,amount" entries joined by "|"; a null list
        // returns "0;0" before any work.
        String totalStolenProducts = actionData.getProductsStolen(idIndustryType);
        BigInteger stored = BigInteger.ZERO;
        BigInteger capacity = BigInteger.ZERO;
        BigInteger amount;
        int idFactory;
        String totalAmount = "0";
        String totalAmountNotStored = "0";

        if (totalStolenProducts == null) return ("0;0");

        // The pipe is escaped because String.split takes a regular expression.
        String[] stolenProducts = totalStolenProducts.split("\\|");

        for(String product : stolenProducts) {
            // An entry without a comma has no index 1 and throws ArrayIndexOutOfBoundsException;
            // an amount written as "null" counts as 0.
            String[] prodPrice = product.split(",");
            String prodString = prodPrice[0];
            String priceString = prodPrice[1]==null || prodPrice[1].equals("null")? "0":prodPrice[1];
            Integer IDProduct = Integer.parseInt(prodString);
            amount = new BigInteger(priceString);

            // Amounts of zero or less are skipped and are added to neither total.
            if (amount.compareTo(BigInteger.ZERO) == 1) {

                Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "StealProducts Amount " + amount);

                //Ora conosco l'ammanco totale, devo cercare nelle fabbriche se c'è posto
                Cursor cStored = daoFactories.getFactoryByStoreAvaialability(idIndustry,actionIndustry,IDIndustry);
                // The candidate factories are scanned in cursor order. Factories whose total stock
                // is already at or above the limit are passed over, and the first one below the
                // limit takes the product, after which the scan stops. If no factory qualifies,
                // the amount appears in neither total.
                while (cStored.moveToNext()) {
                    String storedString = cStored.getString(cStored.getColumnIndex("Stored"));
                    int actFactoryStoreLevel = cStored.getInt(cStored.getColumnIndex("FactoryStoreLevel"));
                    idFactory = cStored.getInt(cStored.getColumnIndex("IDFactory"));
                    String factoryStoreCapacity = factoriesManager.getStoreCapacity(idFactory);
                    capacity = new BigInteger(factoryStoreCapacity);
                    // The limit is capacity · 950000 / ESPONENTIAL_FACTOR, truncated, and it is
                    // compared with the factory's total stored, not this product's stock.
                    BigInteger MaxStoreCapTemp = Helpers.multiplyBigInteger("950000",capacity);
                    BigInteger MaxStoredAvailible = MaxStoreCapTemp.divide(GeneralSettings.ESPONENTIAL_FACTOR);

                    stored = new BigInteger(storedString);
                    BigInteger storedByProduct = daoFactories.getStoredByProduct(IDIndustry,idFactory,IDProduct);

                    // The test relies on compareTo returning exactly -1 for "less than".
                    if (stored.compareTo(MaxStoredAvailible) == -1){//stored < MaxStoredAvailible
                        //Ok è < devo vedere se è ancora < aggiungendo amount
                        BigInteger firstTentativeAmount = storedByProduct.add(amount);
                        // The test uses the factory's total stored plus the amount; this
                        // product's own stock plus the amount is what gets stored.
                        if (stored.add(amount).compareTo(MaxStoredAvailible) == -1) {//stored + amount < MaxStoredAvailible
                            Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "StealProducts FirstTentative " + firstTentativeAmount);
                            //cerco che ci sia in magazzino
                            Integer idFactoryTemp = idFactory;
                            // A factory with no row for this product cannot hold it, so the whole
                            // amount is counted as not stored.
                            Cursor product1 = daoProducts.getProduct(idFactoryTemp,IDProduct);
                            if (product1.getCount() == 0) {
                                totalAmountNotStored = String.valueOf((new BigInteger(totalAmountNotStored).add(amount)));
                            }else {
                                //devo memorizzare i prodotti
                                factoriesManager.storeProduct(IDIndustry, idFactory, IDProduct, firstTentativeAmount);
                                // The full amount is added to totalAmount, since the whole
                                // quantity fitted under the limit.
                                totalAmount = String.valueOf((new BigInteger(totalAmount).add(amount)));
                            }
                            // Both branches stop the scan once a factory has been used.
                            break;
                        }
                        else{
                            //firstTentativeAmount >= MaxStoredAvailible
                            Log.d("com.galdarix.galdarix.Manager.ChallengesConsequencesManager", "StealProducts SecondTentative " + capacity.subtract(stored));
                            // Here the product's stock is raised by the lesser of the amount and
                            // capacity minus the total stored; only that part is added to
                            // totalAmount, the rest to totalAmountNotStored.
                            BigInteger remainStored = capacity.subtract(stored).min(amount);
                            //cerco che ci sia in magazzino
                            Integer idFactoryTemp = idFactory;
                            Cursor product1 = daoProducts.getProduct(idFactoryTemp,IDProduct);
                            // As in the first branch, a missing product row sends the whole amount
                            // to totalAmountNotStored.
                            if (product1.getCount() == 0){
                                totalAmountNotStored = String.valueOf((new BigInteger(totalAmountNotStored).add(amount)));
                            } else {
                                // Example: capacity 1000, stored 900 and amount 150 reaching this
                                // branch give remainStored = min(100, 150) = 100. The product
                                // gains 100, totalAmount gains 100 and totalAmountNotStored gains
                                // 50.
                                BigInteger secondTentativeAmount = storedByProduct.add(remainStored);
                                factoriesManager.storeProduct(IDIndustry, idFactory, IDProduct, secondTentativeAmount);
                                totalAmount = String.valueOf((new BigInteger(totalAmount).add(remainStored)));
                                totalAmountNotStored = String.valueOf((new BigInteger(totalAmountNotStored).add(amount.subtract(remainStored))));
                            }
                            // This break ends the factory scan for this product, as in the other
                            // branch.
                            break;
                        }
                    }
                }
                cStored.close();
            }
        }

        // The result is "stored;notStored", such as "100;50" after the example above.
        return Helpers.concatStringsThree(totalAmount, ";", totalAmountNotStored);
    }

    /** Prendi Dipendenti: a ogni fabbrica del tipo indicato si applicano le correzioni 1 e 23 "Raise" di 50000 per 4 ore.
     */
    public String TakeEmployees(Integer IDUser, String challengeKey, String dateTime) {

        DAOCorrections daoCorrections = DAOCorrections.get(appContext);
        DAOFactories daoFactories = DAOFactories.get(appContext);
        ActionData actionData = ActionData.get(appContext);
        String dateTimeInHours;

        // challengeKey is resolved into the industry type and industry id in the same way Spy
        // resolves its industry name.
        int idIndustryType = actionData.getIDIndustryType(challengeKey);
        int IDIndustry = actionData.getIDIndustry(challengeKey);



        // IDUser is the first filter of getFactoriesByType.
        Cursor cFactories = daoFactories.getFactoriesByType(IDUser, idIndustryType, IDIndustry);
        while (cFactories.moveToNext()) {

            Integer idFactory = Helpers.getIntColumn(cFactories,"IDFactory");
            dateTimeInHours = Utilities.addHour(dateTime, 4);
            // Each matching factory gets two corrections, ids 1 and 23, both a "Raise" of "50000"
            // with the same four-hour expiry and description key.
            daoCorrections.NewCorrection(idFactory, 1, "Raise", "50000", dateTimeInHours, "ActionDescription16");
            daoCorrections.NewCorrection(idFactory, 23, "Raise", "50000", dateTimeInHours, "ActionDescription16");

        }

        cFactories.close();

        // "ok" is returned whether or not any factory matched.
        return "ok";
    }
}
