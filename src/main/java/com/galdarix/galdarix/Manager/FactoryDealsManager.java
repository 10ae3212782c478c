/*
 * Lists local factories for sale on a central deals server, buys other players' listed factories,
 * places auction offers and settles deals and offers when queued timeouts fire. Server calls go
 * through DealsManager and return JSON strings, which are parsed here. Local factories, cash,
 * queue messages, notices and user data are then updated through the DAO singletons. A listing
 * moves a factory from state 0 to 1 and queues a timeout; a closed sale moves it to 2 or back to
 * 0. An offer queues a message with code 124 keyed by the deal id, and manageQueueOfferExpired
 * re-queues that message until the deal can be settled once.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.BackEnd.Manager.DealsManager;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Model.Offer;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;
import com.galdarix.galdarix.context.TheCompany;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold only a Context; all lasting state lives in the DAOs, on the server and in the
 * application object, so instances can be created freely.
 */
public class FactoryDealsManager {

    /**
     * Values of the server's "state" field; closeDealFromJson also writes DEAL_STATE_NOT_SOLD as a
     * factory state, which matches the 0 that CreateFactoryDeal requires before listing.
     */
    public static final int DEAL_STATE_NOT_SOLD = 0;
    public static final int DEAL_STATE_SOLD = 1;
    /**
     * Stored as a factory's deal id and deal type once its deal closes; checkFactoryDealExpiration
     * reads it back as "no deal".
     */
    public static final int DEAL_UNKNOWN = -1;
    /**
     * Deal type codes, sent to the server as the types to fetch and used as the keys of the map
     * built by getAllFactoryDealsFromServer.
     */
    public static final int DEAL_SPECIAL_FACTORIES = 1;
    public static final int DEAL_NORMAL = 2;
    public static final int DEAL_AUCTION = 3;

    public Context context;

    public FactoryDealsManager(Context context) { this.context = context; }

    /**
     * Builds a new instance on every call, bound to the application context, so a passed Activity
     * is not kept; nothing is cached, and synchronized only serialises construction.
     */
    public static synchronized FactoryDealsManager get(Context c) { return new FactoryDealsManager(c.getApplicationContext()); }

    // returns 1 if BuyFactory was ok; -1 else
    public int BuyFactory(int idFactory, FactoryDeal factoryDeal, String price, String dateTimeNow, boolean live) {

        // Without a server time nothing is sent, so no offer or deal change can be made with a
        // missing timestamp.
        if (dateTimeNow == null)
            return -1;

        DealsManager dm = new DealsManager(context);
        int idUser = DAOUsers.get(context).getIDUser();

        try {

            // The deal is fetched again rather than trusting the cached FactoryDeal, so a deal
            // that another player bought meanwhile is caught by the state check below.
            String strdeal = dm.getDeal(live, factoryDeal.getIdDeal());

            if (strdeal == null)
                return -1;

            JSONObject jsonDeal = new JSONObject(strdeal);

            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory jsonDeal " + jsonDeal.toString());

            int state = jsonDeal.getInt("state");

            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory State " + state);

            // Only an unsold deal can be bought; any other state returns -1 before anything is
            // written on the server or locally.
            if (state != DEAL_STATE_NOT_SOLD) {
                return -1;
            }

            // The offer is registered before the deal is closed in this user's name; a zero or
            // negative offer id stops the purchase with nothing closed.
            int IDOffer = dm.NewOffer(idFactory, factoryDeal.getIdDeal(), idUser, price, dateTimeNow, live);

            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory IDOffer " + IDOffer);

            if (IDOffer <= 0)
                return -1;

            String strMessage = dm.CloseFactoryDeal(factoryDeal.getIdDeal(), idUser, 1, live);

            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory result " + strMessage);

            // An empty reply from CloseFactoryDeal counts as failure, and the local side stays
            // unchanged (no payment, no factory).
            if (strMessage.equals(""))
                return -1;

            // We create the action to the seller
            Integer IDAction = DAOActions.get(context).CreateNewAction(idFactory, 901, factoryDeal.getIdUserSeller(), idUser, String.valueOf(factoryDeal.getIdDeal()), dateTimeNow);
            // Queue messages carry their payload as a BigInteger, so the action id is converted;
            // the message's start and due times are both dateTimeNow.
            BigInteger bigIntAction = new BigInteger(String.valueOf(IDAction));
            DAOQueue.get(context).createNewQueueMessage(idFactory, dateTimeNow, dateTimeNow, 105, null, null, bigIntAction);

            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory IDActionToSeller " + bigIntAction);

            // Factory prices come without decimals: scale them by the exponential factor
            BigInteger FactoryPrice = new BigInteger(price).multiply(GeneralSettings.ESPONENTIAL_FACTOR);
            // We decrease money of the buyer user and update infrastructures in company info - cash
            payFactoryPrice(idFactory, FactoryPrice, dateTimeNow);
            // We create the new factory in the local DB with its products stock
            String industryName = createFactoryWithProducts(idFactory, factoryDeal, FactoryPrice, dateTimeNow, live);
            // Purchase notification naming the seller
            notifySellerFactorySold(idFactory, factoryDeal, industryName, dateTimeNow);
            // Finally, we remove it from factoryDeals list
            ((TheCompany) context.getApplicationContext()).RemoveFactoryDeal(factoryDeal);

            // Update daily missions counter
            DailyMissionsManager.get(context).UpdateDailyMissions(idFactory, 13, 1);


        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed deal string or a missing "state" field lands here and yields -1.
            return -1;
        }

        // 1 is returned only when every step above has run.
        return 1;

    }

    /**
     * Lists a local factory on the server and returns "ok", or null when the factory is not in
     * state 0, when no server time is available, or when the server rejects the deal.
     */
    public String CreateFactoryDeal(int idFactory, int factoryIndex, int dealType, int duration, String price, boolean live) {

        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "CreateFactoryDeal Type " + dealType);
        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "CreateFactoryDeal Duration " + duration);
        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "CreateFactoryDeal Price " + price);

        DAOUsers daoUsers = DAOUsers.get(context);
        DAOQueue daoQueue = DAOQueue.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);

        // State 0 is the only state that can be listed; this method sets 1 after listing, so a
        // factory already on sale cannot be listed twice.
        if (daoFactories.getFactoryState(factoryIndex) != 0) {
            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "CreateFactoryDeal State " + daoFactories.getFactoryState(factoryIndex));

            return null;
        }

        String dateTimeNow = Utilities.getLocalDateTimeNow();
        // Server time is derived from local time; if it cannot be had, the method returns null
        // below before touching the server or the local DB.
        String serverDateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNow, false);

        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "CreateFactoryDeal dateTimeNow " + serverDateTimeNow);

        if (serverDateTimeNow != null) {
            Integer idUser = daoUsers.getIDUser();
            Integer idIndustryType = daoFactories.getIDIndustryType(factoryIndex);
            Integer idIndustry = daoFactories.getIDIndustry(factoryIndex);
            Integer level = daoFactories.getFactoryLevel(factoryIndex);
            Integer storeLevel = daoFactories.getFactoryStoreLevel(factoryIndex);
            // The expiry is derived from the server time, not local time, so the queued timeout
            // and the server's deal agree on when the deal ends.
            String dateTimeExpire = Utilities.addHour(serverDateTimeNow, duration);

            // We create the factory deal in central server
            FactoryDeal factoryDeal = new FactoryDeal("", serverDateTimeNow, dateTimeExpire, 0, idIndustry, idIndustryType, idFactory, 0, idUser, level, "", price, 0, storeLevel, dealType);
            DealsManager dm = new DealsManager(context);
            int newDealID = dm.CreateFactoryDeal(factoryDeal, live);
            // On -1 nothing local has changed yet, so a failed listing leaves the factory free to
            // list again.
            if (newDealID == -1)
                return null;

            // The queue payload carries the factory index.
            BigInteger bigIntDuration = new BigInteger(String.valueOf(factoryIndex));
            // Queue Factory Deal Timeout
            daoQueue.createNewQueueMessage(idFactory, serverDateTimeNow, dateTimeExpire, 44, null, null, bigIntDuration);

            // We update local company info
            daoFactories.UpdateFactoryState(factoryIndex, 1);
            daoFactories.UpdateFactoryPrice(factoryIndex, price);
            daoFactories.UpdateFactoryIDDeal(factoryIndex, newDealID);
            daoFactories.UpdateFactoryDealType(factoryIndex, dealType);

            return "ok";
        }
        else
            return null;
    }

    /**
     * Seller-side settlement of a sold factory, reached from closeDealFromJson when the closed
     * deal has a current price.
     */
    public void FactoryIsSold(int idFactory, String price, String dateTimeNow) {

        // Pending queue messages for the factory are cleared first so none of them fires for a
        // factory that is leaving this company.
        DAOQueue.get(context).CleanQueueForFactory(idFactory);

        DAOFactories daoFactories = DAOFactories.get(context);

        int idUser = daoFactories.getServer(idFactory);

        // State 2 marks the factory as sold; the fiscal period of its owner is recorded with it.
        daoFactories.UpdateFactoryState(idFactory, 2);
        DAOUsers dau = DAOUsers.get(context);
        Integer fiscalPeriod = dau.getFiscalPeriod(idUser);
        daoFactories.UpdateFactoryFiscalPeriodSold(idFactory, fiscalPeriod);

        // The unscaled price is scaled by the exponential factor, as on the buyer side, before it
        // is credited.
        BigInteger factoryPrice = new BigInteger(price).multiply(GeneralSettings.ESPONENTIAL_FACTOR);
        DAOMoney daoMoney = DAOMoney.get(context);
        // Flag 0 here, where payFactoryPrice passes 1 when charging the buyer; returns are also
        // logged as trading factory returns.
        daoMoney.UpdateCash(idUser, factoryPrice, 0);
        daoMoney.UpdateTradingFactoriesReturns(idUser, String.valueOf(factoryPrice), dateTimeNow);
        // Notify cash changed
        ((FactoriesContext) context.getApplicationContext()).CashChanged();

        // Update UserIndustries (they have changed due to sold)
        dau.updateUserIndustries(idUser);

        ((FactoriesContext) context.getApplicationContext()).Remove(idFactory);

    }

    /**
     * Places an offer on an auction deal and reports the outcome with an alert on the given view;
     * checks run in order: offline, expired, factory cap, server reply.
     */
    public void NewOffer(int IDFactory, int IDDeal, String Price, String CurrentDate, String DateTimeExpireDeal, boolean live, View view) {

        // A null or empty date is reported as offline, since the date comes from the server clock.
        if(CurrentDate == null || CurrentDate.equals("")) {
            UtilitiesInteraction.showAlert(view, context.getResources().getString(R.string.Offline), false);
            return;
        }

        // When the difference between the deal's expiry and the current date is negative, the deal
        // has expired and no offer is sent.
        if(Utilities.millisecondsDifference(Utilities.ConvertToDate(DateTimeExpireDeal), Utilities.ConvertToDate(CurrentDate)).compareTo(BigInteger.ZERO) == -1) {
            UtilitiesInteraction.showAlert(view, context.getResources().getString(R.string.OfferExpired), false);
            return;
        }

        DAOUsers daou = DAOUsers.get(context);

        // The +1 counts the factory being bid for: with 59 factories the offer proceeds (60), with
        // 60 it is refused (61 > 60).
        int countFactories = daou.UserHowManyFactories(IDFactory)+1;

        if (countFactories > 60) {
            UtilitiesInteraction.showAlert(view, context.getResources().getString(R.string.MaxFactoriesNumReached), false);
            return;
        }

        DealsManager dm = new DealsManager(context);
        int IDUser = daou.getIDUser();
        int IDOffer = dm.NewOffer(IDFactory, IDDeal, IDUser, Price, CurrentDate, live);

        // Only -1 is treated as failure here; any other returned id goes on to queue the expiry
        // check.
        if (IDOffer == -1) {
            UtilitiesInteraction.showAlert(view, context.getResources().getString(R.string.Offline), false);
        }
        else {

            DAOQueue daoq = DAOQueue.get(context);
            // We invalidate the possibly existing messages queued for the same factory and deal (only one at a time)
            Cursor cursor = daoq.getMessageByAmount(IDFactory, 124, new BigInteger(String.valueOf(IDDeal)));
            while (cursor.moveToNext()) {
                int idQueue = cursor.getInt(cursor.getColumnIndex("IDQueue"));
                daoq.setQueueMessageState(idQueue, 2);
            }
            cursor.close();
            // The new message falls due at the deal's expiry, carries the deal id as its amount
            // and uses the code that manageQueueOfferExpired and scheduleOfferExpiry look for.
            daoq.createNewQueueMessage(IDFactory, CurrentDate, DateTimeExpireDeal, 124, 0, 0, new BigInteger(String.valueOf(IDDeal)));

            UtilitiesInteraction.showAlert(view, context.getResources().getString(R.string.OfferSubmitted), true);

            // Update daily missions counter
            DailyMissionsManager.get(context).UpdateDailyMissions(IDFactory, 13, 1);

        }

    }

    // Invalidates the current queue message and queues the offer expiry again one minute later
    public final void scheduleOfferExpiry(int IDFactory, String dateTimeNow, int idQueue, int dealId) {
        // State 2 retires the message being handled; a replacement with the same code and deal id
        // is queued 60 seconds after dateTimeNow, so a check run at time T retries at T plus 60
        // seconds.
        DAOQueue dpQueue = DAOQueue.get(context);
        dpQueue.setQueueMessageState(idQueue, 2);
        String dateTimeRetry = Utilities.addSecond(dateTimeNow, 60);
        dpQueue.createNewQueueMessage(IDFactory, dateTimeNow, dateTimeRetry, 124, 0, 0, new BigInteger(String.valueOf(dealId)));
    }

    /**
     * Creates the bought factory locally and returns its industry name for the purchase notice;
     * sPrice must already be scaled, as it is stored directly as infrastructure cost.
     */
    public final String createFactoryWithProducts(int idFactory, FactoryDeal factoryDeal,
                                             BigInteger sPrice, String dateTimeNow, boolean live) {
        DAOConfiguration config = DAOConfiguration.get(context);
        FactoriesManager fm = FactoriesManager.get(context);
        Integer idIndustryType = factoryDeal.getIdIndustryType();
        Integer idIndustry = factoryDeal.getIdIndustry();
        String industryName = config.getIndustryName(idIndustryType, idIndustry);
        int level = factoryDeal.getLevel();
        int storeLevel = factoryDeal.getStoreLevel();
        // The time to sell is derived from the bought factory's level, not copied from the deal.
        String timeToSell = String.valueOf(FactoriesManager.getTimeToSell(level));
        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory TimeToSell " + timeToSell);
        // createNewFactory returns the local index, which the infrastructure cost update and each
        // product row need.
        Integer newFactoryIndex = fm.createNewFactory(idFactory, idIndustryType, idIndustry, level, storeLevel, industryName, dateTimeNow, "0", 0, "0", timeToSell, 0, live);
        // Update infrastructures cost now that we have the localDB factoryIndex
        DAOFactories daoFactories = DAOFactories.get(context);
        daoFactories.UpdateInfrastructuresCost(newFactoryIndex, sPrice);
        // The number of products comes from the row count of the configuration cursor for this
        // industry and level.
        int productsCount = config.getProductsByFactoryLevel(idFactory, idIndustryType, idIndustry, level).getCount();
        for (int i = 0; i < productsCount; i++) {
            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory - ProductIndex " + productsCount);
            // Product ids are 1-based positions: with 3 products the loop creates ids 1, 2 and 3.
            int IDProduct = i + 1;
            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory - IDProduct " + IDProduct);
            String quantity = "0";
            // Only the first product starts with stock, equal to
            // GeneralSettings.ESPONENTIAL_FACTOR; the rest start at "0".
            if (i == 0) {
                quantity = String.valueOf(GeneralSettings.ESPONENTIAL_FACTOR);
            }
            ProductManager.get(context).createNewProduct(newFactoryIndex, idIndustryType, idIndustry, IDProduct, quantity);
        }

        return industryName;
    }

    /**
     * Fetches one deal and maps it to a FactoryDeal, returning null when the server gives nothing
     * or any required field is missing or mistyped.
     */
    public FactoryDeal getFactoryDealFromServer(int idUser, boolean live, int IDDeal) {

        DealsManager dm = new DealsManager(context);

        String strFactoryDeal = dm.getDeal(live, IDDeal);

        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "getFactoryDealFromServer strFactoryDeal - " + strFactoryDeal);

        if (strFactoryDeal == null) {
            return null;
        }
        else {
            try {

                JSONObject jsonDeal = new JSONObject(strFactoryDeal);
                String closingDateTime = jsonDeal.getString("closingDateTime");
                String creationDate = jsonDeal.getString("creationDate");
                String dateTimeExpire = jsonDeal.getString("dateTimeExpire");
                int idDeal = jsonDeal.getInt("idDeal");
                int idIndustry = jsonDeal.getInt("idIndustry");
                int idIndustryType = jsonDeal.getInt("idIndustryType");
                // Buyer and seller ids go through getIntOrZero so a JSON null or absent id becomes
                // 0 instead of failing the whole parse.
                int idUserBuyer = getIntOrZero(jsonDeal, "idUserBuyer");
                int idUserSeller = getIntOrZero(jsonDeal, "idUserSeller");
                int level = jsonDeal.getInt("level");
                String priceCurrent = jsonDeal.getString("priceCurrent");
                String priceStart = jsonDeal.getString("priceStart");
                int state = jsonDeal.getInt("state");
                int storeLevel = jsonDeal.getInt("storeLevel");
                int type = jsonDeal.getInt("type");

                // The caller's idUser fills the constructor slot that CreateFactoryDeal fills with
                // the factory id; manageQueueOfferExpired passes its factory id here.
                FactoryDeal factoryDeal = new FactoryDeal(closingDateTime, creationDate, dateTimeExpire, idDeal, idIndustry, idIndustryType, idUser, idUserBuyer, idUserSeller, level, priceCurrent, priceStart, state, storeLevel, type);

                return factoryDeal;

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Fetches deals of all three types in one call and groups them by type; returns null on no
     * reply or any parse error, otherwise a map that always has all three keys, possibly with
     * empty lists.
     */
    public HashMap getAllFactoryDealsFromServer(int idUser, boolean live) {

        DealsManager dm = new DealsManager(context);

        HashMap<Integer, ArrayList<FactoryDeal>> dealsMap = new HashMap<Integer, ArrayList<FactoryDeal>>();

        ArrayList<Integer> listTypes = new ArrayList<Integer>();
        listTypes.add(DEAL_SPECIAL_FACTORIES);
        listTypes.add(DEAL_NORMAL);
        listTypes.add(DEAL_AUCTION);

        String strFactoryDeals = dm.getFactoryDeals(idUser, listTypes, 0, live);

        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "getFactoryDealsFromServer strFactoryDeals - " + strFactoryDeals);

        if (strFactoryDeals == null)
            return null;

        // The current user's id is read once and used to drop the user's own listings from every
        // list.
        int myIDUser = DAOUsers.get(context).getIDUser();

        ArrayList<FactoryDeal> factoryDealsSpecial = new ArrayList<FactoryDeal>();
        ArrayList<FactoryDeal> factoryDealsNormal = new ArrayList<FactoryDeal>();
        ArrayList<FactoryDeal> factoryDealsAuction = new ArrayList<FactoryDeal>();

        try {
            JSONObject jSONObject = new JSONObject(strFactoryDeals);
            JSONArray JSONArray = jSONObject.getJSONArray("factoryDeals");
            int countServerSide = JSONArray.length();
            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", " getFactoryDealsFromServer - countServerSide " + countServerSide);
            // Example: deals (seller me, type 2), (seller other, type 3), (seller other, type 5)
            // leave only one entry, in the auction list; type 5 matches no case and is dropped.
            for (int i = 0; i < countServerSide; i++) {
                Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", " getAssociationsUsersList - element " + i);
                JSONObject item = JSONArray.getJSONObject(i);
                String closingDateTime = item.getString("closingDateTime");
                String creationDate = item.getString("creationDate");
                String dateTimeExpire = item.getString("dateTimeExpire");
                int idDeal = item.getInt("idDeal");
                int idIndustry = item.getInt("idIndustry");
                int idIndustryType = item.getInt("idIndustryType");
                int idUserBuyer = getIntOrZero(item, "idUserBuyer");
                int idUserSeller = getIntOrZero(item, "idUserSeller");
                int level = item.getInt("level");
                String priceCurrent = item.getString("priceCurrent");
                String priceStart = item.getString("priceStart");
                int state = item.getInt("state");
                int storeLevel = item.getInt("storeLevel");
                int type = item.getInt("type");

                FactoryDeal factoryDeal = new FactoryDeal(closingDateTime, creationDate, dateTimeExpire, idDeal, idIndustry, idIndustryType, idUser, idUserBuyer, idUserSeller, level, priceCurrent, priceStart, state, storeLevel, type);

                // user not owned deals
                if (idUserSeller != myIDUser) {
                    switch (type) {
                        case DEAL_SPECIAL_FACTORIES:
                            factoryDealsSpecial.add(factoryDeal);
                            break;
                        case DEAL_NORMAL:
                            factoryDealsNormal.add(factoryDeal);
                            break;
                        case DEAL_AUCTION:
                            factoryDealsAuction.add(factoryDeal);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        dealsMap.put(DEAL_SPECIAL_FACTORIES, factoryDealsSpecial);
        dealsMap.put(DEAL_NORMAL, factoryDealsNormal);
        dealsMap.put(DEAL_AUCTION, factoryDealsAuction);
        return dealsMap;

    }

    /**
     * Returns the deal's offers in server order, or null when the reply is missing or malformed;
     * an empty list means the server reported no offers, which manageQueueOfferExpired treats
     * differently from null.
     */
    public List<Offer> getOffers(int IDDeal, boolean live) {

        DealsManager dm = new DealsManager(context);

        List<Offer> offers = new ArrayList<Offer>();

        String strOffers = dm.getOffers(IDDeal, live);

        try {
            JSONObject jSONObject = new JSONObject(strOffers);
            JSONArray jSONArray = jSONObject.getJSONArray("factoryOffers");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject obj = (JSONObject) jSONArray.get(i);

                Offer offer = new Offer(IDDeal, obj.getInt("idOffer"), obj.getInt("idUserBuyer"), obj.getString("price"), obj.getString("creationDate"));
                offers.add(offer);
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }

        return offers;

    }

    /**
     * Settles an auction deal when its queued expiry fires: it either retries later via
     * scheduleOfferExpiry or marks the message with state 3 so the deal is settled only once.
     */
    public void manageQueueOfferExpired(int IDFactory, int idQueue, int idDeal, String dateTimeNow, boolean live) {

        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired IDDeal " + idDeal);

        DAOQueue dpQueue = DAOQueue.get(context);

        // State 3 marks a processed message; it is both written on settlement and searched for
        // below.
        Integer stateToSeach = 3;

        Cursor cursor = dpQueue.getMessageByAmountAndState(IDFactory, 124, String.valueOf(idDeal), 3);

        // If any message for this deal already reached state 3, the deal was settled; this copy is
        // retired with state 2 so a duplicate message cannot pay or notify twice.
        if (cursor.getCount() > 0) {
            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired already processed");
            cursor.close();
            dpQueue.setQueueMessageState(idQueue, 2);
            return;
        }

        cursor.close();

        DealsManager dm = new DealsManager(context);

        // If the deal can't be fetched, the expiry is queued again
        FactoryDeal factoryDeal = getFactoryDealFromServer(IDFactory, live, idDeal);
        if (factoryDeal != null) {
            String dateTimeExpire = factoryDeal.getDateTimeExpire();
            int state = factoryDeal.getState();
            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired dateTimeExpire " + dateTimeExpire);
            Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired State " + state);

            // Settlement starts only once the current time is past the deal's expiry; earlier runs
            // fall to the retry branch below.
            if(Utilities.secondsDifference(Utilities.ConvertToDate(dateTimeNow), Utilities.ConvertToDate(dateTimeExpire)) > 0) {
                int idUser = DAOUsers.get(context).getIDUser();
                // We get the offers
                List<Offer> offers = getOffers(idDeal, live);
                // Null means the offers could not be read, so the check is retried; an empty list
                // means nobody bid, which is final.
                if (offers == null) { // offers not available from server: retry later
                    scheduleOfferExpiry(IDFactory, dateTimeNow, idQueue, idDeal);
                } else if (offers.size() == 0) {
                    Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired no offers");
                    dpQueue.setQueueMessageState(idQueue, stateToSeach);
                } else {
                    // The first offer is taken as the winning one, so the outcome depends on the
                    // server returning offers highest first.
                    Offer offer = offers.get(0);
                    String price = offer.getPrice();
                    Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired IDOffer " + offer.getIDOffer());
                    Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired IDUserBuyer " + offer.getIDUserBuyer());
                    Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired myIDUser " + idUser);
                    Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired Price " + price);
                    // We won with the highest offer
                    if (offer.getIDUserBuyer() == idUser) {
                        String strMessage = dm.CloseFactoryDeal(idDeal, idUser, 1, live);
                        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired WON");
                        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired result " + strMessage);
                        // Success
                        if (!strMessage.equals("")) {
                            // Factory prices come without decimals: scale them by the exponential factor
                            BigInteger FactoryPrice = new BigInteger(price).multiply(GeneralSettings.ESPONENTIAL_FACTOR);
                            // We decrease money of the buyer user and update infrastructures in company info - cash
                            payFactoryPrice(IDFactory, FactoryPrice, dateTimeNow);
                            // We create the new factory in the local DB with its products stock
                            String industryName = createFactoryWithProducts(IDFactory, factoryDeal, FactoryPrice, dateTimeNow, live);
                            // Purchase notification naming the seller
                            notifySellerFactorySold(IDFactory, factoryDeal, industryName, dateTimeNow);

                            // State 3 is written only after all local effects succeed, so a crash
                            // before this line lets the check run again.
                            dpQueue.setQueueMessageState(idQueue, stateToSeach);
                        } else { // error on closing deal: retry later
                            scheduleOfferExpiry(IDFactory, dateTimeNow, idQueue, idDeal);
                        }


                    } else { // We lose the offer
                        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageQueueOfferExpired LOST");
                        // The losing notice names the top bidder, looked up in the ranking data.
                        String industryName = DAOConfiguration.get(context).getIndustryName(factoryDeal.getIdIndustryType(), factoryDeal.getIdIndustry());
                        // we notify the user that the offer was not enough
                        int IDUserBuyer = offer.getIDUserBuyer();
                        DAONotices daon = DAONotices.get(context);
                        String name = DAORanking.get(context).getUserName(IDFactory, IDUserBuyer);
                        String subject = context.getResources().getString(R.string.OfferNotEnough) + " - " + industryName;
                        String desc = context.getResources().getString(R.string.OfferNotEnoughBody) + " " + name;
                        daon.createNewNotification(IDFactory, DAONotices.NOTIFICATION_TO_READ, dateTimeNow, subject, desc);


                        dpQueue.setQueueMessageState(idQueue, stateToSeach);
                    }
                }
            }
            else { // deal not expired yet: retry later
                scheduleOfferExpiry(IDFactory, dateTimeNow, idQueue, idDeal);
            }
        } else { // deal not available from server: retry later
            scheduleOfferExpiry(IDFactory, dateTimeNow, idQueue, idDeal);
        }

    }

    /**
     * Charges a price that is already scaled, with idFactory passed as the first argument to
     * UpdateCash, and logs it as infrastructure spending; used by both BuyFactory and the won
     * branch of manageQueueOfferExpired.
     */
    public final void payFactoryPrice(int idFactory, BigInteger sPrice, String dateTimeNow) {

        DAOMoney daoMoney = DAOMoney.get(context);

        String strFactoryPrice = sPrice.toString();
        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "BuyFactory FactoryPrice " + strFactoryPrice);
        // Decrease cash and update registers
        daoMoney.UpdateCash(idFactory, sPrice, 1);
        // update infrastructures in company info - cash
        daoMoney.UpdateInfrastructuresCash(idFactory, strFactoryPrice, dateTimeNow);
        // Notify cash changed
        ((FactoriesContext) context.getApplicationContext()).CashChanged();
    }

    /**
     * Writes an unread notice to idFactory whose subject carries the industry name and whose body
     * carries the seller's name from the ranking data.
     */
    public final void notifySellerFactorySold(int idFactory, FactoryDeal factoryDeal, String industryName, String dateTimeNow) {

        DAONotices daon = DAONotices.get(context);
        String name = DAORanking.get(context).getUserName(idFactory, factoryDeal.getIdUserSeller());
        String subject = context.getResources().getString(R.string.SellFactoryNotificationSubject) + " - " + industryName;
        String desc = context.getResources().getString(R.string.SellFactoryNotificationDescription) + " " + name;
        daon.createNewNotification(idFactory, DAONotices.NOTIFICATION_TO_READ, dateTimeNow, subject, desc);

    }

    /**
     * Reads a field that may be a number or JSON null: "42" gives 42, a JSON null (read as the
     * text "null") gives 0, and a missing key throws JSONException, which also gives 0.
     */
    public final int getIntOrZero(JSONObject item, String jsonObjectElement) {

        try {
            String intToTest = item.getString(jsonObjectElement);
            int result = 0;
            if (!intToTest.equals("null")) {
                result = Integer.parseInt(intToTest);
            }
            return result;
        } catch (NullPointerException | JSONException e) {
            return 0;
        }

    }

    /**
     * Returns "ok" when the server says the deal is closed and local settlement ran, "malformed"
     * when the state field is missing, and "" when the deal is still open or in any other state.
     */
    public String manageUserFactoryDeal(int IDFactory, JSONObject jsonDeal, String dateTimeNow) {

        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageUserFactoryDeal IDFactory " + IDFactory);
        Log.d("com.galdarix.galdarix.Manager.FactoryDealsManager", "manageUserFactoryDeal jsonDeal " + jsonDeal.toString());


        try {

            int state = jsonDeal.getInt("state");
            // State 1 only means the server closed the deal; whether a buyer exists is decided
            // inside closeDealFromJson from the current price.
            if(state == FactoryDealsManager.DEAL_STATE_SOLD) { // already closed
                closeDealFromJson(IDFactory, jsonDeal, dateTimeNow);
                return "ok";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "malformed";
        }

        return "";

    }

    /**
     * Applies a closed deal to the local factory: back to state 0 without a price, or sold through
     * FactoryIsSold with a price; in both cases the deal id and type are reset to DEAL_UNKNOWN.
     */
    public final void closeDealFromJson(int IDFactory, JSONObject jsonDeal, String dateTimeNow) {

        DAOFactories daoFactories = DAOFactories.get(context);

        try {
            String priceCurrent = jsonDeal.getString("priceCurrent");
            // getString yields the text "null" for a JSON null, which is how an unsold deal shows
            // here; state 0 lets CreateFactoryDeal list the factory again.
            if(priceCurrent.equals("null")) { // No price: not sold
                daoFactories.UpdateFactoryState(IDFactory, FactoryDealsManager.DEAL_STATE_NOT_SOLD);
                // we notify that the deal was closed
                notificateDealClosed(daoFactories.getServer(IDFactory), FactoryDealsManager.DEAL_STATE_NOT_SOLD, IDFactory, -1, "", dateTimeNow);
            }
            else {  // sold
                // The buyer id is read before FactoryIsSold, so a missing id throws before any
                // local change and leaves the stored deal id in place.
                int idUserBuyer = jsonDeal.getInt("idUserBuyer");
                FactoryIsSold(IDFactory, priceCurrent, dateTimeNow);
                // we notify that the deal was closed
                notificateDealClosed(daoFactories.getServer(IDFactory), FactoryDealsManager.DEAL_STATE_SOLD, IDFactory, idUserBuyer, priceCurrent, dateTimeNow);

            }

            // With DEAL_UNKNOWN stored, a later checkFactoryDealExpiration returns "no deal found"
            // instead of settling the same deal again.
            daoFactories.UpdateFactoryIDDeal(IDFactory, DEAL_UNKNOWN);
            daoFactories.UpdateFactoryDealType(IDFactory, FactoryDealsManager.DEAL_UNKNOWN);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * notificationType takes the deal state values; the unsold case writes a failure notice
     * without a buyer, the sold case names the buyer and price, and any other value writes
     * nothing.
     */
    public void notificateDealClosed(int server, int notificationType, int IDFactory, int idUserBuyer, String priceCurrent, String dateTimeNow) {

        DAOFactories daoFactories = DAOFactories.get(context);
        DAORanking daor = DAORanking.get(context);
        String name = "";
        String subject = "";
        String desc = "";

        if (notificationType == FactoryDealsManager.DEAL_STATE_NOT_SOLD) {
            String industryName = DAOConfiguration.get(context).getIndustryName(daoFactories.getIDIndustryType(IDFactory), daoFactories.getIDIndustry(IDFactory));
            DAONotices daon = DAONotices.get(context);
            subject = context.getResources().getString(R.string.SoldFactoryFailedNotificationSubject) + " - " + industryName;
            desc = context.getResources().getString(R.string.SoldFactoryFailedNotificationDescription);
            daon.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, dateTimeNow, subject, desc);
        } else if (notificationType == FactoryDealsManager.DEAL_STATE_SOLD) {
            name = daor.getUserName(server, idUserBuyer);
            DAOConfiguration daoc = DAOConfiguration.get(context);
            DAOUsers dau = DAOUsers.get(context);
            String industryName = daoc.getIndustryName(daoFactories.getIDIndustryType(IDFactory), daoFactories.getIDIndustry(IDFactory));
            DAONotices daon = DAONotices.get(context);
            subject = context.getResources().getString(R.string.SoldFactoryNotificationSubject) + " - " + industryName;
            desc = context.getResources().getString(R.string.Compliments) + " " + name + " ";
            desc += context.getResources().getString(R.string.SoldFactoryNotificationDescription)+ " ";
            // priceCurrent is the unscaled server price, so it is formatted with
            // formatDecimalNoEXPFactor rather than scaled first.
            desc += UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimalNoEXPFactor(priceCurrent));
            daon.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, dateTimeNow, subject, desc);
            // The owner's industries are refreshed after the notice, as FactoryIsSold also does.
            dau.updateUserIndustries(server);
        }
    }

    /**
     * Fetches the factory's stored deal and hands it to manageUserFactoryDeal; the results are "no
     * deal found", "ok", "malformed" or "", and "" also covers a missing or unparsable server
     * reply.
     */
    public String checkFactoryDealExpiration(int IDFactory, String dateTimeExpire, String dateTimeNow, boolean live) {

        DealsManager dm = new DealsManager(context);

        DAOFactories daoFactories = DAOFactories.get(context);

        int IDDeal = daoFactories.getIDDeal(IDFactory);

        // DEAL_UNKNOWN is written by closeDealFromJson, so a deal that was already settled is
        // never fetched again.
        if (IDDeal == DEAL_UNKNOWN) {
            return "no deal found";
        }
        else {
            try {
                String strDeal = dm.getDeal(live, IDDeal);
                // A null reply makes the JSONObject constructor throw; that is caught below and
                // returned as "".
                JSONObject jsonDeal = new JSONObject(strDeal);
                return manageUserFactoryDeal(IDFactory, jsonDeal, dateTimeNow);
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                return "";
            }
        }

    }

}
