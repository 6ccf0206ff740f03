/*
 * Shows a progress view while the data manager starts up, then hands off to the main or the
 * expired screen. onCreate injects dependencies, binds views, applies the current data manager
 * state once, and then subscribes to state-change events. Each event reruns the same state switch.
 * The error view also acts as a retry button, and later state-change events update the screen from
 * there. The subscription lives until onDestroy disposes it.
 */
package com.telmezo.custom;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class LoadingActivity extends BaseActivity {

    @BindView(com.telmezo.custom.prod.app_c_44864.R.id.loading_progress) View _loading;
    @BindView(com.telmezo.custom.prod.app_c_44864.R.id.loading_error) View _errorView;
    @Inject EventBus _bus;
    @Inject DataManager _dataManager;

    private Disposable _subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.telmezo.custom.prod.app_c_44864.R.layout.activity_loading);

        // Injection must come before _updateState, which reads _dataManager, and before the
        // subscription, which reads _bus.
        Application.injector().inject(this);

        // Binding must also come before _updateState, because the switch sets the visibility of
        // the bound views.
        ButterKnife.bind(this);

        // The state is checked once before subscribing, so a manager that is already READY,
        // EXPIRED or in ERROR is handled without waiting for the next event.
        _updateState();
        // The handler toggles views and starts activities, so events are observed on the
        // main-thread scheduler rather than on whatever thread published them.
        _subscription = _bus.queue(AppEventQueues.DATAMANAGER_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDataManagerStateChange());
    }

    @Override
    protected void onDestroy() {
        // Clearing the reference after disposing makes a second pass through onDestroy a no-op.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    @OnClick(com.telmezo.custom.prod.app_c_44864.R.id.loading_error)
    void onRetryClick(View view) {
        // Retry data manager initialization
        _dataManager.init();
    }

    /**
     * Private
     */

    private void _updateState() {
        switch (_dataManager.getState()) {
            case UNINITIALIZED:
            case INITIALIZING:
                _loading.setVisibility(View.VISIBLE);
                _errorView.setVisibility(View.GONE);
                break;

            case ERROR:
                _loading.setVisibility(View.GONE);
                _errorView.setVisibility(View.VISIBLE);
                break;

            // Calling finish after opening the next screen removes the loading screen, so going
            // back does not return to it.
            case READY:
                NavigationHelper.openMain(this);
                finish();
                break;

            case EXPIRED:
                NavigationHelper.openExpired(this);
                finish();
                break;
        }
    }

    private class HandleDataManagerStateChange extends DefaultConsumer<DataManagerStateChangeEvent> {

        @Override
        protected void _accept(DataManagerStateChangeEvent event) {
            _updateState();
        }
    }
}
