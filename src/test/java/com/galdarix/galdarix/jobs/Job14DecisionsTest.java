package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.DecisionsManager;
import com.galdarix.galdarix.launcher.Host;

/**
 * Job 14: a decision drawn for the first factory (no asset ships the catalogue, so one catalogue
 * row is written here), the list from the drawer, its detail, and accepting it.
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
        Cursor factories = DAOFactories.get(ctx).getAllFactories(server, true);
        factories.moveToFirst();
        int factory = factories.getInt(factories.getColumnIndex("IDFactory"));
        factories.close();

        ContentValues decision = new ContentValues();
        decision.put("Server", server);
        decision.put("IDDecision", 1);
        decision.put("Type", 1);
        decision.put("IDGroup", 0);
        decision.put("SecondsDueDate", 86400);
        decision.put("Title", "Supplier offer");
        decision.put("Description", "A supplier offers a discount");
        decision.put("Costs", "");
        decision.put("Risks", "Low");
        decision.put("UserProbability", "50");
        decision.put("CPUProbability", "35");
        decision.put("Lock", 0);
        decision.put("ConsequencesGroup", 0);
        DBManager.getInstance(ctx).InsertNewRow("DECISIONS", decision);
        DecisionsManager.get(ctx).CreateFactoryDecision(factory, 1);

        ((DrawerLayout) host.view("drawer_layout")).openDrawer(Gravity.START);
        host.script("run 1;pick nav_drawer_recycler_view 4;run 3;pick list 0;run 3");
        String detail = host.screen();
        assertTrue(detail, detail.contains("Supplier offer") && detail.contains("35%"));

        host.script("click btnAction;run 3");
        Cursor row = DAODecisions.get(ctx).getDecisionsByState(server, DAODecisions.DECISION_STATE_TAKEN);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(DAODecisions.CHOICE_ACCEPT, row.getInt(row.getColumnIndex("Choice")));
        row.close();
        assertTrue(host.screen().contains("lblTitle") == false);
    }
}
