package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.DecisionsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

/**
 * Job 14: a decision of the catalogue set for the first factory, the list from the drawer, its
 * detail, accepting it, one expiring; the coin flip of the queue drawing one.
 */
@RunWith(RobolectricTestRunner.class)
public class Job14DecisionsTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void takeDecision() throws Exception {
        Job13PeopleTest.home(host);
        Context ctx = host.current();
        int server = DAOUsers.get(ctx).getActiveServer();
        // Decision 1 of the catalogue (assets Decisions.csv, Choices.csv, Consequences.csv).
        setDecision(ctx, server, 1);
        String efficiency = shownEfficiency();

        Job17RankingsTest.openMenu(host, 4);
        host.script("pick list 0;run 3");
        String detail = host.screen();
        assertTrue(detail, detail.contains("Supplier offer") && detail.contains("35%"));

        host.script("click btnAction;run 3");
        Cursor row = DAODecisions.get(ctx).getDecisionsByState(server, DAODecisions.DECISION_STATE_TAKEN);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(DAODecisions.CHOICE_ACCEPT, row.getInt(row.getColumnIndex("Choice")));
        row.close();
        assertTrue(host.screen().contains("lblTitle") == false);
        // Back on the list, its history page holds the decision taken.
        assertTrue(host.screen(), host.screen().contains("Decision is accepted"));
        // Its group 13: the talent page shows Efficiency 2 higher.
        assertEquals(new BigDecimal(efficiency.replace(",", "")).add(new BigDecimal(2)), new BigDecimal(shownEfficiency().replace(",", "")));
    }

    /** The list of decisions to take shows the decision's title on its row. */
    @Test
    public void listShowsDecisionTitle() throws Exception {
        Job13PeopleTest.home(host);
        Context ctx = host.current();
        setDecision(ctx, DAOUsers.get(ctx).getActiveServer(), 1);
        Job17RankingsTest.openMenu(host, 4);
        ListView list = (ListView) host.view("list");
        assertEquals("Supplier offer", ((TextView) list.getChildAt(0).findViewById(R.id.txtCategory)).getText().toString());
    }

    /** The Efficiency the ranking's talent page shows (its first card). */
    private String shownEfficiency() throws Exception {
        ((DrawerLayout) host.view("drawer_layout")).openDrawer(Gravity.START, false);
        host.settle(1);
        ((RecyclerView) host.view("nav_drawer_recycler_view")).scrollToPosition(9);
        host.script("run 1;pick nav_drawer_recycler_view 7;run 5");
        ((ViewPager) host.view("pager")).setCurrentItem(1);
        host.settle(1);
        return ((TextView) ((GridView) host.view("gridView")).getChildAt(0).findViewById(R.id.value)).getText().toString();
    }

    /** The cursor's row count; the cursor is closed. */
    static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void setDecision(Context ctx, int server, int decision) {
        Cursor factories = DAOFactories.get(ctx).getAllFactories(server, true);
        factories.moveToFirst();
        DecisionsManager.get(ctx).CreateFactoryDecision(factories.getInt(factories.getColumnIndex("IDFactory")), decision);
        factories.close();
    }

    private static long kpi(Context c, int server, String name) {
        return Long.parseLong(DAOKPI.get(c).getKPIValue(server, name));
    }

    @Test
    public void expiredDecisionIsClosed() throws Exception {
        host.toHomeReady();
        Context app = host.current();
        int server = DAOUsers.get(app).getActiveServer();
        setDecision(app, server, 3);
        long reputation = kpi(app, server, "Reputation");
        // Due in a day: past it, the queue's expiry check closes it.
        Job07ProductionTest.advance(86400 + 120);
        for (int i = 0; i < 60 && count(DAODecisions.get(app).getDecisionsByState(server, 1)) == 0; i++)
            host.settle(1);
        DBManager db = DBManager.getInstance(app);
        assertEquals(1, count(db.getData("FACTORY_DECISIONS", null, "State = 1 AND Choice = 1", null, null, null, null)));
        // Choice 1's group 32: Reputation -1; and a notice.
        assertEquals(reputation - 1, kpi(app, server, "Reputation"));
        assertEquals(1, count(db.getData("NOTIFICATIONS", null, "Description = 'Local newspaper'", null, null, null, null)));
    }

    @Test
    public void coinFlipDrawsADecision() throws Exception {
        host.toHomeReady();
        Context app = host.current().getApplicationContext();
        int server = DAOUsers.get(app).getActiveServer();
        DAOQueue queue = DAOQueue.get(app);
        DAODecisions decisions = DAODecisions.get(app);
        // The flip comes every 12 hours and draws a decision one time in two: the clock moves on until one is drawn.
        for (int flips = 1; flips <= 12 && count(decisions.getDecisionsByState(server, DAODecisions.DECISION_STATE_NEED_CHOICE)) == 0; flips++) {
            Job07ProductionTest.advance(43200);
            for (int i = 0; i < 60 && count(queue.getMessagesByState(server, DAOQueue.QUEUE_TYPE_COIN_FLIP_DECISION, 2)) < flips; i++)
                host.settle(1);
            assertEquals(flips, count(queue.getMessagesByState(server, DAOQueue.QUEUE_TYPE_COIN_FLIP_DECISION, 2)));
        }
        Cursor drawn = decisions.getDecisionsByState(server, DAODecisions.DECISION_STATE_NEED_CHOICE);
        assertEquals(1, drawn.getCount());
        drawn.moveToFirst();
        assertTrue(decisions.getTitle(server, drawn.getInt(drawn.getColumnIndex("IDDecision"))).length() > 0);
        drawn.close();
    }
}
