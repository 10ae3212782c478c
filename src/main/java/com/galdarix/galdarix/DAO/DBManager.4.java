package com.galdarix.galdarix.DAO;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.helpers.Helpers;

/**
 * Owns the local SQLite schema of the game. createDatabaseContainer creates every table the app
 * reads and writes. Almost every table has a Server column, so one database file holds rows for
 * several game servers side by side.
 */
public class DBManager extends SQLiteOpenHelper {

    /**
     * Log tag taken from the class name, so renaming the class changes the tag shown in logcat.
     */
    public static final String TAG = DBManager.class.getSimpleName();
    /**
     * createDatabaseContainer uses this field directly. It must already hold an open, writable
     * database before that call, or the first line throws NullPointerException before any table
     * exists.
     */
    public SQLiteDatabase database;

    // DB Management
    public void createDatabaseContainer() {

        // All the CREATE statements below run inside one transaction. The tables are committed
        // only if setTransactionSuccessful at the end is reached. Many statements use a plain
        // CREATE TABLE without IF NOT EXISTS, such as PRODUCTS, QUEUE and FACTORIES. So this
        // method must run on a database where those tables do not exist yet. On an existing one,
        // the first of them throws SQLiteException ("table already exists").
        database.beginTransaction();

        // Products of the Factories
        database.execSQL("CREATE TABLE PRODUCTS (Server INTEGER, IDFactory INTEGER NOT NULL, IDIndustryType INTEGER NOT NULL,  IDIndustry INTEGER NOT NULL,IDProduct INTEGER , ProductType TEXT NOT NULL, ProductName TEXT, ProductImage TEXT, Price TEXT,ProductionPerHour TEXT, FTEProduction TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, Raw1 INTEGER, Raw2 INTEGER, Raw3 INTEGER, Raw4 INTEGER, Raw5 INTEGER, Raw6 INTEGER, TotalRaw INTEGER, RawMarketDay INTEGER, PriceMarketDay INTEGER, LastProductionQueue INTEGER DEFAULT 0, DateTimeLastProd TEXT, Costs TEXT)");

        // User's queue of actions
        database.execSQL("CREATE TABLE QUEUE (Server INTEGER, IDQueue INTEGER PRIMARY KEY AUTOINCREMENT, QueueType INTEGER, AssetType INTEGER, IDAsset INTEGER, IDIndustry INTEGER, IDFactory INTEGER, IDProduct Integer, Amount TEXT, DateTimeSet TEXT, DateTimeToExecute TEXT, State INTEGER) ");

        // The user's Factories
        database.execSQL("CREATE TABLE FACTORIES(Server INTEGER, IDFactory INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER, IDIndustry INTEGER, FactoryName TEXT, FactoryImage TEXT, ProductionPerHour TEXT, Employees TEXT, FactoryLevel INTEGER, FactoryStoreLevel INTEGER, StoreCapacity TEXT, Stored TEXT, LastLevelFactoryCost TEXT, LastLevelStoreCost TEXT, LastLevelFactoryUpgradeSecondsToWait TEXT, LastLevelStoreUpgradeSecondsToWait TEXT, TimeToSell TEXT, HRCost TEXT, InfrastructuresCost TEXT, CreationDateTime TEXT, State INTEGER DEFAULT 0, FactoryPrice TEXT, IDActionSell INTEGER, FiscalPeriodSoldFactory INTEGER, LastProductionQueue INTEGER DEFAULT 0, ProductionStopped INTEGER DEFAULT 0, ProductionStoppedDateTime TEXT, IDDeal INTEGER, DealType INTEGER) ");

        // The user
        database.execSQL(DAOCostants.CREATE_TB_USERS);

        // The store (in storehouses)
        database.execSQL("CREATE TABLE STORE(Server INTEGER, IDIndustry INTEGER, IDFactory INTEGER, IDProduct INTEGER, Stored TEXT)");

        // The KPI (Key Peformance Indicators)
        database.execSQL("CREATE TABLE KPI(Server INTEGER, Efficiency TEXT, Innovation TEXT, SocialResponsability TEXT, Reputation TEXT, Risk TEXT, Quality TEXT, Luck TEXT, DecisionTaken TEXT, DecisionTotal TEXT)");

        // Balance sheet for factories
        database.execSQL("CREATE TABLE BALANCE_SHEET(Server INTEGER, IDFactory INTEGER NOT NULL, IDIndustry INTEGER NOT NULL, IDProduct INTEGER, FiscalPeriod INTEGER,  Day INTEGER,  PreviousResult TEXT, OtherReturns TEXT, Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, Taxes TEXT, EarningBeforeTaxes TEXT)");
        // This table is keyed only by factory and fiscal period. It drops the IDIndustry,
        // IDProduct and Day columns that BALANCE_SHEET keeps, so it holds one summary row per
        // factory per period. IF NOT EXISTS makes this statement a no-op when the table is already
        // present, unlike the BALANCE_SHEET statement above it.
        database.execSQL("CREATE TABLE IF NOT EXISTS BALANCE_SHEET_FACTORIES(Server INTEGER, IDFactory INTEGER NOT NULL, FiscalPeriod INTEGER,  PreviousResult TEXT, OtherReturns TEXT, Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, Taxes TEXT, EarningBeforeTaxes TEXT)");

        // This is the top level of the three balance sheets. It has no IDFactory at all, so a row
        // covers every factory for one server and fiscal period. The money columns are TEXT, as in
        // the other two, so sums have to be parsed before any arithmetic is done.
        database.execSQL("CREATE TABLE IF NOT EXISTS BALANCE_SHEET_GLOBAL(Server INTEGER, FiscalPeriod INTEGER,  PreviousResult TEXT, OtherReturns TEXT, Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, Taxes TEXT, EarningBeforeTaxes TEXT)");

        // Prices
        database.execSQL("CREATE TABLE PRICE(Server INTEGER, IDPrice INTEGER, Day INTEGER, ItemType INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, IDRaw INTEGER, Price TEXT,  VarDay TEXT, Trend TEXT, TrendOn5Days TEXT)");

        // Cash log
        database.execSQL("CREATE TABLE CASH_LOG(Server INTEGER, Cash TEXT, Sign INTEGER, TrID TEXT, DateTime TEXT)");

        // Balance sheet log
        database.execSQL("CREATE TABLE BALANCE_SHEET_LOG(Server INTEGER, IDFactory INTEGER, IDIndustry INTEGER, IDProduct INTEGER , FiscalPeriod INTEGER,  Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, DateTime TEXT, TrID TEXT)");

        // List of users for Market Share
        database.execSQL("CREATE TABLE IF NOT EXISTS MARKET_SHARE(Server INTEGER, Position INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDUser INTEGER, Amount TEXT, MarketShare TEXT)");

        // Logs of infrastructures
        database.execSQL("CREATE TABLE INFRASTRUCTURES_CASH(Server INTEGER, Cash TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        // List of events that must shown in UI
        database.execSQL("CREATE TABLE EVENTS_UI(Server INTEGER, IDEventUI INTEGER PRIMARY KEY AUTOINCREMENT, Event INTEGER, State INTEGER, Parameter INTEGER, DateTime TEXT)");

        // Records of user's Fiscal Periods
        database.execSQL("CREATE TABLE FISCAL_PERIOD(Server INTEGER, FiscalPeriod INTEGER NOT NULL, PreviousResult TEXT, OtherReturns TEXT, Return TEXT, LogisticCost TEXT, RawCost TEXT, UtilitiesCost TEXT, HRTaxes TEXT, HRCosts TEXT, Infrastructures TEXT, OtherCosts TEXT, Taxes TEXT, EarningBeforeTaxes TEXT, NetProfit TEXT, EarningsToEntrepreneur TEXT, EarningsToEmployees TEXT, EarningsToCharity TEXT, Result TEXT)");

        // User's Factories decision
        database.execSQL("CREATE TABLE FACTORY_DECISIONS(Server INTEGER, IDFactoryDecision INTEGER PRIMARY KEY AUTOINCREMENT, IDFactory INTEGER, IDDecision INTEGER, Type INTEGER, Description TEXT, Costs TEXT, Risks TEXT, UserProbability TEXT, CPUProbability TEXT,  Day INTEGER, State INTEGER, DateTimeSet TEXT, ExpireTime TEXT, Choice INTEGER, DateTimeChoice TEXT, LastDayReturn TEXT, ConsequencesGroup INTEGER)");

        // User's corrections
        database.execSQL("CREATE TABLE CORRECTIONS(Server INTEGER, IDCorrection INTEGER PRIMARY KEY AUTOINCREMENT, IDFactory INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Asset INTEGER, Impact, Value TEXT, DateTimeExpire TEXT, State INTEGER, CausedBy TEXT)");

        // The other costs
        database.execSQL("CREATE TABLE OTHER_COSTS(Server INTEGER, Type INTEGER Default 0, IDIndustryType INTEGER, IDIndustry INTEGER, Description TEXT, Cash TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        // The Executives
        database.execSQL("CREATE TABLE EXECUTIVES(Server INTEGER, IDPerson INTEGER, Role INTEGER, Gender TEXT, Name TEXT, Surname TEXT, Age INTEGER, Level TEXT, Picture TEXT, Salary TEXT, Reliability TEXT, EndContract TEXT, State INTEGER)");

        // Products Sold
        database.execSQL("CREATE TABLE PRODUCTS_SOLD(Server INTEGER, Day INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, Amount TEXT, Ranking INTEGER)");

        // User situation
        database.execSQL("CREATE TABLE USER_SITUATIONS (Server INTEGER, IDUserSituation INTEGER PRIMARY KEY AUTOINCREMENT, Day INTEGER,  EBIT INTEGER, PersonalCash INTEGER, Efficiency INTEGER, Innovation INTEGER, Luck INTEGER, Quality INTEGER, Reputation INTEGER, Risk Integer, SocialResponsability INTEGER)");

        // Global products sold
        database.execSQL("CREATE TABLE GLOBAL_PRODUCT_SOLD (Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, IDProduct INTEGER, Amount TEXT, Ranking INTEGER)");

        // Users ranking
        database.execSQL("CREATE TABLE USERS_RANKING (Server INTEGER, IDRanking INTEGER PRIMARY KEY AUTOINCREMENT, Day INTEGER, RankPersonalCash INTEGER, RankEBIT INTEGER, RankEfficiency INTEGER, RankInnovation INTEGER, RankSocialResponsability INTEGER, RankReputation INTEGER, RankRisk INTEGER, RankQuality INTEGER, RankLuck INTEGER, TotalUsers INTEGER)");

        // Notifications
        database.execSQL("CREATE TABLE NOTIFICATIONS (Server INTEGER, IDNotification INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER, CreationDateTime TEXT, Subject TEXT, Description TEXT, State INTEGER)");

        // Factory signal
        database.execSQL("CREATE TABLE FACTORY_SIGNAL (Server INTEGER, IDSignal INTEGER PRIMARY KEY AUTOINCREMENT, IDFactory INTEGER, IDGroup INTEGER, CreationDateTime TEXT, Signal INTEGER)");

        // Assistant
        database.execSQL("CREATE TABLE IF NOT EXISTS ASSISTANT (Server INTEGER, ID INTEGER PRIMARY KEY AUTOINCREMENT, Page INTEGER, Hint INTEGER, State INTEGER DEFAULT 0)");

        // NEW_USER_SITUATIONS has the same columns as USER_SITUATIONS, but its values are TEXT
        // instead of INTEGER. SQLite stores numbers written to a TEXT column as text. As a result,
        // ORDER BY and MAX on these columns compare them as strings, where '9' sorts after '10'.
        // Both tables use AUTOINCREMENT, so deleted IDUserSituation values are never handed out
        // again.
        database.execSQL("CREATE TABLE IF NOT EXISTS NEW_USER_SITUATIONS (Server INTEGER, IDUserSituation INTEGER PRIMARY KEY AUTOINCREMENT, Day INTEGER,  EBIT TEXT, PersonalCash TEXT, Efficiency TEXT, Innovation TEXT, Luck TEXT, Quality TEXT, Reputation TEXT, Risk TEXT, SocialResponsability TEXT)");

        // Absolute ranking
        database.execSQL("CREATE TABLE ABSOLUTE_RANKING(Server INTEGER, IDRanking INTEGER PRIMARY KEY AUTOINCREMENT, IDUser INTEGER, Name Text, Surname TEXT, Position INTEGER, PersonalCash TEXT)");

        // Actions
        database.execSQL("CREATE TABLE IF NOT EXISTS ACTIONS(Server INTEGER, IDAction INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER, State INTEGER, IDUserTo INTEGER, IDUserFrom INTEGER, ActionData TEXT, CreationDateTime TEXT, IDActionReceived INTEGER, IDNotification INTEGER, ServerCreation TEXT)");

        // Trading Investments
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_INVESTMENTS(Server INTEGER, Cash TEXT, Sign TEXT, Day INTEGER, ServerDay INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        // Trading factories return
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_FACTORIES_RETURN(Server INTEGER, Cash TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)");

        // Countries Securities
        database.execSQL("CREATE TABLE IF NOT EXISTS COUNTRIES_SECURITIES (Server INTEGER, IDSecurity INTEGER,  Country TEXT, Risk INTEGER)");

        // Push notifications settings
        database.execSQL("CREATE TABLE PUSH_NOTIFICATIONS_SETTINGS (Server INTEGER, IDSetting INTEGER, Active INTEGER)");

        // Push notifications log
        database.execSQL("CREATE TABLE PUSH_NOTIFICATIONS_LOG (Server INTEGER, IDLog INTEGER PRIMARY KEY AUTOINCREMENT, Type INTEGER, State INTEGER, CreationDateTime TEXT)");

        // Price exchanges
        database.execSQL("CREATE TABLE IF NOT EXISTS PRICE_EXCHANGES(Server INTEGER, Day INTEGER, Type INTEGER, ExchangeGroup INTEGER, VarDay TEXT)");

        // PORTFOLIO
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_PORTFOLIO(Server INTEGER, Owned INTEGER, Investments TEXT, CurrentValue TEXT, ProfitLoss TEXT)");

        // USER_INDUSTRIES
        database.execSQL("CREATE TABLE IF NOT EXISTS USER_INDUSTRIES(Server INTEGER, Position INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Levels INTEGER, MarketSharePosition INTEGER, MarketShare TEXT, ProductSold TEXT)");

        // USER_MARKET_SHARE
        database.execSQL("CREATE TABLE IF NOT EXISTS USER_MARKET_SHARE(Server INTEGER, Day INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Position INTEGER, MarketShare TEXT, ProductSold TEXT)");

        // DATA MANAGEMENT VARIABLES
        database.execSQL("CREATE TABLE IF NOT EXISTS ACTIVE_SERVER(Server INTEGER)");
        // SYNC_MANAGER is one of the few tables without a Server column. Its LastSync is therefore
        // shared by every server rather than kept per server. Neither this table nor ACTIVE_SERVER
        // limits itself to a single row, so code reading them must decide which row counts.
        database.execSQL("CREATE TABLE IF NOT EXISTS SYNC_MANAGER (LastSync TEXT) ");

        // SERVERS
        database.execSQL("CREATE TABLE IF NOT EXISTS SERVERS (Server INTEGER, Name TEXT, Description TEXT, DateTimeStart TEXT, AppRelVersion TEXT, DateTimeNextDay TEXT, ServerDay INTEGER, State INTEGER, Type INTEGER, Code TEXT, Employees TEXT, Factories TEXT, ActiveForUser INTEGER DEFAULT 0) ");

        // AWARDS
        database.execSQL("CREATE TABLE IF NOT EXISTS AWARDS (Server INTEGER, IDAwardLocal INTEGER PRIMARY KEY AUTOINCREMENT, IDAward INTEGER, Type INTEGER, IDAssociation INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Score TEXT, Position INTEGER, State INTEGER, CreationDate TEXT, IDEventUI INTEGER)");

        // CHALLENGES RESULT
        database.execSQL("CREATE TABLE IF NOT EXISTS CHALLENGES_RESULT(IDResult INTEGER PRIMARY KEY AUTOINCREMENT, IDAction INTEGER, Server INTEGER, Type INTEGER, State INTEGER, Received INTEGER, IDUserOpponent INTEGER, Description TEXT, Result INTEGER, DateTime TEXT, Award TEXT)");

        // DAILY STATS
        database.execSQL("CREATE TABLE IF NOT EXISTS DAILY_STATS(Server INTEGER, Day INTEGER, Employees TEXT, Factories TEXT, Cash TEXT, EBIT TEXT, Investments TEXT, CurrentValue TEXT, ProfitLoss TEXT)");

        // MESSAGES
        database.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES(IDMessage INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDAction INTEGER, IDUserOther INTEGER, IDAssociationTo INTEGER, IDAssociationFrom INTEGER, Received INTEGER, Message TEXT, State INTEGER, CreationDateTime TEXT)");

        // MESSAGES BLACK LIST
        database.execSQL("CREATE TABLE IF NOT EXISTS MESSAGES_BLACK_LIST(Server INTEGER, IDUserOther INTEGER, CreationDateTime TEXT)");

        // SPECIAL FACTORIES
        database.execSQL("CREATE TABLE IF NOT EXISTS FACTORIES_SPECIAL(Server INTEGER, IDSpecialFactory INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER, IDIndustry INTEGER, State INTEGER, DateTimeExpire TEXT, DateTimeShow TEXT, IDActionReceived INTEGER)");

        // ASSOCIATIONS
        database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS(Server INTEGER, IDAssociationLocal INTEGER PRIMARY KEY AUTOINCREMENT, IDAssociation INTEGER, State INTEGER, Type INTEGER, SubType INTEGER, Level INTEGER, Name TEXT, Description TEXT, Score TEXT, Slogan TEXT, Cash TEXT, Users INTEGER, HQLevel INTEGER, AssociationData TEXT, DateTimeUpdate TEXT)");

        // FACTORIES ASSOCIATIONS
        database.execSQL("CREATE TABLE IF NOT EXISTS FACTORY_ASSOCIATIONS(Server INTEGER, IDFactoryAssociations INTEGER PRIMARY KEY AUTOINCREMENT, IDAssociationLocal INTEGER, IDFactory INTEGER)");

        // ASSOCIATIONS USERS
        database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_USERS(Server INTEGER, IDAssociation INTEGER, IDUser INTEGER, State INTEGER, Role INTEGER, DateTimeInvite TEXT, IDAction INTEGER DEFAULT 0, LastInteraction TEXT)");

        // ASSOCIATIONS RAW
        database.execSQL("CREATE TABLE IF NOT EXISTS ASSOCIATIONS_RAW(Server INTEGER, IDAssociation INTEGER, IDRaw INTEGER, Type INTEGER, Fee INTEGER, Stored INTEGER, Price TEXT, DateTimeUpdate TEXT)");

        // DAILY BONUS
        database.execSQL("CREATE TABLE IF NOT EXISTS DAILY_BONUS(Server INTEGER, Day INTEGER, Asset INTEGER, Value TEXT, CreationDate TEXT)");

        // TRADING CHALLENGES
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES(Server INTEGER, IDChallenge INTEGER, Type INTEGER, State INTEGER, IDAssociation INTEGER, Score TEXT, Position INTEGER, DateTimeStart TEXT, AwardsReceived INTEGER, LastValue TEXT)");

        // TRADING CHALLENGES STAGE
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_STAGE(Server INTEGER, IDChallenge INTEGER, Type INTEGER, Stage INTEGER, Score TEXT, State INTEGER, DateTimeStart TEXT)");

        // TRADING CHALLENGES GAMES
        database.execSQL("CREATE TABLE IF NOT EXISTS TRADING_CHALLENGES_GAMES(Server INTEGER, IDChallenge INTEGER, Stage INTEGER, Game INTEGER, Bet TEXT, BetValue TEXT, Value TEXT, Earning TEXT, CreationDate TEXT)");

        // ANNOUNCEMENTS
        execSQL("CREATE TABLE IF NOT EXISTS ANNOUNCEMENTS(IDAnnouncement INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDAction INTEGER, IDUserOther INTEGER, IDAssociationTo INTEGER, IDAssociationFrom INTEGER, Received INTEGER, Message TEXT, State INTEGER, CreationDateTime TEXT)");

        // MINES
        execSQL("CREATE TABLE IF NOT EXISTS MINES(IDMine INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDRaw INTEGER, Level INTEGER, StoreLevel INTEGER, Stored TEXT, LastDateTimeProd TEXT, CreationDateTime TEXT, State INTEGER, LastProductionQueue INTEGER, Price TEXT, IDActionSell INTEGER, FiscalPeriodSoldMine INTEGER)");

        // Every table from here to the end uses IF NOT EXISTS. These statements leave an existing
        // table and its rows untouched rather than failing. INDUSTRY_ACTIONS_STATE defaults each
        // of its five levels to 10. A row inserted with only Server, IDIndustryType and IDIndustry
        // therefore starts at 10 for Production, HR, Marketing, Logistic and Quality.
        Helpers.executeSqlStatements(
        this,
        // INVENTORY
        "CREATE TABLE IF NOT EXISTS INVENTORY(Server INTEGER, Type INTEGER, IDBonus INTEGER, Owned INTEGER)",
        // OTHER_RETURNS
        "CREATE TABLE IF NOT EXISTS OTHER_RETURNS(Server INTEGER, Type INTEGER, Amount TEXT, Day INTEGER, FiscalPeriod INTEGER, DateTime TEXT)",
        // INDUSTRY_ACTIONS
        "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS(Server INTEGER, IDIndustryAction INTEGER PRIMARY KEY AUTOINCREMENT, IDIndustryType INTEGER, IDIndustry INTEGER, IDGroup INTEGER, IDConsequence INTEGER, DateTimeSet TEXT, DateTimeToExecute TEXT, State INTEGER)",
        // INDUSTRY_ACTIONS_STATE
        "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_STATE(Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Production INTEGER DEFAULT 10, HR INTEGER DEFAULT 10, Marketing INTEGER DEFAULT 10, Logistic INTEGER DEFAULT 10, Quality INTEGER DEFAULT 10)");

        // In ORDERS, IDOrderLocal is the only key. PurchaseToken and OrderID are plain TEXT with
        // no UNIQUE constraint, so this schema does not reject the same purchase being inserted
        // twice. Any deduplication has to happen before the insert.
        Helpers.executeSqlStatements(
                this,
                // INDUSTRY_ACTIONS_CONS
                "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS(Server INTEGER, IDIndustryAction INTEGER, FiscalPeriod INTEGER, ConsequenceType INTEGER, EffectType INTEGER, Asset INTEGER, Value TEXT, DateTime TEXT)",
                // INDUSTRY_ACTIONS_CONS_FP
                "CREATE TABLE IF NOT EXISTS INDUSTRY_ACTIONS_CONS_FP(Server INTEGER, Type INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, FiscalPeriod INTEGER, ConsequenceType INTEGER, EffectType INTEGER, Asset INTEGER, Value TEXT, DateTime TEXT)",
                // INDUSTRY_RESEARCH
                "CREATE TABLE IF NOT EXISTS INDUSTRY_RESEARCH(Server INTEGER, IDIndustryType INTEGER, IDIndustry INTEGER, Type INTEGER, Level INTEGER, IDResearch INTEGER, SubLevel INTEGER, DateTimeSet TEXT, DateTimeToExecute TEXT, State INTEGER)",
                // BILLING - ORDERS
                "CREATE TABLE IF NOT EXISTS ORDERS(Server INTEGER, InternalID INTEGER, SKU TEXT, IDOrderLocal INTEGER PRIMARY KEY AUTOINCREMENT, PurchaseToken TEXT, OrderID TEXT, CreationDate TEXT)"
        );

        // DAILY_MISSIONS.Counter defaults to 0, so a mission row inserted with only Server, Type
        // and Day starts uncounted. TRADING_CERTIFICATES keeps Amount, AveragePrice and TotalPrice
        // as TEXT. This matches the other money columns in this schema, which hold numbers as
        // text.
        Helpers.executeSqlStatements(this,
                // Ads
                "CREATE TABLE IF NOT EXISTS ADS_STORE(Server INTEGER, InternalID INTEGER, LastSeen TEXT)",
                // Create daily mission table
                "CREATE TABLE IF NOT EXISTS DAILY_MISSIONS(Server INTEGER, Type INTEGER, Counter INTEGER DEFAULT 0, Day INTEGER)",
                // DAILY_MISSIONS_REWARD
                "CREATE TABLE IF NOT EXISTS DAILY_MISSIONS_REWARD (Server INTEGER, Reward INTEGER)",
                // Trading certificates
                "CREATE TABLE IF NOT EXISTS TRADING_CERTIFICATES (Server INTEGER, Type INTEGER, IDRaw INTEGER, Amount TEXT, AveragePrice TEXT, TotalPrice TEXT, CurrentValue TEXT, ProfitLoss TEXT, PurchaseDay INTEGER)"
        );

        // LOGGER
        execSQL("CREATE TABLE IF NOT EXISTS LOGGER (IDLogger INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, IDFactory INTEGER, IDProduct INTEGER, DateTimeEnd TEXT, DateTimeStart TEXT, DateTimeNow TEXT, ProductionPerHour TEXT, MillisecondsDifference TEXT, ProductionPerInterval TEXT, FactoryStored TEXT, StoreCapacity TEXT, NewStored TEXT, IDQueue INTEGER, FromStart INTEGER)");

        // Construction events
        execSQL(
                "CREATE TABLE IF NOT EXISTS CONSTRUCTIONS_EVENT (Server INTEGER, Type INTEGER, Stage INTEGER, State INTEGER)");

        // Indexes transactions
        execSQL("CREATE TABLE IF NOT EXISTS INDEXES_TRANSACTIONS (IDTransaction INTEGER PRIMARY KEY AUTOINCREMENT, Server INTEGER, Type INTEGER, ItemType INTEGER, IDRaw INTEGER, Amount TEXT, Day INTEGER, DateTime TEXT)");

        // This line runs only if every statement above returned without throwing. Seeing this
        // message in the log means the whole schema was issued in this call.
        Log.d(TAG, "createDatabase ALL TABLE CREATED!");
        // This marks the transaction to be committed. Without it, endTransaction rolls back every
        // table created above and leaves the database empty. No further statements belong between
        // this call and endTransaction.
        database.setTransactionSuccessful();
        // This commits all the CREATE statements at once. The transaction is closed here only when
        // every earlier line completed; an exception from any statement skips this line along with
        // setTransactionSuccessful.
        database.endTransaction();
    }
}
