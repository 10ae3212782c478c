/*
 * On click, shows the fragment's loader on its activity and then starts the fragment's
 * LoadOffersTask, so the loader is already visible while the offers load.
 */
package app.factories.dialog;

import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;

public class ExchangeFactoryClickListener implements View.OnClickListener {
    private final Fragment_New_Factory factory;
    public ExchangeFactoryClickListener(final Fragment_New_Factory factory){
        this.factory = factory;
    }

    @Override
    public void onClick(View v) {
        factory.loader.ShowLoader(factory.getLifecycleActivity());

        factory.getLifecycleActivity();
        factory.new LoadOffersTask().execute("ACTION_FOR_INIT");
    }
}
