/*
 * Converts a UserApplicationData to and from a JSON object holding two nested objects,
 * "application" and "show", and hands each one to UserApplicationJsonParser or ShowJsonParser. The
 * encoder returns null for null input. The decoder requires both keys and rethrows any
 * JSONException with a prefixed message. PARSER exposes the decoder through the API response
 * parser interface.
 */
package com.telmezo.custom.parsers;

import com.telmezo.custom.models.UserApplicationData;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.parsers.ShowJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplicationDataJsonParser {

    public static final JsonEncoder<UserApplicationData> ENCODER = new JsonEncoder<UserApplicationData>() {
        @Override
        public JSONObject encode(UserApplicationData data) throws JSONException {
            if (data == null) return null;
            JSONObject json = new JSONObject();
            // A null application or show encodes to null, and JSONObject.put with a null value
            // removes the key, so that part is absent from the output.
            json.put("application", UserApplicationJsonParser.ENCODER.encode(data.getApplication()));
            json.put("show", ShowJsonParser.ENCODER.encode(data.getShow()));
            return json;
        }
    };


    public static final JsonDecoder<UserApplicationData> DECODER = new JsonDecoder<UserApplicationData>() {
        @Override
        public UserApplicationData decode(JSONObject json) throws JSONException {
            try {
                return new UserApplicationData()
                        .setApplication(UserApplicationJsonParser.DECODER.decode(json.getJSONObject("application")))
                        .setShow(ShowJsonParser.DECODER.decode(json.getJSONObject("show")));

            } catch (JSONException exception) {
                // getJSONObject throws when a key is missing or not an object; only the original
                // message is kept, not the exception itself as a cause.
                throw new JSONException("Unable to parse application data JSON: " + exception.getMessage());
            }
        }
    };


    public static final ApiResponseJsonParser<UserApplicationData> PARSER = new ApiResponseJsonParser<UserApplicationData>() {
        @Override
        public UserApplicationData parse(JSONObject object) throws JSONException {
            return DECODER.decode(object);
        }
    };

}
