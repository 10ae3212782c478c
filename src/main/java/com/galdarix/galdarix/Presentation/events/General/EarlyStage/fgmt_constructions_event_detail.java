/*
 * Shows the construction events of one type in a list, with a progress bar that counts down to an
 * end time derived from the user's join date. onCreateView reads the active server and join date,
 * binds the views, registers a refresh broadcast receiver and posts updateTask. updateTask reposts
 * itself every refreshInterval milliseconds; each run calls loadEvents and recomputes the progress
 * bar. loadEvents only rebuilds the list while events is empty, so the receiver clears it to force
 * a reload. onDetach stops the repeating task and unregisters the receiver.
 */
package com.galdarix.galdarix.Presentation.events.General.EarlyStage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.Model.EventConstructions;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class fgmt_constructions_event_detail extends Fragment {

    public static final String TAG_LOG = fgmt_constructions_event_detail.class.getSimpleName();

    /**
     * Delay between two runs of updateTask; 1000 gives one progress update per second.
     */
    public int refreshInterval = 1000;      //refresh time in milliseconds
    public Handler handler;
    /**
     * Repeating tick: refreshes the list if needed, then sets the bar from the span between join
     * date and end time and from the seconds still left before that end time.
     */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {

            // Cheap on most ticks, because loadEvents returns at once while the list already holds
            // events.
            loadEvents(fgmt_constructions_event_detail.this);

            EventConstructionsManager ecm = EventConstructionsManager.get(context);
            String serverDateTime = Utilities.getLocalDateTimeNow();
            serverNow = Utilities.getServerDateTimeNow(context, serverDateTime, false);
            dateTimeEnd = ecm.getDateTimeEnd(joinDate);

            Date dateTimeEndDt = Utilities.ConvertToDate(dateTimeEnd);
            Date joinDateDt = Utilities.ConvertToDate(joinDate);
            // Full span of the countdown in seconds, measured from the join date to the end time;
            // it becomes the bar maximum.
            int totalDay = Utilities.secondsDifference(dateTimeEndDt, joinDateDt);

            Date serverNowDt = Utilities.ConvertToDate(serverNow);
            int secondsToNextDay = Utilities.secondsDifference(dateTimeEndDt, serverNowDt);

            progressBar.setMax(totalDay);
            // Progress is elapsed time, total minus remaining: with totalDay 86400 and
            // secondsToNextDay 3600 the bar is set to 82800 of 86400.
            progressBar.setProgress(totalDay - secondsToNextDay);
            progressText.setText(Utilities.getSimpleTime(context, String.valueOf(secondsToNextDay)));

            // Reposting from inside run keeps the task looping until onDetach removes it from the
            // handler.
            handler.postDelayed(this, refreshInterval);

        }
    };
    public ListView eventList;
    public List<EventConstructions> events;
    public Context context;
    public String serverNow;
    public int server;
    /**
     * On the refresh broadcast, shows an alert and empties events so the size check in loadEvents
     * passes and a fresh list and adapter are built.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context myContext, Intent intent) {
            String txt = myContext.getString(R.string.RewardReceived);
            UtilitiesInteraction.showAlert(rootView, txt, true);
            events.clear();
            loadEvents(fgmt_constructions_event_detail.this);
        }
    };
    public View rootView;
    public ProgressBar progressBar;
    public TextView progressText;
    public String dateTimeEnd;
    public String joinDate;
    public int eventType;

    public fgmt_constructions_event_detail() {
        // Required empty public constructor
    }

    /**
     * Needs context, events and eventList, which onCreateView sets, so it must not run before the
     * view exists. It replaces the events reference with a new list from the manager and attaches
     * a new adapter that holds the serverNow value current at that moment.
     */
    public static void loadEvents(fgmt_constructions_event_detail fragment) {
        EventConstructionsManager ecm = EventConstructionsManager.get(fragment.context);

        if(fragment.events.size() == 0) {
            fragment.events = ecm.getEventConstructionsByType(fragment.server, fragment.eventType);
            CardEventConstructionAdapter adapter = new CardEventConstructionAdapter(fragment.context, 0, fragment.events, fragment.serverNow, fragment.getLifecycleActivity());
            fragment.eventList.setAdapter(adapter);
        }
    }

    /**
     * The type is stored under "Type" in the arguments so it survives fragment re-creation;
     * onCreate reads it back, and eventType stays 0 when no arguments are set.
     */
    public static fgmt_constructions_event_detail newInstance(int type) {
        fgmt_constructions_event_detail fragment = new fgmt_constructions_event_detail();
        Bundle args = new Bundle();
        args.putInt("Type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.eventType = getArguments().getInt("Type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fgmt_event_constructions_detail, container, false);
        this.context = getContext();
        // Created on the thread running onCreateView, so updateTask runs on that thread's looper.
        handler = new Handler();
        String serverDateTime = Utilities.getLocalDateTimeNow();
        serverNow = Utilities.getServerDateTimeNow(getContext(), serverDateTime, false);
        DAOUsers users = DAOUsers.get(this.context);
        server = users.getActiveServer();
        joinDate = users.getJoinDate(server);
        eventList = (ListView) rootView.findViewById(R.id.list);
        // Starts empty so the first run of updateTask fills the list through loadEvents.
        events = new ArrayList<>();
        ConfigurationManager cm = new ConfigurationManager(this.context);
        int serverDay = cm.getServerDay(false, server);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        progressText = (TextView) rootView.findViewById(R.id.txtProgress);
        EventConstructionsManager ecm = EventConstructionsManager.get(this.context);
        TextView tv = (TextView) rootView.findViewById(R.id.title);
        tv.setText(ecm.getDescription(eventType));
        TextView txtHint = (TextView) rootView.findViewById(R.id.txtHint);
        txtHint.setText(ecm.getHint(eventType));

        //Register receiver that refreshes the event list
        IntentFilter refreshFilter = new IntentFilter("REFRESH_EVENT_CONSTRUCTION");
        context.registerReceiver(refreshReceiver, refreshFilter);
        // post rather than a direct call, so the first tick runs after onCreateView has returned
        // the view.
        handler.post(updateTask);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // handler is null when no view was ever created for this fragment.
        if (handler != null) {
            handler.removeCallbacks(updateTask);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was not
        // registered, and getContext returns null once the fragment is no longer attached; both
        // are caught and only logged.
        try {
            this.getContext().unregisterReceiver(refreshReceiver);
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface OnFragmentInteractionListener {
    }

    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
