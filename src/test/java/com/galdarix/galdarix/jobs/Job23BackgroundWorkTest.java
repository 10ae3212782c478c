/*
 * Robolectric tests that start the app through Host, go to Home and then check what the background
 * queue has done, as seen through the DAOs, the server and the notification shadow. Time moves
 * through Job07ProductionTest.advance, and await lets the host settle until a condition holds. The
 * tests cover production filling a store, a server-day change with that day's prices, the title of
 * the store-full notification, and the sell hint staying at one row once a factory sells. Each
 * test stops the host in a finally block.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.Manager.MarketManager;
import com.galdarix.galdarix.BackEnd.ServerSettings;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;

/**
 * Job 23: after the first start, the queue that Home starts (WorkUserActive, polling) produces
 * goods over time, stores the stand-in's prices, sends the user's data to the stand-in, and on a
 * new server day loads that day's prices. Time runs on the stand-in's clock (it only moves
 * ahead), which the game reads again at its next time check.
 */
@RunWith(RobolectricTestRunner.class)
public class Job23BackgroundWorkTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    /**
     * Checks the condition before each host.settle(1), so a condition that already holds costs no
     * settling. After 120 rounds it gives up, and the assert fails instead of looping forever.
     */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) host.settle(1);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Scans the "prices" array for the single entry whose itemType, idIndustryType, idIndustry and
     * idProduct are all 1, and parses its price string. It returns null when no entry matches,
     * which would then fail the first test's assertEquals against the stored price.
     */
    private static BigInteger price(String market) throws Exception {
        JSONArray prices = new JSONObject(market).getJSONArray("prices");
        for (int i = 0; i < prices.length(); i++) {
            JSONObject p = prices.getJSONObject(i);
            if (p.getInt("itemType") == 1 && p.getInt("idIndustryType") == 1 && p.getInt("idIndustry") == 1 && p.getInt("idProduct") == 1)
                return new BigInteger(p.getString("price"));
        }
        return null;
    }

    @Test
    public void productionMarketAndDayChangeRunInTheBackground() throws Exception {
        // The finally makes host.stop run even when an assertion throws.
        try {
            host.start();
            host.toHome();
            DAOUsers users = DAOUsers.get(app);
            int server = users.getActiveServer();
            int day = users.getServerDay(server);
            DAOMarket market = DAOMarket.get(app);
            // The price stored locally for today must equal the one the market manager returns for
            // the same server and day.
            assertEquals(price(new MarketManager(app).getMarket(server, day, true)), market.getProductPrice(server, 1, 1, 1, day));

            DAOFactories factories = DAOFactories.get(app);
            // Factory 1's store begins empty, so a later positive amount can only come from the
            // background queue.
            assertEquals(BigInteger.ZERO, factories.getStoredByFactory(1));
            Job07ProductionTest.advance(601);
            await(() -> factories.getStoredByFactory(1).signum() > 0);

            // Advances by 86400, which the test expects to reach the next server day.
            Job07ProductionTest.advance(86400);
            // The market day for the server moving to day + 1 marks the day change; the server day
            // and the new day's price are checked after it.
            await(() -> users.getMarketDay(server, false) == day + 1);
            assertEquals(day + 1, (int) users.getServerDay(server));
            assertTrue(market.getProductPrice(server, 1, 1, 1, day + 1).signum() > 0);
            // the user update the queue sends (106) carries the app's general data to the stand-in
            HashMap<String, String> params = new HashMap<>();
            params.put("idUser", String.valueOf(users.getIDUser()));
            // Reads the user record back from ServerSettings.URL_GET_USER by idUser, and requires
            // a non-empty userData.
            String user = new AwsGetData(app).processRequest(new AWSGetParameters(ServerSettings.URL_GET_USER, params));
            assertTrue(new JSONObject(user).getJSONObject("user").getString("userData").length() > 0);
        } finally {
            host.stop();
        }
    }

    @Test
    public void storeFullNotificationIsTitledStoreIsFull() throws Exception {
        try {
            host.start();
            host.toHome();
            int server = DAOUsers.get(app).getActiveServer();
            // the game in the background, as when the queue's production fills a store
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
            NotificationsManager.get(app).sendNotificationIfNecessary(server, NotificationsManager.TYPE_STORE_IS_FULL,
                    Utilities.getServerDateTimeNow(app, Utilities.getLocalDateTimeNow(), false));
            // The notification is looked up under the id TYPE_STORE_IS_FULL, so the test relies on
            // that type value also being the notification id.
            Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(NotificationsManager.TYPE_STORE_IS_FULL);
            assertEquals("Store is full", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        } finally {
            host.stop();
        }
    }

    private int sellHints() {
        // Counts NOTIFICATIONS rows whose Subject equals the localized HintSellSubject string.
        return Job14DecisionsTest.count(DBManager.getInstance(app).getData("NOTIFICATIONS", null, "Subject = ?", new String[]{app.getString(R.string.HintSellSubject)}, null, null, null));
    }

    /** The tutorial's sell hint, when it falls due, is written while no factory has sold, and not once one sells. */
    @Test
    public void sellHintOnlyBeforeASale() throws Exception {
        try {
            Job04OwnedFactoriesTest.toFactories(host);
            int server = DAOUsers.get(app).getActiveServer();
            DAONotices notices = DAONotices.get(app);
            // The first call, made before any sale, must write exactly one sell hint.
            notices.manageTutorialNotifications(server, DAONotices.HINT_SELL, "2026-01-02 10:00:00.000");
            assertEquals(1, sellHints());

            DAOFactories factories = DAOFactories.get(app);
            Job07ProductionTest.advance(601);
            await(() -> factories.getStoredByProduct(1, 1, 1).signum() > 0);
            // Picks the first list entry, runs, clicks fabButton and runs again, after which
            // factory 1 must be selling.
            host.script("pick list 0;run 5;click fabButton;run 3");
            assertTrue(DAOQueue.get(app).factoryIsSelling(1));
            // A second call five minutes later, after the sale, leaves the count at one.
            notices.manageTutorialNotifications(server, DAONotices.HINT_SELL, "2026-01-02 10:05:00.000");
            assertEquals(1, sellHints());
        } finally {
            host.stop();
        }
    }
}
