package com.telmezo.data.api;

import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.models.ApiPager;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Reads one page of the API envelope: {"response": {"items": [...], "next_url": "<url>" | null}}.
 * The next URL is absolute and is requested as a route as it is; null ends the paging.
 */
public class ApiResponsePagerParser<T> implements HttpResponseParser<ApiPager<T>> {

    private final ApiResponseListParser<T> _itemsParser;

    public ApiResponsePagerParser(ApiResponseJsonParser<T> itemParser) {
        // The item array always sits under "items" of the response object.
        _itemsParser = new ApiResponseListParser<T>(itemParser, "items");
    }

    @Override
    public ApiPager<T> parse(Headers headers, String body) throws Exception {
        JSONObject response = new JSONObject(body).getJSONObject("response");

        // isNull is true for a missing key as well as for a JSON null, so either gives a null next
        // URL and ends the paging.
        return new ApiPager<T>()
                .setItems(_itemsParser.parse(response))
                .setNextUrl(response.isNull("next_url") ? null : response.getString("next_url"));
    }
}
