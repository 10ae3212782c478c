package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager;
import com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager;
import com.galdarix.galdarix.BackEnd.Manager.DealsManager;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOSpecialFactories;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DataManager.SpecialFactoryData;
import com.galdarix.galdarix.Manager.DataManager.UserAssociationData;
import com.galdarix.galdarix.Model.Association;
import com.galdarix.galdarix.Model.AssociationRaw;
import com.galdarix.galdarix.Model.AssociationUser;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Model.Product;
import com.galdarix.galdarix.Model.SpecialFactory;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;
import com.galdarix.galdarix.context.TheCompany;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Componente che gestisce le fabbriche speciali (Big factories)
 * Simile ad una classe COntroller
 * */
public class SpecialFactoriesManager {

    /**
     * Holds the application context passed in by get(), so no short-lived screen context is kept.
     * All state changes go through the DAOs and back-end managers, never through fields of this
     * class.
     */
    public final Context context;

    public SpecialFactoriesManager(Context appContext) {
        context = appContext;
    }

    //constant
    final static public String HRCost = "138630138";
    final static public int SPECIAL_FACTORY_ACTIVE = 0;
    final static public int SPECIAL_FACTORY_INACTIVE = 1;
    final static public int SPECIAL_FACTORY_UNKNOWN = -1;
    /**
     * Same type that getPlayers, getReputation and getSocialReponsability treat as needing 3
     * players and giving 6 points of each bonus.
     */
    final static public int BIG_FACTORIES_ID_INDUSTRY_TYPE = 6;

    /**
     * Selectors for multipleActionsToTeam. Each one maps to its own action type there: 1 to 302, 2
     * to 914, 3 to 915, 4 to 252. Every one of those actions is queued as message 105.
     */
    final static public int MULTIPLE_ACTION_GIVE_CASH = 1;
    final static public int MULTIPLE_ACTION_USER_DELETED = 2;
    final static public int MULTIPLE_ACTION_CLOSE_TEAM = 3;
    final static public int MULTIPLE_ACTION_SEND_MESSAGE = 4;

    final static public int DELETE_PLAYER_MY_ROLE_CHIEF = 1;//la fabbrica deve essere cancellata perche' il presidente ha cancellato il suo ruolo
    final static public int DELETE_PLAYER_LEAVE_TEAM = 2;//il gicoatore lascia la fabbrica
    final static public int DELETE_PLAYER = 3;//un giocatore cancella un altro giocatore
    final static public int DELETE_PLAYER_SANITIZE = 4;//la fabrica viene ripulita perche' il mio ruolo non esiste nella fabbrica

    /**
     * Results of canInviteRole. Role 1 and any unexpected deputy state give
     * CAN_INVITE_GENERIC_ERROR.
     */
    final static public int CAN_INVITE_OK = 0;
    final static public int CAN_INVITE_USER_ALREADY_INVITED_OR_IN_THE_TEAM = 1;
    final static public int CAN_INVITE_ROLE_UNAVAILABLE = 2;
    final static public int CAN_INVITE_GENERIC_ERROR = 99;

    /**
     * Equals the largest count getPlayers returns, which is 5 for industry type 7.
     */
    final static public int MAX_PLAYERS = 5;



    /**
     * Metodo che ritorna una nuova istanza di SpecialFactoriesManager
     * */
    public static synchronized SpecialFactoriesManager get(Context context) {
        // Builds a new manager on every call, and instances share nothing. The lock only
        // serialises construction. Passing getApplicationContext keeps an Activity context out of
        // the field.
        return new SpecialFactoriesManager( context.getApplicationContext());
    }

    /** Cancel the invitation of a user not yet joined
     * @param server server id
     * @param idAssociation association id
     * @param idUser invited user id
     * @param dateTime the local date and time
     * @param fromServer  if true get the date and time from the server
     * @return true if the invitation has been canceled
     * */
    public boolean CancelInvitation(int server, int idAssociation, int idUser, String dateTime, boolean fromServer){
        AssociationsBackEndManager associationsBackEndManager = new AssociationsBackEndManager(context);
        // The list holds both invited and joined users, keyed by role. A user whose association
        // data is still ASSOCIATIONS_USER_DATA_PLACE_HOLDER has only been invited.
        HashMap<Integer, AssociationUser> mapUsers = AssociationsManager.get(context).getAssociationsUsersList(server, idAssociation, fromServer, dateTime);
        // A null list means the users could not be read. Nothing is changed and false is returned.
        if (mapUsers == null){
            return false;
        }

        //se l'utente ha gia' aderito non posso cancellare l'invito
        for (int i = 1; i <= mapUsers.size(); i++) {
            // Keys are read as roles 1..size, so an entry keyed above the map size is not visited.
            AssociationUser currentUser = mapUsers.get(i);
            if (currentUser != null && currentUser.getIDUser() == idUser && !currentUser.getAssociationUserData().equals(AssociationsBackEndManager.ASSOCIATIONS_USER_DATA_PLACE_HOLDER)){
                return false;
            }
        }

        // DeleteUser returns an empty string on failure. In that case the local tables and the
        // queue are left untouched.
        if (associationsBackEndManager.DeleteUser(idAssociation, idUser, fromServer).equals("")){
            return false;
        }

        DAOActions daoActions = DAOActions.get(context);
        int myIDUser = DAOUsers.get(context).getIDUser();
        DAOQueue daoQueue = DAOQueue.get(context);
        // Action 913 goes to the invited user with the association id as payload. It is marked
        // processed and queued as message 105 so the send queue delivers it.
        Integer IDAction = daoActions.CreateNewAction(server, 913, idUser, myIDUser, String.valueOf(idAssociation), dateTime);
        BigInteger bigIntegerIDAction = new BigInteger(String.valueOf(IDAction));
        daoActions.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
        daoQueue.createNewQueueMessage(server, dateTime, dateTime, 105, null, null, bigIntegerIDAction);

        DAOAssociations daoAssociations = DAOAssociations.get(context);
        // Both ids are read before DeleteAssociationUser removes the row they are found through.
        int IDActionInvite = daoAssociations.getUserInvitatedIDAction(server, idAssociation, idUser);
        int IDActionInviteServer = daoActions.getIDActionReceived(IDActionInvite);
        daoAssociations.DeleteAssociationUser(server, idAssociation, idUser);

        ActionsBackEndManager actionsBackEndManager = new ActionsBackEndManager(context);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "CancelInvitation IDActionInvite " + IDActionInvite);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "CancelInvitation IDActionInviteServer " + IDActionInviteServer);
        // A non-positive invite id means no local invite action was found, so the server is not
        // asked to mark anything received.
        if (IDActionInvite > 0){
            actionsBackEndManager.SetActionReceived(server, IDActionInviteServer);
        }
        return true;
    }

    /** Remove the association and its factory from the local database
     * @param server server id
     * @param idAssociation association id
     * */
    public void CleanAssociationLocal(int server, int idAssociation){
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "CleanAssociationLocal IDAssociation " + idAssociation);
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);

        // The factory id must be looked up first, because DeleteFactoryAssociation removes the
        // link it is read from.
        int IDFactory = daoAssociations.getIDFactoryByAssociation(server, idAssociation);
        // State 2 is the same value ReceivedFactoryCancellation and ReceivedUserCancellation set
        // when the player is out of the factory.
        daoFactories.UpdateFactoryState(IDFactory, 2);
        daoAssociations.DeleteFactoryAssociation(server, IDFactory);
        daoAssociations.DeleteAssociation(server, idAssociation);
        daoAssociations.DeleteAssociationRaw(server, idAssociation);
        daoAssociations.DeleteAssociationUsers(server, idAssociation);
    }

    /** The leader canceled the invitation: mark the invitation messages as read and notify the user
     * @param server server id
     * @param idUserLeader leader user id
     * @param idAssociation association id
     * @param dateTime the local date and time
     * */
    public void InvitationCanceledByLeader(int server, int idUserLeader, int idAssociation, String dateTime){
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "InvitationCanceledByLeader Server " + server + " IDUserLeader " + idUserLeader + " IDAssociation " + idAssociation);
        DAOMessages daoMessages = DAOMessages.get(context);
        UserAssociationData userAssociationData = UserAssociationData.get(context);

        // Only invitations from this leader are scanned. Each is matched on the association id
        // decoded from its Message text, so invitations from the same leader for other teams stay
        // unread.
        Cursor cursor = daoMessages.getInvitationMessages(server, idUserLeader);
        while (cursor.moveToNext()){
            if (userAssociationData.getIDAssociation(cursor.getString(cursor.getColumnIndex("Message"))) == idAssociation){
                int IDMessage = cursor.getInt(cursor.getColumnIndex("IDMessage"));
                daoMessages.setMessagedDecodedReaded(server, IDMessage);
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "InvitationCanceledByLeader IDMessage " + IDMessage);
            }
        }
        cursor.close();
        // The notice is stored as a new local message from the leader. It is written after the
        // cursor has been closed.
        daoMessages.NewMessage(server, idUserLeader, 0, 0, 1, context.getString(R.string.InviteCanceledMessage), 0, dateTime);
    }

    /** Store the production of the special factory, only if I am the chief
     * @param server server id
     * @param idFactory factory id
     * @param idIndustry industry id
     * @param idProduct product id
     * @param stored amount already stored
     * @param production amount produced
     * @return false if I am not the chief
     * */
    public boolean ManageProduction(int server, int idFactory, int idIndustry, int idProduct, String stored, BigInteger production, String dateTime, Date date, BigInteger price, Product product, int fiscalPeriod, int localDay, String dateTimeLastProd){
        FactoriesManager factoriesManager = FactoriesManager.get(context);
        // The stop check comes before the role check. A stopped factory reports true, meaning
        // handled, so nothing is stored or paid and the caller does not treat it as a non-chief
        // case.
        if (factoriesManager.isProductionStopped(idFactory)){
            return true;
        }
        // Only role 1 (the chief) stores production and books the money. Every other member gets
        // false.
        if (DAOAssociations.get(context).getRoleByIDUser(server, idFactory, DAOUsers.get(context).getIDUser()) != 1){
            return false;
        }
        // stored arrives as a decimal string, and a non-numeric value throws
        // NumberFormatException. The new stock is stored plus production: "1200" plus 300 stores
        // 1500.
        factoriesManager.storeProduct(idIndustry, idFactory, idProduct, new BigInteger(stored).add(production));
        new ProductionManager().ManageMoney(context, server, date, dateTime, price, production, product, fiscalPeriod, localDay);
        DAOProducts.get(context).UpdateDateTimeLastProd(idIndustry, idFactory, idProduct, dateTimeLastProd);
        return true;
    }

    /** Queue a message if the amount to store reaches the exponential factor
     * @param server server id
     * @param idFactory factory id
     * @param amount amount to store
     * @param dateTime the local date and time
     * */
    public void ManageSpecialFactoryStoreIfNecessary(int server, int idFactory, BigInteger amount, String dateTime){
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ManageSpecialFactoryStoreIfNecessary  IDFactory " + idFactory + " Amount " + amount);
        // compareTo returns 1 or 0 exactly when amount is at least ESPONENTIAL_FACTOR, that is one
        // whole unit. Smaller amounts queue nothing.
        if (amount.compareTo(GeneralSettings.ESPONENTIAL_FACTOR) == 1 || amount.compareTo(GeneralSettings.ESPONENTIAL_FACTOR) == 0){
            // Message 118 carries the factory id and the full scaled amount, not a count of whole
            // units.
            DAOQueue.get(context).createNewQueueMessage(server, dateTime, dateTime, 118, null, idFactory, null, amount);
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ManageSpecialFactoryStoreIfNecessary  need to send");
        }
    }

    /**
     * Check if a new special factory can be started: all the owned special factories must be completed
     * @param fromServer  if true get the date and time from the server
     * @param dateTime the local date and time
     * @param server server id
     * @return true if the factory can start
     * */
    public boolean canStartSpecialFactory(int server, boolean fromServer, String dateTime){
        DAOSpecialFactories daoSpecialFactories = DAOSpecialFactories.get(context);
        // With no owned special factory the loop never runs, and a new start is allowed.
        Cursor cursor = daoSpecialFactories.getSpecialFactoriesOwned(server);
        while (cursor.moveToNext()){
            int IDFactory = cursor.getInt(cursor.getColumnIndex("IDFactory"));
            // readUsers is true, so a factory that is incomplete locally is rechecked against the
            // server list. isCompleted returns true when that list cannot be read, so a failed
            // fetch does not block a new start.
            boolean isCompleted = isCompleted(IDFactory, true, fromServer, dateTime);
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canStartSpecialFactory IDFactory " +  IDFactory + " completed " + isCompleted);

            if (!isCompleted){
                // The cursor is closed before the early return so it is not left open.
                cursor.close();
                return false;
            }
        }
        cursor.close();
        return true;
    }

    /** check if the role is available
     * @param idIndustryType type of industry
     * @param idIndustry type of industry
     * @param idUser user which invites
     * @param role role to check for the invitation
     * @param server server id
     * @param idAssociation association id
     * @return a value describing the availability of the role
     * */
    public int canInviteRole(int server, int idAssociation, int role, int idIndustryType, int idIndustry, int idUser){
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canInviteRole IDAssociation " + idAssociation);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canInviteRole Role " + role);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canInviteRole IDIndustryType " + idIndustryType);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canInviteRole IDIndustry " + idIndustry);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canInviteRole IDUser " + idUser);
        // Role 1 is the chief, who is never invited.
        if (role == 1){
            return CAN_INVITE_GENERIC_ERROR;
        }

        DAOAssociations daoAssociations = DAOAssociations.get(context);

        //check se utente gia' in team o gia' stato invitato
        if (idUser > -1){
            // An idUser of -1 skips the duplicate check. This lets a role be tested before a user
            // is picked.
            Cursor cursor = daoAssociations.getAssociationUser(server, idAssociation, idUser);
            int count = cursor.getCount();
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canInviteRole count IDUser " + count);

            cursor.close();
            if (count > 0){
                return CAN_INVITE_USER_ALREADY_INVITED_OR_IN_THE_TEAM;
            }
        }

        //check se ruolo disponibile
        if (role == 2){
            // A state of -1 means no row exists for the deputy role, so the role is free. States 0
            // and 2 mean it is taken. Any other state is reported as an error, not as free.
            int userState = daoAssociations.getAssociationUserState(server, idAssociation, role);
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canInviteRole ROLE_DEPUTY_CHIEF UserState " + userState);
            //nel caso, la query non restituisce risultati
            if (userState != -1){
                if (userState == 0 || userState == 2){
                    return CAN_INVITE_ROLE_UNAVAILABLE;
                }else {
                    return CAN_INVITE_GENERIC_ERROR;
                }
            }else {
                return CAN_INVITE_OK;
            }
        }else {
            //Calcolo quanti posti sono disponibili
            int maxPlayers = getPlayers(idIndustryType, idIndustry);//giocatori massimi
            // For example, industry type 7 has 5 players and so 3 member places; with 3 members
            // already present the answer is unavailable. Type 6 leaves 1 member place.
            int totAvailablePlaces = maxPlayers - 2; //Chief e Deputy non sono dei posti disponibili ma fissi!!

            Cursor cursor = DAOAssociations.get(context).getAssociationUsersRoleMember(server, idAssociation);
            int count = cursor.getCount();
            cursor.close();

            // Only the number of members matters here. Which member role number is free is worked
            // out by getAvailableRoleToInvite.
            if (count >= totAvailablePlaces){
                return CAN_INVITE_ROLE_UNAVAILABLE;
            }
        }
        //possiamo invitare l'utente
        return CAN_INVITE_OK;
    }

    /** return the first available role!
     * @param idAssociation association id
     * @param server server id
     *
     * */
    public int getAvailableRoleToInvite( int server, int idAssociation){
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        int IDFactory = daoAssociations.getIDFactoryByAssociation(server, idAssociation);
        DAOFactories daoFactories = DAOFactories.get(context);
        //Max players
        int idIndustryTypeFactory = daoFactories.getIDIndustryType(IDFactory);
        int idIndustryFactory = daoFactories.getIDIndustry(IDFactory);
        int maxPlayers = getPlayers(idIndustryTypeFactory, idIndustryFactory);
        // Member roles start at 3. Type 7 checks roles 3, 4 and 5; type 6 checks only role 3.
        int totAvailablePlaces = maxPlayers - 2; //Chief e Deputy non sono dei posti disponibili ma fissi!!

        //get number of members in the factory
        Cursor cursor = DAOAssociations.get(context).getAssociationUsersRoleMember(server, idAssociation);
        int count = cursor.getCount();
        cursor.close();

        // The lowest role with no user wins, so gaps left by members who departed are refilled
        // before higher roles.
        for (int i = 1; i < totAvailablePlaces + 1; i++) {
            int checkRole = i + 2;
            Cursor cursorAssociationUsers = daoAssociations.getAssociationUsersByRole(server, idAssociation, checkRole);
            if (cursorAssociationUsers.getCount() == 0){
                cursorAssociationUsers.close();
                return checkRole;
            }
            cursorAssociationUsers.close();
        }
        // Returns -1 when every member role from 3 to maxPlayers is taken.
        return -1;
    }

    /** Start the factory
     * @param idDeal deal id
     * @param server server id
     * @param idIndustryType type of industry
     * @param idIndustry IDIndustry
     * @param price price
     * @param factoryName new name
     * @param fromServer  if true get the date and time from the server
     *
     * */
    public int StartFactory( int server, int idDeal, int idIndustryType, int idIndustry, String price, String factoryName, boolean fromServer){
        // Returns -1 when the server time or a back-end call fails, and 1 when the deal is
        // expired, not in state 0, or unreadable. Otherwise it returns the association id from
        // CreateFactoryAssociation.
        String localDateTime = Utilities.getLocalDateTimeNow();
        // Server time is requested with true here whatever fromServer says. The deal expiry below
        // is compared against it.
        String serverDateTime = Utilities.getServerDateTimeNow(context, localDateTime, true);

        if (serverDateTime == null){
            return -1;
        }

        //Controllo se il deal e' valido
        boolean isValid = false;
        DealsManager exchangeManager = new DealsManager(context);
        JSONObject jsonDeal;
        try {
            // A JSONException leaves isValid false, so a deal that cannot be parsed comes back as
            // 1, the same as an expired one.
            jsonDeal = new JSONObject(exchangeManager.getDeal(fromServer, idDeal));
            String dateTimeExpire = jsonDeal.getString("dateTimeExpire");
            int state = jsonDeal.getInt("state");

            Date dateTimeExpireDate = Utilities.ConvertToDate(dateTimeExpire);

            Date dateTimeDeviceDate = Utilities.ConvertToDate(serverDateTime);

            BigInteger BigIntResult = Utilities.millisecondsDifference(dateTimeExpireDate, dateTimeDeviceDate);
            //un millisecondsDifference positivo ed uno stato == 0 vuol dire che l'offerta e' ancora valida
            if (BigIntResult.compareTo(BigInteger.ZERO)== 1 && state == 0) {
                isValid = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!isValid){
            return 1;
        }

        // The offer is made in whole units: price divided by ESPONENTIAL_FACTOR with the remainder
        // dropped. A price of 5F+3, where F is the factor, offers 5. The local debit below uses
        // the full price.
        exchangeManager = new DealsManager(context);

        //recupero il mio utente
        int IDUser = DAOUsers.get(context).getIDUser();

        //faccio l'offerta
        int resultNewOffer = exchangeManager.NewOffer(server, idDeal, IDUser, String.valueOf(new BigInteger(price).divide(GeneralSettings.ESPONENTIAL_FACTOR)), serverDateTime, fromServer);
        if(resultNewOffer == -1){
            return -1;
        }

        //Accetto e chiudo l'offerta
        String result = exchangeManager.CloseFactoryDeal(idDeal, IDUser, 1, fromServer);
        if(result.equals("")){
            return -1;
        }

        //Le liquidity sono state spese...
        DAOMoney daoMoney = DAOMoney.get(context);
        // Cash is touched only after both the offer and the deal close have succeeded. A failure
        // in either returns -1 with local money unchanged. price must be a decimal integer string,
        // and it is used unscaled for the debit and for the infrastructure cost.
        BigInteger bigIntegerCash = new BigInteger(price);
        daoMoney.UpdateCash(server, bigIntegerCash, 1);
        daoMoney.UpdateInfrastructuresCash(server, String.valueOf(bigIntegerCash), serverDateTime);

        // Call context
        ((FactoriesContext)this.context.getApplicationContext()).CashChanged();


        //recupero le informazioni sulla fabbrica
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
        FactoriesManager factoriesManager = FactoriesManager.get(context);

        String industry = daoConfiguration.getIndustryName(idIndustryType, idIndustry);
        String timeToSell = String.valueOf(daoConfiguration.getTimeToSell(server));
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "BuyFactory - ProductionPerHour 0 Employees 0");
        //creo la fabbrica
        int IDFactory = factoriesManager.createNewFactory(server, idIndustryType, idIndustry, 1, 1, factoryName, serverDateTime, "0", 0, "0", timeToSell, 0, fromServer);

        DAOCorrections daoCorrections = DAOCorrections.get(context);
        // Correction 31 stops production, as checked by isProductionStopped, until
        // activateFactoryIfNecessary deletes it once every needed player has joined.
        daoCorrections.NewCorrection(server, IDFactory, 31, "Fall","0", "", "");

        DAOFactories daoFactories = DAOFactories.get(context);
        daoFactories.UpdateInfrastructuresCost(IDFactory, bigIntegerCash);

        //creo il primo prodotto...
        ProductManager productManager = ProductManager.get(context);
        String qualityFactor = String.valueOf(GeneralSettings.ESPONENTIAL_FACTOR);
        productManager.createNewProduct(IDFactory, idIndustryType, idIndustry, 1, qualityFactor);

        DAONotices daoNotices = DAONotices.get(context);
        String title = context.getString(R.string.SpecialFactoryPurchaseNotificationSubj) + " - " + industry;
        String message = context.getString(R.string.SpecialFactoryPurchaseNotification);
        daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, serverDateTime, title, message);
        // The association is created last, once the factory id exists to link to it.
        int idAssociation = AssociationsManager.get(context).CreateFactoryAssociation(server, idIndustryType, idIndustry, serverDateTime, IDFactory, factoryName, false, fromServer);
        return idAssociation;
    }


    /** Start the factory from invite
     * @param idAssociation association id
     * @param specialFactory special factory
     * @param fromServer  if true get the date and time from the server
     * @param role role
     * @param idMessage invite message
     * @param factoryName new name
     *
     * */
    public int StartFactoryFromInvite( int server, SpecialFactory specialFactory, int idAssociation, int role, int idMessage, String factoryName, boolean fromServer){
        // Returns -1 when the server time, the message or the user list cannot be used, or when
        // the association is already stored locally. Returns 1 when the invited role no longer
        // belongs to me, after marking the message read. Returns 0 once the factory has been
        // created.
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite IDMessageInvite " + idMessage);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite Role " + role);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite IDAssociation " + idAssociation);

        String localDateTime = Utilities.getLocalDateTimeNow();
        String serverDateTime = Utilities.getServerDateTimeNow(context, localDateTime ,fromServer);

        if (serverDateTime == null){
            return -1;
        }

        DAOActions daoActions;
        DAOQueue daoQueue;
        DAOMessages daoMessages;
        DAOUsers daoUsers;
        DAOMoney daoMoney;

        daoMessages = DAOMessages.get(context);

        //controllo dello stato del messaggio
        int state = daoMessages.getMessageState(server, idMessage);
        // An unknown message (-1) and a message in state 3 are both rejected.
        if (state == -1 || state == 3 ){
            return -1;
        }

        //controllo1
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        Cursor cursorAssciation = daoAssociations.getAssociation(idAssociation);
        int checkAssociation = cursorAssciation.getCount();
        cursorAssciation.close();
        // The association row is inserted further down in this method. Finding one already present
        // stops the same invite from being accepted twice.
        if (checkAssociation > 0){
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite checkAssociation " + checkAssociation);
            return -1;
        }


        //controllo2
        AssociationsManager associationsManager = AssociationsManager.get(context);

        // This is read with server time, and the map is keyed by role.
        HashMap<Integer, AssociationUser> mapUsers = associationsManager.getAssociationsUsersList(server, idAssociation, fromServer, serverDateTime);
        if (mapUsers == null){
            return -1;
        }

        daoUsers = DAOUsers.get(context);

        FactoriesManager factoriesManager = FactoriesManager.get(context);
        String result;

        //controllo3
        //conto gli utenti che hanno gia' aderito
        int i = 0;
        for (Map.Entry<Integer, AssociationUser> userEntry : mapUsers.entrySet()){
            AssociationUser currentUser = userEntry.getValue();
            // Placeholder data marks an invited user who has not joined. Only the others are
            // counted.
            if (!currentUser.getAssociationUserData().equals(AssociationsBackEndManager.ASSOCIATIONS_USER_DATA_PLACE_HOLDER)){
                i++;
            }
        }
        int countJoinedUsers = i;
        AssociationsBackEndManager associationsBackEndManager;
        //Calcolo quanti posti mancano
        int players = getPlayers(specialFactory.getIDIndustryType(), specialFactory.getIDIndustry());//giocatori massimi
        int placesNeeded = players;
        int IDUser = daoUsers.getIDUser();
        // For the deputy, the server list must already hold role 2, and that entry must be my
        // user. Otherwise the invitation no longer applies.
        if (role == 2){
            AssociationUser associationUser = mapUsers.get(2);
            //controllo deputy non ancora creato
            if (associationUser == null){
                daoMessages.setMessagedDecodedReaded(server, idMessage);
                return 1;
            }
            //controllo non sono io l'utente
            if (associationUser.getIDUser() != IDUser){
                daoMessages.setMessagedDecodedReaded(server, idMessage);
                return 1;
            }

        }else if (role >= 3){
            // Member roles run from 3 up to players. Type 7 scans roles 3, 4 and 5.
            int maxPlayers = placesNeeded;
            int count = maxPlayers + 1;
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite maxPlayers " + maxPlayers);
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite count " + count);

            boolean inactive = true;
            //controllo se il giocatore e gia presente tra gli utenti invitati
            for (int j = 3; j < count; j++) {
                AssociationUser currentUser = null;
                try {
                    currentUser = mapUsers.get(j);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return 1;
                }
                if (currentUser != null) {
                    //se trova un utente con lo stesso id, termina il ciclo
                    if (currentUser.getIDUser() == IDUser) {
                        inactive = false;
                        break;
                    }
                }
            }

            //condizione di uscita del loop!!
            if (inactive) {
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite inactive " + inactive);
                //segno il messaggio come decodificato
                daoMessages.setMessagedDecodedReaded(server, idMessage);
                return 1;
            }
        }

        daoActions = DAOActions.get(context);
        daoMoney = DAOMoney.get(context);

        // Action 300 goes to the other user of the invitation message, carrying the association
        // id, and is queued as message 105.
        int otherIDUser = daoMessages.getIDUserOther(server, idMessage);

        //creo l'action e la metto in coda
        Integer IDAction = daoActions.CreateNewAction(server, 300, otherIDUser, IDUser, String.valueOf(idAssociation), serverDateTime);
        BigInteger bigIntegerIDAction = new BigInteger(String.valueOf(IDAction));

        daoQueue = DAOQueue.get(context);
        daoQueue.createNewQueueMessage(server, serverDateTime, serverDateTime, 105, null, null, bigIntegerIDAction);
        // Joining costs the full special factory price, which is debited the same way as in
        // StartFactory.
        BigInteger bigIntegerCash = new BigInteger(specialFactory.getPrice());

        //---------------------------MONEY---------------------------
        daoMoney.UpdateCash(server, bigIntegerCash, 1);
        daoMoney.UpdateInfrastructuresCash(server, String.valueOf(bigIntegerCash), serverDateTime);

        // Call the Context
        ((FactoriesContext)this.context.getApplicationContext()).CashChanged();

        //recupero le informazioni sulla fabbrica
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
        int idindustryType = specialFactory.getIDIndustryType();
        int idIndustry = specialFactory.getIDIndustry();
        String industry = daoConfiguration.getIndustryName(idindustryType, idIndustry);
        String timeToSell = String.valueOf(daoConfiguration.getTimeToSell(server));
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite - ProductionPerHour 0 Employees 0");


        //-------------------------FACTORY---------------------------
        //creo la fabbrica
        int IDFactory = factoriesManager.createNewFactory(server, idindustryType, idIndustry, 1, 1, factoryName, serverDateTime, "0", 0, "0", timeToSell, 0, fromServer);

        DAOFactories daoFactories = DAOFactories.get(context);
        daoFactories.UpdateInfrastructuresCost(IDFactory, bigIntegerCash);

        // Production stays stopped while fewer than the needed players have joined, counting me.
        // Type 6 needs 3: 1 joined plus me is 2, which adds correction 31; 2 joined plus me is 3,
        // which does not.
        if ((countJoinedUsers + 1) < placesNeeded) {
            //aggiungo la correzione
            DAOCorrections daoCorrections = DAOCorrections.get(context);
            daoCorrections.NewCorrection(server, IDFactory, 31, "Fall", "0", "", "");
        }

        //-------------------------PRODUCT---------------------------
        //creo il primo prodotto...
        ProductManager productManager = ProductManager.get(context);
        String qualityFactor = String.valueOf(GeneralSettings.ESPONENTIAL_FACTOR);
        productManager.createNewProduct(IDFactory, idindustryType, idIndustry, 1, qualityFactor);


        DAONotices daoNotices = DAONotices.get(context);
        String title = context.getString(R.string.SpecialFactoryPurchaseNotificationSubj) + " - " + industry;
        String message = context.getString(R.string.SpecialFactoryPurchaseNotification);
        daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, serverDateTime, title, message);


        //salvo in locale gli utenti dell'associazione, me compreso
        daoAssociations = DAOAssociations.get(context);
        AssociationUser currentUser;
        // Every user already in the server list is copied locally with state 2. Then my own row is
        // added with my role and the server time.
        for (int k = 1; k <= mapUsers.size(); k++) {
            currentUser = mapUsers.get(k);
            if (currentUser != null) {
                daoAssociations.NewAssociationUser(server, idAssociation, currentUser.getIDUser(), currentUser.getRole(), 2, currentUser.getDateTimeJoin(), serverDateTime);
            }
        }
        daoAssociations.NewAssociationUser(server, idAssociation, IDUser, role, 2, serverDateTime, serverDateTime);
        //---------------------------ASSOC----------------------------
        //creo la nuova associazione e l'inserisco in locale
        Association association = new Association(server, 0, idAssociation, 0, 1, idIndustry, 1, "", "", "", "", "", 1, 1, "", serverDateTime);
        // The id of the local insert, not idAssociation, is what links the factory on the next
        // line.
        long idAssociationInsertedInLocalDB = daoAssociations.NewAssociation(association);
        //creo l'associazione tra fabbrica e utente
        daoAssociations.NewFactoryAssociation(server, Integer.parseInt(String.valueOf(idAssociationInsertedInLocalDB)), IDFactory);

        //se INVIO FALLITO, RICREO IL MESSAGGIO!
        UserAssociationData userAssociationData = UserAssociationData.get(context);
        associationsBackEndManager = new AssociationsBackEndManager(context);
        // The association data is built for infrastructure level 1 and store level 1.
        result = associationsBackEndManager.CreateAssociationUser( server, idAssociation, IDUser, role, serverDateTime,  userAssociationData.getAssociationUserData(1, 1, serverDateTime), fromServer);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite resultInit " + result);
        // An empty result means the server did not register me. Message 115 (deputy) or 116
        // (member) retries with the association id, and 120 is queued with the local association
        // row id.
        if (result.equals("")){
            BigInteger bigIntegerMessageIn = new BigInteger(String.valueOf(idAssociation));
            if (role == 2){
                daoQueue.createNewQueueMessage(server, serverDateTime, serverDateTime,  115, null, null, bigIntegerMessageIn);
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite - message create for ROLE_DEPUTY_CHIEF");
            }else if (role >= 3){
                daoQueue.createNewQueueMessage(server, serverDateTime, serverDateTime,  116, null, null, bigIntegerMessageIn);
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite - message create for ROLE_MEMBER");
            }
            BigInteger bigIntegerIDAssociationInsertedInLocalDB = new BigInteger(String.valueOf(idAssociationInsertedInLocalDB));
            daoQueue.createNewQueueMessage(server, serverDateTime, serverDateTime, 120, null, null, bigIntegerIDAssociationInsertedInLocalDB);
        }else {
            // When registration succeeded, my raw is initialised with zeros. Message 120 is queued
            // only if that call also succeeded.
            String resultInitRaw = associationsBackEndManager.InitRaw(idAssociation, role,  0, 0, 0, 0, fromServer);
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactoryFromInvite resultInitRaw " + resultInitRaw);
            if (!resultInitRaw.equals("")){
                BigInteger bigIntegerIDAssociationInsertedInLocalDB = new BigInteger(String.valueOf(idAssociationInsertedInLocalDB));
                daoQueue.createNewQueueMessage(server, serverDateTime, serverDateTime, 120, null, null, bigIntegerIDAssociationInsertedInLocalDB);
            }
        }

        /*-----------------------MESSAGGE----------------------*/
        //Aggiorno il  messaggio in locale, come decodificato!!!
        daoMessages.setMessagedDecodedReaded(server, idMessage);
        // Every path that gets past the checks marks the invitation read and returns 0, whether or
        // not the server calls succeeded. Failures are left to the queued messages.
        return 0;
    }

    /** Check that the user is among the users of the association on the server and, if so, recreate its association user
     * @param fromServer  if true get the date and time from the server
     * @param idAssociation association id
     * @param idWhichUser user id
     * @param role user role
     * @param dateTime the local date and time
     * @param server server id
     *
     * */
    public final void checkImInAssociationsUsers(int server, int idAssociation, int idWhichUser, int role, String dateTime, boolean fromServer){
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkImInAssociationsUsers Server " + server);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkImInAssociationsUsers IDAssociation " + idAssociation);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkImInAssociationsUsers IDUser " + idWhichUser);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkImInAssociationsUsers Role " + role);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkImInAssociationsUsers sync " + fromServer);

        //se la funzione viene chiamata in modo errato non faccio alcuna operazione di lettura ne inizializzazione
        if (idAssociation == -1){
            // No DAO is read and nothing is sent for an association id of -1.
            return;
        }
        DAOAssociations associations = DAOAssociations.get(context);

        // The invite date is sent to the server as the join date.
        String joinDateTime = associations.getDateTimeInvite(server, idAssociation, idWhichUser);

        DAOFactories factories = DAOFactories.get(context);

        int IDFactory = associations.getIDFactoryByAssociation(server, idAssociation);
        int infrastructuesLevel = factories.getFactoryLevel(IDFactory);
        int storeLevel = factories.getFactoryStoreLevel(IDFactory);


        UserAssociationData userAssociationData = UserAssociationData.get(context);
        // The data is built from the factory's current infrastructure level and store level.
        String initRaws = userAssociationData.getAssociationUserData(infrastructuesLevel, storeLevel, dateTime);//newAssociationUserData

        AssociationsBackEndManager associationsBackEndManager = new AssociationsBackEndManager(context);

        String lastInteration = associations.getLastInteraction( server, idAssociation, idWhichUser);
        //questa variabile mi dice se devo o meno forzare l'associationUser, recuperando i valori dal server
        boolean forceInitialization = true;
        if (lastInteration != null){
            if (!lastInteration.equals("")){//lastInteration può essere vuoto
                // 172800 seconds is 48 hours. A recent interaction skips the server read, while a
                // null or empty last interaction always forces it.
                int readings = Utilities.secondsDifference(Utilities.ConvertToDate(dateTime), Utilities.ConvertToDate(lastInteration));
                if (readings <= 172800){
                    forceInitialization = false;
                }
            }

        }
        //devo controllare se l'utente si trova all'interno dell'associazione!!!
        if (forceInitialization){
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkImInAssociationsUsers start");

            //recupero tutti gli utenti presenti all'interno della fabbrica
            AssociationsBackEndManager usersBackEndManager = new AssociationsBackEndManager(context);
            usersBackEndManager.getAssociationUsers(idAssociation, fromServer);
            // A null response or a JSONException leaves containsUser false, so nothing is
            // re-created.
            String strAssociations = usersBackEndManager.getAssociationUsers(idAssociation, fromServer);

            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkImInAssociationsUsers strAssociations " + strAssociations);
            boolean containsUser = false;
            int count;
            JSONObject jsonAssociations;
            if (strAssociations != null){
                try {

                    jsonAssociations = new JSONObject(strAssociations);
                    JSONArray jsonAssociationUsers = jsonAssociations.getJSONArray("associationUsers");

                    count = jsonAssociationUsers.length();

                    for (int i = 0; i < count; i++) {
                        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", " checkImInAssociationsUsers - element " + i);

                        JSONObject object = jsonAssociationUsers.getJSONObject(i);
                        int IDUser = object.getInt("idUser");

                        //se all'interno del server sono riuscito a trovare me stesso
                        if (IDUser == idWhichUser){
                            containsUser = true;
                            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", " checkImInAssociationsUsers - true ");
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //se non sono dentro non faccio nulla
            if (!containsUser){
                return;
            }
        }
        // The result is not checked. The last interaction is updated either way, so the next
        // server check waits another 48 hours.
        associationsBackEndManager.CreateAssociationUser( server, idAssociation, idWhichUser, role, joinDateTime, initRaws, fromServer);
        //forzare un inserimento
        associations.UpdateLastInteraction( server, idAssociation, idWhichUser, dateTime);
    }


    /** Activate the factory if all the players have joined, without waiting for the activation time
     * @param idAssociation association id
     * @param dateTime the local date and time
     * @param server server id
     *
     * */
    public void activateFactoryIfNecessary(int server, int idAssociation, String dateTime){
        AssociationsManager associationsManager = AssociationsManager.get(context);
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        // Only the local list is used here (fromServer is false).
        HashMap<Integer, AssociationUser> mapUsers = associationsManager.getAssociationsUsersList(server, idAssociation, false, dateTime);

        if (mapUsers == null){
            return;
        }
        int i;
        int usersJoined = 0;
        for (i = 1; i <= mapUsers.size(); i++){
            AssociationUser currentUser = mapUsers.get(i);
            if (currentUser != null && !currentUser.getAssociationUserData().equals(AssociationsBackEndManager.ASSOCIATIONS_USER_DATA_PLACE_HOLDER)){
                usersJoined++;
            }
        }
        Cursor cursor = daoAssociations.getFactoryAssociation(server, idAssociation);
        // With no factory linked to this association there is nothing to activate.
        if (cursor.getCount() == 0){
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        int IDIndustryType = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
        int IDIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));

        int players = getPlayers(IDIndustryType, IDIndustry);//giocatori massimi

        cursor.close();

        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "activateFactoryIfNecessary IDIndustryType " + IDIndustryType);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "activateFactoryIfNecessary IDIndustry " + IDIndustry);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "activateFactoryIfNecessary Players " + players);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "activateFactoryIfNecessary usersJoined " + usersJoined);

        // Activation happens only when every needed player has joined: 3 for type 6, 5 for type 7.
        // Invited users whose data is still the placeholder do not count.
        if (players == usersJoined) {
            DAOActions daoActions = DAOActions.get(context);
            DAOQueue daoQueue = DAOQueue.get(context);
            DAOUsers daoUsers = DAOUsers.get(context);

            Integer IDAction;
            BigInteger bigIntegerIDAction;
            //i count user joined, devono essere attivati!! comprende chief e deputy chief
            for (i = 0; i < usersJoined; i++) {
                // Joined users are read at roles 1..usersJoined, so they are taken to fill the
                // lowest roles.
                AssociationUser currentUser = mapUsers.get(i + 1);//qui devo aggiungere 1
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "StartFactory activating IDUser " + currentUser.getIDUser());

                //A me stesso NON creo un action!
                if (daoUsers.getIDUser() != currentUser.getIDUser()){
                    //creo l'action
                    IDAction = daoActions.CreateNewAction(server, 301, currentUser.getIDUser(), daoUsers.getIDUser(), String.valueOf(idAssociation), dateTime);
                    // Action 301 goes to each other member. It is marked processed and queued as
                    // message 105 so it is delivered.
                    bigIntegerIDAction = new BigInteger(String.valueOf(IDAction));

                    daoActions.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);

                    //devo anche aggiungere alle actions queue l'action ottenuta
                    daoQueue.createNewQueueMessage(server, dateTime, dateTime, 105, null, null, bigIntegerIDAction);
                }
            }
            int IDFactory = daoAssociations.getIDFactoryByAssociation(server, idAssociation);
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "activateFactoryIfNecessary IDFactory " + IDFactory);

            //se la fabbrica e' attiva, puo' processare!!!
            DAOCorrections daoCorrections = DAOCorrections.get(context);
            // Deleting correction 31 is what restarts production, since isProductionStopped looks
            // for it.
            daoCorrections.DeleteCorrectionsByAsset(server, IDFactory, 31);
        }
    }



    /** Check the store of the special factory
     * @param idFactory factory id
     * @param server server id
     * @return true if no factory with role 1 is found
     *
     * */
    public boolean hasStore(int server, int idFactory){

        DAOSpecialFactories daoSpecialFactories = DAOSpecialFactories.get(context);
        // Returns true when no row with role 1 exists for this factory. Any such row makes it
        // false.
        Cursor cursor = daoSpecialFactories.getFactoryByRole(server, idFactory, 1 );
        int countFactories = cursor.getCount();
        cursor.close();

        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "hasStore IDFactory " +  idFactory + " countFactories " + countFactories);

        return countFactories == 0;
    }

    /** Check if the factories is complete
     * @param idFactory factory id
     * @param readUsers if true read the users also from the server
     * @param fromServer  if true get the date and time from the server
     * @param dateTime the local date and time
     *
     * */
    public boolean isCompleted(int idFactory, boolean readUsers, boolean fromServer, String dateTime){
        // The local count is checked first. Only if it differs, and readUsers is set, is the
        // server list consulted.
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "isCompleted IDFactory " + idFactory);

        boolean completed = false;
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);


        //1) devo controllare se la fabbrica è completa
        //cerco la fabbrica
        Cursor cursor = daoFactories.getFactory(idFactory);

        // A factory that is not in the local table is never completed.
        if (cursor.getCount() == 0){
            cursor.close();
            return false;
        }

        //recupero le informazioni sulla fabbrica
        cursor.moveToFirst();
        // The server id comes from the factory row, not from a parameter.
        int server = cursor.getInt(cursor.getColumnIndex("Server"));
        int IDIndustryType = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
        int IDIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
        cursor.close();

        int IDAssociation = daoAssociations.getIDAssociationByFactory(server, idFactory);

        //2) vedere se gli users sono tutti joinati

        // Recupero la lista locale di users
        cursor = daoAssociations.getAssociationUsers(server, IDAssociation);
        // Every local association user row for the association is counted.
        int usersJoined = cursor.getCount();
        cursor.close();

        //calcolo quanti giocatori sono necessari per l'industria
        int playersNeeded = getPlayers(IDIndustryType, IDIndustry);

        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "isCompleted PlayersNeeded " + playersNeeded);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "isCompleted CurrentUsers " + usersJoined);

        //Se non sono completi
        if (usersJoined != playersNeeded){

            // The server count includes every map entry, invited or joined. A size equal to the
            // needed players marks the factory completed.
            if (readUsers){
                //Recupero la lista remota di users
                AssociationsManager associationManager = AssociationsManager.get(context);
                HashMap<Integer, AssociationUser> associationUserList = associationManager.getAssociationsUsersList(server, IDAssociation, fromServer, dateTime);

                //se non riesco a recuperare la lista allora ritorno true
                if (associationUserList == null){
                    return true;
                }

                //Controllo il numero di users effettivamente presenti
                int currentUsers = associationUserList.size();

                //Se remota completa
                if (playersNeeded == currentUsers){
                    //E' completata
                    completed = true;
                }

            }

        }else {

            //E' completata
            completed = true;
        }
        return completed;
    }

    /** Check if production is stopped
     * @param idFactory factory id
     *
     * */
    public boolean isProductionStopped(int idFactory){
        // Correction 31 is the stop marker. It is added when a special factory starts or loses a
        // member, and deleted by activateFactoryIfNecessary.
        DAOCorrections daoCorrections = DAOCorrections.get(context);

        //cerco se c'e' la correzione 31 per la fabbrica
        Cursor cursor = daoCorrections.getCorrectionsForSpecialFactory(idFactory, 31);

        int count = cursor.getCount();
        cursor.close();

        return count > 0;
    }


    /**
     * Get the amount you can place on sale
     *
     * @param server server id
     * @param idFactory factory id
     * @param fromServer if true grab from server
     */
    public String getAmountCanSell( int server, int idFactory, boolean fromServer){
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);

        //recupero l'id associazione
        int IDAssociation = daoAssociations.getIDAssociationByFactory(server, idFactory);

        AssociationsManager associationsManager = AssociationsManager.get(context);

        //recupero gli utenti dell'associazione
        HashMap<Integer, AssociationUser> mapAssociationUser = associationsManager.getAssociationsUsersListLocal(server, IDAssociation);

        // Role 0 is passed as my raw.
        HashMap<Integer, AssociationRaw> mapRaws = getAssociationRawList(server, IDAssociation, 0, fromServer);

        if (mapRaws == null){
            // Returns "0" when the raws cannot be read, so a caller parsing the result never
            // receives null.
            return "0";
        }

        int IDIndustryType = daoFactories.getIDIndustryType(idFactory);
        int IDIndustry = daoFactories.getIDIndustry(idFactory);

        return getAmountCanSell( IDIndustryType, IDIndustry, mapAssociationUser,  mapRaws);
    }

    /** Give the bonus of the owned special factories
     * @param dateTime the local date and time
     * @param server server id
     *
     * */
    public void checkForBonus( int server,  String dateTime){

        DAONotices daoNotices = DAONotices.get(context);
        DAOSpecialFactories daoSpecialFactories = DAOSpecialFactories.get(context);
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOKPI daokpi = DAOKPI.get(context);

        // Only owned factories whose production is not stopped earn the bonus. Each call gives
        // each of them both KPIs and one notice.
        Cursor cursor = daoSpecialFactories.getSpecialFactoriesOwnedProductionNotStopped(server);
        while (cursor.moveToNext()){
            int IDFactory = cursor.getInt(cursor.getColumnIndex("IDFactory"));
            int IDAssociation = daoAssociations.getIDAssociationByFactory(server, IDFactory);

            Association association =  daoAssociations.getAssociation(server, IDAssociation);

            if (association != null){
                String assocName =  association.getName();
                // The points depend only on industry type: 6 for types 6 and 7, 4 for type 5, 2
                // for type 4, 0 otherwise.
                int sr = getSocialReponsability(association.getIDIndustryType(), association.getIDIndustry());
                int reputation = getReputation(association.getIDIndustryType(), association.getIDIndustry());

                String subject = context.getString(R.string.Team) + " " + assocName;
                String profit = context.getString(R.string.SpecialFactoryBonus) + ":\n\n";
                profit += context.getString(R.string.SocialResponsability) + ": " + sr;
                profit += " ";
                profit += context.getString(R.string.points) + "\n";

                profit += context.getString(R.string.Reputation) + ": " + reputation;
                profit += " ";
                profit += context.getString(R.string.points);

                daokpi.updateKPI(server, "SocialResponsability", String.valueOf(sr));
                daokpi.updateKPI(server, "Reputation", String.valueOf(reputation));

                daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, dateTime, subject, profit);
            }

        }
        cursor.close();

    }

    /** Check if can sell to your association
     * @param idFactory factory id
     * @param server server id
     * @param fromServer  if true get the date and time from the server
     *
     * */
    public int canSell( int server, int idFactory,  boolean fromServer){
        int myRole = -1;
        int myIDUser = -1;

        DAOAssociations daoAssociations = DAOAssociations.get(context);

        //cerco il mio utente
        myIDUser = DAOUsers.get(context).getIDUser();

        //recupero il mio ruolo
        myRole = daoAssociations.getRoleByIDUser(server,idFactory, myIDUser);

        if (myRole != 1){
            return 4;
        }

        DAOFactories daoFactories = DAOFactories.get(context);

        //recupero l'id associazione
        int IDAssociation = daoAssociations.getIDAssociationByFactory(server, idFactory);

        AssociationsManager associationsManager = AssociationsManager.get(context);
        //recupero gli utenti dell'associazione
        HashMap<Integer, AssociationUser> mapAssociationUser = associationsManager.getAssociationsUsersListLocal(server, IDAssociation);

        HashMap<Integer, AssociationRaw> mapRaws = getAssociationRawList(server, IDAssociation, myRole, fromServer);

        if (mapRaws == null){
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canSell associationRaw is empty" );
            return 3;
        }

        String amount = getAmountCanSell(daoFactories.getIDIndustryType(idFactory), daoFactories.getIDIndustry(idFactory), mapAssociationUser, mapRaws);
        // getAmountCanSell returns either "0" or an int written as a string, so parseInt cannot
        // overflow here.
        int intamount = Integer.parseInt(amount);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "canSell Amount " + intamount);

        if (intamount >= 1){
            return 1;
        }else {
            //non è stato dato nessun raw
            return 3;
        }
    }

    /** Check on the server if the action is still active
     * @param server server id
     * @param idActionReceived action id
     * @return 0 if found, 1 if not found, -1 in case of error
     * */
    public int checkAvailability(int server, int idActionReceived){
        // Lists the active actions of type 910 on the server. The received id must match one
        // idAction exactly.
        String strActions = new ActionsBackEndManager(context).getActiveActionsFromServer(server, 910);
        // Returns -1 for a null response or malformed JSON, 1 for an empty list or no match, and 0
        // on a match.
        if (strActions == null){
            return -1;
        }
        try {
            JSONArray jsonActions = new JSONObject(strActions).getJSONArray("actions");
            int count = jsonActions.length();
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkAvailability - count " + count);
            if (count == 0){
                return 1;
            }
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkAvailability - IDActionReceived " + idActionReceived);
            for (int i = 0; i < count; i++) {
                int IDExchangeServer = jsonActions.getJSONObject(i).getInt("idAction");
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkAvailability - IDExchangeServer " + IDExchangeServer);
                if (IDExchangeServer == idActionReceived){
                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkAvailability - IDExchangeServer found!");
                    return 0;
                }
            }
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "checkAvailability - IDExchangeServer not found!");
            return 1;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** Count the special factories with role 1
     * @param server server id
     * */
    public int getFactoriesWithoutStore(int server){
        // Uses the same role-1 query as hasStore, counted over all factories of the server.
        Cursor cursor = DAOSpecialFactories.get(context).getFactoriesByRole(server, 1);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Get the HR's costs
     *
     * @param server Id server
     * @param idIndustryType    Id type of industry
     * @param idIndustry    Id industry
     * @param level    Facto level
     */
    public String getHRCostPerHour(int server, int idIndustryType, int idIndustry, int level){
        DAOFactoriesConfiguration daoFactoriesConfiguration = DAOFactoriesConfiguration.get(context);

        // The employee count for the given level, as a decimal string.
        String employees = daoFactoriesConfiguration.getEmployees(server, idIndustryType, idIndustry, level);

        BigInteger employeesBigInt = new BigInteger(employees);
        BigInteger HRcostPerHourBI = new BigInteger(HRCost);
        // Exact in BigInteger: cost is employees times HRCost, so 4 employees give 4 × 138630138 =
        // 554520552.
        BigInteger HRcostPerHourBigIntegerFixed = employeesBigInt.multiply(HRcostPerHourBI);

        return String.valueOf(HRcostPerHourBigIntegerFixed);
    }

    /**
     * Get the logistics's costs
     *
     * @param server Id server
     * @param idIndustryType    type of industry
     * @param idIndustry    Id industry
     * @param level    Facto level
     */
    public BigInteger getLogisticCostPerHour(int server, int idIndustryType, int idIndustry, int level, BigInteger productionBigInteger){
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        String logisticsCostPerUnit =  daoConfiguration.getLogisticCost(server, idIndustryType, idIndustry, 1);
        // Per-unit cost times production, divided once by ESPONENTIAL_FACTOR, with the remainder
        // dropped. A per-unit cost of 200 with a production of 3F, where F is the factor, gives
        // 600.
        return  new BigInteger(logisticsCostPerUnit).multiply(productionBigInteger).divide(GeneralSettings.ESPONENTIAL_FACTOR);
    }

    /**
     * Get the utilities's costs
     *
     * @param server Id server
     * @param idIndustryType    type of industry
     * @param idIndustry    Id industry
     * @param level    Facto level
     */
    public BigInteger getUtilitiesCostPerHour(int server, int idIndustryType, int idIndustry, int level, BigInteger productionBigInteger){
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        String utilitiesCostPerUnit =  daoConfiguration.getUtilitiesCost(server, idIndustryType, idIndustry, 1);
        // Same formula and scaling as getLogisticCostPerHour.
        return  new BigInteger(utilitiesCostPerUnit).multiply(productionBigInteger).divide(GeneralSettings.ESPONENTIAL_FACTOR);
    }

    /**
     * Get the production
     *
     * @param server Id server
     * @param idIndustryType    type of industry
     * @param idIndustry    Id industry
     * @param level    Facto level
     */
    public BigInteger getProductionPerHour(int server, int idIndustryType, int idIndustry, int level){
        DAOConfiguration configuration;       configuration = DAOConfiguration.get(context);

        String productionPerhour =  configuration.getStartProductionPerHour(server, idIndustryType, idIndustry, level);
        // The configured value must be a decimal integer string.
        return  new BigInteger(productionPerhour);
    }

    /**
     * Get the raw costs
     *
     * @param server Id server
     * @param idIndustryType    type of industry
     * @param idIndustry    Id industry
     * @param level    Facto level
     */
    public BigInteger getRawCostPerHour(int server, int idIndustryType, int idIndustry, int level, BigInteger productionBigInteger){
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        String rawCostPerUnit =  daoConfiguration.getRawCost(server, idIndustryType, idIndustry, 1);

        // Same formula and scaling as getLogisticCostPerHour.
        return  new BigInteger(rawCostPerUnit).multiply(productionBigInteger).divide(GeneralSettings.ESPONENTIAL_FACTOR);
    }

    /**
     * Get the net income
     *
     * @param server Id server
     * @param idIndustryType    type of industry
     * @param idIndustry    Id industry
     */
    public String getEarnings(int server, int idIndustryType, int idIndustry){
        DAOConfiguration daoConfiguration;
        daoConfiguration = DAOConfiguration.get(context);

        String productPriceCFG =  daoConfiguration.getProductPriceCFG(server, idIndustryType, idIndustry, 1);
        // Every term reads the level 1 configuration.
        BigInteger productionPerHour = getProductionPerHour(server, idIndustryType, idIndustry, 1);

        // Revenue uses the same scaling as the costs: price times production divided by
        // ESPONENTIAL_FACTOR.
        BigInteger profit = (new BigInteger(productPriceCFG).multiply(productionPerHour)).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        BigInteger rawCostsPerHour = getRawCostPerHour(server, idIndustryType, idIndustry, 1, productionPerHour);
        BigInteger logisticCostPerHour = getLogisticCostPerHour(server, idIndustryType, idIndustry, 1, productionPerHour);
        BigInteger utilitiesCostPerHour = getUtilitiesCostPerHour(server, idIndustryType, idIndustry, 1, productionPerHour);
        BigInteger HRCostPerHour = new BigInteger(getHRCostPerHour(server, idIndustryType, idIndustry, 1));

        // Net is revenue minus raw, logistics, utilities and HR costs, and it can be negative. The
        // same formula appears in getSpecialFactory and getSpecialFactoryData, so all three must
        // stay in step.
        return String.valueOf((((profit.subtract(rawCostsPerHour)).subtract(logisticCostPerHour)).subtract(utilitiesCostPerHour)).subtract(HRCostPerHour));
    }

    /**
     * Get the credits
     *
     * @param server Id server
     * @param idIndustryType    type of industry
     * @param idIndustry    Id industry
     */
    public String getMinCapital(int server, int idIndustryType, int idIndustry){
        return FactoriesManager.get(context).getMinCapital(server, idIndustryType, idIndustry);
    }

    /**
     * Get the special factory from idDeal
     *
     * @param server Id server
     * @param idDeal    id deal
     */
    public SpecialFactory getSpecialFactory(int server, int idDeal){
        SpecialFactory specialFactory = null;
        // Returns null when idDeal is not among the active deals.
        List<FactoryDeal> factories = getActiveFactories();
        int IDIndustry;
        int IDIndustryType;
        String dateTimeExpire;
        String price;
        int players;
        for (int i = 0; i < factories.size(); i++) {
            FactoryDeal factory = factories.get(i);
            if (factory.getIdDeal() == idDeal){
                //------------------------------------
                DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
                IDIndustryType = factory.getIdIndustryType();
                IDIndustry = factory.getIdIndustry();
                dateTimeExpire = factory.getDateTimeExpire();

                players = getPlayers(IDIndustryType, IDIndustry);
                // The price is the deal's start price, not the configured first-level cost that
                // getSpecialFactoryData uses.
                price = factory.getPriceStart();

                //trovo l'utile netto...
                String productPriceCFG =  daoConfiguration.getProductPriceCFG(server, IDIndustryType, IDIndustry, 1);
                BigInteger productionPerHour = getProductionPerHour(server, IDIndustryType, IDIndustry, 1);
                BigInteger profit = (new BigInteger(productPriceCFG).multiply(productionPerHour)).divide(GeneralSettings.ESPONENTIAL_FACTOR);
                BigInteger rawCostsPerHour = getRawCostPerHour(server, IDIndustryType, IDIndustry, 1, productionPerHour);
                BigInteger logisticCostPerHour = getLogisticCostPerHour(server, IDIndustryType, IDIndustry, 1, productionPerHour);
                BigInteger utilitiesCostPerHour = getUtilitiesCostPerHour(server, IDIndustryType, IDIndustry, 1, productionPerHour);
                BigInteger HRCostPerHour = new BigInteger(getHRCostPerHour(server, IDIndustryType, IDIndustry, 1));
                // Same net formula as getEarnings.
                String earnings = String.valueOf((((profit.subtract(rawCostsPerHour)).subtract(logisticCostPerHour)).subtract(utilitiesCostPerHour)).subtract(HRCostPerHour));

                //------------------------------------
                specialFactory = new SpecialFactory(server, idDeal, IDIndustryType, IDIndustry, 0, dateTimeExpire, players, price, earnings, 0);
                break;
            }
        }
        return specialFactory;
    }

    /**
     * Get the reputation bonus of the special factory
     *
     * @param IDIndustryType    Id type of industr
     * @param IDIndustry    Id of industry
     */
    public int getReputation(int IDIndustryType, int IDIndustry){
        int reputation = 0;

        // Only industry types 4 to 7 give points; any other type gives 0.
        if (IDIndustryType == 7){
            reputation = 6;
        }else if (IDIndustryType == 6) {
            reputation = 6;
        }else if (IDIndustryType == 5){
            reputation = 4;
        }else if (IDIndustryType == 4){
            reputation = 2;
        }
        return reputation;
    }

    /**
     * Get the soical responsability
     *
     * @param IDIndustryType    type of industry
     * @param IDIndustry    Id industry
     */
    public int getSocialReponsability(int IDIndustryType, int IDIndustry){
        int socialResponsability = 0;

        if (IDIndustryType == 7){
            socialResponsability = 6;
        }else if (IDIndustryType == 6) {
            socialResponsability = 6;
        }else if (IDIndustryType == 5){
            socialResponsability = 4;
        }else if (IDIndustryType == 4){
            socialResponsability = 2;
        }
        return socialResponsability;
    }

    /**
     * Get the number of players to make the special factory
     *
     * @param IDIndustryType    type of industry
     * @param IDIndustry    Id industry
     */
    public int getPlayers(int IDIndustryType, int IDIndustry){
        // Every type other than 7, unknown ones included, needs 3 players. The count fixes the
        // roles: 1 chief, 2 deputy, then 3..players for members.
        int players = 3;

        if (IDIndustryType == 7){
            players = 5;
        }else if (IDIndustryType == 6) {
            players = 3;
        }
        return players;
    }

    /**
     * Get the active special factory deals
     */
    public List<FactoryDeal> getActiveFactories(){
        // The application object must be a TheCompany here and a FactoriesContext elsewhere in
        // this class. Otherwise the cast throws ClassCastException.
        return ((TheCompany) context.getApplicationContext()).getSpecialFactoryDeals();
    }

    /**
     * Get details of the special industries for the costs
     *
     * @param server Id server
     */
    public SpecialFactory getSpecialFactoryData(int server, int IDIndustryType, int IDIndustry){
        DAOConfiguration daoConfiguration;
        daoConfiguration = DAOConfiguration.get(context);

        int players = getPlayers(IDIndustryType, IDIndustry);
        // The price is the configured first-level cost for the industry type.
        String price =  daoConfiguration.getFirstLevelFactoryCost(server, IDIndustryType);

        //trovo l'utile netto...
        String productPriceCFG =  daoConfiguration.getProductPriceCFG(server, IDIndustryType, IDIndustry, 1);
        BigInteger productionPerHour = getProductionPerHour(server, IDIndustryType, IDIndustry, 1);
        BigInteger profit = (new BigInteger(productPriceCFG).multiply(productionPerHour)).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        BigInteger rawCostsPerHour = getRawCostPerHour(server, IDIndustryType, IDIndustry, 1, productionPerHour);
        BigInteger utilitiesCostPerHour = getUtilitiesCostPerHour(server, IDIndustryType, IDIndustry, 1, productionPerHour);
        BigInteger HRCostPerHour = new BigInteger(getHRCostPerHour(server, IDIndustryType, IDIndustry, 1));
        BigInteger logisticCostPerHour = getLogisticCostPerHour(server, IDIndustryType, IDIndustry, 1, productionPerHour);
        String earnings = String.valueOf((((profit.subtract(rawCostsPerHour)).subtract(logisticCostPerHour)).subtract(utilitiesCostPerHour)).subtract(HRCostPerHour));

        return new SpecialFactory(server, 0, IDIndustryType, IDIndustry, 0, "", players, price, earnings, 0);
    }

    /**
     * Get the raws of the association: from the local store if updated in the last 30 seconds, otherwise from the server
     *
     * @param server Id server
     * @param idAssociation association id
     * @param myRole my raw to check
     * @param fromServer  if true get data from the server
     */
    public HashMap getAssociationRawList( int server, int idAssociation,  int myRole, boolean fromServer){
        // Returns null when the server time or the server raws cannot be read, or when the JSON is
        // malformed. Otherwise returns a map from raw id (the contributing role) to its stored
        // amount.
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getAssociationRawList IDAssociation - " +  idAssociation);

        //----------list cache check---------------
        String localDate = Utilities.getLocalDateTimeNow();
        String serverDate = Utilities.getServerDateTimeNow(context, localDate ,fromServer);

        if (serverDate == null){
            return null;
        }

        DAOAssociations daoAssociations = DAOAssociations.get(context);
        Cursor cursor = daoAssociations.getStore(server, idAssociation);

        // The local copy is used only when rows exist and every row was updated at most 30 seconds
        // before server time. A single null, empty or older timestamp discards all rows read so
        // far.
        boolean useCache = true;
        HashMap<Integer, AssociationRaw> mapRaws = null;
        //---------cache check--------------
        if (cursor.getCount() == 0){
            useCache = false;
            cursor.close();
        }else {
            mapRaws = new HashMap<>();
            while (cursor.moveToNext()){
                AssociationRaw associationRaw;
                String dateTimeUpdate = cursor.getString(cursor.getColumnIndex("DateTimeUpdate"));
                if (dateTimeUpdate == null){
                    useCache = false;
                    cursor.close();
                    break;
                }else if (dateTimeUpdate.equals("")){
                    useCache = false;
                    cursor.close();
                    break;
                }else {
                    int secondsDiff = Utilities.secondsDifference(Utilities.ConvertToDate(serverDate), Utilities.ConvertToDate(dateTimeUpdate));
                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getRawCache secondsDifference " + secondsDiff);
                    // For example, a row updated at 12:00:00 with server time 12:00:31 is 31
                    // seconds old, which is over 30, so the server is read.
                    if (secondsDiff > 30){
                        useCache = false;
                        cursor.close();
                        break;
                    }else {
                        //creao i raw
                        int IDRaw = cursor.getInt(cursor.getColumnIndex("IDRaw"));
                        int stored = cursor.getInt(cursor.getColumnIndex("Stored"));
                        //inizializzao il raw
                        associationRaw = new AssociationRaw(server, idAssociation, IDRaw, stored);
                        mapRaws.put(IDRaw, associationRaw);
                    }
                }

            }
            cursor.close();
        }

        if (useCache){
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getAssociationRawList return cache" );
            return mapRaws;
        }

        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getAssociationRawList myRaw - " +  myRole);

        AssociationRaw associationRaw;
        HashMap<Integer, AssociationRaw> hsmAssociationRaw = new HashMap<>();

        int strMyRaw = myRole;

        int IDRaw;
        int stored;

        boolean searchMyRaw = false;
        int count ;
        String strAssociationRawList;

        AssociationsBackEndManager associationsBackEndManager = new AssociationsBackEndManager(context);
        JSONObject jsonAssociationRaws;
        strAssociationRawList = associationsBackEndManager.getAssociationRaw(idAssociation, fromServer);

        if (strAssociationRawList == null){
            return null;
        }
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getAssociationRawList strAssociations - " + strAssociationRawList);

        try {
            // Creo l'array di oggetti jsonObject

            jsonAssociationRaws = new JSONObject(strAssociationRawList);




            JSONArray jsonArrayAssociationRaws = jsonAssociationRaws.getJSONArray("associationRaws");

            count = jsonArrayAssociationRaws.length();
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getAssociationRawList count - " +  count);

            for (int i = 0; i < count; i++) {
                JSONObject associationRaw2 = jsonArrayAssociationRaws.getJSONObject(i);

                IDRaw = associationRaw2.getInt("idRaw");
                stored = associationRaw2.getInt("stored");
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getAssociationRawList idRaw - " +  IDRaw + " stored - " + stored );


                // Raw ids of 0 or less are kept out of the map and the local store, but they still
                // take part in the my-raw check below.
                if (IDRaw > 0) {
                    associationRaw = new AssociationRaw(server, idAssociation, IDRaw, stored);
                    hsmAssociationRaw.put(IDRaw, associationRaw);

                    //cerco lo store di questo raw
                    Cursor cursorAssString = daoAssociations.getRawStore(server, idAssociation,  IDRaw);

                    if (cursorAssString.getCount() == 0) {
                        // The local store is stamped with server time, so a call within the next
                        // 30 seconds is served from it.
                        daoAssociations.newRawStore(server, idAssociation, IDRaw, 0,0, String.valueOf(stored), "0" , serverDate);
                    } else {
                        //modifico invece lo stored!
                        daoAssociations.updateRawStore(server, idAssociation, IDRaw, 0,0, String.valueOf(stored), "0" , serverDate);
                    }
                    cursorAssString.close();

                }
                //se mi trovo il mio raw nella association allora ritorno sulla lista dei raws
                if (IDRaw == strMyRaw) {
                    searchMyRaw = true;
                }
            }


            //se nella lista del server non trovo il mio Raw, lo inizializzo
            if (!searchMyRaw) {
                // When the server has no raw for my role, one is initialised with zeros. The map
                // returned by this call still lacks it.
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getAssociationRawList !myStoreInitialized");
                associationsBackEndManager.InitRaw(idAssociation, strMyRaw,  0, 0, 0, 0, fromServer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON also asks for my raw to be initialised, and then returns null.
            associationsBackEndManager.InitRaw(idAssociation, strMyRaw, 0,0,0,0, fromServer);
            return null;
        }

        return  hsmAssociationRaw;
    }



    /**
     * Get the amount possibile to sell
     *
     * @param IDIndustryType    type of industry
     * @param IDIndustry    Id industry
     */
    public String getAmountCanSell(int IDIndustryType, int IDIndustry, HashMap<Integer, AssociationUser> mapUsers, HashMap<Integer, AssociationRaw> mapRaws){
        // The sellable amount is the smallest stored raw among roles 1..players. Stored values of
        // 7, 4 and 9 for roles 1, 2 and 3 give "4".
        AssociationUser currentUser;
        AssociationRaw associationRaw;

        int i;

        String smallStored = "";
        int stored;

        int maxPlayers = getPlayers(IDIndustryType, IDIndustry);
        //+1 per l' incremental
        int max = maxPlayers + 1;

        int sizeMapUsers = mapUsers.size();
        // Fewer users than needed, a missing role, or a role without a raw all give "0".
        if (sizeMapUsers < maxPlayers){
            return "0";
        }

        //recupero lo stored minimo fra gli utenti
        for (i = 1; i < max; i++) {
            //cerco l'utente
            currentUser = mapUsers.get(i);
            if (currentUser == null){
                return "0";
            }
            if (mapRaws == null){
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getStored associationRaw users is null");
                return "0";
            }
            //cerco il suo raws
            associationRaw = mapRaws.get(i);
            if (associationRaw == null){
                //lo stored nn gli è stato dato
                return "0";
            }

            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getStored Stored " +  associationRaw.getStored());
            // An empty smallStored marks that no raw has been read yet.
            if (smallStored.equals("")) {
                smallStored = String.valueOf(associationRaw.getStored());
                stored = associationRaw.getStored();
            } else{
                stored = associationRaw.getStored();
                if (stored < Integer.parseInt(smallStored)){
                    smallStored = String.valueOf(stored);
                }
            }

            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "getStored strValue " + smallStored);
        }

        return smallStored;
    }

    /**
     * Send an action to every other user of the team
     *
     * @param server server id
     * @param typeOfMessage one of the MULTIPLE_ACTION_ values
     * @param IDAssociation association id
     * @param IDIndustryType type of industry
     * @param IDIndustry Id industry
     * @param mapUsers users of the team
     * @param value value sent with the action
     * @param dateTime the local date and time
     */
    public final String multipleActionsToTeam(int server, int typeOfMessage, int IDAssociation, int IDIndustryType, int IDIndustry, HashMap<Integer, AssociationUser> mapUsers, String value, String dateTime){

        //recupero il mio IDUser
        DAOUsers daoUsers = DAOUsers.get(context);
        int myIDUser = daoUsers.getIDUser();

        // Roles 1..players are visited, and my own role is skipped.
        int players = getPlayers(IDIndustryType, IDIndustry);
        int uBound =  players + 1;

        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "multipleActionsToTeam uBound " + uBound + " myIDUser " + myIDUser);

        String result = "";
        BigInteger bigIntegerIDAction;
        DAOActions daoActions;
        DAOQueue daoQueue;


        for (int i = 1; i < uBound; i++) {
            //recupero l'utente
            AssociationUser currentUser = mapUsers.get(i);
            if (currentUser != null) {
                //recupero l'utente
                int TeamIDUser = currentUser.getIDUser();

                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "multipleActionsToTeam TeamIDUser " +  TeamIDUser +" a.getIDUser() " + currentUser.getIDUser());

                //l'utente non deve essere l'utente con cui sono loggato
                if (TeamIDUser != myIDUser) {
                    if (typeOfMessage == MULTIPLE_ACTION_GIVE_CASH){
                        // value must be a decimal integer string; the BigInteger parse throws
                        // otherwise. Every other member receives the full value, not a share of
                        // it.
                        String amountToSend = String.valueOf(new BigInteger(value));
                        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "multipleActionsToTeam TeamIDUser " + TeamIDUser + " Amount " + value + " AmountToSend " + amountToSend);

                        //creo l'action
                        daoActions = DAOActions.get(context);
                        daoQueue = DAOQueue.get(context);
                        // The payload is "<association id>;<value>", for example "12;5000".
                        String idAction = IDAssociation + ";" + value;

                        Integer IDAction = daoActions.CreateNewAction(server, 302, TeamIDUser, myIDUser, idAction, dateTime);
                        bigIntegerIDAction = new BigInteger(String.valueOf(IDAction));

                        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "sendCashToUser - IDAction " + bigIntegerIDAction);

                        daoQueue.createNewQueueMessage(server, dateTime, dateTime, 105, null, null, bigIntegerIDAction);

                        result = context.getString(R.string.TeamProductSold) + " " + UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(value));

                    }else if (typeOfMessage == MULTIPLE_ACTION_USER_DELETED){
                        //creo l'action
                        daoActions = DAOActions.get(context);
                        daoQueue = DAOQueue.get(context);
                        String actionMessage = IDAssociation + ";" + value;
                        Integer IDAction = daoActions.CreateNewAction(server, 914, TeamIDUser, myIDUser, actionMessage, dateTime);
                        bigIntegerIDAction = new BigInteger(String.valueOf(IDAction));

                        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "notificatePlayerDeleted - IDAction " + bigIntegerIDAction);

                        daoQueue.createNewQueueMessage(server, dateTime, dateTime, 105, null, null, bigIntegerIDAction);

                        result = "ok";
                    }else if (typeOfMessage == MULTIPLE_ACTION_SEND_MESSAGE){
                        //creo l'action
                        daoActions = DAOActions.get(context);
                        daoQueue = DAOQueue.get(context);
                        String actionMessage = IDAssociation + ";" + value;

                        Integer IDAction = daoActions.CreateNewAction(server, 252, TeamIDUser, myIDUser, actionMessage, dateTime);
                        bigIntegerIDAction = new BigInteger(String.valueOf(IDAction));

                        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "sendMessage - IDAction " + bigIntegerIDAction);

                        daoQueue.createNewQueueMessage(server, dateTime, dateTime, 105, null, null, bigIntegerIDAction);
                    }else if (typeOfMessage == MULTIPLE_ACTION_CLOSE_TEAM){
                        //creo l'action
                        daoActions = DAOActions.get(context);
                        daoQueue = DAOQueue.get(context);
                        // Closing the team sends only the association id.
                        String idAction = String.valueOf(IDAssociation);

                        Integer IDAction = daoActions.CreateNewAction(server, 915, TeamIDUser, myIDUser, idAction, dateTime);
                        bigIntegerIDAction = new BigInteger(String.valueOf(IDAction));

                        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "notificateAssociationDeleted - IDAction " + bigIntegerIDAction);

                        daoQueue.createNewQueueMessage(server, dateTime, dateTime, 105, null, null, bigIntegerIDAction);

                        result = "ok";
                    }
                }
            }else {
                // result is overwritten for each role, so the return reflects the last roles
                // visited. It is "" when the last role has no user, and SEND_MESSAGE leaves it
                // unchanged.
                result = "";
            }
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "multipleActionsToTeam result " + result);

        }
        return result;
    }

    /**
     * Send message to team
     *
     * @param fromServer  if true get the date and time from the server
     * @param idAssociation association id
     * @param server server id
     * @param dateTime the local date and time
     * @param message message to send
     */
    public void sendMessageToTeam( int server, int idAssociation, String dateTime, String message, boolean fromServer){

        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        AssociationsManager associationsManager = AssociationsManager.get(context);

        DAOUsers daoUsers = DAOUsers.get(context);

        // The industry is read from the factory linked to this association, and the user list is
        // the local one.
        int IDFactory = daoAssociations.getIDFactoryByAssociation(server, idAssociation);

        int myIDUser = daoUsers.getIDUser();

        //recupero gli utenti dell'associazione
        HashMap<Integer, AssociationUser> mapAssociationUser = associationsManager.getAssociationsUsersListLocal(server, idAssociation);

        multipleActionsToTeam(server,  MULTIPLE_ACTION_SEND_MESSAGE, idAssociation, daoFactories.getIDIndustryType(IDFactory), daoFactories.getIDIndustry(IDFactory), mapAssociationUser, message, dateTime);

    }

    /**
     * Notificate the player deletion to other players
     *
     * @param server    Id of server
     * @param typeOfDelete one of the DELETE_PLAYER values
     * @param dateTime  Date and time to use
     * @param fromServer  if true get the date and time from the server
     * @param idFactory factory id
     * @param role    role
     * */
    public boolean DeletePlayer(int server, int typeOfDelete,  int idFactory, int role, String dateTime, boolean fromServer){
        boolean result;
        String resultDeleteUser = "";
        AssociationsManager associationsManager;
        DAOAssociations daoAssociations;
        DAOQueue daoQueue;
        DAOFactories daoFactories;
        DAOUsers daoUsers;

        int IDAssociation;
        int IDUser;
        BigInteger bigIntegerIDExchangeServer;
        // Returns true once the local side has been updated. LEAVE_TEAM and SANITIZE share
        // removeUserFromFactory, and unknown types return false.
        switch (typeOfDelete){
            case DELETE_PLAYER_MY_ROLE_CHIEF:
                associationsManager = AssociationsManager.get(context);
                daoAssociations = DAOAssociations.get(context);
                daoFactories = DAOFactories.get(context);
                daoUsers = DAOUsers.get(context);

                //recupero l'id associazione
                IDAssociation= daoAssociations.getIDAssociationByFactory(server, idFactory);

                AssociationsBackEndManager associationsBackEndManager = new AssociationsBackEndManager(context);
                // Only a successful server delete leads to notifying the team and cleaning up
                // locally. On failure nothing local changes.
                String resultDeleteAssociation = associationsBackEndManager.DeleteAssociation(IDAssociation);
                result = !resultDeleteAssociation.equals("");

                //avviso tutti gli altri users associati a questa fabbrica
                if (result){
                    // The user list must be read before CleanAssociationLocal deletes those rows.
                    HashMap<Integer, AssociationUser> mapAssociationUser = associationsManager.getAssociationsUsersListLocal(server, IDAssociation);

                    int IDIndustryType = daoFactories.getIDIndustryType(idFactory);
                    int idIndustry = daoFactories.getIDIndustry(idFactory);
                    // In the role-1 case, the team is closed by sending action 915 to every other
                    // member.
                    multipleActionsToTeam(server, MULTIPLE_ACTION_CLOSE_TEAM, IDAssociation, IDIndustryType, idIndustry, mapAssociationUser, String.valueOf(daoUsers.getIDUser()), dateTime);
                    CleanAssociationLocal(server, IDAssociation);

                    //elimino la fabbrica
                    ((FactoriesContext)this.context.getApplicationContext()).Remove(idFactory);
                    result = true;
                }

                break;
            case DELETE_PLAYER_LEAVE_TEAM:
                result = removeUserFromFactory(server, idFactory, dateTime, fromServer);
                break;
            case DELETE_PLAYER_SANITIZE:
                result = removeUserFromFactory(server, idFactory, dateTime, fromServer);
                break;
            case DELETE_PLAYER:
                associationsManager = AssociationsManager.get(context);
                daoAssociations = DAOAssociations.get(context);
                daoQueue = DAOQueue.get(context);
                daoFactories = DAOFactories.get(context);

                //recupero l'id associazione
                IDAssociation= daoAssociations.getIDAssociationByFactory(server, idFactory);

                // A result of -1 means no user holds that role, and nothing is deleted.
                IDUser = daoAssociations.getIDUserByRole(server, IDAssociation, role);

                if (IDUser != -1){
                    //chiedo di cancellare l'utente dall'associazione
                    associationsBackEndManager = new AssociationsBackEndManager(context);
                    resultDeleteUser = associationsBackEndManager.DeleteUser(IDAssociation, IDUser, fromServer);
                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "resultDeleteUser " + resultDeleteUser);
                    // A failed server delete is retried by message 122, carrying the factory id
                    // and the user id. The notices and the local delete below still go ahead.
                    if (resultDeleteUser.equals("")){
                        // Metto in coda un messaggio
                        bigIntegerIDExchangeServer = new BigInteger(String.valueOf(IDUser));
                        daoQueue.createNewQueueMessage(server, dateTime, dateTime, 122, null, idFactory, null, bigIntegerIDExchangeServer);
                    }
                    //non voglio notificare al mio utente la notifica...
                    HashMap<Integer, AssociationUser> mapAssociationUser = associationsManager.getAssociationsUsersListLocal(server, IDAssociation);

                    int IDIndustryType = daoFactories.getIDIndustryType(idFactory);
                    int IDIndustry = daoFactories.getIDIndustry(idFactory);
                    // The deleted user is still in this local list, so they also receive action
                    // 914. Their local row is removed afterwards.
                    multipleActionsToTeam(server, MULTIPLE_ACTION_USER_DELETED, IDAssociation, IDIndustryType, IDIndustry, mapAssociationUser, String.valueOf(IDUser), dateTime);
                    //cancello dal database  locale l'user
                    daoAssociations.DeleteAssociationUser(server, IDAssociation, IDUser);
                    result = true;
                }else {
                    result = false;
                }
                break;
            default: result = false;
        }

        return result;
    }

    /**
     * Remove my user from the special factory and notify the other players
     *
     * @param server    Id of server
     * @param idFactory factory id
     * @param dateTime  Date and time to use
     * @param fromServer  if true get the date and time from the server
     * */
    public final boolean removeUserFromFactory(int server, int idFactory, String dateTime, boolean fromServer){
        AssociationsManager associationsManager = AssociationsManager.get(context);
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        int IDAssociation = daoAssociations.getIDAssociationByFactory(server, idFactory);
        int myIDUser = daoUsers.getIDUser();

        // The server is asked first. On failure the factory stays as it is locally.
        String resultDeleteUser = new AssociationsBackEndManager(context).DeleteUser(IDAssociation, myIDUser, fromServer);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "resultDeleteUser " + resultDeleteUser);
        if (resultDeleteUser.equals("")){
            return false;
        }

        // This list must be read before CleanAssociationLocal removes these rows.
        HashMap<Integer, AssociationUser> mapAssociationUser = associationsManager.getAssociationsUsersListLocal(server, IDAssociation);
        multipleActionsToTeam(server, MULTIPLE_ACTION_USER_DELETED, IDAssociation, daoFactories.getIDIndustryType(idFactory), daoFactories.getIDIndustry(idFactory), mapAssociationUser, String.valueOf(myIDUser), dateTime);
        CleanAssociationLocal(server, IDAssociation);

        //elimino la fabbrica
        ((FactoriesContext)this.context.getApplicationContext()).Remove(idFactory);
        return true;
    }

    /**
     * Sell the products if I am the chief, otherwise send them to the chief
     *
     * @param fromServer  if true get the date and time from the server
     * @param idFactory factory id
     * @param server    Id of server
     * @param dateTime  Date and time to use
     * @return        the result message, empty in case of fail
     * */
    public String SellOrSendProducts( int server, int idFactory, String dateTime, boolean fromServer){
        String result = "";
        int myRole = -1;
        int myIDUser = -1;
        int maxPlayers = 0;

        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOUsers daoUsers;

        //cerco il mio utente
        daoUsers = DAOUsers.get(context);
        myIDUser = daoUsers.getIDUser();

        //recupero il mio ruolo
        myRole = daoAssociations.getRoleByIDUser(server,idFactory, myIDUser);

        // Only the chief sells. Every other member sends products into the shared raws through
        // SendProducts.
        if (myRole == 1){

            daoAssociations = DAOAssociations.get(context);
            DAOFactories daoFactories = DAOFactories.get(context);

            AssociationsManager associationsManager = AssociationsManager.get(context);

            //recupero l'id associazione
            int IDAssociation = daoAssociations.getIDAssociationByFactory(server, idFactory);

            //recupero gli utenti dell'associazione
            HashMap<Integer, AssociationUser> mapAssociationUser = associationsManager.getAssociationsUsersListLocal(server, IDAssociation);

            //recupero la lista della fabbrica
            HashMap<Integer, AssociationRaw> mapRaws = getAssociationRawList( server, IDAssociation, 0, fromServer);

            // Role 0 is passed as my raw.
            if (mapRaws != null){
                int IDIndustryType = daoFactories.getIDIndustryType(idFactory);
                int IDIndustry = daoFactories.getIDIndustry(idFactory);
                //recupero il minimo valore, fra tutti i raw CONTRIBUTI..dal magazzino della fabbrica
                String amount = getAmountCanSell( IDIndustryType, IDIndustry, mapAssociationUser, mapRaws);
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "SellProducts Amount " + amount);

                int intamount = Integer.parseInt(amount);

                //acquisto i raw di ogni utente
                AssociationsBackEndManager associationsBackEndManager = new AssociationsBackEndManager(context);
                maxPlayers = getPlayers(IDIndustryType, IDIndustry);
                String purchaseResult = "";
                // PurchaseRaw is called for each role in 1..players, stopping at the first missing
                // role. Only the last call's result decides what follows.
                for (int i = 1; i < maxPlayers + 1; i++) {
                    AssociationUser currentUser = mapAssociationUser.get(i);
                    if (currentUser == null){
                        break;
                    }
                    purchaseResult = associationsBackEndManager.PurchaseRaw(IDAssociation, currentUser.getRole(), intamount, fromServer);
                }

                //se l'aggiornamento del valore ha avuto esito positivo
                if (!purchaseResult.equals("")){
                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "SellProducts purchaseResult " + purchaseResult);
                    DAOCorrections daoCorrections = DAOCorrections.get(context);
                    DAOUsers daoUsersControllo = DAOUsers.get(context);
                    DAOMoney daoMoney = DAOMoney.get(context);
                    DateTimeManager dateTimeManager = DateTimeManager.get(context);

                    //recupero il valore corretto, in modo da aggiornare il mio contatore soldi!!!
                    BigInteger priceCorrected = daoCorrections.getPriceCorrected(server, idFactory, 1);
                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "SellProducts PriceCorrected " + priceCorrected);


                    // Revenue is amount times corrected price: 4 units at 2500 give 10000.
                    BigInteger localReturn = new BigInteger(amount).multiply(priceCorrected);
                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "SellProducts localReturn " + localReturn);
                    /*------------cash update locale ---------------*/
                    //recupero il  FiscalPeriod
                    int FiscalPeriod = daoUsersControllo.getFiscalPeriod(server);
                    //recupero il localDay
                    int localDay = dateTimeManager.getLocalDay(false, server);

                    // The revenue is credited to my cash and to the factory balance sheet as
                    // income. The local raws are then dropped, so the next read goes to the
                    // server.
                    daoMoney.UpdateCash(server, localReturn, 0, null, null);
                    BigInteger bigInteger = BigInteger.ZERO;
                    daoMoney.UpdateBalanceSheet(idFactory, IDIndustry, 1, FiscalPeriod, localDay, localReturn, bigInteger, bigInteger, bigInteger, bigInteger, bigInteger, null, dateTime);

                    //elimino la lista dei raw
                    daoAssociations.DeleteAssociationRaw(server, IDAssociation);

                    //aggiorno la score
                    String updateScoreResult = associationsManager.UpdateScore(server, IDAssociation, Integer.parseInt(amount), fromServer);
                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "SellProducts updateScoreResult " + updateScoreResult);
                    // A failed score update is retried by message 121, carrying the sold amount.
                    if (updateScoreResult.equals("")){

                        DAOQueue daoQueue = DAOQueue.get(context);
                        BigInteger bigIntegerAmount = new BigInteger(amount);
                        daoQueue.createNewQueueMessage(server, dateTime, dateTime, 121, null, idFactory, null, bigIntegerAmount);
                    }

                    //controllo di essere tra gli utenti dell'associazione
                    checkImInAssociationsUsers(server, IDAssociation, myIDUser, myRole, dateTime, fromServer);

                    // Every other member is sent the full localReturn through action 302. The text
                    // returned comes from multipleActionsToTeam.
                    result = multipleActionsToTeam(server, MULTIPLE_ACTION_GIVE_CASH, IDAssociation, IDIndustryType, IDIndustry, mapAssociationUser, String.valueOf(localReturn), dateTime);
                }
            }
        }else {

            result = SendProducts(server, idFactory, myRole, myIDUser, dateTime, fromServer);
        }
        // Returns "" when the raws cannot be read or the purchase fails, or when the non-chief
        // send fails.
        return result;
    }

    /** Receive cash from the special factory
     * @param server server id
     * @param dateTime the local date and time
     * @param idMessage message id
     */
    public void ReceiveCashFromSpecialFactory(int server, String idMessage, String dateTime){
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);

        DateTimeManager dateTimeManager = DateTimeManager.get(context);

        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);

        SpecialFactoryData specialFactoryData = SpecialFactoryData.get(context);
        // Both the association id and the amount are decoded from the message.
        int IDAssociation = specialFactoryData.getIDAssociation(idMessage);

        //recupero la fabbrica dall'associazione
        int IDFactory = daoAssociations.getIDFactoryByAssociation(server, IDAssociation);
        // When no local factory is linked to the association, the cash is not credited.
        if (IDFactory == -1){

            return;
        }

        //recupero l'amount
        BigInteger amount = new BigInteger(specialFactoryData.getAmount(idMessage));

        //recupero il FiscalPeriod
        int fiscalPeriod = daoUsers.getFiscalPeriod(server);
        int localDay = dateTimeManager.getLocalDay(false, server);

        // Same bookkeeping as the chief's sale: cash plus balance-sheet income, both with the full
        // amount.
        daoMoney.UpdateCash(server, amount, 0, null, null);

        //update bilancio
        int IDIndustry = daoFactories.getIDIndustry(IDFactory);
        BigInteger bigInteger = BigInteger.ZERO;
        daoMoney.UpdateBalanceSheet(IDFactory, IDIndustry, 1, fiscalPeriod, localDay, amount, bigInteger, bigInteger, bigInteger, bigInteger, bigInteger, null, dateTime);

    }

    /** Received the cancellation of the special factory
     * @param server server id
     * @param idAssociation association id
     */
    public void ReceivedFactoryCancellation( int server, int idAssociation, String dateTime){
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        int IDFactory = daoAssociations.getIDFactoryByAssociation(server, idAssociation);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ReceivedFactoryCancellation IDFactory " + IDFactory);

        // There is nothing to do when the factory link is already gone, for example after
        // CleanAssociationLocal.
        if (IDFactory == -1){
            return;
        }

        // The local association rows are kept here. Only the factory state and the user's
        // industries change.
        daoFactories.UpdateFactoryState(IDFactory, 2);
        daoUsers.updateUserIndustries(server);

        DAONotices daoNotices = DAONotices.get(context);
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        int IDIndustryType = daoFactories.getIDIndustryType(IDFactory);
        int IDIndustry = daoFactories.getIDIndustry(IDFactory);

        String industry = daoConfiguration.getIndustryName(IDIndustryType, IDIndustry);

        String title = context.getString(R.string.SpecialFactoryClosedNotificationSubj) + " - " + industry;
        String message = context.getString(R.string.SpecialFactoryClosedNotification);
        daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, dateTime, title, message);

    }

    /** Received an user deletion from the team
     * @param server server id
     * @param idAssociation association id
     * @param idUser deleted user id
     */
    public void ReceivedUserCancellation( int server, int idAssociation, int idUser, String dateTime){

        DAOUsers daoUsers = DAOUsers.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOAssociations daoAssociations = DAOAssociations.get(context);

        //recupero la fabbrica dello special
        int IDFactory = daoAssociations.getIDFactoryByAssociation(server, idAssociation);
        if (IDFactory == -1){
            return;
        }

        //---------CHECK CASE ------------
        //se sono il mio utente!!!
        if (daoUsers.getIDUser() == idUser){

            // When the removed user is me, the factory gets state 2 and every local association
            // row for it is deleted.
            daoFactories.UpdateFactoryState(IDFactory, 2);
            daoUsers.updateUserIndustries(server);


            //cancello l'associazione dal locale
            daoAssociations.DeleteAssociation(server, idAssociation);
            //cancello i raw
            daoAssociations.DeleteAssociationRaw(server, idAssociation);
            //cancello l'associazione con la fabbrica
            daoAssociations.DeleteFactoryAssociation(server, IDFactory);
            //cancello l'associazione tra l'utente vecchio e la nuova
            daoAssociations.DeleteAssociationUser(server, idAssociation, idUser);


            // The industry is read from the factory row, which remains after the link is deleted.
            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

            int IDIndustryType = daoFactories.getIDIndustryType(IDFactory);
            int IDIndustry = daoFactories.getIDIndustry(IDFactory);

            String industry = daoConfiguration.getIndustryName(IDIndustryType, IDIndustry);

            DAONotices daoNotices = DAONotices.get(context);
            String title = context.getString(R.string.SpecialFactoryDeletedFromLeaderNotificationSubj) + " - " + industry;
            String message = context.getString(R.string.SpecialFactoryDeletedFromLeaderNotification);
            daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, dateTime, title, message);
        }else {

            //cancello l'associazione tra l'utente vecchio e la nuova
            daoAssociations.DeleteAssociationUser(server, idAssociation, idUser);

            //blocco la produzione della fabbrica
            DAOCorrections daoCorrections = DAOCorrections.get(context);
            // When another member left, production stops until activateFactoryIfNecessary sees a
            // full team again.
            daoCorrections.NewCorrection(server, IDFactory, 31, "Fall","0", "", "");

            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
            DAORanking daoRanking = DAORanking.get(context);

            int IDIndustryType = daoFactories.getIDIndustryType(IDFactory);
            int IDIndustry = daoFactories.getIDIndustry(IDFactory);

            String industry = daoConfiguration.getIndustryName(IDIndustryType, IDIndustry);

            //avviso che la fabbrica non sta producendo!!!!
            DAONotices daoNotices = DAONotices.get(context);
            String title = context.getString(R.string.SpecialFactoryUserDeletedNotificationSubj) + " - " + industry;
            String message = daoRanking.getUserName(server, idUser) + " " + context.getString(R.string.SpecialFactoryUserDeletedNotification);

            daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, dateTime, title, message);
        }
    }

    /** if my role doesn't exist then sanitize all, because i have to join the remaining player
     * @param server server id
     * @param dateTime the time to use
     * @param idFactory factory id
     * @param IDIndustry Id industry
     * @param fiscalPeriod fiscal period
     * @param creditsNeeded credit needed
     *
     */
    public void SanitizeIfMyRoleDoesntExist(int server, int idFactory, int IDIndustry, int fiscalPeriod, String creditsNeeded, String dateTime){
        DateTimeManager dateTimeManager = DateTimeManager.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);

        // creditsNeeded must be a decimal integer string.
        BigInteger bigIntegerLiquidity = new BigInteger(creditsNeeded);

        int localDay = dateTimeManager.getLocalDay(false, server);

        // Flag 0 is the same one SellOrSendProducts uses when sale income is credited.
        // StartFactory uses 1 after the price is spent.
        daoMoney.UpdateCash(server, bigIntegerLiquidity, 0);

        //update bilancio
        BigInteger bigInteger = BigInteger.ZERO;
        daoMoney.UpdateBalanceSheet(idFactory, IDIndustry, 1, fiscalPeriod, localDay, bigIntegerLiquidity, bigInteger, bigInteger, bigInteger, bigInteger, bigInteger, null, dateTime);

        // Call Context
        ((FactoriesContext)this.context.getApplicationContext()).CashChanged();
    }

    /** send the products of the special factory to my chief
     * @param fromServer  if true get the date and time from the server
     * @param server server id
     * @param dateTime the time
     * @param myIDUser user id
     * @param myRole role
     * @param idFactory factory id
     */
    public String SendProducts(int server, int idFactory, int myRole, int myIDUser, String dateTime, boolean fromServer){
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ManageSpecialFactoryStoreIfNecessary  IDFactory " + idFactory);
        Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ManageSpecialFactoryStoreIfNecessary  Role " + myRole);

        DAOProducts daoProducts = DAOProducts.get(context);
        DAOAssociations daoAssociations = DAOAssociations.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        ProductManager productManager = ProductManager.get(context);
        FactoriesManager factoriesManager = FactoriesManager.get(context);
        String result = "";

        // The server day is sent with each stored raw.
        int day = daoUsers.getServerDay(server);

        //estraggo i prodotti della fabbrica
        Cursor cursorProducts = daoProducts.getProductsByFactory(idFactory);

        //recupero l'id dell'associazione
        int IDAssociation = daoAssociations.getIDAssociationByFactory(server, idFactory);
        String strAmount = "";
        //per ogni prodotto della fabbrica
        while (cursorProducts.moveToNext()){
            int IDIndustry = cursorProducts.getInt(cursorProducts.getColumnIndex("IDIndustry"));
            int IDProduct = cursorProducts.getInt(cursorProducts.getColumnIndex("IDProduct"));
            //recupero la quantita' di prodotto che posso vendere
            BigInteger amountToSell = productManager.getProductAmountToSell(idFactory, IDProduct);
            Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ManageSpecialFactoryStoreIfNecessary  amountToSell " + amountToSell);

            // Only whole units are sent: amountToSell divided by ESPONENTIAL_FACTOR, with the
            // remainder dropped.
            strAmount = String.valueOf(amountToSell.divide(GeneralSettings.ESPONENTIAL_FACTOR));
            if (!strAmount.equals("0")){
                Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ManageSpecialFactoryStoreIfNecessary - strAmount = " + strAmount);
                AssociationsBackEndManager associationsBackEndManager = new AssociationsBackEndManager(context);
                //update lo store
                result = associationsBackEndManager.StoreRaw(IDAssociation, myRole, myIDUser, day , Integer.parseInt(strAmount), 0, dateTime, fromServer);
                //se la query ha avuto successo
                if (!result.equals("")){
                    //quello che resta sotto l'unita' rimane in magazzino

                    BigInteger localAmountToSell = (amountToSell.divide(GeneralSettings.ESPONENTIAL_FACTOR)).multiply(GeneralSettings.ESPONENTIAL_FACTOR);

                    // For example, amountToSell = 3F + 250 sends 3 units, removes 3F, and leaves
                    // 250 in the store.
                    BigInteger newStored =  (amountToSell.subtract(localAmountToSell));

                    daoProducts.UpdateStore(idFactory, IDIndustry, IDProduct, newStored);

                    //giri a magazzino
                    factoriesManager.storeFactory(idFactory);

                    checkImInAssociationsUsers(server, IDAssociation, myIDUser, myRole, dateTime, fromServer);

                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ManageSpecialFactoryStoreIfNecessary - localAmountToSell = " + localAmountToSell);
                    Log.d("com.galdarix.galdarix.Manager.SpecialFactoriesManager", "ManageSpecialFactoryStoreIfNecessary - newStored = " + newStored);
                }
            }else{
                // A product with no whole unit counts as success, so it does not make the method
                // fail.
                result = "ok";
            }
        }
        cursorProducts.close();
        // result holds the outcome for the last product read. On success the local raws are
        // dropped, so the next getAssociationRawList reads the server.
        if (result.equals("")){

            return result;
        }
        //cancello il raw
        daoAssociations.DeleteAssociationRaw(server, IDAssociation);
        // The message quotes the amount of the last product read.
        String message =  context.getString(R.string.TeamProductSentStart) + " " + Utilities.formatDecimalNoEXPFactor(strAmount) + " ";

        message = message + context.getString(R.string.TeamProductSentEnd);
        return message;
    }
}
