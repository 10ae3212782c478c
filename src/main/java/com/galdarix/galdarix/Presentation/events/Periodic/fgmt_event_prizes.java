/*
 * Lists the prizes for an event. onCreate reads the event and industry type from the arguments,
 * and onCreateView reads the active server id and starts PrizesLoadTask. In the background the
 * task picks an award source by event type, builds a CardEventAwardsAdapter and sets it on the
 * list once done. The host context must implement OnFragmentInteractionListener or attaching
 * throws.
 */
package com.galdarix.galdarix.Presentation.events.Periodic;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.EventFactoryDealsAward;
import com.galdarix.galdarix.Manager.EventsManager.EventMarketShareAward;
import com.galdarix.galdarix.Manager.EventsManager.EventSpecialFactoryAward;
import com.galdarix.galdarix.Manager.EventsManager.EventTradingRawAward;
import com.galdarix.galdarix.Model.EventAwards;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link fgmt_event_prizes#newInstance} factory method to
 * create an instance of this fragment.
 */
public class fgmt_event_prizes extends Fragment {

    public static final String TAG_LOG = fgmt_event_prizes.class.getSimpleName();
    public int eventType;
    public int industryType;
    /**
     * Active server id from DAOUsers, filled in onCreateView before the task starts; every award
     * source queries by it.
     */
    public int serverId;

    public ListView listView;

    public View rootView;


    /**
     * Creates an empty argument bundle; getInt on a key that is absent from a Bundle returns 0.
     */
    public static fgmt_event_prizes newInstance() {
        fgmt_event_prizes fragment = new fgmt_event_prizes();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only checks that the host implements the interface; attaching to any other context
        // throws.
        if (context instanceof fgmt_event_prizes.OnFragmentInteractionListener) {
            fgmt_event_prizes.OnFragmentInteractionListener mListener = (fgmt_event_prizes.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must not be null here, since getArguments() is dereferenced without a
        // check.
        eventType = getArguments().getInt("Type");
        industryType = getArguments().getInt("IDIndustryType");
        int industryId = getArguments().getInt("IDIndustry");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates a layout with a list inside a toolbar; the task later looks the list up again
        // by R.id.list.
        rootView = inflater.inflate(R.layout.frgmt_list_inside_toolbar, container, false);
        Context context = getContext();
        Log.e(TAG_LOG, "Prizes Type " + eventType );
        listView = rootView.findViewById(R.id.list);
        final String current_loctime = Utilities.getLocalDateTimeNow();
        Utilities.getServerDateTimeNow(getContext(),current_loctime, false);
        serverId = DAOUsers.get(getContext()).getActiveServer();

        // Started after serverId is set, because doInBackground reads it.
        new PrizesLoadTask(getContext()).execute("ACTION_FOR_INIT");
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the whole adapter off the main thread and hands it to onPostExecute.
     */
    public class PrizesLoadTask extends AsyncTask<String, String, CardEventAwardsAdapter> {

        public PrizesLoadTask(Context context){
            WeakReference<Context> mWeakContext = new WeakReference<Context>(context);
        }

        @Override
        public CardEventAwardsAdapter doInBackground(String... args) {

            Context context = getContext();
            // A null context means the fragment has detached, and the null result is still passed
            // to onPostExecute.
            if (context == null){
                return null;
            }
            CardEventAwardsAdapter awdAdapter;
            List<EventAwards> aw = new ArrayList<>();
            EventFactoryDealsAward fOperationsAward = new EventFactoryDealsAward();

            // Types 51 and 52 share the factory-deals source, and 20 also passes industryType. Any
            // other value, including 0 from a missing key, leaves aw as the empty list, so the
            // adapter has no rows.
            switch (eventType) {
                case 51:
                case 52:
                    aw = fOperationsAward.getAwards(serverId);
                    break;
                case 70:
                    EventMarketShareAward msAward = new EventMarketShareAward();
                    aw = msAward.getAwards(serverId);
                    break;
                case 6:
                    EventTradingRawAward etrAward = new EventTradingRawAward();
                    aw = etrAward.getAwards(serverId);
                    break;
                case 20:
                    EventSpecialFactoryAward etaward = new EventSpecialFactoryAward();
                    aw = etaward.getAwards(serverId, industryType);

                    break;
            }
            // Each prize row is drawn with item_card_price.
            awdAdapter = new CardEventAwardsAdapter(context, R.layout.item_card_price, aw);

            return awdAdapter;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public void onPostExecute(CardEventAwardsAdapter result) {
            // Skips setting the adapter once the fragment has no context, since rootView belongs
            // to a fragment that is no longer attached.
            if (getContext() == null){
                return;
            }
            ((ListView) rootView.findViewById(R.id.list)).setAdapter(result);
            super.onPostExecute(result);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
