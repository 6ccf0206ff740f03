/*
 * Payload of PLAYBACK_EPISODE_CHANGE and a PlayerEvent, pairing the episode now playing with the
 * one before it.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;

public class PlaybackEpisodeChangeEvent implements PlayerEvent {

    private final Episode _currentEpisode;
    private final Episode _previousEpisode;

    /**
     * Argument order is new episode first, then previous; swapping them would invert getEpisode
     * and getPreviusEpisode.
     */
    public PlaybackEpisodeChangeEvent(final Episode newEpisode, final Episode prevEpisode) {
        _currentEpisode = newEpisode;
        _previousEpisode = prevEpisode;
    }

    public Episode getEpisode() {
        return _currentEpisode;
    }

    public Episode getPreviusEpisode() {
        return _previousEpisode;
    }

    public static PlaybackEpisodeChangeEvent create(final Episode newEpisode, final Episode prevEpisode) {
        return new PlaybackEpisodeChangeEvent(newEpisode, prevEpisode);
    }
}
