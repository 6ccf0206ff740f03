/*
 * An immutable bus event holding the NetworkService state it was built with. create and the
 * constructor give the same object.
 */
package com.telmezo.data.events;

import com.telmezo.data.network.NetworkService;

public class NetworkStateChangeEvent {

    private final NetworkService.State _state;

    public NetworkStateChangeEvent(NetworkService.State state) {
        _state = state;
    }

    public NetworkService.State getState() {
        return _state;
    }

    public static NetworkStateChangeEvent create(NetworkService.State state) {
        return new NetworkStateChangeEvent(state);
    }
}
