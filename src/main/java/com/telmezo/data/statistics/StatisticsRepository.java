/*
 * Builds the two statistics POST requests for the API client: one announces a play start, and the
 * other reports a stop together with its length. Both send the episode id, the start formatted as
 * an ISO UTC date-time, the live flag, the config's referrer and application id, and the client
 * id. Each returns the client's Observable without changing it.
 */
package com.telmezo.data.statistics;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

public class StatisticsRepository {
	private final ApiClient _api;
	private final AppConfig _appConfig;

	public StatisticsRepository(ApiClient api, AppConfig appConfig) {
		_api = api;
		_appConfig = appConfig;
	}

	public Observable<Void> trackPlayStartApi(ApiToken token, TrackingInfo info) {
		// A null token is replaced with an ApiToken built from null, so auth() never receives null
		// itself.
		return _api.request(
			new ApiClient.RequestBuilder<Void>()
				.post()
				.route("statistics_plays")
				.bodyParams(ObjectUtil.mapStrings(
					"episode_id",			info.getEpisodeId(),
					"play_start",			FormatUtil.formatISODateTimeUTC(info.getStart()),
					"live",					info.isLive(),
					"referrer",				_appConfig.getReferrer(),
					"application_id",		_appConfig.getApiAppId(),
					"client_id",			info.getClientId()
				))
				.auth(token != null ? token : new ApiToken(null))
		);
	}

	public Observable<Void> trackPlayStopApi(ApiToken token, TrackingInfo info) {
		// play_length is TrackingInfo.getLength(), which is stop minus start in milliseconds. For
		// example, a start of 1000 and a stop of 151000 send 150000.
		return _api.request(
			new ApiClient.RequestBuilder<Void>()
				.post()
				.route("statistics_stops")
				.bodyParams(ObjectUtil.mapStrings(
					"episode_id",			info.getEpisodeId(),
					"play_start",			FormatUtil.formatISODateTimeUTC(info.getStart()),
					"play_length",			info.getLength(),
					"live",					info.isLive(),
					"referrer",				_appConfig.getReferrer(),
					"application_id",		_appConfig.getApiAppId(),
					"client_id",			info.getClientId()
				))
				.auth(token != null ? token : new ApiToken(null))
		);
	}
}
