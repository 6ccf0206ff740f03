/*
 * Tracks reporting an EpisodeMessage through the states REPORTING, REPORT_SUCCESS and
 * REPORT_FAILURE. There is one static factory per state, and each event holds the message and its
 * state, both fixed at construction.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.util.ObjectUtil;

public class EpisodeMessageReportStateChangeEvent {
    public enum State {
        REPORTING,
        REPORT_SUCCESS,
        REPORT_FAILURE
    }

    private final EpisodeMessage _message;
    private final State _state;

    public EpisodeMessageReportStateChangeEvent(EpisodeMessage message, State state) {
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
        // For example, reporting(m) equals another reporting(m) but not reported(m), and
        // reporting(m) does not equal reporting(n) for a different message. A null message equals
        // only another null message in the same state.
        return o instanceof EpisodeMessageReportStateChangeEvent
                && ObjectUtil.safeEquals(_state, ((EpisodeMessageReportStateChangeEvent) o)._state)
                && ObjectUtil.safeEquals(_message, ((EpisodeMessageReportStateChangeEvent) o)._message);
    }

    public static EpisodeMessageReportStateChangeEvent reporting(EpisodeMessage message) {
        return new EpisodeMessageReportStateChangeEvent(message, State.REPORTING);
    }

    public static EpisodeMessageReportStateChangeEvent reported(EpisodeMessage message) {
        return new EpisodeMessageReportStateChangeEvent(message, State.REPORT_SUCCESS);
    }

    public static EpisodeMessageReportStateChangeEvent reportFailure(EpisodeMessage message) {
        return new EpisodeMessageReportStateChangeEvent(message, State.REPORT_FAILURE);
    }
}
