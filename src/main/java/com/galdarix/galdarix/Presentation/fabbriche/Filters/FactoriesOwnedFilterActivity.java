/*
 * Hosts a set of factory screens inside one activity. The int extra "Mood" picks the toolbar title
 * and the first fragment: the factory list, a factory's detail, the industry state or research.
 * After that, the fragments' interaction callbacks and four broadcast receivers swap more
 * fragments into R.id.frgmt_content. Each switch hides currentFragment, adds a new instance and
 * stores it back in currentFragment, so hidden fragments stay under the visible one. Each switch
 * also calls addBackArrowOnToolBar with a label that decides where the toolbar back arrow leads. A
 * Handler reruns updateToolbar every refreshDelay ms until onDestroy removes it.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Filters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_Details_Fabbrica;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.frgmt_Industry_Overview;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.frgmt_Industry_reports;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.frgmt_Industry_situation;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.frgmt_industries_content;
import com.galdarix.galdarix.Presentation.research.fragment_research_content;
import com.galdarix.galdarix.Presentation.research.fragment_research_detail;
import com.galdarix.galdarix.Presentation.research.fragment_research_tree;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Detail;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

/**
 * Implements the hosted fragments' listener interfaces so they can ask for a screen change;
 * onFragmentInteraction and onFragmentIndustriesOverviewInteraction do nothing here.
 */
public class FactoriesOwnedFilterActivity extends StandardActivity
        implements Fabbriche_Filter_List.OnFragmentInteractionListener,
        Fabbrica_Generale_page.OnFragmentInteractionListener,
        Fragment_Special_Factory_Team.OnFragmentInteractionListener,
        frgmt_Industry_Overview.OnFragmentInteractionListener,
        frgmt_Industry_situation.OnFragmentInteractionListener,
        Fragment_Special_Factory_Overview.OnFragmentInteractionListener,
        frgmt_Industry_reports.OnFragmentInteractionListener,
        fragment_research_content.OnFragmentInteractionListener,
        fragment_research_tree.OnFragmentInteractionListener,
        fragment_research_detail.OnFragmentInteractionListener
{
    public static final String logTag = FactoriesOwnedFilterActivity.class.getSimpleName();
    /**
     * Values of the "Mood" extra. Moods 1 to 6 only change the title and open the factory list.
     * Mood 7 also needs industry ids; 8, 9 and 10 open the detail, industry state and research
     * screens instead of the list.
     */
    public static final int FACTORIES_CAN_UPGRADE = 1;
    public static final int FACTORIES_CAN_UPGRADE_STORE = 2;
    public static final int FACTORIES_LOSS = 3;
    public static final int FACTORIES_SELLING = 4;
    public static final int FACTORIES_PRODUCTION_STOPPED = 5;
    public static final int FACTORIES_CAN_SET_PRODUCTION = 6;
    public static final int FACTORIES_BY_INDUSTRY = 7;
    public static final int FACTORIES_GO_TO_DETAIL = 8;
    public static final int FACTORIES_GO_TO_INDUSTRY_STATE = 9;
    public static final int FACTORIES_GO_TO_RESEARCH = 10;
    /**
     * Read once from the intent in onCreate and used on every toolbar refresh; 0, or any value
     * outside 1 to 10, keeps the generic Factories title.
     */
    public int mood = 0;
    /**
     * Set from the extras only for moods 7, 9 and 10 and 0 otherwise; with mood 7 updateToolbar
     * uses both ids to look up the industry name.
     */
    public int industryTypeId = 0;
    public int industryId = 0;
    /**
     * The fragment now visible in R.id.frgmt_content; null until the first screen is added or
     * restored, and every screen switch hides it before adding the next one.
     */
    public Fragment currentFragment;
    public int refreshDelay = 1000; //recursive call after ...ms
    /**
     * Created in onCreate on the thread running it, the main thread. onDestroy removes the pending
     * callback and onPause does not, so the refresh keeps running while the activity is paused.
     */
    public Handler handler;



    // here the messages posted to the handler are executed
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run()
        {
            // Passing false only rewrites the title and subtitle and leaves the navigation
            // listener set by the last screen switch; reposting itself keeps one postDelayed from
            // onCreate repeating every refreshDelay ms.
            updateToolbar(false);
            //re run the timer
            handler.postDelayed(refreshRunnable, refreshDelay);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factories_filter);

        Bundle args = getIntent().getExtras();

        // With true this also installs the toolbar as the action bar with a back arrow that only
        // finishes. It must run before the show calls below, because addBackArrowOnToolBar
        // replaces that listener with the one for the screen.
        updateToolbar(true);

        mood = args.getInt("Mood");
        Log.d(logTag, new StringBuilder("Filter - Mood ").append(mood).toString());

        try {
            // All four receivers stay registered until onDestroy, so they can fire while the
            // activity is paused or stopped.
            registerReceiver(finishReceiver, new IntentFilter("FINISH_ACTIVITY"));
            Log.d(logTag,new StringBuilder("MANAGE_ASSISTANT_GO_TO_RESEARCH_DETAIL").append(" register broadcast").toString());
            registerReceiver(researchDetailReceiver, new IntentFilter("MANAGE_ASSISTANT_GO_TO_RESEARCH_DETAIL"));
            registerReceiver(industryActionsReceiver, new IntentFilter("MANAGE_ASSISTANT_GO_TO_INDUSTRY_ACTIONS"));
            registerReceiver(tradingReceiver, new IntentFilter("MANAGE_ASSISTANT_INDUSTRY_ACTIONS"));

        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }

        // Only these three moods carry industry ids; for the others both fields keep 0.
        if (mood == FACTORIES_BY_INDUSTRY || mood == FACTORIES_GO_TO_INDUSTRY_STATE || mood == FACTORIES_GO_TO_RESEARCH) {
            industryTypeId = args.getInt("IDIndustryType");
            industryId = args.getInt("IDIndustry");
        }

        String date = Utilities.getLocalDateTimeNow();

        // Passes the local time just taken, with FALSE, to the server time helper; nothing
        // returned is kept here.
        Utilities.getServerDateTimeNow(getApplicationContext(),date,Boolean.FALSE);



        // After recreation the fragment manager has already restored the old fragments. The one in
        // R.id.frgmt_content that is not hidden becomes currentFragment again, so no second first
        // screen is added over it.
        if (savedInstanceState != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                // If more than one restored fragment is visible, the last in getFragments order
                // wins.
                if (restored.getId() == R.id.frgmt_content && !restored.isHidden())
                    currentFragment = restored;
            }
        }

        if (currentFragment != null) {
            // The restored screen stays on top, so no first screen is added.
        }
        else if (mood == FACTORIES_GO_TO_INDUSTRY_STATE) {
            showIndustryState(args);
        }
        else if (mood == FACTORIES_GO_TO_RESEARCH)
        {
            // Mood 10 opens research with all intent extras as the fragment's arguments.
            gotoResearch(args);
        } else {
            if (mood == FACTORIES_GO_TO_DETAIL)
            {
               showFactoryDetail(args);
            }
            else

            {
                // Moods 1 to 7 and any unknown mood show the list; the fragment gets every extra,
                // including Mood, as its arguments.
                showFactoriesList(args);
            }
        }


        //Init Store Manager
        StoreManager storeManager = StoreManager.get(getApplicationContext());
        // Server is passed unchanged to both the store and the toolbar helpers.
        storeManager.initStore(Server, this);

        UtilitiesInteraction interaction = new UtilitiesInteraction();
        interaction.initToolbar(Server,this);


        handler = new Handler();
        // Posted last, so the first refresh comes one refreshDelay after the screen is built.
        handler.postDelayed(refreshRunnable, refreshDelay);

    }

    /**
     * Handles FINISH_ACTIVITY: sends MANAGE_ASSISTANT_GO_TO_MANAGEMENT, then finishes this
     * activity.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag,new StringBuilder("HINT_FACTORY_DETAIL_EXPL6").append(" sending broadcast").toString());

            Intent returnIntent = new Intent("MANAGE_ASSISTANT_GO_TO_MANAGEMENT");
            sendBroadcast(returnIntent);
            finish();
        }
    };



    /**
     * Handles MANAGE_ASSISTANT_GO_TO_RESEARCH_DETAIL by passing the broadcast's extras to
     * gotoResearch, which shows fragment_research_content.
     */
    public BroadcastReceiver researchDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Extract data included in the Intent
            Log.d(logTag,new StringBuilder("MANAGE_ASSISTANT_GO_TO_RESEARCH_DETAIL").append(" sending broadcast").toString());

            Bundle args = intent.getExtras();


            gotoResearch(args);


        }
    };

    /**
     * Handles MANAGE_ASSISTANT_GO_TO_INDUSTRY_ACTIONS by opening frgmt_Industry_situation for the
     * industry of the first row that getAllFactories returns for the active server with true.
     */
    public BroadcastReceiver industryActionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag,new StringBuilder("MANAGE_ASSISTANT_GO_TO_INDUSTRY_ACTIONS").append(" sending broadcast").toString());

            Cursor factoriesNoLoan = DAOFactories.get(getApplicationContext()).getAllFactories(DAOUsers.get(getApplicationContext()).getActiveServer(),true);
            // With no rows there is no industry to show, so the cursor is closed and the current
            // screen stays.
            if (factoriesNoLoan.getCount() == 0)
            {
                factoriesNoLoan.close();
                return;
            }

            // read the industry of the first factory
            factoriesNoLoan.moveToFirst();
            // Both ids are read before close(), because a closed cursor can no longer be read.
            int IDIndustryType = factoriesNoLoan.getInt(factoriesNoLoan.getColumnIndex("IDIndustryType"));
            int IDIndustry = factoriesNoLoan.getInt(factoriesNoLoan.getColumnIndex("IDIndustry"));
            factoriesNoLoan.close();
            Bundle params = new Bundle();
            params.putInt("IDIndustryType", IDIndustryType);
            params.putInt("IDIndustry", IDIndustry);



            // The FactoryDetail label makes back show the list when there is more than one
            // factory, otherwise finish.
            addBackArrowOnToolBar(getString(R.string.FactoryDetail),params);

            //check if it's the first time show Factories, so there is no activeScreen, no fragment to hide, no back button in toolbar
            Fragment Frgmt;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                // commitNowAllowingStateLoss hides at once and does not throw after the state is
                // saved, as can happen when this broadcast arrives while the activity is stopped.
                transaction.hide(currentFragment).commitNowAllowingStateLoss();
            }
            Frgmt = new frgmt_Industry_situation();
            Frgmt.setArguments(params);
            // Uses the same tag string as showFactoryDetail.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frgmt_content, Frgmt, "Fragment_Details_Fabbrica")
                    .commitAllowingStateLoss();
            currentFragment = Frgmt;
        }
    };


    /**
     * Registered for MANAGE_ASSISTANT_INDUSTRY_ACTIONS; it replies with
     * MANAGE_ASSISTANT_GO_TO_TRADING and finishes.
     */
    public BroadcastReceiver tradingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag,new StringBuilder("HINT_FACTORY_DETAIL_EXPL6").append(" sending broadcast").toString());

            Intent returnIntent = new Intent("MANAGE_ASSISTANT_GO_TO_TRADING");
            sendBroadcast(returnIntent);
            finish();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        Log.d(logTag, new StringBuilder("addBackArrowOnToolBar").append(" onOptionsItemSelected ").toString());

        // The toolbar arrow is handled by its own navigation listener, so here menu items are only
        // logged and passed to StandardActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with ManageResume in onResume; ManagePause also runs from onDestroy and from the
        // back arrow.
        new UtilitiesInteraction().ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(logTag,new StringBuilder("Filter - Filter resumed").toString());
        new UtilitiesInteraction().ManageResume(this, this, 1);
    }



    /**
     * Replaces the toolbar's navigation listener. backTo names the screen being shown and picks
     * where back leads, and bundle goes on to that target. Labels are compared with getString, so
     * callers must pass those exact string resources.
     */
    public final void addBackArrowOnToolBar(final String backTo, final Bundle bundle) {

        Log.d(logTag, new StringBuilder("addBackArrowOnToolBar").append(" backTo ").append(backTo).toString());
        final FactoriesOwnedFilterActivity activity = this;

        //back arrow at top left of menu
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Until the assistant has been seen, a tap does nothing and the listener stays
                    // set, so a later tap can still act.
                    if (!DAOAssistant.get(getApplicationContext()).AssistantSeen())
                        return;
                    Log.d(logTag, new StringBuilder("addBackArrowOnToolBar").append(" pressed back ").append(backTo).toString());
                    // Sent before any screen change, for receivers of
                    // STOP_UPDATE_UI_FACTORY_DETAIL.
                    Intent intent = new Intent("STOP_UPDATE_UI_FACTORY_DETAIL");
                    sendBroadcast(intent);

                    // Cleared at once so further taps do nothing; the next show call sets a fresh
                    // listener, while paths that finish leave none.
                    toolbar.setNavigationOnClickListener(null);
                    new UtilitiesInteraction().ManagePause(activity);

                    // Only the count is needed, so the cursor is closed right away; with at most
                    // one factory the list paths finish instead.
                    Cursor factories = DAOFactories.get(getApplicationContext()).getAllFactories(DAOUsers.get(getApplicationContext()).getActiveServer(),true);
                    int factoriesCount = factories.getCount();
                    factories.close();
                    // Example: with 3 factories, back from a factory detail shows the list again
                    // with the same bundle; with 1 factory it finishes the activity.
                    if (backTo.equals(getString(R.string.FactoryDetail))) {
                        if (factoriesCount > 1)
                            showFactoriesList(bundle);
                        else
                            finish();
                        return;
                    }
                    if (backTo.equals(getString(R.string.SpecialFactoryDetail))) {
                        finish();
                    }
                    // The list is the last step back, so back from it finishes.
                    if (backTo.equals(getString(R.string.Factories))) {
                        finish();
                    }
                    if (backTo.equals(getString(R.string.IndustiesState))) {
                        if (factoriesCount > 1)
                            showFactoriesList(bundle);
                        else
                            finish();
                        return;
                    }
                    if (backTo.equals(getString(R.string.Research))) {
                        if (factoriesCount > 1)
                            showFactoriesList(bundle);
                        else
                            finish();
                        return;
                    }
                    // Research content, tree and detail chain backwards: showResearchTree sets the
                    // ResearchDetail label, so back from the tree reopens research content through
                    // gotoResearch.
                    if (backTo.equals(getString(R.string.ResearchDetail))) {

                        gotoResearch(bundle);

                    }
                    // The detail screen sets this label, so back from it rebuilds the tree with
                    // the same bundle.
                    if (backTo.equals(getString(R.string.ResearchTree))) {

                        showResearchTree(bundle);
                    }

                }
            });



        }





    }

    /**
     * Reached from mood 8 and from a tap on a factory in the list. Hide and add are two separate
     * transactions, both queued with commitAllowingStateLoss, so they run in that order.
     */
    public final void showFactoryDetail(Bundle bundle)
    {
        addBackArrowOnToolBar(getString(R.string.FactoryDetail),bundle);

        //check if it's the first time show Factories, so there is no activeScreen, no fragment to hide, no back button in toolbar
        Fragment Frgmt;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment).commitAllowingStateLoss();
        }
        Frgmt = new Fragment_Details_Fabbrica();
        Frgmt.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, Frgmt, "Fragment_Details_Fabbrica")
                .commitAllowingStateLoss();
        currentFragment = Frgmt;
    }

    /**
     * Uses commitNow and commit, which throw IllegalStateException after the state is saved, so it
     * must run while the activity is active, as in onCreate and the industry state callback.
     */
    public final void showIndustryState(Bundle bundle)
    {
        addBackArrowOnToolBar(getString(R.string.IndustiesState), bundle);

        //check if it's the first time show Factories, so there is no activeScreen, no fragment to hide, no back button in toolbar
        Fragment Frgmt;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment).commitNow();
        }
        Frgmt = new frgmt_industries_content();
        Frgmt.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, Frgmt, frgmt_industries_content.TAG_LOG)
                .commit();
        currentFragment = Frgmt;
    }


    /**
     * The first screen for most moods and the back target of several others; its Factories label
     * makes the next back finish the activity.
     */
    public final void showFactoriesList(Bundle bundle)
    {
        addBackArrowOnToolBar(getString(R.string.Factories), bundle);

        //check if it's the first time show Factories, so there is no activeScreen, no fragment to hide, no back button in toolbar
        Fragment Frgmt;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment).commitAllowingStateLoss();
        }
        Frgmt = new Fabbriche_Filter_List();
        Frgmt.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, Frgmt, Fabbriche_Filter_List.TAG_LOG)
                .commitAllowingStateLoss();
        currentFragment = Frgmt;
    }

    /**
     * Reached from the research tree callback and from back on a research detail screen.
     */
    public final void showResearchTree(Bundle bundle)
    {
        addBackArrowOnToolBar(getString(R.string.ResearchDetail), bundle);

        //check if it's the first time show Factories, so there is no activeScreen, no fragment to hide, no back button in toolbar
        Fragment Frgmt;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment).commitNow();
        }
        Frgmt = new fragment_research_tree();
        Frgmt.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, Frgmt, fragment_research_tree.TAG_LOG)
                .commit();
        currentFragment = Frgmt;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // ManagePause runs here as well as in onPause.
        new UtilitiesInteraction().ManagePause(this);

        try {
            unregisterReceiver(finishReceiver);
            unregisterReceiver(researchDetailReceiver);
            unregisterReceiver(industryActionsReceiver);
            unregisterReceiver(tradingReceiver);
            Log.d(logTag, "autoscroll onPause unregisterReceiver");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        if (handler != null) {
            // handler is null only if onCreate stopped before creating it; removing the callback
            // ends the refresh loop.
            handler.removeCallbacks(refreshRunnable);
        }

    }

    @Override
    public void onFragmentResearchTreeInteraction(Bundle bundle) {
        showResearchTree(bundle);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentFabbricaInteraction(String TAG_LOG,Bundle bundle) {
        showFactoryDetail(bundle);
    }

    /**
     * Opens Fragment_Special_Factory_Detail under the FactoryDetail label, so back shows the list
     * or finishes as for an ordinary factory.
     */
    @Override
    public void onFragmentSpecialFactoryDetailInteraction(String TAG_LOG,Bundle bundle) {
        addBackArrowOnToolBar(getString(R.string.FactoryDetail),bundle);

        //check if it's the first time show Factories, so there is no activeScreen, no fragment to hide, no back button in toolbar
        Fragment Frgmt;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment).commitNow();
        }
        Frgmt = new Fragment_Special_Factory_Detail();
        Frgmt.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, Frgmt, "Fragment_Details_Fabbrica")
                .commit();
        currentFragment = Frgmt;
    }

    @Override
    public void onFragmentCloseFactory(String TAG_LOG, Bundle bundle) {
        // Closing a factory closes the whole activity, not only the detail fragment.
        finish();
    }

    @Override
    public void onFragmentCloseSpecialFactory(String TAG_LOG, Bundle bundle) {
        finish();
    }

    @Override
    public void onFragmentIndustriesOverviewInteraction(Bundle bundle) {

    }

    /**
     * Puts the ids and Mood 7 into a new bundle for frgmt_industries_content; the activity's own
     * mood and industry fields stay unchanged, so the title keeps following the starting mood.
     */
    @Override
    public void onFragmentIndustryStateInteraction(int IDIndustryType, int IDIndustry) {

        Bundle bundle = new Bundle();
        bundle.putInt("IDIndustryType", IDIndustryType);
        bundle.putInt("IDIndustry", IDIndustry);
        bundle.putInt("Mood",FACTORIES_BY_INDUSTRY);

        showIndustryState(bundle);

    }

    @Override
    public void onFragmentResearchInteraction(Bundle bundle) {
        gotoResearch(bundle);
    }

    @Override
    public void onFragmentResearchDetailInteraction( Bundle bundle) {
        // The ResearchTree label makes back from this detail screen show the tree.
        addBackArrowOnToolBar(getString(R.string.ResearchTree), bundle);

        //check if it's the first time show Factories, so there is no activeScreen, no fragment to hide, no back button in toolbar
        Fragment Frgmt;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment).commitNow();
        }
        Frgmt = new fragment_research_detail();
        Frgmt.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, Frgmt,  fragment_research_detail.TAG_LOG)
                .commit();
        currentFragment = Frgmt;
    }



    /**
     * Reached from mood 10, the research broadcast, the research callback and back from the tree.
     * Its commits tolerate a saved state because the broadcast can arrive while the activity is
     * stopped.
     */
    public final void gotoResearch(final Bundle bundle)
    {
         addBackArrowOnToolBar(getString(R.string.Research), bundle);

        //check if it's the first time show Factories, so there is no activeScreen, no fragment to hide, no back button in toolbar
        Fragment Frgmt;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment).commitNowAllowingStateLoss();
        }
        Frgmt = new fragment_research_content();
        Frgmt.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frgmt_content, Frgmt, frgmt_industries_content.TAG_LOG)
                .commitAllowingStateLoss();
        currentFragment = Frgmt;

    }

    /**
     * Rebuilds the title from mood and the cash subtitle on every call, so the refresh loop keeps
     * both current.
     */
    public final void updateToolbar(boolean initTitle)
    {

        String title = getString(R.string.Factories);

        switch (mood)
        {
            case FACTORIES_CAN_UPGRADE:
                title = getString(R.string.FactoriesCanUpgrade);
                break;
            case FACTORIES_CAN_UPGRADE_STORE:
                title = getString(R.string.FactoriesStoreCanUpgradeTitle);
                break;
            case FACTORIES_LOSS:
                title = getString(R.string.FactoriesEBITNegativeTitle);
                break;
            case FACTORIES_SELLING:
                title = getString(R.string.FactoriesSelling);
                break;
            case FACTORIES_PRODUCTION_STOPPED:
                title = getString(R.string.ProductionStopped);
                break;
            case FACTORIES_CAN_SET_PRODUCTION:
                title = getString(R.string.FactoriesCanSetProduction);
                break;
            case FACTORIES_BY_INDUSTRY:
                // With mood 7 the industry name is looked up again on every refresh.
                DAOConfiguration daoConfiguration = DAOConfiguration.get(getApplicationContext());
                title = daoConfiguration.getIndustryName(industryTypeId,industryId);
                break;
            case FACTORIES_GO_TO_DETAIL:
                title = getString(R.string.FactoryDetail);
                break;
            case FACTORIES_GO_TO_INDUSTRY_STATE:
                title = getString(R.string.ActionIndustry);
                break;
            case FACTORIES_GO_TO_RESEARCH:
                title = getString(R.string.Research);
                break;
        }

        DAOMoney money = DAOMoney.get(getApplicationContext());
        // Cash passes through String.valueOf, formatDecimal and the currency formatter, then gets
        // the Cash label and ": " in front.
        String cashString = getString(R.string.Cash) + ": " + UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(String.valueOf(money.getCash(Server))));
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Only the call from onCreate installs the action bar and its finishing back arrow;
        // refresh calls pass false so the listener from addBackArrowOnToolBar stays.
        if (initTitle) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener((View v) -> {
                // The listener removes itself before finishing, so repeated taps reach finish()
                // once.
                toolbar.setNavigationOnClickListener(null);
                finish();
            });
        }

        toolbar.setTitle(title);
        toolbar.setSubtitle(cashString);

    }

}
