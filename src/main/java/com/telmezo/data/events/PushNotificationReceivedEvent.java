/*
 * Payload of PUSH_NOTIFICATION_RECEIVE holding a list of push notifications, built only through
 * create since the constructor is private.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.PushNotification;

import java.util.Collections;
import java.util.List;

public class PushNotificationReceivedEvent {

    private final List<PushNotification> _notifications;

    private PushNotificationReceivedEvent(final List<PushNotification> notifications) {
        _notifications = notifications;
    }

    public List<PushNotification> getNotifications() {
        return _notifications;
    }

    public static PushNotificationReceivedEvent create(final PushNotification notification) {
        // Wraps the single notification in an immutable one-element list, so adding to it throws
        // UnsupportedOperationException.
        return new PushNotificationReceivedEvent(Collections.singletonList(notification));
    }
}
