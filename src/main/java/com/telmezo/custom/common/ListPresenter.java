/*
 * Drives a paged RecyclerView. A subclass supplies the layout manager, item adapter and pager, and
 * this base wraps the adapter in a StatusAdapter that adds loading and error rows. After the view
 * is created, one merged stream of load requests feeds LoadNextPageAction: an immediate first
 * request, then near-end scroll events and retry taps from the status row. That action asks the
 * pager for the next page only when nothing is loading. Pages and refresh results flow back
 * through AdapterObserverWrapper into the adapter on the main thread, and onDestroyView undoes
 * every step of onViewCreated.
 */
package com.telmezo.custom.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.adapter.RxAdapter;
import com.telmezo.custom.common.adapter.StatusAdapter;
import com.telmezo.custom.common.itemanimator.NoUpdateItemAnimator;
import com.telmezo.custom.common.pager.Pager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * Refreshable lets the activity bind this presenter for refresh, and the adapter listener lets the
 * adapter end the presenter through onAdapterFinish.
 */
public abstract class ListPresenter<T> extends Presenter implements Refreshable, RxAdapter.AdapterListener {
    private RecyclerView _listView;
    private View _emptyView;
    private StatusAdapter<T> _adapter;
    private Pager<T> _pager;
    private ListPresenter<T>.EmptyViewHandler _emptyViewHandler;
    private ListPresenter<T>.InfiniteScrollListener _infiniteScrollListener;
    /**
     * _loadRequestSubscription holds the merged request stream; _loadingSubscription holds
     * whichever page or refresh request started last, replacing the previous reference.
     */
    private Disposable _loadRequestSubscription, _loadingSubscription;
    private final DataManager _dataManager;

    public ListPresenter(DataManager dataManager) {
        this._dataManager = dataManager;
    }

    public RecyclerView getListView() {
        return this._listView;
    }

    public Pager getPager() {
        return this._pager;
    }

    /**
     * Returns the subclass's own adapter, not the StatusAdapter wrapper that the RecyclerView
     * actually holds.
     */
    public RxAdapter<T, ?> getAdapter() {
        return this._adapter.getOriginalAdapter();
    }

    protected abstract RecyclerView.LayoutManager _createLayoutManager(Context context);

    protected abstract RxAdapter<T, ? extends RecyclerView.ViewHolder> _createAdapter();

    protected abstract Pager<T> _createPager();

    /**
     * The list must be found, because onListCreated and onViewCreated use it without a null check;
     * a missing empty view is allowed.
     */
    protected RecyclerView _findListView(View view) {
        return (RecyclerView) view.findViewById(R.id.list);
    }

    protected View _findEmptyView(View view) {
        return view.findViewById(R.id.empty);
    }

    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The two status layout ids are given to the wrapper and double as item view types, which
        // is why the span lookup compares view types against them.
        this._adapter = new StatusAdapter<>(_dataManager, this._createAdapter(), R.layout.list_status_loading, R.layout.list_status_error);
        this._adapter.setListener(this);
        this._adapter.onCreate(activity);
        this._pager = this._createPager();
    }

    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);
        this._emptyView = this._findEmptyView(view);
        // The observer is registered only when an empty view exists, and onDestroyView unregisters
        // it under the same check.
        if (this._emptyView != null) {
            this._emptyViewHandler = new EmptyViewHandler();
            this._adapter.registerAdapterDataObserver(this._emptyViewHandler);
        }

        this._adapter.onViewCreated(activity, savedInstanceState);
        // onListCreated reads _listView, so the field is set first; it also creates
        // _infiniteScrollListener, so it must run before the request stream below is built.
        this._listView = this._findListView(view);
        this.onListCreated(this._listView);
        this._listView.setAdapter(this._adapter);
        // Observable.just emits once on subscribe, which loads the first page without waiting for
        // a scroll. Later scroll and retry events ask for further pages. Each event is only a
        // trigger, and LoadNextPageAction decides whether anything is loaded.
        this._loadRequestSubscription = Observable.just(new Object()).mergeWith(this._infiniteScrollListener.observeScroll()).mergeWith(this._adapter.observeRetry()).subscribeOn(RxSchedulers.mainThread()).observeOn(RxSchedulers.mainThread()).subscribe(new LoadNextPageAction());
        activity.bindRefresh(this);
    }

    public void onSaveInstanceState(BaseActivity activity, Bundle state) {
        super.onSaveInstanceState(activity, state);
        if (this._adapter != null) {
            this._adapter.onSaveInstanceState(activity, state);
        }

    }

    public void onDestroyView(BaseActivity activity) {
        activity.unbindRefresh(this);
        // Both subscriptions are disposed before the adapter is cleared, so a page that arrives
        // late is not delivered into the torn-down list.
        if (this._loadRequestSubscription != null) {
            this._loadRequestSubscription.dispose();
            this._loadRequestSubscription = null;
        }

        if (this._loadingSubscription != null) {
            this._loadingSubscription.dispose();
            this._loadingSubscription = null;
        }

        // onListDestroyed reads _listView, so it must run before the field is nulled.
        this.onListDestroyed(this._listView);
        this._listView.setAdapter(null);
        this._listView = null;
        this._adapter.onDestroyView(activity);
        // The loaded items and the pager state are discarded together, so the adapter and the
        // pager stay in step for the next onViewCreated.
        this._adapter.clear();
        this._pager.reset();
        if (this._emptyView != null) {
            this._adapter.unregisterAdapterDataObserver(this._emptyViewHandler);
            this._emptyView = null;
        }

        super.onDestroyView(activity);
    }

    public void onDestroy() {
        // Detaching the listener stops the adapter from calling onAdapterFinish after the
        // presenter has been destroyed.
        this._adapter.setListener(null);
        this._adapter.onDestroy();
        super.onDestroy();
    }

    public void onListCreated(RecyclerView listView) {
        // The layout manager must be a LinearLayoutManager or a StaggeredGridLayoutManager. A
        // GridLayoutManager counts as linear because it extends LinearLayoutManager.
        // InfiniteScrollListener throws IllegalArgumentException for any other type.
        RecyclerView.LayoutManager layoutManager = this._createLayoutManager(this.getActivity());
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    int itemViewType = _adapter.getItemViewType(position);
                    // Loading and error rows span the full grid width, and item rows take their
                    // span from _getItemViewTypeSpanCount. With 3 spans, a loading row gets 3 and
                    // a default item gets 1.
                    return itemViewType != R.layout.list_status_loading && itemViewType != R.layout.list_status_error ? _getItemViewTypeSpanCount(itemViewType) : ((GridLayoutManager)layoutManager).getSpanCount();
                }
            });
        }

        this._listView.setLayoutManager(layoutManager);
        this._infiniteScrollListener = new InfiniteScrollListener(layoutManager);
        this._listView.addOnScrollListener(this._infiniteScrollListener);
        this._listView.setItemAnimator(new NoUpdateItemAnimator());
    }

    /**
     * Override to give particular item view types wider cells; only a GridLayoutManager consults
     * this.
     */
    protected int _getItemViewTypeSpanCount(int itemViewType) {
        return 1;
    }

    public void onListDestroyed(RecyclerView listView) {
        RecyclerView.LayoutManager layoutManager = this._listView.getLayoutManager();
        // Restoring the default lookup drops the anonymous lookup, which holds a reference to this
        // presenter.
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        }

        this._listView.removeOnScrollListener(this._infiniteScrollListener);
    }

    public Observable refresh() {
        Observable<List<T>> observable;
        // While any load is in progress, refresh does nothing and returns an empty Observable,
        // which completes at once for the caller.
        if (this._adapter.isLoading()) {
            observable = Observable.empty();
        } else {
            this._adapter.startRefreshing();
            // cache() lets the caller of refresh and the adapter subscription share one run of
            // pager.refresh instead of starting it twice; the adapter subscription below is what
            // starts it.
            observable = this._pager.refresh().subscribeOn(RxSchedulers.io()).cache();
            this._loadingSubscription = observable.observeOn(RxSchedulers.mainThread()).subscribeWith(new AdapterObserverWrapper(this._adapter));
        }

        return observable;
    }

    public void onRefreshCompleted() {
    }

    public void onAdapterFinish() {
        this.finish();
    }

    private class LoadNextPageAction extends DefaultConsumer<Object> {
        private LoadNextPageAction() {
        }

        protected void _accept(Object ignored) {
            // Scroll events keep firing while the user is near the end, so the loading check keeps
            // a second request from starting while one is in flight. hasNextPage stops requests
            // once paging is exhausted.
            if (!ListPresenter.this._adapter.isLoading() && ListPresenter.this._pager.hasNextPage()) {
                ListPresenter.this._adapter.startLoading();
                ListPresenter.this._loadingSubscription = ListPresenter.this._pager.nextPage().subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribeWith(new AdapterObserverWrapper(ListPresenter.this._adapter));
            }

        }
    }

    class InfiniteScrollListener extends RecyclerView.OnScrollListener {
        /**
         * A PublishSubject emits only to current subscribers; onViewCreated subscribes right after
         * this listener is created.
         */
        private final PublishSubject<Object> _scrollSubject = PublishSubject.create();
        private final ListPresenter<T>.InfiniteScrollListener.LayoutManagerHelper _layoutManagerHelper;

        public InfiniteScrollListener(RecyclerView.LayoutManager layoutManager) {
            if (layoutManager instanceof LinearLayoutManager) {
                this._layoutManagerHelper = new LinearLayoutManagerHelper((LinearLayoutManager)layoutManager);
            } else {
                if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
                    throw new IllegalArgumentException("Unsupported LayoutManager subclass");
                }

                this._layoutManagerHelper = new StaggeredGridLayoutManagerHelper((StaggeredGridLayoutManager)layoutManager);
            }

        }

        public Observable<Object> observeScroll() {
            return this._scrollSubject;
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = this._layoutManagerHelper.getVisibleItemCount();
            int totalItemCount = this._layoutManagerHelper.getTotalItemCount();
            int pastVisibleItems = this._layoutManagerHelper.getPastVisibleItems();
            // Fires when the last visible item is within three of the end. Example: with 20 items,
            // first visible 12 and 5 visible, 17 >= 17, so a request is emitted. An empty list
            // emits nothing and leaves the first load to the initial request.
            if (totalItemCount != 0 && visibleItemCount + pastVisibleItems >= totalItemCount - 3) {
                this._scrollSubject.onNext(new Object());
            }

        }

        abstract class LayoutManagerHelper {
            private final RecyclerView.LayoutManager _layoutManager;

            public LayoutManagerHelper(RecyclerView.LayoutManager layoutManager) {
                this._layoutManager = layoutManager;
            }

            /**
             * The number of attached child views stands in for the visible item count.
             */
            public int getVisibleItemCount() {
                return this._layoutManager.getChildCount();
            }

            public int getTotalItemCount() {
                return this._layoutManager.getItemCount();
            }

            public abstract int getPastVisibleItems();
        }

        class LinearLayoutManagerHelper extends ListPresenter<T>.InfiniteScrollListener.LayoutManagerHelper {
            private final LinearLayoutManager _layoutManager;

            public LinearLayoutManagerHelper(LinearLayoutManager layoutManager) {
                super(layoutManager);
                _layoutManager = layoutManager;
            }

            public int getPastVisibleItems() {
                return this._layoutManager.findFirstVisibleItemPosition();
            }
        }

        class StaggeredGridLayoutManagerHelper extends ListPresenter<T>.InfiniteScrollListener.LayoutManagerHelper {
            private final StaggeredGridLayoutManager _layoutManager;

            public StaggeredGridLayoutManagerHelper(StaggeredGridLayoutManager layoutManager) {
                super(layoutManager);
                _layoutManager = layoutManager;
            }

            public int getPastVisibleItems() {
                // Passing null lets the layout manager allocate one entry per span. Only the first
                // span's position is used, and 0 is taken when no position comes back.
                int[] firstVisibleItems = this._layoutManager.findFirstVisibleItemPositions(null);
                return firstVisibleItems != null && firstVisibleItems.length > 0 ? firstVisibleItems[0] : 0;
            }
        }
    }

    /**
     * Maps each stream event onto the matching StatusAdapter callback. The observeOn before every
     * subscription means these calls run on the main thread.
     */
    private class AdapterObserverWrapper extends DefaultObserver<List<T>> {
        private final StatusAdapter<T> _wrappedAdapter;

        AdapterObserverWrapper(StatusAdapter<T> adapter) {
            this._wrappedAdapter = adapter;
        }

        protected void _onNext(List<T> items) {
            this._wrappedAdapter.onNext(items);
        }

        protected void _onCompleted() {
            this._wrappedAdapter.onComplete();
        }

        protected void _onError(Throwable e) {
            this._wrappedAdapter.onError(e);
        }
    }

    private class EmptyViewHandler extends RecyclerView.AdapterDataObserver {
        private EmptyViewHandler() {
        }

        public void onChanged() {
            this._update();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            this._update();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            this._update();
        }

        /**
         * The empty view shows whenever the wrapper reports empty after a full change, an insert
         * or a removal. Range-change and move notifications leave it as it is.
         */
        private void _update() {
            ListPresenter.this._emptyView.setVisibility(ListPresenter.this._adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
