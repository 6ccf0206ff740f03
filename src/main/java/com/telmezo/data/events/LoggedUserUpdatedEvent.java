/*
 * Payload of LOGGED_USER_UPDATE wrapping one User, with equality decided by that user.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;

public class LoggedUserUpdatedEvent {

    private final User _user;

    public LoggedUserUpdatedEvent(User user) {
        _user = user;
    }

    public User getUser() {
        return _user;
    }

    public static LoggedUserUpdatedEvent create(User user) {
        return new LoggedUserUpdatedEvent(user);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types, then the typed overload compares users by
        // calling equals on this event's own user, which must therefore be non-null.
        return (o instanceof LoggedUserUpdatedEvent) && equals((LoggedUserUpdatedEvent) o);
    }

    public boolean equals(LoggedUserUpdatedEvent event) {
        return getUser().equals(event.getUser());
    }
}
