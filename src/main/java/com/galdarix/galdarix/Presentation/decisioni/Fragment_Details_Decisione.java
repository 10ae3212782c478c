/*
 * Shows one factory decision in detail. onCreate takes state, factory-decision id and position
 * from the arguments, onCreateView inflates the layout and keeps the context, and
 * onActivityCreated does all the reading and filling. It reads the title and decision id, the
 * owning factory and its name, and the affected assets joined into one impact sentence. It then
 * reads description, expiry, costs, risks and probability from the factory-decision row. A
 * decision needing a choice shows its expiry with accept and refuse listeners; a taken one shows
 * the outcome and choice time and hides the action button.
 */
package com.galdarix.galdarix.Presentation.decisioni;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;

import app.decisions.DecisionChoiceClickListener;
import app.helpers.Helpers;

import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesDecisions;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

public class Fragment_Details_Decisione extends Fragment {
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG = Fragment_Details_Decisione.class.getName();
    /**
     * Set in onCreateView; every DAO and string lookup in onActivityCreated uses it.
     */
    public Context context;
    public Decisioni_page.OnFragmentInteractionListener listener;
    public View rootView;
    /**
     * Key of this factory's decision, used for the detail and factory-detail queries; onCreate
     * replaces the constructor's 0 whenever arguments exist.
     */
    public int idFactoryDecision;
    /**
     * Read from the detail row in onActivityCreated and used as the key of the impact queries.
     */
    public int idDecision;
    /**
     * Compared with DECISION_STATE_NEED_CHOICE and DECISION_STATE_TAKEN to choose the controls;
     * any other value leaves the button and box as inflated, with no listeners.
     */
    public int state;
    public int position;
    public Activity activity;

    public Fragment_Details_Decisione() {
        super();
        idFactoryDecision = 0;
        idDecision = 0;
        state = 0;
    }

    public static Fragment_Details_Decisione newInstance(int state, int IDFactoryDecision, int Position) {
        Bundle args = Helpers.createTwoIntBundle("State", state, "IDFactoryDecision", IDFactoryDecision);
        args.putInt("Position", Position);
        Fragment_Details_Decisione fragment = new Fragment_Details_Decisione();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Unlike Decisioni_page, this fragment requires the host to implement the listener and
        // throws at attach otherwise.
        if (context instanceof Decisioni_page.OnFragmentInteractionListener) {
            listener = (Decisioni_page.OnFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "decisioni - starting");
        if (getArguments() != null) {
            state = getArguments().getInt("State");
            idFactoryDecision = getArguments().getInt("IDFactoryDecision");
            position = getArguments().getInt("Position");
            Log.d(TAG, Helpers.newBuilderFromString("decisioni - idFactoryDecision ").append(getArguments().getInt("IDFactoryDecision")).toString());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_details_decisione, container, false);


        ImageView boxTrading = rootView.findViewById(R.id.boxTrading);
        // The trading image is hidden on every detail view.
        boxTrading.setVisibility(View.GONE);


        // Kept in fields for onActivityCreated, which runs after this and reads them.
        context = getContext();
        activity = getLifecycleActivity();


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Runs once the view exists, so every rootView lookup succeeds; all queries run synchronously
     * on the main thread before the labels are filled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Helpers.logAppendedInt(Helpers.newBuilderFromString("Decisions - Showing Factory Decision - ").append(idFactoryDecision).append(" State "), state, TAG);
        TextView lblTitle = rootView.findViewById(R.id.lblTitle);
        TextView lblMaturation = rootView.findViewById(R.id.lblMaturation);
        TextView lblDescription = rootView.findViewById(R.id.lblDescription);
        TextView lblCosts = rootView.findViewById(R.id.lblCosts);
        TextView lblImpact = rootView.findViewById(R.id.lblImpact);
        TextView lblRisks = rootView.findViewById(R.id.lblRisks);
        TextView lblCPUProbability = rootView.findViewById(R.id.lblCPUProbability);
        TextView lblFactoryName = rootView.findViewById(R.id.lblFactoryName);

        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        ImageView ivIcon = rootView.findViewById(R.id.ivIcon);
        String strTitle;
        String strFactoryName;

        String strDescription;
        String strCosts;
        String strImpact;
        String strRisks;
        String strCPUProbability;
        String strExpiry;
        int IDFactory;
        int IDIndustryType;
        int IDIndustry;

        int Asset;

        DAOFactories daoFactories;

        DAODecisions daoDecisions = DAODecisions.get(context);
        daoFactories = DAOFactories.get(context);
        Cursor cursor = daoDecisions.getDecisionDetail(idFactoryDecision);
        // Positions the cursor on the detail row, from which both IDDecision and the title are
        // read.
        cursor.moveToFirst();
        idDecision = cursor.getInt(cursor.getColumnIndex("IDDecision"));
        // The owning factory supplies the name shown, its industry ids and the server key for the
        // impact queries.
        IDFactory = daoDecisions.getIDFactory(idFactoryDecision);
        IDIndustryType = daoFactories.getIDIndustryType(IDFactory);
        IDIndustry = daoFactories.getIDIndustry(IDFactory);
        UtilitiesImages utilitiesImages = UtilitiesImages.get(context);
        strFactoryName = daoFactories.getFactoryName(IDFactory);
        strTitle = Helpers.readStringAndClose(cursor, "Title");

        //region Costruisco impact
        cursor = daoDecisions.getDecisionImpact(daoFactories.getServer(IDFactory), idDecision);
        String strPlus;
        // Index of the last row, so the loop knows where to end with a full stop; e.g. assets A, B
        // and C give count 2 and "A, B, C.".
        int count = cursor.getCount() - 1;
        strImpact = "";

        // Every asset but the last is followed by ", "; with no rows count is -1, the loop does
        // not run and the impact text stays empty.
        while (cursor.moveToNext()) {
            Asset = cursor.getInt(cursor.getColumnIndex("Asset"));


            Log.d(TAG, Helpers.newBuilderFromString("Decisions - Showing Factory Decision - position ").append(cursor.getPosition()).append(" count ").append(count).
                    append(" count -1 ").append(count).toString());

            if (cursor.getPosition() == count) {
                strPlus = ".";
                strImpact = Helpers.newBuilderFromString(strImpact).append(UtilitiesDecisions.getAssetDescription(context, Asset)).append(strPlus).toString();
            } else {
                strPlus = ", ";
                strImpact = Helpers.newBuilderFromString(strImpact).append(UtilitiesDecisions.getAssetDescription(context, Asset)).append(strPlus).toString();
            }
            Helpers.logConcatenated("Decisions - Showing Factory Decision - strImpact ", strImpact, TAG);
        }
        cursor.close();

        daoDecisions.getDecisionImpactDuration(daoFactories.getServer(IDFactory), idDecision);
        //endregion

        int Choice;
        String DateTimeChoice;
        String strResults = "";

        // This cursor stays open to the end of the method, because the taken-decision branch reads
        // Choice and DateTimeChoice from it.
        cursor = daoDecisions.getFactoryDecisionDetail(idFactoryDecision);
        cursor.moveToFirst();
        strDescription = cursor.getString(cursor.getColumnIndex("Description"));
        strExpiry = cursor.getString(cursor.getColumnIndex("ExpireTime"));
        strCosts = cursor.getString(cursor.getColumnIndex("Costs"));
        strRisks = cursor.getString(cursor.getColumnIndex("Risks"));
        strCPUProbability = cursor.getString(cursor.getColumnIndex("CPUProbability"));

        //region Set view
        lblTitle.setText(strTitle);
        lblFactoryName.setText(strFactoryName);
        lblDescription.setText(strDescription);
        lblCosts.setText(strCosts);
        lblImpact.setText(strImpact);

        Log.d(TAG, "strCPUProbability " + strCPUProbability);
        // A bare "%" means no probability is known: the bar shows 0 and the label shows the
        // unknown-risk text. Otherwise the sign is stripped and parsed, e.g. "35%" sets progress
        // 35 of 100.
        if (strCPUProbability.equals("%")) {
            progressBar.setMax(100);
            Log.d(TAG, "strCPUProbability " + strCPUProbability + " strRiskToShow ");
            strCPUProbability = getString(R.string.unknow_risk);
            progressBar.setProgress(0);
        } else {
            progressBar.setMax(100);
            progressBar.setProgress(Integer.parseInt(strCPUProbability.replace("%", "")));
        }
        lblCPUProbability.setText(strCPUProbability);
        lblRisks.setText(strRisks);
        //endregion

        //region Control states
        TextView btnAction = rootView.findViewById(R.id.btnAction);
        TextView box = rootView.findViewById(R.id.box);

        Helpers.logAppendedInt(Helpers.newBuilderFromString("DecisionDetailActivity - State "), state, TAG);

        // The expiry is converted to local time and shown in the short date-time style; the button
        // accepts and the box refuses, each through its own listener.
        if (state == DAODecisions.DECISION_STATE_NEED_CHOICE) {
            lblMaturation.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Utilities.ConvertToDate(Utilities.CalculateLocalDateTime(context, strExpiry))));
            btnAction.setOnClickListener(new DecisionChoiceClickListener(this, DAODecisions.CHOICE_ACCEPT));
            box.setOnClickListener(new DecisionChoiceClickListener(this, DAODecisions.CHOICE_REFUSE));
        } else if (state == DAODecisions.DECISION_STATE_TAKEN) {
            Choice = cursor.getInt(cursor.getColumnIndex("Choice"));
            DateTimeChoice = cursor.getString(cursor.getColumnIndex("DateTimeChoice"));

            // Choice codes 1, 2 and 3 give the expired, refused and accepted texts; any other code
            // leaves the box text empty.
            switch (Choice) {
                case 1:
                    strResults = getContext().getString(R.string.DecisionExpired);
                    break;
                case 2:
                    strResults = getContext().getString(R.string.DecisionIsRefused);
                    break;
                case 3:
                    strResults = getContext().getString(R.string.DecisionIsAccepted);
                    break;
            }
            // The choice time goes straight to ConvertToDate, without the local-time step used for
            // the expiry.
            lblMaturation.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Utilities.ConvertToDate(DateTimeChoice)));
            box.setText(strResults);
            // Hiding the button removes the accept action once the decision is taken.
            btnAction.setVisibility(View.GONE);
        }
        //endregion
        cursor.close();
    }
}
