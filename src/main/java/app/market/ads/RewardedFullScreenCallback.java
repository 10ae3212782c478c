package app.market.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.galdarix.galdarix.Configuration;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.context.TheCompany;

/**
 * Handles a rewarded ad's full-screen lifecycle; each show or dismiss starts a fresh load with the
 * reward ad unit id.
 */
public class RewardedFullScreenCallback extends FullScreenContentCallback
{
	public final TheCompany company;
	public final AdRequest request;
	public final Configuration configuration;

	public RewardedFullScreenCallback(TheCompany in, AdRequest loadRequest, Configuration con){
	    super();
	this.company=in;
	this.request=loadRequest;
	configuration=con;
}
		// Called when fullscreen content is dismissed.
		@Override
		public void onAdDismissedFullScreenContent()
		{
			Log.d(company.logTag3, "RewardedAds - Ad was dismissed.");
			// Don't forget to set the ad reference to null so you
			// don't show the ad a second time.
			company.rewardedAd = null;
			RewardedAd.load(company, configuration.getRewardAdUnitId(), request, new RewardedLoadCallback(company, request, configuration));
			new UtilitiesInteraction().ManagePause(company.appContext);
		}

		// Called when fullscreen content failed to show.
		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError)
		{
			// A failed show neither clears company.rewardedAd nor starts a load.
			Log.d(company.logTag3, "RewardedAds - Ad failed to show.");
		}

		// Called when fullscreen content is shown.
		@Override
		public void onAdShowedFullScreenContent()
		{
			// Unlike the interstitial path, company.rewardedAd is not cleared here; only dismissal
			// clears it.
			Log.d(company.logTag3, "RewardedAds - Ad was shown.");
			RewardedAd.load(company, configuration.getRewardAdUnitId(), request, new RewardedLoadCallback(company, request, configuration));
			new UtilitiesInteraction().ManagePause(company.appContext);
		}
	}
