/*
 * Animator listener that, once the animation it listens to ends, animates the given view's scaleX
 * and scaleY back to 1 over 400 ms on a fast-out-slow-in curve. onAnimationEnd is the only
 * override that adds behavior; the rest call the adapter's empty defaults.
 */
package app.research.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galdarix.galdarix.Presentation.research.fragment_research_tree;

public class ResearchTreeScaleListener extends AnimatorListenerAdapter {
    public final View animatedView;

    public ResearchTreeScaleListener(fragment_research_tree fragment_research_tree, View slideView) {
        this.animatedView = slideView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so the view is scaled back even when
        // the first animation is cut short.
        super.onAnimationEnd(animation);
        // One target value per property makes the animation run from the view's current scale to
        // 1; a view at 1.1 shrinks to 1.
        ObjectAnimator scaleOut = ObjectAnimator.ofPropertyValuesHolder(
                animatedView,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f));
        scaleOut.setDuration(400);
        // A repeat count of 0 means a single run, so the reverse mode set next does not change
        // what is shown.
        scaleOut.setRepeatCount(0);
        scaleOut.setRepeatMode(ObjectAnimator.REVERSE);
        scaleOut.setInterpolator(new FastOutSlowInInterpolator());
        scaleOut.start();
    }

    @Override
    public void onAnimationPause(Animator animation) {
        super.onAnimationPause(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
    }

    @Override
    public void onAnimationResume(Animator animation) {
        super.onAnimationResume(animation);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }
}
