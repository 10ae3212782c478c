/*
 * Re-checks a special factory start once the user confirms the dialog opened by
 * StartFactoryClickListener, and reads all fragment state through that listener. Three checks run
 * in order, and the first one that fails shows an alert and stops: price above cash, minimum
 * capital above cash, or a factory count that would pass 60. Only when all three pass does it show
 * the loader and launch the fragment's InviteFactoryTask.
 */
package com.galdarix.galdarix.Presentation.specialFactories;

import android.content.DialogInterface;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.R;

import java.math.BigInteger;

public class ConfirmStartListener implements DialogInterface.OnClickListener {
        public final StartFactoryClickListener listener;

        public ConfirmStartListener(StartFactoryClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            DAOMoney daoMoney = DAOMoney.get(listener.fragment.context);
            DAOUsers daoUsers = DAOUsers.get(listener.fragment.context);
            BigInteger bigBalancePrice = new BigInteger(listener.fragment.price);
            BigInteger bigUserCash = daoMoney.getCash(listener.fragment.userId);

            // compareTo returns 1 only when the price is strictly larger, so cash equal to the
            // price passes.
            if (bigBalancePrice.compareTo(bigUserCash) == 1) {
                String text = listener.fragment.getString(R.string.NotEnoughMoney);
                UtilitiesInteraction.showAlert(listener.fragment.rootView, text, false);
                return;
            }

            BigInteger bigMinCapital = new BigInteger(listener.specialFactoriesManager.getMinCapital(listener.fragment.userId, listener.fragment.industryTypeId, listener.fragment.industryId));

            // The minimum capital is compared with the cash alone, not with the cash left after
            // paying the price.
            if (bigMinCapital.compareTo(bigUserCash) == 1) {
                String text = listener.fragment.getString(R.string.MinCapitalNotEnough);
                UtilitiesInteraction.showAlert(listener.fragment.rootView, text, false);
                return;
            }

            int userFactories = daoUsers.UserHowManyFactories(listener.fragment.userId);

            int afterPurchaseNumFactories = userFactories + 1;

            // The count includes the factory about to be added: with 60 owned, 61 is over the
            // limit and is refused, while with 59 owned, 60 is allowed.
            if (afterPurchaseNumFactories > 60) {
                String text = listener.fragment.getString(R.string.MaxFactoriesNumReached);
                UtilitiesInteraction.showAlert(listener.fragment.rootView, text, false);
                return;
            }

            listener.fragment.loader.ShowLoader(listener.fragment.getLifecycleActivity());
            listener.fragment.new InviteFactoryTask(listener.fragment.getLifecycleActivity()).execute("ACTION_FOR_INIT");
        }
    }
