/*
 * Hosts the events screens for the active server in one container and swaps a single fragment at a
 * time in answer to callbacks from the list, detail, prizes and market-share fragments. Each show
 * or detail method removes the fragment held in currentFragment, adds a new one with its mode or
 * type in the arguments, and records a back key through addBackArrowOnToolBar. The toolbar arrow
 * then uses that key to pick the previous screen. onCreate also starts LoadAwardsTask, which
 * fetches the server's awards off the main thread and publishes them in the static awardsByMode
 * map. onResume restores the title first and the last back key second, because setTitle overwrites
 * the arrow's listener.
 */
package com.galdarix.galdarix.Presentation.events.Periodic;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Model.Awards;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;
import com.galdarix.galdarix.Presentation.mercato.Market_Share.Fragment_MarketShare_Detail;
import com.galdarix.galdarix.Presentation.mercato.Market_Share.Fragment_Market_Share;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class EventsActivity extends StandardActivity
    implements  fgmt_events_list.OnFragmentInteractionListener,
        Fragment_Market_Share.OnFragmentInteractionListener,
        Fragment_MarketShare_Detail.OnFragmentInteractionListener,
        fgmt_event_detail.OnFragmentInteractionListener,
        fgmt_event_prizes.OnFragmentInteractionListener {

    public Fragment currentFragment;
    /**
     * Static award lists keyed by an integer mode. The field is null until
     * LoadAwardsTask.onPostExecute assigns the map the manager returned, and each new task
     * replaces it whole.
     */
    public static HashMap awardsByMode;
    /**
     * Both this field and me are pointed at the newest instance in onCreate, so code holding them
     * sees the latest activity.
     */
    public static Activity thisActivity;
    public static Activity me;
    public static final String TAG = EventsActivity.class.getSimpleName();
    /**
     * Read once in onCreate from DAOUsers. It is used by the store and toolbar setup and by the
     * background awards fetch.
     */
    public int serverId;
    /**
     * The last key and bundle given to addBackArrowOnToolBar, kept so onResume can reinstall the
     * same back behaviour.
     */
    private String lastBackTo;
    private Bundle lastBackBundle;
    /**
     * True between onResume and onDestroy, as set by those two methods.
     */
    public static boolean active = false;

    public static HashMap getAllAwardsList(){return awardsByMode;}

    /**
     * Looks the type up in whatever map the awards task last stored, so it only has data after
     * that task has finished.
     */
    public static List<Awards> getAwardsList(int awardsType){
        List<Awards> avails = (List<Awards>) awardsByMode.get(awardsType);
        return avails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        me = this;
        thisActivity = this;
        DAOUsers users = DAOUsers.get(getApplicationContext());
        serverId = users.getActiveServer();

        setTitle();
        showEventsList();

        StoreManager store = StoreManager.get(getApplicationContext());
        store.initStore(serverId, this);

        UtilitiesInteraction interaction = new UtilitiesInteraction();
        interaction.initToolbar(serverId, this);

        LoadAwardsTask loadAwardsTask = new LoadAwardsTask(this);
        loadAwardsTask.execute(new String[]{"ACTION_FOR_INIT"});
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        active = false;
    }

    /**
     * Inner class, so it reaches the activity's serverId and application context directly.
     * Fetching runs in doInBackground, and the result is published on the main thread in
     * onPostExecute.
     */
    public class LoadAwardsTask extends AsyncTask{


        public LoadAwardsTask(Context context){
            WeakReference<Context> contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute(){
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] objects) {
            String[] string = (String[]) objects;

            HashMap responseMap = null;
            AwardsManager manager = AwardsManager.get(getApplicationContext());
            responseMap = manager.getAllAwards(serverId, true);
            return responseMap;
        }


        @Override
        public void onPostExecute(Object result){
            HashMap responseMap = (HashMap) result;

            if(getApplicationContext() == null){
                super.onPostExecute(null);
                return;
            }

            awardsByMode = responseMap;
            Log.d(TAG,"EventsActivity - showAwards "+awardsByMode);

            super.onPostExecute(null);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        super.onPause();
        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.ManagePause(this);
    }


    @Override
    public void onResume(){
        super.onResume();
        Log.d(TAG, "Filter - Filter resumed");
        setTitle();
        if(lastBackTo!=null){addBackArrowOnToolBar(lastBackTo, lastBackBundle);}
        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.ManageResume(this,this,1);
        active = true;
    }

    /**
     * The subtitle shows the active server's cash, formatted as a decimal and then as local
     * currency. The arrow listener clears itself before finishing so that a second tap can't run
     * it again.
     */
    public final void setTitle(){
        DAOMoney moneyDB = DAOMoney.get(getApplicationContext());
        DAOUsers usersDB = DAOUsers.get(getApplicationContext());

        String cashString = getString(R.string.Cash)+": "+ UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(String.valueOf(moneyDB.getCash(usersDB.getActiveServer()))));
        String title = getString(R.string.Events);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.back_arrow);
        myToolbar.setNavigationOnClickListener(view -> {
            myToolbar.setNavigationOnClickListener(null);
            finish();
        });
        myToolbar.setTitle(title);
        myToolbar.setSubtitle(cashString);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentEventInteraction(int whatToShow){
        switch (whatToShow){
            case 2:
                showSpecialFactories();
                break;
            case 3:
                showTalent();
                break;
            case 4:
                showChallenges();
                break;
            case 5:
                showFactoryDeals();
                break;
            case 7:
                showIndustryEvents();
                break;
        }

    }

    @Override
    public void onFragmentMarketShareInteraction(String type, Bundle bundle){
        showMarketShareDetail(bundle);
    }

    @Override
    public void onFragmentOtherPlayerInteraction(String action, Bundle bundle) {

    }

    @Override
    public void onFragmentPrizesInteraction(final int IDEvent, final int eventType, final int idIndustry){
        Bundle bundle = new Bundle();
        bundle.putInt("Type",IDEvent);
        bundle.putInt("IDIndustryType",eventType);
        bundle.putInt("IDIndustry",idIndustry);
        addBackArrowOnToolBar("EVENT_PRIZES",bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;

        // commitNow removes the old screen before the new one is added, so only the visible one
        // stays in the manager. currentFragment is the only handle on it, because every screen
        // shares the same tag.
        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_event_prizes();
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    @Override
    public void onFragmentDetailInteraction(int typeEventDetail){

        Bundle bundle = new Bundle();
        bundle.putInt("Type", typeEventDetail);

        addBackArrowOnToolBar("EVENT_DETAIL",bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;
        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_event_detail();
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    @Override
    public void onFragmentDetailInteraction(int typeResource, int IDIndustryType, int IDIndustry){

        Bundle bundle = new Bundle();
        bundle.putInt("Type",typeResource);
        bundle.putInt("IDIndustryType", IDIndustryType);
        bundle.putInt("IDIndustry",IDIndustry);

        if(typeResource==70) { addBackArrowOnToolBar("EVENT_DETAIL_INDUSTRIES",bundle);}
        if(typeResource==20){addBackArrowOnToolBar("EVENT_SPECIAL_FACTORIES_DETAIL",bundle);}


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;
        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_event_detail();
        newFragment.setArguments(bundle);


        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    @Override
    public void onFragmentTradingPortfolioInteraction(String action, Bundle bundle) {

    }

    @Override
    public void onFragmentPriceDetailInteraction(String action, Bundle bundle){

    }


    /**
     * Each list screen is the same events-list fragment and differs only by its "Mode" argument: 1
     * events, 2 challenges, 3 talent, 4 factory deals, 6 industry events, 7 special factories.
     */
    public final void showTalent(){
        addBackArrowOnToolBar("TALENT",null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;

        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_events_list();
        Bundle bundle = new Bundle();
        bundle.putInt("Mode", 3);
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    public final void showChallenges(){
        addBackArrowOnToolBar("CHALLENGES",null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;

        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_events_list();
        Bundle bundle = new Bundle();
        bundle.putInt("Mode", 2);
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    public final void showFactoryDeals(){
        addBackArrowOnToolBar("FACTORY_DEALS",null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;

        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_events_list();
        Bundle bundle = new Bundle();
        bundle.putInt("Mode", 4);
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    /**
     * Records the "FACTORY_DEALS" key, so back from industry events returns to the main events
     * list, the same as back from factory deals.
     */
    public final void showIndustryEvents(){
        addBackArrowOnToolBar("FACTORY_DEALS",null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;

        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_events_list();
        Bundle bundle = new Bundle();
        bundle.putInt("Mode", 6);
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    /**
     * The caller's bundle goes to the fragment, while the back key gets no bundle. Back from here
     * reopens industry events (mode 6).
     */
    public final void showMarketShareDetail(Bundle bundle){
        addBackArrowOnToolBar("MARKET_SHARE_DETAIL",null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;

        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new Fragment_MarketShare_Detail();
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    public final void showSpecialFactories(){
        addBackArrowOnToolBar("EVENT_SPECIAL_FACTORIES",null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;

        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_events_list();
        Bundle bundle = new Bundle();
        bundle.putInt("Mode", 7);
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    public final void showEventsList(){
        // On first call currentFragment is null, so nothing is removed. Its "EVENTS_LIST" key has
        // no case in the back handler, so back here finishes the activity.
        addBackArrowOnToolBar("EVENTS_LIST",null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = currentFragment;

        if(fragment!=null){ft.remove(fragment).commitNow();}
        Fragment newFragment = new fgmt_events_list();
        Bundle bundle = new Bundle();
        bundle.putInt("Mode", 1);
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frgmt_content,newFragment, Fabbriche_Filter_List.TAG_LOG).commit();
        currentFragment = newFragment;
    }

    /**
     * Stores the key for onResume and, if the toolbar exists, installs a one-shot listener that
     * routes back by key. The "EVENT_PRIZES" and "EVENT_DETAIL" branches read the bundle; every
     * call in this class that sets those keys passes a non-null bundle. If no toolbar is found the
     * key is still stored, but no listener is set.
     */
    public final void addBackArrowOnToolBar(final String backTo, final Bundle bundle){
        Log.d(TAG,"addBackArrowOnToolBar backTo "+backTo);
        lastBackTo = backTo;
        lastBackBundle = bundle;
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (myToolbar != null ){
            myToolbar.setNavigationIcon(R.drawable.back_arrow);
            final Activity activity = this;
            myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    Log.d(TAG, "backTo " + backTo);
                    // Clearing first makes each installed listener fire at most once. The screen
                    // method called below installs the next listener.
                    myToolbar.setNavigationOnClickListener(null);

                    UtilitiesInteraction interaction = new UtilitiesInteraction();
                    // Pause handling runs before any navigation, including the default branch that
                    // finishes the activity.
                    interaction.ManagePause((Activity) activity);

                    switch(backTo) {
                        case "TALENT":
                            showEventsList();
                            return;
                        case "CHALLENGES":
                            showEventsList();
                            return;
                        case "FACTORY_DEALS":
                            showEventsList();
                            return;
                        case "MARKET_SHARE":
                            showEventsList();
                            return;
                        case "MARKET_SHARE_DETAIL":
                            showIndustryEvents();
                            return;
                        case "EVENT_SPECIAL_FACTORIES":
                            showEventsList();
                            return;
                        case "EVENT_SPECIAL_FACTORIES_DETAIL":
                            showSpecialFactories();
                            return;
                        case "TRADING_RAW":
                            showEventsList();
                            return;
                        case "EVENT_DETAIL_INDUSTRIES":
                            showIndustryEvents();
                            return;

                        // Rebuilds the detail screen the prizes were opened from. Type 6 and types
                        // 51 or 52 use the single-type detail, and any other type uses the
                        // three-value detail. Example: Type 41 opens the three-value detail, which
                        // sets no key, so "EVENT_DETAIL" is then recorded with the same bundle and
                        // a further back leads to challenges.
                        case "EVENT_PRIZES":
                            int Type = bundle.getInt("Type");
                            Log.d(TAG, "backTo Type " + Type);
                            if(Type==6) {
                                onFragmentDetailInteraction(Type);
                            }
                            else if(Type!=51&&Type!=52){
                                int type = bundle.getInt("IDIndustryType");
                                int id = bundle.getInt("IDIndustry");
                                onFragmentDetailInteraction(Type,type,id);
                                if(Type!=70&&Type!=20){addBackArrowOnToolBar("EVENT_DETAIL",bundle);}
                            }
                            else{
                                onFragmentDetailInteraction(Type);
                            }

                            return;
                        case "EVENT_DETAIL":
                            int type = bundle.getInt("Type");
                            Log.d(TAG, "backTo Type " + type);
                            // Types not listed here return without opening a screen.
                            switch(type){
                                case 6:
                                    showEventsList();
                                    return;
                                case 41:
                                case 42:
                                    showChallenges();
                                    return;
                                case 51:
                                case 52:
                                    showFactoryDeals();
                                    return;
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                case 37:
                                    showTalent();
                                    return;
                            }
                            return;
                        // Unlisted keys, including "EVENTS_LIST", close the activity.
                        default:
                            finish();
                            return;
                    }
                }
            });
        }
    }

}
