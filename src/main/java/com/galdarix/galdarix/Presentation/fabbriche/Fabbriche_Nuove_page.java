/*
 * Shows a list of factory entries in a fragment, in a mode picked by the "mood" argument given to
 * newInstance. In mood 3, onCreateView shows a progress bar and onResume starts updateUiRunnable,
 * which waits for the application's deal lists and then runs NewFactoriesLoadTask to build a
 * summary adapter from getNewFactoriesAvailable. In other moods, showData at once runs
 * FactoriesLoadTask, which builds a CardFabbricheOwnedAdapter from getNewFactories (mood 5) or
 * getTradingFactories (mood 6) and leaves the list alone for any other mood. Both tasks read the
 * shared fields context, activity and the views, so they only publish results while the fragment
 * is attached and has a view.
 */
package com.galdarix.galdarix.Presentation.fabbriche;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Model.FactoryNew;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import app.factories.listeners.FactoryItemClickListener;
import app.factories.listeners.FactoryNewItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link Fabbriche_Nuove_page.OnFragmentInteractionListener}
 * interface.
 */
public class Fabbriche_Nuove_page extends Fragment {
    /**
     * Returns getActivity(), which may be null; onAttach copies it into the activity field that
     * every load guard checks.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG = Fabbriche_Nuove_page.class.getSimpleName();

    private static final String ARG_MOOD = "Mood";
    private static final String ARG_POSITION = "Position";

    /**
     * Holds the fragment most recently built by newInstance. The framework's no-argument
     * constructor does not set it, so a fragment recreated by the framework is not stored here.
     */
    public static Fabbriche_Nuove_page instance;

    public int mood;
    public int position;
    public OnFragmentInteractionListener listener;
    public String ServerDateTime;

    public List<Factory> factories;
    public List<Factory> tradingFactories;
    public List<FactoryNew> newFactories;
    public Activity activity;
    public Context context;
    public Handler handler;
    public View rootView;
    public ProgressBar progressBar;
    public ListView listView;
    public List<FactoryDeal> factoryDeals;
    public List<FactoryDeal> specialFactoryDeals;

    public static Fabbriche_Nuove_page getInstance() {
        return instance;
    }

    /**
     * Stores mood and position in the arguments bundle so that onCreate can read them back after
     * the framework recreates the fragment.
     */
    public static Fabbriche_Nuove_page newInstance(int mood, int position) {
        Fabbriche_Nuove_page fragment = new Fabbriche_Nuove_page();
        Bundle args = new Bundle();
        args.putInt(ARG_MOOD, mood);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        instance = fragment;
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fabbriche_Nuove_page() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity=getLifecycleActivity();
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mood and position stay 0: showData then runs FactoriesLoadTask, which
        // builds no adapter for mood 0.
        if (getArguments() != null) {
            mood = getArguments().getInt(ARG_MOOD);
            position = getArguments().getInt(ARG_POSITION);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_nuove_page, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        progressBar = rootView.findViewById(R.id.progress);

        context = getContext();
        int idServer = DAOUsers.get(context).getActiveServer();
        String myLocalDateTime = Utilities.getLocalDateTimeNow();
        ServerDateTime = Utilities.getServerDateTimeNow(context, myLocalDateTime, false);

        Log.d(TAG, "FabbricheNuovePage Mood " + mood);
        showData();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing activity makes the guards in both load tasks fail, so a task that finishes
        // after detach discards its result instead of touching the list.
        listener = null;
        this.activity=null;
    }

    @Override
    public void onResume(){
        // A fresh Handler is made on each resume and the runnable is posted after 1 ms, so the
        // mood 3 wait starts again after every pause.
        super.onResume();
        Log.d(TAG,"FabbricheNuovePage onresume");
        handler = new Handler();
        handler.postDelayed(updateUiRunnable, 1);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Removes the pending poll so that it does not keep posting itself while the fragment is
        // paused.
        if (handler != null) {
            handler.removeCallbacks(updateUiRunnable);
        }
    }


    // Polls once a second until the factory deals are available, then loads the list
    public final Runnable updateUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Only mood 3 does any work here. In other moods the runnable returns without posting
            // itself again, so it runs once per resume.
            if (mood == 3) {
                Log.d(TAG, "FabbricheNuovePage updateUI");
                factoryDeals = ((TheCompany) context.getApplicationContext()).getFactoryDeals();
                specialFactoryDeals = ((TheCompany) context.getApplicationContext()).getSpecialFactoryDeals();
                if (factoryDeals != null && specialFactoryDeals != null) {
                    Log.d(TAG,"FabbricheNuovePage factoryDeals!=null && specialFactoryDeals!=null");
                    // Once both lists are non-null the runnable does not post itself again, so the
                    // summary task starts only once per resume. The list is shown right away, even
                    // before the adapter arrives.
                    new Fabbriche_Nuove_page.NewFactoriesLoadTask(activity).execute("ACTION_FOR_INIT");
                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    handler.postDelayed(updateUiRunnable, 1000);
                }
            }
        }
    };

    /**
     * In mood 3 the list stays hidden behind the progress bar until updateUiRunnable finds the
     * deal lists. Every other mood shows the list and starts loading it at once.
     */
    public void showData(){

        Log.d(TAG,"FabbricheNuovePage showdata");

        if (ServerDateTime != null)
        {
            if (mood==3){//nuove
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }else {
                listView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                new FactoriesLoadTask(context).execute("");
            }
        }
    }

    /**
     * Builds the adapter for moods 5 and 6 off the main thread. Its fragment field gives the item
     * click listener access to the enclosing page.
     */
    public class FactoriesLoadTask extends AsyncTask<String, Void, CardFabbricheOwnedAdapter> {
        public final Fabbriche_Nuove_page fragment = Fabbriche_Nuove_page.this;

        public FactoriesLoadTask(Context context) {
            WeakReference<Context> context1 = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public CardFabbricheOwnedAdapter doInBackground(String[] params) {
            CardFabbricheOwnedAdapter cardFabbricheAdapter = null;

            // Runs off the main thread, started from onCreateView before getView() is set, so the
            // view is checked through rootView. Without context or activity it returns null and
            // onPostExecute leaves the list untouched.
            if (context != null && activity != null && null != rootView) {
                // Mood 5 lists the factories that can be opened, and mood 6 lists the trading
                // factories. Any other mood leaves the adapter null.
                if (mood==5) {///fabbriche da aprire nuove
                    List<Factory> factories = Fabbriche_Nuove_page.this.getNewFactories();
                    cardFabbricheAdapter = new CardFabbricheOwnedAdapter(context, 0, factories, false);
                }else if (mood==6){//trade fabbriche normali
                    List<Factory> tradingFactories = Fabbriche_Nuove_page.this.getTradingFactories();
                    cardFabbricheAdapter = new CardFabbricheOwnedAdapter(context, 0, tradingFactories, false);
                }
            }

            return cardFabbricheAdapter;

        }

        @Override
        public void onPostExecute(CardFabbricheOwnedAdapter cardFabbricheAdapter){

            // Checks getView() here, on the main thread, so a result that arrives after the view
            // is gone is dropped.
            if (context != null && activity != null && null != getView() && null != cardFabbricheAdapter) {
                listView.setAdapter(cardFabbricheAdapter);
                // Scrolls to the position passed to newInstance, so the list reopens at the same
                // entry.
                listView.setSelection(position);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setOnItemClickListener(new FactoryItemClickListener(FactoriesLoadTask.this));

                super.onPostExecute(cardFabbricheAdapter);
            }
        }
    }

    /**
     * Always overwrites the factories field and returns a non-null list: an empty one when the
     * guard fails, otherwise the LinkedList built from three configuration passes.
     */
    public List<Factory> getNewFactories() {
        factories= new ArrayList<>();
        if (context != null && activity != null && null != rootView) {
            List<Factory> linkedList = new LinkedList<>();
            Integer idServer = DAOUsers.get(context).getActiveServer();
            DAOConfiguration dao = DAOConfiguration.get(context);
            // First pass: type 1 industries read with the true flag, each priced at the level 1
            // first-level factory cost.
            Cursor cur = dao.getIndustriesCFG(idServer, 1, true);
            String factoryCost = dao.getFirstLevelFactoryCost(idServer, 1);
            while (cur.moveToNext()) {
                int idIndustryType = cur.getInt(cur.getColumnIndex("IDIndustryType"));
                int idIndustry = cur.getInt(cur.getColumnIndex("IDIndustry"));
                String industryName = dao.getIndustryName(idIndustryType, idIndustry);
                Factory factory = new Factory(idIndustryType, idIndustry, 0, false, industryName, 0d, 0, 0, factoryCost, null, null, false);
                linkedList.add(factory);

            }

            cur.close();
            // Second pass: the same parent query is run again, and each parent's related
            // industries are added at the level 2 cost. For example, 4 parents with 2 children
            // each add 8 entries.
            cur = dao.getIndustriesCFG(idServer, 1, true);
            while (cur.moveToNext()) {
                int idIndustry = cur.getInt(cur.getColumnIndex("IDIndustry"));
                Cursor cur1 = dao.getRelatedIndustriesCFGFromParent(idServer, idIndustry);
                // The level 2 cost is read again on each parent iteration with the same arguments,
                // and it replaces the level 1 value held in factoryCost.
                factoryCost = dao.getFirstLevelFactoryCost(idServer, 2);
                while (cur1.moveToNext()) {
                    int idIndustryType = cur1.getInt(cur1.getColumnIndex("IDIndustryType"));
                    idIndustry = cur1.getInt(cur1.getColumnIndex("IDIndustry"));
                    String industryName = dao.getIndustryName(idIndustryType, idIndustry);
                    Factory factory = new Factory(idIndustryType, idIndustry, 0, false, industryName, 0d, 0, 0, factoryCost, null, null, false);
                    linkedList.add(factory);

                }
                cur1.close();
            }
            cur.close();

            cur = dao.getIndustriesCFG(idServer, 1, false);
            // The level 1 cost has to be read again here, because the second pass left the level 2
            // value in factoryCost.
            factoryCost = dao.getFirstLevelFactoryCost(idServer, 1);
            while (cur.moveToNext()) {
                int idIndustryType = cur.getInt(cur.getColumnIndex("IDIndustryType"));
                int idIndustry = cur.getInt(cur.getColumnIndex("IDIndustry"));
                String industryName = dao.getIndustryName(idIndustryType, idIndustry);
                Factory factory = new Factory(idIndustryType, idIndustry, 0, false, industryName, 0d, 0, 0, factoryCost, null, null, false);
                linkedList.add(factory);

            }


            cur.close();
            // The result holds the parents first, then their children, then the third-pass
            // industries. With 4 parents, 8 children and 3 more industries, it has 15 entries.
            factories =linkedList;
            Log.d(TAG, "Factories Performance New LC - getData end ends");
        }
        return factories;
    }

    /**
     * Lists the type 3 industries, read with a null flag, each priced at the level 3 cost. It
     * returns an empty list when the fragment is not attached or has no view.
     */
    public List<Factory> getTradingFactories() {
        tradingFactories= new ArrayList<>();
        if (context != null && activity != null && null != rootView) {
            Log.d(TAG, "Factories Performance New LC - getData new starts");
            List<Factory> linkedList = new LinkedList<>();
            Integer idServer = DAOUsers.get(context).getActiveServer();
            DAOConfiguration dao = DAOConfiguration.get(context);
            Cursor cur = dao.getIndustriesCFG(idServer, 3, null);
            String factoryCost = dao.getFirstLevelFactoryCost(idServer, 3);
            while (cur.moveToNext()) {
                int idIndustryType = cur.getInt(cur.getColumnIndex("IDIndustryType"));
                int idIndustry = cur.getInt(cur.getColumnIndex("IDIndustry"));
                String industryName = dao.getIndustryName(idIndustryType, idIndustry);
                Factory factory = new Factory(idIndustryType, idIndustry, 0, false, industryName, 0d, 0, 0, factoryCost, null, null, false);
                linkedList.add(factory);

            }
            cur.close();
            tradingFactories=linkedList;
        }
        return tradingFactories;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentNewFactoryInteraction(String action, Bundle args);
        void onFragmentNewFactoriesInteraction(String action, Bundle args);
        void onFragmentTradingFactoriesInteraction(String action, Bundle args);
        void onFragmentTradingSpecialInteraction(String action, Bundle args);
    }

    /**
     * Builds the mood 3 summary adapter. It is started only by updateUiRunnable, after
     * onCreateView, so getView() is already set by the time it runs.
     */
    public class NewFactoriesLoadTask extends AsyncTask<String, Void, CardFabbricheNewAdapter> {
        public final Fabbriche_Nuove_page fragment = Fabbriche_Nuove_page.this;

        public NewFactoriesLoadTask(Context context) {
            WeakReference<Context> context1 = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public CardFabbricheNewAdapter doInBackground(String[] params) {
            CardFabbricheNewAdapter cardFabbricheNewAdapter = null;
            List<FactoryNew> factories = null;

            if (context != null && activity != null && null != getView()) {

                factories = Fabbriche_Nuove_page.this.getNewFactoriesAvailable();
            }

            // getNewFactoriesAvailable returns a list even when its guard fails, so an adapter is
            // built here whenever the guard above passed, possibly over an empty list.
            if (null != factories) {
                cardFabbricheNewAdapter = new CardFabbricheNewAdapter(context, 0, factories);
            }

            return cardFabbricheNewAdapter;
        }

        @Override
        public void onPostExecute(CardFabbricheNewAdapter cardFabbricheNewAdapter){

            if (context != null && activity != null && null != getView() && null != cardFabbricheNewAdapter) {
                listView.setAdapter(cardFabbricheNewAdapter);
                listView.setSelection(position);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setOnItemClickListener(new FactoryNewItemClickListener(NewFactoriesLoadTask.this));

                super.onPostExecute(cardFabbricheNewAdapter);
            }
        }
    }

    /**
     * Builds up to four summary rows, each holding a count that matches the size of the list
     * another method would build.
     */
    public List<FactoryNew> getNewFactoriesAvailable() {
        newFactories= new ArrayList<>();
        if (context != null && activity != null && null != getView()) {
            DAOConfiguration dao = DAOConfiguration.get(context);
            Integer idServer = DAOUsers.get(context).getActiveServer();
            Cursor cur = dao.getIndustriesCFG(idServer, 1, true);
            // The "small" count adds up the same three passes that getNewFactories walks, but only
            // counts cursor rows. With 4 parents, 8 children and 3 more industries, industryNum is
            // 4 + 8 + 3 = 15, which equals the size of the mood 5 list.
            int industryNum = cur.getCount();
            cur.close();
            cur = dao.getIndustriesCFG(idServer, 1, true);
            while (cur.moveToNext()) {
                int idIndustry = cur.getInt(cur.getColumnIndex("IDIndustry"));
                Cursor cur1 = dao.getRelatedIndustriesCFGFromParent(idServer, idIndustry);
                industryNum += cur1.getCount();
                cur1.close();
            }
            cur.close();

            cur = dao.getIndustriesCFG(idServer, 1, false);
            industryNum += cur.getCount();
            cur.close();

            newFactories.add(new FactoryNew(context.getString(R.string.FactoryNewLittle), industryNum, "small"));

            cur = dao.getIndustriesCFG(idServer, 3, null);
            // The "big" count is reset to the number of rows that getTradingFactories turns into
            // entries.
            industryNum = cur.getCount();
            cur.close();

            newFactories.add(new FactoryNew(context.getString(R.string.FactoryNewBig), industryNum, "big"));

            factoryDeals = ((TheCompany) context.getApplicationContext()).getFactoryDeals();
            specialFactoryDeals = ((TheCompany) context.getApplicationContext()).getSpecialFactoryDeals();
            // The deal rows are added only when both application lists are present. If either one
            // is null, the summary has just the small and big rows.
            if (factoryDeals != null && specialFactoryDeals != null) {
                newFactories.add(new FactoryNew(context.getString(R.string.OnSold), factoryDeals.size(), "on_trade"));
                newFactories.add(new FactoryNew(context.getString(R.string.SpecialFactories), specialFactoryDeals.size(), "special_factories"));
            }
        }
        return newFactories;
    }

}
