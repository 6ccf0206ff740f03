/*
 * Event naming a Channel whose episodes changed. Equality is decided by that channel alone through
 * ObjectUtil.safeEquals, so two events for the same channel count as equal.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Channel;
import com.telmezo.data.util.ObjectUtil;

public class ChannelEpisodesChangeEvent {
    private Channel _channel;

    public Channel getChannel() {
        return _channel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelEpisodesChangeEvent && ObjectUtil.safeEquals(_channel, ((ChannelEpisodesChangeEvent) o)._channel);
    }
}
