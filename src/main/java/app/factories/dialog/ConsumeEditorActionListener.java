/*
 * Editor action handler for the production screen's text fields that claims every action:
 * onEditorAction returns true whatever the action id or key event, so no default handling follows.
 */
package app.factories.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;

public class ConsumeEditorActionListener implements TextView.OnEditorActionListener {

    public final FactoryProductionActivity activity;

    public ConsumeEditorActionListener(FactoryProductionActivity order) {
        this.activity = order;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return true;
    }
}
