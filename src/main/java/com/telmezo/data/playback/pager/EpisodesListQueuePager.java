package com.telmezo.data.playback.pager;

import com.telmezo.data.models.Episode;

import io.reactivex.Observable;

import java.util.List;

/**
 * Give a list of episodes in the constructor, this class gives you pages containing
 * all the provided episodes. The first and only page can be extracted only once by
 * using the nextPage() method
 *
 */
public class EpisodesListQueuePager implements EpisodesQueuePager {
    /**
     * Serves the whole list as a single page that can be taken only once; reset makes it available
     * again.
     */
    private boolean _hasNext;
    private List<Episode> _episodes;

    public EpisodesListQueuePager(List<Episode> episodes) {
        _episodes = episodes;
        _hasNext = true;
    }

    @Override
    public void reset(Episode newInitialEpisode) {
        // If the episode is not in the list, indexOf returns -1 and subList throws. Otherwise the
        // list is cut so that it starts at that episode.
        _episodes = _episodes.subList(_episodes.indexOf(newInitialEpisode), _episodes.size());
        _hasNext = true;
    }

    @Override
    public Object getContainer() {
        // The first episode acts as the container; an empty list throws here and in
        // getInitialEpisode.
        return _episodes.get(0);
    }

    @Override
    public Observable<List<Episode>> nextPage() {
        if(!_hasNext) {
            return Observable.empty();
        }

        _hasNext = false;
        return Observable.just(_episodes);
    }

    @Override
    public Observable<List<Episode>> prevPage() {
        return Observable.empty();
    }

    @Override
    public boolean hasNextPage() {
        return _hasNext;
    }

    @Override
    public boolean hasPrevPage() {
        return false;
    }

    @Override
    public Episode getInitialEpisode() {
        return _episodes.get(0);
    }
}
