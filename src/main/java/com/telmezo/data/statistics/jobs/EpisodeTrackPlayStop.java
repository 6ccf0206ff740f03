/*
 * Queue job that reports one play stop, including its length, through StatisticsRepository. Like
 * the start job, it stores its TrackingInfo as JSON under "info" and is rebuilt from that by
 * fromPayload. The statistics queue factory selects fromPayload by the name that getName returns.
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

public class EpisodeTrackPlayStop extends Job {
	private static final Logger LOGGER = LoggerFactory.getLogger(EpisodeTrackPlayStop.class);

	private final StatisticsRepository _repo;
	private final TrackingInfo _info;

	public EpisodeTrackPlayStop(User user, ApiToken token, StatisticsRepository repository, TrackingInfo info) {
		super(user, token);

		_repo = repository;
		_info = info;
	}

	@Override
	public Observable execute() {
		return _repo.trackPlayStopApi(getApiToken(), _info);
	}

	@Override
	public Observable undo() {
		// There is nothing to reverse, so undo completes immediately without emitting.
		return Observable.empty();
	}

	@Override
	public boolean shouldRetry(Throwable t) {
		// Retries only when the Job base class classifies the error as recoverable.
		return _isApiRecoverableError(t);
	}

	@Override
	public String getName() {
		return "episode_track_play_stop";
	}

	@Override
	public String getKey() {
		// The key extends the start job's form with the play length. For example, episode 42
		// started at 123456 and stopped at 183456 gives episode_42_123456_60000. It throws if
		// start or stop is null.
		return "episode_" + _info.getEpisodeId() + "_" + _info.getStart().getTime() + "_" + _info.getLength();
	}

	@Override
	public String getOppositeName() {
		// This job declares no opposite job name.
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
			// On encoding failure null is returned, so the job cannot be turned into a payload.
			object = null;
		}

		return object;
	}

	public static EpisodeTrackPlayStop fromPayload(User user, ApiToken token, StatisticsRepository repo, JSONObject payload) {
		EpisodeTrackPlayStop instance = null;

		try {
			instance = new EpisodeTrackPlayStop(
				user,
				token,
				repo,
				TrackingInfoJsonParser.DECODER.decode(payload.getJSONObject("info"))
			);
		} catch (JSONException e) {
			// A missing or undecodable "info" object is logged, and null is returned to the
			// factory.
			LOGGER.error("Error while creating from json payload: " + e.getMessage(), e);
		}

		return instance;
	}
}
