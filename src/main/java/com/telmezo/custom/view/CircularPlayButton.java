/*
 * An image button that shows a play or pause icon on a circular background and moves between three
 * states. Construction reads styled attributes, builds a spinner drawable for buffering and a
 * background that is either a drawn ring or one from the attributes, then enters PAUSED.
 * _setStateInternal is where each state is turned into an icon, a background and a running or
 * stopped spinner. Visibility changes start or stop the spinner only while the state is BUFFERING.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.telmezo.custom.R;
import com.telmezo.custom.common.PlayButton;

/**
 * Circular play/pause button, with states that change its appearance.
 * Contains animated buffering.
 */
public class CircularPlayButton extends ImageButton implements PlayButton
{
    private Drawable _playIconDrawable, _pauseIconDrawable;

    private Drawable _backgroundDrawable;

    private CircularSpinnerDrawable _bufferingAnimation;

    private State _state;

    public CircularPlayButton(final Context context)
    {
        super(context);
        _init(context, null);
    }

    public CircularPlayButton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        _init(context, attrs);
    }

    public CircularPlayButton(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        _init(context, attrs);
    }

    @Override
    public void setState(final State state, boolean animate)
    {
        // Asking for the state the button already has does nothing, so the background and spinner
        // are not reapplied.
        if(state == _state)
        {
            return;
        }
        _setStateInternal(state);
    }

    public State getState()
    {
        return _state;
    }

    public void setBufferingForegroundColor(int color)
    {
        _bufferingAnimation.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        // Running the current state again reassigns the background and starts or stops the spinner
        // to match it.
        _setStateInternal(getState());
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // The check covers calls that arrive before _init has created the spinner.
        if(_bufferingAnimation != null)
        {
            // The spinner runs only while the button is buffering and visible, so a hidden button
            // stops animating.
            if(getState() == State.BUFFERING && visibility == View.VISIBLE)
            {
                _bufferingAnimation.start();
            }
            else
            {
                _bufferingAnimation.stop();
            }
        }
    }

    private void _setStateInternal(final State state)
    {
        _state = state;
        // BUFFERING and PLAYING both show the pause icon and differ only in whether the spinner or
        // the plain background is behind it.
        switch(_state)
        {
            case BUFFERING:
                setImageDrawable(_pauseIconDrawable);
                setBackground(_bufferingAnimation);
                _bufferingAnimation.start();
                break;
            case PLAYING:
                setImageDrawable(_pauseIconDrawable);
                setBackground(_backgroundDrawable);
                _bufferingAnimation.stop();
                break;
            case PAUSED:
                setImageDrawable(_playIconDrawable);
                setBackground(_backgroundDrawable);
                _bufferingAnimation.stop();
                break;
        }
    }

    private void _init(Context context, AttributeSet attrs)
    {
        // Attributes are read by index: 0 background drawable, 1 play icon, 2 pause icon, 3
        // foreground color, 4 background color, 5 border width, and 6 the boolean that chooses a
        // drawn ring.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularPlayButton, 0, 0);
        Resources res = context.getResources();
        try
        {
            final int bgColor = arr.getColor(4, Color.TRANSPARENT);
            final int foregroundColor = arr.getColor(3, res.getColor(com.telmezo.custom.prod.app_c_44864.R.color.accent));
            // The default width is 2dp converted to pixels. At density 1.5, applyDimension gives
            // 3.0, so the border is 3px wide.
            final float borderWidth = arr.getDimensionPixelSize(
                    5,
                    Math.round((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics()))
            );

            // The spinner arc is painted white and then tinted with a MULTIPLY filter, so it takes
            // on the foreground color. bgColor adds a full ring behind the arc unless it is
            // transparent.
            _bufferingAnimation = new CircularSpinnerDrawable(res.getColor(com.telmezo.custom.prod.app_c_44864.R.color.white),
                    bgColor,
                    borderWidth
            );
            _bufferingAnimation.setColorFilter(foregroundColor, PorterDuff.Mode.MULTIPLY);

            if(arr.getBoolean(6, false))
            {
                _backgroundDrawable = new CircularDrawable(foregroundColor, false, borderWidth);
            }
            else
            {
                _backgroundDrawable = arr.getDrawable(0);
            }

            _playIconDrawable = ResourcesCompat.getDrawable(res, arr.getResourceId(1, com.telmezo.custom.prod.app_c_44864.R.drawable.ic_play_arrow_white_36dp), null);
            _pauseIconDrawable = ResourcesCompat.getDrawable(res, arr.getResourceId(2, com.telmezo.custom.prod.app_c_44864.R.drawable.ic_pause_white_36dp), null);
        }
        finally
        {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            arr.recycle();
        }
        // _state is still null here, so setState does not return early and the PAUSED look is
        // applied.
        setState(State.PAUSED, false);
    }
}
