/*
 * Converts a tracking entry, a URL plus a Method value, between the AudioAdEventTracking model and
 * JSON. The method is stored by enum name and decoded leniently with POST as the fallback, while
 * the URL is required. PARSER only delegates to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.AudioAdEventTracking;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdEventTrackingJsonParser {

    public static final JsonEncoder<AudioAdEventTracking> ENCODER = new JsonEncoder<AudioAdEventTracking>() {
        @Override
        public JSONObject encode(AudioAdEventTracking input) throws JSONException {
            if (input == null) return null;

            JSONObject out = new JSONObject();
            out.put("url", input.getUrl());
            // Putting a null value removes the key in org.json, so a null method leaves no method
            // field, and DECODER then falls back to POST.
            out.put("method", input.getMethod() != null ? input.getMethod().name() : null);

            return out;
        }
    };

    public static final JsonDecoder<AudioAdEventTracking> DECODER = new JsonDecoder<AudioAdEventTracking>() {
        @Override
        public AudioAdEventTracking decode(JSONObject input) throws JSONException {

            if (input == null) {

                return null;
            }

            // POST remains whenever the method is missing or its name matches no constant.
            // Matching is case-sensitive, so a lowercase spelling of a constant does not match it.
            AudioAdEventTracking.Method method = AudioAdEventTracking.Method.POST;

            try {

                method = AudioAdEventTracking.Method.valueOf(input.optString("method"));

            } catch (IllegalArgumentException ex) {

                // do nothing
            }

            try {

                // url is the only required field, and its absence is rethrown as a JSONException.
                return new AudioAdEventTracking(input.getString("url")).
                        setMethod(method);

            } catch (Exception ex) {

                throw new JSONException("Unable to parse AudioAd json data: " + ex.getMessage());
            }
        }
    };

    public static final ApiResponseJsonParser<AudioAdEventTracking> PARSER = new ApiResponseJsonParser<AudioAdEventTracking>() {
        @Override
        public AudioAdEventTracking parse(JSONObject data) throws JSONException {

            return DECODER.decode(data);
        }
    };
}
