/*
 * Hosts the early-stage event screens and swaps a single fragment in frgmt_content between the
 * overview and a stage detail. onCreate reads the active server, sets the toolbar, shows the
 * overview, and then initialises the store and the toolbar utilities. The overview fragment calls
 * gotoDetailInteraction with a type, which replaces the current fragment with the detail and
 * passes that type in its arguments. currentFragment must always point at the fragment in the
 * container, because both swap methods remove it before adding the next one. Each time the
 * toolbar's navigation listener is replaced, the back arrow's action changes.
 */
package com.galdarix.galdarix.Presentation.events.General.EarlyStage;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.events.constructions.ConstructionsNavListener;
import app.events.constructions.ConstructionsTitleClickListener;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

public class EventsConstructionsActivity extends StandardActivity implements fgmt_constructions_event.OnFragmentInteractionListener {

    public static final String TAG = EventsConstructionsActivity.class.getSimpleName();

    public int serverId;
    public Fragment currentFragment;
    /**
     * Set to the newest instance in onCreate and never cleared, so it refers to the last activity
     * created.
     */
    public static Activity thisActivity;

    //region Init

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events);

        thisActivity = this;
        DAOUsers userDAO = DAOUsers.get(getApplicationContext());
        // Read once at creation and used for store and toolbar setup; setTitle reads the active
        // server again on its own.
        serverId = userDAO.getActiveServer();

        setTitle();

        showOverviewFragment();

        StoreManager storeManager = StoreManager.get(getApplicationContext());
        storeManager.initStore(serverId, this);

        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.initToolbar(serverId, this);
    }

    //endregion

    //region Public Methods

    @Override
    public void gotoDetailInteraction(int type) {
        // The back arrow is relabelled for the detail screen before the swap.
        addBackArrow(getString(R.string.EventEarlyStage));

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

        //Passo i dati al detail
        Bundle extras = new Bundle();
        // The detail fragment receives the chosen type under the key "Type".
        extras.putInt("Type", type);

        //Tolgo il fragment attuale
        if (currentFragment != null) {
            // The remove is applied immediately with commitNow. A transaction can be committed only
            // once, so the add below needs a new one.
            tx.remove(currentFragment).commitNow();
        }

        //Aggiungo il fragment del detail
        Fragment detailFragment = new fgmt_constructions_event_detail();
        detailFragment.setArguments(extras);
        tx = getSupportFragmentManager().beginTransaction();
        // The screen left is removed above, so frgmt_content holds only this fragment.
        tx.add(R.id.frgmt_content, detailFragment, fgmt_constructions_event_detail.TAG_LOG).commit();
        // Kept so the next swap removes this detail fragment.
        currentFragment = detailFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the toolbar so the cash subtitle shows the current balance; this also puts back
        // ConstructionsNavListener, replacing any listener set by addBackArrow.
        setTitle();

        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.ManageResume(this, this, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilitiesInteraction ui = new UtilitiesInteraction();
        ui.ManagePause(this);
    }

    //Gestione bottone back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region Private Methods

    public final void showOverviewFragment() {
        // In onCreate this runs after setTitle, so the title-click listener replaces the one
        // setTitle installed.
        addBackArrow(getString(R.string.Overview));

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

        //Tolgo il fragment attuale
        if (currentFragment != null) {
            // Committed at once, so the container is empty before the overview is added in a
            // second transaction.
            tx.remove(currentFragment).commitNow();
        }

        //Aggiungo il fragment dell'overview
        Fragment subFragment = new fgmt_constructions_event();
        tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.frgmt_content, subFragment, fgmt_constructions_event.TAG_LOG).commit();
        // Tracked so gotoDetailInteraction can remove the overview later.
        currentFragment = subFragment;
    }

    public final void setTitle() {
        DAOMoney daoMoney = DAOMoney.get(getApplicationContext());
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());
        // The subtitle shows the cash of the server that is active now, read through DAOUsers, not
        // the serverId field.
        String subTitleString = getString(R.string.Cash) + ": " + UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(String.valueOf(daoMoney.getCash(daoUsers.getActiveServer()))));

        String sTitle = getString(R.string.EventEarlyStage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Setting the support action bar on every call lets onResume rebuild the toolbar as well
        // as onCreate.
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new ConstructionsNavListener(this, toolbar));
        toolbar.setTitle(sTitle);
        toolbar.setSubtitle(subTitleString);
    }

    public final void addBackArrow(String sBackTo) {
        Log.d(TAG,"addBackArrowOnToolBar backTo "+sBackTo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // findViewById returns null when the layout has no toolbar, and then no arrow is set.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new ConstructionsTitleClickListener(this, sBackTo));
        }
    }

    /**
     * Static entry point so code holding only an activity reference can return to the overview.
     */
    public static void showOverview(EventsConstructionsActivity thisActivity){
        thisActivity.showOverviewFragment();
    }

    //endregion

}
