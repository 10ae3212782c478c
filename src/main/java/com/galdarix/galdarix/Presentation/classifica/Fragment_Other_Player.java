/*
 * Shows another player's profile and lets the user message, block or unblock that player, or
 * launch actions against them. onCreate reads the arguments written by newInstance. onCreateView
 * wires the message and block buttons, shows a non-cancelable progress dialog and starts
 * LoadUserTask, which fetches the player off the main thread. In onPostExecute the task fills the
 * profile and builds twelve actions with their hint state. Icon clicks lead to showChallenges,
 * which opens one of three shared hint rows, and the launch button leads to showActionDialog. The
 * fields actions, challengesHints and the selected industry ids carry state between these steps.
 */
package com.galdarix.galdarix.Presentation.classifica;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager;
import com.galdarix.galdarix.BackEnd.Model.User;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Manager.DataManager.UserData;
import com.galdarix.galdarix.Model.Action;
import com.galdarix.galdarix.Presentation.messaging.Messaging_Conversation;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;
import app.otherplayer.listeners.ActionDescriptionListener;
import app.otherplayer.listeners.ActionUseListener;
import app.otherplayer.listeners.ChallengeClickListener;
import app.otherplayer.listeners.OtherPlayerActionListener;
import app.otherplayer.listeners.ScrollToBottomRunnable;
import app.otherplayer.listeners.ShieldDialogCancelListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Fragment_Other_Player.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Fragment_Other_Player#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_Other_Player extends Fragment {

    /**
     * Also the log tag used by BlockUserConfirmListener.
     */
    public static final String TAG = Fragment_Other_Player.class.getName();

    /**
     * Filled anew, in a fixed order, each time the user has loaded. Index i is the action behind icon
     * imgChallenge(i+1), arrow imgArrow(i+1) and challengesHints entry i.
     */
    public List<Action> actions = new ArrayList<>();

    /**
     * mood, position, otherUserId and personalCash come from the arguments in onCreate. When the
     * load fails they are sent back unchanged to the host, so it can return to the ranking.
     */
    public int mood;
    public int position;
    public int otherUserId;
    /**
     * Set in onCreateView from the active server id; together with otherUserId it keys every
     * blacklist lookup and change.
     */
    public int myUserId;
    public String personalCash;
    /**
     * Computed once in onCreateView. It is used for the join-date age and for blacklist entries;
     * null or empty makes the block confirmation report offline.
     */
    public String serverDateTime;

    public OnFragmentInteractionListener listener;
    public ListView listView;
    public View rootView;
    public Context context;
    /**
     * The industry picked in the selection dialog of showActionDialog. setSelectedIndustry writes
     * these fields and the Send button reads them; both start at 0.
     */
    public Integer industryTypeId = 0;
    public Integer industryId = 0;

    /**
     * Shown in onCreateView and dismissed in every branch of LoadUserTask.onPostExecute, if it is
     * still showing.
     */
    public ProgressDialog progressDialog = null;
    /**
     * The other user's data string from the server. It feeds the action lookups, the industry
     * lists and the industry id lookups.
     */
    public String userData;
    public boolean userDataLoaded;
    public User otherUser;
    /**
     * One open/closed flag per entry in actions, at the same index. After showChallenges at most
     * one entry is open.
     */
    public List<ChallengesHint> challengesHints = new ArrayList<>();

    public static final int MOOD_ABSOLUTE_RANKING = 1;
    public static final int MOOD_CHALLENGES_WAITING = 2;
    public static final int MOOD_CHALLENGES_RESULTS = 3;
    public static final int MOOD_CHALLENGES_OVERVIEW = 4;
    public static final int MOOD_MARKET_SHARE = 5;


    public Fragment_Other_Player() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment Fragment_Other_Player.
     */
    public static Fragment_Other_Player newInstance(Integer Mood, int Position, Integer IDUser, String PersonalCash) {
        // The keys must match the ones read in onCreate, PersonalCash as a string as every caller
        // passes it. Mood and IDUser are unboxed, so passing null throws NullPointerException.
        Fragment_Other_Player fragment = new Fragment_Other_Player();
        Bundle args = new Bundle();
        args.putInt("Mood", Mood);
        args.putInt("Position", Position);
        args.putInt("IDUser", IDUser);
        args.putString("PersonalCash", PersonalCash);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sizes a ListView so that all its rows show at once. Each row is measured with an unspecified
     * height, and the sum plus the dividers between rows becomes the layout height. Example: three
     * rows of 50 px with 2 px dividers give 150 + 2 × 2 = 154 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View listItem = null;
        // Built from the list's current width, so it reflects whatever width the list has at the
        // time of the call.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter may reuse
            // it for each measurement.
            listItem = listAdapter.getView(i, listItem, listView);
            // Layout params are set only on the first row; a reused view keeps them for the later
            // rows.
            if (i == 0){
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int heightDivider = listView.getDividerHeight();
        // Dividers only sit between rows, so n rows add n − 1 divider heights.
        int finalDividerH = (listAdapter.getCount() - 1) * heightDivider;
        params.height = totalHeight + finalDividerH;
        listView.setLayoutParams(params);
    }

    /**
     * Rebuilds the block button from the stored blacklist. It hides the button when show is false.
     * Otherwise the button unlocks if myUserId has blocked otherUserId, or blocks after a
     * confirmation dialog. Both click paths call this method again after changing the blacklist,
     * so the label and listener follow the new state.
     */
    public final void updateBlockButton(boolean show) {
        final DAOMessages messages = DAOMessages.get(context);
        TextView txtBlockUser = (TextView)rootView.findViewById(R.id.txtBlockUser);
        // Read even when the button will be hidden; the value chooses the label and listener
        // below.
        boolean inBlackList = messages.isInBlackList(myUserId, otherUserId);
        if (show == false) {
            txtBlockUser.setVisibility(View.GONE);
        } else {
            if (inBlackList == true) {
                txtBlockUser.setText(getString(R.string.UnlockUser));
                txtBlockUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the blacklist flag captured when this listener was built, not a
                        // fresh lookup.
                        Helpers.logBooleanAppend(new StringBuilder().append("blackList "), inBlackList, TAG);

                        // Unblocking needs no confirmation and no server time, unlike blocking.
                        messages.RemoveBlackList(myUserId, otherUserId);
                        UtilitiesInteraction.showAlert(rootView, getString(R.string.UnlockUserDone), true);

                        // Rebuilding replaces this listener with the block listener, passing the
                        // same show flag.
                        updateBlockButton(show);
                    }
                });
            } else {
                // The block listener gets the values the confirmation needs to store the entry and
                // rebuild this button.
                txtBlockUser.setOnClickListener(new BlockUserClickListener(this, inBlackList, messages, show));
                txtBlockUser.setText(getString(R.string.BlockUser));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_other_player, container, false);
        // Captured here and used by the load task and the dialogs. If it is null, or the fragment
        // is no longer added, when the task ends, the task only dismisses the progress dialog.
        context = getContext();

        // Read before updateBlockButton below, which needs it for the blacklist lookup.
        myUserId = Helpers.getActiveServerId(context);

        listView =  rootView.findViewById(R.id.list);

        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        // Server time is derived from the local clock once here. Every later use in this fragment
        // reads this stored value.
        serverDateTime = Utilities.getServerDateTimeNow(context, localDateTimeNow, false);

        TextView txtSendMessage = rootView.findViewById(R.id.btnSendMessage);

        // The same flag decides whether the message button works and, passed to updateBlockButton,
        // whether the block button is shown at all.
        boolean showMessages = Utilities.showMessages(getContext(), myUserId);
        Log.d(TAG, "showMessages " + showMessages);

        if (showMessages == true) {

            txtSendMessage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Opens the conversation screen with otherUserId, flagged as a user
                    // conversation.
                    Bundle bundle = new Bundle();
                    bundle.putInt("IDUser", otherUserId);
                    bundle.putBoolean("UserConversation", true);

                    Intent intent = new Intent(context, Messaging_Conversation.class);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });
        }
        else
        {
            txtSendMessage.setVisibility(View.GONE);
        }

        // Blocks interaction until LoadUserTask finishes, since the action icons get their
        // listeners only then.
        progressDialog = new ProgressDialog(this.getLifecycleActivity());
        progressDialog.setTitle(getString(R.string.DialogWaitTitle));
        progressDialog.setMessage(getString(R.string.DialogWaitMessage));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);//so that the user can't dismiss the dialog
        progressDialog.show();

        LoadUserTask loadUserTask  = new LoadUserTask();
        loadUserTask.execute(new String[]{"ACTION_FOR_INIT"});

        // Runs without waiting for the load, since it needs only the local blacklist and the two
        // ids.
        updateBlockButton(showMessages);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, because a failed load reports back through
        // listener; any other host fails here with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mood, position and otherUserId stay 0 and personalCash stays null.
        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
            otherUserId = getArguments().getInt("IDUser");
            personalCash = getArguments().getString("PersonalCash");

            Helpers.logBuilderText(new StringBuilder().append("onCreate PersonalCash "), personalCash, TAG);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onPostExecute only reaches listener after checking isAdded.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentOtherPlayerPreviousInteraction(String fn, Bundle b);
    }




    /**
     * Fetches the other player with a raw AsyncTask. doInBackground runs off the main thread and
     * returns "ok" or null. onPostExecute runs on the main thread and is the only place that
     * touches views.
     */
    public class LoadUserTask extends AsyncTask {
        public final Fragment_Other_Player player = Fragment_Other_Player.this;

        @Override
        public Object doInBackground(Object[] params) {
            String[] data = (String[]) params;
            BackEndUserManager user = new BackEndUserManager(context);

            DAOUsers daoUsers = DAOUsers.get(context);
            // otherUser is written here on the background thread and read in onPostExecute. The
            // request uses the active server and otherUserId as a string.
            otherUser =  user.getOtherUserFromServer(daoUsers.getActiveServer(), true, 0, String.valueOf(otherUserId));

            // A null user, for example on a network failure, becomes a null result, which
            // onPostExecute treats as offline.
            if(otherUser != null) {
                return "ok";
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            Helpers.logConcatenated("Update user result ", (String)result, TAG);
            super.onPostExecute("");

            // Without a context, or once the fragment is no longer added, no views or strings can be
            // touched, so only the progress dialog is closed.
            if (context == null || !isAdded()){
                super.onPostExecute("");
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            else
            {
                // Failure path: it shows the offline alert and passes mood, position, id and cash
                // to the host with the ranking title, so the previous screen can be rebuilt.
                if(result == null) {
                    String offline = getString(R.string.Offline);
                    UtilitiesInteraction.showAlert(rootView, getString(R.string.Offline), false);
                    //back to ranking
                    Helpers.logAppendedInt(new StringBuilder().append("getting mood fragment "), mood, TAG);
                    Log.d(TAG, new StringBuilder().append("getting Position ").append(position).toString());

                    Bundle bundle = new Bundle();
                    bundle.putInt("Mood", mood);
                    bundle.putInt("Position", position);

                    bundle.putInt("IDUser", otherUserId);

                    bundle.putString("PersonalCash", personalCash);

                    // The fragment is added in this branch, so onAttach has set listener.
                    listener.onFragmentOtherPlayerPreviousInteraction(getString(R.string.Ranking), bundle);

                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();
                    }
                }
                else {
                    // Success path: it fills the profile views from otherUser, then builds the
                    // actions.
                    userData = otherUser.getUserData();
                    Helpers.logBuilderText(new StringBuilder().append("strUserData "), userData, TAG);
                    UserData ud = UserData.get(context);

                    userDataLoaded = true;
                    String sName = otherUser.getName() + " " + otherUser.getSurname();

                    TextView txtName = (TextView)rootView.findViewById(R.id.txtUserName);
                    txtName.setText(sName);

                    TextView txtCompanyName = (TextView)rootView.findViewById(R.id.txtCompanyName);
                    txtCompanyName.setText(otherUser.getCompanyName());


                    TextView txtDateTimeJoin = (TextView)rootView.findViewById(R.id.txtDateTimeJoin);
                    // With an empty join date the text is left as the layout defines it.
                    if(!otherUser.getDateTimeJoin().equals(""))
                    {
                        Date dateServer = Utilities.ConvertToDate(serverDateTime);
                        Date dateChallenge = Utilities.ConvertToDate(otherUser.getDateTimeJoin());

                        // The seconds between the server time and the join date are formatted as a
                        // short elapsed time.
                        int seconds = Utilities.secondsDifference(dateServer, dateChallenge);
                        String shortPast = Utilities.getVeryShortPastTime(context, String.valueOf(seconds));
                        txtDateTimeJoin.setText(shortPast);
                    }

                    TextView txtPersonalCash = (TextView)rootView.findViewById(R.id.txtPersonalCash);
                    // The cash comes from the fragment arguments, not from the fetched user.
                    String sCash =  UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(personalCash));
                    txtPersonalCash.setText(sCash);

                    int emp = 0;
                    String sEmp = getString(R.string.notavaialable);
                    TextView txtEmp = (TextView)rootView.findViewById(R.id.txtEmployees);
                    emp = otherUser.getEmployees();
                    // A count of 0 or less shows "not available"; for example, 1500 employees is
                    // formatted through formatDecimalNoEXPFactor.
                    if(emp > 0){
                        sEmp = Utilities.formatDecimalNoEXPFactor( String.valueOf(otherUser.getEmployees()));
                    }
                    txtEmp.setText(sEmp);


                    int fabs = 0;
                    String sFabs = getString(R.string.notavaialable);
                    TextView txtFabs = (TextView)rootView.findViewById(R.id.txtFactories);
                    fabs = otherUser.getFactories();
                    if(fabs > 0){
                        sFabs = Utilities.formatDecimalNoEXPFactor( String.valueOf(otherUser.getFactories()));
                    }
                    txtFabs.setText(sFabs);

                    TextView txtMainBusiness = (TextView)rootView.findViewById(R.id.txtMainBusiness);

                    String mainIndustries =  ud.getUserMainIndustries( otherUser.getUserData());
                    // A null from the main-industries lookup shows "not available" instead of a
                    // blank field.
                    if(mainIndustries == null){
                        txtMainBusiness.setText(getString(R.string.notavaialable));
                    }
                    else {
                        txtMainBusiness.setText(mainIndustries);
                    }

                    // This order fixes the icon slots: imgChallenge1-4 get types 14-17, slots 5-8
                    // get 1, 3, 4, 5, and slots 9-12 get 6, 7, 8, 10. Every four slots share one
                    // hint row. A view made again loads again, so both lists start empty.
                    ActionsManager am = ActionsManager.get(context);
                    actions.clear();
                    challengesHints.clear();
                    actions.add(am.getAction(14, otherUserId, true, userData));
                    actions.add(am.getAction(15, otherUserId, true, userData));
                    actions.add(am.getAction(16, otherUserId, true, userData));
                    actions.add(am.getAction(17, otherUserId, true, userData));

                    actions.add(am.getAction(1, otherUserId, true, userData));
                    actions.add(am.getAction(3, otherUserId, true, userData));
                    actions.add(am.getAction(4, otherUserId, true, userData));
                    actions.add(am.getAction(5, otherUserId, true, userData));

                    actions.add(am.getAction(6, otherUserId, true, userData));
                    actions.add(am.getAction(7, otherUserId, true, userData));
                    actions.add(am.getAction(8, otherUserId, true, userData));
                    actions.add(am.getAction(10, otherUserId, true, userData));

                    // Each icon is found by a name built from its index; for example, i = 0 gives
                    // "imgChallenge1". The icon's listener gets i, and a closed hint entry is
                    // added at the same index as the action.
                    for(int i = 0; i < actions.size(); i++){

                        String imgChallengeId = "imgChallenge" + String.valueOf(i + 1);
                        @SuppressLint("DiscouragedApi") int imgID = getResources().getIdentifier(imgChallengeId, "id", getContext().getPackageName());
                        ImageView imgChallenge = (ImageView)rootView.findViewById(imgID);

                        ChallengesHint hint = new ChallengesHint(i, false);
                        challengesHints.add(hint);
                        imgChallenge.setOnClickListener(new OtherPlayerActionListener(Fragment_Other_Player.this, i));
                    }

                    // Dismissed only after all views and listeners are set, so the user cannot tap
                    // an icon that has no listener yet.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    ImageView btnMyInfo = (ImageView)rootView.findViewById(R.id.txtInfo);
                    // Attaches the profile info listener, which is given this task.
                    btnMyInfo.setOnClickListener(new ChallengeClickListener(this));

                }

            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Hides the twelve arrows imgArrow1 to imgArrow12, except the one whose 1-based number equals
     * idxToExclude. Passing -1 hides all of them. For example, showChallenges for idx 5 passes 6
     * and keeps imgArrow6.
     */
    public final void hideOtherArrows(int idxToExclude){

        Helpers.logInt("closeOtherArrow idxToExclude ", idxToExclude, TAG);

        for (int i = 1; i < 13; i++){
            if (i != idxToExclude){
                String imgArrowName = Helpers.concatIntSuffix("imgArrow", i);
                @SuppressLint("DiscouragedApi") int imgArrowID = getResources().getIdentifier(imgArrowName, "id", context.getPackageName());
                ImageView imgArrow = (ImageView) rootView.findViewById(imgArrowID);
                imgArrow.setVisibility(View.GONE);

                Log.d(TAG, "showChallenges setVisibility gone imgArrowName " + imgArrow);
            }
        }

    }


    /**
     * Launches an action in one of two ways, chosen by type. Types 6 to 11 and 17 need no
     * industry: a yes/no dialog sends the action as it is. Every other type first asks for an
     * industry. Types 14 to 16 use the industries the two players have in common, and the rest use
     * the other player's main industries. Send then builds a new Action with the chosen ids.
     */
    public final void showActionDialog(Action action, UserData data){
        DAOUsers daoUsers = DAOUsers.get(context);

        if ((action.getType() == 6) || (action.getType() == 7) || (action.getType() == 8) ||
                (action.getType() == 9) || (action.getType() == 10) ||
                (action.getType() == 11) || (action.getType() == 17) )
        {

            new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(action.getDescription())
                    .setMessage(context.getString(R.string.ActionQuestion))
                    .setPositiveButton(context.getString(R.string.YES), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            ActionsManager am = ActionsManager.get(context);
                            // Result codes: 0 means sent, -2 offline, -1 not enough money and -3
                            // the per-user limit reached. Any other value leaves the message
                            // empty.
                            int result = am.newChallenge(daoUsers.getActiveServer(), action, userData);
                            String msg = "";
                            boolean sent = false;
                            if(result == 0){
                                msg = context.getString(R.string.ChallengesSentHint);
                            }
                            else if(result == -2) {
                                msg = context.getString(R.string.Offline);
                            }
                            else if(result == -1) {
                                msg = context.getString(R.string.NotEnoughMoney);
                            }
                            else if (result == -3) {
                                msg = context.getString(R.string.ActionsMaxForUserReached);
                            }

                            UtilitiesInteraction.showAlert(rootView, msg, sent);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.NO), null).show();
        }  else {


            // Preselects position 0, matching the checked item 0 below, so Send without a tap uses
            // the first industry.
            setSelectedIndustry(action.getType(), 0);

            CharSequence[] indTypeList;
            if( (action.getType() == 14) || (action.getType() == 15) || (action.getType() == 16)){

                indTypeList = data.getOtherUserCommonIndustries(userData);
                // A null list means the lookup gave nothing for this user; an empty common list
                // means the players share no industry. Each case shows its own alert and opens no
                // dialog.
                if(indTypeList == null) {
                    String message = context.getString(R.string.ActionsNotAvailableForUser);
                    UtilitiesInteraction.showAlert(rootView, message, false);
                    return;
                }
                if ((indTypeList != null) && (indTypeList.length == 0))
                {
                    String message = context.getString(R.string.ActionsNoCommonIndustries);
                    UtilitiesInteraction.showAlert(rootView, message, false);
                    return;
                }
            } else {
                indTypeList = data.getOtherUserMainIndustries(userData);
                if (indTypeList == null)
                {
                    String message = context.getString(R.string.ActionsNotAvailableForUser);
                    UtilitiesInteraction.showAlert(rootView, message, false);
                    return;
                }
            }
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.AlertDialogTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
            builder.setTitle(context.getString(R.string.SelectBusiness));
            // Each tap only updates industryTypeId and industryId; the dialog stays open until
            // Send or Cancel.
            builder.setSingleChoiceItems(indTypeList, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    updateSelectedIndustry(action.getType(), item);
                }
            });

            // Cancel button closes the dialog
            builder.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            });

            // Send button launches the challenge on the selected industry
            builder.setPositiveButton(context.getString(R.string.Send), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    ActionsManager am = ActionsManager.get(context);

                    // A fresh Action keeps the original type and both users, adding the industry
                    // chosen at the moment Send is pressed.
                    Action a = new Action(action.getType(), action.getIDUserFrom(), action.getIDUserTo(), industryTypeId, industryId);

                    int result = am.newChallenge(daoUsers.getActiveServer(), a, userData);
                    String msg = "";
                    boolean sent = false;
                    if(result == 0){
                        msg = context.getString(R.string.ChallengesSentHint);
                        // Only a result of 0 marks the alert as a success.
                        sent = true;
                    }
                    else if(result == -2) {
                        msg = context.getString(R.string.Offline);
                    }
                    else if(result == -1) {
                        msg = context.getString(R.string.NotEnoughMoney);
                    }
                    else if(result == -3) {
                        msg = context.getString(R.string.ActionsMaxForUserReached);
                    }

                    UtilitiesInteraction.showAlert(rootView, msg, sent);
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();

            alert.show();


        }

    }

    /**
     * Maps a position in the industry list to its industry type id and industry id. Types 14 to 17
     * look up the common industries and all other types the main industries. The position is the
     * index the selection dialog reports.
     */
    public final void setSelectedIndustry(Integer type, Integer industryCardPosition)
    {

        UserData data = UserData.get(context);
        if ( (type == 14) || (type == 15) || (type == 16) || (type == 17)){
            industryTypeId = data.getOtherUserCommonIDIndustryTypeByPos(userData, industryCardPosition);
            industryId = data.getOtherUserCommonIDIndustryByPos(userData, industryCardPosition);

        } else {
            industryTypeId = data.getOtherUserMainIDIndustryTypeByPos(userData, industryCardPosition);
            industryId = data.getOtherUserMainIDIndustryTByPos(userData, industryCardPosition);
        }
    }

    /**
     * The callback used by the selection dialog; it stores the choice exactly as
     * setSelectedIndustry does.
     */
    private void updateSelectedIndustry(Integer type, Integer industryCardPosition)
    {
        setSelectedIndustry(type, industryCardPosition);
    }

    /**
     * Shows title and val in a dialog built from popup_generic_text. The title view's listener
     * holds the dialog.
     */
    public void showInfoPopup(String title, String val){

        final Dialog d = new Dialog(this.getContext());
        TextView txtTitleValue = (TextView) Helpers.setupDialogView(d, 0.85f, R.layout.popup_generic_text, R.id.title);
        txtTitleValue.setText(title);
        txtTitleValue.setOnClickListener(new ShieldDialogCancelListener(this, d));

        TextView txtVal = d.findViewById(R.id.valTxt);
        txtVal.setText(val);

        Helpers.showDialogWithBackground(0, d.getWindow(), d);

    }

    /**
     * Toggles the hint for action idx, from 0 to 11. Twelve actions share three hint rows, with
     * row idLL = idx / 4 + 1: idx 0–3 use row 1, 4–7 row 2 and 8–11 row 3. For example, idx 6 uses
     * row 2 and arrow imgArrow7. An open hint closes, and a closed one opens and scrolls down. The
     * other rows, arrows and hint flags are then reset, and the row is refilled from
     * actions.get(idx).
     */
    public void showChallenges(int idx) {

        Log.d(TAG, "showChallenges idx " + idx);

        int idLL = (idx / 4) + 1;

        Log.d(TAG, "showChallenges idLL " + idLL);

        String linearLayoutName = Helpers.concatIntSuffix("ChallengesHint", idLL);
        String imgArrowName = Helpers.concatIntSuffix("imgArrow", idx + 1);


        Log.d(TAG, "showChallenges linearLayoutName " + linearLayoutName);

        String btnLanchName = "btnLanch" +  String.valueOf(idLL);

        int btnLanchID = (int) getResources().getIdentifier(btnLanchName, "id", context.getPackageName());
        TextView btnLanch = (TextView)rootView.findViewById(btnLanchID);
        UserData data = UserData.get(context);
        // The row's launch button is shared by four actions, so its listener is replaced with one
        // for this idx on every call.
        btnLanch.setOnClickListener(new ActionUseListener(Fragment_Other_Player.this, idx, data));

        int LinearLayoutID = (int) getResources().getIdentifier(linearLayoutName, "id", context.getPackageName());
        LinearLayout challengeHint = (LinearLayout)rootView.findViewById(LinearLayoutID);

        int imgArrowID = (int) getResources().getIdentifier(imgArrowName, "id", context.getPackageName());
        ImageView imgArrow = (ImageView)rootView.findViewById(imgArrowID);
        // Shown first; when the hint closes, hideOtherArrows(-1) hides it again, and the later
        // call only skips it.
        imgArrow.setVisibility(View.VISIBLE);

        Helpers.logConcatenated( "showChallenges setVisibility imgArrowName ", imgArrowName, TAG);

        // The toggle reads this entry's flag. setHintClosed below resets every other entry, so at
        // most one flag stays true.
        if(challengesHints.get(idx).getVisibility()) {

            Log.d(TAG, "showChallenges challengesHintList Gone");
            challengesHints.set(idx, new ChallengesHint(idx, false));
            challengeHint.setVisibility(View.GONE);
            hideOtherArrows(-1);
        }
        else
        {
            Log.d(TAG, "showChallenges challengesHintList Visible");
            challengesHints.set(idx, new ChallengesHint(idx, true));
            challengeHint.setVisibility(View.VISIBLE);

            ScrollView sv = (ScrollView)rootView.findViewById(R.id.scroll);
            // Posted so the scroll happens after the newly shown row has been laid out.
            sv.post(new ScrollToBottomRunnable(this, sv));
        }

        // Closes the other two rows, so only this row can remain open.
        closeOtherLayoutHint(idLL);
        hideOtherArrows(idx + 1);

        setHintClosed(idx);


        String titleChallengeHintName =  Helpers.concatIntSuffix("titleChallengeHint", idLL);
        int titleChallengeHintID = (int) getResources().getIdentifier(titleChallengeHintName, "id", context.getPackageName());
        TextView titleChallengeHint = (TextView)rootView.findViewById(titleChallengeHintID);
        // The shared row texts are rewritten on every call, because the row last showed whichever
        // action used it before.
        titleChallengeHint.setText(actions.get(idx).getDescription());

        String keyfactorChallengeHintName =  "keyFactorChallengeHint" +  String.valueOf(idLL);
        int keyfactorChallengeHintID = (int) getResources().getIdentifier(keyfactorChallengeHintName, "id", context.getPackageName());
        TextView keyfactorChallengeHint = (TextView)rootView.findViewById(keyfactorChallengeHintID);

        keyfactorChallengeHint.setText(getString(R.string.KeyFactor) + ": " + actions.get(idx).getKeyFactor());

        String riskChallengeHintName =  "riskChallengeHint" +  String.valueOf(idLL);
        int riskChallengeHintID = (int) getResources().getIdentifier(riskChallengeHintName, "id", context.getPackageName());
        TextView riskChallengeHint = (TextView)rootView.findViewById(riskChallengeHintID);
        riskChallengeHint.setText(actions.get(idx).getImpacts());

        String costChallengeHintName =  "costChallengeHint" +  String.valueOf(idLL);
        int costChallengeHintID = (int) getResources().getIdentifier(costChallengeHintName, "id", context.getPackageName());
        TextView costChallengeHint = (TextView)rootView.findViewById(costChallengeHintID);
        String costs = actions.get(idx).getCosts();
        // A null cost hides the line. Otherwise the line is made visible again, since another
        // action may have hidden it in this shared row.
        if(costs == null){
            costChallengeHint.setVisibility(View.GONE);
        }
        else{
            costChallengeHint.setVisibility(View.VISIBLE);
            costChallengeHint.setText(costs);
        }

        String txtInfoName =  Helpers.concatIntSuffix("txtInfo", idLL);
        int txtInfoID = (int) getResources().getIdentifier(txtInfoName, "id", context.getPackageName());
        ImageView txtInfo = (ImageView)rootView.findViewById(txtInfoID);
        // The row's info icon is also shared, so its listener is replaced for this idx.
        txtInfo.setOnClickListener(new ActionDescriptionListener(Fragment_Other_Player.this, idx));

    }

    /**
     * Hides the hint rows ChallengesHint1 to ChallengesHint3, except the one whose 1-based number
     * equals idxToExclude.
     */
    private void closeOtherLayoutHint(int idxToExclude){

        Helpers.logInt("closeOtherLayoutHint idxToExclude ", idxToExclude, TAG);

        for (int i = 1; i < 4; i++){
            if (i != idxToExclude){
                String linearLayoutName = Helpers.concatIntSuffix("ChallengesHint", i);
                int LinearLayoutID = (int) getResources().getIdentifier(linearLayoutName, "id", context.getPackageName());
                LinearLayout challengeHint = (LinearLayout)rootView.findViewById(LinearLayoutID);
                challengeHint.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Marks every hint closed except the one at idxToExclude, replacing the entries rather than
     * changing them. It does not touch any view.
     */
    private void setHintClosed(int idxToExclude){
        Helpers.logInt("setHintClosed idxToExclude ", idxToExclude, TAG);

        for (int i = 0; i < actions.size(); i++){
            if (i != idxToExclude){
                challengesHints.set(i, new ChallengesHint(i, false));
                Helpers.logInt("setHintClosed hiding i ", i, TAG);
            }

        }
    }

    /**
     * The open/closed flag for one action; idx is the entry's position in challengesHints. As an
     * inner class, each instance also holds a reference to the fragment.
     */
    public class ChallengesHint{
        public int idx;
        public boolean visible;

        public ChallengesHint(int idx, boolean visible){
            this.idx = idx;
            this.visible = visible;
        }

        public int getIdx(){ return idx; }

        public boolean getVisibility() { return visible; }
        public void setVisibility(boolean visible) { this.visible = visible; }


    }

    /**
     * Used as the dialog parent here and by BlockUserClickListener; getActivity returns null while
     * the fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
