/*
 * Keeps an in-memory cache in the Application object: the player's factories, a per-industry
 * aggregate and a summary of counts, all built from DAO cursors and FactoriesManager queries.
 * setActiveFactories reloads either the whole list or one factory through getFactories, which
 * turns each cursor row into a Factory model. On a full summary refresh, getFactories also
 * rebuilds the summary and feeds addIndustry. The event methods (Add, Remove, upgrade, sell and
 * production changes) do nothing unless contextInitialized is set; otherwise they reload the
 * affected factory and adjust summary counters by increments instead of recounting. Cash changes
 * go through CashChanged, which sets managingCash and enqueues a unique ContextWorker job, while
 * manageCashChanged re-evaluates upgrade and loss flags against new cash and clears managingCash.
 */
package com.galdarix.galdarix.context;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.IndustriesManager;
import com.galdarix.galdarix.Manager.Jobs.ContextWorker;
import com.galdarix.galdarix.Model.FactoriesSummary;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Presentation.fabbriche.Fragment_fabbriche_content;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FactoriesContext extends Application implements androidx.work.Configuration.Provider {

    public String tag = FactoriesContext.class.getSimpleName();
    public Context appContext;
    /**
     * False until a setActiveFactories call completes. Every event method below does nothing while
     * it is false, and flush sets it back to false.
     */
    public boolean contextInitialized = false;
    /**
     * Cached Factory models. A full reload replaces the list wholesale; a single-factory reload
     * patches it by position or appends.
     */
    public List<Factory> factories;
    /**
     * Set by CashChanged() and cleared at the end of manageCashChanged. Callers see it as the wait
     * flag of getActiveFactories.
     */
    public boolean managingCash = false;
    /**
     * Built only by getFactories when RefreshSummary is REFRESH_SUMMARY_ALL. The incremental event
     * methods and manageCashChanged call setters on it, so a full-summary pass must have run
     * before them.
     */
    public FactoriesSummary summary;
    /**
     * One entry per industryType/industry pair, holding owned count, earnings, last earnings and
     * infrastructure cost. It is filled by addIndustry and adjusted by updateIndustry.
     */
    public List<Industries> industries;

    /**
     * Passed as RefreshSummary. ALL rebuilds summary and feeds industries during getFactories.
     * NOTHING leaves both untouched, so the calling event method adjusts the counters itself.
     */
    public static final int REFRESH_SUMMARY_NOTHING = 0;
    public static final int REFRESH_SUMMARY_ALL = 1;

    /**
     * Passed to CashChanged(int, int, String) to choose which queue message type is counted and
     * the modulo that throttles scheduling.
     */
    public static final int CASH_CHANGED_BY_PRODUCTION = 0;
    public static final int CASH_CHANGED_BY_SELL_PRODUCTS = 1;


    /**
     * Resets the cache to empty lists at process start, so the loops and lookups below never see a
     * null list before the first load.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        contextInitialized = false;
        factories = new ArrayList<>();
        industries = new ArrayList<>();
    }


    /**
     * WorkManager is started from here, with its default settings, rather than by its manifest
     * initializer.
     */
    @NonNull
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    /**
     * Pairs the cached factory list with the managingCash flag. The list is the context's own
     * field reference, so in-place patches show through. A full reload assigns a new list that an
     * older outcome no longer sees.
     */
    public class FactoriesOutcome {
        public List<Factory> factories;
        public boolean wait;

        public FactoriesOutcome(boolean wait, List<Factory> factories) {
            this.wait = wait;
            this.factories = factories;
        }

        public List<Factory> getFactories() {
            return factories;
        }

        public boolean isWait() {
            return wait;
        }
    }

    /**
     * Carries a matched industry together with its index in industries. updateIndustry uses that
     * index to set or remove the entry.
     */
    public class IndustriesOutcome {
        public int position;
        public Industries industry;

        public IndustriesOutcome(int position, Industries industry) {
            this.position = position;
            this.industry = industry;
        }

        public Industries getIndustry() {
            return industry;
        }

        public int getPosition() {
            return position;
        }
    }


    /**
     * Reads every remaining row of cursorFactories and builds one Factory per row, in cursor
     * order, with store fill, sale, correction, production, loss and upgrade state. The cursor is
     * closed here, so the caller must not reuse it. Counters are kept for each row but are written
     * into summary only when RefreshSummary is REFRESH_SUMMARY_ALL, which also feeds addIndustry.
     * mInitFactoriesOwned may be null; otherwise it receives progress percentages.
     */
    public List<Factory> getFactories(int server, Cursor cursorFactories, String dateTimeNow, int RefreshSummary, boolean showWholesaleAsVisibleSell, Fragment_fabbriche_content.InitFactoriesOwned mInitFactoriesOwned) {

        Log.d(tag, "getFactories starts");

        DAOConfiguration daoConfiguration;
        DAOMoney daoMoney;
        DAOQueue daoQueue;
        DAOCorrections daoCorrections;

        daoConfiguration = DAOConfiguration.get(appContext);
        daoMoney = DAOMoney.get(appContext);
        daoQueue = DAOQueue.get(appContext);
        daoCorrections = DAOCorrections.get(appContext);

        FactoriesManager factoriesManager = FactoriesManager.get(appContext);

        boolean canSetProduction = false;

        // Running total of sale prices kept as a decimal string and summed with BigInteger, so
        // large prices cannot overflow. For example, prices 1500 and 250 give "1750".
        String amountFactoriesSelling = "0";
        String factoryPrice = "";

        int amountFactoriesOwned = 0;
        int amountFactoriesCanSell = 0;
        int amountFactoriesCanSetProduction = 0;
        int amountUpgradeAvailable = 0;
        int amountFactoriesStoreUpgrade = 0;
        int amountFactoriesStoreFull = 0;
        int amountFactoriesLosses = 0;

        DAOUsers daoUsers = DAOUsers.get(appContext);
        // The current fiscal period decides each factory's loss flag. fiscalPeriod - 1 supplies
        // the earnings passed as the industry's last earnings.
        int fiscalPeriod = daoUsers.getFiscalPeriod(server);

        // Cash is read once and reused for every row's upgrade state, so all factories are judged
        // against the same amount.
        BigInteger cash = daoMoney.getCash(server);
        boolean stoppedForLoss = false;

        List<Factory> response = new ArrayList<>();

        int count = cursorFactories.getCount();
        // An empty cursor never enters the loop, so the 100% progress is reported here instead of
        // from the last row.
        if (count == 0 && null != mInitFactoriesOwned)
            mInitFactoriesOwned.doProgress(100f);

        // moveToNext advances from the cursor's current position, so a fresh cursor positioned
        // before its first row is expected.
        while (cursorFactories.moveToNext()) {

            // Every factory is built with rename available, because this flag is not read from the
            // row.
            boolean isRenameAvailable = true;

            String lastDateTimeSell = "";

            // Columns are looked up by name on every row, so the query behind the cursor must
            // expose each of these column names.
            int idFactory = cursorFactories.getInt(cursorFactories.getColumnIndex("IDFactory"));
            int level = cursorFactories.getInt(cursorFactories.getColumnIndex("FactoryLevel"));
            int storeLevel = cursorFactories.getInt(cursorFactories.getColumnIndex("FactoryStoreLevel"));
            int industryType = cursorFactories.getInt(cursorFactories.getColumnIndex("IDIndustryType"));
            int industry = cursorFactories.getInt(cursorFactories.getColumnIndex("IDIndustry"));
            String factoryName = cursorFactories.getString(cursorFactories.getColumnIndex("FactoryName"));
            int state = cursorFactories.getInt(cursorFactories.getColumnIndex("State"));

            String CreationDateTime = cursorFactories.getString(cursorFactories.getColumnIndex("CreationDateTime"));

            // state 1: the factory is on sale
            if (state == 1) {
                factoryPrice = cursorFactories.getString(cursorFactories.getColumnIndex("FactoryPrice"));
                // A missing or empty price counts as zero, which keeps the BigInteger parse below
                // from throwing on null or "".
                if (factoryPrice == null || factoryPrice.equals("")) {
                    factoryPrice = "0";
                }
                amountFactoriesSelling = String.valueOf(new BigInteger(amountFactoriesSelling).add(new BigInteger(factoryPrice)));
            }

            // The same column is read twice: as text for an exact BigInteger, with null becoming
            // 0, and again as a double below for the fill ratio.
            String factoryStoredText = null != cursorFactories.getString(cursorFactories.getColumnIndex("Stored")) ? cursorFactories.getString(cursorFactories.getColumnIndex("Stored")) : "0";
            BigInteger factoryStored = new BigInteger(factoryStoredText);

            // Capacity comes from FactoriesManager as a string and is parsed as a double, so it
            // must be numeric text.
            String storeCapacityTemp = factoriesManager.getStoreCapacity(idFactory);

            double storeCapacity = Double.parseDouble(storeCapacityTemp);

            double Stored = cursorFactories.getDouble(cursorFactories.getColumnIndex("Stored"));

            // Fill percentage: 750 stored in a capacity of 1000 gives 75.0. Values of 100 or more
            // count as a full store throughout this class. Because this is double division, a
            // capacity of 0 gives Infinity, or NaN when nothing is stored, instead of throwing.
            double percentageToFillStore = Stored / (storeCapacity) * 100;

            Cursor cursorQueue = daoQueue.getActiveSellQueue(idFactory);
            // Only the row count matters, so the queue cursor is closed straight away.
            boolean sellActive = cursorQueue.getCount() > 0;
            cursorQueue.close();

            String TotEarnings = String.valueOf(BigInteger.ZERO);

            // lastDateTimeSell is filled only while a sell queue is active. It is the latest
            // execution time of queue type 2 for this factory, converted to local time, and stays
            // empty when that lookup returns null.
            if (sellActive) {
                String DateTimeToExecute = daoQueue.getLastDateTimeToExecute(idFactory, 2);
                if (null != DateTimeToExecute) {
                    lastDateTimeSell = Utilities.CalculateLocalDateTime(appContext, DateTimeToExecute);
                }
            } else
                lastDateTimeSell = "";

            // hasCorrection becomes 1 when corrections of type 22 exist for this factory, and also
            // when the sale status below is 3.
            int correctionType = 22;
            int hasCorrection = 0;

            Cursor cursorCorrections = daoCorrections.getCorrections(idFactory, correctionType);
            if (cursorCorrections.getCount() > 0) {
                hasCorrection = 1;
            }
            cursorCorrections.close();

            // A sale status of 1 counts toward the factories that can sell; 3 marks the factory as
            // having a correction. Other values add to neither.
            int factorySaleStatus = factoriesManager.getFactorySalesState(dateTimeNow, idFactory, String.valueOf(factoryStored), false, true);

            if (factorySaleStatus == 3) {
                hasCorrection = 1;
            } else if (factorySaleStatus == 1) {
                amountFactoriesCanSell++;
            }

            // The result is both stored on the model and counted, and later event methods adjust
            // this count in place.
            canSetProduction = factoriesManager.FactoryCanSetProduction(idFactory, industryType, industry, level);

            if (canSetProduction)
                amountFactoriesCanSetProduction++;

            Log.d(tag, "getFactories idFactory " + idFactory);
            Log.d(tag, "getFactories stored " + Stored);
            Log.d(tag, "getFactories storeCapacity " + storeCapacity);
            Log.d(tag, "getFactories percentageToFillstore " + percentageToFillStore);

            // A store at or over capacity counts as full. For industry types 4 and above it counts
            // only when the current user's association role for this factory is not 1.
            if (Stored >= storeCapacity) {

                if (industryType >= 4) {

                    DAOAssociations daoAssociations = DAOAssociations.get(appContext);
                    int IDUser = daoUsers.getIDUser();
                    int role = daoAssociations.getRoleByIDUser(server, idFactory, IDUser);

                    if (role != 1) {
                        Log.d(tag, "getFactories check special factory Role " + role);
                        amountFactoriesStoreFull++;
                        Log.d(tag, "getFactories StoreIsFull " + amountFactoriesStoreFull);
                    }


                } else {
                    amountFactoriesStoreFull++;
                    Log.d(tag, "getFactories StoreIsFull " + amountFactoriesStoreFull);
                }
            }
            // Current-period earnings as a decimal string; it must parse as an integer for the
            // BigInteger below.
            String Earnings = daoMoney.getEarningsByFactory(Integer.valueOf(idFactory), Integer.valueOf(fiscalPeriod));

            BigInteger amountEarnings = new BigInteger(Earnings);
            String amountEarningsToGraph = daoMoney.getEarningsByFactory(idFactory, fiscalPeriod - 1);

            // A negative current-period balance flags the factory as stopped for loss and counts
            // toward the loss total. The flag is reset for each row so it does not carry over from
            // the previous factory.
            if (amountEarnings.compareTo(BigInteger.ZERO) == -1) {
                stoppedForLoss = true;
                amountFactoriesLosses++;
            } else {
                stoppedForLoss = false;
            }

            // upgrade type 1: factory, 2: store
            int factoryStatus = factoriesManager.UpgradeAssetState(1, idFactory, cash, level);

            // The same cash amount is checked for the store upgrade, using the store level. A
            // status of 1 counts as an available upgrade for either asset.
            int factoryStoreStatus = factoriesManager.UpgradeAssetState(2, idFactory, cash, storeLevel);

            if (factoryStatus == 1)
                amountUpgradeAvailable++;
            if (factoryStoreStatus == 1)
                amountFactoriesStoreUpgrade++;


            // The sell-active flag is passed as a 0/1 int, TotEarnings is always "0" here, and the
            // argument after hasCorrection is null.
            Factory factory = new Factory(
                    server,
                    industryType,
                    industry,
                    daoConfiguration.getIndustryName(Integer.valueOf(industryType), Integer.valueOf(industry)),
                    state,
                    idFactory,
                    isRenameAvailable,
                    factoryName,
                    percentageToFillStore,
                    sellActive ? 1 : 0,
                    hasCorrection,
                    null,
                    TotEarnings,
                    lastDateTimeSell,
                    false,
                    factoryStatus,
                    factoryStoreStatus,
                    level,
                    storeLevel,
                    canSetProduction,
                    stoppedForLoss,
                    String.valueOf(Stored),
                    String.valueOf(storeCapacity),
                    factorySaleStatus,
                    CreationDateTime
            );
            // Rows are appended in cursor order, which is the order setActiveFactories keeps on a
            // full reload.
            response.add(factory);

            // Infrastructure cost is looked up for every row but used only when industries are
            // being aggregated.
            String FactoryInfrastructuresCost = daoMoney.getFactoryInfrastructuresCost(idFactory);

            // Industry aggregation happens only on a full refresh. It merges this factory's
            // current earnings, previous-period earnings and infrastructure cost into its industry
            // entry.
            if (RefreshSummary == REFRESH_SUMMARY_ALL) {
                addIndustry(industryType, industry, String.valueOf(amountEarnings), amountEarningsToGraph, FactoryInfrastructuresCost);
            }
            if (null != mInitFactoriesOwned) {
                // Integer percentage of rows processed. With 3 rows this gives 33, 66 and then 100
                // on the last row.
                int percentage = (cursorFactories.getPosition() + 1) * 100 / cursorFactories.getCount();

                mInitFactoriesOwned.doProgress(percentage);
            }
        }

        // The owned count is the cursor's row count, so every row counts whatever its state.
        amountFactoriesOwned = cursorFactories.getCount();

        // Per-row counters go straight into a new summary. Production stopped, earnings,
        // getFactoriesOnSold, and the next upgrade, store upgrade and factory sell end times are
        // queried from FactoriesManager for the whole server.
        if (RefreshSummary == REFRESH_SUMMARY_ALL) {

            summary = new FactoriesSummary();

            summary.setFactoriesOwned(amountFactoriesOwned);

            summary.setFactoriesCanSell(amountFactoriesCanSell);
            summary.setFactoriesProductionStopped(factoriesManager.getFactoriesProductionStopped(server));

            summary.setCanSetProduction(amountFactoriesCanSetProduction);

            summary.setFactoriesCanUpgrade(amountUpgradeAvailable);

            summary.setFactoriesStoreUpgrade(amountFactoriesStoreUpgrade);

            summary.setFactoriesStoreFull(amountFactoriesStoreFull);

            summary.setFactoriesLoss(amountFactoriesLosses);

            summary.setEarnings(factoriesManager.getEarnings(server));

            summary.setFactoriesOnSold(factoriesManager.getFactoriesOnSold(server, showWholesaleAsVisibleSell));
            summary.setAmountFactoriesSelling(amountFactoriesSelling);

            summary.setEndNextUpgrade(factoriesManager.getNextEndUpgrade(server, dateTimeNow));
            summary.setEndNextStoreUpgrade(factoriesManager.getNextEndStoreUpgrade(server, dateTimeNow));

            summary.setEndNextFactorySell(factoriesManager.getEndNextFactorySell(server, dateTimeNow));
        }
        // Closing here means every caller hands over cursor ownership, including the
        // single-factory cursor from setActiveFactories.
        cursorFactories.close();
        Log.d(tag, "getFactories ends with size " + response.size());

        return response;
    }


    /**
     * With IDFactory > 0, only that factory is reloaded and patched into factories in place, or
     * appended when it is not cached yet. Otherwise every factory of the server is reloaded and
     * replaces the list. contextInitialized becomes true either way, even when the single-factory
     * query returns no row, in which case the list is left unchanged.
     */
    public void setActiveFactories(int Server, int IDFactory, String dateTimeNow, int RefreshSummary, boolean showWholesaleAsVisibleSell, Fragment_fabbriche_content.InitFactoriesOwned mInitFactoriesOwned) {
        Log.d(tag, "setActiveFactories Server " + Server);
        Log.d(tag, "setActiveFactories IDFactory " + IDFactory);
        Log.d(tag, "setActiveFactories dateTimeNow " + dateTimeNow);
        Log.d(tag, "setActiveFactories RefreshSummary " + RefreshSummary);

        List<Factory> newFactories;
        int pos = 0;
        DAOFactories daoFactories = DAOFactories.get(getApplicationContext());
        if (IDFactory > 0) {
            // The returned list holds at most the rows of this factory's cursor; only its first
            // element is used.
            newFactories = getFactories(Server, daoFactories.getFactory(IDFactory), dateTimeNow, RefreshSummary, showWholesaleAsVisibleSell, mInitFactoriesOwned);
            if (newFactories.size() == 0) {
                contextInitialized = true;
                return;
            }
            boolean present = false;

            // Linear search for the cached position. pos stays 0 when no match is found, which is
            // why present, not pos, decides between set and add.
            for (int i = 0; i < factories.size(); i++) {
                Factory currentFactory = factories.get(i);
                if (currentFactory.getFactory() == IDFactory) {
                    present = true;
                    pos = i;
                    break;
                }
            }

            if (present) {
                // Replacing by index keeps the factory's place in the list, and any model
                // reference held from before now points to a stale instance.
                factories.set(pos, newFactories.get(0));
            } else {
                factories.add(newFactories.get(0));
            }

        } else {
            newFactories = getFactories(Server, daoFactories.getAllFactories(Server, true), dateTimeNow, RefreshSummary, showWholesaleAsVisibleSell, mInitFactoriesOwned);
            // The list reference is replaced, so earlier FactoriesOutcome objects keep the old
            // list.
            factories = newFactories;

        }
        contextInitialized = true;
    }


    /**
     * Drops the cached factories and industries and marks the cache uninitialized, so every event
     * method does nothing until the next setActiveFactories. summary is left as it is.
     */
    public void flush() {
        contextInitialized = false;
        factories = new ArrayList<>();
        industries = new ArrayList<>();
    }




    public boolean contextFactoriesInitialized() {
        Log.d(tag, "isInitialized contextInitialized " + contextInitialized);
        return contextInitialized;
    }


    public boolean isManagingCash() {
        return managingCash;
    }


    /**
     * wait is true between CashChanged() and the end of manageCashChanged, while the upgrade flags
     * in the list may still be rewritten.
     */
    public FactoriesOutcome getActiveFactories() {
        return new FactoriesOutcome(isManagingCash(), factories);
    }

    /**
     * Sorts the shared industries list in place by industryType, descending: types 1, 4, 2 become
     * 4, 2, 1. Entries of equal type keep their relative order because Collections.sort is stable.
     */
    public List<Industries> getActiveIndustries() {

        Collections.sort(industries, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                Industries industry1 = (Industries) obj1;
                Industries industry2 = (Industries) obj2;

                int type1 = industry1.getIndustryType();
                int type2 = industry2.getIndustryType();

                return type2 - type1;
            }
        });

        return industries;
    }

    /**
     * Return the factory requested if exists, else return null
     */
    public Factory getActiveFactory(int intReg) {
        if (null == factories)
            return null;
        Factory factory;
        // Linear scan comparing intReg with each model's getFactory() id. The cached instance
        // itself is returned, so changing it changes the cache.
        for (int i = 0; i < factories.size(); i++) {
            factory = factories.get(i);
            if (factory.getFactory() == intReg) {
                return factory;
            }
        }
        return null;
    }

    /**
     * Return the industry requested and its position if exists, else return null
     */
    public IndustriesOutcome getActiveIndustry(int industryType, int industry) {
        if (null == factories)
            return null;
        Industries temp;
        for (int i = 0; i < industries.size(); i++) {
            temp = industries.get(i);
            if (temp.getIndustryType() == industryType && temp.getIndustry() == industry) {
                return new IndustriesOutcome(i, temp);
            }
        }
        return null;
    }

    public FactoriesSummary getSummary() {
        return summary;
    }


    /**
     * Counts pending queue messages of the type tied to cashChangedType (1 for production, 24 for
     * sold products) up to currentDateTime. The worker is scheduled only when that count is 0 or a
     * multiple of the modulo (5 or 30). For example, production with 10 pending messages gives 10
     * % 5 = 0, so the worker is enqueued; with 7 pending, 7 % 5 = 2 and nothing is scheduled.
     */
    public void CashChanged(int server, int cashChangedType, String currentDateTime) {

        Log.d(tag, "manageCashChanged CashChanged by " + cashChangedType);
        int modulo = 0;

        Cursor cursorQueue = null;

        DAOQueue daoQueue = DAOQueue.get(appContext);
        switch (cashChangedType) {
            case CASH_CHANGED_BY_PRODUCTION:
                modulo = 5;
                cursorQueue = daoQueue.getQueueMessagesToElaborateByType(server, currentDateTime, 1);
                break;
            case CASH_CHANGED_BY_SELL_PRODUCTS:
                modulo = 30;
                cursorQueue = daoQueue.getQueueMessagesToElaborateByType(server, currentDateTime, 24);
                break;

        }

        // The cursor is null only for a type outside the switch. modulo is still 0 then, so this
        // branch also keeps the code from computing a modulo by zero.
        if (null == cursorQueue) {

            CashChanged();

        } else {

            int value = cursorQueue.getCount();

            cursorQueue.close();

            Log.d(tag, "manageCashChanged CashChanged count " + value);


            if (value == 0) {

                CashChanged();

            } else {

                // For sold products, 60 pending messages give 60 % 30 = 0 and schedule the worker,
                // while 45 give 15 and do not.
                int moduloCalc = value % modulo;
                Log.d(tag, "manageCashChanged CashChanged modulo " + moduloCalc);

                if (moduloCalc == 0) {
                    CashChanged();
                }

            }
        }
    }

    /**
     * Marks the cash as being managed and enqueues the unique ContextWorker job.
     */
    public void CashChanged() {
        managingCash = true;
        Log.d(tag, "manageCashChanged CashChanged");

        OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(ContextWorker.class).addTag("ContextWorker").build();
        WorkManager mWorkManager = WorkManager.getInstance(appContext);
        // KEEP leaves an already pending or running ContextWorker in place and drops this request,
        // so bursts of cash changes collapse into one job. managingCash is still set to true on
        // each call.
        mWorkManager.beginUniqueWork("ContextWorker", ExistingWorkPolicy.KEEP, mWorkRequest).enqueue();


    }

    /**
     * Re-evaluates upgrade availability of every cached factory against newAmountCash and recounts
     * the loss and upgrade totals. It writes them into summary and refreshes total earnings. This
     * needs a summary built by a full-summary pass. managingCash is cleared whether or not the
     * cache was initialized.
     */
    public void manageCashChanged(BigInteger newAmountCash) {
        Log.d(tag, "manageCashChanged starts contextInitialized " + contextInitialized);
        DAOUsers daoUsers = DAOUsers.get(appContext);
        int server = daoUsers.getActiveServer();
        int fiscalPeriod = daoUsers.getFiscalPeriod(server);
        DAOMoney daoMoney = DAOMoney.get(appContext);

        if (contextInitialized) {

            int factoryStatus;
            int factoryStoreStatus;
            Factory factoryModel;
            int amountUpgrade = 0;
            int storeUpgrade = 0;
            int lossCount = 0;

            FactoriesManager factoriesManager = FactoriesManager.get(appContext);

            for (int i = 0; i < factories.size(); i++) {

                boolean enoughMoneyForFactory = false;
                boolean enoughMoneyForStore = false;

                factoryModel = factories.get(i);

                Log.d(tag, "manageCashChanged IDFactory " + factoryModel.getFactory());
                // The old statuses drive the transitions below; the model's own values are
                // overwritten only through its setters.
                factoryStatus = factoryModel.getFactoryStatus();
                factoryStoreStatus = factoryModel.getStoreStatus();

                // Only factories not yet flagged as in loss are rechecked. A negative balance counts
                // toward the recounted loss total, while the model's own loss flag is not changed here.
                if (!factoryModel.isLoss()) {

                    String Earnings = daoMoney.getEarningsByFactory(Integer.valueOf(factoryModel.getFactory()), Integer.valueOf(fiscalPeriod));

                    BigInteger amountEarnings = new BigInteger(Earnings);

                    if (amountEarnings.compareTo(BigInteger.ZERO) == -1) {
                        lossCount++;
                    }
                } else {
                    lossCount++;
                }

                Log.d(tag, "manageCashChanged oldFactoryStatus " + factoryStatus);
                Log.d(tag, "manageCashChanged oldFactoryStoreStatus " + factoryStoreStatus);

                // status 1: upgrade available, 2: upgrade running, 4: no money to upgrade
                if (factoryModel.getLevel() < 50) {
                    // Only factory levels below 50 are checked; at 50 or above
                    // enoughMoneyForFactory stays false.
                    enoughMoneyForFactory = factoriesManager.EnoughCashToUpgrade(1, factoryModel.getFactory(), newAmountCash);
                    Log.d(tag, "manageCashChanged enoughMoneyForFactory " + enoughMoneyForFactory);

                }

                // Same for the store, with a bound of 60 on the store level.
                if (factoryModel.getStoreLevel() < 60) {
                    enoughMoneyForStore = factoriesManager.EnoughCashToUpgrade(2, factoryModel.getFactory(), newAmountCash);
                    Log.d(tag, "manageCashChanged enoughMoneyForStore " + enoughMoneyForStore);
                }

                // Status 4 moves to 1 once cash suffices. Status 1 moves to 4 when cash no longer
                // suffices, unless FactoriesManager reports the upgrade as running (2). Any other
                // status is left as it is.
                if (factoryStatus == 4) {
                    if (enoughMoneyForFactory) {
                        factoryModel.setFactoryStatus(1);
                    }
                } else if (factoryStatus == 1) {
                    if (factoriesManager.UpgradeAssetState(1, factoryModel.getFactory()) != 2) {
                        if (!enoughMoneyForFactory) {
                            factoryModel.setFactoryStatus(4);
                        }
                    }
                }

                // The store follows the same transitions as the factory above, using asset type 2.
                if (factoryStoreStatus == 4) {
                    Log.d(tag, "manageCashChanged oldFactoryStoreStatus == FactoriesManager.ASSET_STATE_UPGRADE_NO_MONEY");
                    if (enoughMoneyForStore) {
                        factoryModel.setStoreStatus(1);
                    }
                } else if (factoryStoreStatus == 1) {
                    Log.d(tag, "manageCashChanged oldFactoryStoreStatus == FactoriesManager.ASSET_UPGRADE_AVAILABLE");
                    if (factoriesManager.UpgradeAssetState(2, factoryModel.getFactory()) != 2) {
                        if (!enoughMoneyForStore) {
                            factoryModel.setStoreStatus(4);
                        }
                    }
                }
                // The model was changed in place, so this stores the same instance back at its
                // index.
                factories.set(i, factoryModel);

                // Totals are recounted from every cached model after its transition, not adjusted
                // from the previous summary.
                if (factoryModel.getFactoryStatus() == 1)
                    amountUpgrade++;
                if (factoryModel.getStoreStatus() == 1)
                    storeUpgrade++;

            }
            // Only the upgrade, store upgrade, loss and earnings figures change here; the other
            // summary counters keep their values.
            summary.setFactoriesCanUpgrade(amountUpgrade);
            summary.setFactoriesStoreUpgrade(storeUpgrade);
            summary.setFactoriesLoss(lossCount);

            summary.setEarnings(factoriesManager.getEarnings(server));
        }

        managingCash = false;
    }


    /**
     * Reloads only the renamed factory; no summary counter is touched.
     */
    public void Rename(int Server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {

            setActiveFactories(Server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);
        }
    }

    public void RestartProduction(int Server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {

            setActiveFactories(Server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            // The production-stopped count is lowered by one instead of recounted, so it depends
            // on the earlier count having been right.
            summary.setFactoriesProductionStopped(summary.getFactoriesProductionStopped() - 1);
        }
    }

    public void StopProduction(int Server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {

            setActiveFactories(Server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);
            // Mirrors RestartProduction: the factory is reloaded and the production-stopped count
            // goes up by one.
            summary.setFactoriesProductionStopped(summary.getFactoriesProductionStopped() + 1);

        }
    }


    /**
     * Loads the new factory into the cache and raises each summary counter its fresh state
     * qualifies for, mirroring the decrements in Remove. It then adds one to its industry's owned
     * count. The model is read back by id after the reload, so it must have been cached by
     * setActiveFactories.
     */
    public void Add(int Server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {

        Log.d(tag, "FactoriesContext Add contextInitialized " + contextInitialized);

        if (contextInitialized) {


            setActiveFactories(Server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            /*
             * Update Factories Summary
             */
            summary.setFactoriesOwned(summary.getFactoriesOwned() + 1);

            Factory factory = getActiveFactory(IDFactory);

            if (factory.getFactoryStatus() == 1) {
                summary.setFactoriesCanUpgrade(summary.getFactoriesCanUpgrade() + 1);
            }
            if (factory.getStoreStatus() == 1) {
                summary.setFactoriesStoreUpgrade(summary.getFactoriesStoreUpgrade() + 1);
            }
            if (factory.isCanSetProduction()) {
                summary.setCanSetProduction(summary.getCanSetProduction() + 1);
            }
            if (factory.isProductionStopped()) {
                summary.setFactoriesProductionStopped(summary.getFactoriesProductionStopped() + 1);
            }
            if (factory.isLoss()) {
                summary.setFactoriesLoss(summary.getFactoriesLoss() + 1);
            }
            if (factory.getSalesState() == 1) {
                summary.setFactoriesCanSell(summary.getFactoriesCanSell() + 1);
            }
            // Store full uses the same 100% threshold as Remove, CalcProduction and
            // SellProductsStarts, so increments and decrements stay paired.
            if (factory.getPercentageToFillStore() >= 100) {
                summary.setFactoriesStoreFull(summary.getFactoriesStoreFull() + 1);

            }

            Log.d(tag, "Check StoreFull oldFactory IDFactory " + factory.getFactory());
            Log.d(tag, "Check StoreFull oldFactory getPercentageToFillStore " + factory.getPercentageToFillStore());
            Log.d(tag, "Check StoreFull oldFactory getStoreCapacity " + factory.getStoreCapacity());

            // Goes through updateIndustry, which increments owned on an existing entry or creates
            // a new one with zero earnings.
            updateIndustry(factory.getServer(), factory.getIndustryType(), factory.getIndustry(), true);

        }
    }


    /**
     * Removes the cached factory and undoes each summary counter it contributed to, judged by its
     * last cached state. An id that is not cached leaves the list, summary and industries
     * unchanged.
     */
    public void Remove(int IDFactory) {
        if (contextInitialized) {


            int pos = 0;
            Factory factory = null;

            boolean present = false;

            // factory keeps the last element inspected. After the break it is the matched model,
            // which the counters below still read after it leaves the list.
            for (int i = 0; i < factories.size(); i++) {
                factory = factories.get(i);
                if (factory.getFactory() == IDFactory) {
                    present = true;
                    pos = i;
                    break;
                }
            }

            if (!present)
                return;

            /*
             * removing
             */

            factories.remove(pos);

            /*
             * Update Factories Summary
             */
            summary.setFactoriesOwned(summary.getFactoriesOwned() - 1);

            // Each condition matches one increment in Add, so an add followed by a remove of an
            // unchanged factory restores every counter.
            if (factory.getFactoryStatus() == 1) {
                summary.setFactoriesCanUpgrade(summary.getFactoriesCanUpgrade() - 1);
            }
            if (factory.getStoreStatus() == 1) {
                summary.setFactoriesStoreUpgrade(summary.getFactoriesStoreUpgrade() - 1);
            }
            if (factory.isCanSetProduction()) {
                summary.setCanSetProduction(summary.getCanSetProduction() - 1);
            }
            if (factory.isProductionStopped()) {
                summary.setFactoriesProductionStopped(summary.getFactoriesProductionStopped() - 1);
            }
            if (factory.isLoss()) {
                summary.setFactoriesLoss(summary.getFactoriesLoss() - 1);
            }
            if (factory.getSalesState() == 1) {
                summary.setFactoriesCanSell(summary.getFactoriesCanSell() - 1);
            }
            if (factory.getPercentageToFillStore() >= 100) {
                summary.setFactoriesStoreFull(summary.getFactoriesStoreFull() - 1);

            }

            Log.d(tag, "Check StoreFull oldFactory IDFactory " + factory.getFactory());
            Log.d(tag, "Check StoreFull oldFactory getPercentageToFillStore " + factory.getPercentageToFillStore());
            Log.d(tag, "Check StoreFull oldFactory getStoreCapacity " + factory.getStoreCapacity());

            // Lowers the industry's owned count and drops the entry when it reaches zero.
            updateIndustry(factory.getServer(), factory.getIndustryType(), factory.getIndustry(), false);


        }
    }


    /**
     * Reloads the factory once its upgrade has started. One fewer factory can upgrade, and the
     * next upgrade end time is queried again because this upgrade may now be the earliest.
     */
    public void UpgradeFactoryStarts(int server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {

        if (contextInitialized) {
            Log.d(tag, "FactoriesContext Upgrade Factory Starts");
            FactoriesManager fm = FactoriesManager.get(appContext);

            setActiveFactories(server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            summary.setFactoriesCanUpgrade(summary.getFactoriesCanUpgrade() - 1);
            summary.setEndNextUpgrade(fm.getNextEndUpgrade(server, dateTimeNow));

            Log.d(tag, "FactoriesContext Upgrade Factory Ends");
        }
    }

    /**
     * The cached model is read before the reload so its old canSetProduction can be compared. When
     * it could not set production before, production is checked again against the reloaded model,
     * and the can-set-production count grows by one if it now can. The can-upgrade count grows by
     * one regardless.
     */
    public void UpgradeFactoryEnds(int server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {

            FactoriesManager fm = FactoriesManager.get(appContext);

            Factory factory = getActiveFactory(IDFactory);

            setActiveFactories(server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            summary.setFactoriesCanUpgrade(summary.getFactoriesCanUpgrade() + 1);
            summary.setEndNextUpgrade(fm.getNextEndUpgrade(server, dateTimeNow));

            if (!factory.isCanSetProduction()) {

                // Read again after the reload, because setActiveFactories replaced the cached
                // instance for this id.
                factory = getActiveFactory(IDFactory);

                boolean canSetProduction = fm.FactoryCanSetProduction(IDFactory, factory.getIndustryType(), factory.getIndustry(), factory.getLevel());

                if (canSetProduction)
                    summary.setCanSetProduction(summary.getCanSetProduction() + 1);
            }
        }
    }

    /**
     * An interrupted upgrade makes the factory upgradeable again, so the can-upgrade count goes
     * back up by one and the next end time is recomputed.
     */
    public void UpgradeFactoryStopped(int server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {
            Log.d(tag, "FactoriesContext UpgradeFactoryStopped");
            FactoriesManager fm = FactoriesManager.get(appContext);
            setActiveFactories(server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);
            summary.setFactoriesCanUpgrade(summary.getFactoriesCanUpgrade() + 1);
            summary.setEndNextUpgrade(fm.getNextEndUpgrade(server, dateTimeNow));
        }
    }


    /**
     * Store counterpart of UpgradeFactoryStarts: one fewer store upgrade available and a fresh
     * next store upgrade end time.
     */
    public void UpgradeFactoryStoreStarts(int server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {
            FactoriesManager fm = FactoriesManager.get(appContext);

            setActiveFactories(server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            summary.setFactoriesStoreUpgrade(summary.getFactoriesStoreUpgrade() - 1);
            summary.setEndNextStoreUpgrade(fm.getNextEndStoreUpgrade(server, dateTimeNow));
        }
    }

    /**
     * A finished store upgrade adds one available store upgrade and recomputes the next store
     * upgrade end.
     */
    public void UpgradeFactoryStoreEnds(int server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {
            FactoriesManager fm = FactoriesManager.get(appContext);

            setActiveFactories(server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            summary.setFactoriesStoreUpgrade(summary.getFactoriesStoreUpgrade() + 1);
            summary.setEndNextStoreUpgrade(fm.getNextEndStoreUpgrade(server, dateTimeNow));
        }
    }

    /**
     * Same adjustment as UpgradeFactoryStoreEnds, for a store upgrade that was stopped.
     */
    public void UpgradeStoreStopped(int server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {
            Log.d(tag, "FactoriesContext UpgradeStoreStopped");
            FactoriesManager fm = FactoriesManager.get(appContext);
            setActiveFactories(server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);
            summary.setFactoriesStoreUpgrade(summary.getFactoriesStoreUpgrade() + 1);
            summary.setEndNextStoreUpgrade(fm.getNextEndStoreUpgrade(server, dateTimeNow));
        }
    }

    /**
     * Compares the cached sale state before and after the reload. Only a change from 2 or 3 to 1
     * adds a factory that can sell, so a factory already at 1 is not counted twice.
     */
    public void SellProductsEnds(int server, int idFactory, String currentDateTime, boolean showWholesaleAsVisibleSell) {
        Log.d(tag, "SellProductsEnds contextInitialized " + contextInitialized);

        if (contextInitialized) {

            // Read before the reload, since setActiveFactories swaps in a new instance for this
            // id.
            Factory factoryOld = getActiveFactory(idFactory);

            setActiveFactories(server, idFactory, currentDateTime, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            Factory factoryNew = getActiveFactory(idFactory);


            if ((factoryOld.getSalesState() == 2) || (factoryOld.getSalesState() == 3)) {
                if (factoryNew.getSalesState() == 1)  //sblocca la selezione del prodotto
                    summary.setFactoriesCanSell(summary.getFactoriesCanSell() + 1);
            }
        }
    }


    /**
     * Adjusts counters from the old cached model before reloading. The can-sell count drops by one
     * unconditionally, and a store at or above 100% leaves the store-full count.
     */
    public void SellProductsStarts(int server, int IDFactory, String currentDateTime, boolean showWholesaleAsVisibleSell) {

        if (contextInitialized) {

            summary.setFactoriesCanSell(summary.getFactoriesCanSell() - 1);


            Factory factoryOld;
            for (int i = 0; i < factories.size(); i++) {

                factoryOld = factories.get(i);
                if (factoryOld.getFactory() == IDFactory) {

                    // Every cached entry with this id is checked, since the loop does not stop at
                    // the first match.
                    if (factoryOld.getPercentageToFillStore() >= 100) {
                        summary.setFactoriesStoreFull(summary.getFactoriesStoreFull() - 1);

                    }

                    Log.d(tag, "Check StoreFull SellProductsStarts IDFactory " + factoryOld.getFactory());
                    Log.d(tag, "Check StoreFull SellProductsStarts getPercentageToFillStore " + factoryOld.getPercentageToFillStore());
                    Log.d(tag, "Check StoreFull SellProductsStarts getStoreCapacity " + factoryOld.getStoreCapacity());

                }

            }

            // Reloaded last so the checks above still see the state before the sale started.
            setActiveFactories(server, IDFactory, currentDateTime, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

        }
    }


    /**
     * Adds one factory on sale but re-reads the total selling amount from FactoriesManager instead
     * of adding this factory's price.
     */
    public void SellFactory(int server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {

        if (contextInitialized) {

            FactoriesManager fm = FactoriesManager.get(appContext);

            setActiveFactories(server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);
            summary.setFactoriesOnSold(summary.getFactoriesOnSold() + 1);
            summary.setAmountFactoriesSelling(fm.getAmountFactoriesOnSold(server));
        }
    }

    /**
     * Returns early when the factory is not cached before or after the reload. A store crossing
     * from under 100% to 100% or more adds one to store full. A sale state moving from 2 or 3 to 1
     * adds one to can sell. Other transitions, such as a store dropping below full, change no
     * counter here.
     */
    public void CalcProduction(int server, int idfactory, String dateTimeCalcProduction, boolean showWholesaleAsVisibleSell) {

        Log.d(tag, "CalcProduction contextInitialized " + contextInitialized);

        if (contextInitialized) {
            Factory factoryOld = getActiveFactory(idfactory);

            if (factoryOld == null) {
                Log.d(tag, "CalcProduction oldFactory==null");
                return;
            }

            setActiveFactories(server, idfactory, dateTimeCalcProduction, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            Factory factoryNew = getActiveFactory(idfactory);

            if (factoryNew == null) {
                Log.d(tag, "CalcProduction newFactory==null");
                return;
            }

            if ((factoryOld.getPercentageToFillStore() < 100) && (factoryNew.getPercentageToFillStore() >= 100)) {
                Log.d(tag, "CalcProduction newFactory StoreFull");
                summary.setFactoriesStoreFull(summary.getFactoriesStoreFull() + 1);

            }
            if ((factoryOld.getSalesState() == 3) || (factoryOld.getSalesState() == 2)) {
                Log.d(tag, "CalcProduction oldFactory FACTORY_SALES_UNAVAILABLE");
                if (factoryNew.getSalesState() == 1) {  //Sblocca la vendita
                    Log.d(tag, "CalcProduction newFactory FACTORY_SALES_STATE_AVAILABLE");
                    summary.setFactoriesCanSell(summary.getFactoriesCanSell() + 1);
                }
            }

        }
    }


    /**
     * After the reload, the can-set-production count is lowered by one without checking the
     * refreshed model.
     */
    public void SetProduction(int server, int IDFactory, String dateTimeNow, boolean showWholesaleAsVisibleSell) {
        if (contextInitialized) {

            setActiveFactories(server, IDFactory, dateTimeNow, REFRESH_SUMMARY_NOTHING, showWholesaleAsVisibleSell, null);

            summary.setCanSetProduction(summary.getCanSetProduction() - 1);
        }
    }


    /*
     * ADD AND UPDATE INDUSTRIES
     */


    public final void addIndustry(int industryType, int industry, String productionEarnings, String lastProductionEarnings, String infrastructuresCost) {

        // Creates a new industry entry with owned set to 1, or merges into the existing one: owned
        // goes up by one and the three amounts are summed as BigInteger strings. For example,
        // earnings "120" added to an existing "300" gives "420". Every amount passed in and
        // already stored must parse as an integer.
        Industries industrDetails = null;

        IndustriesOutcome actualIndustry = getActiveIndustry(industryType, industry);

        if (actualIndustry != null) {

            industrDetails = actualIndustry.getIndustry();
        }

        if (industrDetails == null) {
            DAOConfiguration daoConfiguration = DAOConfiguration.get(appContext);
            String name = daoConfiguration.getIndustryName(industryType, industry);

            String fastAction = "";
            String iconURI = "";
            Industries temp = new Industries(
                    industryType,
                    industry,
                    name,
                    1,
                    productionEarnings,
                    lastProductionEarnings,
                    infrastructuresCost,
                    fastAction,
                    iconURI
            );

            // New entries go to the end; getActiveIndustries reorders the list when it is read.
            industries.add(temp);
        } else {

            // The entry from getActiveIndustry is the cached instance, so these setters update the
            // list without a set call.
            int nOwned = industrDetails.getOwned() + 1;
            String newEarnings = String.valueOf(new BigInteger(productionEarnings).add(new BigInteger(industrDetails.getEarnings())));
            String newLastProductionEarnings = String.valueOf(new BigInteger(lastProductionEarnings).add(new BigInteger(industrDetails.getLastEarnings())));
            String newPirce = String.valueOf(new BigInteger(industrDetails.getInfrastructuresCost()).add(new BigInteger(infrastructuresCost)));

            industrDetails.setOwned(nOwned);
            industrDetails.setEarnings(newEarnings);
            industrDetails.setLastEarnings(newLastProductionEarnings);
            industrDetails.setInfrastructuresCost(newPirce);
        }
    }

    /**
     * Adjusts the owned count of an industry when a single factory is added or removed. Economic
     * data for the server is fetched before the branch because removal and a brand-new entry both
     * take their figures from it. A missing entry is created through addIndustry with "0" earnings
     * and the fetched infrastructure cost.
     */
    public final void updateIndustry(int server, int industryType, int industry, boolean add) {

        Industries industrDetails;

        FactoriesContext.IndustriesOutcome actualIndustry = getActiveIndustry(industryType, industry);

        IndustriesManager.IndustryEconomicData industryEconomicData = IndustriesManager.get(appContext).getIndustryEconomicData(server, industryType, industry);

        if (actualIndustry != null) {

            industrDetails = industries.get(actualIndustry.getPosition());

            // Adding to an existing entry increments only owned; its earnings and cost keep their
            // values.
            if (add) {

                industrDetails.setOwned(industrDetails.getOwned() + 1);

                industries.set(actualIndustry.getPosition(), industrDetails);
            } else {
                int owned = industrDetails.getOwned() - 1;

                // Removing the last factory of an industry drops the entry and shifts later
                // indexes down. Otherwise, earnings and infrastructure cost are replaced from the
                // fresh economic data rather than subtracted.
                if (owned == 0) {
                    industries.remove(actualIndustry.getPosition());
                } else {
                    industrDetails.setOwned(owned);
                    industrDetails.setInfrastructuresCost(industryEconomicData.getInfrastructuresCost());
                    industrDetails.setEarnings(industryEconomicData.getEarnings());

                    industries.set(actualIndustry.getPosition(), industrDetails);
                }
            }

        } else {

            /*
             * Insert an new industry
             */

            addIndustry(industryType, industry, "0", "0", industryEconomicData.getInfrastructuresCost());

        }
    }
}
