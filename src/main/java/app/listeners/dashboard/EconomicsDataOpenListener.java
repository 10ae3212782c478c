package app.listeners.dashboard;

import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;

/// HOME economics data open listener

public class EconomicsDataOpenListener implements View.OnClickListener {
    
    public final FragmentHome home;
    
    public EconomicsDataOpenListener(final FragmentHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        // Opening is handed to the home fragment's listener, which takes no arguments here.
        home.listener.onFragmentEconomicsDataInteraction();
    }
}
