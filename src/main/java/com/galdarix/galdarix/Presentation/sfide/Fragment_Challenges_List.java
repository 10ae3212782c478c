/*
 * Lists challenges in one of two modes chosen through newInstance. One mode shows finished results
 * from the challenges results table; the other shows waiting challenges read from the actions
 * table and turned into ChallengesResult rows. onCreateView records the server time and starts
 * LoadChallengesTask, whose doInBackground builds a CardSfideAdapter off the main thread.
 * onPostExecute then installs the adapter, adds the item click listener and scrolls to position,
 * but only while the fragment still has a context and a view. The host activity must implement
 * OnFragmentInteractionListener.
 */
package com.galdarix.galdarix.Presentation.sfide;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOChallengesResult;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.ChallengesResult;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import listeners.challenges.ChallengesResultClickListener;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Challenges_List extends Fragment {

    private static final String ARG_MOOD = "Mood";
    private static final String ARG_POSITION = "Position";

    /**
     * MOOD_RESULTS selects the results branch; any other value, including 0 when no arguments were
     * set, loads waiting challenges.
     */
    public int mood;
    /**
     * List index scrolled to with setSelection once the adapter is installed.
     */
    public int position;

    /**
     * Replaced by a whole new list in doInBackground; the adapter holds that list.
     */
    public List<ChallengesResult> results;

    public ListView listView;

    /**
     * Captured once when the view is created. It is the reference for elapsed-time labels and
     * expiry checks and is not refreshed afterwards.
     */
    public String serverDateTime;

    public OnFragmentInteractionListener listener;

    public static final int MOOD_WAITING = 1;
    public static final int MOOD_RESULTS = 2;

    public interface OnFragmentInteractionListener {
        void onFragmentOtherPlayerInteraction(String uname, Bundle extras);
    }

    public Fragment_Challenges_List() {
    }

    public static Fragment_Challenges_List newInstance(int mood, int position) {
        Fragment_Challenges_List fragment = new Fragment_Challenges_List();
        Bundle args = new Bundle();
        args.putInt(ARG_MOOD, mood);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mood = getArguments().getInt(ARG_MOOD);
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout
        View view = inflater.inflate(R.layout.frgmt_sfide_risultati_page, container, false);

        listView = (ListView)view.findViewById(R.id.list);

        // Starts empty so that results is non-null before the task replaces it.
        results = new ArrayList<ChallengesResult>();

        // Get local date time of now
        String localDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getContext(),localDateTime,false);

        getLifecycleActivity();

        // Load the challenges
        new LoadChallengesTask().execute(new String[]{"ACTION_FOR_INIT"});

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public class LoadChallengesTask extends AsyncTask
    {
        public final Fragment_Challenges_List fragment = Fragment_Challenges_List.this;
        // Build the adapter in the background
        @Override
        public Object doInBackground(Object[] arrayOfObjects) {

            // Any failed check returns null, which onPostExecute treats as nothing to install.
            Context context = getContext();

            // Make sure the fragment is still attached and has a view
            if(context == null)
                return null;
            else if(context.getApplicationContext() == null)
                return null;
            else if(getLifecycleActivity() == null)
                return null;
            else if(listView == null)
                return null;

            CardSfideAdapter adapter;

            if(mood == MOOD_RESULTS)
            {
                // Load data from the challenges results table
                DAOChallengesResult dao = DAOChallengesResult.get(getContext());
                DAOUsers dao2 = DAOUsers.get(getContext());

                // Get the challenges results of the active server
                results = dao.getChallengesResult(dao2.getActiveServer());

                // The stored results go to the adapter as they are, with the time captured at view
                // creation; onPostExecute uses only the returned adapter.
                adapter = new CardSfideAdapter(getContext(), R.layout.item_card_sfida, results, serverDateTime);

            }
            else // Mood waiting
            {

                // Waiting actions of the active server are read row by row, and the cursor is
                // closed after the loop.
                Cursor c = DAOActions.get(getContext()).getChallengesWaiting(DAOUsers.get(getContext()).getActiveServer());

                // Copy the cursor to the array list
                ArrayList<ChallengesResult> arrList = new ArrayList<ChallengesResult>();

                // Add all passed results to the array list
                arrList.clear();

                DAOActions dao = DAOActions.get(getContext());

                while(c.moveToNext())
                {

                    // ID actions success
                    int IDAction = c.getInt(c.getColumnIndex("IDAction"));
                    int Type = c.getInt(c.getColumnIndex("Type"));

                    // Check if the action is expired
                    // Do not show expired actions and update action status
                    if(dao.isActionExpired(IDAction, serverDateTime) == 1 && Type > 100) {
                        // Only an expired action with Type above 100 is marked ACTION_EXPIRED in
                        // storage and dropped. For example, an expired type 1014 is skipped, while
                        // an expired type 14 is still listed.
                        dao.UpdateActionState(IDAction, DAOActions.ACTION_EXPIRED);
                        continue;
                    }

                    // IDUserOpponent
                    int IDUserOpponent = c.getInt(c.getColumnIndex("IDUserTo"));

                    // CreationDateTime becomes the row's date, so the card's elapsed time counts
                    // from when the action was created.
                    String CreationDateTime = c.getString(c.getColumnIndex("CreationDateTime"));
                    int Server = DAOUsers.get(getContext()).getActiveServer();
                    // Points, final ranking and bonus percentage are fixed values for every
                    // waiting row, and the description is the ChallengesWaiting text.
                    int Points = 0;
                    int AbsoluteRankingFinal = 99;
                    String Description = getString(R.string.ChallengesWaiting);
                    int Received = 1;
                    String BonusPerc = null;

                    ChallengesResult cr = new ChallengesResult(-1, IDAction, Server, Type, Received, Points, IDUserOpponent, Description, CreationDateTime, AbsoluteRankingFinal, BonusPerc);
                    arrList.add(cr);
                }

                c.close();

                // The filtered list, without the dropped expired rows, is what the adapter shows.
                results = arrList;

                adapter = new CardSfideAdapter(getContext(), R.layout.item_card_sfida, results, serverDateTime);

            }

            // The adapter's getView runs later on the main thread, so its storage lookups happen
            // when rows are drawn, not here.
            return adapter;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object ad) {

            // Get the object
            CardSfideAdapter adapter = (CardSfideAdapter) ad;

            // Prevent error
            if(getContext() == null)
            {
                // The fragment may have been detached or lost its view while loading, so each
                // guard returns without touching listView.
                super.onPostExecute(null);
                return;
            }
            else if(getContext().getApplicationContext() == null)
            {
                super.onPostExecute(null);
                return;
            }
            else if(getView() == null) {
                super.onPostExecute(null);
                return;
            }

            // adapter is null when the checks in doInBackground failed, and then nothing is
            // installed.
            if(adapter != null)
            {
                listView.setAdapter(adapter);
                // The click listener receives this task, which exposes the outer fragment through
                // its fragment field.
                listView.setOnItemClickListener(new ChallengesResultClickListener(this));

                // Scrolls to the position given when the fragment was created.
                listView.setSelection(position);

                super.onPostExecute(adapter);
            }
        }
    }

    /**
     * Returns getActivity(), which is null once the fragment is detached; doInBackground checks
     * it.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
