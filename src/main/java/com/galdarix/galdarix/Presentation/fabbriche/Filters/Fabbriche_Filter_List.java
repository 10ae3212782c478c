/*
 * Shows a filtered list of the player's active factories, where the filter is picked by a mode
 * number passed in the fragment's arguments. onCreateView creates an empty list in the factories
 * field, starts FactoriesLoadTask and registers three broadcast receivers that start the task
 * again. The task either flips the selection flags on the current list (fast mode) or reloads the
 * active factories from the application context and keeps those that match the mode. onPostExecute
 * copies the result into the same field list, builds or refreshes the adapter, attaches the button
 * listeners and sets the select-all control from selectAll. getSelectedFactories reads the
 * selection flags from that same list.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Filters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.FactoriesBonusInteractionManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Presentation.fabbriche.CardFabbricheOwnedAdapter;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;
import app.factories.filter.DeselectAllClickListener;
import app.factories.filter.DeselectAllIntentClickListener;
import app.factories.filter.FactoryItemClickListener;
import app.factories.filter.OpenBonusManagerClickListener;
import app.factories.filter.OpenFactoriesPopupClickListener;
import app.factories.filter.OpenIndustryStateClickListener;
import app.factories.filter.OpenResearchClickListener;
import app.factories.filter.SelectAllClickListener;
import app.factories.filter.SelectAllExtrasClickListener;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link Fabbriche_Filter_List.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Fabbriche_Filter_List#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fabbriche_Filter_List extends Fragment {
    /**
     * Returns getActivity(), which is null while the fragment is not attached, so callers either
     * check for null or catch NullPointerException.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public static final String TAG_LOG = Fabbriche_Filter_List.class.getSimpleName();

    /**
     * Broadcast action names; onCreateView registers a receiver for each one, and each receiver
     * checks the action again before acting.
     */
    public static final String REFRESH_DATA = "Refresh";
    public static final String SELECT_ALL = "SelectAll";
    public static final String DESELECT_ALL = "DeselectAll";

    /**
     * Values for mood. The switch in doInBackground picks a filter by these; any other value,
     * including 0 when no arguments were given, falls to the default case and hides every factory.
     */
    public static final int FACTORIES_CAN_UPGRADE = 1;
    public static final int FACTORIES_CAN_UPGRADE_STORE = 2;
    public static final int FACTORIES_LOSS = 3;
    public static final int FACTORIES_SELLING = 4;
    public static final int FACTORIES_PRODUCTION_STOPPED = 5;
    public static final int FACTORIES_CAN_SET_PRODUCTION = 6;
    public static final int FACTORIES_BY_INDUSTRY = 7;

    /**
     * Both come from the "Mood" and "Position" arguments; position is passed to
     * listView.setSelection after each non-empty load.
     */
    public int mood;
    public int position;

    /**
     * Read only by the FACTORIES_BY_INDUSTRY filter and by the rule that shows the research and
     * actions buttons.
     */
    public int industryType;
    public int industry;


    public Activity activity;
    public OnFragmentInteractionListener listener;

    /**
     * Created empty in onCreateView and used as the adapter's backing list. onPostExecute refills
     * it in place rather than replacing it, so the adapter keeps seeing the current contents.
     */
    public List<Factory> factories;
    public ListView listView;
    public CardFabbricheOwnedAdapter adapter;
    public Context context;
    public View rootView;

    public int activeServerId;
    public String serverDateTime;
    /**
     * Set by the select and deselect receivers. fastMode makes the next task run only change
     * selection flags, and doInBackground resets it after one run. selectAll decides which
     * listeners onPostExecute attaches to the select-all control, and a non-empty full reload
     * resets it to false.
     */
    public boolean selectAll = false;
    public boolean fastMode = false;

    /**
     * Walks the fragment's list by index and copies the factories whose isSelected is true into a
     * new LinkedList, keeping list order. The size is read once before the loop. If the list
     * shrinks during the walk (onPostExecute clears and refills it), each index now out of range
     * is logged and skipped instead of ending the call.
     */
    public static List getSelectedFactories(Fabbriche_Filter_List listFragment) {
        List<Factory> factories = new LinkedList<>();

        int size = listFragment.factories.size();

        String b = "getSelectedFactories factories size ";
        Log.d(TAG_LOG, b + listFragment.factories.size());
        for (int i = 0; i < size; i++) {
            try {
                if (listFragment.factories.get(i).isSelected()) {
                    factories.add(listFragment.factories.get(i));
                    Log.d(TAG_LOG, "getSelectedFactories selected " + listFragment.factories.get(i).FactoryName);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return factories;
    }

    public Fabbriche_Filter_List() {
        // Required empty public constructor
    }

    /**
     * The four argument keys must match the ones onCreate reads back, or the values there come out
     * as 0.
     */
    public static Fabbriche_Filter_List newInstance(int mood, int position, int industryType, int industry) {
        Fabbriche_Filter_List fragment = new Fabbriche_Filter_List();
        Bundle args = Helpers.bundleOfInts("Mood", mood, "Position", position);
        args.putInt("IDIndustryType", industryType);
        args.putInt("IDIndustry", industry);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Linear search that returns the first factory whose getFactory() equals IDFactory, or null.
     * Example: for factories with ids [5, 9], id 9 returns the second entry and id 3 returns null.
     */
    public final Factory findFactory(List<Factory> factories, int IDFactory) {
        for (int i = 0; i < factories.size(); i++) {
            Factory f = factories.get(i);

            if (f.getFactory() == IDFactory) {
                return f;
            }
        }

        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; any other host makes attaching
        // fail with a RuntimeException.
        if (context instanceof Fabbriche_Filter_List.OnFragmentInteractionListener) {
            listener = (Fabbriche_Filter_List.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        activity = getLifecycleActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, all four fields stay 0.
        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
            industryType = getArguments().getInt("IDIndustryType");
            industry = getArguments().getInt("IDIndustry");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_factories_filter, container, false);
        listView = rootView.findViewById(R.id.list);

        context = getContext();

        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getContext(), localDateTimeNow, false);

        this.activeServerId = Helpers.getActiveServerId(context);

        ImageView oResearchFab = rootView.findViewById(R.id.fabResearch);
        TextView oResearchLabel = rootView.findViewById(R.id.lblResearch);
        ImageView oActionsFab = rootView.findViewById(R.id.fabActions);
        TextView oActionsLabel = rootView.findViewById(R.id.lblActions);
        ImageView oOptionsFab = rootView.findViewById(R.id.fabButton);
        TextView oOptionsLabel = rootView.findViewById(R.id.lblOptions);
        ImageView oSelectImage = rootView.findViewById(R.id.imgSelect);

        // Example: mood 7 with industryType 2 keeps VISIBLE; mood 7 with industryType 5, or mood 1
        // with any type, ends as GONE.
        int v = View.VISIBLE;

        // research and actions buttons only for industry mood with industry type below 4
        if (this.industryType >= 4) v = View.GONE;
        if (this.mood != FACTORIES_BY_INDUSTRY) {
            v = View.GONE;
        }

        oResearchFab.setVisibility(v);
        oResearchLabel.setVisibility(v);
        oActionsFab.setVisibility(v);
        oActionsLabel.setVisibility(v);

        Log.d(TAG_LOG, "Fragment Mood " + this.mood);

        // A new empty list is created before the first load, so onPostExecute always has a list to
        // clear and refill, and a fast-mode run before any load changes nothing.
        factories = new ArrayList<>();

        // The task runs in the background; doInBackground never reads the string parameter.
        FactoriesLoadTask ft = new FactoriesLoadTask(getLifecycleActivity());
        ft.execute(new String[]{"ACTION_FOR_INIT"});

        // Each receiver is unregistered again in onDetach. A NullPointerException when there is no
        // activity is caught, and the receivers then stay unregistered.
        try {
            getLifecycleActivity().registerReceiver(this.refreshReceiver, new IntentFilter(REFRESH_DATA));
            getLifecycleActivity().registerReceiver(this.selectAllReceiver, new IntentFilter(SELECT_ALL));
            getLifecycleActivity().registerReceiver(this.deselectAllReceiver, new IntentFilter(DESELECT_ALL));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Starts a new load; with fastMode false this is a full reload and filter.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG_LOG, "FactoriesContext Upgrade interactionReceiver Starts");

            if (intent.getAction().equals(REFRESH_DATA)) {
                FactoriesLoadTask ft = new FactoriesLoadTask(getLifecycleActivity());
                ft.execute(new String[]{"ACTION_FOR_INIT"});
            }
        }
    };

    /**
     * Sets selectAll to false and turns on fast mode, so the next task clears every selection flag
     * in the current list without reloading it.
     */
    public BroadcastReceiver deselectAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DESELECT_ALL)) {
                selectAll = false;
                fastMode = true;
                FactoriesLoadTask ft = new FactoriesLoadTask(getLifecycleActivity());
                ft.execute(new String[]{"ACTION_FOR_INIT"});
            }
        }
    };

    public BroadcastReceiver selectAllReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SELECT_ALL)) {
                Bundle bExtras = intent.getExtras();

                // Bundle.getBoolean returns false when the key is missing, so such a broadcast
                // acts like a deselect.
                selectAll = bExtras.getBoolean("SelectAll");
                fastMode = true;
                FactoriesLoadTask ft = new FactoriesLoadTask(getLifecycleActivity());
                ft.execute(new String[]{"ACTION_FOR_INIT"});
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        try {
            getLifecycleActivity().unregisterReceiver(refreshReceiver);
            getLifecycleActivity().unregisterReceiver(selectAllReceiver);
            getLifecycleActivity().unregisterReceiver(deselectAllReceiver);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Raw AsyncTask: doInBackground returns a List of factories or null, and onPostExecute then
     * updates the views on the main thread. filterList exposes the enclosing fragment to code that
     * holds the task, such as the listeners built in onPostExecute.
     */
    public class FactoriesLoadTask extends AsyncTask {
        public final Fabbriche_Filter_List filterList = Fabbriche_Filter_List.this;
        public Context context;

        public FactoriesLoadTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            List<Factory> listFactories;

            String aa = "FactoriesOwnedReceiver fastMode ";
            Log.d(TAG_LOG, aa + fastMode);

            // Fast path: sets every factory's selected flag to selectAll and returns the field
            // list itself. onPostExecute sees that it is the same object, skips the copy and only
            // notifies the adapter.
            if (fastMode) {
                boolean toSelect = selectAll;

                for (int i = 0; i < factories.size(); i++) {
                    factories.get(i).setSelected(toSelect);

                    String b = "manageSelectAll index ";
                    Log.d(TAG_LOG, b + i);
                }

                fastMode = false;

                listFactories = factories;

                return listFactories;
            } else {
                // The filtered factories are collected into a new list here. onPostExecute copies
                // them into the field list, the one the adapter was first built with, which is why
                // it only notifies an existing adapter.
                List<Factory> loaded = new ArrayList<>();

                // The application object must be a FactoriesContext, or this cast throws
                // ClassCastException.
                FactoriesContext factoriesContext = (FactoriesContext) context.getApplicationContext();
                FactoriesContext.FactoriesOutcome factoriesOutcome = factoriesContext.getActiveFactories();
                boolean isManagingCash = factoriesOutcome.isWait();

                String cc = "FactoriesOwnedReceiver isManagingCash ";
                Log.d(TAG_LOG, cc + isManagingCash);
                // Calls getActiveFactories again and again until isWait is false, holding the
                // background thread until the outcome is ready.
                while (isManagingCash) {
                    factoriesOutcome = factoriesContext.getActiveFactories();
                    isManagingCash = factoriesOutcome.isWait();
                }

                listFactories = factoriesOutcome.getFactories();

                int factoriesSize = listFactories.size();
                boolean show = false;

                // With no active factories this returns null, not an empty list, and onPostExecute
                // then clears the field list and shows the no-data view.
                if (factoriesSize != 0) {
                    for (int i = 0; i < listFactories.size(); i++) {
                        Factory f = listFactories.get(i);

                        int IDFactory = f.getFactory();
                        int IDIndustryType = f.getIndustryType();
                        int IDIndustry = f.getIndustry();
                        int Level = f.getLevel();

                        Log.d(TAG_LOG, "showFactory mood " + mood + " IDFactory " + IDFactory + " iIDIndustryType " + IDIndustryType + " iIDIndustry " + IDIndustry);

                        // Each DAO and the manager are obtained with the fragment's context, which
                        // onCreateView sets.
                        DAOMoney oDAOMoney = DAOMoney.get(Fabbriche_Filter_List.this.context);
                        DAOUsers oDAOUsers = DAOUsers.get(Fabbriche_Filter_List.this.context);
                        DAOFactories oDAOFactories = DAOFactories.get(Fabbriche_Filter_List.this.context);
                        FactoriesManager fm = FactoriesManager.get(Fabbriche_Filter_List.this.context);

                        // show starts true for each factory; a mode case can set it to false, and
                        // the default case always does.
                        show = true;

                        switch (mood) {
                            case FACTORIES_CAN_UPGRADE: {
                                // Looks the factory up again by id in the same list and shows it
                                // only when its factory status is 1.
                                Factory found = findFactory(listFactories, IDFactory);
                                if (found == null) {
                                    show = false;
                                    Log.d(TAG_LOG, "showFactory f==null");
                                } else {

                                    Log.d(TAG_LOG, "showFactory getFactoryStatus " + found.getFactoryStatus());
                                    if (found.getFactoryStatus() != 1)
                                        show = false;
                                }

                            }
                            break;

                            case FACTORIES_CAN_UPGRADE_STORE: {
                                // ********************************************************
                                // STORE UPGRADE availability
                                // ********************************************************
                                Factory found = findFactory(listFactories, IDFactory);
                                // Shown only when the store status is 1.
                                if (found == null || found.getStoreStatus() != 1) {
                                    show = false;
                                }
                            }
                            break;

                            case FACTORIES_LOSS: {
                                // ********************************************************
                                // ACTIVITY LOSS
                                // ********************************************************
                                BigInteger earnings = new BigInteger(oDAOMoney.getEarningsByFactory(IDFactory, oDAOUsers.getFiscalPeriod(oDAOUsers.getActiveServer())));

                                // compareTo returns -1 only for negative values, so only factories
                                // with a loss stay shown. Example: "-120" is shown, while "0" and
                                // "50" are hidden.
                                if (earnings.compareTo(BigInteger.ZERO) != -1) {
                                    show = false;
                                }
                            }
                            break;

                            case FACTORIES_SELLING: {
                                // ********************************************************
                                // ACTIVITY CLOSING
                                // ********************************************************
                                int iFactoryState = oDAOFactories.getFactoryState(IDFactory);
                                // Shown only when the state stored for this factory is 1.
                                if (iFactoryState != 1) {
                                    show = false;
                                }
                            }
                            break;

                            case FACTORIES_PRODUCTION_STOPPED: {
                                // For these two modes the manager's answer decides show directly.
                                show = fm.isProductionStopped(IDFactory);
                            }
                            break;

                            case FACTORIES_CAN_SET_PRODUCTION: {
                                show = fm.FactoryCanSetProduction(IDFactory, IDIndustryType, IDIndustry, Level);
                            }
                            break;

                            case FACTORIES_BY_INDUSTRY: {
                                // Both ids must match the fragment's. Example: with industryType 2
                                // and industry 5, a factory with (2, 5) is shown and one with (2,
                                // 6) is hidden.
                                if (industry == IDIndustry && industryType == IDIndustryType) {
                                } else {
                                    show = false;
                                }
                            }
                            break;

                            default:
                                show = false;
                                break;
                        }

                        String aaa = "FactoriesOwnedReceiver idFactory ";
                        String d = " show ";
                        Log.d(TAG_LOG, aaa + IDFactory + d + show);

                        if (show) {
                            // Every factory kept by a full reload starts unselected, which is why
                            // selectAll is reset to false below.
                            f.setSelected(false);
                            loaded.add(f);
                        }
                    }

                    selectAll = false;

                    String b = "FactoriesOwnedReceiver size ";
                    Log.d(TAG_LOG, b + loaded.size());
                    listFactories = loaded;

                    return listFactories;
                }

                return null;
            }
        }

        @Override
        public void onPostExecute(Object factoryList) {
            List<Factory> factories = (List<Factory>) factoryList;

            // The fragment's context is set in onCreateView; while it is null the task returns
            // without touching any view.
            if (Fabbriche_Filter_List.this.context == null) {
                super.onPostExecute(factories);
                return;
            }

            if (factories != Fabbriche_Filter_List.this.factories) {
                Fabbriche_Filter_List.this.factories.clear();
                if (factories != null) Fabbriche_Filter_List.this.factories.addAll(factories);
                // After this, the local variable points at the field list, so the adapter is
                // always built over that list and never over the task's result list.
                factories = Fabbriche_Filter_List.this.factories;
            }

            // Views are updated only while the fragment is attached to an activity.
            if (getLifecycleActivity() != null) {
                LinearLayout oLinearListView = rootView.findViewById(R.id.bg_no_data);

                // An empty or null result hides the list and shows the no-data layout. The other
                // branch makes the list visible again.
                if (factories != null && factories.size() > 0) {
                    Log.d(TAG_LOG, "Setting adapter...");
                    oLinearListView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // The adapter is created once over the field list; later loads only call
                    // notifyDataSetChanged, because the list was refilled in place.
                    if (adapter == null) {
                        Log.d(TAG_LOG, "Setting adapter... (adapter==null)");
                        adapter = new CardFabbricheOwnedAdapter(Fabbriche_Filter_List.this.context, 0, factories, true);
                        listView.setAdapter(adapter);
                    } else {
                        Log.d(TAG_LOG, "Setting adapter... notifyDataSetChanged");
                        adapter.notifyDataSetChanged();
                    }

                    Log.d(TAG_LOG, "Setting adapter... done!");

                    // The listeners are attached again on each non-empty load and receive the
                    // task, not the fragment.
                    listView.setOnItemClickListener(new FactoryItemClickListener(this));
                    listView.setSelection(position);

                    ImageView fabList = rootView.findViewById(R.id.fabButton);
                    final DAOAssistant daoAssistant = DAOAssistant.get(Fabbriche_Filter_List.this.context);
                    fabList.setOnClickListener(new OpenFactoriesPopupClickListener(this, daoAssistant));

                    FactoriesBonusInteractionManager am = FactoriesBonusInteractionManager.get(Fabbriche_Filter_List.this.getContext());
                    ImageView oBonusButton = rootView.findViewById(R.id.fabBonus);
                    oBonusButton.setOnClickListener(new OpenBonusManagerClickListener(this, daoAssistant, am));

                    ImageView oActionsFab = rootView.findViewById(R.id.fabActions);
                    oActionsFab.setOnClickListener(new OpenIndustryStateClickListener(this, daoAssistant));

                    ImageView oResearchFab = rootView.findViewById(R.id.fabResearch);
                    oResearchFab.setOnClickListener(new OpenResearchClickListener(this, daoAssistant));

                } else {
                    listView.setVisibility(View.GONE);
                    oLinearListView.setVisibility(View.VISIBLE);
                }

                // This is the task's context, the activity passed to the constructor, and it hides
                // the fragment's field of the same name.
                Context context = this.context;
                TextView lblSelectAll = rootView.findViewById(R.id.lblSelectAll);
                ImageView oSelectImage = rootView.findViewById(R.id.imgSelect);
                ConstraintLayout oSelectContainer = rootView.findViewById(R.id.containerSelectAll);
                // This runs for empty results too. With selectAll false the control shows the
                // "All" label, an unchecked image and the select listeners; otherwise it shows
                // "Cancel", a checked image and the deselect listeners.
                if (!selectAll) {
                    lblSelectAll.setText(context.getString(R.string.All));
                    oSelectImage.setImageDrawable(context.getDrawable(R.drawable.checkbox_off));
                    oSelectImage.setOnClickListener(new SelectAllExtrasClickListener(Fabbriche_Filter_List.this, context));
                    oSelectContainer.setOnClickListener(new SelectAllClickListener(Fabbriche_Filter_List.this, context));

                } else {
                    lblSelectAll.setText(context.getString(R.string.Cancel));
                    oSelectImage.setImageDrawable(context.getDrawable(R.drawable.checkbox_on));
                    oSelectImage.setOnClickListener(new DeselectAllClickListener(Fabbriche_Filter_List.this, context));
                    oSelectContainer.setOnClickListener(new DeselectAllIntentClickListener(Fabbriche_Filter_List.this, context));
                }

                super.onPostExecute(factories);


            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * onAttach requires the host activity to implement this interface.
         */
        void onFragmentInteraction(Uri uri);

        void onFragmentResearchInteraction(Bundle extras);

        void onFragmentFabbricaInteraction(String type, Bundle extras);

        void onFragmentIndustryStateInteraction(int industryType, int industry);

        void onFragmentSpecialFactoryDetailInteraction(String type, Bundle extras);
    }
}
