/*
 * Opens the bonus manager for the factories currently selected in the filter list, but only once
 * the assistant has been seen. Before opening, it refreshes the list's serverDateTime from the
 * current local time.
 */
package app.factories.filter;

import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.InteractionManager.FactoriesBonusInteractionManager;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;
import com.galdarix.galdarix.Utilities.Utilities;

public class OpenBonusManagerClickListener implements View.OnClickListener {
    public final Fabbriche_Filter_List.FactoriesLoadTask owner;
    public final FactoriesBonusInteractionManager manager;
    public final DAOAssistant assistant;

    public OpenBonusManagerClickListener(Fabbriche_Filter_List.FactoriesLoadTask owner, DAOAssistant assistant, FactoriesBonusInteractionManager manager) {
        this.owner = owner;
        this.assistant = assistant;
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        // If the assistant has not been seen, the click does nothing.
        if (assistant.AssistantSeen()) {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            // The refreshed value is stored on the filter list, where
            // OpenFactoriesPopupClickListener also reads it.
            owner.filterList.serverDateTime = Utilities.getServerDateTimeNow(owner.filterList.getContext(), dateTimeNow, false);
            manager.openBonusManager(owner.filterList.activity, owner.filterList.activeServerId, Fabbriche_Filter_List.getSelectedFactories(owner.filterList), owner.filterList.serverDateTime);
        }
    }
}
