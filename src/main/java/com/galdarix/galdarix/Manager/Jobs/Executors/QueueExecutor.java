/*
 * Runs one pass over a time-scheduled message queue for a given idQueue, sending each returned row
 * by its QueueType to DAOs, executors and managers. executeQueue first needs a context, a server
 * time, no queue job of type 1 or 3 recorded as running, and an existing database. It then records
 * its own job start and initializes the production context once. Only when online does it fetch
 * the rows, run the production watchdogs, reset one expired-decision row and loop over the rows.
 * Each row's state column records progress, and several handlers insert a new row with a later
 * DateTimeSet so the same work comes back on later passes.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.HttpUtilities;
import com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager;
import com.galdarix.galdarix.BackEnd.Manager.SyncDatabaseZip;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.BalanceSheetManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.Manager.ExchangeManager;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.Manager.Jobs.Job;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Manager.Market;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Manager.ProductionManager;
import com.galdarix.galdarix.Manager.ProductionMinesManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.ProductionContext;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import java.math.BigInteger;

public class QueueExecutor {

    /**
     * Holds the application context when built through get, otherwise whatever the constructor was
     * given. executeQueue casts it to both TheCompany and ProductionContext, so the object must
     * implement both or the casts throw ClassCastException.
     */
    public Context context;

    /**
     * Log tag used for every message this class writes.
     */
    public static final String TAG = "QueueExecutor";

    /**
     * Builds a new executor on every call rather than caching one; the class-level lock only
     * serializes construction. The executor holds the application context rather than the one
     * passed in, such as an Activity.
     */
    public static synchronized QueueExecutor get(Context context) {
        Context ctx = context.getApplicationContext();
        return new QueueExecutor(ctx);
    }

    /**
     * Stores the context exactly as given; only get swaps in the application context.
     */
    public QueueExecutor(Context ctx){context = ctx;}

    /**
     * Returns Job.Result.SUCCESS from every exit, whether rows were processed, skipped or the pass
     * was refused, so a caller cannot tell these apart. idQueue selects whose rows are read and is
     * passed to most handlers. active picks the job type recorded, and idUserStarting is only
     * handed to jobStarted.
     */
    public Job.Result executeQueue(
            int idQueue,
            boolean active,
            Integer idUserStarting
    ) {

        // Nothing has been recorded yet, so this exit leaves no job marked as started.
        if (context == null) return Job.Result.SUCCESS;

        Log.d(TAG, "Check Queue Starting QueueExecutor - UserActive " + active);

        int jobTypeActive;

        // 1 = queue job, 3 = queue job while the user is inactive
        if (active) jobTypeActive = 1;
        else        jobTypeActive = 3;

        // Besides feeding the server-time lookup, dateTimeNow is reused only by case 15 as a
        // holder for the next proposal time.
        String dateTimeNow = Utilities.getLocalDateTimeNow();

        // Computed once and never refreshed, so every timestamp written during the pass is
        // relative to the pass start. If the loop takes 20 seconds, a row rescheduled with
        // addSecond(dateTimeNowServer, 5) near the end is stamped 15 seconds before the real time
        // at which it is written.
        String dateTimeNowServer = Utilities.getServerDateTimeNow(context, dateTimeNow, false);

        // Exits before jobStarted, so no job needs releasing here.
        if (dateTimeNowServer == null) {
            Log.d(TAG, "Check Queue Starting QueueExecutor - dateTimeNow==null");
            return Job.Result.SUCCESS;
        }

        // Retrieve managers
        JobHelper jh = JobHelper.get(context);
        // s is used only for the database existence check. A queue job of either type 1 or type 3
        // recorded as running refuses this pass, so an active run is turned away while an inactive
        // one is recorded, and the reverse.
        DBManager s = DBManager.getInstance(context);

        // Check if it's already running
        if(jh.isJobRunning(1, dateTimeNowServer)){
            Log.d(TAG, "Check Queue Starting QueueExecutor - isJobRunning QUEUE");
            return Job.Result.SUCCESS;
        }
        else if(jh.isJobRunning(3, dateTimeNowServer)){
            Log.d(TAG, "Check Queue Starting QueueExecutor - isJobRunning QUEUE_USER_INACTIVE");
            return Job.Result.SUCCESS;
        }

        // From here on a job of type jobTypeActive is recorded as started. The missing-database
        // and null-cursor exits call jobFinished before returning, and the end of the method calls
        // it only for the inactive type.
        jh.jobStarted(jobTypeActive, dateTimeNowServer, idUserStarting);

        // Check if the database exists
        if (!s.doesDatabaseExist()) {
            // The existence check comes after jobStarted, so this exit must release the job
            // itself.
            jh.jobFinished(jobTypeActive);
            Log.d(TAG, "Check Queue Starting QueueExecutor - !doesDatabaseExist");
            return Job.Result.SUCCESS;
        }

        // Initialize the production context if it isn't
        TheCompany companyContext = (TheCompany)context;

        // Both casts target the same context object. Its initialized flag lets
        // SetProductionContext run only while the flag is false, and setting it true straight
        // after keeps later passes from seeding it again.
        if (!companyContext.isInitialized()) {

            ProductionContext productionContext = (ProductionContext) context;

            // Seeds the production context with this queue, a null second argument, -1 and the
            // pass's server time.
            productionContext.SetProductionContext(idQueue, null, -1, dateTimeNowServer);

            companyContext.setInitialized(true);
        }

        // Initialise DAOs and other Executors
        DAOMoney daoMoney = DAOMoney.get(context);
        // Every DAO, executor and manager is fetched up front through its own get(context), though
        // a given pass may reach only a few switch cases.
        DAOQueue daoQueue = DAOQueue.get(context);
        DAOEvents daoEvents = DAOEvents.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOCorrections daoCorrections = DAOCorrections.get(context);
        DAONotices daoNotices = DAONotices.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        ActionsExecutor actionsExecutor = ActionsExecutor.get(context);
        AssociationsExecutor associationsExecutor = AssociationsExecutor.get(context);
        DateTimeManager dateTimeManager = DateTimeManager.get(context);
        SellProductsExecutor sellProductsExecutor = SellProductsExecutor.get(context);
        ProductsSoldExecutor productsSoldExecutor = ProductsSoldExecutor.get(context);
        ExecutivesExecutor executivesExecutor = ExecutivesExecutor.get(context);
        RankingExecutor rankingExecutor = RankingExecutor.get(context);
        UpgradeExecutor upgradeExecutor = UpgradeExecutor.get(context);
        MarketExecutor marketExecutor = MarketExecutor.get(context);
        SpecialFactoriesExecutor specialFactoriesExecutor = SpecialFactoriesExecutor.get(context);

        MineManager mineManager = MineManager.get(context);
        IndustriesActionsManager industriesActionsManager = IndustriesActionsManager.get(context);
        ResearchManager researchManager = ResearchManager.get(context);
        AdsManager adsManager = AdsManager.get(context);

        // Check for internet connection
        if (HttpUtilities.get(context).isOnline()) {

            // Get messages to be elaborated
            Cursor cQueue = daoQueue.getQueueMessagesToElaborate(idQueue, dateTimeNowServer);

            // The DAO selects rows for idQueue against dateTimeNowServer. A null cursor ends the
            // pass with the job released and nothing else run, watchdogs included.
            if (cQueue == null) {
                jh.jobFinished(jobTypeActive);
                Log.d(TAG, "Check Queue Starting QueueExecutor - cursorQueue==null");
                return Job.Result.SUCCESS;
            }

            // 2 = production job
            if(!jh.isJobRunning(2, dateTimeNowServer)) {
                // The factory production watchdog runs only when no production job is recorded.
                // The mines watchdog below has no such guard and runs on every online pass that
                // got a cursor. Both get the same idQueue and server time.
                ProductionManager productionManager = new ProductionManager();
                productionManager.WatchDogProduction(idQueue, context, dateTimeNowServer);
            }

            ProductionMinesManager productionMines = new ProductionMinesManager();
            productionMines.WatchDogProduction(idQueue, context, dateTimeNowServer);

            // Check for decisions expired
            Cursor cChecking = daoQueue.getQueueMessagesCheckDecisionExpired(idQueue, dateTimeNowServer);

            if (cChecking != null) {
                // The single IDQueue read from this cursor through Helpers.getIntColumn is put
                // back to state 0 before the main loop, and the cursor is closed straight after.
                int IDQueueChecking = Helpers.getIntColumn(cChecking, "IDQueue");
                daoQueue.setQueueMessageState(IDQueueChecking, 0);
                cChecking.close();
            }

            // Counts type-28 rows handled in this pass. After five, further type-28 rows are
            // passed over with no state change. Example: seven type-28 rows in one cursor give
            // five price charges now and leave two rows for a later pass.
            int ChargePricesTry = 0;
            // Shared by all rows and never reset inside the loop. Because the loop breaks as soon
            // as it is true after a row, it is false whenever a row starts, and cases that don't
            // assign it leave it false.
            boolean IsDuplicated = false;
            // One Market instance serves every type-28 row in the pass.
            Market market = new Market();
            // Holds the Amount column of whichever row last read it, and starts as an empty
            // string.
            String strAmount = "";

            // Rows are handled one at a time in the order the cursor returns them.
            while(cQueue.moveToNext()) {

                // Checked before each row, so a cancel leaves the current row and all later rows
                // untouched. The break still reaches the cursor close and the normal end of the
                // method.
                if (jh.IsThreadQueueCanceled()) {
                    Log.d(TAG, "Check Queue Starting QueueExecutor - IsThreadQueueCanceled");
                    break;
                }

                // Three columns common to all rows are read before the switch. Type-specific
                // columns such as Amount, IDFactory, IDAsset or AssetType are read only by the
                // cases that need them.
                String mDateTimeSet = cQueue.getString(cQueue.getColumnIndex("DateTimeSet"));
                int mIDQueue = cQueue.getInt(cQueue.getColumnIndex("IDQueue"));
                int mQueueType = cQueue.getInt(cQueue.getColumnIndex("QueueType"));

                Log.i(TAG, "WorkUserActive - Check Queue " + mQueueType + " idqueue " + mIDQueue
                        + " datetimeset " + mDateTimeSet);

                // A queue type with no case here leaves its row untouched. Types 18,
                // 24, 26, 45, 46, 101 and 117 are only set to state 2 with no other work, and 27
                // is set to 3. Most other cases set state 1 before the work and 2 after it. Where
                // 2 is not set here, the executor or manager receives mIDQueue instead.
                switch (mQueueType) {

                    case 1:

                        // While a production job is recorded as running, the row is left as it is
                        // and comes back on a later pass. The result of CheckForMessagesDuplicated
                        // is discarded here, and IsDuplicated comes from ProductionExecutor.Run.
                        if(!jh.isJobRunning(2, dateTimeNowServer)){
                            daoQueue.setQueueMessageState(mIDQueue, 1);
                            int mIDFactory = cQueue.getInt(cQueue.getColumnIndex("IDFactory"));
                            Log.d(TAG, "New production - IDFactory " + mIDFactory);
                            daoQueue.CheckForMessagesDuplicated(mIDQueue, mQueueType, mIDFactory);
                            ProductionExecutor productionExecutor = ProductionExecutor.get(context);
                            IsDuplicated = productionExecutor.Run(mDateTimeSet, mIDQueue, idQueue, mIDFactory);
                        }

                        break;

                    // The sale is passed on with the industry, factory and product ids and the raw
                    // Amount string. The string is not parsed here, so its format is the
                    // executor's concern.
                    case 2:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        int mIDIndustry = cQueue.getInt(cQueue.getColumnIndex("IDIndustry"));
                        int mIDFactory = cQueue.getInt(cQueue.getColumnIndex("IDFactory"));
                        int mIDProduct = cQueue.getInt(cQueue.getColumnIndex("IDProduct"));
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));

                        Log.d(TAG, "Selling Products - starting service!");
                        sellProductsExecutor.Run(mIDQueue, mIDIndustry, mIDFactory, mIDProduct, strAmount, dateTimeNowServer);

                        break;

                    case 3:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        mIDFactory = cQueue.getInt(cQueue.getColumnIndex("IDFactory"));
                        // The last argument separates the two upgrade kinds: 1 here, logged as a
                        // factory update, and 2 in case 4, logged as a factory store update. Both
                        // pass Amount unparsed.
                        upgradeExecutor.Run(mIDQueue, mIDFactory, strAmount, dateTimeNowServer,
                                1);
                        Log.d(TAG, "Update Factory - starting job!");

                        break;

                    case 4:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        mIDFactory = cQueue.getInt(cQueue.getColumnIndex("IDFactory"));
                        upgradeExecutor.Run(mIDQueue, mIDFactory, strAmount, dateTimeNowServer,
                                2);
                        Log.d(TAG, "Update Factory Store - starting job!");

                        break;

                    case 5:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        Log.d(TAG, "UpdateMarket - starting service!");
                        // A SQL NULL and the literal text "null" both count as no value and finish
                        // the row at once. Any other Amount must parse as an int, or
                        // Integer.parseInt throws NumberFormatException out of executeQueue.
                        // marketExecutor.Run takes idQueue first and mIDQueue second.
                        if(strAmount==null || strAmount.equals("null")){
                            daoQueue.setQueueMessageState(mIDQueue, 2);
                        }else{
                            marketExecutor.Run(idQueue, mIDQueue, Integer.parseInt(strAmount), dateTimeNowServer, false, null);
                        }
                        break;

                    case 26:

                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 6:

                        Log.d(TAG, "Checking for Correction!");
                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        // The duplicate check runs first, and the row is finished before its
                        // successor is queued. The new row has no payload and is due 60 seconds
                        // after the pass time, so a pass at 10:00:00 queues the next check for
                        // 10:01:00.
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,mQueueType, null);
                        daoCorrections.UpdateStateCorrectionsIfNecessary(idQueue, dateTimeNowServer);

                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        // And now we create the new Checking
                        String DateMessageCheckingCorrection = Utilities.addSecond(dateTimeNowServer, 60);

                        daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer, DateMessageCheckingCorrection,
                                6, null, null, null, null);

                        break;

                    case 7:

                        // DecisionsExecutor handles the whole row, state changes included. Types 7
                        // and 9 differ only in the constant and both pass idQueue last. Types 13
                        // and 14 pass the row's Amount second and its IDFactory last instead.
                        DecisionsExecutor.get(context).Run(mIDQueue, null, dateTimeNowServer, DecisionsExecutor.CHECK_DECISION_EXPIRED, idQueue);
                        break;

                    case 8:

                        Log.d(TAG,"QUEUE_TYPE_EXECUTIVE_END_DAY");
                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        // Executive rows pass their AssetType column and a mode in the last slot:
                        // 3 here (logged as end of day), 2 in case 10 (holiday end) and 1 in case
                        // 11 (train end). Case 11 passes an empty string in place of Amount.
                        int executiveQueueEndDay = cQueue.getInt(cQueue.getColumnIndex("AssetType"));
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        executivesExecutor.Run(mIDQueue, executiveQueueEndDay, dateTimeNowServer, strAmount,
                                3);
                        break;

                    case 9:

                        DecisionsExecutor.get(context).Run(mIDQueue, null, dateTimeNowServer, DecisionsExecutor.COIN_FLIP_DECISION, idQueue);

                        break;


                    case 10:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        int executiveQueueHolidayEnd = cQueue.getInt(cQueue.getColumnIndex("AssetType"));
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        executivesExecutor.Run(mIDQueue, executiveQueueHolidayEnd, dateTimeNowServer, strAmount,
                                2);
                        Log.d(TAG,"Holiday End - ");
                        break;

                    case 11:

                        Log.d(TAG,"Train End");
                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        int executiveQueueTrainEnd = cQueue.getInt(cQueue.getColumnIndex("AssetType"));
                        executivesExecutor.Run(mIDQueue, executiveQueueTrainEnd, dateTimeNowServer, "",
                                1);
                        break;


                    case 13:

                        DecisionsExecutor.get(context).Run(mIDQueue, cQueue.getString(cQueue.getColumnIndex("Amount")), dateTimeNowServer, DecisionsExecutor.RELATED_EVENTS, cQueue.getInt(cQueue.getColumnIndex("IDFactory")));
                        break;

                    case 14:

                        DecisionsExecutor.get(context).Run(mIDQueue, cQueue.getString(cQueue.getColumnIndex("Amount")), dateTimeNowServer, DecisionsExecutor.UNLOCK_DECISIONS_GROUP, cQueue.getInt(cQueue.getColumnIndex("IDFactory")));
                        break;

                    case 15:

                        // The state changes ride inside Helpers.setQueueStateAndReturn calls: 1
                        // before the notification and 2 when the next row is queued. The value
                        // each returns is used in the queue-id position.
                        daoNotices.createNewNotification(
                                Helpers.setQueueStateAndReturn(1, daoQueue, mIDQueue, idQueue),
                                DAONotices.NOTIFICATION_NEWS_FB,
                                dateTimeNowServer, "", "");

                        // New proposal in 4 days
                        dateTimeNow = Utilities.addSecond(dateTimeNowServer, 60 * 60 * 24 * 4);

                        // 60*60*24*4 is 345600 seconds, so a pass at noon queues the next type-15
                        // row for noon four days later.
                        daoQueue.createNewQueueMessage(Helpers.setQueueStateAndReturn(2, daoQueue, mIDQueue,
                                idQueue), dateTimeNowServer, dateTimeNow, 15,
                                null, null, null);
                        break;

                    case 16:

                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        // The row's AssetType column selects which tutorial notification is
                        // managed, and the row is finished afterwards.
                        daoNotices.manageTutorialNotifications(idQueue,
                                cQueue.getInt(cQueue.getColumnIndex("AssetType")), dateTimeNowServer);

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;

                    case 17:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        Log.d(TAG, "Loan installment strAmount " );
                        // Amount is the installment as an integer string. new BigInteger throws
                        // NumberFormatException on a non-numeric value and NullPointerException on
                        // null, leaving the row at state 1. The same string is then recorded as an
                        // other cost labelled "Loan installment".
                        daoMoney.UpdateCash(idQueue, new BigInteger(strAmount),
                                1, null, null);
                        daoMoney.UpdateOtherCosts(idQueue, 50, 0, 0,
                                "Loan installment", strAmount, dateTimeNowServer);
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 18:

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;

                    case 19:

                        // First we verify it's not duplicated
                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        // A true duplicate result does not skip this row's work. The event is
                        // still created and the row finished, and only the loop stops afterwards;
                        // cases 20, 22, 23 and 34 to 37 behave the same way.
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,mQueueType, null);
                        daoEvents.CreateNewEventUI(idQueue, 2, -1, dateTimeNowServer);

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;


                    case 20:

                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,mQueueType, null);
                        UserManager userManager = UserManager.get(context);
                        // UserManager is fetched here rather than up front with the other
                        // managers; the refill is one-shot and nothing is requeued.
                        userManager.refillActionsCounter(idQueue);

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;

                    case 21:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        // Amount is used as a factory id here. An empty string skips the check,
                        // but a null Amount throws NullPointerException on equals. When the
                        // factory's state is 1, its sale is cancelled with true as the second
                        // argument.
                        if(!strAmount.equals("")) {

                            Log.d(TAG, "Factory State = " + daoFactories.getFactoryState(Integer.parseInt(strAmount)));

                            if (daoFactories.getFactoryState(Integer.parseInt(strAmount)) == 1) {
                                ExchangeManager exchangeManager = ExchangeManager.get(context);
                                exchangeManager.CancelSell(Integer.parseInt(strAmount), true);
                            }
                        }
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 22:

                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,mQueueType, null);
                        // Exchange cleanup requeues itself 60 seconds ahead like the correction
                        // check, but here the new row is queued before the current one is
                        // finished.
                        ExchangeManager exchangeManager = ExchangeManager.get(context);
                        exchangeManager.CleanExchanges(idQueue);

                        String globalDateTimeSet = Utilities.addSecond(dateTimeNowServer, 60);
                        daoQueue.createNewQueueMessage(
                                idQueue,
                                dateTimeNowServer,
                                globalDateTimeSet,
                                22,
                                null,
                                null,
                                null,
                                null
                        );

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;

                    case 23:

                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,mQueueType, null);
                        // The new-day check runs against the pass's server time, followed by the
                        // same 60-second requeue as case 22.
                        dateTimeManager.checkNewDay(dateTimeNowServer, idQueue);
                        globalDateTimeSet = Utilities.addSecond(dateTimeNowServer, 60);
                        daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                globalDateTimeSet, 23, null, null, null, null);

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;


                    case 24:

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;

                    case 27:

                        daoQueue.setQueueMessageState(mIDQueue, 3);
                        break;

                    case 28:

                        // The cap is checked before any state change, so a row over the cap keeps
                        // its state and the loop moves to the next row.
                        if(ChargePricesTry < 5) {

                            daoQueue.setQueueMessageState(mIDQueue, 1);
                            strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                            IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue, 28, strAmount);

                            // When chargePrices returns false, a retry row of type 28 is queued
                            // five seconds later, passing the same Amount as a BigInteger. The
                            // current row is finished either way, and the counter rises even on
                            // failure.
                            if (!market.chargePrices(idQueue, Integer.parseInt(strAmount), false, context)) {
                                daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                        Utilities.addSecond(dateTimeNowServer, 5),
                                        28, null, null, new BigInteger(strAmount));
                            }
                            daoQueue.setQueueMessageState(mIDQueue, 2);
                            ChargePricesTry++;
                        }
                        break;

                    case 29:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        BalanceSheetManager balanceSheetManager = BalanceSheetManager.get(context);
                        // The row is set to 1 before the update, so if UpdateBalanceSheet throws,
                        // the row stays at 1 and is not deleted.
                        balanceSheetManager.UpdateBalanceSheet(idQueue, mIDQueue);

                        // The message is deleted instead of being marked as executed
                        daoQueue.DeleteMessageByID(idQueue, mIDQueue);

                        break;

                    case 30:

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                Helpers.setQueueStateAndReturn(1, daoQueue, mIDQueue, mIDQueue),
                                28, strAmount);

                        // Special-factory mode 3 gets an empty string and 0 in its last two slots.
                        specialFactoriesExecutor.Run(idQueue, 3, dateTimeNowServer, mIDQueue, "", 0);

                        break;

                    case 31:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        // This duplicate check's result is discarded. IsDuplicated comes from
                        // ProductionMinesExecutor.Run, which gets the row's DateTimeSet and its
                        // IDAsset.
                        daoQueue.CheckForMessagesDuplicated(mIDQueue,mQueueType, null);
                        int mIDAsset = cQueue.getInt(cQueue.getColumnIndex("IDAsset"));

                        Log.d(TAG, "Mine production - IDMine " + mIDAsset);

                        ProductionMinesExecutor productionMinesExecutor = ProductionMinesExecutor.get(context);
                        IsDuplicated = productionMinesExecutor.Run(mDateTimeSet, mIDQueue, idQueue, mIDAsset);

                        break;

                    case 32:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        mIDAsset = cQueue.getInt(cQueue.getColumnIndex("IDAsset"));
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        Log.d(TAG, "Mine upgrade to level " + strAmount + " - IDMine " + mIDAsset);

                        // Types 32 and 33 differ only in the last argument to UpgradeMine, 1 or 2.
                        // Amount must parse as an int. The returned boolean goes into
                        // IsDuplicated, so a true result ends the loop after the row is set to 2.
                        IsDuplicated = mineManager.UpgradeMine(idQueue, mIDAsset, Integer.parseInt(strAmount),
                                1);

                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 33:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        mIDAsset = cQueue.getInt(cQueue.getColumnIndex("IDAsset"));
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        Log.d(TAG, "Mine upgrade to level " + strAmount + " - IDMine " + mIDAsset);

                        IsDuplicated = mineManager.UpgradeMine(idQueue, mIDAsset, Integer.parseInt(strAmount),
                                2);

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;

                    case 34:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue, mQueueType, null);
                        // The row is finished before its successor is queued, and the next check
                        // is due 15 seconds later instead of 60. Case 36 uses the same pattern for
                        // research expiry.
                        industriesActionsManager.CheckForIndustryActionsExpired(idQueue, dateTimeNowServer);
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        globalDateTimeSet = Utilities.addSecond(dateTimeNowServer, 15);
                        daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer, globalDateTimeSet,
                                34, null, null, null, null);
                        break;

                    case 35:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue, mQueueType, null);
                        // One-shot refill with no requeue, unlike the expiry checks of cases 34
                        // and 36.
                        industriesActionsManager.RefillIndustryAction(idQueue);
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 36:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue, mQueueType, null);
                        researchManager.CheckForResearchExpired(idQueue, dateTimeNowServer);
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        globalDateTimeSet = Utilities.addSecond(dateTimeNowServer, 15);
                        daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer, globalDateTimeSet,
                                36, null, null, null, null);

                        break;

                    case 37:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue, mQueueType, null);
                        // One-shot refill of the video reward counter; nothing is requeued here.
                        adsManager.RefillVideoRewardsCounter(idQueue);
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 44:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        // As in case 21, Amount is a factory id and an empty string skips
                        // everything but the final state change. Example: factory 12 in state 1
                        // whose expiry check returns an empty string queues a new type-44 row one
                        // minute later carrying 12.
                        if(!strAmount.equals("")) {

                            Log.d(TAG, "Factory State = " + daoFactories.getFactoryState(Integer.parseInt(strAmount)));

                            // Checked again in a minute while the deal expiration check returns nothing
                            if (daoFactories.getFactoryState(Integer.parseInt(strAmount)) == 1
                                    && FactoryDealsManager.get(context).checkFactoryDealExpiration(
                                    Integer.parseInt(strAmount), "", dateTimeNowServer, false).equals("")) {
                                daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                        Utilities.addMinute(dateTimeNowServer, 1), 44,
                                        null, null, new BigInteger(strAmount));
                            }
                        }
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 45:

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;

                    case 46:

                        daoQueue.setQueueMessageState(mIDQueue, 2);
                        break;

                    case 100:
                        // Amount holds the situation as an integer string. A null Amount finishes
                        // the row with no back-end call and no retry.
                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        Log.d(TAG, "New User Situation - Start Queue");

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));

                        Log.d(TAG, "New User Situation - strAmount " + strAmount );

                        if(strAmount == null) {
                            daoQueue.setQueueMessageState(mIDQueue, 2);
                            break;
                        }

                        // Even when this reports a duplicate, the situation is still sent and
                        // rescheduled as needed; the loop stops only after the case ends.
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                mIDQueue, 100, strAmount);

                        Log.d(TAG, "New User Situation - restart " + IsDuplicated);

                        int iState = Integer.parseInt(strAmount);

                        // A non-null result queues a type-104 row due at once (case 104 logs it as
                        // a ranking update) and finishes this row. A null result, or being
                        // offline, finishes this row and queues a retry five seconds later with
                        // the same situation value.
                        if (HttpUtilities.get(context).isOnline()) {
                            BackEndUserManager backEndUserManager = new BackEndUserManager(context);
                            String result = backEndUserManager.NewUserSituation(idQueue, iState);

                            if (result != null) {
                                daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                        dateTimeNowServer, 104,
                                        null, null, null);

                                daoQueue.setQueueMessageState(mIDQueue, 2);

                            } else {
                                BigInteger iAmount = new BigInteger(strAmount);

                                daoQueue.createNewQueueMessage(Helpers.setQueueStateAndReturn(2, daoQueue, mIDQueue, idQueue), dateTimeNowServer,
                                        Utilities.addSecond(dateTimeNowServer, 5), 100,
                                        null, null, iAmount);
                            }
                        } else {
                            Log.d(TAG, "New User Situation - offline");

                            BigInteger iAmount = new BigInteger(strAmount);

                            daoQueue.createNewQueueMessage(Helpers.setQueueStateAndReturn(2, daoQueue, mIDQueue, idQueue), dateTimeNowServer,
                                    Utilities.addSecond(dateTimeNowServer, 5), 100,
                                    null, null, iAmount);

                        }

                        break;

                    case 101:
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 102:
                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                mIDQueue, 102, strAmount);

                        productsSoldExecutor.Run(1,
                                dateTimeNowServer, strAmount, mIDQueue);

                        break;

                    case 103:
                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                mIDQueue, 103,
                                strAmount);

                        productsSoldExecutor.Run(2,
                                dateTimeNowServer, strAmount, mIDQueue);

                        break;

                    case 104:

                        // Here the duplicate check runs before state 1 is set, the reverse of most
                        // cases, and the ranking executor receives only mIDQueue.
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                mIDQueue, 104, null);

                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        Log.d(TAG, "Updating ranking - starting service!");
                        rankingExecutor.Run(mIDQueue);

                        break;

                    case 105:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));

                        // Amount must parse as the number of actions to send, in actions mode 2.
                        // Mode 1 (check) in case 107 and mode 3 (recovery) in case 111 pass 0
                        // actions instead.
                        int numberOfActions = Integer.parseInt(strAmount);

                        Log.d(TAG, "Send Actions - starting service!");
                        actionsExecutor.Run(idQueue, 2, dateTimeNowServer, mIDQueue, numberOfActions);

                        break;

                    case 106:
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,
                                106, null);

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        Log.d(TAG, "Update User - Start Queue!");

                        BackEndUserManager backEndUserManager = new BackEndUserManager(context);
                        // Two back-end steps run in order: UpdateUser, then UpdateUserServer with
                        // false. A null from either queues a retry five seconds later. Only when
                        // both return non-null is the next update due in 3600 seconds, one hour
                        // ahead. The row is finished on all three paths.
                        String res = backEndUserManager.UpdateUser(idQueue);

                        if (res == null) {
                            daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                    Utilities.addSecond(dateTimeNowServer, 5), 106,
                                    null, null, null);
                        }else {
                            res = backEndUserManager.UpdateUserServer(idQueue, false);

                            if (res == null) {
                                daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                        Utilities.addSecond(dateTimeNowServer, 5), 106,
                                        null, null, null);
                            } else {
                                daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                        Utilities.addSecond(dateTimeNowServer, 60*60), 106,
                                        null, null, null);
                            }
                        }

                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 107:

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,
                                107, null);
                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        Log.d(TAG, "Check Actions - starting service!");
                        actionsExecutor.Run(idQueue, 1, dateTimeNowServer, mIDQueue, 0);

                        break;

                    case 108:

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,
                                108, null);
                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        Log.d(TAG, "Check server Day - starting service!");

                        dateTimeManager.CheckServerDay(dateTimeNowServer, mIDQueue, idQueue);

                        break;

                    case 111:
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,
                                111, null);
                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        Log.d(TAG, "Actions Recovery - starting service!");
                        actionsExecutor.Run(idQueue, 3, dateTimeNowServer,
                                mIDQueue, 0);

                        break;


                    case 110:

                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,
                                110, null);
                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        Log.d(TAG, "Sync Database- Start Queue!");

                        SyncDatabaseZip sbMng= new SyncDatabaseZip(context);
                        // Without a stored email no sync is tried, and the next attempt is an hour
                        // away. An empty string from SyncDataBase counts as failure and retries in
                        // five seconds. Any other result schedules the next sync in an hour.
                        String user = daoUsers.getEmail();

                        if(user.equals("")){
                            Log.d(TAG, "Sync Database- No mail!");
                            daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                    Utilities.addSecond(dateTimeNowServer, 60*60), 110,
                                    null, null, null);
                        }else {
                            if (sbMng.SyncDataBase(dateTimeNowServer).equals("")){
                                daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                        Utilities.addSecond(dateTimeNowServer, 5), 110,
                                        null, null, null);
                            } else{
                                daoQueue.createNewQueueMessage(idQueue, dateTimeNowServer,
                                        Utilities.addSecond(dateTimeNowServer, 60*60), 110,
                                        null, null, null);
                            }
                        }
                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;


                    case 112:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue, 112, null);
                        marketExecutor.updateMarketShare(mIDQueue, dateTimeNowServer);

                        break;

                    case 113:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        // Association rows differ in the mode and in where the parsed Amount goes.
                        // Types 113, 114, 119 and 120 (modes 1, 2, 6 and 5) pass it in the fifth
                        // slot, types 115 and 116 (modes 3 and 4) in the sixth, and type 121 (mode
                        // 7) passes zeros in both.
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                Helpers.setQueueStateAndReturn(1, daoQueue, mIDQueue, mIDQueue),
                                113, strAmount);

                        associationsExecutor.Run(idQueue, 1,
                                dateTimeNowServer, mIDQueue, Integer.parseInt(strAmount), 0);
                        break;

                    case 114:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                Helpers.setQueueStateAndReturn(1, daoQueue, mIDQueue, mIDQueue),
                                114,
                                strAmount);

                        associationsExecutor.Run(idQueue,
                                2,
                                dateTimeNowServer,  mIDQueue, Integer.parseInt(strAmount), 0);

                        break;

                    case 115:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                Helpers.setQueueStateAndReturn(1, daoQueue, mIDQueue, mIDQueue),
                                115,
                                strAmount);

                        associationsExecutor.Run(idQueue,
                                3,
                                dateTimeNowServer,  mIDQueue, 0, Integer.parseInt(strAmount));

                        break;

                    case 116:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                Helpers.setQueueStateAndReturn(1, daoQueue, mIDQueue, mIDQueue),
                                116,
                                strAmount);

                        associationsExecutor.Run(idQueue,
                                4,
                                dateTimeNowServer,  mIDQueue, 0, Integer.parseInt(strAmount));

                        break;

                    case 117:

                        daoQueue.setQueueMessageState(mIDQueue, 2);

                        break;

                    case 118:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        int IDFactoryLease = cQueue.getInt(cQueue.getColumnIndex("IDFactory"));

                        // Lease handling uses special-factory mode 2 with the raw Amount string
                        // and the row's IDFactory.
                        specialFactoriesExecutor.Run(idQueue, 2,
                                dateTimeNowServer, mIDQueue, strAmount, IDFactoryLease);

                        break;

                    case 119:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                Helpers.setQueueStateAndReturn(1, daoQueue, mIDQueue, mIDQueue),
                                119, strAmount);

                        associationsExecutor.Run(idQueue, 6,
                                dateTimeNowServer, mIDQueue, Integer.parseInt(strAmount), 0);
                        break;

                    case 120:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(
                                Helpers.setQueueStateAndReturn(1, daoQueue, mIDQueue, mIDQueue),
                                120, strAmount);

                        associationsExecutor.Run(idQueue, 5,
                                dateTimeNowServer, mIDQueue, Integer.parseInt(strAmount), 0);
                        break;

                    case 121:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        associationsExecutor.Run(idQueue, 7,
                                dateTimeNowServer, mIDQueue, 0, 0);

                        break;

                    case 122:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        mIDFactory = cQueue.getInt(cQueue.getColumnIndex("IDFactory"));
                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        // Types 122 and 123 call a Run overload with a different argument order:
                        // queue, mode 8 or 9, row id, factory, parsed Amount, and the server time
                        // last.
                        associationsExecutor.Run(idQueue, 8, mIDQueue, mIDFactory,
                                Integer.parseInt(strAmount), dateTimeNowServer);

                        break;

                    case 123:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        mIDFactory = cQueue.getInt(cQueue.getColumnIndex("IDFactory"));
                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        associationsExecutor.Run(idQueue, 9, mIDQueue, mIDFactory,
                                Integer.parseInt(strAmount), dateTimeNowServer);

                        break;

                    case 124:

                        strAmount = cQueue.getString(cQueue.getColumnIndex("Amount"));
                        daoQueue.setQueueMessageState(mIDQueue, 1);

                        FactoryDealsManager factoryDealsManager = FactoryDealsManager.get(context);
                        // Amount, parsed as an int, goes to the offer-expiry handler together with
                        // this row's id and false as the final flag.
                        factoryDealsManager.manageQueueOfferExpired(idQueue, mIDQueue,
                                Integer.parseInt(strAmount), dateTimeNowServer, false);

                        break;

                    case 125:

                        daoQueue.setQueueMessageState(mIDQueue, 1);
                        IsDuplicated = daoQueue.CheckForMessagesDuplicated(mIDQueue,mQueueType, null);

                        AwardsManager awardsManager = AwardsManager.get(context);
                        // Awards handling gets the row id and false, and IsDuplicated comes from
                        // the duplicate check just before it.
                        awardsManager.manageQueue(idQueue, mIDQueue, dateTimeNowServer, false);

                        break;
                }

                // Checked after every row, including rows whose case did no work. A true value
                // leaves the remaining cursor rows untouched for a later pass.
                if(IsDuplicated) break;

            }

            // Reached whether the loop ran out of rows, was cancelled or stopped on a duplicate,
            // so the cursor is closed in all three cases.
            cQueue.close();

            Log.d(TAG, "*********************** QUEUE CHECKED !!!! *************************** ");

        } else {
            // While offline no rows are read, and every row keeps its current state for a later
            // pass.
            Log.d(TAG, "*********************** IT'S OFFLINE!!!! *************************** ");
        }

        // Only an inactive pass (type 3) is released here. An active pass (type 1) returns on this
        // path without calling jobFinished, whether it was online or offline.
        if(!active)
            jh.jobFinished(jobTypeActive);

        return Job.Result.SUCCESS;
    }
}
