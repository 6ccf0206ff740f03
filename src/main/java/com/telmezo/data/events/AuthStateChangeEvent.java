/*
 * Describes one step of authentication: a State, the Channel used, and a User, an ApiToken or an
 * error depending on the step. The factories decide which fields are set. authStart holds only the
 * channel. authSuccess holds the user, token and channel. authFailure holds the channel and the
 * error. logout holds only the user, so getChannel returns null for it.
 */
package com.telmezo.data.events;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.util.ObjectUtil;

public class AuthStateChangeEvent {
    public enum Channel {
        CREDENTIALS,
        SIGNUP,
        FACEBOOK,
        TWITTER,
        GOOGLE,

        APIV1
    }

    public enum State {
        AUTH_START,
        AUTH_SUCCESS,
        AUTH_FAILURE,

        LOGOUT
    }

    private final User _user;
    private final State _state;
    private final Channel _channel;
    private final ApiToken _token;
    private final Throwable _error;

    public AuthStateChangeEvent(User user, ApiToken token, State state, Channel channel, Throwable error) {
        _user = user;
        _state = state;
        _channel = channel;
        _token = token;
        _error = error;
    }

    public User getUser() {
        return _user;
    }

    public State getState() {
        return _state;
    }

    public Channel getChannel() {
        return _channel;
    }

    public Throwable getError() {
        return _error;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the state alone. Two AUTH_SUCCESS events for different users or
        // channels are therefore equal, while AUTH_START and AUTH_FAILURE on the same channel are
        // not.
        return o instanceof AuthStateChangeEvent && ObjectUtil.safeEquals(_state, ((AuthStateChangeEvent) o)._state);
    }


    public static AuthStateChangeEvent authStart(Channel channel) {
        return new AuthStateChangeEvent(null, null, State.AUTH_START, channel, null);
    }

    public static AuthStateChangeEvent authSuccess(User user, ApiToken token, Channel channel) {
        return new AuthStateChangeEvent(user, token, State.AUTH_SUCCESS, channel, null);
    }

    public static AuthStateChangeEvent authFailure(Channel channel, Throwable error) {
        return new AuthStateChangeEvent(null, null, State.AUTH_FAILURE, channel, error);
    }

    public static AuthStateChangeEvent logout(User user) {
        return new AuthStateChangeEvent(user, null, State.LOGOUT, null, null);
    }
}
