/*
 * Wraps a Google Analytics client and keeps a fixed tracker plus a swappable per-user tracker in
 * step with the data manager. The constructor reads the current user tracking id, obtains the
 * client, builds the trackers, and subscribes to user application updates; a changed id rebuilds
 * only the user tracker. Each synchronized public call first makes sure a session has started,
 * then sets the screen name or sends a hit. Any exception in setup or sending calls
 * _disableSession, after which every public call returns early for the rest of the object's life.
 */
package com.telmezo.custom.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends each hit to two trackers: the fixed Telmezo one and an optional per-user one.
 */
public class GoogleAnalyticsManager {

    private final Logger _logger = LoggerFactory.getLogger(GoogleAnalyticsManager.class);

    private final DataManager _dataManager;
    /**
     * Can be null, either because no application is loaded yet or because the application has no
     * id. It is replaced whenever an update event carries a different value.
     */
    private String _userTrackingId;
    private final String _telmezoTrackingId;
    private Tracker _telmezoTracker;
    private Tracker _userTracker;
    private GoogleAnalytics _ga;
    /**
     * Set to true only in the constructor and to false only in _disableSession, so once disabled
     * the manager stays disabled.
     */
    private boolean _enabled;
    private boolean _sessionStarted;
    private Disposable _subscription;

    public GoogleAnalyticsManager(Context context, DataManager dataManager, EventBus bus, String telmezoTrackingId) {
        _dataManager = dataManager;
        _enabled = true;
        _sessionStarted = false;

        // Init tracking ids
        _telmezoTrackingId = telmezoTrackingId;
        // This returns null when the data manager has no application yet; the bus update later
        // supplies the id.
        _userTrackingId = _getCurrentUserTrackingId();

        // Init the GA client
        _setupGaClient(context);
        // If client setup failed, _enabled is already false and this returns at once, so the null
        // _ga is never dereferenced.
        _resetTrackers();

        // Subscriber which will be notified when the user GA tracking id changes
        bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleApplicationDataChanges());
    }

    /**
     * Private
     */

    private class HandleApplicationDataChanges extends DefaultConsumer<UserApplicationDataUpdatedEvent> {

        @Override
        protected void _accept(UserApplicationDataUpdatedEvent event) {
            UserApplication application = event.getData().getApplication();
            String oldId = _userTrackingId;
            String newId = application.getGaTrackingId();

            // This is a null-safe equality check. For example, old "A" and new "A" returns here;
            // old null and new "B" builds a user tracker; old "A" and new null drops the user
            // tracker.
            if (oldId == null && newId == null || (oldId != null && newId != null && oldId.equals(newId))) {
                return; // nothing changed
            }

            // Change the current tracking id
            _userTrackingId = newId;
            // The new id is stored even when the manager is disabled; in that case the reset
            // simply returns without building anything.
            _resetTrackers();
        }
    }

    private void _setupGaClient(Context context) {
        try {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            // Google Analytics batches hits locally and dispatches them every 30 seconds.
            ga.setLocalDispatchPeriod(30);

            _ga = ga;

        } catch (Exception e) {
            _logger.error("Unable to init GoogleAnalytics client", e);

            _disableSession();
        }
    }

    private void _resetTrackers() {
        if (!_enabled) return; // do nothing

        try {
            _logger.debug("Reset trackers");

            // The Telmezo tracker is made only once; only the user tracker is rebuilt.
            if (_telmezoTrackingId != null && _telmezoTracker == null) {
                _telmezoTracker = _ga.newTracker(_telmezoTrackingId);
            }

            if (_userTracker != null) {
                _userTracker = null;
            }
            // A null user id leaves no user tracker, so hits go to the Telmezo tracker alone.
            if (_userTrackingId != null) {
                _userTracker = _ga.newTracker(_userTrackingId);
            }

        } catch (Exception e) {
            _logger.error("Unable to init GoogleAnalytics tracker", e);

            // A failure here can leave one tracker built and the other not, but disabling stops
            // every later public call from using either of them.
            _disableSession();
        }
    }

    private String _getCurrentUserTrackingId() {
        return _dataManager.getApplication() != null ? _dataManager.getApplication().getGaTrackingId() : null;
    }

    /**
     * Returns true whenever the manager is enabled. The first enabled call also sends a screen
     * view flagged as a new session, ahead of the caller's own hit.
     */
    private boolean _ensureSessionStarted() {
        if (!_enabled) return false;

        if (!_sessionStarted) {
            // The flag is set before sending, so the new-session hit is attempted only once, even
            // if that send throws.
            _sessionStarted = true;
            _logger.debug("Tracking session started");

            _sendEvent(new HitBuilders.ScreenViewBuilder().setNewSession().build());
        }

        return _sessionStarted;
    }

    private void _disableSession() {
        _enabled = false;
        _sessionStarted = false;

        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }
    }

    /**
     * Either tracker may be null; with both null, the hit is silently dropped.
     */
    private void _sendEvent(Map<String, String> eventParams) {
        if (_telmezoTracker != null) {
            _telmezoTracker.send(eventParams);
        }

        if (_userTracker != null) {
            _userTracker.send(eventParams);
        }
    }

    /**
     * Trackers keep the screen name and attach it to later hits until it is changed again.
     */
    private void _setScreenName(String screenName) {
        if (_telmezoTracker != null) {
            _telmezoTracker.setScreenName(screenName);
        }

        if (_userTracker != null) {
            _userTracker.setScreenName(screenName);
        }
    }

    /**
     * Public
     */

    public synchronized void startTrackingView(String viewName) {
        // The session check runs before the null check, so a call with a null viewName still
        // starts the session.
        if (!_ensureSessionStarted()) return;

        if (viewName == null) {
            _logger.warn("viewName parameter must not be null");
            return;
        }

        try {
            _logger.debug("Start tracking view {}", viewName);

            // The screen name has to be set first, because the screen view hit takes its name from
            // the tracker.
            _setScreenName(viewName);
            _sendEvent(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception e) {
            _logger.error("Unable to track view start {}", viewName, e);

            _disableSession();
        }
    }

    public synchronized void stopTrackingView(String viewName) {
        if (!_ensureSessionStarted()) return;

        try {
            _logger.debug("Stop tracking view {}", viewName);

            // Stopping sends no hit. It only clears the screen name so later events carry none,
            // and viewName is used here only for logging.
            _setScreenName(null);

        } catch (Exception e) {
            _logger.error("Unable to track view stop", e);

            _disableSession();
        }
    }

    /**
     * A null label is passed on as is; a null value is left out of the hit.
     */
    public synchronized void trackUserAction(String category, String action, String label, Long value) {
        if (!_ensureSessionStarted()) return;

        // The session has already been started at this point, even when the call is rejected for a
        // missing argument.
        if (category == null || action == null) {
            _logger.warn("category and action parameters can't be null");
            return;
        }

        try {
            _logger.debug("Tracking event {} {} {} {}", category, action, label, value);

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label);
            // The value is only added when present. For example, the keep-alive call passes 1L, so
            // its hit carries a value of 1.
            if (value != null) {
                builder.setValue(value);
            }
            _sendEvent(builder.build());

        } catch (Exception e) {
            _logger.error("Unable to track user action {} ({})", action, category, e);

            _disableSession();
        }
    }
}
