/*
 * Derives per-user game state from the DAOs for tutorial and assistant checks, and keeps some user
 * bookkeeping. UserSold reports whether the user has earned returns in the current fiscal period
 * or has a factory selling. upgradeUnderstood combines the factory and store upgrade scans with
 * queued-upgrade lookups. The class also adjusts the action counter, stores the device ID, writes
 * a fiscal-period snapshot with some values scaled down by ESPONENTIAL_FACTOR, and totals
 * employees over the user's factories. Each method obtains its own DAO instances, and get returns
 * a new manager on every call.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.GeneralSettings;

import java.math.BigInteger;
import java.util.Locale;

public class UserManager {

    public Context context;

    public UserManager(Context context) {

        this.context = context;
    }


    public static synchronized UserManager get(Context context) {
        return new UserManager(context.getApplicationContext());
    }


    public boolean UserSold (Integer userID){

        DAOUsers daoUsers = DAOUsers.get(context);
        Boolean sold = false;

        DAOMoney daoMoney = DAOMoney.get(context);
        DAOQueue daoQueue = DAOQueue.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);

        // The fiscal period is read first because the "Return" aggregate is taken for that period.
        Integer fiscalPeriod = daoUsers.getFiscalPeriod(userID);

        String cashFlow = daoMoney.getAggregateValue(userID, "Return", 1, fiscalPeriod);

        // The aggregate is compared as text, so any value other than the exact string "0" counts
        // as sold.
        if (!cashFlow.equals("0")) {

            Log.d("com.galdarix.galdarix.Manager.UserManager", "Tutorial - UserSold - Sold");
            sold = true;

        } else {

            // The factory scan runs only when there is no cash return, and stops at the first
            // factory the queue reports as selling.
            Cursor cursorFactories = daoFactories.getAllFactories(userID,true);

            while (cursorFactories.moveToNext()) {

                if (daoQueue.factoryIsSelling(cursorFactories.getInt(cursorFactories.getColumnIndex("IDFactory")))) {

                    Log.d("com.galdarix.galdarix.Manager.UserManager", "Tutorial - UserSold - Selling");
                    sold = true;
                    break;
                }
            }

            cursorFactories.close();

        }

        return sold;

    }



    /**
     * Returns true in four cases: both upgrades are done, both are queued, the factory is done
     * with the store queued, or the store is done with the factory queued. The completion scans
     * may each run more than once, and each walks all of the user's factories.
     */
    public boolean upgradeUnderstood (Integer userID){


        // When both upgrades are already done, it returns before any queue cursor is opened.
        if ( (upgradedFactory(userID)) && (upgradedFactoryStore(userID)) ) {


            Log.d("com.galdarix.galdarix.Manager.UserManager", "Assistant - ha completato entrambi gli upgrade");
            return true;

        }


        DAOQueue daoQueue = DAOQueue.get(context);

        Cursor cursorFactoryUpgrades = daoQueue.getQueueMessagesUpgradeFactoryBusy(1);
        Cursor cursorStoreUpgrades = daoQueue.getQueueMessagesUpgradeFactoryStoreBusy(1);


        // A queued upgrade is judged by the cursor being non-null, not by its row count.
        if (  (cursorFactoryUpgrades!=null) && (cursorStoreUpgrades!=null) ) {


            cursorFactoryUpgrades.close();
            cursorStoreUpgrades.close();


            Log.d("com.galdarix.galdarix.Manager.UserManager", "Assistant - entrambi gli upgrade sono in coda");

            return true;
        }



        if ( upgradedFactory(userID) && (cursorStoreUpgrades!=null) ) {

            if (cursorFactoryUpgrades != null) {
                cursorFactoryUpgrades.close();
            }


            cursorStoreUpgrades.close();

            Log.d("com.galdarix.galdarix.Manager.UserManager", "Assistant - upgrade della factory completato e store in coda");

            return true;

        }


        if ( upgradedFactoryStore(userID) && (cursorFactoryUpgrades!=null) ) {

            cursorFactoryUpgrades.close();
            if (cursorStoreUpgrades!=null) {
                cursorStoreUpgrades.close();
            }

            Log.d("com.galdarix.galdarix.Manager.UserManager", "Assistant - upgrade dello store completato e factory in coda");


            return true;

        }


        return false;

    }





    /**
     * True if any factory has a store level above 1, e.g. levels 1, 2, 1 give true; the loop keeps
     * scanning after a match, which does not change the result.
     */
    public boolean upgradedFactoryStore(Integer userID) {

        DAOFactories daoFactories = DAOFactories.get(context);

        Cursor cursorFactories = daoFactories.getAllFactories(userID,true);

        Boolean upgrade = false;

        while (cursorFactories.moveToNext()) {

            Integer storeLevel = cursorFactories.getInt(cursorFactories.getColumnIndex("FactoryStoreLevel"));

            if ( storeLevel > 1 ) {

                Log.d("com.galdarix.galdarix.Manager.UserManager", "Tutorial - upgradedFactoryStore upgraded");
                upgrade = true;

            }

        }

        cursorFactories.close();

        return upgrade;

    }

    /**
     * Same scan as upgradedFactoryStore, but on FactoryLevel.
     */
    public boolean upgradedFactory(Integer userID) {

        DAOFactories daoFactories = DAOFactories.get(context);

        Cursor cursorFactories = daoFactories.getAllFactories(userID,true);

        Boolean upgrade = false;

        while (cursorFactories.moveToNext()) {

            Integer factoryLevel = cursorFactories.getInt(cursorFactories.getColumnIndex("FactoryLevel"));

            if ( factoryLevel > 1 ) {

                Log.d("com.galdarix.galdarix.Manager.UserManager", "Tutorial - upgradedFactory upgraded");
                upgrade = true;

            }

        }

        cursorFactories.close();

        return upgrade;

    }

    public String getDeviceID() {

        // Reads Settings.Secure.ANDROID_ID through the context's content resolver.
        String deviceID = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        Log.d("com.galdarix.galdarix.Manager.UserManager","android_id "+ deviceID);

        return deviceID;
    }

    /**
     * The UPDATE has no WHERE clause, so the AndroidID column is set on every row of USERS. The ID
     * comes from a fresh UserManager obtained through get.
     */
    public String updateDeviceID() {

        DBManager dbManager = DBManager.getInstance(context);
        UserManager userManager = UserManager.get(context);
        String deviceID = userManager.getDeviceID();

        dbManager.execSQL("UPDATE USERS SET AndroidID = '"+deviceID+"'");

        return deviceID;
    }



    /**
     * Returns the language's display name in the default locale, e.g. "italiano" for an Italian
     * locale, not the ISO code that TranslatorManager sends.
     */
    public String getLanguage() {

        return Locale.getDefault().getDisplayLanguage();

    }


    /**
     * Read-then-write decrement by one, e.g. a stored count of 5 becomes 4.
     */
    public void updateActionsCounter(Integer userID) {

        DAOUsers daoUsers = DAOUsers.get(context);
        Integer actions = daoUsers.getActionsCounter(userID);
        daoUsers.UpdateActionCounter(userID,(actions-1));

    }

    public Integer getActionsCounter(Integer userID) {

        DAOUsers daoUsers = DAOUsers.get(context);
        return daoUsers.getActionsCounter(userID);

    }

    /**
     * Resets the counter to DAOActions.ACTION_START instead of adding to it.
     */
    public void refillActionsCounter(Integer userID) {

        DAOUsers daoUsers = DAOUsers.get(context);
        daoUsers.UpdateActionCounter(userID,DAOActions.ACTION_START);

    }


    /**
     * Earnings before taxes, personal cash, Efficiency and Luck are divided by ESPONENTIAL_FACTOR
     * before saving. BigInteger division truncates, so 12345 divided by 100 gives 123. Innovation,
     * SocialResponsability, Reputation, Risk and Quality are passed through unchanged.
     */
    public void newUserSituation(Integer userID, Integer fiscalPeriod) {

        DAOMoney daoMoney = DAOMoney.get(context);
        DAOKPI daoKPI = DAOKPI.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        String earnings = daoMoney.getEarningsBeforeTaxes(userID, 0, fiscalPeriod);

        // The DAO returns text, and new BigInteger throws NumberFormatException if it is not a
        // plain integer.
        BigInteger earningsAdjusted = new BigInteger(earnings);

        String EarningsFiscalPeriod = String.valueOf( earningsAdjusted.divide(GeneralSettings.ESPONENTIAL_FACTOR) );


        String personalCash = String.valueOf(daoMoney.getPersonalCash(userID).divide(GeneralSettings.ESPONENTIAL_FACTOR));

        String efficiency = String.valueOf((new BigInteger(daoKPI.getKPIValue(userID,"Efficiency")).divide(GeneralSettings.ESPONENTIAL_FACTOR)));
        String innovation = daoKPI.getKPIValue(userID,"Innovation");
        String socialResponsability = daoKPI.getKPIValue(userID,"SocialResponsability");
        String reputation = daoKPI.getKPIValue(userID,"Reputation");
        String risk = daoKPI.getKPIValue(userID,"Risk");
        String quality = daoKPI.getKPIValue(userID,"Quality");
        String luck = String.valueOf((new BigInteger(daoKPI.getKPIValue(userID,"Luck")).divide(GeneralSettings.ESPONENTIAL_FACTOR)));

        // The position of each argument is what maps each value to its slot in
        // daoUsers.newUserSituation, so keep positions aligned when adding or reordering values.
        daoUsers.newUserSituation(userID,fiscalPeriod,EarningsFiscalPeriod,personalCash,efficiency,innovation,luck,quality,reputation,risk,socialResponsability);

    }

    /**
     * Sums FactoriesManager's corrected employee counts over the user's factories, and returns
     * zero when there are none.
     */
    public BigInteger getEmployees(int userID) {

        DAOFactories daoFactories = DAOFactories.get(context);
        FactoriesManager factoriesManager = FactoriesManager.get(context);


        Cursor cursorFactories = daoFactories.getAllFactories(userID, true );

        String employees = "0";

        while (cursorFactories.moveToNext()) {

            Integer factoryID = cursorFactories.getInt(cursorFactories.getColumnIndex("IDFactory"));
            BigInteger factoryEmployees = new BigInteger(factoriesManager.getEmployeesCorrected(factoryID));

            Log.d("com.galdarix.galdarix.Manager.UserManager","getEmployees IDFactory "+factoryID);
            Log.d("com.galdarix.galdarix.Manager.UserManager","getEmployees factoryEmployees "+factoryEmployees);

            // The running total is kept as text and re-parsed on each pass; BigInteger arithmetic
            // means the sum cannot overflow.
            employees  = String.valueOf((new BigInteger(employees)).add(factoryEmployees));

        }

        cursorFactories.close();
        return new BigInteger(employees);


    }
}
