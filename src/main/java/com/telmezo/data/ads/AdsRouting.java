package com.telmezo.data.ads;

import com.telmezo.data.http.HttpRouting;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Route table of the ads server. Every URL param goes to the query string. Tracking calls use
 * absolute URLs and never come here.
 */
public class AdsRouting implements HttpRouting {

	/**
	 * Route name -> path under the ads host.
	 */
	private static final HashMap<String, String> ROUTES = new HashMap<String, String>();

	static {
		ROUTES.put("config",		"/v1/config");
		ROUTES.put("audio_ads",		"/v1/audio-ads");
	}

	private final String _host;

	/**
	 * Constructor.
	 */
	public AdsRouting(String host) {
		_host = host;
	}

	/**
	 * Null for an unknown route.
	 */
	@Override
	public String route(String routeName, Map<String, String> params) {
		String path = ROUTES.get(routeName);

		if (path == null) {
			return null;
		}

		// _host must be an absolute URL without a trailing slash, since the path starts with "/";
		// if it does not parse, parse returns null and newBuilder throws.
		HttpUrl.Builder url = HttpUrl.parse(_host + path).newBuilder();

		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Null values are skipped, so callers can put null for a missing param.
				if (param.getValue() != null) {
					url.addQueryParameter(param.getKey(), param.getValue());
				}
			}
		}

		return url.build().toString();
	}
}
