/*
 * A view whose whole background is an animated spinner drawable, with colors and border width
 * taken from styled attributes. The defaults are the accent color, a transparent background and
 * 4dp. The spinner runs only while the view is visible: it starts at construction or attach if the
 * view is visible, follows visibility changes, and stops on detach.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telmezo.custom.R;

/**
 * Spinner animation using a circular drawable.
 */
public class CircularSpinner extends View
{
    private int _fgColor, _bgColor;

    private int _borderWidth;

    private CircularSpinnerDrawable _drawableProgress;

    public CircularSpinner(Context context)
    {
        super(context);
        _initFromAttributes(null);
    }

    public CircularSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _initFromAttributes(attrs);
    }

    public CircularSpinner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        _initFromAttributes(attrs);
    }

    private void _initFromAttributes(AttributeSet attrs)
    {
        // Indexes used here: 0 background color, 1 foreground color, 2 border width.
        TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CircularSpinner, 0, 0);
        Resources res = getResources();
        try
        {
            _fgColor = arr.getColor(1, ContextCompat.getColor(getContext(), com.telmezo.custom.prod.app_c_44864.R.color.accent));
            _bgColor = arr.getColor(0, Color.TRANSPARENT);
            // At density 2.0 the 4dp default becomes 8 pixels.
            _borderWidth = arr.getDimensionPixelSize(
                    2,
                    Math.round((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, res.getDisplayMetrics()))
            );
        }
        finally
        {
            arr.recycle();
        }

        _drawableProgress = new CircularSpinnerDrawable(_fgColor, _bgColor ,_borderWidth);
        setBackground(_drawableProgress);

        //start right away if the view is already visible
        if (getVisibility() == VISIBLE)
        {
            _drawableProgress.start();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // The check covers calls that arrive before _initFromAttributes has assigned the drawable.
        if (_drawableProgress != null)
        {
            if(visibility == VISIBLE)
            {
                _drawableProgress.start();
            }
            else
            {
                _drawableProgress.stop();
            }
        }

    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (_drawableProgress != null && getVisibility() == VISIBLE)
        {
            _drawableProgress.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // stop cancels both animators before the superclass detaches, so they do not keep
        // invalidating a drawable that is off screen.
        if (_drawableProgress != null)
        {
            _drawableProgress.stop();
        }
        super.onDetachedFromWindow();
    }

    public void setForegroundColor(int color)
    {
        // This tint multiplies the paint's existing _fgColor rather than replacing it, so a
        // non-white foreground blends with the new color.
        _drawableProgress.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
