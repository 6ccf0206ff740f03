/*
 * Carousel page transformer with two zones. Pages within one page width of the center shrink from
 * full size to 0.85 and fade to half opacity. Pages between one and one and a half widths away
 * shrink further to 0.75 at a constant half opacity, and anything beyond that is held at 0.75
 * scale and 0.5 alpha.
 */
package com.telmezo.custom.common.viewpager;

import android.support.v4.view.EnhancedViewPager;
import android.view.View;

public class CarouselHorizontalPageMultistepTransformer implements EnhancedViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        boolean indicatorsEnabled = false;
        View indicator = null;

        if (position < -1.5f) {

            page.setScaleX(0.75f);
            page.setScaleY(0.75f);
            page.setAlpha(0.5f);
            if(indicatorsEnabled) indicator.setAlpha(0f);

        } else if(position < -1f) {

            float scale = _scale(position, -1.5f, -1f, 0.75f, 0.85f);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(0.5f);
            if(indicatorsEnabled) indicator.setAlpha(0f);

        } else if(position <= 1f) {

            // Example: at position -0.5 the scale is 0.85 + 0.5 × 0.15 = 0.925, and the alpha
            // mapped from it is 0.5 + 0.075 / 0.15 × 0.5 = 0.75.
            float scale = position <= 0f
                ? _scale(position, -1f, 0f, 0.85f, 1f)
                : _scale(position, 0f, 1f, 1f, 0.85f);

            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(_scale(scale, 0.85f, 1f, 0.5f, 1f));
            if(indicatorsEnabled) indicator.setAlpha(_scale(scale, 0.85f, 1f, 0f, 1f));

        } else if(position <= 1.5f) {

            // Example: at 1.25 the scale is 0.85 - 0.25 × 0.1 / 0.5 = 0.8.
            float scale = _scale(position, 1f, 1.5f, 0.85f, 0.75f);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(0.5f);
            if(indicatorsEnabled) indicator.setAlpha(0f);

        } else {

            page.setScaleX(0.75f);
            page.setScaleY(0.75f);
            page.setAlpha(0.5f);
            if(indicatorsEnabled) indicator.setAlpha(0f);

        }
    }

    /**
     * Linear interpolation from [x1, x2] to [y1, y2]; the absolute width assumes x1 < x2, which
     * holds for every call here.
     */
    private float _scale(float x, float x1, float x2, float y1, float y2) {
        float x2_x1 = Math.abs(x2 - x1);
        float y2_y1 = y2 - y1;

        return y1 + (x - x1) * y2_y1 / x2_x1;
    }

}
