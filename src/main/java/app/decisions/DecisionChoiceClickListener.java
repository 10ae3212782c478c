/*
 * Records the player's answer to one factory decision and returns to the decisions list. onClick
 * reads the ids held by the fragment and takes one server timestamp for every write. It applies
 * the consequences through DecisionsManager, marks the decision taken in DAODecisions, and raises
 * two KPI counters for the factory's server. Nothing is written unless the server time is
 * available.
 */
package app.decisions;

import android.content.Context;
import android.view.View;

import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.Manager.DecisionsManager;
import com.galdarix.galdarix.Presentation.decisioni.Fragment_Details_Decisione;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

/**
 * Takes the shown factory decision with the given choice (accept or refuse), as the expiry check
 * does with choice 1, then goes back to the decisions to take.
 */
public class DecisionChoiceClickListener implements View.OnClickListener {
    /**
     * Supplies the context, idFactoryDecision, idDecision and listener, all read from the fragment
     * when the click happens.
     */
    public final Fragment_Details_Decisione fragment;
    public final int choice;

    public DecisionChoiceClickListener(Fragment_Details_Decisione fragment, int choice) {
        this.fragment = fragment;
        this.choice = choice;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.context;
        String serverDateTime = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);
        // With no server time the click does nothing: no consequences, no taken flag, no KPI
        // change and no navigation.
        if (serverDateTime == null)
            return;
        DAODecisions daoDecisions = DAODecisions.get(context);
        // The factory id is looked up first because both the server lookup and ApplyConsequences
        // need it.
        int idFactory = daoDecisions.getIDFactory(fragment.idFactoryDecision);
        int server = DAOFactories.get(context).getServer(idFactory);
        DecisionsManager.get(context).ApplyConsequences(fragment.idFactoryDecision, fragment.idDecision, choice, null, idFactory, serverDateTime);
        daoDecisions.setFactoryDecisionTaken(fragment.idFactoryDecision, choice, serverDateTime);
        DAOKPI daoKPI = DAOKPI.get(context);
        daoKPI.decisionTakenGoUp(server);
        daoKPI.decisionTotalGoUp(server);
        // If the fragment has no listener, the decision is still stored and only the return to the
        // list is skipped.
        if (fragment.listener != null)
            fragment.listener.onFragmentDecisionsToTakeInteraction("decisioni", Helpers.createIntBundle("State", 0));
    }
}
