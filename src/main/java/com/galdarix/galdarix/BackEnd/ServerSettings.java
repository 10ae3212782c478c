/*
 * Holds fixed strings for talking to the backend: two action names and relative endpoint paths
 * grouped by area (users, ranking, market, actions, cloud backup, products, associations, deals,
 * awards, config). Each value is a bare path with no host, so the caller that joins it to a base
 * address decides the final URL. Several groups start with "/" and others do not, so the joining
 * code sees both forms.
 */
package com.galdarix.galdarix.BackEnd;

public class ServerSettings {

    /**
     * Each action constant's value equals its own name.
     */
    public static final String ACTION_FOR_INIT = "ACTION_FOR_INIT";
    public static final String ACTION_FOR_GET_DATA = "ACTION_FOR_GET_DATA";

    /**
     * The registration, get-user, ranking-count and server-list paths end in "/", so a segment can
     * be added after them, while the update paths end without one.
     */
    public static final String URL_REGISTER_USER = "api/user/registration/";
    public static final String URL_UPDATE_USER = "api/user/update";
    public static final String URL_UPDATE_USER_SERVER = "api/user/updateUserServer";
    public static final String URL_GET_USER = "api/user/get/";
    public static final String URL_CONNECT_USER_TO_SERVER = "api/user/connectToServer";
    public static final String URL_GET_USERS_RANKING_COUNT = "api/situation/getCountRankingLastUpdate/";
    public static final String URL_GET_ABSOLUTE_RANKING = "api/situation/getRankingAbsolute";
    public static final String URL_NEW_USER_SITUATION = "api/situation/new";




    public static final String URL_GET_MARKET = "api/market/getListPrice";
    public static final String URL_GET_ACTIONS = "api/actions/getActions";
    public static final String URL_GET_ACTIONS_BY_DATE = "api/actions/getActionsByDate";
    public static final String URL_GET_ACTIVE_ACTIONS = "api/actions/getActiveActions";
    public static final String URL_CREATE_ACTION = "api/actions/createAction";
    public static final String URL_UPDATE_ACTION_STATE = "api/actions/updateActionState";
    /**
     * Ends with an underscore while URL_CLOUD_UPLOAD_END starts with a dot, so a server number
     * placed between them gives a name such as backup/server_2.bck.
     */
    public static final String URL_CLOUD_UPLOAD_FOLDER = "backup/server_";
    /**
     * Upload and download share the actions area of the API, not a separate cloud path.
     */
    public static final String URL_CLOUD_UPLOAD = "api/actions/upload";
    public static final String URL_CLOUD_DOWNLOAD = "api/actions/download";
    public static final String URL_CLOUD_UPLOAD_END = ".bck";
    public static final String URL_ACTION_DELIVERED_OK = "api/actions/deliveredAction";


    //product sold
    public static final String URL_GET_PRODUCT_SOLD_RANKING = "api/product/getProductsRanking";
    public static final String URL_UPDATE_PRODUCT_SOLD = "api/product/updateProductsSold";

    //Associations
    public static final String URL_CREATE_ASSOCIATIONS = "/api/associations/createAssociation";
    /**
     * From here the associations paths begin with "/", unlike the user, market and product paths
     * above.
     */
    public static final String URL_DELETE_ASSOCIATIONS = "/api/associations/deleteAssociation";
    public static final String URL_GET_ASSOCIATIONS_USERS = "/api/associations/getAssociationUsers";
    public static final String URL_CREATE_ASSOCIATIONS_USERS = "/api/associations/createAssociationsUsers";
    public static final String URL_DELETE_ASSOCIATIONS_USERS = "/api/associations/deleteAssociationsUsers";
    public static final String URL_GET_ASSOCIATIONS_RANKING = "/api/associations/getAssociationsRanking";
    public static final String URL_UPDATE_SCORE = "/api/associations/updateScore";
    public static final String URL_GET_ASSOCIATIONS_RAW = "/api/associations/getAssociationsRaw";
    public static final String URL_CREATE_ASSOCIATIONS_RAW = "/api/associations/createAssociationsRaw";
    public static final String URL_STORE_RAW = "/api/associations/storeRaw";
    public static final String URL_PURCHASE_RAW = "/api/associations/purchaseRaw";
    /**
     * Sits in the associations group but points into the market area of the API.
     */
    public static final String URL_EXECUTE_INDEXES_TRANSACTION = "/api/market/executeIndexesTransactions";
    public static final String URL_CREATE_ASSOCIATIONS_INDUSTRIES = "/api/associations/createAssociationsIndustries";


    /**
     * The index configuration, transaction and goal reads are in the market area, next to
     * URL_GET_MARKET above.
     */
    public static final String URL_GET_INDEXES_CFG = "/api/market/getIndexesCfg";
    public static final String URL_GET_INDEXES_TRANSACTIONS = "/api/market/getIndexesTransactions";
    public static final String URL_GET_INDEXES_GOALS = "/api/market/getIndexesGoals";

    //Deals
    public static final String URL_CREATE_FACTORY_DEAL = "/api/deals/newFactoryDeal";
    public static final String URL_NEW_FACTORY_OFFER = "/api/deals/newFactoryOffer";
    public static final String URL_CLOSE_FACTORY_DEAL = "/api/deals/closeFactoryDeal";
    public static final String URL_GET_FACTORY_DEALS = "/api/deals/getFactoryDeals";
    public static final String URL_GET_FACTORY_DEAL = "/api/deals/getFactoryDeal";
    /**
     * Reads offers through getFactoryOffer while URL_NEW_FACTORY_OFFER creates them through
     * newFactoryOffer.
     */
    public static final String URL_GET_FACTORY_OFFERS = "/api/deals/getFactoryOffer";

    //Awards
    public static final String URL_GET_AWARDS = "/api/awards/getAwards";
    public static final String URL_UPDATE_AWARDS_STATE = "/api/awards/updateAwardsState";
    public static final String URL_GET_AWARDS_CFG = "/api/awards/getAwardsCfg";


    /**
     * The config paths have no leading slash, like the user paths.
     */
    public static final String URL_GET_SERVER_INFO = "api/config/getServerInfo";
    public static final String URL_GET_SERVERS_LIST = "api/config/getListServers/";

    /**
     * "ranking" has no trailing slash, so a separator is needed before a file name made of
     * URL_CLOUD_MARKET_SHARE_FILE_START, a server number and URL_CLOUD_MARKET_SHARE_FILE_END, for
     * example ranking/marketShare_Server2.csv.
     */
    public static final String URL_CLOUD_MARKET_SHARE_FOLDER = "ranking";
    public static final String URL_CLOUD_MARKET_SHARE_FILE_START = "marketShare_Server";
    public static final String URL_CLOUD_MARKET_SHARE_FILE_END = ".csv";
}
