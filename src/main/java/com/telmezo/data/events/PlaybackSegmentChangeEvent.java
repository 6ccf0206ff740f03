/*
 * Payload of PLAYBACK_SEGMENT_CHANGE and a PlayerEvent, pairing an episode with an AudioSegment;
 * both are stored exactly as passed to create or the constructor.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;

public class PlaybackSegmentChangeEvent implements PlayerEvent {

    private final Episode _episode;
    private final AudioSegment _segment;

    public PlaybackSegmentChangeEvent(Episode episode, AudioSegment segment) {
        _episode = episode;
        _segment = segment;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public static PlaybackSegmentChangeEvent create(Episode episode, AudioSegment segment) {
        return new PlaybackSegmentChangeEvent(episode, segment);
    }
}
