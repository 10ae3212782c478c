/*
 * Runnable that scrolls the research tree's scroll view vertically to the fragment's stored
 * position and leaves the horizontal offset at 0. It reads the fragment's fields when it runs, not
 * when it is built, so the latest position is used.
 */
package app.research.views;

import android.widget.ImageView;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.research.fragment_research_tree;

public class ScrollToResearchRunnable implements Runnable {
    public final fragment_research_tree treeFragment;

    public ScrollToResearchRunnable(fragment_research_tree treeFragment) {
        this.treeFragment = treeFragment;
    }

    @Override
    public void run() {
        String value = Helpers.newBuilderFromString("img_").append(treeFragment.position).toString();
        int idToUse = treeFragment.getResources().getIdentifier(value, "id", treeFragment.getContext().getPackageName());
        ImageView nodeView = (ImageView) treeFragment.rootView.findViewById(idToUse);
        treeFragment.scrollView.scrollTo(0, treeFragment.position);
    }
}
