/*
 * Shows the detail of one industry research item and lets the player start it. newInstance packs
 * the identifiers into an arguments Bundle that onCreate reads back into fields; onCreateView then
 * replaces the server id with the active server from DAOUsers, fetches the server time, sets up
 * ads, draws the detail and registers a receiver for the assistant broadcast. showDetail fills
 * every view from the research asset and picks the start button's state. onAttach starts a
 * one-second loop that rereads the sub-level and redraws through showDetail, and onDetach stops
 * that loop and unregisters the receiver.
 */
package com.galdarix.galdarix.Presentation.research;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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

import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOIndustryResearch;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsAssetManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchAssetManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;
import app.research.views.MoreResearchBonusListener;
import app.research.views.ResearchDetailScaleListener;
import app.research.views.SpeedUpResearchBonusListener;

import java.math.BigInteger;

public class fragment_research_detail
        extends Fragment {
    /**
     * Returns getActivity(), which is null while the fragment is not attached; the register and
     * unregister calls below catch NullPointerException for that case.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG_LOG = fragment_research_detail.class.getSimpleName();

    /**
     * onAttach throws unless the host context implements this interface.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
        void onFragmentResearchDetailInteraction(Bundle data);

    }


    public View rootView;
    /**
     * Filled from the "Server" argument in onCreate, then overwritten in onCreateView with the
     * active server stored in DAOUsers, so the active server is what showDetail and the click
     * handler use.
     */
    public int serverId;
    public int industryTypeId;
    public int industryId;
    public int researchType;
    public int researchLevel;
    public int researchId;
    /**
     * Starts as the "SubLevel" argument and is refreshed every second by subLevelUpdater;
     * showDetail compares it with the asset's max sub-level to decide whether research can
     * continue.
     */
    public int subLevel;
    public Context context;
    /**
     * Server time string from Utilities.getServerDateTimeNow; it may come back null or empty,
     * which the start click treats as offline, and the running branch uses it as a fallback time.
     */
    public String serverDateTime;
    /**
     * Created in onAttach and used only to schedule subLevelUpdater.
     */
    public Handler delayHandler;
    public AdsManager adsManager;
    /**
     * Returned by AdsManager.initAds in onCreateView and handed back to manageInterstitialAds
     * after a research is started.
     */
    public Handler adsHandler;

    public Bundle savedArguments;



    // Updater sublivello
    public final Runnable subLevelUpdater = new Runnable() {

        // Each run reads the current sub-level, redraws the whole detail, then reposts itself 1000
        // ms later, so it keeps running about once a second until onDetach removes it from
        // delayHandler.
        @Override
        public void run() {
            // "recurse"
            ResearchManager mgrResearch = ResearchManager.get(getContext());
            subLevel = mgrResearch.getSubLevel(serverId, industryTypeId, industryId, researchType, researchLevel, researchId);
            showDetail();

            delayHandler.postDelayed(subLevelUpdater, 1000);
        }

    };

    // COSTRUTTORE
    public fragment_research_detail() {
    }

    /**
     * Keys written here must match the ones onCreate reads; "Position" is read back only into a
     * local variable there.
     */
    public static fragment_research_detail newInstance(int intServer,
                                                       int intIndustryTypeId,
                                                       int intIndustryId,
                                                       int intType,
                                                       int intLevel,
                                                       int intResearchId,
                                                       int intSubLevel,
                                                       int intPosition) {

        fragment_research_detail fragment = new fragment_research_detail();
        Bundle args = Helpers.createTwoIntBundle("Server", intServer,
                "IDIndustryType", intIndustryTypeId);
        args.putInt("IDIndustry", intIndustryId);
        args.putInt("Type", intType);
        args.putInt("Level", intLevel);
        args.putInt("IDResearch", intResearchId);
        args.putInt("SubLevel", intSubLevel);
        args.putInt("Position", intPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks AssistantManager for an intent for mode 107 and action 1; when it returns null, nothing
     * is started. Called after the view is created and again after a research is started.
     */
    public final void launchAssistant(){
        AssistantManager mgrAssistant = AssistantManager.get(getContext());
        int intModeCode = 107;
        int intAction = 1;
        Intent intAssistant = mgrAssistant.getAssistantCustomIntent(getLifecycleActivity(), intModeCode, intAction);
        if(intAssistant != null){
            startActivity(intAssistant);
        }

    }

    /**
     * Rebuilds the whole screen from the managers on each call, including click listeners, so the
     * once-a-second loop always rebinds the button to the latest running state.
     */
    public final void showDetail(){

        ImageView imgBonus1 = (ImageView) rootView.findViewById(R.id.imgBonus1);
        ImageView imgBonus2 = (ImageView) rootView.findViewById(R.id.imgBonus2);
        DAOAssistant daoAssistant = DAOAssistant.get(context);
        // Both bonus listeners get this fragment and the assistant DAO.
        imgBonus1.setOnClickListener(new SpeedUpResearchBonusListener(this, daoAssistant));
        imgBonus2.setOnClickListener(new MoreResearchBonusListener(this, daoAssistant));

        // Logs each identifier that selects the research.
        Helpers.appendAndLog(Helpers.newBuilder("Research showDetail Server "), serverId, TAG_LOG);
        Helpers.appendAndLog(Helpers.newBuilder("Research showDetail IDIndustryType "), industryTypeId, TAG_LOG);
        Helpers.appendAndLog(Helpers.newBuilder("Research showDetail IDIndustry "), industryId, TAG_LOG);
        Helpers.appendAndLog(Helpers.newBuilder("Research showDetail Type "), researchType, TAG_LOG);
        Helpers.appendAndLog(Helpers.newBuilder("Research showDetail Level "), researchLevel, TAG_LOG);
        Helpers.appendAndLog(Helpers.newBuilder("Research showDetail IDResearch "), researchId, TAG_LOG);
        Log.d(TAG_LOG, Helpers.newBuilder("Research showDetail SubLevel ").append(subLevel).toString());

        // Title and image below are resource names from the asset manager, resolved by name at
        // runtime through getIdentifier.
        ResearchManager mgrResearch = ResearchManager.get(getContext());
        ResearchAssetManager mgrResearchAsset = ResearchAssetManager.get(getContext());
        IndustriesActionsAssetManager mgrConsequenceAsset = IndustriesActionsAssetManager.get(getContext());

        // Title
        ((TextView) rootView.findViewById(R.id.title))
                .setText(getString(getResources().getIdentifier(
                        mgrResearchAsset.getTitle(researchType, researchId), "string", getContext().getPackageName())));
        // Image
        ((ImageView) rootView.findViewById(R.id.img_research))
                .setImageResource(getResources().getIdentifier(
                        mgrResearchAsset.getImage(researchType, researchId), "drawable", getContext().getPackageName()));
        // Sublevel
        int intSubLocalLevel = subLevel;
        // Asset values for the current sub-level at the stored server time; benefit, cost,
        // duration, impacts and probability below all come from it.
        ResearchAssetManager.ResearchAsset researchAsset = mgrResearch.getResearchAsset(serverId, researchType, researchLevel, researchId, intSubLocalLevel, serverDateTime);
        ((TextView) rootView.findViewById(R.id.txtSubLevel)).setText(String.valueOf(subLevel));

        // Benefit
        TextView txtBenefit = (TextView) rootView.findViewById(R.id.txtBenefit);
        // The benefit text must be an integer string, because the BigInteger constructor throws
        // NumberFormatException otherwise; it is scaled by ESPONENTIAL_HUNDRED and formatted with
        // one decimal before the percent sign.
        BigInteger bLocalBenefit = new BigInteger((researchAsset.getBenefit()));
        txtBenefit.setText(mgrConsequenceAsset.getConsequenceDescription(researchAsset.getAssetBenefit())
                + " "
                + Utilities.formatDecimal1(String.valueOf(bLocalBenefit.multiply(GeneralSettings.ESPONENTIAL_HUNDRED)))
                + "%");
        Log.d(TAG_LOG, Helpers.newBuilder("Research showDetail Benefit ").append(researchAsset.getBenefit()).toString());

        // Cost
        ((TextView) rootView.findViewById(R.id.txtCost))
                .setText(UtilitiesInternational.getFormattedCurrency(
                        getContext(), Utilities.formatDecimal(researchAsset.getCost())));

        // Research duration
        TextView txtDuration = (TextView) rootView.findViewById(R.id.txtDuration);
        // Final because the click handler captures it; it is later converted with
        // Integer.parseInt, which throws if the duration exceeds 2147483647 seconds.
        final BigInteger bigDuration = researchAsset.getSecondsDuration();
        txtDuration.setText(Utilities.getSimpleTime(getContext(), String.valueOf(bigDuration)));

        // Impact1
        TextView txtLabelImpact = (TextView) rootView.findViewById(R.id.lblImpact1);
        TextView txtImpact1 = (TextView) rootView.findViewById(R.id.txtImpact1);
        TextView txtImpact2 = (TextView) rootView.findViewById(R.id.txtImpact2);
        txtLabelImpact.setText(getString(R.string.Impact));
        txtImpact1.setText(researchAsset.getImpact1() + " +"
                + Utilities.formatDecimal(researchAsset.getValueImpact1()));
        // Impact2
        txtImpact2.setText(researchAsset.getImpact2() + " +"
                + Utilities.formatDecimal(researchAsset.getValueImpact2()));

        // Success probability
        TextView LabelProbability = (TextView) rootView.findViewById(R.id.lblProbability);
        // The label shows 100 minus the asset's probability, so a value of 30 displays "70%".
        int intProbability = 100 - researchAsset.getProbability();
        LabelProbability.setText(getString(R.string.ResearchChance)
                + ": "
                + intProbability
                + "%");

        // Button
        final TextView btnStartResearch = (TextView) rootView.findViewById(R.id.btnStartResearch);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressResearch);
        int intMaxLevel = 0;


        // Reaching the max sub-level exactly disables the button and skips the running check,
        // leaving the button's existing text and listener in place.
        intMaxLevel = mgrResearchAsset.getMaxSubLevel(researchId);
        if(subLevel == intMaxLevel) {
            btnStartResearch.setEnabled(false);
        }
        else {

            // Codes 0 and 2 are handled as not running; any other value goes to the progress
            // branch.
            int intRunning = mgrResearch.isRunning(serverId,
                    industryTypeId,
                    industryId,
                    researchType,
                    researchLevel,
                    researchId);
            // NOT RUNNING
            if (intRunning == 0 ||
                    intRunning == 2) {

                btnStartResearch.setText(getString(R.string.StartResearch));
                btnStartResearch.setEnabled(true);

                // Clears any progress left from an earlier running state.
                progressBar.setProgress(0);
                // The final false is passed through to the manager; a state of 1 allows starting,
                // and any other state shows the manager's explanation text on a disabled button.
                ResearchManager.CanStartResearch bCanStartResearch = mgrResearch
                        .CanStartIndustryResearch(serverId,
                                industryTypeId, industryId,
                                researchType,
                                researchLevel,
                                researchId, false
                        );
                if(bCanStartResearch.getState() == 1) {
                    DAOAssistant.get(getContext());
                    btnStartResearch.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Server time is read again at click time, overwriting the field, so
                            // start and end times use the moment of the click rather than when the
                            // view was drawn.
                            String strLocalDateTime = Utilities.getLocalDateTimeNow();
                            serverDateTime = Utilities.getServerDateTimeNow(getContext(), strLocalDateTime, false);

                            // Without a server time the research cannot be dated, so only an
                            // offline alert is shown and the button stays enabled.
                            if (serverDateTime == null || serverDateTime.equals("")) {
                                String strMsg = getString(R.string.Offline);
                                UtilitiesInteraction.showAlert(rootView, strMsg, false);

                            } else {
                                // disable immediately the button
                                btnStartResearch.setEnabled(false);
                                int intActiveResearch;

                                // Example: a duration of 3600 seconds gives an end time one hour
                                // after serverDateTime through Utilities.addSecond.
                                int intDuration = Integer.parseInt(String.valueOf(bigDuration));
                                DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);
                                // Counts this server's research rows; the two start calls differ
                                // only in the flag, which is true only when that count is zero.
                                Cursor cursor = daoIndustryResearch.getIndustryResearch(serverId);
                                intActiveResearch = cursor.getCount();
                                cursor.close();
                                if (intActiveResearch > 0) {
                                    mgrResearch.StartIndustryResearch(
                                            serverId,
                                            industryTypeId,
                                            industryId,
                                            researchType,
                                            researchLevel,
                                            researchId,
                                            subLevel,
                                            serverDateTime,
                                            Utilities.addSecond(serverDateTime, intDuration),
                                            false,
                                            v);
                                }
                                else {
                                    mgrResearch.StartIndustryResearch(
                                            serverId,
                                            industryTypeId,
                                            industryId,
                                            researchType,
                                            researchLevel,
                                            researchId,
                                            subLevel,
                                            serverDateTime,
                                            Utilities.addSecond(serverDateTime, intDuration),
                                            true,
                                            v);
                                }

                                // After starting, the assistant is launched again and interstitial
                                // ads are handled with the handler from initAds.
                                launchAssistant();
                                adsManager.manageInterstitialAds(adsHandler,true);
                            }

                        }
                    });
                }
                else {
                    // The text returned with the refusal tells the player why the research can't
                    // start.
                    btnStartResearch.setText(bCanStartResearch.getText());
                    btnStartResearch.setEnabled(false);
                }
            }
            // RUNNING (progress bar)
            else {
                btnStartResearch.setEnabled(false);
                btnStartResearch.setText(getString(R.string.ResearchRunning));
                // A fresh server time is preferred; when it is null, the stored serverDateTime is
                // used instead.
                String strNowServerDateTime = Utilities.getServerDateTimeNow(getContext(), Utilities.getLocalDateTimeNow(), false);
                ResearchManager.ResearchProgress resProgress =
                        mgrResearch.getResearchProgress(serverId, industryTypeId, industryId,
                                researchType, researchLevel, researchId,
                                strNowServerDateTime != null ? strNowServerDateTime : serverDateTime);

                // Progress and max come from the same manager call, so they share one time base.
                int intProgress = resProgress.getProgress();
                int intMax = resProgress.getMax();

                progressBar.setProgress(intProgress);
                progressBar.setMax(intMax);

            }
        }

    }

    /**
     * Throws if the host context doesn't implement OnFragmentInteractionListener; otherwise it
     * schedules the first sub-level refresh one second later.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        fragment_research_detail.OnFragmentInteractionListener listener;
        if (activity instanceof fragment_research_detail.OnFragmentInteractionListener) {
            listener = (fragment_research_detail.OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(Helpers.appendContextText(activity, new StringBuilder(),
                    " must implement OnFragmentInteractionListener"));
        }
        delayHandler = new Handler();
        delayHandler.postDelayed(subLevelUpdater, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

        // Without arguments, every identifier stays 0.
        if (getArguments() != null) {
            savedArguments = getArguments();
            serverId = getArguments().getInt("Server");
            industryTypeId = getArguments().getInt("IDIndustryType");
            industryId = getArguments().getInt("IDIndustry");
            researchType = getArguments().getInt("Type");
            researchLevel = getArguments().getInt("Level");
            researchId = getArguments().getInt("IDResearch");
            subLevel = getArguments().getInt("SubLevel");
            int intPosition = getArguments().getInt("Position");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is cached because the click handler and showDetail use it for DAO lookups.
        rootView = inflater.inflate(R.layout.frgmt_research_detail, container, false);
        context = this.getContext();

        DAOUsers daoUsers = DAOUsers.get(getContext());
        // Replaces the server id from the arguments before any drawing happens.
        serverId = daoUsers.getActiveServer();
        // Get server datetime

        String strLocalDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(context, strLocalDateTime, false);

        adsManager = AdsManager.get(context);
        // Ads are initialised with the server time just read, which may be null when offline.
        adsHandler = adsManager.initAds(getLifecycleActivity(), serverDateTime);

        // The first draw happens here; later draws come from subLevelUpdater.
        showDetail();
        launchAssistant();

        try {
            // The filter action matches the "Mode" extra that assistantReceiver checks; a null
            // activity only skips registration.
            getLifecycleActivity().registerReceiver(
                    assistantReceiver, new IntentFilter("RESEARCH_ASSISTANT_DETAIL_1"));
            Log.d(TAG_LOG, "assistantReceiver registerReceiver");
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removing the callbacks ends the once-a-second loop so no further redraws run after
        // detach.
        if (delayHandler != null) {
            delayHandler.removeCallbacks(subLevelUpdater);
        }

        try {
            // IllegalArgumentException covers a receiver that was never registered, for example
            // when registration was skipped in onCreateView.
            getLifecycleActivity().unregisterReceiver(assistantReceiver);
        } catch (IllegalArgumentException |
                NullPointerException ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Only calls super, so the one-second refresh loop keeps running while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    // Pulses the start button when the assistant broadcast arrives
    public BroadcastReceiver assistantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose "Mode" extra equals the registered action string pulses the
            // button.
            Log.d(TAG_LOG, "assistantReceiver receive broadcast");
            if(intent.getExtras().getString("Mode").equals("RESEARCH_ASSISTANT_DETAIL_1")){
                TextView btnStartResearch = (TextView) rootView.findViewById(R.id.btnStartResearch);
                final View fview = btnStartResearch;
                // The button grows to 130% of its size on both axes.
                final float  floatScaleWidth = 1.3F;
                final float  floatScaleHeight = 1.3F;
                ObjectAnimator animator =
                        ObjectAnimator.ofPropertyValuesHolder(fview,
                                PropertyValuesHolder.ofFloat("scaleX", floatScaleWidth),
                                PropertyValuesHolder.ofFloat("scaleY", floatScaleHeight));
                // With 800 ms per run, 20 repeats and REVERSE mode there are 21 runs, about 16.8
                // seconds, and the last run is a forward one, so the button ends at the enlarged
                // scale.
                animator.setDuration(800);
                // -1 == ObjectAnimator.INFINITE
                animator.setRepeatCount(20);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                // Uso di FastOutSlowInInterpolator
                animator.setInterpolator(new FastOutSlowInInterpolator());
                animator.start();
                // The listener is added after start but still receives the later end and repeat
                // events, and it is given the fragment and the button.
                animator.addListener(new ResearchDetailScaleListener( fragment_research_detail.this, btnStartResearch ));

            }
        }
    };


}
