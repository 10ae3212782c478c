package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import java.math.BigInteger;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.Manager.MajorDBUpgradeManager;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Nuove_page;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries_page;
import com.galdarix.galdarix.launcher.Host;

/** Job 4: the owned factories list, reached from the Home bottom bar. */
// WorkManager's static instance keeps the first test's Application: a later test's cash wait flag is never cleared
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Job04OwnedFactoriesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** First start to Home, the assistant ended (its finish broadcast), then the Factories bottom bar item. */
    static void toFactories(Host host) throws Exception {
        host.start();
        host.toHome();
        host.current().sendBroadcast(new Intent("MANAGE_ASSISTANT_FINISH"));
        host.script("run 1;click containerFactories;run 5");
    }

    static int ownedFactories(Host host) {
        return Job14DecisionsTest.count(DAOFactories.get(host.current()).getAllFactories(DAOUsers.get(host.current()).getActiveServer(), true));
    }

    @Test
    public void ownedListShowsTheFirstFactory() throws Exception {
        toFactories(host);
        String screen = host.screen();
        assertTrue(screen, screen.contains("title [AppCompatTextView] Factory 1"));
        assertTrue(screen, screen.contains("Factory new little"));
        assertEquals(1, ownedFactories(host));
    }

    /** With one factory, a daily mission's Go to the factories opens the pager on its Owned page. */
    @Test
    public void missionOpensOwnedPageWithOneFactory() throws Exception {
        toFactories(host);
        host.current().sendBroadcast(new Intent("MANAGE_DAILY_MISSIONS").putExtra("Type", 3));
        host.settle(5);
        assertEquals(1, ownedFactories(host));
        assertEquals(0, ((ViewPager) host.view("pager")).getCurrentItem());
    }

    /** A second factory (Metalworks) bought from the New page. */
    static void buyMetalworks(Host host) throws Exception {
        DAOMoney.get(host.current()).UpdateCash(DAOUsers.get(host.current()).getActiveServer(), new BigInteger("1000000000000"), DAOMoney.CASH_RAISE);
        ListView kinds = Fabbriche_Nuove_page.getInstance().listView;
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        host.settle(3);
        ListView list = (ListView) host.view("list");
        int row = 0;
        while (((Factory) list.getItemAtPosition(row)).getIndustryType() != 1 || ((Factory) list.getItemAtPosition(row)).getIndustry() != 3) row++;
        host.script("pick list " + row + ";run 5;click fabButton;run 3");
        assertEquals(2, ownedFactories(host));
    }

    /** Two factories: the summary counts them, its icon opens the filtered list where All selects every row and the
     *  options popup upgrades them all; the Industries tab opens one industry's factories, then that industry's state,
     *  where a row's actions popup starts an action. */
    @Test
    public void filterSelectAllFromSummaryAndIndustries() throws Exception {
        host.toHomeReady();
        host.script("run 1;click containerFactories;run 5");
        buyMetalworks(host);
        host.script("click containerFactories;run 5");
        assertTrue(host.screen(), host.screen().contains("txtOwned [AppCompatTextView] 2"));

        host.script("click txtSeeFactoriesCanUpgrade;run 5");
        ListView list = (ListView) host.view("list");
        for (int i = 0; i < 20 && list.getCount() < 2; i++) host.settle(1);
        assertEquals(host.screen(), 2, list.getCount());
        host.script("click containerSelectAll;run 2");
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            assertTrue(((Factory) list.getItemAtPosition(i)).isSelected());
            ids[i] = ((Factory) list.getItemAtPosition(i)).getFactory();
        }
        assertTrue(host.screen(), host.screen().contains("lblSelectAll [AppCompatTextView] Cancel"));

        // the options popup upgrades every selected factory: each gets a queued upgrade, the cash pays for both
        int server = DAOUsers.get(host.current()).getActiveServer();
        BigInteger cash = DAOMoney.get(host.current()).getCash(server);
        host.script("click fabButton;click content_1;run 1");
        assertTrue(host.screen(), host.screen().contains("txtSelected [AppCompatTextView] 2"));
        host.script("click btnProceed;run 3");
        assertTrue(DAOMoney.get(host.current()).getCash(server).compareTo(cash) < 0);
        for (int id : ids) {
            Cursor busy = DAOQueue.get(host.current()).getQueueMessagesUpgradeFactoryBusy(id);
            assertTrue(busy != null);
            busy.close();
        }

        host.script("back;run 2");
        ((TabLayout) host.view("tabLyt")).getTabAt(1).select();
        host.settle(3);
        ListView industries = Industries_page.getInstance().listView;
        int row = ((Industries) industries.getItemAtPosition(0)).name.equals("Metalworks") ? 0 : 1;
        industries.performItemClick(industries.getChildAt(row), row, 0);
        host.settle(5);
        list = (ListView) host.view("list");
        assertEquals(1, list.getCount());
        assertEquals(3, ((Factory) list.getItemAtPosition(0)).getIndustry());
        host.script("click fabActions;run 3");
        while (host.current().getClass().getSimpleName().equals("AssistantActivity")) host.run("click btnContinue");
        assertTrue(host.screen(), host.screen().contains("title [AppCompatTextView] Claim operations"));

        // a state row opens its actions popup, Proceed starts the first action (a hidden factory list is "list")
        int n = DAOUsers.get(host.current()).getIndustryActionCounter(server);
        cash = DAOMoney.get(host.current()).getCash(server);
        View state = host.view("Claim_operations");
        while (!(state.getParent() instanceof ListView)) state = (View) state.getParent();
        ((ListView) state.getParent()).performItemClick(state, 0, 0);
        host.script("run 2;click btnProceed1;run 2");
        assertEquals(n - 1, DAOUsers.get(host.current()).getIndustryActionCounter(server));
        assertTrue(DAOMoney.get(host.current()).getCash(server).compareTo(cash) < 0);
        assertTrue(IndustriesActionsManager.get(host.current()).isActionIndustryRunning(server, 1, 1, 3).isRunning());
    }

    /** The factory's products sell from its detail: the owned list shows the sale queued, and no longer once it ran. */
    @Test
    public void ranSaleNoLongerShownQueued() throws Exception {
        toFactories(host);
        int server = DAOUsers.get(host.current()).getActiveServer();
        DAOFactories factories = DAOFactories.get(host.current());
        Job07ProductionTest.advance(601);
        for (int i = 0; i < 60 && factories.getStoredByProduct(1, 1, 1).signum() == 0; i++) host.settle(1);
        host.script("pick list 0;run 5;click fabButton;run 3;back;run 3");
        for (int i = 0; i < 60 && !host.screen().contains("Sell in progress"); i++) host.settle(1);
        assertTrue(host.screen(), host.screen().contains("Sell in progress"));

        Job07ProductionTest.advance(FactoriesManager.get(host.current()).getSecondsToSellProducts(server, 1) + 1);
        for (int i = 0; i < 60 && Job14DecisionsTest.count(DAOQueue.get(host.current()).getMessagesToElaborateByType(server, 2)) > 0; i++) host.settle(1);
        host.script("pick list 0;run 5;back;run 3");   // back from the detail, the list reloads
        for (int i = 0; i < 60 && host.screen().contains("Sell in progress"); i++) host.settle(1);
        assertFalse(host.screen(), host.screen().contains("Sell in progress"));
    }

    /** FACTORIES rebuilt through its copy keeps each factory's server: the first factory is still on the active one. */
    @Test
    public void reimportedFactoriesKeepTheirServer() throws Exception {
        host.toHomeReady();
        DBManager db = DBManager.getInstance(host.current());
        String[] server = {String.valueOf(DAOUsers.get(host.current()).getActiveServer())};
        assertEquals(1, Job14DecisionsTest.count(db.getData("FACTORIES", null, "Server = ?", server, null, null, null)));
        MajorDBUpgradeManager.get(host.current()).reimportFactories();
        assertEquals(1, Job14DecisionsTest.count(db.getData("FACTORIES", null, "Server = ?", server, null, null, null)));
    }
}
