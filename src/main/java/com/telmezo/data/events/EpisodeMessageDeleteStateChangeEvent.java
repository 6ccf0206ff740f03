/*
 * Tracks deleting an EpisodeMessage through the states DELETING, DELETE_SUCCESS and
 * DELETE_FAILURE. There is one static factory per state, and each event holds the message and its
 * state, both fixed at construction.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.util.ObjectUtil;

public class EpisodeMessageDeleteStateChangeEvent {
    public enum State {
        DELETING,
        DELETE_SUCCESS,
        DELETE_FAILURE
    }

    private final EpisodeMessage _message;
    private final State _state;

    public EpisodeMessageDeleteStateChangeEvent(EpisodeMessage message, State state) {
        _message = message;
        _state = state;
    }

    public EpisodeMessage getMessage() {
        return _message;
    }

    public State getState() {
        return _state;
    }


    @Override
    public boolean equals(Object o) {
        // Two events are equal only when both state and message match under ObjectUtil.safeEquals.
        // For example, deleting(m) equals another deleting(m) but not deleted(m), and deleting(m)
        // does not equal deleting(n) for a different message. A null message equals only another
        // null message in the same state.
        return o instanceof EpisodeMessageDeleteStateChangeEvent
                && ObjectUtil.safeEquals(_state, ((EpisodeMessageDeleteStateChangeEvent) o)._state)
                && ObjectUtil.safeEquals(_message, ((EpisodeMessageDeleteStateChangeEvent) o)._message);
    }

    public static EpisodeMessageDeleteStateChangeEvent deleting(EpisodeMessage message) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETING);
    }

    public static EpisodeMessageDeleteStateChangeEvent deleted(EpisodeMessage message) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETE_SUCCESS);
    }

    public static EpisodeMessageDeleteStateChangeEvent deleteFailure(EpisodeMessage message) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETE_FAILURE);
    }
}
