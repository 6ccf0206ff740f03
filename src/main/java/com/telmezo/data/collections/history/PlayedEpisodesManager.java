/*
 * Records which episodes the logged-in user plays and how far, and schedules syncing that history
 * through a job queue. The constructor builds the "played_episodes" queue, registers it only when
 * sync is enabled, and subscribes handlers to bus events on the main thread. Playback start
 * records the episode and starts a periodic position save every 30 seconds. Playback stop cancels
 * that save and stores the final position, or 0 when the episode ended. Login moves history held
 * under user id 0 to the user and then syncs, app start runs the old-table migration, and pushes
 * and background fetches trigger syncs.
 */
package com.telmezo.data.collections.history;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.history.events.PlayedEpisodeStateChangeEvent;
import com.telmezo.data.collections.history.jobs.PlayedEpisodesApplyRemote;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.BackgroundFetchEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeEvent;
import com.telmezo.data.events.PushNotificationReceivedEvent;
import com.telmezo.data.events.UserCollectionReloadedEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.PushNotification;
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.queues.JobFactory;
import com.telmezo.data.queues.Queue;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.sync.SyncModel;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayedEpisodesManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PlayedEpisodesManager.class);
	
	private final EventBus _bus;
	private final UserManager _userManager;
	private final PlaybackManager _playbackManager;
	private final PlayedEpisodesRepository _repository;
	private final QueuesManager _queues;
	private final PreferencesManager _preferences;
	
	/**
	 * Handle of the periodic position tracker, null while not tracking; the null check keeps at
	 * most one tracker running.
	 */
	private Disposable _subscription;
	private final boolean _syncEnabled;
	/**
	 * Main-thread worker, so tracker ticks run on the same thread as the bus handlers that start
	 * and stop them and share _subscription.
	 */
	private final Scheduler.Worker _worker;
	private final Queue _queue;

	
	public PlayedEpisodesManager(
		EventBus bus,
		UserManager userManager, 
		PlaybackManager playbackManager,
		PlayedEpisodesRepository repository,
		QueuesManager queues,
		PreferencesManager preferences,
		boolean syncEnabled) {
		
		_bus = bus;
		_userManager = userManager;
		_playbackManager = playbackManager;
		_repository = repository;
		_queues = queues;
		_preferences = preferences;
		_syncEnabled = syncEnabled;
		_worker = RxSchedulers.mainThread().createWorker();
		_queue = new Queue.Builder("played_episodes")
			.backgroundActive(true)
			.factory(new JobFactory() {
				@Override
				public Job create(String type, User user, ApiToken apiToken, JSONObject payload) {
					// Rebuilds stored jobs from their payload; "apply_remote" is the only known
					// type and any other type yields null.
					if ("apply_remote".equals(type)) {
						return PlayedEpisodesApplyRemote.fromPayload(user, apiToken, _bus, _repository, _preferences, payload);
					}
					return null;
				}
			})
			.build();
			
		if (_syncEnabled) {
			_queues.registerQueue(_queue);
		}
		
		// Observe app events
		_bus.queue(EventQueues.AUTH_STATUS_CHANGE)				.observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthStateChange());
		_bus.queue(EventQueues.PLAYBACK_EPISODE_EVENT)			.observeOn(RxSchedulers.mainThread()).subscribe(new HandlePlabackEpisodeEvent());
		_bus.queue(EventQueues.PUSH_NOTIFICATION_RECEIVE) 		.observeOn(RxSchedulers.mainThread()).subscribe(new HandlePushNotification());
		_bus.queue(EventQueues.BACKGROUND_FETCH)  				.observeOn(RxSchedulers.mainThread()).subscribe(new HandleBackgroundFetch());
		_bus.queue(EventQueues.APPLICATION_STARTED)				.observeOn(RxSchedulers.mainThread()).subscribe(new HandleApplicationStarted());
	}
	
	
	/**
	 * Skips the sync unless at least 86400000 ms (24 hours) have passed since the stored last sync
	 * time; with a stored time of 0 it syncs.
	 */
	public void syncIfNeeded() {
		long lastSync = _preferences.getLastSyncPlayedEpisodes();
		long now = (new Date()).getTime();
		
		// Sync at most once a day
		if (now - lastSync >= 86400000L) {
			sync(false);
		}
	}
	
	public void sync(boolean fullSync) {
		// Nothing is queued while logged out or with sync disabled, so each queued job carries a
		// logged-in user and token.
		if (_userManager.isUserLogged() && _syncEnabled) {
			_queues.addJob(_queue, new PlayedEpisodesApplyRemote(_userManager.getLoggedUser(), _userManager.getApiToken(), _bus, _repository, _preferences, fullSync));
		} 
	}
	
	
	private void _addEpisode(final Episode episode, final String createdAt) {
		LOGGER.info("Adding episode " + episode.getEpisodeId() + " to played episode");
		
		final int userId = _userManager.getLoggedUserId();
		SyncModel<Episode> syncModel = new SyncModel<Episode>(episode.getEpisodeId())
			.setModel(episode)
			.setCreatedAt(createdAt);
		
		// Insert runs first; if it emits nothing, switchIfEmpty subscribes to the update instead.
		// Because both are built with Observable.create, the update Observable is created up front
		// but only runs in that case. The Boolean records which path produced the value.
		_repository.insertIntoDatabase(userId, syncModel).map(new Function<SyncModel<Episode>, Boolean>() {
			@Override
			public Boolean apply(SyncModel<Episode> episodeSyncModel) throws Exception {
				return true;
			}
		}).switchIfEmpty(_repository.updateIntoDatabase(userId, syncModel).map(new Function<SyncModel<Episode>, Boolean>() {
			@Override
			public Boolean apply(SyncModel<Episode> episodeSyncModel) throws Exception {
				return false;
			}
		})).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new DefaultObserver<Boolean>() {
			@Override
			protected void _onNext(final Boolean inserted) {
				// The in-memory episode gets its played time only after the database write
				// succeeded, and listeners learn whether it was newly added or updated.
				episode.setPlayedAt(createdAt);
				_bus.publish(EventQueues.PLAYED_EPISODE_STATE_CHANGE, 
					(inserted) ? PlayedEpisodeStateChangeEvent.added(episode) : PlayedEpisodeStateChangeEvent.updated(episode)
				);
			}
			
			@Override
			protected void _onError(Throwable e) {
				LOGGER.error("Got an error while tracking played episode. Message: " + e.getMessage(), e);
			}
		});
	}
	
	private void _updateLastPosition(final Episode episode, final long position) {
		// Live episodes have no position, so nothing is stored for them.
		if (!episode.isLive()) {
			LOGGER.debug("Tracking last position for episode " + episode.getEpisodeId() + " with position: " + position);
			
			_repository.updateLastPosition(_userManager.getLoggedUserId(), episode, position).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new DefaultObserver<Boolean>() {
				@Override
				protected void _onNext(final Boolean updated) {
					episode.setPlayedLastPosition(position);
				}
				
				@Override
				protected void _onError(Throwable e) {
					LOGGER.error("Got an error while tracking last play position. Message: " + e.getMessage(), e);
				}
			});
		}
	}
	
	private void _startTrackingPosition() {
		if (_subscription == null) {
			// First tick after 30000 ms and then every 30000 ms.
			_subscription = _worker.schedulePeriodically(new TrackPlaybackPosition(), 30000, 30000, TimeUnit.MILLISECONDS);
		}
	}
	
	private void _stopTrackingPosition() {
		if (_subscription != null) {
			_subscription.dispose();
			// Clearing the handle lets the next playback start create a new tracker.
			_subscription = null;
		}
	}
	
	protected void _migrateDataFromOldTable() {
		_repository.migrateOldTable().subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new DefaultObserver<Boolean>() {
			@Override
			protected void _onNext(Boolean migrated) {
				// Data moved from the old table triggers a collection reload. With nothing moved,
				// structural changes in the repository force a full sync instead.
				if (migrated) {
					// Publish the reload event only when some data has been migrated
					LOGGER.info("Played episodes migration completed");
					_bus.publish(EventQueues.USER_COLLECTION_RELOADED, UserCollectionReloadedEvent.create(UserCollection.Type.PLAYED_EPISODES));
					
				} else {
					if (_repository.hasStructuralChanges()) {
						LOGGER.info("Detected structural changes on played episodes, start full sync");
						sync(true);
					}
				}
			}
		});
	}
	

	private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
		@Override
		protected void _accept(AuthStateChangeEvent event) {
			if (event.getState() == AuthStateChangeEvent.State.AUTH_SUCCESS) {
				final User loggedUser = _userManager.getLoggedUser();
				final ApiToken token = _userManager.getApiToken();
				
				// Rows held under user id 0 are moved to the logged-in user, and each moved
				// episode is announced as added.
				_repository.migrateOwnership(0, loggedUser.getUserId()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new DefaultObserver<SyncModel<Episode>>() {
					@Override
					protected void _onNext(SyncModel<Episode> syncModel) {
						Episode episode = syncModel.getModel();
						
						if (episode != null) {
							// Notify that the 
							// collection has changed
							_bus.publish(EventQueues.PLAYED_EPISODE_STATE_CHANGE, PlayedEpisodeStateChangeEvent.added(episode));
						}
					}

					@Override
					protected void _onCompleted() {
						sync(false);
					}
					
					@Override
					protected void _onError(Throwable e) {
						LOGGER.error("Got an error while migrating anonymous played episodes. Message: " + e.getMessage(), e);
						// Sync still runs after a failed migration, so a login is always followed
						// by a sync attempt.
						sync(false);
					}
				});
			}
		}
	}
	
	private class HandlePushNotification extends DefaultConsumer<PushNotificationReceivedEvent> {
		@Override
		protected void _accept(PushNotificationReceivedEvent event) {
			for (PushNotification notification : event.getNotifications()) {
				// Only SYNC notifications whose data names "plays" count; each matching
				// notification in one event queues its own sync job.
				if (notification.getAction().equals(PushNotification.Action.SYNC) && ObjectUtil.safeEquals(notification.getWhatFromData(), "plays")) {
					sync(false);
				}
			}
		}
	}
	
	private class HandleBackgroundFetch extends DefaultConsumer<BackgroundFetchEvent> {
		@Override
		protected void _accept(BackgroundFetchEvent event) {
			// Background fetches go through the one-day limit in syncIfNeeded.
			syncIfNeeded();
		}
	}
	
	private class HandlePlabackEpisodeEvent extends DefaultConsumer<PlaybackEpisodeEvent> {
		@Override
		protected void _accept(PlaybackEpisodeEvent event) {
			switch (event.getState()) {
				case START:
					// The playback start time, formatted as an ISO UTC string, becomes the
					// played-at time stored for the episode.
					_addEpisode(event.getEpisode(), FormatUtil.formatISODateTimeUTC(event.getStart()));
					
					// Start to track the position every N secs
					_startTrackingPosition();
					break;
				case STOP:
					// Stop to track the position every N secs
					_stopTrackingPosition();
					
					// Track the last position
					if (event.isEnded()) {
						// Reset the last played position to 0 if the episode ended
						_updateLastPosition(event.getEpisode(), 0);
					} else {
						// Save the new last position when playback stopped
						_updateLastPosition(event.getEpisode(), event.getPosition());
					}
					break;
				default:
					break;
			}
		}
	}
	
	private class TrackPlaybackPosition extends DefaultRunnable {
		@Override
		protected void _run() {
			Episode episode = _playbackManager.getCurrentEpisode();
			
		    // A tick with playback paused or no current episode stops the tracker itself, so it
		    // does not keep running if no STOP event arrives.
		    if (_playbackManager.isPlaying() && episode != null) {
		       _updateLastPosition(episode, _playbackManager.getPosition());
		    } else {
		       _stopTrackingPosition();
		    }
		}
	}
	
	private class HandleApplicationStarted extends DefaultConsumer<ApplicationStartedEvent> {
		@Override
		protected void _accept(ApplicationStartedEvent t) {
			// Force data migration after application start
			_migrateDataFromOldTable();
		}
	}
}
