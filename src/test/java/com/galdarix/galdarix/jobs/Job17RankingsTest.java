package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.launcher.Host;

/** Job 17: the absolute ranking, opened from the drawer menu, lists the player. */
@RunWith(RobolectricTestRunner.class)
public class Job17RankingsTest {

    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void rankingListsThePlayer() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        host.start();
        host.toHome();
        host.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.settle(15);
        host.script("click btnSkip");
        // The player swipes the menu open and scrolls it down to the ranking.
        ((DrawerLayout) host.view("drawer_layout")).openDrawer(Gravity.START, false);
        host.settle(1);
        ((RecyclerView) host.view("nav_drawer_recycler_view")).scrollToPosition(9);
        host.script("run 1;pick nav_drawer_recycler_view 7;run 5");
        ListView list = (ListView) host.view("list");
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(com.galdarix.galdarix.R.id.txtPosition)).getText().toString());
        String name = DAOUsers.get(host.current()).getName();
        assertTrue(host.screen(), host.screen().contains("txtUser [AppCompatTextView] " + name));
    }
}
