/*
 * Creates associations locally and on a back end, syncs their members and fetches rankings.
 * Creation inserts the local row first and then calls the back end step by step. When a step
 * fails, a queue message with its own type code and the local association ID as IDLog is stored,
 * and the later steps are skipped. Member sync fetches a JSON member list, maps it by role and
 * passes it to cleanAssociationUsers, which reconciles local rows role by role. The public
 * lastResult field is shared state: cleanAssociationUsers writes it and SanitizeAssociationUser
 * reads it. get builds a new instance each call, so lastResult does not carry over between
 * instances.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager;
import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.DataManager.UserAssociationData;
import com.galdarix.galdarix.Model.Association;
import com.galdarix.galdarix.Model.AssociationUser;
import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssociationsManager {
    public static final int ASSOCIATION_TYPE_FACTORIES = 1;

    /**
     * State value used for the local member rows that cleanAssociationUsers reads and writes;
     * CreateFactoryAssociation's literal state 2 has the same value.
     */
    public static final int SANITIZE_ASSOCIATIONS_USERS_NOT_JOINED=2;

    public static final int ROLE_CHIEF = 1;
    public static final int ROLE_DEPUTY_CHIEF = 2;
    public static final int ROLE_MEMBER = 3;

    /**
     * Starts at -1 and is set to 1 when cleanAssociationUsers begins. If getAssociationsUsersList
     * returns before cleaning runs (null response or JSON error), the value is left unchanged.
     */
    public int lastResult = -1;

    public Context context;

    public AssociationsManager(Context ctx){
        this.context=ctx;
    }

    public static synchronized AssociationsManager get(Context ctx) {
        return new AssociationsManager(ctx.getApplicationContext());
    }

    /**
     * Returns -1 only when the local insert fails; every other path returns 0, including those
     * that queued a retry, so the caller cannot tell which step was reached. In demo mode only the
     * local association and its factory link are created. Otherwise the back-end steps run in
     * order: create association (queue type 113 on failure), create the chief member (114),
     * InitRaw (120), then InitIndustries (119). A failure at one step skips all later steps.
     */
    public int CreateFactoryAssociation(int IDUser, int IDIndustry, int IDIndustryType, String Name, int IDFactory, String Description, boolean DemoMode, boolean DebugMode) {
        DAOQueue daoq = DAOQueue.get(context);

        // SubType - 1 - Factory Association
        int SubType = 1;

        Association new_association = new Association(IDUser, 0, 0, 0, SubType, IDIndustryType, 1, Description, "", "0", "", "", 1, 1, "", Name);
        DAOAssociations associations = DAOAssociations.get(context);
        // NewAssociation's result is converted through its decimal string, so a value outside int
        // range makes parseInt throw.
        int IDAssociation = Integer.parseInt(String.valueOf(associations.NewAssociation(new_association)));
        String data;

        if (IDAssociation==-1) {
            Log.d(TAG, "CreateFactoryAssociation IDAssociation " + IDAssociation);
            return -1;
        }

        // The factory link is stored before any back-end call, so it exists in demo mode and when
        // the server cannot be reached.
        associations.NewFactoryAssociation(IDUser, IDAssociation, IDFactory);

        if (!DemoMode) {
            // create a CreateAssociation action
            AssociationsBackEndManager backEndAssociationsManager = new AssociationsBackEndManager(context);
            int IDAssociationBackEnd = backEndAssociationsManager.CreateAssociation(new_association, DebugMode);
            Log.d(TAG, "CreateFactoryAssociation IDAssociation " + IDAssociationBackEnd);

            if (IDAssociationBackEnd == -1) // impossible to connect to the server
            {
                // add the message to the Queue

                BigInteger IDLog = new BigInteger(String.valueOf(IDAssociation));

                daoq.createNewQueueMessage(IDUser, Name, Name, 113, null, null, IDLog);
            } else {
                // From here on, the back-end ID is used for the local member row and for all
                // further back-end calls.
                associations.UpdateIDAssociation(IDUser, IDAssociation, IDAssociationBackEnd);

                DAOUsers daou = DAOUsers.get(context);
                UserAssociationData userAssociationData = UserAssociationData.get(context);

                // create the AssociationUser, setting the IDUser as the creator and Role Chief
                data = userAssociationData.getAssociationUserData(ROLE_CHIEF, 1, Name);
                // An empty string result is treated as failure; the chief's member data is built
                // from ROLE_CHIEF, 1 and the name.
                String resultInit = backEndAssociationsManager.CreateAssociationUser(IDUser, IDAssociationBackEnd, daou.getIDUser(), ROLE_CHIEF, Name, data, DebugMode);
                Log.d(TAG, "CreateFactoryAssociation resultInit " + resultInit);

                if (resultInit.equals(""))
                {
                    // add the message to the Queue, to be retried server side

                    BigInteger IDLog = new BigInteger(String.valueOf(IDAssociation));

                    daoq.createNewQueueMessage(IDUser, Name, Name, 114, null, null, IDLog);
                } else {
                    // The chief is stored locally only after the back end has accepted it, with
                    // state 2.
                    associations.NewAssociationUser(IDUser, IDAssociationBackEnd, daou.getIDUser(), ROLE_CHIEF, 2, Name, Name);

                    resultInit = backEndAssociationsManager.InitRaw(IDAssociationBackEnd, ROLE_CHIEF, 0, 0, 0, 0, DebugMode);
                    Log.d(TAG, "CreateFactoryAssociation resultInitRaw " + resultInit);

                    if (resultInit.equals(""))
                    {
                        // add the message to the Queue, to be retried server side

                        BigInteger IDLog = new BigInteger(String.valueOf(IDAssociation));

                        daoq.createNewQueueMessage(IDUser, Name, Name, 120, null, null, IDLog);
                    }
                    else
                    {
                        resultInit = backEndAssociationsManager.InitIndustries(IDAssociationBackEnd, IDIndustry, IDIndustryType, DebugMode);
                        Log.d(TAG, "CreateFactoryAssociation resultInitIndustries " + resultInit);

                        if (resultInit.equals(""))
                        {
                            // add the message to the Queue, to be retried server side

                            BigInteger IDLog = new BigInteger(String.valueOf(IDAssociation));

                            daoq.createNewQueueMessage(IDUser, Name, Name, 119, null, null, IDLog);
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Differs from the factory flow: there is no demo mode and no chief member, and IDIndustry
     * fills the constructor slot that CreateFactoryAssociation fills with IDIndustryType. An
     * unreachable server returns -1 without queuing anything, and the local row stays. On success
     * it returns the back-end ID, even when InitIndustries failed and type 119 was queued.
     */
    public int CreateTradingChallengeAssociation(int IDUser, String Name, int IDIndustry, String Description, boolean DebugMode) {
        DAOQueue daoq = DAOQueue.get(context);

        // SubType - 2 - Trading Challenge Association
        int SubType = 2;

        Association new_association = new Association(IDUser, 0, 0, 0, SubType, IDIndustry, 1, Description, "", "0", "", "", 1, 1, "", Name);
        DAOAssociations associations = DAOAssociations.get(context);
        int IDAssociation = Integer.parseInt(String.valueOf(associations.NewAssociation(new_association)));

        if (IDAssociation==-1)
            return -1;

        // create a CreateAssociation action
        AssociationsBackEndManager backEndAssociationsManager = new AssociationsBackEndManager(context);
        int IDAssociationBackEnd = backEndAssociationsManager.CreateAssociation(new_association, DebugMode);
        Log.d(TAG, "CreateTradingChallengeAssociation IDAssociation " + IDAssociationBackEnd);

        if (IDAssociationBackEnd==-1) // impossible to connect to the server
        {
            return -1;
        }
        else
        {
            associations.UpdateIDAssociation(IDUser, IDAssociation, IDAssociationBackEnd);

            String resultInit;
            // Both industry arguments get EVENT_TRADING_CHALLENGES_PLACEHOLDER instead of real
            // industry IDs.
            resultInit = backEndAssociationsManager.InitIndustries(IDAssociationBackEnd, EVENT_TRADING_CHALLENGES_PLACEHOLDER, EVENT_TRADING_CHALLENGES_PLACEHOLDER, DebugMode);
            Log.d(TAG, "CreateTradingChallengeAssociation resultInitIndustries " + resultInit);

            if (resultInit.equals(""))
            {
                // add the message to the Queue, to be retried server side

                BigInteger IDLog = new BigInteger(String.valueOf(IDAssociation));

                daoq.createNewQueueMessage(IDUser, Name, Name, 119, null, null, IDLog);
            }
        }

        return IDAssociationBackEnd;

    }

    /**
     * Deletes local member rows, passing 1 and then 2 in the slot where cleanAssociationUsers
     * passes a member's IDUser. It then refetches the member list, which reconciles local rows
     * through cleanAssociationUsers. A lastResult of -1 is reported as 1.
     */
    public int SanitizeAssociationUser(int IDUser, int IDAssociation, String DateTimeToTest, boolean DebugMode) {
        DAOAssociations associations = DAOAssociations.get(context);
        associations.DeleteAssociationUser(IDUser, IDAssociation, 1);
        associations.DeleteAssociationUser(IDUser, IDAssociation, 2);

        getAssociationsUsersList(IDUser, IDAssociation, DebugMode, DateTimeToTest);
        if (lastResult==-1)
            lastResult=1;

        return (lastResult);
    }

    /**
     * Delegates to the back end and returns its string result unchanged.
     */
    public String UpdateScore(int IDUser, int IDAssociation, int Score, boolean DebugMode) {

        AssociationsBackEndManager backEndAssociationsManager = new AssociationsBackEndManager(context);
        return (backEndAssociationsManager.UpdateScore(IDAssociation, Score, DebugMode));

    }

    /**
     * serverHM must map Integer roles to AssociationUser objects, as getAssociationsUsersList
     * builds it. Only associations linked to a factory are reconciled; the number of roles checked
     * is the player count for the factory's industry type and industry. For each role, a server
     * user replaces a different local user or is inserted when there is none. Roles missing on the
     * server are left as they are locally.
     */
    public final void cleanAssociationUsers(int IDUser, int IDAssociation, HashMap serverHM, String DateTimeToTest) {

        Log.d(TAG, "CleanAssociationsUsers starts");

        int localSize;
        int countIDUser;
        int tmpIDUser;

        AssociationUser tmpAssociationUser;

        lastResult = 1;

        SpecialFactoriesManager specialFactoryManager = SpecialFactoriesManager.get(context);
        DAOAssociations associations = DAOAssociations.get(context);
        DAOFactories factories = DAOFactories.get(context);

        // only factories associations are handled here

        // retrieve the specific IDIndustryType and IDIndustry

        int IDFactory = associations.getIDFactoryByAssociation(IDUser, IDAssociation);
        // Associations without a factory link, such as trading challenges, stop here with
        // lastResult already set to 1.
        if (IDFactory == -1) {

            return;
        }

        int IDIndustryType = factories.getIDIndustryType(IDFactory);
        int IDIndustry = factories.getIDIndustry(IDFactory);

        int size = specialFactoryManager.getPlayers(IDIndustryType, IDIndustry);

        // since the factories associations start from Role == 1 - chief
        localSize = size + 1;

        DAOUsers.get(context).getIDUser();

        for (int i=1; i < localSize; ++i) {
            Log.d(TAG, "CleanAssociationsUsers cycling element " + i);

            // check consistency for the user localSide vs. Serverside
            Cursor cAssociationsUsersLocalChecking = associations.getAssociationUsersByRoleAndState(IDUser, IDAssociation, i, SANITIZE_ASSOCIATIONS_USERS_NOT_JOINED);

            // retrieve the element serverside
            tmpAssociationUser = (AssociationUser) serverHM.get(i);
            if (tmpAssociationUser!=null)
            {
                tmpIDUser = tmpAssociationUser.getIDUser();

                // is it already stored localside?
                if (cAssociationsUsersLocalChecking.getCount() > 0) {
                    // Only the first local row for this role and state is compared with the server
                    // user.
                    cAssociationsUsersLocalChecking.moveToFirst();
                    countIDUser = cAssociationsUsersLocalChecking.getInt(cAssociationsUsersLocalChecking.getColumnIndex("IDUser"));
                    Log.d(TAG, "CleanAssociationsUsers checking Serverside IDUser " + tmpAssociationUser.getIDUser());

                    if (countIDUser != tmpIDUser) {
                        Log.d(TAG, "CleanAssociationsUsers IDUser difference - cleaning IDUser " + countIDUser);

                        // remove localside and store the serverside user
                        associations.DeleteAssociationUser(IDUser, IDAssociation, countIDUser);
                        associations.NewAssociationUser(IDUser, IDAssociation, tmpAssociationUser.getIDUser(), i, SANITIZE_ASSOCIATIONS_USERS_NOT_JOINED, DateTimeToTest, "");
                    }

                } else {
                    associations.NewAssociationUser(IDUser, IDAssociation, tmpAssociationUser.getIDUser(), i, SANITIZE_ASSOCIATIONS_USERS_NOT_JOINED, DateTimeToTest, "");
                    Log.d(TAG, "CleanAssociationsUsers IDUser difference - creating IDUser " + tmpAssociationUser.getIDUser());
                }
            }

            // The cursor is closed on every pass, whether or not the server had a user for this
            // role.
            cAssociationsUsersLocalChecking.close();
        }
    }

    /**
     * Any type other than ASSOCIATION_TYPE_FACTORIES is looked up as a trading challenge. An
     * association missing locally returns null without contacting the back end. DeMoMode is passed
     * on as the DebugMode argument.
     */
    public List<AssociationsRanking> getAssociationsRanking(int IDUser, int IDAssociation, int AssociationType, boolean DeMoMode) {
        Log.d(TAG, "getAssociationsRanking starts");
        Log.d(TAG, "getAssociationsRanking IDAssociation " + IDAssociation);

        DAOAssociations associations = DAOAssociations.get(context);

        Association association = null;
        int SubType;
        int IDIndustryType;
        int IDIndustry;

        if (AssociationType == AssociationsManager.ASSOCIATION_TYPE_FACTORIES) {
            association = associations.getAssociation(IDUser, IDAssociation);
        } else {
            association = associations.getAssociationTradingChallenge(IDUser, IDAssociation);
        }

        if (association == null) {
            return null;
        }
        SubType = association.getSubType();
        IDIndustryType = association.getIDIndustryType();
        IDIndustry = association.getIDIndustry();

        Log.d(TAG, "getAssociationsRanking SubType " + SubType);
        Log.d(TAG, "getAssociationsRanking IDIndustryType " + IDIndustryType);
        Log.d(TAG, "getAssociationsRanking IDIndustry " + IDIndustry);

        return (getAssociationsRankingFromServer(IDUser, IDIndustryType, IDIndustry, AssociationType, SubType, DeMoMode));
    }

    /**
     * Expects an object with a "ranking" array whose items have idAssociation, ranking, score and
     * name; score is kept as a string. Entries keep the server's order. A null response, malformed
     * JSON or any missing key returns null instead of a partial list.
     */
    public List<AssociationsRanking> getAssociationsRankingFromServer(int IDUser, int IDIndustryType, int IDIndustry, int AssociationType, int AssociationSubType, boolean DebugMode) {
        List<AssociationsRanking> ranking = new ArrayList<>();

        AssociationsBackEndManager backEndAssociationsManager = new AssociationsBackEndManager(context);
        String strAssociation = backEndAssociationsManager.getAssociationsRanking(IDUser, IDIndustryType, IDIndustry, AssociationType, AssociationSubType, DebugMode);

        Log.d(TAG, "getAssociationsRanking strAssociations - " + strAssociation);

        if (strAssociation == null) {
            return null;
        }

        JSONArray jArray;

        try {
            JSONObject jObject = new JSONObject(strAssociation);
            jArray = jObject.getJSONArray("ranking");

            int count = jArray.length();

            Log.d(TAG, "getAssociationsUsersList count - " + count);

            for (int i = 0; i < count; i++) {
                JSONObject jObjectChild = jArray.getJSONObject(i);

                int idAssociation = jObjectChild.getInt("idAssociation");
                int ranking1 = jObjectChild.getInt("ranking");
                String score = jObjectChild.getString("score");
                String name = jObjectChild.getString("name");

                AssociationsRanking associationLine = new AssociationsRanking(IDUser, idAssociation, name, ranking1, score);

                ranking.add(associationLine);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return ranking;
    }

    /**
     * Expects an object with an "associationUsers" array. Each item becomes an AssociationUser
     * keyed by its role, so two items with the same role leave only the later one. A null response
     * or a JSON error returns null and skips the local cleaning; otherwise local rows are
     * reconciled before the map is returned.
     */
    public HashMap getAssociationsUsersList(int IDUser, int IDAssociation, boolean DebugMode, String DateTimeToTest) {
        HashMap associationsUsers = null;

        AssociationsBackEndManager backEndAssociationsManager = new AssociationsBackEndManager(context);
        String strAssociations=backEndAssociationsManager.getAssociationUsers(IDAssociation,DebugMode);

        Log.d(TAG, "getAssociationsUsersList strAssociations - " + IDAssociation);

        Log.d(TAG, "getAssociationsUsersList IDAssociation - " + strAssociations);

        if (strAssociations == null)
            return null;

        associationsUsers = new HashMap();

        JSONArray jArray;
        JSONObject jObject;

        try {
            jObject = new JSONObject(strAssociations);
            jArray = jObject.getJSONArray("associationUsers");

            int countServerSide = jArray.length();

            Log.d(TAG, " getAssociationsUsersList countServerSide - " + countServerSide);

            for (int i=0; i<countServerSide; ++i) {
                Log.d(TAG, " getAssociationsUsersList - element " + i);

                JSONObject jObjectElement = jArray.getJSONObject(i);

                int tmpIDUser = jObjectElement.getInt("idUser");
                int tmpRole = jObjectElement.getInt("role");
                String tmpDateTimeJoin = jObjectElement.getString("dateTimeJoin");
                String tmpDonations = jObjectElement.getString("donations");
                String tmpAssociationUserData=jObjectElement.getString("associationUserData");

                AssociationUser tmpAssociationUser = new AssociationUser(IDUser, IDAssociation, tmpIDUser, tmpRole, tmpDateTimeJoin, tmpDonations, tmpAssociationUserData);

                associationsUsers.put(tmpRole, tmpAssociationUser);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        cleanAssociationUsers(IDUser, IDAssociation, associationsUsers, DateTimeToTest);

        return associationsUsers;
    }

    /**
     * Builds the same role-keyed map from local rows without contacting the back end. Join date,
     * donations and data are left empty, and a repeated role keeps the last row read.
     */
    public HashMap getAssociationsUsersListLocal(int IDUser, int IDAssociation) {
        HashMap associationsUsers = new HashMap();
        DAOAssociations daoa = DAOAssociations.get(context);

        Cursor c = daoa.getAssociationUsersListLocal(IDUser, IDAssociation);

        while (c.moveToNext()){
            int tmpIDUser = c.getInt(c.getColumnIndex("IDUser"));
            int Role = c.getInt(c.getColumnIndex("Role"));

            AssociationUser associationUser = new AssociationUser(IDUser, IDAssociation, tmpIDUser, Role, "", "", "");

            associationsUsers.put(Role, associationUser);
        }

        c.close();

        return(associationsUsers);
    }

    /**
     * Role 1 maps to chief and role 2 to deputy chief; every other value, including 3 to 5, maps
     * to member.
     */
    public String getRoleDescription(int Role) {
        switch (Role) {
            case AssociationsManager.ROLE_CHIEF:
                return context.getString(R.string.AssociationRoleChief);
            case AssociationsManager.ROLE_DEPUTY_CHIEF:
                return context.getString(R.string.AssociationRoleDeputyChief);
            case 3:
            case 4:
            case 5:
            default:
                return context.getString(R.string.AssociationRoleMember);
        }
    }

    /**
     * Sent as both industry arguments of InitIndustries when a trading-challenge association is
     * created.
     */
    public static final int EVENT_TRADING_CHALLENGES_PLACEHOLDER=10000;
    public static final int ASSOCIATION_TYPE_TRADING_CHALLENGE=2;

    private static final String TAG = "com.galdarix.galdarix.Manager.AssociationsManager";

}
