/*
 * Lets a ViewPager's swiping be switched on and off through setEnableSwipe; while it is off,
 * touches neither start nor continue a page drag.
 */
package com.galdarix.galdarix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe between pages can be switched off; pages can still be chosen in code.
 */
public class customViewPager extends ViewPager {

    public boolean enableSwipe = true;

    public customViewPager(Context context) {
        super(context);
    }

    public customViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swipe off this returns false before asking the pager, so touches go on to the child
        // views and the pager never starts tracking a drag.
        return enableSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enableSwipe && super.onTouchEvent(event);
    }
}
