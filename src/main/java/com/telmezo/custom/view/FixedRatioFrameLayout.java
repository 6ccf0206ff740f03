/*
 * Forces a FrameLayout to a width:height ratio read from XML. One side comes from the incoming
 * measure spec and the other is derived from it. With no-overflow set, a derived side that exceeds
 * its spec is clamped and the first side is recomputed from it. The one-argument constructor reads
 * no attributes, so it keeps a 1:1, width-based ratio.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telmezo.custom.R;

public class FixedRatioFrameLayout extends FrameLayout
{
    private float _widthRatio = 1;
    private float _heightRatio = 1;
    private boolean _heightBased = false;
    private boolean _noOverflow = false;

    public FixedRatioFrameLayout(Context context)
    {
        super(context);
    }

    public FixedRatioFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _initFromAttributes(attrs);
    }

    public FixedRatioFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        _initFromAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The spec mode is ignored and only the sizes are used.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int newWidth = measuredWidth;
        int newHeight = measuredHeight;

        if (_heightBased) {
            // With ratio 16:9 and height 180, width becomes 320. If only 300 is available and
            // no-overflow is on, width becomes 300 and height round(168.75) = 169.
            newWidth = Math.round(measuredHeight * _widthRatio / _heightRatio);

            if (_noOverflow && newWidth > measuredWidth) {
                newWidth = measuredWidth;
                newHeight = Math.round(measuredWidth * _heightRatio / _widthRatio);
            }

        } else {
            // With ratio 16:9 and width 320, height becomes 180.
            newHeight = Math.round(measuredWidth * _heightRatio / _widthRatio);

            if (_noOverflow && newHeight > measuredHeight) {
                newHeight = measuredHeight;
                newWidth = Math.round(measuredHeight * _widthRatio / _heightRatio);
            }
        }

        // EXACTLY specs make FrameLayout take the computed size and measure its children within
        // it.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
        );
    }

    private void _initFromAttributes(AttributeSet attrs)
    {
        // The layout attributes defined in styleable
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FixedRatioFrameLayout,
                0,
                0
        );

        try {
            // Read attributes
            _widthRatio  = styledAttributes.getFloat(3, 1);
            _heightRatio = styledAttributes.getFloat(1, 1);
            _heightBased = styledAttributes.getBoolean(0, false);
            _noOverflow  = styledAttributes.getBoolean(2, false);

        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            styledAttributes.recycle();
        }
    }
}
