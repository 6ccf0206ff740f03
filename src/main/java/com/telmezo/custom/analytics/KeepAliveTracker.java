/*
 * Sends a System/KeepAlive analytics event every 300 seconds while the app counts as active. It
 * listens for app state changes. Foreground restarts the timer, background first records a
 * "/background" screen view and then restarts the timer, and inactive stops it. State events and
 * timer ticks both run on the same RxSchedulers.mainThread() scheduler. On each tick, the tracker
 * asks the app state manager whether the app is active, and stops the timer if it is not.
 */
package com.telmezo.custom.analytics;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeepAliveTracker {

    private static final Logger LOGGER = LoggerFactory.getLogger(KeepAliveTracker.class);

    private final AppStateManager _appStateManager;
    private final GoogleAnalyticsManager _analyticsManager;
    private final EventBus _bus;
    private Disposable _timerSubscription;
    /**
     * A single worker is created once and reused for every timer restart.
     */
    private final Scheduler.Worker _timerWorker;

    public KeepAliveTracker(GoogleAnalyticsManager analyticsManager, EventBus bus, AppStateManager appStateManager) {
        _analyticsManager = analyticsManager;
        _bus = bus;
        _appStateManager = appStateManager;

        _timerWorker = RxSchedulers.mainThread().createWorker();

        _bus.queue(EventQueues.APP_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAppStateChange());
    }

    /**
     * Private
     */

    private class HandleAppStateChange extends DefaultConsumer<AppStateChangeEvent> {

        @Override
        protected void _accept(AppStateChangeEvent event) {
            switch (event.getCurrentState()) {
                case FOREGROUND:
                    _resetTimer(true);
                    break;

                case BACKGROUND:
                    // The timer also restarts in the background. Whether ticks send anything there
                    // depends on what isAppActive reports.
                    _trackBackground();
                    _resetTimer(true);
                    break;

                case INACTIVE:
                    _resetTimer(false);
                    break;
            }
        }
    }

    private void _resetTimer(boolean start) {
        LOGGER.debug("timer reset");

        // The previous periodic task is disposed before a new one is scheduled, so at most one
        // task runs at a time; without this, every state change would add another ticking task.
        if (_timerSubscription != null) {
            _timerSubscription.dispose();
            _timerSubscription = null;
        }

        if (!start) {
            LOGGER.debug("timer stopped");
            return;
        }

        // The first tick comes 300 seconds after scheduling and then every 300 seconds. A restart
        // resets the countdown: for example, foreground at t=0 and background at t=200 puts the
        // next tick at t=500.
        _timerSubscription = _timerWorker.schedulePeriodically(new DefaultRunnable() {

            @Override
            protected void _run() {
                _onTimerTicked();
            }

        }, 300, 300, TimeUnit.SECONDS); // every 5 minutes

        LOGGER.debug("timer started");
    }

    private void _onTimerTicked() {
        LOGGER.debug("timer ticked");

        // Disposing from inside the tick stops any further ticks, until a later FOREGROUND or
        // BACKGROUND event restarts the timer.
        if (_appStateManager.isAppActive())
            _sendEventOnGa();
        else
            _resetTimer(false);
    }

    private void _trackBackground() {
        // Because this uses startTrackingView, the trackers keep "/background" as their screen
        // name, so later keep-alive hits carry it until another view starts or stops.
        _analyticsManager.startTrackingView("/background");
    }

    private void _sendEventOnGa() {
        // The label is null and the value is 1, so each tick is one counted event.
        _analyticsManager.trackUserAction("System", "KeepAlive", null, 1l);
    }
}
