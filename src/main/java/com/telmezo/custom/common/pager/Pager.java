/*
 * Paging contract: refresh restarts from the first page, nextPage continues, and reset forgets
 * progress.
 */
package com.telmezo.custom.common.pager;

import io.reactivex.Observable;

import java.util.List;

public interface Pager<T> {
    boolean hasNextPage();
    Observable<List<T>> refresh();
    Observable<List<T>> nextPage();
    void reset();
}
