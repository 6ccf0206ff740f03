/*
 * A SeekBar that draws one bitmap mark at each given progress value along its track. The bitmap
 * comes from a styleable attribute or from setMarksDrawable, and its half-size offsets center each
 * mark on its point. setMarksTint recolors the bitmap that is currently loaded. onDraw paints the
 * marks after the normal bar.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.telmezo.custom.R;

public class MarkedSeekBar extends SeekBar
{
    private int[] _marksPositions = null;
    private Bitmap _markBitmap    = null;
    private int _markXOffset      = 0;
    private int _markYOffset      = 0;

    public MarkedSeekBar(Context context)
    {
        super(context);
        // Null attrs leaves every attribute at its default, so no mark bitmap is loaded.
        _init(context, null);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _init(context, attrs);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        _init(context, attrs);
    }

    private void _init(Context context, AttributeSet attrs)
    {
        // The layout attributes defined in styleable
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MarkedSeekBar,
                0,
                0
        );

        try {
            // Read attributes
            int drawableId = styledAttributes.getResourceId(0, 0);

            if (drawableId != 0) {
                _prepareMarkBitmap(drawableId);
            }

        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Set marks position.
     */
    public void setMarks(int[] marks)
    {
        // The array is kept by reference, so later changes the caller makes to it show up on the
        // next draw.
        _marksPositions = marks;
        invalidate();
    }

    /**
     * Set marks drawable.
     */
    public void setMarksDrawable(int drawableId)
    {
        _prepareMarkBitmap(drawableId);
        invalidate();
    }

    /**
     * Set marks color tint.
     */
    public void setMarksTint(int color)
    {
        // Has no effect without a bitmap. setMarksDrawable decodes a fresh untinted bitmap, so a
        // tint must be applied after the drawable is set.
        if (_markBitmap != null) {
            // Color filter
            Paint paint = new Paint();
            // SRC_IN keeps the bitmap's alpha shape and replaces every visible pixel with the
            // given color.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

            // Empty bitmap
            Bitmap bitmapResult = Bitmap.createBitmap(
                    _markBitmap.getWidth(),
                    _markBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );

            // Draw bitmap with color filter
            Canvas canvas = new Canvas(bitmapResult);
            canvas.drawBitmap(_markBitmap, 0, 0, paint);

            // The original bitmap is replaced by the tinted copy.
            _markBitmap = bitmapResult;
        }
    }

    /**
     * Prepare the bitmap for marks.
     */
    private void _prepareMarkBitmap(int drawableId)
    {
        // BitmapFactory returns null for resources it cannot decode as an image. Marks are then
        // not drawn.
        _markBitmap = BitmapFactory.decodeResource(getResources(), drawableId);

        if (_markBitmap != null) {
            // A 24x16 bitmap gives offsets -12 and -8, which centers it on the computed point.
            _markXOffset = -Math.round(((float) _markBitmap.getWidth() / 2));
            _markYOffset = -Math.round(((float) _markBitmap.getHeight() / 2));

        } else {
            _markXOffset = 0;
            _markYOffset = 0;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawMarks(canvas);
    }

    private void drawMarks(Canvas canvas)
    {
        if (_marksPositions != null && _marksPositions.length != 0 && _markBitmap != null) {
            int xOffset     = getPaddingLeft();
            // Marks are spread over the width inside the padding.
            int width       = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
            int height      = canvas.getHeight();
            int max         = getMax();

            int count = canvas.save();

            for (int mark : _marksPositions) {
                // Positions are scaled against getMax(). With max 100, mark 25, width 400, left
                // padding 16 and a 24 px bitmap, x is 100 and the bitmap's left edge lands at 16 +
                // 100 - 12 = 104.
                float relativePos = ((float)mark / max);
                int x = Math.round(width * relativePos);
                // Marks are vertically centered on the canvas middle.
                int y = Math.round((float) height / 2);

                canvas.drawBitmap(_markBitmap, xOffset + x + _markXOffset, y + _markYOffset, null);
            }

            canvas.restoreToCount(count);
        }
    }
}
