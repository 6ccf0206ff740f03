/*
 * Turns a user collection into a page of episodes by choosing the source that matches its type:
 * offline storage, bookmarks, likes or play history. Each source yields a plain list. That list is
 * wrapped in an ApiPager with only its items set and then passed through
 * EpisodeRepository.MAP_EPISODE_PAGER, so stored flags, show favorites and offline marks are
 * applied the same way for every source.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.collections.bookmarks.BookmarkedEpisodesRepository;
import com.telmezo.data.collections.history.PlayedEpisodesRepository;
import com.telmezo.data.collections.likes.LikedEpisodesRepository;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.offline.OfflineEpisodesRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class UserCollectionsRepository {
    private LikedEpisodesRepository _likes;
    private BookmarkedEpisodesRepository _bookmarks;
    private OfflineEpisodesRepository _offline;
    private PlayedEpisodesRepository _played;
    private EpisodeRepository _episodeRepository;

    public UserCollectionsRepository(LikedEpisodesRepository likes, BookmarkedEpisodesRepository bookmarks, OfflineEpisodesRepository offline, PlayedEpisodesRepository played, EpisodeRepository episodeRepository) {
        _likes = likes;
        _bookmarks = bookmarks;
        _offline = offline;
        _played = played;
        _episodeRepository = episodeRepository;
    }

    /**
     * cursor, limit and backward are forwarded unchanged to whichever source is chosen, and the
     * returned pager carries only the items.
     */
    public Observable<ApiPager<Episode>> getCollectionEpisodes(UserCollection collection, int userId, String cursor, int limit, boolean backward) {
        Observable<ApiPager<Episode>> observable;

        switch (collection.getType()) {
            case OFFLINE_EPISODES: {
                // Offline episodes are requested without userId. The other three sources receive
                // the passed userId.
                observable = _offline.getOfflineEpisodes(cursor, limit, backward).map(
                        new Function<List<Episode>, ApiPager<Episode>>() {
                            @Override
                            public ApiPager<Episode> apply(List<Episode> episodes) {
                                // Only items are set on the new pager, so no other pager field is
                                // filled here.
                                return new ApiPager<Episode>().setItems(episodes);
                            }
                        }).map(_episodeRepository.MAP_EPISODE_PAGER);
                // Mapping comes after wrapping because MAP_EPISODE_PAGER works on a pager, not on
                // a list.
                break;
            }
            case BOOKMARKED_EPISODES: {
                // Follows the same wrap-then-map shape as the offline case, with userId added.
                observable = _bookmarks.getBookmarkedEpisodes(userId, cursor, limit, backward).map(
                    new Function<List<Episode>, ApiPager<Episode>>() {
                        @Override
                        public ApiPager<Episode> apply(List<Episode> episodes) {
                            return new ApiPager<Episode>().setItems(episodes);
                        }
                    }).map(_episodeRepository.MAP_EPISODE_PAGER);
                break;
            }
            case LIKED_EPISODES:
                // Same wrap-then-map shape as the bookmarks case.
                observable = _likes.getLikedEpisodes(userId, cursor, limit, backward).map(new Function<List<Episode>, ApiPager<Episode>>() {
                    @Override
                    public ApiPager<Episode> apply(List<Episode> episodes) {
                        return new ApiPager<Episode>().setItems(episodes);
                    }
                }).map(_episodeRepository.MAP_EPISODE_PAGER);
                break;
            case PLAYED_EPISODES:
                // Same wrap-then-map shape. Played episodes also go through MAP_EPISODE_PAGER, so
                // play positions are copied from the Episodes table.
                observable = _played.getPlayedEpisodes(userId, cursor, limit, backward).map(new Function<List<Episode>, ApiPager<Episode>>() {
                    @Override
                    public ApiPager<Episode> apply(List<Episode> episodes) {
                        return new ApiPager<Episode>().setItems(episodes);
                    }
                }).map(_episodeRepository.MAP_EPISODE_PAGER);
                break;
            default:
                // Any other collection type yields an Observable that completes without emitting,
                // so subscribers get neither a page nor an error.
                observable = Observable.empty();
                break;
        }

        return observable;
    }
}
