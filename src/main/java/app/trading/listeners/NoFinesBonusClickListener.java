/*
 * Offers the no-fines bonus from the index detail screen, only when the fragment's discount is the
 * string "0". It builds a Bonus for the fragment's company, refreshes the fragment's serverDate
 * and passes both to SingleBonusInteractionManager to open the bonus.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

public class NoFinesBonusClickListener implements View.OnClickListener{
    public final Fragment_Index_Detail fragment;

    public NoFinesBonusClickListener(Fragment_Index_Detail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This is a text comparison, so a discount written as "0.0" or "00" does not open the
        // bonus.
        if (fragment.discount.equals("0")) {
            SingleBonusInteractionManager singleBonusInteractionManager = SingleBonusInteractionManager.get(fragment.context);
            Bonus bonusNoFines = new Bonus(fragment.companyId, 0, 18, "bonus_0049_n", fragment.getString(R.string.BonusNoFines), 0, false);
            // serverDate is written back onto the fragment before the manager receives it.
            fragment.serverDate = Utilities.getServerDateTimeNow(fragment.context, Utilities.getLocalDateTimeNow(), false);
            singleBonusInteractionManager.openSingleBonusManager(fragment.getLifecycleActivity(), fragment.companyId, bonusNoFines, fragment.serverDate, null);
        }
    }
}
