/*
 * Writes two debug lines around the chain call: one before proceeding and one after, with status
 * code and elapsed time. An IOException from the chain passes through with no second line.
 */
package com.telmezo.data.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each request and its answer (status and time), under the request's tag like HttpClient.
 */
public class LoggingInterceptor implements Interceptor {
    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingInterceptor.class);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();

        LOGGER.debug("HTTP[" + request.tag() + "] " + request.method() + " " + request.url());

        Response response = chain.proceed(request);

        // The nanoTime difference is divided by 1,000,000 and truncated to whole milliseconds, so
        // 2,999,999 ns logs as 2 ms.
        LOGGER.debug("HTTP[" + request.tag() + "] " + request.method() + " " + request.url() + " " + response.code() + " in " + ((System.nanoTime() - start) / 1000000) + " ms");

        return response;
    }
}
