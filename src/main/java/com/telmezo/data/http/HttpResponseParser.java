package com.telmezo.data.http;

import okhttp3.Headers;

/**
 * Turns a successful response's headers and body into a result.
 */
public interface HttpResponseParser<T> {
    /**
     * @return The parsed response; null completes the request with no result.
     */
    T parse(Headers headers, String body) throws Exception;
}
