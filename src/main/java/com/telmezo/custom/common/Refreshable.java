package com.telmezo.custom.common;

import io.reactivex.Observable;

/**
 * Something the user can reload, such as a list bound to the screen's pull-to-refresh through
 * BaseActivity.bindRefresh.
 */
public interface Refreshable {

    /**
     * Starts a reload; the refresh indicator stays on until the returned observable terminates.
     */
    Observable<?> refresh();

    /**
     * Called once the observable returned by refresh has terminated.
     */
    void onRefreshCompleted();
}
