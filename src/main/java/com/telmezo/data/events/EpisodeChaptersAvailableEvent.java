/*
 * Announces chapters for an Episode by holding the episode together with its EpisodeChapter list.
 * The constructor is private, so instances come only from create. Only the episode has a getter.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;

import java.util.List;

public class EpisodeChaptersAvailableEvent {
    private final Episode _episode;
    private final List<EpisodeChapter> _chapters;

    private EpisodeChaptersAvailableEvent(Episode episode, List<EpisodeChapter> chapters) {
        _episode = episode;
        _chapters = chapters;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public static EpisodeChaptersAvailableEvent create(Episode episode, List<EpisodeChapter> chapters) {
        return new EpisodeChaptersAvailableEvent(episode, chapters);
    }
}
