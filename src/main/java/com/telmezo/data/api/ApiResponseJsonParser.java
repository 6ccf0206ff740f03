package com.telmezo.data.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON object of an API answer into a model; the envelope parsers
 * (ApiResponseEntityParser, ApiResponseListParser, ApiResponsePagerParser) hand it the object.
 */
public abstract class ApiResponseJsonParser<T> {

    /**
     * Only a JSONException may escape, and the envelope parsers let it through to their caller.
     */
    public abstract T parse(JSONObject data) throws JSONException;
}
