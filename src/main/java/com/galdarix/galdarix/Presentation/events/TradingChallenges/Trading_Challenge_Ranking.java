/*
 * Shows the ranking of one trading challenge and an action button whose role depends on the mood
 * argument. With mood 1 the hint is hidden, and the button appears only if the manager reports a
 * bonus for this challenge; tapping it runs BonusClaimTask, which looks up the award for the
 * user's ranking position, grants it, hides the button and shows an alert. With any other mood the
 * hint is shown, and the button asks the host listener to open the awards for this challenge. The
 * ranking comes from the host Trading_Challenge_Activity when it has one cached, otherwise from
 * TradingChallengeManager.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOTradingChallenges;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.Presentation.specialFactories.detail.CardAssociationsRankingAdapter;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Trading_Challenge_Ranking.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Trading_Challenge_Ranking#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Trading_Challenge_Ranking extends Fragment {
    public static final String TAG = Trading_Challenge_Ranking.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    public OnFragmentInteractionListener listener;
    public Context context;
    public Bundle savedState;
    public View rootView;
    public ListView listView;
    public int challengeId;
    public int activeServer;
    public String serverDateTime;

    public List<AssociationsRanking> ranking;
    public CardAssociationsRankingAdapter rankingAdapter;

    public TextView rewardsButton;
    public TextView hintView;
    public int mood;
    /**
     * Written on the background thread by BonusClaimTask just before the bonus is granted.
     */
    public TradingChallengeManager.TradingChallengeAwards bonusAward;

    public static final int SHARE_BONUS = 1;

    public Trading_Challenge_Ranking() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param IDChallenge Parameter 1.
     * @return A new instance of this fragment.
     */
    public static Trading_Challenge_Ranking newInstance(int IDChallenge, int mood) {
        Trading_Challenge_Ranking fragment = new Trading_Challenge_Ranking();
        Bundle args = new Bundle();
        args.putInt("IDChallenge", IDChallenge);
        args.putInt("mood", mood);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Trading_Challenge_Ranking.OnFragmentInteractionListener) {
            listener = (Trading_Challenge_Ranking.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so without arguments challengeId is 0 and
            // the awards-view mode is used.
            challengeId = getArguments().getInt("IDChallenge");
            mood = getArguments().getInt("mood");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_trading_challenge_ranking, container, false);

        context = getContext();
        Helpers.logAppendedInt(Helpers.newBuilderFromString("Trading Challenge Ranking IDChallenge "), challengeId, TAG);
        listView = (ListView) rootView.findViewById(R.id.list);

        String strLocalDateTimeNow = Utilities.getLocalDateTimeNow();
        // Captured once here; BonusClaimTask later passes this same time to giveBonus, not the
        // time of the tap.
        serverDateTime = Utilities.getServerDateTimeNow(getContext(), strLocalDateTimeNow, false);
        activeServer = DAOUsers.get(getContext()).getActiveServer();

        hintView = (TextView) rootView.findViewById(R.id.txtRankingHint);
        rewardsButton = (TextView) rootView.findViewById(R.id.btnGetRewards);

        if(mood == 1) {
            hintView.setVisibility(View.GONE);

            TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);
            // The manager decides whether this server and challenge still have a bonus to claim;
            // when it says no, the button stays hidden.
            if(tradingChallengeManager.willGetBonus(activeServer, challengeId)){
                rewardsButton.setVisibility(View.VISIBLE);
                rewardsButton.setText(getString(R.string.EventTradingChallengeGetRewards));
                rewardsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every tap starts a new task; the button is hidden only after a task
                        // finishes.
                        new BonusClaimTask(getContext()).execute("ACTION_FOR_INIT");
                    }
                });

            }else{
                rewardsButton.setVisibility(View.GONE);
            }

        }else {
            hintView.setVisibility(View.VISIBLE);
            rewardsButton.setVisibility(View.VISIBLE);
            rewardsButton.setText(getString(R.string.EventTradingChallengeShowAwards));
            rewardsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("IDChallenge", challengeId);
                    // The bundle carries only the challenge id, under the same key that
                    // newInstance uses.
                    listener.onFragmentChallengeTradingAwards(bundle);
                }
            });
        }

        // The cast throws ClassCastException unless the host is a Trading_Challenge_Activity. A
        // ranking the activity already holds is used first.
        ranking = ((Trading_Challenge_Activity)getLifecycleActivity()).getRanking();

        if(ranking == null) {
            TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);
            ranking = tradingChallengeManager.getTradingChallengesRanking(activeServer, challengeId, false);
        }

        // If neither source returns a ranking, no adapter is set and the list stays empty.
        if(ranking != null) {
            ListView listView = rootView.findViewById(R.id.list);
            rankingAdapter = new CardAssociationsRankingAdapter(getContext(), 0, ranking);
            listView.setAdapter(rankingAdapter);
        }

        return rootView;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentChallengeTradingAwards(Bundle bundle);
    }

    /**
     * Grants the claimed award in the background, then updates the button and shows a confirmation
     * on the UI thread.
     */
    public class BonusClaimTask extends AsyncTask<String, Integer, Void> {
        public BonusClaimTask(Context context) {
            WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... params) {
            if(getContext() != null) {
                TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(getContext());

                EventsManager eventsManager = EventsManager.get(getContext());

                // The user's stored rank in this challenge is turned into an award position by
                // EventsManager, and that position selects the award.
                int position = eventsManager.getAwardPosition(DAOTradingChallenges.get(getContext()).getPosition(activeServer, challengeId));
                bonusAward = tradingChallengeManager.getTradingChallengeAward(activeServer, position);

                // Uses the server time taken in onCreateView as the claim time.
                tradingChallengeManager.giveBonus(activeServer, challengeId, serverDateTime, bonusAward);

            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Once the screen is left there is no view to update or string to read.
            if(getContext() == null) return;

            // Hiding the button after a successful claim keeps the same award from being claimed
            // again from this view.
            rewardsButton.setVisibility(View.GONE);
            UtilitiesInteraction.showAlert(rootView, getString(R.string.EventTradingChallengeGetRewardsDone), false);
        }
    }

    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
