package com.telmezo.data.ads.jobs;

import com.telmezo.data.ads.AdsRepository;
import com.telmezo.data.models.AudioAdEventTracking;
import com.telmezo.data.parsers.AudioAdEventTrackingJsonParser;
import com.telmezo.data.queues.jobs.Job;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queued job ("event", queue "ads") that hits one ad tracking URL. It has no user or token, cannot
 * be undone and is retried on the errors the API treats as recoverable.
 */
public class AudioAdReportEvent extends Job {
	private static final Logger LOGGER = LoggerFactory.getLogger(AudioAdReportEvent.class);

	private final AdsRepository _repository;
	private final String _key;
	private final AudioAdEventTracking _tracking;

	public AudioAdReportEvent(AdsRepository repository, String key, AudioAdEventTracking tracking) {
		super(null, null);

		_repository = repository;
		_key = key;
		_tracking = tracking;
	}

	@Override
	public Observable execute() {
		return _repository.reportEvent(_tracking);
	}

	@Override
	public Observable undo() {
		// A tracking hit cannot be taken back, so there is nothing to undo.
		return Observable.empty();
	}

	@Override
	public boolean shouldRetry(Throwable t) {
		return _isApiRecoverableError(t);
	}

	@Override
	public String getName() {
		return "event";
	}

	@Override
	public String getKey() {
		// One job per tracking entry: the URL joins the key, so two trackings of the same event
		// are not taken for duplicates by the queue.
		return _key + "_" + _tracking.getUrl();
	}

	@Override
	public String getOppositeName() {
		return null;
	}

	/**
	 * Returns null when encoding fails, after logging the error.
	 */
	@Override
	public JSONObject toPayload() {
		JSONObject object;

		// Any JSON error discards the partial object, and the caller gets null.
		try {
			object = new JSONObject();
			object.put("key", _key);
			object.put("tracking", AudioAdEventTrackingJsonParser.ENCODER.encode(_tracking));
		} catch (JSONException e) {
			LOGGER.error("Error while saving to json payload: " + e.getMessage(), e);
			object = null;
		}

		return object;
	}

	/**
	 * Returns null if the payload has no valid "key" and "tracking".
	 */
	public static AudioAdReportEvent fromPayload(AdsRepository repository, JSONObject payload) {
		AudioAdReportEvent instance = null;

		try {
			// The repository is not stored in the payload; whoever restores the job supplies it.
			instance = new AudioAdReportEvent(
				repository,
				payload.getString("key"),
				AudioAdEventTrackingJsonParser.DECODER.decode(payload.getJSONObject("tracking"))
			);
		} catch (JSONException e) {
			LOGGER.error("Error while creating from json payload: " + e.getMessage(), e);
		}

		return instance;
	}
}
