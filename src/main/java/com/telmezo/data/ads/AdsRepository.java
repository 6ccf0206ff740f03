package com.telmezo.data.ads;

import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.models.AdConfig;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdEventTracking;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.AdConfigJsonParser;
import com.telmezo.data.parsers.AudioAdJsonParser;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * The ads server calls: config {"response":{"config":{...}}}, audio ads
 * {"response":{"ads":[...]}}, and the tracking hits (absolute URLs, no answer read).
 */
public class AdsRepository {

	/**
	 * Shared by every call; it holds no state. A body without a "response" object throws
	 * JSONException.
	 */
	private static final HttpResponseParser<List<AudioAd>> AUDIO_ADS_PARSER = new HttpResponseParser<List<AudioAd>>() {
		@Override
		public List<AudioAd> parse(Headers headers, String body) throws Exception {
			return new ApiResponseListParser<AudioAd>(AudioAdJsonParser.PARSER, "ads").parse(new JSONObject(body).getJSONObject("response"));
		}
	};

	private final AdsClient _client;

	public AdsRepository(AdsClient client) {
		_client = client;
	}

	/**
	 * The options (may be null) are sent as further params.
	 */
	public Observable<AdConfig> getConfig(String deviceCountry, HashMap<String, String> options) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Country goes in first, so an option with the key "country" replaces it.
		params.put("country", deviceCountry);

		if (options != null) {
			params.putAll(options);
		}

		return _client.request(new AdsClient.RequestBuilder<AdConfig>()
			.get()
			.route("config")
			.urlParams(params)
			.parser(new ApiResponseEntityParser<AdConfig>(AdConfigJsonParser.PARSER, "config")));
	}

	/**
	 * Ads for one slot. Null values (no user, no advertising id) are left out; the slot's target
	 * and the options (both may be null) are sent as further params.
	 */
	public Observable<List<AudioAd>> getAudioAds(User user, String apiAppId, String installUUID, String advertisingId, String deviceCountry, HashMap<String, String> target, HashMap<String, String> options) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", apiAppId);
		params.put("client_id", installUUID);
		params.put("advertising_id", advertisingId);
		params.put("country", deviceCountry);
		// A user id is added only for a logged user; without one the value is null.
		params.put("user_id", user != null ? String.valueOf(user.getUserId()) : null);

		// Order matters: the target overrides the base params and the options override both,
		// because putAll replaces existing keys.
		if (target != null) {
			params.putAll(target);
		}

		if (options != null) {
			params.putAll(options);
		}

		return _client.request(new AdsClient.RequestBuilder<List<AudioAd>>()
			.get()
			.route("audio_ads")
			.urlParams(params)
			.parser(AUDIO_ADS_PARSER));
	}

	/**
	 * Hit a tracking URL with its method; any 2xx/3xx is a success.
	 */
	public Observable<Void> reportEvent(AudioAdEventTracking tracking) {
		// The tracking URL is passed as the route, and without a parser the body is not read;
		// getMethod() must not be null, or name() throws.
		return _client.request(new AdsClient.RequestBuilder<Void>()
			.method(tracking.getMethod().name())
			.route(tracking.getUrl()));
	}
}
