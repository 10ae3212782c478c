/*
 * Creates the factory deal once the seller confirms. It reads the deal options from the still-open
 * sale dialog and calls FactoryDealsManager.CreateFactoryDeal. On a non-empty result it closes the
 * sale dialog, shows a success alert on the page and records the sale in the application's
 * FactoriesContext. Otherwise it shows a failure alert over the sale dialog, which stays open.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;

import app.helpers.Helpers;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.FactoriesContext;

public class SellFactoryConfirmListener implements DialogInterface.OnClickListener {
    private final Fabbrica_Generale_page factoryPage;
    private final int factoryId;
    /**
     * The sale dialog holding the option views; the onClick parameter of the same name is the
     * confirmation dialog, hence the use of this.dialog below.
     */
    private final Dialog dialog;
    private final String price;
    public SellFactoryConfirmListener(final Fabbrica_Generale_page factoryPage, final int factoryId, final Dialog dialog, final String price){
        this.factoryPage = factoryPage;
        this.factoryId = factoryId;
        this.dialog = dialog;
        this.price = price;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FactoryDealsManager factoryDealsManager = FactoryDealsManager.get(factoryPage.context);
        int serverId = factoryPage.serverId;
        // A checked auction box gives deal type 3; otherwise the type is 2.
        int dealType = ((CheckBox) this.dialog.findViewById(R.id.auction)).isChecked() ? 3 : 2;
        RadioButton radio1 = (RadioButton) this.dialog.findViewById(R.id.radio1);
        RadioButton radio2 = (RadioButton) this.dialog.findViewById(R.id.radio2);
        RadioButton radio3 = (RadioButton) this.dialog.findViewById(R.id.radio3);
        // The first checked radio wins: radio2 alone gives 12, and none checked gives -1.
        int gteTime = radio1.isChecked() ? 1 : radio2.isChecked() ? 12 : radio3.isChecked() ? 24 : -1;
        String result = factoryDealsManager.CreateFactoryDeal(serverId, factoryId, dealType,
                gteTime, price, false);

        // Both a null and an empty result take the failure branch.
        if (result != null && !result.equals("")) {

            this.dialog.dismiss();
            UtilitiesInteraction.showAlert(factoryPage.rootView, factoryPage.context.getString(R.string.SellFactoryOK), true);

            FactoriesContext fc = ((FactoriesContext) factoryPage.context.getApplicationContext());
            fc.SellFactory(factoryPage.serverId, factoryId, factoryPage.serverDateTime, false);
        } else {
            String errorMessage = factoryPage.context.getString(R.string.SellFactoryKO);
            UtilitiesInteraction.showAlert(Helpers.getRootView(this.dialog), errorMessage,false);
        }
    }
}
