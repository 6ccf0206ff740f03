package com.telmezo.data.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the array under a key of a JSON object, each item through the item parser.
 */
public class ApiResponseListParser<T> {

    private final ApiResponseJsonParser<T> _itemParser;
    private final String _key;

    public ApiResponseListParser(ApiResponseJsonParser<T> itemParser, String key) {
        _itemParser = itemParser;
        _key = key;
    }

    /**
     * A missing key, or an item that is not an object, throws.
     */
    public List<T> parse(JSONObject data) throws JSONException {
        JSONArray items = data.getJSONArray(_key);
        // Sized to the array, so an empty array gives an empty list, never null.
        List<T> list = new ArrayList<T>(items.length());

        for (int i = 0; i < items.length(); i++) {
            // Items keep the array order, and one item that fails makes the whole list fail.
            list.add(_itemParser.parse(items.getJSONObject(i)));
        }

        return list;
    }
}
