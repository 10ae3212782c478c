/*
 * Attached to an animation on a product card, this listener starts a second animation when the
 * first one ends. The second animation brings the card's scaleX and scaleY back to 1.0 over 400 ms
 * with a fast-out-slow-in curve. The other callbacks only pass through to the adapter base class.
 */
package app.mercato.price.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galdarix.galdarix.Presentation.mercato.content.CardProductAdapter;

public class CardScaleAnimatorListener extends AnimatorListenerAdapter {

    private final View cardView;

    /**
     * The adapter argument is not stored; only the card view is kept for the end callback.
     */
    public CardScaleAnimatorListener(CardProductAdapter adapter, final View cardViewFinal) {
        super();
        this.cardView = cardViewFinal;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // With a single value per property, the animator starts from the view's current scale, so
        // whatever size the first animation left the card at is eased back to normal.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(cardView,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f));
        oa.setDuration(400);
        oa.setRepeatCount(0);
        oa.setRepeatMode(ValueAnimator.REVERSE);
        oa.setInterpolator(new FastOutSlowInInterpolator());
        oa.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
    }

    @Override
    public void onAnimationPause(Animator animation) {
        super.onAnimationPause(animation);
    }

    @Override
    public void onAnimationResume(Animator animation) {
        super.onAnimationResume(animation);
    }
}
