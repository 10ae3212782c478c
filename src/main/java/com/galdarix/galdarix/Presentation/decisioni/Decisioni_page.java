/*
 * Fills a ListView with decision cards read through the DAO classes, choosing the query by the
 * integer state in its arguments. newInstance packs state, position and factory id into a Bundle
 * that onCreate reads back. onCreateView starts a load at once for any state but 2; a state 2 page
 * loads there only when it is already visible and attached, and otherwise waits for
 * setUserVisibleHint. The inner AsyncTask builds the Decision list and its adapter in
 * doInBackground. Back on the main thread it installs the adapter and an item click listener, then
 * scrolls to the saved position.
 */
package com.galdarix.galdarix.Presentation.decisioni;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.decisions.DecisionItemClickListener;
import app.helpers.Helpers;

import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.Decision;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Decisioni_page extends Fragment {
    /**
     * Returns the host through getActivity, which is null before attach and after detach; showData
     * and both task callbacks check it before touching the list.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public static final String TAG = Decisioni_page.class.getSimpleName();

    /**
     * Query selector from the "State" argument, matching the Fragment_decisioni constants: 0 is
     * decisions needing a choice, 1 the history, 2 the history of one factory.
     */
    public int state;
    /**
     * List row to scroll to once the adapter is in place, taken from the "Position" argument.
     */
    public int position;
    /**
     * Factory whose history is read when state is 2; the other queries ignore it.
     */
    public int idFactory;

    public ListView listView;
    public OnFragmentInteractionListener listener;
    /**
     * Overwritten by every newInstance call, so getInstance returns the most recently built page,
     * which need not be the one on screen when a pager builds several.
     */
    public static Decisioni_page currentInstance;
    /**
     * Last value given to setUserVisibleHint; a state 2 page waits for it before loading.
     */
    public boolean visibleToUser = false;
    /**
     * Keeps a state 2 page from loading twice; set by onResume and setUserVisibleHint.
     */
    public boolean dataLoaded = false;
    /**
     * Host captured in onAttach; onCreateView treats a non-null value as attached for state 2.
     */
    public Activity activity;

    /**
     * Replaced with a new list by each background load; the adapter is built over this same list.
     */
    public List<Decision> decisions;

    public Decisioni_page() {
        super();
    }

    public static Decisioni_page getInstance() {
        return currentInstance;
    }

    public static Decisioni_page newInstance(int state, int idFactoryDecision, int position, int IDFactory) {
        // The framework restores arguments when it re-creates the fragment, but not the public
        // fields, so onCreate reads state, position and factory id back from here.
        Bundle args = Helpers.createTwoIntBundle("State", state, "IDFactoryDecision", idFactoryDecision);
        args.putInt("Position", position);
        args.putInt("IDFactory", IDFactory);
        Decisioni_page fragment = new Decisioni_page();
        fragment.setArguments(args);
        currentInstance = fragment;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getLifecycleActivity();
        // The listener is kept only when the host implements the interface; otherwise it stays
        // null and attach still succeeds.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the int fields stay 0, which selects the needs-choice query with no
        // scroll offset.
        if (getArguments() != null) {
            state = getArguments().getInt("State");
            position = getArguments().getInt("Position");
            idFactory = getArguments().getInt("IDFactory");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frgmt_sfide_risultati_page, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        // A state 2 page loads here only if it is already visible, attached and not loaded;
        // otherwise setUserVisibleHint starts the load. States 0 and 1 load on every view
        // creation.
        if (state == 2) {
            if (visibleToUser && activity != null) {
                if (!dataLoaded) {
                    showData();
                }
            }
        } else {
            showData();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the page keeps no reference to the host after detach.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume only marks a visible page as loaded and never starts a load itself.
        if (!dataLoaded) {
            if (visibleToUser) {
                dataLoaded = true;
            }
        }
    }

    /**
     * dataLoaded becomes true only on a visible hint while attached with a view and not yet
     * loaded; a state 2 page then loads its data. Any other call clears it, including a second
     * visible hint when it is already true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (visibleToUser && activity != null && !dataLoaded && getView() != null) {
            dataLoaded = true;
            if (state == 2) showData();
        } else {
            dataLoaded = false;
        }
    }

    /**
     * Host callbacks for the decision list and detail screens; the detail fragment insists on
     * them, while this page accepts a host without them.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentDecisionsToTakeInteraction(String strAction, Bundle parameters);

        void onFragmentDecisionDetailnteraction(String strAction, Bundle parameters);
    }

    public void showData() {
        // A detached page has no context for the DAO calls, so no task is started.
        if (getLifecycleActivity() == null) {
            return;
        }
        // The action string reaches doInBackground, which picks its query from state instead.
        new LoadDecisionsTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
    }

    /**
     * An inner, non-static task: it reads the page's state, position, idFactory and listView
     * directly and writes its decisions field.
     */
    public class LoadDecisionsTask extends AsyncTask<String, Void, CardDecisioniAdapter> {
        /**
         * Handle on the owning page for code that only holds the task, such as the item click
         * listener built in onPostExecute.
         */
        public final Decisioni_page parent = Decisioni_page.this;

        public LoadDecisionsTask(Context context) {
            new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns null if the fragment has lost its context or activity, or has no list yet. Otherwise it
         * replaces decisions with a new list and wraps it in an adapter. A state other than 0, 1
         * or 2 gives an empty list.
         */
        @Override
        public CardDecisioniAdapter doInBackground(String... actions) {
            Context context = getContext();
            if (context == null || getLifecycleActivity() == null || listView == null) {
                return null;
            }
            CardDecisioniAdapter cardSfide = null;
            decisions = new ArrayList<>();
            DAODecisions daoDecisions = DAODecisions.get(context);
            int IDFactory;
            int IDDecision;
            int IDFactoryDecision;
            String Category;
            String Description;
            String ExpireTime;
            int State;
            int Choice;
            String DateTimeChoice;
            Decision decision;

            // Needs-choice decisions of the active server: category and description are looked up
            // per IDDecision, expiry is converted to local time, and each entry gets choice -1 and
            // no choice time.
            if (state == 0) {
                DAOUsers daoUsers = DAOUsers.get(context);
                Cursor cursor = daoDecisions.getDecisionsByState(daoUsers.getActiveServer(), DAODecisions.DECISION_STATE_NEED_CHOICE);
                while (cursor.moveToNext()) {
                    IDFactory = cursor.getInt(cursor.getColumnIndex("IDFactory"));
                    IDDecision = cursor.getInt(cursor.getColumnIndex("IDDecision"));
                    IDFactoryDecision = cursor.getInt(cursor.getColumnIndex("IDFactoryDecision"));

                    Category = daoDecisions.getCategory(daoUsers.getActiveServer(), IDDecision);
                    Description = daoDecisions.getDescription(daoUsers.getActiveServer(), IDDecision);

                    State = cursor.getInt(cursor.getColumnIndex("State"));
                    ExpireTime = cursor.getString(cursor.getColumnIndex("ExpireTime"));

                    ExpireTime = Utilities.CalculateLocalDateTime(context, ExpireTime);

                    decision = new Decision(IDFactory, IDDecision, IDFactoryDecision, Category
                            , Description, ExpireTime, State, -1, null);
                    decisions.add(decision);
                }
                cursor.close();
            } else if (state == 1) {
                DAODecisions daoDecisions2 = DAODecisions.get(context);
                DAOUsers daoUsers2 = DAOUsers.get(context);
                Cursor cursor = daoDecisions2.getHistoricalDecisions(daoUsers2.getActiveServer(), 100);
                while (cursor.moveToNext()) {
                    IDFactory = cursor.getInt(cursor.getColumnIndex("IDFactory"));
                    IDDecision = cursor.getInt(cursor.getColumnIndex("IDDecision"));
                    IDFactoryDecision = cursor.getInt(cursor.getColumnIndex("IDFactoryDecision"));

                    Category = daoDecisions2.getCategory(daoUsers2.getActiveServer(), IDDecision);
                    Description = daoDecisions2.getDescription(daoUsers2.getActiveServer(), IDDecision);

                    State = cursor.getInt(cursor.getColumnIndex("State"));
                    Choice = cursor.getInt(cursor.getColumnIndex("Choice"));
                    DateTimeChoice = cursor.getString(cursor.getColumnIndex("DateTimeChoice"));

                    if (DateTimeChoice != null) {
                        DateTimeChoice = Utilities.CalculateLocalDateTime(context, DateTimeChoice);
                    } else {
                        DateTimeChoice = "";
                    }
                    Helpers.logInt("Decisions - IDDecision ", IDDecision, TAG);
                    Helpers.logConcatenated("Decisions - Category ", Category, TAG);
                    Helpers.logConcatenated("Decisions - Description ", Description, TAG);
                    Log.d(TAG, "Decisions - State " + State);
                    decision = new Decision(IDFactory, IDDecision, IDFactoryDecision, Category, Description, null
                            , State, Choice, DateTimeChoice);
                    decisions.add(decision);
                }
                cursor.close();
            } else if (state == 2) {
                DAODecisions daoDecisions2 = DAODecisions.get(context);
                DAOUsers daoUsers2 = DAOUsers.get(context);
                Cursor cursor = daoDecisions2.getHistoricalDecisionsForFactory(daoUsers2.getActiveServer(), idFactory);
                int Type;
                while (cursor.moveToNext()) {
                    IDFactory = cursor.getInt(cursor.getColumnIndex("IDFactory"));
                    IDDecision = cursor.getInt(cursor.getColumnIndex("IDDecision"));
                    IDFactoryDecision = cursor.getInt(cursor.getColumnIndex("IDFactoryDecision"));
                    Type = cursor.getInt(cursor.getColumnIndex("Type"));

                    Category = daoDecisions2.getCategory(daoUsers2.getActiveServer(), IDDecision);
                    // Rows of type 999 carry their own description in the cursor; other types look
                    // it up by IDDecision. State, choice and choice time come from the cursor in
                    // both cases.
                    if (Type == 999) {
                        Description = cursor.getString(cursor.getColumnIndex("Description"));
                        State = cursor.getInt(cursor.getColumnIndex("State"));
                        Choice = cursor.getInt(cursor.getColumnIndex("Choice"));
                        DateTimeChoice = cursor.getString(cursor.getColumnIndex("DateTimeChoice"));
                    } else {
                        Description = daoDecisions2.getDescription(daoUsers2.getActiveServer(), IDDecision);
                        State = cursor.getInt(cursor.getColumnIndex("State"));
                        Choice = cursor.getInt(cursor.getColumnIndex("Choice"));
                        DateTimeChoice = cursor.getString(cursor.getColumnIndex("DateTimeChoice"));
                    }
                    if (DateTimeChoice != null) {
                        DateTimeChoice = Utilities.CalculateLocalDateTime(context, DateTimeChoice);
                    } else {
                        DateTimeChoice = "";
                    }
                    Helpers.logInt("Decisions - IDDecision ", IDDecision, TAG);
                    Helpers.logConcatenated("Decisions - Category ", Category, TAG);
                    Helpers.logConcatenated("Decisions - Description ", Description, TAG);
                    Log.d(TAG, "Decisions - State " + State);
                    decision = new Decision(IDFactory, IDDecision, IDFactoryDecision, Category, Description, null
                            , State, Choice, DateTimeChoice);
                    decisions.add(decision);
                }
                cursor.close();
            }

            // decisions was just set to a new list, so an adapter is built even when no row
            // matched, and the list view then shows nothing.
            if (decisions != null) {
                cardSfide = new CardDecisioniAdapter(context, R.layout.item_card_decisione, decisions);
            }
            return cardSfide;
        }

        //Un AsyncTask ha 4 passaggi fondamentali: onPreExecute(), doInBackground(Params...), onProgressUpdate(Progress...) e onPostExecute(Result)
        @Override
        public void onPostExecute(CardDecisioniAdapter result) {
            // If the page detached during loading, the list and its listener are left as they
            // were.
            if (getLifecycleActivity() == null) {
                super.onPostExecute(result);
                return;
            }

            listView.setAdapter(result);
            // The listener receives this task rather than the page.
            listView.setOnItemClickListener(new DecisionItemClickListener(this));
            Helpers.logAppendedInt(Helpers.newBuilderFromString("Scroll to Position "), position, TAG);
            // Brings the saved row into view, e.g. position 5 shows the sixth card.
            listView.setSelection(position);

            super.onPostExecute(result);
        }
    }
}
