/*
 * Robolectric tests of industry research reached from the owned factories screen.
 * Job13PeopleTest's helpers start the app, hire executives and dismiss the assistant after every
 * step, since it can appear on any screen. isRunning's result is read as 1 while a research runs
 * and 2 once it is done. The tests cover starting being blocked without the right executive,
 * finishing in the background after the server clock moves, finishing at once with a gold bonus
 * bought in the store, and an area showing level 2 once a level-2 research starts.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.galdarix.galdarix.DAO.DAOIndustryResearch;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.GoldManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

/**
 * Job 12: research from the owned factories: the areas, one area's tree, a node's detail. Without
 * an innovation executive the research cannot start; with one it starts and ends in the background
 * or with a speed-up bonus bought with gold.
 */
@RunWith(RobolectricTestRunner.class)
public class Job12ResearchTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void areasTreeDetail() throws Exception {
        // Uses the people job's home helper, whose assistant handling also presses Skip.
        Job13PeopleTest.home(host);
        host.script("click containerFactories;run 3;click fabResearch;run 4");
        Job13PeopleTest.assist(host);
        assertEquals("FactoriesOwnedFilterActivity", host.current().getClass().getSimpleName());
        // With no research done, the owned factories' areas are listed at level 0.
        assertTrue(host.screen(), host.screen().contains("- Level 0"));

        host.script("pick list 0;run 3");
        Job13PeopleTest.assist(host);
        String tree = host.screen();
        // The first node of the tree shows zero progress.
        assertTrue(tree, tree.contains("tit_1") && tree.contains("value_1 [AppCompatTextView] 0/"));

        host.script("click img_1;run 3");
        Job13PeopleTest.assist(host);
        TextView start = (TextView) host.view("btnStartResearch");
        // Without an innovation executive the start button is disabled and its text explains why.
        assertFalse(start.isEnabled());
        assertTrue(start.getText().toString(), start.getText().toString().contains("not available"));
    }

    /** Home ready, HR and innovation executives hired, the first research's detail open. */
    private int toFirstResearch() throws Exception {
        host.toHomeReady();
        host.script("click container_executives;run 3");
        // Row 0 is hired first because the other executives need HR; row 7 is the innovation
        // executive the research needs.
        Job13PeopleTest.hire(host, 0);
        Job13PeopleTest.hire(host, 7);
        toResearchDetail();
        return DAOUsers.get(host.current()).getActiveServer();
    }

    /** From Home: the owned factories' research, the first area's tree, its first research's detail. */
    private void toResearchDetail() throws Exception {
        // The commands run one at a time so that the assistant can be dismissed after each step.
        for (String c : "click containerFactories;run 3;click fabResearch;run 4;pick list 0;run 3;click img_1;run 3".split(";")) {
            host.run(c);
            Job13PeopleTest.assist(host);
        }
    }

    private int state(int server) {
        // The state of research 1 at level 1 of industry 1.
        return ResearchManager.get(host.current()).isRunning(server, 1, 1, 1, 1, 1);
    }

    /** The first research starts (free), runs two hours of server time, the background work ends it. */
    @Test
    public void startAndFinishInTheBackground() throws Exception {
        int server = toFirstResearch();
        host.script("click btnStartResearch;run 2");
        assertEquals(1, state(server));
        assertTrue(host.screen(), host.screen().contains("Research running"));

        // 7300 seconds is just over the two hours (7200 seconds) the research runs.
        Job07ProductionTest.advance(7300);
        // Polls for at most 60 settles until the background work marks the research as done.
        for (int i = 0; i < 60 && state(server) == 1; i++) host.settle(1);
        assertEquals(2, state(server));
    }

    /** A running research ends at once with an 8-hour speed-up bought with gold in the store. */
    @Test
    public void finishWithGoldBonus() throws Exception {
        int server = toFirstResearch();
        host.script("click btnStartResearch;run 2;click imgBonus1;run 2");
        // The bonus dialog is kept here because the store is opened on top of it; the test returns
        // to it after the purchase.
        Dialog single = ShadowDialog.getLatestDialog();
        // 1100 gold is enough for the 1,050-gold pack bought below.
        GoldManager.get(host.current()).giveGoldToUser(server, 1100);
        int gold = DAOUsers.get(host.current()).getGold(server);
        host.script("click btnProceed1;run 2");   // not owned: to the store
        GridView grid = (GridView) host.view("gridView");
        // Scrolling to item 18 makes the grid create the views near the speed-up item, since only
        // views that exist as children are searched.
        grid.setSelection(18);
        host.settle(1);
        String want = host.current().getString(R.string.BonusSpeedUpResearch);
        // The speed-up offer is found by its description text, not by its position.
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((TextView) grid.getChildAt(i).findViewById(R.id.txtDescription)).getText().toString().equals(want))
                grid.getChildAt(i).findViewById(R.id.btnProceed).performClick();
        host.settle(1);
        ViewPager levels = (ViewPager) host.view("pager1");
        // The pager moves to page 4 without animation so that page's views are built at once.
        levels.setCurrentItem(4, false);
        host.settle(1);
        for (int i = 0; i < levels.getChildCount(); i++)
            if (((TextView) levels.getChildAt(i).findViewById(R.id.txtOwned)).getText().toString().startsWith("1,050"))
                levels.getChildAt(i).performClick();
        host.script("run 1;click btnProceed;run 2;click title;run 1;back;run 2");
        assertEquals(gold - 1050, DAOUsers.get(host.current()).getGold(server));

        ((ViewPager) single.findViewById(R.id.pager1)).getChildAt(0).performClick();
        host.settle(1);
        single.findViewById(R.id.btnProceed1).performClick();
        host.settle(2);
        // The research is done at once, with no clock movement.
        assertEquals(2, state(server));
    }

    /** With level 1 finished (research 14 at its top and 15 done, as its award writes them), a research started on
     *  level 2 leaves the area at level 2. */
    @Test
    public void startedLevelTwoShowsLevelTwo() throws Exception {
        int server = toFirstResearch();
        DAOIndustryResearch research = DAOIndustryResearch.get(host.current());
        research.NewIndustryResearch(server, 1, 1, 1, 1, 14, 20, "", "", 2);
        research.NewIndustryResearch(server, 1, 1, 1, 1, 15, 20, "", "", 2);
        DAOMoney.get(host.current()).UpdateCash(server, new java.math.BigInteger("1000000000000"), DAOMoney.CASH_RAISE);   // level 2 costs twice
        // Going back and reopening the detail makes the screens reload with the seeded level-1
        // rows.
        host.script("back;run 2");
        toResearchDetail();
        host.script("click btnStartResearch;run 2");
        // The fifth argument is now 2: the research running is the level-2 one.
        assertEquals(1, ResearchManager.get(host.current()).isRunning(server, 1, 1, 1, 2, 1));
        host.script("back;run 2;click containerFactories;run 3;click fabResearch;run 4");
        Job13PeopleTest.assist(host);
        assertTrue(host.screen(), host.screen().contains("- Level 2"));
    }
}
