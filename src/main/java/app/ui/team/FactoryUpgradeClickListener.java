/*
 * Click handler that opens UpgradeFactoryActivity for the factory shown in the overview fragment.
 * The factory id goes into the extras under the key "factory", and the fragment starts the
 * activity from its host activity.
 */
package app.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryActivity;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;

public class FactoryUpgradeClickListener implements View.OnClickListener {

    public final Fragment_Special_Factory_Overview.FactoryDetailsTask overviewHolder;

    public FactoryUpgradeClickListener(Fragment_Special_Factory_Overview.FactoryDetailsTask overviewHolder) {
        this.overviewHolder = overviewHolder;
    }

    @Override public void onClick(View v) {
        final Intent intent = new Intent(overviewHolder.overview.getLifecycleActivity(), UpgradeFactoryActivity.class);
        final Bundle args = new Bundle();
        // factoryId is read from the fragment at click time, not at construction, so it follows
        // the fragment's current value.
        args.putInt("factory", overviewHolder.overview.factoryId);
        intent.putExtras(args);
        overviewHolder.overview.startActivity(intent);
    }

}
