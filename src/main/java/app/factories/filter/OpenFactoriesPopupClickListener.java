/*
 * When the assistant has been seen, gets a FactoriesInteractionManager for the filter list's
 * context and activity and opens the factories popup for the selected factories.
 */
package app.factories.filter;

import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;

public class OpenFactoriesPopupClickListener implements View.OnClickListener {
    public final DAOAssistant assistant;
    public final Fabbriche_Filter_List.FactoriesLoadTask owner;

    public OpenFactoriesPopupClickListener(Fabbriche_Filter_List.FactoriesLoadTask owner, DAOAssistant daoAssistant) {
        assistant = daoAssistant;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (assistant.AssistantSeen()) {
            FactoriesInteractionManager manager = FactoriesInteractionManager.get(owner.filterList.getContext(), owner.filterList.getLifecycleActivity());
            // serverDateTime is passed as last stored on the list, for example by
            // OpenBonusManagerClickListener; it is not refreshed here.
            manager.openFactoriesPopUp(owner.filterList.getLifecycleActivity(),
                    Fabbriche_Filter_List.getSelectedFactories(owner.filterList),
                    owner.filterList.serverDateTime, true);
        }
    }
}
