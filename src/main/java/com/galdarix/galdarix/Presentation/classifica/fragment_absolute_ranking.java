/*
 * Shows the absolute ranking of the active server one page at a time in a ListView.
 * selectedRanking holds the first ranking position of the page to read, and listPosition holds the
 * row to scroll to. The ahead and back labels and the filter popup change these two values and
 * then start a RankingLoadTask. The task turns them into a page start and an offset within that
 * page, fills rankingList from the ranking table through getAbsoluteRanking, and returns a
 * CardClassificaAdapter that onPostExecute attaches to the list. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.galdarix.galdarix.Presentation.classifica;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.AbsoluteRanking;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;
import app.otherplayer.listeners.AbsoluteRankingItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * fragment_absolute_ranking
 *
 * This class display a list of classification and user total points
 *
 */

public class fragment_absolute_ranking extends Fragment {

    public static final String LOG_TAG = fragment_absolute_ranking.class.getSimpleName();

    public View rootView;

    /**
     * 1-based ranking position at which the page is read. doInBackground rounds it to a page
     * start, which is either 1 or a multiple of ABSOLUTE_RANKING_TO_SHOW.
     */
    public int selectedRanking;
    /**
     * Row index to select after loading. doInBackground reduces it to an offset inside the page it
     * picks.
     */
    public int listPosition;
    public int serverId;
    public TextView aheadText, backText;
    /**
     * Ranking value read from DAOUsers for the active server. The first load and filter mode 2 use
     * it as the position to jump to.
     */
    public int absoluteRankingTotal;
    public Context attachedContext;
    /**
     * Replaced as a whole by getAbsoluteRanking on each load and then wrapped in a new adapter.
     */
    public List<AbsoluteRanking> rankingList; //data list

    public ListView listView;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    public OnFragmentInteractionListener listener;

    public ImageView filterButton;
    /**
     * 1 jumps to the top of the ranking, and 2 jumps to absoluteRankingTotal. The popup's radio
     * group sets it.
     */
    public int filterMode; //filter rule selection
    public int userId;

    public fragment_absolute_ranking() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment fragment_absolute_ranking.
     */
    public static fragment_absolute_ranking newInstance(int position, int absPosition) {
        fragment_absolute_ranking fragment = new fragment_absolute_ranking();

        //keep the parameters saved. useful when your activity is killed
        //and then the framework has to recreate the fragment
        Bundle args = new Bundle();

        // These keys must match the ones read back in onCreate.
        args.putInt("SelectedRanking", position);
        args.putInt("Position", absPosition);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context){

        super.onAttach(context);

        // A precondition on the host: attaching to a context that does not implement the interface
        // throws at once.
        if( context instanceof OnFragmentInteractionListener ){
            listener = (OnFragmentInteractionListener) context;
        }
        else {
            throw new RuntimeException(Helpers.buildContextMessage(context, new StringBuilder(),
                    " must implement OnFragmentInteractionListener"));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SelectedRanking argument is read here, but onCreateView overwrites selectedRanking
        // with absoluteRankingTotal before the first load.
        if (getArguments() != null) {
            selectedRanking = getArguments().getInt("SelectedRanking");
            listPosition = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_classifica_page, container, false);

        attachedContext = getContext();

        // With no context no view is built at all, so none of the listeners below are set.
        if (attachedContext == null)
            return null;

        DAOUsers mDAOUsers = DAOUsers.get(attachedContext);
        serverId = mDAOUsers.getActiveServer();
        userId = mDAOUsers.getIDUser();

        absoluteRankingTotal = mDAOUsers.getAbsoluteRanking(serverId);

        rankingList = new ArrayList<>();

        // Together with a listPosition of 0, this value makes doInBackground take the first-load
        // branch and compute the page that contains this position.
        selectedRanking = absoluteRankingTotal;
        new RankingLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");

        aheadText = rootView.findViewById(R.id.txtAhead);
        aheadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Helpers.appendedInt(Helpers.newBuilderFromString("Absolute Ranking - txtAhead SelectedRanking "),
                        selectedRanking, LOG_TAG);

                // Paging resets the scroll so that the new page shows from its first row.
                listPosition = 0;

                DAORanking mDAORanking = DAORanking.get(attachedContext);

                int tempRank = selectedRanking + DAORanking.ABSOLUTE_RANKING_TO_SHOW;
                // The step is applied only while the new start does not pass the last stored
                // ranking. Otherwise the same page is simply reloaded.
                if( tempRank <= mDAORanking.getLastAbsoluteRanking(serverId)) {
                    selectedRanking = tempRank;
                }

                new RankingLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
            }
        });

        backText = rootView.findViewById(R.id.txtBack);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Helpers.appendedInt(Helpers.newBuilderFromString("Absolute Ranking - txtBack SelectedRanking "),
                        selectedRanking, LOG_TAG);

                listPosition = 0;

                int tempRank = selectedRanking - DAORanking.ABSOLUTE_RANKING_TO_SHOW;
                // Pages start at 1 or at multiples of the page size, so going back from the second
                // page gives 0, which is mapped to 1. A negative result leaves the current page
                // unchanged.
                if(tempRank > 0){
                    selectedRanking = tempRank;
                }
                else if(tempRank == 0){
                    selectedRanking = 1;
                }
                else{
                    //don't do nothing. avoid to set values out of range
                }
                Helpers.appendedInt(Helpers.newBuilderFromString("Absolute Ranking - txtBack SelectedRanking "),
                        selectedRanking, LOG_TAG);
                if( selectedRanking < 0){
                    selectedRanking = 1;
                }

                new RankingLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
            }
        });

        filterButton = rootView.findViewById(R.id.fabButton);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is what changes the shown part of the ranking to the top or to the
                // jump position.
                openFilterPopUp();
            }
        });

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference here avoids holding on to the activity after the fragment
        // detaches.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Interface for communicating with the activity to communicate to the fragment
     */
    public interface OnFragmentInteractionListener  {
        /**
         * Implemented by the host activity and cast from the context in onAttach.
         */
        void onFragmentInteraction(Uri uri);
        void onFragmentOtherPlayerInteraction(String otherPlayerId, Bundle extras);
    }

    /**
     * method openFilterPopUp
     *
     * populating and settings popup dialog to choose which part of the ranking to show
     */

    public void openFilterPopUp(){
        // A Dialog needs an activity, so the popup is not opened after detaching.
        if (getLifecycleActivity() == null)return;

        Log.d(LOG_TAG,"openFactoriesPopUp - opening");

        Dialog popUpDialog = new Dialog(getLifecycleActivity());

        TextView mButton = (TextView) Helpers.setupDialogView(popUpDialog, 0.85F,
                R.layout.popup_absolute_ranking, R.id.btFilter);

        // Reset on every opening, so the top-of-ranking radio button is the one preselected below.
        filterMode = 1;

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Case 1 reloads from rank 1. Case 2 sets listPosition to absoluteRankingTotal - 1
                // so that doInBackground splits it into a page and an offset. With page size P and
                // a value of 2P+5, listPosition becomes 2P+4, the page start becomes 2P and the
                // offset becomes 4. When the value is not positive, nothing is loaded.
                switch(filterMode) {
                    case 1:
                        selectedRanking = 1;
                        listPosition = 0;
                        new RankingLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
                        break;

                    case 2:
                        if(absoluteRankingTotal > 0) {
                            selectedRanking = absoluteRankingTotal;
                            listPosition = absoluteRankingTotal -1;
                            new RankingLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
                        }
                        break;
                }
                // The dialog closes whichever mode was chosen, including when case 2 loads
                // nothing.
                popUpDialog.dismiss();
            }
        });

        RadioGroup rGroup = popUpDialog.findViewById(R.id.radioGroup);
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two radio ids change the mode, and any other id leaves it as it was.
                switch (checkedId) {
                    case R.id.radio1:
                        filterMode = 1;
                        break;
                    case R.id.radio2:
                        filterMode = 2;
                        break;
                }
            }
        });

        RadioButton rButton;

        switch( filterMode ){
            case 1:
                rButton = popUpDialog.findViewById(R.id.radio1);
                break;
            case 2:
                rButton = popUpDialog.findViewById(R.id.radio2);
                break;
            default:
                rButton = popUpDialog.findViewById(R.id.radio1);
                break;
        }

        // Checking the button here fires the change listener, which sets filterMode to the same
        // value again.
        rGroup.check(rButton.getId());

        Helpers.showDialogWithBackground(0, popUpDialog.getWindow(), popUpDialog);
    }

    /**
     * Loads the selected page of the absolute ranking in background and shows it in the list
     * params[0] action code String, e.g. ACTION_FOR_INIT
     * returns the CardClassificaAdapter for the list
     */

    public class RankingLoadTask extends AsyncTask<String, Void, Object> {
        /**
         * Gives code that holds the task a reference to the fragment that started it.
         */
        public final fragment_absolute_ranking fragment = fragment_absolute_ranking.this;

        public RankingLoadTask(Context context){
            WeakReference<Context> mToClearContext = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        //used only on MAIN UI thread
        @Override
        public void onPostExecute(Object o) {

            // null when doInBackground returned early because of its guards.
            CardClassificaAdapter adapter = (CardClassificaAdapter) o;

            // The fragment can detach while the background step runs, so nothing is touched
            // without a context, an activity and a root view.
            if( getContext() == null || getLifecycleActivity() == null)
                return;

            if ( rootView == null || adapter == null )
                return;

            listView = rootView.findViewById(R.id.list);
            listView.setAdapter(adapter);
            // listPosition is the offset within the loaded page that doInBackground computed.
            listView.setSelection(listPosition);

            Helpers.appendedInt(Helpers.newBuilderFromString("check ranking Position "), listPosition, LOG_TAG);
            Helpers.appendedInt(Helpers.newBuilderFromString("check ranking SelectedRanking "), selectedRanking, LOG_TAG);

            // A new click listener is built from this task on every load.
            listView.setOnItemClickListener(new AbsoluteRankingItemClickListener(this));

            super.onPostExecute(o);
        }

        @Override
        public Object doInBackground(String... arg0) {

            CardClassificaAdapter rankItemAdapter = null;

            // Any missing context, activity or root view gives null, which onPostExecute ignores.
            if(getContext() == null)
                return null;

            if( getLifecycleActivity() == null ||  rootView == null)
                return null;

            if(getContext() != null) {

                // First-load branch. It rounds down to a page start: with page size P and a value
                // of 2P+5, integer division gives 2 and selectedRanking becomes 2P. A quotient of
                // 0 or a non-positive value gives 1.
                if(listPosition == 0 && selectedRanking == absoluteRankingTotal){
                    //calculate the right index for the right selection
                    if(absoluteRankingTotal > 0) {
                        selectedRanking = absoluteRankingTotal / DAORanking.ABSOLUTE_RANKING_TO_SHOW;
                        if( selectedRanking == 0) //first page
                            selectedRanking = 1;
                        else
                            selectedRanking = DAORanking.ABSOLUTE_RANKING_TO_SHOW * selectedRanking;
                    }
                    else{
                        selectedRanking = 1;
                    }
                }

                // Splits an absolute row index into a page and an offset. With page size P and
                // listPosition 2P+4, temp is 2, the offset is 4 and selectedRanking becomes 2P. A
                // temp of 0 means the first page, which starts at 1.
                if(listPosition > 0) {
                    int temp = listPosition / DAORanking.ABSOLUTE_RANKING_TO_SHOW;
                    listPosition = listPosition - (DAORanking.ABSOLUTE_RANKING_TO_SHOW * temp);
                    if (temp == 0) //first page
                        selectedRanking = 1;
                    else
                        selectedRanking = DAORanking.ABSOLUTE_RANKING_TO_SHOW * temp;
                }
            }

            // The database read runs on the background thread and replaces rankingList before the
            // adapter is built over it.
            getAbsoluteRanking(getContext());
            rankItemAdapter = new CardClassificaAdapter(getContext(), 0, rankingList);
            return rankItemAdapter;
        }
    }

    /**
     * method getAbsoluteRanking
     *
     * this method reads the AbsoluteRanking page starting at selectedRanking from the local db
     * and stores it in rankingList
     *
     * @param context not used, the attached context is used
     */

    private void getAbsoluteRanking(Context context ) {

        Log.d(LOG_TAG, "getAbsoluteRanking start");

        //populating rank list
        DAORanking mDAORanking = DAORanking.get(attachedContext);
        // The server id comes from Helpers here, while onCreateView takes serverId from DAOUsers.
        final int serverID = Helpers.getActiveServerId(attachedContext);
        ArrayList<AbsoluteRanking> rankingArrayList = new ArrayList<>();

        // Cursor over the ranking rows read from selectedRanking onward for this server.
        Cursor CurAbsoluteRanking = mDAORanking.getAbsoluteRankingByPos(serverID,selectedRanking);

        rankingArrayList.clear();

        AbsoluteRanking mAbsoluteRanking;
        // Rows are numbered consecutively from selectedRanking in cursor order, so the cursor
        // order decides the position shown.
        int position = selectedRanking;
        int UserID;
        String UserName;
        String Score;

        while (CurAbsoluteRanking.moveToNext()) {
            UserID = CurAbsoluteRanking.getInt(CurAbsoluteRanking.getColumnIndex("IDUser"));
            UserName = Helpers.concatStringsThree(CurAbsoluteRanking.getString(CurAbsoluteRanking.getColumnIndex("Name")), " ",
                    CurAbsoluteRanking.getString(CurAbsoluteRanking.getColumnIndex("Surname")));
            Score= CurAbsoluteRanking.getString(CurAbsoluteRanking.getColumnIndex("PersonalCash"));
            // Every literal "." is removed before formatting, so "1.234.567" becomes "1234567".
            // String.replace with a CharSequence does not treat the dot as a pattern.
            Score=Score.replace(".","" );
            mAbsoluteRanking = new AbsoluteRanking(UserID, UserName,position, Score,selectedRanking);
            rankingArrayList.add(mAbsoluteRanking);
            position++;
        }
        // The cursor is closed once all rows are read.
        CurAbsoluteRanking.close();
        // The new list is assigned only after the loop ends, so rankingList is swapped in whole
        // rather than filled in place.
        rankingList = rankingArrayList;
    }

    /**
     * getActivity returns null once the fragment is detached, and every caller above checks for
     * that before using the result.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
