/*
 * Turns an SSO response into an AuthSSO holding a token and a login URL. A null object gives null,
 * and a missing token or login_url is rethrown as a JSONException.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.models.AuthSSO;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSSOJsonParser {

    public static final ApiResponseJsonParser<AuthSSO> PARSER = new ApiResponseJsonParser<AuthSSO>() {
        @Override
        public AuthSSO parse(JSONObject json) throws JSONException {
            try {

                return json == null ? null : new AuthSSO(json.getString("token"), json.getString("login_url"));

            } catch (JSONException ex) {

                throw new JSONException("Unable to parse API JSON sso data: " + ex.getMessage());
            }
        }
    };
}
