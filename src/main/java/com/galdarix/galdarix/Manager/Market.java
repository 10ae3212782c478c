/*
 * Refreshes one user's stored market data and configuration from local database tables and from
 * server downloads: today's product prices and raw-material costs, averaged daily variations for
 * exchange and index groups, a full day's price list, and a queue of requests for days that are
 * missing. Most methods first read the user's current market day from DAOUsers, then walk a cursor
 * and write results back through the DAO singletons, closing each cursor when done.
 * normalizePrices only queues requests (action 28) for later loading. chargePrices replaces one
 * day's prices with a freshly downloaded JSON list.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.BackEnd.Manager.MarketManager;
import com.galdarix.galdarix.DAO.DAOCertificates;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOIndexes;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.Entrepreneurs;
import com.galdarix.galdarix.Model.Servers;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Market {

    public static final int SECONDS_WATCH_DOG = 1800;

    /**
     * Aggiorna il prezzo di ogni prodotto configurato
     * con il prezzo del giorno di mercato corrente.
     *
     */
    public void UpdateProductCFGPriceToday(Integer IDUser, Context context, boolean bShowToast) {
        DAOMarket daoMarket = DAOMarket.get(context);
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        int MarketDay = daoUsers.getMarketDay(IDUser, bShowToast);
        Cursor cursorProductsCFG = daoConfiguration.getAllProductsCFG(IDUser);
        while (cursorProductsCFG.moveToNext()) {

            Integer IDIndustryType = Helpers.getIntColumn(cursorProductsCFG, "IDIndustryType");
            Integer IDIndustry =  Helpers.getIntColumn(cursorProductsCFG, "IDIndustry");
            Integer IDProduct = Helpers.getIntColumn(cursorProductsCFG, "IDProduct");

            BigInteger bigProductPrice = daoMarket.getProductPrice(IDUser, IDIndustryType, IDIndustry, IDProduct, MarketDay);
            // A price of -1 is skipped, so that product's configured price stays as it was instead
            // of being overwritten.
            if (bigProductPrice.compareTo(new BigInteger("-1")) != 0) {
                // The market day is stored with the price, so a later call on the same day writes
                // the same value again.
                daoConfiguration.UpdatePrice(IDUser, IDIndustryType, IDIndustry, IDProduct, String.valueOf(bigProductPrice), MarketDay);
            }

        }//Fine while

        // Closed only after the loop, so the cursor stays open while every row is updated.
        cursorProductsCFG.close();
    }//Fine UpdateProductCFGPriceToday



    /**
     * Aggiorna il costo delle grezze di ogni prodotto configurato
     * in base alla variazione giornaliera dei prezzi delle grezze.
     *
     */
    public void UpdateProductCFGRawCostToday(Integer IDUser, Context context, boolean bShowToast) {
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOMarket daoMarket = DAOMarket.get(context);
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        int MarketDay = daoUsers.getMarketDay(IDUser, bShowToast);
        Cursor cursorProductsCFG = daoConfiguration.getAllProductsCFG(IDUser);
        while (cursorProductsCFG.moveToNext()) {

            int IDIndustryType = cursorProductsCFG.getInt(cursorProductsCFG.getColumnIndex("IDIndustryType"));
            int IDIndustry = cursorProductsCFG.getInt(cursorProductsCFG.getColumnIndex("IDIndustry"));
            int IDProduct = cursorProductsCFG.getInt(cursorProductsCFG.getColumnIndex("IDProduct"));

            int TotalRaw = cursorProductsCFG.getInt(cursorProductsCFG.getColumnIndex("TotalRaw"));
            String RawCostDB = cursorProductsCFG.getString(cursorProductsCFG.getColumnIndex("RawCost"));

            // Market day on which this product's raw cost was last updated; used to apply each
            // day's variation no more than once.
            int RawCostMarketDay = daoConfiguration.getRawMarketDay(IDUser, IDIndustryType, IDIndustry, IDProduct);


            // Only products whose raw cost is older than the current market day are recomputed; on
            // the same day, or a later one, nothing changes.
            if (MarketDay > RawCostMarketDay) {
                //calcoliamo il nuovo costo teorico dell'API
                BigInteger bigRawCostAPI = new BigInteger(RawCostDB);
                BigInteger bigTotalRaw = new BigInteger(String.valueOf(TotalRaw));
                //Prendiamo cursore delle grezze
                Cursor cursorRaw = daoMarket.getRawByProduct(IDUser, IDIndustryType, IDIndustry, IDProduct);
                // With no raw rows the cost is left untouched, but the cursor is still closed
                // below.
                if (cursorRaw.getCount() > 0) {
                    // Running sum of the VarDay of every raw used by the product, kept as a
                    // decimal string between BigInteger steps.
                    String VarDay = String.valueOf(BigInteger.ZERO);
                    while (cursorRaw.moveToNext()) {
                        int IDRaw = cursorRaw.getInt(cursorRaw.getColumnIndex("IDRaw"));

                        //escapes from 0
                        if(IDRaw == 0) break;


                        Cursor cursorRawPrice = daoMarket.getCursorRawPrice(IDUser, IDRaw, MarketDay);
                        cursorRawPrice.moveToFirst();
                        // With no price row for this raw on the current day, summing stops and
                        // only the raws read so far count toward the total.
                        if(cursorRawPrice.getCount() == 0 ) {
                            cursorRawPrice.close();
                            break;
                        }
                        String VarDaySingle = Helpers.readStringAndClose(cursorRawPrice, "VarDay");

                        if (!VarDay.equals("")) {
                            BigInteger bigVarDayAgg = new BigInteger(VarDay);
                            BigInteger bigVarDaySingle = new BigInteger(VarDaySingle);
                            bigVarDayAgg = bigVarDaySingle.add(bigVarDayAgg);
                            VarDay = String.valueOf(bigVarDayAgg);
                        }
                        else {
                            VarDay = String.valueOf(new BigInteger(VarDaySingle));
                        }

                    }// Fine while

                    // Example: two raws with VarDay 30 and 10 give a total of 40; with TotalRaw 2
                    // the per-raw variation is 20.
                    BigInteger bigTotalVar = new BigInteger(VarDay);
                    String individualVarRawCost;
                    //calcoliamo la variazione parziale
                    try {
                        individualVarRawCost = String.valueOf(
                                bigTotalVar.divide(bigTotalRaw)
                        );

                    } catch (ArithmeticException e) {
                        // Handle the case where a division by zero occurs
                        e.printStackTrace();
                        cursorRaw.close();
                        individualVarRawCost = "0";
                    }

                    //Come variazione percentuale moltiplichiamo il singolo costo per
                    // la Vartotale e dividiamo per GeneralSettings.ESPONENTIAL_FACTOR

                    BigInteger bigIndividualVarRawCost =
                            Helpers.multiplyBigInteger(individualVarRawCost, bigRawCostAPI)
                            .divide(GeneralSettings.ESPONENTIAL_FACTOR)
                                    .divide(GeneralSettings.ESPONENTIAL_HUNDRED)

                            ;

                    //Aggiungiamo
                    bigRawCostAPI = bigRawCostAPI.add(bigIndividualVarRawCost) ;
                    //aggiorniamo a db RawCostMarketDay e RawCost

                    if(bigRawCostAPI.compareTo(BigInteger.ZERO) != 0) {
                        daoConfiguration.UpdateRawCost(IDUser, IDIndustryType, IDIndustry, IDProduct, String.valueOf(bigRawCostAPI), MarketDay);
                    }

                }

                cursorRaw.close();
            }
        }//Fine while

        cursorProductsCFG.close();
    }//Fine UpdateProductCFGRawCostToday

    /**
     * Averages the day's variation over every exchange in one group and stores it through
     * updatePriceExchanges. Variations are read for the user's current market day, but the result
     * is written under the MarketDay argument. Type 4 reads index securities, and any other type
     * reads the certificates of rawGroup. Example: variations 10, -4 and 5 sum to 11, and 11 / 3
     * gives an average of 3 after truncation.
     */
    public final void updateExchangeTypePrices(Integer IDUser, Context context, int MarketDay, int exchangeType, int rawGroup, boolean bShowToast) {
        DAOCertificates daoCertificates = DAOCertificates.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOMarket daoMarket = DAOMarket.get(context);

        int currentMarketDay = daoUsers.getMarketDay(IDUser, bShowToast);

        Cursor cursorExchangesByType;
        if(exchangeType == 4)
        {
            // For type 4 every index is read, so rawGroup has no effect on which rows are
            // averaged.
            cursorExchangesByType = DAOIndexes.get(context).getAllIndexes(IDUser);
        }
        else
        {
            cursorExchangesByType = daoCertificates.getExchangesByType(IDUser, rawGroup);
        }

        //Get how many exchanges in a group for Average price
        BigInteger bigSizeGroup = new BigInteger(String.valueOf(cursorExchangesByType.getCount()));

        String VarExchangeAgg = "0";

        while (cursorExchangesByType.moveToNext()) {

            Helpers.logTwoPairs("getRawExchangeVariation - RawGroup ", rawGroup, TAG, "getRawExchangeVariation - Type ", exchangeType, TAG);

            int rawCode;
            if(exchangeType == 4)
            {
                // Index rows carry their key in IDSecurity and certificate rows carry it in IDRaw;
                // both are passed to getRawVarDay as the raw code.
                rawCode = cursorExchangesByType.getInt(cursorExchangesByType.getColumnIndex("IDSecurity"));
            }
            else
            {
                rawCode = cursorExchangesByType.getInt(cursorExchangesByType.getColumnIndex("IDRaw"));
            }


            //Get Price Variation by raw in that exchange

            BigInteger bigRawVarDay = new BigInteger(daoMarket.getRawVarDay(IDUser, exchangeType, rawCode, currentMarketDay));
            Log.d(TAG, "getRawExchangeVariation - RawVarDay " + bigRawVarDay);

            BigInteger bigVarExchangeAgg = new BigInteger(VarExchangeAgg);
            Log.d(TAG, "getRawExchangeVariation - TmpVarDay " + bigVarExchangeAgg);

            bigVarExchangeAgg = bigRawVarDay.add(bigVarExchangeAgg);
            Log.d(TAG, "getRawExchangeVariation - newVarDay " + bigVarExchangeAgg);


            // The sum is kept as a string and parsed again on each pass.
            VarExchangeAgg = String.valueOf(bigVarExchangeAgg);

        }//Fine while

        cursorExchangesByType.close();

        //media sul gruppo
        BigInteger bigVarExchangeAgg = new BigInteger(VarExchangeAgg);
        // An empty group leaves the sum at 0 and skips the division, so "0" is stored for it.
        if (bigSizeGroup.signum() != 0) {
            bigVarExchangeAgg = bigVarExchangeAgg.divide(bigSizeGroup);
        }

        //aggiorniamo i prezzi degli scambi per la categoria
        daoMarket.updatePriceExchanges(IDUser, MarketDay, exchangeType, rawGroup, String.valueOf(bigVarExchangeAgg));

    }//Fine updateExchangeTypePrices


    /**
     * Carica gli ultimi prezzi sul database
     * @param IDUser ID Utente
     * @param MarketDay Numero del giorno di mercato dell'utente locale
     */

    public boolean chargePrices(Integer IDUser, Integer MarketDay, boolean bUseUserError, Context context) {
        MarketManager marketManager = new MarketManager(context);
        DAOMarket daoMarket = DAOMarket.get(context);

        String stringMarket = marketManager.getMarket(IDUser, MarketDay, bUseUserError);
        Helpers.logConcatenated("Getting Market from server", stringMarket, TAG);

        // A null download returns before anything is deleted, so prices already stored for that
        // day stay intact.
        if(stringMarket == null) {
            return false;
        }
        // The day is cleared before inserting, so prices from an earlier download are not
        // duplicated.
        daoMarket.DeletePriceByDay(IDUser, MarketDay);					//Toglie tutti i prezzi salvati per quel giorno
            try {
                JSONObject jsonMarket = new JSONObject(stringMarket);
                // Each array element must have every key read below; a missing key throws
                // JSONException.
                JSONArray prices = jsonMarket.getJSONArray("prices");
                int len = prices.length();
                for (int i = 0; i < len; i++) {
                    JSONObject priceObject = prices.getJSONObject(i);

                    int idPrice = priceObject.getInt("idPrice");
                    int itemType = priceObject.getInt("itemType");
                    int idIndustryType = priceObject.getInt("idIndustryType");
                    int idIndustry = priceObject.getInt("idIndustry");
                    int idProduct = priceObject.getInt("idProduct");
                    int idRaw = priceObject.getInt("idRaw");
                    String price = priceObject.getString("price");
                    String varDay = priceObject.getString("varDay");
                    String trend = priceObject.getString("trend");
                    String trendOn5Day = priceObject.getString("trendOn5Day");

                    daoMarket.CreateNewPrice(IDUser, idPrice, MarketDay, itemType, idIndustryType, idIndustry, idProduct, idRaw, price, varDay, trend, trendOn5Day);


                }//Fine for

            } catch (JSONException e) {
                e.printStackTrace();
                // Prices inserted before the parse error stay stored, while the day's older prices
                // are already deleted.
                return false;
            }

        return true;

    }//Fine chargePrices


    /**
     * Builds one Entrepreneurs entry per market-share row, in cursor order. Each entry adds the
     * user name and personal cash looked up from the ranking tables of the same association.
     */
    public List<Entrepreneurs> getEntrepreneursList(Context context, int IDAssociation, int MarketDay, int industryType) {
        DAOMarket daoMarket = DAOMarket.get(context);
        DAORanking daoRanking = DAORanking.get(context);
        Cursor cursorMarketShares = daoMarket.getMarketShares(IDAssociation, MarketDay, industryType);

        ArrayList<Entrepreneurs> entrepreneursList = new ArrayList<>();

        while (cursorMarketShares.moveToNext()) {
            Integer IDUser = Helpers.getIntColumn(cursorMarketShares, "IDUser");
            String UserName = daoRanking.getUserName(IDAssociation, IDUser);
            Integer Position = Helpers.getIntColumn(cursorMarketShares, "Position");

            String MarketShare = cursorMarketShares.getString(cursorMarketShares.getColumnIndex("MarketShare"));
            String PersonalCash;

            PersonalCash = String.valueOf(daoRanking.getUserPersonalCash(IDAssociation, IDUser));
            entrepreneursList.add(new Entrepreneurs(IDUser, UserName, Position, MarketShare, PersonalCash));

        }//Fine while

        cursorMarketShares.close();
        return entrepreneursList;
    }//Fine getEntrepreneursList

    /**
     * Returns null when the server day is -1, or when the download is null or empty. Otherwise the
     * raw market string is wrapped together with the server ID and day.
     */
    public Servers getMarketFromServer(Context context, int IDServer, boolean bShowToast) {
        ConfigurationManager configurationManager = new ConfigurationManager(context);
        int ServerDay = configurationManager.getServerDay(bShowToast, IDServer);
        if(ServerDay == -1) return null;

        MarketManager marketManager = new MarketManager(context);
        String strMarket = marketManager.getMarket(IDServer, ServerDay, bShowToast);
        if(strMarket != null && !strMarket.equals("")) {

            return new Servers(IDServer, ServerDay, strMarket);
        }
        else {
            return null;
        }

    }//Fine getMarketFromServer

    /**
     * Turns a stored market-share string into a label. Null and "0" give "0%". Any value below
     * 500000 maps to a bucket label, so "250000" passes the 100000 and 200000 checks and returns
     * "< 0,3%". Values of 500000 or more are formatted by Utilities.formatDecimal2. Negative
     * values also give "< 0,1%", and text that is not an integer throws NumberFormatException from
     * BigInteger.
     */
    public String getMarketShareFormatted(String MarketShare) {
        if(MarketShare == null) {
            return "0%";
        }
        else if(MarketShare.equals("0")) {
            return "0%";
        }
        else {
            BigInteger biggerMarketShare = new BigInteger(MarketShare);
            BigInteger bigValue1 = new BigInteger("100000");
            BigInteger bigValue2 = new BigInteger("200000");
            BigInteger bigValue3 = new BigInteger("300000");
            BigInteger bigValue4 = new BigInteger("400000");
            BigInteger bigValue5 = new BigInteger("500000");
            if(biggerMarketShare.compareTo(bigValue1) == -1) {
                return "< 0,1%";
            }
            else if(biggerMarketShare.compareTo(bigValue2) == -1) {
                return "< 0,2%";
            }
            else if(biggerMarketShare.compareTo(bigValue3) == -1) {
                return "< 0,3%";
            }
            else if(biggerMarketShare.compareTo(bigValue4) == -1) {
                return "< 0,4%";
            }
            else if(biggerMarketShare.compareTo(bigValue5) == -1) {
                return "< 0,5%";
            }

            return Utilities.formatDecimal2(MarketShare) + "%";

        }

    }//Fine getMarketShareFormatted



    /**
     * Tag used by every Log and Helpers log call in this class.
     */
    private static final String TAG = "com.galdarix.galdarix.Manager.Market";


    /**
     * Accoda (Codice Azione 28) nella coda dei messaggi
     * i prezzi che mancano al mercato: ogni giorno degli ultimi 30,
     * un giorno ogni 30 prima di questi e il giorno 1.
     * Gli altri giorni vengono svuotati.
     *
     * @param context Context Principale del Controller
     * @param IDServer Server selezionato dall'utente
     * @param strUserError Data e ora di riferimento per i messaggi in coda
     */
    public void normalizePrices(Context context, Integer IDServer, String strUserError, boolean bShowToast) {
        Log.d(TAG, "normalizePrices Starting");
        DAOMarket daoMarket = DAOMarket.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOQueue daoQueue = DAOQueue.get(context);

        // IDServer is passed as the user ID when reading the market day.
        int MarketDay = daoUsers.getMarketDay(IDServer, bShowToast);
        // Days from StartDay up to the day before MarketDay form the 30-day window that is always
        // kept complete.
        int StartDay = MarketDay - 30;
        int DelaySendActionTime;

        // Each queued request is delayed 5 seconds more than the previous one after strUserError:
        // the first at +10 s, the next at +15 s, and so on.
        DelaySendActionTime = 10;
        // Example with MarketDay 100: days 70 to 99 are queued if missing, then days 30 and 60,
        // then day 1; every other day from 2 to 69 is flushed. MarketDay itself is never visited.
        for(int i=1;i<MarketDay;i++) {
            Log.d(TAG, "normalizePrices HystoricalInterval 30");
            if( i >= StartDay) { //Charge all Days

                // Only days that MarketDayExists reports as absent are cleared and queued; the
                // queue payload is the day number.
                if(!daoMarket.MarketDayExists(IDServer, i)) {

                    daoMarket.DeletePriceByDay(IDServer, i);
                    daoQueue.createNewQueueMessage(IDServer, strUserError, Utilities.addSecond(strUserError, DelaySendActionTime), Integer.valueOf(28), null, null, new BigInteger(String.valueOf(i)));
                    DelaySendActionTime += 5;
                    Helpers.logMixedValues("normalizePrices charging Day ", i, " Delay ", DelaySendActionTime, TAG);

                }
            }//Fine if
            else if(i%30==0) { //Charge for single day

                if(!daoMarket.MarketDayExists(IDServer, i)) {

                    daoMarket.DeletePriceByDay(IDServer, i);
                    daoQueue.createNewQueueMessage(IDServer, strUserError, Utilities.addSecond(strUserError, DelaySendActionTime), Integer.valueOf(28), null, null, new BigInteger(String.valueOf(i)));
                    DelaySendActionTime += 5;
                    Helpers.logMixedValues("normalizePrices charging Day ", i, " Delay ", DelaySendActionTime, TAG);

                }
            }
            else {
                // Day 1 is always kept: it is queued if missing and is never flushed.
                if(i==1) {
                    if(!daoMarket.MarketDayExists(IDServer, i)) {
                        daoMarket.DeletePriceByDay(IDServer, i);
                        daoQueue.createNewQueueMessage(IDServer, strUserError, Utilities.addSecond(strUserError, DelaySendActionTime), Integer.valueOf(28), null, null, new BigInteger(String.valueOf(i)));
                        DelaySendActionTime += 5;
                        Helpers.logMixedValues("normalizePrices charging Day ", i, " Delay ", DelaySendActionTime, TAG);
                    }
                }
                if(i!=1) {
                    // Days outside the window that are not kept are emptied through flushPrice.
                    daoMarket.flushPrice(IDServer, i);
                    Log.d(TAG, "normalizePrices flushing Day " + i);
                }

            }//Fine else
        }//Fine for

    }//Fine normalizePrices


    /**
     * Refreshes the averaged variations for the current market day: first for all indexes (type 4,
     * group 0), then for small exchanges (type 2) in groups 1 to 4, each through its own
     * updateExchangeTypePrices call.
     */
    public void updateExchangesPrices(Integer IDUser, Context context, boolean bShowToast) {
        DAOUsers daoUsers = DAOUsers.get(context);
        int MarketDay = daoUsers.getMarketDay(IDUser, bShowToast);

        //Update Index Prices
        int TYPE_SECURITIES = 4;
        updateExchangeTypePrices(IDUser, context, MarketDay, TYPE_SECURITIES, 0, bShowToast);

        //Update Small Exchanges Prices
        int TYPE_SMALL_EXCHANGE = 2;
        int GROUP_WOOD_PAPER = 1;
        updateExchangeTypePrices(IDUser, context, MarketDay, TYPE_SMALL_EXCHANGE, GROUP_WOOD_PAPER, bShowToast);
        int GROUP_CARBON_PETROLEUM = 2;
        updateExchangeTypePrices(IDUser, context, MarketDay, TYPE_SMALL_EXCHANGE, GROUP_CARBON_PETROLEUM, bShowToast);
        int GROUP_IRON_CAROTE = 3;
        updateExchangeTypePrices(IDUser, context, MarketDay, TYPE_SMALL_EXCHANGE, GROUP_IRON_CAROTE, bShowToast);
        int GROUP_ELECTRONIC = 4;
        updateExchangeTypePrices(IDUser, context, MarketDay, TYPE_SMALL_EXCHANGE, GROUP_ELECTRONIC, bShowToast);

    }//Fine updateExchangesPrices

}
