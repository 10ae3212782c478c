/*
 * When the assistant has been seen, opens the research screen through the filter list's listener,
 * passing the list's industry type and industry ids in a Bundle.
 */
package app.factories.filter;

import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;

import app.helpers.Helpers;

public class OpenResearchClickListener implements View.OnClickListener {
    public final DAOAssistant assistant;
    public final Fabbriche_Filter_List.FactoriesLoadTask owner;

    public OpenResearchClickListener(Fabbriche_Filter_List.FactoriesLoadTask owner, DAOAssistant assistant) {
        this.owner = owner;
        this.assistant = assistant;
    }

    @Override
    public void onClick(View view) {
        if (assistant.AssistantSeen()) {
            // The Bundle starts with Mood 7 and then gets the same two id keys that
            // FactoryItemClickListener adds when the list's mood is 7.
            Bundle fragmentArgs = Helpers.createIntBundle("Mood", 7);
            fragmentArgs.putInt("IDIndustryType", owner.filterList.industryType);
            fragmentArgs.putInt("IDIndustry", owner.filterList.industry);
            owner.filterList.listener.onFragmentResearchInteraction(fragmentArgs);
        }
    }
}
