/*
 * Records the result of editing a User as an EDITING, EDIT_SUCCESS or EDIT_FAILURE state with an
 * optional error. editSuccess leaves the error null and editFailure stores it. No factory here
 * produces EDITING.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;

public class EditUserStateChangeEvent {
    public enum State {
        EDITING,
        EDIT_SUCCESS,
        EDIT_FAILURE
    }

    private final User _user;
    private final State _state;
    private final Throwable _error;

    public EditUserStateChangeEvent(User user, State state, Throwable error) {
        _user = user;
        _state = state;
        _error = error;
    }

    public static EditUserStateChangeEvent editSuccess(User user) {
        return new EditUserStateChangeEvent(user, State.EDIT_SUCCESS, null);
    }

    public static EditUserStateChangeEvent editFailure(User user, Throwable error) {
        return new EditUserStateChangeEvent(user, State.EDIT_FAILURE, error);
    }
}
