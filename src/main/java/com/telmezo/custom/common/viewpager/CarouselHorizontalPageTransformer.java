/*
 * Carousel page transformer that shrinks and fades pages as they leave the center, down to a floor
 * of 0.85 scale and 0.5 alpha, which also applies to every page beyond one page width.
 */
package com.telmezo.custom.common.viewpager;

import android.support.v4.view.EnhancedViewPager;
import android.view.View;

public class CarouselHorizontalPageTransformer implements EnhancedViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        boolean indicatorEnabled = false;
        View indicator = null;

        if (position < -1f) {

            page.setAlpha(0.5f);
            page.setScaleX(0.85f);
            page.setScaleY(0.85f);
            if(indicatorEnabled) indicator.setAlpha(0f);

        } else {
            if (position <= 1f) {

                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Fade the page relative to its size
                page.setAlpha(0.5f + (scaleFactor - 0.85f) / (1f - 0.85f) * (1f - 0.5f));
                if(indicatorEnabled) indicator.setAlpha((scaleFactor - 0.85f) / (1f - 0.85f));

            } else {

                page.setAlpha(0.5f);
                page.setScaleX(0.85f);
                page.setScaleY(0.85f);
                if(indicatorEnabled) indicator.setAlpha(0f);

            }
        }
    }

}
