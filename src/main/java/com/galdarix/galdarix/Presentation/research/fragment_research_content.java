/*
 * Lists the research areas of one industry. The industry ids come from the IDIndustryType and
 * IDIndustry arguments, read in onCreate. onCreateView asks DAOIndustryResearch for the current
 * level of each area type, from 1 to AREAS, on the active server, labels each area with its
 * description from IndustriesActionsAssetManager, and shows the labels in a simple list. A tap
 * plays a short scale-up on the row and hands the host a bundle naming the industry and the chosen
 * area.
 */
package com.galdarix.galdarix.Presentation.research;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOIndustryResearch;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsAssetManager;
import com.galdarix.galdarix.R;

import app.research.views.ResearchContentScaleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Research areas of one industry (1 to 5, as in the industry state) with the level reached in
 * each. A tap on an area opens its research tree.
 */
public class fragment_research_content extends Fragment {

    public static final String TAG = fragment_research_content.class.getSimpleName();
    /**
     * The number of area types the loop queries and lists, so the list always has this many rows.
     */
    public static final int AREAS = 5;
    public int industryType, industryId, activeServer;
    public ListView listView;
    public OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0, and the levels are then queried for industry 0.
        if (getArguments() != null) {
            industryType = getArguments().getInt("IDIndustryType");
            industryId = getArguments().getInt("IDIndustry");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_page_market, container, false);
        listView = rootView.findViewById(R.id.list);
        // Read on every view creation, so the levels always come from the currently active server.
        activeServer = DAOUsers.get(getContext()).getActiveServer();
        IndustriesActionsAssetManager assets = IndustriesActionsAssetManager.get(getContext());
        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(getContext());
        List<String> areas = new ArrayList<>();
        // Area types start at 1, so the row at list position p holds type p + 1. The click handler
        // depends on this mapping.
        for (int type = 1; type <= AREAS; type++) {
            int level = daoIndustryResearch.getCurrentLevel(activeServer, industryType, industryId, type);
            areas.add(assets.getIndustryActionStateDescription(type) + " - " + getString(R.string.Level) + " " + level);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, areas));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The row grows to 105% of its size over 200 ms. The animation starts at the same time
            // as the callback below, so the host is not kept waiting for it.
            ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", 1.05f), PropertyValuesHolder.ofFloat("scaleY", 1.05f));
            scale.setDuration(200);
            scale.addListener(new ResearchContentScaleListener(this, view));
            scale.start();
            Bundle bundle = new Bundle();
            bundle.putInt("IDIndustryType", industryType);
            bundle.putInt("IDIndustry", industryId);
            // The type is rebuilt from the position; for example, tapping the third row (position
            // 2) sends Type 3.
            bundle.putInt("Type", position + 1);
            bundle.putInt("Position", position);
            // The listener is null after onDetach, so a tap that arrives then is ignored instead
            // of failing.
            if (listener != null) listener.onFragmentResearchTreeInteraction(bundle);
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentResearchTreeInteraction(Bundle bundle);
    }
}
