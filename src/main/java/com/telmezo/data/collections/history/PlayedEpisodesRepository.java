/*
 * Stores and syncs each user's played-episode history in the local database and exchanges changes
 * with the API. Episode data lives in the Episodes table, per-user play rows live in
 * EpisodesPlays, and a per-user sync revision is kept in Revisions under the "episodes_plays" key.
 * Every operation is wrapped in Observable.create, so no database work happens until a subscriber
 * arrives. Insert and update write to both tables and then reload the row through getFromDatabase,
 * so callers receive what was actually stored. Two migrations move play rows between accounts and
 * from the legacy "played_episodes" table.
 */
package com.telmezo.data.collections.history;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.Episodes;
import com.telmezo.data.database.tables.EpisodesPlays;
import com.telmezo.data.database.tables.Revisions;
import com.telmezo.data.database.tables.deprecated.PlayedEpisodes;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.SyncResult;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.parsers.SyncModelJsonParser;
import com.telmezo.data.sync.SyncModel;
import com.telmezo.data.sync.SyncableRepository;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayedEpisodesRepository implements SyncableRepository<SyncModel<Episode>>
{
	private final ApiClient _api;
	private final DatabaseManager _database;
	
	public PlayedEpisodesRepository(@NonNull ApiClient api, @NonNull DatabaseManager database)
	{
		_api = api;
		_database = database;
	}
	
	/**
	 * Uses the same "episodes_plays" key that the revision methods below use.
	 */
	public boolean hasStructuralChanges()
	{
		return _database.hasChanged("episodes_plays");
	}
	
	/**
	 * Emits exactly one page of played episodes, ordered by played date, starting from the
	 * lastCreatedAt cursor and capped at limit, then completes.
	 */
	@NonNull
	public Observable<List<Episode>> getPlayedEpisodes(
		final int userId,
		@Nullable final String lastCreatedAt,
		final int limit,
		final boolean backward
	)
	{
		return Observable.create(new ObservableOnSubscribe<List<Episode>>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<List<Episode>> subscriber)
			{
				if (lastCreatedAt == null && backward) {
					// In backward navigation, if the lastCreatedAt is null this means 
					// there are no new items to load, so we're not querying the database
					subscriber.onNext(new ArrayList<Episode>());
				}
				else {					
					// A null cursor in forward mode is passed to the table query unchanged; only
					// the backward case is short-circuited.
					subscriber.onNext(_database.getTable(Episodes.class).getPlayedEpisodesByDate(userId, lastCreatedAt, limit, backward));
				}
				
				subscriber.onComplete();
			}
		});
	}
	
	@NonNull
	public Observable<Boolean> updateLastPosition(final int userId, final Episode episode, final long lastPosition)
	{
		// Emits the table's boolean result for the episode's id; any exception, including a null
		// episode, is reported through onError.
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber)
			{				
				try {
					subscriber.onNext(_database.getTable(EpisodesPlays.class).updateLastPosition(userId, episode.getEpisodeId(), lastPosition));
					subscriber.onComplete();
				}
				catch(Exception e) {
					subscriber.onError(e);
				}				
			}
		});
	}
	
	// -------------------------------------------------------------------------------------
	// SyncableRepository implementation
	// -------------------------------------------------------------------------------------
	
	@Override
	@NonNull
	public Observable<SyncModel<Episode>> getFromDatabase(final int userId, final int episodeId)
	{
		// Emits at most one item, a SyncModel whose createdAt is the episode's played timestamp;
		// it completes empty when the episode is missing or unplayed, and the insert, update and
		// migration paths rely on this to drop such items.
		return Observable.create(new ObservableOnSubscribe<SyncModel<Episode>>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<SyncModel<Episode>> subscriber)
			{				
				Episode episode = _database.getTable(Episodes.class).getEpisode(userId, episodeId);
				
				if (episode != null && episode.isPlayed()) {				
					subscriber.onNext(
						new SyncModel<Episode>(episodeId)
							.setModel(episode)
							.setCreatedAt(episode.getPlayedAt())
					);
				}
				
				subscriber.onComplete();
			}
		});		
	}
	
	@Override
	@NonNull
	public Observable<SyncModel<Episode>> insertIntoDatabase(final int userId, final SyncModel<Episode> item)
	{
		// Upserts the episode and then adds the user's play row; the item is emitted only when the
		// play-row insert returns true, so an existing play produces an empty stream.
		return Observable.create(new ObservableOnSubscribe<SyncModel<Episode>>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<SyncModel<Episode>> subscriber)
			{				
				try {
					Episode episode = item.getModel();
					
					if (episode != null) {
						// The sync timestamp is copied onto the model before either write, so both
						// tables store the same played date.
						episode.setPlayedAt(item.getCreatedAt());
						
						// An insert that returns false is treated as an existing row and falls
						// back to an update.
						if (!_database.getTable(Episodes.class).insert(episode)) {
							_database.getTable(Episodes.class).update(episode);
						}
						
						if (_database.getTable(EpisodesPlays.class).insert(userId, episode)) {
							subscriber.onNext(item);						
						}
					}
					
					subscriber.onComplete();
				}
				catch(Exception e) {
					subscriber.onError(e);
				}				
			}
		}).flatMap(new Function<SyncModel<Episode>, ObservableSource<SyncModel<Episode>>>() {
			@Override
			public ObservableSource<SyncModel<Episode>> apply(@NonNull SyncModel<Episode> item)
				throws Exception
			{
				// The emitted value is reloaded from the database rather than the input item; if
				// the stored episode reads back as unplayed, nothing reaches the subscriber.
				return getFromDatabase(userId, item.getId());
			}
		});
	}
	
	@Override
	@NonNull
	public Observable<SyncModel<Episode>> updateIntoDatabase(final int userId, final SyncModel<Episode> item)
	{
		// Unlike insertIntoDatabase, the item is forwarded whatever the two update calls return,
		// as long as the model is non-null.
		return Observable.create(new ObservableOnSubscribe<SyncModel<Episode>>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<SyncModel<Episode>> subscriber)
			{				
				try {
					Episode episode = item.getModel();
					
					if (episode != null) {
						episode.setPlayedAt(item.getCreatedAt());
						
						_database.getTable(Episodes.class).update(episode);
						_database.getTable(EpisodesPlays.class).update(userId, episode);
						
						subscriber.onNext(item);						
					}
					
					subscriber.onComplete();
				}
				catch(Exception e) {
					subscriber.onError(e);
				}				
			}
		}).flatMap(new Function<SyncModel<Episode>, ObservableSource<SyncModel<Episode>>>() {
			@Override
			public ObservableSource<SyncModel<Episode>> apply(@NonNull SyncModel<Episode> item)
				throws Exception
			{
				return getFromDatabase(userId, item.getId());
			}
		});
	}
	
	@Override
	@NonNull
	public Observable<Boolean> deleteFromDatabase(final int userId, final int episodeId)
	{
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber)
			{				
				try {
					// Removes only the user's play row; the shared Episodes row is left in place.
					subscriber.onNext(_database.getTable(EpisodesPlays.class).delete(userId, episodeId));
					subscriber.onComplete();
				}
				catch(Exception e) {
					subscriber.onError(e);
				}				
			}
		});
	}
	
	@Override
	@NonNull
	public Observable<Long> getRevision(final int userId)
	{
		return Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Long> subscriber)
			{
				try {
					// A user with no stored revision is treated as never synced (0) in the code
					// paths here.
					long revision = _database.getTable(Revisions.class).getRevision("episodes_plays", userId);
					
					subscriber.onNext(revision);
					subscriber.onComplete();
				}
				catch(Exception e) {
					subscriber.onError(e);
				}				
			}
		});
	}
	
	@Override
	@NonNull
	public Observable<Void> saveRevision(final int userId, final long revision)
	{
		return Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Void> subscriber)
			{
				try {
					// Completes without a value, because RxJava 2 does not allow null items, which
					// is the only value an Observable<Void> could carry.
					_database.getTable(Revisions.class).saveRevision("episodes_plays", userId, revision);						
					subscriber.onComplete();
				}
				catch(Exception e) {
					subscriber.onError(e);
				}				
			}
		});
	}
	
	@Override
	@NonNull
	public Observable<SyncResult<SyncModel<Episode>>> getChanges(final int userId, final long sinceRevision, ApiToken token)
	{
		// A revision above 0 requests only later changes, while 0 requests the full state. For
		// example, sinceRevision 15 sends user_id and revision=15, but sinceRevision 0 (after
		// truncate) sends user_id alone.
		HashMap<String, String> queryParams = (sinceRevision > 0) ? ObjectUtil.mapStrings(
			"user_id",  userId,
			"revision", sinceRevision
		) : ObjectUtil.mapStrings(
			"user_id", userId
		);
		
		// Runs as an authenticated background GET on the "plays_episodes_sync" route; each entry
		// is parsed with "episode_id" and "episode" passed as the field names for the SyncModel.
		return _api.request(new ApiClient.RequestBuilder<SyncResult<SyncModel<Episode>>>()
			.get()
			.route("plays_episodes_sync")
			.urlParams(queryParams)
			.auth(token)
			.background(true)
			.parser(new ApiResponseEntityParser<SyncResult<SyncModel<Episode>>>(new ApiResponseJsonParser<SyncResult<SyncModel<Episode>>>() {
				@Override
				public SyncResult<SyncModel<Episode>> parse(JSONObject object) throws JSONException
				{
					return SyncResult.createFromJson(object, new SyncModelJsonParser("episode_id", "episode", EpisodeJsonParser.DECODER, EpisodeJsonParser.ENCODER));
				}
			}, "sync"))
		);
	}
	
	@Override
	@NonNull
	public Observable<Void> truncate(final int userId)
	{
		return Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Void> subscriber)
			{			
				// Resetting the revision to 0 makes the next getChanges fetch the full state.
				// Errors thrown here reach onError, because Observable.create catches exceptions
				// thrown by subscribe.
				_database.getTable(Revisions.class).saveRevision("episodes_plays", userId, 0);
				_database.getTable(EpisodesPlays.class).truncate(userId);
				
				subscriber.onComplete();
			}
		});		
	}
	
	// -------------------------------------------------------------------------------------
	// Ownership migration from an account to another
	// -------------------------------------------------------------------------------------
	
	@NonNull
	public Observable<SyncModel<Episode>> migrateOwnership(final int fromUserId, final int toUserId)
	{
		// Reassigns each play row of fromUserId to toUserId, emitting the id when the transfer
		// succeeds and deleting the source row when it does not; each emitted id is then reloaded
		// under toUserId.
		return Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Integer> subscriber)
			{
				EpisodesPlays table = _database.getTable(EpisodesPlays.class);
				// The id list is read once before the loop, so the loop's own updates and deletes
				// don't change what it iterates.
				List<Integer> episodesToMigrate = table.getEpisodesId(fromUserId);
				
				for (Integer id : episodesToMigrate) {
					try {
						if (table.updateOwnership(fromUserId, toUserId, id)) {
							subscriber.onNext(id);
						}
						else {
							// There are already an episode with same id assigned to the existing
							// user, so we're going to delete the episode in the guest account
							table.delete(fromUserId, id);
						}
					}
					catch (Exception e) {
						subscriber.onError(e);
					}
				}
				
				subscriber.onComplete();
			}
		}).flatMap(new Function<Integer, ObservableSource<SyncModel<Episode>>>() {
			@Override
			public ObservableSource<SyncModel<Episode>> apply(@NonNull Integer episodeId)
				throws Exception
			{
				return getFromDatabase(toUserId, episodeId);
			}
		});
	}
	
	// -------------------------------------------------------------------------------------
	// Migration from the deprecated "played_episodes" table (legacy code)
	// -------------------------------------------------------------------------------------
	
	/**
	 * Migrate the contents of the deprecated "played_episodes" table to the current endpoint,
	 * which is managed by the current sync repository, and purge the deprecated table.
	 * Emits false if the legacy table doesn't exist or the migration fails.
	 */
	@NonNull
	public Observable<Boolean> migrateOldTable()
	{
		// Errors never reach onError: a missing legacy table or any Throwable emits false, and
		// success emits true. Completion is always signalled from the finally block.
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber)
			{			
				Revisions revisionsTable = _database.getTable(Revisions.class);
				PlayedEpisodes oldTable = _database.getTable(PlayedEpisodes.class);
				Episodes episodesTable = _database.getTable(Episodes.class);				
				EpisodesPlays newTable = _database.getTable(EpisodesPlays.class);
				
				try {
					if (!oldTable.exists()) {
						subscriber.onNext(false);
						// The return still runs the finally block, so the stream completes after
						// emitting false.
						return;
					}
					
					// Migrate the contents of the legacy table
					for (Pair<Integer, Long> pair : revisionsTable.getRevisions("played_episodes")) {
						int userId = pair.first;
						long revision = pair.second;
						
						// Skip migrating the table if a revision for the user already exists
						// in the new table. So if this is not the first time that we run the
						// code, deprecated table will be fully migrated but not -- possibly --
						// purged.
						if (revisionsTable.getRevision("episodes_plays", userId) != 0) {
							continue;
						}
						
						List<Episode> oldData = oldTable.getEpisodes(userId);
						
						for (Episode episode: oldData) {
							// Insert results are ignored here, unlike insertIntoDatabase, so an
							// episode row that already exists is not updated.
							episodesTable.insert(episode);
							newTable.insert(userId, episode);
						}
						
						// The legacy revision is carried over so the next getChanges resumes from
						// that point instead of refetching everything. Deleting it afterwards
						// keeps the user out of later runs over the legacy revisions.
						revisionsTable.saveRevision("episodes_plays", userId, revision);
						revisionsTable.deleteRevision("played_episodes", userId);
					}
					
					// Migrate the contents of the legacy table for the listener with user_id = 0
					List<Episode> oldData = oldTable.getEpisodes(0);
					
					for (Episode episode: oldData) {
						episodesTable.insert(episode);
						newTable.insert(0, episode);
					}
					
					// Purge the legacy table, because migration has been done
					oldTable.drop();
					
					subscriber.onNext(true);
				}
				catch(Throwable t) {
					subscriber.onNext(false);
				}
				finally {
					subscriber.onComplete();
				}
			}
		});
	}
}
