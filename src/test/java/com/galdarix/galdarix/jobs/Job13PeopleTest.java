/*
 * Robolectric tests of executives and talent screens, plus the shared helpers other job tests use.
 * home() starts the app and reaches Home with the tutorial marked seen; assist() dismisses any
 * assistant screen still showing; hire() hires the first candidate for a row of the executives
 * list. The tests hire and dismiss HR, train the CFO and take a bank loan while checking cash to
 * the exact amount, and open a talent KPI from the navigation drawer's ranking.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.launcher.Host;

/** Job 13: the executives list from the dashboard, hire, dismiss, train, a loan; the talent KPIs. */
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
        // The assistant flag is set after the first start, then Home is reopened so it reads the
        // flag; assist() clears anything still shown.
        DAOAssistant.get(host.current()).setAssistantSeen();
        host.open(Home.class, new Intent());
        host.settle(5);
        assist(host);
    }

    static void assist(Host host) throws Exception {
        // Tries at most five times, pressing Skip when it is visible and Continue otherwise, and
        // stops as soon as another activity is current.
        for (int i = 0; i < 5 && host.current().getClass().getSimpleName().equals("AssistantActivity"); i++)
            host.script(host.view("btnSkip").isShown() ? "click btnSkip;run 1" : "click btnContinue;run 1");
    }

    /** Hires the first candidate of the management list's row (HR first: the others need one). */
    static void hire(Host host, int row) throws Exception {
        host.script("pick list " + row + ";run 3");
        ((ViewGroup) host.view("list")).getChildAt(0).performClick();
        // button1 is the positive button of the confirmation dialog.
        host.script("run 1;click button1;run 3");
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
        // After the confirmation, HR is recorded as an available executive.
        assertEquals(DAOPeople.PERSON_STATE_AVAILABLE, people.getExecutiveState(server, DAOPeople.PERSON_HR));
        assertTrue(host.screen(), host.screen().contains("Mary Jones"));

        // The same row now opens the hired executive's detail instead of the candidates.
        host.script("pick list 0;run 3");
        assertEquals("ExecutiveDetailActivity", host.current().getClass().getSimpleName());
        // Firing is confirmed through the dialog's positive button, which leaves HR unavailable
        // and returns to Home.
        host.script("click btnFire;run 1;click button1;run 3");
        assertEquals(DAOPeople.PERSON_STATE_UNAVAILABLE, people.getExecutiveState(server, DAOPeople.PERSON_HR));
        assertEquals("Home", host.current().getClass().getSimpleName());
    }

    /** The finance executive starts a training, then the bank grants a loan: cash and installments. */
    @Test
    public void trainAndTakeLoan() throws Exception {
        host.toHomeReady();
        Context ctx = host.current();
        int server = DAOUsers.get(ctx).getActiveServer();
        DAOMoney money = DAOMoney.get(ctx);
        host.script("click container_executives;run 3");
        hire(host, 0);
        // HR (row 0) is hired first, then the CFO at row 1.
        hire(host, 1);
        host.script("pick list 1;run 3");
        // The expected cash after training is computed before the click: current cash minus the
        // CFO's training cost.
        BigInteger cash = money.getCash(server).subtract(DAOPeople.get(ctx).getTrainCostBI(server, DAOPeople.PERSON_CFO));
        host.script("click btnTrain;run 2");
        assertEquals(cash, money.getCash(server));
        assertTrue(host.screen(), host.screen().contains("Training will be available"));

        host.script("click btnAction1;run 3;click btnAsk;run 3");
        assertEquals(1, (int) money.getRunningLoans(server));
        // The loan raises cash above the amount left after training.
        assertTrue(money.getCash(server).compareTo(cash) > 0);
        // The loan screen lists 14 upcoming installments.
        assertTrue(host.screen(), host.screen().contains("Installments next (14)"));
    }

    /** The ranking's talent page: a KPI opens its detail. */
    @Test
    public void talentKpiDetail() throws Exception {
        host.toHomeReady();
        ((DrawerLayout) host.view("drawer_layout")).openDrawer(Gravity.START, false);
        host.settle(1);
        ((RecyclerView) host.view("nav_drawer_recycler_view")).scrollToPosition(9);
        host.script("run 1;pick nav_drawer_recycler_view 7;run 5");
        ((ViewPager) host.view("pager")).setCurrentItem(1);
        host.script("run 1;pick gridView 0;run 3");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Talent indicators") && screen.contains("title [AppCompatTextView] Efficiency"));
    }
}
