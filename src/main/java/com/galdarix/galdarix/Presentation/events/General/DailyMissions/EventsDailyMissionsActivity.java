/*
 * Hosts the daily missions screen. On first creation it places a fgmt_daily_missions fragment in
 * frgmt_content; after a recreate it finds the existing fragment by the tag taken from
 * Fabbriche_Filter_List. It also initializes the store and the toolbar for the active server read
 * from DAOUsers. The toolbar's title is the daily missions label and its subtitle is the active
 * server's cash, rebuilt in onCreate and on each onResume. The static active flag turns true in
 * onResume and false in onDestroy, while the static me and thisActivity both point to the instance
 * created most recently.
 */
package com.galdarix.galdarix.Presentation.events.General.DailyMissions;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.events.dailymissions.DailyMissionsNavListener;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

public class EventsDailyMissionsActivity extends StandardActivity {

    public static final String eventsMissionsLogTag = EventsDailyMissionsActivity.class.getSimpleName();
    /**
     * This stays true while the screen is paused, since only onDestroy clears it.
     */
    public static boolean active  = false;
    public static Activity me;

    public Fragment currentFragment;
    /**
     * This is read once in onCreate; setTitle reads the active server again on its own.
     */
    public int idServer;
    public static Activity thisActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        me = this;
        thisActivity = this;

        idServer = DAOUsers.get(getApplicationContext()).getActiveServer();

        setTitle();

        Log.d(eventsMissionsLogTag,"initMissions start activity ");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment).commitNow();
        }


        // A null bundle means first creation. Otherwise the FragmentManager has already restored
        // the fragment, so it is looked up by tag instead of added a second time.
        if (savedInstanceState == null) {
            fgmt_daily_missions fragment = new fgmt_daily_missions();
            getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,fragment,Fabbriche_Filter_List.TAG_LOG).commit();
            currentFragment = fragment;
        } else {
            currentFragment = getSupportFragmentManager().findFragmentByTag(Fabbriche_Filter_List.TAG_LOG);
        }

        // The store is set up for the server read above, with this activity passed in.
        StoreManager.get(getApplicationContext()).initStore(idServer,this);


        UtilitiesInteraction utilInt = new UtilitiesInteraction();
        utilInt.initToolbar(idServer, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only back, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilitiesInteraction utilInt = new UtilitiesInteraction();
        // Pause and resume handling is left to UtilitiesInteraction; onResume passes this activity
        // twice along with the value 1.
        utilInt.ManagePause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        active = true;
        UtilitiesInteraction utilInt = new UtilitiesInteraction();
        utilInt.ManageResume(this,this,1);
    }

    public final void setTitle() {
        //take current cash for active server
        DAOMoney daoM = DAOMoney.get(getApplicationContext());
        DAOUsers daoU = DAOUsers.get(getApplicationContext());
        int idServer = daoU.getActiveServer();
        // The cash is converted to a string, decimal-formatted, then formatted as currency and
        // prefixed with the localized Cash label.
        String cash = getString(R.string.Cash)+ ": "+ UtilitiesInternational.getFormattedCurrency(getApplicationContext(),Utilities.formatDecimal(String.valueOf(daoM.getCash(idServer))));
        String title = getString(R.string.DailyMissions) ;
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is installed as the support action bar on every call, with its back icon and
        // navigation listener reattached each time.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow); //set icone back
        toolbar.setNavigationOnClickListener(new DailyMissionsNavListener(this, toolbar));
        toolbar.setTitle(title);
        toolbar.setSubtitle(cash);
    }
}
