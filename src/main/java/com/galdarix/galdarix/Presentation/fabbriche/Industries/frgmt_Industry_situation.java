/*
 * Shows the current state of one industry as a clickable list that reloads on demand. onCreateView
 * caches context and the host activity, may launch an assistant screen, syncs server time and
 * reads the active server. It then wires row clicks to IndustryInteractionManager and starts
 * IndustryStateTask, which builds a CardIndustryStateAdapter on a worker thread and sets it on
 * listView. refreshReceiver is registered in onResume and unregistered in onPause, so while the
 * fragment is resumed each REFRESH_INDUSTRY_STATE broadcast starts a fresh task. The ids come from
 * the arguments bundle written by newInstance and read in onCreate.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Industries;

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
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.InteractionManager.IndustryInteractionManager;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.lang.ref.WeakReference;

public class frgmt_Industry_situation extends Fragment {
    /**
     * Returns getActivity(), which is null whenever the fragment is not attached to an activity.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG_LOG = frgmt_Industry_situation.class.getSimpleName();
    private static final String ARG_ID_INDUSTRY_TYPE = "IDIndustryType";
    private static final String ARG_ID_INDUSTRY = "IDIndustry";

    public int industryType;
    public int industryId;

    public View rootView;
    public ListView listView;
    public Context context;
    public int activeServer;
    public Activity activity;


    public frgmt_Industry_situation() {
    }


    public static frgmt_Industry_situation newInstance(int industryType, int idIndustry) {
        frgmt_Industry_situation fragment = new frgmt_Industry_situation();
        Bundle args = new Bundle();
        args.putInt(ARG_ID_INDUSTRY_TYPE, industryType);
        args.putInt(ARG_ID_INDUSTRY, idIndustry);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException when the host lacks the listener, so a host without it fails
        // on attach rather than later.
        if(!(context instanceof frgmt_Industry_situation.OnFragmentInteractionListener)){
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, both ids remain 0.
        if (getArguments() != null){
            industryType = getArguments().getInt(ARG_ID_INDUSTRY_TYPE);
            industryId = getArguments().getInt(ARG_ID_INDUSTRY);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_industry_situation, container, false);
        context = getContext();

        // The activity is stored here because the click listener, the task and the receiver
        // registration in onResume all use this field.
        activity = this.getLifecycleActivity();

        // Check Assistant
        AssistantManager assistantManager = AssistantManager.get(this.context);
        Intent successIntent = assistantManager.getAssistantCustomIntent(this.getLifecycleActivity(), 103, 1);
        // A null intent means no assistant screen applies, and the list setup continues either
        // way.
        if (successIntent != null){
            startActivity(successIntent);
        }

        //set current date to a string
        String sCurrentDate = Utilities.getLocalDateTimeNow();
        Utilities.getServerDateTimeNow(context, sCurrentDate, false);

        // Unlike the reports fragment, the active server id comes from Helpers instead of
        // DAOUsers.
        this.activeServer = Helpers.getActiveServerId(context);

        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs on the main thread for each tap, fetching the manager from the fragment's
                // cached context every time.
                IndustryInteractionManager industryInteractionManager = IndustryInteractionManager.get(context);
                // The 0-based row position is shifted to 1-based: tapping the third row passes 3,
                // along with the tapped view, the activity, the active server and the current ids.
                industryInteractionManager.initActionsManager(i + 1, view, activity, activeServer, industryType, industryId);
            }
        });

        //Init Asynctask
        new IndustryStateTask(context).execute("ACTION_FOR_INIT");

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A null activity makes registerReceiver throw a NullPointerException. It is caught and
        // logged, so onResume completes without the refresh receiver.
        try {
            // Only intents with this exact action string reach refreshReceiver.
            this.activity.registerReceiver(refreshReceiver, new IntentFilter("REFRESH_INDUSTRY_STATE"));
            Log.d(TAG_LOG, "autoscroll registerReceiver");
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Registration happens in onResume, so broadcasts are not received while paused.
        // Unregistering a receiver that is not registered throws
        // IllegalArgumentException, and a null activity throws NullPointerException. Both are
        // caught so onPause completes.
        try{
            this.activity.unregisterReceiver(this.refreshReceiver);
        } catch(IllegalArgumentException | NullPointerException e){
            e.printStackTrace();
        }
    }




    /**
     * Inner class, so it reads the fragment's fields directly at the moment each method runs, not
     * when the task was created.
     */
    public class IndustryStateTask extends AsyncTask<String, String, CardIndustryStateAdapter>{

        public IndustryStateTask(Context context){
            new WeakReference<>(context);
        }


        @Override
        public void onPreExecute(){
            super.onPreExecute();
        }


        @Override
        public CardIndustryStateAdapter doInBackground(String... strings) {
            // Both are needed, context for the manager and activity for the adapter, which uses
            // the research card layout for each row. If either is missing, the result is null.
            if (context != null && activity != null){

                IndustriesActionsManager industriesActionsManager = IndustriesActionsManager.get(context);

                //Return adapter
                return new CardIndustryStateAdapter(activity, R.layout.item_card_research,
                        industriesActionsManager.getIndustryState(activeServer,
                                                                  industryType,
                                                                  industryId));

            }

            return null;

        }


        @Override
        public void onPostExecute(CardIndustryStateAdapter adapter) {

            // Here only context is checked, so a null result is still passed to setAdapter, which
            // leaves the list with no rows.
            if (context != null){
                listView.setAdapter(adapter);
                super.onPostExecute(adapter);
            }

        }


    }


    public interface OnFragmentInteractionListener {
        void onFragmentIndustriesOverviewInteraction(Bundle bundle);
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Registered on the host activity, so onReceive runs on the main thread, where an AsyncTask
     * must be started.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG_LOG, "autoscroll receive broadcast");
            // Uses the fragment's cached context rather than the receiver's context argument. Each
            // broadcast starts its own task, even if an earlier one is still running.
            new IndustryStateTask(frgmt_Industry_situation.this.context).execute("ACTION_FOR_INIT");

        }
    };

}
