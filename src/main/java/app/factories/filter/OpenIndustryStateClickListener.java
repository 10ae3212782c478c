/*
 * When the assistant has been seen, asks the filter list's listener to show the industry state for
 * the list's current industry type and industry ids.
 */
package app.factories.filter;

import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;

public class OpenIndustryStateClickListener implements View.OnClickListener {
    public final DAOAssistant assistant;
    public final Fabbriche_Filter_List.FactoriesLoadTask owner;

    public OpenIndustryStateClickListener(Fabbriche_Filter_List.FactoriesLoadTask owner, DAOAssistant assistant) {
        this.assistant = assistant;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Clicks before the assistant has been seen are ignored.
        if (assistant.AssistantSeen()) {
            owner.filterList.listener.onFragmentIndustryStateInteraction(owner.filterList.industryType, owner.filterList.industry);
        }
    }
}
