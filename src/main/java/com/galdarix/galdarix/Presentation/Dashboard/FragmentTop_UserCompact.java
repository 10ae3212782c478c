/*
 * Shows a compact top bar with the player's name, avatar, cash, gold and a rewarded-video button,
 * and keeps it current while the fragment is visible. onCreateView captures the context and a
 * first server time, and onActivityCreated fills in the name, avatar and reward button. onResume
 * starts a one-second refresh loop on a Handler, and onPause stops it. Each tick runs
 * CashLoadTask, which reads cash and gold off the main thread into shared fields and then paints
 * them, and EventsCheckTask, which looks for pending game events. The host activity must implement
 * OnFragmentInteractionListener, which receives rewarded-video requests while the ad counter is
 * above zero.
 */
package com.galdarix.galdarix.Presentation.Dashboard;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.Helpers;
import app.listeners.dashboard.CompactDialogDismissListener;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.TheCompany;

import java.lang.ref.WeakReference;
import java.math.BigInteger;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentTop_UserCompact.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentTop_UserCompact#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentTop_UserCompact extends Fragment {


    /**
     * Set in onCreateView and read by every other method and both tasks, so none of them may run
     * before the view is created.
     */
    public Context context;

    public AnalyticsManager analyticsManager;

    public OnFragmentInteractionListener listener;
    public static final String TAG = FragmentTop_UserCompact.class.getName();
    /**
     * Set by EventsCheckTask when any event check returns a non-empty result. While it is true the
     * refresh loop skips event checks, but onResume still runs one check each time.
     */
    public boolean hasPendingEvent = false;
    /**
     * The most recently created fragment, assigned in onCreate and returned by getInstance. It is
     * not cleared when the fragment goes away.
     */
    public static FragmentTop_UserCompact instance = null;
    /**
     * Kept as a decimal string so onPostExecute can parse it with BigInteger, whatever its size.
     * It starts at "0", which paints red until the first load finishes.
     */
    public String cash = "0";
    public int gold;

    public View rootView;

    /**
     * Active server id read in onActivityCreated. It keys every cash, gold, ad-counter and event
     * lookup.
     */
    public int serverId;
    /**
     * Written from onCreateView and again by each CashLoadTask, and passed to the ad-availability
     * check and to the listener's rewarded-video callback.
     */
    public String serverDateTime;

    public Handler handler;
    /**
     * Posted to the Handler rather than started as a thread, so run executes on the thread that
     * created the Handler in onResume.
     */
    public final Runnable refreshTask = new Thread(new Runnable() {

        @Override
        public void run() {

            // An early return here skips the postDelayed below, so the refresh loop stops, as onPause
            // stops it. It starts again only when onResume posts it.
            if (context == null) return;
            if (!isAdded()) return;
            if (getLifecycleActivity() == null) return;
            if (UtilitiesInteraction.isBackgroundRunning(context)) return;

            CashLoadTask cashLoadTask = new CashLoadTask(getLifecycleActivity());
            cashLoadTask.execute("ACTION_FOR_INIT");

            if (!hasPendingEvent) {
                EventsCheckTask eventsCheckTask = new EventsCheckTask(getLifecycleActivity());
                eventsCheckTask.execute("ACTION_FOR_INIT");
            }
            // Reschedules itself every 1000 ms, so each tick starts two new AsyncTasks until a
            // guard above returns or onPause removes the callback.
            handler.postDelayed(refreshTask, 1 * 1000);

            // Re-evaluated on every tick, so the video button appears or disappears as
            // availability changes.
            updateRewardButton();

        }
    });

    /**
     * Static and given the fragment, so it can be called from the click listeners installed in
     * updateRewardButton.
     */
    public static void showRewardedVideoDialog(FragmentTop_UserCompact me) {

        int videoRewards = DAOUsers.get(me.context).getRewardedAdsCounter(me.serverId);
        // A counter of zero or less means no rewarded video is left: with 0 the wait-time dialog
        // opens, with 3 the request goes to the host activity.
        boolean quotaReached = videoRewards <= 0;

        if (quotaReached) {

            AdsManager adsManager = AdsManager.get(me.context);

            String msg = me.getString(R.string.VideoRewardAvailabileSoon);
            // Text telling the player how long until the next video, worked out from the server id
            // and the last stored server time.
            String timeToNext = adsManager.getAvailability(me.serverId, me.serverDateTime);


            Dialog d = new Dialog(me.context);
            float dialogSize = 0.85f;

            TextView title = (TextView) Helpers.setupDialogView(d, dialogSize, R.layout.popup_generic_text, R.id.title);

            // Tapping the title dismisses the dialog through the shared dismiss listener.
            title.setOnClickListener(new CompactDialogDismissListener(me, d));


            TextView valTxt = (TextView) d.findViewById(R.id.valTxt);

            valTxt.setText(timeToNext);
            title.setText(msg);

            Helpers.showDialogWithBackground(0, d.getWindow(), d);

        } else {
            // Hands the request to the host activity. listener is null after onDetach, so this
            // must only be reached while attached.
            me.listener.onFragmentShowRewardedVideoInteraction(me.serverDateTime);
        }
    }

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public static FragmentTop_UserCompact getInstance() {
        return instance;
    }

    public FragmentTop_UserCompact() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentTop_UserCompact.
     */
    public static FragmentTop_UserCompact newInstance(String param1, String param2) {
        FragmentTop_UserCompact fragment = new FragmentTop_UserCompact();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView must be set before updateRewardButton below, which reads lblGold through it.
        rootView = getView();

        DAOUsers daoUsers = DAOUsers.get(context);
        serverId = daoUsers.getActiveServer();

        daoUsers.getLocalDay(serverId);

        setAvatarImage();

        String name = daoUsers.getName();
        String surname = daoUsers.getSurname();
        String concatenatedName = name + " " + surname;

        TextView nameTxt = (TextView) rootView.findViewById(R.id.txtUserName);
        nameTxt.setText(concatenatedName);

        updateRewardButton();

    }

    /**
     * Called from onActivityCreated and from every refresh tick. It needs both getView() and
     * rootView to be non-null, and context to be an instance of TheCompany.
     */
    public final void updateRewardButton() {

        ImageView iconVideo = (ImageView) getView().findViewById(R.id.iconVideo);
        TextView lblGold = (TextView) rootView.findViewById(R.id.lblGold);

        TheCompany gamecontext = (TheCompany) context.getApplicationContext();
        // Whether a video can be offered comes from the application object, not from this
        // fragment's ad counter. The counter is checked only when the button is tapped.
        boolean showBtn = gamecontext.videoRewardAvaialable();
        if (!showBtn) {
            // no rewarded video available: hide the button
            iconVideo.setVisibility(View.GONE);
            lblGold.setText("");

        } else {

            iconVideo.setVisibility(View.VISIBLE);
            iconVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideoDialog(FragmentTop_UserCompact.this);
                }
            });

            // The gold label doubles as a second tap target that opens the same reward flow as the
            // icon.
            lblGold.setText("+50 " + getString(R.string.Gold));
            lblGold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideoDialog(FragmentTop_UserCompact.this);

                }
            });
        }


    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Fails fast at attach time if the host cannot receive interaction callbacks, with a
        // message built from the context's text plus the requirement.
        if (ctx instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) ctx;
        } else {
            throw new RuntimeException(Helpers.appendContextText(ctx, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }

    @SuppressWarnings("unused")
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        context = getContext();


        analyticsManager = AnalyticsManager.get(context);
        analyticsManager.initAnalytics();

        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        // First server time, taken with Boolean.FALSE. Later refreshes in the tasks pass
        // Boolean.TRUE.
        String serverDateTime = Utilities.getServerDateTimeNow(context, localDateTimeNow, Boolean.FALSE);

        this.serverDateTime = serverDateTime;

        return inflater.inflate(R.layout.frgmt_top_user_compact, container, false);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh loop. The handler is always created by onResume, which runs before any
        // onPause.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and reused across resumes, so onPause always removes callbacks from the
        // same Handler that posted them.
        if (handler == null) {
            handler = new Handler();
        }
        // The first loop tick comes one second later, while the two tasks below refresh the screen
        // at once.
        handler.postDelayed(refreshTask, 1 * 1000);

        CashLoadTask cashLoadTask = new CashLoadTask(getLifecycleActivity());
        cashLoadTask.execute("ACTION_FOR_INIT");

        EventsCheckTask eventsCheckTask = new EventsCheckTask(getLifecycleActivity());
        // Runs even when hasPendingEvent is true, unlike the check inside the refresh loop.
        eventsCheckTask.execute("ACTION_FOR_INIT");
    }

    public void setAvatarImage() {

        ImageView imageView = (ImageView) getView().findViewById(R.id.avatar);
        DAOUsers daoUsers = DAOUsers.get(context);

        String filename = daoUsers.getPhoto();
        // With no stored photo, the avatar keeps whatever the layout shows.
        if (filename == null || filename.equals(""))
            return;

        UtilitiesImages utilitiesImages = UtilitiesImages.get(context);
        utilitiesImages.loadImageFromStorage(filename, imageView);
    }

    /**
     * Inner, non-static task: it reads getView(), context and serverId from the enclosing fragment
     * and writes cash, gold and serverDateTime back into it.
     */
    public class CashLoadTask extends AsyncTask<String, Void, String> {
        private WeakReference<Context> contextRef;

        public CashLoadTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {


            View view = getView();

            // Returning "" still leads to onPostExecute, which then paints the previous cash and
            // gold if the view exists by then.
            if (view == null || context == null) {
                return "";
            }

            String serverDateTime = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), Boolean.TRUE);
            // Overwrites the shared server time that the rewarded-video dialog later reads.
            FragmentTop_UserCompact.this.serverDateTime = serverDateTime;


            DAOMoney daoMoney = DAOMoney.get(context);
            DAOUsers daoUsers = DAOUsers.get(context);

            // cash and gold are written here off the main thread and read in onPostExecute on the
            // main thread.
            cash = String.valueOf(daoMoney.getCash(serverId));
            gold = daoUsers.getGold(serverId);

            return "ok";
        }

        @Override
        public void onPostExecute(String result) {

            Helpers.logConcatenated("ShowCash result ", result, TAG);
            if (context == null) {
                Helpers.logConcatenated("ShowCash result ", result, TAG);
                return;
            }

            // Guards against the view going away while the background work ran.
            View view = getView();
            if (view == null) {
                return;
            }

            String oFormattedString = Utilities.formatDecimal(String.valueOf(cash));
            oFormattedString = UtilitiesInternational.getFormattedCurrency(context, oFormattedString);

            TextView txtCash = (TextView) getView().findViewById(R.id.txtCash);
            TextView lblGold = (TextView) getView().findViewById(R.id.txtGold);

            txtCash.setText(oFormattedString);

            BigInteger bigCash = new BigInteger(cash);

            int colorRed = context.getColor(R.color.bsk_red);
            int colorGreen = context.getColor(R.color.bsk_light_green);

            // compareTo returns 1 only for a strictly positive amount: "150" turns green, while
            // "0" or "-20" turn red.
            if (bigCash.compareTo(BigInteger.ZERO) == 1) {
                txtCash.setTextColor(colorGreen);
            } else {
                txtCash.setTextColor(colorRed);
            }


            // Gold is always shown in green, whatever its value.
            lblGold.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(FragmentTop_UserCompact.this.gold)));
            lblGold.setTextColor(colorGreen);
            super.onPostExecute("");
        }
    }

    /**
     * Checks for pending game events in a fixed order and stops at the first one that returns a
     * non-empty result.
     */
    public class EventsCheckTask extends AsyncTask<String, Void, String> {
        private WeakReference<Context> contextRef;

        public EventsCheckTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            Context context = getLifecycleActivity();
            View view = getView();
            String result = "";

            // Needs the activity, the view and the fragment's context all present, so that a
            // detached fragment skips every check.
            if (context == null || view == null || FragmentTop_UserCompact.this.context == null) {
                return "";
            }

            String serverDateTime = Utilities.getServerDateTimeNow(FragmentTop_UserCompact.this.context, Utilities.getLocalDateTimeNow(), Boolean.TRUE);

            // A missing server time skips only the economic-event check. The later checks still
            // run.
            result = serverDateTime == null ? "" : EventsManager.get(FragmentTop_UserCompact.this.context).checkForUIEconomicEvent(serverId, TAG, serverDateTime);
            if (!result.equals("")) {
                hasPendingEvent = true;
                return "";
            }
            result = EventsManager.get(FragmentTop_UserCompact.this.context).checkForProductSoldRanking(serverId, TAG);
            if (!result.equals("")) {
                hasPendingEvent = true;
                return "";
            }
            result = EventsManager.get(FragmentTop_UserCompact.this.context).checkForRichNotification(serverId, TAG, getLifecycleActivity());
            if (!result.equals("")) {
                hasPendingEvent = true;
                return "";
            }
            result = EventsManager.get(FragmentTop_UserCompact.this.context).checkForAwards(serverId, TAG);
            if (!result.equals("")) {
                hasPendingEvent = true;
                return "";
            }
            result = EventsManager.get(FragmentTop_UserCompact.this.context).checkForDailyBonus(serverId, TAG);
            if (!result.equals("")) {
                hasPendingEvent = true;
                return "";
            }
            // Every path returns "", so the only lasting outcome is hasPendingEvent, not the
            // result string.
            return "";
        }

        @Override
        public void onPostExecute(String result) {


            super.onPostExecute("");
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFragmentShowRewardedVideoInteraction(String serverDateTime);
    }

    /**
     * Wraps getActivity(), which is null once the fragment is detached. The refresh loop and
     * EventsCheckTask test for that null.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
