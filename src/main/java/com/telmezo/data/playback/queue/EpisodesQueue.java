package com.telmezo.data.playback.queue;

import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.pager.EpisodesQueuePager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue made of a history list, whose element at _historyIndex is the current episode, plus an
 * upcoming playlist. Pages are fetched from the pager and added to either end, skipping episodes
 * already queued.
 */
public class EpisodesQueue
{
    private final EpisodesQueuePager _pager;
    private final EpisodeRepository _repository;
    private final List<Episode> _history;
    private List<Episode> _playlist;
    private int _historyIndex;
    private Disposable _loadingSubscription;
    private final PublishSubject<PlaybackQueueChangedEvent> _subject;
    private boolean _loading;

    public EpisodesQueue(EpisodesQueuePager pager, EpisodeRepository repository)
    {
        this._pager = pager;
        this._repository = repository;

        this._history = new ArrayList<>();
        this._playlist = new ArrayList<>();

        // -1 means there is no current episode; it is set again by load, by the move methods and
        // by release.
        this._historyIndex = -1;
        this._loadingSubscription = null;
        this._subject = PublishSubject.create();
        this._loading = false;
    }

    public Observable<PlaybackQueueChangedEvent> observe()
    {
        return this._subject;
    }

    /**
     * The first page's head becomes the current episode and the rest goes to the playlist. This
     * runs only when the caller subscribes, and it returns an empty observable when the pager has
     * no next page.
     */
    public Observable<List<Episode>> load()
    {
        Observable<List<Episode>> result;

        if (!this._pager.hasNextPage()) {
            result = Observable.empty();
        } else {
            // Set before subscription so that _tryPreload cannot start a parallel load; it is
            // cleared in doOnNext, but an error from this observable leaves it true.
            this._loading = true;

            result = this._pager
                .nextPage()
                .observeOn(RxSchedulers.mainThread())
                .map(this._repository.MAP_EPISODES)
                .doOnNext(new DefaultConsumer<List<Episode>>() {
                    @Override
                    protected void _accept(List<Episode> episodes)
                    {
                        EpisodesQueue.this._loading = false;

                        // Clone the list because we may need to remove the 1st episode
                        episodes = new LinkedList<>(episodes);

                        // Add initial episode to the history and all remaining
                        // episodes to the playlist
                        if(episodes.size() > 0) {
                            EpisodesQueue.this._history.add(episodes.remove(0));
                            EpisodesQueue.this._historyIndex = 0;

                            EpisodesQueue.this._playlist.addAll(episodes);
                        }

                        // Try to preload next/prev page, if required
                        EpisodesQueue.this._tryPreload();
                    }
                });
        }

        return result;
    }

    public void release()
    {
        if (this._loadingSubscription != null) {
            this._loadingSubscription.dispose();
            this._loadingSubscription = null;
        }

        this._history.clear();
        this._playlist.clear();

        this._historyIndex = -1;
    }

    /**
     * Return true if there's a previous episode, false otherwise.
     *
     * @return boolean
     */
    public boolean hasPrev()
    {
        // True only when the index is above 0, so history index 0 has no previous episode.
        return this._historyIndex > 0;
    }

    /**
     * Return true when moveNext() should return another episode, false otherwise.
     *
     * @return boolean
     */
    public boolean hasNext()
    {
        // Matches moveNext: either the history has entries past the index, or the playlist is not
        // empty.
        return this._historyIndex < (this._history.size() - 1) || this._playlist.size() > 0;
    }

    public Episode movePrev()
    {
        Episode episode;

        if (!this.hasPrev()) {
            episode = null;
        } else {
            // Pre-decrement: the index moves back first, then that episode is read.
            episode = this._history.get(--this._historyIndex);

            // Try to preload next/prev page, if required
            this._tryPreload();
        }

        return episode;
    }

    public Episode moveNext()
    {
        Episode episode;

        if (!this.hasNext()) {
            episode = null;
        } else {
            // Move the playlist forward
            if(this._historyIndex < this._history.size() - 1) {
                // Move pointer to the next episode in the history
                episode = this._history.get(++this._historyIndex);

            } else {
                // Remove the first episode from the queue and add it to the history
                episode = this._playlist.remove(0);
                this._history.add(episode);
                // The index now points at the episode just appended.
                this._historyIndex++;
            }

            // Try to preload next/prev page, if required
            this._tryPreload();
        }

        return episode;
    }

    public boolean moveTo(Episode episode)
    {
        // The current episode, at any history index including 0, is caught by this check and
        // returns false.
        if(this._historyIndex >= 0 && this._history.get(this._historyIndex).equals(episode)) {
            // The episode is the current one: nothing to do
            return false;

        } else if(this._history.contains(episode)) {
            // Rewind playlist back to the episode

            // Set history index
            this._historyIndex = this._history.indexOf(episode);

            // Try to preload next/prev page, if required
            this._tryPreload();

            return true;

        } else if(this._playlist.contains(episode)) {
            // Forward playlist to the episode

            // Split the playlist in two sub-lists, on the episode to remove
            int index = this._playlist.indexOf(episode);

            // These subList views share storage with the old playlist; the head is copied into the
            // history, and _playlist becomes the tail view.
            List<Episode> history = this._playlist.subList(0, index + 1);  // Inclusive of searched episode
            List<Episode> playlist = this._playlist.subList(index + 1, this._playlist.size());

            // Set the new playlist
            this._playlist = playlist;

            // Add playlist skipped episodes to the history
            this._history.addAll(history);

            // Set history index to the last added element
            this._historyIndex = this._history.size() - 1;

            // Try to preload next/prev page, if required
            this._tryPreload();

            return true;

        } else {
            // The episode is not in the queue: it can't be moved
            return false;
        }
    }

    /** Return true if the queue contains the provided episode, false otherwise. */
    public boolean contains(Episode episode)
    {
        return this._history.contains(episode) || this._playlist.contains(episode);
    }

    /** Keep only current episode and remove any other except it from playlist and history */
    public void clearButKeepCurrent()
    {
        // Do nothing if the queue is empty
        if(this._playlist.size() > 0 || this._history.size() > 0) {
            // Save current episode
            Episode currentEpisode = this.getCurrentEpisode();

            // Get previously queued episodes but the current one
            List<Episode> removedEpisodes = this.getEpisodes();
            // Only the first equal occurrence is removed from the copy.
            removedEpisodes.remove(currentEpisode);

            // Reset playlist to contain only current episode
            this._playlist.clear();
            // When the playlist held episodes but the history was empty, currentEpisode is null,
            // so a null entry is added at index 0.
            this._history.clear();

            this._history.add(currentEpisode);
            this._historyIndex = 0;

            // Notify about removed episodes
            if(removedEpisodes.size() > 0) {
                // The removed event fires before the pager is reset.
                this._subject.onNext(PlaybackQueueChangedEvent.removed(removedEpisodes));
            }

            // Reset pager on the current episode
            this._pager.reset(currentEpisode);

            // Try to preload next/prev page, if required
            this._tryPreload();
        }
    }

    /** Get all episodes (history, playlist, current one) */
    public List<Episode> getEpisodes()
    {
        List<Episode> queuedEpisodes = new ArrayList<>();
        queuedEpisodes.addAll(this._history);
        queuedEpisodes.addAll(this._playlist);

        return queuedEpisodes;
    }

    public Episode getNextEpisode()
    {
        return this._historyIndex < (this._history.size() - 1) ? this._history.get(this._historyIndex + 1) :
               this._playlist.size() > 0 ? this._playlist.get(0) :
               null;
    }

    public Episode getCurrentEpisode()
    {
        return this._historyIndex != -1 && this._history.size() != 0
            ? this._history.get(this._historyIndex)
            : null;
    }

    public Object getContainer()
    {
        return this._pager.getContainer();
    }

    public Episode getInitialEpisode()
    {
        return this._pager.getInitialEpisode();
    }

    @Override
    public String toString()
    {
        return "{ EpisodesQueue container: " + this._pager.getContainer() + ", initial episode: " + this._pager.getInitialEpisode() + "}";
    }

    private class HandleNextPageAction extends DefaultObserver<List<Episode>>
    {
        @Override
        protected void _onNext(List<Episode> episodes)
        {
            _handleNextPage(episodes);
        }

        @Override
        protected void _onError(Throwable e)
        {
            _handleLoadError();
        }
    }

    private class HandlePrevPageAction extends DefaultObserver<List<Episode>>
    {
        @Override
        protected void _onNext(List<Episode> episodes)
        {
            _handlePrevPage(episodes);
        }

        @Override
        protected void _onError(Throwable e)
        {
            _handleLoadError();
        }
    }

    /**
     * Runs at most one load at a time. The next page has priority while 3 or fewer episodes are
     * upcoming; otherwise the previous page loads when the current index is 3 or less.
     */
    private void _tryPreload()
    {
        // Don't try to load if a load operation is already in-progress
        if (this._loading) {
            return;
        }

        if (this._playlist.size() <= 3 && this._pager.hasNextPage()) {
            this._loading = true;

            this._loadingSubscription = this._pager
                .nextPage()
                .map(this._repository.MAP_EPISODES)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new HandleNextPageAction());

        } else if (this._historyIndex <= 3 && this._pager.hasPrevPage()) {
            this._loading = true;

            this._loadingSubscription = this._pager
                .prevPage()
                .map(this._repository.MAP_EPISODES)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new HandlePrevPageAction());
        }
    }

    private void _handleNextPage(List<Episode> episodes)
    {
        this._loading = false;
        episodes = this._filterEpisodes(episodes);

        // Add newly episodes to the playlist
        if(episodes.size() > 0) {
            // Added items go at the end of the combined list, e.g. 2 history plus 5 playlist gives
            // start position 7.
            int startPosition = this._history.size() + this._playlist.size();

            this._playlist.addAll(episodes);
            this._subject.onNext(PlaybackQueueChangedEvent.added(episodes, startPosition));
        }

        // Try to preload if there are other pages to fetch and
        // the current (overall) queue is too short
        this._tryPreload();
    }

    private void _handlePrevPage(List<Episode> episodes)
    {
        this._loading = false;
        episodes = this._filterEpisodes(episodes);

        // Add newly episodes to the history
        if(episodes.size() > 0) {
            // Reverse episodes so they'll be in the right playback order
            Collections.reverse(episodes);

            // Add before the current episode
            this._history.addAll(0, episodes);
            // The current episode shifts right by the number inserted, e.g. 4 new episodes move
            // index 1 to 5.
            this._historyIndex += episodes.size();

            this._subject.onNext(PlaybackQueueChangedEvent.added(episodes, 0));
        }

        // Try to preload if there are other pages to fetch and
        // the current (overall) queue is too short
        this._tryPreload();
    }

    private void _handleLoadError()
    {
        // A failed load only clears the flag; nothing is retried until the next move or page
        // arrival.
        this._loading = false;
    }

    private List<Episode> _filterEpisodes(List<Episode> episodes)
    {
        List<Episode> filteredEpisodes = new ArrayList<>(episodes.size());

        // Keep only un-queued episodes. The same episode may already be in
        // the playback queue for multiple reasons (eg. the playback queue
        // has been modified after some pages has been loaded)
        for (Episode e : episodes) {
            // Each episode costs a linear scan of both lists, so a page of n episodes against a
            // queue of m is O(n·m).
            if (!this._history.contains(e) && !this._playlist.contains(e)) {
                filteredEpisodes.add(e);
            }
        }

        return filteredEpisodes;
    }
}
