/*
 * Applies the effects of consumable bonus items for one game server: it discounts or launches
 * factory and store upgrades, dismisses factories or stops their production, adds timed "Raise"
 * corrections, credits cash, opens loans, starts extra research or executive training, and
 * shortens queued jobs by a budget of seconds. Most methods read and write through the DAO
 * singletons, consume bonus units through InventoryManager, bump daily mission counters, and send
 * broadcast Intents such as "Refresh" after changing data. Results come back as message strings,
 * where the meaning of an empty string differs per method, or as TimeBonus pairs of total and
 * remaining seconds that measure pending work. The only state is the Context passed in through
 * get.
 */
package com.galdarix.galdarix.Manager.Bonus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOIndustryResearch;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.ExecutivesManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.ExecutivesExecutor;
import com.galdarix.galdarix.Manager.Jobs.Executors.SellProductsExecutor;
import com.galdarix.galdarix.Manager.Jobs.Executors.UpgradeExecutor;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;

import java.math.BigInteger;
import java.util.List;

public class BonusManager {

    private static final String TAG = "com.galdarix.galdarix.Manager.Bonus.BonusManager";

    /**
     * Context every DAO, manager, string lookup and broadcast in this class is resolved through;
     * several methods also cast its application context to FactoriesContext, which throws
     * ClassCastException if the application class is anything else.
     */
    public Context context;

    public BonusManager(Context context){
        this.context = context;
    }

    /**
     * Builds a new BonusManager on every call instead of caching one, always bound to the
     * application context rather than the caller's Activity, so callers never share an instance.
     */
    public static synchronized BonusManager get(Context context) {
        return new BonusManager(context.getApplicationContext());
    }

    /**
     * Applies one unit of an action bonus to each factory in l, up to BonusUsage factories,
     * dispatching on Type to the factory or store upgrade launchers, the dismiss call or the
     * stop-production call. A unit is taken from the inventory only when the called action returns
     * "", meaning it accepted the factory. CaptionDialog must be non-null, because its owner
     * Activity and window are used. Returns "" when every visited factory accepted the action,
     * otherwise a summary naming how many factories took it and how many did not.
     */
    public String ApplyBonus(int Server, List<Factory> l, Bonus Bonus, int singleBonusUsage, int Type, int IDBonus, int BonusUsage, String NewDateTime, final Dialog CaptionDialog, boolean Generic)
    {
        String Result = "";
        FactoriesManager factoriesManager = FactoriesManager.get(context);
        FactoriesInteractionManager factoriesInteractionManager = FactoriesInteractionManager.get(context, CaptionDialog.getOwnerActivity());
        BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);
        InventoryManager inventoryManager = InventoryManager.get(context);

        Log.d(TAG, "ApplyBonus Type " + Type);
        Log.d(TAG, "ApplyBonus IDBonus " + IDBonus);
        Log.d(TAG, "ApplyBonus RemainingBonus " + BonusUsage);
        Log.d(TAG, "ApplyBonus BonusUsage " + BonusUsage);

        // Despite its name this counts factories whose action returned a non-empty message,
        // meaning the bonus was not applied to them; the summary message subtracts it from
        // BonusUsage to get the applied figure.
        int ApplicationsCompleted = 0;
        // Counts down once per visited factory so the loop stops after BonusUsage entries; if
        // BonusUsage is 0 it goes to -1, never reaches 0, and the loop then visits the whole list.
        int RemainingBonus = BonusUsage;

        for (int i = 0; i < l.size() ; i++)
        {
            Factory Factory = l.get(i);
            int IDFactory = Factory.getFactory();
            int IndustryType = Factory.getIndustryType();
            Log.d(TAG, "ApplyBonus IDFactory " + IDFactory);

            // A Type not listed here does nothing for the factory, but the factory still counts
            // against RemainingBonus.
            switch (Type) {
                case 11:
                    Log.d(TAG, "ApplyBonus BONUS_TYPE_UPGRADE_FACTORY_DISCOUNT");
                    // The discount arrives from BonusAssetManager as a numeric string and is
                    // parsed into a BigInteger; a non-numeric string would throw
                    // NumberFormatException here.
                    Result = factoriesInteractionManager.launchUpgradeFactory(IDFactory, NewDateTime, new BigInteger(bonusAssetManager.getDiscount(Type, IDBonus)), (boolean) Generic);
                    if (Result.equals(""))
                    {
                        // getOwned is queried again for every factory rather than once before the
                        // loop, and exactly one unit is taken per accepted factory.
                        inventoryManager.TakeBonus(Bonus, inventoryManager.getOwned(Server, Type, IDBonus), 1, Bonus.isGeneric());
                    }
                    else
                        ApplicationsCompleted += 1;
                    break;
                case 12:
                    //Operation allowed also for Special Factories
                    Result = factoriesInteractionManager.launchUpgradeStore(IDFactory, NewDateTime, new BigInteger(bonusAssetManager.getDiscount(Type, IDBonus)), (boolean) Generic);
                    if (Result.equals(""))
                    {
                        inventoryManager.TakeBonus(Bonus, inventoryManager.getOwned(Server, Type, IDBonus), 1, Bonus.isGeneric());
                    }
                    else
                        ApplicationsCompleted += 1;
                    break;
                case 8:
                    // The dismiss call receives the caption dialog's root view, so the dialog's
                    // window must already exist at this point.
                    Result = factoriesManager.DismissFactoryWithoutFare(IDFactory, IndustryType, NewDateTime, CaptionDialog.getWindow().getDecorView().getRootView());
                    if (Result.equals(""))
                    {
                        inventoryManager.TakeBonus(Bonus, inventoryManager.getOwned(Server, Type, IDBonus), 1, Bonus.isGeneric());

                        //Close Manage Factory Dialog
                        Intent i2 = new Intent("MANAGE_FACTORY_CLOSE");
                        context.sendBroadcast(i2);
                    }
                    else
                        ApplicationsCompleted += 1;
                    break;
                case 9:
                    // The caption passed to the stop call is the R.string.Bonus text with the
                    // numeric Type appended, for example the Bonus text followed by 9.
                    Result = factoriesManager.StopProductionWithoutFare(Server, IDFactory, IndustryType, NewDateTime, 28800, context.getString(R.string.Bonus) + Type, Generic);
                    if (Result.equals(""))
                    {
                        inventoryManager.TakeBonus(Bonus, inventoryManager.getOwned(Server, Type, IDBonus), 1, Bonus.isGeneric());
                    }
                    else
                        ApplicationsCompleted += 1;
                    break;
            }
            // Decremented after every factory whether or not the action succeeded, so a rejected
            // factory still uses one of the BonusUsage slots.
            RemainingBonus -= 1;
            if (RemainingBonus == 0) {
                break;
            }
        }

            //Refresh items to show the up to date bonus usage
            context.sendBroadcast(new Intent("Refresh"));
            FactoriesContext factoriesContext = (FactoriesContext)context.getApplicationContext();
            factoriesContext.CashChanged();


        // Example: BonusUsage 3 with two factories rejected gives ApplicationsCompleted 2, so the
        // message reads applied for 1 factories, not available for 2 factories.
        if (ApplicationsCompleted > 0)
        {
            return new StringBuilder()
                    .append(context.getString(R.string.BonusApplied)).append(" ")
                    .append(context.getString(R.string.forString)).append(" ").append(BonusUsage - ApplicationsCompleted).append(" ")
                    .append(context.getString(R.string.factories)).append(". ")
                    .append(context.getString(R.string.BonusNotAvailableForSpecialFactory)).append(" ").append(ApplicationsCompleted).append(" ")
                    .append(context.getString(R.string.factories)).toString();

        }
        // Empty string here means success: every visited factory accepted the action.
        return "";
    }
    
    /**
     * Spends BonusUsage units of a boost bonus by writing one timed "Raise" correction per unit
     * through DAOCorrections, cycling round-robin over the factories in l, and taking one
     * inventory unit and one daily mission step per correction written. The correction value comes
     * from BonusAssetManager for the given IDBonus and expires after the bonus correction time, in
     * hours, added to NewDateTime. Always returns a summary message, never an empty string. l must
     * not be empty when BonusUsage is above zero, since the first iteration reads entry 0.
     */
    public String ApplyBonusIncrease(int Server, List<Factory> l, Bonus Bonus, int singleBonusUsage, int Type, int IDBonus, int BonusUsage, String NewDateTime)
    {
        String Result = "";

        Log.d(TAG, "ApplyBonus Type " + Type + " IDBonus " + IDBonus);
        Log.d(TAG, "ApplyBonus BonusUsage " + BonusUsage);

        BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);
        InventoryManager inventoryManager = InventoryManager.get(context);

        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);

        // Becomes true as soon as any Type 7 unit is processed, whether or not that factory
        // received the price raise, and switches the final message to the variant that reports
        // special factories.
        boolean SpecialFactoryApplication = false;
        int idxFactory = 0;

        // Upper bound used to wrap idxFactory back to 0, which is what lets more units than
        // factories be spread over the list.
        int idxFactoriesUBound = l.size();
        DAOCorrections daoCorrections = DAOCorrections.get(context);

        //Number of times the selected bonus quantity must be applied
        Log.d(TAG, "ApplyBonus singleBonusUsage " + singleBonusUsage);
        Log.d(TAG, "ApplyBonus apply idxFactoriesUBound " + idxFactoriesUBound);
        // Example: with two factories and BonusUsage 5, units go to factories 0, 1, 0, 1, 0, so
        // the first factory receives three corrections and the second two.
        for (int iBonus = 0 ; iBonus < BonusUsage ; iBonus++)
        {
                Factory Factory = l.get(idxFactory);
                int IndustryType = Factory.getIndustryType();

                Log.d(TAG, "ApplyBonus apply bonus " + iBonus);
                Log.d(TAG, "ApplyBonus apply idxFactories " + idxFactory);
                Log.d(TAG, "ApplyBonus IDFactory " + Factory.Factory);

                switch (Type) {
                    case 6:
                        Result = bonusAssetManager.getProductionIncrease(IDBonus);
                        // The correction is filed against the factory with the numeric correction
                        // code 1 and the "Bonus" origin label; types 7 and 5 use the same call
                        // with codes 11 and 25.
                        daoCorrections.NewCorrection(Server, Factory.getFactory(), 1, "Raise", Result, Utilities.addHour(NewDateTime,  bonusAssetManager.getBonusCorrectionTime()), "Bonus");
                        inventoryManager.TakeBonus(Bonus, inventoryManager.getOwned(Server, Type, IDBonus), 1, Bonus.isGeneric());
                        Log.d(TAG, "ApplyBonus BONUS_TYPE_INCREASE_PRODUCTION " + idxFactory);

                        dailyMissionsManager.UpdateDailyMissions(Bonus.getServer(), 17, 1);
                        break;
                    case 7:
                        // Only factories with IndustryType below 4 get the price raise; for the
                        // others, which countSpecialFactories treats as special, the unit is
                        // skipped and no inventory unit or mission step is taken.
                        if (IndustryType < 4)
                        {
                            Result = bonusAssetManager.getPriceIncrease(IDBonus);
                            daoCorrections.NewCorrection(Server, Factory.getFactory(), 11, "Raise", Result, Utilities.addHour(NewDateTime, bonusAssetManager.getBonusCorrectionTime()), "Bonus");
                            inventoryManager.TakeBonus(Bonus, inventoryManager.getOwned(Server, Type, IDBonus), 1, Bonus.isGeneric());
                            Log.d(TAG, "ApplyBonus BONUS_TYPE_INCREASE_PRICE " + idxFactory);

                            dailyMissionsManager.UpdateDailyMissions(Bonus.getServer(), 17, 1);
                        }
                        SpecialFactoryApplication = true;
                        break;
                    case 5:
                        Result = bonusAssetManager.getStoreIncrease(IDBonus);
                        daoCorrections.NewCorrection(Server, Factory.getFactory(), 25, "Raise", Result, Utilities.addHour(NewDateTime, bonusAssetManager.getBonusCorrectionTime()), "Bonus");
                        inventoryManager.TakeBonus(Bonus, inventoryManager.getOwned(Server, Type, IDBonus), 1, Bonus.isGeneric());
                        Log.d(TAG, "ApplyBonus BONUS_TYPE_INCREASE_STORE " + idxFactory);

                        dailyMissionsManager.UpdateDailyMissions(Bonus.getServer(), 17, 1);
                        break;

                }
                // Broadcast once per unit rather than once per call, so listeners reload after
                // each correction.
                Intent i2 = new Intent("Refresh");
                context.sendBroadcast(i2);

                // Advance to the next factory and wrap at the end of the list to keep the
                // round-robin order.
                idxFactory+=1;
                if (idxFactory == idxFactoriesUBound) {
                    idxFactory = 0;
                }
        }


        if (SpecialFactoryApplication)
        {
            //Count special factories
            int iSpecialFactories = countSpecialFactories(l);
            if (iSpecialFactories > 0)
                return new StringBuilder()
                        .append(context.getString(R.string.BonusApplied)).append(" ")
                        .append(context.getString(R.string.forString)).append(" ").append(BonusUsage - iSpecialFactories).append(" ")
                        .append(context.getString(R.string.factories)).append(". ")
                        .append(context.getString(R.string.BonusNotAvailableForSpecialFactory)).append(" ").append(iSpecialFactories).append(" ")
                        .append(context.getString(R.string.SpecialFactory)).toString();
            else
                return new StringBuilder()
                        .append(context.getString(R.string.BonusApplied)).append(" ")
                        .append(context.getString(R.string.forString)).append(" ").append(BonusUsage).append(" ")
                        .append(context.getString(R.string.factories)).toString();


        }
        // Types 5 and 6 never skip a factory, so the message simply reports BonusUsage as the
        // number applied.
        return new StringBuilder()
                .append(context.getString(R.string.BonusApplied)).append(" ")
                .append(context.getString(R.string.forString)).append(" ").append(BonusUsage).append(" ")
                .append(context.getString(R.string.factories)).toString();
    }

    /**
     * Trains the executive in Role once, returning "" on success or a localized refusal message.
     * The level cap is checked before the cash check, so an executive already at the cap reports
     * MaxLevelReached even when cash is also short.
     */
    public String IncreaseManagerAbility(int Server, int Role)
    {
        Log.d(TAG, "IncreaseManagerAbility Role " + Role);
        DAOPeople daoPeople = DAOPeople.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);

        // compareTo returning 0 or 1 means the current ability is equal to or above
        // DAOPeople.MAX_ABILITY.
        if (daoPeople.getExecutiveAbility(Server, Role).compareTo(DAOPeople.MAX_ABILITY) > -1) {
            return context.getString(R.string.MaxLevelReached);
        }

        // compareTo returning -1 means current cash is strictly below the training cost; an exact
        // match is allowed.
        if (daoMoney.getCash(Server).compareTo(daoPeople.getTrainCostBI(Server, Role)) == -1) {
            return context.getString(R.string.NotEnoughMoney);
        }

        daoPeople.TrainExecutive(Server, Role);

        //Update Daily Missions
        DailyMissionsManager.get(context).UpdateDailyMissions(Server, 14, 1);

        return "";
    }
    
    /**
     * Credits strAmount to the server's cash, shows a confirmation alert on rootView and notifies
     * FactoriesContext, always returning "ok". strAmount must be a decimal integer string, or new
     * BigInteger throws NumberFormatException after the other-returns record has already been
     * written.
     */
    public String MoreCash(int Server, String strAmount, View rootView)
    {
        Log.d(TAG, "MoreCash strAmount " + strAmount);
        DAOMoney daoMoney = DAOMoney.get(context);

        // Records the amount under other-returns entry 1 before the cash itself is updated, so
        // both stores see the same string.
        daoMoney.UpdateOtherReturns(Server, 1, strAmount);
        daoMoney.UpdateCash(Server, new BigInteger(strAmount), 0);

        UtilitiesInteraction.showAlert(rootView, context.getString(R.string.CashAccredited), true);
        FactoriesContext factoriesContext = (FactoriesContext)context.getApplicationContext();
        // Signals the application-level context that cash changed, after the alert has been
        // queued.
        factoriesContext.CashChanged();

        return "ok";
    }
    /**
     * Opens a bonus loan with the given amount, interest and premium through ExecutivesManager,
     * but only when the server already has at least two running loans. Returns "" with an alert on
     * refusal, or "ok" after the loan is set and ACTION_FOR_BONUS_MORE_LOAN is broadcast.
     */
    public String MoreLoan(int Server, String strAmount, String strInterest, String strLoanPremium, View rootView)
    {
        int LoansLength = 0;

        DAOMoney daoMoney = DAOMoney.get(context);

        LoansLength = daoMoney.getRunningLoans(Server);
        Log.d(TAG, "MoreLoan runningLoans " + LoansLength);
        // Zero or one running loan refuses the bonus; two or more lets it proceed.
        if (LoansLength < 2)
        {
            UtilitiesInteraction.showAlert(rootView, context.getString(R.string.BonusMoreLoanNotAvailable), false);
            return "";
        }
        ExecutivesManager executivesManager = ExecutivesManager.get(context);
        executivesManager.setLoan(strAmount, strInterest, strLoanPremium, rootView);


        Intent i = new Intent("ACTION_FOR_BONUS_MORE_LOAN");
        context.sendBroadcast(i);

        return "ok";
    }
    /**
     * Starts an additional industry research while another one is already running in the same
     * industry. It refuses with an alert and returns "" when nothing is running, when the
     * requested research matches the running one by IDResearch and Type, or when
     * CanStartIndustryResearch reports state 2 or 3. Otherwise it starts the research ending at
     * strNow plus the asset duration and returns "ok".
     */
    public String MoreResearch(int Server, String strNow, int IDIndustryType, int IDIndustry, int Type, int Expertise, int IDResearch, int Level, View rootView)
    {
        Log.d(TAG, "MoreResearch IDResearch " + IDResearch);
        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        // State 1 selects running research rows for this industry; only the first row is examined
        // below.
        Cursor IndustryResearch = daoIndustryResearch.getIndustryResearchByState(Server, IDIndustryType, IDIndustry, 1);
        int countIndustryResearch = IndustryResearch.getCount();
        Log.d(TAG, "MoreResearch STATE_RUNNING count " + countIndustryResearch);
        // With no running research the bonus has nothing to add to, so control falls through to
        // the refusal at the end.
        if (countIndustryResearch > 0)
        {
            IndustryResearch.moveToFirst();
            int IDResearchRunning = IndustryResearch.getInt(IndustryResearch.getColumnIndex("IDResearch"));
            int TypeRunning = IndustryResearch.getInt(IndustryResearch.getColumnIndex("Type"));
            Log.d(TAG, "MoreResearch IDResearchRunning " + IDResearchRunning);

            // Closed as soon as the two values are read, because both later branches return
            // without touching the cursor again.
            IndustryResearch.close();
            if (IDResearchRunning == IDResearch && TypeRunning == Type)
            {
                UtilitiesInteraction.showAlert(rootView, context.getString(R.string.BonusMoreResearchNotAvailableOnThisType), false);
                return "";
            }
            ResearchManager researchManager = ResearchManager.get(context);
            // The true flag is passed for this bonus start; state 2 or 3 from the check carries
            // its own refusal text, which is shown as is.
            ResearchManager.CanStartResearch canStartResearch = researchManager.CanStartIndustryResearch(Server, IDIndustryType, IDIndustry, Type, Expertise, IDResearch, true);
            int CanStartResearchState = canStartResearch.getState();
            Log.d(TAG, "MoreResearch CanStartResearchState " + CanStartResearchState);
            if (CanStartResearchState == 2 || CanStartResearchState == 3)
            {
                UtilitiesInteraction.showAlert(rootView, canStartResearch.getText(), false);
                return "";
            }
            else
            {
                // The duration is converted through String.valueOf and Integer.parseInt, so any
                // numeric value that fits an int works; for example a duration of 3600 moves the
                // end one hour after strNow.
                String strProportionateNewDateTimeToExecute = Utilities.addSecond(strNow, Integer.parseInt(String.valueOf(researchManager.getResearchAsset(Server, Type, Expertise, IDResearch, Level, strNow).getSecondsDuration())));
                // Passes false for the flag argument, unlike the true passed to the CanStart check
                // above.
                researchManager.StartIndustryResearch(Server, IDIndustryType, IDIndustry, Type, Expertise, IDResearch, Level, strNow, strProportionateNewDateTimeToExecute, false, rootView);
                return "ok";
            }
        }
        IndustryResearch.close();
        UtilitiesInteraction.showAlert(rootView, context.getString(R.string.BonusMoreResearchNotAvailable), false);
        return "";
    }


    /**
     * Only broadcasts ACTION_MORE_TRADING_TRANSACTIONS with the bonus identity, owned count and
     * singleBonusUsage in a Bundle; it takes no inventory unit and changes no data itself, and
     * always returns "ok".
     */
    public String MoreTradingTransaction(Bonus bonus, int singleBonusUsage)
    {
        Intent i2 = new Intent("ACTION_MORE_TRADING_TRANSACTIONS");

        Bundle b = new Bundle();
        b.putInt("Server", bonus.getServer());
        b.putInt("Type", bonus.getType());
        b.putInt("IDBonus", bonus.getIDBonus());
        b.putInt("Owned", bonus.getOwned());
        b.putInt("singleBonusUsage", singleBonusUsage);
        i2.putExtras(b);

        context.sendBroadcast(i2);

        return "ok";

    }
    /**
     * Trains the executive in Role through ExecutivesManager, but only when the message queue
     * shows other training work and none for this Role. Returns "" with an alert when refused,
     * otherwise whatever ExecutivesManager.Train returns.
     */
    public String MoreTraining(int Server, int Role, View rootView)
    {
        Log.d(TAG, "IncreaseManagerAbility Role " + Role);

        ExecutivesManager executivesManager;
        boolean CanContinue = false;
        DAOQueue daoQueue = DAOQueue.get(context);

        // Type 11 messages in state 0 are examined first; state 1 messages are examined only when
        // there are no state 0 rows at all.
        Cursor Queue = daoQueue.getMessagesByState(Server, 11, 0);
        int countMessages = Queue.getCount();
        Log.d(TAG, "IncreaseManagerAbility STATE_TO_ELABORATE count " + countMessages);
        if (countMessages > 0) {
            // CanContinue ends true only when at least one row was read and no row has AssetType
            // equal to Role; a matching row forces false and stops the scan.
            while (Queue.moveToNext()) {
                int AssetType = Queue.getInt(Queue.getColumnIndex("AssetType"));
                Log.d(TAG, "IncreaseManagerAbility AssetType " + AssetType);

                if (AssetType == Role)
                {
                    CanContinue = false;
                    break;

                }
                else
                    CanContinue = true;
            }
            Queue.close();
        } else {
            Queue.close();
            // Reassigning Queue is allowed because the state 0 cursor was closed on the line
            // above.
            Queue = daoQueue.getMessagesByState(Server, 11, 1);
            countMessages = Queue.getCount();
            Log.d(TAG, "IncreaseManagerAbility STATE_BUSY count " + countMessages);

            if (countMessages > 0) {
                while (Queue.moveToNext()) {
                    int AssetType = Queue.getInt(Queue.getColumnIndex("AssetType"));
                    Log.d(TAG, "IncreaseManagerAbility AssetType " + AssetType);

                    if (AssetType == Role)
                    {
                        CanContinue = false;
                        break;

                    }
                    else
                        CanContinue = true;
                }
                Queue.close();
            }
        }

        // With no type 11 rows in either state CanContinue keeps its initial false, so the bonus
        // is refused as well.
        if (!CanContinue)
        {
            UtilitiesInteraction.showAlert(rootView, context.getString(R.string.BonusMoreManagerTrainingNotAvailable), false);
            return "";
        }

        executivesManager = ExecutivesManager.get(context);
        return executivesManager.Train(Server, Role, rootView);
    }
    /**
     * Only broadcasts ACTION_FOR_SELL_CERTIFICATES_FINE_DISCOUNT with the discount and bonus
     * identity; it takes no inventory unit and changes no data itself, and always returns "ok".
     */
    public String SellCertificateFineDiscount(BigInteger discount, Bonus bonus, int singleBonusUsage)
    {
        Intent i2 = new Intent("ACTION_FOR_SELL_CERTIFICATES_FINE_DISCOUNT");

        Bundle b = new Bundle();
        b.putInt("Server", bonus.getServer());
        // The discount travels as its decimal string, since Bundle has no BigInteger putter; a
        // receiver can rebuild it with new BigInteger.
        b.putString("Discount", String.valueOf(discount));
        b.putInt("Type", bonus.getType());
        b.putInt("IDBonus", bonus.getIDBonus());
        b.putInt("Owned", bonus.getOwned());
        b.putInt("singleBonusUsage", singleBonusUsage);
        i2.putExtras(b);

        context.sendBroadcast(i2);

        return "ok";
    }
    /**
     * Shortens queued jobs on each factory in l by a budget of BonusUsage seconds, for Type 2
     * factory upgrades, Type 3 store upgrades or Type 4 sales. A job whose remaining time is below
     * the budget is finished at once through its executor; otherwise its DateTimeToExecute is
     * moved earlier by the whole remaining budget. After the loop, singleBonusUsage units are
     * taken once for the whole call and the unspent RemainingBonus is reported to the daily
     * missions, and a summary message is returned.
     */
    public String SpeedUpFactories(List<Factory> l, Bonus bonus, int singleBonusUsage, int Type, int IDBonus, int Owned, boolean Generic, int BonusUsage, String strNow, boolean ShowDialogs) {
        // Returns before any inventory unit is taken, so an empty selection consumes nothing.
        if(l == null || l.size() == 0)
            return  context.getString(R.string.GenericError);

        DAOQueue daoQueue = DAOQueue.get(context);

        Cursor Queue;

        // Production and sales consume BonusUsage, store upgrades consume RemainingBonus,
        // which is the value reported to the daily missions
        int Completed = 0, RemainingBonus = BonusUsage;

        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);

        for (int i = 0; i < l.size() ; i++)
        {
            Factory Factory = l.get(i);
            int IDFactory = Factory.getFactory();
            int IndustryType = Factory.getIndustryType();
            Log.d(TAG, "SpeedUpFactories IDFactory " + IDFactory);

            switch (Type) {
                // The budget carries over between factories: each finished upgrade subtracts its
                // remaining seconds from BonusUsage before the next factory is handled.
                case 2:
                    Queue = daoQueue.getQueueMessagesUpgradeFactoryBusy(IDFactory);
                    if(Queue != null)
                    {
                        if (Queue.getCount() > 0)
                        {
                            String strDateTimeToExecute = Queue.getString(Queue.getColumnIndex("DateTimeToExecute"));
                            Log.d(TAG, "SpeedUpFactories DateTimeToExecute " + strDateTimeToExecute);
                            // A positive difference means DateTimeToExecute still lies after
                            // strNow; jobs already due are left to their normal processing.
                            int secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow));
                            Log.d(TAG, "SpeedUpFactories secondsDifference " + secondsDifference);
                            if (secondsDifference > 0)
                            {
                                int IDQueue = Queue.getInt(Queue.getColumnIndex("IDQueue"));
                                // Example: budget 600 and 200 seconds left finishes the upgrade
                                // and leaves 400; budget 600 and 900 seconds left moves the job
                                // 600 seconds earlier and leaves 0.
                                if (secondsDifference < BonusUsage)
                                {
                                    UpgradeExecutor upgradeExecutor = UpgradeExecutor.get(context);
                                    String Amount = Queue.getString(Queue.getColumnIndex("Amount"));
                                    // The message is marked state 1 before the executor runs it.
                                    daoQueue.setQueueMessageState(IDQueue, 1);
                                    upgradeExecutor.Run(IDQueue, IDFactory, Amount, strNow, 1);
                                    Log.d(TAG, "SpeedUpFactories FactoryUpgraded");
                                    BonusUsage -= secondsDifference;
                                    Log.d(TAG, "SpeedUpFactories RemainingBonus " + BonusUsage);
                                    dailyMissionsManager.UpdateDailyMissions(bonus.getServer(), 3, 1);
                                    Log.d(TAG, "FactoriesContext Upgrade Factory");
                                }
                                else
                                {
                                    // The negated budget is handed to addSecond to move the time
                                    // backwards; subtracting its negation afterwards leaves
                                    // BonusUsage at 0, so later factories are shifted by 0
                                    // seconds.
                                    int MinutesToRemove = BonusUsage * -1;
                                    String newDateTimeToExecute = Utilities.addSecond(strDateTimeToExecute, MinutesToRemove);
                                    daoQueue.UpdateDateTimeToExecute(IDQueue, newDateTimeToExecute);
                                    Log.d(TAG, "SpeedUpFactories UpdateDateTimeToExecute newDateTimeToExecute " + newDateTimeToExecute);
                                    BonusUsage -= MinutesToRemove * -1;
                                    Log.d(TAG, "SpeedUpFactories RemainingBonus " + BonusUsage);
                                }

                            }
                        }
                        Queue.close();
                    }
                    break;

                case 4:
                    Queue = daoQueue.getActiveSellQueue(IDFactory);
                    if(Queue != null)
                    {
                        // Factories with IndustryType 4 or above are skipped, but Completed is
                        // still set below, which selects the message variant that reports special
                        // factories.
                        if (IndustryType < 4)
                        {
                            int countMessages = Queue.getCount();
                            if (countMessages > 0)
                            {
                                int secondsDifference = 0;
                                int MinutesToRemove = 0;
                                // Every active sell row of the factory is compared against the
                                // same budget; the budget is not reduced between rows.
                                while (Queue.moveToNext()) {
                                    String strDateTimeToExecute = Queue.getString(Queue.getColumnIndex("DateTimeToExecute"));
                                    Log.d(TAG, "SpeedUpFactories DateTimeToExecute " + strDateTimeToExecute);
                                    secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow));
                                    Log.d(TAG, "SpeedUpFactories RemainingBonus " + BonusUsage);
                                    Log.d(TAG, "SpeedUpFactories secondsDifference " + secondsDifference);
                                    Log.d(TAG, "SpeedUpFactories count messages " + Queue.getCount());
                                    if (secondsDifference > 0)
                                    {
                                        int IDQueue = Queue.getInt(Queue.getColumnIndex("IDQueue"));
                                        Log.d(TAG, "SpeedUpFactories IDQueue " + IDQueue);
                                        if (secondsDifference < BonusUsage)
                                        {
                                            // Marks the sale message state 1 before the sell
                                            // executor runs it.
                                            daoQueue.setQueueMessageState(IDQueue, 1);

                                            SellProductsExecutor sellProductsExecutor = SellProductsExecutor.get(context);
                                            String Amount = Queue.getString(Queue.getColumnIndex("Amount"));
                                            int IDIndustry = Queue.getInt(Queue.getColumnIndex("IDIndustry"));
                                            int IDProduct = Queue.getInt(Queue.getColumnIndex("IDProduct"));
                                            sellProductsExecutor.Run(IDQueue, IDIndustry, IDFactory, IDProduct, Amount, strNow);
                                            Log.d(TAG, "SpeedUpFactories Product Sold");
                                            dailyMissionsManager.UpdateDailyMissions(bonus.getServer(), 5, 1);

                                        }
                                        else
                                        {
                                            MinutesToRemove = BonusUsage * -1;
                                            String newDateTimeToExecute = Utilities.addSecond(strDateTimeToExecute, MinutesToRemove);
                                            daoQueue.UpdateDateTimeToExecute(IDQueue, newDateTimeToExecute);
                                            Log.d(TAG, "SpeedUpFactories UpdateDateTimeToExecute newDateTimeToExecute " + newDateTimeToExecute);
                                        }
                                    }
                                }
                                // The budget is charged once per factory, after all rows, using
                                // the difference of the last row read: for example budget 600 and
                                // a last row with 100 seconds left charges 100; otherwise the
                                // whole shift taken from MinutesToRemove is charged.
                                if (secondsDifference < BonusUsage)
                                    BonusUsage -= secondsDifference;
                                else
                                    BonusUsage -= MinutesToRemove * -1;
                                Log.d(TAG, "SpeedUpFactories BONUS_TYPE_SPEED_UP_SALES RemainingBonus " + BonusUsage);
                            }
                            Queue.close();
                        }
                        Completed = 1;
                    }
                    else
                    {
                        // A null sell cursor aborts the whole call with GenericError, before any
                        // inventory unit is taken or missions are updated.
                        return context.getString(R.string.GenericError);
                    }
                    break;
                // Store upgrades spend RemainingBonus instead of BonusUsage, with the same
                // finish-or-shift rule as Type 2.
                case 3:
                    Queue = daoQueue.getQueueMessagesUpgradeFactoryStoreBusy(IDFactory);
                    if(Queue != null)
                    {
                        if (Queue.getCount() > 0)
                        {
                            String strDateTimeToExecute = Queue.getString(Queue.getColumnIndex("DateTimeToExecute"));
                            Log.d(TAG, "SpeedUpFactories DateTimeToExecute " + strDateTimeToExecute);
                            int secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow));
                            Log.d(TAG, "SpeedUpFactories secondsDifference " + secondsDifference);
                            if (secondsDifference > 0)
                            {
                                int IDQueue = Queue.getInt(Queue.getColumnIndex("IDQueue"));
                                if (secondsDifference < RemainingBonus)
                                {
                                    UpgradeExecutor upgradeExecutor = UpgradeExecutor.get(context);
                                    String Amount = Queue.getString(Queue.getColumnIndex("Amount"));
                                    daoQueue.setQueueMessageState(IDQueue, 1);

                                    upgradeExecutor.Run(IDQueue, IDFactory, Amount, strNow, 2);
                                    Log.d(TAG, "SpeedUpFactories FactoryUpgraded");
                                    RemainingBonus -= secondsDifference;
                                    dailyMissionsManager.UpdateDailyMissions(bonus.getServer(), 4, 1);

                                }
                                else
                                {
                                    int MinutesToRemove = RemainingBonus * -1;
                                    String newDateTimeToExecute = Utilities.addSecond(strDateTimeToExecute, MinutesToRemove);
                                    daoQueue.UpdateDateTimeToExecute(IDQueue, newDateTimeToExecute);
                                    Log.d(TAG, "SpeedUpFactories UpdateDateTimeToExecute newDateTimeToExecute " + newDateTimeToExecute);
                                    // Converts the negative shift back to a positive number of
                                    // seconds before it is subtracted from RemainingBonus.
                                    int MinutesRemoved = MinutesToRemove * -1; //Normalize
                                    RemainingBonus -= MinutesRemoved;
                                }

                            }
                        }
                        Queue.close();
                    }
                    break;
            }
        }

        InventoryManager inventoryManager = InventoryManager.get(context);
        // Takes singleBonusUsage units once for the whole call, using the owned count carried by
        // the bonus object rather than a fresh inventory query.
        inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());

        // For Types 2 and 4 RemainingBonus is never reduced, so the full starting budget is
        // reported; only Type 3 reports the reduced value.
        dailyMissionsManager.manageBonusSpeedUp(bonus.getServer(), RemainingBonus);

        // Only the Type 4 branch sets Completed, so only sales can produce the special-factory
        // message.
        if (Completed == 1 )
        {
            int iSpecialFactories = countSpecialFactories(l);
            if (iSpecialFactories > 0)
            {
                // Normal factories are the entries with IndustryType below 4, that is l.size()
                // minus the special count.
                int iNormalFactories = l.size() - iSpecialFactories;
                return new StringBuilder()
                        .append(context.getString(R.string.BonusApplied)).append(" ")
                        .append(context.getString(R.string.forString)).append(" ").append(iNormalFactories).append(" ")
                        .append(context.getString(R.string.factories)).append(". ")
                        .append(context.getString(R.string.BonusNotAvailableForSpecialFactory)).append(" ").append(iSpecialFactories).append(" ")
                        .append(context.getString(R.string.SpecialFactory)).toString();

            }
            else
            {
                return new StringBuilder()
                        .append(context.getString(R.string.BonusApplied)).append(" ")
                        .append(context.getString(R.string.forString)).append(" ").append(l.size()).append(" ")
                        .append(context.getString(R.string.factories)).toString();
            }

        }
        // Types 2 and 3 always report the full list size as applied.
        return new StringBuilder()
                .append(context.getString(R.string.BonusApplied)).append(" ")
                .append(context.getString(R.string.forString)).append(" ").append(l.size()).append(" ")
                .append(context.getString(R.string.factories)).toString();
    }

    /**
     * Spends a budget of BonusUsage seconds on one industry research, identified by industry type,
     * industry, Type2, Expertise and IDResearch. A running research is completed at once when it
     * is already due or when its remaining time is below the budget; otherwise its end time is
     * moved earlier by the whole budget. Returns false only when the research was already due, and
     * true in every other case, including when no matching row exists or the row is not running.
     */
    public boolean SpeedUpResearch(int Server, int IDBonus, int Owned, int Type, boolean Generic, int BonusUsage, String strNow, int IDIndustryType, int IDIndustry, int Type2, int Expertise, int IDResearch){


        int Completed = 0;
        boolean Result = true;
        String strDateTimeToExecute;
        int secondsDifference;

        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        Cursor IndustryResearch = daoIndustryResearch.getIndustryResearch(Server, IDIndustryType, IDIndustry, Type2, Expertise, IDResearch);

        int countIndustryResearch = IndustryResearch.getCount();
        if (countIndustryResearch > 0) {
            IndustryResearch.moveToFirst();
            int State = IndustryResearch.getInt(IndustryResearch.getColumnIndex("State"));
            int SubLevel = IndustryResearch.getInt(IndustryResearch.getColumnIndex("SubLevel"));
            // Only state 1 rows are changed; rows in any other state leave Completed at 0 and
            // Result true.
            if (State == 1)
            {
                strDateTimeToExecute = IndustryResearch.getString(IndustryResearch.getColumnIndex("DateTimeToExecute"));

                secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow));
                Log.d(TAG, "SpeedUpResearch secondsDifference " + secondsDifference);
                Log.d(TAG, "SpeedUpResearch RemainingBonus " + BonusUsage);
                ResearchManager researchManager = ResearchManager.get(context);
                // Zero or negative remaining time means the research is already due, so it is
                // completed now and false tells the caller the bonus time went unused.
                if (secondsDifference <= 0)
                {
                    researchManager.ProcessResearchCompleted(Server, IDIndustryType, IDIndustry, Type2, Expertise, IDResearch, SubLevel, strNow);
                    Completed = 1;
                    Result = false;
                }
                else if (secondsDifference < BonusUsage)
                {
                    // Example: budget 600 and 300 seconds left completes the research and returns
                    // true.
                    researchManager.ProcessResearchCompleted(Server, IDIndustryType, IDIndustry, Type2, Expertise, IDResearch, SubLevel, strNow);
                    Completed = 1;
                    Result = true;
                }
                else
                {
                    // Example: budget 600 and 900 seconds left moves the end time 600 seconds
                    // earlier, leaving 300 seconds to run.
                    int MinutesToRemove = BonusUsage * -1;
                    String newDateTimeToExecute = Utilities.addSecond(strDateTimeToExecute, MinutesToRemove);
                    daoIndustryResearch.UpdateDateTimeToExecute(Server, IDIndustryType, IDIndustry, Expertise, Type2, IDResearch, newDateTimeToExecute);
                    Result = true;
                }

            }
        }
        IndustryResearch.close();

        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);

        // Reports the full starting BonusUsage, since this method never reduces it.
        dailyMissionsManager.manageBonusSpeedUp(Server, BonusUsage);

        if (Completed == 1) {
            // Mission counter 8 moves only when a research was actually completed here.
            dailyMissionsManager.UpdateDailyMissions(Server, 8, 1);
        }
        return Result;


    }
    /**
     * Spends a budget of BonusUsage seconds on the first queued type 11 message whose AssetType
     * equals Role. The job is finished at once through ExecutivesExecutor when its remaining time
     * is below the budget; otherwise its DateTimeToExecute is moved earlier by the whole budget.
     * Nothing happens when no message exists or it is already due, and no inventory unit is taken
     * here.
     */
    public void SpeedUpTraining(int Server, int Type, int IDBonus, int Owned, boolean Generic, int BonusUsage, String strNow, int Role){
        Log.d(TAG, "SpeedUpTraining Type " + Type);
        Log.d(TAG, "SpeedUpTraining IDBonus " + IDBonus);
        Log.d(TAG, "SpeedUpTraining Owned " + Owned);
        Log.d(TAG, "SpeedUpTraining generic " + Generic);
        Log.d(TAG, "SpeedUpTraining BonusUsage " + BonusUsage);
        Log.d(TAG, "SpeedUpTraining Role " + Role);
        DAOQueue daoQueue = DAOQueue.get(context);

        Cursor Queue = daoQueue.getMessagesByTypeAndAssetType(Server, 11, Role);
        if(Queue.getCount() > 0)
        {
            Queue.moveToFirst();
            String strDateTimeToExecute = Queue.getString(Queue.getColumnIndex("DateTimeToExecute"));
            Log.d(TAG, "SpeedUpTraining DateTimeToExecute " + strDateTimeToExecute);
            int secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow));
            Log.d(TAG, "SpeedUpTraining secondsDifference " + secondsDifference);

            if (secondsDifference > 0)
            {
                int IDQueue = Queue.getInt(Queue.getColumnIndex("IDQueue"));
                // Example: budget 600 and 120 seconds left runs the training now; budget 600 and
                // 3000 seconds left moves it 600 seconds earlier.
                if (secondsDifference < BonusUsage)
                {
                    ExecutivesExecutor executivesExecutor = ExecutivesExecutor.get(context);
                    int AssetType = Queue.getInt(Queue.getColumnIndex("AssetType"));

                    // The message is marked state 1 before the executor runs it.
                    daoQueue.setQueueMessageState(IDQueue, 1);

                    executivesExecutor.Run(IDQueue, AssetType, strNow, "", 1);
                    Log.d(TAG, "SpeedUpTraining FactoryUpgraded");
                    // BonusUsage is a local copy, so what remains of the budget is only logged and
                    // never reaches the caller.
                    BonusUsage -= secondsDifference;
                    Log.d(TAG, "SpeedUpTraining RemainingBonus " + BonusUsage);

                    //Update Daily Missions
                    DailyMissionsManager.get(context).UpdateDailyMissions(Server, 14, 1);


                }
                else
                {
                    int MinutesToRemove = BonusUsage * -1;
                    String newDateTimeToExecute = Utilities.addSecond(strDateTimeToExecute, MinutesToRemove);
                    daoQueue.UpdateDateTimeToExecute(IDQueue, newDateTimeToExecute);
                    Log.d(TAG, "SpeedUpTraining UpdateDateTimeToExecute newDateTimeToExecute " + newDateTimeToExecute);
                    BonusUsage -= MinutesToRemove * -1;
                    Log.d(TAG, "SpeedUpTraining RemainingBonus " + BonusUsage);
                }
            }
        }
        Queue.close();
        
    }

    /**
     * Counts the factories in l with IndustryType 4 or above, the ones the message builders in
     * this class report as special factories; an empty list gives 0.
     */
    public final int countSpecialFactories(List<Factory> l){
        int addition = 0;
        for(int i = 0 ; i < l.size();i++){
            if(l.get(i).getIndustryType() >= 4){
                addition += 1;
            }
        }

        return addition;
    }

    /**
     * Sums the pending work on the factories in factoryList for Type 2 factory upgrades, Type 4
     * sales or Type 3 store upgrades, as total seconds from DateTimeSet to DateTimeToExecute and
     * remaining seconds from strNow to DateTimeToExecute. Factories without a matching queue row
     * add nothing, and any other type leaves both sums at 0. Returns null for a null or empty
     * list.
     */
    public TimeBonus getFactoriesRemainingTime(int type, List<Factory> factoryList, String strNow) {
        if(factoryList == null || factoryList.size() == 0)
            return null;

        String strDateTimeToExecute;
        String strDateTimeSet;
        int TotalSeconds = 0;
        int RemainingSeconds = 0;

        for (int i = 0; i < factoryList.size(); i++)
        {
            Factory Factory = factoryList.get(i);
            int IDFactory = Factory.getFactory();
            TimeBonus tb;

            // The DAOQueue lookup is repeated for every factory; no per-factory state is kept
            // between iterations.
            DAOQueue daoQueue = DAOQueue.get(context);
            switch (type) {
                case 2:
                    Cursor queueMessagesUpgradeFactoryBusy = daoQueue.getQueueMessagesUpgradeFactoryBusy(IDFactory);
                    if (queueMessagesUpgradeFactoryBusy == null || queueMessagesUpgradeFactoryBusy.getCount() == 0) {
                        tb = new TimeBonus(0, 0);
                        break;
                    }

                    // Reads the row without an explicit move, relying on the cursor the DAO
                    // returns for this query.
                    strDateTimeToExecute = queueMessagesUpgradeFactoryBusy.getString(queueMessagesUpgradeFactoryBusy.getColumnIndex("DateTimeToExecute"));
                    strDateTimeSet = queueMessagesUpgradeFactoryBusy.getString(queueMessagesUpgradeFactoryBusy.getColumnIndex("DateTimeSet"));
                    queueMessagesUpgradeFactoryBusy.close();

                    // The remaining part is added without any clamping in this code, so a row
                    // already past due adds whatever secondsDifference returns for it.
                    tb = new TimeBonus(Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strDateTimeSet)),
                            Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow)));
                    break;

                case 4:
                    Cursor Queue = daoQueue.getActiveSellQueue(IDFactory);

                    // For sales only the first active row is measured, even when the factory has
                    // several.
                    Queue.moveToFirst();
                    if (Queue.getCount() == 0) {
                        Queue.close();
                        tb = new TimeBonus(0, 0);
                        break;
                    }
                    strDateTimeToExecute = Queue.getString(Queue.getColumnIndex("DateTimeToExecute"));
                    strDateTimeSet = Queue.getString(Queue.getColumnIndex("DateTimeSet"));
                    Queue.close();

                    tb = new TimeBonus(Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strDateTimeSet)),
                            Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow)));
                    break;
                case 3:

                    Cursor queueMessagesUpgradeFactoryStoreBusy = daoQueue.getQueueMessagesUpgradeFactoryStoreBusy(IDFactory);
                    if (queueMessagesUpgradeFactoryStoreBusy == null || queueMessagesUpgradeFactoryStoreBusy.getCount() == 0) {
                        tb = new TimeBonus(0, 0);
                        break;
                    }
                    strDateTimeToExecute = queueMessagesUpgradeFactoryStoreBusy.getString(queueMessagesUpgradeFactoryStoreBusy.getColumnIndex("DateTimeToExecute"));
                    strDateTimeSet = queueMessagesUpgradeFactoryStoreBusy.getString(queueMessagesUpgradeFactoryStoreBusy.getColumnIndex("DateTimeSet"));
                    queueMessagesUpgradeFactoryStoreBusy.close();

                    tb = new TimeBonus(Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strDateTimeSet)),
                            Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow)));
                    break;
                default:
                    // An unlisted type sets tb to null, which the check below skips, so the method
                    // returns TimeBonus(0, 0) for it.
                    tb = null;
                    break;
            }

            if (tb != null) {
                RemainingSeconds += tb.getRemainingSeconds();
                TotalSeconds += tb.getTotalSeconds();
            }

        }

        // Example: two upgrades of 3600 and 1800 total seconds with 1200 and 600 left give
        // TimeBonus(5400, 1800).
        return new TimeBonus(TotalSeconds, RemainingSeconds);
    }

    /**
     * Gives the pending time a bonus of the given type can act on, reading its keys from b: Role
     * for type 13, IDBonus for type 17, and IDIndustryType, IDIndustry, Type, Level and IDResearch
     * for type 19. Types without a timed target return TimeBonus(1, 1), and an unlisted type
     * returns null, which callers must handle.
     */
    public TimeBonus getRemainingTime(int Server, int type, String strNow, Bundle b) {
        String strDateTimeToExecute;
        String strDateTimeSet;
        int IDIndustryType, IDIndustry, TypeResearch,
                Expertise, IDResearch;
        Cursor IndustryResearch;

        switch (type) {
            case 13:
                DAOQueue daoQueue = DAOQueue.get(context);
                int Role = b.getInt("Role");
                // Only the first type 11 message for this Role is measured.
                Cursor Queue = daoQueue.getMessagesByTypeAndAssetType(Server, 11, Role);

                Queue.moveToFirst();
                if (Queue.getCount() == 0) {
                    Queue.close();
                    return new TimeBonus(0, 0);
                }

                strDateTimeToExecute = Queue.getString(Queue.getColumnIndex("DateTimeToExecute"));
                strDateTimeSet = Queue.getString(Queue.getColumnIndex("DateTimeSet"));
                Queue.close();

                return new TimeBonus(Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strDateTimeSet)),
                        Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow)));
            case 17:
                int owned = InventoryManager.get(context).getOwned(Server, type, b.getInt("IDBonus"));
                Log.d(TAG, "getRemainingTime owned " + owned);
                // For type 17 both fields hold the owned count rather than seconds.
                return new TimeBonus(owned, owned);
            case 19:
                IDIndustryType = b.getInt("IDIndustryType");
                IDIndustry = b.getInt("IDIndustry");
                TypeResearch = b.getInt("Type");
                // The research expertise is read from the "Level" key, so callers must store it
                // under that name.
                Expertise = b.getInt("Level");
                IDResearch = b.getInt("IDResearch");


                DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);
                IndustryResearch = daoIndustryResearch.getIndustryResearch(Server, IDIndustryType, IDIndustry, TypeResearch, Expertise, IDResearch);
                IndustryResearch.moveToFirst();
                if (IndustryResearch.getCount() == 0) {
                    IndustryResearch.close();
                    return new TimeBonus(0, 0);
                }
                int State = IndustryResearch.getInt(IndustryResearch.getColumnIndex("State"));
                // Only running research, state 1, reports time; a row in any other state gives
                // TimeBonus(0, 0).
                if (State == 1) {
                    strDateTimeToExecute = IndustryResearch.getString(IndustryResearch.getColumnIndex("DateTimeToExecute"));
                    strDateTimeSet = IndustryResearch.getString(IndustryResearch.getColumnIndex("DateTimeSet"));
                    IndustryResearch.close();

                    return new TimeBonus(Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strDateTimeSet)),
                            Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strNow)));
                }
                IndustryResearch.close();
                return new TimeBonus(0, 0);
            //NO TIME remaining, so set the totalSeconds to 1, remainingSeconds is 1=mandatory and 0= used
            case 1:
            case 14:
            case 15:
            case 16:
            case 18:
            case 20:
            case 22:
            case 23:
                return new TimeBonus(1, 1);
            default:
                return null;
        }
    }
    
    /**
     * Holds a total and a remaining number of seconds for a bonus target. It is an inner,
     * non-static class, so each instance needs an enclosing BonusManager, and its fields are
     * public and mutable.
     */
    public class TimeBonus {
        public int totalSeconds;
        public int remainingSeconds;

        public TimeBonus(int totalSeconds, int remainingSeconds) {
            this.totalSeconds = totalSeconds;
            this.remainingSeconds = remainingSeconds;
        }

        public int getRemainingSeconds() {
            return remainingSeconds;
        }

        public int getTotalSeconds() {
            return totalSeconds;
        }
    }

    /**
     * Converts a bonus quantity to seconds from its Type and Level: for Types 1 to 4 and 13 Level
     * 1 counts minutes, 2 five minutes, 3 thirty minutes, 4 hours and 5 eight hours per unit.
     * Example: qty 3 at Level 2 gives 3 * 5 * 60 = 900 seconds, and qty 2 at Level 5 gives 57600.
     */
    public int getTimeBonusInSeconds(int Type, int Level, int qty) {
        switch (Type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 13:
                if (Level == 1)
                    return qty * 60;
                if (Level == 2)
                    return qty * 5 * 60;
                if (Level == 3)
                    return qty * 30 * 60;
                if (Level == 4)
                    return qty * 60 * 60;
                if (Level == 5)
                    return qty * 8 * 60 * 60;
                // Any other Level returns qty unchanged as seconds for these types, unlike Type
                // 19, which returns 0.
                return qty;
            case 17:
                // Type 17 ignores Level and returns the quantity itself.
                return qty;
            case 19:
                if (Level == 1)
                    return qty * 60;
                if (Level == 2)
                    return qty * 5 * 60;
                if (Level == 3)
                    return qty * 30 * 60;
                if (Level == 4)
                    return qty * 60 * 60;
                if (Level == 5)
                    return qty * 8 * 60 * 60;
                // Type 19 uses the same level scale, but an unknown Level yields 0 instead of qty.
                return 0;
            default:
                // Every other Type yields 0 seconds regardless of Level and quantity.
                return 0;
        }
    }
}
