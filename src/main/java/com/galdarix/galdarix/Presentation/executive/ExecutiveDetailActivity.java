/*
 * Hosts either the executive detail fragment or the loan fragment in one container, picking which
 * from the "Mode" intent extra on a fresh start. Fragments are swapped by hiding the current one
 * and adding a new one, and currentFragment tracks the visible one. Leaving the screen through a
 * fragment callback or any menu item broadcasts REFRESH_MANAGEMENT_LIST carrying the list position
 * from the launching intent, then finishes. The toolbar shows a title and the cash of the active
 * server, and is refreshed on every resume.
 */
package com.galdarix.galdarix.Presentation.executive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.executive.listeners.ToolbarBackClickListener;
import app.executive.listeners.ExecutiveToolbarClickListener;

public class ExecutiveDetailActivity extends StandardActivity implements
        Fragment_Executive.OnFragmentInteractionListener,
        Fragment_Loan.OnFragmentInteractionListener,
        Fragment_Management_List.OnFragmentInteractionListener {

    /**
     * Values expected in the "Mode" extra; on a fresh start any other value leaves the container
     * empty.
     */
    public final static int MODE_GO_TO_DETAIL = 1;
    public final static int MODE_GO_TO_LOAN = 2;

    public static final String TAG = ExecutiveDetailActivity.class.getSimpleName();
    /**
     * Re-read from the launching intent on each resume.
     */
    public Bundle savedExtras;

    /**
     * Hidden, not removed, before the next fragment is added, so earlier fragments stay in the
     * fragment manager underneath.
     */
    public Fragment currentFragment;

    public String serverDateTime = "";
    public Handler adsHandler;
    public AdsManager adsManager;

    /**
     * Comes from the "Position" extra and is sent back unchanged, e.g. launched with 5, the
     * broadcast carries Position 5.
     */
    public int listPosition = 0;

    /**
     * The broadcast is sent before finish() so a receiver for REFRESH_MANAGEMENT_LIST gets the
     * position while this activity is closing.
     */
    public final void closeActivityAndRefresh() {
        Log.d(TAG, "autoscroll CloseActivityAndRefresh pos " + listPosition);
        Intent localIntent = new Intent("REFRESH_MANAGEMENT_LIST");

        localIntent.putExtra("Position", listPosition);
        this.sendBroadcast(localIntent);

        finish();
    }

    /**
     * The title is only logged; toBack is handed to the click listener. A missing toolbar is
     * skipped silently.
     */
    public final void addBackArrowOnToolbar(String title, String toBack) {

        Log.d(TAG, "addBackArrowOnToolBar title " + title + " backTo " + toBack);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (null != toolbar) {
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new ExecutiveToolbarClickListener(this, toolbar, this, toBack));
        }
    }

    /**
     * The hide uses commitNow so the old fragment is hidden synchronously before the new one is
     * queued with an ordinary commit. The intent extras become the fragment's arguments.
     */
    public final void showExecutiveFragment(Bundle extras) {

        FragmentManager fragmentManager;
        FragmentTransaction orderExecutiveTransaction;

        // Set toolbar click listener
        String titleToolbar = getString(R.string.Executive);
        addBackArrowOnToolbar(titleToolbar, titleToolbar);

        fragmentManager = getSupportFragmentManager();
        orderExecutiveTransaction = fragmentManager.beginTransaction();

        // Null on the first call, so nothing is hidden.
        if (currentFragment != null) {
            orderExecutiveTransaction.hide(currentFragment).commitNow();
        }

        currentFragment = new Fragment_Executive();
        currentFragment.setArguments(extras);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, currentFragment, Fragment_Executive.TAG_LOG).commit();
    }

    /**
     * Same swap as showExecutiveFragment, but the loan fragment gets no arguments.
     */
    public final void showLoanFragment() {

        FragmentManager fragmentManager;
        FragmentTransaction orderLoanTransaction;

        // Set toolbar click listener
        String titleToolbar = getString(R.string.Loan);
        addBackArrowOnToolbar(titleToolbar, titleToolbar);

        fragmentManager = getSupportFragmentManager();
        orderLoanTransaction = fragmentManager.beginTransaction();

        if (currentFragment != null) {
            orderLoanTransaction.hide(currentFragment).commitNow();
        }

        currentFragment = new Fragment_Loan();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, currentFragment, Fragment_Loan.TAG_LOG).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        int modeToDetailOrLoan;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.executive_detail_activity);

        // Assumes the intent carries extras; without a "Position" key getInt returns 0.
        listPosition = getIntent().getExtras().getInt("Position");

        String timestamp = Utilities.getLocalDateTimeNow();
        // The server time is derived from the current local timestamp and then passed to the ads
        // setup.
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), timestamp, false);

        adsManager = AdsManager.get(getApplicationContext());
        adsHandler = adsManager.initAds(this, serverDateTime);

        setTitle();

        modeToDetailOrLoan = getIntent().getExtras().getInt("Mode");
        Log.d(TAG, "ExecutiveDetailActivity Mode " + modeToDetailOrLoan);

        // After recreation the fragment manager restores its fragments itself, so only the
        // reference is fetched; adding again would stack a second fragment in the container.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.frgmt_content);
        } else if (modeToDetailOrLoan == MODE_GO_TO_DETAIL) {
            showExecutiveFragment(getIntent().getExtras());

        } else if (modeToDetailOrLoan == MODE_GO_TO_LOAN) {
            showLoanFragment();
        }


        StoreManager.get(getApplicationContext()).initStore(Server, ExecutiveDetailActivity.this);

        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.initToolbar(Server, ExecutiveDetailActivity.this);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        // The same pause handling runs in onPause, so it is called twice when the activity is
        // destroyed.
        utilitiesInteraction.ManagePause(ExecutiveDetailActivity.this);
    }

    @Override
    public void onFragmentLoanInteraction(Bundle bundle) {
        showLoanFragment();
    }

    /**
     * The refresh flag only decides whether interstitial ads are handled; the activity closes
     * either way, using listPosition from the intent.
     */
    @Override
    public void onFragmentManagementListInteraction(int position, boolean refresh) {

        if (refresh) {
            adsManager.manageInterstitialAds(adsHandler, true);
        }

        closeActivityAndRefresh();
    }

    @Override
    public void onFragmentPeopleListInteraction(String id, Bundle extras) {

    }

    @Override
    public void onFragmentManagerDetailInteraction(Bundle extras) {

    }

    /**
     * Every menu item, including the home button, closes the activity and triggers the refresh
     * broadcast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        closeActivityAndRefresh();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        super.onPause();

        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.ManagePause(ExecutiveDetailActivity.this);
    }

    /** Called when the activity has become visible. */
    @Override
    public void onResume() {

        super.onResume();

        Log.d(TAG, "Filter - Filter resumed");
        setTitle();

        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.ManageResume(ExecutiveDetailActivity.this, ExecutiveDetailActivity.this, 1);

        // Set after the resume handling, so savedExtras is null until the first resume.
        savedExtras = getIntent().getExtras();
    }

    /**
     * Looks up the active server, reads its cash, and formats it as the subtitle, e.g. "Cash: "
     * plus the localized amount. It also replaces the toolbar's navigation listener with
     * ToolbarBackClickListener. In onCreate it runs before a fragment is shown, so the fragment's
     * ExecutiveToolbarClickListener wins there. On resume it runs last, so the plain back listener
     * takes over.
     */
    public void setTitle() {

        /** Set title and subtitle */
        String title = getString(R.string.Executive);

        DAOMoney daoMoney = DAOMoney.get(getApplicationContext());
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());

        int serverToUse = daoUsers.getActiveServer();

        /** Set cash as subtitle */
        String textCash = getString(R.string.Cash) + ": ";

        String subTitle = textCash +
                UtilitiesInternational.getFormattedCurrency(
                        getApplicationContext(), Utilities.formatDecimal(String.valueOf(daoMoney.getCash(serverToUse))));

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new ToolbarBackClickListener(this, toolbar));

        toolbar.setTitle(title);
        toolbar.setSubtitle(subTitle);
    }

}
