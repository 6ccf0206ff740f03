/*
 * Paints one anti-aliased circle in a single color, either filled or as a stroke, kept inside the
 * drawable's bounds. The constructor sets up the only Paint, onBoundsChange works out the inset
 * oval rectangle, and draw just renders it, so nothing shows until bounds have been set.
 */
package com.telmezo.custom.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draw a circle, either filled or as a border.
 */
public class CircularDrawable extends Drawable
{
    //the drawable bounds, inset by half the stroke width
    private final RectF fBounds = new RectF();

    private final Paint  mPaint = new Paint();

    public CircularDrawable(int color, boolean fill, float strokeWidth)
    {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawOval(fBounds, mPaint);
    }

    @Override
    public void setAlpha(int alpha)
    {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        // A stroke is centred on its path, so the oval is inset by half the width. With a 4px
        // stroke and bounds 0..100, the oval spans 2..98 and its outer edge lands on 0 and 100.
        final float halfWidth = mPaint.getStrokeWidth() / 2;
        fBounds.left = bounds.left + halfWidth;
        fBounds.right = bounds.right - halfWidth;
        fBounds.top = bounds.top + halfWidth;
        fBounds.bottom = bounds.bottom - halfWidth;
    }
}
