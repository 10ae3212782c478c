/*
 * Dialog button handler that sells a factory. When pressed, it gets the ExchangeManager for the
 * overview fragment's context and passes it the factory id and name captured at construction.
 */
package app.ui.team;

import android.content.DialogInterface;

import com.galdarix.galdarix.Manager.ExchangeManager;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;

public class FactorySellDialogListener implements DialogInterface.OnClickListener {

    public final Integer factoryId;
    public final String factoryName;
    public final Fragment_Special_Factory_Overview overview;

    public FactorySellDialogListener(Fragment_Special_Factory_Overview overview, Integer factoryId, String factoryName) {
        this.overview = overview;
        this.factoryId = factoryId;
        this.factoryName = factoryName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The manager is looked up on each press from the fragment's context field at that moment,
        // not held by the listener.
        ExchangeManager exchangeManager = ExchangeManager.get(overview.context);
        exchangeManager.SellFactory(this.factoryId, this.factoryName);
    }
}
