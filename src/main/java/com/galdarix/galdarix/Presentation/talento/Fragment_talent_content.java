package com.galdarix.galdarix.Presentation.talento;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.Kpi;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;
import app.ui.talent.KpiItemClickListener;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * The fragment containing the KPI grid
 *
 * Activities that contain this fragment must implement the
 * {@link Fragment_talent_content.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Fragment_talent_content#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_talent_content extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public OnFragmentInteractionListener mListener;

    public Fragment_talent_content() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_talent_content.
     */
    public static Fragment_talent_content newInstance(String param1, String param2) {
        Fragment_talent_content fragment = new Fragment_talent_content();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as the listener until onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }

    /**
     * Does nothing once the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View frgmt_talent_content = inflater.inflate(R.layout.frgnt_talent_content, container, false);

        DAOUsers daoUsers = DAOUsers.get(getContext());
        DAORanking daoRanking = DAORanking.get(getContext());
        int activeServer = daoUsers.getActiveServer();
        // Each KPI's rank is read for the highest ranking day on the active server.
        int currentDay = daoUsers.getMaxRankingDay(activeServer);

        ArrayList<Kpi> KPIlist = new ArrayList<>();

        /**
         * The kpi id is used to identify clicked kpi inside inner calls
         */
        int id = 3;

        GridView gridView = frgmt_talent_content.findViewById(R.id.gridView);
        DAOKPI daoKPI = DAOKPI.get(getContext());
        String efficiencyValue = daoKPI.getKPIValue(activeServer, "Efficiency");
        // BigInteger throws NumberFormatException on non-integer text. The division truncates, so
        // the card shows only the whole part.
        BigInteger bigInteger = new BigInteger(efficiencyValue);
        efficiencyValue = String.valueOf(bigInteger.divide(GeneralSettings.ESPONENTIAL_FACTOR));
        String name = getResources().getString(R.string.EFFICIENCY);
        int intToAdd = daoRanking.getRanking(activeServer, currentDay, "RankEfficiency");
        KPIlist.add(new Kpi
                (id, name, efficiencyValue, R.drawable.icon_efficienza, intToAdd));
        // Ids run 3 to 9 in list order: Efficiency 3, Innovation 4, Reputation 5, Quality 6,
        // SocialResponsability 7, Risk 8, Luck 9. Fragment_KPI_Detail scales ids 3 and 9 the same
        // way this method scales Efficiency and Luck. Reordering the entries would break that
        // match.
        ++id;
        String innovationValue = daoKPI.getKPIValue(activeServer, "Innovation");
        name = getResources().getString(R.string.INNOVATION);
        intToAdd = daoRanking.getRanking(activeServer, currentDay, "RankInnovation");
        KPIlist.add(new Kpi
                (id, name, innovationValue, R.drawable.icon_innovazione, intToAdd));
        ++id;
        String reputationValue = daoKPI.getKPIValue(activeServer, "Reputation");
        name = getResources().getString(R.string.REPUTATION);
        intToAdd = daoRanking.getRanking(activeServer, currentDay, "RankReputation");
        KPIlist.add(new Kpi
                (id, name, reputationValue, R.drawable.icon_reputazione, intToAdd));
        ++id;
        String qualityValue = daoKPI.getKPIValue(activeServer, "Quality");
        name = getResources().getString(R.string.QUALITY);
        intToAdd = daoRanking.getRanking(activeServer, currentDay, "RankQuality");
        KPIlist.add(new Kpi
                (id, name, qualityValue, R.drawable.icon_qualita, intToAdd));
        ++id;
        String socialResponsabilityValue = daoKPI.getKPIValue(activeServer, "SocialResponsability");
        name = getResources().getString(R.string.SOCIALRESPONSABILITY);
        intToAdd = daoRanking.getRanking(activeServer, currentDay, "RankSocialResponsability");
        KPIlist.add(new Kpi
                (id, name, socialResponsabilityValue, R.drawable.icon_responsabilita, intToAdd));
        ++id;
        String riskValue = daoKPI.getKPIValue(activeServer, "Risk");
        name = getResources().getString(R.string.RISK);
        intToAdd = daoRanking.getRanking(activeServer, currentDay, "RankRisk");
        KPIlist.add(new Kpi
                (id, name, riskValue, R.drawable.icon_rischio, intToAdd));
        ++id;
        String luckValue = daoKPI.getKPIValue(activeServer, "Luck");
        // Luck is scaled like Efficiency. The detail chart scales id 9 to match.
        bigInteger = new BigInteger(luckValue);
        luckValue = String.valueOf(bigInteger.divide(GeneralSettings.ESPONENTIAL_FACTOR));
        name = getResources().getString(R.string.LUCK);
        intToAdd = daoRanking.getRanking(activeServer, currentDay, "RankLuck");
        KPIlist.add(new Kpi
                (id, name, luckValue, R.drawable.icon_fortuna, intToAdd));

        // This passes the context to the CardTalentAdapter to allow the items to get the style
        gridView.setAdapter(new CardTalentAdapter(getContext(), R.layout.item_card_talent, KPIlist));
        // The listener gets the same list as the adapter, so a clicked grid position indexes the
        // matching Kpi.
        gridView.setOnItemClickListener(new KpiItemClickListener(this, KPIlist));

        return frgmt_talent_content;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does not reach a detached host.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentKPIDetailInteraction(String kpi, Bundle bundle);
    }
}
