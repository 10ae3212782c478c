/*
 * Handles the close-factory button on Fabbrica_Generale_page. Once the assistant has been seen, it
 * checks the page's cash against the given amount and that a server time is known, then asks for
 * confirmation. On YES it calls FactoriesManager.DismissFactory, and when that returns text it
 * stops the page's periodic update, shows the text, removes the factory from the application's
 * FactoriesContext and notifies the page listener.
 */
package app.factories.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.FactoriesContext;

import java.math.BigInteger;

public class CloseFactoryClickListener implements View.OnClickListener {
    private final Fabbrica_Generale_page factoryPage;
    private final DAOAssistant assistant;
    /**
     * Amount the current cash is compared with; the close is refused only when cash is strictly
     * below it, so equal cash passes.
     */
    private final BigInteger cash;
    private final FactoriesManager manager;

    public CloseFactoryClickListener(final Fabbrica_Generale_page factoryPage, final DAOAssistant assistant, final BigInteger cash, final FactoriesManager manager){
        this.factoryPage = factoryPage;
        this.assistant = assistant;
        this.cash = cash;
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // Until the assistant has been seen, the click does nothing and shows no message.
        if(assistant.AssistantSeen()){
            DAOMoney daoMoney = DAOMoney.get(factoryPage.context);
            if (daoMoney.getCash(factoryPage.serverId).compareTo(cash) == -1) {
                String errorMessage = factoryPage.context.getString(R.string.NotEnoughMoney);
                UtilitiesInteraction.showAlert(factoryPage.rootView, errorMessage, false);
            } else if (factoryPage.serverDateTime == null) {
                String errorMessage = factoryPage.context.getString(R.string.Offline);
                UtilitiesInteraction.showAlert(factoryPage.rootView, errorMessage, false);
            } else {
                new AlertDialog.Builder(factoryPage.getLifecycleActivity(), R.style.AlertDialogTheme)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(factoryPage.getString(R.string.CloseFactory))
                        .setMessage(factoryPage.getString(R.string.CloseFactoryQuestion))
                        .setPositiveButton(factoryPage.getString(R.string.YES), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                String result = manager.DismissFactory(factoryPage.factoryId, factoryPage.serverDateTime);
                                // An empty result skips every step below, so the page keeps
                                // running and only the confirmation closes.
                                if (!result.equals("")) {
                                    // The flag is set and updateRunnable is removed from the
                                    // handler so the page stops refreshing a factory that is gone;
                                    // the handler may be null, hence the check.
                                    factoryPage.updateStopped = true;
                                    if(factoryPage.handler!=null){
                                        factoryPage.handler.removeCallbacks((factoryPage.updateRunnable));
                                    }
                                    UtilitiesInteraction.showAlert(factoryPage.rootView, result,true);
                                    FactoriesContext wc = ((FactoriesContext) factoryPage.context.getApplicationContext());
                                    wc.Remove(factoryPage.factoryId);
                                    // Runs last, after the factory has been removed from
                                    // FactoriesContext, passing the page's arguments with the
                                    // "detail_fabbrica" tag.
                                    factoryPage.listener.onFragmentCloseFactory("detail_fabbrica", factoryPage.arguments);

                                }
                            }
                        })
                        .setNegativeButton(factoryPage.getString(R.string.NO), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }
        }
    }
}
