/*
 * Payload of USER_COLLECTION_RELOADED naming which UserCollection.Type was reloaded; create simply
 * calls the constructor.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.UserCollection;

public class UserCollectionReloadedEvent {

    private final UserCollection.Type _type;

    public UserCollectionReloadedEvent(UserCollection.Type type) {
        _type = type;
    }

    public static UserCollectionReloadedEvent create(UserCollection.Type type) {
        return new UserCollectionReloadedEvent(type);
    }
}
