/*
 * An ImageButton that can draw a filled dot near its top-right corner, on top of its normal
 * drawing. The paint, radius and position are created lazily the first time a draw happens with
 * the indicator on. The on/off flag survives configuration changes by being wrapped with the
 * superclass state in a Bundle.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.custom.prod.app_c_44864.R;

public class IndicatorImageButton extends ImageButton
{
    private Paint _indicatorPaint;
    private float _indicatorSize;
    private float _indicatorX;
    private float _indicatorY;
    private boolean _indicatorEnabled;

    public IndicatorImageButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public IndicatorImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IndicatorImageButton(Context context)
    {
        super(context);
    }

    /**
     * Set the indicator state.
     */
    public void setIndicator(boolean enabled)
    {
        _indicatorEnabled = enabled;
        // postInvalidate may be called from any thread and schedules a redraw.
        postInvalidate();
    }

    /**
     * Draw the component.
     */
    @Override
    public void draw(Canvas canvas)
    {
        // Drawn after super so the dot sits above the button image.
        super.draw(canvas);

        if (_indicatorEnabled) {
            _initIndicator(canvas);
            canvas.drawCircle(_indicatorX, _indicatorY, _indicatorSize, _indicatorPaint);
        }
    }

    private void _initIndicator(Canvas canvas)
    {
        // The null paint marks the first call. The position is therefore computed once, from the
        // width of the first canvas drawn with the indicator on.
        if (_indicatorPaint == null) {
            // Resources
            Resources res = getResources();

            _indicatorSize = res.getDimension(R.dimen.button_indicator_size);
            int color = ContextCompat.getColor(getContext(), R.color.material_red_900);

            // Paint
            _indicatorPaint = new Paint();
            _indicatorPaint.setColor(color);
            _indicatorPaint.setStyle(Paint.Style.FILL);
            _indicatorPaint.setAntiAlias(true);

            // Position
            _indicatorX = canvas.getWidth() - _indicatorSize - res.getDimension(R.dimen.button_indicator_margin);
            _indicatorY = res.getDimension(R.dimen.button_indicator_margin);
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // Save instance state
        Bundle state = new Bundle();
        // The superclass state is nested under its own key so it can be handed back in
        // onRestoreInstanceState.
        state.putParcelable("superInstanceState", super.onSaveInstanceState());
        state.putBoolean("indicatorEnabled", _indicatorEnabled);

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // Defer back to super
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }

        // Cast it to Bundle
        Bundle bundle = (Bundle) state;

        // Restore internal state
        _indicatorEnabled = bundle.getBoolean("indicatorEnabled");

        // Restore super instance state
        super.onRestoreInstanceState(bundle.getParcelable("superInstanceState"));
    }
}
