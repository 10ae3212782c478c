/*
 * Completes a queued sale. It works out the earnings from the current product price and the sold
 * amount, adds them to cash, and books them as revenue in the balance sheet for the current fiscal
 * period and local day. It then adds the amount to the products sold, closes the message, and
 * tells FactoriesContext that the sale ended and cash changed. Server and industry type are read
 * from the factory row, not from the message.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.ProductManager;
import com.galdarix.galdarix.context.FactoriesContext;

import java.math.BigInteger;

/**
 * Completes a sale started by FactoriesManager.sellProducts (queue 2): the amount taken out of
 * the store is paid at the product price, booked as return and counted as sold.
 */
public class SellProductsExecutor {

    public static final String TAG = "SellProductsExecutor";

    public Context context;

    public SellProductsExecutor(Context context) {
        this.context = context;
    }

    public static synchronized SellProductsExecutor get(Context ctx) {
        return new SellProductsExecutor(ctx.getApplicationContext());
    }

    /**
     * amount is the scaled amount (ESPONENTIAL_FACTOR) written in the sell message.
     */
    public void Run(int idQueueMessage, int idIndustry, int idFactory, int idProduct, String amount, String dateTime) {
        if (context == null) return;

        DAOFactories daoFactories = DAOFactories.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        int server = daoFactories.getServer(idFactory);

        // amount must be a decimal integer string; anything else makes BigInteger throw
        // NumberFormatException.
        BigInteger amountSold = new BigInteger(amount);
        // price and amount are both scaled, so one divide keeps the return at scale F
        BigInteger earnings = ProductManager.get(context).getPrice(server, idFactory, idProduct)
                .multiply(amountSold).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        Log.d(TAG, "Sold IDFactory " + idFactory + " IDProduct " + idProduct + " amount " + amount + " earnings " + earnings);

        DAOMoney daoMoney = DAOMoney.get(context);
        daoMoney.UpdateCash(server, earnings, DAOMoney.CASH_RAISE, null, null);
        // The earnings take the first amount slot; the five other amounts are zero.
        daoMoney.UpdateBalanceSheet(idFactory, idIndustry, idProduct, daoUsers.getFiscalPeriod(server),
                DateTimeManager.get(context).getLocalDay(false, server), earnings,
                BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, null, dateTime);

        // The same scaled amount string from the message is added to the sold total of this
        // product.
        DAOProducts.get(context).UpdateProductSold(server, daoFactories.getIDIndustryType(idFactory), idIndustry, idProduct, amount);

        DAOQueue.get(context).setQueueMessageState(idQueueMessage, 2);

        // The application object must be a FactoriesContext, or this cast throws
        // ClassCastException.
        FactoriesContext factoriesContext = (FactoriesContext) context.getApplicationContext();
        factoriesContext.SellProductsEnds(server, idFactory, dateTime, false);
        factoriesContext.CashChanged(server, FactoriesContext.CASH_CHANGED_BY_SELL_PRODUCTS, dateTime);
    }
}
