/*
 * Shows a summary of the active factories and keeps it refreshed in a loop. ShowSummary reads the
 * summary held by the application context (a FactoriesContext) and renders the owned, sellable and
 * stopped counts, then starts ApplySummaryTask, which copies the remaining figures into fields,
 * renders them and posts refreshRunnable, which starts ShowSummary again a second later. The tasks
 * share state through the fragment's public fields, and the loop ends when a lifecycle check
 * fails, when isBackgroundRunning reports true, or when onDetach removes the pending callback. The
 * sell-all button opens a non-cancelable dialog while SellAllTask calls sellProducts for each
 * factory whose sales state is 1 and reports each sale it starts. Icon buttons open
 * FactoriesOwnedFilterActivity with a "Mood" extra, and getTimeToWait and DismissLoaderTask time
 * their waits against stored timestamps.
 */
package com.galdarix.galdarix.Presentation.fabbriche;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Model.FactoriesSummary;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.FactoriesOwnedFilterActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.factories.listeners.ProgressUpdateRunnable;
import app.factories.listeners.RiepilogoCloseClickListener;
import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.List;

public class Fabbriche_Riepilogo_page extends Fragment {
    /**
     * Returns the host activity exactly as getActivity does, so it is null while the fragment is
     * detached; the tasks and refreshRunnable check it before they touch views.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    /**
     * Log tag for every log call here, including the Helpers logging in getTimeToWait.
     */
    public static final String TAG = Fabbriche_Riepilogo_page.class.getName();
    /**
     * Delay in milliseconds before refreshRunnable runs. It is used after a full render and also
     * as the retry delay when no summary exists yet.
     */
    public int retryDelayMs = 1000;
    /**
     * Counts copied from the summary by ShowSummary. factoriesOwned also picks the base wait in
     * getTimeToWait, and factoriesCanSell decides whether the sell-all button is enabled.
     */
    public int factoriesOwned=0;
    public int factoriesProductionStopped=0;
    public int factoriesCanSell=0;
    /**
     * Filled by ApplySummaryTask on its background thread and read back in its onPostExecute to
     * set the matching text views.
     */
    public int factoriesCanUpgrade=0;
    public int factoriesStoreFull=0;
    public int factoriesStoreUpgrade=0;
    public int factoriesLoss=0;
    public int canSetProduction=0;
    /**
     * Server id read in onActivityCreated and passed unchanged to every sellProducts call made by
     * SellAllTask.
     */
    public int activeServer;

    /**
     * Summary values copied by ApplySummaryTask. A null endNextUpgrade or endNextStoreUpgrade
     * hides its view, and earnings must hold an integer string because it is parsed as a
     * BigInteger to pick its colour.
     */
    public String endNextUpgrade;
    public String endNextStoreUpgrade;
    public String earnings;
    public int factoriesOnSold;
    /**
     * Already passed through formatDecimalNoEXPFactor before it is formatted as currency.
     */
    public String amountFactoriesSelling;
    public String endNextFactorySell;
    /**
     * Last summary read from the application context. ApplySummaryTask dereferences it without a
     * null check, so it may only run after ShowSummary has found it non-null, and that is the only
     * place that starts it.
     */
    public FactoriesSummary summary;
    public boolean summaryLoaded;

    public View rootView;
    public Context hostContext;
    /**
     * Created in onCreateView on the main thread, so the refreshRunnable posts made through it run
     * on that thread.
     */
    public Handler handler;

    /**
     * Server-time stamp written by onCreateView, ShowSummary and SellAllTask. getTimeToWait
     * measures the time from an earlier copy of it to its current value.
     */
    public String dateTimeNow;
    /**
     * sellAllDialog is rebuilt on every openSellAllDialog call; the only code here that touches
     * loaderDialog is DismissLoaderTask, which dismisses it.
     */
    public Dialog sellAllDialog,loaderDialog;
    public ProgressBar progressBar;

    /**
     * Set by ShowSummary when it starts reading. DismissLoaderTask keeps the loader up until
     * loaderMinMillis have passed since then: a start at 10,000 ms and a dismiss request at 10,300
     * ms leave 700 ms more to wait.
     */
    public long loaderStartedAt;
    public long loaderMinMillis = 1000L;

    /**
     * Summary views bound in onActivityCreated, plus the sell-dialog views txtSellFactoryName,
     * txtSellStarted, btnConfirmSellAll and titSellFactoryName, which openSellAllDialog binds and
     * SellAllTask updates.
     */
    public TextView
            txtOwned,txtCanSell,txtSellLabel,txtSellFactoryName,txtSellStarted,btnConfirmSellAll,titSellFactoryName,
            txtFactoriesCanUpgrade,
            txtFactoriesStoreUpgrade,
            txtEndNextUpgrade,
            txtEndNextStoreUpgrade,
            txtEarnings,
            txtFactoriesLoss,
            txtCanSetProduction,
            txtFactoriesSelling,
            txtAmountFactoriesSelling,
            txtEndNextFactorySell,
            txtFactoriesStoreFull;

    public ConstraintLayout containerFactory;

    public AdsManager adsManager;
    public Handler adsHandler;

    public TextView
            txtFactoriesProductionStopped;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards nothing after
     * detaching.
     */
    public OnFragmentInteractionListener listener;
    public TextView btnSellAll;

    /**
     * Builds and shows the sell-all dialog on the main thread. It shows the owned and sellable
     * counts from the last summary, cannot be dismissed with back, and keeps its confirm button
     * disabled until SellAllTask finishes.
     */
    public static void openSellAllDialog(final Fabbriche_Riepilogo_page frgmtFabricsNearby) {

        // The task starts before the dialog views exist. This works because its progress and
        // result callbacks are delivered on the main thread, which must finish this method first,
        // so the views are assigned by then.
        frgmtFabricsNearby.new SellAllTask().execute(new String[]{"ACTION_FOR_INIT"});


        frgmtFabricsNearby.sellAllDialog = new Dialog(frgmtFabricsNearby.hostContext);

        /*** dimming ***/

        frgmtFabricsNearby.sellAllDialog.getWindow().setDimAmount(0.85f);

        frgmtFabricsNearby.sellAllDialog.setContentView(R.layout.popup_sell_all);

        /*** no back button ***/

        frgmtFabricsNearby.sellAllDialog.setCancelable(false);

        // Points containerFactory at the view inside this new dialog, replacing any earlier
        // reference.
        frgmtFabricsNearby.containerFactory=(ConstraintLayout)frgmtFabricsNearby.sellAllDialog.findViewById(R.id.containerFactory);

        TextView txtMigrated = (TextView) frgmtFabricsNearby.sellAllDialog.findViewById(R.id.txtOwned);
        TextView txtAvailable = (TextView) frgmtFabricsNearby.sellAllDialog.findViewById(R.id.txtSellAvailable);

        txtMigrated.setText(String.valueOf(frgmtFabricsNearby.factoriesOwned));
        txtAvailable.setText(String.valueOf(frgmtFabricsNearby.factoriesCanSell));


        frgmtFabricsNearby.txtSellFactoryName = (TextView) frgmtFabricsNearby.sellAllDialog.findViewById(R.id.txtFactoryName);
        frgmtFabricsNearby.txtSellStarted = (TextView) frgmtFabricsNearby.sellAllDialog.findViewById(R.id.txtSellStarted);
        frgmtFabricsNearby.btnConfirmSellAll =(TextView) frgmtFabricsNearby.sellAllDialog.findViewById(R.id.btnConfirmSellAll);
        frgmtFabricsNearby.titSellFactoryName =(TextView) frgmtFabricsNearby.sellAllDialog.findViewById(R.id.titFactoryName);




        // Starts at 0; SellAllTask replaces it with the 1-based count of sales launched.
        frgmtFabricsNearby.txtSellStarted.setText(String.valueOf(0));
        // Only SellAllTask.onPostExecute enables it, so confirming waits for the selling loop and
        // the paced sleep to end.
        frgmtFabricsNearby.btnConfirmSellAll.setEnabled(false);
        // Confirm clicks go to a RiepilogoCloseClickListener built around this fragment.
        frgmtFabricsNearby.btnConfirmSellAll.setOnClickListener(new RiepilogoCloseClickListener(frgmtFabricsNearby));

        // The transparent window background lets the popup layout draw its own shape over the 0.85
        // dim.
        frgmtFabricsNearby.sellAllDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        frgmtFabricsNearby.sellAllDialog.show();

    }


    /**
     * Runs once the view exists, so getView returns the inflated rootView here. It binds the
     * summary views and buttons, then starts the first ShowSummary, which begins the refresh loop.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        btnSellAll=(TextView)getView().findViewById(R.id.btnSellAllProducts);

        btnSellAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                openSellAllDialog(Fabbriche_Riepilogo_page.this);


            }
        });

        // Read once per activity creation; every sale in SellAllTask uses this value.
        activeServer=DAOUsers.get(getContext()).getActiveServer();

        txtOwned=(TextView)getView().findViewById(R.id.txtOwned);
        txtCanSell=(TextView)getView().findViewById(R.id.txtCanSell);

        txtFactoriesCanUpgrade=(TextView)getView().findViewById(R.id.txtFactoriesCanUpgrade);
        txtFactoriesStoreFull=(TextView)getView().findViewById(R.id.txtFactoriesStoreFull);
        txtFactoriesStoreUpgrade=(TextView)getView().findViewById(R.id.txtFactoriesStoreUpgrade);
        txtEndNextUpgrade=(TextView)getView().findViewById(R.id.txtEndNextUpgrade);
        txtEndNextStoreUpgrade=(TextView)getView().findViewById(R.id.txtEndNextStoreUpgrade);

        txtEarnings=(TextView)getView().findViewById(R.id.txtEarnings);
        txtFactoriesLoss=(TextView)getView().findViewById(R.id.txtFactoriesLoss);
        txtCanSetProduction=(TextView)getView().findViewById(R.id.txtCanSetProduction);
        txtFactoriesSelling=(TextView)getView().findViewById(R.id.txtFactoriesSelling);
        txtAmountFactoriesSelling=(TextView)getView().findViewById(R.id.txtAmountFactoriesSelling);
        txtEndNextFactorySell=(TextView)getView().findViewById(R.id.txtEndNextFactorySell);
        txtFactoriesProductionStopped=(TextView)getView().findViewById(R.id.txtFactoriesProductionStopped);




        // Each icon below opens FactoriesOwnedFilterActivity with its own "Mood" value: 5 for
        // stopped production, 6 can set production, 1 can upgrade, 2 store upgrade, 3 loss and 4
        // selling.
        ImageView txtSeeFactoriesProductionStopped=(ImageView)getView().findViewById(R.id.txtSeeFactoriesProductionStopped);

        txtSeeFactoriesProductionStopped.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view) {


                Activity myActivity = getLifecycleActivity();
                // The extra travels in a Bundle under the key "Mood", so the icons differ only in
                // that number.
                Intent intent = new Intent(myActivity,FactoriesOwnedFilterActivity.class);
                Bundle b = new Bundle();
                b.putInt("Mood", 5);
                intent.putExtras(b);
                startActivity(intent);

            }

        });



        ImageView txtSeeFactoriesCanSetProduction=(ImageView)getView().findViewById(R.id.txtSeeFactoriesCanSetProduction);

        txtSeeFactoriesCanSetProduction.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view) {


                Activity myActivity = getLifecycleActivity();
                Intent intent = new Intent(myActivity,FactoriesOwnedFilterActivity.class);
                Bundle b = new Bundle();
                b.putInt("Mood", 6);
                intent.putExtras(b);
                startActivity(intent);

            }

        });



        ImageView txtSeeFactoriesCanUpgrade=(ImageView)getView().findViewById(R.id.txtSeeFactoriesCanUpgrade);

        txtSeeFactoriesCanUpgrade.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view) {


                Activity myActivity = getLifecycleActivity();
                Intent intent = new Intent(myActivity,FactoriesOwnedFilterActivity.class);
                Bundle b = new Bundle();
                b.putInt("Mood", 1);
                intent.putExtras(b);
                startActivity(intent);

            }

        });

        ImageView txtSeeFactoriesStoreCanUpgrade=(ImageView)getView().findViewById(R.id.txtSeeFactoriesStoreCanUpgrade);

        txtSeeFactoriesStoreCanUpgrade.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view) {


                Activity myActivity = getLifecycleActivity();
                Intent intent = new Intent(myActivity,FactoriesOwnedFilterActivity.class);
                Bundle b = new Bundle();
                b.putInt("Mood", 2);
                intent.putExtras(b);
                startActivity(intent);

            }

        });

        ImageView txtSeeFactoriesLoss=(ImageView)getView().findViewById(R.id.txtSeeFactoriesLoss);

        txtSeeFactoriesLoss.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view) {


                Activity myActivity = getLifecycleActivity();
                Intent intent = new Intent(myActivity,FactoriesOwnedFilterActivity.class);
                Bundle b = new Bundle();
                b.putInt("Mood", 3);
                intent.putExtras(b);
                startActivity(intent);

            }

        });


        ImageView txtSeeFactoriesSelling=(ImageView)getView().findViewById(R.id.txtSeeFactoriesSelling);

        txtSeeFactoriesSelling.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view) {


                Activity myActivity = getLifecycleActivity();
                Intent intent = new Intent(myActivity,FactoriesOwnedFilterActivity.class);
                Bundle b = new Bundle();
                b.putInt("Mood", 4);
                intent.putExtras(b);
                startActivity(intent);

            }

        });
        // First summary load; after this, only refreshRunnable starts ShowSummary.
        new ShowSummary().execute("");

    }

    public Fabbriche_Riepilogo_page() {

    }


    /**
     * Stores the two strings under "param1" and "param2", the keys onCreate reads back.
     */
    public static Fabbriche_Riepilogo_page newInstance(String param1, String param2) {
        Fabbriche_Riepilogo_page fragment = new Fabbriche_Riepilogo_page();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; otherwise attaching fails with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the tasks, which use it for the application context and for the
        // isBackgroundRunning check.
        hostContext=getContext();

        rootView=inflater.inflate(R.layout.frgmt_fabbriche_riepilogo_page, container, false);

        String dateTimeNowLocal=Utilities.getLocalDateTimeNow();
        // Server time is derived from the local time string. This call passes false, while the
        // tasks pass true.
        dateTimeNow=Utilities.getServerDateTimeNow(getContext(),dateTimeNowLocal,false);


        adsManager =AdsManager.get(getContext());
        // Ads are set up with the current activity and the server-time stamp; the returned handler
        // is stored in adsHandler.
        adsHandler=adsManager.initAds(getLifecycleActivity(),dateTimeNow);
        handler=new Handler();


        return rootView;

    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }


    /**
     * Clears the listener and removes any pending refreshRunnable, ending the refresh loop. A task
     * already running finds getContext null after detaching and stops without posting again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        if(handler!=null){
            // Removes only callbacks already queued; nothing posts another one afterwards, because
            // every poster checks getContext first.
            handler.removeCallbacks(refreshRunnable);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
   }


    /**
     * Raw AsyncTask. Its params and progress values are String arrays passed whole as the varargs
     * arrays, so the casts to String[] hold.
     */
    public class SellAllTask extends AsyncTask {


        @Override
        public void onProgressUpdate(Object[] values) {

            // Index 0 is the factory name and index 1 is the 1-based count of sales started so
            // far.
            String[] currentProgress = (String[]) values;
            titSellFactoryName.setText(getString(R.string.SalesLaunched));
            txtSellFactoryName.setText(currentProgress[0]);
            txtSellStarted.setText(currentProgress[1]);
        }

        /**
         * Sells every factory in sales state 1, then sleeps for the time left by getTimeToWait. It
         * returns "ok" on success and "" when there is no server-time stamp or no context.
         */
        @Override
        public Object doInBackground(Object[] params) {

            String[] action=(String[]) params;
            Log.d(TAG,"Factories Performance - Sell All");

            int waitBeforeLaunchRequest;

            FactoriesManager factoriesManager = FactoriesManager.get(getContext());
            String result = "";
            boolean confirm=true;

            // With no stamp or no attached context nothing is sold, and the empty result makes
            // onPostExecute show the offline alert.
            if(dateTimeNow!=null && getContext()!=null) {

                /*********************************************************/
                /** updates time passed **/
                /*********************************************************/

                String dateTimeNowLocal=Utilities.getLocalDateTimeNow();
                // Refreshes the shared stamp just before selling; oldDate copies it so the time
                // the loop takes can be measured.
                dateTimeNow=Utilities.getServerDateTimeNow(getContext(),dateTimeNowLocal,true);

                // Reads the active factories held by the application context, which must be a
                // FactoriesContext or this cast throws.
                List<Factory> factories=((FactoriesContext)hostContext.getApplicationContext()).getActiveFactories().getFactories();

                String oldDate=dateTimeNow;

                int counter=1;
                String factoryName;
                String started;
                int IDFactory;
                for (int k = 0; k < factories.size(); k++) {
                    IDFactory= factories.get(k).getFactory();
                    factoryName= factories.get(k).getFactoryName();

                    Log.d(TAG,"SellAll IDFactory " +factories.get(k).getFactory());
                    Log.d(TAG,"SellAll getSalesState " +factories.get(k).getSalesState());

                    // 1 = products available for sale
                    if(factories.get(k).getSalesState()==1){

                        // The counter rises only for factories that are sold, so sales states 1,
                        // 0, 1 show "1" and then "2".
                        started=String.valueOf(counter);
                        Log.d(TAG,"SellAll publishProgress "+factoryName);
                        publishProgress(new String[]{factoryName,started});
                        // Every sale carries the same dateTimeNow taken before the loop, with
                        // confirm always true.
                        factoriesManager.sellProducts(activeServer,IDFactory,dateTimeNow,confirm);

                        counter++;

                    }
                }

                // Recomputed from dateTimeNowLocal, the local time read before the loop, and
                // stored back so getTimeToWait can compare it with oldDate.
                String dateTimeNowNow=Utilities.getServerDateTimeNow(getContext(),dateTimeNowLocal,true);
                dateTimeNow=dateTimeNowNow;
                // The wait left over once the time between the two stamps is taken off. Sleeping
                // it keeps the confirm button disabled at least that long.
                waitBeforeLaunchRequest=getTimeToWait(Fabbriche_Riepilogo_page.this,oldDate);

                try {

                    Thread.sleep(waitBeforeLaunchRequest);
                    Log.d(TAG,"getTimeToWait wait "+waitBeforeLaunchRequest);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Any non-empty result counts as success in onPostExecute.
                result="ok";
            }

            return result;
        }


        /**
         * Stops early if the context, activity or view is gone. Otherwise it shows the offline
         * alert for "" or the automated-sales alert, clears the title, shows the completion text
         * and enables confirm.
         */
        @Override
        public void onPostExecute(Object result) {

            if(getContext()==null){ super.onPostExecute(""); return; }
            if(getLifecycleActivity()==null){ super.onPostExecute(""); return; }
            if(getView()==null){ super.onPostExecute(""); return; }

            if ("".equals(((String) result))) {
                String alertText=getString(R.string.Offline);
                UtilitiesInteraction.showAlert(rootView, alertText,false);
            } else {
                String alertText=getString(R.string.SalesAutomated);
                UtilitiesInteraction.showAlert( rootView, alertText, true);
            }

            titSellFactoryName.setText("");
            Log.d(TAG,"SellAll "+R.string.SalesAutomated);
            // Replaces the last factory name shown with the completion text.
            txtSellFactoryName.setText(R.string.SalesAutomated);
            btnConfirmSellAll.setEnabled(true);
            super.onPostExecute("");

        }


    }


    /**
     * First stage of each refresh. doInBackground returns null when no summary exists yet, and ""
     * in every other case.
     */
    public class ShowSummary extends AsyncTask<String,Void, String> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            // These early returns give "" rather than null, so onPostExecute reaches its own
            // lifecycle checks and stops instead of scheduling a retry.
            if (getContext() == null) { return ""; }
            if (getLifecycleActivity() == null) { return ""; }
            if (getView() == null) { return ""; }

            String dateTimeNowLocal=Utilities.getLocalDateTimeNow();
            dateTimeNow=Utilities.getServerDateTimeNow(getContext(),dateTimeNowLocal,true);

            Calendar calendar= Calendar.getInstance();
            // Records the start time that DismissLoaderTask measures its minimum display time
            // from.
            loaderStartedAt=calendar.getTimeInMillis();
            summary=((FactoriesContext)hostContext.getApplicationContext()).getSummary();

            // No summary yet: a null result makes onPostExecute post refreshRunnable after
            // retryDelayMs instead of rendering.
            if (summary == null) {
                return null;
            }

            factoriesOwned =summary.getFactoriesOwned();
            factoriesCanSell =summary.getFactoriesCanSell();
            factoriesProductionStopped =summary.getFactoriesProductionStopped();

            summaryLoaded = true;

            return "";
        }

        @Override
        public void onPostExecute(String refreshed) {

            super.onPostExecute(refreshed);

            // Retries without touching any view; the retry passes through refreshRunnable's own
            // lifecycle checks.
            if (refreshed == null) {
                handler.postDelayed(refreshRunnable, retryDelayMs);
                return;
            }

            // Each failed check here ends in onSummaryUnavailable, whose body is empty, so nothing
            // is rendered or rescheduled and the loop stops.
            if (getLifecycleActivity() == null) {
                onSummaryUnavailable(Fabbriche_Riepilogo_page.this);
                return;
            }
            if (getLifecycleActivity().isDestroyed()) {
                onSummaryUnavailable(Fabbriche_Riepilogo_page.this);
                return;
            }

            if (getContext() == null) { onSummaryUnavailable(Fabbriche_Riepilogo_page.this); return; }
            if (getLifecycleActivity() == null) { onSummaryUnavailable(Fabbriche_Riepilogo_page.this); return; }
            if (getView() == null) { onSummaryUnavailable(Fabbriche_Riepilogo_page.this); return; }

            txtOwned.setText(String.valueOf(factoriesOwned));
            txtCanSell.setText(String.valueOf(factoriesCanSell));
            txtFactoriesProductionStopped.setText(String.valueOf(factoriesProductionStopped));

            // Selling all needs at least one sellable factory, so the button is off exactly when
            // factoriesCanSell is 0.
            if(factoriesCanSell ==0){
                btnSellAll.setEnabled(false);
            } else {
                btnSellAll.setEnabled(true);

            }

            Log.d(TAG,"Closing progress");

            // ApplySummaryTask renders the remaining figures and posts the next refresh. It is
            // started only here, after summary was read as non-null.
            new ApplySummaryTask().execute(new String[]{"ACTION_FOR_INIT"});

            super.onPostExecute("");

        }


        /**
         * The cast truncates toward zero, so 42.9 becomes 42, and the value reaches the UI thread
         * through updateProgressOnUi.
         */
        public void doProgress(float progress) {

            updateProgressOnUi(Fabbriche_Riepilogo_page.this,(int) progress);

        }


    }


    /**
     * Second stage of each refresh. It copies the rest of the summary in the background, and its
     * onPostExecute renders them and schedules the next ShowSummary.
     */
    public class ApplySummaryTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {

            String[] action = (String[]) params;

            Log.d(TAG, "Factories Performance - Show summary");

            // These early returns leave the fields unchanged; onPostExecute repeats the checks and
            // stops on the same conditions.
            if (getContext() == null) {
                return "";
            }
            if (getLifecycleActivity() == null) {
                return "";
            }
            if (getView() == null) {
                return "";
            }
            if (!isAdded()) {
                return "";
            }

            // Only fields are written here; the views are touched only in onPostExecute on the
            // main thread.
            factoriesCanUpgrade=summary.getFactoriesCanUpgrade();
            factoriesStoreUpgrade=summary.getFactoriesStoreUpgrade();
            factoriesStoreFull=summary.getFactoriesStoreFull();
            factoriesLoss=summary.getFactoriesLoss();
            endNextUpgrade=summary.getEndNextUpgrade();
            endNextStoreUpgrade=summary.getEndNextStoreUpgrade();
            earnings=summary.getEarnings();
            canSetProduction=summary.getCanSetProduction();
            factoriesOnSold=summary.getFactoriesOnSold();
            amountFactoriesSelling= Utilities.formatDecimalNoEXPFactor(summary.getAmountFactoriesSelling());
            endNextFactorySell=summary.getEndNextFactorySell();

            return "";
        }

        /**
         * Renders the copied figures, then posts refreshRunnable after retryDelayMs to start the
         * next ShowSummary. If any lifecycle check fails first, it returns without posting, which
         * ends the loop.
         */
        @Override
        public void onPostExecute(Object result) {

            if (getContext() == null) {
                super.onPostExecute("");
                onSummaryUnavailable(Fabbriche_Riepilogo_page.this);
                return;
            }
            if (getLifecycleActivity() == null) {
                super.onPostExecute("");
                onSummaryUnavailable(Fabbriche_Riepilogo_page.this);
                return;
            }
            if (getView() == null) {
                super.onPostExecute("");
                onSummaryUnavailable(Fabbriche_Riepilogo_page.this);
                return;
            }
            if (!isAdded()) {
                super.onPostExecute("");
                onSummaryUnavailable(Fabbriche_Riepilogo_page.this);
                return;
            }

            txtFactoriesCanUpgrade.setText(String.valueOf(factoriesCanUpgrade));
            txtFactoriesStoreFull.setText(String.valueOf(factoriesStoreFull));
            txtFactoriesStoreUpgrade.setText(String.valueOf(factoriesStoreUpgrade));

            // A null end time sets the view to GONE, which also frees its space in the layout.
            if(endNextUpgrade==null){
                txtEndNextUpgrade.setVisibility(View.GONE);
            } else {
                txtEndNextUpgrade.setVisibility(View.VISIBLE);
                txtEndNextUpgrade.setText(endNextUpgrade);
            }

            if(endNextStoreUpgrade==null){
                txtEndNextStoreUpgrade.setVisibility(View.GONE);
            } else {
                txtEndNextStoreUpgrade.setVisibility(View.VISIBLE);
                txtEndNextStoreUpgrade.setText(endNextStoreUpgrade);
            }

            // The shown text goes through formatDecimal and localized currency formatting, while
            // the colour below comes from the raw earnings string.
            String cashString= Utilities.formatDecimal(earnings);
            String cashCurrency= UtilitiesInternational.getFormattedCurrency(getContext(),cashString);
            txtEarnings.setText(cashCurrency);



            // The BigInteger constructor accepts only an integer string such as "-150"; a string
            // with a decimal point throws NumberFormatException here.
            BigInteger cash=new BigInteger(earnings);



            int red=getResources().getColor(R.color.bsk_red);
            int green=getResources().getColor(R.color.bsk_light_green);
            int greenAcqua=getResources().getColor(R.color.bsk_neutral_acqua_green);



            // BigInteger.compareTo returns -1, 0 or 1, so "1200" shows green, "0" aqua green and
            // "-150" red.
            if(cash.compareTo(BigInteger.ZERO)==1){
                txtEarnings.setTextColor(green);
            } else if(cash.compareTo(BigInteger.ZERO)==0){
                txtEarnings.setTextColor(greenAcqua);
            } else {
                txtEarnings.setTextColor(red);
            }

            txtFactoriesLoss.setText(String.valueOf(factoriesLoss));
            txtFactoriesSelling.setText(String.valueOf(factoriesOnSold));

            String amountCurrency= UtilitiesInternational.getFormattedCurrency(getContext(),amountFactoriesSelling);

            txtAmountFactoriesSelling.setText(amountCurrency);
            // Set as it comes, without the null check used for the two upgrade end times.
            txtEndNextFactorySell.setText(endNextFactorySell);
            txtCanSetProduction.setText(String.valueOf(canSetProduction));

            /*********************************************************/
            /***launch retry **/
            /*********************************************************/

            handler.postDelayed(refreshRunnable, retryDelayMs);

            super.onPostExecute("");

        }
    }


    /**
     * The callback the host must implement for onAttach to succeed; onButtonPressed passes a Uri
     * to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Returns the milliseconds still to wait. The base is 2000 when fewer than 20 factories are
     * owned and 0 otherwise, minus millisecondsDifference(page.dateTimeNow, oldDate), floored at
     * 0. Example: 12 owned and a difference of 750 give 1250, while a difference of 2500 gives 0.
     */
    public static int getTimeToWait(Fabbriche_Riepilogo_page page, String oldDate){

        int wait;
        String waitString="0";
        BigInteger waitBig;

        // factoriesOwned comes from the last ShowSummary. With 20 or more the base is 0, so the
        // result is 0 unless the difference is negative.
        if(page.factoriesOwned <20){
            waitString="2000";
        }

        waitBig=new BigInteger(waitString);
        wait=Integer.parseInt(String.valueOf(waitBig));

        BigInteger millisecondsDifferenceBig;
        // Both stamps pass through ConvertToDate; page.dateTimeNow must already hold the stamp
        // taken after the selling loop.
        millisecondsDifferenceBig= Utilities.millisecondsDifference(Utilities.ConvertToDate(page.dateTimeNow),Utilities.ConvertToDate(oldDate));

        Helpers.logConcatenated("getTimeToWait oldDate ",oldDate,TAG);
        Helpers.logBuilderText(Helpers.newBuilderFromString("getTimeToWait dateTimeNow "),page.dateTimeNow,TAG);

        Log.d(TAG,"getTimeToWait millisecondsDifference "+millisecondsDifferenceBig);

        // The subtraction is done in BigInteger; the result is turned back into an int only when
        // it is above zero.
        waitBig=waitBig.subtract(millisecondsDifferenceBig);

        /*********************************************************/
        /** never negative**/
        /*********************************************************/

        Helpers.logBigInteger("getTimeToWait WAIT ",waitBig,TAG);

        // Zero or negative remainders become 0, so the caller's Thread.sleep never gets a negative
        // value.
        if(waitBig.compareTo(BigInteger.ZERO)==1) {
            wait=Integer.parseInt(String.valueOf(waitBig));
        } else {
            wait=0;
        }

        return wait;

    }


    /**
     * Called wherever a task stops for a lifecycle reason. Its body is empty, so those paths just
     * end the refresh loop.
     */
    public static void onSummaryUnavailable(Fabbriche_Riepilogo_page page) {

    }

    /**
     * A Thread object used only as the Runnable posted to handler. It is never started, so run
     * executes on the handler's main-thread looper.
     */
    public final Runnable refreshRunnable = new Thread(new Runnable() {

        @Override
        public void run() {

            // Skips the refresh once the fragment has no context, is not added, or has no
            // activity; nothing posts it again then.
            if(getContext()==null){ return;} if(!isAdded()){ return;} if(getLifecycleActivity()==null){return;}
            // When isBackgroundRunning returns true nothing starts, and because only the two tasks
            // post this runnable, the loop ends here.
            if(!UtilitiesInteraction.isBackgroundRunning(hostContext)){
                new ShowSummary().execute("");

            }

        }
    });

    /**
     * Wraps the page and percent in a ProgressUpdateRunnable and runs it on the UI thread, so
     * background code can call this.
     */
    public static void updateProgressOnUi(Fabbriche_Riepilogo_page page, final int percent) {

        ThreadUtils.runOnUiThread(new ProgressUpdateRunnable(page,percent));

    }

    /**
     * Holds the loader open for at least loaderMinMillis after ShowSummary began, then dismisses
     * it on the main thread.
     */
    public class DismissLoaderTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {

            String[] action = (String[]) params;

            Log.d(TAG,"LoaderManagement DismissLoader");

            boolean show = false;

            // If loaderStartedAt is still 0, the difference is the whole clock value and the loop
            // below ends on its first pass.
            long currentMillis = Calendar.getInstance().getTimeInMillis();
            long difference = currentMillis - loaderStartedAt;

            Log.d(TAG,"LoaderManagement currentMillis "+currentMillis);
            Log.d(TAG,"LoaderManagement loaderStartedAt "+loaderStartedAt);
            Log.d(TAG,"LoaderManagement difference "+difference);

            // keeps the loader visible for at least loaderMinMillis
            while (!show) {
                // Polls the clock on the background thread without sleeping until the minimum
                // display time has passed.
                currentMillis = Calendar.getInstance().getTimeInMillis();
                difference = currentMillis - loaderStartedAt;
                Log.d(TAG, "LoaderManagement difference " + difference);
                if (difference < loaderMinMillis)  {
                    show = false;
                } else {
                    show = true;
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Dismisses only a dialog that exists and is showing; an IllegalArgumentException from
            // dismiss is caught and printed.
            if (loaderDialog != null) {
                if (loaderDialog.isShowing()) {
                    try {
                        loaderDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(null);
        }
    }

}
