/*
 * Receives the outcome of a rewarded ad load. On success it stores the ad on the shared TheCompany
 * object and attaches a RewardedFullScreenCallback with the same request and configuration, which
 * loads again when the ad is shown or dismissed. On failure it logs the message and clears the
 * stored ad.
 */
package app.market.ads;

import android.util.Log;

import androidx.annotation.NonNull;

import app.helpers.Helpers;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galdarix.galdarix.Configuration;
import com.galdarix.galdarix.context.TheCompany;

public class RewardedLoadCallback extends RewardedAdLoadCallback
{
	public final TheCompany company;
	public final AdRequest request;
	public final Configuration configuration;

	public RewardedLoadCallback(TheCompany in,AdRequest in2,  Configuration con)
		{
		super();
		company = in;
		request=in2;
		configuration=con;
	}
		@Override
		public void onAdLoaded(@NonNull final RewardedAd rewardedAd)
		{
			// Ad successfully loaded.
			company.rewardedAd = rewardedAd;
			// The callback is set before the ad can be shown, so its show and dismiss events reach
			// the reload logic.
			rewardedAd.setFullScreenContentCallback(new RewardedFullScreenCallback(company, request, configuration));
			Log.d(company.logTag3, "RewardedAds - Ad was loaded.");
		}

		@Override
		public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
		{
			// Ad failed to load.
			Log.d(company.logTag3, Helpers.newBuilderFromString("RewardedAds - error ").append(loadAdError.getMessage()).toString());
			company.rewardedAd = null;

		}
	}
