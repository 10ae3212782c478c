/*
 * Moves the server clock to drive the economic events: one day brings up the end-of-day screen,
 * and seven more end the fiscal period. A factory return written before the second jump makes the
 * period profitable. The tax decision screen then shares out half of it, which is checked in the
 * FISCAL_PERIOD table. await also dismisses assistant hints while it waits, because they can cover
 * the screens being waited for.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.launcher.Host;

/**
 * Job 16, economic events: a server day change shows the end of the day; seven days later the
 * fiscal period ends, and with a profit its tax decision shares it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Job16FiscalTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private void await(String activity) throws Exception {
        // Up to 90 settles, more than elsewhere, since two clock jumps produce several screens in
        // turn.
        for (int i = 0; i < 90 && !host.current().getClass().getSimpleName().equals(activity); i++) {
            host.settle(1);
            Job13PeopleTest.assist(host); // the assistant's hints on the way
        }
        assertEquals(activity, host.current().getClass().getSimpleName());
    }

    @Test
    public void eventDayThenFiscalPeriodDecision() throws Exception {
        host.toHomeReady();
        int server = DAOUsers.get(app).getActiveServer();
        // 86400 seconds is one day, which crosses the server day change.
        Job07ProductionTest.advance(86400);
        await("EventDayActivity");
        assertTrue(host.screen(), host.screen().contains("End day"));
        // A guest is asked for an e-mail after the day's statement.
        host.script("click btnAhead;run 2");
        assertEquals("JoinActivity", host.current().getClass().getSimpleName());
        host.script("click btnClose;run 2");

        // A factory sold in this period makes a profit to share out.
        DAOMoney.get(app).UpdateTradingFactoriesReturns(server, "500000000000", null);
        // 86400 * 7 seconds is seven days, reaching the end of fiscal period 1.
        Job07ProductionTest.advance(86400 * 7);
        await("EventFiscalPeriodActivity");
        host.script("click btnAhead;run 3");
        assertEquals("FiscalPeriodDecisionActivity", host.current().getClass().getSimpleName());
        host.script("click txtEarningsToEntrepreneur;run 1;click txt6;run 2;click btnProceed;run 5");
        // Half of the net profit (the 50% picked) goes to the entrepreneur.
        Cursor period = DBManager.getInstance(app).getData("FISCAL_PERIOD", null, "Server = " + server + " AND FiscalPeriod = 1", null, null, null, null);
        assertTrue(period.moveToFirst());
        BigInteger netProfit = new BigInteger(period.getString(period.getColumnIndex("NetProfit")));
        assertTrue(netProfit.signum() > 0);
        // BigInteger division truncates, so a net profit of 7 would expect 3; the stored text must
        // match that exactly.
        assertEquals(netProfit.divide(BigInteger.valueOf(2)).toString(), period.getString(period.getColumnIndex("EarningsToEntrepreneur")));
        period.close();
    }
}
