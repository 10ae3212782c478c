package com.galdarix.galdarix.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOSpecialFactories;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.ThermometersManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchManager;
import com.galdarix.galdarix.Model.FactoriesScore;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Model.FactoryConfiguration;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Business rules for factories and their stores: creating, upgrading, selling, stopping and
 * dismissing factories, and the values derived from them. The class holds only the context and
 * reads every value through the DAO accessors on each call, so nothing is cached between calls.
 */
public class FactoriesManager {

    /**
     * Sales state codes returned by getFactorySalesState and getFactorySalesStateLight.
     * FACTORY_SALES_TO_CHECK only comes from the special factory check and means the local queue
     * and store checks must still decide.
     */
    public static final int FACTORY_SALES_STATE_AVAILABLE = 1;
    public static final int FACTORY_SALES_IN_PROGRESS = 2;
    public static final int FACTORY_SALES_UNAVAILABLE = 3;
    public static final int FACTORY_SALES_TO_CHECK = 4;

    /**
     * Asset type codes for the upgrade methods. Any value other than ASSET_FACTORY is treated as a
     * store. DismissFactory also compares the factory state with ASSET_FACTORY.
     */
    public static final int ASSET_FACTORY = 1;
    public static final int ASSET_STORE = 2;

    /**
     * Upgrade state codes returned by both UpgradeAssetState overloads.
     */
    public static final int ASSET_UPGRADE_AVAILABLE = 1;
    public static final int ASSET_IS_UPGRADING = 2;
    public static final int ASSET_UPGRADE_UNAVAILABLE = 3;
    public static final int ASSET_STATE_UPGRADE_NO_MONEY = 4;


    public Context context;

    /**
     * Keeps the given context as is; get() passes the application context instead.
     */
    public FactoriesManager(Context context) {
        this.context = context;
    }

    /**
     * This returns an instance of the class FactoriesManager
     *
     * @param context the Context of the application that called the class
     * @return the class constructor
     */
    public static synchronized FactoriesManager get(Context context) {
        // Each call builds a new instance, so there is no shared manager. Using the application
        // context stops the manager from holding on to an activity.
        return new FactoriesManager(context.getApplicationContext());
    }

    /**
     * Returns the base time to sell for a factory level, capped at DAOFactories.MAX_TIME_TO_SELL
     * for levels above 1.
     */
    public static final BigInteger getTimeToSell(int level) {
        if (level == 1) {
            // Level 1 returns this fixed value directly, without the log line or the cap.
            return new BigInteger("900000000");
        }
        // Grows by 10% per level and is truncated to int. Level 2 gives 990, level 3 gives 1089
        // (1.21 × 900), and level 10 gives 2122 (1.1^9 × 900 ≈ 2122.15).
        int Intermedio = (int) (Math.pow(1.1, (double) (level - 1)) * 900);
        BigInteger TimeToSell = new BigInteger(String.valueOf(Intermedio)).multiply(GeneralSettings.ESPONENTIAL_FACTOR);
        Helpers.logBigInteger("getTimeToSell TimeToSell ", TimeToSell, FactoriesManager.class.getName());
        // compareTo returning 1 means strictly greater, so a value equal to the cap is kept as is.
        if (TimeToSell.compareTo(DAOFactories.MAX_TIME_TO_SELL) == 1) {
            TimeToSell = DAOFactories.MAX_TIME_TO_SELL;
        }
        return TimeToSell;
    }

    /**
     * This check if it's possible to sell an industry
     *
     * @param DateTimeUpdateTankNew     string containing the current date and time
     * @param LastDateTimeUpdateFactory string containing the date and time for when the factory could be sold
     * @return boolean true if the factory could be sold
     */
    public boolean CanSellFactory(String DateTimeUpdateTankNew, String LastDateTimeUpdateFactory) {
        // A factory can be sold only after strictly more than 604800 seconds (7 × 24 × 3600, one
        // week). Exactly one week still returns false.
        boolean SecondsAreMoreThanWeek = false;
        try {
            Date DateEnd = Utilities.ConvertToDate(DateTimeUpdateTankNew);
            Date DateStart = Utilities.ConvertToDate(LastDateTimeUpdateFactory);
            int Diff = Utilities.secondsDifference(DateEnd, DateStart);
            if (Diff > 604800) {
                SecondsAreMoreThanWeek = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        return SecondsAreMoreThanWeek;
    }

    /**
     * This calculate the cost for closing a factory
     *
     * @param IDFactory integer containing the ID of the factory
     * @return BigInteger with the closing cost
     */
    public BigInteger ClosingFactoryCost(Integer IDFactory) {
        // Closing cost is corrected employees × corrected HR cost × the dismissal rate. For
        // example, 10 employees, an HR cost of 2 and a rate of 3 give 60.
        DAOMoney DMOney = DAOMoney.get(context);
        // getEmployeesCorrected returns a String. A value that is not a whole number makes this
        // BigInteger constructor throw NumberFormatException.
        BigInteger Employees = new BigInteger(getEmployeesCorrected(IDFactory));
        BigInteger HRCost = getFactoryHRCost(IDFactory);
        BigInteger ClosingFactoryCost = DMOney.getHRCostRateFactoryDismissed();
        return Employees.multiply(HRCost).multiply(ClosingFactoryCost);
    }

    /**
     * This dismiss a factory
     *
     * @param IDFactory    integer containing the ID of the factory
     * @param DateTimeSet  string containing the current date and time
     * @return string with the description of the result
     */
    public String DismissFactory(int IDFactory, String DateTimeSet) {
        // Dismisses a factory with a fee: it charges the closing cost, books it in the balance
        // sheet, updates KPIs, and logs and queues the action. A factory whose state equals
        // ASSET_FACTORY is refused and nothing changes.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOMoney DMOney = DAOMoney.get(context);
        DAOUsers DUsers = DAOUsers.get(context);
        DAOKPI DKPIs = DAOKPI.get(context);
        DAODecisions DDecisions = DAODecisions.get(context);
        if (DFactories.getFactoryState(IDFactory) == ASSET_FACTORY) {
            return context.getString(R.string.CloseFactoryNotPossible);
        } else {
            // Read before any update so the balance sheet row gets the industry of the factory
            // being closed.
            Integer IDIndustry = DFactories.getIDIndustry(IDFactory);
            // The state changes first, so the steps that follow run on a factory already marked as
            // being dismissed.
            DFactories.UpdateFactoryState(IDFactory, 2); //Set the state in dismission
            int Fiscal_Year = DateTimeManager.get(context).getLocalDay(false, DUsers.getActiveServer());
            // Computed while the factory row and its corrections are still readable. The same
            // amount goes to cash and to the balance sheet.
            BigInteger DismissingCost = ClosingFactoryCost(IDFactory);
            DMOney.UpdateCash(DFactories.getServer(IDFactory), DismissingCost, 1);
            // The dismissing cost fills the sixth amount slot; all the other amounts are zero.
            DMOney.UpdateBalanceSheet(IDFactory, IDIndustry, 1, DUsers.getFiscalPeriod(DUsers.getActiveServer()), Fiscal_Year, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, DismissingCost, null, null);
            ((FactoriesContext) (context.getApplicationContext())).CashChanged();
            // Cash listeners are told only after both the cash and the balance sheet are written.
            DKPIs.updateKPIDismissFactory(DUsers.getActiveServer());

            DAOActions DActions = DAOActions.get(context);
            DAOQueue DQueue = DAOQueue.get(context);
            // The action is created and marked processed at once. Its ID is passed on as the
            // BigInteger amount of the queue message.
            Integer IDAction = DActions.CreateNewAction(DUsers.getActiveServer(), 506, 17, DUsers.getIDUser(), "", DateTimeSet);
            BigInteger IDAction2 = new BigInteger(String.valueOf(IDAction));
            DActions.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
            // Queue message type 105 is due 5 seconds after DateTimeSet.
            DQueue.createNewQueueMessage(DUsers.getActiveServer(), DateTimeSet, Utilities.addSecond(DateTimeSet, 5), 105, null, null, IDAction2);
            DQueue.DeleteMessagesByFactory(IDFactory); //Delete old messages
            // The user's industry IDs are rebuilt from the factory's server after the state change
            // above.
            DUsers.updateUserIndustries(DFactories.getServer(IDFactory)); //Update User Industries IDs
            DDecisions.cleanDecisionsForFactory(IDFactory);
            // Callers get a localized message in every case, so success is told apart by comparing
            // it with FactoryDismissed.
            return (context.getString(R.string.FactoryDismissed));
        }
    }

    /**
     * This dismiss a factory paying no fare
     *
     * @param IDFactory    integer containing the ID of the factory
     * @param CurrentLevel integer containing the current factory level
     * @return string with the description of the result
     */
    public String DismissFactoryWithoutFare(int IDFactory, int CurrentLevel, String DateTimeSet, View view) {
        // Dismisses a factory without a fee. Factories at level 4 or above are refused with an
        // alert. Unlike DismissFactory, no cost, balance sheet, KPI or message deletion is
        // involved.
        if (CurrentLevel >= 4) {
            // The alert is shown only for the level refusal. The state refusal below returns its
            // text without an alert.
            UtilitiesInteraction.showAlert(view, context.getString(R.string.CloseFactoryNotPossible2), false);
            return (context.getString(R.string.CloseFactoryNotPossible2));
        }
        DAOFactories DFactories = DAOFactories.get(context);
        DAOUsers DUsers = DAOUsers.get(context);
        DAODecisions DDecisions = DAODecisions.get(context);

        // The level check runs before the state check, so a factory at level 4 or above always
        // gets the level message, whatever its state.
        if (DFactories.getFactoryState(IDFactory) == ASSET_FACTORY) {
            return context.getString(R.string.CloseFactoryNotPossible);
        } else {
            // Same state, action and queue sequence as DismissFactory: action 506 processed at
            // once, and message 105 due 5 seconds later.
            DFactories.UpdateFactoryState(IDFactory, 2); //Set the state in dismission
            DAOActions DActions = DAOActions.get(context);
            DAOQueue DQueue = DAOQueue.get(context);
            Integer IDAction = DActions.CreateNewAction(DUsers.getActiveServer(), 506, 17, DUsers.getIDUser(), "", DateTimeSet);
            BigInteger IDAction2 = new BigInteger(String.valueOf(IDAction));
            DActions.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
            DQueue.createNewQueueMessage(DUsers.getActiveServer(), DateTimeSet, Utilities.addSecond(DateTimeSet, 5), 105, null, null, IDAction2);

            DUsers.updateUserIndustries(DFactories.getServer(IDFactory)); //Update User Industries IDs
            DDecisions.cleanDecisionsForFactory(IDFactory);

            ((FactoriesContext) (context.getApplicationContext())).Remove(IDFactory);
            // An empty string means success; any other return value is the refusal text.
            return ("");
        }
    }

    /**
     * This method return the possibility to afford the assets upgrade
     *
     * @param AssetType identifier for the asset type (Store, Factory)
     * @param IDFactory integer containing the ID of the factory
     * @param Cash      BigInteger containing the cash available for the user
     * @return boolean false if there is no cash
     */

    public boolean EnoughCashToUpgrade(int AssetType, int IDFactory, BigInteger Cash) {
        //Check if there is enough Cash
        Log.d(FactoriesManager.class.getName(), "EnoughCashToUpgrade - IDFactory " + IDFactory);
        // Equal cash counts as enough. Only a strictly smaller amount (compareTo == -1) returns
        // false. Cash must not be null, because compareTo is called on it.
        Log.d(FactoriesManager.class.getName(), "EnoughCashToUpgrade - Cash " + Cash);

        // Factory upgrades use factoryUpgradeCost, which reads the cost for the current level + 1.
        if (AssetType == ASSET_FACTORY) {
            BigInteger Amount = factoryUpgradeCost(IDFactory);
            int Compare = Cash.compareTo(Amount);
            if (Compare == -1) {
                Log.d(FactoriesManager.class.getName(), "UpgradeAssetState - ASSET_STATE_UPGRADE_NO_MONEY");
                return false;
            } else {
                Log.d(FactoriesManager.class.getName(), "UpgradeAssetState - ASSET_UPGRADE_AVAILABLE");
                return true;
            }
        } else {
            // Every asset type other than ASSET_FACTORY is priced as a store upgrade through
            // storeUpgradeCost.
            BigInteger Amount = storeUpgradeCost(IDFactory);
            int Compare = Cash.compareTo(Amount);
            if (Compare == -1) {
                Log.d(FactoriesManager.class.getName(), "UpgradeAssetState - ASSET_STATE_UPGRADE_NO_MONEY");
                return false;
            } else {
                Log.d(FactoriesManager.class.getName(), "UpgradeAssetState - ASSET_UPGRADE_AVAILABLE");
                return true;
            }
        }
    }


    /**
     * This check that the factory can have a second product in it
     *
     * @param IDFactory      Integer containing the factory
     * @param IDIndustryType integer containing the ID of the industry type
     * @param IDIndustry     integer containing the ID of the industry
     * @param FactoryLevel   integer containing the factory level
     * @return boolean true if the factory level is high enough
     */
    public boolean FactoryCanSetProduction(Integer IDFactory, int IDIndustryType, int IDIndustry, int FactoryLevel) {
        // Checks whether a factory can take a second product. Special factories (industry type 4
        // or above) never can.
        if (IDIndustryType >= 4) return false;
        DAOConfiguration DConfiguration = DAOConfiguration.get(context);
        DAOFactories DFactories = DAOFactories.get(context);
        // The level needed for a second product comes from the server configuration for this
        // industry.
        int SecondProductLevel = DConfiguration.getSecondProductLevel(DFactories.getServer(IDFactory).intValue(), IDIndustryType, IDIndustry);
        // Levels from 0 up to SecondProductLevel − 1 are refused. Negative levels skip this check
        // and go straight to the queue check. With a required level of 5, level 4 is refused,
        // while level 5 and level -1 both reach the queue check.
        if (FactoryLevel < SecondProductLevel && FactoryLevel > -1)
            return false;
        DAOQueue DQueue = DAOQueue.get(context);
        // Any pending type-18 message for the factory blocks the second product.
        // getDateTimeFactoryCanSetProduction reads the same message type.
        Cursor Messages = DQueue.getMessagesByFactory(18, IDFactory);
        int MessagesCount = Messages.getCount();
        Messages.close();
        return MessagesCount == 0;
    }


    /**
     * This stop a factory production without paying any fare
     *
     * @param IDServer      integer containing the current server
     * @param IDFactory     integer containing the ID of the factory
     * @param FactoryState  integer containing the factory state
     * @param DateTimeSet   String containing the current date and time of the server
     * @param SecondsToWait integer with the seconds before the production restarts
     * @param Reason        String containing the reason for stopping the production
     * @param Permanent     boolean true if permanent
     * @return String
     */

    public String StopProductionWithoutFare(int IDServer, int IDFactory, int FactoryState, String DateTimeSet, int SecondsToWait, String Reason, boolean Permanent) {
        // Stops production for SecondsToWait seconds without a fee. Factories with a state of 4 or
        // above are refused, and so are factories whose production is already stopped.
        if (FactoryState >= 4) {
            return context.getString(R.string.ProductionLockNotAvailable);
        }

        // For special factories this goes through SpecialFactoriesManager; for others it goes
        // through corrections.
        if (isProductionStopped(IDFactory)) {
            return context.getString(R.string.ProductionLockNotAvailable2);
        }

        DAOUsers DUsers = DAOUsers.get(context);

        DAOCorrections DCorrections = DAOCorrections.get(context);
        // Correction 31 expires at DateTimeSet + SecondsToWait; that expiry is what limits the
        // stop.
        DCorrections.NewCorrection(IDServer, IDFactory, 31, "Fall", "0", Utilities.addSecond(DateTimeSet, SecondsToWait), Reason);
        DAOActions DActions = DAOActions.get(context);
        DAOQueue DQueue = DAOQueue.get(context);
        // Action 504 is created, marked processed at once, and referenced by a type-105 queue
        // message due 5 seconds later.
        Integer IDAction = DActions.CreateNewAction(IDServer, 504, 17, DUsers.getIDUser(), "", DateTimeSet);
        BigInteger IDAction2 = new BigInteger(String.valueOf(IDAction));
        DActions.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
        DQueue.createNewQueueMessage(IDServer, DateTimeSet, Utilities.addSecond(DateTimeSet, 5), 105, null, null, IDAction2);
        ((FactoriesContext) (context.getApplicationContext())).StopProduction(IDServer, IDFactory, DateTimeSet, Permanent);
        // An empty string means success; any other value is a localized refusal.
        return "";
    }

    /**
     * This method check if the asset can be upgraded
     *
     * @param TypeOfAsset identifier for the asset
     * @param IDFactory   integer containing the ID of the factory
     * @param Cash        BigInteger containing the cash available for the user
     * @param Level       integer containing the level of the asset
     * @return identifier for the cost upgrade
     */

    public int UpgradeAssetState(int TypeOfAsset, int IDFactory, BigInteger Cash, int Level) {
        // Works out the upgrade state from the caller's cash and level. The checks run in a fixed
        // order: an upgrade already queued, no cash, the level cap, then affordability.
        Helpers.logInt("UpgradeAssetState - IDFactory ", IDFactory, FactoriesManager.class.getName());
        DAOCorrections.get(context);
        Cursor CC;
        DAOQueue DQueue = DAOQueue.get(context);
        if (TypeOfAsset == ASSET_FACTORY)
            CC = DQueue.getQueueMessagesUpgradeFactoryBusy(IDFactory);
        else
            CC = DQueue.getQueueMessagesUpgradeFactoryStoreBusy(IDFactory);

        // A non-null cursor is taken to mean an upgrade is already queued for this asset, so no
        // cash or level check is done.
        if (CC != null) {
            CC.close();
            Log.d(FactoriesManager.class.getName(), "UpgradeAssetState - ASSET_IS_UPGRADING");
            return (ASSET_IS_UPGRADING);
        } else {
            // Null cash means the balance is unknown; it returns ASSET_UPGRADE_UNAVAILABLE, not
            // NO_MONEY.
            if (Cash == null) {
                Log.d(FactoriesManager.class.getName(), "UpgradeAssetState - ASSET_UPGRADE_UNAVAILABLE");
                return (ASSET_UPGRADE_UNAVAILABLE);
            } else {
                if (TypeOfAsset == ASSET_FACTORY) {
                    // Factory levels are capped at 50 and store levels at 60. At the cap the asset
                    // is unavailable, whatever the cash. getFactoriesScore uses the same 50 and 60
                    // as the maximum per factory.
                    if (Level >= 50) {
                        Log.d(FactoriesManager.class.getName(), "UpgradeAssetState - MAX_FACTORY_LEVEL");
                        return (ASSET_UPGRADE_UNAVAILABLE);
                    }
                } else {
                    if (Level >= 60) {
                        Log.d(FactoriesManager.class.getName(), "UpgradeAssetState - MAX_FACTORY_STORE");
                        return (ASSET_UPGRADE_UNAVAILABLE);
                    }
                }

                // Reached only with non-null cash below the cap. Equal cash counts as enough.
                if (EnoughCashToUpgrade(TypeOfAsset, IDFactory, Cash)) {
                    return (ASSET_UPGRADE_AVAILABLE);
                } else {
                    return (ASSET_STATE_UPGRADE_NO_MONEY);
                }
            }
        }
    }

    /**
     * This upgrade the factory for that industry
     *
     * @param IDFactory integer containing the ID of the factory
     * @param NextLevel integer containing the level of the factory
     */
    public void UpgradeFactory(int IDFactory, int NextLevel) {

        // Applies a factory level change. It raises the stored time to sell and, above level 1,
        // adds any product unlocked at NextLevel before the row is written.
        DAOFactories DFactories = DAOFactories.get(context);
        Integer IDServer = DFactories.getServer(IDFactory);
        DAOConfiguration DConfiguration = DAOConfiguration.get(context);
        BigInteger BISecondsToAdd;

        Cursor F = DFactories.getFactory(IDFactory);
        F.moveToFirst();
        int IDIndustryType = F.getInt(F.getColumnIndex("IDIndustryType"));
        int IDIndustry = F.getInt(F.getColumnIndex("IDIndustry"));
        int PrevLevel = F.getInt(F.getColumnIndex("FactoryLevel"));
        Helpers.logInt("FE Upgrade Factory - IDIndustry", IDIndustry, FactoriesManager.class.getName());

        String strSecondsToAdd;

        // At level 1 the base is the server's configured time to sell. Above level 1 it is the
        // factory's own TimeToSell column, so each upgrade compounds on the previous one.
        if (PrevLevel == 1) {
            BISecondsToAdd = DConfiguration.getTimeToSell(IDServer);
            // New value = base + base × (UpgradeTimeToSell / ESPONENTIAL_HUNDRED) /
            // ESPONENTIAL_FACTOR. The inner division truncates first. For example, with a base of
            // 1000, an inner quotient of 20 and a factor of 100, the result is 1000 + 1000 × 20 /
            // 100 = 1200.
            strSecondsToAdd = String.valueOf(BISecondsToAdd.add(BISecondsToAdd.multiply(
                    DConfiguration.getUpgradeTimeToSell(IDServer).divide(
                            GeneralSettings.ESPONENTIAL_HUNDRED)).divide(
                    GeneralSettings.ESPONENTIAL_FACTOR)));
        } else {
            String SecondsToSellString = F.getString(F.getColumnIndex("TimeToSell"));
            BISecondsToAdd = new BigInteger(SecondsToSellString);
            strSecondsToAdd = String.valueOf(BISecondsToAdd.add(BISecondsToAdd.multiply(
                    DConfiguration.getUpgradeTimeToSell(IDServer).divide(
                            GeneralSettings.ESPONENTIAL_HUNDRED)).divide(
                    GeneralSettings.ESPONENTIAL_FACTOR)));
            // New products are only checked when the previous level is above 1. A positive ID
            // names a product unlocked at NextLevel.
            int NewIDProductSelled = DFactories.checkNewProduct(IDServer, IDIndustryType, IDIndustry, NextLevel);
            if (NewIDProductSelled > 0) { // If the ID is of a Product Sold that needs to be added
                DAOProducts DProducts = DAOProducts.get(context);
                Cursor Product = DProducts.getProduct(IDFactory, NewIDProductSelled);
                // The product is created only if the factory does not have it yet, so repeating an
                // upgrade does not duplicate it.
                if (Product.getCount() == 0) {
                    ProductManager PM = ProductManager.get(context);
                    PM.createNewProduct(IDFactory, IDIndustryType, IDIndustry, NewIDProductSelled, null);
                }
                Product.close();
            }
        }
        // The cursor is closed before the DAO writes the new level, time to sell and factory ID.
        F.close();
        DFactories.UpgradeFactory(NextLevel, strSecondsToAdd, IDFactory);
    }


    /**
     * This upgrade the factory store for that industry
     *
     * @param IDFactory integer containing the ID of the factory
     * @param NextLevel integer containing the level of the store
     */
    public void UpgradeFactoryStore(Integer IDFactory, Integer NextLevel) {
        // Applies a store level change. Capacity grows by the configured
        // IncreasePercentStoreCapacity of the current capacity.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOConfiguration DConfiguration = DAOConfiguration.get(context);

        Cursor F = DFactories.getFactory(IDFactory);
        int IDIndustryType = Helpers.readFirstIntColumn(F, "IDIndustryType");
        // Relies on the cursor staying on the row that readFirstIntColumn used for IDIndustryType.
        int IDIndustry = F.getInt(F.getColumnIndex("IDIndustry"));
        String StrStoreCapacity = F.getString(F.getColumnIndex("StoreCapacity"));
        BigInteger StoreCapacity = new BigInteger(StrStoreCapacity);

        Cursor ITCFG = DConfiguration.getIndustryTypeCFG(DFactories.getServer(IDFactory), IDIndustryType);
        ITCFG.moveToFirst();
        String strIncreasePercentStoreCapacity =
                Helpers.readStringAndClose(ITCFG, "IncreasePercentStoreCapacity");
        // Increase = percent × capacity / ESPONENTIAL_FACTOR, truncated. For example, with a
        // capacity of 1000, a product of 150000 and a factor of 1000, the increase is 150 and the
        // new capacity is 1150.
        BigInteger Intermedio = Helpers.multiplyBigInteger(strIncreasePercentStoreCapacity, StoreCapacity);
        BigInteger IncreaseStoreCapacity = Intermedio.divide(
                GeneralSettings.ESPONENTIAL_FACTOR);
        StoreCapacity = StoreCapacity.add(IncreaseStoreCapacity);

        String StrIndustryStoreCapacity = String.valueOf(StoreCapacity);
        F.close();
        // NextLevel comes from the caller; this method does not compare it with the current store
        // level.
        DFactories.UpgradeFactoryStore(IDFactory, IDIndustryType, IDIndustry, StrIndustryStoreCapacity, NextLevel);
    }


    /**
     * This creates the task to calculate the production for a factory,
     * scheduled for 10 minutes ahead.
     *
     * @param IDServer        integer containing the ID of the server
     * @param idFactory       integer containing the ID of the factory
     * @param currentDateTime String containing the current date and time
     */
    public final void scheduleProductionCalc(int IDServer, int idFactory, String currentDateTime) {
        DAOQueue DQueue = DAOQueue.get(context);
        // The production calculation runs 600 seconds after currentDateTime. Type 1 is also the
        // message type that getDateTimeNextProductionCalc reads.
        String DateTimeToExecute = Utilities.addSecond(currentDateTime, 600);
        DQueue.createNewQueueMessage(IDServer, currentDateTime, DateTimeToExecute, 1, null,
                idFactory, null, null);
    }

    /**
     * This check if the sales are up to date
     */
    public boolean checkFactorySalesUpdated(Integer IDFactory, String CurrentFactoryDateTime) {
        // Sales count as up to date when there is no type-2 (sell) message for the factory, or
        // when the first one is not yet due.
        DAOQueue DQueue = DAOQueue.get(context);
        Cursor curSellQueue = DQueue.getMessagesByFactory(2, IDFactory);
        int SellQueueCount = curSellQueue.getCount();
        if (SellQueueCount == 0) { //No messages warning
            curSellQueue.close();
            return true;
        }
        // Only the first row of the cursor is checked, so which message decides depends on the
        // order the DAO returns.
        String DateTimeToExecute = Helpers.readFirstStringAndClose(curSellQueue, "DateTimeToExecute");
        Date DateEnd = Utilities.ConvertToDate(CurrentFactoryDateTime);
        Date DateStart = Utilities.ConvertToDate(DateTimeToExecute);
        // True while the current time is at or before the message's execute time, so a message due
        // exactly now still counts as up to date.
        return Utilities.secondsDifference(DateEnd, DateStart) <= 0;
    }

    /**
     * This creates a new factory, schedules its first production calculation
     * and returns the ID of the new factory.
     *
     * @param ServerID         integer containing the ID of the server
     * @param IDIndustryType   integer containing the ID of the industry type
     * @param IDIndustry       integer containing the ID of the industry
     * @param FactoryLevel     integer with the level of the factory
     * @param StoreCapacity    integer with the store capacity of the factory
     * @param FactoryName      String containing the desired factory name
     * @param DateTimeCreation String containing the factory creation date and time
     * @param DateTimeSet      String containing the current date and time
     * @param FiscalPeriod     integer containing the current fiscal period
     * @param BalanceSheetID   String containing the ID of the balance sheet
     * @param FiscalYear       String containing the fiscal year
     * @param Retailers        integer containing the retailers amount
     * @param fromAssistant    boolean true if the factory is created by the assistant
     * @return the ID of the new factory
     */
    public int createNewFactory(Integer ServerID, int IDIndustryType, int IDIndustry,
                                 int FactoryLevel, int StoreCapacity, String FactoryName, String DateTimeCreation,
                                 String DateTimeSet, int FiscalPeriod, String BalanceSheetID,
                                 String FiscalYear, int Retailers,boolean fromAssistant) {
        // Creates a factory at the given level and store capacity without charging cash, unlike
        // the five-argument overload.
        DAOConfiguration DConfiguration = DAOConfiguration.get(context);
        String FactoryIcon = DConfiguration.getIndustryImage(ServerID, IDIndustryType, IDIndustry);
        DAOFactories DFactories = DAOFactories.get(context);
        // The DAO returns a long that is narrowed to int; IDs above Integer.MAX_VALUE would wrap.
        int IDFactory = (int) (long) DFactories.NewFactory(ServerID, IDIndustryType, IDIndustry, FactoryLevel,
                StoreCapacity, FactoryName, FactoryIcon, DateTimeCreation, DateTimeSet, FiscalPeriod,
                BalanceSheetID, FiscalYear, String.valueOf(DConfiguration.getHRCost(ServerID)), Retailers);
        // The industry state and the user's industry IDs are updated before the first production
        // calculation is queued.
        DConfiguration.UpdateIndustryState(ServerID, IDIndustryType, IDIndustry);
        DAOUsers DUsers = DAOUsers.get(context);
        DUsers.updateUserIndustries(ServerID);
        // The first production calculation is scheduled from DateTimeCreation, not from
        // DateTimeSet.
        scheduleProductionCalc(ServerID, IDFactory, DateTimeCreation);
        ((FactoriesContext) (context.getApplicationContext())).Add(ServerID, IDFactory, DateTimeCreation,fromAssistant);
        // Counts one more construction for the server.
        EventConstructionsManager.get(context).manageConstructions(ServerID, 1, -1);
        return IDFactory;
    }

    /**
     * This retrieves and return the cost in money to upgrade a factory to the next level
     *
     * @param IDFactory integer containing the ID of the factory
     * @return the cost in money to upgrade the factory
     */
    public BigInteger factoryUpgradeCost(int IDFactory) {
        // Cost to reach the next factory level, read from the configuration at current level + 1.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOFactoriesConfiguration DFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        Cursor DataSet = DFactories.getFactory(IDFactory);
        DataSet.moveToFirst();
        int CurrentLevel = DataSet.getInt(DataSet.getColumnIndex("FactoryLevel"));
        int NewLevel = CurrentLevel + 1;
        int IDIndustryType = Helpers.readIntAndClose(DataSet, "IDIndustryType");
        // At level 50 this reads the cost of level 51. UpgradeAssetState stops at the cap before
        // it gets here.
        String strCost = DFactoriesConfiguration.getFactoryCostUpgrade(DFactories.getServer(IDFactory), IDIndustryType, NewLevel);
        // A null cost makes the constructor throw NullPointerException; a value that is not a
        // number makes it throw NumberFormatException.
        return new BigInteger(strCost);
    }

    /**
     * This returns a String containing the value for the amount of factories on sale.
     *
     * @param ServerID integer containing the ID of the server
     * @return String containing the sum of the prices of the factories on sale
     */
    public String getAmountFactoriesOnSold(Integer ServerID) {
        // Sums the FactoryPrice of every factory on sale on the server. It returns "0" when there
        // are none.
        DAOFactories DFactories = DAOFactories.get(context);
        Cursor CurSelledFactories = DFactories.getFactoriesOnSold(ServerID);
        int TotalFactories = CurSelledFactories.getCount();
        if (TotalFactories == 0) {
            CurSelledFactories.close();
            return "0";
        } else {
            String Amount = "0";
            int FactoryPriceIndex = CurSelledFactories.getColumnIndex("FactoryPrice");
            // moveToNext starts before the first row, and the getCount call above does not move
            // the cursor, so every row is read.
            while (CurSelledFactories.moveToNext()) {
                String FactoryPrice = CurSelledFactories.getString(FactoryPriceIndex);
                BigInteger BIFactoryPrice = new BigInteger(FactoryPrice);
                Amount = Helpers.addBigIntegerToString(Amount, BIFactoryPrice);
            }
            CurSelledFactories.close();
            return Amount;
        }
    }

    /**
     * This class is used to return a progress percentage with the amount of seconds
     * for the asset upgrade process
     */
    public class ProgressUpgrade {
        public int progress;
        public int seconds;

        public ProgressUpgrade(int progress, int seconds) {
            this.progress = progress;
            this.seconds = seconds;
        }

        public int getProgress() {
            return progress;
        }

        public int getSeconds() {
            return seconds;
        }
    }

    /**
     * This returns an instance of the class ProgressUpgrade containing
     * a progress percentage and the amount of seconds for the asset upgrade process
     *
     * @param TypeOfAsset   identifier for the asset type
     * @param IDFactoryStep integer containing the factory ID
     * @return the ProgressUpgrade, with zero values if there is no upgrade in progress
     */
    public ProgressUpgrade getAssetUpgradeProgress(int TypeOfAsset, int IDFactoryStep) {
        // Progress of a queued factory or store upgrade. It returns (0, 0) when nothing is queued,
        // when the server time is unknown, or when the queue row has no dates.
        DAOQueue DQueue = DAOQueue.get(context);
        Cursor curAssetUpgradeQueue;
        if (TypeOfAsset == ASSET_FACTORY)
            curAssetUpgradeQueue = DQueue.getQueueMessagesUpgradeFactoryBusy(IDFactoryStep);
        else
            curAssetUpgradeQueue = DQueue.getQueueMessagesUpgradeFactoryStoreBusy(IDFactoryStep);

        if (curAssetUpgradeQueue == null) {
            return new ProgressUpgrade(0, 0);
        }
        curAssetUpgradeQueue.moveToFirst();
        String DateTimeLocal = Utilities.getLocalDateTimeNow();
        // Progress is measured against server time, not device time. A null server time means it
        // cannot be computed.
        String DateTimeServer = Utilities.getServerDateTimeNow(context, DateTimeLocal, false);
        if (DateTimeServer == null) {
            curAssetUpgradeQueue.close();
            return new ProgressUpgrade(0, 0);
        }
        int progress = 0;
        int secondsLeft = 0;
        String DateTimeToExecute = curAssetUpgradeQueue.getString(curAssetUpgradeQueue.getColumnIndex("DateTimeToExecute"));
        String DateTimeSet = curAssetUpgradeQueue.getString(curAssetUpgradeQueue.getColumnIndex("DateTimeSet"));
        if ((DateTimeToExecute != null) && (DateTimeSet != null)) {
            Date DateTimeToExecuteDate = Utilities.ConvertToDate(DateTimeToExecute);
            Date TankDateTimeSetDate = Utilities.ConvertToDate(DateTimeSet);
            // Total length = execute time − set time, in seconds.
            int secondsTotal = Utilities.secondsDifference(DateTimeToExecuteDate, TankDateTimeSetDate);
            Log.d(FactoriesManager.class.getName(), "getAssetUpgradeProgress - secondsTotal " + secondsTotal);
            Date DateTimeServerDate = Utilities.ConvertToDate(DateTimeServer);
            int secondsSpent = Utilities.secondsDifference(DateTimeServerDate, TankDateTimeSetDate);
            Log.d(FactoriesManager.class.getName(), "getAssetUpgradeProgress - secondsSpent " + secondsSpent);
            // Integer percentage, truncated and not clamped. For a 600-second upgrade started 150
            // seconds ago, progress is 25 and secondsLeft is 450. Once the server time passes the
            // execute time, progress goes over 100 and secondsLeft becomes negative.
            progress = (secondsSpent * 100) / secondsTotal;
            secondsLeft = secondsTotal - secondsSpent;
            curAssetUpgradeQueue.close();
            return new ProgressUpgrade(progress, secondsLeft);
        } else {
            // A queue message without dates gets state 99
            int IDQueue = curAssetUpgradeQueue.getInt(curAssetUpgradeQueue.getColumnIndex("IDQueue"));
            curAssetUpgradeQueue.close();
            // Only rows that lack a date get this state; the cursor is closed before the write.
            DQueue.setQueueMessageState(IDQueue, 99);
            return new ProgressUpgrade(0, 0);
        }
    }

    /**
     * This method return the sale end time
     *
     * @param IDFactory integer containing the ID of the factory
     * @return string containing the sale end time or null if there is no active sale
     */
    public String getDateTimeEndSell(Integer IDFactory) {
        // Returns the end time of the factory's active sale as stored in the queue. It returns
        // null when there is no active sell queue.
        DAOQueue DQueue = DAOQueue.get(context);
        Cursor curProductSelledBusy = DQueue.getActiveSellQueue(IDFactory);
        int TotCurProductSelledBusy = curProductSelledBusy.getCount();
        if (TotCurProductSelledBusy > 0) {
            // Takes the last execute time among the type-2 messages, so a sale split over several
            // products ends with its latest message.
            String DateTimeToExecute = DQueue.getLastDateTimeToExecute(IDFactory, 2);
            curProductSelledBusy.close();
            return DateTimeToExecute;
        }
        return null;
    }

    /**
     * This method return the time to check if they can set the production
     *
     * @param IDFactory integer containing the ID of the factory
     * @return String containing the time to check if they can set the production
     */
    public String getDateTimeFactoryCanSetProduction(Integer IDFactory) {
        // Execute time of the type-18 message that FactoryCanSetProduction waits on; it may be
        // null if there is none.
        DAOQueue DQueue = DAOQueue.get(context);
        return (DQueue.getLastDateTimeToExecute(IDFactory, 18));
    }

    /**
     * This method return the time to next production calculation for that factory
     *
     * @param IDFactory    integer containing the ID of the factory
     * @param currentDate String containing the current time of the server
     * @return int containing the time next production calculation for that factory
     */
    public int getDateTimeNextProductionCalc(int IDServer, int IDFactory,
                                            String currentDate) {
        // Returns the seconds until the next production calculation. It returns 0 when currentDate
        // is null or empty, and when nothing is scheduled.
        if ((currentDate == null) || currentDate.equals("")) {
            return 0;
        }

        DAOProducts DProducts = DAOProducts.get(context);
        String LastExecutionDateTime = DProducts.getMinDateTimeLastProd(IDFactory);
        // if a product is already produced use the last production date time plus 10 minutes
        if ((LastExecutionDateTime != null) && !LastExecutionDateTime.equals("")) {
            // The earliest last-production time across the products is used, so the most overdue
            // product decides. For example, a last production at 10:00:00 and a current time of
            // 10:04:00 give 360.
            LastExecutionDateTime = Utilities.addSecond(LastExecutionDateTime, 600); //Add 10 minutes
            Date DateEnd = Utilities.ConvertToDate(currentDate);
            Date DateStart = Utilities.ConvertToDate(LastExecutionDateTime);
            // The arguments are in reverse order to the elapsed-time calls, so the result is
            // positive before the calculation is due and negative once it is overdue.
            return Utilities.secondsDifference(DateStart, DateEnd);
        }
        DAOQueue DQueue = DAOQueue.get(context);
        // Fallback when no product has produced yet: the first scheduled type-1 message from
        // scheduleProductionCalc.
        Cursor CurMessage = DQueue.getMessagesByFactory(1, IDFactory);
        int TotalMessages = CurMessage.getCount();
        if (TotalMessages == 0) {
            CurMessage.close();
            return 0;
        } else {
            CurMessage.moveToFirst();
            LastExecutionDateTime = CurMessage.getString(CurMessage.getColumnIndex("DateTimeToExecute"));
            CurMessage.close();
            Date DateEnd = Utilities.ConvertToDate(currentDate);
            Date DateStart = Utilities.ConvertToDate(LastExecutionDateTime);
            return (Utilities.secondsDifference(DateStart, DateEnd));
        }
    }

    /**
     * This method return the earnings for the current fiscal period
     *
     * @param IDServer integer containing the ID of the server
     * @return String containing the earnings
     */
    public String getEarnings(Integer IDServer) {
        DAOMoney DMOney = DAOMoney.get(context);
        DAOUsers DUsers = DAOUsers.get(context);
        // Earnings are read for the server's current fiscal period only.
        int FiscalPeriod = DUsers.getFiscalPeriod(IDServer);
        return (DMOney.getEarnings(IDServer, FiscalPeriod));
    }

    /**
     * This method return the amount of employees for that factory at its current level
     *
     * @param IDFactory integer containing the ID of the factory
     * @return amount of employees for that factory
     */
    public String getEmployeesCorrected(Integer IDFactory) {
        // Employees for the factory's current level, read from the configuration and then
        // corrected. The result is a decimal string that callers parse.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOCorrections DCorrections = DAOCorrections.get(context);
        DAOFactoriesConfiguration DFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        Integer IDIndustryType = DFactories.getIDIndustryType(IDFactory);
        Integer IDIndustry = DFactories.getIDIndustry(IDFactory);
        Integer FactoryLevel = DFactories.getFactoryLevel(IDFactory);

        String employeesCFG = DFactoriesConfiguration.getEmployees(DFactories.getServer(IDFactory), IDIndustryType, IDIndustry, FactoryLevel);
        BigInteger EmployeesCorr = DCorrections.EmployeesCorrected(IDFactory, new BigInteger(employeesCFG));
        return String.valueOf(EmployeesCorr);
    }

    /**
     * This method return the amount of employees for that factory
     *
     * @param IDFactory integer containing the ID of the factory
     * @param FactoryLevel  integer with the level of the factory
     * @return amount of employees for that factory
     */
    public String getEmployeesCorrected(Integer IDFactory, Integer FactoryLevel) {

        // Same as the one-argument overload but for any level, which is used to preview the
        // employees after an upgrade.
        DAOCorrections DCorrections = DAOCorrections.get(context);
        DAOFactories DFactories = DAOFactories.get(context);
        DAOFactoriesConfiguration DFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        Integer IDIndustryType = DFactories.getIDIndustryType(IDFactory);
        Integer IDIndustry = DFactories.getIDIndustry(IDFactory);

        String employeesCFG = DFactoriesConfiguration.getEmployees(DFactories.getServer(IDFactory), IDIndustryType, IDIndustry, FactoryLevel);
        Log.d(FactoriesManager.class.getName(), "getEmployeesCorrected employeesCFG " + employeesCFG);
        // getFactoryConfiguration parses this with Integer.parseInt, so the corrected value must
        // fit in an int.
        BigInteger EmployeesCorr = DCorrections.EmployeesCorrected(IDFactory, new BigInteger(employeesCFG));
        return String.valueOf(EmployeesCorr);
    }

    /**
     * This method return the time remaining before the next factory sell
     *
     * @param IDFactory    integer containing the factory ID
     * @param currentDate string containing the current time
     * @return string containing the time remaining before the next factory sale
     */
    public String getEndNextFactorySell(int IDFactory, String currentDate) {
        // Returns the time left until the next type-44 message for the factory is executed.
        DAOQueue DQueue = DAOQueue.get(context);
        Cursor curFactorySellMessage = DQueue.getMessagesToElaborateByType(IDFactory, 44);
        if (curFactorySellMessage.getCount() == 0) {
            curFactorySellMessage.close();
            StringBuilder S = new StringBuilder().append(context.getResources().getString(R.string.EndNextSell)).append(": ");
            // With no message the text carries the EndNextSell label. With a message only the bare
            // duration is returned, with no label.
            return Helpers.appendResString(context, R.string.notavaialable, S);
        }

        curFactorySellMessage.moveToFirst();
        // The execute time is converted to local time before the difference, so currentDate must
        // be a local time as well.
        String DateTimeToExecute = Utilities.CalculateLocalDateTime(context, curFactorySellMessage.getString(curFactorySellMessage.getColumnIndex("DateTimeToExecute")));
        curFactorySellMessage.close();
        Date DateEnd = Utilities.ConvertToDate(DateTimeToExecute);
        Date DateStart = Utilities.ConvertToDate(currentDate);
        int Diff = Utilities.secondsDifference(DateEnd, DateStart);

        String Duration = Utilities.getSimpleTime(context, String.valueOf(Diff));
        return Duration;
    }


    /**
     * This method return the amount of factories that can set their production
     *
     * @param IDServer integer containing the ID of the server
     * @return amount of factories that can set their production
     */
    public int getFactoriesCanSetProduction(int IDServer) {
        // Counts the non-special factories that could take a second product. Each factory runs two
        // more queries through FactoryCanSetProduction.
        DAOFactories DFactories = DAOFactories.get(context);

        int TotFactories = 0;
        Cursor curAllFactories = DFactories.getAllFactoriesNotSpecial(IDServer, true);
        while (curAllFactories.moveToNext()) {
            int IDFactory = curAllFactories.getInt(curAllFactories.getColumnIndex("IDFactory"));
            int FactoryLevel = curAllFactories.getInt(curAllFactories.getColumnIndex("FactoryLevel"));
            int IDIndustryType = curAllFactories.getInt(curAllFactories.getColumnIndex("IDIndustryType"));
            int IDIndustry = curAllFactories.getInt(curAllFactories.getColumnIndex("IDIndustry"));
            if (FactoryCanSetProduction(IDFactory, IDIndustryType, IDIndustry, FactoryLevel) == true)
                TotFactories++;
        }
        return TotFactories;
    }

    /**
     * This method return the amount of factory working at a loss
     *
     * @param IDServer integer containing the ID of the server
     * @return amount of factory working at a loss
     */
    public int getFactoriesLoss(Integer IDServer) {
        // Counts the factories whose earnings in the current fiscal period are strictly negative.
        // Zero earnings do not count as a loss.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOMoney DMOney = DAOMoney.get(context);
        DAOUsers DUsers = DAOUsers.get(context);
        int TotFactoriesLoss = 0;
        Cursor curAllFactories = DFactories.getAllFactories(IDServer, true);
        int FiscalPeriod = DUsers.getFiscalPeriod(IDServer);
        int IDFactoryIndex = curAllFactories.getColumnIndex("IDFactory");
        while (curAllFactories.moveToNext()) {
            int IDFactory = curAllFactories.getInt(IDFactoryIndex);
            String EarningsStr = DMOney.getEarningsByFactory(IDFactory, FiscalPeriod);
            BigInteger Earnings = new BigInteger(EarningsStr);
            int LossCheck = Earnings.compareTo(BigInteger.ZERO);
            if (LossCheck == -1)
                TotFactoriesLoss++;
        }
        curAllFactories.close();
        return TotFactoriesLoss;
    }

    /**
     * This method return the total number of factories that are on sale
     *
     * @param IDServer integer containing the ID of the server
     * @return amount of factories on sale
     */
    public int getFactoriesOnSold(Integer IDServer, boolean DoNotReturnAmount) {
        // Returns the number of factories on sale on the server. The boolean argument does not
        // affect the result.
        DAOFactories DFactories = DAOFactories.get(context);
        Cursor CurSelledFactories = DFactories.getFactoriesOnSold(IDServer);
        int TotalFactories = CurSelledFactories.getCount();
        if (TotalFactories == 0) {
            CurSelledFactories.close();
            return 0;
        } else {
            CurSelledFactories.close();
            return TotalFactories;
        }
    }

    /**
     * This method return the amount of factories with production interrupted
     *
     * @param IDServer integer containing the ID of the server
     * @return amount of factories with production interrupted
     */
    public int getFactoriesProductionStopped(int IDServer) {
        DAOFactories DFactories = DAOFactories.get(context);
        return DFactories.getFactoriesProductionStopped(IDServer);
    }

    /**
     * This method return the factory scores
     *
     * @param IDMainServer integer containing the ID of the server
     * @return the FactoriesScore
     */
    public FactoriesScore getFactoriesScore(int IDMainServer) {
        // Builds the score ratios. Completeness is the factory count over 60. The factory and
        // store scores are divided by the count × 50 and the count × 60, the level caps used in
        // UpgradeAssetState.
        DAOFactories DFactories = DAOFactories.get(context);
        Cursor curAllFactories = DFactories.getAllFactories(IDMainServer, true);
        int FactoriesNumber = curAllFactories.getCount();
        int FactoriesDesired = 60;
        String strFactoriesNumber = String.valueOf(FactoriesNumber);
        String strFactoriesDesired = String.valueOf(FactoriesDesired);
        // Division in double, so 30 factories give 0.5. The result is not capped at 1 for more
        // than 60 factories.
        double FactoryCompleteness = (double) Double.parseDouble(strFactoriesNumber) / (double) Double.parseDouble(strFactoriesDesired);
        Log.d(FactoriesManager.class.getName(), Helpers.newBuilderFromString("getFactoriesScore count").append(curAllFactories.getCount()).toString());
        Log.d(FactoriesManager.class.getName(), "getFactoriesScore completeness" + FactoryCompleteness);
        curAllFactories.close();

        int FactoriesScoreD = DFactories.getFactoriesScore(IDMainServer);
        strFactoriesNumber = String.valueOf(FactoriesScoreD);
        // For example, 3 factories and a DAO factory score of 30 give 30 / 150 = 0.2. With no
        // factories this is 0.0 / 0.0, which is NaN in double arithmetic, not an exception.
        FactoriesDesired = FactoriesNumber * 50;
        strFactoriesDesired = String.valueOf(FactoriesDesired);
        double FactoriesScore = (double) Double.parseDouble(strFactoriesNumber) / (double) Double.parseDouble(strFactoriesDesired);
        Log.d(FactoriesManager.class.getName(), "getFactoriesScore factoriesScore" + FactoriesScore);

        int StoreScoreD = DFactories.getStoreScore(IDMainServer);
        strFactoriesNumber = String.valueOf(StoreScoreD);
        // The store score uses the count × 60, the store level cap, as its denominator.
        FactoriesDesired = FactoriesNumber * 60;
        strFactoriesDesired = String.valueOf(FactoriesDesired);

        double StoreScore = (double) Double.parseDouble(strFactoriesNumber) / (double) Double.parseDouble(strFactoriesDesired);
        Log.d(FactoriesManager.class.getName(), "getFactoriesScore storeScore" + StoreScore);

        ThermometersManager TMS = new ThermometersManager(context);
        double IndustriesScore = TMS.getIndustriesScore(IDMainServer);

        ResearchManager RS = ResearchManager.get(context);
        double RSScore = RS.getScore(IDMainServer);
        FactoriesScore FS = new FactoriesScore(FactoryCompleteness, FactoriesScore, StoreScore, RSScore, IndustriesScore);
        return FS;
    }

    /**
     * This method return the amount of factories with a full store
     *
     * @param IDServer integer containing the ID of the server
     * @return amount of factories with a full store
     */
    public int getFactoriesStoreFull(Integer IDServer) {
        // Counts the factories whose stored amount has reached the store capacity.
        DAOFactories DFactories = DAOFactories.get(context);
        int TotFactoriesStoreUpgrade = 0;
        Cursor curAllFactories = DFactories.getAllFactories(IDServer, true);
        int IDFactoryIndex = curAllFactories.getColumnIndex("IDFactory");
        while (curAllFactories.moveToNext()) {
            int IDFactory = curAllFactories.getInt(IDFactoryIndex);
            BigInteger StoredBI = DFactories.getStoredByFactory(IDFactory);
            // Scaling the stored amount before dividing keeps the ratio as an integer. For a
            // capacity of 100, a stored amount of 100 gives exactly ESPONENTIAL_FACTOR and counts
            // as full; 95 gives less and does not.
            StoredBI = StoredBI.multiply(GeneralSettings.ESPONENTIAL_FACTOR);
            BigInteger StoreCapacity = new BigInteger(getStoreCapacity(IDFactory));
            // A store capacity of zero makes this division throw ArithmeticException.
            BigInteger PercentDiff = StoredBI.divide(StoreCapacity);
            int check1 = PercentDiff.compareTo(GeneralSettings.ESPONENTIAL_FACTOR);
            if ((check1 == 0) || (check1 == 1))
                TotFactoriesStoreUpgrade++;
        }
        curAllFactories.close();
        return TotFactoriesStoreUpgrade;
    }

    /**
     * This method return the amount of stores in upgrade
     *
     * @param IDServer integer containing the ID of the server
     * @return amount of factories stores in upgrade
     */
    public int getFactoriesStoreUpgradeCount(int IDServer) {
        DAOQueue DQueue = DAOQueue.get(context);
        DAOSpecialFactories.get(context);
        // Type-4 messages are store upgrades; getNextEndStoreUpgrade reads the same type.
        Cursor curAssetUpgradeQueue = DQueue.getMessagesToElaborateByType(IDServer, 4);

        int TotFactoriesUpgrade = curAssetUpgradeQueue.getCount();
        curAssetUpgradeQueue.close();
        return TotFactoriesUpgrade;
    }

    /**
     * This method return the amount of factories in upgrade
     *
     * @param IDServer integer containing the ID of the server
     * @return amount of factories in upgrade
     */
    public int getFactoriesUpgradeCount(Integer IDServer) {
        DAOQueue DQueue = DAOQueue.get(context);
        // Type-3 messages are factory upgrades; getNextEndUpgrade reads the same type.
        Cursor curAssetUpgradeQueue = DQueue.getMessagesToElaborateByType(IDServer, 3);

        int TotFactoriesUpgrade = curAssetUpgradeQueue.getCount();
        curAssetUpgradeQueue.close();
        return TotFactoriesUpgrade;
    }


    /**
     * This retrieves and return a list of Factory information starting from an object Factory
     *
     * @param IDMainServer   integer containing the ID of the server
     * @param CurrentDate String containing the current date
     * @return List of Factory
     */
    public List<Factory> getFactory(int IDMainServer, String CurrentDate) {

        // Builds one display item per factory, with its store fill percentage, sale data and
        // emptying flag.
        FactoriesManager FM = FactoriesManager.get(context);

        Cursor C = DAOFactories.get(context).getFactory(IDMainServer);
        DAOQueue DQueue = DAOQueue.get(context);
        List<Factory> Factories = new ArrayList<Factory>();
        while (C.moveToNext()) {
            String AmountSelled = String.valueOf(BigInteger.ZERO);
            String Durata = "";
            int InVendita = 0;
            int InSvuotamento = 0;
            int IDFactory = C.getInt(C.getColumnIndex("IDFactory"));
            int IDIndustryType = C.getInt(C.getColumnIndex("IDIndustryType"));
            int IDIndustry = C.getInt(C.getColumnIndex("IDIndustry"));
            String FactoryName = C.getString(C.getColumnIndex("FactoryName"));
            String Stored = "0";
            // A null Stored column is read as "0", so the BigInteger below never receives null.
            if (C.getString(C.getColumnIndex("Stored")) != null) {
                Stored = C.getString(C.getColumnIndex("Stored"));
            }
            BigInteger StoredBI = new BigInteger(Stored);
            String StrStoreCapacity = FM.getStoreCapacity(IDFactory);
            double StoreCapacityD = (double) Double.parseDouble(StrStoreCapacity);

            // Store fill as a percentage in double. A stored amount of 250 with a capacity of 1000
            // gives 25.0.
            StoreCapacityD = (double) C.getDouble(C.getColumnIndex("Stored")) / StoreCapacityD * 100;

            Cursor curProductSelledBusy = DQueue.getActiveSellQueue(IDFactory);
            int TotCurProductSelledBusy = curProductSelledBusy.getCount();
            curProductSelledBusy.close();
            // While a sale is active the item carries the sum of the type-2 amounts and the sale
            // end time converted to local time.
            if (TotCurProductSelledBusy > 0) { //Messages in Queue warning
                InVendita = 1;
                AmountSelled = String.valueOf(DQueue.getQueueAmountSum(IDFactory, 2));
                String DateTimeEndSell = DQueue.getLastDateTimeToExecute(IDFactory, 2);
                if (DateTimeEndSell != null) {
                    Durata = Utilities.CalculateLocalDateTime(context, DateTimeEndSell);
                }
            }

            // An active correction 22 marks the factory as emptying. getFactorySalesState treats
            // the same correction as "sales unavailable".
            Cursor Items = DAOCorrections.get(context).getCorrections(IDFactory, 22);
            int ItemsCount = Items.getCount();
            if (ItemsCount > 0) {
                InSvuotamento = 1;
            }
            Items.close();

            // Sales state is computed with the Stored value already read, so the store threshold
            // in getFactorySalesState applies.
            int BaseUpgradeFactory = FM.getFactorySalesState(CurrentDate, IDFactory, String.valueOf(StoredBI), false, true);

            boolean IsEmptyingUrgently = false;
            // Any factory whose sales are unavailable is also shown as emptying, even without
            // correction 22.
            if (BaseUpgradeFactory == FACTORY_SALES_UNAVAILABLE)
                IsEmptyingUrgently = true;

            if (IsEmptyingUrgently)
                InSvuotamento = 1;

            Factory Item = new Factory(IDIndustryType, IDIndustry, IDFactory, true, FactoryName,
                    StoreCapacityD, InVendita, InSvuotamento, null, AmountSelled, Durata, false);
            Log.d(FactoriesManager.class.getName(), "Added item " + FactoryName + " AmountSelled " + AmountSelled + " DateTimeEndSell " + Durata);
            Factories.add(Item);
        }
        C.close();
        return Factories;
    }

    /**
     * Sum of the type-2 queue amounts while a sell queue is active, otherwise zero. The argument
     * is passed to both queue lookups.
     */
    public BigInteger getFactoryAmountSold(Integer IDServer) {
        DAOQueue DQueue = DAOQueue.get(context);
        Cursor curProductSelledBusy = DQueue.getActiveSellQueue(IDServer);
        String AmountSelledBS = String.valueOf(BigInteger.ZERO);
        //If there is an active sell queue for the factory
        if (curProductSelledBusy.getCount() > 0) {
            AmountSelledBS = String.valueOf(DQueue.getQueueAmountSum(IDServer, 2));
        }
        BigInteger AmountSelledBI = new BigInteger(AmountSelledBS);
        curProductSelledBusy.close();
        return AmountSelledBI;
    }


    /**
     * Total amount to sell over all products of the factory. It is zero when the factory has no
     * products.
     */
    public BigInteger getFactoryAmountToSell(int IDFactory) {
        DAOProducts DProducts = DAOProducts.get(context);
        Cursor Products = DProducts.getProductsByFactory(IDFactory);
        ProductManager PM = ProductManager.get(context);
        String Amount = String.valueOf(BigInteger.ZERO);
        int IDProductIndex = Products.getColumnIndex("IDProduct");
        while (Products.moveToNext()) {
            int IDProduct = Products.getInt(IDProductIndex);
            BigInteger AmountBI = new BigInteger(Amount);
            Amount = String.valueOf(PM.getProductAmountToSell(IDFactory, IDProduct).add(AmountBI));
        }
        BigInteger AmountBI = Helpers.parseBigIntegerAndClose(Products, Amount);
        Helpers.logBigInteger("check amount to sell - getFactoryAmountToSell - Amount ", AmountBI, FactoriesManager.class.getName());
        return AmountBI;
    }

    public String getFactoryExpire(int idFactory, String dateTimeLocal) {
        // Time left until the type-44 message whose amount equals this factory's ID. It returns ""
        // for an empty local time, and the not-available text when there is no message or no
        // execute time.
        if ((dateTimeLocal == null) || (dateTimeLocal.equals("")))
            return "";

        DAOQueue DQueue = DAOQueue.get(context);
        DAOFactories DFactories = DAOFactories.get(context);
        // The factory ID is used as the message amount because that is the key this lookup matches
        // on.
        BigInteger Amount = new BigInteger(String.valueOf(idFactory));
        Cursor CurItems = DQueue.getMessageByAmount(DFactories.getServer(idFactory), 44, Amount);

        if (CurItems.getCount() == 0) {
            CurItems.close();
            return context.getString(R.string.notavaialable);
        }

        String DateTimeLocalExecuteFactoryDeltaDays = Helpers.readFirstStringAndClose(CurItems, "DateTimeToExecute");
        if ((DateTimeLocalExecuteFactoryDeltaDays == null) || (DateTimeLocalExecuteFactoryDeltaDays.equals(""))) {
            return context.getString(R.string.notavaialable);
        }

        String DateTimeLocalClient = dateTimeLocal;
        Date CurrentDate = Utilities.ConvertToDate(DateTimeLocalClient);
        Date ExecuteDate = Utilities.ConvertToDate(DateTimeLocalExecuteFactoryDeltaDays);

        // Execute time minus current time, so the result is negative once the time has passed.
        int timeDifference = Utilities.secondsDifference(ExecuteDate, CurrentDate);
        String Duration = Utilities.getSimpleTime(context, String.valueOf(timeDifference));

        return Duration;
    }

    /**
     * This retrieves and return the cost of the employees for an industry
     *
     * @param IDFactory integer containing the ID of the industry
     * @return BigInteger containing the cost of the employees for an industry
     */
    public BigInteger getFactoryHRCost(Integer IDFactory) {
        // Stored HRCost of the factory with its corrections applied.
        DAOFactories DFactories = DAOFactories.get(context);
        Cursor Factory = DFactories.getFactory(IDFactory);
        Factory.moveToFirst();
        String strHRCost = Helpers.readStringAndClose(Factory, "HRCost");
        BigInteger BIHRCost = new BigInteger(strHRCost);
        DAOCorrections DCorrections = DAOCorrections.get(context);
        BIHRCost = DCorrections.HRCostCorrection(IDFactory, BIHRCost);
        return BIHRCost;
    }

    /**
     * This return the max price asked for selling the factory
     * @param IDFactory integer containing the factory ID
     * @return BigInteger containing the max price asked for selling the factory
     */
    public BigInteger getFactoryMaxPrice(int IDFactory) {
        // The maximum sale price is the larger of 3 × infrastructure cost and 5 × the previous
        // period's earnings before taxes. Both are divided by ESPONENTIAL_FACTOR first.
        DAOUsers DUsers=DAOUsers.get(context);
        DAOMoney DMOney = DAOMoney.get(context);
        BigInteger FactorMarketPrice = new BigInteger("3");
        BigInteger EarningFactor = new BigInteger("5");
        // The previous fiscal period is used. In period 1 this gives 0, so only the infrastructure
        // rule applies.
        int FiscalPeriod = DUsers.getFiscalPeriod(DUsers.getActiveServer())-1;
        String InfrastructuresCashStr = DMOney.getFactoryInfrastructuresCost(IDFactory);
        BigInteger InfrastructuresCash = new BigInteger(InfrastructuresCashStr);
        InfrastructuresCash = InfrastructuresCash.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        if (FiscalPeriod>0) {
            String EarningsCashStr = DMOney.getFactoryEarningBeforeTaxes(IDFactory, FiscalPeriod);
            BigInteger EarningsCash = new BigInteger(EarningsCashStr);
            EarningsCash = EarningsCash.divide(GeneralSettings.ESPONENTIAL_FACTOR);
            BigInteger MaxPrice = InfrastructuresCash.multiply(FactorMarketPrice);
            BigInteger MaxPrice2 = EarningsCash.multiply(EarningFactor);
            // Ties take the earnings value, which is the same number. For example, an
            // infrastructure cost of 100 and earnings of 80 give max(300, 400) = 400; earnings of
            // 40 give 300. Negative earnings always fall back to the infrastructure value.
            int EarningsFactorCheck=MaxPrice2.compareTo(MaxPrice);
            String MaxPriceStr="";
            if (EarningsFactorCheck==-1)
                MaxPriceStr=String.valueOf(MaxPrice);
            else
                MaxPriceStr=String.valueOf(MaxPrice2);
            MaxPrice=new BigInteger(MaxPriceStr);
            return MaxPrice;
        }
        else {
            BigInteger MaxPrice = InfrastructuresCash.multiply(FactorMarketPrice);
            return MaxPrice;
        }
    }

    /**
     * This return the min price asked for selling the factory
     * @param IDFactory integer containing the factory ID
     * @return BigInteger containing the min price asked for selling the factory
     */
    public BigInteger getFactoryMinPrice(int IDFactory) {
        // The minimum sale price comes from the infrastructure cost only; it does not depend on
        // earnings.
        DAOMoney DMOney = DAOMoney.get(context);
        BigInteger MarketDepreciation=new BigInteger("70");
        String InfrastructuresCashStr = DMOney.getFactoryInfrastructuresCost(IDFactory);
        BigInteger InfrastructuresCash = new BigInteger(InfrastructuresCashStr);
        // The division by ESPONENTIAL_FACTOR truncates before the 70 / ESPONENTIAL_HUNDRED scaling
        // is applied.
        InfrastructuresCash = InfrastructuresCash.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        Log.d(FactoriesManager.class.getName(), "sellFactory - FactoryInfrastructuresCost " + InfrastructuresCash);
        InfrastructuresCash = InfrastructuresCash.multiply(MarketDepreciation).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
        return InfrastructuresCash;
    }

    /**
     * This retrieves and return the current configuration for a factory
     *
     * @param ServerID                                 integer containing the ID of the server
     * @param IDFactory                                integer containing the ID of the factory
     * @param FactoryLevel                             integer containing the factory level
     * @param StoreLevel                               integer containing the store level
     * @param DateTimeLocal                            String containing the current date and time
     * @return FactoryConfiguration object
     */

    public FactoryConfiguration getFactoryConfiguration(int ServerID, int IDFactory, int FactoryLevel, int StoreLevel, String DateTimeLocal) {
        // Collects upgrade times and costs, production, capacity and employees for the given
        // levels, then lets the daily events adjust the result.
        DAOPeople DPeople = DAOPeople.get(context);
        DAOFactoriesConfiguration DFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        DAOFactories DFactories = DAOFactories.get(context);
        DAOCorrections DCorrections = DAOCorrections.get(context);

        int IDIndustryType = DFactories.getIDIndustryType(IDFactory);
        int IDIndustry = Helpers.getIndustryId(IDFactory, DFactories);

        // The executive read here (ID 4) sets the upgrade time factor; getSecondsToSellProducts
        // uses ID 3.
        int IDExecutive = 4;
        BigInteger EructiveLevel = DPeople.getExecutiveLevel(ServerID, IDExecutive);
        BigInteger BISpeedCorr = new BigInteger("1");
        BISpeedCorr = BISpeedCorr.multiply(GeneralSettings.ESPONENTIAL_FACTOR);
        // Speed factor = 2 × ESPONENTIAL_FACTOR − executive level. A level equal to
        // ESPONENTIAL_FACTOR leaves times unchanged, a level of zero doubles them, and higher
        // levels shorten them.
        BigInteger TempCorrection = BISpeedCorr.subtract(EructiveLevel);
        BISpeedCorr = BISpeedCorr.add(TempCorrection);

        String strSecondsFactory = DFactoriesConfiguration.getFactoryTimeUpgrade(ServerID, IDIndustryType, FactoryLevel);
        BigInteger BIUpgradeFactory = new BigInteger(strSecondsFactory);
        BIUpgradeFactory = BIUpgradeFactory.multiply(BISpeedCorr);
        // Two divisions: one removes the scale of the speed factor, the other turns the configured
        // value into the returned time.
        BIUpgradeFactory = BIUpgradeFactory.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        BIUpgradeFactory = BIUpgradeFactory.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        strSecondsFactory = String.valueOf(BIUpgradeFactory);

        // Costs are read at FactoryLevel and StoreLevel as passed, whereas factoryUpgradeCost and
        // storeUpgradeCost read the current level + 1.
        String strCostFactory = DFactoriesConfiguration.getFactoryCostUpgrade(ServerID, IDIndustryType, FactoryLevel);
        String strStoreConstructionTime = DFactoriesConfiguration.getStoreTimeUpgrade(ServerID, IDIndustryType, StoreLevel);
        BigInteger BIUpgradeStore = new BigInteger(strStoreConstructionTime);
        BIUpgradeStore = BIUpgradeStore.multiply(BISpeedCorr);
        BIUpgradeStore = BIUpgradeStore.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        // Store upgrade time follows the same formula as the factory time: configured value ×
        // speed factor / ESPONENTIAL_FACTOR / ESPONENTIAL_FACTOR.
        String strTimeUpgradeStore = String.valueOf(BIUpgradeStore.divide(GeneralSettings.ESPONENTIAL_FACTOR));

        Log.d(FactoriesManager.class.getName(), "getFactoryConfiguration StoreLevel " + StoreLevel);
        Log.d(FactoriesManager.class.getName(), "getFactoryConfiguration strSecondsToAdd " + strStoreConstructionTime);
        Log.d(FactoriesManager.class.getName(), "getFactoryConfiguration BigIntSecondsToAddStore " + BIUpgradeStore);
        Log.d(FactoriesManager.class.getName(), "getFactoryConfiguration timeUpgradeStore " + strTimeUpgradeStore);


        String strCostStore = DFactoriesConfiguration.getStoreCostUpgrade(ServerID, IDIndustryType, StoreLevel);
        String ProductionCFG = DFactoriesConfiguration.getProduction(ServerID, IDIndustryType, IDIndustry, FactoryLevel);
        BigInteger BIProdCorr = new BigInteger(ProductionCFG);
        BigInteger ProductionCorr = DCorrections.ProductionCorrection(IDFactory, BIProdCorr);
        int DailyEmployees = Integer.parseInt(getEmployeesCorrected(IDFactory, FactoryLevel));
        String StoreCapacity = getStoreCapacity(IDFactory, StoreLevel);
        FactoryConfiguration FacConfig = new FactoryConfiguration(IDFactory, strSecondsFactory,
                strCostFactory, strTimeUpgradeStore, strCostStore, String.valueOf(BISpeedCorr),
                String.valueOf(ProductionCorr), StoreCapacity, DailyEmployees);

        EventsDailyManager EDM = EventsDailyManager.get(context);
        // Event corrections apply after all other corrections, so they act on the already
        // corrected values.
        FacConfig = EDM.getConfigurationCorrectedByEvent(DateTimeLocal, FacConfig);

        return FacConfig;
    }

    /**
     * This get the amount of production for the factory without corrections
     *
     * @param IDFactory integer containing the ID of the factory
     * @return UnCorrected Factory Production
     */
    public String getFactoryProduction(int IDFactory) {

        // Configured production at the factory's current level, without corrections.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOFactoriesConfiguration DFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        int IDIndustryType = DFactories.getIDIndustryType(IDFactory);
        int IDIndustry = Helpers.getIndustryId(IDFactory, DFactories);
        int FactoryLevel = DFactories.getFactoryLevel(IDFactory);

        int ServerID = DFactories.getServer(IDFactory);
        return DFactoriesConfiguration.getProduction(ServerID, IDIndustryType, IDIndustry, FactoryLevel);
    }

    /**
     * This get the Big Integer Amount of production for the factory without corrections
     *
     * @param IDFactory integer containing the ID of the factory
     * @return UnCorrected Factory Production
     */
    public BigInteger getFactoryProductionBI(Integer IDFactory) {
        String StrBaseProduction = getFactoryProduction(IDFactory);
        return new BigInteger(StrBaseProduction);
    }

    /**
     * This get the amount of production for the factory with the corrections
     *
     * @param IDFactory integer containing the ID of the factory
     * @return Corrected Factory Production
     */
    public BigInteger getFactoryProductionCorrected(Integer IDFactory) {
        // Production at the current level with the factory's production corrections applied.
        DAOCorrections DCorrections = DAOCorrections.get(context);
        BigInteger BaseProduction = getFactoryProductionBI(IDFactory);
        return DCorrections.ProductionCorrection(IDFactory, BaseProduction);
    }

    /**
     * This retrieves the Factory Sales State For special Factories check if they can sell or for the normals factories
     * if they have products ready to sell or if the store it's full
     *
     * @param DateTimeLocal      String containing the current date and time
     * @param IDFactory          integer containing the ID of the factory
     * @param Stored             String containing the current amount of resources stored
     * @param checkAlreadyExists not used
     * @param WithResourcesCheck boolean passed to the special factories sell check
     * @return the Factory Sales State
     */
    public int getFactorySalesState(String DateTimeLocal, int IDFactory, String Stored, boolean checkAlreadyExists, boolean WithResourcesCheck) {
        // Decides whether the factory can start a sale. The checks run in order: the special
        // factory check, expired and pending sell messages, an active sale, correction 22, then
        // the stored or sellable amount.
        DAOQueue DQueue = DAOQueue.get(context);
        Cursor Messages;
        DAOFactories DFactories = DAOFactories.get(context);
        int IDServer = DFactories.getServer(IDFactory);
        int canSell;

        int IDIndustryType = DFactories.getIDIndustryType(IDFactory);
        Helpers.logInt("canSell IDIndustryType ", IDIndustryType, FactoriesManager.class.getName());
        // Special factories are decided by SpecialFactoriesManager. Only FACTORY_SALES_TO_CHECK
        // continues to the local checks.
        if (IDIndustryType >= 4) { //Checks if it is a Special Factory
            SpecialFactoriesManager SPM = SpecialFactoriesManager.get(context);
            canSell = SPM.canSell(IDServer, IDFactory, WithResourcesCheck);
            Helpers.logInt("canSell SpecialFactoryCanSell ", canSell, FactoriesManager.class.getName());
            if (canSell != FACTORY_SALES_TO_CHECK)
                return canSell; //If it's a FACTORY_SALES_TO_CHECK it's a sell state that needs to be checked locally
        }

        // A null cursor makes sales unavailable, not available.
        Messages = DQueue.getQueueFactoryMessagesExpired(DateTimeLocal, IDServer, IDFactory, 2);
        if (Messages == null) {
            Log.d(FactoriesManager.class.getName(), "canSell getQueueFactoryMessagesExpired FACTORY_SALES_UNAVAILABLE");
            return (FACTORY_SALES_UNAVAILABLE);
        }

        int Count = Messages.getCount();
        Log.d(FactoriesManager.class.getName(), "canSell messagesExpired  " + Count);
        Messages.close();

        //If > 0 there are messages expired
        if (Count > 0) {
            //Check for messages not expired
            Messages = DQueue.getQueueFactoryNotMessagesExpired(DateTimeLocal, IDServer, IDFactory, 2);
            if (Messages == null) {
                Log.d(FactoriesManager.class.getName(), "canSell getQueueFactoryNotMessagesExpired FACTORY_SALES_UNAVAILABLE");
                return (FACTORY_SALES_UNAVAILABLE);
            } else {
                Count = Messages.getCount();
                if (Count > 0) {
                    Messages.close();
                    Log.d(FactoriesManager.class.getName(), "canSell getQueueFactoryNotMessagesExpired FACTORY_SALES_IN_PROGRESS");
                    return (FACTORY_SALES_IN_PROGRESS);
                } else {
                    Messages.close();
                    Log.d(FactoriesManager.class.getName(), "canSell getQueueFactoryNotMessagesExpired FACTORY_SALES_STATE_AVAILABLE");
                    return (FACTORY_SALES_STATE_AVAILABLE);
                }
            }
        } else { //If Count = 0 check if the factory is already selling
            // Reached only with no expired sell messages.
            if (DQueue.factoryIsSelling(IDFactory)) {
                Log.d(FactoriesManager.class.getName(), "canSell FACTORY_SALES_IN_PROGRESS");
                return (FACTORY_SALES_IN_PROGRESS);
            }
        }

        DAOCorrections DCorrections = DAOCorrections.get(context);
        // Correction 22 blocks sales; getFactory shows the same correction as emptying.
        Cursor CurrentCorrections = DCorrections.getCorrections(IDFactory, 22);
        if (CurrentCorrections.getCount() > 0) {
            CurrentCorrections.close();
            Log.d(FactoriesManager.class.getName(), "canSell getCorrections FACTORY_SALES_UNAVAILABLE");
            return (FACTORY_SALES_UNAVAILABLE);
        }

        CurrentCorrections.close();

        // Without a stored value only the amount to sell decides. Special factories need more than
        // ESPONENTIAL_FACTOR; other factories need more than zero.
        if (Stored == null) {
            if (IDIndustryType >= 4) { //Checks if it is a Special Factory
                int Result = getFactoryAmountToSell(IDFactory).compareTo(GeneralSettings.ESPONENTIAL_FACTOR);
                if (Result == 1) {
                    Log.d(FactoriesManager.class.getName(), "canSell return getFactoryAmountToSell " + getFactoryAmountToSell(IDFactory));
                    return (FACTORY_SALES_STATE_AVAILABLE);
                } else {
                    Log.d(FactoriesManager.class.getName(), "canSell return getFactoryAmountToSell " + getFactoryAmountToSell(IDFactory));
                    return (FACTORY_SALES_UNAVAILABLE);
                }
            } else {
                int Result = getFactoryAmountToSell(IDFactory).compareTo(BigInteger.ZERO);
                if (Result == 1) {
                    Log.d(FactoriesManager.class.getName(), "canSell return getFactoryAmountToSell " + getFactoryAmountToSell(IDFactory));
                    return (FACTORY_SALES_STATE_AVAILABLE);
                } else {
                    Log.d(FactoriesManager.class.getName(), "canSell return getFactoryAmountToSell " + getFactoryAmountToSell(IDFactory));
                    return (FACTORY_SALES_UNAVAILABLE);
                }
            }
        } else { //If Stored is not null then check resources for states

            BigInteger StoredBigInteger = new BigInteger(Stored);
            // A store at or above this fixed threshold is always available for sale. Below it, the
            // amount-to-sell rule from the null branch applies.
            BigInteger Zero = new BigInteger("4000000");

            Log.d(FactoriesManager.class.getName(), "canSell Stored " + StoredBigInteger);

            int Result = StoredBigInteger.compareTo(Zero);
            if (Result == -1) {
                if (IDIndustryType >= 4) { //Checks if it is a Special Factory
                    Result = getFactoryAmountToSell(IDFactory).compareTo(GeneralSettings.ESPONENTIAL_FACTOR);
                    if (Result == 1) {
                        Log.d(FactoriesManager.class.getName(), "canSell Stored getFactoryAmountToSell " + getFactoryAmountToSell(IDFactory));
                        return (FACTORY_SALES_STATE_AVAILABLE);
                    } else {
                        Log.d(FactoriesManager.class.getName(), "canSell return FACTORY_SALES_UNAVAILABLE");
                        return (FACTORY_SALES_UNAVAILABLE);
                    }
                } else {
                    Result = getFactoryAmountToSell(IDFactory).compareTo(BigInteger.ZERO);
                    if (Result == 1) {
                        Log.d(FactoriesManager.class.getName(), "canSell Stored getFactoryAmountToSell " + getFactoryAmountToSell(IDFactory));
                        return (FACTORY_SALES_STATE_AVAILABLE);
                    } else {
                        Log.d(FactoriesManager.class.getName(), "canSell return FACTORY_SALES_UNAVAILABLE");
                        return (FACTORY_SALES_UNAVAILABLE);
                    }
                }
            } else {
                Log.d(FactoriesManager.class.getName(), "canSell return FACTORY_SALES_STATE_AVAILABLE");
                return (FACTORY_SALES_STATE_AVAILABLE);
            }
        }
    }

    /**
     * Same stored and amount rules as the normal factory path in getFactorySalesState, but without
     * the queue, correction or special factory checks.
     */
    public int getFactorySalesStateLight(int IDFactory, String stored) {
        if (stored == null) {
            int Result = getFactoryAmountToSell(IDFactory).compareTo(BigInteger.ZERO);
            if (Result == 1) {
                return (FACTORY_SALES_STATE_AVAILABLE);
            } else {
                return (FACTORY_SALES_UNAVAILABLE);
            }
        } else { //If Stored is not null then check resources for states

            BigInteger StoredBigInteger = new BigInteger(stored);
            BigInteger Zero = new BigInteger("4000000");

            int Result = StoredBigInteger.compareTo(Zero);
            if (Result == -1) {
                Result = getFactoryAmountToSell(IDFactory).compareTo(BigInteger.ZERO);
                if (Result == 1) {
                    return (FACTORY_SALES_STATE_AVAILABLE);
                } else {
                    return (FACTORY_SALES_UNAVAILABLE);
                }
            } else {
                return (FACTORY_SALES_STATE_AVAILABLE);
            }
        }
    }

    /**
     * Hourly figures summed over all products of the factory: returns, costs, earnings and the
     * value of stored plus queued goods. All are "0" when the factory has no products.
     */
    public EconomicData getHourEconomicData(int IDServer,int IDFactory) {
        ProductManager PM=ProductManager.get(context);
        String strEarnings="0";
        String strReturn="0";
        String strCosts="0";
        String strValueProduced="0";

        int IDProduct;
        DAOFactories DFactories = DAOFactories.get(context);
        DAOProducts DProducts = DAOProducts.get(context);
        DAOQueue DQueue = DAOQueue.get(context);

        int IDIndustry = Helpers.getIndustryId(IDFactory, DFactories);
        int IDIndustryType = DFactories.getIDIndustryType(IDFactory);

        // Production is corrected once at the factory's level and shared by all products through
        // getProductProduction.
        BigInteger ProdCorr = getFactoryProductionCorrected(IDServer,IDFactory,IDIndustryType,IDIndustry,DFactories.getFactoryLevel(IDFactory));

        Cursor Products = DProducts.getProductsByFactory(IDFactory);
        while (Products.moveToNext()) {

            BigInteger Returns = new BigInteger(strReturn);
            BigInteger Costs = new BigInteger(strCosts);
            BigInteger Earnings = new BigInteger(strEarnings);
            BigInteger ValueProduced=new BigInteger(strValueProduced);

            IDProduct = Products.getInt(Products.getColumnIndex("IDProduct"));
            String ProductionPerHour = Products.getString(Products.getColumnIndex("ProductionPerHour"));

            String strProdConf = PM.getProductProduction(IDServer, IDIndustryType, IDIndustry, IDProduct, ProdCorr, ProductionPerHour);
            BigInteger BIProdConf = new BigInteger(strProdConf);

            BigInteger ProductPrice=PM.getPrice(IDServer,IDFactory,IDProduct);
            // Returns = price × hourly production / ESPONENTIAL_FACTOR. For example, a price of 2
            // with a production of 3 × ESPONENTIAL_FACTOR adds 6.
            BigInteger BIEarnings = ProductPrice.multiply(BIProdConf);
            BIEarnings = BIEarnings.divide(GeneralSettings.ESPONENTIAL_FACTOR);

            BigInteger HRCosts = PM.getHRCosts(IDFactory,IDProduct);
            HRCosts = HRCosts.multiply(BIProdConf);
            HRCosts = HRCosts.divide(GeneralSettings.ESPONENTIAL_FACTOR);

            BigInteger GeneralCosts = PM.getGeneralCosts(IDFactory,IDProduct,BIProdConf);
            BigInteger CostBigInteger=HRCosts.add(GeneralCosts);
            // Earnings = returns − (HR costs + general costs); they can be negative.
            BigInteger EarningsBigInteger=BIEarnings.subtract(CostBigInteger);

            BigInteger IntermedioBI=DFactories.getStoredByProduct(IDIndustry,IDFactory,IDProduct);
            // Value produced includes what is stored and what is still in type-2 sell messages for
            // this product.
            IntermedioBI=IntermedioBI.add(DQueue.getAmount(IDServer,2,IDFactory,IDProduct));
            BigInteger BIValueProduced=IntermedioBI.multiply(ProductPrice);
            BIValueProduced=BIValueProduced.divide(GeneralSettings.ESPONENTIAL_FACTOR);

            Returns=Returns.add(BIEarnings);
            Costs=Costs.add(CostBigInteger);
            Earnings=Earnings.add(EarningsBigInteger);
            ValueProduced=ValueProduced.add(BIValueProduced);

            // Totals go through strings so that each loop iteration starts from a new BigInteger.
            strReturn=String.valueOf(Returns);
            strCosts=String.valueOf(Costs);
            strEarnings=String.valueOf(Earnings);
            strValueProduced=String.valueOf(ValueProduced);

            Log.d(FactoriesManager.class.getName(), "getHourEconomicData IDFactory " + IDFactory);
            Log.d(FactoriesManager.class.getName(), "getHourEconomicData ProductPrice " + ProductPrice);
            Log.d(FactoriesManager.class.getName(), "getHourEconomicData IDProduct " + IDProduct);
            Log.d(FactoriesManager.class.getName(), "getHourEconomicData HRCosts " + HRCosts);
            Log.d(FactoriesManager.class.getName(), "getHourEconomicData GeneralCosts " + GeneralCosts);
            Log.d(FactoriesManager.class.getName(), "getHourEconomicData ProductCosts " + CostBigInteger);

            Log.d(FactoriesManager.class.getName(), "getHourEconomicData lastReturn " + strReturn);
            Log.d(FactoriesManager.class.getName(), "getHourEconomicData lastCost " + strCosts);
            Log.d(FactoriesManager.class.getName(), "getHourEconomicData lastEarnings " + strEarnings);
            Log.d(FactoriesManager.class.getName(), "getHourEconomicData lastValueProduced " + strValueProduced);
        }
        Products.close();

        return new EconomicData(IDFactory,strEarnings, strReturn, strCosts, strValueProduced);
    }

    /**
     * Hourly economic figures for one factory, kept as decimal strings. This is an inner class, so
     * instances need a FactoriesManager.
     */
    public class EconomicData {
        public int idFactory;
        public String earnings;
        public String returnValue;
        public String costs;
        public String valueProduced;

        public EconomicData(int IDFactory,String Earnings, String Return, String Costs, String ValueProduced) {
            this.idFactory=IDFactory;
            this.earnings=Earnings;
            this.returnValue=Return;
            this.costs=Costs;
            this.valueProduced=ValueProduced;
        }
        public int getIDFactory (){
            return idFactory;
        }
        public String getEarnings (){
            return earnings;
        }
        public String getReturn (){
            return returnValue;
        }
        public String getCosts (){
            return costs;
        }
        public String getValueProduced (){
            return valueProduced;
        }
    }

    /**
     * This returns the min capital needed for a factory, summing the factory and store
     * upgrade costs up to level 10
     *
     * @param IDIndustryType first configuration key
     * @param IDIndustry     second configuration key
     * @param FactoryLevel   third configuration key
     * @return the min capital needed for a factory
     */
    public String getMinCapital(int IDIndustryType, int IDIndustry, int FactoryLevel) {
        // Sums CostUpgrade and CostUpgradeStore row by row, including the row with Level 10. Rows
        // after it are ignored.
        DAOConfiguration DConfiguration = DAOConfiguration.get(context);
        Cursor IC = DConfiguration.getConfiguration(IDIndustryType, IDIndustry, FactoryLevel);
        int Level = 0;
        String currentFactoryCost;
        String currentStoreCost;
        String Amount = "0";
        while (IC.moveToNext()) {
            Level = IC.getInt(IC.getColumnIndex("Level"));
            currentFactoryCost = IC.getString(IC.getColumnIndex("CostUpgrade"));
            currentStoreCost = IC.getString(IC.getColumnIndex("CostUpgradeStore"));

            Log.d(FactoriesManager.class.getName(), "getMinCapital Level " + Level);
            Log.d(FactoriesManager.class.getName(), "getMinCapital currentFactoryCost " + currentFactoryCost);
            Log.d(FactoriesManager.class.getName(), "getMinCapital currentStoreCost " + currentStoreCost);

            BigInteger BIl1 = new BigInteger(currentFactoryCost);
            BigInteger BIl2 = new BigInteger(currentStoreCost);
            BigInteger BIl3 = new BigInteger(Amount);
            BIl2 = BIl2.add(BIl3);
            BIl1 = BIl1.add(BIl2);
            Amount = String.valueOf(BIl1);
            // The result depends on the row order from getConfiguration. If no row has Level 10
            // every row is summed, and no rows gives "0". For example, levels 1–10 at 100 + 50
            // each give 1500.
            if (Level == 10)
                break;
        }

        IC.close();
        return Amount;
    }

    /**
     * This method return the time remaining before the next store upgrade ends, or a
     * not available text if there is no upgrade in progress
     *
     * @param IDFactory    integer containing the factory ID
     * @param currentDate string containing the current time
     * @return string containing the time remaining before the next store upgrade ends
     */
    public String getNextEndStoreUpgrade(int IDFactory, String currentDate) {
        DAOQueue DQueue = DAOQueue.get(context);
        // The first type-4 execute time is the next store upgrade to finish.
        String DateTimeToExecute = DQueue.getFirstDateTimeToExecute(IDFactory, 4);

        if (DateTimeToExecute == null) {
            StringBuilder S = new StringBuilder();
            Helpers.appendResourceText(context, R.string.EndNextUpgrade, S, ": ");
            return Helpers.appendResString(context, R.string.notavaialable, S);
        }

        if (currentDate == null) {
            StringBuilder S = new StringBuilder();
            Helpers.appendResourceText(context, R.string.EndNextUpgrade, S, ": ");
            return Helpers.appendResString(context, R.string.notavaialable, S);
        }

        Date CurrentDate = Utilities.ConvertToDate(currentDate);
        Date ExecuteDate = Utilities.ConvertToDate(DateTimeToExecute);
        // Execute time minus current time; the result is negative once the upgrade is overdue.
        int timeDifference = Utilities.secondsDifference(ExecuteDate, CurrentDate);

        StringBuilder S = new StringBuilder();
        Helpers.appendResourceText(context, R.string.EndNextUpgrade, S, ": ");
        S.append(Utilities.getShortTime(context, String.valueOf(timeDifference)));
        return S.toString();
    }

    /**
     * This method return the time remaining before the next factory upgrade ends
     *
     * @param IDFactory    integer containing the factory ID
     * @param currentDate string containing the current time
     * @return string containing the time remaining before the next factory upgrade ends
     */
    public String getNextEndUpgrade(int IDFactory, String currentDate) {
        DAOQueue DQueue = DAOQueue.get(context);
        // The first type-3 execute time is the next factory upgrade to finish. A missing time or
        // current date gives the not-available text.
        String DateTimeToExecute = DQueue.getFirstDateTimeToExecute(IDFactory, 3);

        if ((DateTimeToExecute == null) || (currentDate == null)) {
            StringBuilder S = new StringBuilder();
            Helpers.appendResourceText(context, R.string.EndNextUpgrade, S, ": ");
            return Helpers.appendResString(context, R.string.notavaialable, S);
        }

        Date CurrentDate = Utilities.ConvertToDate(currentDate);
        Date ExecuteDate = Utilities.ConvertToDate(DateTimeToExecute);
        int timeDifference = Utilities.secondsDifference(ExecuteDate, CurrentDate);

        StringBuilder S = new StringBuilder();
        Helpers.appendResourceText(context, R.string.EndNextUpgrade, S, ": ");
        S.append(Utilities.getShortTime(context, String.valueOf(timeDifference)));
        return S.toString();
    }

    /**
     * This returns the value for the sale progress
     *
     * @param ServerID integer passed to the active sell queue lookup
     * @return the value for the sale progress
     */
    public int getSaleProgress(Integer ServerID) {
        // Percentage elapsed for the first active sell message, measured against server time. It
        // returns 0 when there is no cursor, no message or no server time.
        DAOQueue DQueue = DAOQueue.get(context);
        Cursor curAssetUpgradeQueue = DQueue.getActiveSellQueue(ServerID);
        if (curAssetUpgradeQueue == null) {
            return 0;
        } else {
            if (curAssetUpgradeQueue.getCount() == 0) {
                curAssetUpgradeQueue.close();
                return 0;
            } else {
                curAssetUpgradeQueue.moveToFirst();

                String DateTimeLocal = Utilities.getLocalDateTimeNow();
                String DateTimeServer = Utilities.getServerDateTimeNow(context, DateTimeLocal, false);
                if (DateTimeServer == null) {
                    curAssetUpgradeQueue.close();
                    return 0;
                }
                int progress = 0;
                String DateTimeToExecute = curAssetUpgradeQueue.getString(curAssetUpgradeQueue.getColumnIndex("DateTimeToExecute"));
                String DateTimeSet = curAssetUpgradeQueue.getString(curAssetUpgradeQueue.getColumnIndex("DateTimeSet"));
                Date DateTimeToExecuteDate = Utilities.ConvertToDate(DateTimeToExecute);
                Date TankDateTimeSetDate = Utilities.ConvertToDate(DateTimeSet);
                int secondsTotal = Utilities.secondsDifference(DateTimeToExecuteDate, TankDateTimeSetDate);
                Log.d(FactoriesManager.class.getName(), "getAssetUpgradeProgress - secondsTotal " + secondsTotal);
                Date DateTimeServerDate = Utilities.ConvertToDate(DateTimeServer);
                int secondsSpent = Utilities.secondsDifference(DateTimeServerDate, TankDateTimeSetDate);
                Log.d(FactoriesManager.class.getName(), "getAssetUpgradeProgress - secondsSpent " + secondsSpent);
                // Truncated and not clamped, so it goes over 100 once the execute time has passed.
                // For example, 150 seconds into a 600-second sale gives 25.
                progress = (secondsSpent * 100) / secondsTotal;
                curAssetUpgradeQueue.close();
                return progress;
            }
        }
    }

    /**
     * This returns the value of the remaining second to sell the factory
     *
     * @param DateTimeLocal             the local date and time
     * @param LastDateTimeUpdateFactory the date and time for the last factory update
     * @return the value of the remaining second to sell the factory
     */
    public int getSecondsCanSellFactory(String DateTimeLocal, String LastDateTimeUpdateFactory) {
        // Seconds left until CanSellFactory returns true. The result is negative once more than a
        // week has passed.
        Date DateEnd = null;
        Date DateStart = null;
        int Diff = 0;
        try {
            DateEnd = Utilities.ConvertToDate(DateTimeLocal);
            DateStart = Utilities.ConvertToDate(LastDateTimeUpdateFactory);
            Diff = Utilities.secondsDifference(DateEnd, DateStart);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // A NullPointerException gives 0, the same value as exactly one week elapsed.
            return 0;
        }
        // For example, 86400 seconds elapsed give 604800 − 86400 = 518400.
        return (604800 - Diff);
    }

    /**
     * This retrieves the time in seconds that must pass to be able to sellProducts the products
     *
     * @param IDServer  integer containing the current server
     * @param IDFactory integer containing the ID of the factory
     * @return the time in seconds that must pass to be able to sellProducts the products
     */
    public int getSecondsToSellProducts(int IDServer, int IDFactory) {
        DAOFactories DFactories = DAOFactories.get(context);
        DAOPeople DPeople = DAOPeople.get(context);
        DAOCorrections DCorrections = DAOCorrections.get(context);

        // Seconds the products of a factory take to sell: the stored time to sell × speed factor /
        // ESPONENTIAL_FACTOR, then the sales speed correction, then / ESPONENTIAL_FACTOR.
        BigInteger timeToSell = DFactories.getTimeToSell(IDFactory);
        Log.d(FactoriesManager.class.getName(), "sellProducts - timeToSell " + timeToSell);

        int IDExecutive = 3;
        BigInteger EructiveLevel = DPeople.getExecutiveLevel(IDServer, IDExecutive);
        BigInteger BISpeedCorr = new BigInteger("1");
        BISpeedCorr = BISpeedCorr.multiply(GeneralSettings.ESPONENTIAL_FACTOR);
        BigInteger TempCorrection = BISpeedCorr.subtract(EructiveLevel);
        // Same speed factor formula as getFactoryConfiguration, but it reads executive 3.
        BISpeedCorr = BISpeedCorr.add(TempCorrection);
        Log.d(FactoriesManager.class.getName(), "sellProducts - ability " + BISpeedCorr);

        BigInteger BISecondsToAdd = timeToSell;
        BISecondsToAdd = BISecondsToAdd.multiply(BISpeedCorr);
        BISecondsToAdd = BISecondsToAdd.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        Log.d(FactoriesManager.class.getName(), "sellProducts - BISecondsToAdd " + BISecondsToAdd);

        BISecondsToAdd = DCorrections.SalesSpeedCorrection(IDFactory, BISecondsToAdd);
        Helpers.logBigInteger("sellProducts - SecondsToAddCorrected ", BISecondsToAdd, FactoriesManager.class.getName());

        // Integer.parseInt throws NumberFormatException when the final value does not fit in an
        // int.
        return Integer.parseInt(String.valueOf(BISecondsToAdd.divide(GeneralSettings.ESPONENTIAL_FACTOR)));
    }

    /**
     * This method return the store capacity
     *
     * @param IDFactory integer containing the ID of the factory
     * @return string containing the store capacity
     */
    public String getStoreCapacity(int IDFactory) {
        // Capacity at the factory's current store level.
        DAOFactories DFactories = DAOFactories.get(context);
        int StoreLevel = DFactories.getFactoryStoreLevel(IDFactory);
        return getStoreCapacity(IDFactory, StoreLevel);
    }

    /**
     * This retrieves and return the corrected store capacity of a factory for a store level
     *
     * @param IDFactory         integer containing the ID of the factory
     * @param desiredStoreLevel integer containing the desired store level
     * @return the corrected store capacity
     */
    public String getStoreCapacity(int IDFactory, int desiredStoreLevel) {
        DAOFactories DFactories = DAOFactories.get(context);
        DAOFactoriesConfiguration DFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        DAOCorrections DCorrections = DAOCorrections.get(context);
        int IDIndustryType = DFactories.getIDIndustryType(IDFactory);
        int IDIndustry = Helpers.getIndustryId(IDFactory, DFactories);
        int ServerID = DFactories.getServer(IDFactory);

        // Configured capacity for the level, then corrected for this factory; the result is a
        // decimal string.
        String Capacity = DFactoriesConfiguration.getStoreCapacity(ServerID, IDIndustryType, IDIndustry, desiredStoreLevel);
        Capacity = String.valueOf(DCorrections.getStoreCapacityCorrected(IDFactory, Capacity));
        return Capacity;
    }

    /**
     * This checks if the production of the factory is stopped
     *
     * @param IDFactory integer containing the ID of the factory
     * @return true if the production is stopped
     */
    public boolean isProductionStopped(int IDFactory) {
        // Special factories (industry type 4 or above) keep their stop state in
        // SpecialFactoriesManager; other factories keep it in corrections.
        if (DAOFactories.get(context).getIDIndustryType(IDFactory) >= 4) {
            return SpecialFactoriesManager.get(context).isProductionStopped(IDFactory);
        }
        return DAOCorrections.get(context).isProductionStopped(IDFactory);
    }

    /**
     * This checks if the production of some factory is older than 30 minutes
     *
     * @param IDServer    integer containing the ID of the server
     * @param currentDate String containing the current date and time
     * @return true if the production must be calculated
     */
    public boolean needToCalculateProduction(Integer IDServer, String currentDate) {
        // True when any running factory's earliest last-production time is more than 1800 seconds
        // (30 minutes) before currentDate.
        Cursor curAllFactories = DAOFactories.get(context).getAllFactories(IDServer, true);
        boolean NeedToCalculate = false;
        while (curAllFactories.moveToNext()) {
            int IDFactory = curAllFactories.getInt(curAllFactories.getColumnIndex("IDFactory"));
            // Stopped factories are skipped. A null time or a null current date counts as up to
            // date.
            if (!isProductionStopped(IDFactory)) {
                String MinDateTimeLastProd = DAOProducts.get(context).getMinDateTimeLastProd(IDFactory);
                int ProductionUpdated;
                if (MinDateTimeLastProd != null && currentDate != null && Utilities.secondsDifference(Utilities.ConvertToDate(currentDate),
                        Utilities.ConvertToDate(MinDateTimeLastProd)) > 1800) {
                    Log.d(FactoriesManager.class.getName(), "checkFactoryProductionUpdated must wait production calc");
                    ProductionUpdated = 0;
                } else {
                    ProductionUpdated = 1;
                }
                if (ProductionUpdated == 0) {
                    Helpers.logInt("needToCalculateProduction for IDFactory ", IDFactory, FactoriesManager.class.getName());
                    NeedToCalculate = true;
                }
            }
        }
        curAllFactories.close();
        return NeedToCalculate;
    }

    /**
     * This checks if the sales of some factory are not up to date
     *
     * @param IDServer    integer containing the ID of the server
     * @param currentDate String containing the current date and time
     * @return true if the sales must be calculated
     */
    public boolean needToCalculateSales(Integer IDServer, String currentDate) {
        // True when checkFactorySalesUpdated reports any factory on the server as not up to date.
        // All factories are checked.
        Cursor curAllFactories = DAOFactories.get(context).getAllFactories(IDServer, true);
        boolean NeedToCalculate = false;
        while (curAllFactories.moveToNext()) {
            if (!checkFactorySalesUpdated(curAllFactories.getInt(curAllFactories.getColumnIndex("IDFactory")), currentDate)) {
                NeedToCalculate = true;
            }
        }
        curAllFactories.close();
        return NeedToCalculate;
    }

    public boolean needToUpdateData(Integer IDServer, String currentDate) {
        // Sales are checked first, and production is checked only when sales are up to date.
        if (needToCalculateSales(IDServer, currentDate)) {
            return true;
        }
        return needToCalculateProduction(IDServer, currentDate);
    }

    /**
     * This resets the production per hour of the factory products, filling the
     * factory production in the products order until it is used up
     *
     * @param IDFactory integer containing the ID of the factory
     */
    public void resetProduction(Integer IDFactory) {
        // Shares the corrected factory production among the products in descending order. Products
        // that fit get the fixed value; the first product that overflows gets the remaining
        // fraction, and the loop stops there.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOProducts DProducts = DAOProducts.get(context);
        FactoriesManager FM = FactoriesManager.get(context);
        Cursor Products = DProducts.getProductsByFactoryDescending(IDFactory);
        Integer IDServer = DFactories.getServer(IDFactory);
        // All products are reset first, so products after the overflowing one keep the reset
        // value.
        DProducts.ResetProductionPerHour(IDFactory);
        Integer IDIndustryType = DFactories.getIDIndustryType(IDFactory);
        Integer IDIndustry = DFactories.getIDIndustry(IDFactory);
        BigInteger FactoryProduction = FM.getFactoryProductionCorrected(IDFactory);
        String FactoryProductionFill = String.valueOf(BigInteger.ZERO);
        while (Products.moveToNext()) {
            Integer IDProduct = Helpers.readIntegerColumn(Products, "IDProduct");
            BigInteger MaxProduction = DProducts.getMaxProductionPercent(IDServer, IDIndustryType, IDIndustry, IDProduct);
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - IDFactory " + IDFactory);
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - IDIndustryType " + IDIndustryType);
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - IDIndustry " + IDIndustry);
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - IDProduct " + IDProduct);
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - MaxProduction " + MaxProduction);
            // Share of this product = factory production × MaxProduction / ESPONENTIAL_FACTOR.
            BigInteger ProductProduction = FactoryProduction.multiply(MaxProduction).divide(GeneralSettings.ESPONENTIAL_FACTOR);
            BigInteger FillBI = new BigInteger(FactoryProductionFill);
            BigInteger NewFill = ProductProduction.add(FillBI);
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - ProductProduction " + ProductProduction);
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - FactoryProductionFill " + FillBI);
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - newFill " + NewFill);
            // For a total of 100 with shares of 60, 30 and 30: the first two fit (a fill of 90),
            // and the third gets (100 − 90) × ESPONENTIAL_FACTOR / 30, which is a third of
            // ESPONENTIAL_FACTOR.
            if (NewFill.compareTo(FactoryProduction) == 1) {
                Log.d(FactoriesManager.class.getName(), "Sanitize Products - too much");
                // Only the remaining share of the factory production goes to this product
                DProducts.UpdateProduction(IDIndustry, IDFactory, IDProduct,
                        String.valueOf(FactoryProduction.subtract(FillBI)
                                .multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(ProductProduction)));
                FactoryProductionFill = String.valueOf(NewFill);
                break;
            }
            Log.d(FactoriesManager.class.getName(), "Sanitize Products - ok fits");
            DProducts.UpdateProduction(IDIndustry, IDFactory, IDProduct, "1000000");
            FactoryProductionFill = String.valueOf(NewFill);
        }
        Products.close();
    }

    /**
     * This get the amount of store upgrade for the factory store
     *
     * @param IDFactory         integer containing the ID of the factory
     * @return the cost in money to Upgrade the store
     */
    public BigInteger storeUpgradeCost(Integer IDFactory) {
        // Cost to reach the next store level, read from the configuration at current store level +
        // 1.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOFactoriesConfiguration DFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        Integer IDIndustryType = DFactories.getIDIndustryType(IDFactory);

        Cursor Factory = DFactories.getFactory(IDFactory);
        Factory.moveToFirst();
        int FactoryStoreLevel = Factory.getInt(Factory.getColumnIndex("FactoryStoreLevel"));
        int NextStoreLevel = FactoryStoreLevel + 1;
        Factory.close();

        String strCost = DFactoriesConfiguration.getStoreCostUpgrade(DFactories.getServer(IDFactory), IDIndustryType, NextStoreLevel);
        return new BigInteger(strCost);
    }

    /**
     * This get the amount of production for the factory with the corrections
     *
     * @param ServerID        integer containing the current server
     * @param IDFactory       integer containing the ID of the factory
     * @param IDIndustryType  integer containing the ID of the industry type
     * @param IDIndustry      integer containing the ID of the industry
     * @param FactoryLevel integer containing the level of the factory
     * @return Corrected Factory Production
     */
    public BigInteger getFactoryProductionCorrected(int ServerID, int IDFactory, int IDIndustryType, int IDIndustry, int FactoryLevel) {
        // Same as getFactoryProductionCorrected(Integer) but at the level passed in, which saves
        // reading it again from the factories table.
        DAOFactoriesConfiguration DFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
        DAOCorrections DCorrections = DAOCorrections.get(context);

        String FactoryProduction = DFactoriesConfiguration.getProduction(ServerID, IDIndustryType, IDIndustry, FactoryLevel);
        Log.d(FactoriesManager.class.getName(), Helpers.logAndNewBuilder("getFactoryProductionCorrected IDFactory ", IDFactory, FactoriesManager.class.getName(), "getFactoryProductionCorrected Level ", FactoryLevel, FactoriesManager.class.getName(), "getFactoryProductionCorrected FactoryProduction ").append(FactoryProduction).toString());
        BigInteger ProductionCFG = new BigInteger(FactoryProduction);
        BigInteger ProductionCorrection = DCorrections.ProductionCorrection(IDFactory, ProductionCFG);
        Helpers.logBigInteger("getFactoryProductionCorrected ProductionCorrection ", ProductionCorrection, FactoriesManager.class.getName());

        return ProductionCorrection;
    }

    /**
     * This returns the value to upgrade the factory for a Upgrade
     *
     * @param AssetType identifier for the asset type (Store, Factory)
     * @param IDFactory integer containing the factory ID
     * @return the value to upgrade the factory for a Upgrade
     */
    public int UpgradeAssetState(int AssetType, int IDFactory) {
        // Like the four-argument overload, but it reads the cash and levels itself and first asks
        // corrections whether the factory may be upgraded.
        Helpers.logInt("UpgradeAssetState - IDFactory ", IDFactory, FactoriesManager.class.getName());
        DAOCorrections DCorrections = DAOCorrections.get(context);
        Cursor CC;
        DAOQueue DQueue = DAOQueue.get(context);

        if (AssetType == ASSET_FACTORY) {
            // This check applies to factories only; stores skip it.
            if (!DCorrections.FactoryIsUpgradable(IDFactory))
                return (ASSET_UPGRADE_UNAVAILABLE);
        }

        if (AssetType == ASSET_FACTORY)
            CC = DQueue.getQueueMessagesUpgradeFactoryBusy(IDFactory);
        else
            CC = DQueue.getQueueMessagesUpgradeFactoryStoreBusy(IDFactory);

        if (CC != null) {
            CC.close();
            return (ASSET_IS_UPGRADING);
        } else {
            //Check if there is enough Cash for that
            DAOMoney DMOney = DAOMoney.get(context);
            DAOFactories DFactories = DAOFactories.get(context);
            // Cash is the balance of the factory's server. Null cash returns
            // ASSET_UPGRADE_UNAVAILABLE.
            BigInteger Cash = DMOney.getCash(DFactories.getServer(IDFactory));
            if (Cash == null) {
                return (ASSET_UPGRADE_UNAVAILABLE);
            } else {
                if (AssetType == ASSET_FACTORY) {
                    int FactoryLevel = DFactories.getFactoryLevel(IDFactory);
                    // The caps are 50 for factory level and 60 for store level, the same as in the
                    // four-argument overload.
                    if (FactoryLevel >= 50)
                        return (ASSET_UPGRADE_UNAVAILABLE);
                } else {
                    int FactoryStoreLevel = DFactories.getFactoryStoreLevel(IDFactory);
                    if (FactoryStoreLevel >= 60) {
                        return (ASSET_UPGRADE_UNAVAILABLE);
                    }
                }

                if (EnoughCashToUpgrade(AssetType, IDFactory, Cash))
                    return ASSET_UPGRADE_AVAILABLE;
                else
                    return ASSET_STATE_UPGRADE_NO_MONEY;
            }
        }
    }

    /**
     * This creates a new level 1 factory paying its cost and returns the ID of the new factory
     *
     * @param ServerID       integer containing the ID of the server
     * @param IDIndustryType integer containing the ID of the industry type
     * @param IDIndustry     integer containing the ID of the industry
     * @param FactoryName    String containing the desired factory name
     * @param fromAssistant  boolean true if the factory is created by the assistant
     * @return the ID of the new factory
     */
    public int createNewFactory(Integer ServerID, int IDIndustryType, int IDIndustry, String FactoryName, boolean fromAssistant) {
        // Creates a level 1 factory, charges its cost to cash, and records the cost as the
        // infrastructure cost of the server and of the factory.
        DAOMoney DMOney = DAOMoney.get(context);
        DAOConfiguration DConfiguration = DAOConfiguration.get(context);
        DAOFactories DFactories = DAOFactories.get(context);
        String DateTimeLocal = Utilities.getLocalDateTimeNow();
        // All time stamps of the new factory use server time.
        String DateTimeServer = Utilities.getServerDateTimeNow(context, DateTimeLocal, false);
        Cursor ITCFG = DConfiguration.getIndustryTypeCFG(ServerID, IDIndustryType);
        ITCFG.moveToFirst();
        DAOUsers DUsers = DAOUsers.get(context);
        // The first factory of the user has a fixed cost
        String FactoryCost = !DUsers.UserHasFactories(ServerID) ? "15000000000"
                : ITCFG.getString(ITCFG.getColumnIndex("FirstLevelFactoryCost"));
        // Parsed before the cursor is closed, because the cost may have come from it.
        BigInteger BIFactoryCost = new BigInteger(FactoryCost);
        ITCFG.close();
        Cursor ProductCFG = DConfiguration.getProductCFG(ServerID, IDIndustryType, IDIndustry, 1);
        ProductCFG.moveToFirst();
        // The server's time to sell becomes the new factory's TimeToSell, which UpgradeFactory
        // compounds from level 2 upwards.
        BigInteger timeToSell = DConfiguration.getTimeToSell(ServerID);
        ProductCFG.close();
        String FactoryIcon = DConfiguration.getIndustryImage(ServerID, IDIndustryType, IDIndustry);
        int IDFactory = DFactories.NewFactory(ServerID, IDIndustryType, IDIndustry, FactoryName, FactoryIcon, FactoryCost,
                String.valueOf(timeToSell), String.valueOf(DConfiguration.getHRCost(ServerID)), DateTimeServer);
        DConfiguration.UpdateIndustryState(ServerID, IDIndustryType, IDIndustry);
        // The same amount goes to cash, to the server's infrastructure cash and to the factory's
        // infrastructure cost.
        DMOney.UpdateCash(ServerID.intValue(), BIFactoryCost, 1);
        DMOney.UpdateInfrastructuresCash(ServerID, FactoryCost, DateTimeServer);
        DFactories.UpdateInfrastructuresCost(IDFactory, BIFactoryCost);
        ((FactoriesContext) (context.getApplicationContext())).CashChanged();
        DUsers.updateUserIndustries(ServerID);
        // As in the other overload, the first production calculation is due 600 seconds after
        // creation.
        scheduleProductionCalc(ServerID, IDFactory, DateTimeServer);
        ((FactoriesContext) (context.getApplicationContext())).Add(ServerID, IDFactory, DateTimeServer, fromAssistant);
        EventConstructionsManager.get(context).manageConstructions(ServerID, 1, -1);
        return IDFactory;
    }


     /**
     * This starts selling the products of a factory: special factories use their own
     * selling process, the other factories move the amount to sell out of the store
     * and queue a sell message for each product.
     *
     * @param ServerID               integer containing the ID of the server
     * @param IDFactory              integer containing the ID of the factory
     * @param CurrentFactoryDateTime String containing the current factory date and time
     * @param checked                boolean passed to the selling process
     * @return the result of the selling process
     */
    public String sellProducts(int ServerID, int IDFactory, String CurrentFactoryDateTime,
                               boolean checked) {
        // Starts selling. Special factories delegate and count the daily mission only on a
        // non-empty result. Other factories move their sellable amounts out of the store into
        // timed type-2 messages.
        DAOFactories DFactories = DAOFactories.get(context);
        int IDIndustryType = DFactories.getIDIndustryType(IDFactory);
        DailyMissionsManager DMM = DailyMissionsManager.get(context);
        if (IDIndustryType >= 4) { //Special Factory
            SpecialFactoriesManager SM = SpecialFactoriesManager.get(context);
            String SR = SM.SellOrSendProducts(ServerID, IDFactory, CurrentFactoryDateTime, checked);
            if (!SR.equals("")) {
                DMM.UpdateDailyMissions(ServerID, 5, 1);
                ((FactoriesContext) (context.getApplicationContext())).SellProductsStarts(ServerID, IDFactory, CurrentFactoryDateTime, checked);
            }
            return SR;
        }

        // With a null time nothing is queued, yet the daily mission update and SellProductsStarts
        // still run and "ok" is returned.
        if (CurrentFactoryDateTime != null) {

            DAOQueue DQueue = DAOQueue.get(context);
            DAOFactories DFactories1 = DAOFactories.get(context);
            DAOProducts DProductsUpdateStore = DAOProducts.get(context);
            ProductManager PM = ProductManager.get(context);
            FactoriesManager FM = FactoriesManager.get(context);

            Cursor Products = DProductsUpdateStore.getProductsByFactory(IDFactory);
            int Totali = Products.getCount();


            // Computed once, so every product's sell message gets the same execute time.
            int SecondsToAddSales = getSecondsToSellProducts(ServerID, IDFactory);
            String DateTimeToExecute;
            int IDProduct;

            while (Products.moveToNext()) {
                Log.d(FactoriesManager.class.getName(), "sellProducts - Starting selling process for " + Totali + " products");

                int IDIndustry = Products.getInt(Products.getColumnIndex("IDIndustry"));
                IDProduct = Products.getInt(Products.getColumnIndex("IDProduct"));

                BigInteger Amount = PM.getProductAmountToSell(IDFactory, IDProduct);
                // The amount is scaled before it is subtracted from the stored value and put into
                // the queue message.
                Amount = Amount.multiply(GeneralSettings.ESPONENTIAL_FACTOR);

                int Result = Amount.compareTo(BigInteger.ZERO);
                if (Result == 1) {
                    BigInteger Stored = DFactories1.getStoredByProduct(IDIndustry, IDFactory, IDProduct);
                    // The scaled amount leaves the store at once; storeFactory then refreshes the
                    // factory total.
                    Stored = Stored.subtract(Amount);
                    FM.storeProduct(IDIndustry, IDFactory, IDProduct, Stored);
                    DateTimeToExecute = Utilities.addSecond(CurrentFactoryDateTime, SecondsToAddSales);
                    //sell message to be sent after an amount of time
                    DQueue.createNewQueueMessage(ServerID, CurrentFactoryDateTime,
                            DateTimeToExecute, 2,
                            IDIndustry, IDFactory, IDProduct, Amount);
                }
            }
            Products.close();
        }

        DMM.UpdateDailyMissions(ServerID, 5, 1);
        ((FactoriesContext) (context.getApplicationContext())).SellProductsStarts(ServerID, IDFactory, CurrentFactoryDateTime, checked);
        return "ok";
    }

    /**
     * This returns true if this is your first base factory upgrade
     *
     * @param ServerID integer containing the ID of the server
     * @return true if this is your first base factory upgrade
     */
    public boolean showBaseUpgradeFactoryDescription(int ServerID) {
        // True only when the server has at most one factory and the row returned by getFactory(1)
        // is at level 1.
        DAOFactories DFactories = DAOFactories.get(context);
        Cursor curAllFactories = DFactories.getAllFactories(ServerID, true);
        int TotFactories = curAllFactories.getCount();
        curAllFactories.close();
        if (TotFactories > 1) {
            return false;
        }
        Cursor C = DFactories.getFactory(1);
        if (C.getCount() == 0) {
            return false;
        }
        int FactoryLevel = Helpers.readFirstIntAndClose(C, "FactoryLevel");
        if (FactoryLevel != 1) {
            return false;
        }
        return true;
    }


    /**
     * This returns true if this is your first base factory store upgrade
     *
     * @param ServerID integer containing the ID of the server
     * @return true if this is your first base factory store upgrade
     */
    public boolean showBaseUpgradeFactoryStoreDescription(int ServerID) {
        // Same rule as showBaseUpgradeFactoryDescription, but it checks FactoryStoreLevel.
        DAOFactories DFactories = DAOFactories.get(context);
        Cursor curAllFactories = DFactories.getAllFactories(ServerID, true);
        int TotFactories = curAllFactories.getCount();
        curAllFactories.close();
        if (TotFactories > 1) {
            return false;
        }
        Cursor C = DFactories.getFactory(1);
        if (C.getCount() == 0) {
            return false;
        }
        int StoreCapacityLevel = Helpers.readFirstIntAndClose(C, "FactoryStoreLevel");
        if (StoreCapacityLevel != 1) {
            return false;
        }
        return true;
    }


    /**
     * This sums the stored amounts of the factory products into the factory
     *
     * @param IDFactory integer containing the ID of the factory
     */
    public void storeFactory(int IDFactory) {
        // Rewrites FACTORIES.Stored as the sum of this factory's STORE rows.
        DBManager DBM = DBManager.getInstance(context);
        String where = Helpers.concatIntSuffix("IDFactory = ", IDFactory);
        Cursor DataSet = DBM.getData("STORE", null, where, null, null, null, null);
        String sum = String.valueOf(BigInteger.ZERO);
        while (DataSet.moveToNext()) {
            String stored = DataSet.getString(DataSet.getColumnIndex("Stored"));
            sum = Helpers.addBigIntegerToString(sum, new BigInteger(stored));
            BigInteger BIsum = new BigInteger(sum);
            // The running sum is reset to zero each time it goes negative, so later rows add from
            // zero. Rows of 50, −80 and 40 give 40, not 10.
            if (BIsum.compareTo(BigInteger.ZERO) == -1) {
                sum = "0";
            }
        }
        DataSet.close();
        ContentValues CV = new ContentValues();
        CV.put("Stored", sum);
        DBM.UpdateData("FACTORIES", CV, where);
    }

    /**
     * This stores Product
     *
     * @param IDIndustry integer containing the ID of the industry
     * @param IDFactory  integer containing the ID of the factory
     * @param IDProduct  integer containing the ID of the product
     * @param StoredBI   BigInteger containing the stored resources
     * @return true if successful
     */
    public boolean storeProduct(int IDIndustry, int IDFactory, int IDProduct, BigInteger StoredBI) {
        // Writes a product's stored amount and refreshes the factory total. It returns false
        // without writing when the amount is over the store capacity.
        DAOFactories DFactories = DAOFactories.get(context);
        DAOProducts DProductsUpdateStore = DAOProducts.get(context);
        //Checks if it is a Special Factory
        if (DFactories.getIDIndustryType(IDFactory) >= 4) {
            SpecialFactoriesManager SM = SpecialFactoriesManager.get(context);
            DAOAssociations DAOA = DAOAssociations.get(context);
            DAOUsers DUsers = DAOUsers.get(context);
            int serverID = DFactories.getServer(IDFactory);
            int roleByIDUser = DAOA.getRoleByIDUser(serverID, IDFactory, DUsers.getIDUser());
            // Special factories with role 1 for the current user skip the capacity check. Their
            // store is managed after the write.
            if (roleByIDUser == 1) {
                DProductsUpdateStore.UpdateStore(IDFactory, IDIndustry, IDProduct, StoredBI);
                storeFactory(IDFactory);
                String DateTimeLocal = Utilities.getLocalDateTimeNow();
                String DateTimeServer = Utilities.getServerDateTimeNow(context, DateTimeLocal, false);
                // The write has already happened, so a missing server time only skips the special
                // store management and still returns true.
                if (DateTimeServer == null)
                    return true;
                SM.ManageSpecialFactoryStoreIfNecessary(serverID, IDFactory, StoredBI, DateTimeServer);
                return true;
            }
        }
        String StoreCapacity = getStoreCapacity(IDFactory);
        BigInteger StoreCapacityBigInteger = new BigInteger(StoreCapacity);
        Log.d(FactoriesManager.class.getName(), "storeProduct IDFactory " + IDFactory);
        Log.d(FactoriesManager.class.getName(), "storeProduct stored " + StoredBI);
        Log.d(FactoriesManager.class.getName(), "storeProduct storeCapacity " + StoreCapacityBigInteger);
        // An amount equal to the capacity is accepted. For a capacity of 1000, 1000 is stored and
        // 1001 returns false.
        if (StoredBI.compareTo(StoreCapacityBigInteger) == 1) {
            Log.d(FactoriesManager.class.getName(), "storeProduct false");
            return false;
        }
        Log.d(FactoriesManager.class.getName(), "storeProduct true");
        DProductsUpdateStore.UpdateStore(IDFactory, IDIndustry, IDProduct, StoredBI);
        storeFactory(IDFactory);
        return true;
    }

}
