/*
 * Fans each HttpRequestHook callback out to a fixed list of hooks in constructor argument order,
 * so later hooks see builder changes made by earlier ones.
 */
package com.telmezo.data.http;

import java.util.Arrays;
import java.util.LinkedList;

import okhttp3.Request;

public class HttpRequestCompositeHook implements HttpRequestHook {
    LinkedList<HttpRequestHook> _hooks;

    /**
     * Constructor.
     */
    public HttpRequestCompositeHook(HttpRequestHook... hooks) {
        // The varargs array is copied into a new list, so later writes to the caller's array don't
        // change which hooks run.
        _hooks = new LinkedList<HttpRequestHook>(Arrays.asList(hooks));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPreExecute(Request.Builder requestBuilder) {
        for (HttpRequestHook hook : _hooks) {
            hook.onPreExecute(requestBuilder);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpError(HttpError error) {
        for (HttpRequestHook hook : _hooks) {
            hook.onHttpError(error);
        }
    }
}
