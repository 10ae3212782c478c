/*
 * Animator listener that returns a pulsed view to normal size: when the animation it watches ends,
 * it starts a new animator that brings pulseTarget's scaleX and scaleY back to 1.0. The other
 * callbacks only pass through to AnimatorListenerAdapter.
 */
package app.factories.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Log;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

public class PulseAnimationListener extends AnimatorListenerAdapter {
	public final View pulseTarget;

	public PulseAnimationListener(Fabbrica_Generale_page page, View pulseTarget) {
		this.pulseTarget = pulseTarget;
	}
	
	/**
	 * In Android's Animator a cancel is followed by onAnimationEnd, so a cancelled pulse is also
	 * reset.
	 */
	@Override
	public void onAnimationCancel(Animator animation) { 
		super.onAnimationCancel(animation); 
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation); 
		ObjectAnimator anim;
		
		Log.d(Fabbrica_Generale_page.TAG, "Animation mangeAnimationPulse onAnimationEnd");
		
		// Only end values are given, so the animator starts from the view's current scale; for
		// example, a scale of 1.2 eases down to 1.0.
		anim = ObjectAnimator.ofPropertyValuesHolder(pulseTarget, 
				PropertyValuesHolder.ofFloat("scaleX", 1.0f),
				PropertyValuesHolder.ofFloat("scaleY", 1.0f));

		// A 400 ms run with a repeat count of 0 plays once, easing through
		// FastOutSlowInInterpolator.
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
