/*
 * Tracks which tutorial hints the player has seen. Hint state lives in the ASSISTANT table, one
 * row per server, page and hint, with State 0 for unseen and 1 for seen; the whole tutorial is
 * tracked by the TutorialSeen and TutorialSkipped flags of the USERS row. initializeAssistant
 * empties the table and seeds a fixed hint list. getNextAssistant returns the lowest unseen hint
 * on a page, and setCallerSeen marks one hint seen, then sets TutorialSeen when no unseen row is
 * left for the active server. Methods without a server argument use the server that was active
 * when the instance was built.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;
import com.galdarix.galdarix.Presentation.classifica.fragment_absolute_ranking;
import com.galdarix.galdarix.Presentation.datiEconomici.fragment_economics_data_current;
import com.galdarix.galdarix.Presentation.decisioni.Fragment_decisioni;
import com.galdarix.galdarix.Presentation.executive.Fragment_Management_List;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryEconomicDataFragment;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_Details_Fabbrica;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryActivity;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryStoreActivity;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Possedute_page;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries_page;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.frgmt_Industry_situation;
import com.galdarix.galdarix.Presentation.join.IndustryActivity;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Market_Detail;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;
import com.galdarix.galdarix.Presentation.research.fragment_research_content;
import com.galdarix.galdarix.Presentation.research.fragment_research_detail;
import com.galdarix.galdarix.Presentation.research.fragment_research_tree;
import com.galdarix.galdarix.Presentation.sfide.ChallengesOverviewFragment;
import com.galdarix.galdarix.Presentation.talento.Fragment_talent_content;
import com.galdarix.galdarix.Presentation.trading.Trading_exchanges_indexes;

import app.helpers.Helpers;

/**
 * DAO FOR ASSISTANT HINTS
 */
public class DAOAssistant{

    // PAGES IDS
    public static final int PAGE_INDUSTRIES = 1;
    /**
     * Page ids stored in ASSISTANT.Page; initializeAssistant seeds rows only for pages 1, 3, 4, 5,
     * 6, 11 and 16.
     */
    public static final int PAGE_FACTORY_DETAIL = 3;
    public static final int PAGE_FACTORY_UPGRADE = 4;
    public static final int PAGE_STORE_UPGRADE = 5;
    public static final int PAGE_MANAGEMENT = 6;
    public static final int PAGE_TRADING = 11;
    public static final int PAGE_PRICE_DETAIL = 12;
    public static final int PAGE_CHEERS = 16;

    /**
     * Custom pages are never seeded, so lookups on them find no row, and isCallerCustom and
     * hasCallerSeen both return true for them.
     */
    public static final int PAGE_CUSTOM_GET_LOAN = 100;
    public static final int PAGE_CUSTOM_PRODUCTS_BROKEN = 101;
    public static final int PAGE_CUSTOM_STORE_DETAIL = 102;
    public static final int PAGE_CUSTOM_INDUSTRY_ACTIONS = 103;
    public static final int PAGE_CUSTOM_CHALLENGES = 104;
    public static final int PAGE_CUSTOM_RESEARCH = 105;
    public static final int PAGE_CUSTOM_RESEARCH_TREE = 106;
    public static final int PAGE_CUSTOM_RESEARCH_DETAIL = 107;
    public static final int PAGE_CUSTOM_FIRST_DAYS_HINT = 108;


    // FRAGMENT NAMES - getClass().getName()
    public static final String RankingFragment = fragment_absolute_ranking.class.getName();
    /**
     * Each constant holds a fully qualified class name, equal to getClass().getName() of an
     * instance; moving or renaming the class changes the value.
     */
    public static final String FactoriesFragment = Fabbriche_Possedute_page.class.getName();
    public static final String MainFragment = FragmentHome.class.getName();

    public static final String FactoryOverviewFragment = Fragment_Details_Fabbrica.class.getName();
    public static final String FactoryStoreFragment = FactoryProductionActivity.class.getName();
    public static final String DecisionsFragment = Fragment_decisioni.class.getName();


    public static final String ExecutivesListFragment = Fragment_Management_List.class.getName();
    public static final String MarketFragment = Fragment_Market_Detail.class.getName();
    public static final String FactoriesNewBusinessFragment =   Fragment_New_Factory.class.getName();



    public static final String LastFiscalYearFragment   = fragment_economics_data_current.class.getName();


    public static final String ChallengesFragment = ChallengesOverviewFragment.class.getName();

    //ACTIVITY NAMES
    public static final String IndustryActivity = IndustryActivity.class.getName();
    public static final String FactoryEconomicDataFragment = FactoryEconomicDataFragment.class.getName();
    public static final String UpgradeFactoryActivity = UpgradeFactoryActivity.class.getName();
    public static final String UpgradeFactoryStoreActivity = UpgradeFactoryStoreActivity.class.getName();
    public static final String IndustriesOwnedList = Industries_page.class.getName();
    public static final String TradingExchangeFragment = Trading_exchanges_indexes.class.getName();
    public static final String KPIFragment = Fragment_talent_content.class.getName();

    public static final String ResearchContent = fragment_research_content.class.getName();
    public static final String ResearchTree = fragment_research_tree.class.getName();
    public static final String ResearchDetail = fragment_research_detail.class.getName();

    public static final String IndustryActions = frgmt_Industry_situation.class.getName();
    public static final String PriceDetail = Fragment_Price_Detail.class.getName();


    public Context appContext;
    /**
     * WHERE clause "Server = <id>" for the server active at construction; nothing in this class
     * recomputes it if the active server changes later.
     */
    public String serverFilter = "";
    public int serverId = 0;

    public DAOAssistant(Context appContext){
        this.appContext = appContext;
        this.serverId = Helpers.getActiveServerId(appContext);
        // serverId has to be set first because this clause embeds it.
        this.serverFilter = Helpers.newBuilderFromString("Server = ").append(this.serverId).toString();
    }

    /**
     * Builds a new instance on each call, so each one rereads the active server id.
     */
    public static synchronized DAOAssistant get(Context context){
        return new DAOAssistant(context.getApplicationContext());
    }

    // CONSTANTS ------------------------------------------------------

    public static final int AssistantNotSeen = 0;
    public static final int AssistantSeen = 1;
    /**
     * Same value as AssistantSeen, so setAssistantSkipped writes 1 into both TutorialSeen and
     * TutorialSkipped.
     */
    public static final int AssistantSkipped = 1;


    //indice degli hint
    public static final int HINT_CUSTOM_FIRST_DAYS_HINT_UPGRADE_FACTORY = 1;
    /**
     * Hint numbers restart on every page, so a hint is unique only as a Page and Hint pair;
     * several constants below share the value 1 but name different hints.
     */
    public static final int HINT_CUSTOM_FIRST_DAYS_HINT_UPGRADE_STORE = 2;
    public static final int HINT_CUSTOM_FIRST_DAYS_HINT_UPGRADE_ALL = 3;

    public static final int HINT_DASHBOARD_EXPL1 = 1;

    public static final int HINT_INDUSTRIES_HELLO = 1;


    /**
     * These match the seeded hints 1, 3, 4 and 5 of page 3; no hint 2 is seeded for that page.
     */
    public static final int HINT_FACTORY_DETAIL_EXPL1 = 1;
    public static final int HINT_FACTORY_DETAIL_EXPL3 = 3;
    public static final int HINT_FACTORY_DETAIL_EXPL4 = 4;
    public static final int HINT_FACTORY_DETAIL_EXPL5 = 5;

    public static final int HINT_STORE_UPGRADE_AWARD1 = 1;

    public static final int HINT_CUSTOM_STORE_EXPL1 = 1;
    public static final int HINT_CUSTOM_STORE_EXPL2 = 2;
    public static final int HINT_CUSTOM_STORE_EXPL3 = 3;
    public static final int HINT_CUSTOM_STORE_EXPL4 = 4;

    public static final int HINT_FACTORY_UPGRADE_EXPL = 1;
    public static final int HINT_FACTORY_UPGRADE_AWARD1 = 2;

    public static final int HINT_CUSTOM_INDUSTRY_ACTIONS_EXPL1 = 1;
    public static final int HINT_CUSTOM_INDUSTRY_ACTIONS_EXPL2 = 2;
    public static final int HINT_CUSTOM_INDUSTRY_ACTIONS_EXPL3 = 3;


    /**
     * Seeded as hints 1 to 4 of page 6; EXPL2 is 3 and EXPL3 is 4, so getNextAssistant, which goes
     * by number, offers EXPL2 before EXPL3.
     */
    public static final int HINT_MANAGEMENT_EXPL1 = 1;
    public static final int HINT_MANAGEMENT_AWARD = 2;
    public static final int HINT_MANAGEMENT_EXPL3 = 4;
    public static final int HINT_MANAGEMENT_EXPL2 = 3;


    public static final int HINT_TRADING_EXPL1 = 1;
    public static final int HINT_TRADING_EXPL2 = 2;

    public static final int HINT_PRICE_DETAIL_EXPL1 = 1;



    public static final int HINT_CUSTOM_CHALLENGES_EXPL1 = 1;
    public static final int HINT_CUSTOM_CHALLENGES_EXPL2 = 2;


    public static final int HINT_CHEERS_1 = 1;
    public static final int HINT_CHEERS_2 = 2;
    public static final int HINT_CHEERS_3 = 3;
    public static final String Cheers = "Cheers";


    public static final int HINT_CUSTOM_RESEARCH = 1;


    public static final int HINT_RESEARCH_DETAIL_EXPL1 = 1;
    public static final int HINT_RESEARCH_DETAIL_EXPL2 = 2;



    // METHODS --------------------------------------------------------

    public boolean AssistantSeen() {
        // The method shares its name with the AssistantSeen constant; Java keeps fields and
        // methods apart, so both compile. It reads TutorialSeen from the active server's USERS
        // row.
        DBManager db = DBManager.getInstance(appContext);

        Cursor cr = db.getData("USERS",
                null,
                this.serverFilter,
                null,
                null,
                null,
                null);

        // This early return closes the cursor itself because it never reaches the helper below; no
        // USERS row counts as not seen.
        if (cr.getCount() == 0)
        {
            cr.close();
            return false;
        }

        // Only a stored 1 returns true.
        return Helpers.readFirstIntAndClose(cr, "TutorialSeen") == 1;
    }

    public boolean TutorialSkipped() {
        // Same lookup on the TutorialSkipped column, which in this class only setAssistantSkipped
        // writes.
        DBManager db = DBManager.getInstance(appContext);

        Cursor cr = db.getData("USERS",
                null,
                this.serverFilter,
                null,
                null,
                null,
                null);

        if (cr.getCount() == 0)
        {
            cr.close();
            return false;
        }

        return Helpers.readFirstIntAndClose(cr, "TutorialSkipped") == 1;
    }

    public int getHintCount(int State) {
        DBManager db = DBManager.getInstance(appContext);

        String strSQL = "SELECT * FROM ASSISTANT";
        // A negative State counts every row in the table for all servers. After
        // initializeAssistant, getHintCount(-1) gives 17, the number of seeded rows, provided
        // every insert succeeded and nothing else was added.
        if(State > -1)
            strSQL += " WHERE STATE = " + State;

        Cursor cr = db.getRawData(strSQL, null);

        int n = cr.getCount();
        cr.close();
        return n;
    }

    //chiede a DB se l'hint passato, per il server e la pagina passati in parametro, è stato visto
    //ritorna-
    //0 se non è stato visto
    //1 se è stato visto
    //-1 se non ho trovato alcun hint
    public int getHintState(int IDServer, int IDPage, int IDHint) {
        DBManager db = DBManager.getInstance(appContext);

        Cursor cr = db.getData("ASSISTANT",
                null,
                Helpers.newBuilderWithFiveParts("Server = ", IDServer, " AND Page = ", IDPage, " AND Hint = ").append(IDHint).toString(),
                null,
                null,
                null,
                null);

        if (cr.getCount() == 0)
        {
            cr.close();
            return -1;
        }

        // If several rows match the pair, only the first row's State is returned.
        return Helpers.readFirstIntAndClose(cr, "State");
    }

    //torna l'hint più alto già visualizzato per il server e per la pagina passate in parametro
    //-1 se non ho trovato alcun hint
    public int getLastHintSeen(int IDServer, int IDPage) {
        Helpers.logMixedValues("getLastHintSeen Server = ", IDServer," AND Page = ", IDPage,
                "com.galdarix.galdarix.DAO.DAOAssistant");
        DBManager db = DBManager.getInstance(appContext);

        // Sorting by Hint DESC puts the highest seen hint first. If hints 1 and 3 on page 6 are
        // seen, the result is 3 even though hint 2 is still unseen.
        Cursor cr = db.getData("ASSISTANT",
                null,
                Helpers.newBuilderWithFiveParts("Server = ",IDServer," AND Page = ", IDPage, " AND STATE = ").append(AssistantSeen).toString(),
                null,
                null,
                null,
                "Hint DESC");

        if (cr.getCount() == 0)
        {
            cr.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(cr, "Hint");
    }


    //torna la pagina più alta con almeno un hint visto
    public int getLastPageSeen(int IDServer) {
        DBManager db = DBManager.getInstance(appContext);
        // MAX over the seen rows of the server gives the highest page number; seen hints on pages
        // 1 and 4 give 4.
        Cursor crLast = db.getRawData("SELECT MAX(Page) AS MAX FROM ASSISTANT WHERE STATE = " + AssistantSeen + " AND SERVER = " + IDServer,
                null);

        if(crLast.getCount() == 0){
            crLast.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(crLast, "MAX");
    }


    public int getMaxHint( int IDServer, int IDPage) {
        DBManager db = DBManager.getInstance(appContext);

        // Takes the highest hint number on the page regardless of State; page 3 after seeding
        // gives 5.
        Cursor crLast = db.getRawData(Helpers.concatFour("SELECT MAX(Hint) AS MAX FROM ASSISTANT WHERE Page = ", IDPage, " AND SERVER = ", IDServer),
                null);

        if(crLast.getCount() == 0){
            crLast.close();
            return -1;
        }

        return Helpers.readFirstIntAndClose(crLast, "MAX");
    }


    //ritorna l'hint successivo da visualizzare, -1 se non ce ne sono
    public int getNextAssistant(int IDServer, int IDPage) {

        DBManager db = DBManager.getInstance(appContext);

        // State 0 with ascending Hint puts the lowest unseen hint first. On page 3 with hint 1
        // seen, the result is 3, because hint 2 was never seeded.
        Cursor crLast = db.getData("ASSISTANT",
                null,
                Helpers.newBuilderWithFiveParts("Server = ",IDServer," AND Page = ", IDPage, " AND STATE = ").append(AssistantNotSeen).toString(),
                null,
                null,
                null,
                "Hint ASC");
        Log.d("com.galdarix.galdarix.DAO.DAOAssistant", "AssistantManager - getNextAssistant - Page " + IDPage);

        // The result is treated as the row count; 0 means every hint on the page is seen or the
        // page has no rows, and -1 is returned.
        if (Helpers.logCountAndReturn(crLast, new StringBuilder().append("AssistantManager - getNextAssistant - count "), "com.galdarix.galdarix.DAO.DAOAssistant") == 0) {
            crLast.close();
            return -1;
        }
        int nextHint = Helpers.readFirstIntColumn(crLast, "Hint");
        Log.d("com.galdarix.galdarix.DAO.DAOAssistant", "AssistantManager - getNextAssistant - nextHint " + nextHint);
        // The cursor is closed here after the value is read and logged, not by the helper.
        crLast.close();
        return nextHint;
    }

    public boolean hasCallerSeen(int Page, int Hint) {
        DBManager db = DBManager.getInstance(appContext);

        Cursor cr = db.getData("ASSISTANT",
                null,
                this.serverFilter + " AND Page = " + Page + " AND Hint = " + Hint,
                null,
                null,
                null,
                null);

        // moveToFirst places the cursor on the first row before readIntAndClose reads State from
        // it. A pair with no row counts as seen.
        cr.moveToFirst();
        if (cr.getCount() == 0)
        {
            cr.close();
            return true;
        }

        int iRes = Helpers.readIntAndClose(cr, "State");
        // Only State 1 counts as seen.
        return iRes == 1;

    }

    public void initializeAssistant(int IDServer) {
        DBManager db = DBManager.getInstance(appContext);
        ContentValues initialValues = new ContentValues();

        // A null where clause deletes every ASSISTANT row, for all servers, before the rows for
        // IDServer are seeded.
        db.DeleteData("ASSISTANT",null);
        // One ContentValues is reused. Each put overwrites Page, Hint and Server, so every insert
        // carries the current three values; State is not set here.
        initialValues.put("Page", 1);
        initialValues.put("Hint", 1);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        // Rows are inserted out of page order, and the queries in this class either match a single
        // pair, sort by Hint, or use MAX, so the insertion order has no effect on them.
        initialValues.put("Page", 3);
        initialValues.put("Hint", 1);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT", initialValues);

        initialValues.put("Page", 4);
        initialValues.put("Hint", 1);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 4);
        initialValues.put("Hint", 2);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 3);
        initialValues.put("Hint", 3);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 5);
        initialValues.put("Hint", 1);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 3);
        initialValues.put("Hint", 4);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 3);
        initialValues.put("Hint", 5);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 6);
        initialValues.put("Hint", 1);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 6);
        initialValues.put("Hint", 2);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 6);
        initialValues.put("Hint", 3);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 6);
        initialValues.put("Hint", 4);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 11);
        initialValues.put("Hint", 1);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 11);
        initialValues.put("Hint", 2);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 16);
        initialValues.put("Hint", 1);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 16);
        initialValues.put("Hint", 2);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);

        initialValues.put("Page", 16);
        initialValues.put("Hint", 3);
        initialValues.put("Server", IDServer);
        db.InsertNewRow("ASSISTANT",
                initialValues);


    }


    public boolean isCallerCustom(int Page, int Hint) {
        DBManager db = DBManager.getInstance(appContext);
        Cursor cr = db.getData("ASSISTANT",
                null,
                this.serverFilter + " AND Page = " + Page + " AND Hint = " + Hint,
                null,
                null,
                null,
                null);

        // Whether a pair is custom is judged only by the absence of its row on the active server;
        // any existing row returns false, whatever its State.
        if (cr.getCount() == 0)
        {
            cr.close();
            return true;
        }

        cr.close();
        return false;
    }


    public void setAssistantSeen() {
        DBManager db = DBManager.getInstance(appContext);
        ContentValues initialValues = new ContentValues();

        // Updates the active server's USERS row and leaves TutorialSkipped unchanged.
        initialValues.put("TutorialSeen",AssistantSeen);

        db.UpdateData("USERS",
                initialValues,
                this.serverFilter);

    }

    public void setAssistantSkipped() {
        DBManager db = DBManager.getInstance(appContext);
        ContentValues initialValues = new ContentValues();

        // Both flags are set, so a skipped tutorial also reads as seen through AssistantSeen().
        initialValues.put("TutorialSeen",AssistantSeen);
        initialValues.put("TutorialSkipped",AssistantSkipped);

        db.UpdateData("USERS",
                initialValues,
                this.serverFilter);

    }

    public void setCallerSeen(int Page, int Hint) {
        DBManager db = DBManager.getInstance(appContext);
        ContentValues initialValues = new ContentValues();

        String strWhere;
        // Scoped by serverFilter, so only the server active at construction is affected.
        strWhere = this.serverFilter + " AND Page = " + Page + " AND Hint = " + Hint;

        initialValues.put("State",AssistantSeen);

        // The update has to run before the query below, or the hint just marked would still count
        // as unseen.
        db.UpdateData("ASSISTANT",
                initialValues,
                strWhere);
        //| --> se trova hint da vedere, esce senza fare niente
        //| --> se non trova hint da vedere, setta il tutorialseen
        Cursor crLast = db.getData("ASSISTANT",      //cerca gli hint ancora da vedere
                null,
                this.serverFilter + " AND State = 0",
                null,
                null,
                null,
                null);

        // With no State 0 row left for the active server, the whole tutorial is marked seen in
        // USERS. If page 16 hint 3 is the last unseen row, marking it calls setAssistantSeen.
        if (crLast.getCount() == 0)
        {
            setAssistantSeen();
        }

        crLast.close();
    }

}
