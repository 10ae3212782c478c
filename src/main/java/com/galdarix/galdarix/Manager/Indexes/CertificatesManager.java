/*
 * Keeps the player's trading certificates for one server: it buys and sells them, keeps each
 * holding and the portfolio summary up to date, prices them with commission fees, and builds a
 * ranked dashboard of index offers. A purchase or sale first runs an index transaction through
 * IndexesTransactionsManager and returns an empty string if that yields null. After that it
 * records an action, queues a message, logs the transaction, moves cash and trading investments,
 * and rewrites the holding and portfolio rows. Money is held as BigInteger, often passed around as
 * decimal strings, with GeneralSettings.ESPONENTIAL_FACTOR used as the fixed-point scale for rates
 * and percentages. setDashboard stores its result in a field, which getIndexesExchangesDashboard
 * and getFullList read back.
 */
package com.galdarix.galdarix.Manager.Indexes;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOCertificates;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOIndexes;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Model.Certificate;
import com.galdarix.galdarix.Model.CertificateCost;
import com.galdarix.galdarix.Model.CertificateEconomics;
import com.galdarix.galdarix.Model.IndexExchange;
import com.galdarix.galdarix.Model.IndexGoal;
import com.galdarix.galdarix.Model.IndexTransaction;
import com.galdarix.galdarix.Model.IndexesCFG;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An instance holds only a Context and the last dashboard it built. get returns a new object on
 * every call, so a dashboard set on one instance is not visible through another instance.
 */
public class CertificatesManager {
    public static final int ITEM_TYPE_RAW = 2;
    /**
     * Item type for country indexes. getCertificateName and setDashboard test against the literal
     * 4 rather than this constant, so the two must stay equal.
     */
    public static final int ITEM_TYPE_COUNTRIES = 4;
    /**
     * Group codes as stored in the RawGroup column and returned by getRawGroup. getAssetAllcation,
     * setDashboard and getRawGroupImage switch on them, and in the dashboard CERTIFICATES_NATURAL
     * feeds the fibers list.
     */
    public static final int CERTIFICATES_ALL = 0;
    public static final int CERTIFICATES_FOOD = 1;
    public static final int CERTIFICATES_NATURAL = 2;
    public static final int CERTIFICATES_CHEMICAL = 3;
    public static final int CERTIFICATES_METAL = 4;
    public static final int CERTIFICATES_COUNTRIES = 5;
    /**
     * Base commission that getCertificateFees scales by the executive level before it is applied
     * to a price.
     */
    public static final BigInteger COMMISSIONS = new BigInteger("30000");
    private static final String TAG  = "com.galdarix.galdarix.Manager.Indexes.CertificatesManager";
    public static final String UNIT = "1";
    public static final String NO_DISCOUNT = "0";
    /**
     * 604800 seconds is seven days.
     */
    public static final int FINE_SECONDS = 604800;
    /**
     * Number of raw units in one certificate: both getPrice overloads multiply the raw market
     * price by it.
     */
    public static final BigInteger RAW_CERTIFICATES_AMOUNT = new BigInteger("100000");
    /**
     * Rating codes that getRating returns, from E (lowest band) up to A.
     */
    public static final int RATING_E = 1;
    public static final int RATING_D = 2;
    public static final int RATING_C = 3;
    public static final int RATING_B = 4;
    public static final int RATING_A = 5;
    /**
     * When built through get this is the application context, which the DAOs and resource lookups
     * all use.
     */
    public Context context;
    /**
     * Null until setDashboard runs on this same instance.
     */
    public IndexesExchangesDashboard indexesExchangesDashboard;

    public CertificatesManager(Context context) {
        this.context = context;
    }

    /**
     * Despite being synchronized, nothing is cached: each call builds a fresh manager around the
     * application context.
     */
    public static synchronized CertificatesManager get(Context context) {
        return new CertificatesManager(context.getApplicationContext());
    }

    /**
     * Records a purchase of amount certificates. It returns "" when no server time is available or
     * the index transaction fails, and "ok" otherwise. TotalPrice and fees are decimal strings
     * that UpdateCash charges unless the assistant made the purchase. The holding is always
     * updated through UpdateTradingCertificatesAfterPurchase, and the portfolio row is then
     * created or increased by TotalPrice.
     */
    public String CreateRawCertificate(int serverID, int type, int idRaw, String amount, String price, String TotalPrice, String fees, boolean bToServer) {
        //	Nel momento in cui un giocatore compra un certificato, aumentano gli indici
        DAOActions daoActions = DAOActions.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOQueue daoQueue = DAOQueue.get(context);
        DAOCertificates daoCertificates = DAOCertificates.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);

        String strLocalMessageDate = Utilities.getLocalDateTimeNow();
        // The server timestamp is derived from the local one. A null result stops the purchase
        // before anything is written.
        String strServerMessageDate = Utilities.getServerDateTimeNow(context, strLocalMessageDate, bToServer);
        if (strServerMessageDate == null) return "";
        int IDUser = daoUsers.getIDUser();
        int serverDay = daoUsers.getServerDay(serverID);

        //	Setto l'attuale giorno così da fare riferimento ad uno stesso lasso di tempo
        IndexTransaction indexTransaction = new IndexTransaction(serverDay, idRaw, serverID, IDUser, type, amount, NO_DISCOUNT);
        IndexesTransactionsManager indexesTransactionsManager = IndexesTransactionsManager.get(context);
        // A null result means the index transaction was not executed, so the method returns before
        // any action, cash or holding is touched.
        if (indexesTransactionsManager.ExecuteIndexesTransaction(indexTransaction, bToServer) == null) return "";
        // The action id exists only after creation, which is why the data string, prefixed with
        // that id, is written in a second step.
        Integer idAction = daoActions.CreateNewAction(serverID, 500, 17, IDUser, "", strServerMessageDate);
        // Action data is "type;idRaw;amount;price;total", with the total divided by
        // ESPONENTIAL_FACTOR and truncated toward zero by BigInteger division.
        String strActionData = String.valueOf(type) + ";" + idRaw + ";" + amount + ";" + price + ";" + new BigInteger(TotalPrice).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        daoActions.UpdateActionData(idAction, String.valueOf(idAction) + ";" + strActionData);
        daoActions.UpdateActionState(idAction, DAOActions.ACTION_PROCESSED);
        // The queue message carries the action id and falls due five seconds after the purchase
        // time.
        daoQueue.createNewQueueMessage(serverID, strServerMessageDate, Utilities.addSecond(strServerMessageDate, 5), 105, null, null, new BigInteger(String.valueOf(idAction)));
        // The second argument is 0 here and 1 in SellCertificate, which tells purchases apart from
        // sales in the transaction log.
        daoCertificates.CreateIndexTransaction(serverID, 0, type, idRaw, amount, serverDay, strServerMessageDate);

        BigInteger bTotalPrice = new BigInteger(TotalPrice);
        AssistantManager assistantManager = AssistantManager.get(context);
        // Cash and trading investments move only when the assistant did not buy this lot. Flag 1
        // is the one this class passes for outgoing amounts, such as price and fees.
        if (!assistantManager.isCertificateBougthByAssistant(serverID, idRaw, amount)) {
            daoMoney.UpdateCash(serverID, bTotalPrice, 1);

            //	Aggiorno le Fees
            daoMoney.UpdateCash(serverID, new BigInteger(fees), 1);

            //	Refresh home visuale
            FactoriesContext efContext = (FactoriesContext)context.getApplicationContext();
            efContext.CashChanged();

            //	Aggiorno gli investimenti del periodo attuale
            DateTimeManager dtm = DateTimeManager.get(context);
            int serverActualDay = dtm.getLocalDay(false, serverID);
            // The investment booked for the period is fees plus price. For example, a price of
            // 1500 and fees of 45 record 1545.
            BigInteger bInvestmentAmount = Helpers.addBigInteger(fees, bTotalPrice);
            daoMoney.UpdateTradingInvestments(serverID, String.valueOf(bInvestmentAmount), 1, daoUsers.getServerDay(serverID), serverActualDay, daoUsers.getFiscalPeriod(serverID), strServerMessageDate);
        }
        else {
            //	Invio il messaggio che l'investimento è stato effettuato dall'assistent
            daoQueue.createNewQueueMessage(serverID, strServerMessageDate, Utilities.addHour(strServerMessageDate, 24), 27, null, null, null, null);
        }

        // The holding is updated on both branches, before the portfolio block below, so that the
        // owned count read there already includes a newly created holding.
        UpdateTradingCertificatesAfterPurchase(serverID, type, idRaw, amount, price, daoUsers.getServerDay(serverID));

        //******** Aggiornamento del portfolio ********
        DAOCertificates daoCertificate = DAOCertificates.get(context);
        Cursor cursor = daoCertificate.getPortfolio(serverID);
        cursor.moveToFirst();
        // With no portfolio row yet, one is created with count 0, investments and current value
        // equal to TotalPrice, and profit/loss "0".
        if (cursor.getCount() == 0) {
            cursor.close();
            // Non presente nullo
            daoCertificate.NewPortfolio(serverID, 0, TotalPrice, "0", TotalPrice);
        } else {
            // Presente quindi recupero i dati del portafoglio e aggiorno
            String strTotalInvestments = Helpers.readFirstString(cursor, "Investments");
            String strCurrentValue = cursor.getString(cursor.getColumnIndex("CurrentValue"));
            String strProfitLoss = Helpers.readStringAndClose(cursor, "ProfitLoss");

            // Investments and current value each grow by the purchase price. The stored
            // profit/loss is kept as it was, and the owned count is recounted from the holdings
            // rows.
            BigInteger bTotalInvestments = Helpers.addBigInteger(TotalPrice, new BigInteger(strTotalInvestments));
            BigInteger bCurrentValue = Helpers.addBigInteger(TotalPrice, new BigInteger(strCurrentValue));
            Cursor cursorNumberOwned = daoCertificate.getTradingCertificates(serverID);
            int owned = cursorNumberOwned.getCount();
            cursorNumberOwned.close();
            daoCertificate.UpdatePortfolio(serverID, owned, String.valueOf(bTotalInvestments), strProfitLoss, String.valueOf(bCurrentValue));
        }

        // We return a value to check ...
        String strResult = "ok";
        return strResult;
    }

    /**
     * Sells amount certificates of one item, using earnings and fees that the caller precomputed,
     * typically through getCertificateEconomics. It returns "" when there is no server time,
     * serverID is -1, nothing is held, the holding is smaller than amount, or the index
     * transaction fails. It returns "OK" once cash, the holding, the action, the queue, the log,
     * the portfolio and the daily missions are all updated.
     */
    public String SellCertificate(int serverID, int type, int idRaw, String amount, CertificateEconomics certificateEconomics, boolean bToServer) {
        String strLocalMessageDate = Utilities.getLocalDateTimeNow();
        String strServerMessageDate = Utilities.getServerDateTimeNow(context, strLocalMessageDate, bToServer);
        if (strServerMessageDate == null) return "";

        if (serverID == -1) return "";

        String strResult = "";

        DAOMoney daoMoney = DAOMoney.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOActions daoActions = DAOActions.get(context);
        DAOCertificates daoCertificate = DAOCertificates.get(context);
        DAOQueue daoQueue = DAOQueue.get(context);

        int idUser = daoUsers.getIDUser();
        int serverDay = daoUsers.getServerDay(serverID);

        Cursor cursor = daoCertificate.getTradingCertificate(serverID, type, idRaw);
        if(cursor.getCount() == 0) {
            cursor.close();
            return strResult;
        }

        // The holding's Amount and AveragePrice are read from the same row; readStringAndClose
        // closes the cursor after the second read.
        String strAmount = Helpers.readFirstString(cursor, "Amount");
        BigInteger bAmount = new BigInteger(strAmount);

        String strAveragePrice = Helpers.readStringAndClose(cursor, "AveragePrice");

        // compareTo returns -1 only when the held amount is below the requested amount. Holding 5
        // and selling 6 returns "", while holding 5 and selling 5 goes ahead.
        if(bAmount.compareTo(new BigInteger(amount)) == -1) {
            return strResult;
        }


        //	Creo la transazione sugli indici
        IndexTransaction indexTransaction = new IndexTransaction(serverDay, idRaw, serverID, idUser, type, NO_DISCOUNT, amount);
        IndexesTransactionsManager indexesTransactionsManager = IndexesTransactionsManager.get(context);

        if(indexesTransactionsManager.ExecuteIndexesTransaction(indexTransaction, bToServer) == null) {
            return strResult;
        }

        // The gross earning (price before fees) is credited; fees are charged separately further
        // down.
        BigInteger bEarning = new BigInteger(certificateEconomics.getEarning());

        //Aggiorno il CurrentValue e il ProfitLoss del certificato
        UpdateTradingCertificatesAfterSold(serverID, type, idRaw, amount, String.valueOf(getPrice(serverID, type, idRaw)));

        //	L'earning va sommato al capitale
        daoMoney.UpdateCash (serverID, bEarning, 0);

        daoMoney.UpdateTradingInvestments (serverID, String.valueOf(bEarning), 0, serverDay, daoUsers.getLocalDay(serverID), daoUsers.getFiscalPeriod(serverID), strServerMessageDate);

        //	Gestisco le Fees
        daoMoney.UpdateCash (serverID, new BigInteger(certificateEconomics.getFees()), 1);

        DateTimeManager dtm = DateTimeManager.get(context);
        int serverActualDay = dtm.getLocalDay(false, serverID);
        daoMoney.UpdateTradingInvestments(serverID, certificateEconomics.getFees(), 1, daoUsers.getServerDay(serverID), serverActualDay, daoUsers.getFiscalPeriod(serverID), strServerMessageDate);

        //	Refresh home visuale
        FactoriesContext factoriesContext = (FactoriesContext)context.getApplicationContext();
        factoriesContext.CashChanged();

        //	Creo l'Action
        Integer idAction = daoActions.CreateNewAction(serverID, 501, 17, idUser, "", strServerMessageDate);

        // Cost basis of the sold lot is AveragePrice × amount, and it must be nonzero or
        // getVariation throws ArithmeticException.
        BigInteger bActionSaleCost = new BigInteger(strAveragePrice).multiply(new BigInteger(amount));
        BigInteger bActionProfit = getVariation(bActionSaleCost, bEarning);
        // getVariation returns (earning − cost)·F·H / cost, and this line turns that into ·H/F,
        // where F and H are ESPONENTIAL_FACTOR and ESPONENTIAL_HUNDRED. For a cost of 1000 and an
        // earning of 1100 the variation is F·H/10, and the stored figure is H·H/10.
        BigInteger bActionProfitPerc = (bActionProfit.multiply(GeneralSettings.ESPONENTIAL_HUNDRED)).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        String strActionData = String.valueOf(bActionProfitPerc);
        Log.d (TAG, "SellCertificate strActionData " + strActionData);

        daoActions.UpdateActionData(idAction, strActionData);
        daoActions.UpdateActionState(idAction, DAOActions.ACTION_PROCESSED);

        BigInteger bTmpActionID = new BigInteger(String.valueOf(idAction));
        // Unlike the purchase message, this one falls due at the sale time itself, with no delay.
        daoQueue.createNewQueueMessage (serverID, strServerMessageDate, strServerMessageDate, 105, null, null, bTmpActionID);

        //	Salvo la transazione nel database
        daoCertificate.CreateIndexTransaction(serverID, 1, type, idRaw, amount, serverDay, strServerMessageDate);

        //	Aggiorno il portfolio
        UpdatePortfolio(serverID);

        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);
        dailyMissionsManager.UpdateDailyMissions (serverID, 12, 1);

        strResult = "OK";
        return strResult;
    }

    /**
     * Recomputes the portfolio row from scratch by summing TotalPrice and ProfitLoss over every
     * holding. Current value is the sum of the two totals, and the count is the number of rows.
     * With holdings of 100/+10 and 200/−30, the new row has count 2, investments 300, profit/loss
     * −20 and current value 280. With no holdings everything becomes zero.
     */
    public void UpdatePortfolio(int serverID) {
        //	Prendo tutti i certificati per sommare investimenti e ProfitLoss

        DAOCertificates daoCertificate = DAOCertificates.get(context);

        Cursor allCertificatesCursor = daoCertificate.getRawCertificates(serverID);
        String strTotalInvestments = String.valueOf(BigInteger.ZERO);
        String strProfitLoss = String.valueOf(BigInteger.ZERO);
        while(allCertificatesCursor.moveToNext()) {
            String strActualInvestment = allCertificatesCursor.getString(allCertificatesCursor.getColumnIndex("TotalPrice"));
            // Running totals are kept as decimal strings and reparsed on each pass, so every
            // stored TotalPrice and ProfitLoss must be a valid integer string.
            strTotalInvestments = Helpers.addBigIntegerToString(strTotalInvestments, new BigInteger(strActualInvestment));

            BigInteger bActualProfitLoss = new BigInteger(strProfitLoss);

            String strTmpProfitLoss = allCertificatesCursor.getString(allCertificatesCursor.getColumnIndex("ProfitLoss"));
            BigInteger bTmpProfitLoss = new BigInteger(strTmpProfitLoss);
            strProfitLoss = String.valueOf(bTmpProfitLoss.add(bActualProfitLoss));
        }
        BigInteger bCurrentValue = Helpers.addBigInteger(strProfitLoss, new BigInteger(strTotalInvestments));

        // The row count is read before the cursor is closed.
        int count = allCertificatesCursor.getCount();

        allCertificatesCursor.close();

        //	Cancello il vecchio portafoglio
        daoCertificate.CleanPortfolio(serverID);

        daoCertificate.NewPortfolio(serverID, count, strTotalInvestments, strProfitLoss, String.valueOf(bCurrentValue));
    }

    /**
     * Merges a purchase of amount at unit price into the holding. A new holding gets average =
     * price, current value = price × amount, and profit/loss 0. An existing holding adds amount
     * and cost, takes average = total ÷ amount truncated, and marks current value at this purchase
     * price. Holding 2 at a total of 1000 and buying 3 at 600 gives amount 5, total 2800, average
     * 560, current 3000 and profit/loss 200.
     */
    public void UpdateTradingCertificatesAfterPurchase(int serverID, int type, int idRaw, String amount, String price, int serverDay) {
        DAOCertificates daoCertificate = DAOCertificates.get(context);
        Cursor cursor = daoCertificate.getTradingCertificates(serverID, type, idRaw);

        //  Aggiorno il TotalPrice
        String totalPrice = String.valueOf(new BigInteger(amount).multiply(new BigInteger(price)));
        // For a new holding the current value and total price both equal price × amount, so
        // profit/loss always starts at zero.
        if(cursor.getCount() == 0) {
            // Se il certificato non è stato ancora acquistato lo creo
            // Aggiorno l'Average Price
            String averagePrice = String.valueOf(new BigInteger(price));
            //  Aggiorno il CurrentValue
            String currentValue = String.valueOf(new BigInteger(averagePrice).multiply(new BigInteger(amount)));
            //  Aggiorno il ProfitLoss
              String profitLoss = String.valueOf(new BigInteger(currentValue).subtract(new BigInteger(totalPrice)));

            daoCertificate.CreateTradingCertificates(serverID, type, idRaw, amount, price, totalPrice, currentValue, profitLoss, serverDay);
        }
        else {
            // Se il certificato è già presente lo aggiorno
            String strActualAmount = Helpers.readFirstString(cursor, "Amount");
            String strActualTotalPrice = cursor.getString(cursor.getColumnIndex("TotalPrice"));

            //  Aggiorno l'Amount
            String newAmount = Helpers.addBigIntegerToString(amount, new BigInteger(strActualAmount));
            //  Aggiorno TotalPrice
            totalPrice = Helpers.addBigIntegerToString(totalPrice, new BigInteger(strActualTotalPrice) );
            //  Aggiorno l'AveragePrice
            String averagePrice = String.valueOf(new BigInteger(totalPrice).divide(new BigInteger(newAmount)));
            //  Aggiorno il CurrentValue
            String currentValue = String.valueOf(new BigInteger (price).multiply(new BigInteger(newAmount)));
            //  Aggiorno il ProfitLoss
            String profitLoss = String.valueOf(new BigInteger(currentValue).subtract(new BigInteger(totalPrice)));

            daoCertificate.UpdateTradingCertificates(serverID, type, idRaw, newAmount, averagePrice, totalPrice, currentValue, profitLoss);
        }

        cursor.close();
    }

    /**
     * Removes amountSold from the holding and cuts its cost basis by the same fraction. With 4
     * held at a total of 1000 and 1 sold, perc is F·H/4 (F = ESPONENTIAL_FACTOR, H =
     * ESPONENTIAL_HUNDRED), so 250 is removed, leaving 3 at 750 with an average of 250. The
     * remaining holding is revalued at currentPrice. The holding row must exist and hold a nonzero
     * Amount, otherwise the division fails.
     */
    public void UpdateTradingCertificatesAfterSold(int serverID, int type, int idRaw, String amountSold, String currentPrice) {
        //	Aggiorno Amount, AveragePrice, TotalPrice e CurrentValue
        DAOCertificates daoCertificates = DAOCertificates.get(context);
        Cursor cursor = daoCertificates.getTradingCertificates(serverID, type, idRaw);
        String strAmount = Helpers.readFirstString(cursor, "Amount");
        String strTotalPrice = cursor.getString(cursor.getColumnIndex("TotalPrice"));
        String profitLoss = Helpers.readStringAndClose(cursor, "ProfitLoss");

        BigInteger bAmountSold = new BigInteger(amountSold);
        BigInteger bAmountAvailable = new BigInteger(strAmount);
        BigInteger bTotalPrice = new BigInteger(strTotalPrice);

        //  Calcolo la percentuale venduta
        BigInteger perc = (bAmountSold.multiply(GeneralSettings.ESPONENTIAL_HUNDRED)).multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(bAmountAvailable);
        String newTotalPrice = String.valueOf(bTotalPrice.subtract(((bTotalPrice.multiply(perc)).divide(GeneralSettings.ESPONENTIAL_HUNDRED)).divide(GeneralSettings.ESPONENTIAL_FACTOR)));

        //  Aggiorno l'amount
        String newAmount = String.valueOf(bAmountAvailable.subtract(bAmountSold));

        //	Non ci sono più certificati per questa categoria
        if(new BigInteger(newAmount).compareTo(BigInteger.ZERO) == 0) daoCertificates.DeleteTradingCertificate(serverID, type, idRaw);
        else {
            //  Aggiorno averagePrice
            String averagePrice = String.valueOf(new BigInteger(newTotalPrice).divide(new BigInteger(newAmount)));
            //  Aggiorno CurrentValue
            String currentValue = String.valueOf(new BigInteger(currentPrice).multiply(new BigInteger(newAmount)));
            //  Profit e Loss
            String profit = String.valueOf(new BigInteger(currentValue).subtract(new BigInteger(newTotalPrice)));

            // When the stored profit/loss is exactly "0", currentValue is written in the
            // TotalPrice slot instead of the reduced cost. The profit written is still measured
            // against the reduced cost.
            if(profitLoss.equals("0"))  daoCertificates.UpdateTradingCertificates(serverID, type, idRaw, newAmount, averagePrice, currentValue, currentValue, profit);
            else    daoCertificates.UpdateTradingCertificates(serverID, type, idRaw, newAmount, averagePrice, newTotalPrice, currentValue, profit);
        }
    }

    /**
     * Daily revaluation of every holding at today's price, without fees or discount. Current value
     * becomes the net cost of the held amount, and profit/loss becomes that figure minus
     * TotalPrice. For 3 certificates worth 600 each against a cost of 1500, it stores a current
     * value of 1800 and a profit/loss of 300.
     */
    public void UpdateTradingCertificatesDaily(int serverID) {
        DAOCertificates daoCertificate = DAOCertificates.get(context);
        Cursor cursor = daoCertificate.getRawCertificates(serverID);
        while( cursor.moveToNext())		{
            String strPrice;
            int type, idRaw;
            String amount, totalPrice;

            type = cursor.getInt(cursor.getColumnIndex("Type"));
            idRaw = cursor.getInt(cursor.getColumnIndex("IDRaw"));
            amount = cursor.getString(cursor.getColumnIndex("Amount"));
            totalPrice = cursor.getString(cursor.getColumnIndex("TotalPrice"));

            BigInteger tmpPriceCost = new BigInteger(amount);
            // The amount goes in getCertificateCost's amount slot, so the net cost is amount ×
            // unit certificate price, and the fee part is ignored.
            CertificateCost cc= getCertificateCost(serverID, type, idRaw, NO_DISCOUNT, tmpPriceCost);

            strPrice = cc.getNetCost();
            BigInteger netCost = new BigInteger (strPrice);

            Log.d (TAG, "");
                //	Aggiorno il valore
                //	(CurrentValue - TotalPrice)
            BigInteger bCurrentProfitLoss = netCost.subtract(new BigInteger(totalPrice));
            String strCurrentProfitLoss = String.valueOf(bCurrentProfitLoss);

            daoCertificate.UpdateProfitLoss(serverID, type, idRaw, strCurrentProfitLoss);
            daoCertificate.UpdateCurrentValue(serverID, type, idRaw, strPrice);
        }
        cursor.close();
    }

    /**
     * Plain arithmetic mean in double. An empty list gives 0.0/0, which is NaN rather than an
     * exception, and setDashboard can pass empty category lists.
     */
    public final double average(List<Double> doubleList) {
        double mean = 0.0;
        int i;

        for(i = 0; i < doubleList.size(); i ++) mean += doubleList.get(i);

        return mean / doubleList.size();
    }

    /**
     * Splits the portfolio's investment total across the five groups by summing each holding's
     * TotalPrice per RawGroup. Percentages are fixed-point: groupTotal·F·H / investments, so a
     * group holding 250 out of 1000 gets F·H/4. A group whose total is "0" is left out. If
     * investments are not positive the list is empty. Entries always appear in the order food,
     * natural, chemical, metal, countries, each with idRaw 0.
     */
    public List <AssetAllocation> getAssetAllcation(int serverID) {
        GeneralInfo generalInfo = getGeneralInfo(serverID);
        BigInteger bTotalInvestments = new BigInteger(generalInfo.getInvestments());

        DAOCertificates daoCertificates = DAOCertificates.get(context);
        Cursor cursor = daoCertificates.getRawCertificatesWithGroup(serverID);

        // Totals start as the string "0", and the equals("0") checks below depend on that exact
        // form to skip groups with no holdings.
        String strCERTIFICATES_COUNTRIES = "0", strCERTIFICATES_FOOD = "0", strCERTIFICATES_NATURAL = "0", strCERTIFICATES_CHEMICAL = "0", strCERTIFICATES_METAL = "0";
        List <AssetAllocation> assetAllocation = new ArrayList<>();
        while (cursor.moveToNext()) {
            int rawGroup = cursor.getInt(cursor.getColumnIndex("RawGroup"));
            String totalPrice = cursor.getString(cursor.getColumnIndex("TotalPrice"));
            // Rows whose group is none of the five, such as CERTIFICATES_ALL, are ignored and do
            // not count toward any share.
            switch (rawGroup) {
                case CERTIFICATES_FOOD:
                    BigInteger bTmpTotal = new BigInteger(strCERTIFICATES_FOOD);
                    strCERTIFICATES_FOOD = String.valueOf(new BigInteger(totalPrice).add(bTmpTotal));
                    break;
                case CERTIFICATES_NATURAL:
                    bTmpTotal = new BigInteger(strCERTIFICATES_NATURAL);
                    strCERTIFICATES_NATURAL = String.valueOf(new BigInteger(totalPrice).add(bTmpTotal));
                    break;
                case CERTIFICATES_CHEMICAL:
                    bTmpTotal = new BigInteger(strCERTIFICATES_CHEMICAL);
                    strCERTIFICATES_CHEMICAL = String.valueOf(new BigInteger(totalPrice).add(bTmpTotal));
                    break;
                case CERTIFICATES_COUNTRIES:
                    bTmpTotal = new BigInteger(strCERTIFICATES_COUNTRIES);
                    strCERTIFICATES_COUNTRIES = String.valueOf(new BigInteger(totalPrice).add(bTmpTotal));
                    break;
                case CERTIFICATES_METAL:
                    bTmpTotal = new BigInteger(strCERTIFICATES_METAL);
                    strCERTIFICATES_METAL = String.valueOf(new BigInteger(totalPrice).add(bTmpTotal));
                    break;
            }
        }

        cursor.close();

        //  Gestisco la Food ...
        if(!strCERTIFICATES_FOOD.equals("0") && bTotalInvestments.compareTo(BigInteger.ZERO) == 1) {
            BigInteger percent = ((new BigInteger(strCERTIFICATES_FOOD).multiply(GeneralSettings.ESPONENTIAL_FACTOR)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED)).divide(bTotalInvestments);
            assetAllocation.add(new AssetAllocation(0, CERTIFICATES_FOOD, strCERTIFICATES_FOOD, String.valueOf(percent)));

            Log.d (TAG, "getAssetAllcation Percent " + percent + " strCERTIFICATES_FOOD " + strCERTIFICATES_FOOD + " TotalInvestments " + bTotalInvestments);
        }

        //  Gestisco la Natural  ...
        if(!strCERTIFICATES_NATURAL.equals("0") && bTotalInvestments.compareTo(BigInteger.ZERO) == 1) {
            BigInteger percent = ((new BigInteger(strCERTIFICATES_NATURAL).multiply(GeneralSettings.ESPONENTIAL_FACTOR)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED)).divide(bTotalInvestments);
            assetAllocation.add(new AssetAllocation(0, CERTIFICATES_NATURAL, strCERTIFICATES_NATURAL, String.valueOf(percent)));

            Log.d (TAG, "getAssetAllcation Percent " + percent + " strCERTIFICATES_NATURAL " + strCERTIFICATES_NATURAL + " TotalInvestments " + bTotalInvestments);
        }

        //  Gestisco la Chemical
        if(!strCERTIFICATES_CHEMICAL.equals("0") && bTotalInvestments.compareTo(BigInteger.ZERO) == 1) {
            BigInteger percent = ((new BigInteger(strCERTIFICATES_CHEMICAL).multiply(GeneralSettings.ESPONENTIAL_FACTOR)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED)).divide(bTotalInvestments);
            assetAllocation.add(new AssetAllocation(0, CERTIFICATES_CHEMICAL, strCERTIFICATES_CHEMICAL, String.valueOf(percent)));

            Log.d (TAG, "getAssetAllcation Percent " + percent + " strCERTIFICATES_CHEMICAL " + strCERTIFICATES_CHEMICAL + " TotalInvestments " + bTotalInvestments);
        }

        //  Gestisco il METAL
        if(!strCERTIFICATES_METAL.equals("0") && bTotalInvestments.compareTo(BigInteger.ZERO) == 1) {
            BigInteger percent = ((new BigInteger(strCERTIFICATES_METAL).multiply(GeneralSettings.ESPONENTIAL_FACTOR)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED)).divide(bTotalInvestments);
            assetAllocation.add(new AssetAllocation(0, CERTIFICATES_METAL, strCERTIFICATES_METAL, String.valueOf(percent)));

            Log.d (TAG, "getAssetAllcation Percent " + percent + " strCERTIFICATES_METAL " + strCERTIFICATES_METAL + " TotalInvestments " + bTotalInvestments);
        }

        //  Gestisco Countries
        if(!strCERTIFICATES_COUNTRIES.equals("0") && bTotalInvestments.compareTo(BigInteger.ZERO) == 1) {
            BigInteger percent = ((new BigInteger(strCERTIFICATES_COUNTRIES).multiply(GeneralSettings.ESPONENTIAL_FACTOR)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED)).divide(bTotalInvestments);
            assetAllocation.add(new AssetAllocation(0, CERTIFICATES_COUNTRIES, strCERTIFICATES_COUNTRIES, String.valueOf(percent)));

            Log.d (TAG, "getAssetAllcation Percent " + percent + " strCERTIFICATES_COUNTRIES " + strCERTIFICATES_COUNTRIES + " TotalInvestments " + bTotalInvestments);
        }

        return assetAllocation;
    }

    /**
     * Only the opening string resource differs between country indexes and other items. Both
     * versions follow rawName with ".\n\n" and end with the shared closing resource.
     */
    public String getBuyCertificateHint(int itemType, String rawName) {
        if(itemType == ITEM_TYPE_COUNTRIES) {
            StringBuilder strDescription;
            strDescription = new StringBuilder();
            Helpers.appendResAndTwoStrings(context, R.string.CertificatesCountryPurchaseHintStart, strDescription, " ", rawName);
            strDescription.append(".\n\n");
            return Helpers.appendResString(context, R.string.CertificatesPurchaseHintEnd, strDescription);
        }

        StringBuilder strDescription;
        strDescription = new StringBuilder();
        Helpers.appendResAndTwoStrings(context, R.string.CertificatesPurchaseHintStart, strDescription, " ", rawName);
        strDescription.append(".\n\n");
        return Helpers.appendResString(context, R.string.CertificatesPurchaseHintEnd, strDescription);
    }

    /**
     * Prices amount certificates at the current price and adds fees. Net cost is amount ×
     * getPrice, and fees are net × rate / F, where the rate comes from getCertificateFees. A
     * discount other than "0" scales the fees alone by (F − discount)/F, so a discount of F/2
     * halves them, and the net cost never changes. The total cost is net plus fees.
     */
    public CertificateCost getCertificateCost(int serverID, int itemType, int idRaw, String discount, BigInteger amount) {
        String strNetCost, strFees, strTotalCost;

        // A second manager is created just to read the fee rate, which depends on no instance
        // state.
        CertificatesManager cm = CertificatesManager.get(context);

        //	Prendo il prezzo
        BigInteger bPrice = amount.multiply(getPrice(serverID, itemType, idRaw));

        //	Se c'è stata qualche promozione applico lo sconto
        if (!discount.equals(CertificatesManager.NO_DISCOUNT)) {
            BigInteger bFactor = GeneralSettings.ESPONENTIAL_FACTOR.subtract(new BigInteger(discount));
            strFees = String.valueOf((bPrice.multiply(cm.getCertificateFees(serverID)).multiply(bFactor)).divide(GeneralSettings.ESPONENTIAL_FACTOR).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        }
        else strFees = String.valueOf((bPrice.multiply(cm.getCertificateFees(serverID))).divide(GeneralSettings.ESPONENTIAL_FACTOR));

        strNetCost = String.valueOf(bPrice);
        BigInteger fees = new BigInteger(strFees);
        BigInteger totalCost = bPrice.add(fees);
        strTotalCost = String.valueOf(totalCost);

        return new CertificateCost(strNetCost, strFees, strTotalCost);
    }

    /**
     * Same pricing as getCertificateCost, but aimed at a sale: the earning is the gross price, and
     * the net earning is the price minus fees, not plus. SellCertificate credits the gross earning
     * and charges the fees separately.
     */
    public CertificateEconomics getCertificateEconomics(int serverID, int itemType, int idRaw, String discount, BigInteger amount) {
        String strEarning, strFees, strNetEarning;

        CertificatesManager cm = CertificatesManager.get(context);

        //	Prendo il prezzo
        BigInteger bPrice = amount.multiply(getPrice(serverID, itemType, idRaw));

        //	Se c'è stata qualche promozione applico lo sconto
        if (!discount.equals(CertificatesManager.NO_DISCOUNT)) {
            BigInteger bFactor = GeneralSettings.ESPONENTIAL_FACTOR.subtract(new BigInteger(discount));
            strFees = String.valueOf((bPrice.multiply(cm.getCertificateFees(serverID)).multiply(bFactor)).divide(GeneralSettings.ESPONENTIAL_FACTOR).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        }
        else strFees = String.valueOf((bPrice.multiply(cm.getCertificateFees(serverID))).divide(GeneralSettings.ESPONENTIAL_FACTOR));

        strEarning= String.valueOf(bPrice);

        BigInteger fees = new BigInteger(strFees);
        BigInteger netEarning = bPrice.subtract(fees);
        strNetEarning = String.valueOf(netEarning);

        return new CertificateEconomics(strEarning, strFees, strNetEarning);
    }

    /**
     * The fee rate is COMMISSIONS × (2F − level) / F, with level taken from getExecutiveLevel. A
     * level of 0 doubles the commission to 60000, and a level equal to F leaves it at 30000, so a
     * higher level means a lower rate.
     */
    public BigInteger getCertificateFees(int serverID) {
        BigInteger fees;

        DAOPeople daoPeople = DAOPeople.get(context);
        BigInteger bSkillCommission = GeneralSettings.ESPONENTIAL_FACTOR.add(GeneralSettings.ESPONENTIAL_FACTOR.subtract(daoPeople.getExecutiveLevel(serverID, 5)));
        fees = (COMMISSIONS.multiply(bSkillCommission)).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        return fees;
    }

    /**
     * Country indexes (type 4) are named through the server's index description. Any other type
     * uses the configured raw name, which does not depend on the server. The Integer type is
     * unboxed for the comparison, so a null type throws NullPointerException.
     */
    public String getCertificateName(Integer serverID, Integer strItemType, Integer idRaw) {
        String strRawName = "";

        Log.d (TAG, "getCertificateName - Type " + strItemType + " id " + idRaw);

        if(strItemType == 4) {
            DAOIndexes daoIndexes = DAOIndexes.get(context);
            strRawName = daoIndexes.getIndexDescription(serverID, idRaw);
        }
        else {
            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
            strRawName = daoConfiguration.getRawName(idRaw);
        }

        return strRawName;
    }

    /**
     * Returns null rather than an empty list when there are no holdings, so callers must check for
     * null before iterating.
     */
    public List<Certificate> getCertificatesList(int serverID) {
        Cursor cursor = DAOCertificates.get(context).getRawCertificates(serverID);
        List <Certificate> certificatesList = new ArrayList<>();
        Certificate c;
        if(cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        while(cursor.moveToNext())
        {
            int type = cursor.getInt(cursor.getColumnIndex("Type"));
            int idRaw = cursor.getInt(cursor.getColumnIndex("IDRaw"));
            String amount = cursor.getString(cursor.getColumnIndex("Amount"));
            String averagePrice = cursor.getString(cursor.getColumnIndex("AveragePrice"));
            String totalPrice = cursor.getString(cursor.getColumnIndex("TotalPrice"));
            String currentValue = cursor.getString(cursor.getColumnIndex("CurrentValue"));
            String profitLoss = cursor.getString(cursor.getColumnIndex("ProfitLoss"));
            int purchaseDay = cursor.getInt(cursor.getColumnIndex("PurchaseDay"));

            Log.d (TAG, "getCertificatesList Type " + type);
            Log.d (TAG, "getCertificatesList IDRaw " + idRaw);
            Log.d (TAG, "getCertificatesList Amount " + amount);

            c = new Certificate(serverID, type, idRaw, amount, averagePrice, totalPrice, currentValue, profitLoss, purchaseDay);
            certificatesList.add(c);
        }
        cursor.close();
        return certificatesList;
    }

    /**
     * Looks up a string resource named "ExchangeType" plus the type at run time. getIdentifier
     * returns 0 for an unknown name, and getString(0) then throws Resources.NotFoundException,
     * which is turned into a null return. The local variable R hides the generated R class within
     * this method.
     */
    public String getExchangeCertificateDescription(Integer type) {
        String argument = "ExchangeType" + type;
        String argument2 = context.getPackageName();
        Resources R = context.getResources();
        try {
            int identifier = R.getIdentifier(argument, "string", argument2);
            String strDescription = context.getString(identifier).toString();
            return strDescription;
        }
        catch(Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Joins the dashboard's category lists in the order countries, food, fibers, chemicals,
     * metals. The forYou, best and worst lists are not included. A null dashboard gives null.
     */
    public List<IndexExchange> getFullList(IndexesExchangesDashboard dashboard) {

        if(dashboard == null) return null;

        List <IndexExchange> fullList = new ArrayList<>();
        fullList.addAll(dashboard.getCountries());
        fullList.addAll(dashboard.getFood());
        fullList.addAll(dashboard.getFibers());
        fullList.addAll(dashboard.getChemicals());
        fullList.addAll(dashboard.getMetals());

        return fullList;
    }

    /**
     * Reads the single portfolio row. When there is none, a summary of all zeros is returned, so
     * callers always receive an object.
     */
    public GeneralInfo getGeneralInfo(int serverID) {
        DAOCertificates daoCertificatesObj = DAOCertificates.get(context);

        int count;
        String investments, currentValue, profitLoss;

        Cursor cursor = daoCertificatesObj.getPortfolio(serverID);
        if (cursor.getCount() == 0) {
            cursor.close();

            // È la prima volta allora setto tutto a 0
            investments = String.valueOf(0);
            currentValue = String.valueOf(0);
            profitLoss = String.valueOf(0);
            count = 0;
        }
        else {
            // All four columns come from the first portfolio row; readStringAndClose closes the
            // cursor after the last read.
            count = Helpers.readFirstIntColumn(cursor, "Owned");
            investments = cursor.getString(cursor.getColumnIndex("Investments"));
            currentValue = cursor.getString(cursor.getColumnIndex("CurrentValue"));
            profitLoss = Helpers.readStringAndClose(cursor, "ProfitLoss");
        }

        GeneralInfo GI = new GeneralInfo(count, investments, currentValue, profitLoss);
        return GI;
    }

    public IndexesExchangesDashboard getIndexesExchangesDashboard(){
        return indexesExchangesDashboard;
    }

    /**
     * Unit certificate price from the last market price. A missing price counts as 0. The price is
     * floored to a multiple of ESPONENTIAL_THOUSAND and only then multiplied by
     * RAW_CERTIFICATES_AMOUNT. Because the day-based overload multiplies first and rounds after,
     * the two can differ for the same raw price.
     */
    public BigInteger getPrice(Integer serverID, Integer type, Integer idRaw) {
        DAOMarket daoMarket = DAOMarket.get(context);
        String strPrice = daoMarket.getRawLastPrice (serverID, type, idRaw);

        if(strPrice == null) strPrice = "0";

        //	Arrotondo il costo alle migliaia
        BigInteger bPrice = ((new BigInteger(strPrice)).divide(GeneralSettings.ESPONENTIAL_THOUSAND)).multiply(GeneralSettings.ESPONENTIAL_THOUSAND);
        bPrice = bPrice.multiply(RAW_CERTIFICATES_AMOUNT);

        return bPrice;
    }

    public String getRawExchangeVariation(Integer serverID, Integer type, Integer idRaw) {
        DAOMarket daoMarket = DAOMarket.get(context);
        String exchangesVarDay = daoMarket.getExchangesVarDay(serverID, type, idRaw);

        return exchangesVarDay;
    }

    public String getSellCertificateHint() {
        return  (context.getString(R.string.PriceDetailHintDescription3Start));
    }

    /**
     * Percentage change from offer to stockPrice in fixed point: (stockPrice − offer)·F·H / offer,
     * truncated toward zero. An offer of 200 and a price of 250 give F·H/4. A zero offer throws
     * ArithmeticException.
     */
    public BigInteger getVariation(BigInteger offer, BigInteger stockPrice) {
        BigInteger percOfferToAverage = stockPrice.subtract(offer);
        percOfferToAverage = percOfferToAverage.multiply(GeneralSettings.ESPONENTIAL_FACTOR);
        percOfferToAverage = percOfferToAverage.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
        percOfferToAverage = percOfferToAverage.divide(offer);

        Log.d (TAG, "SellCertificate PurchasePrice " + offer);
        Log.d (TAG, "SellCertificate CurrentPrice " + stockPrice);
        Log.d (TAG, "SellCertificate Variation " + percOfferToAverage);
        return percOfferToAverage;
    }

    /**
     * True when getRawCertificate returns at least one row for this item.
     */
    public boolean owned(int serverID, int type, int idRaw) {
        DAOCertificates daoCertificatesObj = DAOCertificates.get(context);
        Cursor cursor = daoCertificatesObj.getRawCertificate(serverID, type, idRaw);
        int count = cursor.getCount();
        cursor.close();

        if(count > 0) return true;

        return false;
    }

    public void resetPortfolio(Integer serverID) {
        DAOCertificates daoCertificates = DAOCertificates.get(context);
        daoCertificates.resetPortfolio(serverID);
    }

    /**
     * Builds the dashboard from the index goals of this server and stores it in the field. For
     * each goal it derives a variance score from net purchases against the goal, clamps the score
     * with the item's config, and prices the offer. It then fills the offer list, the ranking list
     * and the per-category lists. Finally it picks forYou, best and worst, capped at
     * scoresDashboardOffersLength, and averages the scores of each category. If either input list
     * is null, the previous dashboard is left in place.
     */
    public void setDashboard(int serverID, List<IndexGoal> goals, List<IndexesCFG> indexesCFG, int scoresDashboardOffersLength) {
        BigInteger bTmpAmount, bTmpTotalPrice, fromGoalToCurrentAmount, bMaxAmount;

        if( goals == null || indexesCFG == null )	return;

        DAOMoney daoMoney = DAOMoney.get(context);
        // Cash is read once. An offer enters the candidate list only while this figure is
        // positive.
        BigInteger bCash = daoMoney.getCash(serverID);

        IndexesTransactionsManager indexesTransactionsManager = IndexesTransactionsManager.get(context);

        List <IndexExchange> forYou = new ArrayList<>();
        List <IndexExchange> best = new ArrayList<>();
        List <IndexExchange> worst = new ArrayList<>();

        //	Creo le liste ordinate da ottimo per chi è ad acquistare
        List <IndexExchange> full = new ArrayList<>();

        //	Tutti gli indici, da ordinare in base alla variazione
        List <IndexExchange> allExchanges = new ArrayList<>();

        //	Mi conservo la lista della percentuale di variazione di tutte le categorie
        List <Double> variationList = new ArrayList<>();
        // Despite their names, variationList gathers metal scores, varianceList chemical,
        // variationSDList natural (fibers), variationFDList food and variationCDList country
        // scores. The averages at the end are taken in that pairing.
        List <Double> varianceList = new ArrayList<>();
        List <Double> variationSDList = new ArrayList<>();
        List <Double> variationCDList = new ArrayList<>();
        List <Double> variationFDList = new ArrayList<>();

        List <IndexExchange> countries = new ArrayList<>();
        List <IndexExchange> food = new ArrayList<>();
        List <IndexExchange> fibers = new ArrayList<>();
        List <IndexExchange> chemicals = new ArrayList<>();
        List <IndexExchange> metals = new ArrayList<>();

        for (int i = 0; i < goals.size(); i++) {
            IndexGoal indexGoal = goals.get(i);

            // Goals of other servers are skipped, so only this server's items reach any list.
            if(indexGoal.getServer() != serverID) continue;

            int idRaw = indexGoal.getIDRaw();
            int type = indexGoal.getItemType();

            int lastTradingDay = indexGoal.getDay();
            BigInteger bGoal = new BigInteger(indexGoal.getGoal());
            BigInteger bSales = new BigInteger(indexGoal.getSales());
            BigInteger bPurchases = new BigInteger(indexGoal.getPurchases());

            //	Prendo il totale acquistabile per l'obiettivo ...
            bTmpAmount = bGoal.add(bSales).subtract(bPurchases);

            //	Prendo il prezzo di mercato di un certificato
            CertificateCost cc= getCertificateCost(serverID, type, idRaw, NO_DISCOUNT, new BigInteger("1"));

            // Prezzo pieno
            bTmpTotalPrice = new BigInteger(cc.getTotalCost());

            // Prezzo netto
            BigInteger bNetCost = new BigInteger(cc.getNetCost());

            //  Da quanto manca all'obiettivo in totale ...
            fromGoalToCurrentAmount = bPurchases.subtract(bSales);

            //	Prendo l'IndexCFG
            IndexesCFG cfg = indexesTransactionsManager.getIndexCFG(indexesCFG, serverID, type, idRaw);

            double dGoal = Double.parseDouble(indexGoal.getGoal());
            // This is net bought minus goal, so it is negative while short of the goal. The
            // example gives 60 − 100 = −40.
            double dFromGoalToCurrentAmount = Double.parseDouble(String.valueOf(fromGoalToCurrentAmount)) - dGoal;

            //	Calcolo il punteggio che andrò a valutare in caso di acquisto
            double varianceScore = dFromGoalToCurrentAmount / dGoal;
            double varianceScorePerc = varianceScore;

            //	Il prezzo ha effetto sulla differenza
            varianceScorePerc /= Double.parseDouble(String.valueOf(cfg.getDividerPrice()));

            // The score is clamped to [VarMin, VarMax] before the bonus is added, so a positive
            // raw score can end up above VarMax.
            if(varianceScorePerc > cfg.getVarMax())	varianceScorePerc = cfg.getVarMax();
            if(varianceScorePerc < cfg.getVarMin())	varianceScorePerc = cfg.getVarMin();

            //	Se il punteggio è positivo, sommo il bonus
            if(varianceScore >= 0) varianceScorePerc += cfg.getBonus();

            //	Lo voglio visualizzare in percentuale
            varianceScorePerc *= 100d;

            // The max buyable amount comes back from getMaxAmountCanBuy with float inputs, and its
            // String.valueOf must parse as an integer for the BigInteger constructor.
            bMaxAmount = new BigInteger(String.valueOf(indexesTransactionsManager.getMaxAmountCanBuy(serverID, type, idRaw, lastTradingDay, Float.parseFloat(String.valueOf(bGoal)), Float.parseFloat(String.valueOf(bPurchases)), Float.parseFloat(String.valueOf(bSales)), bTmpTotalPrice)));
            BigInteger bTmpForVariation = new BigInteger(String.valueOf(bPurchases.subtract(bSales)));

            // Integer share of the goal already bought. 60 bought against a goal of 100 truncates
            // to 0, and 150 against 100 gives 1. It becomes the amount of the ranking entry.
            BigInteger bMaxPerc = bTmpForVariation.divide(bGoal);

            boolean bPositive = true;
            // Zero counts as not positive; only a final score strictly above 0 sets bPositive.
            if(varianceScorePerc > 0) bPositive = true;
            else bPositive = false;

            // Ho ancora risorse a disposizione?
            if(bMaxAmount.compareTo(BigInteger.ZERO) == 1) {
                    IndexExchange exchange;
                    if(bMaxAmount.compareTo(bTmpAmount) == 1) {
                        //	Non posso comprare di più di quello che mi manca per l'obiettivo
                        bTmpAmount = bTmpAmount.multiply(bTmpTotalPrice);
                        exchange = new IndexExchange(lastTradingDay, idRaw, serverID, type, bTmpAmount, String.valueOf(bTmpTotalPrice), varianceScorePerc, bPositive, indexGoal, cfg);
                    }
                    else {
                        bTmpAmount = bMaxAmount.multiply(bTmpTotalPrice);
                        exchange = new IndexExchange(lastTradingDay, idRaw, serverID, type, bTmpAmount, String.valueOf(bTmpTotalPrice), varianceScorePerc, bPositive, indexGoal, cfg);
                    }

                    // With no cash, no offer reaches the forYou candidates, although the ranking
                    // lists below are still filled.
                    if(bCash.compareTo(BigInteger.ZERO) == 1) full.add(exchange);
            }

            //	Lista generale ordinata in base alla variazione
            IndexExchange exchange = new IndexExchange(lastTradingDay, idRaw, serverID, type, bMaxPerc, String.valueOf(bNetCost), varianceScorePerc, bPositive, indexGoal, cfg);
            allExchanges.add(exchange);

            if(type == 4) {
                // Mi serve per la lista inerente alla variazione della categoria
                variationCDList.add(varianceScorePerc);

                countries.add(exchange);
            }
            else {
                // Items whose group is none of the four named cases remain in the ranking but join
                // no category list or average.
                DAOCertificates daoCertificates = DAOCertificates.get(context);
                int rawGroup = daoCertificates.getRawGroup(serverID, idRaw);
                switch(rawGroup) {
                    case CERTIFICATES_FOOD:
                        variationFDList.add(varianceScorePerc);
                        food.add(exchange);
                        break;
                    case CERTIFICATES_NATURAL:
                        variationSDList.add(varianceScorePerc);
                        fibers.add(exchange);
                        break;
                    case CERTIFICATES_CHEMICAL:
                        varianceList.add(varianceScorePerc);
                        chemicals.add(exchange);
                        break;
                    case CERTIFICATES_METAL:
                        variationList.add(varianceScorePerc);
                        metals.add(exchange);
                        break;
                }
            }
        }

        //	Ordino le liste per le offerte
        Comparator <IndexExchange> amountComparator = new Comparator<IndexExchange>() {
            @Override
            public int compare(IndexExchange object1, IndexExchange object2) {
                return object1.getAmount().compareTo(object2.getAmount());
            }
        };

        Collections.sort(full, amountComparator);
        // forYou takes offers in that order, skips goals whose trade state is 3, and stops at
        // scoresDashboardOffersLength. A length of 0 or less leaves forYou empty.
        for(int i = 0; i < full.size(); i ++) {
            int status = indexesTransactionsManager.getTradeState(full.get(i).getIndexGoal());
            if(status == 3) continue;
            else {
                if(forYou.size() >= scoresDashboardOffersLength) break;

                forYou.add(full.get(i));
            }
        }

        // Highest score first; equal scores put the higher price first.
        Comparator <IndexExchange> indexComparatoriAcquisto = new Comparator<IndexExchange>() {
            @Override
            public int compare(IndexExchange object1, IndexExchange object2) {
                int result = Double.compare(object2.getVariation(), object1.getVariation());
                if(result == 0){
                    BigInteger bTmpPrice1 = new BigInteger(object1.getPrice());
                    BigInteger bTmpPrice2 = new BigInteger(object2.getPrice());
                    result = bTmpPrice2.compareTo(bTmpPrice1);
                }
                return result;
            }
        };
        Collections.sort(allExchanges, indexComparatoriAcquisto);

        for(int i = 0; i < allExchanges.size(); i ++) {
            int status = indexesTransactionsManager.getTradeState(allExchanges.get(i).getIndexGoal());

            if(status == 3) continue;
            else {
                if(best.size() >= scoresDashboardOffersLength) break;

                best.add(allExchanges.get(i));
            }
        }

        // Lowest score first; equal scores put the lower price first.
        Comparator <IndexExchange> indexComparator = new Comparator<IndexExchange>() {
            @Override
            public int compare(IndexExchange object1, IndexExchange object2) {
                int result = Double.compare(object1.getVariation(), object2.getVariation());
                if(result == 0){
                    BigInteger bTmpPrice1 = new BigInteger(object1.getPrice());
                    BigInteger bTmpPrice2 = new BigInteger(object2.getPrice());
                    result = bTmpPrice1.compareTo(bTmpPrice2);
                }
                return result;
            }
        };
        // Re-sorting the same list does not affect best, which already holds its own copies of the
        // references.
        Collections.sort(allExchanges, indexComparator);

        // worst skips trade state 2, whereas forYou and best skip state 3.
        for(int i = 0; i < allExchanges.size(); i ++) {
            int status = indexesTransactionsManager.getTradeState(allExchanges.get(i).getIndexGoal());
            if(status == 2) continue;
            else {
                if(worst.size() >= scoresDashboardOffersLength) break;

                worst.add(allExchanges.get(i));
            }
        }

        //  Calcolo la variazione media per categoria ...
        double averageVarianceCategory = average(variationCDList);
        double varCulture = average(variationFDList);
        double varLivestock = average(variationSDList);
        double varChemicalGroup = average(varianceList);
        double varMetalsGroup = average(variationList);

        // Constructor order maps the averages to varCountry, varFood, varFiber, varChemical and
        // varMetals, so varCulture is the food average and varLivestock is the natural (fibers)
        // average.
        indexesExchangesDashboard = new IndexesExchangesDashboard(forYou, best, worst, averageVarianceCategory, varCulture, varLivestock, varChemicalGroup, varMetalsGroup, countries, food, fibers, chemicals, metals);
    }

    /**
     * Day-specific price: the raw price for dayID is multiplied by RAW_CERTIFICATES_AMOUNT first
     * and floored to a multiple of ESPONENTIAL_THOUSAND afterwards, which is the opposite order
     * from the single-argument getPrice.
     */
    public BigInteger getPrice(Integer serverID, Integer type, Integer idRaw, int dayID) {
        DAOMarket daoMarket = DAOMarket.get(context);
        String strPrice = String.valueOf(daoMarket.getRawPrice (serverID, type, idRaw, dayID).multiply(RAW_CERTIFICATES_AMOUNT));
        BigInteger bPrice = new BigInteger(strPrice);

        //	Arrotondo il costo alle migliaia
        bPrice = ((bPrice.divide(GeneralSettings.ESPONENTIAL_THOUSAND)).multiply(GeneralSettings.ESPONENTIAL_THOUSAND));

        return bPrice;
    }

    /**
     * Bands are upper-inclusive: up to 0.01 is E, 0.02 is D, 0.03 is C, 0.04 is B, and anything
     * above is A. For example, 0.025 gives C. NaN fails every comparison and so is rated A.
     */
    public int getRating(double percentual) {
        if(percentual <= 0.01) return RATING_E;
        else
            if(percentual <= 0.02) return RATING_D;
            else
                if(percentual <= 0.03) return RATING_C;
                else
                    if(percentual <= 0.04) return RATING_B;

        return RATING_A;
    }

    /**
     * Group codes without an icon, including CERTIFICATES_ALL, return -1 instead of a drawable id.
     */
    public int getRawGroupImage(int groupNumber) {
        switch (groupNumber) {
            case CERTIFICATES_FOOD:
                return R.drawable.icon_apple;
            case CERTIFICATES_NATURAL:
                return R.drawable.icon_fibre;
            case CERTIFICATES_CHEMICAL:
                return R.drawable.icon_chimica;
            case CERTIFICATES_COUNTRIES:
                return R.drawable.icon_tickets;
            case CERTIFICATES_METAL:
                return R.drawable.icon_mineral;
        }

        return -1;
    }

    /**
     * One group's share of the portfolio. value is the group's summed TotalPrice, and percent is
     * its fixed-point share scaled by F·H. As an inner class it needs an enclosing manager to be
     * created.
     */
    public class AssetAllocation {
        public int idRaw;
        public int rawGroup;
        public String value;
        public String percent;

        public AssetAllocation(int idRaw, int rawGroup, String value, String percent) {
            this.idRaw = idRaw;
            this.rawGroup = rawGroup;
            this.value = value;
            this.percent = percent;
        }

        public int getIDRaw() {
            return idRaw;
        }

        public String getPercent() {
            return percent;
        }

        public int getRawGroup() {
            return rawGroup;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Portfolio summary as stored: count of holdings, then investments, current value and
     * profit/loss as decimal strings ("0" when no portfolio exists).
     */
    public class GeneralInfo {
        public int count;
        public String investments;
        public String currentValue;
        public String profitLoss;

        public GeneralInfo(int count, String investments, String currentValue, String profitLoss) {
            this.count = count;
            this.investments = investments;
            this.currentValue = currentValue;
            this.profitLoss = profitLoss;
        }

        public int getCount() {
            return count;
        }

        public String getCurrentValue() {
            return currentValue;
        }

        public String getInvestments() {
            return investments;
        }

        public String getProfitLoss() {
            return profitLoss;
        }
    }

    /**
     * Result of setDashboard. The lists are kept as passed, not copied, so later changes to them
     * show through the getters.
     */
    public static class IndexesExchangesDashboard {
        public List <IndexExchange> forYou;
        public List <IndexExchange> best;
        public List <IndexExchange> worst;

        /**
         * Category averages of the percentage scores; a category with no items holds NaN.
         */
        public double varCountry;
        public double varFood;
        public double varFiber;
        public double varChemical;
        public double varMetals;

        public List <IndexExchange> countries;
        public List <IndexExchange> food;
        public List <IndexExchange> fibers;
        public List <IndexExchange> chemicals;
        public List <IndexExchange> metals;

        public IndexesExchangesDashboard(List<IndexExchange> forYou, List<IndexExchange> best, List<IndexExchange> worst, double varCountry, double varFood, double varFiber, double varChemical, double varMetals, List<IndexExchange> countries, List<IndexExchange> food, List<IndexExchange> fibers, List<IndexExchange> chemicals, List<IndexExchange> metals) {
            this.forYou = forYou;
            this.best = best;
            this.worst = worst;
            this.varCountry = varCountry;
            this.varFood = varFood;
            this.varFiber = varFiber;
            this.varChemical = varChemical;
            this.varMetals = varMetals;
            this.countries = countries;
            this.food = food;
            this.fibers = fibers;
            this.chemicals = chemicals;
            this.metals = metals;
        }

        public List<IndexExchange> getBest() {
            return best;
        }

        public List<IndexExchange> getChemicals() {
            return chemicals;
        }

        public List<IndexExchange> getCountries() {
            return countries;
        }

        public List<IndexExchange> getFibers() {
            return fibers;
        }

        public List<IndexExchange> getFood() {
            return food;
        }

        public List<IndexExchange> getForYou() {
            return forYou;
        }

        public List<IndexExchange> getMetals() {
            return metals;
        }

        public double getVarChemical() {
            return varChemical;
        }

        public double getVarCountry() {
            return varCountry;
        }

        public double getVarFiber() {
            return varFiber;
        }

        public double getVarFood() {
            return varFood;
        }

        public double getVarMetals() {
            return varMetals;
        }

        public List<IndexExchange> getWorst() {
            return worst;
        }
    }
}
