/*
 * Hosts the new special factory screen. onCreate hands the launching intent's extras to
 * Fragment_New_Special_Factory as its arguments and adds it to frgmt_content. It then sets up the
 * store and the toolbar for Server. The toolbar shows the screen title and the active server's
 * cash, and is refreshed on each resume. Pause and resume handling is delegated to
 * UtilitiesInteraction.
 */
package com.galdarix.galdarix.Presentation.specialFactories;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import listeners.specialfactories.NewSpecialFactoryBackListener;
import listeners.specialfactories.NewSpecialFactoryToolbarListener;

public class New_Special_Factory_Activity extends StandardActivity {

    public static final String TAG = New_Special_Factory_Activity.class.getSimpleName();

    public Fragment currentFragment;
    public Bundle bundle;

    /**
     * Shows the back arrow and routes its click to NewSpecialFactoryToolbarListener together with
     * the subtitle; if the layout has no toolbar, it only logs.
     */
    public final void addBackArrowOnToolBar(String title, String subtitle){
        Log.d(TAG, "addBackArrowOnToolBar title " + title + " backTo " + subtitle);

        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar!=null){
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new NewSpecialFactoryToolbarListener(this, toolbar, subtitle));
        } else Log.d(TAG, "addBackArrowOnToolBar toolbar null");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factories_filter);

        Bundle d = new Bundle();
        // The activity must be started with extras, since the reads below dereference the bundle,
        // which is also kept in the bundle field.
        d = getIntent().getExtras();

        bundle = d;

        int moodIndex  = d.getInt("Mood");
        int idIndustryType = d.getInt("IDIndustryType");
        int idIndustry= d.getInt("IDIndustry");
        String teamName = d.getString("TeamName");

        // setTitle sets a navigation listener, and the call below then replaces it. onResume calls
        // setTitle again after onCreate, so while the activity is resumed the
        // NewSpecialFactoryBackListener is the one in effect.
        setTitle();

        String dateTimeNow = Utilities.getLocalDateTimeNow();
        String serverDateTimeNow = Utilities.getServerDateTimeNow(getApplicationContext(),dateTimeNow,false);

        addBackArrowOnToolBar(getString(R.string.SpecialFactory),getString(R.string.SpecialFactory));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment currentFrgmt = currentFragment;
        if(currentFrgmt != null){
            ft.hide(currentFrgmt).commitNow();
        }

        // Looks the fragment up by tag first, so a recreated activity reuses the restored fragment
        // instead of adding a second one.
        Fragment fragmentNewSpFactory = fm.findFragmentByTag("Fragment_Details_Fabbrica");
        if (fragmentNewSpFactory == null) {
        fragmentNewSpFactory = new Fragment_New_Special_Factory();
        fragmentNewSpFactory.setArguments(d);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frgmt_content, fragmentNewSpFactory, "Fragment_Details_Fabbrica")
                .commit();
        }
        currentFragment = fragmentNewSpFactory;

        StoreManager.get(getApplicationContext()).initStore(Server, this);
        UtilitiesInteraction utilInteraction = new UtilitiesInteraction();
        utilInteraction.initToolbar(Server, this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        new UtilitiesInteraction().ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Filter - Filter resumed");
        setTitle();
        new UtilitiesInteraction().ManageResume(getApplicationContext(), this,1);
    }

    public final void setTitle(){

        String screenTitle = getString(R.string.SpecialFactory);

        DAOMoney daoMoney = DAOMoney.get(getApplicationContext());
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());
        // Cash for the active server becomes text, is formatted as a decimal and then as local
        // currency, and is shown as the toolbar subtitle.
        String cash = getString(R.string.Cash) + ": " + UtilitiesInternational.getFormattedCurrency(getApplicationContext(),Utilities.formatDecimal(String.valueOf(daoMoney.getCash(daoUsers.getActiveServer()))));

        Toolbar toolbar = findViewById(R.id.toolbar);
           // Assumes the layout contains R.id.toolbar; unlike addBackArrowOnToolBar, there is no
           // null check here.
           setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new NewSpecialFactoryBackListener(this,toolbar));
           toolbar.setTitle(screenTitle);
           toolbar.setSubtitle(cash);
    }
}
