/*
 * Drives interstitial and rewarded ad display and the per-server rewarded-video allowance.
 * manageInterstitialAds and manageRewardedAds check their gating conditions, then post a Runnable
 * on a main-looper Handler that polls the application context, cast to TheCompany, for a loaded ad
 * and gives up after iMaxRewardedTicks attempts. A shown interstitial logs action 703 and an
 * earned reward calls GiveReward and logs 705. GiveReward spends one unit of the counter, and the
 * first reward of a window stamps its start time and queues a type 37 message due
 * HOURS_REFILL_REWARDS later. getAvailability refills the counter once that time has passed.
 */
package com.galdarix.galdarix.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;

public class AdsManager {

    public Context context;

    /**
     * Length in hours of one reward window, used both for the queued refill message and for the
     * availability countdown.
     */
    public static final int HOURS_REFILL_REWARDS = 6;
    /**
     * Counter value restored by RefillVideoRewardsCounter; GiveReward spends one unit per earned
     * reward.
     */
    public static final int VIDEO_REWARD_PER_PERIOD = 6;
    public static final int GOLD_REWARD = 50;

    public Handler interstitialHandler;
    public Handler rewardedHandler;
    public InterstitialAd mInterstitialAd;
    public RewardedAd mRewardedAd;
    public Activity mActivity;
    public String currentDateTime;
    public int idServer = 0;
    /**
     * Poll counters for the two retry loops; both loops stop at iMaxRewardedTicks, so at most 29
     * polls run before giving up.
     */
    public int iInterstitialTicks = 0;
    public int iRewardedTicks = 0;
    public int iMaxRewardedTicks = 30;

    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call, so handlers, tick counters and the stored activity are
     * never shared between callers. The application context is kept because the TheCompany cast
     * and getMainLooper rely on it.
     */
    public synchronized static AdsManager get(Context context) {
        return new AdsManager(context.getApplicationContext());
    }

    /**
     * A stored counter of zero returns at once with no gold, no date change and no mission update.
     * Example: counter 6 gives GOLD_REWARD 50 gold and stores 5.
     */
    public void GiveReward(String currentDateTime){
        DAOUsers daoUsers = DAOUsers.get(context);
        int idSelectedServer = daoUsers.getActiveServer();
        int iVideoWatched = daoUsers.getRewardedAdsCounter(idSelectedServer);
        if(iVideoWatched == 0){
            return;
        }
        GoldManager goldManager = GoldManager.get(context);
        goldManager.giveGoldToUser(idSelectedServer, GOLD_REWARD);
        daoUsers.UpdateRewardedAdsCounter(idSelectedServer,iVideoWatched-1);
        String lastDateTime = daoUsers.getRewardedAdsDateTime(idSelectedServer);
        // An empty date is what RefillVideoRewardsCounter leaves behind, so the first reward after
        // a refill always opens a new window.
        if(lastDateTime == null || lastDateTime.equals("")){
            daoUsers.UpdateRewardedAdsDateTime(idSelectedServer,currentDateTime);
            ManageQueue(idSelectedServer,currentDateTime,true);
        }else{
            //check the elapsed time
            if(Utilities.ConvertToDate(currentDateTime).after(Utilities.ConvertToDate(Utilities.addHour(lastDateTime,HOURS_REFILL_REWARDS)))){
                daoUsers.UpdateRewardedAdsDateTime(idSelectedServer,currentDateTime);
                ManageQueue(idSelectedServer,currentDateTime,true);
            }
        }
        // Runs for every reward that passed the zero check, whichever window branch was taken.
        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);
        dailyMissionsManager.UpdateDailyMissions(idSelectedServer,1, 1);
    }

    /**
     * Looks up type 37 messages in state 0 for the server. With none, a new one is created, due
     * six hours after currentDateTime. With one and bUpdateAllVideos set, the first row is marked
     * state 2 through Helpers.setQueueMessageState and a new type 37 message is created with the
     * new due time. With one and the flag clear, nothing is written.
     */
    public void ManageQueue(int idServer, String currentDateTime, boolean bUpdateAllVideos){
        DAOQueue daoQueue = DAOQueue.get(context);
        Cursor cursor = daoQueue.getMessagesByState(idServer,37,0);
        if(cursor.getCount() == 0){
            daoQueue.createNewQueueMessage(idServer,currentDateTime,Utilities.addHour(currentDateTime,HOURS_REFILL_REWARDS),37,null,null,null);
        }else{
            if(bUpdateAllVideos) {
                cursor.moveToFirst();
                daoQueue.createNewQueueMessage(Helpers.setQueueMessageState(2, daoQueue, cursor.getInt(cursor.getColumnIndex("IDQueue")), idServer),currentDateTime,Utilities.addHour(currentDateTime,HOURS_REFILL_REWARDS),37,null,null,null);
            }
        }
        // The cursor is closed on every branch, including the empty one.
        cursor.close();
    }

    /**
     * Clearing the date makes the next GiveReward treat its reward as the start of a fresh window.
     */
    public void RefillVideoRewardsCounter(int idServer){
        DAOUsers daoUsers = DAOUsers.get(context);
        daoUsers.UpdateRewardedAdsDateTime(idServer,"");
        daoUsers.UpdateRewardedAdsCounter(idServer,VIDEO_REWARD_PER_PERIOD);
    }

    /**
     * Converts the local time to server time; a null result returns without logging anything.
     * false logs 703, which manageInterstitialAds counts; true logs 705. The id returned by
     * CreateNewAction is wrapped as a BigInteger and sent in a type 105 queue message whose
     * creation and due times are both now.
     */
    public final void logRewardAction(boolean bRewarded){
        String currentDateTime = Utilities.getLocalDateTimeNow();
        currentDateTime = Utilities.getServerDateTimeNow(context,currentDateTime,false);
        if(currentDateTime == null) { return; }
        int iAction = 703;
        if(bRewarded){
            iAction = 705;
        }
        DAOActions actions = DAOActions.get(context);
        DAOQueue queue = DAOQueue.get(context);
        DAOUsers users = DAOUsers.get(context);
        int idServer = users.getActiveServer();
        BigInteger idAction = new BigInteger(String.valueOf(actions.CreateNewAction(idServer,iAction,17,users.getIDUser(), "", currentDateTime)));
        queue.createNewQueueMessage(idServer,currentDateTime,currentDateTime,105,null,null,idAction);
    }

    /**
     * The activity stored here is what both show calls use, so this must run before any ad is
     * shown. manageInterstitialAds later replaces the handler it returns.
     */
    public Handler initAds(Activity activity, String currentDateTime){
        mActivity = activity;
        this.currentDateTime = currentDateTime;
        interstitialHandler = new Handler(context.getMainLooper());
        return interstitialHandler;
    }

    public Handler initRewardedAds(){
        rewardedHandler = new Handler(context.getMainLooper());
        return rewardedHandler;
    }

    /**
     * Shows nothing unless the assistant was seen, ads were not purchased for the active server,
     * server time is available and fewer than 30 actions of type 703 exist for the current date.
     * Reaching the limit resets the interactions counter instead.
     */
    public void manageInterstitialAds(Handler mHandler, boolean bRespectTime){
        boolean bActiveAssistant = DAOAssistant.get(context).AssistantSeen();
        if(!bActiveAssistant){ return; }
        DAOUsers users = DAOUsers.get(context);
        idServer = users.getActiveServer();
        boolean bPurchased = users.AdsPurchaed(idServer);
        if(bPurchased){ return; }
        String currentDateTime = Utilities.getLocalDateTimeNow();
        currentDateTime = Utilities.getServerDateTimeNow(context,currentDateTime,false);
        if(currentDateTime == null) { return; }
        DAOActions actions = DAOActions.get(context);
        int iActions = actions.getActionsCountByDate(idServer,703,currentDateTime);
        if(iActions >= 30){
            //daily limit reached: reset the interactions counter
            users.setInteractions(idServer,0);
            return;
        }
        // With bRespectTime, at least 120 seconds must separate the last 703 action from now. With
        // no earlier action the delta defaults to 120 and passes. Example: last at 12:00:00, now
        // 12:01:30 gives 90 and returns.
        if(bRespectTime) {
            String lastDateTime = actions.getLastCreationDateTime(idServer, 703);
            int iDelta = 120;
            if (lastDateTime != null) {
                iDelta = Utilities.secondsDifference(Utilities.ConvertToDate(currentDateTime), Utilities.ConvertToDate(lastDateTime));
            }
            if (iDelta < 120) {
                return;
            }
        }
        // A fresh handler starts the poll loop 1 ms later; the mHandler argument plays no part.
        interstitialHandler = new Handler(context.getMainLooper());
        interstitialHandler.postDelayed(interstitialCheckTask, 1L);
    }

    /**
     * Stores currentDateTime, which the reward callback later passes to GiveReward. Each call
     * re-reads the cached rewarded ad from the application, so a retry from showRewardedAd picks
     * up an ad that finished loading meanwhile.
     */
    public void manageRewardedAds(Handler mHandler, String currentDateTime){
        this.currentDateTime = currentDateTime;
        boolean bActiveAssistant = DAOAssistant.get(context).AssistantSeen();
        if(!bActiveAssistant){ return; }
        idServer = Helpers.getActiveServerId(context);
        rewardedHandler = new Handler(context.getMainLooper());
        mRewardedAd = ((TheCompany) context).getmRewardedAd();
        rewardedHandler.postDelayed(rewardedCheckTask, 50L);
    }

    /**
     * Each run counts one tick; the 30th tick stops the loop and resets the counter. Otherwise a
     * loaded ad is shown, and a missing one schedules another poll 25 ms later.
     */
    public final Runnable interstitialCheckTask = new Runnable() {
        public void run() {
            iInterstitialTicks++;
            if (iInterstitialTicks >= iMaxRewardedTicks) {
                iInterstitialTicks = 0;
                if(interstitialHandler != null) {
                    interstitialHandler.removeCallbacks(interstitialCheckTask);
                    interstitialHandler = null;
                }
                return;
            }
            mInterstitialAd = ((TheCompany) context).getInterstitialAd();

            if(mInterstitialAd != null){
                showInterstitialAd(mInterstitialAd);
            }else{
                interstitialHandler.postDelayed(interstitialCheckTask, 25L);
            }
        }
    };

    public final Runnable rewardedCheckTask = new Runnable() {
        public void run() {
            showRewardedAd();
        }
    };

    public final void showInterstitialAd(InterstitialAd mInterstitialAd){
        mInterstitialAd.show(mActivity);
        logRewardAction(false);
    }

    /**
     * Reached 50 ms after each manageRewardedAds call, which this method calls again while no ad
     * is loaded, forming the retry loop. On the 30th tick the counter resets and a
     * VIDEO_REWARD_NOT_AVAILABLE broadcast goes to receivers for that action. A found ad resets
     * the ticks before it is shown.
     */
    public void showRewardedAd() {
        iRewardedTicks++;
        if (iRewardedTicks >= iMaxRewardedTicks) {
            iRewardedTicks = 0;
            Intent i = new Intent();
            i.setAction("VIDEO_REWARD_NOT_AVAILABLE");
            context.sendBroadcast(i);
            if(rewardedHandler != null) {
                rewardedHandler.removeCallbacks(rewardedCheckTask);
                rewardedHandler = null;
            }
            return;
        }
        if (mRewardedAd != null) {
            iRewardedTicks = 0;
            mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    GiveReward(currentDateTime);
                    logRewardAction(true);
                }
            });
        } else {
            manageRewardedAds(rewardedHandler,currentDateTime);
        }
    }

    /**
     * Returns the time left until the window start plus HOURS_REFILL_REWARDS, prefixed by the
     * localized label. Example: start 08:00, now 12:00 gives 7200 seconds, formatted by
     * getSimpleTime. A negative delta means the window ended: zero is shown and the counter is
     * refilled through a new instance.
     */
    public String getAvailability(int idServer, String currentDateTime){
        DAOUsers daoUsers = DAOUsers.get(context);
        String lastDateTime = daoUsers.getRewardedAdsDateTime(idServer);
        Date currentDate = Utilities.ConvertToDate(Utilities.addHour(lastDateTime,HOURS_REFILL_REWARDS));
        int iDelta = Utilities.secondsDifference(currentDate, Utilities.ConvertToDate(currentDateTime));
        String timeAsString = "";
        if(iDelta >= 0){
            timeAsString = context.getResources().getString(R.string.VideoRewardAvailabilityDateTime) + " " + Utilities.getSimpleTime(context, String.valueOf(iDelta));
        }else{
            timeAsString =  context.getResources().getString(R.string.VideoRewardAvailabilityDateTime) + " " + Utilities.getSimpleTime(context,String.valueOf(0));
            AdsManager adsManager = AdsManager.get(context);
            adsManager.RefillVideoRewardsCounter(idServer);
        }
        return timeAsString;
    }
}
