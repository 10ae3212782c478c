/*
 * Collects game-wide tuning constants in one class: polling and refresh periods in seconds, caps
 * on factories, retries and text length, state and sign codes, and large-number scales held as
 * BigInteger and BigDecimal. Periods are written as products, such as 60 * 60 * 24 for one day.
 * Values that may exceed int range, or that are used in big-number arithmetic, are kept as
 * BigInteger or BigDecimal.
 */
package com.galdarix.galdarix;

import java.math.BigDecimal;
import java.math.BigInteger;

public class GeneralSettings {

    public static final int TRIAL_DAYS = 15;
    /**
     * 60 * 60 * 24 is 86400 seconds, one day.
     */
    public  static final int GET_USER_DELAY = 60 * 60 * 24; //seconds between getUserDelay
    /**
     * 60 * 20 is 1200 seconds, twenty minutes.
     */
    public  static final int GET_PRODUCTS_SOLD_DELAY = 60 * 20;
    public  static final int BASE_INDUSTRY = 1;
    public  static final int DEFAULT_SERVER = 2;
    public  static final String PRIVACY_URL = "https://www.iubenda.com/privacy-policy/00000000";

    //fiscal period
    public  static final int FISCAL_PERIOD_DAYS = 7;

    /**
     * Shortest period here, one second, compared with 30 to 60 seconds for most SECONDS_TO_CHECK
     * values below.
     */
    public static final int SECONDS_TO_UPDATE_MARKET = 1;
    /**
     * 86400 seconds, the same one-day span as GET_USER_DELAY.
     */
    public static final int SECONDS_TO_EXPIRE_FACTORY_SELL = 60 * 60 * 24;
    public static final int SECONDS_TO_REFILL_ACTIONS = 6 * 3600; //6h
    public static final int SECONDS_TO_REFILL_INDUSTRY_ACTIONS = 8 * 3600; //8h
    public static final int SECONDS_TO_COIN_FLIP_DECISION = 12 * 3600; //12h
    public static final int SECONDS_TO_CHECK_ACTIONS = 30;
    public static final int SECONDS_TO_CHECK_CORRECTIONS = 60;
    public static final int SECONDS_TO_CHECK_INDUSTRY_ACTIONS = 15;
    public static final int SECONDS_TO_CHECK_INDUSTRY_RESEARCH = 15;
    public static final int SECONDS_TO_CHECK_AWARDS = 60;
    public static final int SECONDS_TO_CHECK_FACTORIES_EXCHANGE_EXPIRED = 60;
    public static final int SECONDS_TO_CHECK_DECISION_EXPIRED = 60;
    public static final int SECONDS_TO_CHECK_SERVER_DAY = 60;
    public static final int SECONDS_TO_CHECK_MARKET_SHARE = 60 * 60;
    //rating control
    public static final int SECONDS_TO_CHECK_RATE_APP = 60 * 60 * 24 * 7; // 10080 minutes = 7 days
    public static final int SECONDS_TO_RATE_APP_AGAIN = 60 * 60 * 24 * 14; // 20160 minutes = 14 days
    public static final int SECONDS_TO_RATE_APP_LONG = 60 * 60 * 24 * 28; // 40320 minutes = 28 days

    /**
     * 60 * 60 * 24 * 4 is 345600 seconds, four days.
     */
    public  static final int SECONDS_TO_CHECK_NEWS_FB =  60 * 60 * 24 * 4;

    //production
    public static final int SECONDS_TO_CALCULATE_PRODUCTION = 3;
    /**
     * 86400 seconds, one day.
     */
    public static final int SECONDS_TO_SET_PRODUCTION = 86400; //disponibility to change production line
    public static final int MAX_FACTORY_PRODUCTION_ITERATION = 10;
    /**
     * 600 seconds is ten minutes and the mine value is 3600 seconds, one hour, against 3 seconds
     * for SECONDS_TO_CALCULATE_PRODUCTION.
     */
    public static final int NEW_SECONDS_TO_CALCULATE_PRODUCTION = 600;
    public static final int NEW_SECONDS_TO_CALCULATE_MINE_PRODUCTION = 3600;

    /**
     * 3 * 60 is 180 seconds.
     */
    public static final int SECONDS_TO_REFERSH_SPECIAL_FACTORIES_STORE = 3 * 60;



    //send action
    public static final int SECONDS_TO_SEND_ACTION = 5;
    public static final int SECONDS_TO_UPDATE_ABSOLUTE_RANKING = 60 * 60;

    public static final int MAX_MARKET_DAYS_TO_SHOW = 30;
    public static final int MIN_MARKET_ALIGN_SECONDS_DELAY = 60;

    /**
     * 250000000000 exceeds the int maximum of about 2.1 billion, which is why it is built from a
     * string as a BigInteger.
     */
    public static final BigInteger DEFAULT_LAST_DAY_RETURN = new BigInteger("250000000000");

    /**
     * Two scales are defined, 10^6 and 10^9, each as BigInteger and BigDecimal;
     * ESPONENTIAL_FACTOR_DECIMAL and BD_ESPONENTIAL_FACTOR hold the same value.
     */
    public static final BigInteger ESPONENTIAL_FACTOR = new BigInteger("1000000");
    public static final BigDecimal ESPONENTIAL_FACTOR_DECIMAL = new BigDecimal("1000000");
    public static final BigInteger ESPONENTIAL_FACTOR_MAX_PRECISION = new BigInteger("1000000000");
    public static final BigDecimal BD_ESPONENTIAL_FACTOR = new BigDecimal("1000000");
    public static final BigDecimal BD_ESPONENTIAL_FACTOR_MAX_PRECISION = new BigDecimal("1000000000");
    public static final BigInteger ESPONENTIAL_HUNDRED = new BigInteger("100");
    public static final BigDecimal ESPONENTIAL_HUNDRED_DECIMAL = new BigDecimal("100");
    public static final BigInteger ESPONENTIAL_THOUSAND = new BigInteger("1000");

    /**
     * 3600 * 1000 is 3600000 ms, and MILLIS_IN_ONE_DAY is 24 times that, 86400000.
     */
    public static final BigInteger MILLIS_IN_ONE_HOUR = new BigInteger("3600000");
    public static final BigInteger SECONDS_IN_ONE_HOUR = new BigInteger("3600");
    public static final BigInteger MILLIS_IN_ONE_DAY = new BigInteger("86400000");
    /**
     * 1209600000 ms is 1209600 seconds, fourteen days.
     */
    public static final BigInteger MILLIS_MEDIUM_STAGE = new BigInteger("1209600000");

    public static final String KPI_EFFICIENCY = "Efficiency"; //id efficiency
    public static final BigInteger KPI_EFFICIENCY_RAISE = new BigInteger("300000");
    /**
     * Ten times the raise value, 3000000 against 300000.
     */
    public static final BigInteger KPI_EFFICIENCY_FALL = new BigInteger("3000000");

    public static final int SECONDS_TO_SYNC_DATABASE = 3600;

//server
    public static final int SECONDS_TO_WAKE_UP = 432000; //5 days;


    //Products Ranking
    public static final int SERVER_PRODUCTS_RANKING_RETRY = 60 * 60; //seconds between unsuccessful update attempt

    //COIN FLIP
    public static final int STATE_TO_ELABORATE = 0;
    /**
     * The four states use the codes 0 to 3 with no gaps.
     */
    public static final int STATE_BUSY = 1;
    public static final int STATE_ELABORATED = 2;
    public static final int STATE_DONT_DELETE = 3;

    //BigDecimal sign
    public static final int SIGN_PLUS = 1;
    /**
     * Zero is neither code, so a check against these two values sees 0 as unset.
     */
    public static final int SIGN_MINUS = 2;

    //asset type
    public static final int ASSET_TYPE_PRODUCT = 1;

    //max factories
    public static final int MAX_FACTORY_LEVEL = 50;
    /**
     * Owned factories and the store share the same cap of 60.
     */
    public static final int MAX_FACTORIES_OWNED = 60;
    public static final int MAX_FACTORY_STORE = 60;

    //server retry
    public static final int SERVER_RETRY = 5;

    //free text
    public static final int MAX_FREE_TEXT = 20;

    //first access to the activity
    public static final int TUTORIAL_FIRST_ACCESS = 1;
    /**
     * 1 marks a first access and 0 any later one.
     */
    public static final int TUTORIAL_NO_FIRST_ACCESS = 0;

}
