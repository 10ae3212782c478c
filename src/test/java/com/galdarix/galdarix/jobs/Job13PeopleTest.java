package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.launcher.Host;

/** Job 13: the executives list from the dashboard, hire the HR executive, then dismiss them. */
@RunWith(RobolectricTestRunner.class)
public class Job13PeopleTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** Home after the first start, with the tutorial behind (as on a later start). */
    static void home(Host host) throws Exception {
        host.start();
        host.toHome();
        DAOAssistant.get(host.current()).setAssistantSeen();
        host.open(Home.class, new Intent());
        host.settle(5);
        assist(host);
    }

    static void assist(Host host) throws Exception {
        for (int i = 0; i < 5 && host.current().getClass().getSimpleName().equals("AssistantActivity"); i++)
            host.script(host.view("btnSkip").isShown() ? "click btnSkip;run 1" : "click btnContinue;run 1");
    }

    @Test
    public void hireAndDismiss() throws Exception {
        home(host);
        Context ctx = host.current();
        int server = DAOUsers.get(ctx).getActiveServer();
        DAOPeople people = DAOPeople.get(ctx);

        host.script("click container_executives;run 3;pick list 0;run 3");
        // The candidates for HR, sorted by surname: the first row is hired after the confirmation.
        ((ViewGroup) host.view("list")).getChildAt(0).performClick();
        host.script("run 1;click button1;run 3");
        assertEquals(DAOPeople.PERSON_STATE_AVAILABLE, people.getExecutiveState(server, DAOPeople.PERSON_HR));
        assertTrue(host.screen(), host.screen().contains("Mary Jones"));

        host.script("pick list 0;run 3");
        assertEquals("ExecutiveDetailActivity", host.current().getClass().getSimpleName());
        host.script("click btnFire;run 1;click button1;run 3");
        assertEquals(DAOPeople.PERSON_STATE_UNAVAILABLE, people.getExecutiveState(server, DAOPeople.PERSON_HR));
        assertEquals("Home", host.current().getClass().getSimpleName());
    }
}
