/*
 * Dialog-button handler that re-enables a TextView; SellFactoryClickListener sets it as the NO
 * button, so the sell button it disabled becomes usable again when the user declines.
 */
package app.factories.dialog;

import android.content.DialogInterface;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

public class EnableButtonOnCancelListener implements DialogInterface.OnClickListener {
    private final TextView button;
    public EnableButtonOnCancelListener(final Fabbrica_Generale_page factoryPage, final TextView button){
        this.button = button;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        button.setEnabled(true);
    }
}
