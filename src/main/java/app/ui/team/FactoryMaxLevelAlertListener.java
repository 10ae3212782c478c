/*
 * Shows the MaxLevelReached string as an alert on the overview fragment's root view whenever the
 * bound view is clicked. The fragment is reached through the details task that was passed in at
 * construction.
 */
package app.ui.team;

import android.view.View;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;
import com.galdarix.galdarix.R;

public class FactoryMaxLevelAlertListener implements View.OnClickListener {

    public final Fragment_Special_Factory_Overview.FactoryDetailsTask overviewHolder;

    public FactoryMaxLevelAlertListener(Fragment_Special_Factory_Overview.FactoryDetailsTask overviewHolder) {
        this.overviewHolder = overviewHolder;
    }

    @Override public void onClick(View v) {
        // The fragment is read through the holder at click time, so the alert uses whatever
        // rootView the fragment holds at that moment.
        UtilitiesInteraction.showAlert(overviewHolder.overview.rootView, overviewHolder.overview.getString(R.string.MaxLevelReached), false);
    }

}
