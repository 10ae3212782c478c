/*
 * Click handler that shows the MaxLevelReached alert on the overview fragment's root view. It
 * reaches the fragment through the FactoryDetailsTask it was built with.
 */
package app.ui.team;

import android.view.View;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;
import com.galdarix.galdarix.R;

public class FactoryMaxLevelClickListener implements View.OnClickListener {

    public final Fragment_Special_Factory_Overview.FactoryDetailsTask overviewHolder;

    public FactoryMaxLevelClickListener(Fragment_Special_Factory_Overview.FactoryDetailsTask overviewHolder) {
        this.overviewHolder = overviewHolder;
    }

    @Override public void onClick(View v) {
        // The false flag and the message are fixed, so every tap shows the same alert, however
        // many times it is pressed.
        UtilitiesInteraction.showAlert(overviewHolder.overview.rootView, overviewHolder.overview.getString(R.string.MaxLevelReached), false);
    }

}
