/*
 * Draws the stock drawer arrow and then an anti-aliased dot whose size follows the drawable
 * bounds.
 */
package com.galdarix.galdarix.Presentation.Dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * Drawer toggle icon with a dot in its top right corner, drawn in the given color. Home passes a
 * transparent color when there is nothing new, so the dot is not seen.
 */
public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

    /**
     * Public and final: the dot color can be changed later through this Paint, without replacing
     * it.
     */
    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeDrawerArrowDrawable(Context context, int color) {
        super(context);
        dotPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // The arrow is drawn first so the dot lands on top of it.
        super.draw(canvas);
        Rect bounds = getBounds();
        // The radius is a sixth of the width. For bounds 48 wide it is 8, and the circle centered
        // 8 in from the right and top edges just touches both.
        float radius = bounds.width() / 6f;
        canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, dotPaint);
    }
}
