/*
 * Sells the current factory's products. It first disables the sell button, then computes the
 * server time; a null time is treated as offline and only raises an alert. Otherwise it calls
 * sellProducts, shows a sales-automated notice if the assistant has been seen, and launches
 * UpdateStatusTask with "ACTION_FOR_INIT" to reload the factory's state. In both cases it then
 * starts the assistant and hands control to the ads manager for an interstitial.
 */
package app.factories.dialog;

import android.view.View;
import android.widget.Button;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

public class SellProductsClickListener implements View.OnClickListener{

    public final Fabbrica_Generale_page.LoadDataTask page;

    public SellProductsClickListener(Fabbrica_Generale_page.LoadDataTask mPage) {
        this.page = mPage;
    }

    public void onClick(final View view) {

        // Disabled before any work, and this method never re-enables it.
        page.outer.fabSellButton.setEnabled(false);

        final int idFactory = page.outer.factoryId;

        String localDateTime = Utilities.getLocalDateTimeNow();
        String serverDateTime = Utilities.getServerDateTimeNow(page.outer.context, localDateTime, false);
        // A null server time is the offline signal; no sale is attempted.
        if (serverDateTime == null) {
            String messageNoLogged = page.outer.context.getString(R.string.Offline);
            UtilitiesInteraction.showAlert(page.outer.rootView, messageNoLogged, false);
            // The view looked up is R.id.btnSell, so the sell button in the root view is disabled
            // as well.
            Button btnUpgrade = (Button) page.outer.rootView.findViewById(R.id.btnSell);
            btnUpgrade.setEnabled(false);
        } else {
            FactoriesManager.get(page.outer.context).sellProducts(page.outer.serverId, idFactory, serverDateTime, false);
            // The notice depends on AssistantSeen; the sale itself has already been sent by this
            // point.
            if(DAOAssistant.get(page.outer.context).AssistantSeen()==true) {
                UtilitiesInteraction.showAlert(page.outer.rootView, page.outer.getString(R.string.SalesAutomated), true);
            }
            page.outer.getLifecycleActivity();
            // Ottengo i dati del server sull'azienda e li carico nel suo contesto
            page.outer.new UpdateStatusTask().execute("ACTION_FOR_INIT");
        }

        // Runs on both the offline and the sale path.
        page.outer.startAssistant();

        page.outer.adsManager.manageInterstitialAds(page.outer.adsHandler,true);
    }
}
