/*
 * Shows one page of the mine list. onCreateView hides the awards container, captures the current
 * server time, reads the active server into mood, shows a loader and starts LoadMinesTask. The
 * task builds a CardMineAdapter from MineManager.getMines in the background, then on the main
 * thread attaches it to the list, scrolls to position, installs the item click listener and
 * dismisses the loader. The task is an inner class that reads and writes the fragment's fields
 * directly, so context, mood and dateTime must be set before execute is called. The host activity
 * must implement OnFragmentInteractionListener.
 */
package com.galdarix.galdarix.Presentation.Mines;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.mines.listeners.MineItemClickListener;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Model.Mine;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Fragment_Mines_Content extends Fragment {
    /**
     * Returns the hosting activity; onCreateView passes it to the loader so the loading indicator
     * is shown over that activity.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG = Fragment_Mines_Content.class.getName();
    public int position;
    public ListView listView;
    public List<Mine> mines;
    public String dateTime;
    public Loader loader;
    public int mood;
    public Context context;

    public OnFragmentInteractionListener listener;
    private LoadMinesTask loadMinesTask;

    public Fragment_Mines_Content() {
    }

    /**
     * Stores mood and position in the arguments bundle under "Mood" and "Position" so they survive
     * re-creation. onCreate reads back only Position, and mood is later taken from the active
     * server in onCreateView.
     */
    public static Fragment_Mines_Content newInstance(int mood, int position) {
        Fragment_Mines_Content fragment = new Fragment_Mines_Content();
        Bundle args = new Bundle();
        args.putInt("Mood", mood);
        args.putInt("Position", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than at the first callback if the host activity does not
        // implement the interface.
        if (context instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_page_market, container, false);
        LinearLayout containerAwards = view.findViewById(R.id.containerAwards);
        containerAwards.setVisibility(View.GONE);

        String date1 = Utilities.getLocalDateTimeNow();
        // Computed once per view creation and passed to both getMines and the adapter, so the list
        // and its cards are evaluated at the same timestamp.
        dateTime = Utilities.getServerDateTimeNow(getContext(), date1,Boolean.FALSE);

        listView = view.findViewById(R.id.list);
        context = getContext();
        // Replaces any mood value with the active server id, which getMines then receives.
        mood = DAOUsers.get(context).getActiveServer();

        // Setting the loader
        loader = new Loader();
        // The loader is shown before the task starts; it is dismissed either in onPostExecute or
        // in onDestroyView.
        loader.ShowLoader(getLifecycleActivity());
        loadMinesTask = new LoadMinesTask(context);
        loadMinesTask.execute("ACTION_FOR_INIT");

        return view;
    }

    @Override
    public void onDestroyView() {
        // After cancel(true), AsyncTask never calls onPostExecute, so the task will not touch the
        // destroyed list. That is also why the loader is dismissed here. Clearing the field lets a
        // new view start a fresh task.
        if (loadMinesTask != null) {
            loadMinesTask.cancel(true);
            loadMinesTask = null;
        }
        if (loader != null && context != null) {
            loader.DismissLoader(context);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        context = getContext();
        if (context == null) return;

    }

    /**
     * Host contract. It adds callbacks for opening a mine's detail and activating a mine, each
     * taking an asset id and a Bundle, on top of the price-detail listener.
     */
    public interface OnFragmentInteractionListener extends Fragment_Price_Detail.OnFragmentInteractionListener {
        void onMineDetailInteraction(String idAsset, Bundle dataTime);
        void onActivateMineInteraction(String IDAsset, Bundle dataTime);

        @Override
        void onFragmentInteraction(Uri uri);
    }

    public class LoadMinesTask extends AsyncTask<String, String, CardMineAdapter> {
        /**
         * Exposes the enclosing fragment to code that holds only the task, such as the item click
         * listener built in onPostExecute.
         */
        public final Fragment_Mines_Content fragment = Fragment_Mines_Content.this;

        public LoadMinesTask(Context context) {
            super();
            new WeakReference<>(context);
        }

        @Override
        public CardMineAdapter doInBackground(String... strings) {
            // Getting the adapter
            CardMineAdapter adapter = null;

            // Runs on the background thread; if the fragment's context was never set, it returns a
            // null adapter instead of querying the manager.
            if ((Fragment_Mines_Content.this.context == null)) {
                return adapter;
            }
            Log.d(Fragment_Mines_Content.TAG, "CardMineAdapter - getting adapter");
            MineManager mManager = MineManager.get(context);
            // Setting the adapter
            mines = new ArrayList<>();
            // Writes the shared mines field of the fragment, replacing the empty list created just
            // above.
            mines = mManager.getMines(mood, dateTime);
            adapter = new CardMineAdapter(context, R.layout.item_card_price, mines, dateTime);

            return adapter;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(CardMineAdapter adapter) {
            if ((context == null)) {
                if ((Fragment_Mines_Content.this.isAdded())) {
                    loader.DismissLoader(context);
                }
                return;
            }

            Log.d(TAG, "CardMineAdapter - setting adapter");
            listView.setAdapter(adapter);
            // Scrolls to the page position read from the arguments, which defaults to 0 if none
            // were given.
            listView.setSelection(position);

            listView.setOnItemClickListener(new MineItemClickListener(LoadMinesTask.this));
            // Only dismisses the loader while the fragment is still attached to its activity.
            if (Fragment_Mines_Content.this.isAdded()) {
                loader.DismissLoader(context);
            }
            super.onPostExecute(adapter);
        }
    }
}
