package com.telmezo.data.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a model from its JSON form; the parsers decode a null object as null.
 */
public interface JsonDecoder<T> {
	/**
	 * Never given null; the parsers map a null object to null themselves.
	 */
	T decode(JSONObject input) throws JSONException;
}
