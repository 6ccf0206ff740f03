/*
 * Pages a user collection's episodes in both directions around an initial episode, using the
 * collection's created-at value for an episode as the cursor. reset points both cursors at the
 * initial episode, so nextPage requests the 25 entries on one side of it and prevPage, passing
 * true, the 25 on the other. Each fetch updates its own cursor and more-pages flag in doOnNext,
 * then maps the pager to its items. After a reset with an episode, the first next page also gets
 * that episode prepended at index 0.
 */
package com.telmezo.data.playback.pager;

import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.repositories.UserCollectionsRepository;
import com.telmezo.data.rx.DefaultConsumer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class UserCollectionEpisodesQueuePager implements EpisodesQueuePager {
    private final UserCollectionsRepository _repository;
    private final UserCollection _collection;
    private final int _userId;
    /**
     * Cursor for forward paging; null when reset got no episode.
     */
    private String _nextPageLastCreatedAt;
    private String _prevPageLastCreatedAt;
    private Episode _episode;
    /**
     * True from a reset with an episode until the first next page prepends that episode.
     */
    private boolean _includeInitialEpisode;
    private boolean _hasNextPage;
    private boolean _hasPrevPage;

    public UserCollectionEpisodesQueuePager(
        UserCollectionsRepository repository,
        UserCollection collection,
        Episode initialEpisode,
        int userId
    ) {
        _userId = userId;
        _repository = repository;
        _collection = collection;

        reset(initialEpisode);
    }

    @Override
    public void reset(Episode newInitialEpisode) {
        _includeInitialEpisode = newInitialEpisode != null;
        _episode = newInitialEpisode;
        _nextPageLastCreatedAt = newInitialEpisode != null ? _collection.getCreatedAtFromEpisode(newInitialEpisode) : null;
        _prevPageLastCreatedAt = newInitialEpisode != null ? _collection.getCreatedAtFromEpisode(newInitialEpisode) : null;
        // Forward paging always starts open. Backward paging is possible only when there is an
        // initial episode to page back from, so reset(null) leaves prevPage empty.
        _hasNextPage = true;
        _hasPrevPage = newInitialEpisode != null;
    }

    @Override
    public Object getContainer() {
        return _collection;
    }

    @Override
    public boolean hasPrevPage() {
        return _hasPrevPage;
    }

    @Override
    public boolean hasNextPage() {
        return _hasNextPage;
    }

    @Override
    public Observable<List<Episode>> nextPage() {
        return !hasNextPage() ? Observable.empty() :
            _repository
                .getCollectionEpisodes(_collection, _userId, _nextPageLastCreatedAt, 25, false)

                // Update next page
                .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                    @Override
                    protected void _accept(ApiPager<Episode> pager) {
                        List<Episode> episodes = pager.getItems();

                        // A full page of 25 keeps paging open; anything shorter, such as 7 items,
                        // marks the end.
                        _hasNextPage = episodes.size() == 25;

                        // The last item's created-at becomes the next cursor; an empty page keeps
                        // the old one.
                        _nextPageLastCreatedAt = episodes.size() > 0 ?
                            _collection.getCreatedAtFromEpisode(episodes.get(episodes.size() - 1)) :
                            _nextPageLastCreatedAt;
                    }
                })

                .map(new Function<ApiPager<Episode>, List<Episode>>() {
                    @Override
                    public List<Episode> apply(ApiPager<Episode> pager) throws Exception {
                        // In case this is the first time we request the next page, we need to
                        // prepend the selected episode as first one
                        if(_includeInitialEpisode) {
                            // Cleared first so later pages never repeat the episode. The prepend
                            // runs in map, after doOnNext has already set the cursor from the last
                            // fetched item, so a page of 25 fetched items is emitted as a list of
                            // 26.
                            _includeInitialEpisode = false;
                            pager.getItems().add(0, _episode);
                        }

                        return pager.getItems();
                    }
                });
    }

    @Override
    public Observable<List<Episode>> prevPage() {
        return !hasPrevPage() ? Observable.empty() :
            _repository
                .getCollectionEpisodes(_collection, _userId, _prevPageLastCreatedAt, 25, true)

                // Update prev page
                .doOnNext(new DefaultConsumer<ApiPager<Episode>>() {
                    @Override
                    protected void _accept(ApiPager<Episode> pager) {
                        List<Episode> episodes = pager.getItems();

                        // Same rule backwards: fewer than 25 items stops prevPage.
                        _hasPrevPage = episodes.size() == 25;

                        _prevPageLastCreatedAt = episodes.size() > 0 ?
                            _collection.getCreatedAtFromEpisode(episodes.get(episodes.size() - 1)) :
                            _prevPageLastCreatedAt;
                    }
                })

                // Get only the episodes
                .map(new Function<ApiPager<Episode>, List<Episode>>() {
                    @Override
                    public List<Episode> apply(ApiPager<Episode> pager) throws Exception {
                        return pager.getItems();
                    }
                });
    }

    @Override
    public Episode getInitialEpisode() {
        return _episode;
    }
}
