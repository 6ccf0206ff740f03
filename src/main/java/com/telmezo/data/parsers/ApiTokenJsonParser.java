/*
 * Converts API tokens between the ApiToken model and the token JSON shape. ENCODER writes the five
 * token fields and DECODER rebuilds an ApiToken from them. PARSER turns a raw HTTP response body
 * into a JSONObject and hands it to DECODER, ignoring the headers.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiTokenJsonParser {

    public static final JsonEncoder<ApiToken> ENCODER = new JsonEncoder<ApiToken>() {
            @Override
            public JSONObject encode(ApiToken input) throws JSONException {

                // A null token encodes as null, which matches DECODER returning null for a null
                // object.
                if (input == null) return null;

                JSONObject data = new JSONObject();
                data.put("access_token", input.getAccessToken());
                data.put("token_type", input.getTokenType());
                data.put("expires_in", input.getExpiresIn());
                data.put("scope", input.getScope());
                data.put("refresh_token", input.getRefreshToken());

                return data;
            }
        };

    public static final JsonDecoder<ApiToken> DECODER = new JsonDecoder<ApiToken>() {
            @Override
            public ApiToken decode(JSONObject input) throws JSONException {

                ApiToken out = null;

                if (input != null) {
                    try {

                        // access_token is the only required field, and a missing one is rethrown
                        // with a token-specific message. The other four fields become null when
                        // absent or JSON null, so a body holding only access_token still decodes.
                        out = new ApiToken(input.getString("access_token")).
                                setTokenType(!input.isNull("token_type") ? input.getString("token_type") : null).
                                setExpiresIn(!input.isNull("expires_in") ? input.getLong("expires_in") : null).
                                setScope(!input.isNull("scope") ? input.getString("scope") : null).
                                setRefreshToken(!input.isNull("refresh_token") ? input.getString("refresh_token") : null);

                    } catch (JSONException ex) {

                        throw new JSONException("Unable to parse API JSON token data: " + ex.getMessage());
                    }
                }

                return out;
            }
        };

    public static final HttpResponseParser<ApiToken> PARSER = new HttpResponseParser<ApiToken>() {
            @Override
            public ApiToken parse(Headers headers, String body) throws Exception {
                try {

                    // A body that is not a JSON object, such as a plain-text error page, fails
                    // here and is reported as a JSONException.
                    return DECODER.decode(new JSONObject(body));

                } catch (JSONException ex) {

                    throw new JSONException("Unable to parse API JSON token data: " + ex.getMessage());
                }
            }
        };
}
