/*
 * Keeps a user's liked episodes in step between the local database and the API. Each method
 * returns an RxJava Observable that does its database work only when subscribed to. The sync
 * methods store episode rows in the Episodes table, the like link in EpisodesLikes, and the last
 * synced revision under the "episodes_likes" key in Revisions. getChanges fetches remote changes
 * from a revision, while likeEpisodeApi, unlikeEpisodeApi and getUserLikeEpisode call the
 * "like_episode" route directly. Inserted and updated models are read back through
 * getFromDatabase, so callers get what the database holds rather than the model they passed in.
 */
package com.telmezo.data.collections.likes;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.collections.bookmarks.BookmarkedEpisodesRepository;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.Episodes;
import com.telmezo.data.database.tables.EpisodesLikes;
import com.telmezo.data.database.tables.Revisions;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.SyncResult;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.parsers.SyncModelJsonParser;
import com.telmezo.data.sync.SyncModel;
import com.telmezo.data.sync.SyncableRepository;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LikedEpisodesRepository implements SyncableRepository<SyncModel<Episode>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BookmarkedEpisodesRepository.class);

    private final ApiClient _api;
    private final DatabaseManager _database;

    public LikedEpisodesRepository(ApiClient api, DatabaseManager database) {
        _api = api;
        _database = database;
    }

    /**
     * Pages through liked episodes by like date. lastCreatedAt is the cursor, limit is the page
     * size, and backward picks the direction; all four values go to
     * Episodes.getLikedEpisodesByDate. The query runs on subscription and emits one list before
     * completing.
     */
    public Observable<List<Episode>> getLikedEpisodes(
            final int userId,
            final String lastCreatedAt,
            final int limit,
            final boolean backward) {
        return Observable
                .create(new ObservableOnSubscribe<List<Episode>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Episode>> em) {
                        // Without a starting date there is nothing to load in this direction
                        if (lastCreatedAt == null && backward) {
                            // A null cursor going forward is still queried; only the backward case
                            // returns an empty list without a query.
                            em.onNext(new ArrayList<Episode>());
                        } else {
                            em.onNext(_database
                                    .getTable(Episodes.class)
                                    .getLikedEpisodesByDate(userId, lastCreatedAt, limit, backward));
                        }
                        em.onComplete();
                    }
                });
    }

    /**
     * Sends a PUT to like_episode with the user and episode ids in the URL and the like time as
     * created_at in the body.
     */
    public Observable<Void> likeEpisodeApi(User forUser, ApiToken withToken, Episode episode, String createdAt) {
        return _api
                .request(new ApiClient.RequestBuilder()
                        .put()
                        .route("like_episode")
                        .urlParams(ObjectUtil.mapStrings(
                                "user_id", forUser.getUserId(),
                                "episode_id", episode.getEpisodeId()
                        ))
                        .bodyParams(ObjectUtil.mapStrings(
                                "created_at", createdAt
                        ))
                        .auth(withToken));
    }

    /**
     * Works like likeEpisodeApi but sends a DELETE. The unlike time goes in the URL parameters as
     * deleted_at, because this request sets no body.
     */
    public Observable<Void> unlikeEpisodeApi(User forUser, ApiToken withToken, Episode episode, String deletedAt) {
        return _api
                .request(new ApiClient.RequestBuilder()
                        .delete()
                        .route("like_episode")
                        .urlParams(ObjectUtil.mapStrings(
                                "user_id", forUser.getUserId(),
                                "episode_id", episode.getEpisodeId(),
                                "deleted_at", deletedAt
                        ))
                        .auth(withToken));
    }

    /**
     * Emits the stored episode as a sync model only when the row exists and is marked liked, with
     * its like time as createdAt. Otherwise it completes with no value. Insert and update rely on
     * this to report that no like is stored.
     */
    @Override
    public Observable<SyncModel<Episode>> getFromDatabase(int userId, final int episodeId) {
        return Observable
                .create(new ObservableOnSubscribe<SyncModel<Episode>>() {
                    @Override
                    public void subscribe(ObservableEmitter<SyncModel<Episode>> em) {
                        Episode episode = _database
                                .getTable(Episodes.class)
                                .getEpisode(userId, episodeId);
                        if (null != episode && episode.isLiked()) {
                            em.onNext(new SyncModel<Episode>(episodeId)
                                    .setModel(episode)
                                    .setCreatedAt(episode.getLikedAt()));
                        }
                        em.onComplete();
                    }
                });
    }

    @Override
    public Observable<SyncModel<Episode>> insertIntoDatabase(final int userId, final SyncModel<Episode> model) {
        return Observable
                .create(new ObservableOnSubscribe<SyncModel<Episode>>() {
                    @Override
                    public void subscribe(ObservableEmitter<SyncModel<Episode>> em) {
                        try {
                            Episode episode = model.getModel();
                            if (null != episode) {
                                // The sync model's creation time becomes the episode's like time
                                // before saving, so getFromDatabase later returns that same time
                                // as createdAt.
                                episode.setLikedAt(model.getCreatedAt());

                                // Save the episode data, updating it if already stored
                                if (!_database.getTable(Episodes.class).insert(episode)) {
                                    // When the insert returns false, the same episode data is
                                    // written over the stored row with update instead.
                                    _database.getTable(Episodes.class).update(episode);
                                }

                                // Save the like reference
                                if (_database.getTable(EpisodesLikes.class).insert(userId, episode)) {
                                    // The model goes on only when the like insert returns true.
                                    // Otherwise the observable completes with no value and the
                                    // flatMap below never runs.
                                    em.onNext(model);
                                }
                            }
                            em.onComplete();
                        } catch (Exception e) {
                            // Any database exception ends the stream with onError instead of
                            // onComplete.
                            em.onError(e);
                        }
                    }
                })
                .flatMap(new Function<SyncModel<Episode>, ObservableSource<SyncModel<Episode>>>() {
                    @Override
                    public ObservableSource<SyncModel<Episode>> apply(SyncModel<Episode> episodeSyncModel) throws Exception {
                        // Reading the row back means the emitted model comes from the database. A
                        // stored episode that is not marked liked yields nothing, even after both
                        // inserts.
                        return getFromDatabase(userId, episodeSyncModel.getId());
                    }
                });
    }

    @Override
    public Observable<SyncModel<Episode>> updateIntoDatabase(final int userId, final SyncModel<Episode> model) {
        return Observable
                .create(new ObservableOnSubscribe<SyncModel<Episode>>() {
                    @Override
                    public void subscribe(ObservableEmitter<SyncModel<Episode>> em) {
                        try {
                            Episode episode = model.getModel();
                            if (null != episode) {
                                episode.setLikedAt(model.getCreatedAt());

                                // Unlike insertIntoDatabase, no insert is tried here: both rows
                                // are only updated. Neither update's result is checked, and the
                                // model is emitted whenever its episode is not null.
                                _database.getTable(Episodes.class).update(episode);

                                // If episode was already liked in database, update it
                                _database.getTable(EpisodesLikes.class).update(userId, episode);

                                em.onNext(model);
                            }
                            em.onComplete();
                        } catch (Exception e) {
                            em.onError(e);
                        }
                    }
                })
                .flatMap(new Function<SyncModel<Episode>, ObservableSource<SyncModel<Episode>>>() {
                    @Override
                    public ObservableSource<SyncModel<Episode>> apply(SyncModel<Episode> episodeSyncModel) throws Exception {
                        // As with insertIntoDatabase, the result is whatever getFromDatabase finds
                        // after the updates.
                        return getFromDatabase(userId, episodeSyncModel.getId());
                    }
                });
    }

    @Override
    public Observable<Boolean> deleteFromDatabase(final int userId, final int episodeId) {
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> em) {
                        try {
                            // Only the like reference is deleted; the episode row stays in
                            // Episodes. The emitted Boolean is the like table's delete result.
                            em.onNext(
                                    _database
                                            .getTable(EpisodesLikes.class)
                                            .delete(userId, episodeId)
                            );
                            em.onComplete();
                        } catch (Exception e) {
                            em.onError(e);
                        }
                    }
                });
    }

    @Override
    public Observable<Void> truncate(final int userId) {
        return Observable
                .create(new ObservableOnSubscribe<Void>() {
                    @Override
                    public void subscribe(ObservableEmitter<Void> em) {
                        // The revision is reset to 0 before the likes are removed. Once
                        // getRevision reads back 0, getChanges leaves out the revision parameter.
                        _database.getTable(Revisions.class).saveRevision("episodes_likes", userId, 0L);
                        _database.getTable(EpisodesLikes.class).truncate(userId);
                        em.onComplete();
                    }
                });
    }

    @Override
    public Observable<SyncResult<SyncModel<Episode>>> getChanges(final int userId, final long fromRevision, ApiToken withToken) {
        HashMap<String, String> params;
        // Only a positive revision is sent. For example, fromRevision 42 sends user_id and
        // revision=42, while 0 or a negative value sends user_id alone.
        if (fromRevision > 0) {
            params = ObjectUtil.mapStrings(
                    "user_id", userId,
                    "revision", fromRevision
            );
        } else {
            params = ObjectUtil.mapStrings(
                    "user_id", userId
            );
        }

        return _api
                .request(new ApiClient.RequestBuilder<SyncResult<SyncModel<Episode>>>()
                        .get()
                        .route("like_episodes_sync")
                        .urlParams(params)
                        .auth(withToken)
                        .background(true)
                        .parser(new ApiResponseEntityParser<>(
                                new ApiResponseJsonParser<SyncResult<SyncModel<Episode>>>() {
                                    @Override
                                    public SyncResult<SyncModel<Episode>> parse(JSONObject source) throws JSONException {
                                        return SyncResult.createFromJson(source, new SyncModelJsonParser(
                                                "episode_id",
                                                "episode",
                                                EpisodeJsonParser.DECODER,
                                                EpisodeJsonParser.ENCODER
                                        ));
                                    }
                                },
                                "sync"
                        ))
                );
    }

    @Override
    public Observable<Long> getRevision(final int userId) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> em) {
                try {
                    // Revisions are keyed by "episodes_likes" plus the user id. saveRevision and
                    // truncate write under the same key, so renaming it in one place splits the
                    // stored revision.
                    em.onNext(_database.getTable(Revisions.class).getRevision("episodes_likes", userId));
                    em.onComplete();
                } catch (Exception e) {
                    em.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Void> saveRevision(final int userId, final long revision) {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> em) {
                try {
                    _database.getTable(Revisions.class).saveRevision("episodes_likes", userId, revision);
                    em.onComplete();
                } catch (Exception e) {
                    em.onError(e);
                }
            }
        });
    }

    /**
     * Maps the API response to a Boolean. Any emitted value, or an empty response, means liked; a
     * 4xx HttpError means not liked. This request sets no auth token.
     */
    public Observable<Boolean> getUserLikeEpisode(int userId, int episodeId) {
        return _api
                .request(new ApiClient.RequestBuilder<>()
                        .get()
                        .route("like_episode")
                        .urlParams(ObjectUtil.mapStrings(
                                "user_id", userId,
                                "episode_id", episodeId
                        )))
                .map(new Function<Void, Boolean>() {
                    @Override
                    public Boolean apply(Void aVoid) throws Exception {
                        return true;
                    }
                })
                .defaultIfEmpty(true) // empty means the episode was liked (but no data is available)
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable error) throws Exception {
                        // We catch the error BUT we rethrow it if it's not a 4xx client error
                        if (error instanceof HttpError && ((HttpError) error).isClientError()) {
                            return false; // Not liked
                        } else {
                            // Any other failure is wrapped in a new Exception and thrown. The
                            // observable then ends with an error whose cause is the original
                            // throwable, instead of emitting a Boolean.
                            throw new Exception(error);
                        }
                    }
                });
    }
}
