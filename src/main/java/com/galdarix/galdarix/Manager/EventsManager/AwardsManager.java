/*
 * Turns award records into game effects and display text, and fetches award lists from the
 * back-end. An award event in the local event table points to an action whose JSON data gives the
 * award type and, for some types, an industry. TakeReward uses that type to raise the Reputation
 * KPI or to create corrections that expire one week later. The title and description methods use
 * the same type to build string resource names. Other methods parse back-end JSON into AwardCFG
 * and Awards lists, or build Awards from market share and association rankings. manageQueue grants
 * the user's pending awards and then schedules its own next queue message.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.BEAwardsManager;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAwards;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.AssociationsManager;
import com.galdarix.galdarix.Manager.DataManager.ActionData;
import com.galdarix.galdarix.Manager.Market;
import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.Model.AwardCFG;
import com.galdarix.galdarix.Model.Awards;
import com.galdarix.galdarix.Model.Entrepreneurs;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only a Context, so instances hold no other state between calls and each method fetches its
 * own DAOs.
 */
public class AwardsManager {
    /**
     * Application context set by the constructor; it is used for DAO access, string resources and
     * the package name.
     */
    public Context context;
    /**
     * Award type codes; TakeReward, the description lookups and getAllAwards compare them with the
     * type read from action data or from the server JSON.
     */
    public static final int AWARD_BEST_FACTORY_TRADING_SELLER = 1;
    public static final int AWARD_BEST_FACTORY_TRADING_BUYER = 2;
    public static final int AWARD_CHALLENGES_WON = 3;
    public static final int AWARD_INNOVATION = 4;
    public static final int AWARD_EFFICIENCY = 5;
    public static final int AWARD_LUCK = 6;
    public static final int AWARD_MARKET_LEADER = 7;
    public static final int AWARD_BEST_INDEXES_TRADING_BUYER = 8;
    public static final int AWARD_BEST_INDEXES_TRADING_SELLER = 9;
    /**
     * Award states sent to the back-end; manageQueue marks each award it processes as
     * STATE_RECEIVED, and the locally built lists use the same value.
     */
    public static final int STATE_TO_RECEIVE = 0;
    public static final int STATE_RECEIVED = 1;

    /**
     * Each call returns a new instance; only the application context is kept, so the manager never
     * holds an Activity context.
     */
    public static synchronized AwardsManager get(Context context) {
        Context appContext = context.getApplicationContext();
        return new AwardsManager(appContext);
    }

    public AwardsManager(Context appContext) {
        context = appContext;
    }

    /**
     * Two-step lookup: the event UI row's parameter is used as an action id, and that action's
     * data JSON is returned for the ActionData getters to parse.
     */
    public final String getAwardActionData(Integer idEventUI) {
        DAOEvents daoEvents = DAOEvents.get(context);
        int parameter = daoEvents.getParameter(idEventUI);
        String json = DAOActions.get(context).getActionData(parameter);
        return json;
    }

    /**
     * Applies the award behind an event UI row to the user. Types 1, 2, 3, 8 and 9 pass Reputation
     * with the value "50" to updateKPI. Innovation and Efficiency put a correction on every
     * factory. Luck adds one user-level correction. Market leader only affects the user's
     * factories in the award's industry. Each correction expires 168 hours after date. A type
     * matching no case changes nothing.
     */
    public void TakeReward(Integer IDUser, Integer idEventUI, String date) {
        ActionData actionData = ActionData.get(context);
        String json = getAwardActionData(idEventUI);
        // type is an Integer; the switch unboxes it, so a null type throws NullPointerException
        // before any case runs.
        Integer type = actionData.getAwardType(json);
        DAOKPI daokpi = DAOKPI.get(context);
        DAOCorrections daoCorrections = DAOCorrections.get(context);
        Log.d(TAG, "TakeReward IDEventUI " + idEventUI + " AwardData " + json + " Type " + type);
        switch (type) {
            case AWARD_BEST_FACTORY_TRADING_SELLER:
                daokpi.updateKPI(IDUser, "Reputation", "50");
                break;
            case AWARD_BEST_FACTORY_TRADING_BUYER:
                daokpi.updateKPI(IDUser, "Reputation", "50");
                break;
            case AWARD_CHALLENGES_WON:
                daokpi.updateKPI(IDUser, "Reputation", "50");
                break;
            case AWARD_BEST_INDEXES_TRADING_BUYER:
                daokpi.updateKPI(IDUser, "Reputation", "50");
                break;
            case AWARD_BEST_INDEXES_TRADING_SELLER:
                daokpi.updateKPI(IDUser, "Reputation", "50");
                break;
            case AWARD_INNOVATION:
                // The translation key passed here names the description text stored with each new
                // factory correction.
                applyCorrectionToAllFactories(IDUser, 1, "Raise", "100000", date, "AwardDescription4");
                break;
            case AWARD_EFFICIENCY:
                applyCorrectionToAllFactories(IDUser, 1, "Raise", "100000", date, "AwardDescription5");
                break;
            case AWARD_LUCK:
                // Unlike the other correction cases, this overload takes the user id instead of
                // factory ids, so a single correction is created. It also expires 168 hours after
                // date.
                daoCorrections.NewCorrection(
                        IDUser,
                        0,
                        24,
                        "",
                        "",
                        Utilities.addHour(date, 168),
                        "AwardDescription6"
                );
                break;
            case AWARD_MARKET_LEADER:
                DAOFactories daoFactories = DAOFactories.get(context);
                DAOCorrections corrections = DAOCorrections.get(context);
                // 168 hours is seven days, so the correction runs out one week after the award
                // date.
                String dtDate = Utilities.addHour(date, 168);
                ActionData data = ActionData.get(context);
                // The industry type and industry come from the same action JSON as the award type,
                // so only the user's factories in the awarded industry get the correction.
                Cursor cursor = daoFactories.getFactoriesByType(IDUser, data.getAwardIDIndustryType(json), data.getAwardIDIndustry(json));
                while (cursor.moveToNext()) {
                    int IDFactory = cursor.getInt(cursor.getColumnIndex("IDFactory"));
                    corrections.NewCorrection(IDFactory,
                            11,
                            "Raise",
                            "50000",
                            dtDate,
                            "AwardDescription7"
                    );
                }
                // The cursor is closed after the loop so the database cursor is released; with no
                // matching factories the loop simply adds nothing.
                cursor.close();
                break;
        }
    }

    /**
     * Creates one correction per factory returned by getAllFactories(IDUser, true). The correction
     * type, name, value and translation key are passed through unchanged. The expiry is computed
     * once, so every factory gets the same date + 168 hours. If the user has no factories, no
     * correction is created.
     */
    public final void applyCorrectionToAllFactories(Integer IDUser, Integer CorrectionType, String CorrectionName, String CorrectionValue, String date, String strTransKey) {
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOCorrections corrections = DAOCorrections.get(context);
        Integer IDFactory;
        Cursor cursor = daoFactories.getAllFactories(IDUser, true);
        String dateExpiration = Utilities.addHour(date, 168);
        Log.d(TAG, "ApplyCorrectionToAllFactories dateTimeExpire " + dateExpiration);
        while (cursor.moveToNext()) {
            IDFactory = cursor.getInt(cursor.getColumnIndex("IDFactory"));
            corrections.NewCorrection(IDFactory, CorrectionType, CorrectionName, CorrectionValue,
                    dateExpiration,
                    strTransKey);
        }
        cursor.close();
    }

    /**
     * Gives the same localized title for every award; the event is not read.
     */
    public String getAwardTitle() {
        return context.getString(R.string.AwardWon);
    }

    /**
     * Builds the resource name "AwardReward" + type (for example, type 4 gives "AwardReward4") and
     * resolves it by name at runtime. getIdentifier returns 0 when no such string exists,
     * getString(0) then throws NotFoundException, and the method returns an empty string.
     */
    public String getRewardDescription(Integer idEventUI) {
        ActionData actionData = ActionData.get(context);
        String json = getAwardActionData(idEventUI);
        Integer type = actionData.getAwardType(json);
        String strTranslationKey = "AwardReward" + type;
        int resId = context.getResources().getIdentifier(strTranslationKey, "string", context.getPackageName());
        String description = "";
        try {
            description = context.getString(resId).toString();
        } catch (Resources.NotFoundException e) {
        }
        return description;
    }

    /**
     * Log tag used by TakeReward, applyCorrectionToAllFactories and manageQueue.
     */
    private static final String TAG = "com.galdarix.galdarix.Manager.EventsManager.AwardsManager";

    /**
     * Resolves "AwardDescription" + type the same way as getRewardDescription, using an empty
     * string when the resource is missing. For market leader awards it adds a newline and the
     * industry name taken from the configuration tables. Example: type 7 gives the
     * AwardDescription7 text, then "\n", then the industry name.
     */
    public String getAwardDescription(Integer idEventUI) {
        String strTranslationKey;
        ActionData actionData = ActionData.get(context);
        String json = getAwardActionData(idEventUI);
        Integer type = actionData.getAwardType(json);
        strTranslationKey = "AwardDescription" + type;
        int resId = context.getResources().getIdentifier(strTranslationKey, "string", context.getPackageName());
        String strDescription = "";
        try {
            strDescription = context.getString(resId).toString();
        } catch (Resources.NotFoundException e) {
        }
        StringBuilder description = new StringBuilder(strDescription);
        strDescription = "";
        json = getAwardActionData(idEventUI);
        StringBuilder additionalInfo;
        // Only market leader awards carry an industry, so every other type returns the base text
        // unchanged.
        if (actionData.getAwardType(json) == AWARD_MARKET_LEADER) {
            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
            Integer IDIndustryType = actionData.getAwardIDIndustryType(json);
            Integer IDIndustry = actionData.getAwardIDIndustry(json);
            String industryName = daoConfiguration.getIndustryName(IDIndustryType, IDIndustry);
            additionalInfo = new StringBuilder("\n");
            additionalInfo.append(industryName);
            strDescription = additionalInfo.toString();
        }
        description.append(strDescription);
        return description.toString();
    }

    /**
     * Fetches the award configuration JSON from the back-end (refresh is passed through) and turns
     * each element of the "awardsCfg" array into an AwardCFG holding type, server id and
     * calculation time. An empty array gives an empty list.
     */
    public List<AwardCFG> getAwardsCFG(int IDServer, boolean refresh) {
        List<AwardCFG> cfgs = new ArrayList<>();
        BEAwardsManager BEAwardsManager = new BEAwardsManager(context);
        String awardsCFG = BEAwardsManager.getAwardsCFG(IDServer, refresh);
        try {
            JSONObject json = new JSONObject(awardsCFG);
            JSONArray array = json.getJSONArray("awardsCfg");
            for (int i = 0; i < array.length(); i++) {
                JSONObject current = array.getJSONObject(i);
                // getInt and getString throw JSONException when a key is missing, so one
                // incomplete entry makes the whole method return null instead of a partial list.
                int type = current.getInt("tyoe");
                int idServer = current.getInt("idServer");
                String dateTimeCalc = current.getString("dateTimeCalc");
                AwardCFG awardCFG = new AwardCFG(type, idServer, dateTimeCalc);
                cfgs.add(awardCFG);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // Callers must handle null, which means the configuration could not be read or parsed.
            cfgs = null;
        }
        return cfgs;
    }

    /**
     * Builds display-only Awards from the market's entrepreneur list for one server and industry,
     * in list order. Each entry uses type code 70, no association, state received, and the
     * entrepreneur's position and market share. Nothing is stored.
     */
    public List<Awards> getMarketShareAwards(int IDServer, int IDType, int IDIndustry) {
        Market market = new Market();
        List<Entrepreneurs> entrepreneurs = market.getEntrepreneursList(context, IDServer, IDType, IDIndustry);
        List<Awards> awards = new ArrayList<>();
        Entrepreneurs entrepreneur;
        for (int i = 0; i < entrepreneurs.size(); i++) {
            entrepreneur = entrepreneurs.get(i);
            int idUser = entrepreneur.getIDUser();
            String marketShare = entrepreneur.getMarketShare();
            int position = entrepreneur.getPosition();
            // The loop index i becomes the award id, so ids are 0-based list positions and not
            // server ids.
            awards.add(new Awards(i, IDServer, 70, idUser, IDType,
                    IDIndustry, 0, position, marketShare, STATE_RECEIVED, "", ""));
        }
        return awards;
    }

    /**
     * Builds display-only Awards from the server's association ranking for one industry.
     * Associations whose score is zero or less are left out. Each kept entry uses type code 20 and
     * user 0, and carries the association's name as its last field.
     */
    public List<Awards> getSpecialFactoriesAwards(int IDServer, int IDIndustryType, int IDIndustry, boolean refresh) {
        AssociationsManager associationsManager = AssociationsManager.get(context);
        List<AssociationsRanking> ranking = associationsManager.getAssociationsRankingFromServer(IDServer,
                IDIndustryType,
                IDIndustry,
                1,
                IDIndustry, refresh);
        List<Awards> awards = new ArrayList<>();
        AssociationsRanking cur;
        for (int i = 0; i < ranking.size(); i++) {
            cur = ranking.get(i);
            // The score arrives as a string; Integer.parseInt throws NumberFormatException on a
            // non-integer value, and this method does not catch it.
            int score = Integer.parseInt(cur.getScore());
            if (score <= 0) {
                continue;
            }
            // i is the index in the full ranking, so skipped entries leave gaps in the ids.
            // Example: scores 5, 0, 3 give awards with ids 0 and 2.
            awards.add(new Awards(i, IDServer, 20, 0,
                    IDIndustryType,
                    IDIndustry,
                    cur.getIDAssociation(),
                    cur.getRanking(), cur.getScore(), STATE_RECEIVED, "", cur.getName()));
        }
        return awards;
    }

    /**
     * Log tag used by getAllAwards.
     */
    private static final String TAG_LOG = "com.galdarix.galdarix.Manager.EventsManager.AwardsManager";

    /**
     * Requests every award of the listed types on the server, then groups them into a map from
     * type code to list. The map always has exactly the thirteen requested type keys, including
     * empty lists, whenever the response parses. It returns null if the back-end gives null or the
     * JSON fails to parse. Entries whose type is not in the switch are ignored.
     */
    public HashMap getAllAwards(int IDServer, boolean refresh) {
        BEAwardsManager BEAwardsManager = new BEAwardsManager(context);
        HashMap<Integer, List<Awards>> map = new HashMap<>();
        ArrayList<Integer> types = new ArrayList<>();
        types.add(AWARD_BEST_FACTORY_TRADING_SELLER);
        types.add(AWARD_BEST_FACTORY_TRADING_BUYER);
        types.add(AWARD_CHALLENGES_WON);
        types.add(AWARD_INNOVATION);
        types.add(AWARD_EFFICIENCY);
        types.add(AWARD_LUCK);
        types.add(AWARD_BEST_INDEXES_TRADING_BUYER);
        types.add(AWARD_MARKET_LEADER);
        types.add(10);
        types.add(11);
        types.add(12);
        types.add(13);
        types.add(14);
        List<Awards> awardsKPIReputation = new ArrayList<>();
        List<Awards> awardsKPIReliability = new ArrayList<>();
        List<Awards> awardsKPIQuality = new ArrayList<>();
        List<Awards> awardsKPIProfitability = new ArrayList<>();
        List<Awards> awardsKPISocialImpact = new ArrayList<>();
        List<Awards> awardsKPISustainability = new ArrayList<>();
        List<Awards> awardsIndexesTrading = new ArrayList<>();
        List<Awards> awardsKPIChallengeWon = new ArrayList<>();
        List<Awards> awardsKPIInnovation = new ArrayList<>();
        List<Awards> awardsSpecialFactoriesBestMaterialsPurchases = new ArrayList<>();
        List<Awards> awardsSpecialFactoriesBestTechnicalPartnerships = new ArrayList<>();
        List<Awards> awardsTech = new ArrayList<>();
        List<Awards> awardsBestEntrepreneur = new ArrayList<>();
        // Passes the type list with zeros and true for the other filters, which covers the whole
        // server rather than one user, unlike the call in manageQueue.
        String strAwards = BEAwardsManager.getAwards(IDServer, types, 0, 0, 0, true, 0, refresh);
        if (strAwards == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(strAwards);
            JSONArray array = json.getJSONArray("awards");
            for (int i = 0; i < array.length(); i++) {
                JSONObject current = array.getJSONObject(i);
                int idAward = current.getInt("idAward");
                int type = current.getInt("type");
                int idUser = current.getInt("idUser");
                int idAssociation = current.getInt("idAssociation");
                int idIndustryType = current.getInt("idIndustryType");
                int idIndustry = current.getInt("idIndustry");
                String score = current.getString("score");
                int position = current.getInt("position");
                int state = current.getInt("state");
                String creationDate = current.getString("creationDate");
                // The last constructor argument, the name, is left empty here; only
                // getSpecialFactoriesAwards fills it.
                Awards awards = new Awards(
                        idAward,
                        IDServer,
                        type,
                        idUser,
                        idIndustryType,
                        idIndustry,
                        idAssociation,
                        position,
                        score,
                        state,
                        creationDate,
                        ""
                );
                // Each list is stored under the type code of its case below, so the map key, not
                // the list variable's name, tells which award type a list holds.
                switch (type) {
                    case AWARD_BEST_FACTORY_TRADING_SELLER:
                        awardsKPIReputation.add(awards);
                        break;
                    case AWARD_BEST_FACTORY_TRADING_BUYER:
                        awardsKPIReliability.add(awards);
                        break;
                    case AWARD_CHALLENGES_WON:
                        awardsKPIQuality.add(awards);
                        break;
                    case AWARD_INNOVATION:
                        awardsKPIProfitability.add(awards);
                        break;
                    case AWARD_EFFICIENCY:
                        awardsKPISocialImpact.add(awards);
                        break;
                    case AWARD_LUCK:
                        awardsKPISustainability.add(awards);
                        break;
                    case AWARD_BEST_INDEXES_TRADING_BUYER:
                        awardsIndexesTrading.add(awards);
                        break;
                    case AWARD_MARKET_LEADER:
                        awardsKPIChallengeWon.add(awards);
                        break;
                    case 10:
                        awardsKPIInnovation.add(awards);
                        break;
                    case 11:
                        awardsSpecialFactoriesBestMaterialsPurchases.add(awards);
                        break;
                    case 12:
                        awardsSpecialFactoriesBestTechnicalPartnerships.add(awards);
                        break;
                    case 13:
                        awardsTech.add(awards);
                        break;
                    case 14:
                        awardsBestEntrepreneur.add(awards);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        map.put(AWARD_BEST_FACTORY_TRADING_SELLER, awardsKPIReputation);
        map.put(AWARD_BEST_FACTORY_TRADING_BUYER, awardsKPIReliability);
        map.put(AWARD_CHALLENGES_WON, awardsKPIQuality);
        Log.d(TAG_LOG, "getAllAwards awardsKPIQuality " + awardsKPIQuality.size());
        map.put(AWARD_INNOVATION, awardsKPIProfitability);
        map.put(AWARD_EFFICIENCY, awardsKPISocialImpact);
        map.put(AWARD_LUCK, awardsKPISustainability);
        map.put(AWARD_MARKET_LEADER, awardsKPIChallengeWon);
        map.put(AWARD_BEST_INDEXES_TRADING_BUYER, awardsIndexesTrading);
        map.put(10, awardsKPIInnovation);
        map.put(11, awardsSpecialFactoriesBestMaterialsPurchases);
        map.put(12, awardsSpecialFactoriesBestTechnicalPartnerships);
        map.put(13, awardsTech);
        map.put(14, awardsBestEntrepreneur);
        return map;
    }

    /**
     * Processes the local user's pending awards from the back-end. Each award is marked received
     * on the server first, then granted through EventsManager.givePrize, and saved with DAOAwards
     * only when both steps succeed. One UI event of kind 7 is created if at least one award was
     * saved. On a null response, after processing, or on a JSON error, the queue message is set to
     * state 2 and a new message of type 125 is scheduled 60 seconds after date, so the check keeps
     * repeating.
     */
    public void manageQueue(int idServer, int idQueue, String date, boolean refresh) {
        Log.d(TAG, "manageQueue IDQueue " + idQueue);
        DAOQueue daoQueue = DAOQueue.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOAwards daoAwards = DAOAwards.get(context);
        DAOEvents daoEvents = DAOEvents.get(context);
        BEAwardsManager beAwardsManager = new BEAwardsManager(context);
        // Passing null types and the local user's id limits the request to this user's awards,
        // unlike the server-wide query in getAllAwards.
        String strAwards = beAwardsManager.getAwards(idServer,
                null,
                daoUsers.getIDUser(),
                0, 0, false, 0, refresh);
        Log.d(TAG, "manageQueue strAwards " + strAwards);
        // A failed fetch still closes this message and schedules the next one, so a network
        // failure only delays the check by 60 seconds.
        if (strAwards == null) {
            daoQueue.setQueueMessageState(idQueue, 2);
            daoQueue.createNewQueueMessage(
                    idServer, date,
                    Utilities.addSecond(date, 60), 125,
                    null, null, null, null
            );
            return;
        }
        try {
            EventsManager eventsManager = EventsManager.get(context);
            JSONObject jsonObject = new JSONObject(strAwards);
            JSONArray array = jsonObject.getJSONArray("awards");
            boolean awardsGiven = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject current = array.getJSONObject(i);
                int idAward = current.getInt("idAward");
                int type = current.getInt("type");
                int idUser = current.getInt("idUser");
                int idAssociation = current.getInt("idAssociation");
                int idIndustryType = current.getInt("idIndustryType");
                int idIndustry = current.getInt("idIndustry");
                String score = current.getString("score");
                int position = current.getInt("position");
                int state = current.getInt("state");
                String creationDate = current.getString("creationDate");
                Awards award = new Awards(
                        idAward, idServer, type, idUser,
                        idIndustryType, idIndustry, idAssociation,
                        position, score, state,
                        creationDate, ""
                );
                // The server update comes before the local grant. An empty result skips the award,
                // and nothing is given or saved for it.
                String strResult = beAwardsManager.UpdateAwardState(idAward, STATE_RECEIVED, refresh);
                Log.d(TAG, "manageQueue resultUpdate " + strResult);
                if (strResult.equals("")) {
                    continue;
                }
                // If givePrize refuses the award, it is neither saved locally nor counted toward
                // the UI event.
                if (!eventsManager.givePrize(award, date)) {
                    continue;
                }
                daoAwards.NewAward(award, 0);
                awardsGiven = true;
            }
            // Only one UI event is created per run, no matter how many awards were saved.
            if (awardsGiven) {
                Log.d(TAG, "manageQueue CreateNewEventUI");
                daoEvents.CreateNewEventUI(idServer, 7, 0, date);
            }
            daoQueue.setQueueMessageState(idQueue, 2);
            daoQueue.createNewQueueMessage(
                    idServer, date,
                    Utilities.addSecond(date, 60), 125,
                    null, null, null, null
            );
        } catch (JSONException e) {
            // A parse error also closes the message and re-queues it. Awards processed before the
            // error keep their server update, prize and local record.
            daoQueue.setQueueMessageState(idQueue, 2);
            daoQueue.createNewQueueMessage(
                    idServer, date,
                    Utilities.addSecond(date, 60), 125,
                    null, null, null, null
            );
        }
    }

    //award sold products bonus
    public BigInteger getProductSoldBonusByRanking(int ranking) {
        // Bonus tiers by ranking: 1 gives 1,000,000, 2 gives 800,000, 3 gives 600,000, 4 to 10
        // give 400,000, 11 to 50 give 200,000, 51 to 100 give 100,000, and anything higher gives
        // zero. Rankings of 0 or below fall into the "< 11" branch and get 400,000.
        if (ranking == 1) {
            return new BigInteger("1000000");
        } else if (ranking == 2) {
            return new BigInteger("800000");
        } else if (ranking == 3) {
            return new BigInteger("600000");
        } else if (ranking < 11) {
            return new BigInteger("400000");
        } else if (ranking < 51) {
            return new BigInteger("200000");
        } else if (ranking < 101) {
            return new BigInteger("100000");
        } else {
            return BigInteger.ZERO;
        }
    }

    /**
     * Uses the same tiers as getProductSoldBonusByRanking, each at one hundredth of that bonus and
     * returned as a string. Example: ranking 7 misses 1, 2 and 3, passes "< 11", and returns
     * "4000". Rankings above 100 give "0".
     */
    public String getProductSoldProductionCorrection(int ranking) {
        if (ranking == 1) {
            return "10000";
        } else if (ranking == 2) {
            return "8000";
        } else if (ranking == 3) {
            return "6000";
        } else if (ranking < 11) {
            return "4000";
        } else if (ranking < 51) {
            return "2000";
        } else if (ranking < 101) {
            return "1000";
        } else {
            return "0";
        }
    }
    //end award sold products bonus
}
