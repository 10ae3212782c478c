/*
 * Lists the player's owned factories for the active server and lets the player act on them through
 * floating buttons, list taps and popups. showData first gathers per-factory state from the queue
 * and corrections tables into two maps, then starts the ShowData task, which reads every owned
 * factory off the UI thread, builds a card adapter and wires up the list and buttons once the work
 * is done. Broadcast receivers for refresh, select-all, deselect-all and the assistant rerun the
 * same pipeline. The visibleToUser and dataLoaded flags, set from the lifecycle callbacks and the
 * visibility hint, keep data from loading twice while the page is shown.
 */
package com.galdarix.galdarix.Presentation.fabbriche;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.FactoriesBonusInteractionManager;
import com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.FactoriesOwnedFilterActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Fabbriche_Possedute_page extends Fragment {
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public OnFragmentInteractionListener listener;
    public List<Factory> factories;
    public int activeServer;
    public String serverDateTimeNow;
    public Activity activity;
    public boolean loading;
    /**
     * Holds the fragment most recently made by newInstance, which getInstance returns; a fragment
     * the system recreates without newInstance is not stored here.
     */
    public static Fabbriche_Possedute_page instance;
    public int mood;
    public int position;
    public Dialog popUpDialog;
    public ListView listView;
    public View rootView;
    /**
     * This flag and dataLoaded together decide when showData runs: only while visible, attached
     * and not yet loaded, and dataLoaded is set to true before the call so a later callback does
     * not start a second load.
     */
    public boolean visibleToUser = false;
    public boolean dataLoaded = false;
    /**
     * Set by the selection receivers and read in onPostExecute to open the factories popup after a
     * reload; both flags are reset to false once that popup is handled.
     */
    public boolean fromSelection = false;
    public boolean selectAll = false;
    /**
     * Maps IDFactory (boxed Integer) to true for each factory that has a type 22 correction; a
     * factory listed more than once still has one entry. Rebuilt on every showData.
     */
    public HashMap correctedFactories = new HashMap();
    /**
     * Maps IDFactory (boxed Integer) to a PendingAmount holding that factory's summed queued
     * amount. ShowData looks it up with an int that is boxed the same way, so the keys match.
     */
    public HashMap pendingAmounts = new HashMap();
    public boolean fromAssistant = false;
    /**
     * One queued total for a factory: the amount summed over its queue rows and the
     * DateTimeToExecute of the last row read for it.
     */
    public class PendingAmount {
        public BigInteger amount;
        public String dateTime;

        public PendingAmount(int idFactory, boolean recursive, BigInteger amount, String dateTime) {
            this.amount = amount;
            this.dateTime = dateTime;
        }
    }
    public CardFabbricheOwnedAdapter mAdapter = null;
    public static final String TAG = Fabbriche_Possedute_page.class.getSimpleName();
    public static final String REFRESH_DATA = "Refresh";
    public static final String SELECT_ALL = "SelectAll";
    public static final String DESELECT_ALL = "DeselectAll";

    public Fabbriche_Possedute_page() {
        // Required empty public constructor
    }

    /**
     * Stores mood and position as arguments so they are restored with the fragment. onCreate reads
     * them back, and position later picks the list row that is scrolled to.
     */
    public static Fabbriche_Possedute_page newInstance(int mood, int position) {
        Fabbriche_Possedute_page fragment = new Fabbriche_Possedute_page();
        Bundle args = new Bundle();
        args.putInt("Mood", mood);
        args.putInt("Position", position);
        fragment.setArguments(args);
        instance = fragment;
        return fragment;
    }

    public static Fabbriche_Possedute_page getInstance() {
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getLifecycleActivity();
        // The host activity must implement the listener; attaching to any other context throws
        // right away, so listener is non-null from here until onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
        }

        Log.d(TAG, "Factories Performance Owned LC - creating");

        // This receiver stays registered from creation until onDetach, unlike the other three,
        // which are registered only between onResume and onPause. The catch covers a null
        // activity.
        try {
            getLifecycleActivity().registerReceiver(assistantReceiver, new IntentFilter("MANAGE_ASSISTANT_FACTORIES_OWNED"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_fabbriche_possedute_page, container, false);
        listView = rootView.findViewById(R.id.list);

        final DAOAssistant assistant = DAOAssistant.get(getContext());

        DAOUsers users = DAOUsers.get(getContext());
        // activeServer has to be read before showData below, since both the queue query and the
        // factory query use it.
        activeServer = users.getActiveServer();

        Log.d(TAG, "Factories owned bvisible " + visibleToUser);
        Log.d(TAG, "Factories owned loaded " + dataLoaded);
        // Covers the case where the visibility hint arrived before the view existed: the page is
        // already visible and attached, so it loads now.
        if (visibleToUser && activity != null && !dataLoaded) {
            dataLoaded = true;
            showData();
        }

        final FactoriesBonusInteractionManager bonusManager = FactoriesBonusInteractionManager.get(getContext());

        ImageView fabBonus = rootView.findViewById(R.id.fabBonus);
        fabBonus.setVisibility(View.VISIBLE);
        fabBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button does nothing until DAOAssistant reports the assistant as seen.
                if (assistant.AssistantSeen()) {
                    String localDateTimeNow = Utilities.getLocalDateTimeNow();
                    serverDateTimeNow = Utilities.getServerDateTimeNow(getContext(), localDateTimeNow, false);
                    bonusManager.openBonusManager(activity, activeServer, copyFactories(Fabbriche_Possedute_page.this), serverDateTimeNow);
                }
            }
        });

        ImageView fabResearch = rootView.findViewById(R.id.fabResearch);
        fabResearch.setVisibility(View.VISIBLE);
        fabResearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (assistant.AssistantSeen()) {
                    int IDIndustryType = 0, IDIndustry = 0;
                    List<Factory> factories = copyFactories(Fabbriche_Possedute_page.this);
                    // When no factories have been loaded, the button falls back to the database
                    // and goes ahead only if exactly one owned factory exists, taking its industry
                    // type and industry.
                    if (factories.size() == 0) {
                        DAOFactories daoFactories = DAOFactories.get(getContext());
                        Cursor cursor = daoFactories.getAllFactories(activeServer, true);
                        if (cursor.getCount() != 1) {
                            cursor.close();
                            UtilitiesInteraction.showAlert(rootView, getString(R.string.SelectFactory), false);
                            return;
                        } else {
                            cursor.moveToFirst();
                            IDIndustryType = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
                            IDIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
                            cursor.close();
                        }
                    } else {
                        // The first non-zero industry type and industry become the reference, and
                        // any factory that differs in either one raises an alert and stops. For
                        // example, types 2, 2, 3 pass the first two rows and alert on the third.
                        for (int i = 0; i < factories.size(); i++) {
                            if (IDIndustryType == 0) {
                                IDIndustryType = factories.get(i).getIndustryType();
                            }
                            if (IDIndustry == 0) {
                                IDIndustry = factories.get(i).getIndustry();
                            }
                            if (factories.get(i).getIndustryType() != IDIndustryType) {
                                UtilitiesInteraction.showAlert(rootView, getString(R.string.SelectFactorySameType), false);
                                return;
                            }
                            if (factories.get(i).getIndustry() != IDIndustry) {
                                UtilitiesInteraction.showAlert(rootView, getString(R.string.SelectFactorySameType), false);
                                return;
                            }
                        }
                    }

                    Intent factoriesIntent = new Intent(getLifecycleActivity(), FactoriesOwnedFilterActivity.class);
                    Bundle bundleParameter = new Bundle();
                    // Opens the filter activity with Mood 10 and the shared industry type and
                    // industry; the actions button further down sends the same extras with Mood 9.
                    bundleParameter.putInt("Mood", 10);
                    bundleParameter.putInt("IDIndustryType", IDIndustryType);
                    bundleParameter.putInt("IDIndustry", IDIndustry);
                    factoriesIntent.putExtras(bundleParameter);
                    startActivity(factoriesIntent);

                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        listener = null;
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and the call fails with NullPointerException when no activity is attached; both are
        // caught and printed.
        try {
            getLifecycleActivity().unregisterReceiver(assistantReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Factories Performance Owned LC - paused");
        // Clearing the flag makes the next onResume load again if the page is still visible, so
        // data changed while paused shows up.
        dataLoaded = false;
        try {
            getLifecycleActivity().unregisterReceiver(refreshReceiver);
            getLifecycleActivity().unregisterReceiver(selectAllReceiver);
            getLifecycleActivity().unregisterReceiver(deselectAllReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "Factories owned loaded " + dataLoaded);
        Log.d(TAG, "Factories owned bvisible " + visibleToUser);
        if (!dataLoaded && visibleToUser) {
            dataLoaded = true;
            showData();
        }

        // Registered each time the page resumes and unregistered in onPause, so refresh and
        // selection broadcasts only rebuild the list while it is in the foreground.
        try {
            getLifecycleActivity().registerReceiver(refreshReceiver, new IntentFilter(REFRESH_DATA));
            getLifecycleActivity().registerReceiver(selectAllReceiver, new IntentFilter(SELECT_ALL));
            getLifecycleActivity().registerReceiver(deselectAllReceiver, new IntentFilter(DESELECT_ALL));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "Factories owned isVisibleToUser " + isVisibleToUser);
        Log.d(TAG, "Factories owned loaded " + dataLoaded);
        // Any call that does not start a load, such as becoming hidden or arriving with no
        // activity, resets dataLoaded, so the next time the page is visible it loads again.
        visibleToUser = isVisibleToUser;
        if (activity == null) {
            Log.d(TAG, "Factories owned activity null");
        }
        if (isVisibleToUser && activity != null && !dataLoaded) {
            dataLoaded = true;
            showData();
        } else {
            dataLoaded = false;
        }
    }

    public void showData() {
        Log.d(TAG, "Factories owned showData starts");
        if (activity == null) {
            Log.d(TAG, "Factories owned activity==null");
            return;
        }
        // Both maps are emptied first, so factories whose queue or correction rows are gone no
        // longer show as queued or locked.
        pendingAmounts.clear();
        correctedFactories.clear();
        DAOQueue daoQueue = DAOQueue.get(getContext());
        // Only queue messages of type 2 are read; each row gives IDFactory, Amount and
        // DateTimeToExecute.
        Cursor cursor = daoQueue.getMessagesToElaborateByType(activeServer, 2);
        int factory = 0;
        int f;
        String sAmount = "0";
        BigInteger newAmount;
        // Rows are grouped by consecutive IDFactory, so rows for one factory must come back
        // adjacent. Within each group the amounts are summed as a running total. For example,
        // rows for factory 5 with amounts 10 and 20 leave pendingAmounts holding 5 → 30, stamped
        // with the second row's DateTimeToExecute.
        while (cursor.moveToNext()) {
            f = cursor.getInt(cursor.getColumnIndex("IDFactory"));
            if (factory == 0) factory = f;
            if (factory == f) {
                String dateTimeToExecute = cursor.getString(cursor.getColumnIndex("DateTimeToExecute"));
                BigInteger currentAmount = new BigInteger(sAmount);
                String qAmount = cursor.getString(cursor.getColumnIndex("Amount"));
                newAmount = new BigInteger(qAmount).add(currentAmount);
                sAmount = String.valueOf(newAmount);
                PendingAmount pendingAmount = new PendingAmount(f, true, newAmount, dateTimeToExecute);
                pendingAmounts.put(f, pendingAmount);
                Log.d(TAG, "fillMaps IDFactory " + f + " strAmount " + sAmount + " newAmount " + newAmount);
            } else {
                // A new factory id starts a new running total from this row's own amount, which
                // then becomes the base for the next rows of the same factory.
                factory = f;
                String qAmount = cursor.getString(cursor.getColumnIndex("Amount"));
                sAmount = qAmount;
                String dateTimeToExecute = cursor.getString(cursor.getColumnIndex("DateTimeToExecute"));
                pendingAmounts.put(f, new PendingAmount(f, true, new BigInteger(qAmount), dateTimeToExecute));
            }
        }
        cursor.close();

        DAOCorrections daoCorrections = DAOCorrections.get(getContext());
        cursor = daoCorrections.getCorrectionsByType(activeServer, 22);
        while (cursor.moveToNext()) {
            f = cursor.getInt(cursor.getColumnIndex("IDFactory"));
            correctedFactories.put(f, true);
        }
        cursor.close();

        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTimeNow = Utilities.getServerDateTimeNow(getContext(), localDateTimeNow, false);
        // The task runs only when a server time could be worked out; serverDateTimeNow is also
        // passed on to the popups opened later.
        if (serverDateTimeNow != null) {
            ShowData task = new ShowData(activity);
            task.execute("ACTION_FOR_INIT");
        }
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads the list straight away without calling showData, so it reuses the pending
            // and corrected maps from the last showData run.
            if (action.equals(REFRESH_DATA)) {
                Log.d(TAG, "openFactoriesPopUp - REFRESH_DATA");
                new ShowData(activity).execute("ACTION_FOR_INIT");
            }
        }
    };

    public BroadcastReceiver assistantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "manage MANAGE_ASSISTANT_FACTORIES_OWNED manage assistant FromAssistant " + fromAssistant);
            // Marks the page as reached through the assistant, so every card built from now on
            // carries the assistant flag, and then rebuilds the maps and the list.
            fromAssistant = true;
            showData();
        }
    };

    public BroadcastReceiver deselectAllReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(DESELECT_ALL)) {
                // Asks for the popup to open after the reload with selectAll false, which passes
                // true as its last argument.
                fromSelection = true;
                selectAll = false;
                Log.d(TAG, "openFactoriesPopUp - DESELECT_ALL");
                new ShowData(activity).execute("ACTION_FOR_INIT");
            }
        }
    };

    public BroadcastReceiver selectAllReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (activity == null) {
                return;
            }
            if (action.equals(SELECT_ALL)) {
                Bundle extras = intent.getExtras();
                // Both flags come from the broadcast extras; when both are true, every card is
                // built preselected and the popup later opens with false as its last argument.
                fromSelection = extras.getBoolean("fromSelection");
                selectAll = extras.getBoolean(SELECT_ALL);
                Log.d(TAG, "openFactoriesPopUp - SELECT_ALL");
                new ShowData(activity).execute("ACTION_FOR_INIT");
            }
        }
    };

    // Called whenever loading stops; it has no effect
    public static void checkState(Fabbriche_Possedute_page page) {
    }

    /**
     * Builds the card adapter in doInBackground from the database and the two maps, then in
     * onPostExecute installs it and binds the list and button handlers. Each early return goes
     * through checkState before returning.
     */
    public class ShowData extends AsyncTask<String, Void, CardFabbricheOwnedAdapter> {

        public ShowData(Context context) {
            WeakReference<Context> contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public CardFabbricheOwnedAdapter doInBackground(String... params) {

            // The fragment may have been detached or lost its view since the task started; in that
            // case the task returns null and onPostExecute does nothing.
            if (getContext() == null) {
                Log.d(TAG, "Factories owned getContext null");
                checkState(Fabbriche_Possedute_page.this);
                return null;
            }
            if (rootView == null) {
                Log.d(TAG, "Factories owned getView null");
                checkState(Fabbriche_Possedute_page.this);
                return null;
            }
            Context mContext = getContext();
            if (mContext == null) {
                Log.d(TAG, "Factories owned mContext null");
                checkState(Fabbriche_Possedute_page.this);
                return null;
            }

            Context context = getContext();
            LinkedList<Factory> data = new LinkedList<Factory>();
            FactoriesManager manager = FactoriesManager.get(context);
            DAOFactories daoFactories = DAOFactories.get(context);
            Cursor cursor = daoFactories.getAllFactories(activeServer, true);

            final int COL_IDINDUSTRY_TYPE = cursor.getColumnIndex("IDIndustryType");
            final int COL_IDINDUSTRY = cursor.getColumnIndex("IDIndustry");
            final int COL_IDFACTORY = cursor.getColumnIndex("IDFactory");
            final int COL_FACTORYNAME = cursor.getColumnIndex("FactoryName");
            final int COL_STORED = cursor.getColumnIndex("Stored");

            // Each owned factory becomes one Factory card. A null Stored column counts as 0, and
            // the capacity comes from FactoriesManager.getStoreCapacity.
            while (cursor.moveToNext()) {
                int txtIndustryType = cursor.getInt(COL_IDINDUSTRY_TYPE);
                int txtIndustry = cursor.getInt(COL_IDINDUSTRY);
                int txtFactory = cursor.getInt(COL_IDFACTORY);
                String txtFactoryName = cursor.getString(COL_FACTORYNAME);
                String strStored = cursor.getString(COL_STORED);
                if (strStored == null) strStored = "0";
                BigInteger intStored = new BigInteger(strStored);
                String maxStored = manager.getStoreCapacity(txtFactory);
                double dMaxStored = Double.parseDouble(maxStored);
                double dStored = Double.parseDouble(strStored);
                // Fill percentage of the store: for example, stored 250 with capacity 1000 gives
                // 250 / 1000 * 100 = 25.0. Double division does not throw, so a capacity of 0
                // gives Infinity, or NaN when stored is also 0.
                double percentage = dStored / dMaxStored * 100;

                String qAmount = String.valueOf(BigInteger.ZERO);
                String f_dateTimeEndSell = "";
                int f_sellLocked = 0;
                int f_activeQueue = 0;
                // A pending queue total comes first: the card shows the summed amount and its
                // local end time and is marked as queued, not locked. Otherwise the card is locked
                // when the factory has a correction or its light sales state is 3; in every other
                // case the amount stays "0" and both flags stay 0.
                if (pendingAmounts.get(txtFactory) != null) {
                    PendingAmount pendingAmount = (PendingAmount) pendingAmounts.get(txtFactory);
                    qAmount = String.valueOf(pendingAmount.amount);
                    if (pendingAmount.dateTime != null) {
                        f_dateTimeEndSell = Utilities.CalculateLocalDateTime(context, pendingAmount.dateTime);
                    }
                    f_activeQueue = 1;
                    f_sellLocked = 0;
                } else if (correctedFactories.get(txtFactory) != null || manager.getFactorySalesStateLight(txtFactory, String.valueOf(intStored)) == 3) {
                    f_dateTimeEndSell = "";
                    f_activeQueue = 0;
                    f_sellLocked = 1;
                }

                // Under select-all the second-to-last constructor flag is true and the last is
                // false; otherwise the second-to-last is false and the last carries fromAssistant.
                if (fromSelection && selectAll) {
                    data.add(new Factory(txtIndustryType, txtIndustry, txtFactory, true, txtFactoryName, percentage, f_activeQueue, f_sellLocked, null, qAmount, f_dateTimeEndSell, true, false));
                } else {
                    data.add(new Factory(txtIndustryType, txtIndustry, txtFactory, true, txtFactoryName, percentage, f_activeQueue, f_sellLocked, null, qAmount, f_dateTimeEndSell, false, fromAssistant));
                }
            }
            cursor.close();

            Log.d(TAG, "Factories owned getData ends");
            // factories is replaced with the fresh list before the adapter is returned, so item
            // clicks and copyFactories see the same rows the adapter shows.
            factories = data;
            CardFabbricheOwnedAdapter adapter = new CardFabbricheOwnedAdapter(mContext, 0, data, false);

            return adapter;
        }

        @Override
        public void onPostExecute(final CardFabbricheOwnedAdapter data) {
            if (data == null) {
                checkState(Fabbriche_Possedute_page.this);
                return;
            }
            if (rootView == null) {
                checkState(Fabbriche_Possedute_page.this);
                return;
            }
            if (getContext() == null) {
                checkState(Fabbriche_Possedute_page.this);
                return;
            }

            mAdapter = data;
            listView.setAdapter(mAdapter);
            // Scrolls back to the position passed in the arguments, which callers set from
            // getListViewPosition when they open a detail screen.
            listView.setSelection(position);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int mPosition,
                                        long id) {

                    Log.d(TAG, "Factories owned position " + mPosition);
                    if (listener != null) {
                        // mPosition indexes factories directly, which lines up because the adapter
                        // is built from the same list.
                        Factory factory = factories.get(mPosition);
                        Bundle dataBundle = new Bundle();
                        Log.d(TAG, "Factories owned factory.getIndustryType() " + factory.getIndustryType());

                        // Industry types 4 and above go to the host listener as a detail
                        // interaction; lower types open the filter activity with the same extras.
                        if (factory.getIndustryType() >= 4) {
                            dataBundle.putInt("factory", factory.Factory);
                            dataBundle.putInt("activeQueue", factory.ActiveQueue);
                            dataBundle.putInt("sellLocked", factory.SellLocked);
                            dataBundle.putString("amountSelled", factory.AmountSelled);
                            dataBundle.putString("dateTimeEndSell", factory.getDateTimeEndSell());
                            dataBundle.putInt("Mood", mood);
                            dataBundle.putInt("Position", UtilitiesInteraction.getListViewPosition(listView, mPosition));
                            listener.onFragmentSpecialFactoryDetailInteraction("detail_fabbrica", dataBundle);
                        } else {

                            dataBundle.putInt("factory", factory.Factory);
                            dataBundle.putInt("activeQueue", factory.ActiveQueue);
                            dataBundle.putInt("sellLocked", factory.SellLocked);
                            dataBundle.putString("amountSelled", factory.AmountSelled);
                            dataBundle.putString("dateTimeEndSell", factory.getDateTimeEndSell());
                            dataBundle.putInt("Mood", mood);
                            dataBundle.putInt("Position", UtilitiesInteraction.getListViewPosition(listView, mPosition));
                            Intent factoriesIntent = new Intent(getLifecycleActivity(), FactoriesOwnedFilterActivity.class);
                            // Replaces the page's mood put just above, so the filter activity
                            // always receives Mood 8 here.
                            dataBundle.putInt("Mood", 8);
                            factoriesIntent.putExtras(dataBundle);
                            startActivity(factoriesIntent);
                        }
                    }
                }
            });

            final DAOAssistant assistant = DAOAssistant.get(getContext());
            ImageView fabButton = rootView.findViewById(R.id.fabButton);
            fabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (assistant.AssistantSeen()) {
                        FactoriesInteractionManager interactionManager = FactoriesInteractionManager.get(getContext(), getLifecycleActivity());
                        // A new popup opens only when none exists or the last one has closed, so
                        // repeated taps do not stack dialogs; the tap passes a copy of the list
                        // and true as the last argument.
                        if (popUpDialog == null) {
                            popUpDialog = interactionManager.openFactoriesPopUp(activity, copyFactories(Fabbriche_Possedute_page.this), serverDateTimeNow, true);
                        } else if (!popUpDialog.isShowing()) {
                            popUpDialog = interactionManager.openFactoriesPopUp(activity, copyFactories(Fabbriche_Possedute_page.this), serverDateTimeNow, true);
                        }
                    }
                }
            });

            ImageView fabActions = rootView.findViewById(R.id.fabActions);
            fabActions.setVisibility(View.VISIBLE);
            fabActions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (assistant.AssistantSeen()) {
                        int IDIndustryType = 0, IDIndustry = 0;
                        List<Factory> factories = copyFactories(Fabbriche_Possedute_page.this);
                        if (factories.size() == 0) {
                            DAOFactories daoFactories = DAOFactories.get(getContext());
                            Cursor cursor = daoFactories.getAllFactories(activeServer, true);
                            if (cursor.getCount() != 1) {
                                cursor.close();
                                UtilitiesInteraction.showAlert(rootView, getString(R.string.SelectFactory), false);
                                return;
                            } else {
                                cursor.moveToFirst();
                                IDIndustryType = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
                                IDIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
                                cursor.close();
                            }
                        } else {
                            for (int i = 0; i < factories.size(); i++) {
                                if (IDIndustryType == 0) {
                                    IDIndustryType = factories.get(i).getIndustryType();
                                }
                                if (IDIndustry == 0) {
                                    IDIndustry = factories.get(i).getIndustry();
                                }
                                if (factories.get(i).getIndustryType() != IDIndustryType) {
                                    UtilitiesInteraction.showAlert(rootView, getString(R.string.SelectFactorySameType), false);
                                    return;
                                }
                                if (factories.get(i).getIndustry() != IDIndustry) {
                                    UtilitiesInteraction.showAlert(rootView, getString(R.string.SelectFactorySameType), false);
                                    return;
                                }
                            }
                        }

                        Intent actionIntent = new Intent(getLifecycleActivity(), FactoriesOwnedFilterActivity.class);
                        Bundle bundleParameter = new Bundle();
                        bundleParameter.putInt("Mood", 9);
                        bundleParameter.putInt("IDIndustryType", IDIndustryType);
                        bundleParameter.putInt("IDIndustry", IDIndustry);
                        actionIntent.putExtras(bundleParameter);
                        startActivity(actionIntent);
                    }
                }
            });
            loading = false;
            checkState(Fabbriche_Possedute_page.this);
            // A selection broadcast opens the popup with the fresh list itself rather than a copy,
            // using the same check for an open dialog as the button. The flags are cleared
            // afterwards so a plain refresh does not reopen it.
            if (fromSelection) {
                FactoriesInteractionManager interactionManager = FactoriesInteractionManager.get(getContext(), getLifecycleActivity());
                if (selectAll) {
                    if (popUpDialog == null) {
                        popUpDialog = interactionManager.openFactoriesPopUp(activity, factories, serverDateTimeNow, false);
                    } else if (!popUpDialog.isShowing()) {
                        popUpDialog = interactionManager.openFactoriesPopUp(activity, factories, serverDateTimeNow, false);
                    }
                } else {
                    if (popUpDialog == null) {
                        popUpDialog = interactionManager.openFactoriesPopUp(activity, factories, serverDateTimeNow, true);
                    } else if (!popUpDialog.isShowing()) {
                        popUpDialog = interactionManager.openFactoriesPopUp(activity, factories, serverDateTimeNow, true);
                    }
                }
                fromSelection = false;
                selectAll = false;
            }
            super.onPostExecute(data);
        }
    }

    /**
     * Returns a new LinkedList holding the same Factory objects in order, or an empty list when
     * factories is null. The loop runs one past the last index, and the IndexOutOfBoundsException
     * thrown there is caught and printed.
     */
    public static List copyFactories(Fabbriche_Possedute_page page) {
        List copyList = new LinkedList();
        int factorySize = 0;
        if (page.factories != null) {
            factorySize = page.factories.size() + 1;
            for (int i = 0; i < factorySize; i++) {
                try {
                    Factory factory = page.factories.get(i);
                    copyList.add(page.factories.get(i));
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
        return copyList;
    }

    /**
     * Implemented by the host activity; onAttach checks this. Of these methods, the shown code
     * calls only onFragmentSpecialFactoryDetailInteraction, with the action code
     * "detail_fabbrica".
     */
    public interface OnFragmentInteractionListener {
        void onFragmentIndustryStateInteraction(int Mood, int position);
        void onFragmentFabbricaInteraction(String actionCode, Bundle bundle);
        void onFragmentSpecialFactoryDetailInteraction(String actionCode, Bundle bundle);
        void onFragmentInteraction(Uri uri);
    }

}
