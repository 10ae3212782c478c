/*
 * Shows a confirmation popup for closing the current factory each time the dismiss control is
 * clicked. It reads the factory id from the owning page and asks FactoriesManager for the closing
 * cost. It stores that cost as a string on the page and shows it formatted as currency twice: once
 * alone and once inside a hint sentence. The popup's confirm button is put into the page's
 * productionStatusText field and wired to CloseFactoryClickListener, which gets the same cost,
 * DAOAssistant and manager. Tapping the title hides the popup.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.math.BigInteger;

public class DismissFactoryClickListener implements View.OnClickListener {
    public final Fabbrica_Generale_page.LoadDataTask owner;

    public DismissFactoryClickListener(Fabbrica_Generale_page.LoadDataTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Integer factoryId = owner.page.factoryId;

        // A new Dialog is built on every click, so nothing from an earlier popup is reused.
        Dialog popup = new Dialog(owner.page.context);
        // The returned view is cast to TextView, so the id passed must name a TextView inside
        // popup_dismiss_factory, or the cast throws ClassCastException.
        TextView titleChiudi = (TextView) Helpers.setupDialogView(popup, 0.85f, R.layout.popup_dismiss_factory, R.id.titleChiudi);
        titleChiudi.setOnClickListener(new HideDialogClickListener(owner.page, popup));

        FactoriesManager manager = FactoriesManager.get(owner.page.context);
        // The cost is computed once and kept final, so the amount shown and the amount handed to
        // the confirm listener are the same value.
        final BigInteger closingCostVal = manager.ClosingFactoryCost(factoryId);

        DAOAssistant daoAssistant = DAOAssistant.get(owner.page.context);

        // closeAmount must be set here, before the hint text below reads it back to build its
        // sentence.
        owner.page.closeAmount = String.valueOf(closingCostVal);
        TextView dismissFactoryCost = popup.findViewById(R.id.txtDismissCost);
        String formattedAmount = Utilities.formatDecimal(String.valueOf(closingCostVal));
        String formattedAmountTxt = UtilitiesInternational.getFormattedCurrency(owner.page.context, formattedAmount);
        dismissFactoryCost.setText(formattedAmountTxt);

        // After this line the page's productionStatusText refers to this popup's confirm button,
        // not to any view it held before.
        owner.page.productionStatusText = popup.findViewById(R.id.btnDismissFactory);
        owner.page.productionStatusText.setOnClickListener(new CloseFactoryClickListener(owner.page, daoAssistant, closingCostVal, manager));

        int styleNormalInt = R.string.CloseFactoryHint;
        int styleBoldInt = R.string.CloseFactoryHintEnd;
        TextView valTxt = popup.findViewById(R.id.valTxt);
        String mFormattedAmount = Utilities.formatDecimal(String.valueOf(owner.page.closeAmount));
        String mFormattedAmountTxt = UtilitiesInternational.getFormattedCurrency(owner.page.context, mFormattedAmount);
        // The hint is the first string, a space, the formatted amount, a line break and then the
        // second string.
        String formatStr = owner.page.getString(styleNormalInt) + " " + mFormattedAmountTxt + "\n" + owner.page.getString(styleBoldInt);
        valTxt.setText(formatStr);

        Window window = popup.getWindow();
        Helpers.showDialogWithBackground(0, window, popup);
    }
}
