/*
 * Payload of PLAYBACK_STATE_CHANGE, pairing a PlaybackManager.State with the episode it applies
 * to.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;

public class PlaybackStateChangeEvent {

    private final PlaybackManager.State _state;
    private final Episode _episode;

    public PlaybackStateChangeEvent(PlaybackManager.State state, Episode episode) {
        _state = state;
        _episode = episode;
    }

    public PlaybackManager.State getState() {
        return _state;
    }

    public Episode getEpisode() {
        return _episode;
    }

    /**
     * A BUFFERING event gives true just like PLAYING, and any other state gives false; the state
     * must be non-null or equals cannot be called.
     */
    public boolean isPlaying() {
        return _state.equals(PlaybackManager.State.PLAYING) || _state.equals(PlaybackManager.State.BUFFERING);
    }

    public static PlaybackStateChangeEvent create(PlaybackManager.State state, Episode episode) {
        return new PlaybackStateChangeEvent(state, episode);
    }
}
