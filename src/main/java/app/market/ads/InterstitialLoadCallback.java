/*
 * Handles the result of an interstitial ad load, storing the loaded ad on the shared TheCompany
 * object or clearing it on failure. A loaded ad gets an InterstitialFullScreenCallback built from
 * the same request and configuration, so showing or dismissing it starts the next load with this
 * class as the callback again.
 */
package app.market.ads;

import android.util.Log;

import androidx.annotation.NonNull;

import app.helpers.Helpers;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galdarix.galdarix.Configuration;
import com.galdarix.galdarix.context.TheCompany;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback
{
	public final TheCompany company;

	public final AdRequest request;
	public final Configuration configuration;
	public InterstitialLoadCallback(TheCompany theCompany, AdRequest in, Configuration multi)
	{
		super();
		company=theCompany;
		request=in;
		configuration=multi;
	}

	@Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // The interstitialAd reference will be null until
        // an ad is loaded.
        company.interstitialAd = interstitialAd;
        Log.i(company.logTag3, "InterstitialAd - onAdLoaded");
	
       // The callback is attached before the ad is shown, and this is what links each display to
       // the following load.
       company.interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(company,request,configuration)
			
		);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Handle the error
        boolean testDevice = request.isTestDevice(company.appContext);
        String error = Helpers.newBuilderFromString("InterstitialAd - onLoadError code ").append(loadAdError.getCode()).append(" cause ").append(loadAdError.getCause()).append(" message ").append(loadAdError.getMessage()).append(" Test ").append(testDevice).toString();
        Log.i(company.logTag3, error);
        // After a failure, callers find no ad in the field; this method does not start another
        // load attempt.
        company.interstitialAd = null;

    }
}
