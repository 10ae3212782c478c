/*
 * Shows and manages the team of one special factory's association: pending invitations, the top
 * four rows of an association ranking, and up to five player slots with invite, remove and leave
 * actions. onCreateView resolves the active server, the current user, the association tied to the
 * factory id passed through newInstance, and the factory's industry type and position. It then
 * shows a loader and starts TeamDataLoadTask, which loads the association members in
 * doInBackground and, in onPostExecute, fills the invitation list, the ranking rows and the slots
 * before dismissing the loader. The static helpers showLeaveDialog and searchUsers take the
 * fragment as a parameter and read its shared fields such as serverId, factoryId, analyticsManager
 * and searchResults. onEvent, the CardInvitesAdapter callback, reruns the same task so the whole
 * screen is rebuilt.
 */
package com.galdarix.galdarix.Presentation.specialFactories.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager;
import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.AssociationsManager;
import com.galdarix.galdarix.Manager.DataManager.UserAssociationData;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Model.AbsoluteRanking;
import com.galdarix.galdarix.Model.AssociationUser;
import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.Model.Invite;
import com.galdarix.galdarix.Presentation.classifica.CardClassificaAdapter;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;
import app.ui.team.TeamSlotClickListener;
import app.ui.team.TeamInviteClickListener;
import app.ui.team.TeamSlotRemoveClickListener;
import app.ui.team.TeamDialogDismissListener;
import app.ui.team.TeamDeletePlayerDialogListener;
import app.ui.team.TeamInviteItemClickListener;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements CardInvitesAdapter.EventListener because onPostExecute passes this fragment to the
 * invitations adapter, which can then report a cancelled invite through onEvent.
 */
public class Fragment_Special_Factory_Team extends Fragment implements CardInvitesAdapter.EventListener {

    public static final String TAG = Fragment_Special_Factory_Team.class.getSimpleName();

    /**
     * Created in onCreateView and shown there just before the load task starts; dismissLoader
     * hides it again, but only while the fragment is added.
     */
    public Loader loader;
    /**
     * Holds the rows of the latest user search. searchUsers clears it on an empty query and
     * replaces it with a fresh list for each query that returns a cursor.
     */
    public List<AbsoluteRanking> searchResults;
    /**
     * Rebuilt as a new list by onPostExecute each time the association has at least one pending
     * invitation; it is left untouched when there are none.
     */
    public List<Invite> invites;
    public CardClassificaAdapter rankingAdapter;
    public CardInvitesAdapter invitesAdapter;
    /**
     * Server-side time captured once in onCreateView. Reloads from onEvent keep this value, so
     * invitation ages and last-interaction ages are measured from when the view was created.
     */
    public String nowDateTime;
    public OnFragmentInteractionListener listener;
    /**
     * Only value taken from the arguments into a field; it drives the association lookup, the
     * industry type, the fiscal earnings query and the role queries.
     */
    public int factoryId;
    /**
     * Set in onCreateView from the active server before the load task starts, because the task and
     * both static helpers read it.
     */
    public int serverId;
    public int userId;
    public View rootView;
    /**
     * Association owning this factory on the active server, resolved in onCreateView; it also
     * decides which ranking row is highlighted.
     */
    public int associationId;
    public List<AssociationsRanking> associationsRanking;
    /**
     * Together with factoryPosition, decides how many player slots are shown, through
     * SpecialFactoriesManager.getPlayers in onPostExecute.
     */
    public int industryType;
    public int factoryPosition;
    public Bundle arguments;
    public AnalyticsManager analyticsManager;

    /**
     * Static entry point for dismissLoader, so the task's early exits can hide the loader through
     * the same isAdded check.
     */
    public static void hideLoader(Fragment_Special_Factory_Team fragmentSpecialFactoryTeam) {
        fragmentSpecialFactoryTeam.dismissLoader();
    }

    /**
     * Builds a confirmation dialog whose title, message and actionType depend on two inputs.
     * myRole of -1 gives actionType 4. If UserId equals myRole, role 1 gives actionType 1 (close
     * association) and any other role gives 2 (leave). Otherwise actionType is 3 (cancel another
     * user). All values are handed to TeamDeletePlayerDialogListener, which runs when the user
     * confirms.
     */
    public static void showLeaveDialog(Fragment_Special_Factory_Team fragmentSpecialFactoryTeam, int UserId, int myRole) {
        if (fragmentSpecialFactoryTeam == null) {
            throw null;
        }
        Log.d(TAG, "deletePlayer UserRole " + UserId + " myRole " + myRole);

        // Read up front because it is needed both for the earnings query in the -1 branch and by
        // the positive-button listener in every branch.
        int fiscalPeriod = DAOUsers.get(fragmentSpecialFactoryTeam.getContext()).getFiscalPeriod(fragmentSpecialFactoryTeam.serverId);
        // These defaults, "0" and false, reach the dialog listener in every branch except the one
        // where earnings before taxes are negative.
        String tokenSanitize = "0";
        boolean CanSanitize = false;
        String Title;
        String Message;
        int actionType;

        if (myRole == -1) { // Leave request, offering to cover negative earnings
            //Check the FactoryEraning Before Taxes
            tokenSanitize = DAOMoney.get(fragmentSpecialFactoryTeam.getContext()).getFactoryEarningBeforeTaxes(fragmentSpecialFactoryTeam.factoryId, fiscalPeriod);

            Title = fragmentSpecialFactoryTeam.getString(R.string.LeaveAssociation);

            // Only a strictly negative amount counts. For example "-1500" compares as -1, is
            // multiplied by -1 to "1500", is shown formatted as currency after the question text,
            // and CanSanitize becomes true. An amount of "0" falls to the plain leave question.
            if (new BigInteger(tokenSanitize).compareTo(BigInteger.ZERO) == -1) {
                tokenSanitize = String.valueOf(new BigInteger("-1").multiply(new BigInteger(tokenSanitize)));
                Message = fragmentSpecialFactoryTeam.getString(R.string.LeaveAssociationToSanitizieQuestion) + " " + UtilitiesInternational.getFormattedCurrency(fragmentSpecialFactoryTeam.getContext(), Utilities.formatDecimal(tokenSanitize));
                CanSanitize = true;
            } else {
                Message = fragmentSpecialFactoryTeam.getString(R.string.LeaveAssociationQuestion);
            }

            actionType = 4;
            // The analytics process is recorded only on this path; the other three actionTypes
            // record nothing here.
            fragmentSpecialFactoryTeam.analyticsManager.ManageProcess("SPECIAL_FACTORY_DELETE_PLAYER_SANITIZE"); //Save the Process

        } else {

            // UserId is compared directly with the current user's role, so a match means the slot
            // being acted on is the user's own.
            if (UserId == myRole) { // if is Leave Request or  Close Association request
                if (myRole == 1) {
                    Title = fragmentSpecialFactoryTeam.getString(R.string.CloseAssociation);
                    Message = fragmentSpecialFactoryTeam.getString(R.string.CloseAssociationQuestion);

                    actionType = 1;

                } else {
                    Title = fragmentSpecialFactoryTeam.getString(R.string.LeaveAssociation);
                    Message = fragmentSpecialFactoryTeam.getString(R.string.LeaveAssociationQuestion);

                    actionType = 2;
                }
            } else { //If is Cancel request from Admin

                Title = fragmentSpecialFactoryTeam.getString(R.string.CancelUserFromAssociation);
                Message = fragmentSpecialFactoryTeam.getString(R.string.CancelUserFromAssociationQuestion);

                actionType = 3;
            }
        }


        // The dialog is built on the hosting activity with the app's alert theme. Only the
        // positive button carries the action; the negative one gets a dismiss listener bound to
        // this fragment.
        new AlertDialog.Builder(fragmentSpecialFactoryTeam.getLifecycleActivity(), R.style.AlertDialogTheme)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Title)
                .setMessage(Message)
                .setPositiveButton(fragmentSpecialFactoryTeam.getString(R.string.YES), new TeamDeletePlayerDialogListener(fragmentSpecialFactoryTeam, actionType, UserId, myRole, CanSanitize, fiscalPeriod, tokenSanitize))
                .setNegativeButton(fragmentSpecialFactoryTeam.getString(R.string.NotNow), new TeamDialogDismissListener(fragmentSpecialFactoryTeam))
                .show();
    }

    /**
     * Runs a name search for the invite dialog and fills the dialog's list with matching users.
     * Clicking a result is handled by TeamInviteItemClickListener, which receives the slot
     * position, the dialog, the search field and the ranking DAO.
     */
    public static void searchUsers(Fragment_Special_Factory_Team fragmentSpecialFactoryTeam, String s, Dialog dialog, EditText searchField, int position) {
        if (fragmentSpecialFactoryTeam == null) {
            throw null;
        }
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        String string = s;
        // An empty query clears the previous results and detaches the adapter, so the list shows
        // nothing instead of stale matches.
        if (string.length() == 0) {
            fragmentSpecialFactoryTeam.searchResults.clear();
            listView.setAdapter(null);
            return;
        }
        DAORanking dAO = DAORanking.get(fragmentSpecialFactoryTeam.getContext());
        // The search uses the server read fresh from DAOUsers, not the fragment's serverId field.
        Cursor cursor = dAO.FindUser(DAOUsers.get(fragmentSpecialFactoryTeam.getContext()).getActiveServer(), string);
        // When the DAO returns no cursor, the list, its adapter and searchResults keep whatever
        // the previous search left.
        if (cursor != null) {
            Log.d(TAG, "Find User - String " + string + " results " + cursor.getCount());
            fragmentSpecialFactoryTeam.searchResults = new ArrayList();
            while (cursor.moveToNext()) {
                int i = cursor.getInt(cursor.getColumnIndex("IDUser"));
                // The display name is built from the Name column, a single space and the Surname
                // column.
                String string2 = Helpers.concat(cursor.getString(cursor.getColumnIndex("Name")), " ", cursor.getString(cursor.getColumnIndex("Surname")));
                int i2 = cursor.getInt(cursor.getColumnIndex("Position"));
                String string3 = cursor.getString(cursor.getColumnIndex("PersonalCash"));
                AbsoluteRanking absoluteRanking = new AbsoluteRanking(i, string2, i2, string3, 0);
                fragmentSpecialFactoryTeam.searchResults.add(absoluteRanking);
                Log.d(TAG, "Find User - User ADDED!");
            }
            // The cursor is closed once all rows are copied, before the adapter is built from the
            // copied list.
            cursor.close();
            if (fragmentSpecialFactoryTeam.searchResults != null) {
                fragmentSpecialFactoryTeam.rankingAdapter = new CardClassificaAdapter(fragmentSpecialFactoryTeam.getContext(), 0, fragmentSpecialFactoryTeam.searchResults);
                listView.setAdapter(fragmentSpecialFactoryTeam.rankingAdapter);
            }
            // The item click listener is set again on every non-empty search so it always holds
            // the current dialog, field and DAO.
            listView.setOnItemClickListener(new TeamInviteItemClickListener(fragmentSpecialFactoryTeam, position, dialog, searchField, dAO));
        }
    }

    /**
     * Packs the factory id and the sale-related values into the argument bundle under fixed keys;
     * onCreate reads them back by the same keys.
     */
    public static Fragment_Special_Factory_Team newInstance(int idFactory, int ActiveQueue, int SellLocked, String AmountSelled, String DateTimeEndSell, int Mood, int Position) {
        Fragment_Special_Factory_Team fragment = new Fragment_Special_Factory_Team();
        Bundle args = new Bundle();
        args.putInt("factory", idFactory);
        args.putInt("ActiveQueue", ActiveQueue);
        args.putInt("SellLocked", SellLocked);
        args.putString("AmountSelled", AmountSelled);
        args.putString("DateTimeEndSell", DateTimeEndSell);
        args.putInt("Mood", Mood);
        args.putInt("Position", Position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets a ListView's height to the sum of its rows' measured heights plus the dividers between
     * them, so every row gets laid out. A list without an adapter is left alone.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Mode 0 is MeasureSpec.UNSPECIFIED, so each row is measured at its natural height.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), 0);
        View view = null;
        Log.d(TAG, "setListViewHeightBasedOnChildren count " + listAdapter.getCount());
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The view returned for one row is passed back as the convertView for the next, so the
            // adapter can reuse a single view while measuring.
            view = listAdapter.getView(i, view, listView);
            view.setLayoutParams(new ViewGroup.LayoutParams(makeMeasureSpec, -2));
            view.measure(makeMeasureSpec, 0);
            totalHeight += view.getMeasuredHeight();
            Log.d(TAG, "setListViewHeightBasedOnChildren totalHeight " + totalHeight);
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        // Dividers sit only between rows, hence count minus one. For example, three rows of 100 px
        // with a 2 px divider give (3 - 1) * 2 + 300 = 304 px. The computed height is written into
        // the list's existing layout params.
        int finalHeight = layoutParams.height = (listAdapter.getCount() - 1) * dividerHeight + totalHeight;
        Helpers.logWithValue("setListViewHeightBasedOnChildren totalHeight ", totalHeight, TAG);
        Log.d(TAG, "setListViewHeightBasedOnChildren finalHeight " + finalHeight);
        listView.setLayoutParams(layoutParams);
    }

    /**
     * The isAdded check prevents the loader from being dismissed with a null context after the
     * fragment has left its activity.
     */
    public final void dismissLoader() {
        if (isAdded()) {
            this.loader.DismissLoader(getContext());
        }
    }

    /**
     * Hides the soft keyboard for whatever view currently has focus in the dialog. A null dialog,
     * a missing input manager or no focused view makes it a no-op.
     */
    public void hideSoftKeyboard(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        View view = dialog.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService("input_method");
        if (inputMethodManager != null && view != null) {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    @Override
    public void onAttach(Context connector) {
        super.onAttach(connector);
        // The host activity must implement OnFragmentInteractionListener; any other host makes
        // attachment fail with a RuntimeException.
        if (connector instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) connector;
            return;
        }
        throw new RuntimeException(connector + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the factory id is copied into a field, and the whole bundle is kept in arguments.
        // Without arguments, factoryId stays 0.
        if (getArguments() != null) {
            this.arguments = getArguments();
            this.factoryId = getArguments().getInt("factory");
            getArguments().getInt("ActiveQueue");
            getArguments().getInt("SellLocked");
            getArguments().getString("AmountSelled");
            getArguments().getString("DateTimeEndSell");
            getArguments().getInt("Mood");
            getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup order matters here: the server, the user and the association must be resolved
        // before the load task starts, because the task reads them from fields.
        this.rootView = inflater.inflate(R.layout.frgmt_special_factory_team, container, false);
        View rootView = this.rootView;
        this.loader = new Loader();
        this.analyticsManager = AnalyticsManager.get(getContext());
        this.analyticsManager.initAnalytics();
        this.nowDateTime = Utilities.getLocalDateTimeNow();
        // The local time is taken first and then passed in to be converted to server time; the
        // result replaces the field.
        this.nowDateTime = Utilities.getServerDateTimeNow(getContext(), this.nowDateTime, false);
        DAOUsers dAOusers = DAOUsers.get(getContext());
        this.serverId = dAOusers.getActiveServer();
        this.userId = dAOusers.getIDUser();
        this.associationsRanking = new ArrayList();
        DAOAssociations dAOAssocitions = DAOAssociations.get(getContext());
        // The association is looked up by server and factory, so the factoryId set in onCreate
        // must already be present.
        this.associationId = dAOAssocitions.getIDAssociationByFactory(this.serverId, this.factoryId);
        DAOFactories dAOFactories = DAOFactories.get(getContext());
        FactoriesManager.get(getContext());
        this.industryType = dAOFactories.getIDIndustryType(this.factoryId);
        // industryType and factoryPosition are stored here so onPostExecute can work out the
        // number of player slots.
        this.factoryPosition = Helpers.getFactoryPosition(this.factoryId, dAOFactories);
        ((TextView) rootView.findViewById(R.id.txtAssociationName)).setText(getString(R.string.TeamManagement) + ": " + dAOAssocitions.getName(this.serverId, this.associationId));
        // The loader is shown before the task is executed; onPostExecute hides it on its early
        // exits, at the end of the slot loop, or when the current user has no role.
        this.loader.ShowLoader(getLifecycleActivity());
        ((TextView) this.rootView.findViewById(R.id.txtSeeAll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full special-factory ranking, passing only the association id under
                // the key "IDAssociation".
                Bundle bundle = new Bundle();
                bundle.putInt("IDAssociation", Fragment_Special_Factory_Team.this.associationId);
                Intent intent = new Intent(Fragment_Special_Factory_Team.this.getLifecycleActivity(), Ranking_Special_Factory_Activity.class);
                intent.putExtras(bundle);
                Fragment_Special_Factory_Team.this.startActivity(intent);
            }
        });
        // Starts the initial load. The string parameter is passed through but not read by
        // doInBackground.
        new TeamDataLoadTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the departed host.
        this.listener = null;
    }

    @Override
    public void onEvent(int IDUserAssociationsToRemove) {
        Log.d(TAG, "onEvent started");
        new TeamDataLoadTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});

        UtilitiesInteraction.showAlert(rootView, getString(R.string.InviteCanceled), true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be implemented by the host activity, as checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentCloseSpecialFactory(String str, Bundle bundle);
    }

    /**
     * Loads the association members in doInBackground and builds the whole team screen in
     * onPostExecute. The context passed to the constructor is only wrapped in a WeakReference that
     * is not stored.
     */
    public class TeamDataLoadTask extends AsyncTask {
        public TeamDataLoadTask(Context con) {
            new WeakReference(con);
        }

        @Override
        public Object doInBackground(Object[] loginStrings) {
            HashMap<Integer, AssociationUser> associationUserList = null;
            // Each of these must be present before the manager is asked for the members list,
            // which is requested for the stored server, association and nowDateTime.
            if (!(Fragment_Special_Factory_Team.this.getContext() == null || Fragment_Special_Factory_Team.this.getContext().getApplicationContext() == null || Fragment_Special_Factory_Team.this.getLifecycleActivity() == null || Fragment_Special_Factory_Team.this.rootView == null || Fragment_Special_Factory_Team.this.getContext() == null)) {
                associationUserList = AssociationsManager.get(Fragment_Special_Factory_Team.this.getContext()).getAssociationsUsersList(Fragment_Special_Factory_Team.this.serverId, Fragment_Special_Factory_Team.this.associationId, true, Fragment_Special_Factory_Team.this.nowDateTime);
            }
            return associationUserList;
        }


        @Override
        public void onPostExecute(Object result) {
            // A null result is tolerated further down: every visible slot is then treated as
            // empty.
            HashMap<Integer, AssociationUser> result2 = (HashMap<Integer, AssociationUser>) result;
            String UserName;
            String UserName2;

            // If the context, the application context, the activity or the fragment's view is
            // missing, only the loader is hidden and nothing is drawn.
            if (Fragment_Special_Factory_Team.this.getContext() == null) {
                hideLoader(Fragment_Special_Factory_Team.this);
            } else if (Fragment_Special_Factory_Team.this.getContext().getApplicationContext() == null) {
                hideLoader(Fragment_Special_Factory_Team.this);
            } else if (Fragment_Special_Factory_Team.this.getLifecycleActivity() == null) {
                hideLoader(Fragment_Special_Factory_Team.this);
            } else if (Fragment_Special_Factory_Team.this.getView() == null) {
                hideLoader(Fragment_Special_Factory_Team.this);
            } else {
                ListView listInvitations = (ListView) Fragment_Special_Factory_Team.this.rootView.findViewById(R.id.listInvitations);
                DAORanking dAORanking = DAORanking.get(Fragment_Special_Factory_Team.this.getContext());
                Cursor cAssociationsInvites = DAOAssociations.get(Fragment_Special_Factory_Team.this.getContext()).getAssociationUsersInvited(Fragment_Special_Factory_Team.this.serverId, Fragment_Special_Factory_Team.this.associationId);
                ConstraintLayout boxInvitations = (ConstraintLayout) Fragment_Special_Factory_Team.this.rootView.findViewById(R.id.box_invitations);
                ((ConstraintLayout) Fragment_Special_Factory_Team.this.rootView.findViewById(R.id.container)).requestFocus();
                // With no pending invitations, the invitation box is hidden and the list keeps its
                // previous adapter. Otherwise a new Invite list and adapter are built.
                if (cAssociationsInvites.getCount() == 0) {
                    boxInvitations.setVisibility(View.GONE);
                    cAssociationsInvites.close();
                } else {
                    boxInvitations.setVisibility(View.VISIBLE);
                    Fragment_Special_Factory_Team fragmentSpecialFactoryTeam = Fragment_Special_Factory_Team.this;
                    fragmentSpecialFactoryTeam.invites = new ArrayList();
                    while (cAssociationsInvites.moveToNext()) {
                        // AssociationId here holds the invited user's IDUser column, not an
                        // association id; it is used to look up the invited user's name and
                        // initials.
                        int AssociationId = cAssociationsInvites.getInt(cAssociationsInvites.getColumnIndex("IDUser"));
                        int Role = cAssociationsInvites.getInt(cAssociationsInvites.getColumnIndex("Role"));
                        UserName = dAORanking.getUserName(Fragment_Special_Factory_Team.this.serverId, AssociationId);
                        UserName2 = dAORanking.getInitials(Fragment_Special_Factory_Team.this.serverId, AssociationId);
                        String DateTimeInvite = cAssociationsInvites.getString(cAssociationsInvites.getColumnIndex("DateTimeInvite"));
                        Fragment_Special_Factory_Team.this.invites.add(new Invite(Fragment_Special_Factory_Team.this.serverId, Fragment_Special_Factory_Team.this.associationId, AssociationId, Role, UserName, UserName2, DateTimeInvite));
                    }
                    cAssociationsInvites.close();
                    if (Fragment_Special_Factory_Team.this.invites != null) {
                        Fragment_Special_Factory_Team.this.invitesAdapter = new CardInvitesAdapter(Fragment_Special_Factory_Team.this.getContext(), 0, Fragment_Special_Factory_Team.this.invites, Fragment_Special_Factory_Team.this, Fragment_Special_Factory_Team.this.nowDateTime, Fragment_Special_Factory_Team.this.rootView);
                        listInvitations.setAdapter(Fragment_Special_Factory_Team.this.invitesAdapter);
                        // Resized after the adapter is set, so the measured rows reflect the new
                        // invitations.
                        Fragment_Special_Factory_Team.setListViewHeightBasedOnChildren(listInvitations);
                    }
                }
                Fragment_Special_Factory_Team fragmentSpecialFactoryTeam2 = Fragment_Special_Factory_Team.this;
                // The association ranking is fetched for every reload, independent of the
                // invitations.
                fragmentSpecialFactoryTeam2.associationsRanking = AssociationsManager.get(fragmentSpecialFactoryTeam2.getContext()).getAssociationsRanking(fragmentSpecialFactoryTeam2.serverId, fragmentSpecialFactoryTeam2.associationId, 1, false);
                if (fragmentSpecialFactoryTeam2.associationsRanking != null) {
                    int uBound = fragmentSpecialFactoryTeam2.associationsRanking.size();
                    Helpers.logWithValue("showRanking uBound ", uBound, TAG);
                    // There are always exactly four ranking rows. Their views are found by name
                    // through getIdentifier, using a prefix plus the row number 1 to 4.
                    for (int i = 0; i < 4; i++) {
                        int resID = fragmentSpecialFactoryTeam2.getResources().getIdentifier(Helpers.withIndex("txtPosition", i + 1), "id", fragmentSpecialFactoryTeam2.getContext().getPackageName());
                        TextView mTxtPosition = (TextView) fragmentSpecialFactoryTeam2.rootView.findViewById(resID);
                        int resID2 = fragmentSpecialFactoryTeam2.getResources().getIdentifier(Helpers.withIndex("txtAssociationName", i + 1), "id", fragmentSpecialFactoryTeam2.getContext().getPackageName());
                        TextView mTxtAssociationName = (TextView) fragmentSpecialFactoryTeam2.rootView.findViewById(resID2);
                        int resID3 = fragmentSpecialFactoryTeam2.getResources().getIdentifier(Helpers.withIndex("txtScore", i + 1), "id", fragmentSpecialFactoryTeam2.getContext().getPackageName());
                        TextView mTxtScore = (TextView) fragmentSpecialFactoryTeam2.rootView.findViewById(resID3);
                        int resID4 = fragmentSpecialFactoryTeam2.getResources().getIdentifier(Helpers.withIndex("separator_", i + 1), "id", fragmentSpecialFactoryTeam2.getContext().getPackageName());
                        View mSeparator = fragmentSpecialFactoryTeam2.rootView.findViewById(resID4);
                        int resID5 = fragmentSpecialFactoryTeam2.getResources().getIdentifier(Helpers.withIndex("img_container", i + 1), "id", fragmentSpecialFactoryTeam2.getContext().getPackageName());
                        CardView mImgContainer = (CardView) fragmentSpecialFactoryTeam2.rootView.findViewById(resID5);
                        Log.d(TAG, "showRanking i " + i);
                        // Other associations are drawn in the light-green color; the current
                        // association's row switches to the user color.
                        int mUserTextColor = fragmentSpecialFactoryTeam2.getContext().getColor(R.color.facebook_color);
                        int mAssociationTextColor = fragmentSpecialFactoryTeam2.getContext().getColor(R.color.bsk_light_green);
                        // Rows beyond the ranking size are hidden. For example, with two ranked
                        // associations, rows 1 and 2 are filled and rows 3 and 4 are set to GONE.
                        if (i < uBound) {
                            AssociationsRanking associationRanking = fragmentSpecialFactoryTeam2.associationsRanking.get(i);
                            Log.d(TAG, "Set Association TextColor current ID " + associationRanking.getIDAssociation() + " myID " + fragmentSpecialFactoryTeam2.associationId);

                            if (associationRanking.getIDAssociation() == fragmentSpecialFactoryTeam2.associationId) {
                                mAssociationTextColor = mUserTextColor;
                            }
                            mTxtAssociationName.setTextColor(mAssociationTextColor);
                            mTxtScore.setTextColor(mAssociationTextColor);
                            mTxtPosition.setText(String.valueOf(i + 1));
                            mTxtAssociationName.setText(associationRanking.getName());
                            mTxtScore.setText(Utilities.formatDecimalNoEXPFactor(associationRanking.getScore()) + " " + fragmentSpecialFactoryTeam2.getString(R.string.points));

                            mTxtPosition.setVisibility(View.VISIBLE);
                            mTxtAssociationName.setVisibility(View.VISIBLE);
                            mTxtScore.setVisibility(View.VISIBLE);
                            mImgContainer.setVisibility(View.VISIBLE);
                            mSeparator.setVisibility(View.VISIBLE);
                        } else {
                            mTxtPosition.setVisibility(View.GONE);
                            mTxtAssociationName.setVisibility(View.GONE);
                            mTxtScore.setVisibility(View.GONE);
                            mSeparator.setVisibility(View.GONE);
                            mImgContainer.setVisibility(View.GONE);
                        }
                    }
                }

                Fragment_Special_Factory_Team fragmentSpecialFactoryTeam3 = Fragment_Special_Factory_Team.this;
                int factoryRole;
                int playerId;
                int role;
                String layoutPlayer;
                String cardName;
                int mCardName;
                ConstraintLayout player ;


                TextView mUserName;
                ImageView mImageViewPlus;
                ImageView mImageViewClose;

                TextView mFactoryLevel;
                TextView mStoreLevel;
                TextView mLastInteraction;

                AssociationUser associationUser;
                String FactoryLevelstring;
                String StoreLevelstring;
                String LastInteractionstring;

                Context context = fragmentSpecialFactoryTeam3.getContext();
                SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(context);
                DAORanking dAORanking2 = DAORanking.get(context);
                // mPlayers is the number of slots this factory offers. mRole is the current user's
                // role in the factory's association; it is compared with slot numbers below.
                int mPlayers = specialFactoriesManager.getPlayers(fragmentSpecialFactoryTeam3.industryType, fragmentSpecialFactoryTeam3.factoryPosition);
                DAOUsers instance = DAOUsers.get(context);
                int mRole = DAOAssociations.get(context).getRoleByIDUser(fragmentSpecialFactoryTeam3.serverId, fragmentSpecialFactoryTeam3.factoryId, instance.getIDUser());

                Helpers.logWithValue("showTeam - myRole ", mRole, TAG);
                Helpers.logWithValue("showTeam - FactoryPlayers ", mPlayers, TAG);
                // Slots are numbered 1 to 5, matching the boxPlayer1 to boxPlayer5 layout ids and
                // the keys of the members map.
                int i = 1;
                while (true) {
                    if (i < 6) {

                        // Slots above the factory's player count are hidden. For example, with
                        // mPlayers of 3, boxPlayer4 and boxPlayer5 are set to GONE.
                        if (i > mPlayers) {
                            factoryRole = i;
                            playerId = factoryRole;
                            role = mRole;
                            layoutPlayer = Helpers.withIndex("boxPlayer", factoryRole);
                            int identifier = fragmentSpecialFactoryTeam3.getResources().getIdentifier(layoutPlayer, "id", context.getPackageName());
                            player = fragmentSpecialFactoryTeam3.rootView.findViewById(identifier);
                            player.setVisibility(View.GONE);
                        } else {
                            //To show Player Data
                            factoryRole = i;
                            playerId = factoryRole;
                            role = mRole;
                            layoutPlayer = Helpers.withIndex("boxPlayer", factoryRole);
                            int playerResId = fragmentSpecialFactoryTeam3.getResources().getIdentifier(layoutPlayer, "id", context.getPackageName());
                            player = fragmentSpecialFactoryTeam3.rootView.findViewById(playerResId);
                            player.setVisibility(View.VISIBLE);
                            associationUser = null;
                            if (result2 != null) {
                                // The member shown in a slot is the map entry whose key is the
                                // slot number.
                                associationUser = result2.get(playerId);
                            }

                            // Each child view of the slot is found by its name prefix joined with
                            // the slot number.
                            cardName = Helpers.withIndex("txtUserName", playerId);
                            mCardName = fragmentSpecialFactoryTeam3.getResources().getIdentifier(cardName, "id", context.getPackageName());
                            mUserName = (TextView) fragmentSpecialFactoryTeam3.rootView.findViewById(mCardName);
                            cardName = Helpers.withIndex("imgInvite", playerId);
                            mCardName = fragmentSpecialFactoryTeam3.getResources().getIdentifier(cardName, "id", context.getPackageName());
                            mImageViewPlus = (ImageView) fragmentSpecialFactoryTeam3.rootView.findViewById(mCardName);
                            cardName = Helpers.withIndex("imgCancel", playerId);
                            mCardName = fragmentSpecialFactoryTeam3.getResources().getIdentifier(cardName, "id", context.getPackageName());
                            mImageViewClose = (ImageView) fragmentSpecialFactoryTeam3.rootView.findViewById(mCardName);
                            cardName = Helpers.withIndex("txtFactoryLevel", playerId);
                            mCardName = fragmentSpecialFactoryTeam3.getResources().getIdentifier(cardName, "id", context.getPackageName());
                            mFactoryLevel = (TextView) fragmentSpecialFactoryTeam3.rootView.findViewById(mCardName);
                            cardName = Helpers.withIndex("txtStoreLevel", playerId);
                            mCardName = fragmentSpecialFactoryTeam3.getResources().getIdentifier(cardName, "id", context.getPackageName());
                            mStoreLevel = (TextView) fragmentSpecialFactoryTeam3.rootView.findViewById(mCardName);
                            cardName = Helpers.withIndex("txtLastInteraction", playerId);
                            mCardName = fragmentSpecialFactoryTeam3.getResources().getIdentifier(cardName, "id", context.getPackageName());
                            mLastInteraction = (TextView) fragmentSpecialFactoryTeam3.rootView.findViewById(mCardName);

                            // current user has no role yet: show own name with the leave option only
                            if (role == -1) {
                                Helpers.logWithTwoValues("showTeam - player doesnt exist role ", playerId, " myRole ", role, TAG);
                                mUserName.setVisibility(View.VISIBLE);
                                UserName = instance.getName();
                                StringBuilder sb = new StringBuilder();
                                sb.append(UserName);
                                sb.append(" ");
                                sb.append(instance.getSurname());
                                mUserName.setText(sb.toString());
                                mImageViewPlus.setVisibility(View.GONE);
                                mImageViewClose.setVisibility(View.VISIBLE);
                                // i takes mRole, which is -1 on this path, and that value is
                                // passed to the listener as the role. The break that follows
                                // leaves the slot loop at the first visible slot, so later slots
                                // are not updated; the loader is dismissed here because the
                                // end-of-loop dismissal is skipped.
                                i = mRole;
                                role = i;
                                mImageViewClose.setOnClickListener(new TeamSlotClickListener(fragmentSpecialFactoryTeam3, playerId, i));
                                dismissLoader();
                                break;
                            } else if (associationUser == null || associationUser.getAssociationUserData().equals(AssociationsBackEndManager.ASSOCIATIONS_USER_DATA_PLACE_HOLDER)) {
                                Log.d(TAG, "showTeam - player doesnt exist role " + playerId);
                                mUserName.setVisibility(View.GONE);
                                mFactoryLevel.setVisibility(View.GONE);
                                mStoreLevel.setVisibility(View.GONE);
                                mLastInteraction.setVisibility(View.GONE);

                                // Slot 1 never shows the invite icon. Other empty slots show it
                                // only to a user with role 1, whose click opens the invite flow
                                // for that slot.
                                if (playerId == 1) {
                                    mImageViewPlus.setVisibility(View.GONE);
                                } else if (role == 1) {
                                    mImageViewPlus.setVisibility(View.VISIBLE);
                                    mImageViewClose.setVisibility(View.GONE);
                                    mImageViewPlus.setOnClickListener(new TeamInviteClickListener(fragmentSpecialFactoryTeam3, playerId, specialFactoriesManager));
                                } else {
                                    mImageViewPlus.setVisibility(View.GONE);
                                }
                            } else {
                                //show Player's info.


                                Log.d(TAG, "showTeam - player exist role " + playerId);
                                mUserName.setVisibility(View.VISIBLE);
                                mUserName.setText(dAORanking2.getUserName(associationUser.getServer(), associationUser.getIDUser()));
                                UserAssociationData userAssociationData = UserAssociationData.get(context);
                                // Level values are parsed from the member's association user data
                                // string.
                                int FactoryLevel = userAssociationData.getFactoryLevel(associationUser.getAssociationUserData());

                                // The default text is built from the FactoryLevel and
                                // notavaialable resources. A positive level replaces it, so level
                                // 7 becomes the FactoryLevel label followed by ": 7"; 0 or less
                                // keeps the default.
                                FactoryLevelstring = Helpers.joinResourceStrings(context, R.string.FactoryLevel, new StringBuilder(), "; ", R.string.notavaialable);
                                if (FactoryLevel > 0) {
                                    StringBuilder sb2 = new StringBuilder();
                                    sb2.append(context.getString(R.string.FactoryLevel));
                                    sb2.append(": ");
                                    sb2.append(FactoryLevel);
                                    FactoryLevelstring = sb2.toString();
                                }

                                mFactoryLevel.setText(FactoryLevelstring);

                                int StoreLevel = userAssociationData.getStoreLevel(associationUser.getAssociationUserData());
                                StoreLevelstring = Helpers.joinResourceStrings(context, R.string.StoreLevel, new StringBuilder(), "; ", R.string.notavaialable);
                                if (StoreLevel > 0) {
                                    StringBuilder sb3 = new StringBuilder();
                                    sb3.append(context.getString(R.string.StoreLevel));
                                    sb3.append(": ");
                                    sb3.append(StoreLevel);
                                    StoreLevelstring = sb3.toString();
                                }

                                mStoreLevel.setText(StoreLevelstring);
                                // Slot 1 keeps its factory level but never shows a store level.
                                if (playerId == 1) {
                                    mStoreLevel.setVisibility(View.GONE);
                                }
                                String DateTimeLastIterction = userAssociationData.getLastSend(associationUser.getAssociationUserData());
                                LastInteractionstring = Helpers.joinResourceStrings(context, R.string.LastInteraction, new StringBuilder(), ": ", R.string.notavaialable);
                                // An empty last-send value keeps the "not available" text.
                                // Otherwise the age is the seconds between nowDateTime and the
                                // last send, formatted by getSimpleTime.
                                if (!DateTimeLastIterction.equals("")) {
                                    StringBuilder sb4 = new StringBuilder();
                                    sb4.append(context.getString(R.string.LastInteraction));
                                    sb4.append(": ");
                                    sb4.append(Utilities.getSimpleTime(context, String.valueOf(Utilities.secondsDifference(Utilities.ConvertToDate(fragmentSpecialFactoryTeam3.nowDateTime), Utilities.ConvertToDate(DateTimeLastIterction)))));
                                    LastInteractionstring = sb4.toString();
                                }

                                mLastInteraction.setText(LastInteractionstring);
                                mImageViewPlus.setVisibility(View.GONE);

                                boolean CanDeleteUser;
                                DAOAssociations DAOAssociationsInstance = DAOAssociations.get(context);
                                DAOUsers instance2 = DAOUsers.get(context);
                                // The current user's role is read again for each filled slot,
                                // using the same server, factory and user as mRole.
                                int myRole2 = DAOAssociationsInstance.getRoleByIDUser(fragmentSpecialFactoryTeam3.serverId, fragmentSpecialFactoryTeam3.factoryId, instance2.getIDUser());

                                // The remove icon appears on a user's own slot or on any slot for
                                // role 1. For example, role 3 can remove from slot 3 but not from
                                // slot 2; role 1 can remove from every filled slot.
                                if (myRole2 != playerId && myRole2 != 1) {
                                    CanDeleteUser = false;
                                } else {
                                    CanDeleteUser = true;
                                }

                                if (CanDeleteUser) {
                                    mImageViewClose.setVisibility(View.VISIBLE);
                                    mImageViewClose.setOnClickListener(new TeamSlotRemoveClickListener(fragmentSpecialFactoryTeam3, playerId, role));
                                }

                            }
                        }
                        // Only the non-breaking paths advance to the next slot.
                        i++;
                    } else {
                        // Reached after slot 5 on the normal path, so the loader is hidden only
                        // once every slot has been drawn.
                        fragmentSpecialFactoryTeam3.dismissLoader();
                        break;
                    }
                }
                super.onPostExecute(result2);
            }
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Wraps getActivity; used for the loader, the dialogs, the see-all intent and the liveness
     * checks in the load task.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
