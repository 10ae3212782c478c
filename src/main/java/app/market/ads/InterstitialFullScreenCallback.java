package app.market.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.galdarix.galdarix.Configuration;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.context.TheCompany;

/**
 * Handles an interstitial's full-screen lifecycle by requesting the next ad with the same ad unit,
 * request and configuration.
 */
public class InterstitialFullScreenCallback extends FullScreenContentCallback
{
	public final TheCompany company;
	public final AdRequest request;
	public final Configuration configuration;

	public InterstitialFullScreenCallback(TheCompany in,AdRequest loadRequest,Configuration con){
		super();
	this.company=in;
	this.request=loadRequest;
	configuration=con;
}
		// Called when fullscreen content is dismissed.
		@Override
		public void onAdDismissedFullScreenContent()
		{
			Log.d(company.logTag3, "InterstitialAd - The ad was dismissed.");
			InterstitialAd.load(company, configuration.getAdUnitId(), request, new InterstitialLoadCallback(company, request, configuration));
			new UtilitiesInteraction().ManagePause(company.appContext);
		}

		// Called when fullscreen content failed to show.
		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError)
		{
			// Nothing here clears company.interstitialAd or starts a load after a failed show.
			Log.d(company.logTag3, "InterstitialAd - The ad failed to show.");
		}

		// Called when fullscreen content is shown.
		// Make sure to set your reference to null so you don't
		// show it a second time.
		@Override
		public void onAdShowedFullScreenContent()
		{
			// Cleared first so the same ad cannot be shown twice; the load below refills the field
			// asynchronously.
			company.interstitialAd = null;
			Log.d(company.logTag3, "InterstitialAd - The ad was shown.");
			InterstitialAd.load(company, configuration.getAdUnitId(), request, new InterstitialLoadCallback(company, request, configuration));
			new UtilitiesInteraction().ManagePause(company.appContext);
		}
	}
