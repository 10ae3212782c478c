/*
 * Holds app-wide state for the running game on top of the market and production caches: ad
 * objects, billing client data, factory deals, index goals and configuration, and news ticker
 * position. onCreate starts the Mobile Ads SDK, sets a request configuration, and starts loading
 * an interstitial and a rewarded ad. It passes this object to each callback, then records whether
 * the locale puts the currency symbol first. The init methods fill the deal and index lists from
 * their managers, and the getters and setters expose the fields.
 */
package com.galdarix.galdarix.context;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.galdarix.galdarix.Configuration;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Model.IndexGoal;
import com.galdarix.galdarix.Model.IndexesCFG;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.market.ads.AdsInitializationListener;
import app.market.ads.InterstitialLoadCallback;
import app.market.ads.RewardedLoadCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TheCompany extends MarketContext
{

    public InterstitialAd interstitialAd;


    public List<FactoryDeal> factoryDeals;
    public List<FactoryDeal> specialFactoryDeals;

    public List<IndexesCFG> indexesCFG;
    public List<IndexGoal> indexesGoals;

    public String logTag3 = TheCompany.class.getSimpleName ();

    public boolean initialized = false;

    public boolean currencySymbolAtStart;
    public String accessToken;

    /**
     * Only this flag decides videoRewardAvaialable. Whether rewardedAd is loaded is not checked.
     */
    public boolean videoRewardAllowed = true;

    public boolean videoRewardAvaialable()
    {
        return videoRewardAllowed;
    }

    public RewardedAd rewardedAd;

    public String lastFactoryDealsUpdate = "";

    /**
     * Progress and x translation of the news ticker, kept here so they survive outside any single
     * screen.
     */
    public int NewsProgress = 0;
    public float NewsTranslactionX = 0.0f;

    public boolean newDayCheckEnabled = false;

    /**
     * Returns true while no check is running. StartCheckNewDay makes it false, and StopCheckNewDay
     * makes it true again.
     */
    public boolean CanCheckNewDay()
    {
        return !newDayCheckEnabled;
    }

    public void StartCheckNewDay()
    {
        newDayCheckEnabled = true;
    }

    public void StopCheckNewDay()
    {
        newDayCheckEnabled = false;
    }

    public BillingClient billingClient;
    public List<SkuDetails> skuDetails;
    public List<Purchase> purchasesList;

    public void setPurchasesList(List<Purchase> purchasesList)
    {
        this.purchasesList = purchasesList;
    }

    public void setSkuDetails(List<SkuDetails> skuDetails)
    {
        this.skuDetails = skuDetails;
    }

    public BillingClient getBillingClient()
    {
        return billingClient;
    }

    public List<SkuDetails> getSkuDetails()
    {
        return skuDetails;
    }

    public List<Purchase> getPurchasesList()
    {
        return purchasesList;
    }

    public void setBillingClient(BillingClient billingClient)
    {
        this.billingClient = billingClient;
    }

    public String getLastFactoryDealsUpdate()
    {
        return lastFactoryDealsUpdate;
    }

    public void setLastFactoryDealsUpdate(String lastUpdate)
    {
        this.lastFactoryDealsUpdate = lastUpdate;
    }

    public int getNewsProgress()
    {
        return NewsProgress;
    }

    public void setNewsProgress(int newsProgress)
    {
        NewsProgress = newsProgress;
    }

    public float getNewsTranslactionX()
    {
        return NewsTranslactionX;
    }

    public void setNewsTranslactionX(float newsTranslactionX)
    {
        NewsTranslactionX = newsTranslactionX;
    }

    public List<IndexesCFG> getIndexesCFG()
    {
        return indexesCFG;
    }

    public List<IndexGoal> getIndexesGoals()
    {
        return indexesGoals;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setInitialized(boolean initialized)
    {
        this.initialized = initialized;
    }

    public boolean isCurrencySymbolAtStart()
    {
        return currencySymbolAtStart;
    }


    /**
     * Replaces only indexesGoals and leaves indexesCFG as it was.
     */
    public void initIndexesGoals(int serverId, boolean refresh)
    {
        IndexesTransactionsManager indexesTransactionsManager = IndexesTransactionsManager.get (appContext);
        List<IndexGoal> indexGoals = indexesTransactionsManager.getIndexesGoals (serverId, refresh);
        this.indexesGoals = indexGoals;


    }

    public void initTrading(int serverId, boolean refresh)
    {
        IndexesTransactionsManager indexesTransactionsManager = IndexesTransactionsManager.get (appContext);

        // Goals are assigned before CFG is fetched. If the CFG call throws NullPointerException,
        // indexesGoals is already updated while indexesCFG keeps its old value.
        try
        {
            List<IndexGoal> indexGoals = indexesTransactionsManager.getIndexesGoals (serverId, refresh);
            this.indexesGoals = indexGoals;
            List<IndexesCFG> indexesCfg = indexesTransactionsManager.getIndexesCFG (serverId, refresh);

            this.indexesCFG = indexesCfg;
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    public String getDateTimeNow()
    {
        return null;
    }

    /**
     * Key 1 of the returned map holds special deals. Keys 2 and 3 are merged into the regular list
     * by addAll, which changes the list stored under key 2 in place.
     */
    public void initFactoryDeals(int serverId, String varDateTimeLastCheck, boolean refresh)
    {
        FactoryDealsManager factoryDealsManager = FactoryDealsManager.get (getApplicationContext ());

        try
        {
            HashMap hashMap = factoryDealsManager.getAllFactoryDealsFromServer (serverId, refresh);
            List<FactoryDeal> specialList = (List<FactoryDeal>)hashMap.get (1);
            List<FactoryDeal> regularList = (List<FactoryDeal>)hashMap.get (2);
            regularList.addAll ((List<FactoryDeal>)hashMap.get (3));

            this.specialFactoryDeals = specialList;
            this.factoryDeals = regularList;
            // The timestamp is recorded only on success. The catch below clears both lists and
            // resets it to "", so callers see nothing loaded.
            this.lastFactoryDealsUpdate = varDateTimeLastCheck;

        }catch(NullPointerException e)
        {
            e.printStackTrace();
            this.specialFactoryDeals = null;
            this.factoryDeals = null;
            this.lastFactoryDealsUpdate = "";
        }


    }

    public List<FactoryDeal> getFactoryDeals()
    {
        return factoryDeals;
    }

    public List<FactoryDeal> getSpecialFactoryDeals()
    {
        return specialFactoryDeals;
    }

    public InterstitialAd getInterstitialAd()
    {
        Log.d (logTag3, "manageAds getInterstitialAd");
        return interstitialAd;
    }

    @Override
    public void onCreate()
    {
        // Application setup must run first, before the ad SDK uses this context.
        super.onCreate ();
        try
        {
            // The listener receives this object so it can act on the app state when initialization
            // completes.
            MobileAds.initialize (this, new AdsInitializationListener (TheCompany.this));

            List<String> testDeviceIds =
                    Arrays.asList ("9DFD8CF7628926077B8310E915F54392",
                            "918379B4EC64306D830002D988C49AD4",
                            "ED7370DAAE780E50E2CCE269809678B7",
                            "5BCA7D0188BB6E3C2910A2275E0A5B45");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder ().setTestDeviceIds (testDeviceIds).build ();
            // Set before the load calls below, so both requests use this configuration.
            MobileAds.setRequestConfiguration (configuration);

            Configuration config = new Configuration ();

            AdRequest adRequest = new AdRequest.Builder ().build ();

            // Caricamento delle interstiziali
            InterstitialAd.load (this, config.getAdUnitId (), adRequest, new InterstitialLoadCallback (TheCompany.this, adRequest, config));

            // Caricamento dei video ADS con premio
            RewardedAd.load (this, config.getRewardAdUnitId (), adRequest, new RewardedLoadCallback (TheCompany.this, adRequest, config));

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Runs after the try block, so it is computed even if ad setup throws.
        this.currencySymbolAtStart = UtilitiesInternational.currencySymbolAtStart (getApplicationContext ());
    }

    public RewardedAd getmRewardedAd()
    {
        return rewardedAd;
    }

    public void RemoveFactoryDeal(FactoryDeal fdeal)
    {
        // Removes by equals. The list must be non-null, which does not hold after initFactoryDeals
        // fails.
        factoryDeals.remove (fdeal);
    }

    public void RemoveSpecialFactoryDeal(FactoryDeal fdeal)
    {
        // Same as RemoveFactoryDeal, but for the special deals list.
        specialFactoryDeals.remove (fdeal);
    }

}
