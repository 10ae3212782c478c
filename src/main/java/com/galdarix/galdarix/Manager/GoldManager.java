/*
 * Computes gold production figures from a mine level and moves gold between mines and the
 * per-server balance kept through DAOUsers. The production figures are plain arithmetic on the
 * level, while giveGoldToUserFromMine, chargeGold and giveGoldToUser each read the current
 * balance, compute a new value and write it back. A gold mine's stored amount is a decimal string
 * that is converted into whole gold units by dividing by GeneralSettings.ESPONENTIAL_FACTOR.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.Mine;

import app.helpers.Helpers;

import java.math.BigInteger;

public class GoldManager {

    public static final int MAX_STORE_LEVEL = 40;
    public static final int MAX_MINE_LEVEL = 30;
    /**
     * Number of hours of production a mine can hold; it multiplies the hourly output in
     * getStoreCapacity and getUpgradeTime.
     */
    public static final int HOUR_STORE_CAPACITY = 12;
    public static final int GOLD_MINE_CODE = 1000;

    public Context context;

    public GoldManager(Context context){
        this.context = context;
    }

    public static synchronized GoldManager get(Context context) {
        return new GoldManager(context.getApplicationContext());
    }

    public int getGold(int Server){
        DAOUsers daoUsers = DAOUsers.get(context);
        int gold = daoUsers.getGold(Server);
        return gold;
    }

    /**
     * Production grows linearly at 18 per level, so a level 3 mine yields 54 per hour.
     */
    public int getHourProduction(int Server, int mineLevel){
        return mineLevel * 18;
    }

    public int getUpgradeCost(int Server, int storeLevel){
        return 1;
    }

    /**
     * Capacity is 12 hours of output: level 3 gives 12 * 54 = 648.
     */
    public int getStoreCapacity(int Server, int mineLevel){
        return HOUR_STORE_CAPACITY * getHourProduction(Server, mineLevel);
    }

    /**
     * Level 3 gives 12 * 100 * 54 = 64800.
     */
    public int getUpgradeTime(int Server, int mineLevel){
        return HOUR_STORE_CAPACITY * 100 * getHourProduction(Server, mineLevel);
    }

    /**
     * Only a mine whose raw ID is 1000 pays out; any other mine returns 0 and nothing is written.
     * The mine's remainder is stored before the user's gold is updated.
     */
    public int giveGoldToUserFromMine(Mine mine){
        int goldAdded = 0;
        if (mine.getIDRaw() == 1000){
            MineManager mineManager = MineManager.get(context);
            DAOUsers daoUsers = DAOUsers.get(context);
            //add/store mine stored number
            BigInteger goldToAdd = new BigInteger(mine.getStored()).divide(GeneralSettings.ESPONENTIAL_FACTOR);
            BigInteger goldStored = goldToAdd.multiply(GeneralSettings.ESPONENTIAL_FACTOR);
            BigInteger goldLeft = new BigInteger(mine.getStored()).subtract(goldStored);
            mineManager.StoreMine(mine.getServer(), mine.getIDMine(), String.valueOf(goldLeft));
            int currentGold = daoUsers.getGold(mine.getServer());
            // Integer.parseInt throws NumberFormatException if the whole units exceed the int
            // range.
            goldAdded = Integer.parseInt(String.valueOf(goldToAdd));
            daoUsers.UpdateGold(mine.getServer(), currentGold + goldAdded);

            DailyMissionsManager.get(context).UpdateDailyMissions(mine.getServer(), 7, 1);
        }
        return goldAdded;
    }

    /**
     * Returns false and writes nothing when the balance would go below zero. An exact match is
     * allowed and leaves a balance of 0.
     */
    public boolean chargeGold(int Server, int goldToWithdraw){
        int gold = getGold(Server);
        DAOUsers daoUsers = DAOUsers.get(context);
        Helpers.logDebug("PurchaseBonusWithGold newGold ",(gold-goldToWithdraw), "com.galdarix.galdarix.Manager.GoldManager");
        if (gold-goldToWithdraw < 0){
            return false;
        }else{
            daoUsers.UpdateGold(Server, gold-goldToWithdraw);
            return true;
        }
    }

    /**
     * No lower bound is applied, so a negative goldToAdd subtracts from the balance.
     */
    public void giveGoldToUser(int Server, int goldToAdd){
        DAOUsers daoUsers = DAOUsers.get(context);
        int gold = daoUsers.getGold(Server);
        Log.d("com.galdarix.galdarix.Manager.GoldManager","giveGoldToUser Server "+Server);
        daoUsers.UpdateGold(Server, gold+goldToAdd);
    }
}
