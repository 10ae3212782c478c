/*
 * Opens the single-bonus screen for the detail fragment's company when the user taps the bonus
 * control. While the fragment's bonusPending flag is true, the tap does nothing.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;
import com.galdarix.galdarix.R;

public class SingleBonusClickListener implements View.OnClickListener {
    public final Fragment_Index_Detail fragment;

    public SingleBonusClickListener(Fragment_Index_Detail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // No bonus screen is opened while one is pending, so repeated taps do not stack requests.
        if (!this.fragment.bonusPending) {
            SingleBonusInteractionManager singleBonusInteractionManager = SingleBonusInteractionManager.get(this.fragment.context);
            // Only the company ID and the description text come from the fragment; every other
            // Bonus argument is a fixed literal.
            Bonus bonus = new Bonus(this.fragment.companyId, 0, 23, "bonus_exchange", this.fragment.getString(R.string.BonusMoreTradingTransactions), 0, false);
            singleBonusInteractionManager.openSingleBonusManager(this.fragment.getLifecycleActivity(), this.fragment.companyId, bonus, this.fragment.serverDate, null);
        }
    }
}
