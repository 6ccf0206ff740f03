package com.telmezo.data.http;

import okhttp3.Request;

/**
 * Callbacks around a HTTP request: before it is built, and when it ends with an error.
 */
public interface HttpRequestHook {
    /**
     * Called once with the request's builder, before the request is built.
     */
    void onPreExecute(Request.Builder requestBuilder);

    /**
     * Called with the error of a failed request, before it is notified to the subscriber.
     */
    void onHttpError(HttpError error);
}
