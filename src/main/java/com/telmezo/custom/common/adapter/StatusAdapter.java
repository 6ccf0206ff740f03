/*
 * Wraps another stream adapter and adds one extra row after its items: a spinner while loading, or
 * a tappable error message after a failure. A private observer forwards every change of the
 * wrapped adapter, so positions stay aligned, and items, lifecycle calls and stream callbacks are
 * passed through to it. A three-state status decides whether the extra row exists; changing it
 * sends an insert, remove or change notice at the last position. Taps on the error row are emitted
 * on a retry stream for the caller to request data again.
 */
package com.telmezo.custom.common.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class StatusAdapter<T> extends RxAdapter<T, BaseViewHolder> implements RxAdapter.AdapterListener {

    private final DataManager _dataManager;
    private final int _loadingLayout;
    private final int _erroLayout;
    private final PublishSubject<Object> _retrySubject;
    private final StatusAdapter<T>.RetryClickListener _retryClickListener;
    /**
     * The wrapped adapter; its positions are used unchanged, and the extra row sits at its item
     * count.
     */
    private final RxAdapter _original;
    private Status _status;

    public StatusAdapter(DataManager dataManager, RxAdapter original, int loadingLayout, int erroLayout) {
        _dataManager = dataManager;
        _loadingLayout = loadingLayout;
        _erroLayout = erroLayout;

        _status = Status.IDLE;
        _retrySubject = PublishSubject.create();
        _retryClickListener = new RetryClickListener();
        _original = original;
        // Without this forwarding, inserts and removes in the wrapped adapter would not reach the
        // list view.
        _original.registerAdapterDataObserver(new WrapObserver());
    }

    public Observable<Object> observeRetry() {
        return _retrySubject;
    }

    public RxAdapter getOriginalAdapter() { return _original; }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout ids double as view types, so they must differ from every view type the wrapped
        // adapter returns; the error check runs first.
        if (viewType == _erroLayout) {
            return new ErrorViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }

        if (viewType == _loadingLayout) {
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }

        return new WrapperViewHolder(_original.onCreateViewHolder(parent, viewType));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof WrapperViewHolder) {
            _original.onBindViewHolder(((WrapperViewHolder) holder).originalHolder, position);
        }
        else if (holder instanceof ErrorViewHolder) {
            // getResources needs the activity set by onCreate.
            holder.itemView.setOnClickListener(_retryClickListener);
            ((ErrorViewHolder) holder).message.setText(NetworkUtil.isAirplaneMode(getActivity()) ? getResources().getString(R.string.action_retry_airplane) : getResources().getString(R.string.action_retry_details));
        }
        else if(holder instanceof LoadingViewHolder) {
            ViewUtil.applyColor(getActivity(), _dataManager.getApplication(), ((LoadingViewHolder) holder).progress);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 5 items this is 6 while loading or failed, 5 when idle.
        return _status == Status.IDLE ? _original.getItemCount() : _original.getItemCount() + 1;
    }

    @Override
    public boolean isEmpty() {
        // Outside IDLE the extra row exists, so the list is never reported empty.
        return _status == Status.IDLE ? _original.isEmpty() : false;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items and LOADING, position 3 gets the loading layout; positions 0 to 2
        // go to the wrapped adapter.
        return position == _original.getItemCount() && _status == Status.LOADING
                ? _loadingLayout
                : position == _original.getItemCount() && _status == Status.ERROR
                ? _erroLayout
                : _original.getItemViewType(position);
    }

    @Override
    public void startLoading() {
        super.startLoading();
        _setStatus(Status.LOADING);
    }

    @Override
    public void startRefreshing() {
        super.startRefreshing();
        _setStatus(Status.LOADING);
        // Unlike startLoading, the refresh is also started on the wrapped adapter, so an item
        // adapter drops its old items on the next batch or completion.
        _original.startRefreshing();
    }

    @Override
    public void add(int position, T entity) {
        _original.add(position, entity);
    }

    @Override
    public void update(T entity) {
        _original.update(entity);
    }

    @Override
    public void remove(T entity) {
        _original.remove(entity);
    }

    @Override
    public void clear() {
        _original.clear();
    }

    @Override
    public void onCreate(BaseActivity activity) {
        super.onCreate(activity);
        // The wrapped adapter's finish then reaches this adapter's own listener through
        // onAdapterFinish.
        _original.setListener(this);
        _original.onCreate(activity);
    }

    @Override
    public void onViewCreated(BaseActivity activity, Bundle savedInstanceState) {
        super.onViewCreated(activity, savedInstanceState);
        _original.onViewCreated(activity, savedInstanceState);
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        _original.onDestroyView(activity);
        super.onDestroyView(activity);
    }

    @Override
    public void onDestroy() {
        // Dropping the listener first stops finish calls from the wrapped adapter reaching this
        // wrapper afterwards.
        _original.setListener(null);
        _original.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
        _original.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onAdapterFinish() {
        finish();
    }

    private void _setStatus(Status status) {
        if (_status != status) {
            Status previousStatus = _status;

            _status = status;

            // Leaving IDLE adds the extra row, returning to IDLE removes it, and LOADING to ERROR
            // only rebinds it; each at the wrapped item count.
            if (previousStatus == Status.IDLE) {
                notifyItemInserted(_original.getItemCount());
            }
            else if (status == Status.IDLE) {
                notifyItemRemoved(_original.getItemCount());
            }
            else {
                notifyItemChanged(_original.getItemCount());
            }
        }
    }

    @Override
    protected void _onNext(List<T> t) {
        // Going idle first removes the extra row at the old item count before the wrapped adapter
        // inserts new items behind it.
        _setStatus(Status.IDLE);
        _original.onNext(t);
    }

    @Override
    protected void _onCompleted() {
        _refreshing = false;
        // The wrapped adapter completes first, so any clear it does is reported while the extra
        // row still exists; then the row is removed.
        _original.onComplete();
        _setStatus(Status.IDLE);
    }

    @Override
    protected void _onError(Throwable e) {
        _refreshing = false;
        _original.onError(e);
        // The error row is added or swapped in only after the wrapped adapter has handled the
        // failure.
        _setStatus(Status.ERROR);
        e.printStackTrace();
    }

    private class WrapObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            StatusAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            StatusAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            StatusAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onChanged() {
            StatusAdapter.this.notifyDataSetChanged();
        }
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each tap emits a fresh object; subscribers need only the event, not its value.
            _retrySubject.onNext(new Object());
        }
    }

    private enum Status {
        IDLE,
        LOADING,
        ERROR
    }
}
