/*
 * Confirms and starts the purchase of the factory shown in a Fragment_New_Factory. On YES it
 * compares the scaled start price with the user's cash and checks the factory-count limit, showing
 * an alert for the first check that fails. If both pass, it shows the fragment's loader and runs
 * its CreateFactoryTask. Every piece of state it reads or changes (button, deal, server, views)
 * belongs to that fragment.
 */
package app.factories.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;
import com.galdarix.galdarix.R;

import java.math.BigInteger;

public class BuyFactoryClickListener implements View.OnClickListener {
    private final Fragment_New_Factory factory;

    public BuyFactoryClickListener(final Fragment_New_Factory factory){
        this.factory = factory;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(factory.getLifecycleActivity(), R.style.AlertDialogTheme)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(factory.getString(R.string.BuyFactory))
                .setMessage(factory.getString(R.string.ExchangeFactoryQuestion))
                .setPositiveButton(factory.getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Disabled at once so the purchase cannot be started twice; each rejection
                        // path below turns it back on.
                        factory.fabButton.setEnabled(false);
                        DAOActions daoActions = DAOActions.get(factory.context);
                        DAOMoney daoMoney = DAOMoney.get(factory.context);
                        DAOUsers daoUsers = DAOUsers.get(factory.context);
                        BigInteger PriceStart = new BigInteger(factory.factoryDeal.getPriceStart());
                        // The stored start price is a decimal string scaled by ESPONENTIAL_FACTOR
                        // before the cash check; a string that is not an integer makes the
                        // BigInteger constructor throw.
                        PriceStart = PriceStart.multiply(GeneralSettings.ESPONENTIAL_FACTOR);

                        // compareTo returning 1 means the price is strictly above cash, so a price
                        // equal to the cash passes.
                        if (PriceStart.compareTo(daoMoney.getCash(factory.activeServer)) == 1) {
                            String errorMessage = factory.getString(R.string.NotEnoughMoney);
                            UtilitiesInteraction.showAlert(factory.rootView, errorMessage,false);
                            factory.fabButton.setEnabled(true);
                        } else if ((daoUsers.UserHowManyFactories(factory.activeServer) + 1) > 60) {
                            String errorMessage = factory.getString(R.string.MaxFactoriesNumReached);
                            UtilitiesInteraction.showAlert(factory.rootView, errorMessage,false);
                            factory.fabButton.setEnabled(true);
                        } else {
                            factory.loader.ShowLoader(factory.getLifecycleActivity());

                            factory.new CreateFactoryTask(
                                    ).execute("ACTION_FOR_INIT");
                        }
                    }
                })
                .setNegativeButton(factory.getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }
}
