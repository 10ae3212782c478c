/*
 * Validates a sell request typed into the factory sale dialog and, if it is valid, asks for
 * confirmation before handing off to SellFactoryConfirmListener. The checks run in order:
 * assistant seen, no pending factory upgrade, no pending store upgrade, factory state 0, non-empty
 * price, then a price between FactoriesManager's minimum and maximum. The first failure shows an
 * alert over the sale dialog and stops. The sell button is disabled while the price is checked and
 * re-enabled on each price rejection or on NO.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.helpers.Helpers;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.math.BigInteger;

public class SellFactoryClickListener implements View.OnClickListener {
    private final Fabbrica_Generale_page factoryPage;
    private final Dialog dialog;
    private final TextView sellButton;
    private final EditText priceInput;
    public SellFactoryClickListener(final Fabbrica_Generale_page factoryPage, final Dialog dialog, final TextView sellButton, final EditText priceInput){
        this.factoryPage = factoryPage;
        this.dialog = dialog;
        this.sellButton = sellButton;
        this.priceInput = priceInput;
    }

    @Override
    public void onClick(View v) {
        // When the assistant has not been seen, the click is ignored with no message.
        if(DAOAssistant.get(factoryPage.context).AssistantSeen()){
            //prima di vendere occorre controllare che non ci siano fabbriche in fase di aggiornamento
            // oppure ampliamento
            DAOQueue daoQueue = DAOQueue.get(factoryPage.context);
            // A non-null cursor counts as busy; it is closed right after the alert because only
            // its presence is used.
            Cursor q = daoQueue.getQueueMessagesUpgradeFactoryBusy(factoryPage.factoryId);
            if(q!=null){
                String errorMessage = factoryPage.context.getString(R.string.YouCannotSellFactoryBecauseUpgrade);
                // Alerts use the sale dialog's own root view so they appear over the dialog rather
                // than the page behind it.
                UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), errorMessage,false);
                q.close();
            }
            else{
                Cursor q2 = daoQueue.getQueueMessagesUpgradeFactoryStoreBusy(factoryPage.factoryId);
                if(q2!=null){
                    String errorMessage = factoryPage.context.getString(R.string.YouCannotSellFactoryBecauseUpgradeStore);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), errorMessage,false);
                    q2.close();
                }
                else {
                    // Any factory state other than 0 ends the click silently, without touching the
                    // button.
                    if (DAOFactories.get(factoryPage.context).getFactoryState(Integer.valueOf(factoryPage.factoryId)) == 0) {
                        // From here each rejection re-enables the button; once the confirmation is
                        // shown, it stays disabled until NO re-enables it.
                        sellButton.setEnabled(false);

                        int factoryId = factoryPage.factoryId;
                        // Dots are stripped, so "1.250.000" becomes "1250000"; what remains must
                        // be an integer for the BigInteger parse below.
                        String price = priceInput.getText().toString().replace(".", "");
                        // Empty input gets the same too-low message as a price under the minimum.
                        if (price.equals("")) {
                            String errorMessage = factoryPage.context.getString(R.string.FactoryPriceTooLow);
                            UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), errorMessage, false);
                            sellButton.setEnabled(true);
                        } else {
                            BigInteger factoryPrice = new BigInteger(price);
                            BigInteger minFactoryPrice = FactoriesManager.get(factoryPage.context).getFactoryMinPrice(factoryPage.factoryId);
                            Helpers.logValue("sellFactory - MinimumFactoryPrice ", minFactoryPrice, Fabbrica_Generale_page.TAG);
                            Log.d(Fabbrica_Generale_page.TAG, "sellFactory - FactoryPrice " + factoryPrice);
                            // Only a price strictly below the minimum is refused; a price equal to
                            // it passes.
                            if (factoryPrice.compareTo(minFactoryPrice) == -1) {
                                Log.d(Fabbrica_Generale_page.TAG, "sellFactory - FactoryPrice minor of MinimumFactoryPrice ");
                                String errorMessage = factoryPage.context.getString(R.string.FactoryPriceTooLow);
                                UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), errorMessage, false);
                                sellButton.setEnabled(true);
                            } else {
                                BigInteger maxFactoryPrice = FactoriesManager.get(factoryPage.context).getFactoryMaxPrice(factoryPage.factoryId);
                                // Both branches refuse a price above the maximum in the same way;
                                // the fiscal period only decides whether the values are logged
                                // first. For example, a period of 2 gives 1 > 0 and logs, while a
                                // period of 1 gives 0 and does not.
                                if (DAOUsers.get(factoryPage.context).getFiscalPeriod(factoryPage.serverId) - 1 > 0) {
                                    Log.d(Fabbrica_Generale_page.TAG,
                                            "SellFactory FactoryPrice " + factoryPrice + " + MaxFactoryPrice " + maxFactoryPrice);
                                    if (factoryPrice.compareTo(maxFactoryPrice) == 1) {
                                        // The maximum is appended to the message after passing
                                        // through formatDecimalNoEXPFactor and
                                        // getFormattedCurrency.
                                        String errorMessage = factoryPage.getString(R.string.FactoryPriceTooHigh) + " "
                                                + UtilitiesInternational.getFormattedCurrency(factoryPage.context,
                                                Utilities.formatDecimalNoEXPFactor(String.valueOf(maxFactoryPrice)));
                                        UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), errorMessage, false);
                                        sellButton.setEnabled(true);
                                        // Returning here leaves the sale dialog open with the
                                        // button usable again.
                                        return;
                                    }
                                } else if (factoryPrice.compareTo(maxFactoryPrice) == 1) {
                                    String errorMessage = factoryPage.getString(R.string.FactoryPriceTooHigh) + " "
                                            + UtilitiesInternational.getFormattedCurrency(factoryPage.context,
                                            Utilities.formatDecimalNoEXPFactor(String.valueOf(maxFactoryPrice)));
                                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), errorMessage, false);
                                    sellButton.setEnabled(true);
                                    return;
                                }
                                // Because of setCancelable(false), neither back nor an outside
                                // touch closes the confirmation, so it ends only through YES or NO
                                // and never leaves the button disabled by a cancel.
                                new AlertDialog.Builder(factoryPage.getLifecycleActivity(), R.style.AlertDialogTheme)
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(factoryPage.getString(R.string.SellFactory)).setCancelable(false)
                                        .setMessage(factoryPage.getString(R.string.SellFactoryQuestion))
                                        .setPositiveButton(factoryPage.getString(R.string.YES), new SellFactoryConfirmListener(factoryPage, factoryId, dialog, price))
                                        .setNegativeButton(factoryPage.getString(R.string.NO), new EnableButtonOnCancelListener(factoryPage, sellButton)).show();
                            }
                        }
                    }
                }
            }
        }
    }
}
