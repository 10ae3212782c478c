/*
 * Guards the production screen behind a minimum factory level. When the outer page's factoryLevel
 * reaches minLevel, it starts FactoryProductionActivity with the factory id in the "IDFactory"
 * extra. Otherwise it shows an alert on the page's root view stating the level required.
 */
package app.factories.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;
import com.galdarix.galdarix.R;

public class FactoryProductionClickListener implements View.OnClickListener{

    public final Fabbrica_Generale_page.LoadDataTask page;
    public final int minLevel;

    public FactoryProductionClickListener(Fabbrica_Generale_page.LoadDataTask mPage,
                                         int mMinLevel) {
        this.page = mPage;
        this.minLevel = mMinLevel;
    }

    public void onClick(View v) {
        // The comparison is inclusive: with minLevel 10, a level-10 factory opens the screen and a
        // level-9 factory gets the alert.
        if (page.outer.factoryLevel >= minLevel) {
            // Start FactoryProduction Activity
            Intent i = new Intent(page.outer.context, FactoryProductionActivity.class);
            Bundle b = new Bundle();
            b.putInt("IDFactory", page.outer.factoryId);
            i.putExtras(b);
            page.outer.startActivity(i);
        }else{

            // Built from two strings with the number between them, e.g. minLevel 10 gives
            // "<CustomizeProductionNotAvailableStart> 10 <ofthefactory>".
            String message = page.outer.getString(R.string.CustomizeProductionNotAvailableStart) + " " + minLevel +" "+page.outer.getString(R.string.ofthefactory);
            UtilitiesInteraction.showAlert(page.outer.rootView, message, false);

        }

    }
}
