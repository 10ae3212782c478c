/*
 * Robolectric tests for trading through the UI: buying a certificate on an exchange, checking the
 * portfolio and its stats, and outbidding a factory auction that a seeded player posts. home() and
 * postDeal() are package-level helpers that other job tests also use. Each test first sets up the
 * money and staff it needs directly through the DAOs, then drives the screens with Host scripts
 * and checks the results in both the DAOs and the screen dump. Waits are bounded polling loops, so
 * a step that never completes shows up as a failed assertion instead of a hang.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.BackEnd.Manager.DealsManager;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOCertificates;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Presentation.Assistant.AssistantActivity;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;

/** Job 10: trading from the bottom bar, an exchange, one certificate's detail, buy it; the portfolio and its stats;
 *  an offer on a factory another player auctions. */
@RunWith(RobolectricTestRunner.class)
public class Job10TradingTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** Home after the first start, with the tutorial behind (as on a later start). */
    static void home(Host host) throws Exception {
        // The assistant-seen flag is set only after the first start, and Home is opened again so
        // it starts with the flag already written.
        host.start();
        host.toHome();
        DAOAssistant.get(host.current()).setAssistantSeen();
        host.open(Home.class, new Intent());
        host.settle(5);
        // Up to five Continue clicks get past any assistant screens that still appear; the loop
        // stops early once another activity is current.
        for (int i = 0; i < 5 && host.current() instanceof AssistantActivity; i++)
            host.script("click btnContinue;run 1");
    }

    @Test
    public void buyCertificate() throws Exception {
        home(host);
        Context ctx = host.current();
        int server = DAOUsers.get(ctx).getActiveServer();
        // A certificate (100000 units of wood) costs more than the starting cash: the player has earned more.
        DAOMoney.get(ctx).UpdateCash(server, new BigInteger("500000000000"), DAOMoney.CASH_RAISE);
        // Trades need a CFO (the executives job hires one through its screens): the first candidate is hired.
        Cursor people = DAOPeople.get(ctx).getPeopleToHire(server, DAOPeople.PERSON_CFO);
        people.moveToFirst();
        // The CFO is written straight into the DAO instead of going through the hiring screens.
        DAOPeople.get(ctx).NewExecutive(server, people.getInt(people.getColumnIndex("IDPerson")), DAOPeople.PERSON_CFO, false, Utilities.getLocalDateTimeNow());
        // The cursor is read only at its first row and then closed; if no candidate exists,
        // moveToFirst fails and the column read throws.
        people.close();

        // Opens trading and picks the second exchange (index 1).
        host.script("click containerTrading;run 6;pick listExchanges 1;run 4");
        // The certificate list's adapter is set after a load, so the test polls until it exists,
        // for at most 60 settles.
        for (int i = 0; i < 60 && ((ListView) host.view("list")).getAdapter() == null; i++) host.settle(1);
        host.script("pick list 0;run 5");
        assertTrue(host.screen(), host.screen().contains("txtMarketState [AppCompatTextView] Open"));
        // Cash is taken just before the trade, so the later check shows that the purchase itself
        // lowered it.
        BigInteger cash = DAOMoney.get(ctx).getCash(server);
        host.script("click btnBuy;run 1;click imgPlus;click imgPlus");
        // The amount after the two plus clicks is read from the screen, and the stored holding and
        // the detail screen must both match this exact text.
        String amount = ((TextView) host.view("txtAmount")).getText().toString();
        host.script("click btnTrade;run 10");
        // The stored amount is compared as a string with the on-screen text, so both must use the
        // same formatting.
        assertEquals(amount, DAOCertificates.get(ctx).getAmount(server, 2, 1));
        assertTrue(DAOMoney.get(ctx).getCash(server).compareTo(cash) < 0);
        assertTrue(host.screen(), host.screen().contains("txtAmount [AppCompatTextView] " + amount));

        // The portfolio page lists the certificate bought.
        host.script("click containerTrading;run 6");
        ((ViewPager) host.view("pager")).setCurrentItem(2);
        host.settle(3);
        assertTrue(host.screen(), host.screen().contains("Wood"));
        // its stats: the whole portfolio is in one group
        host.script("click stats;run 4");
        assertTrue(host.screen(), host.screen().contains("100.0%"));
    }

    /** Seeded player 901 sells a level-1 Carpentry for 2,000,000 (type 2 direct, 3 auction) for the given seconds. */
    static int postDeal(Context ctx, int type, int seconds) {
        // The deal starts at server "now" and ends the given number of seconds later; the returned
        // value is the deal id that the tests use to look the deal up again.
        String now = Utilities.getServerDateTimeNow(ctx, Utilities.getLocalDateTimeNow(), false);
        return new DealsManager(ctx).CreateFactoryDeal(new FactoryDeal("", now, Utilities.addSecond(now, seconds), 0, 1, 1, 0, 0, 901, 1, "", "2000000", 0, 1, type), true);
    }

    @Test
    public void offerWinsAuction() throws Exception {
        host.toHomeReady();
        Context ctx = host.current();
        int server = DAOUsers.get(ctx).getActiveServer();
        DAOMoney.get(ctx).UpdateCash(server, new BigInteger("500000000000000"), DAOMoney.CASH_RAISE);
        // An auction (type 3) that ends 300 seconds after it is posted.
        int deal = postDeal(ctx, 3, 300);
        // the factories screen loads the deals on sale
        host.script("click containerFactories;run 6;click containerTrading;run 6");
        ((ViewPager) host.view("pager")).setCurrentItem(1);
        host.script("run 3;pick gridView 0;run 5;pick list 0;run 6;click fabNewOffer;run 2;click radio2;click btnProceed;run 5");
        // Choosing radio2 raises the deal's current price from the posted 2000000 to 2200000; the
        // screen shows the same value formatted with separators.
        assertEquals("2200000", FactoryDealsManager.get(ctx).getFactoryDealFromServer(server, true, deal).getPriceCurrent());
        assertTrue(host.screen(), host.screen().contains("txtPrice [AppCompatTextView] 2,200,000"));

        // the auction ends: the queue closes it for the highest offer
        Job07ProductionTest.advance(400);
        // Polls for at most 90 settles until the player owns a second factory, which is the one
        // won in the auction.
        for (int i = 0; i < 90 && Job04OwnedFactoriesTest.ownedFactories(host) < 2; i++) host.settle(1);
        assertEquals(2, Job04OwnedFactoriesTest.ownedFactories(host));
        assertEquals(1, FactoryDealsManager.get(ctx).getFactoryDealFromServer(server, true, deal).getState());
    }
}
