package com.telmezo.data.playback.pager;

import com.telmezo.data.models.Episode;

import io.reactivex.Observable;

import java.util.List;

/**
 * A two-way paged source for the playback queue. nextPage and prevPage return an empty observable
 * once their has*Page check is false.
 */
public interface EpisodesQueuePager {
    public Object getContainer();

    /**
     * Get the initial episode to playback in case the pager
     * just started being consumed.
     */
    public Episode getInitialEpisode();

    /**
     * Reset the queue pager by setting a new episode
     * as the initial playback point.
     *
     * @param newEpisode The new episode to playback
     */
    public void reset(Episode newEpisode);

    /**
     * Indicates if the pager has a previous page or not
     *
     * @return hasPrevPage True if it has a previous page, otherwise false
     */
    public boolean hasPrevPage();

    /**
     * Indicates if the pager has a next page or not
     *
     * @return hasNextPage True if it has a next page, otherwise false
     */
    public boolean hasNextPage();

    /**
     * Get the next page
     *
     * @return The next page or an empty observable
     */
    public Observable<List<Episode>> nextPage();

    /**
     * Get the previous page
     *
     * @return The previous page or an empty observable
     */
    public Observable<List<Episode>> prevPage();
}
