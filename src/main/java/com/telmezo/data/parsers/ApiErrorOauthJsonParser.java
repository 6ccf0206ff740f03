/*
 * Builds an HttpError from an OAuth-style error body, using error_description as the message and
 * passing the HTTP code through unchanged.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;
import com.telmezo.data.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorOauthJsonParser {

    public static final HttpErrorParser PARSER = new HttpErrorParser() {
        @Override
        public HttpError parse(int code, JSONObject data) throws JSONException {

            try {

                // isNull is true both for a missing key and for a JSON null, so either case leaves
                // the message null and triggers the default below.
                String errorMessage = !data.isNull("error_description") ? data.getString("error_description") : null;

                // Default error message
                if (StringUtil.isEmpty(errorMessage)) {

                    errorMessage = "An error occurred, try again later";
                }

                return new HttpError(code, errorMessage);
            } catch (Exception ex) {

                throw new JSONException("Unable to parse API OAUTH JSON error data: " + ex.getMessage());
            }
        }
    };
}
