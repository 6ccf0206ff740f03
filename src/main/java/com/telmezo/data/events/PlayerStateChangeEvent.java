/*
 * Pairs a Player.State with an optional Throwable; equality and the string form look only at the
 * state and at whether an error exists.
 */
package com.telmezo.data.events;

import com.telmezo.data.playback.players.Player;

/**
 * Represent a {@link Player.State} changed event.
 */
public class PlayerStateChangeEvent implements PlayerEvent {

    private final Player.State _state;
    private final Throwable _error;

    public PlayerStateChangeEvent(final Player.State state, final Throwable error) {
        _state = state;
        _error = error;
    }

    public Player.State getState() {
        return _state;
    }

    public Throwable getError() {
        return _error;
    }

    @Override
    public boolean equals(Object o) {
        // Only the state is compared, by ==, so two events with the same state but different
        // errors are equal.
        return (o instanceof PlayerStateChangeEvent) && _state == ((PlayerStateChangeEvent) o)._state;
    }

    @Override
    public String toString() {
        return "{ PlayerStateChangeEvent " + _state + ", hasError: " + (_error != null) + " }";
    }
}
