package com.telmezo.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (user avatars) with a thin ring around it in the border color.
 */
public class RoundedImageView extends ImageView
{
    /**
     * Border width in dp.
     */
    private static final float BORDER_WIDTH = 2f;

    private final Path _clipPath = new Path();
    private final Paint _borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _init();
    }

    /**
     * Set the color of the ring; transparent, the default, draws no ring.
     */
    public void setBorderColor(int color)
    {
        _borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The radius comes from the shorter side, so a non-square view gets the largest centred
        // circle, e.g. 100x60 gives radius 30 at (50, 30).
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        // The image is clipped to the circle; the ring is drawn over its edge.
        _clipPath.reset();
        // The path is reset and rebuilt on each draw because the size may have changed, and it is
        // reused so onDraw allocates nothing.
        _clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);

        // save/restore limits the clip to the image; the ring is drawn after restore.
        canvas.save();
        canvas.clipPath(_clipPath);
        super.onDraw(canvas);
        canvas.restore();

        // The ring is inset by half its stroke so it stays inside the circle, e.g. 2dp at density
        // 3 is 6px, drawn at radius minus 3.
        canvas.drawCircle(centerX, centerY, radius - _borderPaint.getStrokeWidth() / 2f, _borderPaint);
    }

    private void _init()
    {
        _borderPaint.setStyle(Paint.Style.STROKE);
        // The width is converted from dp to pixels once, with the density at construction.
        _borderPaint.setStrokeWidth(BORDER_WIDTH * getResources().getDisplayMetrics().density);
        _borderPaint.setColor(Color.TRANSPARENT);
    }
}
