/*
 * Connects the API client and the local database for channels and their episodes. Each method
 * wraps its work in an Observable built with Observable.create, so nothing runs until a subscriber
 * arrives. The sync methods read, write and truncate the channels table and keep its revision
 * under the key "channels" with 0, which getChanges uses to fetch only newer changes. The episode
 * reads first run _updateChannelEpisodes, which fills an empty local episode list from the API,
 * and then read from the ChannelEpisodes table, so they do network work only on a channel's first
 * access.
 */
package com.telmezo.data.channel;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.ChannelEpisodes;
import com.telmezo.data.database.tables.Channels;
import com.telmezo.data.database.tables.Revisions;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.ChannelEpisode;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.SyncResult;
import com.telmezo.data.parsers.ChannelEpisodeJsonParser;
import com.telmezo.data.parsers.ChannelJsonParser;
import com.telmezo.data.parsers.SyncModelJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.sync.SyncModel;
import com.telmezo.data.sync.SyncableRepository;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("Convert2Lambda")
public class ChannelRepository implements SyncableRepository<SyncModel<Channel>> {
	/**
	 * Collaborators set once by the constructor; the database backs every table read and write,
	 * while the episode repository only supplies the pager mapping applied in getEpisodes.
	 */
	private DatabaseManager _database;
	private EpisodeRepository _episodeRepository;
	private ApiClient _api;

	public ChannelRepository( final ApiClient api, final DatabaseManager database, final EpisodeRepository episodeRepository ) {
		_api = api;
		_database = database;
		_episodeRepository = episodeRepository;
	}

	// = DATABASE MODEL IMPLEMENTATION ============================================================

	@Override
	public Observable<SyncModel<Channel>> getFromDatabase( final int userId, final int modelId ) {
		return Observable.create(new ObservableOnSubscribe<SyncModel<Channel>>() {
			@Override
			public void subscribe( final ObservableEmitter<SyncModel<Channel>> subscriber ) {
				try {
					final Channel channel = _database.getTable(Channels.class).getChannel(modelId);
					// A missing channel row gives an empty stream that completes, not an error, so
					// subscribers must handle receiving nothing.
					if (channel != null) {
						subscriber.onNext(new SyncModel<Channel>(modelId).setModel(channel));
					}

					subscriber.onComplete();
				} catch(Exception e) {
					subscriber.onError(e);
				}
			}

		});
	}

	@Override
	public Observable<SyncModel<Channel>> insertIntoDatabase( final int userId, final SyncModel<Channel> model ) {
		return Observable.create(new ObservableOnSubscribe<SyncModel<Channel>>() {
			@Override
			public void subscribe( final ObservableEmitter<SyncModel<Channel>> subscriber) {
				try {
					// The table's returned channel is emitted instead of the input, so its channel
					// id keys the new wrapper, while createdAt is carried over from the incoming
					// model; a null result completes with no item.
					final Channel inserted = _database.getTable(Channels.class).insert(model.getModel());

					if(inserted != null) {
						subscriber.onNext(new SyncModel<Channel>(inserted.getChannelId())
																							.setModel(inserted)
																							.setCreatedAt(model.getCreatedAt()));
					}

					subscriber.onComplete();
				} catch(Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public Observable<SyncModel<Channel>> updateIntoDatabase( final int userId, final SyncModel<Channel> model ) {
		return Observable.create(new ObservableOnSubscribe<SyncModel<Channel>>() {
			@Override
			public void subscribe( final ObservableEmitter<SyncModel<Channel>> subscriber) {
				try {
					// As with insert, the wrapper is rebuilt from the table's returned channel
					// with the caller's createdAt, and a null result yields an empty stream.
					final Channel updated = _database.getTable(Channels.class).update(model.getModel());

					if( updated != null ) {
						subscriber.onNext(new SyncModel<Channel>(updated.getChannelId())
																							.setModel(updated)
																							.setCreatedAt(model.getCreatedAt()));
					}

					subscriber.onComplete();
				} catch(Exception e) {
					subscriber.onError(e);
				}
			}
		});	}

	@Override
	public Observable<Boolean> deleteFromDatabase( final int userId, final int modelId ) {
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe( final ObservableEmitter<Boolean> subscriber) {
				try {
					// Emits whatever boolean the table's delete returns, then completes.
					subscriber.onNext(_database.getTable(Channels.class).delete(modelId));
					subscriber.onComplete();
				} catch(Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public Observable<Void> truncate( final int userId ) {
		return Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe( final ObservableEmitter<Void> subscriber) {
				// The stored revision is reset to 0 before the rows are dropped, so the next
				// getChanges call sends no revision parameter, since it only adds one when
				// fromRevision is above 0.
				_database.getTable(Revisions.class).saveRevision("channels", 0,0);
				_database.getTable(Channels.class).truncate();
				subscriber.onComplete();
			}
		});
	}

	@Override
	public Observable<SyncResult<SyncModel<Channel>>> getChanges( final int userId, final long fromRevision, final ApiToken token ) {
		// When fromRevision is 0 or negative, urlParams gets null and the request carries no
		// revision; for 57 it carries revision=57.
		return _api.request(
			new ApiClient.RequestBuilder<SyncResult<SyncModel<Channel>>>()
				.get()
				.route("channels_sync")
				.urlParams(fromRevision > 0 ? ObjectUtil.mapStrings("revision", fromRevision) : null)
				.background(true)
				.parser(new ApiResponseEntityParser<SyncResult<SyncModel<Channel>>>(new ApiResponseJsonParser<SyncResult<SyncModel<Channel>>>() {
					@Override
					public SyncResult<SyncModel<Channel>> parse( final JSONObject json ) throws JSONException {
						// Each sync item is parsed with the "channel_id" and "channel" keys and
						// the channel decoder and encoder, and the entity parser is given the
						// "sync" key.
						return SyncResult.createFromJson(json, new SyncModelJsonParser("channel_id", "channel", ChannelJsonParser.DECODER, ChannelJsonParser.ENCODER));
					}
				}, "sync"))
		);
	}

	@Override
	public Observable<Long> getRevision( final int userId ) {
		return Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe( final ObservableEmitter<Long> subscriber) {
				try {
					// The ("channels", 0) key matches saveRevision and truncate, so a revision
					// saved or reset there is the one read here.
					subscriber.onNext(_database.getTable(Revisions.class).getRevision("channels", 0));
					subscriber.onComplete();
				} catch(Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public Observable<Void> saveRevision( final int userId, final long revision ) {
		return Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe( final ObservableEmitter<Void> subscriber) {
				try {
					_database.getTable(Revisions.class).saveRevision("channels", 0, revision);
					subscriber.onComplete();
				} catch(Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	// = EPISODES OPERATIONS ======================================================================

	public Observable<ChannelEpisode> getFirstChannelEpisode( final int userId, final int channelId ) {
		return Observable.create(new ObservableOnSubscribe<ChannelEpisode>() {
			@Override
			public void subscribe( final ObservableEmitter<ChannelEpisode> subscriber ) {
				try {
					// Blocks the subscribing thread until any API backfill finishes; the null
					// default keeps blockingLast from throwing when that stream emits nothing, and
					// any failure lands in the catch and reaches onError.
					_updateChannelEpisodes(channelId).blockingLast(null);

					// Which episode counts as first is decided by the table query; no episode
					// gives an empty stream.
					final ChannelEpisode episode = _database.getTable(ChannelEpisodes.class).getFirstChannelEpisode(userId, channelId);

					if( episode != null ) {
						subscriber.onNext(episode);
					}

					subscriber.onComplete();
				} catch(Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	/**
	 * Each pager read from the database passes through the episode repository's MAP_EPISODE_PAGER
	 * before reaching subscribers.
	 */
	public Observable<ApiPager<Episode>> getEpisodes( final int userId, final int channelId, final int lastId, final int limit, final boolean desc ) {
		return Observable.create(new ObservableOnSubscribe<ApiPager<Episode>>() {
			@Override
			public void subscribe( final ObservableEmitter<ApiPager<Episode>> subscriber ) {
				try {
					_updateChannelEpisodes(channelId).blockingLast(null);

					// A positive lastId pages after that episode in the order given by desc;
					// otherwise the first page is read in that order.
					if( lastId > 0 ) {
						final List<Episode> episodes = _database.getTable(ChannelEpisodes.class).getEpisodesWithLastId(userId, channelId, lastId, limit, desc);
						subscriber.onNext(new ApiPager<Episode>()
							                  .setItems(episodes));
					} else {
						final List<Episode> episodes = _database.getTable(ChannelEpisodes.class).getEpisodes(userId, channelId, limit, desc);
						// Both branches emit exactly one pager holding the list, which may be
						// empty.
						subscriber.onNext(new ApiPager<Episode>()
							                  .setItems(episodes));
					}
					subscriber.onComplete();
				} catch(Throwable e) {
					subscriber.onError(e);
				}
			}
		})
		                         .map(_episodeRepository.MAP_EPISODE_PAGER);
	}

	public Observable<List<ChannelEpisode>> getChannelEpisodesApi( final int channelId ) {
		// Asks the channel_episodes route for one channel with export=episode_segments, then keeps
		// only the pager's item list.
		return _api
			.request(new ApiClient.RequestBuilder<ApiPager<ChannelEpisode>>()
				         .get()
				         .route("channel_episodes")
				         .urlParams(ObjectUtil.mapStrings(
					         "channel_id", channelId,
					         "export", "episode_segments"
				         ))
				         .parser(new ApiResponsePagerParser<>(ChannelEpisodeJsonParser.PARSER))
			)
			.map(new Function<ApiPager<ChannelEpisode>, List<ChannelEpisode>>() {
				@Override
				public List<ChannelEpisode> apply( final ApiPager<ChannelEpisode> response ) {
					return response.getItems();
				}
			});
	}

	public Observable<Boolean> upsertChannelEpisodeDatabase( final int channelId, final Episode episode, final boolean isBreaking, final int sort ) {
		return Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe( final ObservableEmitter<Boolean> subscriber) {
				try {
					// Emits the table's upsert result for this episode, its breaking flag and its
					// sort position within the channel.
					subscriber.onNext(_database.getTable(ChannelEpisodes.class).upsertChannelEpisode(episode, channelId, isBreaking, sort));
					subscriber.onComplete();
				} catch(Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	/**
	 * Fills the local episode list for a channel from the API the first time it is needed; it
	 * emits no items and only completes or errors.
	 */
	private Observable<Void> _updateChannelEpisodes( final int channelId ) {
		return Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe( final ObservableEmitter<Void> subscriber) {
				// Any stored episode for the channel counts as already loaded, so this method does
				// not refetch or refresh existing rows.
				if( _database.getTable(ChannelEpisodes.class).getCount(channelId) > 0 ) {
					subscriber.onComplete();
				} else {
					try {
						// The empty-list default means an API stream with no emission leads to no
						// writes and a normal completion.
						final List<ChannelEpisode> episodes = getChannelEpisodesApi(channelId).blockingLast(new ArrayList<ChannelEpisode>());

						for( final ChannelEpisode episode : episodes ) {
							// Each upsert is awaited in turn, so all episodes are written before
							// onComplete; if one fails, the rows already written stay and the
							// error goes to onError, and the count check then skips the fetch on
							// later calls.
							upsertChannelEpisodeDatabase(channelId, episode.getEpisode(), episode.isBreaking(), episode.getSort()).blockingLast();
						}
						subscriber.onComplete();
					} catch(Exception e) {
						subscriber.onError(e);
					}
				}
			}
		});
	}
}
