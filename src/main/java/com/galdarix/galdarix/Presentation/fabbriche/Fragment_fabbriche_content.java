/*
 * Hosts a tabbed pager of factory pages for the active company and prepares factory data in the
 * background while it is shown. onCreateView counts the company's factories to choose a three-page
 * or a two-page layout and adapter, and shows a non-cancelable progress dialog when the factories
 * context is not yet initialized. It then starts InitFactoriesOwned, which loads the active
 * factories and can push progress to the UI thread, and InitTradingTask, which prepares factory
 * deals. Both tasks and the adapter read fields that onCreateView sets first (context, companyId,
 * serverDateTime, factoriesCount), and tabs and swiping stay disabled until the assistant has been
 * seen.
 */
package com.galdarix.galdarix.Presentation.fabbriche;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries_page;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;
import com.galdarix.galdarix.context.TheCompany;
import com.galdarix.galdarix.custom.customViewPager;

import app.helpers.Helpers;
import app.factories.listeners.FabbricheProgressRunnable;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class Fragment_fabbriche_content extends Fragment {
    /**
     * Returns the host activity through getActivity, so it is null while the fragment is not
     * attached; InitFactoriesOwned checks it and skips loading in that case.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    /**
     * Tab selection sets mood to the tab index plus one, so MOOD_SUMMARY to MOOD_INDUSTRIES follow
     * tab indexes 0 to 3, while MOOD_SMALL and MOOD_BIG are never replaced by tab selection.
     */
    public static final int MOOD_SUMMARY = 1;
    public static final int MOOD_OWNED = 2;
    public static final int MOOD_NEW = 3;
    public static final int MOOD_INDUSTRIES = 4;
    public static final int MOOD_SMALL = 5;
    public static final int MOOD_BIG = 6;
    public static final String TAG = Fragment_fabbriche_content.class.getSimpleName();
    /**
     * mood and position come from the arguments, companyId is set in onCreateView, and tabPosition
     * holds the index of the last selected tab.
     */
    public int mood, companyId, position, tabPosition;
    /**
     * Set in onCreateView and overwritten on a background thread by InitFactoriesOwned;
     * InitTradingTask reads whichever value is current when it runs.
     */
    public String serverDateTime;
    /**
     * Above 1 selects the three-page layout and adapter (Summary, Industries, New); otherwise two
     * pages (Owned, New).
     */
    public int factoriesCount = 0;
    /**
     * Epoch milliseconds recorded by InitFactoriesOwned just before loading; LoaderDismissTask
     * measures elapsed time from it.
     */
    public long loaderStartedAt;
    /**
     * Minimum milliseconds from loaderStartedAt before the dialog is dismissed: if loading started
     * 300 ms ago, LoaderDismissTask keeps waiting about 700 ms more.
     */
    public long dismissDelay = 1000;
    /**
     * Only created when the factories context is not initialized, so it stays null otherwise,
     * which LoaderDismissTask checks before dismissing.
     */
    public Dialog loadingDialog;
    public Context context;
    public Activity lifecycleActivity;
    /**
     * Views inside loadingDialog; they are only assigned when the dialog is created and stay null
     * otherwise.
     */
    public ProgressBar progressBar;
    public TextView progressText;
    public OnFragmentInteractionListener listener;

    public customViewPager viewPager;
    public TabLayout tabLayout;



    public Fragment_fabbriche_content() {
    }


    /**
     * Keeps mood and position in the arguments bundle under "Mood" and "Position" so onCreate can
     * read them back, also when the framework recreates the fragment.
     */
    public static Fragment_fabbriche_content newInstance(int mood, int position) {
        Fragment_fabbriche_content fragment = new Fragment_fabbriche_content();
        Bundle args = new Bundle();
        args.putInt("Mood", mood);
        args.putInt("Position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
        listener = (OnFragmentInteractionListener) context;
    }

    public void onButtonPressed(Uri uri) {
        // After onDetach clears listener this becomes a no-op instead of calling a detached
        // activity.
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mood and position stay 0, so the initial page switch falls to its
        // default (page 0) and the New page gets MOOD_NEW.
        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");

            position = getArguments().getInt("Position");

            Log.d(TAG, "MyPagerAdapter Position " + position + " Mood " + mood);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Captured before the tasks start, because both background tasks read these fields rather
        // than calling getContext themselves.
        context = getContext();
        lifecycleActivity = getLifecycleActivity();

        String deviceDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(context, deviceDateTime, false);

        companyId = Helpers.getActiveServerId(context);

        // The cursor is only counted and closed; the count decides layout and page count.
        Cursor c = DAOFactories.get(context).getAllFactories(companyId, true);
        factoriesCount = c.getCount();
        c.close();

        // check if factories are initialized
        boolean initialized = ((FactoriesContext) context.getApplicationContext()).contextFactoriesInitialized();

        Log.d(TAG, "initFactoriesOwned initialized " + initialized);

        // The dialog is not cancelable so it cannot be dismissed by the user while loading; the
        // transparent background set last replaces the earlier color drawable.
        if (!initialized) {
            loadingDialog = new Dialog(context);
            loadingDialog.getWindow().setDimAmount(0.85f);
            loadingDialog.setContentView(R.layout.popup_show_factories);
            loadingDialog.setCancelable(false);
            ColorDrawable activeColorDrawable = new ColorDrawable(context.getColor(R.color.dialog_transparency));
            loadingDialog.getWindow().setBackgroundDrawable(activeColorDrawable);


            progressBar = loadingDialog.findViewById(R.id.progress_bar);
            progressText = loadingDialog.findViewById(R.id.txtProgress);

            // Progress is kept on a 0 to 100 scale matching the percentage text.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressText.setText("0%");
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            loadingDialog.show();
        }

        // Both tasks always start; with the default serial executor of AsyncTask.execute they run
        // one after the other, so the trading task runs after InitFactoriesOwned has refreshed
        // serverDateTime. The initialized flag only decides whether setActiveFactories is called.
        new InitFactoriesOwned().execute(initialized);
        new InitTradingTask(context).execute("");


        View view;
        // The layout choice must match FabbricheContentPagerAdapter.getCount, which uses the same
        // factoriesCount > 1 test.
        if (factoriesCount > 1) {
            view = inflater.inflate(R.layout.frgmt_fabbriche_content, container, false);
        } else {
            view = inflater.inflate(R.layout.frgmt_fabbriche_content_single, container, false);
        }

        viewPager = (customViewPager) view.findViewById(R.id.pager);

        tabLayout = view.findViewById(R.id.tabLyt);

        boolean assistantSeen = DAOAssistant.get(context).AssistantSeen();

        // The first child of a TabLayout is the strip holding one view per tab; each tab view is
        // enabled only once the assistant has been seen.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);


        // tabs stay disabled until the assistant has been seen
        int tabsCount = tabStrip.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(j);
            tabView.setEnabled(assistantSeen);
        }


        // Keeps the tab indicator in step with pages changed by swiping.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        DAOAssistant assistantDAO = DAOAssistant.get(context);
        boolean enableSwipe = assistantDAO.AssistantSeen();

        viewPager.setEnableSwipe(enableSwipe);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: selecting tab 1 sets mood to 2 (MOOD_OWNED); if mood is MOOD_SMALL or
                // MOOD_BIG it is kept so the New page keeps that mode.
                if (mood != MOOD_SMALL && mood != MOOD_BIG) {
                    mood = tab.getPosition() + 1;
                }

                tabPosition = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());

                if (tab.getPosition() == 1) {
                    Industries_page page = Industries_page.getInstance();
                } else if (tab.getPosition() == 2) {

                } else if (tab.getPosition() == 3) {
                    Fabbriche_Nuove_page page = Fabbriche_Nuove_page.getInstance();
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        // Uses the child fragment manager so the pages are nested in this fragment's lifecycle;
        // the page is chosen after the adapter is set so the index can be applied.
        viewPager.setAdapter(new FabbricheContentPagerAdapter(getChildFragmentManager()));

        switch (mood) {
            case MOOD_SUMMARY:
                viewPager.setCurrentItem(0);
                break;
            case MOOD_OWNED:
                // Owned factories are on the Industries page with more than one factory, else on
                // the Owned page.
                viewPager.setCurrentItem(factoriesCount > 1 ? 1 : 0);
                break;
            case MOOD_NEW:
            case MOOD_SMALL:
            case MOOD_BIG:
                // last page: Fabbriche nuove
                viewPager.setCurrentItem(3);
                break;
            // MOOD_INDUSTRIES and any other value leave the pager on its default first page.
            default:
                break;
        }



        return view;
    }

    // ----------------------------------------- Factories -------------------------------------

    public static void setProgressOnUiThread(Fragment_fabbriche_content fragment, final int progress) {
        ThreadUtils.runOnUiThread(new FabbricheProgressRunnable(fragment, progress));
    }

    public class InitTradingTask extends AsyncTask<String, String, String> {
        private final WeakReference<Context> weakContext;

        public InitTradingTask(Context context) {
            weakContext = new WeakReference<>(context);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public String doInBackground(String... param) {

            // Reads the fragment's context field; if onCreateView has not set it, nothing is
            // initialized and null is returned, which onPostExecute ignores.
            if (context == null) return null;

            Log.d(TAG, "FabbricheNuovePage initTrading");


            ((TheCompany) context.getApplicationContext()).initFactoryDeals(companyId, serverDateTime, true);

            return "ok";
        }

        @Override
        public void onPostExecute(String param) {
            super.onPostExecute(param);
        }
    }

    public class InitFactoriesOwned extends AsyncTask<Boolean, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Truncates the float to an int before posting, e.g. 42.7 is shown as 42.
         */
        public void doProgress(float progress) {
            setProgressOnUiThread(Fragment_fabbriche_content.this, (int)progress);
        }

        @Override
        public String doInBackground(Boolean... param) {
            // Returns early when the fragment has no context or is detached, leaving
            // loaderStartedAt and serverDateTime unchanged.
            if (context == null) {
                Log.d(TAG, "initFactoriesOwned context==null");
                return "";
            } else {
                if (getLifecycleActivity() == null) {
                    Log.d(TAG, "initFactoriesOwned getActivity() == null");
                    return "";
                } else {
                    String deviceDateTime = Utilities.getLocalDateTimeNow();

                    // Refreshes the server time at the start of loading, using true where
                    // onCreateView used false.
                    serverDateTime = Utilities.getServerDateTimeNow(context, deviceDateTime, true);

                    Calendar calendar = Calendar.getInstance();
                    // Start time for the minimum display time enforced by LoaderDismissTask.
                    loaderStartedAt = calendar.getTimeInMillis();

                    Log.d(TAG, "initFactoriesOwned param[0] " + param[0]);

                    // param[0] is the initialized flag from onCreateView; loading runs only when
                    // it is false, and this task is passed along with the other arguments.
                    if (!param[0]) {
                        ((FactoriesContext) context.getApplicationContext()).setActiveFactories(companyId, -1, serverDateTime, 1, true, this);
                    }
                }
            }

            return "";
        }

        @Override
        public void onPostExecute(String param) {
            super.onPostExecute(param);
        }
    }

    /**
     * Polls the clock in doInBackground until dismissDelay has passed since loaderStartedAt, then
     * dismisses the dialog on the UI thread. Example: started at 10000 ms and now 10400 ms, it
     * loops until 11000 ms; if loaderStartedAt was never set (0) the difference is already large
     * and the loop exits at once.
     */
    public class LoaderDismissTask extends AsyncTask<String, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... params) {
            Log.d(TAG, "LoaderManagement DismissLoader");

            boolean loop = true;

            Calendar calendar = Calendar.getInstance();
            long currentMillis = calendar.getTimeInMillis();
            long difference = currentMillis - loaderStartedAt;

            Log.d(TAG, "LoaderManagement currentMillis " + currentMillis);
            Log.d(TAG, "LoaderManagement loaderStartedAt " + loaderStartedAt);
            Log.d(TAG, "LoaderManagement difference " + difference);

            while (loop) {

                calendar = Calendar.getInstance();
                currentMillis = calendar.getTimeInMillis();
                difference = currentMillis - loaderStartedAt;

                Log.d(TAG, "LoaderManagement difference " + difference);

                if (difference >= dismissDelay) {
                    loop = false;
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            // Skips when no dialog was created or it is already closed; an
            // IllegalArgumentException from dismiss is caught and printed instead of crashing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(null);
        }
    }

    // ------------------------------ Pager Adapter -----------------------

    public class FabbricheContentPagerAdapter extends FragmentPagerAdapter {


        public FabbricheContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the layout chosen in onCreateView: 3 pages for more than one factory, 2
            // otherwise.
            int count;
            if (factoriesCount > 1) {
                count = 3;
            } else {
                count = 2;
            }
            return count;
        }

        @Override
        public Fragment getItem(int pos) {
            Log.d(TAG, "MyPagerAdapter pos " + pos);

            if (factoriesCount > 1) {
                // 0 Summary
                // 1 Industries
                // 2 New
                if (pos == 0) {
                    // Summary
                    return Fabbriche_Riepilogo_page.newInstance("", "");
                } else if (pos == 1) {
                    // Industries
                    return Industries_page.newInstance(MOOD_INDUSTRIES, position);
                } else if (pos == 2) {
                    // New
                    int pageMood = MOOD_NEW;
                    // Modes 3 to 6 pass through unchanged; e.g. mood 5 gives the New page
                    // MOOD_SMALL, while mood 2 gives it MOOD_NEW.
                    if (mood >= MOOD_NEW) pageMood = mood;

                    Log.d(TAG, "FabbricheNuovePage getItem mood " + pageMood);

                    return Fabbriche_Nuove_page.newInstance(pageMood, position);
                } else {
                    // Any index outside 0 to 2 falls back to the Industries page.
                    return Industries_page.newInstance(MOOD_INDUSTRIES, position);
                }

            } else {
                // 0 Owned
                // 1 New

                if (pos == 0) {
                    return Fabbriche_Possedute_page.newInstance(MOOD_OWNED, position);
                } else if (pos == 1) {
                    int pageMood = MOOD_NEW;
                    if (mood >= MOOD_NEW) pageMood = mood;


                    Log.d(TAG, "FabbricheNuovePage getItem Mood " + pageMood);

                    return Fabbriche_Nuove_page.newInstance(pageMood, position);
                } else {
                    // Any index outside 0 and 1 falls back to the Owned page.
                    return Fabbriche_Possedute_page.newInstance(MOOD_OWNED, position);
                }
            }
        }
    }

    /**
     * Host activities must implement this; onAttach throws otherwise, and onButtonPressed forwards
     * the Uri to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
