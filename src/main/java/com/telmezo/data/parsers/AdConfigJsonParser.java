/*
 * Converts the ad configuration model to and from JSON, which holds a single enabled flag. ENCODER
 * writes the flag, DECODER reads it back, and PARSER hands API response data straight to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigJsonParser {

    public static final JsonEncoder<AdConfig> ENCODER = new JsonEncoder<AdConfig>() {
        @Override
        public JSONObject encode(AdConfig input) throws JSONException {
            // A null config encodes as null rather than as an empty object.
            if (input == null) return null;

            JSONObject out = new JSONObject();
            out.put("enabled", input.getEnabled());

            return out;
        }
    };

    public static final JsonDecoder<AdConfig> DECODER = new JsonDecoder<AdConfig>() {
        @Override
        public AdConfig decode(JSONObject input) throws JSONException {

            try {
                // A missing or non-boolean enabled value decodes as false. A null input object
                // fails inside the try and surfaces as a JSONException.
                return new AdConfig().
                        setEnabled(input.optBoolean("enabled", false));

            } catch (Exception ex) {

                throw new JSONException("Unable to parse ad config data: " + ex.getMessage());
            }
        }
    };

    public static final ApiResponseJsonParser<AdConfig> PARSER = new ApiResponseJsonParser<AdConfig>() {
        @Override
        public AdConfig parse(JSONObject data) throws JSONException {

            return DECODER.decode(data);
        }
    };
}
