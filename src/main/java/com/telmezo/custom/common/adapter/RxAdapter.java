/*
 * Base list adapter that receives batches of items from a stream and hands them to subclasses,
 * tracking whether a load or refresh is pending. The public onNext, onComplete and onError first
 * clear the loading flag, then call the matching protected hook and log anything it throws, so a
 * subclass failure never propagates to the caller. Lifecycle calls hold the activity between
 * onCreate and onDestroy, and finish notifies an optional listener.
 */
package com.telmezo.custom.common.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.telmezo.custom.BaseActivity;

import java.util.List;

import org.slf4j.LoggerFactory;

public abstract class RxAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Set by startRefreshing and cleared by subclass hooks, which use it to drop old items before
     * the next batch.
     */
    protected boolean _refreshing = false;
    private boolean _loading;
    private BaseActivity _activity;
    private AdapterListener _listener;

    public RxAdapter() {

    }

    public void startRefreshing() {
        _refreshing = true;
    }

    public void startLoading() {
        _loading = true;
    }

    /**
     * True while either flag is set; the stream callbacks reset only _loading, so a refresh stays
     * pending until a hook clears _refreshing.
     */
    public boolean isLoading() { return _loading || _refreshing; }

    public BaseActivity getActivity() {
        return _activity;
    }

    public void setListener(AdapterListener listener) {
        _listener = listener;
    }

    public Resources getResources() {
        // Throws NullPointerException before onCreate or after onDestroy, since the activity is
        // null then.
        return _activity.getResources();
    }

    public abstract void add(int position, T entity);

    public abstract void update(T entity);

    public abstract void remove(T entity);

    public abstract void clear();

    public abstract boolean isEmpty();

    public final void onComplete() {
        _loading = false;

        try {
            _onCompleted();
        }
        catch(Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking RxAdapter.onCompleted(t)", e);
        }
    }

    public final void onError(Throwable t) {
        _loading = false;

        try {
            _onError(t);
        }
        catch(Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking DefaultObserver.onError(t) with parameter: " + t, e);
        }
    }

    public final void onNext(List<T> t) {
        _loading = false;

        try {
            _onNext(t);
        }
        catch(Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking DefaultObserver.onNext(t) with parameter: " + t, e);
        }
    }

    /* Lifecycle methods */
    public void onCreate(BaseActivity activity) { _activity = activity; }
    public void onViewCreated(BaseActivity activity, Bundle savedInstanceState) {}
    public void onDestroyView(BaseActivity activity) {}
    public void onDestroy() {
        _activity = null;
    }
    public void onSaveInstanceState(BaseActivity activity, Bundle outState) {}

    public void finish() {
        if(_listener != null) {
            _listener.onAdapterFinish();
        }
    }

    protected abstract void _onCompleted();
    protected abstract void _onError(Throwable e);
    protected abstract void _onNext(List<T> t);

    public interface AdapterListener {
        void onAdapterFinish();
    }
}
