/*
 * Runs the app's launch check and sends the user to the screen that fits the result. onStart
 * registers statusReceiver and calls scheduleStart, which posts initRunnable after a delay of 2 or
 * 3.5 seconds. initRunnable starts a startGame task. On a worker thread, startGame.doInBackground
 * checks connectivity, the local database, the active server, the app version, auth and user
 * state. On the normal path it also flushes stored data and catches up factory production, then
 * returns one result string. onPostExecute broadcasts that string under the "What" extra, and the
 * receiver opens the next activity and finishes the splash. The task and the receiver share
 * activeServer, serverDateTime, targetIntent and launchExtras as activity fields.
 */
package com.galdarix.galdarix.Presentation;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager;
import com.galdarix.galdarix.BackEnd.AWS.AwsCheckAuth;
import com.galdarix.galdarix.BackEnd.HttpUtilities;
import com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager;
import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.BackEnd.Model.User;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAnnouncement;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOLogger;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOServers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Intro.AppIntroActivity;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.ConsistencyManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.ImportManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.ExecutivesExecutor;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Manager.Jobs.WorkBackground;
import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.Manager.ProductionManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.Presentation.join.IndustryActivity;
import com.galdarix.galdarix.Presentation.join.JoinActivity;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.Presentation.others.UserInactiveActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;
import com.galdarix.galdarix.context.ProductionContext;
import com.galdarix.galdarix.context.TheCompany;

import java.util.concurrent.TimeUnit;

// 1. ce nu exista baza de date - pleaca de la prima forma
// 2. exista baza de date - continua normal

public class SplashScreen extends BaseActivity {

    /**
     * Class name used as the log tag by every Log call in this file.
     */
    public static final String TAG = SplashScreen.class.getName();

    /**
     * Receives the "ACTION_FOR_INIT" broadcast sent by onPostExecute and acts on its "What"
     * string. It is built in the constructor, registered in onStart, and unregistered in onPause
     * and in several result branches. Each unregister is wrapped in a catch for
     * IllegalArgumentException, which Android throws when the receiver is no longer registered.
     */
    public BroadcastReceiver statusReceiver;
    /**
     * Created lazily by scheduleStart and then reused, so a retry can remove the pending
     * initRunnable before posting it again.
     */
    public Handler handler;
    /**
     * A single shared instance, so that handler.removeCallbacks in scheduleStart matches the
     * runnable that was posted. Each run creates a new startGame, because an AsyncTask instance
     * can execute only once.
     */
    public final Runnable initRunnable = new Runnable() {
        public void run() {
            // The argument arrives in doInBackground as params, and the code there does not read
            // it.
            new startGame().execute("ACTION_FOR_INIT");
        }
    };
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Boxed server id, which can be null or -1 when nothing is stored. doInBackground fills it
     * from DAOUsers or selectActiveServer and sets it to null on NEED_UPGRADE. onPostExecute runs
     * its database follow-up only when it is non-null.
     */
    public Integer activeServer;
    /**
     * Set to true in onCreate. doInBackground sets it to false when the database exists and back
     * to true when it does not. While it is true, onPause and onResume skip their work.
     */
    public boolean isFirstRun = false;
    /**
     * Recreated empty in each onStart. doInBackground may add "ServerToStart", and the receiver
     * adds its own keys and attaches the bundle to the next activity's intent.
     */
    public Bundle launchExtras;
    public Context appContext;
    /**
     * Static handle set in onCreate, used by the receiver to finish the splash after it starts the
     * next screen.
     */
    public static Activity ThisActivity;
    /**
     * Built by doInBackground, before it returns, for the results that need a specific
     * destination. The receiver starts it from the application context, which is why every builder
     * sets FLAG_ACTIVITY_NEW_TASK.
     */
    public Intent targetIntent;
    /**
     * Server "now", fetched once per run in doInBackground. It is the reference time for every
     * flush, queue check and production calculation below, and for checkNewDay in onPostExecute.
     */
    public String serverDateTime;
    public AnalyticsManager analytics;


    /**
     * The receiver is only created here. Fields such as appContext, analytics and launchExtras are
     * read when a broadcast arrives, which is after onCreate and onStart have set them.
     */
    public SplashScreen() {
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Initializing - start startGame");
                // Every broadcast sent by onPostExecute carries its result under the "What" extra.
                Bundle extras = intent.getExtras();
                String strWhat = extras.getString("What");
                Log.d(TAG, "Initializing - strWhat " + strWhat);
                // Reports each result step to analytics before acting on it.
                analytics.ManageProcess(strWhat);
                // Any string not listed below matches no case, so nothing happens and the splash
                // stays open.
                switch (strWhat) {
                    case "FIRST_ACCESS": {
                        // it's the first access
                        AuthManager.get(appContext).signOut();
                        Intent intent1 = new Intent(context, AppIntroActivity.class);
                        // launchExtras is attached as a whole, so keys stored earlier in this run
                        // go to the intro activity together with "Mode".
                        launchExtras.putInt("Mode", 1);
                        intent1.putExtras(launchExtras);
                        context.startActivity(intent1);
                        Log.d(TAG, "Initializing - go to tutorial");
                        ThisActivity.finish();
                        break;
                    }
                    case "ACTION_REGISTRATION": {
                        // doInBackground returns this result only when the launching intent had a
                        // non-zero "ServerToStart". That value is already in launchExtras and
                        // reaches UserRegistration with "mood".
                        Intent intent1 = new Intent(getApplicationContext(), UserRegistration.class);
                        launchExtras.putInt("mood", 1);
                        intent1.putExtras(launchExtras);
                        context.startActivity(intent1);
                        Log.d(TAG, "Initializing - go to registration");
                        ThisActivity.finish();
                        break;
                    }
                    case "SHOW_MAIN": {
                        // Forwards the splash's own launch extras to Home. The null check covers a
                        // launch without extras.
                        Bundle extras1 = getIntent().getExtras();
                        Intent launch = new Intent(context, Home.class);
                        if (extras1 != null) {
                            launch.putExtras(extras1);
                        }
                        Log.d(TAG, "Initializing - SHOWING_MAIN");
                        context.startActivity(launch);
                        ThisActivity.finish();
                        break;
                    }
                    case "SPLASH_STOP":
                        Log.d(TAG, "Initializing - SPLASH STOP!!");
                        ThisActivity.finish();
                        break;
                    case "IS_OFFLINE":
                        // The popup is shown only while the activity is alive. The receiver stays
                        // registered here, so the result of a retried run is still received.
                        if (!isFinishing()) {
                            final Dialog dialog = new Dialog(SplashScreen.this);
                            dialog.getWindow().setDimAmount(0.85f);
                            dialog.setContentView(R.layout.popup_is_offline);
                            // Touching outside the popup does not close it; the retry button
                            // dismisses it.
                            dialog.setCanceledOnTouchOutside(false);
                            TextView txtMoreInfo = dialog.findViewById(R.id.valTxt);
                            txtMoreInfo.setText(getString(R.string.OfflineBody));
                            // Makes the window background transparent so that only the popup
                            // layout's own drawing is visible behind its content.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();
                            TextView txtOk = dialog.findViewById(R.id.btnRetry);
                            // retry: close the popup and schedule the init again
                            txtOk.setOnClickListener(v -> {
                                dialog.dismiss();
                                // scheduleStart cancels any pending initRunnable and posts a new
                                // one, which starts a new startGame run.
                                scheduleStart();
                            });
                        }
                        break;
                    case "USER_STATE_UNKNOWN": {
                        String strTemp = context.getResources().getString(R.string.Offline);
                        // Shows the generic Offline message on the activity's root content view
                        // before the activity finishes.
                        UtilitiesInteraction.showAlert(findViewById(android.R.id.content), strTemp, false);
                        Log.d(TAG, "Initializing - USER_STATE_UNKNOWN");

                        ThisActivity.finish();
                        if (statusReceiver != null) {
                            try {
                                unregisterReceiver(statusReceiver);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                    // This branch and the broken, recovered and trial branches below share one
                    // pattern. Each finishes the splash, starts the targetIntent that
                    // doInBackground prepared and stops listening for further results.
                    case "USER_STATE_SUSPENDED":
                        ThisActivity.finish();
                        appContext.startActivity(targetIntent);
                        if (statusReceiver != null) {
                            try {
                                unregisterReceiver(statusReceiver);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "USER_STATE_BROKEN":
                        ThisActivity.finish();
                        appContext.startActivity(targetIntent);
                        if (statusReceiver != null) {
                            try {
                                unregisterReceiver(statusReceiver);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case "SERVER_CONFIGURATION_BROKEN":
                        // The nested check repeats the outer one. When appContext is null the
                        // branch does nothing at all.
                        if (appContext != null) {
                            ThisActivity.finish();
                            if (appContext != null) {
                                appContext.startActivity(targetIntent);
                            }
                            if (statusReceiver != null) {
                                try {
                                    unregisterReceiver(statusReceiver);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case "ACCOUNT_RECOVERED":
                        ThisActivity.finish();
                        appContext.startActivity(targetIntent);
                        if (statusReceiver != null) {
                            try {
                                unregisterReceiver(statusReceiver);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "TRIAL_EXPIRE":
                        ThisActivity.finish();
                        appContext.startActivity(targetIntent);
                        if (statusReceiver != null) {
                            try {
                                unregisterReceiver(statusReceiver);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "GO_TO_INDUSTRIES": {
                        Intent intent1 = new Intent(getApplicationContext(), IndustryActivity.class);
                        // Starts the industry picker in a new task with "OPEN_MOOD" 1. onResume
                        // sends the user to the same screen under a similar condition.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("OPEN_MOOD", 1);
                        startActivity(intent1);
                        ThisActivity.finish();
                        break;
                    }
                    case "NEED_UPGRADE": {
                        Intent intent4 = new Intent(getApplicationContext(), UserInactiveActivity.class);
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // UserInactiveActivity is opened with "State" 4 here. The user-state
                        // branches give it "State" 2 or 3, and the configuration branch gives it
                        // "Server".
                        intent4.putExtra("State", 4);
                        startActivity(intent4);
                        ThisActivity.finish();
                        break;
                    }
                    case "AUTH_FAILED": {
                        // Shows the same Offline message as USER_STATE_UNKNOWN, then finishes the
                        // splash.
                        UtilitiesInteraction.showAlert(findViewById(android.R.id.content), getString(R.string.Offline), false);
                        Log.d(TAG, "Initializing - is offline");
                        ThisActivity.finish();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Takes the first row of the active-servers cursor, writes its "Server" column into
     * activeServer and saves it through DAOUsers.UpdateActiveServer. It returns "ok" on success
     * and null when the cursor is empty; callers only test for null. For example, a first row with
     * Server 7 makes activeServer 7 and persists 7. The cursor is closed on both paths.
     */
    public static String selectActiveServer(SplashScreen splashScreen) {
        String serverFound = "ok";
        Cursor cServer = DAOServers.get(splashScreen.appContext).getActiveServersJoined();
        if (cServer.getCount() == 0) {
            cServer.close();
            serverFound = null;
        } else {
            cServer.moveToFirst();
            splashScreen.activeServer = cServer.getInt(cServer.getColumnIndex("Server"));
            DAOUsers.get(splashScreen.appContext).UpdateActiveServer(splashScreen.activeServer);
            cServer.close();
        }
        return serverFound;
    }

    /**
     * Non-static inner task, so it reads and writes the activity's fields directly: doInBackground
     * on a worker thread, onPostExecute on the main thread.
     */
    public class startGame extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            Log.d(TAG, "Initializing -  Pre Execute");
            super.onPreExecute();

        }

        /**
         * Returns exactly one result string, and the order of the checks decides which one. The
         * order is connectivity, then whether the database exists, server choice, factories,
         * connectivity again, version, user existence, server time, trial, auth, user state and
         * server consistency. Only after all of these does the maintenance work run.
         */
        @Override
        public String doInBackground(final String... params) {
            Log.d(TAG, "Initializing - executing startGame");

            String strReturn;
            User user;
            int localVersion;
            boolean versionOk;
            BackEndUserManager userManager;
            ConfigurationManager configurationManager;
            int sostoResult;
            Bundle bundle;
            Bundle sostoBundle;

            //check internet access
            HttpUtilities httpUtilities = HttpUtilities.get(appContext);
            // IS_OFFLINE is returned here only when AppIsOnline() is true and isOnline() is false.
            // In every other case the run continues, and the database branch checks isOnline()
            // again on its own.
            if (httpUtilities.AppIsOnline() && !httpUtilities.isOnline()) {
                strReturn = "IS_OFFLINE";
                Log.d(TAG, "Initializing - is offline doInBackground: SPLASH_STOP");
                return strReturn;
            }

            // The presence of this database file splits the run into the returning-user path and
            // the first-install path below.
            if (Utilities.doesDatabaseExist(appContext, "GaldaRix.db")) {
                Log.d(TAG, "Initializing - database exist");
                isFirstRun = false;
                // database .db exists

                // force opening database
                DBManager.getInstance(appContext).getWritableDatabase();

                // obtain id server from last time played
                DAOUsers dao = DAOUsers.get(getApplicationContext());
                // The value can be null or -1. The two checks below handle both.
                activeServer = dao.getActiveServer();

                // check for assistant
                final AssistantManager sw = AssistantManager.get(appContext);
                // Called with false here. The same manager is called with true later, but only on
                // the path where the server is already initialized.
                sw.CheckAssistant(analytics, false);

                //start
                if (activeServer == null && selectActiveServer(SplashScreen.this) == null) {
                    strReturn = "FIRST_ACCESS";
                    return strReturn;
                }
                // activeServer cannot be null at this point: a null id was either replaced by
                // selectActiveServer or caused a return above, so unboxing it for the -1
                // comparison is sound.
                if (activeServer == -1 && selectActiveServer(SplashScreen.this) == null) {
                    strReturn = "FIRST_ACCESS";
                    return strReturn;
                }

                // check for active factories
                Cursor cFactories = DAOFactories.get(getApplicationContext()).getAllFactories(activeServer, false);
                int nbFact = cFactories.getCount();
                cFactories.close();

                DAOServers daoServer = DAOServers.get(appContext);
                // Users exist, the server is initialized, but no factories are counted, so the
                // user is sent to pick one. This check comes before the connection check, so it
                // works offline.
                if (dao.UsersExist() && nbFact == 0 && daoServer.ServerInitialized()) {
                    // we have user but not active factories
                    // need to go to factory selection
                    Log.d(TAG, "Initializing - create first factory");
                    strReturn = "GO_TO_INDUSTRIES";
                    return strReturn;
                }

                // check connection
                HttpUtilities util = HttpUtilities.get(getApplicationContext());
                // This check does not depend on AppIsOnline, so from here on a missing connection
                // always ends the run with IS_OFFLINE.
                if (!util.isOnline()) {
                    strReturn = "IS_OFFLINE";
                    Log.d(TAG, "Initializing - is offline");
                    return strReturn;
                }

                // need to check server
                // we'll check ini
                configurationManager = new ConfigurationManager(getApplicationContext());
                // InitServer returns a version to compare against the installed versionCode; a
                // null or -1 result skips the comparison. For example, server 42 with local 40
                // gives NEED_UPGRADE, and local 42 passes. If the package lookup fails,
                // localVersion stays 0 and the check fails.
                final Integer serverVersionInt = configurationManager.InitServer(true);
                if (serverVersionInt != null && serverVersionInt != -1) {
                    Log.d(TAG, "Initializing - checkInitServer - serverVersion " + serverVersionInt);
                    localVersion = 0;
                    PackageManager pm = getPackageManager();
                    try {
                        String pkgName = getPackageName();
                        localVersion = pm.getPackageInfo(pkgName, 0).versionCode;
                        Log.d(TAG, "Initializing - checkInitServer - localVersion " + localVersion);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    versionOk = localVersion != 0 && localVersion >= serverVersionInt;
                } else {
                    versionOk = true;
                }
                if (!versionOk) {
                    // we need update
                    Log.d(TAG, "Initializing - need upgrade");
                    // Clearing the server makes onPostExecute skip its initialization steps for
                    // this result.
                    activeServer = null;
                    strReturn = "NEED_UPGRADE";
                    return strReturn;
                } else {
                    Log.d(TAG, "Initializing - don't need upgrade");
                }

                //checks user access
                if (UserFirstAccess()) {
                    Log.d(TAG, "Initializing - First Access");
                    strReturn = "FIRST_ACCESS";
                    return strReturn;
                } else {
                    Log.d(TAG, "Initializing - standard init");

                    String systemDate = Utilities.getLocalDateTimeNow();
                    // Server time is derived from the local time. A null result means it could not
                    // be obtained, and the run stops with IS_OFFLINE.
                    serverDateTime = Utilities.getServerDateTimeNow(appContext, systemDate, true);
                    final DAOMoney daoMoney = DAOMoney.get(appContext);
                    DAOQueue daoQueue = DAOQueue.get(appContext);
                    if (serverDateTime == null) {
                        strReturn = "IS_OFFLINE";
                        return strReturn;
                    } else {
                        // The trial, auth, user-state and consistency checks run only when the
                        // database file and a user record exist. Otherwise control goes straight
                        // to the maintenance work below.
                        if (Utilities.doesDatabaseExist(appContext, "GaldaRix.db") && dao.UsersExist()) {
                            // check trial expire
                            Boolean trialExpire = dao.checkTrialExpire();
                            if (trialExpire) {
                                // user trial expire
                                targetIntent = new Intent(appContext, JoinActivity.class);
                                bundle = new Bundle();
                                bundle.putInt("mood", 2);
                                targetIntent.putExtras(bundle);
                                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                strReturn = "TRIAL_EXPIRE";
                                return strReturn;
                            }
                            AwsCheckAuth awsCheckAuth = new AwsCheckAuth(appContext, serverDateTime);
                            int idUser = dao.getIDUser();

                            // set crashlytics user id
                            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(idUser));

                            // The Boolean result is unboxed by the negation below.
                            final Boolean checkAuth = awsCheckAuth.processRequest(idUser);
                            if (!checkAuth) {
                                strReturn = "AUTH_FAILED";
                                return strReturn;
                            } else {
                                Log.d(TAG, "Initializing - checkAuth " + checkAuth);
                                userManager = new BackEndUserManager(getApplicationContext());
                                Log.d(TAG, "Initializing - check user state");
                                user = userManager.getLocalUserFromServer(activeServer, true, 0, String.valueOf(idUser));
                                // A null user from the server is reported as IS_OFFLINE, the same
                                // way as a failed time lookup.
                                if (user == null) {
                                    strReturn = "IS_OFFLINE";
                                    return strReturn;
                                } else {
                                    // -1 leads to USER_STATE_UNKNOWN, 2 to USER_STATE_SUSPENDED
                                    // and 3 to USER_STATE_BROKEN. The latter two forward the value
                                    // as "State". Any other value moves on to the consistency
                                    // check.
                                    sostoResult = userManager.getUserState(true);
                                    Log.d(TAG, "User State = " + sostoResult);
                                    if (sostoResult == -1) {
                                        strReturn = "USER_STATE_UNKNOWN";
                                        return strReturn;
                                    } else if (sostoResult == 2) {
                                        Log.d(TAG, "Initializing - suspended");
                                        sostoBundle = new Bundle();
                                        sostoBundle.putInt("State", sostoResult);
                                        targetIntent = new Intent(appContext, UserInactiveActivity.class);
                                        targetIntent.putExtras(sostoBundle);
                                        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        strReturn = "USER_STATE_SUSPENDED";
                                        return strReturn;
                                    } else if (sostoResult == 3) {
                                        Log.d(TAG, "Initializing - broken");
                                        sostoBundle = new Bundle();
                                        sostoBundle.putInt("State", sostoResult);
                                        targetIntent = new Intent(appContext, UserInactiveActivity.class);
                                        targetIntent.putExtras(sostoBundle);
                                        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        strReturn = "USER_STATE_BROKEN";
                                        return strReturn;
                                    } else {
                                        UserManager manUser = UserManager.get(appContext);
                                        user.getAndroidID().equals(manUser.getDeviceID());
                                        Log.d(TAG, "Initializing - check server configuration");
                                        // -1 means no inconsistent server was found. Any other id
                                        // is forwarded as "Server" to UserInactiveActivity.
                                        int idServer = ConsistencyManager.get(appContext).getServerNotConsistent();
                                        if (idServer != -1) {
                                            Log.d(TAG, "Initializing - server not consistent " + idServer);
                                            sostoBundle = new Bundle();
                                            sostoBundle.putInt("Server", idServer);
                                            targetIntent = new Intent(appContext, UserInactiveActivity.class);
                                            targetIntent.putExtras(sostoBundle);
                                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            strReturn = "SERVER_CONFIGURATION_BROKEN";
                                            return strReturn;
                                        }
                                    }
                                }
                            }
                        }
                        // standard start
                    }

                    boolean queueIsBusy;
                    final JobHelper handlerJobs = JobHelper.get(getApplicationContext());

                    // The queue thread is stopped and cancelled before the stored data is reworked
                    // below. WorkManager then prunes its finished work records.
                    handlerJobs.stopThreadQueue();
                    handlerJobs.cancelThreadQueue();

                    WorkManager.getInstance(appContext).pruneWork();

                    // wait until no queue job is running
                    queueIsBusy = true;
                    // Polls job types 1 and 3, type 3 being checked only when type 1 is idle. The
                    // loop ends only when both are idle in the same pass, and it does not sleep
                    // between polls. While it runs it holds this worker thread, so nothing is
                    // broadcast until both are idle.
                    while (queueIsBusy) {
                        boolean res;
                        res = handlerJobs.isJobRunning(1, serverDateTime);
                        if (res) {
                            Log.d(TAG, "Initializing - queue is running");
                        } else {
                            res = handlerJobs.isJobRunning(3, serverDateTime);
                            if (!res) {
                                queueIsBusy = false;
                                Log.d(TAG, "Initializing - queue is not running - proceed");
                            }
                        }
                    }

                    // reinitialize queue
                    if (dao.UsersExist() && daoServer.ServerInitialized()) {
                        // user active and server initialized
                        Log.d(TAG, "Initializing - User exist");
                        // Corrections are reinitialized only for an existing user on an
                        // initialized server.
                        daoQueue.reInitializeCorrections(activeServer, serverDateTime);
                    }

                    // An uninitialized server is imported and linked to the user, and the run
                    // returns GO_TO_INDUSTRIES. That skips the flushes, the production catch-up
                    // and the periodic work scheduling below.
                    if (!daoServer.ServerInitialized()) {
                        // need to import data from common
                        Log.d(TAG, "Initializing - Init Server");
                        // we reuse the code for import server
                        ImportManager.get(appContext).initNewServer(activeServer, false);
                        daoServer.ConnectUserToServer(activeServer);
                        strReturn = "GO_TO_INDUSTRIES";
                        return strReturn;
                    } else {
                        Log.d(TAG, "Initializing - sanitize queue");
                        ((FactoriesContext)appContext.getApplicationContext()).flush();
                        // flush logger
                        DAOLogger daoLog = DAOLogger.get(appContext);
                        daoLog.flush(serverDateTime);
                        // flush announcements
                        DAOAnnouncement daoAnnouncement = DAOAnnouncement.get(appContext);
                        daoAnnouncement.flushAnnouncements(activeServer, serverDateTime);
                        // enable assistant
                        sw.CheckAssistant(analytics, true);
                    }

                    // Runs the queue sanitize and then the flush, both for the active server at
                    // serverDateTime.
                    sanitizeQueue(daoQueue);

                    Utilities.CheckInstall(appContext, activeServer, serverDateTime);
                    ExecutivesExecutor.get(appContext).SanitizeExecutives(activeServer);
                    final DAONotices daoNotices = DAONotices.get(appContext);
                    daoNotices.flushNotifications(activeServer);
                    daoNotices.flushNotificationsFromActions(activeServer);
                    final DAOActions daoActions = DAOActions.get(appContext);
                    daoActions.flushActions(activeServer, serverDateTime);

                    // recovery broken action
                    final ActionsManager manAction = ActionsManager.get(appContext);
                    // Runs after the actions flush above, and before the balance-sheet,
                    // corrections and event cleanup that follow.
                    manAction.RecoverActionsBroken(activeServer);

                    daoMoney.flushBalanceSheet(activeServer);
                    DAOCorrections.get(appContext).flushCorrections(activeServer, serverDateTime);

                    DAOEvents.get(appContext).sanitizeEventsUI(activeServer);

                    // cleanCache
                    final NotificationsManager notificationsManager = NotificationsManager.get(appContext);
                    notificationsManager.cleanCache(activeServer);
                    // Ordinal passed to calculateProduction, starting at 1 and raised after each
                    // factory that gets a calculation, while nbFact carries the total. For
                    // example, with 3 factories of which 2 need work, the calls receive 1 and 2,
                    // each with nbFact 3.
                    final int[] i = {1};

                    final JobHelper jobHelper = JobHelper.get(appContext);
                    // Checked again after the wait loop, in the same type-1-then-type-3 order.
                    // Production is caught up only when neither job type is running.
                    boolean inUse = jobHelper.isJobRunning(1, serverDateTime);
                    if (inUse) {
                        Log.d(TAG, "Check Queue - QUEUE isJobRunning");
                    } else {
                        inUse = jobHelper.isJobRunning(3, serverDateTime);
                        if (inUse) {
                            Log.d(TAG, "Check Queue - QUEUE_USER_INACTIVE isJobRunning");
                        } else {
                            ((ProductionContext)appContext).SetProductionContext(activeServer, this, -1, serverDateTime);
                            ProductionManager manPrd = new ProductionManager();
                            manPrd.WatchDogProduction(activeServer, appContext, serverDateTime);

                            // get all factories
                            DAOFactories daoFact = DAOFactories.get(appContext);
                            final Cursor factories = daoFact.getAllFactories(activeServer, true);

                            nbFact = factories.getCount();
                            Integer idFact;
                            final Integer typeQueue = 1;
                            String strDateTimeSet;
                            String strDateTimeToExecute;
                            int idQueue;
                            String dateToCalc;
                            Cursor oldJobs;
                            final DAOQueue daoInternalQueue = DAOQueue.get(appContext);

                            while (factories.moveToNext()) {
                                idFact = factories.getInt(factories.getColumnIndex("IDFactory"));
                                // Only the first type-1 queue message of each factory is used.
                                // Factories without one are skipped, but their cursor is still
                                // closed.
                                oldJobs = daoInternalQueue.getMessagesByFactory(typeQueue, idFact);
                                if (oldJobs.getCount() > 0) {
                                    oldJobs.moveToFirst();
                                    idQueue = oldJobs.getInt(oldJobs.getColumnIndex("IDQueue"));

                                    strDateTimeSet = oldJobs.getString(oldJobs.getColumnIndex("DateTimeSet"));
                                    strDateTimeToExecute = oldJobs.getString(oldJobs.getColumnIndex("DateTimeToExecute"));
                                    // A missing execution time becomes one second before server
                                    // now, and a missing set time one second before that. For
                                    // example, server time 10:00:00 gives 09:59:59 and 09:59:58.
                                    if (strDateTimeToExecute == null) {
                                        strDateTimeToExecute = Utilities.addSecond(serverDateTime, -1);
                                    }
                                    if (strDateTimeSet == null) {
                                        strDateTimeSet = Utilities.addSecond(strDateTimeToExecute, -1);
                                    }
                                    dateToCalc = strDateTimeToExecute;
                                    // check if we need to calc
                                    long diff = Utilities.secondsDifference(Utilities.ConvertToDate(serverDateTime),
                                            Utilities.ConvertToDate(dateToCalc));
                                    // When the difference is positive, production is computed from
                                    // the message's set time to serverDateTime. The old message is
                                    // then set to state 2 and a new type-1 message is created, due
                                    // 600 seconds after serverDateTime.
                                    if (diff > 0) {
                                        manPrd.calculateProduction(appContext, strDateTimeSet, serverDateTime, idQueue, activeServer, this, serverDateTime, idFact, nbFact, i[0], true);
                                        String nuovaDataToCalc = Utilities.addSecond(serverDateTime, 600);
                                        daoInternalQueue.setQueueMessageState(idQueue, 2);
                                        daoInternalQueue.createNewQueueMessage(activeServer, serverDateTime, nuovaDataToCalc, typeQueue, null, idFact, null, null);
                                        i[0]++;

                                    } // if (diff > 0)
                                }
                                oldJobs.close();
                            }
                            factories.close();
                            // for the progressbar
                            runOnUiThread(() -> progressBar.setProgress(100));
                        }
                    }
                    Log.d(TAG, "Initializing - End Production Calc");


                    // start periodic work
                    PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(WorkBackground.class, 30, TimeUnit.MINUTES).build();
                    WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("WorkBackground", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);

                    //automatic pause
                    new UtilitiesInteraction().ManagePause(appContext, true);
                }
                // Reached only after every check in the database branch has passed.
                strReturn = "SHOW_MAIN";
                return strReturn;
            }
            // no database exist
            Bundle extras = getIntent().getExtras();
            int serverToStart = 0;
            try {
                serverToStart = extras.getInt("ServerToStart", 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (serverToStart == 0) {
                Log.d(TAG, "Initializing - database dont exist, need to select server");
                isFirstRun = true;
                strReturn = "FIRST_ACCESS";
            } else {
                Log.d(TAG, "Initializing - ServerToStart " + serverToStart);
                // A non-zero value is kept in launchExtras so that the ACTION_REGISTRATION branch
                // hands it to UserRegistration.
                launchExtras.putInt("ServerToStart", serverToStart);
                strReturn = "ACTION_REGISTRATION";
            }

            return strReturn;
        }

        /**
         * Truncates the float to an int and posts it to the progress bar through postProgress,
         * which switches to the UI thread.
         */
        public void doProgress(float value) {
            final int locValue = (int) value;
            postProgress(SplashScreen.this, locValue);
            Log.d(TAG, "progress - " + locValue);
        }

        /**
         * Runs on the main thread. setPackage limits the broadcast to this app, and it is sent
         * only while the activity is not finishing. sendBroadcast returns at once, so the
         * initialization steps below finish before the receiver's onReceive runs on the same main
         * thread.
         */
        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, "Initializing -  Post Execute");
            if (!isFinishing()) {
                Intent intent = new Intent("ACTION_FOR_INIT");
                intent.setPackage(appContext.getPackageName());
                intent.putExtra("What", result);
                Log.d(TAG, "Initializing - sending broadcast temp " + result);
                appContext.getApplicationContext().sendBroadcast(intent);
                // Initialization runs only when a server is known and the database file exists.
                // This excludes NEED_UPGRADE, which cleared activeServer, and any first-install
                // run.
                if (activeServer != null) {
                    boolean dbExist = Utilities.doesDatabaseExist(getApplicationContext(), "GaldaRix.db");
                    Log.d(TAG, "Initializing - dbExist " + dbExist);
                    if (dbExist) {
                        ((TheCompany)appContext).setInitialized(true);
                        DateTimeManager manDate = DateTimeManager.get(appContext);
                        manDate.checkNewDay(serverDateTime, activeServer);
                        // Start and check queue if necessary
                        UtilitiesInteraction util = new UtilitiesInteraction();
                        util.startQueueManagerIfNecessary(appContext, serverDateTime);
                        DAOQueue daoq = DAOQueue.get(appContext);
                        // Deletes the queue messages that DeleteMessages selects for the active
                        // server and the type value 47.
                        daoq.DeleteMessages(activeServer, Integer.valueOf(47));
                    }
                }
                // Billing is initialized against this activity for every delivered result, and the
                // client is stored on the application object.
                BillingClient rr = StoreManager.get(getApplicationContext()).initBilling(SplashScreen.this);
                ((TheCompany)getApplicationContext()).setBillingClient(rr);
            }
        }
    }

    /**
     * Callers run off the main thread, so the progress update is posted with runOnUiThread.
     */
    public static void postProgress(final SplashScreen splashScreen, int progress) {
        splashScreen.runOnUiThread(() -> splashScreen.progressBar.setProgress(progress));
    }

    public static void runStartGame(SplashScreen splashScreen) {
        // Starts a fresh task on each call, because an AsyncTask instance can execute only once.
        splashScreen.new startGame().execute("ACTION_FOR_INIT");
    }

    private void sanitizeQueue(DAOQueue daoQueue) {
        // flush queue
        daoQueue.sanitizeQueue(activeServer, serverDateTime);
        daoQueue.flushQueue(activeServer, serverDateTime);
    }

    public boolean UserFirstAccess() {
        boolean firstAccess;
        // First access means no user record exists in DAOUsers.
        if (DAOUsers.get(appContext).UsersExist()) {
            Log.d(TAG, "Initializing -  Yes user exist");
            firstAccess = false;
        } else {
            Log.d(TAG, "Initializing - No user don't exist");
            firstAccess = true;
        }
        return firstAccess;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate only prepares the screen. The launch check itself is scheduled from onStart.
        setContentView(R.layout.activity_splash_screen);

        analytics = AnalyticsManager.get(getApplicationContext());
        analytics.initAnalytics();
        analytics.ManageProcess("START_APP");

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        // The static reference is set before any broadcast can arrive, because the receiver is
        // registered later, in onStart.
        ThisActivity = this;

        isFirstRun = true;
        progressBar.setProgress(0);
        // The bar runs from 0 to 100 but starts hidden; the progress text shows the waiting
        // message instead.
        progressBar.setMax(100);
        appContext = getApplicationContext();

        progressText = findViewById(R.id.txtProgress);
        progressText.setText(getString(R.string.WaitForChart));
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "Initializing - Pause " + SplashScreen.class.getName());

        // The receiver is unregistered on pause only after a run has found the database. onStart
        // registers it again when the activity returns.
        if (!isFirstRun) {
            Utilities.doesDatabaseExist(getApplicationContext(), "GaldaRix.db");
            if (statusReceiver != null) {
                try {
                    unregisterReceiver(statusReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On a return after a run that found the database, a user with no factories on the stored
        // active server is sent to the industry picker. This mirrors the GO_TO_INDUSTRIES check in
        // doInBackground.
        if (!isFirstRun) {
            DAOUsers dau = DAOUsers.get(getApplicationContext());

            // check for active factories
            Cursor cursor = DAOFactories.get(getApplicationContext()).getAllFactories(dau.getActiveServer(), false);
            int nbFact = cursor.getCount();
            cursor.close();
            if (dau.UsersExist() && nbFact == 0) {
                //need to go to factory selection
                Log.d(TAG, "Initializing - create first factory");
                Intent intent = new Intent(getApplicationContext(), IndustryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("OPEN_MOOD", 1);
                try {
                    startActivity(intent);
                    finish();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new bundle on each start means values stored during a previous start are not carried
        // over.
        launchExtras = new Bundle();

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action. It is registered
        // before scheduleStart, so it is ready before any result is broadcast.
        registerReceiver(statusReceiver, new IntentFilter("ACTION_FOR_INIT"), Context.RECEIVER_NOT_EXPORTED);

        scheduleStart();
    }

    /**
     * Delays the launch check by 3500 ms, or 2000 ms when the database file already exists. Any
     * pending initRunnable is removed before posting, so at most one run is queued.
     */
    public final void scheduleStart() {
        // calculate appropriate delay based on database seeding

        int mSplashDelay = 3500; // 3.5 seconds

        // if already seeded db from last app run, speed up
        if (Utilities.doesDatabaseExist(getApplicationContext(), "GaldaRix.db")) {
            mSplashDelay = 2000; // 2 seconds
        }

        // create a handler to start the init task after a brief delay
        if (handler == null) {
            Log.d(TAG, "Initializing - Handler is null");
            // The no-argument Handler binds to the calling thread's looper. onStart and the retry
            // click both call this on the main thread.
            handler = new Handler();
            handler.postDelayed(initRunnable, mSplashDelay);
        } else {
            Log.d(TAG, "Initializing - Handler not null. Removing callbacks");
            handler.removeCallbacks(initRunnable);
            handler.postDelayed(initRunnable, mSplashDelay);
        }
    }

}
