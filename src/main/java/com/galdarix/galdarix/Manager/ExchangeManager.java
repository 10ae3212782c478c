/*
 * Handles factory exchanges between players. A seller's offer is stored as a local action whose
 * ActionData string ExchangeData parses, and the manager lists, searches, buys, sells off and
 * cancels those offers. BuyFactory checks an offer locally through ActionsManager and then against
 * the server's active actions through checkExchangeSellFactory. Only when both checks pass does it
 * create actions 901 and 902, cancel the offer on the server, charge the buyer and rebuild the
 * factory with its products. FactoryIsSold is the seller-side counterpart: it clears the factory's
 * queue and decisions, marks it sold, credits the price and raises a notice. Prices stay unscaled
 * in the action data and are multiplied by GeneralSettings.ESPONENTIAL_FACTOR before any cash
 * update, and each cash update is followed by FactoriesContext.CashChanged.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DataManager.ActionData;
import com.galdarix.galdarix.Manager.DataManager.ExchangeData;
import com.galdarix.galdarix.Model.Exchange;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold nothing but the context, and every DAO and helper is fetched inside each method
 * call, so an instance can be reused across calls without carrying state between them.
 */
public class ExchangeManager {
    private static final String TAG = "com.galdarix.galdarix.Manager.ExchangeManager";

    /**
     * Outcome codes of BuyFactory and checkExchangeSellFactory. UNKNOWN means the server time or
     * the server's active-action list could not be obtained or parsed. INACTIVE means the offer
     * failed the local check or is not listed on the server. ACTIVE means the offer is listed, or
     * in BuyFactory that the purchase was applied.
     */
    public static final int EXCHANGE_UNKNOWN = -1;
    public static final int EXCHANGE_ACTIVE = 0;
    public static final int EXCHANGE_INACTIVE = 1;
    public static final int EXCHANGE_NOT_COMPLIANT = 2;

    /**
     * Type tag passed as the first argument of every Exchange built by this manager.
     */
    public static final int EXCHANGE_TYPE_FACTORIES = 2;
    public static final int EXCHANGE_TYPE_OVERVIEW = 1;

    /**
     * Used for DAO lookups, string resources and the cast to FactoriesContext, which only works
     * when getApplicationContext() on it returns a FactoriesContext.
     */
    public Context context;

    public ExchangeManager(Context context){
        this.context = context;
    }

    /**
     * synchronized only serialises this call. Each call still builds a fresh instance around the
     * application context, so callers never share an instance.
     */
    public static synchronized ExchangeManager get(Context context) {
        return new ExchangeManager(context.getApplicationContext());
    }


    public String CancelExchange(Integer IDUserFrom, String strData)  {
        DAOActions objDAOActions = DAOActions.get(this.context);
        ActionData objActionData = ActionData.get(this.context);
        // ActionData extracts the original action ID from strData. Together with the sending user,
        // that ID is resolved to the local action ID.
        Integer IDActionReceived = objActionData.getOriginalIDAction(strData);
        Log.d(TAG, "ProcessAction CancelExchange IDActionReceived " + IDActionReceived);

        int IDAction = objDAOActions.getLocalIDAction(IDUserFrom, IDActionReceived);
        Log.d(TAG, "ProcessAction CancelExchange IDAction " + IDAction);

        // 0 means no local action matches, so nothing is changed. The method returns "ok" on both
        // paths, so callers cannot tell whether anything was cancelled.
        if (IDAction == 0) {
            return "ok";
        }

        //Segna come annullata
        objDAOActions.UpdateActionState(IDAction, DAOActions.ACTION_CANCELED);

        return "ok";
    }

    /**
     * Cancels the user's exchange actions selected against a cutoff 24 hours before server time.
     * It returns null without touching anything when the server time cannot be obtained, and
     * otherwise returns "ok".
     */
    public String CleanExchanges(Integer IDUser)  {
        DAOActions objDAOActions = DAOActions.get(this.context);

        String strDateTimeNow;
        strDateTimeNow  = Utilities.getLocalDateTimeNow();
        strDateTimeNow = Utilities.getServerDateTimeNow(this.context, strDateTimeNow, false);
        if (strDateTimeNow == null) return null;
        Log.d(TAG, "CleanExchanges - dateTimeNow " + strDateTimeNow);

        // The cutoff lies 24 hours before server time, e.g. a server time of 10:00 on one day
        // gives 10:00 on the previous day; getExchanges selects rows relative to this value.
        String strFinishDate = Utilities.addHour(strDateTimeNow, -24);
        Cursor dbCursor = objDAOActions.getExchanges(IDUser, strFinishDate);

        int IDAction;

        Log.d(TAG, "CleanExchanges - record da elaborare: " + dbCursor.getCount());


        // Each returned row is marked cancelled one at a time. The cursor stays open during these
        // updates and is closed only after the loop.
        while(dbCursor.moveToNext()) {

            //Legge i parametri
            IDAction = dbCursor.getInt(dbCursor.getColumnIndex("IDAction"));
            //Segna l'azione come Cancellata
            objDAOActions.UpdateActionState(IDAction, DAOActions.ACTION_CANCELED);
        }
        dbCursor.close();

        return "ok";
    }

    /**
     * Seller-side handling of a completed sale. SellData points to the seller's original offer,
     * whose stored data holds the factory and price. IDAction is the incoming action and is used
     * only to find the buyer. Missing offer data or a factory ID of -1 ends the call early with
     * "ok" and no change.
     */
    public String FactoryIsSold(int IDUser, int IDAction, String SellData, String strDateTimeNotification)  {
        ActionData objActionData = ActionData.get(this.context);
		/*Ottiene l'azione originale (per maggiori dettagli vedi classe action data)*/
        Integer OriginalIDAction = objActionData.getOriginalIDAction(SellData);
        Log.d(TAG, "FactoryIsSold OriginalIDAction " + OriginalIDAction);


        DAOActions objDAOActions = DAOActions.get(this.context);
        String strExchangeData = objDAOActions.getActionData(OriginalIDAction);
        if (strExchangeData == null) return "ok";

        Log.d(TAG, "FactoryIsSold strExchangeData " + strExchangeData);

        ExchangeData objExchangeData = ExchangeData.get(this.context);
        Integer IDFactory = objExchangeData.getIDFactory(strExchangeData);
        if (IDFactory == -1) return "ok";

        Log.d(TAG, "FactoryIsSold IDFactory " + IDFactory);


		/* 1 - ELIMINA DALLA CODA I MESSAGGI DELLA FABBRICA */
        DAOQueue objDAOQueue = DAOQueue.get(this.context);
        objDAOQueue.CleanQueueForFactory(IDFactory);

		/* 2 - IMPOSTA LA FABBRICA COME VENDUTA E IL PERIODO FISCALE */
        DAOFactories objDAOFactories = DAOFactories.get(this.context);
        objDAOFactories.UpdateFactoryState(IDFactory, 2);

        DAOUsers objDAOUsers = DAOUsers.get(this.context);
        objDAOFactories.UpdateFactoryFiscalPeriodSold(IDFactory, objDAOUsers.getFiscalPeriod(IDUser));

		/* 3 - AGGIORNA I DATI DELL'UTENTE */
        String strFactoryPrice = objExchangeData.getFactoryPrice(strExchangeData);
        // The price is stored unscaled. For example, a price of "150" is credited as 150 ×
        // ESPONENTIAL_FACTOR, while the notice below formats the raw "150" with
        // formatDecimalNoEXPFactor. A non-numeric price string makes new BigInteger throw
        // NumberFormatException before any money is updated.
        BigInteger iPrice = new BigInteger(strFactoryPrice);
        iPrice = iPrice.multiply(GeneralSettings.ESPONENTIAL_FACTOR);
        DAOMoney objDAOMoney = DAOMoney.get(this.context);
		/*Aggiorna le informazioni relative allo stato_patrimoniale, trading ed investimenti*/
        objDAOMoney.UpdateCash(IDUser, iPrice, 0);
        // The UpdateCash call above uses mode 0, whereas BuyFactory passes 1 when charging the
        // buyer. The same scaled amount is recorded here as a trading return dated with
        // strDateTimeNotification, which can still be null at this point because that check comes
        // later.
        objDAOMoney.UpdateTradingFactoriesReturns(IDUser, String.valueOf(iPrice), strDateTimeNotification);


        FactoriesContext objFactoriesContext = (FactoriesContext)this.context.getApplicationContext();
        // Signals the cash change through the application context. The cast requires the
        // application object to be a FactoriesContext.
        objFactoriesContext.CashChanged();

        /*3b - Elimina tutte le ULTIME decisioni della fabbrica*/
        DAODecisions objDAODecisions = DAODecisions.get(this.context);
        objDAODecisions.cleanDecisionsForFactory(IDFactory);


        //Senza data non genera la notifica
        if (strDateTimeNotification == null) return "ok";


        /*4 - GENERA LA NOTIFICA DI FABBRICA VENDUTA*/
        DAORanking objDAORanking = DAORanking.get(this.context);
        // Reached only when a notification time was given. The buyer is the sender of IDAction,
        // and the name lookup passes the seller first. When no name is found, both the notice and
        // updateUserIndustries are skipped, but every queue, factory, cash and decision change
        // above stays applied.
        String strBuyerUserName = objDAORanking.getUserName(IDUser, objDAOActions.getIDUserFrom(IDAction));
        if (strBuyerUserName == null) return "ok";

        String strIndustry = objExchangeData.getIndustry(strExchangeData);

        //Prima riga della notifica
        String strSubject = this.context.getString(R.string.SoldFactoryNotificationSubject) + " - " + strIndustry;

        /*Seconda riga della notifica, che indica l'importo legato alla vendita*/
        String strRowValue = this.context.getString(R.string.Compliments) + " " + strBuyerUserName
                + " " + this.context.getString(R.string.SoldFactoryNotificationDescription) + " "
                + UtilitiesInternational.getFormattedCurrency(this.context, Utilities.formatDecimalNoEXPFactor(strFactoryPrice));

        DAONotices objDAONotices = DAONotices.get(this.context);
        objDAONotices.createNewNotification(IDUser, DAONotices.NOTIFICATION_TO_READ, strDateTimeNotification, strSubject, strRowValue);


        //Aggiorna le industrie dell'utente
        objDAOUsers.updateUserIndustries(IDUser);


        return "ok";
    }

    /**
     * Buyer-side purchase of the offer whose local action ID is IDActionReceived. The server time,
     * the local validity check and the server listing are all checked before any write, so a
     * purchase that returns UNKNOWN or INACTIVE leaves local data untouched. EXCHANGE_ACTIVE is
     * returned only after every step below has run.
     */
    public int BuyFactory(Integer IDUserTo, Integer IDActionReceived) {
        String strLocalDateTimeNow = Utilities.getLocalDateTimeNow();
        // The third argument is true here and false in CleanExchanges. The returned server time is
        // the validity reference and also dates the new actions, queue messages, infrastructure
        // cash entry, factory and notice.
        String ValidationDate = Utilities.getServerDateTimeNow(this.context, strLocalDateTimeNow, true);
        if (ValidationDate == null) return EXCHANGE_UNKNOWN;



        //Prima di tutto controlla validità azione
        Boolean blnIsValidReceivedAction = ActionsManager.get(this.context).isValidActionReceived(IDActionReceived, ValidationDate);
        if (!blnIsValidReceivedAction) return EXCHANGE_INACTIVE;


        // checkExchangeSellFactory returns only UNKNOWN, INACTIVE or ACTIVE, so the final else
        // branch runs exactly when the server still lists the offer.
        int currentState = checkExchangeSellFactory(IDUserTo,IDActionReceived);

        if (currentState == EXCHANGE_UNKNOWN){
            return EXCHANGE_UNKNOWN;
        }else {
            if (currentState == EXCHANGE_INACTIVE){
                return EXCHANGE_INACTIVE;
            }else {
                final ActionData objActionData = ActionData.get(this.context);
                final ExchangeData objExchangeData = ExchangeData.get(this.context);


                DAOActions objDAOActions = DAOActions.get(this.context);
                DAOUsers objDAOUsers = DAOUsers.get(this.context);
                DAOMoney objDAOMoney = DAOMoney.get(this.context);
                ActionsBackEndManager objActionsServerManager = new ActionsBackEndManager(this.context);
                FactoriesManager objFactoriesManager = FactoriesManager.get(this.context);


                //Recupera id utente from
                Integer IDUserFrom = objDAOActions.getIDUserFrom(IDActionReceived);

                //Adesso trasferisce all'utente la fabbrica di cui è entrato in possesso

                //Recupera l'ACTION DATA relativo all'Exchange
                String strExchangeData = objDAOActions.getActionData(IDActionReceived);

                //Recupera l'ID dell'azione ricevuta dal server
                Integer IDActionReceivedServer = objDAOActions.getIDActionReceived(IDActionReceived);

                //Recupera l'ID dell'azione originale relativa all'exchange
                Integer IDOriginalAction = objActionData.getOriginalIDAction(strExchangeData);


                ////////////////////////////////// VENDE LA FABBRICA /////////////////////////////////

                /*Azione 901: Aggiorna sul server il fatto che la fabbrica è stata ceduta all'utente*/
                Integer IDAction901 = objDAOActions.CreateNewAction(IDUserTo, 901, IDUserFrom, objDAOUsers.getIDUser(), String.valueOf(IDOriginalAction), ValidationDate);

                // The seller (the sender of the offer) is the counterpart of action 901, which
                // also carries the original offer ID. Action 902 has counterpart 0 and carries the
                // offer's server-side ID. Both actions are created for the buyer and dated
                // ValidationDate.
                Integer IDAction902 = objDAOActions.CreateNewAction(IDUserTo, 902, 0, objDAOUsers.getIDUser(), String.valueOf(IDActionReceivedServer), ValidationDate);


				/*Recupera i big integer relativi alle Action*/
                BigInteger iIDAction901 = new BigInteger(String.valueOf(IDAction901));
                // The two local action IDs are wrapped as BigInteger for the two queue messages
                // below. Both messages use type 105, with start and end set to ValidationDate.
                BigInteger iIDAction902 = new BigInteger(String.valueOf(IDAction902));

				/*Recupera interfaccia oggetto Coda messaggi*/
                DAOQueue objDAOQueue = DAOQueue.get(this.context);
				/*Inserisce in coda il messaggio per la vendita fabbrica (forza Sold Factory)*/
                objDAOQueue.createNewQueueMessage(IDUserTo, ValidationDate, ValidationDate, 105, null, null, iIDAction901);

				/*Inserisce un messaggio con la conferma di annullamento scambio*/
                objDAOQueue.createNewQueueMessage(IDUserTo, ValidationDate, ValidationDate, 105, null, null, iIDAction902);


                // The reply of the server-side cancel is only logged. The local cancel, the charge
                // and the factory creation below run whatever it returns.
                String strReceived = objActionsServerManager.CancelAction(IDUserTo, IDActionReceivedServer, true);
                Log.d(TAG, "CancelSell strReceived " + strReceived);

                /*Segna come annullata l'azione ricevuta*/
                objDAOActions.UpdateActionState(IDActionReceived, DAOActions.ACTION_CANCELED);

                /*Aggiorna l'utente ribaltando i valori contabili della fabbrica acquistata sulla liquidità*/
				/*Calcolo costo*/
                String strAmount = objExchangeData.getFactoryPrice(strExchangeData);
                // Same scaling as in FactoryIsSold: price × ESPONENTIAL_FACTOR is taken from the
                // buyer with mode 1 and recorded as infrastructure cash. The same amount later
                // becomes the new factory's infrastructure cost.
                BigInteger iCashAmount = new BigInteger(strAmount);
                iCashAmount = iCashAmount.multiply(GeneralSettings.ESPONENTIAL_FACTOR);

				/*Aggiorna le informazioni relative allo stato_patrimoniale*/
                objDAOMoney.UpdateCash(IDUserTo, iCashAmount, 1);


                objDAOMoney.UpdateInfrastructuresCash(IDUserTo, String.valueOf(iCashAmount), ValidationDate);


                //Genera il cashChanged
                FactoriesContext objFactoriesContext = (FactoriesContext)this.context.getApplicationContext();
                objFactoriesContext.CashChanged();


                /////////////////////////////// AGGIUNGE LA FABBRICA ////////////////////////////////////


                //Recupera dati fabbrica da exchangeData
                Integer IDIndustryType = objExchangeData.getIDIndustryType(strExchangeData);
                Integer IDIndustry = objExchangeData.getIDIndustry(strExchangeData);
                String strIndustry = objExchangeData.getIndustry(strExchangeData);
                Integer intLevel = objExchangeData.getFactoryLevel(strExchangeData);
                Integer intStoreLevel = objExchangeData.getFactoryStoreLevel(strExchangeData);
                String strTimeToSell = objExchangeData.getTimeToSell(strExchangeData);
                // The bought factory starts with zero production per hour and no employees. Its
                // level, store level, industry and time to sell come from the offer data.
                String ProductionPerHour = "0";
                Integer Employees = 0;
                Log.d(TAG, "BuyFactory - ProductionPerHour " + ProductionPerHour + " Employees " + Employees);

                Integer IDFactorySync = 0;

				/*Registra la nuova fabbrica su database e prende il nuovo ID di fabbrica*/
                Integer IDFactory = objFactoriesManager.createNewFactory(IDUserTo, IDIndustryType, IDIndustry, intLevel, intStoreLevel, strIndustry, ValidationDate, ProductionPerHour, Employees, "0", strTimeToSell, IDFactorySync, true);

                // This needs the ID returned by createNewFactory, so it must run after creation.
                // The stored cost equals the scaled price the buyer paid.
                DAOFactories.get(this.context).UpdateInfrastructuresCost(IDFactory, iCashAmount);



                //ORA AGGIORNA LA PRODUZIONE

				/*recupera il numero di prodotti*/
                int intProductNum = objExchangeData.getProductNum(strExchangeData);
				/*cicla su questo numero di prodotti per registrare a Database tutti i prodotti realizzati dalla fabbrica*/
                for (int intProductIndex = 0; intProductIndex < intProductNum; intProductIndex++) {
                    Log.d(TAG, "BuyFactory - ProductIndex " + intProductNum);
					/*recupera l'IDProdotto tramite l'indice del prodotto*/
                    int intIDProduct = objExchangeData.getIDProduct(strExchangeData, intProductIndex);
                    Log.d(TAG, "BuyFactory - IDProduct " + intIDProduct);
                    String strAviability = "0";
					/*per il primo prodotto passata 1 come disponibilità iniziale, per i successivi 0*/
                    if (intProductIndex == 0) {
                        // The first product's availability is ESPONENTIAL_FACTOR, the same scale
                        // as prices. For example, with three products, index 0 gets it and indexes
                        // 1 and 2 keep "0".
                        strAviability = String.valueOf(GeneralSettings.ESPONENTIAL_FACTOR);
                    }

                    // Each product is attached to the new factory with the offer's industry type
                    // and industry. A product count of 0 creates no products.
                    ProductManager.get(this.context).createNewProduct(IDFactory, IDIndustryType, IDIndustry, intIDProduct, strAviability);
                }



                //Ora genera messaggio di notifica (con inversione dell'utente)
                DAONotices objDAONotices = DAONotices.get(this.context);
                // The arguments are the reverse of the lookup in FactoryIsSold (buyer first,
                // seller second), and the resulting seller name ends the buyer's notice.
                String strDescription = DAORanking.get(this.context).getUserName(IDUserTo, IDUserFrom);
                String strFirstRow = this.context.getString(R.string.SellFactoryNotificationSubject) + " - " + strIndustry;
                String strNotificationTextRow = this.context.getString(R.string.SellFactoryNotificationDescription) + " " + strDescription;
                objDAONotices.createNewNotification(IDUserTo, DAONotices.NOTIFICATION_TO_READ, ValidationDate, strFirstRow, strNotificationTextRow);

                return EXCHANGE_ACTIVE;
            }
        }
    }

    public String CancelSell(Integer IDUserFrom, boolean blnError)   {
        return "ok";
    }

    public String SellFactory(Integer IDUser, String strData) {
        return "ok";
    }




    /**
     * Fetches the user's active actions with code 900 from the server and looks for the offer's
     * server-side ID among them. For example, the reply
     * {"actions":[{"idAction":57},{"idAction":63}]} with a server ID of 63 returns ACTIVE at the
     * second record. A null reply returns UNKNOWN.
     */
    public int checkExchangeSellFactory(int IDUserTo, int IDActionReceived){
        int exchangeState = EXCHANGE_UNKNOWN;

        /*Recupera da server l'elenco delle action attive e controlla che vi sia l'IDAction ricevuto*/
        String strReceived = new ActionsBackEndManager(this.context).getActiveActionsFromServer(IDUserTo, 900);
        if (strReceived == null) return exchangeState;
        try {
            JSONObject objJSONObject = new JSONObject(strReceived);

            JSONArray objJSONArray = objJSONObject.getJSONArray("actions");
            int count = objJSONArray.length();

            Log.d(TAG, "checkExchangeSellFactory - count " + count);
            // An empty list returns INACTIVE before the local lookup, so no database read happens
            // in that case.
            if (count == 0) return EXCHANGE_INACTIVE;

            int IDExchangeServer;
            DAOActions objDAOActions = DAOActions.get(this.context);
            // The local offer ID is translated into its server-side ID, because the records in the
            // server's list carry server IDs under "idAction".
            Integer IDActionReceivedDB = objDAOActions.getIDActionReceived(IDActionReceived);
            Log.d(TAG, "checkExchangeSellFactory - IDActionReceived " + IDActionReceivedDB);
            for (int i = 0; i < count; i++) {
                JSONObject objJSONRecord = objJSONArray.getJSONObject(i);
                //Legge il valore della chiave campo IDAction del record corrente
                IDExchangeServer = objJSONRecord.getInt("idAction");
                Log.d(TAG, "checkExchangeSellFactory - IDExchangeServer " + IDExchangeServer);
                //Se trovato nel server allora exchange attivo
                if (IDExchangeServer == IDActionReceivedDB) {
                    Log.d(TAG, "checkExchangeSellFactory - IDExchangeServer found!");
                    return EXCHANGE_ACTIVE;
                }
            }//end loop on actions servers

            Log.d(TAG, "checkExchangeSellFactory - IDExchangeServer not found!");
            //Non lo ha trovato dunque exchange inattivo
            return EXCHANGE_INACTIVE;

        }//end try block
        catch (JSONException e) {
            // Any JSON error, such as a missing "actions" key or a non-integer "idAction", yields
            // UNKNOWN rather than INACTIVE, so BuyFactory also stops with UNKNOWN.
            return EXCHANGE_UNKNOWN;
        }
    }

    /**
     * Builds one Exchange per sell-factory action of the user, in cursor order, with the price
     * left unscaled as stored.
     */
    public List<Exchange> getExchangeFactories(int IDUser, int count) {
        List<Exchange> exchanges = new ArrayList<>();
        DAOActions objDAOActions = DAOActions.get(this.context);
        Exchange objExchange;

        int IDExchange;
        int IDIndustryType;
        int IDIndustry;
        String Description;
        String Price;


        Cursor dbCursor = objDAOActions.getActionSellFactory(IDUser);
        String strExchangeData;
        ExchangeData objExchangeData = ExchangeData.get(this.context);
        Log.d(TAG, "getExchangeFactories exchange count = " + dbCursor.getCount());
        while (dbCursor.moveToNext()) {

            //Estrae i dati relativi all'exchange
            IDExchange = dbCursor.getInt(dbCursor.getColumnIndex("IDAction"));
            Log.d(TAG, "getExchangeFactories IDExchange = " + IDExchange);

            strExchangeData = dbCursor.getString(dbCursor.getColumnIndex("ActionData"));
            Log.d(TAG, "getExchangeFactories ActionData = " + strExchangeData);

            IDIndustryType = objExchangeData.getIDIndustryType(strExchangeData);
            IDIndustry = objExchangeData.getIDIndustry(strExchangeData);
            int Level = objExchangeData.getFactoryLevel(strExchangeData);
            int StoreLevel = objExchangeData.getFactoryStoreLevel(strExchangeData);
            Description = objExchangeData.getCounterpart(strExchangeData);
            String Industry = objExchangeData.getIndustry(strExchangeData);
            Price = objExchangeData.getFactoryPrice(strExchangeData);


            // Description holds the counterpart and Industry holds the industry name, both parsed
            // from the same ActionData string.
            objExchange = new Exchange(ExchangeManager.EXCHANGE_TYPE_FACTORIES, IDIndustryType, IDIndustry, Level, StoreLevel, IDExchange, Description, Industry, Price);
            exchanges.add(objExchange);
            // A count of 0 or less means no limit. Otherwise the loop stops once the row at
            // position count - 1 has been added; for example, count 3 keeps positions 0, 1 and 2.
            if (count <= 0) continue;
            int intPosition = dbCursor.getPosition();
            if ((intPosition + 1) == count) break;
        }
        dbCursor.close();
        return exchanges;
    }

    /**
     * Case-insensitive prefix search on the industry names of the user's sell-factory offers, with
     * no result limit. For example, "ste" becomes "STE", and "Steel" matches because its first
     * three letters upper-case to "STE". An empty query has length 0, so it matches every offer.
     */
    public List<Exchange> getExchangeFactoriesByText(Integer IDUser, String strToSearchUC) {

        //Make it upper case
        String strToSearch = strToSearchUC.toUpperCase();

        List<Exchange> exchanges = new ArrayList<Exchange>();
        DAOActions objDAOActions = DAOActions.get(this.context);
        Exchange objExchange;

        int IDExchange;
        int IDIndustryType;
        int IDIndustry;
        String strDescription, tryToMatch, strExchangeData;
        String Description;
        String Price;

        Cursor dbCursor = objDAOActions.getActionSellFactory(IDUser);
        ExchangeData objExchangeData = ExchangeData.get(this.context);

        //Cerca nelle descrizioni
        int charToFind = strToSearch.length();
        Log.d(TAG, "getExchangeFactoriesByText - charToFind " + charToFind);
        Log.d(TAG, "getExchangeFactoriesByText - strToSearch " + strToSearch);

        while (dbCursor.moveToNext()) {

            //Estrae i dati relativi all'exchange
            strExchangeData = dbCursor.getString(dbCursor.getColumnIndex("ActionData"));

            //Legge la stringa
            strDescription = objExchangeData.getIndustry(strExchangeData);
            Log.d(TAG, "getExchangeFactoriesByText - strDescription " + strDescription);

            //Tronca alla lunghezza del contenuto da cercare
            if (strDescription.length() < charToFind) continue;
            // Names shorter than the query are skipped just above, so this substring never goes
            // out of range. Only the first charToFind characters are upper-cased and compared.
            tryToMatch = strDescription.substring(0, charToFind);
            tryToMatch = tryToMatch.toUpperCase();
            Log.d(TAG, "getExchangeFactoriesByText - tryToMatch " + tryToMatch);
            if (strToSearch.equals(tryToMatch)) {
                Log.d(TAG, "getExchangeFactoriesByText - OK MATCH !! ");
                // The remaining fields are parsed only for matching rows. The industry name
                // already read is reused as the Exchange's industry.
                IDExchange = dbCursor.getInt(dbCursor.getColumnIndex("IDAction"));
                IDIndustryType = objExchangeData.getIDIndustryType(strExchangeData);
                IDIndustry = objExchangeData.getIDIndustry(strExchangeData);
                int Level = objExchangeData.getFactoryLevel(strExchangeData);
                int StoreLevel = objExchangeData.getFactoryStoreLevel(strExchangeData);
                Description = objExchangeData.getCounterpart(strExchangeData);
                Price = objExchangeData.getFactoryPrice(strExchangeData);

                objExchange = new Exchange(ExchangeManager.EXCHANGE_TYPE_FACTORIES, IDIndustryType, IDIndustry, Level, StoreLevel, IDExchange, Description, strDescription, Price);
                exchanges.add(objExchange);
            }

        }
        dbCursor.close();
        return exchanges;
    }

    public Exchange getExchangeFactory(int IDExchange) {
        String strExchangeData;
        int Level, StoreLevel;
        Exchange objExchange;
        final DAOActions objDAOActions = DAOActions.get(this.context);

        Cursor dbCursor = objDAOActions.getAction(IDExchange);
        // The action must exist. With an empty cursor, moveToFirst returns false and reading the
        // column below throws.
        dbCursor.moveToFirst();
        final ExchangeData objExchangeData = ExchangeData.get(this.context);

        Log.d(TAG, "getExchangeFactory - IDExchange " + IDExchange + " count " + dbCursor.getCount());

        strExchangeData = dbCursor.getString(dbCursor.getColumnIndex("ActionData"));

        // The cursor is closed as soon as ActionData is read, because every other field is parsed
        // from that string.
        dbCursor.close();
        int IDIndustryType = objExchangeData.getIDIndustryType(strExchangeData);
        int IDIndustry = objExchangeData.getIDIndustry(strExchangeData);
        Level = objExchangeData.getFactoryLevel(strExchangeData);
        StoreLevel = objExchangeData.getFactoryStoreLevel(strExchangeData);
        String Description = objExchangeData.getCounterpart(strExchangeData);
        String Industry = objExchangeData.getIndustry(strExchangeData);
        String Price = objExchangeData.getFactoryPrice(strExchangeData);

        objExchange = new Exchange(ExchangeManager.EXCHANGE_TYPE_FACTORIES, IDIndustryType, IDIndustry, Level, StoreLevel, IDExchange, Description, Industry, Price);

        return objExchange;
    }
}
