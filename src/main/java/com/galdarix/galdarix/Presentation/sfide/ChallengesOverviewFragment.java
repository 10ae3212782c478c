/*
 * Drives the challenges overview screen: counters of waiting, sent and received challenges,
 * available actions with refill progress, the challenge shield state and a user search popup.
 * onActivityCreated computes the server time, fills all three sections and starts a one-second
 * refresh through a Handler. onPause removes the pending refresh and onResume posts it again.
 * Tapping the find-user card opens a dialog whose listeners receive this fragment, and the static
 * searchUsers fills the dialog's list from the ranking table. The host activity must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
package com.galdarix.galdarix.Presentation.sfide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.Model.AbsoluteRanking;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Presentation.classifica.CardClassificaAdapter;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import listeners.challenges.ChallengesDismissListener;
import listeners.challenges.ChallengesSearchWatcher;
import listeners.challenges.ChallengesOtherPlayerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ChallengesOverviewFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ChallengesOverviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChallengesOverviewFragment extends Fragment {

    private static final String ARG_MOOD = "Mood";
    private static final String ARG_POSITION = "Position";

    /**
     * Read from the arguments in onCreate; both stay 0 when no arguments were set.
     */
    private int mood;
    private int position;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null while detached.
     */
    public OnFragmentInteractionListener listener;

    /**
     * Rows shown in the search popup. The list is created in onActivityCreated, replaced by a new
     * list on each non-empty search that gets a cursor, and cleared on an empty one.
     */
    public List<AbsoluteRanking> searchResults;

    /**
     * Adapter built by the last non-empty search that got a cursor.
     */
    public CardClassificaAdapter searchAdapter;

    // Current date for elapsed time
    public String serverDateTime;

    // Handler for updating the time
    public Handler handler;
    public static final String TAG =
            ChallengesOverviewFragment.class.getName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface fails at once with a
        // RuntimeException.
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

    public interface OnFragmentInteractionListener {
        void onFragmentOtherPlayerInteraction(String uname, Bundle extras);
    }

    public ChallengesOverviewFragment() {
    }

    /**
     * Values go in the argument Bundle, which the framework restores when it recreates the
     * fragment, so onCreate can read them back.
     */
    public static ChallengesOverviewFragment newInstance(int mood, int position) {
        ChallengesOverviewFragment fragment = new ChallengesOverviewFragment();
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

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View ll =inflater.inflate(R.layout.fragment_challenges_overview, container, false);

        return ll;
    }

    /**
     * A Runnable that refreshes the counters and the shield status every second.
     */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {

            // Get local date time of now
            String localDateTime = Utilities.getLocalDateTimeNow();
            // The server time is refreshed first because updateShieldStatus computes the remaining
            // shield time from serverDateTime.
            serverDateTime = Utilities.getServerDateTimeNow(getContext(),localDateTime,false);

            updateChallengesCounters();

            updateActionsStatus();

            updateShieldStatus();

            // Schedule the next update
            handler.postDelayed(updateRunnable, 1000);
            // The runnable reposts itself each tick, so the loop runs until onPause removes it.
            // The update methods call getView() and need it to be non-null.
            Log.d(TAG, "Performance - Updating UI");
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has returned the inflated layout.
        ConstraintLayout cvFindUser = (ConstraintLayout) getView().findViewById(R.id.container_FindUser);

        // Created before any dialog can open, so searchUsers can call clear() on it for an empty
        // query.
        searchResults = new ArrayList<AbsoluteRanking>();

        // Get local date time of now
        String localDateTime = Utilities.getLocalDateTimeNow();
        // Computed before updateShieldStatus, which reads serverDateTime to decide whether the
        // shield is still running.
        serverDateTime = Utilities.getServerDateTimeNow(getContext(),localDateTime,false);

        // Current shield status
        updateShieldStatus();

        // Load the number of challenges
        updateChallengesCounters();

        // Load number of actions
        updateActionsStatus();

        // Set the timer for the countdowns
        handler = new Handler();
        // A no-argument Handler uses the looper of the calling thread, here the main thread, so
        // the runnable can touch views. The first refresh comes one second after the initial fill.
        handler.postDelayed(updateRunnable, 1000);

        // Show the dialog to find a user when it is clicked
        cvFindUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each tap. The fragment keeps no field for it; the
                // dialog is passed to the listeners instead.
                final Dialog popupDialog = new Dialog(getLifecycleActivity());

                // The view returned for R.id.title is used as the dialog's title TextView.
                TextView txtTitle = (TextView) Helpers.setupDialogView(popupDialog,0.85f,R.layout.popup_find_user,R.id.title);

                RadioGroup rg = (RadioGroup)popupDialog.findViewById(R.id.radioGroup);
                // The popup layout's radio group plays no part in this search and is hidden.
                rg.setVisibility(View.GONE);

                txtTitle.setText(getString(R.string.SearchUser));

                txtTitle.setOnClickListener(new ChallengesDismissListener(ChallengesOverviewFragment.this, popupDialog));

                // A transparent window background leaves only the layout's own drawing visible
                // around the content.
                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupDialog.show();

                // The text watcher added below is given this fragment and the dialog, the same
                // pair that searchUsers takes.
                final EditText txtSearch = (EditText) popupDialog.findViewById(R.id.editFindUser);

                // Watch if the user types a string
                txtSearch.addTextChangedListener(new ChallengesSearchWatcher(ChallengesOverviewFragment.this, popupDialog));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // removeCallbacks drops every pending post of updateRunnable, so no refresh runs while the
        // fragment is paused.
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts the refresh again because onPause removed it; the first tick runs one second
        // later.
        handler.postDelayed(updateRunnable, 1000);

        // Start trigger for challenges rules
        Intent i = AssistantManager.get(getContext()).getAssistantCustomIntent(getLifecycleActivity(),104,1);
        // A null intent means the assistant has nothing to show here, so no activity is started.
        if(i!=null)
            startActivity(i);
    }

    public final void updateChallengesCounters() {

        // Load data from the actions table and get challenges to be done, expired and with message received
        DAOActions actionDao = DAOActions.get(getContext());
        // All three counts are read for the active server from the actions table on every call,
        // once per second while resumed.
        int server = DAOUsers.get(getContext()).getActiveServer();

        TextView txtChallengesWaiting = (TextView) getView().findViewById(R.id.txtChallengesWaiting);
        TextView txtChallengesSent = (TextView) getView().findViewById(R.id.txtChallengesSent);
        TextView txtChallengesReceived = (TextView) getView().findViewById(R.id.txtChallengesReceived);

        // Display number of challenges
        String strWaiting = String.valueOf(actionDao.countChallengesWaiting(server));
        // Counts are turned into strings before setText, because passing the int itself would be
        // taken as a string resource id.
        String strSent = String.valueOf(actionDao.ActionsSentToRead(server));
        String strReceived = String.valueOf(actionDao.ActionsReceivedToRead(server));

        txtChallengesWaiting.setText(strWaiting);
        txtChallengesSent.setText(strSent);
        txtChallengesReceived.setText(strReceived);
    }

    public final void updateActionsStatus() {

        ActionsManager am = ActionsManager.get(getContext());
        Integer server = DAOUsers.get(getContext()).getActiveServer();

        // Update actions text
        TextView txtActions = (TextView) getView().findViewById(R.id.txtActions);
        TextView txtActionsRefill = (TextView) getView().findViewById(R.id.txtTimeToNextActionsRefill);

        // Set progress for actions refill
        ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress_bar);
        // With the maximum fixed at 100, getActionsRefillProgress is shown as a percentage, e.g.
        // 40 fills two fifths of the bar.
        pb.setMax(100);
        pb.setProgress(am.getActionsRefillProgress(server));

        // Show message
        UserManager um = UserManager.get(getContext());
        // Shows the localized label followed by ": " and the current actions counter for the
        // server.
        txtActions.setText(getString(R.string.ActionsAvailable) + ": " +  um.getActionsCounter(server));

        // Display time until next refill
        String message = am.getActionsRefillText(server);
        // An empty refill text hides its row entirely. The message must be non-null, since equals
        // is called on it.
        if(message.equals(""))
            txtActionsRefill.setVisibility(View.GONE);
        else
        {
            txtActionsRefill.setVisibility(View.VISIBLE);
            txtActionsRefill.setText(message);
        }
    }

    public final void updateShieldStatus() {

        // Clicking on shield button takes to shield screen
        ImageView btnShield = (ImageView) getView().findViewById(R.id.imgBonus1);


        DAOUsers dao = DAOUsers.get(getContext());
        final int activeServer = dao.getActiveServer();

        // The click listener is set again on every refresh, replacing the previous one. It
        // captures activeServer as read on that call.
        btnShield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get local date time of now
                String localDateTime = Utilities.getLocalDateTimeNow();
                // Server time is recomputed at tap time, so the bonus screen gets the current
                // moment and not the last tick's.
                serverDateTime = Utilities.getServerDateTimeNow(getContext(),localDateTime,false);

                int idBonus = 0;
                // The shield bonus is described with fixed values here instead of being loaded
                // from storage.
                Bonus selectedBonus = new Bonus(activeServer,idBonus, 22,"bonus_0070_n", getString(R.string.BonusChallengesShield),0,false);

                SingleBonusInteractionManager.get(getContext()).openSingleBonusManager(getLifecycleActivity(), activeServer,selectedBonus, serverDateTime,null);
            }
        });

        TextView txtShieldState = (TextView) getView().findViewById(R.id.txtShieldState);
        TextView txtTimeShield = (TextView) getView().findViewById(R.id.txtTimeShield);

        // No expiry date means the shield is not active
        String shieldExpireDateTime = dao.getShieldExpire(activeServer);
        // Null is checked before equals, so a missing expiry does not throw; both null and empty
        // take the not-active branch.
        if(shieldExpireDateTime == null || shieldExpireDateTime.equals(""))
        {
            txtShieldState.setText(getString(R.string.ChallengesShieldNotActive));
            txtTimeShield.setText(getString(R.string.notavaialable));
        }
        else
        {

            // Get the seconds difference from now to end of shield
            int secondsFromNowToEndOfShield = Utilities.secondsDifference(Utilities.ConvertToDate(shieldExpireDateTime), Utilities.ConvertToDate(serverDateTime));

            // The expiry time comes first and the server time second. If the difference is 30, the
            // shield shows as active with getSimpleTime("30"); 0 or less shows not active, the
            // same as having no expiry.
            if(secondsFromNowToEndOfShield>0)
            {
                txtShieldState.setText(getString(R.string.ChallengesShieldActive));

                String strTimeLeft = Utilities.getSimpleTime(getContext(),String.valueOf(secondsFromNowToEndOfShield));
                txtTimeShield.setText(strTimeLeft);
            }
            else
            {
                txtShieldState.setText(getString(R.string.ChallengesShieldNotActive));
                txtTimeShield.setText(getString(R.string.notavaialable));
            }
        }
    }

    /**
     * Static and given the fragment explicitly. An empty string clears the results and detaches
     * the adapter. Otherwise, rows matching the string on the active server are read into a new
     * list with a new adapter. A null cursor changes nothing, so the previous results stay shown.
     */
    public static void searchUsers(ChallengesOverviewFragment myfrgmtsfideoverview, String searchString, Dialog popupDialog) {

        ListView listView = (ListView) popupDialog.findViewById(R.id.list);

        if(searchString.length()==0) // Reset adapter if string is empty
        {
            myfrgmtsfideoverview.searchResults.clear();
            listView.setAdapter(null);
        }
        else
        {

            // Search for the string in the ranking table
            DAORanking dao = DAORanking.get(myfrgmtsfideoverview.getContext());
            DAOUsers dao2 = DAOUsers.get(myfrgmtsfideoverview.getContext());
            int server = dao2.getActiveServer();

            Cursor c = dao.FindUser(server, searchString);

            if(c != null)
            {
                Log.d(TAG, "Find User - String " + searchString + " results " + c.getCount());

                myfrgmtsfideoverview.searchResults = new ArrayList<AbsoluteRanking>();

                while(c.moveToNext())
                {
                    int idUser = c.getInt(c.getColumnIndex("IDUser"));
                    // Rows are read by column name, so the query must return IDUser, Name,
                    // Surname, Position and PersonalCash. The display name is Name and Surname
                    // joined by a single space.
                    String name = Helpers.concatStringsThree(c.getString(c.getColumnIndex("Name"))," ",c.getString(c.getColumnIndex("Surname")));
                    int myposition = c.getInt(c.getColumnIndex("Position"));
                    String personalCash = c.getString(c.getColumnIndex("PersonalCash"));

                    AbsoluteRanking ar = new AbsoluteRanking(idUser, name, myposition, personalCash, 0);
                    myfrgmtsfideoverview.searchResults.add(ar);

                    Log.d(TAG, "Find User - User ADDED!");
                }
                // The cursor is closed once all rows are copied; the list holds plain objects, not
                // the cursor.
                c.close();

                myfrgmtsfideoverview.searchAdapter = new CardClassificaAdapter(myfrgmtsfideoverview.getContext(),0, myfrgmtsfideoverview.searchResults);

                // The adapter and the item click listener are replaced on every search; the
                // listener gets the fragment and the dialog.
                listView.setAdapter(myfrgmtsfideoverview.searchAdapter);

                // Go to player screen
                listView.setOnItemClickListener(new ChallengesOtherPlayerClickListener(myfrgmtsfideoverview, popupDialog));
            }
        }
    }

    /**
     * Returns getActivity(), which is null while the fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
