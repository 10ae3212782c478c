/*
 * Shows the overview of the early-stage event: a list of stage summaries and a progress bar for
 * the time between the user's join date and the event end. onCreateView shows a loader, registers
 * a receiver for "REFRESH_EVENT_CONSTRUCTION", and starts LoadSummaryTask, which reads serverNow,
 * serverId, joinDate and serverDay in the background. If the read succeeds, refreshTask starts: it
 * builds the list once and then updates the countdown every refreshInterval milliseconds. A reward
 * broadcast shows an alert and rebuilds the list, and onDetach stops the loop and unregisters the
 * receiver.
 */
package com.galdarix.galdarix.Presentation.events.General.EarlyStage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.events.constructions.ConstructionsItemClickListener;

import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.Model.EventConstructionsSummary;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class fgmt_constructions_event extends Fragment {

    public static final String TAG_LOG = fgmt_constructions_event.class.getSimpleName();

    public int serverId;
    public int serverDay;
    public String serverNow;
    public String joinDate;
    public String endDate;
    /**
     * Delay in milliseconds between refreshTask runs; 1000 gives one update per second.
     */
    public int refreshInterval = 1000;

    public Loader loader;
    public Handler handler;
    public ListView listView;
    public ProgressBar progressBar;
    public TextView progressText;

    /**
     * A null value means "not loaded"; loadConstructions builds the adapter only while this is
     * null.
     */
    public List<EventConstructionsSummary> constructions;

    public OnFragmentInteractionListener listener;
    public Context context;
    public View rootView;

    //region Init

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static fgmt_constructions_event newInstance() {
        fgmt_constructions_event fragment = new fgmt_constructions_event();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public fgmt_constructions_event() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fgmt_event_constructions, container, false);

        context = getContext();
        handler = new Handler();
        loader = new Loader();
        // LoadSummaryTask dismisses this loader in each of its result branches.
        loader.ShowLoader(getLifecycleActivity());

        listView = rootView.findViewById(R.id.list);
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressText = rootView.findViewById(R.id.txtProgress);

        // Registered each time the view is created; onDetach is the only place it is unregistered.
        context.registerReceiver(refreshReceiver, new IntentFilter("REFRESH_EVENT_CONSTRUCTION"));

        //Leggo serverId, serverNow, joinDate, serverDay
        new LoadSummaryTask(this.getLifecycleActivity()).execute("ACTION_FOR_INIT");

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts must implement the interface, because clicks on the list are forwarded to
        // gotoDetailInteraction.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        // handler is null when the view was never created; otherwise this ends the
        // self-rescheduling loop.
        if (handler != null)
            handler.removeCallbacks(refreshTask);

        // context is null when the view was never created, and unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered; both cases are only
        // logged.
        try {
            context.unregisterReceiver(refreshReceiver);
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //endregion

    //region Private Methods

    public static void loadConstructions(final fgmt_constructions_event thisFragment) {
        final EventConstructionsManager eventConstructionsManager = EventConstructionsManager.get(thisFragment.context);
        // The first tick of refreshTask fills the list, and later ticks skip this block until the
        // receiver resets the list to null.
        if (thisFragment.constructions == null) {
            thisFragment.constructions = eventConstructionsManager.getEventConstructions(thisFragment.serverId);

            // serverNow is passed as the adapter's sTestoRight argument.
            CardEventConstructionSummaryAdapter adapter = new CardEventConstructionSummaryAdapter(thisFragment.context, 0, thisFragment.constructions, thisFragment.serverNow, thisFragment.getLifecycleActivity());
            thisFragment.listView.setAdapter(adapter);
            thisFragment.listView.setOnItemClickListener(new ConstructionsItemClickListener(thisFragment));
        }
    }

    /**
     * Each run rebuilds the countdown from joinDate and the current server time, so serverId and
     * joinDate must already be set by LoadSummaryTask.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            fgmt_constructions_event.loadConstructions(fgmt_constructions_event.this);
            EventConstructionsManager eventConstructionsManager = EventConstructionsManager.get(fgmt_constructions_event.this.context);

            String localDateTimeNow = Utilities.getLocalDateTimeNow();
            // The background task passes true, which its comment marks as a read from the server;
            // each tick passes false.
            fgmt_constructions_event.this.serverNow = Utilities.getServerDateTimeNow(fgmt_constructions_event.this.context, localDateTimeNow,false);

            fgmt_constructions_event.this.endDate = eventConstructionsManager.getDateTimeEnd(fgmt_constructions_event.this.joinDate);
            Date joinDateDate = Utilities.ConvertToDate(fgmt_constructions_event.this.joinDate);
            Date endDateDate = Utilities.ConvertToDate(fgmt_constructions_event.this.endDate);
            Date serverNowDate = Utilities.ConvertToDate(fgmt_constructions_event.this.serverNow);

            // The first difference is the event's full span and the second is the time still left.
            // For example, differences of 3600 and 2700 give a max of 3600, progress of 900, and a
            // text built from 2700.
            int seconds = Utilities.secondsDifference(endDateDate, joinDateDate);
            int second = Utilities.secondsDifference(endDateDate, serverNowDate);

            fgmt_constructions_event.this.progressBar.setMax(seconds);
            fgmt_constructions_event.this.progressBar.setProgress(seconds - second);
            fgmt_constructions_event.this.progressText.setText(Utilities.getSimpleTime(fgmt_constructions_event.this.context, String.valueOf(second)));

            // The task reschedules itself, so it keeps running until onDetach removes it from the
            // handler.
            fgmt_constructions_event.this.handler.postDelayed(fgmt_constructions_event.this.refreshTask, fgmt_constructions_event.this.refreshInterval);
        }
    };

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The alert is shown for every broadcast, even before the list has been loaded.
            String sMessage = context.getString(R.string.RewardReceived);
            UtilitiesInteraction.showAlert(rootView, sMessage, true);

            // Nothing loaded yet; refreshTask builds the list once the summary is read.
            if (constructions == null) return;

            // ArrayAdapter keeps the list it was given, so clearing it empties the attached
            // adapter until loadConstructions sets a new one.
            constructions.clear();
            // Reset so loadConstructions reads the updated list again
            constructions = null;
            loadConstructions(fgmt_constructions_event.this);
        }
    };

    //endregion

    //region Private Classes

    public class LoadSummaryTask extends AsyncTask {

        public LoadSummaryTask(Context context) {
            WeakReference<Context> contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // This checks the fragment's context field; the constructor's argument is not used
            // here.
            if (context == null) return null;//Pensare meglio a ques controllo

            String localDateTimeNow = Utilities.getLocalDateTimeNow();

            serverNow = Utilities.getServerDateTimeNow(context, localDateTimeNow,true); //Leggo serverNow dal server

            DAOUsers userDAO = DAOUsers.get(context);
            serverId = userDAO.getActiveServer();
            joinDate = userDAO.getJoinDate(serverId);

            ConfigurationManager manager = new ConfigurationManager(context);
            serverDay = manager.getServerDay(true, serverId); //Leggo serverDay

            // "ok" only when serverDay is not -1 and serverNow is not null; an empty string makes
            // onPostExecute show the offline popup.
            return serverDay != -1 && serverNow != null ? "ok" : "";
        }

        @Override
        public void onPostExecute(Object result) {
            String sResult = (String) result;

            // doInBackground returns null in this case, so this branch runs first and keeps equals
            // from being called on null.
            if (context == null) {
                loader.DismissLoader(context);
            } else if (sResult.equals("")) {
                loader.DismissLoader(context);
                UtilitiesInteraction ui = new UtilitiesInteraction();
                ui.openPopUpOffline(getLifecycleActivity(), context);
            } else {
                // The refresh loop starts only after a successful read, so its first run has
                // serverNow and joinDate.
                handler.post(refreshTask);
                loader.DismissLoader(context);
                super.onPostExecute(sResult);
            }
        }
    }

    //endregion

    //Gestione dei listener per intercettare gli eventi clicked sulla listview
    public interface OnFragmentInteractionListener {
        /**
         * type is the value the host passes to the detail fragment under "Type".
         */
        void gotoDetailInteraction(int type);
    }

    /**
     * Returns getActivity(), which is null while the fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
