/*
 * Tracks sending an EpisodeMessage through the states SENDING, SEND_SUCCESS and SEND_FAILURE. Each
 * event holds the message, the state and an error. Only sendFailure stores an error; sending and
 * sent leave it null.
 */
package com.telmezo.data.events;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.util.ObjectUtil;

public class EpisodeMessageSendStateChangeEvent {
    public enum State {
        SENDING,
        SEND_SUCCESS,
        SEND_FAILURE
    }

    private final EpisodeMessage _message;
    private final State _state;
    private final Throwable _error;

    public EpisodeMessageSendStateChangeEvent(EpisodeMessage message, State state, Throwable error) {
        _message = message;
        _state = state;
        _error = error;
    }

    public EpisodeMessage getMessage() {
        return _message;
    }

    public State getState() {
        return _state;
    }

    public boolean isUnauthorizedError() {
        // True only when the error is an HttpError that reports itself unauthorized. For the null
        // error left by sending and sent, instanceof yields false before any cast, so no exception
        // is thrown.
        return _error instanceof HttpError && ((HttpError) _error).isUnauthorizedError();
    }


    @Override
    public boolean equals(Object o) {
        // Equality uses the state and the message but ignores the error. Two failures for the same
        // message with different errors therefore compare equal, while sending(m) and sent(m) do
        // not.
        return o instanceof EpisodeMessageSendStateChangeEvent
                    && ObjectUtil.safeEquals(_state, ((EpisodeMessageSendStateChangeEvent) o)._state)
                    && ObjectUtil.safeEquals(_message, ((EpisodeMessageSendStateChangeEvent) o)._message);
    }

    public static EpisodeMessageSendStateChangeEvent sending(EpisodeMessage message) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SENDING, null);
    }

    public static EpisodeMessageSendStateChangeEvent sent(EpisodeMessage message) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SEND_SUCCESS, null);
    }

    public static EpisodeMessageSendStateChangeEvent sendFailure(EpisodeMessage message, Throwable error) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SEND_FAILURE, error);
    }
}
