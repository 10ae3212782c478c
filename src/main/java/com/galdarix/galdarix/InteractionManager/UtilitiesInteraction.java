/*
 * Collects helpers that the app's screens call around their lifecycle and toolbar. On pause, the
 * current server-aligned time is stored for the active server. On resume, that stamp decides the
 * next step: if the app was away longer than 25 seconds it restarts through SplashScreen;
 * otherwise a WorkManager job is queued when messages are waiting. The other members build the
 * toolbar's store, missions and events buttons, show snackbars and the offline dialog, and pick a
 * list scroll position. Instance methods keep no state, so a new instance can be created for each
 * call.
 */
package com.galdarix.galdarix.InteractionManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.snackbar.Snackbar;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.Jobs.WorkUserActive;
import com.galdarix.galdarix.Presentation.Bonus.InventoryActivity;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.Store.StoreActivity;
import com.galdarix.galdarix.Presentation.events.General.DailyMissions.EventsDailyMissionsActivity;
import com.galdarix.galdarix.Presentation.events.Periodic.EventsActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class UtilitiesInteraction {
    /**
     * Longest gap in milliseconds, 25 seconds, allowed between the stored pause and the resume
     * time before needToRestartApp asks for a restart.
     */
    public final static BigInteger MILLISECONDS_FOREGROUND_MAX_INACTIVITY = new BigInteger("25000");

    public static final String LOG_TAG = UtilitiesInteraction.class.getSimpleName();

    /**
     * The incoming position is only logged and then replaced. The result is the last index when
     * the last row is visible, otherwise the first visible index. Example: 20 rows with row 19
     * visible gives 19; rows 5 to 12 visible gives 5.
     */
    public static final int getListViewPosition (ListView listView, int position){
        Helpers.logInt("manageScroll Position ", position, LOG_TAG);
        Log.d(LOG_TAG, "manageScroll getLastVisiblePosition " + listView.getLastVisiblePosition());
        Log.d(LOG_TAG, "manageScroll getFirstVisiblePosition " + listView.getFirstVisiblePosition());
        if(listView.getCount() - 1 == listView.getLastVisiblePosition()){
            position = listView.getCount() - 1;
        }else{
            position = listView.getFirstVisiblePosition();
        }
        return position;
    }
    /**
     * Returns true, meaning background, for a null context or when the system returns no process
     * list. It returns false only when a process of foreground importance lists this app's
     * package.
     */
    public static boolean isBackgroundRunning(Context context) {
        if(context == null){
            return true;
        }
        // Controllo se l'applicazione è in background
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return true;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                //Rilevo le applicazioni in foreground
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        //Ho trovato il mio package in foreground
                        return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * showAlert and showAlertLong differ only in Snackbar duration, short versus long.
     */
    public static void showAlert(View view, String Description, boolean isSuccess){
        final Snackbar snackbar = Snackbar.make(view, Description, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
    public static void showAlertLong(View view, String Description, boolean isSuccess){
        final Snackbar snackbar = Snackbar.make(view, Description, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Stores the current time, converted to server time by Utilities with the update flag off, as
     * the last pause of the active server; needToRestartApp reads it back on resume.
     */
    public void ManagePause(Context context){
        DAOConfiguration config = DAOConfiguration.get(context);
        DAOUsers users = DAOUsers.get(context);
        //Recupero orario attuale, quasi uguale all'orario del server
        String strDateTimeNow = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);
        config.SetLastPause(users.getActiveServer(), strDateTimeNow);
        Helpers.logConcatenated("ManagePause strDateTimeNow ", strDateTimeNow, LOG_TAG);
    }
    /**
     * A missing server time restarts at once; otherwise the stored pause decides between
     * restarting and starting queue processing.
     */
    public void ManageResume(Context context, Activity activity, int diffTimeInt) {
        String strDateTimeNow;
        strDateTimeNow = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);

        if(strDateTimeNow == null) {
            // -> l'app deve ripartire
            this.Restart(activity, context);
        }else{
            boolean needToRestart = needToRestartApp(context, strDateTimeNow);
            if(needToRestart){
                this.Restart(activity, context);
            }else{
                startQueueManagerIfNecessary(context, strDateTimeNow);
            }
        }
    }
    /**
     * Finishes the calling activity and opens SplashScreen with FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when starting an activity from a non-activity context.
     */
    public void Restart(Activity activity, Context context) {
        activity.finish();
        Intent mIntent = new Intent(context, SplashScreen.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(mIntent);
        //chiudo home
        context.sendBroadcast(new Intent("FINISH_ACTIVITY_HOME"));
        //chiudo tutte le activity
        context.sendBroadcast(new Intent("FINISH_ALL_ACTIVITIES"));
    }
    /**
     * Wires the toolbar's store, daily missions and events buttons in the given activity, then
     * sets their visibility from the activity's class name. Each tap first finishes an already
     * active instance of the target screen, found through its static active and me fields. It then
     * starts a new instance from the application context with FLAG_ACTIVITY_NEW_TASK.
     */
    public void initToolbar(final int iLocaltimeDiffTime, final Activity activity){
        final Context appContext = activity.getApplicationContext();

        final DAOUsers users = DAOUsers.get(appContext);
        final AnalyticsManager analyticsManager = AnalyticsManager.get(appContext);
        analyticsManager.initAnalytics();

        ConstraintLayout containerEvent = (ConstraintLayout) activity.findViewById(R.id.containerEvent);
        ConstraintLayout containerDailyMissions = (ConstraintLayout) activity.findViewById(R.id.containerDailyMissions);
        ConstraintLayout containerStore = (ConstraintLayout) activity.findViewById(R.id.containerStore);

        //Store
        containerStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StoreActivity.active) {
                    StoreActivity.me.finish();
                }
                Intent mIntent = new Intent(appContext, StoreActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(mIntent);

                analyticsManager.ManageTap("STORE");
            }
        });

        //Controllo se sono state create nuove missioni
        ImageView circleDailyMissions = (ImageView) activity.findViewById(R.id.circleDailyMissions);
        int currentDatabaseDay = users.getLocalDay(iLocaltimeDiffTime);
        // True when checkDailyMissions reports new missions for the local day, which shows the
        // blue marker further down.
        boolean DailyMissionsCheck = DailyMissionsManager.get(appContext).checkDailyMissions(iLocaltimeDiffTime, currentDatabaseDay);

        final DAOAssistant assistant = DAOAssistant.get(appContext);

        //Missioni giornaliere
        containerDailyMissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EventsDailyMissionsActivity.active) {
                    EventsDailyMissionsActivity.me.finish();
                }

                // The missions screen opens only after the assistant has been seen; otherwise the
                // tap only finishes an already open missions screen.
                if(assistant.AssistantSeen()) {
                    Intent mIntent = new Intent(activity, EventsDailyMissionsActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(mIntent);

                    try {
                        analyticsManager.ManageTap("MISSIONS");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if(DailyMissionsCheck){
            //Show blue circle
            circleDailyMissions.setVisibility(View.VISIBLE);
        }else{
            //Hide blue circle
            circleDailyMissions.setVisibility(View.GONE);
        }

        //Eventi
        ImageView imgEvent = (ImageView) activity.findViewById(R.id.imgEvent);
        imgEvent.setVisibility(View.VISIBLE);
        containerEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EventsActivity.active) {
                    EventsActivity.me.finish();
                }
                Intent mIntent = new Intent(activity, EventsActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(mIntent);

                analyticsManager.ManageTap("EVENTS_CENTER");
            }
        });

        // Matching uses the simple class name. The store screen hides all three buttons, and the
        // inventory screen and any other screen keep only the store button. Home changes nothing
        // here, so its layout's visibility stands.
        if(activity.getClass().getSimpleName().equals(StoreActivity.class.getSimpleName())){

            containerStore.setVisibility(View.GONE);
            containerEvent.setVisibility(View.GONE);
            containerDailyMissions.setVisibility(View.GONE);

        }else if(activity.getClass().getSimpleName().equals(InventoryActivity.class.getSimpleName())){

            containerStore.setVisibility(View.VISIBLE);
            containerEvent.setVisibility(View.GONE);
            containerDailyMissions.setVisibility(View.GONE);

        }else if(activity.getClass().getSimpleName().equals(Home.class.getSimpleName())){

        }else{

            containerStore.setVisibility(View.VISIBLE);
            containerEvent.setVisibility(View.GONE);
            containerDailyMissions.setVisibility(View.GONE);

        }
    }
    /**
     * Returns true, meaning restart, in three cases: the current time is null, no pause was stored
     * for the active server, or the difference Utilities computes between the two dates is above
     * MILLISECONDS_FOREGROUND_MAX_INACTIVITY.
     */
    public boolean needToRestartApp(Context context, String nowDatetime){
        //Controllo tutto quello che serve per capire se l'applicazione ha bisogno di ripartire
        //Se lastPause non è presente, l'applicazione avrà la necessità di ripartire
        //Se nowDatetime è null, a quel punto ricomincia.
        if(nowDatetime == null) { return true; }

        DAOConfiguration config = DAOConfiguration.get(context);
        DAOUsers users = DAOUsers.get(context);
        String lastPause = config.getLastPause(users.getActiveServer());

        if (lastPause == null) {
            return true;
        } else {
            BigInteger millis = Utilities.millisecondsDifference(Utilities.ConvertToDate(nowDatetime), Utilities.ConvertToDate(lastPause));

            // compareTo returns 1 only for a strictly greater value: a difference of 30000
            // restarts, while exactly 25000 does not.
            if (millis.compareTo(MILLISECONDS_FOREGROUND_MAX_INACTIVITY) == 1) { return true; }
            else { return false; }
        }
    }
    /**
     * Shows a modal offline notice that touching outside does not close; its retry button restarts
     * the app through SplashScreen and then dismisses the dialog.
     */
    public void openPopUpOffline(final Activity activity, final Context context) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setDimAmount(0.85f);
        dialog.setContentView(R.layout.popup_is_offline);
        dialog.setCanceledOnTouchOutside(false);
        TextView valTxt = (TextView) dialog.findViewById(R.id.valTxt);
        valTxt.setText(context.getString(R.string.OfflineBody));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        TextView btnRetry = (TextView) dialog.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilitiesInteraction utilities = new UtilitiesInteraction();
                utilities.Restart(activity, context);
                dialog.dismiss();
            }
        });
    }
    /**
     * Schedules the WorkUserActive job only when the queue holds messages for the active server
     * that are due at nowDatetime. A job that is already running or enqueued is kept rather than
     * replaced.
     */
    public void startQueueManagerIfNecessary(Context context, String nowDatetime){

        Log.d(LOG_TAG, "WorkUserActive - dateTimeNow " + nowDatetime);

        //Controllare quanti messaggi sono in coda per l'utente
        DAOQueue queueDAO = DAOQueue.get(context);
        DAOUsers users = DAOUsers.get(context);

        Cursor queueMessages = queueDAO.getQueueMessagesToElaborate(users.getActiveServer(), nowDatetime);
        if(queueMessages == null){
            return;
        }
        int itemCount = queueMessages.getCount();
        // Only the count is needed, so the cursor is closed straight away.
        queueMessages.close();

        if(itemCount == 0){
            //non creo nessun job per l'elaborazione, perché tanto non ho messaggi
            Log.d(LOG_TAG, "WorkUserActive - nothing to elaborate");
            return;
        }

        OneTimeWorkRequest UserActiveJob = new OneTimeWorkRequest.Builder(WorkUserActive.class).addTag("WorkUserActive").build();

        WorkManager wManager = WorkManager.getInstance(context);

        // Lists every job carrying the tag; the get calls below block the calling thread until
        // WorkManager answers.
        Future<List<WorkInfo>> statuses = wManager.getWorkInfosByTag("WorkUserActive");
        //Capisco se WorkManager sta girando in background
        boolean runBackGroundPolling = true;

        try {

            List<WorkInfo> workInfoList = statuses.get();
            for (int index = 0; index < workInfoList.size(); index++) {

                WorkInfo workInfo = statuses.get().get(index);
                // A single running or enqueued job is enough to switch to KEEP.
                if(workInfo.getState().equals(WorkInfo.State.RUNNING) || workInfo.getState().equals(WorkInfo.State.ENQUEUED)){
                    runBackGroundPolling = false;
                    break;
                }

            }

        } catch (ExecutionException | InterruptedException e) {
            // If the lookup fails, the flag stays true and any existing job is replaced.
            e.printStackTrace();
        }

        // REPLACE swaps whatever finished, failed or cancelled work sits under the unique name for
        // this new request; KEEP leaves the active work untouched and drops the new request.
        if(runBackGroundPolling){
            //sovrascrivo ed aggiorno il Job in coda
            wManager.beginUniqueWork("WorkUserActive", ExistingWorkPolicy.REPLACE, UserActiveJob).enqueue();
        }else{
            //se sta girando continuo a lasciarlo in esecuzione
            wManager.beginUniqueWork("WorkUserActive", ExistingWorkPolicy.KEEP, UserActiveJob).enqueue();
        }
    }
    /**
     * Same as the single-argument ManagePause, but passes isUpdate on to the server time
     * conversion and logs nothing.
     */
    public void ManagePause(Context context, boolean isUpdate){
        DAOConfiguration config = DAOConfiguration.get(context);
        DAOUsers users = DAOUsers.get(context);
        String strDateTimeNow = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), isUpdate);
        config.SetLastPause(users.getActiveServer(), strDateTimeNow);
    }
}
