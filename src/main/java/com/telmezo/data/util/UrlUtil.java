package com.telmezo.data.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {

	/**
	 Append the parameters to the URL's query string, URL-encoded, after any query it already
	 has. Null or no parameters give the URL unchanged. Example: ("http://h/p?a=1", {b: "x y"})
	 gives "http://h/p?a=1&b=x+y".
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty())
			return url;

		StringBuilder out = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';

		for (Map.Entry<String, String> param : params.entrySet()) {
			out.append(separator).append(_encode(param.getKey())).append('=').append(_encode(param.getValue()));
			separator = '&';
		}

		return out.toString();
	}

	private static String _encode(String str) {
		try {
			return str != null ? URLEncoder.encode(str, "UTF-8") : "";
		} catch (UnsupportedEncodingException e) {
			// Every Java platform has UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
