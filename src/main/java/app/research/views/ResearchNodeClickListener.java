/*
 * Handles a tap on one node of the research tree, choosing between the detail screen and the info
 * dialog. It is built with the tree fragment, the node's tier and its index into the fragment's
 * research list, plus the node's asset, its Research record and the managers it queries. Tier 15
 * nodes, and nodes whose sub-level has reached the asset manager's maximum, open the info dialog
 * through the fragment's static openInfo. Every other node sends a Bundle describing the research
 * to the fragment's detail listener.
 */
package app.research.views;

import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsAssetManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchAssetManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchManager;
import com.galdarix.galdarix.Model.Research;
import com.galdarix.galdarix.Presentation.research.fragment_research_tree;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

public class ResearchNodeClickListener implements View.OnClickListener {
    public final fragment_research_tree treeFragment;
    public final DAOAssistant assistant;
    public final int tier;
    public final int industryIndex;
    public final ResearchAssetManager.ResearchAsset asset;
    public final Research research;
    public final ResearchAssetManager assetManager;
    public final IndustriesActionsAssetManager industriesActionsManager;
    public final ResearchManager researchManager;

    public ResearchNodeClickListener(fragment_research_tree treeFragment, DAOAssistant assistant, int tier, int industryIndex, ResearchAssetManager.ResearchAsset asset, Research research, ResearchAssetManager assetManager, IndustriesActionsAssetManager industriesActionsManager, ResearchManager researchManager) {
        this.treeFragment = treeFragment;
        this.assistant = assistant;
        this.tier = tier;
        this.industryIndex = industryIndex;
        this.asset = asset;
        this.research = research;
        this.assetManager = assetManager;
        this.industriesActionsManager = industriesActionsManager;
        this.researchManager = researchManager;
    }

    @Override
    public void onClick(View v) {
        // Nodes of tier 1 or lower respond at any time. Higher tiers respond only after the
        // assistant has been seen; until then the tap is ignored.
        if (assistant.AssistantSeen() || tier <= 1) {
            // Tier 15 goes straight to the info dialog without checking the sub-level.
            if (tier == 15) {
                fragment_research_tree.openInfo(treeFragment, treeFragment.research.get(industryIndex).getType(), treeFragment.research.get(industryIndex).getIDResearch(), treeFragment.research.get(industryIndex).getLevel(), asset);
            } else if (research.getSubLevel() < assetManager.getMaxSubLevel(research.getIDResearch())) {
                //Open DetailFragment
                Bundle mybundle = new Bundle();
                // Reached when the stored sub-level is below the maximum, for example sub-level 2
                // of a maximum of 5. Apart from Mood and Position, every value comes from the
                // fragment's research list at industryIndex, not from the research field used in
                // the sub-level check. The detail screen therefore receives the list entry.
                mybundle.putInt("Server",                   treeFragment.activeServer);
                mybundle.putInt("IDIndustryType",           treeFragment.research.get(industryIndex).getIDIndustryType());
                mybundle.putInt("IDIndustry",               treeFragment.research.get(industryIndex).getIDIndustry());
                mybundle.putInt("Type",                     treeFragment.research.get(industryIndex).getType());
                mybundle.putInt("Level",                    treeFragment.research.get(industryIndex).getLevel());
                mybundle.putInt("IDResearch",               treeFragment.research.get(industryIndex).getIDResearch());
                mybundle.putInt("SubLevel",                 treeFragment.research.get(industryIndex).getSubLevel());
                mybundle.putInt("Mood", 7);
                // Position carries the scroll view's current vertical offset in pixels, so the
                // tree's scroll state travels with the request.
                mybundle.putInt("Position", treeFragment.scrollView.getScrollY());

                // The bundle is only handed to the fragment's listener; nothing is opened from
                // this class directly.
                treeFragment.listener.onFragmentResearchDetailInteraction(mybundle);
            } else {
                // Max sub level reached: show the info dialog
                String strResearchTitle = assetManager.getTitle(research.getType(), research.getIDResearch());
                int drawableResourceId = treeFragment.getResources().getIdentifier(strResearchTitle, "string", treeFragment.getContext().getPackageName());
                BigInteger totalValue = new BigInteger(asset.getBenefit()).multiply(new BigInteger(String.valueOf(assetManager.getMaxSubLevel(research.getIDResearch()))));
                String consequence = industriesActionsManager.getConsequenceDescription(researchManager.getAssetBenefit(research.getType(), research.getIDResearch()));
                String allValuesFormatted = Utilities.formatDecimal1(String.valueOf(totalValue.multiply(GeneralSettings.ESPONENTIAL_HUNDRED)));

                // Uses the same info call as the tier 15 case, with the type, id and level taken
                // from the list entry at industryIndex.
                fragment_research_tree.openInfo(treeFragment, treeFragment.research.get(industryIndex).getType(), treeFragment.research.get(industryIndex).getIDResearch(), treeFragment.research.get(industryIndex).getLevel(), asset);
            }
        }
    }
}
