/*
 * Animator listener that returns a view to its normal size once an earlier animation ends. On end,
 * it starts a fresh 400 ms animator that sets scaleX and scaleY back to 1, with a fast-out-slow-in
 * curve. Every other callback only defers to AnimatorListenerAdapter.
 */
package app.executive.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galdarix.galdarix.Presentation.executive.CardManagementAdapter;

public class ScaleUpAnimatorListener extends AnimatorListenerAdapter {

    public final View view;

    public ScaleUpAnimatorListener(
            CardManagementAdapter adapter,
            final View scaleView
    ) {
        view = scaleView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so the view is restored even when the
        // first animation is cancelled.
        super.onAnimationEnd(animation);
        // Animates the view back to its normal size
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f));
        // The new animator has no listener attached, so restoring the scale does not start another
        // restore.
        anim.setDuration(400);
        anim.setRepeatCount(0);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        anim.start();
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
