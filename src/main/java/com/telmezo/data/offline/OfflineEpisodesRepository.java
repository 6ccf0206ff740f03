/*
 * Serves offline-stored episodes from the local database as RxJava Observables and rewrites image
 * URLs of offline episodes. getOfflineEpisodes picks one of three queries from the paging cursor
 * and direction, then emits one list. MAP_PAGER applies MAP_EPISODE to every item of an ApiPager.
 * MAP_EPISODE changes offline episodes in place so that their episode and show images use
 * OfflineHelper.normalizeUrl results.
 */
package com.telmezo.data.offline;

import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.OfflineEpisodes;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineEpisodesRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(OfflineEpisodesRepository.class);

    private DatabaseManager _database;

    public OfflineEpisodesRepository(DatabaseManager database) {
        _database = database;
    }

    /**
     * Nothing runs until subscription. Each subscriber triggers a fresh database query and
     * receives exactly one list followed by completion, or an error if the query throws.
     */
    public Observable<List<Episode>> getOfflineEpisodes(final String lastCreatedAt, final int limit, final boolean backward) {

        return Observable.
                create(new ObservableOnSubscribe<List<Episode>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Episode>> subscriber) throws Exception {

                        try {

                            // With a cursor, results are paged relative to lastCreatedAt in the
                            // given direction. Without one, a backward request has nothing before
                            // the start and emits an empty list, while a forward request gets the
                            // first limit episodes.
                            if (lastCreatedAt != null) {

                                subscriber.onNext(_database.getTable(OfflineEpisodes.class).getEpisodesByCreatedAt(lastCreatedAt, limit, backward));

                            } else {

                                subscriber.onNext(
                                        backward ?
                                                new ArrayList<Episode>() :
                                                _database.getTable(OfflineEpisodes.class).getEpisodes(limit));
                            }

                            subscriber.onComplete();

                        } catch (Exception ex) {

                            // Exceptions from getTable or the queries are delivered as onError
                            // rather than escaping subscribe.
                            subscriber.onError(ex);
                        }
                    }
                });
    }

    /**
     * Rebuilds the pager with each episode passed through MAP_EPISODE, keeping the next URL.
     */
    public Function<ApiPager<Episode>, ApiPager<Episode>> MAP_PAGER = new Function<ApiPager<Episode>, ApiPager<Episode>>() {
        @Override
        public ApiPager<Episode> apply(ApiPager<Episode> input) throws Exception {

            // Map episodes
            ArrayList<Episode> episodes = new ArrayList<>();

            for (Episode episode : input.getItems()) {

                episodes.add(MAP_EPISODE.apply(episode));
            }

            // A new pager is built, but its episodes are the same objects, possibly already
            // modified by MAP_EPISODE.
            return new ApiPager<Episode>().setItems(episodes).setNextUrl(input.getNextUrl());
        }
    };

    public Function<Episode, Episode> MAP_EPISODE = new Function<Episode, Episode>() {
        @Override
        public Episode apply(final Episode input) throws Exception {

            // Episodes that are not offline pass through unchanged.
            if (!input.isOffline()) return input;

            // Map episode image
            input.setImageOriginalUrl(OfflineHelper.normalizeUrl(input.getImageOriginalUrl(), "image.jpg"));
            // Assumes the show is non-null for offline episodes, otherwise this throws.
            input.getShow().setImageOriginalUrl(OfflineHelper.normalizeUrl(input.getShow().getImageOriginalUrl(), "image.jpg"));

            // The same instance is returned after its URLs are rewritten, so every other holder of
            // this episode sees the new URLs too.
            return input;
        }
    };
}
