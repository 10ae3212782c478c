/*
 * Keeps the sell dialog's formatted price label in step with the raw price field: after each text
 * change, the typed digits pass through removeDots, plain-decimal formatting and currency
 * formatting before they reach the label.
 */
package app.factories.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

public class PriceFormatWatcher implements TextWatcher {

    public final Fabbrica_Generale_page page;
    public final TextView priceLabel;

    public PriceFormatWatcher(Fabbrica_Generale_page page, TextView priceLabel) {
        this.page = page;
        this.priceLabel = priceLabel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String price;
        // Empty text is skipped, so clearing the field leaves the label showing the last formatted
        // price.
        if (s.toString().length() == 0)
            return;

        price = UtilitiesInternational.getFormattedCurrency(this.page.context, Utilities.formatDecimalNoEXPFactor(Fabbrica_Generale_page.removeDots(this.page, s.toString())));
        priceLabel.setText(price);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
