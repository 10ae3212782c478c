/*
 * Enforces the trading limits on indexes. It parses index configurations, daily goals and per-user
 * transactions from JSON returned by MarketRawManager, and its parsers return null when parsing
 * fails. The core rule is getMaxAmountCanTrade: the net position (purchases minus sales, or the
 * reverse) may reach at most twice the goal. The buy and sell caps combine that room with a daily
 * share of the goal and with today's local transactions. ExecuteIndexesTransaction refreshes the
 * goals through the application object, checks the rule, and only then forwards the trade.
 */
package com.galdarix.galdarix.Manager.Indexes;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.MarketRawManager;
import com.galdarix.galdarix.DAO.DAOCertificates;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.IndexGoal;
import com.galdarix.galdarix.Model.IndexTransaction;
import com.galdarix.galdarix.Model.IndexesCFG;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexesTransactionsManager {
    public final Context context;
    /**
     * Daily share of the goal that may be traded: 30% for sells and 10% for buys.
     */
    public static final float MultiplierSell = 0.3f;
    public static final float MultiplierBuy = 0.1f;
    /**
     * States returned by getTradeState.
     */
    public static final int TRADE_STATE_OPEN = 1;
    public static final int TRADE_STATE_SELL_BLOCKED = 2;
    public static final int TRADE_STATE_PURCHASE_BLOCKED = 3;
    public static final int TRADE_STATE_CLOSE = 4;
    /**
     * Factor applied to the goal to get the largest allowed net imbalance between purchases and
     * sales.
     */
    public static final BigInteger CRITICAL_LIMIT = new BigInteger("2");

    public IndexesTransactionsManager(Context context) {
        this.context = context;
    }

    public static synchronized IndexesTransactionsManager get(Context context) {
        return new IndexesTransactionsManager(context.getApplicationContext());
    }

    /**
     * Reads the "indexesCfgs" array and derives each rating from the bonus through
     * CertificatesManager. Returns null on a JSON error or a null-pointer failure, so callers must
     * check for null as well as for an empty list.
     */
    public List<IndexesCFG> getIndexesCFG(int idServer, boolean refresh) {
        int serverDay = DAOUsers.get(this.context).getServerDay(idServer);

        String jsonMessage = new MarketRawManager(context).getIndexesCFG(idServer, refresh);

        List<IndexesCFG> listCFG = new ArrayList<>();

        CertificatesManager cm = CertificatesManager.get(this.context);

        try {
            JSONObject jsonBody = new JSONObject(jsonMessage);

            JSONArray jsonArray = jsonBody.getJSONArray("indexesCfgs");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int idRaw = jsonObject.getInt("idRaw");
                int itemType = jsonObject.getInt("itemType");
                int dividerPrice = jsonObject.getInt("dividerPrice");
                double varMax = jsonObject.getDouble("varMax");
                double varMin = jsonObject.getDouble("varMin");
                double bonus = jsonObject.getDouble("bonus");

                int rating = cm.getRating(bonus);

                listCFG.add(new IndexesCFG(idServer, idRaw, itemType, rating, dividerPrice, varMax, varMin, bonus));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }

        return listCFG;

    }

    /**
     * Linear search for the first entry that matches server, item type and raw id; returns null
     * when none matches.
     */
    public IndexesCFG getIndexCFG(List<IndexesCFG> listIndexesCFG, int idServer, int idItemType, int idRaw) {

        IndexesCFG theIndexCFG = null;

        for (int i = 0; i < listIndexesCFG.size(); i++) {

            IndexesCFG indexCFG = listIndexesCFG.get(i);

            if (indexCFG.getServer() == idServer && indexCFG.getItemType() == idItemType && indexCFG.getIDRaw() == idRaw) {
                theIndexCFG = indexCFG;
                break;
            }
        }

        return theIndexCFG;

    }

    /**
     * Nets today's local rows: Type 0 adds its amount and any other type subtracts it, so rows (0,
     * 10) and (1, 4) give 6. Amount is stored as text and parsed as a float.
     */
    public final float sumIndexTransactions(int idServer, int idItemType, int idRaw, int serverDay) {
        DAOCertificates daoCertificates = DAOCertificates.get(this.context);

        Cursor cursor = daoCertificates.getIndexTransactions(idServer, idItemType, idRaw, serverDay);

        float result = 0;
        while (cursor.moveToNext()) {
            int type = cursor.getInt(cursor.getColumnIndex("Type"));
            float amount = Float.parseFloat(cursor.getString(cursor.getColumnIndex("Amount")));
            if (type == 0)
                result = result + amount;
            else
                result = result - amount;

        }

        cursor.close();


        return result;

    }

    /**
     * The goal may contain a decimal part, which is truncated before doubling: "12.7" gives "24",
     * and a float string such as "100.0" gives "200".
     */
    public String getMaxAmountCanTrade(String goal) {
        BigInteger temp = new BigDecimal(goal).toBigInteger();
        String result = String.valueOf(temp.multiply(CRITICAL_LIMIT));

        return result;

    }

    /**
     * Returns the smallest of three limits: the daily buy cap (10% of goal minus today's net),
     * what the cash can pay for, and the room left before net purchases reach twice the goal.
     * Example: goal 100 and today 4 give 6; cash 500 at cost 10 gives 49; purchases 150 and sales
     * 0 give 200 − 150 = 50; the result is 6. The result can be negative once today's net passes
     * the cap.
     */
    public int getMaxAmountCanBuy(int idServer, int idItemType, int idRaw, int serverDay, float goal, float purchases, float sales, BigInteger cost) {
        DAOMoney daoMoney = DAOMoney.get(this.context);

        float todayTransactions = sumIndexTransactions(idServer, idItemType, idRaw, serverDay);

        float maxAmount = (goal * MultiplierBuy) - todayTransactions;
        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "getMaxAmountCanBuy todayTransactions " + todayTransactions);
        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "getMaxAmountCanBuy maxAmount " + maxAmount);
        float cash = Float.parseFloat(String.valueOf(daoMoney.getCash(idServer)));
        // Units affordable from cash, minus one unit.
        float amountCanBuyFromCash = (cash / Float.parseFloat(String.valueOf(cost)) - 1);
        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "getMaxAmountCanBuy amountCash " + amountCanBuyFromCash);

        String maxAmountCanTrade = getMaxAmountCanTrade(String.valueOf(goal));
        float theDiff = (purchases - sales);
        float check = Float.parseFloat(maxAmountCanTrade) - theDiff;
        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "getMaxAmountCanBuy maxAmountCanTrade " + check);


        int result = 0;
        if (maxAmount > amountCanBuyFromCash) {
            if (amountCanBuyFromCash > check)
                result = Integer.parseInt(String.valueOf(Math.round(check)));
            else
                result = Integer.parseInt(String.valueOf(Math.round(amountCanBuyFromCash)));
        } else {
            if (maxAmount > check)
                result = Integer.parseInt(String.valueOf(Math.round(check)));
            else
                result = Integer.parseInt(String.valueOf(Math.round(maxAmount)));
        }
        return result;

    }

    /**
     * Like getMaxAmountCanBuy, but net purchases made today raise the daily sell cap, and held
     * volume replaces cash as the second limit. Example: goal 100 and today −5 give 25; volume 40
     * and no purchases or sales leave room 200; the result is 25.
     */
    public int getMaxAmountCanSell(int idServer, int idItemType, int idRaw, int serverDay, float goal, float purchases, float sales, float volume) {

        float todayTransactions = sumIndexTransactions(idServer, idItemType, idRaw, serverDay);

        float maxAmount = (goal * MultiplierSell) + todayTransactions;

        String maxAmountCanTrade = getMaxAmountCanTrade(String.valueOf(goal));
        float theDiff = (sales - purchases);
        float check = Float.parseFloat(maxAmountCanTrade) - theDiff;


        int result = 0;
        if (maxAmount > volume) {
            if (volume > check)
                result = Integer.parseInt(String.valueOf(Math.round(check)));
            else
                result = Integer.parseInt(String.valueOf(Math.round(volume)));
        } else {
            if (maxAmount > check)
                result = Integer.parseInt(String.valueOf(Math.round(check)));
            else
                result = Integer.parseInt(String.valueOf(Math.round(maxAmount)));
        }
        return result;

    }


    public String ExecuteIndexesTransaction(IndexTransaction indexTransaction, boolean showError) {
        TheCompany theCompany = ((TheCompany) this.context.getApplicationContext());
        // initIndexesGoals must run before getIndexesGoals so the list read next reflects the
        // server for this server id.
        theCompany.initIndexesGoals(indexTransaction.getServer(), showError);
        List<IndexGoal> listIndexesGoals = theCompany.getIndexesGoals();

        if (listIndexesGoals == null)
            return null;

        IndexGoal indexGoal = this.getIndexGoal(listIndexesGoals, indexTransaction.getServer(), indexTransaction.getItemType(), indexTransaction.getIDRaw());

        if (indexGoal == null)
            return null;

        // The new transaction's purchases and sales are added to the goal totals, and each side is
        // netted against the other. Example: goal purchases 150, goal sales 20 and 80 new
        // purchases give 210, which exceeds a check of 200, so the trade is refused.
        BigInteger dayPurchases = new BigInteger(indexGoal.getPurchases()).add(new BigInteger(indexTransaction.getPurchases())).subtract(new BigInteger(indexGoal.getSales()));
        BigInteger daySales = new BigInteger(indexGoal.getSales()).add(new BigInteger(indexTransaction.getSales())).subtract(new BigInteger(indexGoal.getPurchases()));
        BigInteger check = new BigInteger(this.getMaxAmountCanTrade(indexGoal.getGoal()));

        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "CheckTransaction newPurchases " + dayPurchases);
        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "CheckTransaction newSales " + daySales);
        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "CheckTransaction Check " + check);

        // The trade is refused only when either net side is strictly greater than the limit; a net
        // equal to twice the goal still passes.
        boolean isTransactionEnabled = dayPurchases.compareTo(check) == 1 || daySales.compareTo(check) == 1 ? false : true;


        if (!isTransactionEnabled)
            return null;
        else {


            MarketRawManager marketRawManager = new MarketRawManager(this.context);

            // A return of -1 from the backend call means failure; otherwise the method returns
            // "ok", and every other exit returns null.
            if (marketRawManager.ExecuteIndexsTransaction(indexTransaction, showError) == -1)
                return null;
        }

        return "ok";

    }


    /**
     * Returns the first goal that matches server, item type and raw id, or null.
     */
    public IndexGoal getIndexGoal(List<IndexGoal> listIndexesGoals, int idServer, int idItemType, int idRaw) {

        for (int i = 0; i < listIndexesGoals.size(); i++) {

            IndexGoal indexGoal = listIndexesGoals.get(i);


            if (indexGoal.getServer() == idServer && indexGoal.getItemType() == idItemType && indexGoal.getIDRaw() == idRaw)
                return indexGoal;
        }

        return null;
    }

    /**
     * Reads the "indexes" array and tags each goal with the current server day. Returns null on a
     * JSON error or a null-pointer failure.
     */
    public List<IndexGoal> getIndexesGoals(int idServer, boolean refresh) {

        DAOUsers daoUsers = DAOUsers.get(this.context);

        int serverDay = daoUsers.getServerDay(idServer);

        MarketRawManager marketRawManager = new MarketRawManager(this.context);
        String jsonMessage = marketRawManager.getIndexesGoals(idServer, serverDay, refresh);

        List<IndexGoal> listIndexesGoals = new ArrayList<>();

        try {
            JSONObject jsonBody = new JSONObject(jsonMessage);

            JSONArray jsonArray = jsonBody.getJSONArray("indexes");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int idRaw = jsonObject.getInt("idRaw");
                int itemType = jsonObject.getInt("itemType");
                String purchases = jsonObject.getString("purchases");
                String sales = jsonObject.getString("sales");
                String goal = jsonObject.getString("goal");


                listIndexesGoals.add(new IndexGoal(serverDay, goal, idRaw, idServer, itemType, purchases, sales));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }

        return listIndexesGoals;

    }

    /**
     * Also reads an "indexes" array, where each entry holds one user's purchases and sales. Each
     * entry is tagged with the server day and with the item type and raw id passed in.
     */
    public List<IndexTransaction> getIndexTransactions(int idServer, int idItemType, int idRaw, boolean showError) {
        int serverDay = DAOUsers.get(this.context).getServerDay(idServer);

        MarketRawManager marketRawManager = new MarketRawManager(this.context);

        String jsonMessage = marketRawManager.getIndexesTransactions(idServer, serverDay, idItemType, idRaw, showError);

        List<IndexTransaction> listIndexTransactions = new ArrayList<>();

        try {
            JSONObject jsonBody = new JSONObject(jsonMessage);

            JSONArray jsonArray = jsonBody.getJSONArray("indexes");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int idUser = jsonObject.getInt("idUser");
                String purchases = jsonObject.getString("purchases");
                String sales = jsonObject.getString("sales");


                listIndexTransactions.add(new IndexTransaction(serverDay, idRaw, idServer, idUser, idItemType, purchases, sales));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }

        return listIndexTransactions;


    }

    /**
     * The allowance is 15 plus the number of type-48 queue messages since today's midnight, minus
     * the count from DAOCertificates. Example: 2 messages and a count of 5 give 17 − 5 = 12. A
     * count of -1 returns the full allowance.
     */
    public int getAvailableTransactions(int idServer, int idItemType, String dateTimeNow) {
        DAOCertificates daoCertificates = DAOCertificates.get(this.context);

        DAOQueue daoQueue = DAOQueue.get(this.context);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Cursor mQueue = daoQueue.getQueueMessagesByDate(idServer, 48, df.format(Utilities.ConvertToDate(dateTimeNow)).substring(0, 10) + " 00:00:00.000");
        int nTransactionsDone = mQueue.getCount();
        mQueue.close();

        int result = daoCertificates.getIndexTransactions(idServer, idItemType);
        int theMaxTransactions = 15;
        int maxTransaction = nTransactionsDone + theMaxTransactions;
        if (result == -1)
            return maxTransaction;

        return maxTransaction - result;

    }

    /**
     * Uses the same doubled-goal limit as ExecuteIndexesTransaction, but blocks when the net side
     * is equal to or above it. Only OPEN, PURCHASE_BLOCKED or SELL_BLOCKED are returned here, and
     * the purchase side is checked first.
     */
    public int getTradeState(IndexGoal indexGoal) {
        int result = TRADE_STATE_OPEN;
        double goal = Double.parseDouble(indexGoal.getGoal());
        double theSales = Double.parseDouble(indexGoal.getSales());
        double thePurchases = Double.parseDouble(indexGoal.getPurchases());

        // The goal passes through a double, so "100" becomes "100.0"; getMaxAmountCanTrade
        // truncates it and gives 200.
        String maxAmount = this.getMaxAmountCanTrade(String.valueOf(goal));
        double max = Double.parseDouble(maxAmount);


        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "getTradeState goal " + goal);
        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "getTradeState sales " + theSales);
        Log.d("com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager", "getTradeState purchases " + thePurchases);

        if ((thePurchases - theSales) >= max)
            result = TRADE_STATE_PURCHASE_BLOCKED;
        else if ((theSales - thePurchases) >= max)
            result = TRADE_STATE_SELL_BLOCKED;

        return result;

    }


}
