/*
 * Turns an app id into an API request for that user application's data and returns the parsed
 * result as an Observable.
 */
package com.telmezo.custom.data;

import com.telmezo.custom.models.UserApplicationData;
import com.telmezo.custom.parsers.UserApplicationDataJsonParser;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

public class DataRepository {

    private final ApiClient _api;

    /**
     * Constructor
     */
    public DataRepository(ApiClient api) {
        _api = api;
    }

    /**
     * Get user application data from API.
     */
    public Observable<UserApplicationData> getUserApplicationData(int appId) {
        // The request is a GET to route "customapp_data", with the id sent as a string url
        // parameter (appId 42 becomes "42"). Only the response's "data" entry is parsed.
        return _api.request(new ApiClient.RequestBuilder<>()
            .get()
            .route("customapp_data")
            .urlParams(ObjectUtil.mapStrings("app_id", "" + appId))
            .parser(new ApiResponseEntityParser<>(UserApplicationDataJsonParser.PARSER, "data")));
    }

}
