package com.telmezo.data.util;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 Conversions between models, collections and JSON. Every conversion gives null for a null input,
 so an absent JSON field and an absent model field map onto each other.
 */
public class JsonUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(JsonUtil.class);

	/**
	 Rewrites a map key on its way to or from JSON (e.g. enum names to lower case and back).
	 */
	public interface KeyTransformer {
		String transform(String key);
	}

	//-------------------------------------------------------------------------
	// Models <-> strings

	/**
	 Encode the model to a JSON string; null if the model is null or cannot be encoded.
	 */
	public static <T> String safeJsonEncode(T input, JsonEncoder<T> encoder) {
		try {
			JSONObject json = encoder.encode(input);
			// An encoder that returns null gives null, the same as a failure.
			return json != null ? json.toString() : null;
		} catch (Exception e) {
			// Catches every exception, runtime ones included, so a broken model never reaches the
			// caller as an exception. The model's toString goes into the log.
			LOGGER.warn("Unable to encode " + input + " to JSON: " + e.getMessage());
			return null;
		}
	}

	/**
	 Decode a model from a JSON string; null if the string is null or cannot be decoded.
	 */
	public static <T> T safeJsonDecode(String input, JsonDecoder<T> decoder) {
		if (input == null)
			return null;

		try {
			return decoder.decode(new JSONObject(input));
		} catch (Exception e) {
			LOGGER.warn("Unable to decode JSON " + input + ": " + e.getMessage());
			return null;
		}
	}

	//-------------------------------------------------------------------------
	// Lists <-> arrays

	public static <T> JSONArray toJSONArray(List<T> list, JsonEncoder<T> encoder) throws JSONException {
		if (list == null)
			return null;

		JSONArray array = new JSONArray();

		for (T item : list)
			array.put(encoder.encode(item));

		return array;
	}

	public static <T> List<T> fromJSONArray(JSONArray array, JsonDecoder<T> decoder) throws JSONException {
		if (array == null)
			return null;

		// Sized to the element count, so the list never grows while it is filled.
		List<T> list = new ArrayList<T>(array.length());

		for (int i = 0; i < array.length(); i++)
			list.add(decoder.decode(array.getJSONObject(i)));

		return list;
	}

	public static JSONArray toJSONArray(String[] strings) {
		if (strings == null)
			return null;

		JSONArray array = new JSONArray();

		for (String str : strings)
			array.put(str);

		return array;
	}

	/**
	 JSON nulls in the array become null elements.
	 */
	public static String[] toStringArray(JSONArray array) throws JSONException {
		if (array == null)
			return null;

		String[] strings = new String[array.length()];

		for (int i = 0; i < array.length(); i++)
			strings[i] = array.isNull(i) ? null : array.getString(i);

		return strings;
	}

	//-------------------------------------------------------------------------
	// String maps <-> objects

	public static JSONObject fromPlainHashMap(Map<String, String> map) {
		return map != null ? new JSONObject(map) : null;
	}

	/**
	 Every value is turned into its string form (numbers and booleans included); JSON nulls
	 become null values.
	 */
	public static Map<String, String> toPlainHashMap(JSONObject json) throws JSONException {
		// Returns the HashMap built by toHashMap.
		return toHashMap(json);
	}

	/**
	 Same as toPlainHashMap, typed as the HashMap the models store.
	 */
	public static HashMap<String, String> toHashMap(JSONObject json) throws JSONException {
		if (json == null)
			return null;

		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();

		while (keys.hasNext()) {
			String key = keys.next();
			// isNull is checked first because JSONObject.NULL.toString() gives the text "null".
			// For example, {"a":1,"b":true,"c":null} becomes {a="1", b="true", c=null}.
			map.put(key, json.isNull(key) ? null : json.get(key).toString());
		}

		return map;
	}

	//-------------------------------------------------------------------------
	// Maps of model lists <-> objects of arrays

	/**
	 {key: [model, ...]} to {transform(key): [json, ...]}.
	 */
	public static <T> JSONObject fromObjectListHashMap(Map<String, List<T>> map, JsonEncoder<T> encoder, KeyTransformer transformer) throws JSONException {
		if (map == null)
			return null;

		JSONObject json = new JSONObject();

		for (Map.Entry<String, List<T>> entry : map.entrySet())
			json.put(transformer.transform(entry.getKey()), toJSONArray(entry.getValue(), encoder));

		return json;
	}

	/**
	 {key: [json, ...]} to {transform(key): [model, ...]}.
	 */
	public static <T> HashMap<String, List<T>> toObjectListHashMap(JSONObject json, JsonDecoder<T> decoder, KeyTransformer transformer) throws JSONException {
		if (json == null)
			return null;

		HashMap<String, List<T>> map = new HashMap<String, List<T>>();
		Iterator<String> keys = json.keys();

		while (keys.hasNext()) {
			String key = keys.next();
			// optJSONArray gives null for a value that is not an array, so such a key maps to a
			// null list instead of failing. Keys that transform to the same name overwrite each
			// other.
			map.put(transformer.transform(key), fromJSONArray(json.optJSONArray(key), decoder));
		}

		return map;
	}
}
