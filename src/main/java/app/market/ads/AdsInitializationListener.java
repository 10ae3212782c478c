/*
 * Receives the completion callback from Google Mobile Ads SDK initialization; the constructor and
 * the callback both have empty bodies, so completion triggers no action here.
 */
package app.market.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.galdarix.galdarix.context.TheCompany;

public class AdsInitializationListener implements OnInitializationCompleteListener
{
	public AdsInitializationListener(TheCompany in)
	{
		
	}
	@Override
	public void onInitializationComplete(InitializationStatus initializationStatus)
	{
		
	}

	
	
}
