/*
 * RxJava filter predicate that passes only auth state change events whose channel equals, by
 * reference, the one given at construction. A null channel matches only events whose channel is
 * null.
 */
package com.telmezo.custom.auth;

import com.telmezo.data.events.AuthStateChangeEvent;

import io.reactivex.functions.Predicate;

public class JustChannelStateChangeEvent implements Predicate<AuthStateChangeEvent> {

    private final AuthStateChangeEvent.Channel _channel;

    public JustChannelStateChangeEvent(AuthStateChangeEvent.Channel channel) {
        _channel = channel;
    }

    @Override
    public boolean test(AuthStateChangeEvent authStateChangeEvent) throws Exception {
        return (authStateChangeEvent.getChannel() == _channel);
    }

}
