/*
 * Opens the store upgrade screen while the store level is below 60, and otherwise alerts that the
 * maximum level has been reached. Before navigating, it cancels any running store or factory
 * upgrade animators on the outer page. If the assistant has been seen, the activity opens straight
 * away. If not, it opens only when AssistantManager reports that the factory upgrade step is done
 * for this server; in any other case the tap does nothing.
 */
package app.factories.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryStoreActivity;
import com.galdarix.galdarix.R;

public class FactoryStoreUpgradeClickListener implements View.OnClickListener {

    public final Fabbrica_Generale_page.LoadDataTask page;

    public FactoryStoreUpgradeClickListener(Fabbrica_Generale_page.LoadDataTask mPage) {
        this.page = mPage;
    }

    public void onClick(View v) {
        // Start UpgradeStore Activity
        if (page.outer.storeLevel < 60) {
            // Each animator may not exist yet, so each is null-checked before cancel.
            if(page.outer.storeUpgradeAnimator!=null) {
                page.outer.storeUpgradeAnimator.cancel();
            }
            if(page.outer.factoryUpgradeAnimator!=null) {
                page.outer.factoryUpgradeAnimator.cancel();
            }
            final DAOAssistant assistantDAO = DAOAssistant.get(page.outer.context);
            final AssistantManager assistantManager = AssistantManager.get(page.outer.context);
            // Both branches build the same Intent with the factory id under "IDFactory"; they
            // differ only in the condition that allows it.
            if(assistantDAO.AssistantSeen()==true) {
                Bundle b = new Bundle();
                b.putInt("IDFactory", page.outer.factoryId);
                Intent i = new Intent(page.outer.getLifecycleActivity(), UpgradeFactoryStoreActivity.class);
                i.putExtras(b);
                page.outer.startActivity(i);
            } else {
                // With the assistant unseen and the upgrade step not done, no activity starts and
                // no alert is shown.
                if (assistantManager.isFactoryUpgradeDone(page.outer.serverId) == true) {
                    Bundle b = new Bundle();
                    b.putInt("IDFactory", page.outer.factoryId);
                    Intent i = new Intent(page.outer.getLifecycleActivity(), UpgradeFactoryStoreActivity.class);
                    i.putExtras(b);
                    page.outer.startActivity(i);
                }
            }

        }else{
            // Reached for storeLevel 60 or more. Unlike the other listeners, which anchor to
            // rootView, this one anchors the alert to the tapped view.
            UtilitiesInteraction.showAlert(v, page.outer.getString(R.string.MaxLevelReached), false);
        }
    }
}
