package com.telmezo.data.api;

import com.telmezo.data.http.HttpResponseParser;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Reads the object under a key of the API envelope: {"response": {"<key>": {...}}}.
 * A missing envelope or key throws a JSONException, which the HttpClient reports as a 500 error.
 */
public class ApiResponseEntityParser<T> implements HttpResponseParser<T> {

    private final ApiResponseJsonParser<T> _parser;
    private final String _key;

    public ApiResponseEntityParser(ApiResponseJsonParser<T> parser, String key) {
        _parser = parser;
        _key = key;
    }

    @Override
    public T parse(Headers headers, String body) throws Exception {
        // Example: with key "user", the body {"response": {"user": {...}}} hands the inner user
        // object to the parser; the headers are not read.
        return _parser.parse(new JSONObject(body).getJSONObject("response").getJSONObject(_key));
    }
}
