/*
 * Turns an error response body into an HttpError. The text is parsed as a JSON object and passed
 * to the subclass's JSON overload. Any JSONException from either step falls back to an error that
 * carries only the status code.
 */
package com.telmezo.data.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HttpErrorParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpErrorParser.class);

    /**
     * Parse a HTTP error response payload.
     */
    public HttpError parse(int statusCode, String data) {
        HttpError error;

        try {
            // A null body becomes an empty string, which the JSONObject constructor rejects, so it
            // also ends in the fallback.
            JSONObject json = new JSONObject(data == null ? "" : data);
            error = parse(statusCode, json);
        } catch (JSONException e) {
            LOGGER.error("Unable to parse HTTP error response, body: " + data);
            error = new HttpError(statusCode);
        }

        return error;
    }

    /**
     * @return The parsed response.
     */
    public abstract HttpError parse(int statusCode, JSONObject data) throws JSONException;
}
