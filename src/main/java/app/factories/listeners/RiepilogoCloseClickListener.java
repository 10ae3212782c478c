/*
 * Close-button handler for the summary page. It dismisses the sell-all dialog, then passes the
 * page's ads handler and a true flag to the ads manager.
 */
package app.factories.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Riepilogo_page;

public class RiepilogoCloseClickListener implements View.OnClickListener {

    public final Fabbriche_Riepilogo_page riepilogoPage;

    public RiepilogoCloseClickListener(Fabbriche_Riepilogo_page riepilogo_page) {
        this.riepilogoPage = riepilogo_page;
    }

    @Override
    public void onClick(View v) {
        riepilogoPage.sellAllDialog.dismiss();
        // This runs after the dismiss, so the dialog is already closed when the ads manager is
        // called.
        riepilogoPage.adsManager.manageInterstitialAds(riepilogoPage.adsHandler, true);
    }
}
