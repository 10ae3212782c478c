/*
 * Robolectric tests for the ranking list, another player's screen and its challenge and block
 * actions, and that screen's loading edge cases. The first test boots the game itself, through
 * start, Home, the splash screen and the skip button. The others start from host.toHomeReady().
 * The static openMenu helper opens the navigation drawer and picks an item by index, and
 * Job22SettingsTest uses it too. Tests that need seeded players poll DAORanking until a ranking
 * has arrived. The challenge test checks both the local actions table and the server's getActions
 * API, through the imported call and awaitActions helpers.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galdarix.galdarix.jobs.StandInServer.awaitActions;
import static com.galdarix.galdarix.jobs.StandInServer.call;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigInteger;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.AbsoluteRanking;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.launcher.Host;

/** Job 17: ranking, other players (challenge, block), challenges' results. */
@RunWith(RobolectricTestRunner.class)
public class Job17RankingsTest {

    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void rankingListsThePlayer() throws Exception {
        // This is the same boot sequence that Job16EventsTest runs in its setup.
        host.start();
        host.toHome();
        host.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.settle(15);
        host.script("click btnSkip");
        openMenu(host, 7);
        ListView list = (ListView) host.view("list");
        // The first child view of the list must show position 1.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.txtPosition)).getText().toString());
        String name = DAOUsers.get(host.current()).getName();
        int row = 0;   // others may rank above
        while (!((AbsoluteRanking) list.getItemAtPosition(row)).getUser().startsWith(name)) row++;
        // setSelection scrolls the player's row into view, and the settle lays it out, so the
        // screen dump contains its text.
        list.setSelection(row);
        host.settle(1);
        assertTrue(host.screen(), host.screen().contains("txtUser [AppCompatTextView] " + name));
    }

    /** Opens the menu, scrolls to the item, picks it. */
    static void openMenu(Host host, int item) throws Exception {
        ((DrawerLayout) host.view("drawer_layout")).openDrawer(Gravity.START, false);
        // The drawer is opened without animation, and one settle lets it lay out before its
        // recycler view is read.
        host.settle(1);
        RecyclerView menu = (RecyclerView) host.view("nav_drawer_recycler_view");
        // Scrolls two rows past the target, clamped to the last index, so the target is bound on
        // screen. For example, item 7 in a 15-row menu scrolls to 9, and in an 8-row menu scrolls
        // to 7.
        menu.scrollToPosition(Math.min(item + 2, menu.getAdapter().getItemCount() - 1));
        // The run step before the pick lets the scroll finish, and the one after lets the picked
        // screen load.
        host.script("run 1;pick nav_drawer_recycler_view " + item + ";run 5");
    }

    /** A seeded player from the ranking: challenged via the server, blocked. */
    @Test
    public void otherPlayerChallengedAndBlocked() throws Exception {
        host.toHomeReady();
        DAOUsers users = DAOUsers.get(host.current());
        int server = users.getActiveServer();
        users.UpdateDay(server, 2);   // actions open from the second day
        // Waits up to 30 settle steps for getLastAbsoluteRanking to reach 3 before the ranking is
        // opened.
        for (int i = 0; i < 30 && DAORanking.get(host.current()).getLastAbsoluteRanking(server) < 3; i++)
            host.settle(1);
        openMenu(host, 7);
        host.script("pick list 0;run 5");   // the seeded player with the most cash
        assertTrue(host.screen(), host.screen().contains("txtCompanyName [AppCompatTextView] Verdi Works"));
        // Sends a challenge and confirms it. Exactly one local action of type 6 must then be
        // stored.
        host.script("click imgChallenge9;click btnLanch3;click Yes;run 5");
        Cursor sent = DAOActions.get(host.current()).getActions(server, 6);
        assertEquals(1, sent.getCount());
        // The Callable asks the server for user 901's actions and looks for a type 6 entry in the
        // JSON text. awaitActions waits on it, and it is called once more for the assertion.
        Callable<Boolean> sentTo901 = () -> call(host, "api/actions/getActions?idServer=" + server + "&idUser=901", null).contains("\"type\":6");
        awaitActions(host, sentTo901);
        assertTrue(sentTo901.call());
        // Blocking is confirmed with Yes, and the player must then be on the local black list for
        // this server.
        host.script("click txtBlockUser;click Yes;run 1");
        assertTrue(DAOMessages.get(host.current()).isInBlackList(server, 901));
    }

    /** Opened through newInstance, the other player shows the cash it was given. */
    @Test
    public void otherPlayerFromNewInstanceShowsCash() throws Exception {
        host.toHomeReady();
        // The cash is 5000 times ESPONENTIAL_FACTOR, written as a plain decimal string, just as
        // newInstance receives it.
        String cash = String.valueOf(BigInteger.valueOf(5000).multiply(GeneralSettings.ESPONENTIAL_FACTOR));
        ((AppCompatActivity) host.current()).getSupportFragmentManager().beginTransaction().replace(R.id.frgmt_content,
                Fragment_Other_Player.newInstance(Fragment_Other_Player.MOOD_ABSOLUTE_RANKING, 0, 901, cash)).commitNow();
        // The fragment replaced into frgmt_content by commitNow gets five settle steps to fill its
        // views.
        host.settle(5);
        // The expected text is built by passing the same string through formatDecimal and then
        // getFormattedCurrency.
        String shown = UtilitiesInternational.getFormattedCurrency(host.current(), Utilities.formatDecimal(cash));
        // The trailing newline makes the whole formatted value match, not just a prefix of a
        // longer one.
        assertTrue(host.screen(), host.screen().contains("txtPersonalCash [AppCompatTextView] " + shown + "\n"));
    }

    /** The other player's view made again (detached, attached) loads the player again, with its twelve actions. */
    @Test
    public void otherPlayerViewMadeAgain() throws Exception {
        host.toHomeReady();
        int server = DAOUsers.get(host.current()).getActiveServer();
        for (int i = 0; i < 30 && DAORanking.get(host.current()).getLastAbsoluteRanking(server) < 3; i++)
            host.settle(1);
        openMenu(host, 7);
        host.script("pick list 0;run 5");
        FragmentManager fragments = ((AppCompatActivity) host.current()).getSupportFragmentManager();
        Fragment_Other_Player player = (Fragment_Other_Player) fragments.findFragmentById(R.id.frgmt_content);
        // Detaching and then attaching the same fragment instance destroys its view and builds it
        // again, without making a new fragment.
        fragments.beginTransaction().detach(player).commitNow();
        fragments.beginTransaction().attach(player).commitNow();
        host.settle(5);
        // After the rebuild, the actions list must hold exactly 12 entries, the same as on the
        // first load.
        assertEquals(12, player.actions.size());
        assertTrue(host.screen(), host.screen().contains("txtCompanyName [AppCompatTextView] Verdi Works"));
    }

    /** Left while the other player is still loading: the wait dialog closes and the game goes on. */
    @Test
    public void otherPlayerLeftWhileLoading() throws Exception {
        host.toHomeReady();
        // The arguments are built by hand with the keys Mood, IDUser and PersonalCash, instead of
        // going through newInstance.
        Bundle args = new Bundle();
        args.putInt("Mood", Fragment_Other_Player.MOOD_ABSOLUTE_RANKING);
        args.putInt("IDUser", 901);
        args.putString("PersonalCash", "0");
        Fragment_Other_Player player = new Fragment_Other_Player();
        player.setArguments(args);
        FragmentManager fragments = ((AppCompatActivity) host.current()).getSupportFragmentManager();
        fragments.beginTransaction().replace(R.id.frgmt_content, player).commitNow();
        // Removing the fragment right after the replace means it is gone while its player data is
        // still loading.
        fragments.beginTransaction().remove(player).commitNow();
        host.settle(5);
        // Once the late load has ended, its wait dialog must not be showing.
        assertFalse(player.progressDialog.isShowing());
    }
}
