package com.telmezo.custom.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Draw a circular spinner with an optional border-based background.
 */
public class CircularSpinnerDrawable extends Drawable implements Animatable
{
    //the drawable bounds, inset by half the border width
    private final RectF fBounds = new RectF();

    //the width in pixels of the border drawn in the drawable
    private final float mBorderWidth;
    //paint used to draw the spinner
    private final Paint mFgPaint;
    private Paint mBgPaint;

    private static final Interpolator ANGLE_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator SWEEP_INTERPOLATOR = new DecelerateInterpolator();

    //Current start angle value, needs a custom animator
    private float mCurrentGlobalAngle;
    //used to manage the offset while time passes
    private float mCurrentGlobalAngleOffset;
    //Current sweep angle value, needs a custom animator as well
    private float mCurrentSweepAngle;

    //internal objects for implementing the animations
    private ObjectAnimator mObjectAnimatorSweep;
    private ObjectAnimator mObjectAnimatorAngle;
    //Boolean indicating the animation mode (appearing or disappearing)
    private boolean mModeAppearing;

    //whether we're already running the animation
    private boolean mRunning;

    public CircularSpinnerDrawable(int fgColor, int bgColor, float borderWidth)
    {
        mBorderWidth = borderWidth;
        mFgPaint = new Paint();
        mFgPaint.setAntiAlias(true);
        mFgPaint.setStyle(Paint.Style.STROKE);
        mFgPaint.setStrokeWidth(borderWidth);
        mFgPaint.setColor(fgColor);

        // Without a background paint, draw skips the full ring.
        if(bgColor != Color.TRANSPARENT)
        {
            mBgPaint = new Paint();
            mBgPaint.setAntiAlias(true);
            mBgPaint.setStyle(Paint.Style.STROKE);
            mBgPaint.setStrokeWidth(borderWidth);
            mBgPaint.setColor(bgColor);
        }

        setupAnimations();
    }

    @Override
    public void draw(Canvas canvas)
    {
        //if bg paint is set, first draw a full circle
        if(mBgPaint != null)
        {
            canvas.drawArc(fBounds, 0, 360, false, mBgPaint);
        }

        //draw the foreground
        float startAngle = mCurrentGlobalAngle - mCurrentGlobalAngleOffset;
        float sweepAngle = mCurrentSweepAngle;

        //when disappearing, the arc starts at the end of the sweep and covers the remaining part
        if (!mModeAppearing)
        {
            startAngle += sweepAngle;
            // Drawn arc is 330 minus the sweep, starting where the sweep ends; e.g. sweep 300
            // leaves 30 degrees, so the arc shrinks from 330 to 30.
            sweepAngle = 360 - sweepAngle - 30;
        }
        else
        {
            //keep a minimum arc of 30 degrees
            sweepAngle = sweepAngle + 30;
        }

        canvas.drawArc(fBounds, startAngle, sweepAngle, false, mFgPaint);
    }

    @Override
    public void setAlpha(int alpha)
    {
        mFgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        mFgPaint.setColorFilter(cf);
    }

    public void setColorFilter(int color, PorterDuff.Mode mode)
    {
        mFgPaint.setColorFilter(new PorterDuffColorFilter(color, mode));
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSPARENT;
    }

    private void toggleAppearingMode()
    {
        mModeAppearing = !mModeAppearing;
        if (mModeAppearing)
        {
            //advance the start offset by 60 degrees
            mCurrentGlobalAngleOffset = (mCurrentGlobalAngleOffset + 60) % 360;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        // The extra half pixel keeps antialiased stroke edges from being clipped at the bounds.
        fBounds.left = bounds.left + mBorderWidth / 2f + .5f;
        fBounds.right = bounds.right - mBorderWidth / 2f - .5f;
        fBounds.top = bounds.top + mBorderWidth / 2f + .5f;
        fBounds.bottom = bounds.bottom - mBorderWidth / 2f - .5f;
    }

    /*
    BEGIN ANIMATION STUFF
     */

    //property used by the ObjectAnimator to update the global angle
    private final Property<CircularSpinnerDrawable, Float> mAngleProperty
            = new Property<CircularSpinnerDrawable, Float>(Float.class, "angle") {
        @Override
        public Float get(CircularSpinnerDrawable object)
        {
            return object.getCurrentGlobalAngle();
        }

        @Override
        public void set(CircularSpinnerDrawable object, Float value)
        {
            object.setCurrentGlobalAngle(value);
        }
    };
    //property used to update the sweep angle
    private final Property<CircularSpinnerDrawable, Float> mSweepProperty
            = new Property<CircularSpinnerDrawable, Float>(Float.class, "arc") {
        @Override
        public Float get(CircularSpinnerDrawable object)
        {
            return object.getCurrentSweepAngle();
        }

        @Override
        public void set(CircularSpinnerDrawable object, Float value)
        {
            object.setCurrentSweepAngle(value);
        }
    };

    private void setupAnimations()
    {
        //animator for a single rotation
        mObjectAnimatorAngle = ObjectAnimator.ofFloat(this, mAngleProperty, 0f, 360f);
        mObjectAnimatorAngle.setInterpolator(ANGLE_INTERPOLATOR);
        mObjectAnimatorAngle.setDuration(2000);
        mObjectAnimatorAngle.setRepeatMode(ObjectAnimator.RESTART);
        mObjectAnimatorAngle.setRepeatCount(ObjectAnimator.INFINITE);
        //animator used for changing the mode
        mObjectAnimatorSweep = ObjectAnimator.ofFloat(this, mSweepProperty, 0f, 300f);
        mObjectAnimatorSweep.setInterpolator(SWEEP_INTERPOLATOR);
        mObjectAnimatorSweep.setDuration(600);
        mObjectAnimatorSweep.setRepeatMode(ObjectAnimator.RESTART);
        mObjectAnimatorSweep.setRepeatCount(ObjectAnimator.INFINITE);

        //set listener on sweep animator to change the mode
        mObjectAnimatorSweep.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                //toggle appearing mode
                toggleAppearingMode();
            }
        });
    }

    @Override
    public void start()
    {
        // The guard keeps a repeated start from restarting the animators partway through.
        if (!isRunning())
        {
            mRunning = true;
            mObjectAnimatorAngle.start();
            mObjectAnimatorSweep.start();
            invalidateSelf();
        }
    }

    @Override
    public void stop()
    {
        if (isRunning())
        {
            mRunning = false;
            // Cancel leaves the angles as they are, so the next start draws from there until the
            // animators reset.
            mObjectAnimatorAngle.cancel();
            mObjectAnimatorSweep.cancel();
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning()
    {
        return mRunning;
    }

    public void setCurrentGlobalAngle(float currentGlobalAngle)
    {
        mCurrentGlobalAngle = currentGlobalAngle;
        invalidateSelf();
    }

    public float getCurrentGlobalAngle()
    {
        return mCurrentGlobalAngle;
    }

    public void setCurrentSweepAngle(float currentSweepAngle)
    {
        mCurrentSweepAngle = currentSweepAngle;
        invalidateSelf();
    }

    public float getCurrentSweepAngle()
    {
        return mCurrentSweepAngle;
    }
}
