/*
 * Payload of USER_BLOCK_STATE_CHANGE pairing a User with a block State; the factories blocking,
 * blocked and blockFailure map to BLOCKING, BLOCK_SUCCESS and BLOCK_FAILURE.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;
import com.telmezo.data.util.ObjectUtil;

public class UserBlockStateChangeEvent {
    public enum State {
        BLOCKING, BLOCK_SUCCESS, BLOCK_FAILURE
    }

    private final User _user;
    private final State _state;

    /**
     * Neither argument is checked, so a null user or state is stored as given.
     */
    public UserBlockStateChangeEvent(User user, State state) {
        _user = user;
        _state = state;
    }

    public User getUser() {
        return _user;
    }

    public State getState() {
        return _state;
    }

    @Override
    public boolean equals(Object o) {
        // Non-matching types, including null, give false; otherwise state and user must both match
        // through ObjectUtil.safeEquals, with state checked first.
        return (o instanceof UserBlockStateChangeEvent) ? ObjectUtil.safeEquals(_state, ((UserBlockStateChangeEvent) o)._state) &&
                ObjectUtil.safeEquals(_user, ((UserBlockStateChangeEvent) o)._user) : false;
    }

    public static UserBlockStateChangeEvent blocking(User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCKING);
    }

    public static UserBlockStateChangeEvent blocked(User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCK_SUCCESS);
    }

    public static UserBlockStateChangeEvent blockFailure(User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCK_FAILURE);
    }
}
