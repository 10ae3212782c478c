/*
 * Shows one mine's levels, production, storage, time to the next production calculation and
 * upgrade status, plus a rewarded-video box, and redraws them every second. onAttach starts
 * updateRunnable on a Handler; each tick refreshes serverDateTime, then runs showMineData and
 * updateVideoReward. Both read their views from contentView, which onCreateView assigns. A
 * broadcast receiver registered in onCreateView clears videoRewardAvailable, and later
 * updateVideoReward calls honour that. Upgrade buttons open UpgradeMineActivity through
 * startUpgrade, and the gold button collects stored gold through MineManager. onDetach stops the
 * loop and unregisters the receiver.
 */
package com.galdarix.galdarix.Presentation.Mines;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreAdsManager;
import com.galdarix.galdarix.Model.Mine;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import java.math.BigInteger;


/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class Fragment_Mine_Detail extends Fragment{
    /**
     * Thin wrapper over getActivity, used as the activity for ads setup and for the upgrade
     * Intent.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public OnFragmentInteractionListener listener;
    public Context context;
    public static final String TAG = Fragment_Mine_Detail.class.getName();
    public boolean menuVisible;
    /**
     * Mine shown by this screen, read from the IDMine argument in onCreate.
     */
    public int mineId = 0;
    /**
     * Reloaded on every showMineData call; the gold button's listener uses whatever this holds
     * when it is clicked.
     */
    public Mine mine;
    public ProgressBar mineUpgradeProgress;
    public ProgressBar storeUpgradeProgress;
    public int userId;
    /**
     * Current server time, recomputed on each tick and on video clicks; showMineData, the upgrade
     * checks and ads setup all read it.
     */
    public String serverDateTime;
    // UI
    public Handler uiHandler;
    /**
     * Self-rescheduling one-second refresh: it reposts itself at the end, so it keeps running
     * until onDetach removes it from uiHandler.
     */
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Factory Performance - Starting Update UI");
            String newLocalDateTime = Utilities.getLocalDateTimeNow();
            serverDateTime = Utilities.getServerDateTimeNow(getContext(),newLocalDateTime, false);
            showMineData();
            updateVideoReward();
            uiHandler.postDelayed(updateRunnable, 1000);
            Log.d(TAG, "Factory Performance - UI Updated");
        }
    };
    /**
     * Reacts to VIDEO_REWARD_NOT_AVAILABLE by clearing the flag and disabling the watch button at
     * once; the cleared flag keeps later updateVideoReward calls showing the not-available text
     * with the button disabled.
     */
    public BroadcastReceiver videoRewardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "showMineData receiver onReceive");
            videoRewardAvailable = false;
            TextView tvWatchVideo = (TextView) contentView.findViewById(R.id.btnWatchVideo);
            tvWatchVideo.setEnabled(false);
            tvWatchVideo.setText(getString(R.string.RewardNotAvailable));
        }
    };
    public View contentView;
    public Handler adsSession;
    /**
     * Starts true and is only ever set to false, by videoRewardReceiver; nothing here sets it
     * back.
     */
    public boolean videoRewardAvailable = true;
    public View rootView;
    public AdsManager adsManager;

    public Fragment_Mine_Detail() {
        // Required empty public constructor
    }

    public static Fragment_Mine_Detail newInstance(int Mood, int Position, int IDMine) {
        Fragment_Mine_Detail fragment = new Fragment_Mine_Detail();
        Bundle args = Helpers.createTwoIntBundle("Mood", Mood, "Position", Position);
        args.putInt("IDMine", IDMine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextMessage(context, new StringBuilder(),
                    " must implement OnFragmentInteractionListener"));
        }
        // The loop starts at attach time; its first run comes one second later and uses views
        // reached through contentView, which onCreateView assigns.
        uiHandler = new android.os.Handler();
        uiHandler.postDelayed(updateRunnable, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int Mood = getArguments().getInt("Mood");
            int position = getArguments().getInt("Position");
            // Bundle.getInt returns 0 when the key is absent, so mineId stays 0 without an IDMine
            // argument.
            mineId = getArguments().getInt("IDMine");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frgmt_mine_overview, container, false);

        context = getContext();
        // The receiver is registered only when a context exists; onDetach catches the
        // IllegalArgumentException that unregistering an unregistered receiver throws.
        if (context != null) {
            Log.d(TAG, "showMineData receiver onReceive");
            context.registerReceiver(videoRewardReceiver, new IntentFilter("VIDEO_REWARD_NOT_AVAILABLE"));
        }

        userId = Helpers.getActiveServerId(context);
        String newLocalDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getContext(),newLocalDateTime, false);

        contentView = rootView;

        final StoreAdsManager storeAdsManager = StoreAdsManager.get(context);
        storeAdsManager.ShowStoreAdsIfNecessary(userId, 2, serverDateTime);

        adsManager = AdsManager.get(context);
        // The Handler returned by initAds is kept and later given to manageInterstitialAds after
        // gold is collected.
        adsSession = adsManager.initAds(getLifecycleActivity(), serverDateTime);

        // Fills the video box immediately instead of waiting for the first tick.
        updateVideoReward();
        return rootView;
    }

    /**
     * Redraws the rewarded-video box. The box is made visible first and hidden again with an early
     * return when the application reports video rewards off, so in that case no text or button
     * state is touched.
     */
    public final void updateVideoReward(){
        ConstraintLayout boxVideoReward = (ConstraintLayout) contentView.findViewById(R.id.box_video);
        TextView tvWatchVideo = (TextView) contentView.findViewById(R.id.btnWatchVideo);
        TextView tvVideoWatch = (TextView) contentView.findViewById(R.id.txtVideoRewardWatchHint);
        TextView tvVideoRewardAvailability = (TextView) contentView.findViewById(R.id.txtAvailability);

        DAOUsers daoUsers = DAOUsers.get(context);
        boxVideoReward.setVisibility(View.VISIBLE);

        if (!((TheCompany)context.getApplicationContext()).videoRewardAvaialable()){
            boxVideoReward.setVisibility(View.GONE);
            return;
        }


        // The rewarded-ads counter from DAOUsers and the flag pick the branch: with 3 and the flag
        // set, the button is enabled and the text reads the availability label, 3, then the times
        // label; with 0 or the flag cleared, the button is disabled and AdsManager supplies the
        // availability text.
        int rewardedAdsCounter = daoUsers.getRewardedAdsCounter(userId);
        tvWatchVideo.setText(getString(videoRewardAvailable ? R.string.VideoRewardWatch : R.string.RewardNotAvailable));
        tvVideoWatch.setText(getString(R.string.VideoRewardWatchHint) + " 50 " + getString(R.string.Gold));



        if (rewardedAdsCounter>0 && videoRewardAvailable){
            tvWatchVideo.setEnabled(true);
            // A new listener replaces the previous one on every call.
            tvWatchVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Server time is re-read at click time; a null or empty result is shown as
                    // offline and the host is not asked to play the video.
                    String newLocalDateTime = Utilities.getLocalDateTimeNow();
                    serverDateTime = Utilities.getServerDateTimeNow(getContext(),newLocalDateTime, false);
                    if (serverDateTime==null || serverDateTime.equals("")) {
                        String sInfoMsg = getString(R.string.Offline);
                        UtilitiesInteraction.showAlert(rootView, sInfoMsg, false);
                        return;
                    }
                    listener.onFragmentShowRewardedVideoInteraction(serverDateTime);
                }
            });
            tvVideoRewardAvailability.setText(getString(R.string.VideoRewardAvailability) + " " + rewardedAdsCounter + " " + getString(R.string.times));
        }else{
            tvWatchVideo.setEnabled(false);
            String availability = adsManager.getAvailability(userId, serverDateTime);
            tvVideoRewardAvailability.setText(availability);
        }
    }

    /**
     * Reports whether an upgrade is queued for this mine. Mood 1 queries queue type 32 and mood 2
     * type 33, first with a last argument of 0. If that finds no rows, the query runs again with
     * 1, and a row in either query gives true. Any other mood leaves the cursor null and returns
     * false.
     */
    public final boolean isUpgradeRunning(int iMood){
        Log.d(TAG, "isUpgradeRunning mood " + iMood);
        DAOQueue daoQueue =  DAOQueue.get(getContext());
        Cursor cursorQueue = null;

        if (iMood==1){
            cursorQueue = daoQueue.getMessagesByTypeAndAsset(userId, 32, 1, mineId,0);
        }else if (iMood==2){
            cursorQueue = daoQueue.getMessagesByTypeAndAsset(userId, 33, 1, mineId,0);
        }

        if (cursorQueue == null){
            Log.d(TAG, "isUpgradeRunning cursorQueue==null");
            return false;
        }
        int queueMessages = cursorQueue.getCount();
        cursorQueue.close();

        if (queueMessages>0){
            Helpers.logCursorCount(cursorQueue, Helpers.newBuilderFromString("isUpgradeRunning cursorQueue "), TAG);
            return true;
        }else {
            Log.d(TAG, "isUpgradeRunning cursorQueue 0");
            if (iMood == 1) {
                cursorQueue = daoQueue.getMessagesByTypeAndAsset(userId, 32, 1, mineId,1);
            } else if (iMood == 2) {
                cursorQueue = daoQueue.getMessagesByTypeAndAsset(userId, 33, 1, mineId,1);
            }

            if (Helpers.logCountAndReturn(cursorQueue, Helpers.newBuilderFromString("isUpgradeRunning cursorQueue "), TAG) > 0) {
                cursorQueue.close();
                return true;
            } else {
                cursorQueue.close();
                return false;
            }
        }
    }

    /**
     * Reloads the mine and rewrites every detail field and click listener; it runs every second,
     * on resume and after gold is collected.
     */
    public final void showMineData(){
        Helpers.logAppendedInt(Helpers.newBuilderFromString("showMineData IDMine "), mineId, TAG);

        MineManager mineManager = MineManager.get(context);
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        TextView txtMineId = (TextView)contentView.findViewById(R.id.txtMineName);
        TextView txtMineLevelValue = (TextView)contentView.findViewById(R.id.txtMineLevel);
        TextView txtMineProductionValue = (TextView)contentView.findViewById(R.id.txtMineProduction);
        TextView txtStoreLevelValue = (TextView)contentView.findViewById(R.id.txtStoreLevel);
        TextView txtStoreMaxAmountValue = (TextView)contentView.findViewById(R.id.txtStoreMaxAmount);
        TextView txtStoredValue = (TextView)contentView.findViewById(R.id.txtStored);
        ImageView img = (ImageView)contentView.findViewById(R.id.fabButton);
        TextView btnUpgradeMine = (TextView)contentView.findViewById(R.id.btnUpgradeMine);
        TextView btnUpgradeStore = (TextView)contentView.findViewById(R.id.btnUpgradeStore);
        TextView txtNextProductionCalc = (TextView)contentView.findViewById(R.id.txtNextProductionCalc);

        // Fetched again on every call with the current serverDateTime rather than cached.
        mine = mineManager.getMine(userId, mineId, serverDateTime);

        mineUpgradeProgress = (ProgressBar) contentView.findViewById(R.id.ProgressMineUpgrade);
        storeUpgradeProgress = (ProgressBar) contentView.findViewById(R.id.ProgressStoreUpgrade);

        // Mine level 15 and store level 25 are the caps checked here. At or above a cap the button
        // shows the max-level text and its progress bar is hidden. No click listener is set for it
        // in that call.
        if (mine.getLevel() >= 15) {
            btnUpgradeMine.setText(getString(R.string.MaxLevelReached));
            mineUpgradeProgress.setVisibility(View.GONE);
        }else{
            // Button text only reflects queue state; the click opens UpgradeMineActivity whether
            // or not an upgrade is running.
            if (isUpgradeRunning(1)){
                btnUpgradeMine.setText(getString(R.string.UpgradeRunning));
            }else{
                btnUpgradeMine.setText(getString(R.string.UpgradeAvailable));
            }
            mineUpgradeProgress.setVisibility(View.VISIBLE);
            mineUpgradeProgress.setProgress(mineManager.getUpgradeProgress(userId, 1, mineId));
            btnUpgradeMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mood 1 selects the mine and 2 the store, the same values isUpgradeRunning
                    // and getUpgradeProgress use.
                    startUpgrade(Fragment_Mine_Detail.this, 1);
                }
            });
        }

        if (mine.getStoreLevel() >= 25) {
            btnUpgradeStore.setText(getString(R.string.MaxLevelReached));
            storeUpgradeProgress.setVisibility(View.GONE);
        }else{
            if (isUpgradeRunning(2)){
                btnUpgradeStore.setText(getString(R.string.UpgradeRunning));
            }else{
                btnUpgradeStore.setText(getString(R.string.UpgradeAvailable));
            }

            storeUpgradeProgress.setVisibility(View.VISIBLE);
            storeUpgradeProgress.setProgress(mineManager.getUpgradeProgress(userId, 2, mineId));

            btnUpgradeStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpgrade(Fragment_Mine_Detail.this, 2);
                }
            });
        }

        int Seconds;
        txtMineId.setText(daoConfiguration.getRawName(mine.getIDRaw()));
        txtMineLevelValue.setText(String.valueOf(mine.getLevel()));
        txtMineProductionValue.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(mine.getProductionPerHour())));

        Seconds = mineManager.getDateTimeNextProductionCalc(userId, mineId, serverDateTime);
        // Negative values are clamped to 0 so the countdown never shows below zero.
        if (Seconds<0){
            Seconds = 0;
        }
        txtNextProductionCalc.setText(Utilities.getSimpleTime(context, String.valueOf(Seconds)));

        txtStoreLevelValue.setText(String.valueOf(mine.getStoreLevel()));

        txtStoreMaxAmountValue.setText(Utilities.formatDecimalNoEXPFactor(mine.getStoreCapacity()));

        // The stored amount is divided by ESPONENTIAL_FACTOR with truncation before display, so a
        // raw value below one factor shows 0 and the gold button is greyed out.
        BigInteger Stored = new BigInteger(mine.getStored());
        String sStored = String.valueOf(Stored.divide(GeneralSettings.ESPONENTIAL_FACTOR));
        txtStoredValue.setText(Utilities.formatDecimalNoEXPFactor(sStored));

        if (Integer.parseInt(sStored)>0){
            img.setEnabled(true);
            img.setImageResource(R.drawable.fab_dollar);
        }else{
            img.setEnabled(false);
            img.setImageResource(R.drawable.fab_dollar_off_grey);
        }

        // After collecting, the screen is redrawn at once so the stored amount and button state
        // update before the alert and the interstitial ad.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineManager mineManager = MineManager.get(context);
                int Amount = mineManager.giveGoldToUser(mine);
                showMineData();
                String sInfo = getString(R.string.MineGoldReceivedStart) + " " + Amount + " " + getString(R.string.unit) + " " + getString(R.string.MineGoldReceivedEnd);
                UtilitiesInteraction.showAlert(rootView, sInfo,true);
                adsManager.manageInterstitialAds(adsSession,true);
            }
        });
    }

    /**
     * Static helper the upgrade listeners call with this fragment; the mine id and mood travel as
     * the IDMine and lowercase mood extras.
     */
    public static void startUpgrade(Fragment_Mine_Detail fragment_mine_detail, int iMood) {
        Intent myIntent = new Intent(fragment_mine_detail.getLifecycleActivity(), UpgradeMineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("IDMine",fragment_mine_detail.mineId);
        bundle.putInt("mood",iMood);
        myIntent.putExtras(bundle);
        fragment_mine_detail.startActivity(myIntent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Stops the one-second loop so it no longer runs after detach.
        if (uiHandler != null)
            uiHandler.removeCallbacks(updateRunnable);
        try {
            Log.d(TAG, "showMineData receiver onDetach");
            context.unregisterReceiver(videoRewardReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the context and redraws at once instead of waiting for the next tick; a
        // detached fragment returns early.
        context = getContext();
        if (context == null) return;

        showMineData();
    }

    /**
     * Host contract: the price-detail callbacks plus rewarded-video and activation callbacks; this
     * class calls only onFragmentShowRewardedVideoInteraction.
     */
    public interface OnFragmentInteractionListener extends Fragment_Price_Detail.OnFragmentInteractionListener {
        @Override
        void onFragmentInteraction(Uri uri);
        void onFragmentShowRewardedVideoInteraction(String serverDateTime);
        void onFragmentMineActivationInteraction(int ActivationResult);
    }

    @Override
    public void setMenuVisibility(boolean bVisibile) {
        super.setMenuVisibility(bVisibile);
        // Logs the value held before this call, then stores the new one.
        Helpers.logBooleanAppend(Helpers.newBuilderFromString("MarketDetail - setMenuVisibility - bVisibile "), menuVisible, TAG);
        menuVisible = bVisibile;
    }
}
