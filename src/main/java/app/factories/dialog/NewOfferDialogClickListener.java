/*
 * Opens the dialog for placing a new offer on a factory deal. It is skipped when the first offer
 * in the fragment's list was made by the current user. The dialog shows the deal's start price and
 * the current offerPrice, and presets pendingValue to offerPrice plus 50000. The title, radio
 * group and proceed button are wired to listeners that all receive the same fragment. They
 * therefore read and write one shared pendingValue, from preselection through
 * FactoryOfferAmountListener to submission in OfferSubmitClickListener.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

public class NewOfferDialogClickListener implements View.OnClickListener {

    public final Fragment_New_Factory.LoadOffersTask owner;

    public NewOfferDialogClickListener(Fragment_New_Factory.LoadOffersTask mOwner) {
        this.owner = mOwner;
    }

    public void onClick(View v) {
        // The size check runs first, so get(0) is never called on an empty list; with no offers
        // yet, the dialog always opens.
        if ((owner.outer.offers.size() > 0) && (owner.outer.offers.get(0).getIDUserBuyer() == owner.outer.userId)) {
            // Dont show dialog
        } else {
            final Dialog dialog = new Dialog(owner.outer.getContext());
            TextView dialogTitle = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_new_offer, R.id.title);
            dialogTitle.setOnClickListener(new DismissFactoryDialogListener(owner.outer, dialog));
            TextView txtPriceStart = (TextView) dialog.findViewById(R.id.txtPriceStart);
            TextView txtCurrentPrice = (TextView) dialog.findViewById(R.id.txtCurrentPrice);
            TextView txtYourOffer = (TextView) dialog.findViewById(R.id.txtYourOffer);

            txtPriceStart.setText(Utilities.formatDecimalNoEXPFactor(owner.outer.factoryDeal.getPriceStart()));
            txtCurrentPrice.setText(Utilities.formatDecimalNoEXPFactor(owner.outer.offerPrice));
            txtYourOffer.setText("0");
            //after choose the amount, I update txtYourOffer; I create also pendingValue with the same value +50K
            owner.outer.pendingValue = owner.outer.addScaledAmount(owner.outer.offerPrice, "50000");
            txtYourOffer.setText(Utilities.formatDecimalNoEXPFactor(owner.outer.pendingValue));
            // listener to handle clicks on different radiobuttons
            RadioGroup radioOffer = (RadioGroup) dialog.findViewById(R.id.radioGroup);
            // The listener gets the fragment (owner.outer), not the task, because it writes the
            // fragment's pendingValue.
            radioOffer.setOnCheckedChangeListener(new FactoryOfferAmountListener(owner.outer, txtYourOffer));
            TextView btnProceed = (TextView) dialog.findViewById(R.id.btnProceed);
            // Proceed submits whatever pendingValue holds at tap time, i.e. the preset +50000 or
            // the last radio choice.
            btnProceed.setOnClickListener(new OfferSubmitClickListener(owner.outer,dialog));
            Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
        }
    }
}
