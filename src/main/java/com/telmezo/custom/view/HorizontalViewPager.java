/*
 * A pager built on EnhancedViewPager with two additions: swiping can be switched off, and its
 * height can be capped by an XML dimension. Over-scroll effects are disabled in the constructor.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.EnhancedViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telmezo.custom.R;

public class HorizontalViewPager extends EnhancedViewPager
{
    private boolean _scrollEnabled;
    private int _maxHeight;

    public HorizontalViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);

        _scrollEnabled = true;

        _initFromAttributes(attrs);
    }

    public HorizontalViewPager(Context context)
    {
        // Null attrs gives every styled attribute its default, so _maxHeight is 0.
        this(context, null);
    }

    public void setScrollEnabled(boolean enabled)
    {
        _scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // While disabled, the pager neither intercepts nor handles touches, so children still
        // receive them but no swipe starts.
        return _scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return _scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 0 is the default when the attribute is absent and means no cap.
        if (_maxHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } else {
            int pagerWidth = MeasureSpec.getSize(widthMeasureSpec);
            int pagerHeight = MeasureSpec.getSize(heightMeasureSpec);

            int width = pagerWidth;
            // With a cap of 200, a 300 px spec gives 200 and a 150 px spec gives 150. Both sides
            // are then forced EXACTLY, whatever the incoming modes were.
            int height = Math.min(_maxHeight, pagerHeight);

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        }
    }

    private void _initFromAttributes(AttributeSet attrs)
    {
        // The layout attributes defined in styleable
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HorizontalViewPager,
                0,
                0
        );

        try {
            // Read attributes
            _maxHeight = styledAttributes.getDimensionPixelSize(0, 0);

        } finally {
            styledAttributes.recycle();
        }
    }
}
