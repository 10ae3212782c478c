/*
 * Turns a quantity typed into a product's production field into a position on that product's seek
 * bar. Each text change parses the field as a BigInteger and scales it against the product's
 * maximum production. The result is clamped, stored in the product model held in the activity's
 * productsById map, and then applied to the matching seek bar. The model and the bar are updated
 * in that order, both keyed by the index given at construction.
 */
package app.factories.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.SeekBar;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;

public class ProductionInputWatcher implements TextWatcher {

    public final EditText input;
    public final int index;
    public final FactoryProductionActivity activity;

    public ProductionInputWatcher(final FactoryProductionActivity activity, final EditText input, final int index) {
        this.activity = activity;
        this.input = input;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String strProduction;
        FactoryProductionActivity.Products products;
        BigInteger productionManually;
        BigInteger progress;
        BigInteger maxProduction;
        Integer id;
        SeekBar seekProduction;
        int iProgress;
        final String strProgress;

        // The field's current text is read instead of s; empty text returns early, so deleting
        // every digit leaves the progress unchanged.
        strProduction = this.input.getText().toString();

        if (strProduction.equals(""))
            return;

        products = this.activity.productsById.get(index);

        //recupera la quantità di unita di prodotto che si vuole ottenere
        productionManually = new BigInteger(strProduction);

        Helpers.logBigInteger("Insert manually maxProduction ", new BigInteger(Utilities.roundDecimal(products.getMaxProduction())), FactoryProductionActivity.TAG_LOG);
        Log.d(FactoryProductionActivity.TAG_LOG, "Insert manually productionManually " + productionManually);

        //recupero la somma dei valori produzione massima contenuto in tutti i prodotti
        BigInteger maxProductProductionWithSelected = new BigInteger(Utilities.roundDecimal(String.valueOf(activity.getMaxProductionToFill(index))));
        Helpers.logBigInteger("Insert manually MaxProductProductionWithSelected ", maxProductProductionWithSelected, FactoryProductionActivity.TAG_LOG);


        id = this.index;

        //Seleziona il tasto seek sulla quale operare
        final String strId = Helpers.concatInteger("seekProduction", id);
        // The seek bar is looked up by a resource name built from seekProduction and the index,
        // resolved in the app's package.
        seekProduction = (SeekBar) activity.findViewById(Integer.valueOf(this.activity.context.getResources().getIdentifier(strId, "id", this.activity.context.getPackageName())));

        // id equals index, so this returns the same product as the lookup above.
        products = this.activity.productsById.get(id);

        //recupera dal prodotto il valore di produzione della fabbrica
        maxProduction = new BigInteger(products.getMaxProduction());

        Helpers.logBigInteger("setManuallySeekProductionProgress MaxProduction ", maxProduction, FactoryProductionActivity.TAG_LOG);

        //moltiplica la produzione ordinata dall'utente per il fattore del tasto produzione massima
        BigInteger bigProductionManually = productionManually.multiply(GeneralSettings.ESPONENTIAL_FACTOR_MAX_PRECISION);

        Helpers.logBigInteger("setManuallySeekProductionProgress ProductionManually ", bigProductionManually, FactoryProductionActivity.TAG_LOG);

        // Both multiplications by ESPONENTIAL_FACTOR_MAX_PRECISION happen before the divisions,
        // because each BigInteger divide truncates toward zero; a maxProduction of zero makes
        // divide throw ArithmeticException.
        progress = bigProductionManually.multiply(GeneralSettings.ESPONENTIAL_FACTOR_MAX_PRECISION)
                .divide(maxProduction).divide(GeneralSettings.ESPONENTIAL_THOUSAND);

        // Values above 1,000,000,000 are clamped; for example, 1,500,000,000 becomes 1000000000,
        // so large results stay within int range for parseInt.
        if (progress.compareTo(new BigInteger("1000000000")) == 1)
            strProgress = "1000000000";
        else
            strProgress = String.valueOf(progress);

        Log.d(FactoryProductionActivity.TAG_LOG, "setManuallySeekProductionProgress Progress " + strProgress);

        iProgress = Integer.parseInt(strProgress);

        Log.d(FactoryProductionActivity.TAG_LOG, "setManuallySeekProductionProgress iProgress " + iProgress);

        //inserisce il progresso e il nuovo modello
        products.setProgress(iProgress);
        this.activity.productsById.put(id, products);

        //imposta la nuova posizione del cursore sul tasto produzione massima
        seekProduction.setProgress(iProgress);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
