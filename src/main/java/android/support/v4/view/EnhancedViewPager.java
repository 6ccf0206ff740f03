package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The project's base for its own pagers (HorizontalViewPager). It lives in the support package
 * next to ViewPager; its OnPageChangeListener and PageTransformer are ViewPager's, inherited, so
 * the transformers and listeners written against it work with any ViewPager. Support library
 * 25.3.1's ViewPager already has every method the subclasses call.
 */
public class EnhancedViewPager extends ViewPager {

    public EnhancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
