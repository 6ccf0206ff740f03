/*
 * Pairs an episode with an ADDED, UPDATED or REMOVED state. Two instances are equal when their
 * State values are the same constant and ObjectUtil.safeEquals accepts their episodes.
 */
package com.telmezo.data.offline.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.ObjectUtil;

public class OfflineEpisodeStateChange {

    public enum State {
        ADDED,
        UPDATED,
        REMOVED
    }

    private Episode _episode;
    private State _state;

    public Episode getEpisode() {
        return _episode;
    }

    @Override
    public boolean equals(Object obj) {
        return
                obj instanceof OfflineEpisodeStateChange &&
                _state == ((OfflineEpisodeStateChange) obj)._state &&
                ObjectUtil.safeEquals(_episode, ((OfflineEpisodeStateChange) obj)._episode);
    }
}
