/*
 * Queue job that sends one play-start statistic through StatisticsRepository. It can be stored as
 * JSON and rebuilt later. toPayload encodes its TrackingInfo under the "info" key, and fromPayload
 * reverses that with the matching decoder. The statistics queue factory selects fromPayload by the
 * name that getName returns.
 */
package com.telmezo.data.statistics.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.TrackingInfoJsonParser;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.statistics.StatisticsRepository;
import com.telmezo.data.statistics.TrackingInfo;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodeTrackPlayStart extends Job {
	private static final Logger LOGGER = LoggerFactory.getLogger(EpisodeTrackPlayStart.class);

	private final StatisticsRepository _repo;
	private final TrackingInfo _info;

	public EpisodeTrackPlayStart(User user, ApiToken token, StatisticsRepository repository, TrackingInfo info) {
		super(user, token);

		_repo = repository;
		_info = info;
	}

	@Override
	public Observable execute() {
		return _repo.trackPlayStartApi(getApiToken(), _info);
	}

	@Override
	public Observable undo() {
		// A statistics call leaves nothing to roll back, so undo completes without emitting.
		return Observable.empty();
	}

	@Override
	public boolean shouldRetry(Throwable t) {
		// Retries only when the Job base class judges the error recoverable.
		return _isApiRecoverableError(t);
	}

	@Override
	public String getName() {
		return "episode_track_play_start";
	}

	@Override
	public String getKey() {
		// The key combines the episode id with the start in milliseconds. For example, episode 42
		// started at 123456 gives episode_42_123456. A null start throws here.
		return "episode_" + _info.getEpisodeId() + "_" + _info.getStart().getTime();
	}

	@Override
	public String getOppositeName() {
		// No opposite job name is declared for this job.
		return null;
	}

	@Override
	public JSONObject toPayload() {
		JSONObject object = null;

		try {
			object = new JSONObject();
			object.put("info", TrackingInfoJsonParser.ENCODER.encode(_info));
		} catch (JSONException e) {
			LOGGER.error("Error while saving to json payload: " + e.getMessage(), e);
			// When encoding fails, the payload is null and the caller must handle a job that could
			// not be serialized.
			object = null;
		}

		return object;
	}

	public static EpisodeTrackPlayStart fromPayload(User user, ApiToken token, StatisticsRepository repo, JSONObject payload) {
		EpisodeTrackPlayStart instance = null;

		try {
			instance = new EpisodeTrackPlayStart(
				user,
				token,
				repo,
				TrackingInfoJsonParser.DECODER.decode(payload.getJSONObject("info"))
			);
		} catch (JSONException e) {
			// A missing or malformed "info" object is logged, and null is returned; the factory
			// returns that null unchanged.
			LOGGER.error("Error while creating from json payload: " + e.getMessage(), e);
		}

		return instance;
	}
}
