/*
 * Shows the daily-missions screen: a mission list, the current score, the time left until the
 * missions end, and four reward tiers that can be claimed. On view creation a background task
 * reads the server time, end time, active server and server day into fragment fields, then either
 * shows an offline popup or starts the refresh cycle. refreshMissions rebuilds the list only when
 * missions change, updates the score, countdown, progress bar and reward icons, and reposts
 * refreshRunnable every refreshDelay milliseconds. The loop ends when the end time passes, which
 * shows a blocking expiry popup, or when onDetach removes the pending runnable.
 */
package com.galdarix.galdarix.Presentation.events.General.DailyMissions;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.DailyMission;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import app.events.dailymissions.DailyMissionsCancelListener;
import app.events.dailymissions.DailyMissionsDismissListener;
import app.events.dailymissions.DailyMissionsInitListener;
import app.events.dailymissions.DailyMissionsRewardListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class fgmt_daily_missions extends Fragment {

    public static final String TAG_LOG = fgmt_daily_missions.class.getSimpleName();


    public Context context;
    public View rootView;
    public Loader loader;
    /**
     * Set to -1 when the server day cannot be read; the load task then reports the offline case.
     */
    public int serverDay;
    public int activeServer;
    public Handler handler;
    /**
     * End time of the current missions, compared with currentDateTime to get the countdown and to
     * detect expiry.
     */
    public String dateTimeEnd;
    /**
     * Replaced with an empty list by the load task, so the first refreshMissions call loads
     * missions and builds the adapter.
     */
    public List<DailyMission> dailyMissions;
    public ListView listView;
    /**
     * Server time of the latest refresh; refreshRunnable compares it with dateTimeEnd before
     * deciding whether to refresh again.
     */
    public String currentDateTime;
    /**
     * Delay in milliseconds between refreshes, so the countdown text updates about once a second.
     */
    public int refreshDelay = 1000;

    /**
     * The argument bundle is always empty; no state is passed in.
     */
    public static fgmt_daily_missions newInstance() {
        fgmt_daily_missions fragment = new fgmt_daily_missions();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fgmt_daily_missions, container, false);
        context = getContext();
        // The no-argument Handler uses the thread running onCreateView, so refreshRunnable and the
        // widget updates in refreshMissions run there as well.
        handler = new Handler();
        loader = new Loader();
        ImageView btInfo = rootView.findViewById(R.id.btInfo);
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(fgmt_daily_missions.this);
            }
        });
        listView = rootView.findViewById(R.id.list);

        // The loader stays visible until onPostExecute dismisses it, whichever branch that takes.
        loader.ShowLoader(this.getLifecycleActivity());

        // doInBackground casts its parameters to String[], so a String[] must be passed
        new DailyMissionsLoadTask(this.getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});


        return rootView;
    }


    public class DailyMissionsLoadTask extends AsyncTask {

        public DailyMissionsLoadTask(Context context) {
            WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        }


        @Override
        public Object doInBackground(Object[] params) {
            // The cast only works because onCreateView passes a String[]; these values are not
            // read afterwards.
            String[] stringParams = (String[]) params;
            String status;

            // A null context means the fragment has no host. Returning a null status lets
            // onPostExecute take its first branch without doing any work.
            if (context == null) {
                status = null;
            } else {
                String currentLocalTime = Utilities.getLocalDateTimeNow();
                // Passes TRUE here, while refreshMissions passes FALSE when it recomputes the time
                // on each tick.
                currentDateTime = Utilities.getServerDateTimeNow(context, currentLocalTime, Boolean.TRUE);
                DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);
                dateTimeEnd = dailyMissionsManager.getDateTimeEnd(currentDateTime);

                DAOUsers daoUsers = DAOUsers.get(context);
                activeServer = daoUsers.getActiveServer();

                dailyMissions = new ArrayList<>();

                ConfigurationManager configurationManager = new ConfigurationManager(context);
                serverDay = configurationManager.getServerDay(true, activeServer);

                // An empty status, as opposed to null, means the host exists but the server day or
                // server time is unavailable, and it leads to the offline popup.
                if (serverDay == -1 || currentDateTime == null) {
                    status = "";
                } else {
                    status = "ok";
                }
            }

            return status;
        }


        @Override
        public void onPostExecute(Object result) {
            String status = (String) result;

            // The context check must stay first, because status is null in that case and
            // status.equals would throw. Once detached, the refresh loop must not start.
            if (context == null || !isAdded()) {
                loader.DismissLoader(context);
            } else if (status.equals("")) {
                loader.DismissLoader(context);
                UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
                utilitiesInteraction.openPopUpOffline(getLifecycleActivity(), context);
            } else {
                if (serverDay != -1) {
                    DailyMissionsManager.get(context).InitializeDailyMissionsIfNecessary(activeServer, serverDay);
                }
                // Starts the repeating refresh; from here each refreshMissions call schedules the
                // next one itself.
                refreshMissions(fgmt_daily_missions.this);
                loader.DismissLoader(context);
                super.onPostExecute(status);
            }

        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Static but works on the given fragment's fields, so the load task and refreshRunnable share
     * the same state. Each call ends by posting refreshRunnable again, including the early return
     * below.
     */
    public static void refreshMissions(fgmt_daily_missions fgmt_daily_missions) {
        final DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(fgmt_daily_missions.context);

        // An empty list means nothing has been loaded yet. If the manager also returns no
        // missions, the next tick tries again.
        if (fgmt_daily_missions.dailyMissions.size() == 0) {
            fgmt_daily_missions.dailyMissions = dailyMissionsManager.getDailyMissions(fgmt_daily_missions.activeServer, fgmt_daily_missions.serverDay);
            fgmt_daily_missions.listView.setAdapter(new CardDailyMissionsAdapter(fgmt_daily_missions.context, 0, fgmt_daily_missions.dailyMissions, fgmt_daily_missions.currentDateTime, fgmt_daily_missions.getLifecycleActivity()));
        } else {
            DailyMissionsManager.DailyMissionsUpdate dailyMissionsUpdate = dailyMissionsManager.getDailyMissionsUpdate(fgmt_daily_missions.activeServer, fgmt_daily_missions.dailyMissions);

            // The adapter is replaced only when the manager reports a change, so unchanged ticks
            // leave the list view alone.
            if (dailyMissionsUpdate.isUpdated()) {
                fgmt_daily_missions.dailyMissions = dailyMissionsUpdate.getDailyMissions();
                fgmt_daily_missions.listView.setAdapter(new CardDailyMissionsAdapter(fgmt_daily_missions.context, 0, fgmt_daily_missions.dailyMissions, fgmt_daily_missions.currentDateTime, fgmt_daily_missions.getLifecycleActivity()));
            }
        }

        String currentLocalTime = Utilities.getLocalDateTimeNow();
        fgmt_daily_missions.currentDateTime = Utilities.getServerDateTimeNow(fgmt_daily_missions.context, currentLocalTime, Boolean.FALSE);

        // Without both times no countdown can be computed. The widgets keep their old values and
        // the refresh is retried after the usual delay.
        if (fgmt_daily_missions.dateTimeEnd == null || fgmt_daily_missions.currentDateTime == null) {
            fgmt_daily_missions.handler.postDelayed(fgmt_daily_missions.refreshRunnable, fgmt_daily_missions.refreshDelay);
            return;
        }

        TextView txtScore = fgmt_daily_missions.rootView.findViewById(R.id.txtScore);
        int score = dailyMissionsManager.getScore(fgmt_daily_missions.activeServer);
        txtScore.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(score)));

        TextView txtRemainingTime = fgmt_daily_missions.rootView.findViewById(R.id.txtRemainingTime);
        Helpers.logBuilderText(Helpers.newBuilderFromString("showDailyMissions dateTimeEnd "), fgmt_daily_missions.dateTimeEnd, TAG_LOG);
        // Seconds from now until dateTimeEnd; refreshRunnable treats a negative value as expired.
        int secondsDiferrence = Utilities.secondsDifference(Utilities.ConvertToDate(fgmt_daily_missions.dateTimeEnd), Utilities.ConvertToDate(fgmt_daily_missions.currentDateTime));
        txtRemainingTime.setText(Utilities.getShortTime(fgmt_daily_missions.context, String.valueOf(secondsDiferrence)));

        ProgressBar progess_bar = fgmt_daily_missions.rootView.findViewById(R.id.progress_bar);
        // Tier 4 sets the bar's maximum, so the bar fills when the score reaches the tier-4
        // threshold.
        progess_bar.setMax(dailyMissionsManager.getRewardPoints(4));
        progess_bar.setProgress(score);

        List<Integer> rewardsTaken = dailyMissionsManager.getRewardsTaken(fgmt_daily_missions.activeServer);
        Helpers.logBuilderList(rewardsTaken, Helpers.newBuilderFromString("rewardsTaken size "), TAG_LOG);

        // Handles tiers 1 to 4 by finding the views txtReward1..txtReward4 and img1..img4 through
        // their resource names.
        for (int i = 1; i < 5; i++) {
            String txtReward = "txtReward" + i;
            int txtRewardID = fgmt_daily_missions.context.getResources().getIdentifier(txtReward, "id", fgmt_daily_missions.context.getPackageName());
            TextView txtR = fgmt_daily_missions.rootView.findViewById(txtRewardID);
            txtR.setText(String.valueOf(dailyMissionsManager.getRewardPoints(i)));

            String img = "img" + i;
            int imgID = fgmt_daily_missions.context.getResources().getIdentifier(img, "id", fgmt_daily_missions.context.getPackageName());
            ImageView imgR = fgmt_daily_missions.rootView.findViewById(imgID);
            // A tier is reached when its threshold is at most the score. For example, with a
            // tier-2 threshold of 100 and a score of 150, and index 1 not in rewardsTaken, img2 is
            // fully opaque and can be claimed.
            if (dailyMissionsManager.getRewardPoints(i) <= score) {
                // Taken rewards use zero-based indexes, so tier i is checked as i - 1.
                if (dailyMissionsManager.isRewardTaken(rewardsTaken, i - 1)) {
                    // Alpha 120 dims both taken tiers and tiers not yet reached; only claimable
                    // tiers get 255. The click still opens the reward dialog, without the claim
                    // button.
                    imgR.setImageAlpha(120);
                    fgmt_daily_missions.bindRewardClick(imgR, i, false);
                } else {
                    imgR.setImageAlpha(255);
                    fgmt_daily_missions.bindRewardClick(imgR, i, true);
                }
            } else {
                imgR.setImageAlpha(120);
                fgmt_daily_missions.bindRewardClick(imgR, i, false);
            }
        }

        fgmt_daily_missions.handler.postDelayed(fgmt_daily_missions.refreshRunnable, fgmt_daily_missions.refreshDelay);
    }

    /**
     * Called for every tier on every refresh; setOnClickListener replaces the earlier listener, so
     * canTake always reflects the most recent refresh.
     */
    public final void bindRewardClick(ImageView imgR, int reward, boolean canTake) {
        imgR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View rootView = fgmt_daily_missions.this.rootView;
                Dialog dialog = new Dialog(getContext());
                TextView cancelButton = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_daily_missions_reward, R.id.title);
                cancelButton.setOnClickListener(new DailyMissionsCancelListener(fgmt_daily_missions.this, dialog));

                DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);
                // The dialog reads the first two bonuses, so the manager must return at least two
                // for any tier.
                List<Bonus> bonuses = dailyMissionsManager.getBonusReward(fgmt_daily_missions.this.activeServer, reward, fgmt_daily_missions.this.currentDateTime);

                Bonus bonus1 = bonuses.get(0);
                Bonus bonus2 = bonuses.get(1);

                ImageView img1 = dialog.findViewById(R.id.img1);
                ImageView img2 = dialog.findViewById(R.id.img2);

                TextView txt1 = dialog.findViewById(R.id.txt1);
                TextView txt2 = dialog.findViewById(R.id.txt2);

                TextView txtValue1 = dialog.findViewById(R.id.txtValue1);
                TextView txtValue2 = dialog.findViewById(R.id.txtValue2);

                TextView btnGetReward = dialog.findViewById(R.id.btnGetReward);

                BonusAssetManager bonusAssetManager = BonusAssetManager.get(getContext());
                String imageName1 = bonusAssetManager.getImage(bonus1.getType(), bonus1.getIDBonus());
                // Drawables are resolved by name from the asset manager.
                int Image1 = getResources().getIdentifier(imageName1, "drawable", context.getPackageName());
                img1.setImageDrawable(context.getDrawable(Image1));

                String imageName2 = bonusAssetManager.getImage(bonus2.getType(), bonus2.getIDBonus());
                int Image2 = getResources().getIdentifier(imageName2, "drawable", context.getPackageName());
                img2.setImageDrawable(context.getDrawable(Image2));

                String description1 = bonusAssetManager.getShortDescription(bonus1.getType(), bonus1.getIDBonus());
                txt1.setText(description1);
                txtValue1.setText(String.valueOf(bonus1.getOwned()));

                String description2 = bonusAssetManager.getShortDescription(bonus2.getType(), bonus2.getIDBonus());
                txt2.setText(description2);
                txtValue2.setText(String.valueOf(bonus2.getOwned()));

                Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
                // The claim button appears only for a tier that is reached and not yet taken;
                // otherwise the dialog only previews the bonuses.
                if (canTake) {
                    btnGetReward.setVisibility(View.VISIBLE);
                    btnGetReward.setOnClickListener(new DailyMissionsRewardListener(fgmt_daily_missions.this, bonus1, bonus2, reward, dialog, rootView));
                } else {
                    btnGetReward.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Removing the pending callback stops the refresh loop once the fragment leaves its host. The
     * handler is null if the view was never created.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Runs about refreshDelay milliseconds after each refresh. It compares dateTimeEnd with the
     * server time stored by the previous refresh, not a new reading.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            int seconds = Utilities.secondsDifference(Utilities.ConvertToDate(dateTimeEnd), Utilities.ConvertToDate(currentDateTime));
            // Once expired, it shows the popup and does not call refreshMissions, so nothing
            // reposts the runnable and the loop stops.
            if (seconds < 0) {
                showMissionExpiredPopUp();
            } else {
                refreshMissions(fgmt_daily_missions.this);
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Static like refreshMissions; takes the fragment explicitly for its context, strings and
     * dismiss listener.
     */
    public static void showInfoDialog(final fgmt_daily_missions fgmt_daily_missions) {
        android.app.Dialog dialog = new Dialog(fgmt_daily_missions.getContext());
        TextView button2 = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_generic_text, R.id.title);
        button2.setOnClickListener(new DailyMissionsDismissListener(fgmt_daily_missions, dialog));
        TextView txt = dialog.findViewById(R.id.valTxt);
        txt.setText(fgmt_daily_missions.getString(R.string.DailyMissionsHint));
        button2.setText(fgmt_daily_missions.getString(R.string.Info));
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

    private void showMissionExpiredPopUp() {
        Dialog dialog = new Dialog(this.getContext());

        dialog.getWindow().setDimAmount(0.85f);
        dialog.setContentView(R.layout.popup_daily_missions_end);

        // Not cancelable, so the dialog closes only through the retry button's
        // DailyMissionsInitListener.
        dialog.setCancelable(false);

        TextView button2 = dialog.findViewById(R.id.btnRetry);
        button2.setOnClickListener(new DailyMissionsInitListener(this));
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

    /**
     * Returns null once the fragment is detached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
