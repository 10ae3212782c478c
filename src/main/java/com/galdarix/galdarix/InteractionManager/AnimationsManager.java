/*
 * Runs two UI animations that both check a shared stopped flag. One is a news ticker that slides a
 * TextView to the left, one headline at a time. The other is a pulse that scales an icon up and
 * down. On every frame the ticker saves its headline index and horizontal offset in the
 * application object, cast to TheCompany, so a later animateNews call resumes the same headline
 * from the same offset. Stop makes a running ticker cancel on its next frame and stops both
 * animations from chaining further; Start clears the flag and must be called before animating
 * again.
 */
package com.galdarix.galdarix.InteractionManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import java.util.List;

public class AnimationsManager {
    public Context context;
    public int newsIndex;
    public boolean stopped = false;
    public AnimationsManager(Context c) {this.context = c;}
    /**
     * Each call returns a new instance bound to the application context. The stopped flag and
     * newsIndex belong to that instance, while the news progress and offset live in the shared
     * application object.
     */
    public synchronized static AnimationsManager get(Context c) {
        return new AnimationsManager(c.getApplicationContext());
    }
    public void Start (){
        stopped = false;
    }
    public void Stop (){
        stopped = true;
    }
    /**
     * Shows the headline at the saved index and animates it over 8 seconds. When a run ends
     * normally, the saved index advances, wrapping to 0 after the last item, and the method calls
     * itself again, so the list loops until Stop. An empty list or a saved index past the end
     * returns without animating.
     */
    public void animateNews (final List<String> listNews, final ConstraintLayout constraintLayout, final TextView textView){
        // Read once per headline; a layout that has not been measured yet reports a width of 0.
        final int screenWidth = constraintLayout.getWidth();
        final int newsListSize = listNews.size();
        if(newsListSize <= 0){ return; }

        //recupero l'animazione dalla quale devo ripartire
        newsIndex = ((TheCompany) context.getApplicationContext()).getNewsProgress();
        String newsToDisplay = "";
        try {
            newsToDisplay = listNews.get(((TheCompany) context.getApplicationContext()).getNewsProgress());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        if(newsToDisplay == null) return;
        textView.setText(newsToDisplay);
        // Offset saved from the previous run: 0 for a fresh headline because the end listener
        // resets it, and negative when resuming a stopped one.
        final float translationX = ((TheCompany) context.getApplicationContext()).getNewsTranslactionX();
        Helpers.logFloat("getNews lastTranslationX ", translationX, getClass().getName());

        final ValueAnimator slideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        slideAnimator.setRepeatCount(0);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.setDuration(8000);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float k = (float) animation.getAnimatedValue();
                float coefficient = -1f;
                k *= coefficient;
                float textViewWidth = textView.getWidth();
                // As k goes from 0 to -1, the offset moves linearly from the saved start to
                // -(screenWidth + textViewWidth), whatever the start was. Example: screen 1000,
                // text 500 and start 0 give -750 halfway and -1500 at the end; a resumed start of
                // -300 gives -300 + -1 * (1000 + 500 - 300) = -1500 too.
                float newTranslationX = translationX + k * (screenWidth + textViewWidth + translationX);
                ((TheCompany) context.getApplicationContext()).setNewsTranslactionX(newTranslationX);
                textView.setTranslationX(newTranslationX);

                //stoppo l'animazione solamente dopo aver salvato l'indice
                if (stopped) {
                    // Cancelling also fires onAnimationEnd, where the set flag stops the ticker
                    // from advancing to the next headline.
                    slideAnimator.cancel();
                }
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Only a run that was not stopped resets the offset and moves on; a stopped run
                // keeps both the index and the offset it reached.
                if(!stopped) {
                    ((TheCompany) context.getApplicationContext()).setNewsTranslactionX(0);

                    newsIndex = newsIndex + 1;
                    // Example with 3 headlines: index 2 becomes 3, which is not below 3, so the
                    // progress wraps to 0.
                    if (newsIndex < newsListSize) {
                        ((TheCompany) context.getApplicationContext()).setNewsProgress(newsIndex);
                    } else {
                        newsIndex = 0;
                        ((TheCompany) context.getApplicationContext()).setNewsProgress(newsIndex);
                    }

                    animateNews(listNews, constraintLayout, textView);
                }
            }
        });
        slideAnimator.start();
    }
    /**
     * Scales the icon to animationValueScaleXY and back in seven 400 ms runs (one plus six
     * reversed repeats). An odd number of runs leaves the icon at the target scale, and the end
     * listener then eases it back to 1.0.
     */
    public void manageAnimationPulse(final ImageView iconPulse, float animationValueScaleXY) {

        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", animationValueScaleXY);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", animationValueScaleXY);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder((Object) iconPulse, scaleX, scaleY);
        objectAnimator1.setDuration(400);
        objectAnimator1.setRepeatCount(6);
        objectAnimator1.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator1.setInterpolator(new FastOutSlowInInterpolator());
        objectAnimator1.start();

        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            // This override and the cancel, repeat, pause and resume overrides only call the
            // superclass and add no behaviour.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Animates from whatever scale the pulse ended at back to normal size.
                final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
                final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder((Object) iconPulse, scaleX, scaleY);
                objectAnimator2.setDuration(400);
                objectAnimator2.setRepeatCount(0);
                objectAnimator2.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator2.setInterpolator(new FastOutSlowInInterpolator());
                objectAnimator2.start();

                // When not stopped, a broadcast announces that the pulse is over; when stopped,
                // the return animation is cancelled right after it starts and no broadcast is
                // sent.
                if(!stopped) {
                    Intent localCallBack = new Intent("ANIMATION_PULSE_FINISHED");
                    context.sendBroadcast(localCallBack);
                }else{
                    objectAnimator2.cancel();
                }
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
        });
    }
}
