/*
 * Turns one production queue message into a balance-sheet update. The message row supplies the
 * factory, product and amount, ProductManager prices each cost category for that amount, and
 * DAOMoney records the figures under the user's current fiscal period and local day. Each call
 * builds fresh DAO and manager objects from the stored application context, so nothing is carried
 * between calls.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;

import app.helpers.Helpers;

import java.math.BigInteger;

public class BalanceSheetManager {

    public Context appContext;

    public BalanceSheetManager(Context aContext){
        appContext = aContext;
    }

    /**
     * Although it is static and synchronized, this returns a new instance on every call and keeps
     * only the application context.
     */
    public synchronized static BalanceSheetManager get(Context c){
        return new BalanceSheetManager(c.getApplicationContext());
    }

    public void UpdateBalanceSheet(int serverId, int idMsg){
        DAOQueue daoQueue = DAOQueue.get(appContext);
        DAOMoney daoMoney = DAOMoney.get(appContext);
        DAOFactories daoFactories = DAOFactories.get(appContext);
        DAOUsers daoUsers = DAOUsers.get(appContext);
        int idIndustryType;
        // The message for serverId and idMsg is expected to exist, because the first row is read
        // without checking what moveToFirst returned.
        Cursor cProdQueue = daoQueue.getMessageByID(serverId,idMsg);
        cProdQueue.moveToFirst();
        int idFactory = cProdQueue.getInt(cProdQueue.getColumnIndex("IDFactory"));
        int idProduct = cProdQueue.getInt(cProdQueue.getColumnIndex("IDProduct"));
        String Amount = readStringAndClose(cProdQueue,"Amount");
        ProductManager productManager = ProductManager.get(appContext);

        BigInteger Cost = BigInteger.ZERO;
        BigInteger Logistic = productManager.getLogisticCosts(idFactory,idProduct,new BigInteger(Amount));
        BigInteger Raw = productManager.getRawCosts(idFactory,idProduct,new BigInteger(Amount));
        BigInteger Utilities = productManager.getUtilitiesCosts(idFactory,idProduct,new BigInteger(Amount));
        // The HR rates are scaled by ESPONENTIAL_FACTOR, so the rate times Amount is divided by
        // it; with Amount 3 and rate r the stored value is 3·r / ESPONENTIAL_FACTOR, truncated by
        // BigInteger.divide.
        BigInteger HRTaxesBig = Helpers.multiplyBigInteger(Amount, productManager.getHRTaxes(idFactory,idProduct));
        BigInteger HRTaxes = HRTaxesBig.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        BigInteger HRCostsBig = Helpers.multiplyBigInteger(Amount, productManager.getHRCosts(idFactory,idProduct));
        BigInteger HRCosts = HRCostsBig.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        idIndustryType = Helpers.getIndustryId(idFactory,daoFactories);
        // Cost goes in as zero and the last two arguments as null; the period and day come from
        // the same server's user record.
        daoMoney.UpdateBalanceSheet(idFactory,idIndustryType,idProduct,daoUsers.getFiscalPeriod(serverId),daoUsers.getLocalDay(serverId), Cost, Logistic, Raw, Utilities, HRTaxes, HRCosts, null,null);
    }

    private static String readStringAndClose(Cursor cursor, String column) {
        return Helpers.readStringAndClose(cursor, column);
    }
}
