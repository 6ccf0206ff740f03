/*
 * Keeps a user's bookmarked episodes in the local database and fetches their remote changes. Most
 * operations are RxJava Observables built with Observable.create, so their database work runs only
 * when subscribed. Bookmark state is split between the Episode row, which holds the bookmarked-at
 * time, and a per-user row in the bookmarks table. getFromDatabase rebuilds a SyncModel from that
 * state, and insert and update re-read through it after writing. Sync progress is a revision
 * number stored under "episodes_bookmarks", read by getRevision, written by saveRevision and reset
 * to 0 by truncate.
 */
package com.telmezo.data.collections.bookmarks;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.Episodes;
import com.telmezo.data.database.tables.EpisodesBookmarks;
import com.telmezo.data.database.tables.Revisions;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.SyncResult;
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

/**
 * Episodes bookmarks repository.
 */
public class BookmarkedEpisodesRepository implements SyncableRepository<SyncModel<Episode>> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(BookmarkedEpisodesRepository.class);
	
	private DatabaseManager _database;
	private ApiClient _api; 
	
	public BookmarkedEpisodesRepository(ApiClient api, DatabaseManager database) {
		_api = api;
		_database = database;
	}
	
	
	/**
	 * Emits one page of the user's bookmarked episodes ordered by bookmark date, continuing from
	 * the lastCreatedAt cursor in the direction given by backward, at most limit items.
	 */
	public Observable<List<Episode>> getBookmarkedEpisodes(int userId, String lastCreatedAt, int limit, boolean backward) {
		return Observable.create(new ObservableOnSubscribe<List<Episode>>() {
			@Override
			public void subscribe(ObservableEmitter<List<Episode>> emitter) {
				// A backward page with no cursor emits an empty list without querying, since there
				// is nothing before the first page.
				if (lastCreatedAt == null && backward) {
					emitter.onNext(new ArrayList<Episode>());
				}
				else {
					emitter.onNext(_database.getTable(Episodes.class).getBookmarkedEpisodesByDate(userId, lastCreatedAt, limit, backward));
				}
				emitter.onComplete();
			}
		});
	}
	
	
	@Override
	public Observable<SyncModel<Episode>> getFromDatabase(final int userId, final int episodeId) {
		return Observable.create(new ObservableOnSubscribe<SyncModel<Episode>>() {
			@Override
			public void subscribe(ObservableEmitter<SyncModel<Episode>> emitter) {
				Episode episode = _database.getTable(Episodes.class).getEpisode(userId, episodeId);
				
				if (episode != null && episode.isBookmarked()) {
					SyncModel<Episode> bookmark = new SyncModel<Episode>(episodeId)
						.setModel(episode)
						.setCreatedAt(episode.getBookmarkedAt());
					
					emitter.onNext(bookmark);
				}
			
				emitter.onComplete();
			}
		});
	}

	@Override
	public Observable<SyncModel<Episode>> insertIntoDatabase(final int userId, final SyncModel<Episode> bookmark) {
		return Observable.create(new ObservableOnSubscribe<SyncModel<Episode>>() {
			@Override
			public void subscribe(ObservableEmitter<SyncModel<Episode>> emitter) {
				try {
					Episode episode = bookmark.getModel();
					
					if (episode != null) {
						// The bookmark's creation time is copied onto the episode so the stored
						// row carries it.
						episode.setBookmarkedAt(bookmark.getCreatedAt());
						
						// When insert returns false the row is updated instead, so the new
						// bookmark time is still written.
						if (!_database.getTable(Episodes.class).insert(episode)) {
							_database.getTable(Episodes.class).update(episode);
						}
						
						// Emits only when the bookmarks row insert succeeds; a false result
						// completes empty, which lets callers tell insert and update apart with
						// switchIfEmpty.
						if (_database.getTable(EpisodesBookmarks.class).insert(userId, episode)) {
							emitter.onNext(bookmark);
						}
					}
					emitter.onComplete();
				}
				catch (Exception e) {
					emitter.onError(e);
				}
			}
		}).flatMap(new Function<SyncModel<Episode>, ObservableSource<SyncModel<Episode>>>() {
			// Each emitted bookmark is replaced by a fresh read, so subscribers get what the
			// database now holds, or nothing if the episode is not flagged as bookmarked.
			@Override
			public ObservableSource<SyncModel<Episode>> apply(SyncModel<Episode> bookmark) throws Exception {
				return getFromDatabase(userId, bookmark.getId());
			}
		});
	}
	
	@Override
	public Observable<SyncModel<Episode>> updateIntoDatabase(final int userId, final SyncModel<Episode> bookmark) {
		return Observable.create(new ObservableOnSubscribe<SyncModel<Episode>>() {
			@Override
			public void subscribe(ObservableEmitter<SyncModel<Episode>> emitter) {
				try {
					Episode episode = bookmark.getModel();
					
					if (episode != null) {
						episode.setBookmarkedAt(bookmark.getCreatedAt());
						
						_database.getTable(Episodes.class).update(episode);
						_database.getTable(EpisodesBookmarks.class).update(userId, episode);
						
						// Unlike insert, this emits whenever the model is non-null, without
						// looking at the update results.
						emitter.onNext(bookmark);
					}
					emitter.onComplete();
				}
				catch (Exception e) {
					emitter.onError(e); 
				}
			}
		}).flatMap(new Function<SyncModel<Episode>, ObservableSource<SyncModel<Episode>>>() {
			@Override
			public ObservableSource<SyncModel<Episode>> apply(SyncModel<Episode> bookmark) throws Exception {
				return getFromDatabase(userId, bookmark.getId());
			}
		});
	}

	@Override
	public Observable<Boolean> deleteFromDatabase(final int userId, final int episodeId) {
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) {
				try {
					// Emits the delete's boolean result; only the bookmarks row is removed, and
					// the episode row stays.
					emitter.onNext(_database.getTable(EpisodesBookmarks.class).delete(userId, episodeId));
					emitter.onComplete();
				}
				catch (Exception e) {
					emitter.onError(e);
				}
			}
		});
	}
	
	@Override
	public Observable<Void> truncate(final int userId) {
		return Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe(ObservableEmitter<Void> emitter) {
				// The revision is set to 0 before the rows are cleared, and getChanges sends no
				// revision for 0, so a sync reading it afterwards asks for the full list.
				_database.getTable(Revisions.class).saveRevision("episodes_bookmarks", userId, 0L);
				_database.getTable(EpisodesBookmarks.class).truncate(userId);
				emitter.onComplete();
			}
		});
	}

	
	@Override
	public Observable<SyncResult<SyncModel<Episode>>> getChanges(final int userId, long revision, ApiToken token) {
		// A revision above zero is sent along with the user id, for example 42 gives user_id and
		// revision=42; zero or less sends only user_id.
		HashMap<String, String> urlParams = revision > 0 ? 
			ObjectUtil.mapStrings("user_id", userId, "revision", revision) :
			ObjectUtil.mapStrings("user_id", userId);

		return _api.request(new ApiClient.RequestBuilder<SyncResult<SyncModel<Episode>>>()
			.get()
			.route("bookmark_episodes_sync")
			.urlParams(urlParams)
			.auth(token)
			.background(true)
			.parser(new ApiResponseEntityParser<>(new ApiResponseJsonParser<SyncResult<SyncModel<Episode>>>() {
				@Override
				public SyncResult<SyncModel<Episode>> parse(JSONObject object) throws JSONException {
					// Each synced item is read with its id under "episode_id" and its episode
					// object under "episode", using the shared episode decoder and encoder.
					return (
						SyncResult.<SyncModel<Episode>>createFromJson(object, new SyncModelJsonParser<Episode>(
							"episode_id", "episode", 
							EpisodeJsonParser.DECODER,
							EpisodeJsonParser.ENCODER
						))
					);
				}
			}, "sync"))
		);
	}
	
	@Override
	public Observable<Long> getRevision(final int userId) {
		return Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(ObservableEmitter<Long> emitter) {
				try {
					emitter.onNext(_database.getTable(Revisions.class).getRevision("episodes_bookmarks", userId));
					emitter.onComplete();
				}
				catch (Exception e) {
					emitter.onError(e); 
				}
			}
		});
	}

	@Override
	public Observable<Void> saveRevision(final int userId, final long revision) {
		return Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe(ObservableEmitter<Void> emitter) {
				try {
					_database.getTable(Revisions.class).saveRevision("episodes_bookmarks", userId, revision);
					emitter.onComplete();
				}
				catch (Exception e) {
					emitter.onError(e);
				}
			}
		});
	}

}
