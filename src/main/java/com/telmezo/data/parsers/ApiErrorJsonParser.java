/*
 * Builds an HttpError from an API error body by joining the strings at response.error.messages
 * into one message, keeping the given HTTP status code.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorJsonParser {

    public static final HttpErrorParser PARSER = new HttpErrorParser() {
        @Override
        public HttpError parse(int code,  JSONObject data) throws JSONException {
            try {

                // Parse error messages
                JSONArray messages = data.
                        getJSONObject("response").
                        getJSONObject("error").
                        getJSONArray("messages");

                String errorMessage = null;

                // An empty array leaves the message null and a single element is used as is.
                // Several elements are joined with ", ", so ["a", "b", "c"] gives "a, b, c".
                if (messages.length() == 1) {

                    errorMessage = messages.getString(0);

                } else if (messages.length() > 1) {

                    for (int i = 0; i < messages.length(); i++) {

                        errorMessage =
                                (errorMessage != null ? errorMessage + ", " : "") +
                                        messages.getString(i);
                    }
                }

                return new HttpError(code, errorMessage);

            } catch (Exception ex) {

                throw new JSONException("Unable to parse HTTP JSON error data: " + ex.getMessage());
            }
        }
    };
}
