/*
 * Turns playback start and stop events from the event bus into queued statistics jobs. The
 * constructor builds a background-active queue named "statistics", registers it with
 * QueuesManager, and subscribes a handler that runs on the main thread. Each event becomes a
 * TrackingInfo wrapped in an EpisodeTrackPlayStart or EpisodeTrackPlayStop job, which calls
 * StatisticsRepository when executed. The queue's factory rebuilds those jobs from a job name and
 * a JSON payload.
 */
package com.telmezo.data.statistics;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.JobFactory;
import com.telmezo.data.queues.Queue;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.statistics.jobs.EpisodeTrackPlayStart;
import com.telmezo.data.statistics.jobs.EpisodeTrackPlayStop;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsManager {
	private static Logger LOGGER = LoggerFactory.getLogger(StatisticsManager.class);

	private final EventBus _bus;
	private final UserManager _userManager;
	private final StatisticsRepository _repository;
	private final QueuesManager _queues;
	private final Queue _queue;
	private final PreferencesManager _preferences;

	public StatisticsManager(EventBus bus, UserManager userManager, StatisticsRepository repository, QueuesManager queues, PreferencesManager preferences) {
		_bus = bus;
		_userManager = userManager;
		_repository = repository;
		_queues = queues;
		_preferences = preferences;

		// Build statistics queue
		_queue = new Queue.Builder("statistics")
			.backgroundActive(true)
			.factory(new JobFactory() {
				@Override
				public Job create(String name, User user, ApiToken token, JSONObject payload) {
					// These strings must match each job's getName(); an unrecognized name yields
					// null rather than an exception. A payload that fails to decode also yields
					// null, through fromPayload.
					if ("episode_track_play_start".equals(name)) {
						return EpisodeTrackPlayStart.fromPayload(user, token, _repository, payload);
					}
					if ("episode_track_play_stop".equals(name)) {
						return EpisodeTrackPlayStop.fromPayload(user, token, _repository, payload);
					}
					return null;
				}
			})
			.build();

		// Register queue
		_queues.registerQueue(_queue);

		// Listen to user playback events
		_bus.queue(EventQueues.PLAYBACK_EPISODE_EVENT)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandlePlaybackEpisodeEvent ());
	}

	private class HandlePlaybackEpisodeEvent extends DefaultConsumer<PlaybackEpisodeEvent> {
		@Override
		protected void _accept(PlaybackEpisodeEvent event) {
			// Any state without a case here is ignored. A null state throws inside the switch, and
			// DefaultConsumer logs it.
			switch (event.getState()) {
				case START:
					_trackEpisodePlayStart(event);
					break;

				case STOP:
					_trackEpisodePlayStop(event);
					break;
			}
		}
	}

	//-------------------------------------------------------------------------
	// Track play start

	private void _trackEpisodePlayStart(PlaybackEpisodeEvent event) {
		// The job captures the logged user and API token as they are at event time, along with the
		// install UUID as client id. The stop date is left unset because only the stop job
		// computes a length.
		_queues.addJob(
			_queue,
			new EpisodeTrackPlayStart(
				_userManager.getLoggedUser(),
				_userManager.getApiToken(),
				_repository,
				new TrackingInfo()
					.setEpisodeId(event.getEpisode().getEpisodeId())
					.setLive(event.getEpisode().isLive())
					.setStart(event.getStart())
					.setClientId(_preferences.getInstallUUID())
			)
		);
	}

	//-------------------------------------------------------------------------
	// Track play stop

	private void _trackEpisodePlayStop(PlaybackEpisodeEvent event) {
		// Both start and stop are set because EpisodeTrackPlayStop derives play_length and its key
		// from their difference. A null stop would make either one throw.
		_queues.addJob(
			_queue,
			new EpisodeTrackPlayStop(
				_userManager.getLoggedUser(),
				_userManager.getApiToken(),
				_repository,
				new TrackingInfo()
					.setEpisodeId(event.getEpisode().getEpisodeId())
					.setLive(event.getEpisode().isLive())
					.setStart(event.getStart())
					.setStop(event.getStop())
					.setClientId(_preferences.getInstallUUID())
			)
		);
	}
}
