/*
 * Turns a choice in the three-button offer radio group into a pending bid. Each button adds a
 * fixed step (50000, 100000 or 150000) to the fragment's current offerPrice through
 * addScaledAmount. The result is stored in fragment.pendingValue and shown, formatted, in the
 * offer text view. OfferSubmitClickListener later reads that same field when the offer is sent.
 */
package app.factories.dialog;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

public class FactoryOfferAmountListener implements RadioGroup.OnCheckedChangeListener {

    public final Fragment_New_Factory fragment;
    public final TextView yourOffer;

    public FactoryOfferAmountListener(Fragment_New_Factory mFragment, TextView mOfferTextView) {
        this.fragment = mFragment;
        this.yourOffer = mOfferTextView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any other id leaves pendingValue and the text as they were, including -1, which
        // RadioGroup reports when its check is cleared.
        switch (checkedId) {
            case R.id.radio1:
                // The step is always added to offerPrice, never to the previous pendingValue, so
                // switching buttons replaces the bid instead of stacking steps.
                fragment.pendingValue = fragment.addScaledAmount(fragment.offerPrice, "50000");
                yourOffer.setText(Utilities.formatDecimalNoEXPFactor(fragment.pendingValue));
                break;
            case R.id.radio2:
                fragment.pendingValue = fragment.addScaledAmount(fragment.offerPrice, "100000");
                yourOffer.setText(Utilities.formatDecimalNoEXPFactor(fragment.pendingValue));
                break;
            case R.id.radio3:
                fragment.pendingValue = fragment.addScaledAmount(fragment.offerPrice, "150000");
                yourOffer.setText(Utilities.formatDecimalNoEXPFactor(fragment.pendingValue));
                break;
        }
    }
}
