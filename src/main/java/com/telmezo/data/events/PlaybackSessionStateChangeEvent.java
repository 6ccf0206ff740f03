/*
 * Payload of PLAYBACK_SESSION_STATE_CHANGE holding one session State, built through the four named
 * factories.
 */
package com.telmezo.data.events;

/**
 * Event about the state of the playback session.
 */
public class PlaybackSessionStateChangeEvent {
    /**
     * UPDATED is a fourth case that a switch on State must handle besides play, pause and stop.
     */
    public enum State {
        PLAYING,
        PAUSED,
        STOPPED,
        UPDATED
    }

    private final State _state;

    public PlaybackSessionStateChangeEvent(State state) {
        _state = state;
    }

    public State getState() {
        return _state;
    }

    @Override
    public String toString() {
        return "{ PlaybackSessionStateChangeEvent " + _state + " }";
    }

    /**
     * Each factory returns a new instance, and with no equals override two playing() events are
     * equal only if they are the same object.
     */
    public static PlaybackSessionStateChangeEvent playing() {
        return new PlaybackSessionStateChangeEvent(State.PLAYING);
    }

    public static PlaybackSessionStateChangeEvent stopped() {
        return new PlaybackSessionStateChangeEvent(State.STOPPED);
    }

    public static PlaybackSessionStateChangeEvent paused() {
        return new PlaybackSessionStateChangeEvent(State.PAUSED);
    }

    public static PlaybackSessionStateChangeEvent updated() {
        return new PlaybackSessionStateChangeEvent(State.UPDATED);
    }
}
