/*
 * Shows the bonuses owned by the active user in a grid. onCreateView inflates the layout, loads
 * the owned bonuses from InventoryManager into a BonusInventoryAdapter, and calls fillContent. On
 * that first call fillContent only binds the adapter to the grid. Later calls, such as the one
 * from the inventory tab in inventory_content_fragment, reload the list and redraw the grid.
 * newInstance records each new fragment in a static field so other classes can reach it through
 * getInstance.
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
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the bonuses owned by the user.
 */
public class inventory_fragment extends Fragment {

    public final static String TAG_LOG = inventory_fragment.class.getSimpleName();
    public int userId;
    public View view;
    public GridView gridView;
    public Context context;
    public BonusInventoryAdapter adapter;

    /**
     * The last fragment built by newInstance, which need not be one whose view exists yet. It is
     * null until the first call.
     */
    public static inventory_fragment instance = null;
    public int mood;
    /**
     * Here GOTO_STORE is 1 and GOTO_INVENTORY is 2. The pager adapter passes GOTO_INVENTORY, so
     * this fragment's mood becomes 2.
     */
    public static final int GOTO_STORE = 1, GOTO_INVENTORY = 2;

    public static inventory_fragment getInstance() {
        return instance;
    }

    public static inventory_fragment newInstance(int mood) {

        inventory_fragment fragment = new inventory_fragment();
        Bundle args = new Bundle();
        args.putInt("mood", mood);


        fragment.setArguments(args);

        instance = fragment;
        return fragment;
    }

    public List<Bonus> bonuses ;
    public InventoryManager inventoryManager;

    /**
     * gridView acts as a first-call flag. Null means the grid still has to be found and bound;
     * non-null means the data is reloaded and redrawn. view must already come from onCreateView,
     * since findViewById is called on it. mood1 is only logged, so both branches behave the same
     * for any value.
     */
    public void fillContent(int mood1) {

        Log.d(inventory_fragment.TAG_LOG, "fillContent starts mood " + mood1);

        if (gridView == null) {
            Log.d(TAG_LOG, "fillContent gridView==null");

            gridView = (GridView) view.findViewById(R.id.gridView);
            gridView.setAdapter(adapter);

        } else {

            if (bonuses != null) {
                bonuses.clear();
            }

            bonuses = inventoryManager.getBonusOwned(userId);

            Log.d(inventory_fragment.TAG_LOG, "fillContent size " + bonuses.size());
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

        Log.d(TAG_LOG, "fillContent onCreateView");

        context = getContext();

        // userId takes the active server value from DAOUsers, the same value the activity reads.
        userId = DAOUsers.get(context).getActiveServer();

        inventoryManager = InventoryManager.get(context);
        inventoryManager.InitBonusList();
        bonuses = new ArrayList<>();


        bonuses.clear();
        bonuses = inventoryManager.getBonusOwned(userId);

        // Built before fillContent so that its first call has an adapter to bind.
        adapter = new BonusInventoryAdapter(getContext(), R.id.bonusDescription1, bonuses);

        // Cleared so the fillContent call below takes the binding branch for this newly inflated
        // view. Otherwise a grid left from an earlier view would be refreshed instead of bound.
        gridView = null;
        fillContent(mood);

        return view;
    }


    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        Log.d(TAG_LOG, "fillContent visible "+visible );
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
