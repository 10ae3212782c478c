/*
 * Click handler that asks the home listener to open the trading portfolio, passing the localized
 * Portfolio string from R.string and null as the second argument.
 */
package app.listeners.dashboard;

import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;
import com.galdarix.galdarix.R;

/// HOME portfolio open listener

public class PortfolioOpenListener implements View.OnClickListener {
    
    public final FragmentHome home;
    
    public PortfolioOpenListener(final FragmentHome home) {
        this.home = home;
    }

    @Override
    public void onClick(final View v) {
        home.listener.onFragmentTradingPortfolioInteraction(home.context.getString(R.string.Portfolio), null);
    }
}
