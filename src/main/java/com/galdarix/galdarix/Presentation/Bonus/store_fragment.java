/*
 * Shows the bonuses on sale in a grid, using the same layout and BonusInventoryAdapter as
 * inventory_fragment. onCreateView prepares both BonusAssetManager and InventoryManager and loads
 * the list for the current mood through refreshBonuses. A first fillContent call then binds that
 * list to the grid. Later fillContent calls reload the list for the mood they are given and redraw
 * the grid. newInstance keeps the newest fragment in a static field that getInstance reads.
 */
package com.galdarix.galdarix.Presentation.Bonus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the bonuses available in the store.
 */
public class store_fragment extends Fragment {

    public final static String TAG_LOG = store_fragment.class.getSimpleName();
    public int userId;
    public View view;
    public GridView gridView;
    public Context context;
    public BonusInventoryAdapter adapter;

    /**
     * The newest fragment built by newInstance, or null until the first call.
     */
    public static store_fragment instance = null;
    public int mood;
    /**
     * Here GOTO_STORE is 1. The pager adapter creates this fragment with it, so the store page
     * lists the bonus types on sale.
     */
    public static final int GOTO_STORE = 1, GOTO_INVENTORY = 2;

    public static store_fragment getInstance() {
        return instance;
    }

    public static store_fragment newInstance(int mood) {

        store_fragment fragment = new store_fragment();
        Bundle args = new Bundle();
        args.putInt("mood", mood);


        fragment.setArguments(args);

        instance = fragment;
        return fragment;
    }

    public List<Bonus> bonuses ;
    public InventoryManager inventoryManager;
    public BonusAssetManager bonusAssetManager;

    // Store mood loads the bonus types on sale, any other mood the owned bonuses
    public final void refreshBonuses(int myMood){

        // bonuses must already be a list; onCreateView sets it to an empty ArrayList before the
        // first call. Example: myMood 1 loads getBonusType, and myMood 2 or 0 loads getBonusOwned.
        bonuses.clear();

        if(myMood==store_fragment.GOTO_STORE){
            bonuses = bonusAssetManager.getBonusType(userId);

        }else{

            bonuses = inventoryManager.getBonusOwned(userId);
        }

    }

    /**
     * Uses the same two-step scheme as inventory_fragment. While gridView is null, the grid is
     * found in view and bound. After that, mood1 chooses which list refreshBonuses loads before
     * the grid is redrawn. view must be set by onCreateView first.
     */
    public void fillContent(int mood1) {

        Log.d(store_fragment.TAG_LOG, "fillContent starts mood " + mood1);

        if (gridView == null) {
            Log.d(TAG_LOG, "fillContent gridView==null");

            gridView = (GridView) view.findViewById(R.id.gridView);
            gridView.setAdapter(adapter);

        } else {

            refreshBonuses(mood1);


            Log.d(store_fragment.TAG_LOG, "fillContent size " + bonuses.size());
            adapter.notifyDataSetChanged();
            gridView.invalidateViews();

            Log.d(TAG_LOG, "fillContent gridView invalidateViews");

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mood = getArguments().getInt("mood");

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.inventory_fragment, container, false);

        context = getContext();

        // Both managers are fetched and initialised before refreshBonuses, which reads from one or
        // the other depending on mood.
        bonusAssetManager= BonusAssetManager.get(context);
        bonusAssetManager.InitBonusList();
        inventoryManager = InventoryManager.get(context);
        inventoryManager.InitBonusList();

        // Set before refreshBonuses, because both of its queries take userId.
        userId = DAOUsers.get(context).getActiveServer();

        bonuses = new ArrayList<>();
        refreshBonuses(mood);

        // Wraps the list that refreshBonuses has just loaded.
        adapter = new BonusInventoryAdapter(getContext(), R.id.bonusDescription1, bonuses);

        // gridView is reset for the newly inflated layout, so this only binds the adapter.
        // Reloading happens on later calls.
        gridView = null;
        fillContent(mood);

        return view;
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
