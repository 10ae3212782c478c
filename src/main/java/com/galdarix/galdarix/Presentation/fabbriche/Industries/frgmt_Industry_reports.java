/*
 * Shows the list of action reports for one industry. newInstance stores the industry type and id
 * in the arguments bundle, onCreate copies them into fields, and onCreateView inflates the layout,
 * syncs server time, reads the active server and starts IndustryReportsTask. The task builds a
 * CardIndustryReportAdapter from IndustriesActionsManager on a worker thread, then attaches it to
 * listView on the main thread. It reads context, activeServer, industryType and industryId from
 * the fragment, so these must be set before execute. Attaching fails unless the host implements
 * OnFragmentInteractionListener.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Industries;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.helpers.Helpers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;

public class frgmt_Industry_reports extends Fragment{

    public static final String TAG_LOG = frgmt_Industry_reports.class.getSimpleName();
    /**
     * Bundle keys shared by newInstance, which writes the two ids, and onCreate, which reads them
     * back.
     */
    private static final String ARG_ID_INDUSTRY_TYPE = "IDIndustryType";
    private static final String ARG_ID_INDUSTRY = "IDIndustry";

    public int industryType;
    public int industryId;

    public View rootView;
    public ListView listView;
    public Context context;
    public int activeServer;


    /**
     * Passing the ids through arguments rather than constructor parameters lets them survive when
     * the framework re-creates the fragment, since arguments are restored and plain fields are
     * not.
     */
    public static frgmt_Industry_reports newInstance(int industryType, int idIndustry){
        frgmt_Industry_reports fragment = new frgmt_Industry_reports();
        Bundle args = new Bundle();
        args.putInt(ARG_ID_INDUSTRY_TYPE, industryType);
        args.putInt(ARG_ID_INDUSTRY, idIndustry);
        fragment.setArguments(args);
        return fragment;
    }


    public frgmt_Industry_reports(){

    }


    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener.
        if(!(context instanceof OnFragmentInteractionListener)){
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0, and the task then queries with those zeros.
        if (getArguments() != null){
            industryType = getArguments().getInt(ARG_ID_INDUSTRY_TYPE);
            industryId = getArguments().getInt(ARG_ID_INDUSTRY);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_industry_situation, container, false);
        // Cached in a field because the inner task reads it from its worker thread.
        context = getContext();

        String sCurrentDate = Utilities.getLocalDateTimeNow();
        Utilities.getServerDateTimeNow(this.getContext(), sCurrentDate, false);

        // Read once per view creation, so a later change of active server is only seen after the
        // view is rebuilt.
        activeServer = DAOUsers.get(this.getContext()).getActiveServer();

        //Init Asynctask
        listView = (ListView) rootView.findViewById(R.id.list);
        // listView is assigned first because onPostExecute writes to it.
        new IndustryReportsTask(context).execute("ACTION_FOR_INIT");

        return rootView;
    }


    @Override
    public void onDetach(){
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    public class IndustryReportsTask extends AsyncTask<String, String, CardIndustryReportAdapter>{

        public IndustryReportsTask(Context context){
            new WeakReference<>(context);
        }


        @Override
        public void onPreExecute(){
            super.onPreExecute();
        }


        @Override
        public CardIndustryReportAdapter doInBackground(String... strings){
            // With no context the task returns null, and onPostExecute then leaves the list
            // untouched.
            if (context != null){
                Helpers.logAppendedInt(new StringBuilder("IndustryActionReports IDIndustryType "), industryType, TAG_LOG);
                Helpers.logAppendedInt(new StringBuilder("IndustryActionReports IDIndustry "), industryId, TAG_LOG);

                IndustriesActionsManager industriesActionsManager = IndustriesActionsManager.get(context);

                //Return adapter
                return new CardIndustryReportAdapter(context, R.layout.item_card_industry_actions_report,
                        industriesActionsManager.getActionIndustryReport(activeServer,
                                                                         industryType,
                                                                         industryId));
            }
            return null;

        }


        @Override
        public void onPostExecute(CardIndustryReportAdapter adapter){

            // Both checks guard the list, so a null adapter from doInBackground is never set.
            if ((context != null) && (adapter != null)){
                listView.setAdapter(adapter);
                super.onPostExecute(adapter);
            }

        }


    }


    public interface OnFragmentInteractionListener {
        void onFragmentIndustriesOverviewInteraction(Bundle bundle);
        void onFragmentInteraction(Uri uri);
    }

}
