package com.telmezo.data.appstate;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.rx.DefaultConsumer;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works out the app state from its sources: FOREGROUND while any foreground source is active,
 * BACKGROUND while only a background source is, INACTIVE otherwise. Each change is published on
 * APP_STATE_CHANGE.
 */
public class AppStateManager {

    public enum State {
        FOREGROUND,
        BACKGROUND,
        INACTIVE
    }

    /**
     * Something that keeps the app active while it is active itself (a visible activity, a
     * running playback).
     */
    public static abstract class Source {
        /**
         * Starts false, so a source counts as inactive until it says otherwise.
         */
        private final BehaviorSubject<Boolean> _active = BehaviorSubject.createDefault(false);

        public boolean isActive() {
            return _active.getValue();
        }

        /**
         * Emits the current value on subscribe, then every change.
         */
        Observable<Boolean> observe() {
            return _active;
        }

        protected void _setActive(boolean active) {
            // Repeated values are dropped, so subscribers see only real changes.
            if (active != isActive()) {
                _active.onNext(active);
            }
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(AppStateManager.class);

    private final EventBus _bus;
    private final List<Source> _foregroundSources = new ArrayList<>();
    private final List<Source> _backgroundSources = new ArrayList<>();
    private State _state = State.INACTIVE;

    public AppStateManager(EventBus bus) {
        _bus = bus;
    }

    public void addForegroundSource(Source source) {
        _foregroundSources.add(source);
        // The subject emits its current value at once, so the state is worked out again as soon as
        // a source is added.
        source.observe().subscribe(new HandleSourceChange());
    }

    public void addBackgroundSource(Source source) {
        _backgroundSources.add(source);
        source.observe().subscribe(new HandleSourceChange());
    }

    public State getState() {
        return _state;
    }

    /**
     * Foreground and background both count as active.
     */
    public boolean isAppActive() {
        return _state != State.INACTIVE;
    }

    /**
     * Synchronized, so two changes cannot both read the old state and publish the same transition
     * twice.
     */
    private synchronized void _update() {
        // Foreground wins: a foreground and a background source active together give FOREGROUND.
        State state = _isAnyActive(_foregroundSources) ? State.FOREGROUND
                : _isAnyActive(_backgroundSources) ? State.BACKGROUND
                : State.INACTIVE;

        // No event when the state stays the same, e.g. a second source becoming active while the
        // first still is.
        if (state != _state) {
            State prevState = _state;

            LOGGER.info("App state change " + prevState + " -> " + state);

            // Set before publishing, so listeners calling getState() see the new value.
            _state = state;
            _bus.publish(EventQueues.APP_STATE_CHANGE, AppStateChangeEvent.changed(state, prevState));
        }
    }

    /**
     * An empty list counts as inactive.
     */
    private static boolean _isAnyActive(List<Source> sources) {
        for (Source source : sources) {
            if (source.isActive()) {
                return true;
            }
        }

        return false;
    }

    private class HandleSourceChange extends DefaultConsumer<Boolean> {
        @Override
        protected void _accept(Boolean active) {
            _update();
        }
    }
}
