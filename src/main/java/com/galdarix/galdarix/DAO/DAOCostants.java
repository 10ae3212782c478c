/*
 * Holds the SQLite schema for the app's local storage as string constants: database file names,
 * table names, two version numbers, then a CREATE TABLE statement per table and CREATE INDEX
 * statements. Each CREATE TABLE string takes its table name from the matching TB_ constant, so SQL
 * written elsewhere with a TB_ constant and the DDL here name the same table. Nothing here runs
 * SQL; callers hand these strings to the database, and the order they run them in matters only
 * because an index needs its table to exist first. Statements with IF NOT EXISTS can be run again
 * harmlessly, while the ones without it raise an error when the table or index already exists.
 * Almost every table has a Server column, and every index declared here leads with Server, so
 * per-server lookups can use them.
 */
package com.galdarix.galdarix.DAO;

/**
 * Has only static constants and no instance state. The String constants built by plain
 * concatenation of literals and other constants, and both int constants, are compile-time
 * constants, so Java copies their values into every class that reads them; after changing one,
 * recompile those classes too or they keep the old value.
 */
public class DAOCostants {
    /**
     * These are bare file names with no directory part; whatever opens or packages them picks the
     * location. DB_SYNCRO and DB_SYNC name two different files, so a caller that swaps them opens
     * a different database without any error.
     */
    public static final String DB_NAME = "GaldaRix.db";
    public static final String DB_SYNCRO = "Syncro.db";
    public static final String DB_SYNC = "Sync.db";
    public static final String DB_SYNC_ZIP = "Sync.zip";

    /**
     * Each value is the literal SQL identifier used both in the CREATE statements below and,
     * through these constants, in queries elsewhere. Changing a value only affects databases
     * created afterwards: a table already in an existing file keeps its old name, and queries
     * using the new name then fail with no such table until that file is migrated.
     */
    public static final String TB_PEOPLE = "PEOPLE";
    public static final String TB_EXECUTIVES = "EXECUTIVES";
    public static final String TB_FACTORIES = "FACTORIES";
    /**
     * FACTORIES_BCK is created below with exactly the first twenty columns of FACTORIES, in the
     * same order, from Server through CreationDateTime.
     */
    public static final String TB_FACTORIES_BCK = "FACTORIES_BCK";
    public static final String TB_INDUSTRY_CFG = "INDUSTRY_CFG";
    /**
     * The TEMP table has the same columns, types and NOT NULL rules as INDUSTRY_CFG, so rows can
     * move between the two with a column-for-column INSERT ... SELECT.
     */
    public static final String TB_INDUSTRY_CFG_TEMP = "INDUSTRY_CFG_TEMP";
    public static final String TB_PRODUCTS_CFG = "PRODUCTS_CFG";
    public static final String TB_PRODUCTS = "PRODUCTS";
    public static final String TB_GENERAL_SETTINGS = "GENERAL_SETTINGS";
    public static final String TB_INDUSTRY_TYPE_CFG = "INDUSTRY_TYPE_CFG";
    public static final String TB_FISCAL_PERIOD = "FISCAL_PERIOD";
    public static final String TB_BALANCE_SHEET = "BALANCE_SHEET";
    public static final String TB_BALANCE_SHEET_FACTORIES = "BALANCE_SHEET_FACTORIES";
    public static final String TB_BALANCE_SHEET_GLOBAL = "BALANCE_SHEET_GLOBAL";
    public static final String TB_BALANCE_SHEET_LOG = "BALANCE_SHEET_LOG";
    public static final String TB_PRICE = "PRICE";
    public static final String TB_KPI = "KPI";
    public static final String TB_LOGGER = "LOGGER";
    public static final String TB_PRICE_EXCHANGES = "PRICE_EXCHANGES";
    public static final String TB_FACTORIES_UPGRADE_CFG = "FACTORIES_UPGRADE_CFG";
    public static final String TB_RAW = "RAW";
    public static final String TB_FACTORIES_CFG = "FACTORIES_CFG";
    public static final String TB_PRODUCTS_SOLD = "PRODUCTS_SOLD";
    public static final String TB_GLOBAL_PRODUCT_SOLD = "GLOBAL_PRODUCT_SOLD";
    public static final String TB_QUEUE = "QUEUE";
    public static final String TB_STORE = "STORE";
    public static final String TB_MAX_PRODUCTION = "MAX_PRODUCTION";
    public static final String TB_MINES = "MINES";
    public static final String TB_NEW_USER_SITUATIONS = "NEW_USER_SITUATIONS";
    public static final String TB_USER_SITUATIONS = "USER_SITUATIONS";
    public static final String TB_FACTORY_DECISIONS = "FACTORY_DECISIONS";
    public static final String TB_ACTIONS = "ACTIONS";
    public static final String TB_MESSAGES = "MESSAGES";
    public static final String TB_MESSAGES_BLACK_LIST = "MESSAGES_BLACK_LIST";
    public static final String TB_ANNOUNCEMENTS = "ANNOUNCEMENTS";
    public static final String TB_JOBS = "JOBS";
    public static final String TB_DECISIONS = "DECISIONS";
    public static final String TB_CHOICES = "CHOICES";
    public static final String TB_CONSEQUENCES = "CONSEQUENCES";
    public static final String TB_USERS = "USERS";
    public static final String TB_ASSOCIATIONS = "ASSOCIATIONS";
    public static final String TB_ASSOCIATIONS_RAW = "ASSOCIATIONS_RAW";
    public static final String TB_ASSOCIATIONS_USERS = "ASSOCIATIONS_USERS";
    public static final String TB_PRODUCTS_RAW = "PRODUCTS_RAW";
    public static final String TB_MARKET_SHARE = "MARKET_SHARE";
    public static final String TB_USER_MARKET_SHARE = "USER_MARKET_SHARE";
    public static final String TB_USERS_RANKING = "USERS_RANKING";
    public static final String TB_FACTORY_ASSOCIATIONS = "FACTORY_ASSOCIATIONS";
    public static final String TB_INDUSTRY_RESEARCH = "INDUSTRY_RESEARCH";
    public static final String TB_ASSISTANT = "ASSISTANT";
    public static final String TB_EVENTS_UI = "EVENTS_UI";
    public static final String TB_INVENTORY = "INVENTORY";
    public static final String TB_INDUSTRY_ACTIONS = "INDUSTRY_ACTIONS";
    public static final String TB_INDUSTRY_ACTIONS_STATE = "INDUSTRY_ACTIONS_STATE";
    public static final String TB_INDUSTRY_ACTIONS_CONS = "INDUSTRY_ACTIONS_CONS";
    public static final String TB_INDUSTRY_ACTIONS_CONS_FP = "INDUSTRY_ACTIONS_CONS_FP";
    public static final String TB_OTHER_COSTS = "OTHER_COSTS";
    public static final String TB_OTHER_RETURNS = "OTHER_RETURNS";
    /**
     * The constant's name and its SQL value differ: SQL built from TB_INDEXES reads and writes the
     * table COUNTRIES_SECURITIES, which CREATE_TB_INDEXES creates.
     */
    public static final String TB_INDEXES = "COUNTRIES_SECURITIES";
    public static final String TB_INDEXES_TRANSACTIONS = "INDEXES_TRANSACTIONS";
    public static final String TB_ABSOLUTE_RANKING = "ABSOLUTE_RANKING";
    public static final String TB_CHALLENGES_RESULT = "CHALLENGES_RESULT";
    public static final String TB_USER_INDUSTRIES = "USER_INDUSTRIES";
    /**
     * TB_NOTICES resolves to the table NOTIFICATIONS, and the two constants below resolve to
     * PUSH_NOTIFICATIONS_LOG and PUSH_NOTIFICATIONS_SETTINGS; search by the SQL value, not the
     * constant name, when tracing raw SQL.
     */
    public static final String TB_NOTICES = "NOTIFICATIONS";
    public static final String TB_FACTORY_SIGNAL = "FACTORY_SIGNAL";
    public static final String TB_NOTIFICATIONS_LOG = "PUSH_NOTIFICATIONS_LOG";
    public static final String TB_FACTORIES_SPECIAL = "FACTORIES_SPECIAL";
    public static final String TB_MARKET_CUBE = "MARKET_CUBE";
    public static final String TB_NOTIFICATIONS_SETTINGS = "PUSH_NOTIFICATIONS_SETTINGS";
    public static final String TB_AWARDS = "AWARDS";
    public static final String TB_ACTIVE_SERVER = "ACTIVE_SERVER";
    public static final String TB_ADS_STORE = "ADS_STORE";
    public static final String TB_SERVERS = "SERVERS";
    public static final String TB_SYNC_MANAGER = "SYNC_MANAGER";
    public static final String TB_CORRECTIONS = "CORRECTIONS";
    public static final String TB_DAILY_BONUS = "DAILY_BONUS";
    public static final String TB_CASH_LOG = "CASH_LOG";
    public static final String TB_INFRASTRUCTURES_CASH = "INFRASTRUCTURES_CASH";
    public static final String TB_TRADING_INVESTMENTS = "TRADING_INVESTMENTS";
    public static final String TB_TRADING_PORTFOLIO = "TRADING_PORTFOLIO";
    public static final String TB_TRADING_CERTIFICATES = "TRADING_CERTIFICATES";
    public static final String TB_TRADING_FACTORIES_RETURN = "TRADING_FACTORIES_RETURN";
    public static final String TB_CONSTRUCTIONS_EVENT = "CONSTRUCTIONS_EVENT";
    public static final String TB_DAILY_STATS = "DAILY_STATS";
    public static final String TB_DAILY_MISSIONS_REWARD = "DAILY_MISSIONS_REWARD";
    public static final String TB_DAILY_MISSIONS = "DAILY_MISSIONS";
    public static final String TB_ORDERS = "ORDERS";
    public static final String TB_TRADING_CHALLENGES = "TRADING_CHALLENGES";
    public static final String TB_TRADING_CHALLENGES_GAMES = "TRADING_CHALLENGES_GAMES";
    public static final String TB_RELATED_EVENTS = "RELATED_EVENTS";
    public static final String TB_TRADING_CHALLENGES_STAGE = "TRADING_CHALLENGES_STAGE";
    public static final String TB_INDUSTRY_ACTIONS_CONS_CFG = "INDUSTRY_ACTIONS_CONS_CFG";
    public static final String TB_INDUSTRY_ACTIONS_CFG = "INDUSTRY_ACTIONS_CFG";

    /**
     * Two independent int constants; nothing in this class links either one to a file name or to a
     * statement, so bumping one does not change any SQL string here.
     */
    public static final int DB_VERSION = 457;
    public static final int DB_SYNC_VERSION = 1;

    /**
     * PEOPLE has no primary key or UNIQUE constraint, so the schema accepts two rows with the same
     * Server and IDPerson; PEOPLE_IDX1 on those columns is an ordinary index and does not reject
     * them. Level, Salary and Reliability are TEXT, so SQL comparisons or ORDER BY on them are
     * string comparisons, where '10' sorts before '9'.
     */
    public static final String CREATE_TB_PEOPLE = "CREATE TABLE IF NOT EXISTS "+ TB_PEOPLE +"(" +
            "Server INTEGER, " +
            "IDPerson INTEGER, " +
            "Role INTEGER, " +
            "Gender TEXT, " +
            "Name TEXT, " +
            "Surname TEXT, " +
            "Age INTEGER, " +
            "Level TEXT, " +
            "Picture TEXT, " +
            "Salary TEXT, " +
            "Reliability TEXT, " +
            "State INTEGER, " +
            "Dismiss TEXT)";
    /**
     * EXECUTIVES has the same columns as PEOPLE up to Reliability, then EndContract and State
     * where PEOPLE has State and Dismiss. Unlike PEOPLE it uses plain CREATE TABLE, so running
     * this statement on a database that already has the table raises an error.
     */
    public static final String CREATE_TB_EXECUTIVES = "CREATE TABLE "+ TB_EXECUTIVES +"(" +
            "Server INTEGER, " +
            "IDPerson INTEGER, " +
            "Role INTEGER, " +
            "Gender TEXT, " +
            "Name TEXT, " +
            "Surname TEXT, " +
            "Age INTEGER, " +
            "Level TEXT, " +
            "Picture TEXT, " +
            "Salary TEXT, " +
            "Reliability TEXT, " +
            "EndContract TEXT, " +
            "State INTEGER)";

    /**
     * IDFactory is INTEGER PRIMARY KEY AUTOINCREMENT, so it is the row id of the table: one
     * sequence is shared by all Server values, and an id freed by a delete is not handed out
     * again. Inserts that omit State, LastProductionQueue or ProductionStopped store 0 in them.
     * Quantities, costs and times are TEXT, so code that reads them must parse the strings and SQL
     * must not compare them numerically without a CAST.
     */
    public static final String CREATE_TB_FACTORIES = "CREATE TABLE "+ TB_FACTORIES +"(" +
            "Server INTEGER, " +
            "IDFactory INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "FactoryName TEXT, " +
            "FactoryImage TEXT, " +
            "ProductionPerHour TEXT, " +
            "Employees TEXT, " +
            "FactoryLevel INTEGER, " +
            "FactoryStoreLevel INTEGER, " +
            "StoreCapacity TEXT, " +
            "Stored TEXT, " +
            "LastLevelFactoryCost TEXT, " +
            "LastLevelStoreCost TEXT, " +
            "LastLevelFactoryUpgradeSecondsToWait TEXT, " +
            "LastLevelStoreUpgradeSecondsToWait TEXT, " +
            "TimeToSell TEXT, " +
            "HRCost TEXT, " +
            "InfrastructuresCost TEXT, " +
            "CreationDateTime TEXT, " +
            "State INTEGER DEFAULT 0, " +
            "FactoryPrice TEXT, " +
            "IDActionSell INTEGER, " +
            "FiscalPeriodSoldFactory INTEGER, " +
            "LastProductionQueue INTEGER DEFAULT 0, " +
            "ProductionStopped INTEGER DEFAULT 0, " +
            "ProductionStoppedDateTime TEXT, " +
            "IDDeal INTEGER, " +
            "DealType INTEGER) ";

    /**
     * The backup repeats IDFactory as INTEGER PRIMARY KEY AUTOINCREMENT, so copying rows with
     * their IDFactory values keeps those ids, and a second copy of the same IDFactory fails on the
     * primary key instead of adding a duplicate. It has none of the FACTORIES columns from State
     * onward, so a copy back into FACTORIES leaves those to their defaults or NULL.
     */
    public static final String CREATE_TB_FACTORIES_BCK = "CREATE TABLE IF NOT EXISTS "+ TB_FACTORIES_BCK +"(" +
            "Server INTEGER, " +
            "IDFactory INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "FactoryName TEXT, " +
            "FactoryImage TEXT, " +
            "ProductionPerHour TEXT, " +
            "Employees TEXT, " +
            "FactoryLevel INTEGER, " +
            "FactoryStoreLevel INTEGER, " +
            "StoreCapacity TEXT, " +
            "Stored TEXT, " +
            "LastLevelFactoryCost TEXT, " +
            "LastLevelStoreCost TEXT, " +
            "LastLevelFactoryUpgradeSecondsToWait TEXT, " +
            "LastLevelStoreUpgradeSecondsToWait TEXT, " +
            "TimeToSell TEXT, " +
            "HRCost TEXT, " +
            "InfrastructuresCost TEXT, " +
            "CreationDateTime TEXT) ";

    /**
     * IDIndustryType and IDIndustry are NOT NULL, so an insert that leaves either out fails;
     * Parent and State may be NULL. SQLite matches column names without regard to case, so the
     * lowercase industry column is still found by a query that writes Industry.
     */
    public static final String CREATE_TB_INDUSTRY_CFG = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_CFG +" (" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER NOT NULL, " +
            "IDIndustry  INTEGER NOT NULL, " +
            "Parent INTEGER, " +
            "IndustryType TEXT , " +
            "industry TEXT, " +
            "IndustryImage TEXT, " +
            "State INTEGER)";

    /**
     * Same definition as INDUSTRY_CFG under a different name, so the two can hold parallel data
     * sets for the same Server values without clashing.
     */
    public static final String CREATE_TB_INDUSTRY_CFG_TEMP = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_CFG_TEMP +" (" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER NOT NULL, " +
            "IDIndustry  INTEGER NOT NULL, " +
            "Parent INTEGER, " +
            "IndustryType TEXT , " +
            "industry TEXT, " +
            "IndustryImage TEXT, " +
            "State INTEGER)";

    /**
     * The table has no key, so the schema does not limit how many rows a Server has; callers that
     * expect one row per server have to keep that themselves. Rates, levels, times and
     * MillisecondsDiff are all TEXT, so arithmetic on them happens after parsing, not in SQL.
     */
    public static final String CREATE_TB_GENERAL_SETTINGS = "CREATE TABLE IF NOT EXISTS "+ TB_GENERAL_SETTINGS +" (" +
            "Server INTEGER, " +
            "HRCost TEXT,  " +
            "CashStart TEXT, " +
            "GameDaysVsRealDay TEXT, " +
            "RealDaysVsGameYear TEXT, " +
            "FactoryMaxLv INTEGER, " +
            "StoreMaxLv INTEGER, " +
            "HRTaxesRate TEXT, " +
            "TaxesRate TEXT, " +
            "FirstLvTimeToSell TEXT, " +
            "UpgradeTimeToSell TEXT, " +
            "LogisticLevel TEXT, " +
            "MarketingLevel TEXT, " +
            "LastPause TEXT, " +
            "MillisecondsDiff TEXT, " +
            "LastDateTime TEXT, " +
            "ServerDayCache INTEGER, " +
            "LastMarketShare TEXT)";

    /**
     * IDIndustryType, IDIndustry, Industry, IDProduct, Product and Level are NOT NULL; any insert
     * that leaves one out fails. Raw1 to Raw6 are six fixed slots, so one row can name at most six
     * raws through them, with TotalRaw beside them.
     */
    public static final String CREATE_TB_PRODUCTS_CFG = "CREATE TABLE IF NOT EXISTS "+ TB_PRODUCTS_CFG +" (" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER NOT NULL,  " +
            "IDIndustry INTEGER NOT NULL, " +
            "Industry TEXT NOT NULL, " +
            "IDProduct INTEGER NOT NULL, " +
            "Product TEXT NOT NULL, " +
            "ProductImage TEXT, " +
            "Level INTEGER NOT NULL, " +
            "Price TEXT, " +
            "StartProductionPerHour TEXT, " +
            "FTEProduction TEXT, " +
            "LogisticCost TEXT, " +
            "RawCost TEXT, " +
            "UtilitiesCost TEXT, " +
            "Raw1 INTEGER, " +
            "Raw2 INTEGER, " +
            "Raw3 INTEGER, " +
            "Raw4 INTEGER, " +
            "Raw5 INTEGER, " +
            "Raw6 INTEGER, " +
            "TotalRaw INTEGER, " +
            "RawMarketDay INTEGER, " +
            "PriceMarketDay INTEGER)";

    /**
     * The table name is written literally here rather than through a TB_ constant, so renaming it
     * means editing this string and any SQL that spells the name out. Its columns match
     * PRODUCTS_CFG one for one.
     */
    public static final String CREATE_TB_PRODUCTS_CFG_TEMP = "CREATE TABLE IF NOT EXISTS PRODUCTS_CFG_TEMP (" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER NOT NULL,  " +
            "IDIndustry INTEGER NOT NULL, " +
            "Industry TEXT NOT NULL, " +
            "IDProduct INTEGER NOT NULL, " +
            "Product TEXT NOT NULL, " +
            "ProductImage TEXT, " +
            "Level INTEGER NOT NULL, " +
            "Price TEXT, " +
            "StartProductionPerHour TEXT, " +
            "FTEProduction TEXT, " +
            "LogisticCost TEXT, " +
            "RawCost TEXT, " +
            "UtilitiesCost TEXT, " +
            "Raw1 INTEGER, " +
            "Raw2 INTEGER, " +
            "Raw3 INTEGER, " +
            "Raw4 INTEGER, " +
            "Raw5 INTEGER, " +
            "Raw6 INTEGER, " +
            "TotalRaw INTEGER, " +
            "RawMarketDay INTEGER, " +
            "PriceMarketDay INTEGER)";

    /**
     * Holds the product columns of PRODUCTS_CFG per factory, keyed by IDFactory, with
     * ProductionPerHour in place of StartProductionPerHour and three extra fields:
     * LastProductionQueue (0 when omitted on insert), DateTimeLastProd and Costs. IDFactory,
     * IDIndustryType, IDIndustry and ProductType are NOT NULL, while IDProduct may be NULL. Plain
     * CREATE TABLE errors if the table exists.
     */
    public static final String CREATE_TB_PRODUCTS = "CREATE TABLE "+ TB_PRODUCTS +" (" +
            "Server INTEGER, " +
            "IDFactory INTEGER NOT NULL, " +
            "IDIndustryType INTEGER NOT NULL,  " +
            "IDIndustry INTEGER NOT NULL," +
            "IDProduct INTEGER , " +
            "ProductType TEXT NOT NULL, " +
            "ProductName TEXT, " +
            "ProductImage TEXT, " +
            "Price TEXT," +
            "ProductionPerHour TEXT, " +
            "FTEProduction TEXT, " +
            "LogisticCost TEXT, " +
            "RawCost TEXT, " +
            "UtilitiesCost TEXT, " +
            "Raw1 INTEGER, " +
            "Raw2 INTEGER, " +
            "Raw3 INTEGER, " +
            "Raw4 INTEGER, " +
            "Raw5 INTEGER, " +
            "Raw6 INTEGER, " +
            "TotalRaw INTEGER, " +
            "RawMarketDay INTEGER, " +
            "PriceMarketDay INTEGER, " +
            "LastProductionQueue INTEGER DEFAULT 0, " +
            "DateTimeLastProd TEXT, " +
            "Costs TEXT)";

    /**
     * Per industry type it stores upgrade costs, wait times and capacity growth as TEXT, followed
     * by two prefixed series of five numbered pairs, each a level column of type INTEGER next to a
     * value column of type TEXT. The column names are used as they stand; queries must spell them
     * exactly, including the MaxLv prefix on the first two pairs and the Lv prefix on the others.
     */
    public static final String CREATE_TB_INDUSTRY_TYPE_CFG = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_TYPE_CFG +" (" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER, " +
            "Type TEXT, " +
            "ProductionUpgrade TEXT, " +
            "FirstLevelFactoryCost TEXT, " +
            "SecondLevelFactoryCost TEXT, " +
            "SecondLevelStoreCost TEXT, " +
            "ThirdLevelStoreCost TEXT, " +
            "SecondLevelFactoryUpgradeSecondsToWait TEXT, " +
            "FactoryUpgradeTimeToWaitIncrease TEXT, " +
            "SecondLevelStoreUpgradeSecondsToWait TEXT, " +
            "StoreUpgradeTimeToWaitIncrease TEXT, " +
            "FirstLevelCapacityInSeconds TEXT, " +
            "IncreasePercentStoreCapacity TEXT, " +
            "MaxLvAliquota1 INTEGER, " +
            "Aliquota1 TEXT, " +
            "MaxLvAliquota2 INTEGER, " +
            "Aliquota2 TEXT, " +
            "LvAliquota3 INTEGER, " +
            "Aliquota3 TEXT, " +
            "LvAliquota4 INTEGER, " +
            "Aliquota4 TEXT, " +
            "LvAliquota5 INTEGER, " +
            "Aliquota5 TEXT, " +
            "LvSgravi1 INTEGER, " +
            "Sgravi1 TEXT, " +
            "LvSgravi2 INTEGER, " +
            "Sgravi2 TEXT, " +
            "LvSgravi3 INTEGER, " +
            "Sgravi3 TEXT, " +
            "LvSgravi4 INTEGER, " +
            "Sgravi4 TEXT, " +
            "LvSgravi5 INTEGER, " +
            "Sgravi5 TEXT)";

    /**
     * FiscalPeriod is the only NOT NULL column; every amount is TEXT, so totals across rows must
     * be summed after parsing or with an explicit CAST, since SUM over text that looks numeric
     * still goes through SQLite's conversion rules.
     */
    public static final String CREATE_TB_FISCAL_PERIOD = "CREATE TABLE "+ TB_FISCAL_PERIOD +"(" +
            "Server INTEGER, " +
            "FiscalPeriod INTEGER NOT NULL, " +
            "PreviousResult TEXT, " +
            "OtherReturns TEXT, " +
            "Return TEXT, " +
            "LogisticCost TEXT, " +
            "RawCost TEXT, " +
            "UtilitiesCost TEXT, " +
            "HRTaxes TEXT, " +
            "HRCosts TEXT, " +
            "Infrastructures TEXT, " +
            "OtherCosts TEXT, " +
            "Taxes TEXT, " +
            "EarningBeforeTaxes TEXT, " +
            "NetProfit TEXT, " +
            "EarningsToEntrepreneur TEXT, " +
            "EarningsToEmployees TEXT, " +
            "EarningsToCharity TEXT, " +
            "Result TEXT)";

    /**
     * The finest-grained of the three balance tables: one row can be keyed by factory, industry,
     * product, fiscal period and day, with IDFactory and IDIndustry NOT NULL.
     * BALANCE_SHEET_FACTORIES and BALANCE_SHEET_GLOBAL below keep the same amount columns but drop
     * the industry, product and day, and then the factory, so one schema change to the amounts has
     * to be made in all three.
     */
    public static final String CREATE_TB_BALANCE_SHEET = "CREATE TABLE "+ TB_BALANCE_SHEET +"(" +
            "Server INTEGER, " +
            "IDFactory INTEGER NOT NULL, " +
            "IDIndustry INTEGER NOT NULL, " +
            "IDProduct INTEGER, " +
            "FiscalPeriod INTEGER,  " +
            "Day INTEGER,  " +
            "PreviousResult TEXT, " +
            "OtherReturns TEXT, " +
            "Return TEXT, " +
            "LogisticCost TEXT, " +
            "RawCost TEXT, " +
            "UtilitiesCost TEXT, " +
            "HRTaxes TEXT, " +
            "HRCosts TEXT, " +
            "Taxes TEXT, " +
            "EarningBeforeTaxes TEXT)";

    /**
     * Keyed by Server, IDFactory and FiscalPeriod, with IDFactory NOT NULL; IF NOT EXISTS makes it
     * safe to run on a database that already has it.
     */
    public static final String CREATE_TB_BALANCE_SHEET_FACTORIES = "CREATE TABLE IF NOT EXISTS "+ TB_BALANCE_SHEET_FACTORIES +"(" +
            "Server INTEGER, " +
            "IDFactory INTEGER NOT NULL, " +
            "FiscalPeriod INTEGER,  " +
            "PreviousResult TEXT, " +
            "OtherReturns TEXT, " +
            "Return TEXT, " +
            "LogisticCost TEXT, " +
            "RawCost TEXT, " +
            "UtilitiesCost TEXT, " +
            "HRTaxes TEXT, " +
            "HRCosts TEXT, " +
            "Taxes TEXT, " +
            "EarningBeforeTaxes TEXT)";

    /**
     * Has no factory column at all, so each row stands for a whole fiscal period on one Server.
     */
    public static final String CREATE_TB_BALANCE_SHEET_GLOBAL = "CREATE TABLE IF NOT EXISTS "+ TB_BALANCE_SHEET_GLOBAL +"(" +
            "Server INTEGER, " +
            "FiscalPeriod INTEGER,  " +
            "PreviousResult TEXT, " +
            "OtherReturns TEXT, " +
            "Return TEXT, " +
            "LogisticCost TEXT, " +
            "RawCost TEXT, " +
            "UtilitiesCost TEXT, " +
            "HRTaxes TEXT, " +
            "HRCosts TEXT, " +
            "Taxes TEXT, " +
            "EarningBeforeTaxes TEXT)";

    /**
     * Unlike BALANCE_SHEET, none of the ids here are NOT NULL, and each row carries a DateTime and
     * a TrID text value, so several rows for the same factory and period are accepted by the
     * schema.
     */
    public static final String CREATE_TB_BALANCE_SHEET_LOG = "CREATE TABLE "+ TB_BALANCE_SHEET_LOG +"(" +
            "Server INTEGER, " +
            "IDFactory INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDProduct INTEGER , " +
            "FiscalPeriod INTEGER,  " +
            "Return TEXT, " +
            "LogisticCost TEXT, " +
            "RawCost TEXT, " +
            "UtilitiesCost TEXT, " +
            "HRTaxes TEXT, " +
            "HRCosts TEXT, " +
            "DateTime TEXT, " +
            "TrID TEXT)";

    /**
     * A PRICE row can be looked up either by the product key IDIndustryType, IDIndustry, IDProduct
     * or by IDRaw, each with Day, and ItemType sits beside them; PRICE_IDX1 to PRICE_IDX7 below
     * cover both ways in. Price, VarDay and both trend values are TEXT.
     */
    public static final String CREATE_TB_PRICE = "CREATE TABLE "+ TB_PRICE +"(" +
            "Server INTEGER, " +
            "IDPrice INTEGER, " +
            "Day INTEGER, " +
            "ItemType INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDProduct INTEGER, " +
            "IDRaw INTEGER, " +
            "Price TEXT,  " +
            "VarDay TEXT, " +
            "Trend TEXT, " +
            "TrendOn5Days TEXT)";

    /**
     * Besides Server there is no key column, so every row for a Server is a full set of these
     * indicators and the schema does not stop several such rows from existing.
     */
    public static final String CREATE_TB_KPI = "CREATE TABLE "+ TB_KPI +"(" +
            "Server INTEGER, " +
            "Efficiency TEXT, " +
            "Innovation TEXT, " +
            "SocialResponsability TEXT, " +
            "Reputation TEXT, " +
            "Risk TEXT, " +
            "Quality TEXT, " +
            "Luck TEXT, " +
            "DecisionTaken TEXT, " +
            "DecisionTotal TEXT)";

    /**
     * IDLogger comes before Server and is the AUTOINCREMENT row id, so each insert gets a new
     * increasing id that can order rows by arrival. The row keeps the inputs of one production
     * step as text: start, end and current times, rate, elapsed milliseconds, amount produced,
     * stored values before and after, and the IDQueue it belongs to.
     */
    public static final String CREATE_TB_LOGGER = "CREATE TABLE IF NOT EXISTS "+ TB_LOGGER +" (" +
            "IDLogger INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Server INTEGER, " +
            "IDFactory INTEGER, " +
            "IDProduct INTEGER, " +
            "DateTimeEnd TEXT, " +
            "DateTimeStart TEXT, " +
            "DateTimeNow TEXT, " +
            "ProductionPerHour TEXT, " +
            "MillisecondsDifference TEXT, " +
            "ProductionPerInterval TEXT, " +
            "FactoryStored TEXT, " +
            "StoreCapacity TEXT, " +
            "NewStored TEXT, " +
            "IDQueue INTEGER, " +
            "FromStart INTEGER)";

    /**
     * DateTimeSet and DateTimeToExecute are TEXT, so any SQL that compares them compares strings;
     * that follows time order only when every value uses the same fixed-width format with the
     * largest unit first.
     */
    public static final String CREATE_TB_INDUSTRY_RESEARCH = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_RESEARCH +"(" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "Type INTEGER, " +
            "Level INTEGER, " +
            "IDResearch INTEGER, " +
            "SubLevel INTEGER, " +
            "DateTimeSet TEXT, " +
            "DateTimeToExecute TEXT, " +
            "State INTEGER)";

    /**
     * Only VarDay holds a value; Server, Day, Type and ExchangeGroup together form the lookup key
     * that PRICE_EXCHANGES_IDX1 indexes in that order.
     */
    public static final String CREATE_TB_PRICE_EXCHANGES = "CREATE TABLE IF NOT EXISTS "+ TB_PRICE_EXCHANGES +"(" +
            "Server INTEGER, " +
            "Day INTEGER, " +
            "Type INTEGER, " +
            "ExchangeGroup INTEGER, " +
            "VarDay TEXT)";

    /**
     * One row per industry type and level, with the time and cost of the factory upgrade and of
     * the store upgrade side by side as TEXT.
     */
    public static final String CREATE_TB_FACTORIES_UPGRADE_CFG = "CREATE TABLE IF NOT EXISTS "+ TB_FACTORIES_UPGRADE_CFG +"(" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER, " +
            "Level INTEGER, " +
            "TimeUpgrade TEXT, " +
            "CostUpgrade TEXT, " +
            "TimeUpgradeStore TEXT, " +
            "CostUpgradeStore TEXT)";

    /**
     * Keyed by industry type, industry and level, matching FACTORIES_CFG_IDX1; Employees is
     * INTEGER here, while FACTORIES stores its Employees as TEXT, so values copied between them
     * change storage class.
     */
    public static final String CREATE_TB_FACTORIES_CFG = "CREATE TABLE IF NOT EXISTS "+ TB_FACTORIES_CFG +"(" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "Level INTEGER, " +
            "ProductionPerHour TEXT, " +
            "Employees INTEGER, " +
            "StoreCapacity TEXT)";

    /**
     * The leading space before Raw is ignored by SQLite, so the column is named Raw.
     */
    public static final String CREATE_TB_RAW = "CREATE TABLE IF NOT EXISTS "+ TB_RAW +" (" +
            "Server INTEGER, " +
            "IDRaw INTEGER, "  +
            " Raw TEXT, " +
            "RawGroup INTEGER)";

    /**
     * Per-day sales figures by product with a Ranking; GLOBAL_PRODUCT_SOLD below has the same
     * columns minus Day, so it holds one figure per product rather than one per day.
     */
    public static final String CREATE_TB_PRODUCTS_SOLD = "CREATE TABLE "+ TB_PRODUCTS_SOLD +"(" +
            "Server INTEGER, " +
            "Day INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDProduct INTEGER, " +
            "Amount TEXT, " +
            "Ranking INTEGER)";

    public static final String CREATE_TB_GLOBAL_PRODUCTS_SOLD = "CREATE TABLE "+ TB_GLOBAL_PRODUCT_SOLD +" (" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDProduct INTEGER, " +
            "Amount TEXT, " +
            "Ranking INTEGER)";

    /**
     * IDQueue is the AUTOINCREMENT row id even though Server comes first, so ids keep rising
     * across all servers and are not reused after deletes. A row ties a queued asset (IDAsset with
     * AssetType) to an industry, factory and product, plus an Amount and the times it was set and
     * is due. Plain CREATE TABLE fails if QUEUE exists.
     */
    public static final String CREATE_TB_QUEUE = "CREATE TABLE "+ TB_QUEUE +" (" +
            "Server INTEGER, " +
            "IDQueue INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "QueueType INTEGER, " +
            "AssetType INTEGER, " +
            "IDAsset INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDFactory INTEGER, " +
            "IDProduct Integer, " +
            "Amount TEXT, " +
            "DateTimeSet TEXT, " +
            "DateTimeToExecute TEXT, " +
            "State INTEGER) ";

    /**
     * STORE has no key, so each (Server, IDFactory, IDProduct) combination can appear more than
     * once as far as the schema goes; STORE_IDX1 to STORE_IDX3 are plain, non-unique indexes.
     */
    public static final String CREATE_TB_STORE = "CREATE TABLE "+ TB_STORE +"(" +
            "Server INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDFactory INTEGER, " +
            "IDProduct INTEGER, " +
            "Stored TEXT)";

    /**
     * MaxProduction is TEXT and keyed by the product triple, the same triple used by PRODUCTS_CFG
     * and PRICE.
     */
    public static final String CREATE_TB_MAX_PRODUCTION = "CREATE TABLE IF NOT EXISTS "+ TB_MAX_PRODUCTION +"(" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDProduct INTEGER, " +
            "MaxProduction TEXT)";

    /**
     * IDMine comes before Server and is the AUTOINCREMENT row id. The remaining columns follow
     * FACTORIES closely: level, store level, stored amount, last production time, state,
     * LastProductionQueue, price, IDActionSell and a sold-in period, with no default on
     * LastProductionQueue here.
     */
    public static final String CREATE_TB_MINES = "CREATE TABLE IF NOT EXISTS "+ TB_MINES +"(" +
            "IDMine INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Server INTEGER, " +
            "IDRaw INTEGER, " +
            "Level INTEGER, " +
            "StoreLevel INTEGER, " +
            "Stored TEXT, " +
            "LastDateTimeProd TEXT, " +
            "CreationDateTime TEXT, " +
            "State INTEGER, " +
            "LastProductionQueue INTEGER, " +
            "Price TEXT, " +
            "IDActionSell INTEGER, " +
            "FiscalPeriodSoldMine INTEGER)";

    /**
     * The scores here have INTEGER affinity while NEW_USER_SITUATIONS below has the same column
     * names as TEXT. SQLite stores a number like 12.5 as REAL in an INTEGER-affinity column and as
     * the text '12.5' in a TEXT column, so the same value can come back as a different type from
     * the two tables.
     */
    public static final String CREATE_TB_USER_SITUATIONS = "CREATE TABLE "+ TB_USER_SITUATIONS +" (" +
            "Server INTEGER, " +
            "IDUserSituation INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Day INTEGER,  " +
            "EBIT INTEGER, " +
            "PersonalCash INTEGER, " +
            "Efficiency INTEGER, " +
            "Innovation INTEGER, " +
            "Luck INTEGER, " +
            "Quality INTEGER, " +
            "Reputation INTEGER, " +
            "Risk Integer, " +
            "SocialResponsability INTEGER)";

    /**
     * IF NOT EXISTS lets this run on databases that already have USER_SITUATIONS, since the two
     * tables have different names and the older one is left as it is.
     */
    public static final String CREATE_TB_NEW_USER_SITUATIONS = "CREATE TABLE IF NOT EXISTS "+ TB_NEW_USER_SITUATIONS +" (" +
            "Server INTEGER, " +
            "IDUserSituation INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Day INTEGER,  " +
            "EBIT TEXT, " +
            "PersonalCash TEXT, " +
            "Efficiency TEXT, " +
            "Innovation TEXT, " +
            "Luck TEXT, " +
            "Quality TEXT, " +
            "Reputation TEXT, " +
            "Risk TEXT, " +
            "SocialResponsability TEXT)";

    /**
     * IDFactoryDecision is the AUTOINCREMENT key. Each row keeps a copy of the decision's text,
     * costs, risks and both probabilities taken from DECISIONS, together with the factory, day,
     * state, expiry, the chosen option and when it was chosen, so later edits to DECISIONS do not
     * change rows already stored here.
     */
    public static final String CREATE_TB_FACTORY_DECISIONS = "CREATE TABLE "+ TB_FACTORY_DECISIONS +"(" +
            "Server INTEGER, " +
            "IDFactoryDecision INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDFactory INTEGER, " +
            "IDDecision INTEGER, " +
            "Type INTEGER, " +
            "Description TEXT, " +
            "Costs TEXT, " +
            "Risks TEXT, " +
            "UserProbability TEXT, " +
            "CPUProbability TEXT,  " +
            "Day INTEGER, " +
            "State INTEGER, " +
            "DateTimeSet TEXT, " +
            "ExpireTime TEXT, " +
            "Choice INTEGER, " +
            "DateTimeChoice TEXT, " +
            "LastDayReturn TEXT, " +
            "ConsequencesGroup INTEGER)";

    /**
     * IDAction is the AUTOINCREMENT key; IDUserTo and IDUserFrom hold the two users involved, and
     * ActionData is free TEXT. ServerCreation is TEXT while Server is INTEGER, so the two are not
     * compared as the same type in SQL.
     */
    public static final String CREATE_TB_ACTIONS = "CREATE TABLE IF NOT EXISTS "+ TB_ACTIONS +"(" +
            "Server INTEGER, " +
            "IDAction INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Type INTEGER, " +
            "State INTEGER, " +
            "IDUserTo INTEGER, " +
            "IDUserFrom INTEGER, " +
            "ActionData TEXT, " +
            "CreationDateTime TEXT, " +
            "IDActionReceived INTEGER, " +
            "IDNotification INTEGER, " +
            "ServerCreation TEXT)";

    /**
     * IDMessage, the AUTOINCREMENT key, comes before Server. Received is an INTEGER column next to
     * IDUserOther, and IDAction links a message to an ACTIONS row by value only; there is no
     * foreign key, so deleting the action leaves the message.
     */
    public static final String CREATE_TB_MESSAGES = "CREATE TABLE IF NOT EXISTS "+ TB_MESSAGES +"(" +
            "IDMessage INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Server INTEGER, " +
            "IDAction INTEGER, " +
            "IDUserOther INTEGER, " +
            "IDAssociationTo INTEGER, " +
            "IDAssociationFrom INTEGER, " +
            "Received INTEGER, " +
            "Message TEXT, "  +
            "State INTEGER, " +
            "CreationDateTime TEXT)";

    /**
     * Only a user id and a time per Server; nothing stops the same IDUserOther from being listed
     * twice.
     */
    public static final String CREATE_TB_MESSAGES_BLACK_LIST = "CREATE TABLE IF NOT EXISTS "+ TB_MESSAGES_BLACK_LIST +"(" +
            "Server INTEGER, " +
            "IDUserOther INTEGER, " +
            "CreationDateTime TEXT)";

    /**
     * Same columns as MESSAGES with IDAnnouncement as the key, so code that maps a message row can
     * map an announcement row field for field.
     */
    public static final String CREATE_TB_ANNOUNCEMENTS = "CREATE TABLE IF NOT EXISTS "+ TB_ANNOUNCEMENTS +"(" +
            "IDAnnouncement INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Server INTEGER, " +
            "IDAction INTEGER, " +
            "IDUserOther INTEGER, " +
            "IDAssociationTo INTEGER, " +
            "IDAssociationFrom INTEGER, " +
            "Received INTEGER, " +
            "Message TEXT, "  +
            "State INTEGER, " +
            "CreationDateTime TEXT)";

    /**
     * IDNotification is the AUTOINCREMENT key; plain CREATE TABLE means running it again on the
     * same database raises an error.
     */
    public static final String CREATE_TB_NOTICES = "CREATE TABLE "+ TB_NOTICES +" (" +
            "Server INTEGER, " +
            "IDNotification INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Type INTEGER, " +
            "CreationDateTime TEXT, " +
            "Subject TEXT, " +
            "Description TEXT, "+
            "State INTEGER)";

    /**
     * JOBS has no Server column, so its rows are shared across all servers in the file; IDJob is
     * not a key, so the schema does not stop two rows with the same IDJob.
     */
    public static final String CREATE_TB_JOBS = "CREATE TABLE IF NOT EXISTS "+ TB_JOBS +" (" +
            "IDJob INTEGER, " +
            " DateTimeStart TEXT, " +
            "State INTEGER, "+
            "JobID INTEGER, "+
            "IsCanceled INTEGER)";

    /**
     * DECISIONS, CHOICES and CONSEQUENCES are tied together only by matching values: CHOICES
     * points back with IDDecision, and both DECISIONS and CHOICES carry a ConsequencesGroup that
     * selects rows in CONSEQUENCES, which CONSEQUENCES_IDX1 indexes by Server and
     * ConsequencesGroup.
     */
    public static final String CREATE_TB_DECISIONS = "CREATE TABLE IF NOT EXISTS "+ TB_DECISIONS +"(" +
            "Server INTEGER, " +
            "IDDecision INTEGER, " +
            "Type INTEGER, " +
            "IDGroup INTEGER, " +
            "SecondsDueDate INTEGER, " +
            "Title TEXT, " +
            "Description TEXT, " +
            "Costs TEXT, " +
            "Risks TEXT, " +
            "UserProbability TEXT, " +
            "CPUProbability TEXT, " +
            "Lock INTEGER, "+
            "ConsequencesGroup INTEGER)";

    /**
     * DecisionType repeats the decision's type on each choice; Related is a plain INTEGER with no
     * constraint.
     */
    public static final String CREATE_TB_CHOICES = "CREATE TABLE IF NOT EXISTS "+ TB_CHOICES +"(" +
            "Server INTEGER, " +
            "IDDecision INTEGER, " +
            "DecisionType INTEGER, " +
            "IDChoice INTEGER, " +
            "Description TEXT, " +
            "ConsequencesGroup INTEGER, " +
            "Related INTEGER)";

    /**
     * Each consequence row names an asset by type, id and name, an Impact and Value as TEXT, and
     * eight free TEXT parameters Param1 to Param8; all of them are strings to SQL, so reading code
     * must parse them.
     */
    public static final String CREATE_TB_CONSEQUENCES = "CREATE TABLE IF NOT EXISTS "+ TB_CONSEQUENCES +"(" +
            "Server INTEGER, " +
            "IDConsequence INTEGER, " +
            "ConsequencesGroup INTEGER, " +
            "AssetType TEXT, " +
            "Asset INTEGER, " +
            "AssetName TEXT, " +
            "Impact TEXT, " +
            "Param1 TEXT, " +
            "Param2 TEXT, " +
            "Param3 TEXT, " +
            "Param4 TEXT, " +
            "Param5 TEXT, " +
            "Param6 TEXT, " +
            "Param7 TEXT, " +
            "Param8 TEXT, " +
            "Value TEXT)";

    /**
     * Built with StringBuilder at class load, so unlike the other strings this one is not a
     * compile-time constant and is not copied into callers. The Actions default is read from
     * DAOActions.ACTION_START when the class loads. SQLite fixes column defaults at CREATE time,
     * so a changed ACTION_START only affects USERS tables created afterwards. Rows inserted
     * without those columns get Gold 400, IndustryActionCounter 4, RewardedAdsCounter 5, NeedEmail
     * 1, and 0 for the other defaulted counters.
     */
    public static final String CREATE_TB_USERS = new StringBuilder("CREATE TABLE "+ TB_USERS +"(" +
                    "Server INTEGER, " +
                    "IDUser INTEGER, " +
                    "Name Text, " +
                    "Surname TEXT, " +
                    "CompanyName TEXT, " +
                    "Email TEXT, " +
                    "Cash TEXT, " +
                    "PersonalCash TEXT, " +
                    "JoinDate TEXT, " +
                    "FiscalPeriod INTEGER, " +
                    "Day INTEGER, " +
                    "MarketDay INTEGER, " +
                    "ServerDay INTEGER DEFAULT 0, " +
                    "ServerMarketDay INTEGER DEFAULT 0, " +
                    "TutorialSkipped INTEGER DEFAULT 0, " +
                    "TutorialSeen INTEGER DEFAULT 0, " +
            "DayProductRanking INTEGER DEFAULT 0, " +
            "AndroidID TEXT, " +
            "AbsoluteRanking INTEGER DEFAULT 0, " +
            "Actions INTEGER DEFAULT ")
            .append(DAOActions.ACTION_START)
            .append(", ")
            .append("Modified INTEGER DEFAULT 0, " +
                            "NeedEmail INTEGER DEFAULT 1, " +
                    "Photo TEXT, " +
                    "Interactions INTEGER, " +
                    "NoAds INTEGER, " +
                    "LastAnnounceDateTime TEXT, " +
                    "Gold INTEGER DEFAULT 400, " +
                    "IndustryActionCounter INTEGER DEFAULT ").append(4).
                    append(", " +
                    "RewardedAdsCounter INTEGER DEFAULT 5, " +
                    "RewardedAdsDateTime TEXT, " +
                    "ShieldExpire TEXT)").toString();

    /**
     * Two ids exist: IDAssociationLocal is the local AUTOINCREMENT row id, while IDAssociation is
     * a plain INTEGER that the schema does not constrain. FACTORY_ASSOCIATIONS refers to the local
     * one, so joins from factories must use IDAssociationLocal, not IDAssociation.
     */
    public static final String CREATE_TB_ASSOCIATIONS = "CREATE TABLE IF NOT EXISTS "+ TB_ASSOCIATIONS +"(" +
            "Server INTEGER, " +
            "IDAssociationLocal INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDAssociation INTEGER, " +
            "State INTEGER, " +
            "Type INTEGER, " +
            "SubType INTEGER, " +
            "Level INTEGER, " +
            "Name TEXT, " +
            "Description TEXT, " +
            "Score TEXT, " +
            "Slogan TEXT, " +
            "Cash TEXT, " +
            "Users INTEGER, " +
            "HQLevel INTEGER, " +
            "AssociationData TEXT, " +
            "DateTimeUpdate TEXT)";

    /**
     * Fee and Stored are INTEGER here while Price is TEXT, so SQL may sum the first two directly
     * but the price must be parsed.
     */
    public static final String CREATE_TB_ASSOCIATIONS_RAW = "CREATE TABLE IF NOT EXISTS "+ TB_ASSOCIATIONS_RAW +"(" +
            "Server INTEGER, " +
            "IDAssociation INTEGER, " +
            "IDRaw INTEGER, " +
            "Type INTEGER, " +
            "Fee INTEGER, " +
            "Stored INTEGER, " +
            "Price TEXT, " +
            "DateTimeUpdate TEXT)";

    /**
     * IDAction defaults to 0, so a membership row inserted without an action reads back 0, not
     * NULL; a test for IS NULL will not find such rows.
     */
    public static final String CREATE_TB_ASSOCIATIONS_USERS = "CREATE TABLE IF NOT EXISTS "+ TB_ASSOCIATIONS_USERS +"(" +
            "Server INTEGER, " +
            "IDAssociation INTEGER, " +
            "IDUser INTEGER, " +
            "State INTEGER, " +
            "Role INTEGER, " +
            "DateTimeInvite TEXT, " +
            "IDAction INTEGER DEFAULT 0, " +
            "LastInteraction TEXT)";

    /**
     * A plain link table from a product triple to one IDRaw per row; a product that uses three
     * raws needs three rows, and nothing blocks a repeated pair.
     */
    public static final String CREATE_TB_PRODUCTS_RAW = "CREATE TABLE IF NOT EXISTS "+ TB_PRODUCTS_RAW +"(" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDProduct INTEGER, " +
            "IDRaw INTEGER)";

    /**
     * Position and MarketShare sit next to the user and industry ids; MarketShare and Amount are
     * TEXT, so ordering by them in SQL is by string, not by size.
     */
    public static final String CREATE_TB_MARKET_SHARE = "CREATE TABLE IF NOT EXISTS "+ TB_MARKET_SHARE +"(" +
            "Server INTEGER, " +
            "Position INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDUser INTEGER, " +
            "Amount TEXT, " +
            "MarketShare TEXT)";

    /**
     * The user's own share per day and industry, with Position and ProductSold; USER_INDUSTRIES
     * below repeats MarketShare and ProductSold without a Day.
     */
    public static final String CREATE_TB_USER_MARKET_SHARE = "CREATE TABLE IF NOT EXISTS "+ TB_USER_MARKET_SHARE +"(" +
            "Server INTEGER, " +
            "Day INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "Position INTEGER, " +
            "MarketShare TEXT, " +
            "ProductSold TEXT)";

    /**
     * IDRanking is the AUTOINCREMENT key; each rank column is INTEGER, and TotalUsers sits on the
     * same row so a rank can be read against the number of users ranked that day.
     */
    public static final String CREATE_TB_USERS_RANKING = "CREATE TABLE "+ TB_USERS_RANKING +" (" +
            "Server INTEGER, " +
            "IDRanking INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Day INTEGER, " +
            "RankPersonalCash INTEGER, " +
            "RankEBIT INTEGER, " +
            "RankEfficiency INTEGER, " +
            "RankInnovation INTEGER, " +
            "RankSocialResponsability INTEGER, " +
            "RankReputation INTEGER, " +
            "RankRisk INTEGER, " +
            "RankQuality INTEGER, " +
            "RankLuck INTEGER, " +
            "TotalUsers INTEGER)";

    /**
     * IDAssociationLocal here refers to ASSOCIATIONS.IDAssociationLocal by value; there is no
     * foreign key, so removing an association leaves these rows behind unless they are deleted
     * too.
     */
    public static final String CREATE_TB_FACTORY_ASSOCIATIONS = "CREATE TABLE IF NOT EXISTS "+ TB_FACTORY_ASSOCIATIONS +"(" +
            "Server INTEGER, " +
            "IDFactoryAssociations INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDAssociationLocal INTEGER, " +
            "IDFactory INTEGER)";

    /**
     * Value is TEXT while Asset is INTEGER; the schema allows more than one bonus row per day.
     */
    public static final String CREATE_TB_DAILY_BONUS = "CREATE TABLE IF NOT EXISTS "+ TB_DAILY_BONUS +"(" +
            "Server INTEGER, " +
            "Day INTEGER, " +
            "Asset INTEGER, " +
            "Value TEXT, " +
            "CreationDate TEXT)";

    /**
     * A row inserted without State gets 0, so new hints start with State 0.
     */
    public static final String CREATE_TB_ASSISTANT = "CREATE TABLE IF NOT EXISTS "+ TB_ASSISTANT +" (" +
            "Server INTEGER, " +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "Page INTEGER, " +
            "Hint INTEGER, " +
            "State INTEGER DEFAULT 0)";

    /**
     * IDAwardLocal is the local AUTOINCREMENT key and IDAward a separate plain INTEGER; IDEventUI
     * has the same name as the EVENTS_UI key but is not a foreign key.
     */
    public static final String CREATE_TB_AWARDS = "CREATE TABLE IF NOT EXISTS "+ TB_AWARDS +" (" +
            "Server INTEGER, " +
            "IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDAward INTEGER, " +
            "Type INTEGER, " +
            "IDAssociation INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "Score TEXT, " +
            "Position INTEGER, " +
            "State INTEGER, " +
            "CreationDate TEXT, " +
            "IDEventUI INTEGER)";

    /**
     * IDEventUI is the AUTOINCREMENT key; EVENTS_UI_IDX1 to EVENTS_UI_IDX3 below index it by
     * state, by id and by event, each after Server.
     */
    public static final String CREATE_TB_EVENTS_UI = "CREATE TABLE "+ TB_EVENTS_UI +"(" +
            "Server INTEGER, " +
            "IDEventUI INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Event INTEGER, " +
            "State INTEGER, " +
            "Parameter INTEGER, " +
            "DateTime TEXT)";

    /**
     * Owned is an INTEGER count per Type and IDBonus; no key prevents two rows for the same bonus.
     */
    public static final String CREATE_TB_INVENTORY = "CREATE TABLE IF NOT EXISTS "+ TB_INVENTORY +"(" +
            "Server INTEGER, " +
            "Type INTEGER, " +
            "IDBonus INTEGER, " +
            "Owned INTEGER)";

    /**
     * IDIndustryAction is the AUTOINCREMENT key. IDGroup and IDConsequence are plain values that
     * point at INDUSTRY_ACTIONS_CFG and INDUSTRY_ACTIONS_CONS_CFG by matching numbers. Three
     * indexes cover this table: INDUSTRY_ACTIONS_IDX1 by industry, INDUSTRY_ACTIONS_IDX2 by group,
     * and INDUSTRY_ACTIONS_CONS_IDX1 from the consequences side.
     */
    public static final String CREATE_TB_INDUSTRY_ACTIONS = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_ACTIONS +"(" +
            "Server INTEGER, " +
            "IDIndustryAction INTEGER PRIMARY KEY AUTOINCREMENT, "  +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "IDGroup INTEGER, " +
            "IDConsequence INTEGER, " +
            "DateTimeSet TEXT, " +
            "DateTimeToExecute TEXT, " +
            "State INTEGER)";

    /**
     * Probability is TEXT and Time is INTEGER; both are per Server, IDGroup and Type with no
     * uniqueness.
     */
    public static final String CREATE_TB_INDUSTRY_ACTIONS_CFG = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_ACTIONS_CFG +"(" +
            "Server INTEGER, " +
            "IDGroup INTEGER, " +
            "Type INTEGER, " +
            "Probability TEXT, " +
            "Time INTEGER)";

    /**
     * A row inserted with only Server, IDIndustryType and IDIndustry gets 10 in each of
     * Production, HR, Marketing, Logistic and Quality, so a new industry starts with all five at
     * 10.
     */
    public static final String CREATE_TB_INDUSTRY_ACTIONS_STATE = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_ACTIONS_STATE +"(" +
            "Server INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "Production INTEGER DEFAULT 10, " +
            "HR INTEGER DEFAULT 10, " +
            "Marketing INTEGER DEFAULT 10, " +
            "Logistic INTEGER DEFAULT 10, " +
            "Quality INTEGER DEFAULT 10)";

    /**
     * Rows point back to INDUSTRY_ACTIONS through IDIndustryAction and record the fiscal period
     * and time of each applied consequence; INDUSTRY_ACTIONS_CONS_IDX1 serves lookups by Server
     * and IDIndustryAction.
     */
    public static final String CREATE_TB_INDUSTRY_ACTIONS_CONS = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_ACTIONS_CONS +"(" +
            "Server INTEGER, " +
            "IDIndustryAction INTEGER, " +
            "FiscalPeriod INTEGER, " +
            "ConsequenceType INTEGER, " +
            "EffectType INTEGER, " +
            "Asset INTEGER, " +
            "Value TEXT, " +
            "DateTime TEXT)";

    /**
     * Config for a consequence: its group, type, effect type, asset, an INTEGER Impact, a duration
     * in Seconds, a TEXT Value and a Gravity. Impact is INTEGER here but TEXT in CONSEQUENCES, so
     * the two are not interchangeable in SQL.
     */
    public static final String CREATE_TB_INDUSTRY_ACTIONS_CONS_CFG = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_ACTIONS_CONS_CFG +"(" +
            "Server INTEGER, " +
            "IDConsequence INTEGER, " +
            "IDGroup INTEGER, " +
            "Type INTEGER, " +
            "EffectType INTEGER, " +
            "Asset INTEGER, " +
            "Impact INTEGER, " +
            "Seconds INTEGER, " +
            "Value TEXT, " +
            "Gravity INTEGER)";

    /**
     * Same consequence fields as INDUSTRY_ACTIONS_CONS but keyed by industry and fiscal period
     * plus a Type, rather than by IDIndustryAction.
     */
    public static final String CREATE_TB_INDUSTRY_ACTIONS_CONS_FP = "CREATE TABLE IF NOT EXISTS "+ TB_INDUSTRY_ACTIONS_CONS_FP +"(" +
            "Server INTEGER, " +
            "Type INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "FiscalPeriod INTEGER, " +
            "ConsequenceType INTEGER, " +
            "EffectType INTEGER, " +
            "Asset INTEGER, " +
            "Value TEXT, " +
            "DateTime TEXT)";

    /**
     * Type defaults to 0, so cost rows inserted without a type count as type 0 in any filter on
     * Type. Plain CREATE TABLE fails if OTHER_COSTS already exists.
     */
    public static final String CREATE_OTHER_COSTS = "CREATE TABLE "+ TB_OTHER_COSTS +"(" +
            "Server INTEGER, " +
            "Type INTEGER Default 0, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "Description TEXT, " +
            "Cash TEXT, " +
            "Day INTEGER, " +
            "FiscalPeriod INTEGER, " +
            "DateTime TEXT)";

    /**
     * Amount is TEXT and each row carries Day, FiscalPeriod and a DateTime, matching the two
     * OTHER_RETURNS indexes keyed by Server and FiscalPeriod, then Day.
     */
    public static final String CREATE_TB_OTHER_RETURNS = "CREATE TABLE IF NOT EXISTS "+ TB_OTHER_RETURNS +"(" +
            "Server INTEGER, " +
            "Type INTEGER, " +
            "Amount TEXT, " +
            "Day INTEGER, " +
            "FiscalPeriod INTEGER, " +
            "DateTime TEXT)";

    /**
     * These three index statements use IF NOT EXISTS, so running them again is harmless; the
     * tables they index must exist first or SQLite reports no such table.
     */
    public static final String CREATE_TB_INDUSTRY_ACTIONS_CONS_IDX1 = "CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_CONS_IDX1 ON " +
            TB_INDUSTRY_ACTIONS_CONS + "(Server, IDIndustryAction)";
    public static final String CREATE_TB_INDUSTRY_ACTIONS_IDX1 = "CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_IDX1 ON " +
            TB_INDUSTRY_ACTIONS + "(Server, IDIndustryType, IDIndustry)";
    public static final String CREATE_TB_INDUSTRY_ACTIONS_IDX2 = "CREATE INDEX IF NOT EXISTS INDUSTRY_ACTIONS_IDX2 ON " +
            TB_INDUSTRY_ACTIONS + "(Server, IDGroup)";
    /**
     * IDResult, the AUTOINCREMENT key, comes first; Result is INTEGER while Award is TEXT, and
     * IDAction links a result to an action by value only.
     */
    public static final String CREATE_TB_CHALLENGES_RESULT = "CREATE TABLE IF NOT EXISTS "+ TB_CHALLENGES_RESULT +"(" +
            "IDResult INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDAction INTEGER, " +
            "Server INTEGER, " +
            "Type INTEGER, " +
            "State INTEGER, " +
            "Received INTEGER, " +
            "IDUserOpponent INTEGER, " +
            "Description TEXT, " +
            "Result INTEGER, " +
            "DateTime TEXT, " +
            "Award TEXT)";

    /**
     * Created under the name COUNTRIES_SECURITIES; the leading space before Country is ignored by
     * SQLite.
     */
    public static final String CREATE_TB_INDEXES = "CREATE TABLE IF NOT EXISTS "+ TB_INDEXES+" (" +
            "Server INTEGER, " +
            "IDSecurity INTEGER, " +
            " Country TEXT, " +
            "Risk INTEGER)";

    /**
     * IDTransaction, the AUTOINCREMENT key, comes first; Amount is TEXT next to ItemType and
     * IDRaw, so totals over it need parsing.
     */
    public static final String CREATE_TB_INDEXES_TRANSACTIONS = "CREATE TABLE IF NOT EXISTS "+ TB_INDEXES_TRANSACTIONS +" (" +
            "IDTransaction INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Server INTEGER, " +
            "Type INTEGER, " +
            "ItemType INTEGER, " +
            "IDRaw INTEGER, " +
            "Amount TEXT, " +
            "Day INTEGER, " +
            "DateTime TEXT)";

    /**
     * IDRanking is the AUTOINCREMENT key; PersonalCash is TEXT, so sorting by it in SQL is by
     * string, and ABSOLUTE_RANKING_IDX1 indexes Position for ordered reads. Plain CREATE TABLE
     * errors if the table exists.
     */
    public static final String CREATE_TB_ABSOLUTE_RANKING = "CREATE TABLE "+ TB_ABSOLUTE_RANKING +"(" +
            "Server INTEGER, " +
            "IDRanking INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDUser INTEGER, " +
            "Name Text, " +
            "Surname TEXT, " +
            "Position INTEGER, " +
            "PersonalCash TEXT)";

    /**
     * Per industry this stores a Position, the number of Levels, and a market share position with
     * its share and products sold; no key stops repeated rows for one industry.
     */
    public static final String CREATE_TB_USER_INDUSTRIES = "CREATE TABLE IF NOT EXISTS "+ TB_USER_INDUSTRIES +"(" +
            "Server INTEGER, " +
            "Position INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "Levels INTEGER, " +
            "MarketSharePosition INTEGER, " +
            "MarketShare TEXT, " +
            "ProductSold TEXT)";

    /**
     * IDSignal is the AUTOINCREMENT key; FACTORY_SIGNAL_IDX1 indexes Server, IDFactory and
     * IDGroup, the columns a lookup of one factory's signal group filters on.
     */
    public static final String CREATE_TB_FACTORY_SIGNAL = "CREATE TABLE "+ TB_FACTORY_SIGNAL +" (" +
            "Server INTEGER, " +
            "IDSignal INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDFactory INTEGER, " +
            "IDGroup INTEGER, " +
            "CreationDateTime TEXT, " +
            "Signal INTEGER)";

    /**
     * Each log row has an AUTOINCREMENT IDLog, so insertion order can be recovered from the id
     * even when CreationDateTime values match.
     */
    public static final String CREATE_TB_NOTIFICATIONS_LOG = "CREATE TABLE "+ TB_NOTIFICATIONS_LOG +" (" +
            "Server INTEGER, " +
            "IDLog INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "Type INTEGER, " +
            "State INTEGER, " +
            "CreationDateTime TEXT)";

    /**
     * One Active flag per IDSetting; the schema does not stop two rows for the same setting, so
     * readers decide which one counts.
     */
    public static final String CREATE_TB_NOTIFICATIONS_SETTINGS = "CREATE TABLE "+ TB_NOTIFICATIONS_SETTINGS +" (" +
            "Server INTEGER, " +
            "IDSetting INTEGER, " +
            "Active INTEGER)";

    /**
     * IDSpecialFactory is the AUTOINCREMENT key; both DateTimeExpire and DateTimeShow are TEXT, so
     * expiry checks in SQL are string comparisons.
     */
    public static final String CREATE_TB_FACTORIES_SPECIAL = "CREATE TABLE IF NOT EXISTS "+ TB_FACTORIES_SPECIAL +"(" +
            "Server INTEGER, " +
            "IDSpecialFactory INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "State INTEGER, " +
            "DateTimeExpire TEXT, " +
            "DateTimeShow TEXT, " +
            "IDActionReceived INTEGER)";

    /**
     * InternalID with a LastSeen time, per Server; no key.
     */
    public static final String CREATE_TB_ADS_STORE = "CREATE TABLE IF NOT EXISTS "+ TB_ADS_STORE +"(" +
            "Server INTEGER, " +
            "InternalID INTEGER, " +
            "LastSeen TEXT)";

    /**
     * ServerDay is INTEGER, the start and next-day times are TEXT, and ActiveForUser defaults to
     * 0, so a server row inserted without that column counts as not active for the user.
     */
    public static final String CREATE_TB_SERVERS = "CREATE TABLE IF NOT EXISTS "+ TB_SERVERS + " (" +
            "Server INTEGER, " +
            "Name TEXT, " +
            "Description TEXT, " +
            "DateTimeStart TEXT, " +
            "AppRelVersion TEXT, " +
            "DateTimeNextDay TEXT, "  +
            "ServerDay INTEGER, " +
            "State INTEGER, " +
            "Type INTEGER, " +
            "Code TEXT, " +
            "Employees TEXT, " +
            "Factories TEXT, " +
            "ActiveForUser INTEGER DEFAULT 0) ";

    /**
     * A single Server column with no key, so the schema itself allows any number of rows.
     */
    public static final String CREATE_TB_ACTIVE_SERVER = "CREATE TABLE IF NOT EXISTS "+ TB_ACTIVE_SERVER + "(" +
            "Server INTEGER)";

    /**
     * No Server column: LastSync applies to the whole database file rather than to one server.
     */
    public static final String CREATE_TB_SYNC_MANAGER = "CREATE TABLE IF NOT EXISTS "+ TB_SYNC_MANAGER + " (" +
            "LastSync TEXT) ";

    /**
     * IDCorrection is the AUTOINCREMENT key; a correction is tied to a factory and industry, an
     * Asset, a TEXT Value, an expiry time, a State and a TEXT CausedBy. CORRECTIONS_IDX1 and
     * CORRECTIONS_IDX2 share the same first four columns, and IDX2 adds DateTimeExpire.
     */
    public static final String CREATE_TB_CORRECTIONS = "CREATE TABLE "+ TB_CORRECTIONS +"(" +
            "Server INTEGER, " +
            "IDCorrection INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "IDFactory INTEGER, " +
            "IDIndustryType INTEGER, " +
            "IDIndustry INTEGER, " +
            "Asset INTEGER, " +
            "Impact, " +
            "Value TEXT, " +
            "DateTimeExpire TEXT, " +
            "State INTEGER, " +
            "CausedBy TEXT)";

    /**
     * Counter defaults to 0, so a mission row inserted with only Server, Type and Day starts at 0.
     */
    public static final String CREATE_TB_DAILY_MISSIONS = "CREATE TABLE IF NOT EXISTS "+ TB_DAILY_MISSIONS +"(" +
            "Server INTEGER, " +
            "Type INTEGER, " +
            "Counter INTEGER DEFAULT 0, " +
            "Day INTEGER)";

    /**
     * Cash is TEXT while Sign is INTEGER; an entry's amount and its direction are stored apart, so
     * the signed value is only known after both are read.
     */
    public static final String CREATE_CASH_LOG = "CREATE TABLE "+ TB_CASH_LOG + "("+
            "Server INTEGER, " +
            "Cash TEXT, " +
            "Sign INTEGER, " +
            "TrID TEXT, " +
            "DateTime TEXT)";

    /**
     * Infrastructure spending per Day and FiscalPeriod, indexed by both through
     * INFRASTRUCTURES_CASH_IDX1 and IDX2; plain CREATE TABLE errors if the table exists.
     */
    public static final String CREATE_INFRASTRUCTURES_CASH = "CREATE TABLE "+ TB_INFRASTRUCTURES_CASH +"(" +
            "Server INTEGER, " +
            "Cash TEXT, " +
            "Day INTEGER, " +
            "FiscalPeriod INTEGER, " +
            "DateTime TEXT)";

    /**
     * Sign is TEXT here but INTEGER in CASH_LOG, so code reading both must not treat the two Sign
     * columns as the same storage class. Rows carry both Day and ServerDay.
     */
    public static final String CREATE_TB_TRADING_INVESTMENTS = "CREATE TABLE IF NOT EXISTS "+ TB_TRADING_INVESTMENTS +"(" +
            "Server INTEGER, " +
            "Cash TEXT, " +
            "Sign TEXT, " +
            "Day INTEGER, " +
            "ServerDay INTEGER, " +
            "FiscalPeriod INTEGER, " +
            "DateTime TEXT)";

    /**
     * One snapshot per Server and Day of employees, factories, cash, EBIT and the trading figures,
     * all TEXT; DAILY_STATS_IDX1 indexes Server and Day.
     */
    public static final String CREATE_TB_DAILY_STATS = "CREATE TABLE IF NOT EXISTS "+ TB_DAILY_STATS +"(" +
            "Server INTEGER, " +
            "Day INTEGER, " +
            "Employees TEXT, " +
            "Factories TEXT, " +
            "Cash TEXT, " +
            "EBIT TEXT, " +
            "Investments TEXT, " +
            "CurrentValue TEXT, " +
            "ProfitLoss TEXT)";

    /**
     * Owned is INTEGER; Investments, CurrentValue and ProfitLoss are TEXT, the same three value
     * fields that DAILY_STATS and TRADING_CERTIFICATES use.
     */
    public static final String CREATE_TB_TRADING_PORTFOLIO = "CREATE TABLE IF NOT EXISTS "+ TB_TRADING_PORTFOLIO +"(" +
            "Server INTEGER, " +
            "Owned INTEGER, " +
            "Investments TEXT, " +
            "CurrentValue TEXT, " +
            "ProfitLoss TEXT)";

    /**
     * Per certificate type and IDRaw this holds the amount, average and total price, current value
     * and profit or loss, all as TEXT, plus the PurchaseDay as INTEGER.
     */
    public static final String CREATE_TB_TRADING_CERTIFICATES = "CREATE TABLE IF NOT EXISTS "+ TB_TRADING_CERTIFICATES +" (" +
            "Server INTEGER, " +
            "Type INTEGER, " +
            "IDRaw INTEGER, " +
            "Amount TEXT, " +
            "AveragePrice TEXT, " +
            "TotalPrice TEXT, " +
            "CurrentValue TEXT, " +
            "ProfitLoss TEXT, " +
            "PurchaseDay INTEGER)";

    /**
     * Same shape as INFRASTRUCTURES_CASH: a TEXT Cash with Day, FiscalPeriod and DateTime, created
     * here with IF NOT EXISTS.
     */
    public static final String CREATE_TB_TRADING_FACTORIES_RETURN = "CREATE TABLE IF NOT EXISTS "+ TB_TRADING_FACTORIES_RETURN +"(" +
            "Server INTEGER, " +
            "Cash TEXT, " +
            "Day INTEGER, " +
            "FiscalPeriod INTEGER, " +
            "DateTime TEXT)";

    /**
     * IDChallenge is a plain INTEGER, not a key, so TRADING_CHALLENGES_IDX1 on Server and
     * IDChallenge is what makes lookups by challenge fast; Score and LastValue are TEXT.
     */
    public static final String CREATE_TB_TRADING_CHALLENGES = "CREATE TABLE IF NOT EXISTS "+ TB_TRADING_CHALLENGES +"(" +
            "Server INTEGER, " +
            "IDChallenge INTEGER, " +
            "Type INTEGER, " +
            "State INTEGER, " +
            "IDAssociation INTEGER, " +
            "Score TEXT, " +
            "Position INTEGER, " +
            "DateTimeStart TEXT, " +
            "AwardsReceived INTEGER, " +
            "LastValue TEXT)";

    /**
     * Rows are keyed by challenge, Stage and Game, matching TRADING_CHALLENGES_GAMES_IDX1 on its
     * first three columns; Bet, BetValue, Value and Earning are TEXT.
     */
    public static final String CREATE_TB_TRADING_CHALLENGES_GAMES = "CREATE TABLE IF NOT EXISTS "+ TB_TRADING_CHALLENGES_GAMES +"(" +
            "Server INTEGER, " +
            "IDChallenge INTEGER, " +
            "Stage INTEGER, " +
            "Game INTEGER, " +
            "Bet TEXT, " +
            "BetValue TEXT, " +
            "Value TEXT, " +
            "Earning TEXT, " +
            "CreationDate TEXT)";

    /**
     * One row per challenge stage with its Score as TEXT and a State;
     * TRADING_CHALLENGES_STAGE_IDX1 indexes only Server and IDChallenge, so finding a stage also
     * filters on Stage.
     */
    public static final String CREATE_TB_TRADING_CHALLENGES_STAGE = "CREATE TABLE IF NOT EXISTS "+ TB_TRADING_CHALLENGES_STAGE +"(" +
            "Server INTEGER, " +
            "IDChallenge INTEGER, " +
            "Type INTEGER, " +
            "Stage INTEGER, " +
            "Score TEXT, " +
            "State INTEGER, " +
            "DateTimeStart TEXT)";

    /**
     * Only INTEGER columns Type, Stage and State per Server; no key or time.
     */
    public static final String CREATE_TB_CONSTRUCTIONS_EVENT = "CREATE TABLE IF NOT EXISTS " + TB_CONSTRUCTIONS_EVENT +
            " (Server INTEGER, " +
            "Type INTEGER, " +
            "Stage INTEGER, " +
            "State INTEGER)";

    /**
     * A single INTEGER Reward per Server; the schema allows more than one row.
     */
    public static final String CREATE_TB_DAILY_MISSIONS_REWARD = "CREATE TABLE IF NOT EXISTS "+ TB_DAILY_MISSIONS_REWARD +" (" +
            "Server INTEGER, " +
            "Reward INTEGER)";

    /**
     * IDOrderLocal is the AUTOINCREMENT row id even though it is the fourth column; PurchaseToken
     * and OrderID are TEXT, and SKU with InternalID identifies what was bought.
     */
    public static final String CREATE_TB_ORDERS = "CREATE TABLE IF NOT EXISTS "+ TB_ORDERS +"(" +
            "Server INTEGER, " +
            "InternalID INTEGER, " +
            "SKU TEXT, " +
            "IDOrderLocal INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "PurchaseToken TEXT, " +
            "OrderID TEXT, " +
            "CreationDate TEXT)";

    /**
     * Index statements from here on run against the tables above, so each table must be created
     * first. Those without IF NOT EXISTS raise an error when an index of that name already exists.
     * The trailing semicolon is accepted by SQLite as the end of a single statement.
     */
    public static final String CREATE_PRODUCTS_CFG_IDX1 = "CREATE INDEX PRODUCTS_CFG_IDX1 ON "+ TB_PRODUCTS_CFG +" (Server, IDIndustryType, IDIndustry, IDProduct);";
    public static final String CREATE_PRODUCTS_CFG_IDX2 = "CREATE INDEX PRODUCTS_CFG_IDX2 ON "+ TB_PRODUCTS_CFG +" (Server, IDIndustryType, IDIndustry);";
    public static final String CREATE_PRODUCTS_CFG_IDX3 = "CREATE INDEX PRODUCTS_CFG_IDX3 ON "+ TB_PRODUCTS_CFG +" (Server, IDRaw);";
    /**
     * Serves queries that fix Server, IDIndustryType and IDIndustry and then filter or sort by
     * Level, for example every product of one industry at level 2.
     */
    public static final String CREATE_PRODUCTS_CFG_IDX4 = "CREATE INDEX PRODUCTS_CFG_IDX4 ON "+ TB_PRODUCTS_CFG +" (Server, IDIndustryType, IDIndustry, Level);";
    public static final String CREATE_INDUSTRY_CFG_IDX1 = "CREATE INDEX INDUSTRY_CFG_IDX1 ON "+ TB_INDUSTRY_CFG +" (Server, IDIndustryType, State);";
    public static final String CREATE_INDUSTRY_CFG_IDX2 = "CREATE INDEX INDUSTRY_CFG_IDX2 ON "+ TB_INDUSTRY_CFG +" (Server, IDIndustryType);";
    public static final String CREATE_INDUSTRY_CFG_IDX3 = "CREATE INDEX INDUSTRY_CFG_IDX3 ON "+ TB_INDUSTRY_CFG +" (Server, IDIndustryType, IDIndustry);";
    /**
     * Covers lookups of child industries by Parent and State within one industry type, for example
     * all rows with a given Parent and State 1 on one server.
     */
    public static final String CREATE_INDUSTRY_CFG_IDX4 = "CREATE INDEX INDUSTRY_CFG_IDX4 ON "+ TB_INDUSTRY_CFG +" (Server, IDIndustryType, Parent, State);";
    public static final String CREATE_FACTORIES_IDX1 = "CREATE INDEX FACTORIES_IDX1 ON "+ TB_FACTORIES +" (Server, IDFactory);";
    /**
     * Uses IF NOT EXISTS while the neighbouring index statements do not, so this one can run again
     * on an existing database.
     */
    public static final String CREATE_FACTORIES_CFG_IDX1 = "CREATE INDEX IF NOT EXISTS FACTORIES_CFG_IDX1 ON "+ TB_FACTORIES_CFG +" (Server, IDIndustryType, IDIndustry, Level);";
    public static final String CREATE_INDUSTRY_TYPE_CFG_IDX1 = "CREATE INDEX INDUSTRY_TYPE_CFG_IDX1 ON "+ TB_INDUSTRY_TYPE_CFG +" (Server, IDIndustryType);";
    /**
     * SQLite can use a multi-column index for any leading run of its columns: a filter on Server,
     * IDFactory and IDIndustry alone can use BALANCE_SHEET_IDX1, but a filter on Server and Day
     * alone cannot, because IDFactory comes between them.
     */
    public static final String CREATE_BALANCE_SHEET_IDX1 = "CREATE INDEX BALANCE_SHEET_IDX1 ON "+ TB_BALANCE_SHEET +" (Server, IDFactory, IDIndustry, IDProduct, FiscalPeriod, Day);";
    public static final String CREATE_BALANCE_SHEET_IDX2 = "CREATE INDEX BALANCE_SHEET_IDX2 ON "+ TB_BALANCE_SHEET +" (Server, IDFactory, Day);";
    public static final String CREATE_BALANCE_SHEET_IDX3 = "CREATE INDEX BALANCE_SHEET_IDX3 ON "+ TB_BALANCE_SHEET +" (Server, IDFactory, FiscalPeriod);";
    public static final String CREATE_BALANCE_SHEET_IDX4 = "CREATE INDEX BALANCE_SHEET_IDX4 ON "+ TB_BALANCE_SHEET +" (Server, FiscalPeriod);";
    public static final String CREATE_BALANCE_SHEET_IDX5 = "CREATE INDEX BALANCE_SHEET_IDX5 ON "+ TB_BALANCE_SHEET +" (Server, IDFactory, IDIndustry, IDProduct);";
    public static final String CREATE_BALANCE_SHEET_IDX6 = "CREATE INDEX BALANCE_SHEET_IDX6 ON "+ TB_BALANCE_SHEET +" (Server, IDFactory, IDIndustry, IDProduct, FiscalPeriod);";
    public static final String CREATE_BALANCE_SHEET_IDX7 = "CREATE INDEX BALANCE_SHEET_IDX7 ON "+ TB_BALANCE_SHEET +" (Server, IDFactory, IDProduct, FiscalPeriod);";
    /**
     * Uses IF NOT EXISTS, so it can run again; it matches the Server, IDFactory and FiscalPeriod
     * key of BALANCE_SHEET_FACTORIES.
     */
    public static final String CREATE_BALANCE_SHEET_FACTORIES_IDX1 = "CREATE INDEX IF NOT EXISTS BALANCE_SHEET_FACTORIES_IDX1 ON "+ TB_BALANCE_SHEET_FACTORIES +" (Server, IDFactory, FiscalPeriod);";
    public static final String CREATE_BALANCE_SHEET_GLOBAL_IDX1 = "CREATE INDEX IF NOT EXISTS BALANCE_SHEET_GLOBAL_IDX1 ON "+ TB_BALANCE_SHEET_GLOBAL +" (Server, FiscalPeriod);";
    /**
     * PRICE_IDX1 serves product prices by day and PRICE_IDX2 raw prices by day; PRICE_IDX6 serves
     * scans of one whole day across all items of a Server.
     */
    public static final String CREATE_PRICE_IDX1 = "CREATE INDEX PRICE_IDX1 ON "+ TB_PRICE +" (Server, IDIndustryType, IDIndustry, IDProduct, Day);";
    public static final String CREATE_PRICE_IDX2 = "CREATE INDEX PRICE_IDX2 ON "+ TB_PRICE +" (Server, IDRaw, Day);";
    public static final String CREATE_PRICE_IDX3 = "CREATE INDEX PRICE_IDX3 ON "+ TB_PRICE +" (Server, IDRaw);";
    public static final String CREATE_PRICE_IDX4 = "CREATE INDEX PRICE_IDX4 ON "+ TB_PRICE +" (Server, IDIndustryType, IDIndustry, IDProduct);";
    public static final String CREATE_PRICE_IDX5 = "CREATE INDEX PRICE_IDX5 ON "+ TB_PRICE +" (Server, ItemType, Day);";
    public static final String CREATE_PRICE_IDX6 = "CREATE INDEX PRICE_IDX6 ON "+ TB_PRICE +" (Server, Day);";
    /**
     * Puts ItemType and IDProduct ahead of the industry ids, so it serves queries that fix all
     * five of those key columns before Day.
     */
    public static final String CREATE_PRICE_IDX7 = "CREATE INDEX PRICE_IDX7 ON "+ TB_PRICE +" (Server, ItemType, IDProduct, IDIndustryType, IDIndustry, Day);";
    /**
     * The four PRODUCTS indexes start at IDIndustry, IDIndustryType, or IDFactory after Server, so
     * lookups of a product by factory, by industry, or by the full product triple each have an
     * index.
     */
    public static final String CREATE_PRODUCTS_IDX1 = "CREATE INDEX PRODUCTS_IDX1 ON "+ TB_PRODUCTS +" (Server, IDIndustry, IDFactory, IDProduct);";
    public static final String CREATE_PRODUCTS_IDX2 = "CREATE INDEX PRODUCTS_IDX2 ON "+ TB_PRODUCTS +" (Server, IDIndustryType, IDIndustry, IDProduct);";
    public static final String CREATE_PRODUCTS_IDX3 = "CREATE INDEX PRODUCTS_IDX3 ON "+ TB_PRODUCTS +" (Server, IDFactory, IDProduct);";
    public static final String CREATE_PRODUCTS_IDX4 = "CREATE INDEX PRODUCTS_IDX4 ON "+ TB_PRODUCTS +" (Server, IDFactory);";
    /**
     * Matches the full lookup key of PRICE_EXCHANGES in column order, and uses IF NOT EXISTS.
     */
    public static final String CREATE_PRICE_EXCHANGES_IDX1 = "CREATE INDEX IF NOT EXISTS PRICE_EXCHANGES_IDX1 ON "+ TB_PRICE_EXCHANGES +" (Server, Day, Type, ExchangeGroup);";
    /**
     * The QUEUE indexes give several entry points: by queue and asset type, by queue type and
     * state, by id, by state alone, by state and queue type with factory or asset type, by asset
     * and state, and by state with due time.
     */
    public static final String CREATE_QUEUE_IDX1 = "CREATE INDEX QUEUE_IDX1 ON "+ TB_QUEUE +" (Server, QueueType, AssetType);";
    public static final String CREATE_QUEUE_IDX2 = "CREATE INDEX QUEUE_IDX2 ON "+ TB_QUEUE +" (Server, QueueType, State);";
    public static final String CREATE_QUEUE_IDX3 = "CREATE INDEX QUEUE_IDX3 ON "+ TB_QUEUE +" (Server, IDQueue);";
    public static final String CREATE_QUEUE_IDX4 = "CREATE INDEX QUEUE_IDX4 ON "+ TB_QUEUE +" (Server, State);";
    public static final String CREATE_QUEUE_IDX5 = "CREATE INDEX QUEUE_IDX5 ON "+ TB_QUEUE +" (Server, State, QueueType, IDFactory);";
    public static final String CREATE_QUEUE_IDX6 = "CREATE INDEX QUEUE_IDX6 ON "+ TB_QUEUE +" (Server, IDAsset, State);";
    public static final String CREATE_QUEUE_IDX7 = "CREATE INDEX QUEUE_IDX7 ON "+ TB_QUEUE +" (Server, State, QueueType, AssetType);";
    /**
     * Lets a query fix State and then range over DateTimeToExecute; since that column is TEXT, the
     * range follows time order only when all stored times share one fixed-width,
     * largest-unit-first format.
     */
    public static final String CREATE_QUEUE_IDX8 = "CREATE INDEX QUEUE_IDX8 ON "+ TB_QUEUE +" (Server, State, DateTimeToExecute);";
    /**
     * STORE_IDX1 serves lookups of one product in one factory, STORE_IDX3 all products of a
     * factory, and STORE_IDX2 the same with IDIndustry in front.
     */
    public static final String CREATE_STORE_IDX1 = "CREATE INDEX STORE_IDX1 ON "+ TB_STORE +" (Server, IDFactory, IDProduct);";
    public static final String CREATE_STORE_IDX2 = "CREATE INDEX STORE_IDX2 ON "+ TB_STORE +" (Server, IDIndustry, IDFactory, IDProduct);";
    public static final String CREATE_STORE_IDX3 = "CREATE INDEX STORE_IDX3 ON "+ TB_STORE +" (Server, IDFactory);";
    /**
     * PRODUCTS_SOLD_IDX2 adds Day after the product triple, so a query for one product on one day
     * can use it, while IDX1 serves the product triple without Day.
     */
    public static final String CREATE_PRODUCTS_SOLD_IDX1 = "CREATE INDEX PRODUCTS_SOLD_IDX1 ON "+ TB_PRODUCTS_SOLD +" (Server, IDIndustryType, IDIndustry, IDProduct);";
    public static final String CREATE_PRODUCTS_SOLD_IDX2 = "CREATE INDEX PRODUCTS_SOLD_IDX2 ON "+ TB_PRODUCTS_SOLD +" (Server, IDIndustryType, IDIndustry, IDProduct, Day);";
    public static final String CREATE_GLOBAL_PRODUCT_SOLD_IDX1 = "CREATE INDEX GLOBAL_PRODUCT_SOLD_IDX1 ON "+ TB_GLOBAL_PRODUCT_SOLD +" (Server, IDIndustryType, IDIndustry, IDProduct);";
    /**
     * Uses IF NOT EXISTS and serves lookups of mines by raw, for example all mines of one IDRaw on
     * a Server.
     */
    public static final String CREATE_MINES_IDX1 = "CREATE INDEX IF NOT EXISTS MINES_IDX1 ON "+ TB_MINES +" (Server, IDRaw);";
    /**
     * Serves lookups of a user's situation rows for one Day.
     */
    public static final String CREATE_USER_SITUATIONS_IDX1 = "CREATE INDEX USER_SITUATIONS_IDX1 ON "+ TB_USER_SITUATIONS +" (Server, Day);";
    public static final String CREATE_MESSAGES_IDX1 = "CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON "+ TB_MESSAGES +" (Server, IDUserOther);";
    public static final String CREATE_MESSAGES_IDX2 = "CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX2 ON "+ TB_MESSAGES +" (Server, IDAssociationTo);";
    public static final String CREATE_MESSAGES_IDX3 = "CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON "+ TB_MESSAGES +" (Server, IDUserOther, State);";
    public static final String CREATE_MESSAGES_IDX4 = "CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX3 ON "+ TB_MESSAGES +" (Server, IDAction);";
    /**
     * These three use IF NOT EXISTS; ANNOUNCEMENTS_IDX3 serves queries that fix both the other
     * user and the State, such as unread announcements from one user.
     */
    public static final String CREATE_ANNOUNCEMENTS_IDX1 = "CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX1 ON "+ TB_ANNOUNCEMENTS +" (Server, IDUserOther);";
    public static final String CREATE_ANNOUNCEMENTS_IDX2 = "CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX2 ON "+ TB_ANNOUNCEMENTS +" (Server, State);";
    public static final String CREATE_ANNOUNCEMENTS_IDX3 = "CREATE INDEX IF NOT EXISTS ANNOUNCEMENTS_IDX3 ON "+ TB_ANNOUNCEMENTS +" (Server, IDUserOther, State);";
    /**
     * EXECUTIVES_IDX2 extends EXECUTIVES_IDX1 with State, so filtering on role and state together
     * can use it.
     */
    public static final String CREATE_EXECUTIVES_IDX1 = "CREATE INDEX EXECUTIVES_IDX1 ON "+ TB_EXECUTIVES +" (Server, Role);";
    public static final String CREATE_EXECUTIVES_IDX2 = "CREATE INDEX EXECUTIVES_IDX2 ON "+ TB_EXECUTIVES +" (Server, Role, State);";
    public static final String CREATE_EXECUTIVES_IDX3 = "CREATE INDEX EXECUTIVES_IDX3 ON "+ TB_EXECUTIVES +" (Server, IDPerson);";
    /**
     * PEOPLE_IDX2 puts State before Role, so a filter on State alone can use it but a filter on
     * Role alone cannot.
     */
    public static final String CREATE_PEOPLE_IDX1 = "CREATE INDEX PEOPLE_IDX1 ON "+ TB_PEOPLE +" (Server, IDPerson);";
    public static final String CREATE_PEOPLE_IDX2 = "CREATE INDEX PEOPLE_IDX2 ON "+ TB_PEOPLE +" (Server, State, Role);";
    /**
     * Serves reads of one fiscal period's row for a Server.
     */
    public static final String CREATE_FISCAL_PERIOD_IDX1 = "CREATE INDEX FISCAL_PERIOD_IDX1 ON "+ TB_FISCAL_PERIOD +" (Server, FiscalPeriod);";
    public static final String CREATE_DECISIONS_IDX1 = "CREATE INDEX DECISIONS_IDX1 ON "+ TB_DECISIONS +" (Server, IDDecision);";
    /**
     * FACTORY_DECISIONS_IDX2 serves pending decisions of a day by State, IDX3 decisions of one
     * Type and State, and IDX4 any query on State alone.
     */
    public static final String CREATE_FACTORY_DECISIONS_IDX1 = "CREATE INDEX FACTORY_DECISIONS_IDX1 ON "+ TB_FACTORY_DECISIONS +" (Server, IDFactoryDecision);";
    public static final String CREATE_FACTORY_DECISIONS_IDX2 = "CREATE INDEX FACTORY_DECISIONS_IDX2 ON "+ TB_FACTORY_DECISIONS +" (Server, Day, State);";
    public static final String CREATE_FACTORY_DECISIONS_IDX3 = "CREATE INDEX FACTORY_DECISIONS_IDX3 ON "+ TB_FACTORY_DECISIONS +" (Server, Type, State);";
    public static final String CREATE_FACTORY_DECISIONS_IDX4 = "CREATE INDEX FACTORY_DECISIONS_IDX4 ON "+ TB_FACTORY_DECISIONS +" (Server, State);";
    /**
     * Serves lookups of one choice of one decision, and through its leading columns all choices of
     * a decision.
     */
    public static final String CREATE_CHOICES_IDX1 = "CREATE INDEX CHOICES_IDX1 ON "+ TB_CHOICES +" (Server, IDDecision, IDChoice);";
    public static final String CREATE_CONSEQUENCES_IDX1 = "CREATE INDEX CONSEQUENCES_IDX1 ON "+ TB_CONSEQUENCES +" (Server, ConsequencesGroup);";
    /**
     * Serves the ranking row of one Day.
     */
    public static final String CREATE_USERS_RANKING_IDX1 = "CREATE INDEX USERS_RANKING_IDX1 ON "+ TB_USERS_RANKING +" (Server, Day);";
    /**
     * Lets the raws of one product be listed with the product triple as the filter.
     */
    public static final String CREATE_PRODUCTS_RAW_IDX1 = "CREATE INDEX PRODUCTS_RAW_IDX1 ON "+ TB_PRODUCTS_RAW +" (Server, IDIndustryType, IDIndustry, IDProduct);";
    /**
     * Uses IF NOT EXISTS and ends with no semicolon, which SQLite accepts; it serves research
     * lookups by industry, research type and level.
     */
    public static final String CREATE_INDUSTRY_RESEARCH_IDX1 = "CREATE INDEX IF NOT EXISTS INDUSTRY_RESEARCH_IDX1 ON "+ TB_INDUSTRY_RESEARCH +" (Server, IDIndustryType, IDIndustry, Type, Level)";
    public static final String CREATE_EVENTS_UI_IDX1 = "CREATE INDEX EVENTS_UI_IDX1 ON "+ TB_EVENTS_UI +" (Server, State);";
    public static final String CREATE_EVENTS_UI_IDX2 = "CREATE INDEX EVENTS_UI_IDX2 ON "+ TB_EVENTS_UI +" (Server, IDEventUI);";
    public static final String CREATE_EVENTS_UI_IDX3 = "CREATE INDEX EVENTS_UI_IDX3 ON "+ TB_EVENTS_UI +" (Server, Event);";
    /**
     * Adds Type after IDDecision, so it serves filters on both and, through its prefix, on
     * IDDecision alone.
     */
    public static final String CREATE_DECISIONS_IDX2 = "CREATE INDEX DECISIONS_IDX2 ON " + TB_DECISIONS + " (Server, IDDecision, Type);";
    public static final String CREATE_ABSOLUTE_RANKING_IDX1 = "CREATE INDEX ABSOLUTE_RANKING_IDX1 ON " + TB_ABSOLUTE_RANKING + " (Server, Position);";
    public static final String CREATE_FACTORY_SIGNAL_IDX1 = "CREATE INDEX FACTORY_SIGNAL_IDX1 ON " + TB_FACTORY_SIGNAL + " (Server, IDFactory, IDGroup);";
    public static final String CREATE_MARKET_CUBE_IDX1 = "CREATE INDEX MARKET_CUBE_IDX1 ON " + TB_MARKET_CUBE + " (Server, ID);";
    /**
     * The four NOTIFICATIONS indexes serve lookups by state, by id, by state with type, and by
     * type alone, each after Server.
     */
    public static final String CREATE_NOTIFICATIONS_IDX1 = "CREATE INDEX NOTIFICATIONS_IDX1 ON " + TB_NOTICES + " (Server, State);";
    public static final String CREATE_NOTIFICATIONS_IDX2 = "CREATE INDEX NOTIFICATIONS_IDX2 ON " + TB_NOTICES + " (Server, IDNotification);";
    public static final String CREATE_NOTIFICATIONS_IDX3 = "CREATE INDEX NOTIFICATIONS_IDX3 ON " + TB_NOTICES + " (Server, State, Type);";
    public static final String CREATE_NOTIFICATIONS_IDX4 = "CREATE INDEX NOTIFICATIONS_IDX4 ON " + TB_NOTICES + " (Server, Type);";
    /**
     * OTHER_COSTS_IDX5 extends OTHER_COSTS_IDX3 with the industry ids, so costs of one type for
     * one industry within a fiscal period can use it.
     */
    public static final String CREATE_OTHER_COSTS_IDX1 = "CREATE INDEX OTHER_COSTS_IDX1 ON " + TB_OTHER_COSTS + " (Server, Day);";
    public static final String CREATE_OTHER_COSTS_IDX2 = "CREATE INDEX OTHER_COSTS_IDX2 ON " + TB_OTHER_COSTS + " (Server, FiscalPeriod);";
    public static final String CREATE_OTHER_COSTS_IDX3 = "CREATE INDEX OTHER_COSTS_IDX3 ON " + TB_OTHER_COSTS + " (Server, FiscalPeriod, Type);";
    public static final String CREATE_OTHER_COSTS_IDX4 = "CREATE INDEX OTHER_COSTS_IDX4 ON " + TB_OTHER_COSTS + " (Server, Day, Type);";
    public static final String CREATE_OTHER_COSTS_IDX5 = "CREATE INDEX OTHER_COSTS_IDX5 ON " + TB_OTHER_COSTS + " (Server, FiscalPeriod, Type, IDIndustryType, IDIndustry);";
    /**
     * Both use IF NOT EXISTS; IDX2 adds Day so a single day within a period can be found.
     */
    public static final String CREATE_OTHER_RETURNS_IDX1 = "CREATE INDEX IF NOT EXISTS OTHER_RETURNS_IDX1 ON " + TB_OTHER_RETURNS + " (Server, FiscalPeriod);";
    public static final String CREATE_OTHER_RETURNS_IDX2 = "CREATE INDEX IF NOT EXISTS OTHER_RETURNS_IDX2 ON " + TB_OTHER_RETURNS + " (Server, FiscalPeriod, Day);";
    /**
     * Serve infrastructure spending by Day or by FiscalPeriod.
     */
    public static final String CREATE_INFRASTRUCTURES_CASH_IDX1 = "CREATE INDEX INFRASTRUCTURES_CASH_IDX1 ON " + TB_INFRASTRUCTURES_CASH + " (Server, Day);";
    public static final String CREATE_INFRASTRUCTURES_CASH_IDX2 = "CREATE INDEX INFRASTRUCTURES_CASH_IDX2 ON " + TB_INFRASTRUCTURES_CASH + " (Server, FiscalPeriod);";
    /**
     * CORRECTIONS_IDX2 adds DateTimeExpire after the IDX1 columns, so a query fixing factory,
     * state and asset can also range over the expiry time; that range is a string comparison on
     * TEXT.
     */
    public static final String CREATE_CORRECTIONS_IDX1 = "CREATE INDEX CORRECTIONS_IDX1 ON "+ TB_CORRECTIONS +" (Server, IDFactory, State, Asset);";
    public static final String CREATE_CORRECTIONS_IDX2 = "CREATE INDEX CORRECTIONS_IDX2 ON "+ TB_CORRECTIONS +" (Server, IDFactory, State, Asset, DateTimeExpire);";
    public static final String CREATE_CORRECTIONS_IDX3 = "CREATE INDEX CORRECTIONS_IDX3 ON "+ TB_CORRECTIONS +" (Server, IDCorrection);";
    public static final String CREATE_CORRECTIONS_IDX4 = "CREATE INDEX CORRECTIONS_IDX4 ON "+ TB_CORRECTIONS +" (Server, State);";
    public static final String CREATE_CORRECTIONS_IDX5 = "CREATE INDEX CORRECTIONS_IDX5 ON "+ TB_CORRECTIONS +" (Server, IDFactory, IDIndustryType, IDIndustry);";
    /**
     * Serves one day's stats row for a Server, and uses IF NOT EXISTS.
     */
    public static final String CREATE_DAILY_STATS_IDX1 = "CREATE INDEX IF NOT EXISTS DAILY_STATS_IDX1 ON "+ TB_DAILY_STATS +" (Server, Day);";
    /**
     * These three challenge indexes use IF NOT EXISTS and match the challenge lookups: by
     * challenge, by challenge and stage for games, and by challenge for stages.
     */
    public static final String CREATE_TRADING_CHALLENGES_IDX1 = "CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_IDX1 ON "+ TB_TRADING_CHALLENGES +"(Server, IDChallenge);";
    public static final String CREATE_TRADING_CHALLENGES_GAMES_IDX1 = "CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_GAMES_IDX1 ON "+ TB_TRADING_CHALLENGES_GAMES +"(Server, IDChallenge, Stage);";
    public static final String CREATE_TRADING_CHALLENGES_STAGE_IDX1 = "CREATE INDEX IF NOT EXISTS TRADING_CHALLENGES_STAGE_IDX1 ON "+ TB_TRADING_CHALLENGES_STAGE +"(Server, IDChallenge);";
}
