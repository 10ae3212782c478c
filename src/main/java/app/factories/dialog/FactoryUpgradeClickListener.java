/*
 * Opens UpgradeFactoryActivity for factories below level 50, passing the factory id in the extras.
 * At level 50 or above it shows the max-level alert on the outer page's root view instead.
 */
package app.factories.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryActivity;
import com.galdarix.galdarix.R;

public class FactoryUpgradeClickListener implements View.OnClickListener {

    public final Fabbrica_Generale_page.LoadDataTask page;

    public FactoryUpgradeClickListener(Fabbrica_Generale_page.LoadDataTask mPage) {
        this.page = mPage;
    }

    public void onClick(View v) {
        // Level 49 still opens the upgrade screen; level 50 gets the alert.
        if (page.outer.factoryLevel < 50) {
            Intent i = new Intent(page.outer.getLifecycleActivity(), UpgradeFactoryActivity.class);
            Bundle b = new Bundle();
            // The key here is "factory", not the "IDFactory" key used by the production and store
            // listeners.
            b.putInt("factory", page.outer.factoryId);
            i.putExtras(b);
            page.outer.startActivity(i);
        } else {
            UtilitiesInteraction.showAlert(page.outer.rootView, page.outer.getString(R.string.MaxLevelReached), false);
        }
    }
}
