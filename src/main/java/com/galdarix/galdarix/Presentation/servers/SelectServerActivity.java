/*
 * Lists the servers and lets the user connect to one, either while first setting up or while
 * switching from a running game, depending on fromInit. In switch mode the list comes from the
 * local database and ranking counts; in init mode it comes from the backend. A confirmed choice
 * shows the loader and starts ConnectServerTask. That task reads serverId and serverDateTime from
 * this activity, records previousServer, stops the job queue and connects through the backend. On
 * success it restarts at SplashScreen with a ServerToStart extra; on failure it restores the
 * previous active server and shows an offline alert.
 */
package com.galdarix.galdarix.Presentation.servers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager;
import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOServers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.ImportManager;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Model.Servers;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import listeners.servers.SelectServerBackListener;
import listeners.servers.ServerInitClickListener;
import listeners.servers.ServerSwitchClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectServerActivity extends StandardActivity {

    /**
     * Backing list for CardServerAdapter; onCreate fills it before the adapter is attached.
     */
    public List<Servers> servers;
    /**
     * Active server from before a connection attempt, written by ConnectServerTask so
     * onPostExecute can put it back on failure.
     */
    public int previousServer;
    public Loader loader;
    public static final String TAG = SelectServerActivity.class.getName();
    /**
     * Target server chosen by the user; set before any task starts because both tasks read this
     * field rather than taking an argument.
     */
    public int serverId;
    public boolean fromInit;
    public AnalyticsManager analytics;
    /**
     * Server-side current time, set only in the switch branch of onCreate. ConnectServerTask skips
     * the whole connection when it is null, so the attempt then ends as a failure.
     */
    public String serverDateTime;
    public ListView serverList;

    /**
     * Stores the chosen server first, then asks for confirmation; only PROCEED shows the loader
     * and runs ConnectServerTask, while CANCEL just closes the dialog.
     */
    public void ConnectToServer(int serverInt) {

        serverId = serverInt;
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(this.getString(R.string.StartServer))
                .setMessage(this.getString(R.string.StartServerHint))
                .setPositiveButton(this.getString(R.string.PROCEED), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loader.ShowLoader(SelectServerActivity.this);
                        new ConnectServerTask(getApplicationContext()).execute(new String[]{"ACTION_FOR_INIT"});
                    }
                })

                .setNegativeButton(this.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * In init mode this deletes the existing local database, if any, and starts SplashScreen in a
     * new task with the chosen server as "ServerToStart", then finishes this screen. Otherwise it
     * shows the same confirmation and connection flow as ConnectToServer.
     */
    public void StartServer(Integer serverInt) {
        serverId = serverInt;

        if (fromInit) {
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            DBManager dbManager = DBManager.getInstance(getApplicationContext());
            if (dbManager.doesDatabaseExist()) {
                dbManager.deleteDatabase();
            }

            Bundle extras = new Bundle();
            extras.putInt("ServerToStart", serverInt);
            intent.putExtras(extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(this.getString(R.string.StartServer))
                    .setMessage(this.getString(R.string.StartServerHint))
                    .setPositiveButton(this.getString(R.string.PROCEED), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loader.ShowLoader(SelectServerActivity.this);
                            new ConnectServerTask(getApplicationContext()).execute(new String[]{"ACTION_FOR_INIT"});
                        }
                    })

                    .setNegativeButton(this.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        analytics = AnalyticsManager.get(getApplicationContext());
        analytics.initAnalytics();

        // Created here so the dialog buttons and task callbacks always find a loader to show and
        // dismiss.
        loader = new Loader();

        this.fromInit = false;
        new UtilitiesInteraction().initToolbar(Server, this);
        servers = new ArrayList<>();
        serverList = (ListView) findViewById(R.id.list);
        Log.d(TAG, "Select Server fromInit " + this.fromInit);
        if (fromInit) {
            Toolbar toolbarLayout = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbarLayout);
            Log.d(TAG, "resetToolBar");

            if (getSupportActionBar() != null) {
                Log.d(TAG, "resetToolBar - getSupportActionBar");
                Toolbar toolbar = findViewById(R.id.toolbar);
                if (toolbar != null) {
                    Log.d(TAG, "resetToolBar - setting title");
                    toolbar.setTitle(getString(R.string.SelectServer));
                    toolbar.setNavigationIcon(null);
                    toolbar.setNavigationOnClickListener(null);
                }
            }

            Log.d(TAG, "Initializing - showServersFromInit start ");
            ConfigurationManager backendConfigurationManager = new ConfigurationManager(getApplicationContext());
            List<Servers> serversResult = backendConfigurationManager.getServers();
            boolean serversOnline;

            // A null backend result is treated as offline; the alert is shown and, through
            // serversOnline, the activity is finished below.
            if (serversResult == null) {
                String offline = this.getString(R.string.Offline);
                UtilitiesInteraction.showAlert(findViewById(android.R.id.content), offline, false);
                serversOnline = false;
            } else {
                serversOnline = true;
                int resultCount = serversResult.size();
                for (int i = 0; i < resultCount; ++i) {
                    Servers ThisServer = serversResult.get(i);
                    int server = ThisServer.getServer();
                    int state = ThisServer.getState();
                    int type = ThisServer.getType();
                    int appRelVersion = ThisServer.getAppRelVersion();
                    int serverDay = ThisServer.getServerDay();
                    String name = ThisServer.getName();
                    String description = ThisServer.getDescription();
                    String dateTimeStart = ThisServer.getDateTimeStart();
                    String dateTimeNextDay = ThisServer.getDateTimeNextDay();
                    String code = ThisServer.getCode();
                    String employees = ThisServer.getPopulation();
                    String factories = ThisServer.getFactories();
                    // Each backend server is copied with active-for-user -1, and a port string
                    // goes in the last constructor slot: server 1 gets "2885", any other server
                    // "2690". The -1 makes every card in this mode show CONNECT.
                    String defaultPort = server == 1 ? "2885" : "2690";
                    Servers oSer = new Servers(server, state, type, appRelVersion, serverDay, -1, name, description, dateTimeStart, dateTimeNextDay, code, employees, factories, defaultPort);
                    servers.add(oSer);
                }
                CardServerAdapter cardServerAdapter = new CardServerAdapter(this, R.layout.item_card_server, servers);
                serverList.setAdapter(cardServerAdapter);
                // In init mode taps go to ServerInitClickListener instead of the switch listener
                // used below.
                ServerInitClickListener serverInitClickListener = new ServerInitClickListener(this);
                serverList.setOnItemClickListener(serverInitClickListener);
            }


            if (!serversOnline) {
                String offline = this.getString(R.string.Offline);
                UtilitiesInteraction.showAlert(findViewById(android.R.id.content), offline, false);
                finish();
            }


        } else {
            // Converts local time to server time; the value is kept in serverDateTime for
            // ConnectServerTask's queue check.
            String dateTimeNowLocal = Utilities.getLocalDateTimeNow();
            serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), dateTimeNowLocal, false);
            DAOServers daoServers = DAOServers.get(getApplicationContext());
            Cursor serversResult = daoServers.getServers(0);
            DAORanking daoRanking = DAORanking.get(getApplicationContext());
            // retrieve cursor results
            while (serversResult.moveToNext()) {
                int server = serversResult.getInt(serversResult.getColumnIndex("Server"));
                Log.d(TAG, "Select Server CardServerAdapter cursor server " + server);
                int state = serversResult.getInt(serversResult.getColumnIndex("State"));
                int type = serversResult.getInt(serversResult.getColumnIndex("Type"));
                int appRelVersion = serversResult.getInt(serversResult.getColumnIndex("AppRelVersion"));
                int serverDay = serversResult.getInt(serversResult.getColumnIndex("ServerDay"));
                int activeForUser = serversResult.getInt(serversResult.getColumnIndex("ActiveForUser"));
                String name = serversResult.getString(serversResult.getColumnIndex("Name"));
                // Description is fetched per server through DAOServers instead of being read from
                // a cursor column.
                String description = daoServers.getServerDescription(server);
                String dateTimeStart = serversResult.getString(serversResult.getColumnIndex("DateTimeStart"));
                String dateTimeNextDay = serversResult.getString(serversResult.getColumnIndex("DateTimeNextDay"));
                String code = serversResult.getString(serversResult.getColumnIndex("Code"));
                String employees = serversResult.getString(serversResult.getColumnIndex("Employees"));
                String factories = serversResult.getString(serversResult.getColumnIndex("Factories"));
                int entrepreneurs = daoRanking.getEntrepreneurs(server);
                Log.d(TAG, "Select Server Employees " + employees);
                Log.d(TAG, "Select Server ActiveForUser " + activeForUser);
                String strServerSpecificEntrepreneur;
                // A count of 0 shows the "not available" string; any other count, for example
                // 1500, is passed through formatDecimalNoEXPFactor and stored in the entrepreneurs
                // slot that the adapter shows unchanged.
                if (entrepreneurs == 0) {
                    strServerSpecificEntrepreneur = getString(R.string.notavaialable);
                } else {
                    strServerSpecificEntrepreneur = Utilities.formatDecimalNoEXPFactor(String.valueOf(entrepreneurs));
                }
                Servers oSer = new Servers(server, state, type, appRelVersion, serverDay, activeForUser, name, description, dateTimeStart, dateTimeNextDay, code, employees, factories, strServerSpecificEntrepreneur);
                servers.add(oSer);
            }
            // Every row has been copied into Servers objects, so the cursor can be closed before
            // the adapter is built.
            serversResult.close();
            CardServerAdapter cardServerAdapter = new CardServerAdapter(this, R.layout.item_card_server, servers);
            serverList.setAdapter(cardServerAdapter);


            ServerSwitchClickListener serverSwitchClickListener = new ServerSwitchClickListener(this);
            serverList.setOnItemClickListener(serverSwitchClickListener);

            // Switch mode gets a back arrow whose clicks go to SelectServerBackListener.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            SelectServerBackListener listener = new SelectServerBackListener(this, toolbar);
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * Pause and resume handling is skipped in init mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!this.fromInit) {
            new UtilitiesInteraction().ManagePause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.fromInit) {
            new UtilitiesInteraction().ManageResume(this, this, 1);
        }
    }

    /**
     * Runs the server switch off the UI thread. It shares serverId, serverDateTime, previousServer
     * and loader with the enclosing activity, so those must be set before execute is called.
     */
    public class ConnectServerTask extends AsyncTask {
        public Context oContext;

        public ConnectServerTask(Context oContext) {
            this.oContext = oContext;

        }

        /**
         * Returns the backend's connection result on success and null when serverDateTime is null,
         * the backend returns null, or the server day is -1.
         */
        @Override
        public Object doInBackground(Object[] params) {
            String result = null;

            DAOUsers daoUsers = DAOUsers.get(oContext);
            // Captured before anything changes so that an early null return can still be rolled
            // back in onPostExecute.
            previousServer = daoUsers.getActiveServer();
            if ((serverDateTime != null)) {
                // Stop the thread queue
                JobHelper queue = JobHelper.get(getApplicationContext());
                // Stops and cancels the job queue, then loops until no job of type 1 is reported
                // running for serverDateTime. Only then are the active server and the imported
                // settings changed.
                queue.stopThreadQueue();
                queue.cancelThreadQueue();
                // Check whether the thread queue has really stopped
                boolean bWaitForQueueToStop = true;
                while (bWaitForQueueToStop) {
                    if (!queue.isJobRunning(1, serverDateTime)) { // end wait
                        bWaitForQueueToStop = false;
                        Log.d(TAG, "Start server - queue is not running - proceed");
                    } else {
                        Log.d(TAG, "Start server - queue is running");
                    }
                }
                BackEndUserManager backEndUserManager = new BackEndUserManager(getApplicationContext());
                String connectServerResult = backEndUserManager.ConnectToServer(serverId);
                Log.d(TAG, "Start server - connect to server result " + connectServerResult);

                // From here on the local state is rewritten for the new server, in this order:
                // active server, settings and industry imports, user attachment, then server day,
                // day and fiscal period.
                if ((connectServerResult != null)) {
                    previousServer = daoUsers.getActiveServer();
                    daoUsers.UpdateActiveServer(serverId);

                    ConfigurationManager backendConfigurationManager = new ConfigurationManager(getApplicationContext());
                    Log.d(TAG, "Start server - getting Server Day ");
                    int serverDay = backendConfigurationManager.getServerDay(true, serverId);
                    // The active server was already switched above. Returning null here makes
                    // onPostExecute restore previousServer, so a failed day lookup does not leave
                    // the user on a half-set-up server.
                    if (serverDay == -1) {
                        return result;
                    }

                    ImportManager importManager = ImportManager.get(oContext);
                    importManager.Import_General_Settings(serverId);
                    importManager.Import_Industry(serverId);

                    daoUsers.AttachUserToServer(serverId, serverDateTime);
                    DAOUsers daoUsers2 = DAOUsers.get(oContext);

                    daoUsers2.UpdateServerDay(serverId, serverDay);

                    // The new server's day counter starts at 1.
                    daoUsers2.UpdateDay(serverId, 1);

                    // The fiscal period is read for the new server and written back through
                    // UpdateFiscalPeriod.
                    int fiscalPeriod = daoUsers2.getFiscalPeriod(serverId);
                    daoUsers2.UpdateFiscalPeriod(serverId, fiscalPeriod);

                    // When AdsPurchaed returns true for the previous server, the same call is made
                    // for the new one.
                    if (daoUsers2.AdsPurchaed(previousServer)) {
                        daoUsers2.AdsPurchaed(serverId);
                    }
                    result = connectServerResult;
                }
            }
            return result;
        }

        /**
         * On null it restores previousServer, shows the offline alert and dismisses the loader, so
         * the user stays on this screen. On success it dismisses the loader and starts
         * SplashScreen in a new task with "ServerToStart" set to serverId, then finishes. Both
         * paths skip all UI work when getApplicationContext returns null.
         */
        @Override
        public void onPostExecute(Object result) {
            String resultString = (String) result;
            if (getApplicationContext() == null) {
                super.onPostExecute("");
            } else {
                if (resultString == null) {
                    DAOUsers daoUsers = DAOUsers.get(oContext);
                    daoUsers.UpdateActiveServer(previousServer);
                    String offline = getString(R.string.Offline);
                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), offline, false);
                    loader.DismissLoader(getApplicationContext());
                    super.onPostExecute("");
                } else {
                    loader.DismissLoader(getApplicationContext());
                    Intent intent = new Intent(oContext, SplashScreen.class);
                    Bundle extras = new Bundle();
                    extras.putInt("ServerToStart", serverId);
                    intent.putExtras(extras);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    oContext.startActivity(intent);
                    finish();
                    super.onPostExecute("");
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Switches the active server to serverId after the same queue stop-and-wait as
     * ConnectServerTask, without calling the backend or importing anything. It always returns an
     * empty string, so its onPostExecute always goes on to SplashScreen, launched here without a
     * ServerToStart extra.
     */
    public class ActivateServerTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            Context oContext = getApplicationContext();
            String result = "";
            DAOUsers daoUsers = DAOUsers.get(oContext);

            JobHelper queue = JobHelper.get(getApplicationContext());

            queue.stopThreadQueue();
            queue.cancelThreadQueue();

            boolean bWaitForQueueToStop = true;

            while (bWaitForQueueToStop) {
                if (!queue.isJobRunning(1, serverDateTime)) { // end wait
                    bWaitForQueueToStop = false;
                }
            }
            daoUsers.UpdateActiveServer(serverId);
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String resultString = (String) result;
            if (getApplicationContext() == null) {
                super.onPostExecute("");
            } else {
                loader.DismissLoader(getApplicationContext());
                Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
                startActivity(intent);
                finish();
                super.onPostExecute("");
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
