package com.telmezo.custom.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Main screen; it closes itself and opens the expired screen when the data manager reports that
 * the data has expired.
 */
public class MainActivity extends BaseActivity {

    /**
     * The event bus to subscribe for updates.
     */
    @Inject
    EventBus _bus;

    /**
     * The global data manager.
     */
    @Inject
    DataManager _dataManager;

    @BindView(R.id.toolbar)
    Toolbar _toolbar;

    /**
     * Subscription to be closed on destroy.
     */
    private Disposable _subscription;

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, otherwise the toolbar lookup finds
        // nothing.
        super.onCreate(savedInstanceState);

        // Get the activity layout
        setContentView(R.layout.activity_main);

        // Inject dependencies
        Application.injector().inject(this);

        // Initialize butter knife
        ButterKnife.bind(this);

        // Setup the toolbar
        setSupportActionBar(_toolbar);

        // Injection must run before this line, or _bus is still null. Events are handled on the
        // main thread because the handler may start an activity and finish this one.
        _subscription = _bus.queue(AppEventQueues.DATAMANAGER_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDataManagerStateChange());
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // The subscription is kept until destroy; disposing it here stops events from reaching a
        // finished activity.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    @Override
    protected Presenter onCreatePresenter() {
        return new MainPresenter();
    }

    /**
     * Return the screen name used by Google Analytics.
     *
     * @return String.
     */
    @Override
    protected String _getAnalyticsScreenName() {
        return "/";
    }

    /**
     * The data manager's state has been updated.
     */
    private void _onStateChange() {
        // Check if the data has expired
        if (_dataManager.getState() == DataManager.State.EXPIRED) {
            // The expired screen is opened first, then this activity is finished, so the user is
            // not left on the stale list.
            NavigationHelper.openExpired(MainActivity.this);
            finish();
        }
    }

    /**
     * Subscribes to the {@link DataManagerStateChangeEvent}
     * event.
     */
    private class HandleDataManagerStateChange extends DefaultConsumer<DataManagerStateChangeEvent> {

        @Override
        protected void _accept(DataManagerStateChangeEvent event) {
            _onStateChange();
        }
    }
}
