package com.telmezo.custom.data;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.models.UserApplicationData;
import com.telmezo.custom.preferences.CustomAppPreferencesManager;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NetworkStateChangeEvent;
import com.telmezo.data.models.Show;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the user application data and its lifecycle state; all event handlers and API results are
 * delivered on the main thread, so state changes need no locking.
 */
public class DataManager {

    public enum State {
        UNINITIALIZED,      // Data manager is instantiated but not initialized yet
        INITIALIZING,       // We're loading user app data (from cache or api)
        READY,              // User app data is loaded and the subscription is active
        EXPIRED,            // User app data is loaded but the subscription is not active
        ERROR               // Cannot load user app data
    }

    /**
     * Not final, so the logger field could be reassigned.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(DataManager.class);

    private final EventBus _bus;
    private final CustomAppConfig _config;
    private final CustomAppPreferencesManager _preferences;
    private final DataRepository _repository;
    private State _state;
    private UserApplicationData _data;


    /**
     * Constructor
     */
    public DataManager(EventBus bus, CustomAppConfig appConfig, CustomAppPreferencesManager preferences, DataRepository repository) {
        _bus = bus;
        _config = appConfig;
        _preferences = preferences;
        _repository = repository;
        _state = State.UNINITIALIZED;
        _data = null;

        // Listen to events
        _bus.queue(EventQueues.APPLICATION_STARTED)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleApplicationStartedEvent());

        _bus.queue(EventQueues.APP_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleApplicationStateChange());

        _bus.queue(EventQueues.NETWORK_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleNetworkStateChange());
    }

    /**
     * Get the current manager state
     */
    public State getState() {
        return _state;
    }

    /**
     * Get the show
     */
    public Show getShow() {
        return _data != null ? _data.getShow() : null;
    }

    /**
     * Get the app data
     */
    public UserApplication getApplication() {
        return _data != null ? _data.getApplication() : null;
    }

    /**
     * Initialize/load data
     */
    public void init() {
        _initState();
    }

    /**
     * Synchronize data from the server.
     * Ignored if synced too recently.
     */
    public void sync(boolean force) {
        // Ensure manager is has been initialized
        if(!_isInitialized()) {
            // Before init completes, sync requests are dropped rather than queued; initialization
            // does its own load.
            return;
        }

        // Check if last sync was too frequent
        boolean isTooFrequent = RxSchedulers.mainThread().now(TimeUnit.MILLISECONDS) - _preferences.getLastSyncCustomAppData() < 6 * 60 * 60 * 1000;

        // Check if application is expired
        boolean isExpired = _state == State.EXPIRED;

        // Skip the sync if too frequent and not explicitly required by the caller or not expired
        if(!force && !isExpired && isTooFrequent) {
            // An expired subscription always resyncs, so reactivation is picked up without waiting
            // the 6 hours (21,600,000 ms) since the last successful sync.
            return;
        }

        // Sync user application data
        LOGGER.debug("Syncing user application data");

        _repository
            .getUserApplicationData(_config.getUserAppId())
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<UserApplicationData>() {
                @Override
                protected void _onNext(UserApplicationData data) {
                    LOGGER.debug("User application data sync completed");
                    _setDataAndState(data, true);
                }

                @Override
                protected void _onError(Throwable t) {
                    // A failed sync keeps the current data and state; only a failed initial load
                    // moves to ERROR.
                    LOGGER.error("Error while syncing user application data: " + t.getMessage(), t);
                }
            });
    }

    /**
     * Initialize the manager
     */
    private void _initState() {
        // Ensure we're in the proper state
        if(_state != State.UNINITIALIZED && _state != State.ERROR) {
            // Only UNINITIALIZED or ERROR may start loading, so repeated start events do not issue
            // duplicate requests while INITIALIZING, READY or EXPIRED.
            return;
        }

        // Look for the cached data
        _setState(State.INITIALIZING);

        UserApplicationData data = _preferences.getUserApplicationData();

        // Cached data is used only if it belongs to the configured app id; data for another app
        // falls through to a fresh API load.
        if(data != null && data.getApplication() != null && data.getApplication().getApplicationId() == _config.getUserAppId()) {
            LOGGER.debug("Data manager initialized (from cache)");

            // Use cache
            _setDataAndState(data, false);

            // Sync but ignore if too frequent
            sync(false);
        } else {
            // Load data from the api
            _repository
                .getUserApplicationData(_config.getUserAppId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<UserApplicationData>() {
                    @Override
                    protected void _onNext(UserApplicationData data) {
                        LOGGER.debug("Data manager initialized (from api)");
                        _setDataAndState(data, true);
                    }

                    @Override
                    protected void _onError(Throwable t) {
                        LOGGER.error("Error while initializing data manager: " + t.getMessage(), t);
                        _setState(State.ERROR);
                    }
                });
        }
    }

    /**
     * Set the new data
     */
    private void _setData(UserApplicationData data, boolean persist) {
        // Log
        _data = data;
        LOGGER.info("--- CURRENT DATA ---");
        // The app id line prints a fixed text, not the configured id.
        LOGGER.info("App Id:    USER_APP_ID_PLACEHOLDER");
        LOGGER.info("Show:      " + (data != null && data.getShow() != null ? data.getShow().toString() : "null"));
        LOGGER.info("App Data:  " + (data != null && data.getApplication() != null ? data.getApplication().toString() : "null"));
        LOGGER.info("---------------------");

        // Persist
        if(persist) {
            // Only API results are persisted; the sync timestamp therefore marks the last
            // successful network fetch, not a cache load.
            _preferences.setUserApplicationData(data);
            _preferences.setLastSyncCustomAppData(RxSchedulers.mainThread().now(TimeUnit.MILLISECONDS));
        }
    }

    /**
     * Set or change the current manager state.
     */
    private void _setState(State state) {
        // Skip if not changed
        if(_state == state) {
            // Repeated identical states publish no event, so listeners see only real transitions.
            return;
        }

        // Change and notify
        _state = state;
        _bus.publish(AppEventQueues.DATAMANAGER_STATE_CHANGE, DataManagerStateChangeEvent.create(_state));
    }

    /**
     * Check if manager has been already initialized and doesn't need to be.
     */
    private boolean _isInitialized() {
        switch (_state) {
            case READY:
            case EXPIRED:
                return true;
            default:
                return false;
        }
    }

    /**
     * Set data and trigger proper application state change
     */
    private void _setDataAndState(UserApplicationData data, boolean persist) {
        _setData(data, persist);
        // Assumes data and its application are non-null; a null here throws, which API and cache
        // paths must avoid.
        _setState(data.getApplication().getSubscriptionActive() ? State.READY : State.EXPIRED);
        // Published after the state change, so listeners reacting to the data see the updated
        // state.
        _bus.publish(AppEventQueues.USER_APPLICATION_DATA_UPDATED, UserApplicationDataUpdatedEvent.create(data));
    }

    /**
     * Handle event when application starts
     */
    private class HandleApplicationStartedEvent extends DefaultConsumer<ApplicationStartedEvent> {
        @Override
        protected void _accept(ApplicationStartedEvent event) {
            // Also retries initialization after an earlier ERROR.
            _initState();
        }
    }

    /**
     * Handle event when application state changes
     */
    private class HandleApplicationStateChange extends DefaultConsumer<AppStateChangeEvent> {
        @Override
        protected void _accept(AppStateChangeEvent event) {
            if(event.getCurrentState() == AppStateManager.State.FOREGROUND) {
                // Sync but ignore if too frequent
                sync(false);
            }
        }
    }

    /**
     * Handle event when network connection changes
     */
    private class HandleNetworkStateChange extends DefaultConsumer<NetworkStateChangeEvent> {
        @Override
        protected void _accept(NetworkStateChangeEvent event) {
            // Sync but ignore if too frequent
            if(event.getState() != NetworkService.State.NONE) {
                // Any connectivity other than NONE triggers a throttled sync; losing connectivity
                // does nothing.
                sync(false);
            }
        }
    }

}
