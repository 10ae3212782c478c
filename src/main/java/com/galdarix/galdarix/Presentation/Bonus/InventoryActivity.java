/*
 * Hosts the bonus inventory screen. On creation it reads the active server, sets up the toolbar
 * and places one inventory_content_fragment in frgmt_content, passing the launching intent's
 * extras to that fragment as its arguments. The fragment is looked up by its tag first, so a
 * recreated activity reuses the instance the fragment manager restored instead of stacking a
 * second one. Pause and resume are handed to UtilitiesInteraction. onResume rebuilds the toolbar
 * after onCreate has configured it, so the resume-time title and back listener are the ones the
 * user sees.
 */
package com.galdarix.galdarix.Presentation.Bonus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.bonus.InventoryBackListener;
import app.listeners.bonus.InventoryToolbarPauseListener;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;

/**
 * Implements both fragment listener interfaces. inventory_content_fragment.onAttach throws unless
 * its host implements that fragment's interface, so dropping it here would crash when the fragment
 * attaches.
 */
public class InventoryActivity extends StandardActivity implements inventory_fragment.OnFragmentInteractionListener , inventory_content_fragment.OnFragmentInteractionListener {

    public final static String TAG = InventoryActivity.class.getName();
    /**
     * Same values as the constants in inventory_content_fragment, where 1 opens the inventory page
     * and 2 the store page. onResume passes GOTO_INVENTORY to ManageResume.
     */
    public final static int GOTO_INVENTORY = 1;
    public final static int GOTO_STORE = 2;

    public Fragment currentFragment;

    /**
     * Read from DAOUsers in onCreate and used to initialise the toolbar.
     */
    public int activeServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_activity);

        Context context = InventoryActivity.this.getApplicationContext();
        activeServer= DAOUsers.get(context).getActiveServer();
        UtilitiesInteraction utilitiesInteraction =new UtilitiesInteraction();
        utilitiesInteraction.initToolbar(activeServer, this);

        // Extras can be null when the intent carries none. The fragment then has no arguments, its
        // mood stays 0, and it opens on the store page.
        Bundle args = getIntent().getExtras();

        FragmentTransaction transaction;
        // addBackArrowOnToolBar only logs this title. onResume later sets the visible title to the
        // Inventory string.
        String title = getString(R.string.FactoryDetail);
        addBackArrowOnToolBar(title,title);

        transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment).commitNow();
        }

        // After a configuration change the fragment manager re-adds its fragments by itself.
        // Finding the tagged one here and returning early avoids adding a duplicate on top of it.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(inventory_content_fragment.TAG_LOG);
        if (restored != null) {
            currentFragment = restored;
            return;
        }

        inventory_content_fragment fragment = new inventory_content_fragment();
        fragment.setArguments(args);

        FragmentTransaction ft =  getSupportFragmentManager().beginTransaction();
        // commit() is asynchronous, so the fragment attaches after onCreate returns.
        // currentFragment is assigned right away so it is set before that happens.
        ft.add(R.id.frgmt_content,fragment, inventory_content_fragment.TAG_LOG).commit();


        currentFragment = fragment;

    }

    /**
     * Sets the back-arrow icon and an InventoryToolbarPauseListener, but only when the layout has
     * a toolbar. Both string arguments are only written to the log. onResume replaces this click
     * listener with an InventoryBackListener.
     */
    public final void addBackArrowOnToolBar( String title, String backTo){
        Log.d(TAG,"addBackArrowOnToolBar title "+title+" backTo "+backTo);
        Toolbar toolbar = (Toolbar)  findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(
                    new InventoryToolbarPauseListener(this, toolbar, this));
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home button, finishes the activity before the default
        // handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "New Architecture - Pause " + InventoryActivity.class.getName());
        UtilitiesInteraction utilitiesInteraction =new UtilitiesInteraction();
        utilitiesInteraction.ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilitiesInteraction utilitiesInteraction =new UtilitiesInteraction();
        // ManageResume receives this activity twice, as context and as host, along with the
        // inventory page selector.
        utilitiesInteraction.ManageResume(this,this,GOTO_INVENTORY);

        String StrTitle =  getString(R.string.Inventory);

        Toolbar toolbar = (Toolbar)  findViewById(R.id.toolbar);
        // Runs after onCreate's toolbar setup, so the listener set below replaces the pause
        // listener. From the first resume on, the back arrow uses InventoryBackListener.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(
                new InventoryBackListener(this));
        toolbar.setTitle(StrTitle);
        toolbar.setSubtitle("");
    }
}
