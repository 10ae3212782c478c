/*
 * Works out how much each factory has produced since its last production time, stores it up to the
 * factory's capacity, charges the related costs and updates the Efficiency KPI.
 * calculateProduction is the entry point for one factory. It splits the elapsed time at each
 * expired correction and calls calculateFactoryStored for each segment, then saves the factory's
 * production queue and refreshes the application context. calculateFactoryStored walks the product
 * cursor, carries a running factory stock as a decimal string, and calls ManageMoney to book cash
 * and balance-sheet costs for what was stored. WatchDogProduction keeps one pending production
 * queue message per factory.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Model.Product;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;
import com.galdarix.galdarix.context.ProductionContext;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;

public class ProductionManager {

    /**
     * Has an empty body, so the calls from calculateFactoryStored change nothing; a null game is
     * accepted.
     */
    public final void notifyGameProgress(SplashScreen.startGame game)
    {
        // no progress notification is sent from here
    }

    /**
     * Every cost is the product's per-unit cost string times produced, divided by
     * ESPONENTIAL_FACTOR, so the product's cost strings are kept in scaled units. Cash is charged
     * with the total cost, and the balance sheet gets each cost part separately.
     */
    public void ManageMoney(Context cont, int idUser, Date Now, String lastUpdate, BigInteger productionPerHour,
                             BigInteger produced, Product product, int idFiscalPeriod, int idLocalDay)
    {
        DAOMoney daoMoney = DAOMoney.get(cont);

        ///TODO: check if multiply product.Cost per produced is correct
        daoMoney.UpdateCash(idUser,(new BigInteger(product.getCosts()).multiply(produced)).divide(GeneralSettings.ESPONENTIAL_FACTOR), 1);
        // The balance-sheet arguments are, in order: zero, then logistic, raw, utilities, HR taxes
        // and HR costs, each scaled the same way as the cash amount.
        daoMoney.UpdateBalanceSheet(product.getIDFactory(), product.getIDIndustry(), product.getIDProduct(), idFiscalPeriod,
                idLocalDay, BigInteger.ZERO, (new BigInteger(product.getLogisticCost()).multiply(produced)).divide(GeneralSettings.ESPONENTIAL_FACTOR), (new BigInteger(product.getRawCost()).multiply(produced)).divide(GeneralSettings.ESPONENTIAL_FACTOR),
                (new BigInteger(product.getUtilitiesCost()).multiply(produced)).divide(GeneralSettings.ESPONENTIAL_FACTOR), (new BigInteger(product.getHRTaxes()).multiply(produced)).divide(GeneralSettings.ESPONENTIAL_FACTOR), (new BigInteger(product.getHRCosts()).multiply(produced)).divide(GeneralSettings.ESPONENTIAL_FACTOR), null, null);

    }

    /**
     * Repairs the production queue. Each factory must have exactly one production message that has
     * not been processed yet, and a message left in state 1 for too long is put back to state 0.
     */
    public void WatchDogProduction(Integer UserID, Context cont, String dateTimeNow) {
        DAOQueue daoq = DAOQueue.get(cont);
        DAOFactories daof = DAOFactories.get(cont);
        Cursor factories = daof.getAllFactories(UserID, true);
        Cursor queue = daoq.getAllProductionMessagesToElaborate(UserID);
        int contFactories = factories.getCount();
        int contUsers = queue.getCount();
        queue.close();
        // The per-factory check runs only when the totals differ. For example, 3 factories with 3
        // pending messages return here without looking at which factory each message belongs to.
        if (contFactories == contUsers) {
            factories.close();
            return;
        }

        int IDFactory;
        String dateToCompare;
        int index = 0;
        int IDQueue = 0;
        Cursor qf = null;

        while (factories.moveToNext()) {

            IDFactory = factories.getInt(factories.getColumnIndex("IDFactory"));

            qf = daoq.getMessagesNotElaboratedByFactory(1, IDFactory);
            index = qf.getCount();
            // One branch per message count: none creates a message, one may be reset, and more
            // than one is replaced by a single new one.
            if (index == 0) {
                // prod msg is missing
                createProductionMessage(cont, UserID, IDFactory, dateTimeNow);
            } else if (index == 1) {
                // prod msg exists
                int state = Helpers.readFirstIntColumn(qf, "State");

                // State is read through Helpers.readFirstIntColumn. The same cursor then gives
                // DateTimeToExecute and IDQueue.
                if (state == 1) {
                    // add 3 minutes
                    dateToCompare = qf.getString(qf.getColumnIndex("DateTimeToExecute"));
                    IDQueue = qf.getInt(qf.getColumnIndex("IDQueue"));
                    // A message in state 1 gets 180 seconds of grace. A message due at 10:00:00 is
                    // reset to state 0 only when now is strictly later than 10:03:00.
                    dateToCompare = Utilities.addSecond(dateToCompare, 180);

                    // transform date of DB in date type
                    Date msgDateToExecute = Utilities.ConvertToDate(dateToCompare);
                    // transform actual date and time in date type
                    Date nowDate = Utilities.ConvertToDate(dateTimeNow);

                    // if the msg date is befor now, consider state of msg to zero
                    if (msgDateToExecute.before(nowDate))
                        daoq.setQueueMessageState(IDQueue, 0);
                }

            } else if (index > 1) {
                // duplicated prod msg, delete all
                daoq.DeleteMessagesByFactory(UserID, 1, IDFactory);
                // creating a new one
                createProductionMessage(cont, UserID, IDFactory, dateTimeNow);
            }
            qf.close();
        }
        factories.close();
        // Runs once, after the factory loop has finished, and only when the earlier count check
        // did not return.
        daoq.deleteOldProductionMessage(UserID);

    }

    /**
     * Both date arguments are dateTimeStart, so the new message is due at once. The 1 and
     * IDFactory match the lookup used in WatchDogProduction.
     */
    public final void createProductionMessage(Context cont, int IDUser, int IDFactory, String dateTimeStart) {
        DAOQueue daoq = DAOQueue.get(cont);
        daoq.createNewQueueMessage(IDUser, dateTimeStart, dateTimeStart, 1,
                0, IDFactory, 0, BigInteger.ZERO);

    }

    /**
     * Returns the factory's running stock as a decimal string. An empty stored argument means
     * "start from the factory's stored value". Each product in the cursor adds its production
     * since its own last production date, and stock never goes above StoreCapacity. A null factory
     * returns the input unchanged. cont must be a ProductionContext because of the cast below.
     */
    public final String calculateFactoryStored(Context cont, Factory factory, int IDFactory, String stored, Cursor products, String dateTimeNow, String actualDate, int idUser,
                                           int idFiscalPeriod, int idLocalDay, BigInteger userProduct, String district, int queueID, SplashScreen.startGame game)
    {
        DAOKPI daoKPI = DAOKPI.get(cont);
        DAOMoney daoMoney = DAOMoney.get(cont);
        DAOProducts daop= DAOProducts.get(cont);
        BigInteger EMPTY = BigInteger.ZERO;
        FactoriesManager factM = FactoriesManager.get(cont);

        // safety check: if factory == null, something went wrong. Do nothing
        if(factory == null)
            return stored;
        boolean result = true;
        boolean productionStopped = factory.isProductionStopped();
        int industry;

        industry = factory.getIndustry();
        int industryType = factory.getIndustryType();

        Date nowDate = Utilities.ConvertToDate(dateTimeNow);
        Date dateMin = Utilities.ConvertToDate(dateTimeNow);
        BigInteger millisecondsDifference;
        BigInteger StoreCapacity;
        BigInteger Stored;
        BigInteger Produced;
        BigInteger productionPerHour;
        int idProduct = 0;

        // An empty string falls back to the factory's stored value, and to "0" when that is null.
        // Callers pass the result of the previous segment back in, so stock builds up across
        // segments.
        if(stored.equals("")){
            if(factory.getStored() == null)
                stored = String.valueOf(EMPTY);
            else
                stored = factory.getStored();
        }

        StoreCapacity = new BigInteger(factory.getStoreCapacity());
        String DateTimeProd;
        boolean stillSpace = false;

        // iterate over all products of current factory
        while (products.moveToNext()) {

            idProduct = products.getInt(products.getColumnIndex("IDProduct"));
            /// TODO: check extract product from DB but from context is correct....
            final Product product = ((ProductionContext)cont).getProduct(IDFactory,idProduct);

            // safety check: if product == null, something went wrong. Do nothing
            if(product == null)
                continue;

            // Stored is parsed again from stored for each product. A later product therefore sees
            // the stock already added by the products before it in the same call.
            Stored = new BigInteger(stored);

            productionPerHour = new BigInteger(product.getProductionPerHour());

            // Products whose rate is zero or negative skip production and costs, but still get
            // their last-production date updated below.
            if (productionPerHour.compareTo(EMPTY) == 1) {
                DateTimeProd = product.getDateTimeLastProd();
                // get last production from db (each products have different DateTimeLastProduction)
                if(DateTimeProd == null || DateTimeProd.equals(""))
                    dateMin = Utilities.ConvertToDate(actualDate);
                else
                    dateMin = Utilities.ConvertToDate(DateTimeProd);
                // The time since the product's last production, or since actualDate when it has
                // none, is the basis for the amount produced.
                millisecondsDifference = Utilities.millisecondsDifference(nowDate, dateMin);
                // Integer division truncates. For example, 120 per hour over half of
                // MILLIS_IN_ONE_HOUR gives 60, while 1 per hour over just under an hour gives 0.
                Produced = (productionPerHour.multiply(millisecondsDifference).divide(GeneralSettings.MILLIS_IN_ONE_HOUR));


                // Returning before UpdateDateTimeLastProd keeps the old last-production date. The
                // elapsed time keeps building until at least one unit is produced.
                if (Produced.compareTo(EMPTY) == -1 || Produced.compareTo(EMPTY) == 0)
                    return stored;

                // calculating ProductionODds depending on game recipes
                if(industryType >= 4)
                {
                    SpecialFactoriesManager specF = SpecialFactoriesManager.get(cont);
                    // For industryType 4 and above, SpecialFactoriesManager may handle production
                    // itself. When it returns true, the method closes the cursor and returns
                    // stored unchanged. When it returns false, normal storage below runs.
                    if(!productionStopped && specF.ManageProduction(idUser, IDFactory, industry, idProduct, product.getAmountStored(), Produced,
                                                               DateTimeProd, nowDate, productionPerHour, product, idFiscalPeriod, idLocalDay,
                                                                dateTimeNow))
                    {
                        products.close();
                        return stored;
                    }

                }

                // check if there is capacity for store all produced products
                if (!productionStopped) {
                    // check if is already full
                    if((Stored.compareTo(StoreCapacity) == 0 || Stored.compareTo(StoreCapacity) == 1)) {
                        // Efficiency falls while the store is full
                        BigInteger cf = (millisecondsDifference.multiply(GeneralSettings.KPI_EFFICIENCY_FALL).divide(GeneralSettings.MILLIS_IN_ONE_HOUR)).divide(userProduct);
                        // A full store lowers Efficiency by elapsed time × KPI_EFFICIENCY_FALL /
                        // hour / userProduct. A positive result such as 5 is sent as "-5", and 0
                        // is sent as "0".
                        String msfc = String.valueOf(cf);
                        if (cf.compareTo(EMPTY) == 1) {
                            msfc = Helpers.concatStrings("-", msfc);
                        }
                        daoKPI.updateKPI(idUser, "Efficiency", msfc);
                        notifyGameProgress(game);
                    } else {
                        BigInteger tt = EMPTY;
                        // Strictly less than capacity means the whole batch fits. A sum exactly
                        // equal to capacity goes to the partial branch.
                        if ((Produced.add(Stored)).compareTo(StoreCapacity) == -1) {
                            // change Efficiency

                            String me = String.valueOf(((millisecondsDifference.multiply(GeneralSettings.KPI_EFFICIENCY_RAISE)).divide(GeneralSettings.MILLIS_IN_ONE_HOUR)).divide(userProduct));

                            // The product's own stored amount grows by Produced. KPI and stock
                            // change only if storeProduct reports success.
                            result = factM.storeProduct(industry, IDFactory, idProduct, new BigInteger(product.getAmountStored()).add(Produced));

                            // update KPI and production only if storage ok
                            if (result) {
                                daoKPI.updateKPI(idUser, "Efficiency", me);
                                String prod = (String.valueOf(Stored.add(Produced)));
                                result = true;
                                stored =prod;
                                // made just to have log
                                String pph = String.valueOf(productionPerHour);
                                String msd = String.valueOf(millisecondsDifference);
                                String pr = String.valueOf(Produced);
                                String StStr = String.valueOf(Stored);
                                String StCa = String.valueOf(StoreCapacity);
                                String StP = String.valueOf(prod);
                                notifyGameProgress(game);
                            }
                        } else {
                            // store only the part that fits, efficiency falls
                            BigInteger me = (millisecondsDifference.multiply(GeneralSettings.KPI_EFFICIENCY_FALL).divide(GeneralSettings.MILLIS_IN_ONE_HOUR)).divide(userProduct);
                            String msfc = String.valueOf(me);
                            String sMe = Helpers.concatStrings("-", msfc);

                            // Only the free space is stored. With capacity 1000, stock 900 and 300
                            // produced, tt is 100 and stock becomes 1000.
                            tt = (StoreCapacity.subtract(Stored));

                            result = factM.storeProduct(industry, IDFactory, idProduct, new BigInteger(product.getAmountStored()).add(tt));

                            // update KPI and production only if storage ok
                            if (result) {
                                daoKPI.updateKPI(idUser, "Efficiency", sMe);
                                String prod = (String.valueOf(Stored.add(tt)));
                                result = true;
                                stored = prod;
                                // made just to have log
                                String pph = String.valueOf(productionPerHour);
                                String msd = String.valueOf(millisecondsDifference);
                                String pr = String.valueOf(Produced);
                                String StStr = String.valueOf(Stored);
                                String StCa = String.valueOf(StoreCapacity);
                                String StP = String.valueOf(prod);
                                // Reaching capacity sends notification 8 for the district and
                                // marks stillSpace, so that costs are charged on tt.
                                NotificationsManager.get(cont).sendNotificationIfNecessary(idUser, 8, district);
                                stillSpace = true;
                                notifyGameProgress(game);
                            }
                        }


                        // charge the costs of what was stored
                        if (result) {
                            // A full fit leaves stock below capacity, so all of Produced is
                            // charged. A partial fit leaves stock equal to capacity, so only tt is
                            // charged. A failed store charges nothing.
                            if (new BigInteger(stored).compareTo(StoreCapacity) == -1) {
                                ManageMoney(cont, idUser, nowDate, DateTimeProd, productionPerHour, Produced, product, idFiscalPeriod,
                                        idLocalDay);
                            } else {
                                if (stillSpace) {
                                    ManageMoney(cont, idUser, nowDate, DateTimeProd, productionPerHour, tt, product, idFiscalPeriod,
                                            idLocalDay);

                                }
                            }
                        }
                    }
                } else {
                    // cost HR only
                    BigInteger costs = ((((new BigInteger(product.getHRCosts()).multiply(Produced)).divide(GeneralSettings.ESPONENTIAL_FACTOR)).
                            multiply(daoMoney.getHRCostRateIfProductionStopped())).divide(GeneralSettings.ESPONENTIAL_FACTOR));

                    // While production is stopped, only HR costs and taxes are charged. Each is
                    // scaled by ESPONENTIAL_FACTOR and then by the stopped-production rate, which
                    // is also divided by ESPONENTIAL_FACTOR. Stock is not changed.
                    BigInteger HRTax = ((((new BigInteger(product.getHRTaxes()).multiply(Produced)).divide(GeneralSettings.ESPONENTIAL_FACTOR)).
                            multiply(daoMoney.getHRCostRateIfProductionStopped())).divide(GeneralSettings.ESPONENTIAL_FACTOR));

                    daoMoney.UpdateCash(idUser, costs, 1);

                    daoMoney.UpdateBalanceSheet(IDFactory, industry, idProduct, idFiscalPeriod, idLocalDay, EMPTY, EMPTY, EMPTY, EMPTY,
                            HRTax, costs,null,null);
                }
            }
            // Moves the product's last-production date to dateTimeNow. This is the segment end, so
            // the next segment or run starts from there.
            daop.UpdateDateTimeLastProd(industry, IDFactory, idProduct, dateTimeNow );
        }
        products.close();
        return stored;
    }

    /**
     * Runs production for one factory up to dateTimeNow. Returns false in every case. cont must be
     * a ProductionContext, and its application context must be a FactoriesContext. When game is
     * non-null, LoopCondition must not be zero.
     */
    public boolean calculateProduction(Context cont, String DateTimeLastProduction, String dateTimeNow, int restartQueue, int UserID, SplashScreen.startGame game, String district, int IDFactory, int LoopCondition, int Count, boolean previousProduction)
    {
        DAOProducts daoProduct = DAOProducts.get(cont);
        DAOCorrections daoCorrections =  DAOCorrections.get(cont);
        DAOFactories daofactors = DAOFactories.get(cont);

        // read local day and fiscal period from DB
        DAOUsers userDAO = DAOUsers.get(cont);
        int idFiscalPeriod = userDAO.getFiscalPeriod(UserID);
        DateTimeManager dt = DateTimeManager.get(cont);

        int idLocalDay = dt.getLocalDay(false, UserID);

        // count how many distinct products are produced be current user
        int ProductCount = userDAO.getAllProductProduced(UserID);
        // number of different products produced by current user
        BigInteger productsNumber = new BigInteger(String.valueOf(ProductCount));

        Cursor products = daoProduct.getProductsToCalculateProduction(IDFactory);
        // The corrections for this factory that may expire by dateTimeNow.
        Cursor cursorCorrections = daoCorrections.getCorrectionsCouldExpire(IDFactory, 1, dateTimeNow);

        // pippo holds the running stock string passed between segments. Starting empty makes the
        // first segment read the factory's stored value.
        String pippo="";
        String DP = DateTimeLastProduction;

        Factory factory = null;
        factory = ((ProductionContext)cont).getFactory(IDFactory);

        // take in account of the correction
        int cc = cursorCorrections.getCount();
        if(cc > 0) {
            boolean corrected = false;
            // iterate over all corrections
            while(cursorCorrections.moveToNext()) {
                // take the expiration date
                String dateTimeExpire = cursorCorrections.getString(cursorCorrections.getColumnIndex("DateTimeExpire"));
                // A positive difference means the correction's expiry is still later than now.
                BigInteger millisecondsDifference = Utilities.millisecondsDifference(Utilities.ConvertToDate(dateTimeExpire), Utilities.ConvertToDate(dateTimeNow));

                // if the correction didnt expire yet, calculate the normal production till now
                if (millisecondsDifference.compareTo(BigInteger.ZERO) == 1) {
                    // Production up to now is calculated with the current product values, and the
                    // loop stops at this correction.
                    calculateFactoryStored(cont, factory, IDFactory, pippo, products, dateTimeNow, DP, UserID,
                        idFiscalPeriod, idLocalDay, productsNumber, district, restartQueue, game);

                    break;
                }

                // For an expired correction, production is counted up to its expiry, the
                // correction is marked expired, and DP moves to the expiry time for the next
                // segment.
                corrected = true;

                // recalculate the products attribute because correction could change parameter
                products = daoProduct.getProductsToCalculateProduction(IDFactory);

                // recalculate the factory with the new corrections
                pippo = calculateFactoryStored(cont, factory, IDFactory, pippo, products, dateTimeExpire, DP, UserID,
                        idFiscalPeriod, idLocalDay, productsNumber, district, restartQueue, game);

                daoCorrections.setFactoryCorrectionExpired(UserID, IDFactory, dateTimeExpire);
                DP = dateTimeExpire;
            }

            // some corrections expired
            if(corrected) {
                // caluclate production till actual time from the latest correction expired
                products = daoProduct.getProductsToCalculateProduction(IDFactory);
                // After one or more expired corrections, a fresh product cursor covers the time
                // from the last expiry to now.
                pippo = calculateFactoryStored(cont, factory, IDFactory, pippo, products, dateTimeNow, DP, UserID,
                        idFiscalPeriod, idLocalDay, productsNumber, district, restartQueue, game);
            }
        } else {
            // there are no correction so calculate the normal production
            calculateFactoryStored(cont, factory, IDFactory, "", products, dateTimeNow, DateTimeLastProduction, UserID,
                    idFiscalPeriod, idLocalDay, productsNumber, district, restartQueue, game);
        }

        cursorCorrections.close();
        products.close();

        // Saves restartQueue as the factory's last production queue after the stock has been
        // calculated.
        daofactors.UpdateFactoryLastProductionQueue(IDFactory, restartQueue);

        // tell the context that the stocks was changed
        FactoriesContext context = (FactoriesContext)cont.getApplicationContext();
        // Lets the application-level context recalculate the factory's stock for the district.
        context.CalcProduction(UserID, IDFactory, district, previousProduction);

        // allow the progress bar to update
        if(game != null)
        {
            // Maps loop progress into the upper half of the bar. With Count 1 and LoopCondition 4,
            // (2 × 100 / 4) / 2 + 50 gives 75. The last pass gives 100.
            int progress = (Count + 1) * 100 / LoopCondition;
            progress = (progress / 2) + 50;
            game.doProgress(progress);
        }

        return false;
    }

}
