/*
 * Click handler on the research detail fragment that opens the single-bonus flow for the bonus
 * keyed bonus_0033. Once the assistant has been seen, it builds a Bonus for the fragment's server,
 * titled from a string resource. It then passes that Bonus, with the fragment's activity, server
 * time and saved arguments, to the shared SingleBonusInteractionManager.
 */
package app.research.views;

import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Presentation.research.fragment_research_detail;
import com.galdarix.galdarix.R;

public class MoreResearchBonusListener implements View.OnClickListener {
    public final fragment_research_detail fragment;
    public final DAOAssistant assistant;

    public MoreResearchBonusListener(fragment_research_detail fragment, DAOAssistant assistant) {
        this.fragment = fragment;
        this.assistant = assistant;
    }

    @Override
    public void onClick(View view) {
        // Taps made before the assistant has been seen are ignored.
        if(assistant.AssistantSeen()){
            //bonus_0033
            Bonus currentBonus = new Bonus(fragment.serverId, 0, 20, "bonus_0033", fragment.getString(R.string.BonusMoreResearch), 0, false);
            SingleBonusInteractionManager.get(fragment.getContext()).openSingleBonusManager(fragment.getLifecycleActivity(), fragment.serverId, currentBonus, fragment.serverDateTime, fragment.savedArguments);
        }
    }
}
