/*
 * Robolectric tests for special factories, which are team-owned factories. One test founds a team
 * and shows its factory overview, invites a seeded player and checks the ranking. The other leaves
 * an invitation's factory while its data is still loading. NAME_ASCENDING ordering runs
 * foundShowInviteRank before invitedFactoryLeftWhileLoading. The private found helper posts a
 * factory deal to the server API and opens it from the special factories list. It raises the
 * player's cash and names the team. Team membership is then checked on the server through the
 * imported members and team helpers, and locally through DAOAssociations.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galdarix.galdarix.jobs.StandInServer.call;
import static com.galdarix.galdarix.jobs.StandInServer.members;
import static com.galdarix.galdarix.jobs.StandInServer.team;

import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.math.BigInteger;

import org.json.JSONArray;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Nuove_page;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries;
import com.galdarix.galdarix.Presentation.specialFactories.Fragment_New_Special_Factory;
import com.galdarix.galdarix.Presentation.specialFactories.Fragment_Next_Factories;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

/** Job 18: special factories (teams): found, show, invite, rank. */
// foundShowInviteRank runs first: after another game in the same run, its team's factory is not listed under its industry.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class Job18SpecialFactoriesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** As the server's operators do: a special factory deal (type 4); the player founds team "Eagles". */
    private int found() throws Exception {
        int server = DAOUsers.get(host.current()).getActiveServer();
        // The posted deal has idIndustryType 4, which the test later looks for in the industries
        // list.
        call(host, "api/deals/newFactoryDeal", "{\"idServer\":" + server + ",\"type\":1,\"idIndustryType\":4,\"idIndustry\":1"
                + ",\"level\":1,\"storeLevel\":1,\"priceStart\":\"1000000\",\"creationDate\":\"2026-01-01 00:00:00.000\",\"dateTimeExpire\":\"2099-01-01 00:00:00.000\"}");
        // The run step lets the new deal reach the game before the Factories screen opens.
        host.script("run 1;click containerFactories;run 5");
        // The row is clicked on the list view itself, with a null view and id 0, rather than
        // through a script pick.
        Fabbriche_Nuove_page.getInstance().listView.performItemClick(null, 3, 0);   // "Special factories"
        // Picks the deal at the last index, the one just posted.
        host.script("run 3;pick list " + last() + ";run 4");
        // Cash is raised after the deal is opened and before the team is founded, so the deal's
        // price does not stop the founding.
        cash(server);
        host.script("click fabButton;run 1;type editText Eagles;click cmdEdit;run 8");
        return server;
    }

    private void cash(int server) {
        // Adds the amount under the CASH_RAISE kind of money change.
        DAOMoney.get(host.current()).UpdateCash(server, new BigInteger("10000000000000"), DAOMoney.CASH_RAISE);
    }

    /** The newest deal. */
    private int last() throws Exception {
        // On an empty list this returns -1.
        return ((ListView) host.view("list")).getCount() - 1;
    }

    /** Special factories open from Trading before the Factories screen was ever opened; the team is founded; its
     *  overview and team show; a seeded player is invited; the ranking lists it. */
    @Test
    public void foundShowInviteRank() throws Exception {
        host.toHomeReady();
        // Special factories are reached from Trading through the grid item at index 1, before the
        // Factories screen has ever been opened.
        host.script("click containerTrading;run 6;pick gridView 1;run 3");
        assertTrue(((AppCompatActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.frgmt_content) instanceof Fragment_Next_Factories);
        // found() runs first because it returns the server id, and the player's id is read after
        // it.
        int server = found(), me = DAOUsers.get(host.current()).getIDUser();
        assertEquals("Eagles", DAOAssociations.get(host.current()).getAssociation(server, true, 1, 0).getName());
        // The server must list exactly one member, the founder.
        JSONArray members = members(host, team(host));
        assertEquals(1, members.length());
        assertEquals(me, members.getJSONObject(0).getInt("idUser"));
        // The founder must have a local role value above 0 in the new team.
        assertTrue(DAOAssociations.get(host.current()).getAssociationUserRole(server, team(host), me) > 0);
        host.script("click containerFactories;run 3");
        ListView industries = (ListView) host.view("list");
        // Scans from the top for the first industry whose type is 4 or more. The loop has no upper
        // bound, so it relies on such a row existing.
        int row = 0;
        while (((Industries) industries.getItemAtPosition(row)).getIndustryType() < 4) row++;
        host.script("pick list " + row + ";run 8;pick list 0;run 10");   // the team's industry, its factory
        assertTrue(host.screen(), host.screen().contains("txtFactoryName [AppCompatTextView] Eagles"));
        ((ViewPager) host.view("pager")).setCurrentItem(1);
        // On the pager's second page the test invites a player found by name search and confirms
        // the invite.
        host.script("run 3;click imgInvite2;run 1;type editFindUser Bruno;run 1;pick list 0;run 1;click Yes;run 5");
        // The server's member list must now include user 901 with role 2.
        assertTrue(members(host, team(host)).toString().contains("{\"idUser\":901,\"role\":2,"));
        // See all opens the ranking, which must list the new team.
        host.script("click txtSeeAll;run 5");
        assertTrue(host.screen(), host.screen().contains("txtUser [AppCompatTextView] Eagles"));
    }

    /** An invitation's special factory left while its data still loads: the game goes on. */
    @Test
    public void invitedFactoryLeftWhileLoading() throws Exception {
        host.toHomeReady();
        Fragment_New_Special_Factory factory = Fragment_New_Special_Factory.newInstance(0, 0, Fragment_New_Special_Factory.MOOD_INVITED,
                4, 1, 0, 901, 0, 2, "Eagles");
        FragmentManager fragments = ((AppCompatActivity) host.current()).getSupportFragmentManager();
        // The factory is replaced into frgmt_content and then removed at once, both synchronously,
        // so it leaves while its data is still loading.
        fragments.beginTransaction().replace(R.id.frgmt_content, factory).commitNow();
        fragments.beginTransaction().remove(factory).commitNow();
        host.settle(5);
        // The specialFactory field must be set by the time the five settle steps have run.
        assertNotNull(factory.specialFactory);
    }
}
