/*
 * Click handler that opens UpgradeFactoryStoreActivity for the overview fragment's factory. It
 * puts the factory id in the extras under "IDFactory" and starts the activity from the fragment.
 */
package app.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryStoreActivity;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;

public class FactoryUpgradeStoreClickListener implements View.OnClickListener {

    public final Fragment_Special_Factory_Overview.FactoryDetailsTask overviewHolder;

    public FactoryUpgradeStoreClickListener(Fragment_Special_Factory_Overview.FactoryDetailsTask overviewHolder) {
        this.overviewHolder = overviewHolder;
    }

    @Override public void onClick(View v) {
        final Bundle args = new Bundle();
        // This key differs from the "factory" key used by the plain upgrade handler, so the two
        // target activities get the id under different names.
        args.putInt("IDFactory", overviewHolder.overview.factoryId);
        final Intent intent = new Intent(overviewHolder.overview.getLifecycleActivity(), UpgradeFactoryStoreActivity.class);
        intent.putExtras(args);
        overviewHolder.overview.startActivity(intent);
    }

}
