/*
 * Opens the factory bonus manager when the button is tapped, but only once the assistant has been
 * marked as seen; otherwise the tap does nothing. Before opening, it computes a fresh server time
 * and writes it back to the outer page's serverDateTime field. That same time is then used both to
 * look up the factory through FactoriesManager and as the time handed to the bonus manager.
 */
package app.factories.dialog;

import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.InteractionManager.FactoriesBonusInteractionManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.Utilities.Utilities;

public class BonusManagerClickListener implements View.OnClickListener {

    public final Fabbrica_Generale_page.LoadDataTask page;
    public final DAOAssistant assistantDAO;
    public final FactoriesBonusInteractionManager bonusManager;

    public BonusManagerClickListener(Fabbrica_Generale_page.LoadDataTask mPage,
                                    DAOAssistant mAssistantDAO, FactoriesBonusInteractionManager mBonusManager) {
        this.page = mPage;
        this.assistantDAO = mAssistantDAO;
        this.bonusManager = mBonusManager;
    }

    public void onClick(View v) {

        // Gate: with AssistantSeen false, no time is refreshed and no dialog opens.
        if (assistantDAO.AssistantSeen() == true) {
            FactoriesManager manager = FactoriesManager.get(page.outer.context);
            String localDateTime = Utilities.getLocalDateTimeNow();
            // Stored on the shared outer page, not in a local, so later readers of
            // page.outer.serverDateTime, such as the rename listener, see this refreshed value.
            page.outer.serverDateTime = Utilities.getServerDateTimeNow(page.outer.context, localDateTime, false);
            bonusManager.openBonusManager(page.outer.getLifecycleActivity(), page.outer.serverId, manager.getFactory(page.outer.factoryId, page.outer.serverDateTime), page.outer.serverDateTime);
        }
    }
}
