package com.telmezo.custom.common.itemanimator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates inserts, removals and moves like the default animator, but not changes: a row updated
 * in place (play state, counters) is redrawn without the cross-fade flicker.
 */
public class NoUpdateItemAnimator extends DefaultItemAnimator {

    public NoUpdateItemAnimator() {
        super();
        // With change animations off, RecyclerView reuses the same view holder for a changed row
        // instead of a second one.
        setSupportsChangeAnimations(false);
    }
}
