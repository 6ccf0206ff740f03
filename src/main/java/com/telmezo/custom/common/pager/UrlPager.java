/*
 * Pages through an API list by following each page's next URL. The subclass supplies the
 * first-page request, and nextPage returns the pending request. When a page arrives, the request
 * for the page after it is stored in its place, so each subscription moves one step. reset and
 * refresh drop both requests, so the next call starts again from the first page.
 */
package com.telmezo.custom.common.pager;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public abstract class UrlPager<T> implements Pager<T> {

    protected abstract Observable<ApiPager<T>> _getFirstPageObservable();

    public UrlPager(ApiClient api, ApiResponseJsonParser<T> contentParser, Function<ApiPager<T>, ApiPager<T>> contentMapper) {
        _api = api;
        _contentParser = contentParser;
        _contentMapper = contentMapper;

        // Starts with no request built; the first page's request is created lazily on the first
        // nextPage call.
        reset();
    }

    @Override
    public boolean hasNextPage() {
        // True before anything is loaded, and after that only while a request for a following page
        // exists.
        return (_firstPageObservable == null || _nextPageObservable != null);
    }

    @Override
    public Observable<List<T>> refresh() {
        reset();
        return nextPage();
    }

    @Override
    public Observable<List<T>> nextPage() {
        _lazyInit();

        // Returns null, not an empty observable, once the last page has been reached, so callers
        // must check for it.
        if(!hasNextPage())
            return null;

        // Results arrive on the main thread, and the pending request is replaced before the items
        // are mapped out, so hasNextPage already reflects the new page when subscribers see it.
        return _nextPageObservable
            .observeOn(RxSchedulers.mainThread())
            .doOnNext(new DefaultConsumer<ApiPager<T>>() {
            @Override
            protected void _accept(ApiPager<T> nextPage) { _nextPageObservable = _getNextPageObservable(nextPage); } })
            .map(new Function<ApiPager<T>, List<T>>() {
            @Override
            public List<T> apply(ApiPager<T> nextPage) throws Exception { return nextPage.getItems(); } });
    }

    @Override
    public void reset() {
        _firstPageObservable = null;
        _nextPageObservable = null;
    }

    private void _lazyInit() {
        if(_firstPageObservable == null) {
            _firstPageObservable = _getFirstPageObservable();
            _nextPageObservable = _firstPageObservable;
        }
    }

    protected Observable<ApiPager<T>> _getNextPageObservable(ApiPager<T> nextPage) {
        // A request for the following page is built only when the page has a next URL and both
        // client and parser exist; otherwise null ends paging.
        Observable<ApiPager<T>> observable = nextPage.getNextUrl() != null && _api != null && _contentParser != null
            ? _api.request(
                new ApiClient
                    .RequestBuilder<ApiPager<T>>()
                    .get()
                    .route(nextPage.getNextUrl())
                    .parser(new ApiResponsePagerParser<T>(_contentParser)))
            : null;

        // The optional mapper rewrites each following page; the first page passes through as the
        // subclass built it.
        return (observable != null && _contentMapper != null)
            ? observable.map(_contentMapper)
            : observable;
    }

    private final ApiClient _api;
    private final ApiResponseJsonParser<T> _contentParser;
    private final Function<ApiPager<T>, ApiPager<T>> _contentMapper;

    private Observable<ApiPager<T>> _firstPageObservable = null;
    private Observable<ApiPager<T>> _nextPageObservable = null;
}
