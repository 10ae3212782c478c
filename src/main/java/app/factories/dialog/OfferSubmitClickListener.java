/*
 * Validates and submits the bid held in the fragment's pendingValue. An empty value only raises an
 * alert. Otherwise the value is scaled by ESPONENTIAL_FACTOR and compared with the player's cash
 * as BigIntegers. If cash covers it, the offer is sent through FactoryDealsManager and the dialog
 * is closed. If not, a not-enough-money alert is shown and the dialog stays open so another amount
 * can be picked.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

public class OfferSubmitClickListener implements View.OnClickListener {

    public final Fragment_New_Factory fragment;
    public final Dialog dialog;

    public OfferSubmitClickListener(Fragment_New_Factory mFragment, Dialog mDialog) {
        this.fragment = mFragment;
        this.dialog = mDialog;
    }

    public void onClick(View v) {

        // pendingValue must not be null here, since equals is called on it.
        if(fragment.pendingValue.equals("")) {
            String message = fragment.context.getString(R.string.OfferSelectAmount);
            UtilitiesInteraction.showAlert(fragment.rootView, message, false);
        }else {

            String localDateTime = Utilities.getLocalDateTimeNow();
            String serverDateTime = Utilities.getServerDateTimeNow(fragment.context, localDateTime, false);
            final FactoryDealsManager manager = FactoryDealsManager.get(fragment.context);

            /*User cannot offer for an amount higher than the cash he has*/
            BigInteger cash = DAOMoney.get(fragment.context).getCash(fragment.activeServer);
            // pendingValue must be a plain decimal integer string, or the BigInteger constructor
            // throws NumberFormatException. For example, "150000" becomes 150000 ×
            // ESPONENTIAL_FACTOR before the comparison.
            BigInteger amount = new BigInteger(fragment.pendingValue).multiply(GeneralSettings.ESPONENTIAL_FACTOR);
            // BigInteger.compareTo returns only -1, 0 or 1, so the three cases below cover every
            // outcome.
            int isBigger = cash.compareTo(amount);
            switch (isBigger) {
                case 1:
                // Case 0 falls through to case 1: cash exactly equal to the amount is enough to
                // bid.
                case 0:
                    manager.NewOffer(fragment.activeServer, fragment.dealId, fragment.pendingValue, serverDateTime, fragment.factoryDeal.getDateTimeExpire(), false, fragment.rootView);
                    // The dialog is dismissed only after a successful submission; the empty and
                    // not-enough-money paths leave it open.
                    dialog.dismiss();
                    break;
                case -1:
                    String message = fragment.context.getString(R.string.NotEnoughMoney);
                    UtilitiesInteraction.showAlert(fragment.rootView, message, false);
                    break;
            }
        }
    }
}
