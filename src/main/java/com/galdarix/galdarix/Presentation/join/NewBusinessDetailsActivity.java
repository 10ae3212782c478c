/*
 * Hosts the new-factory detail fragment for one industry of type 1, named by the "Industry" extra.
 * onCreate sets up the store and shared toolbar. It then titles the toolbar with the industry's
 * name and adds Fragment_New_Factory with arguments describing a new-factory view of that
 * industry. The system back button does nothing here, so leaving goes through the toolbar's
 * navigation handler.
 */
package com.galdarix.galdarix.Presentation.join;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.helpers.Helpers;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;
import com.galdarix.galdarix.R;

import app.join.listeners.ToolbarNavigationListener;
import app.join.listeners.BackArrowListener;

public class NewBusinessDetailsActivity extends StandardActivity {


    public static final String TAG = NewBusinessDetailsActivity.class.getName();

    public int industryId = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbusiness_details);

        StoreManager storeManager = StoreManager.get(getApplicationContext());
        // The store is initialised for the inherited Server before the toolbar and fragment are
        // set up.
        storeManager.initStore(Server, NewBusinessDetailsActivity.this);

        UtilitiesInteraction toolbarInteraction = new UtilitiesInteraction();
        toolbarInteraction.initToolbar(Server, this);

        Bundle bundle = this.getIntent().getExtras();
        // Reads 0 if the extra is missing, and 0 is then passed as both the name lookup key and
        // the fragment's IDIndustry.
        industryId = bundle.getInt("Industry");
        DAOConfiguration config = DAOConfiguration.get(getApplicationContext());
        String indName = config.getIndustryName(1, industryId);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this, toolbar));
        toolbar.setTitle(indName);

        String title = getString(R.string.FactoryDetail);
        String backTo = getString(R.string.FactoryDetail);
        Log.d(TAG, "addBackArrowOnToolBar title " + title + " backTo " + backTo);
        // Looks up the same toolbar view again. Setting the navigation listener a second time
        // replaces the ToolbarNavigationListener above, so BackArrowListener is the one that runs.
        Toolbar toolbarB = (Toolbar) this.findViewById(R.id.toolbar);
        if(toolbarB != null) {
            toolbarB.setNavigationIcon(R.drawable.back_arrow);
            toolbarB.setNavigationOnClickListener(new BackArrowListener(this, backTo));
        }

        // Fragment arguments: Mood and Position 0, MoodNewFactory 2, IDIndustryType 1 and the
        // chosen industry id.
        Bundle args = Helpers.createTwoIntBundle("Mood", 0, "Position", 0);
        args.putInt("MoodNewFactory", 2);
        args.putInt("IDIndustryType", 1);
        args.putInt("IDIndustry", industryId);
        Fragment_New_Factory fragmentDettaglioFabbrica = new Fragment_New_Factory();
        fragmentDettaglioFabbrica.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        // add is used rather than replace; a recreated activity keeps the restored fragment instance.
        if (savedInstanceState == null) transaction.add(R.id.frgmt_content,  fragmentDettaglioFabbrica, Fragment_New_Factory.TAG_LOG).commit();


    }


    @Override
    public void onPause(){
        super.onPause();

        Log.d(TAG, "New Architecture - Pause " + NewBusinessDetailsActivity.class.getName());
        UtilitiesInteraction interaction = new UtilitiesInteraction();
        interaction.ManagePause(NewBusinessDetailsActivity.this);
    }

    @Override
    public void onResume(){
        super.onResume();
        UtilitiesInteraction interaction = new UtilitiesInteraction();
        interaction.ManageResume(NewBusinessDetailsActivity.this, NewBusinessDetailsActivity.this, 1);
        Log.d(TAG, "New Architecture - Resume " + NewBusinessDetailsActivity.class.getName());

    }

    /**
     * Left empty so the system back button does nothing. The toolbar arrow is the way out of this
     * screen.
     */
    @Override
    public void onBackPressed(){

    }


}
