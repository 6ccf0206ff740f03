/*
 * Event holding a list of Channels and whether they were ADDED, UPDATED or REMOVED. Both fields
 * are private and non-final and are read through their getters.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Channel;

import java.util.List;

public class ChannelStateChangeEvent {
    public static enum State {
        ADDED,
        UPDATED,
        REMOVED
    }

    private List<Channel> _channels;
    private State _state;

    public List<Channel> getChannels() {
        return _channels;
    }

    public State getState() {
        return _state;
    }
}
