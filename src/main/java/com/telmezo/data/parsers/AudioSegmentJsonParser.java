/*
 * Converts an audio segment between the AudioSegment model and JSON: a type, an HTTP URL with its
 * expiry, a flat target map and a duration. ENCODER writes the type as a lowercase enum name, and
 * DECODER uppercases it before valueOf. PARSER simply delegates to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.util.JsonUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioSegmentJsonParser {

    public static final JsonEncoder<AudioSegment> ENCODER = new JsonEncoder<AudioSegment>() {
        @Override
        public JSONObject encode(AudioSegment input) throws JSONException {

            if (input == null) return null;

            JSONObject out = new JSONObject();
            out.put("type", input.getType().name().toLowerCase(Locale.ENGLISH));
            out.put("http_url", input.getHttpUrl());
            out.put("http_url_expires_at", input.getHttpUrlExpiresAt());
            // The target map is written with JsonUtil.fromPlainHashMap and read back with
            // JsonUtil.toHashMap from an optional object.
            out.put("target", JsonUtil.fromPlainHashMap(input.getTarget()));
            out.put("duration", input.getDuration());

            return out;
        }
    };

    public static final JsonDecoder<AudioSegment> DECODER = new JsonDecoder<AudioSegment>() {

        @Override
        public AudioSegment decode(JSONObject in) throws JSONException {

            try {

                // A plain AudioSegment (an anonymous subclass would hold this decoder and the JSON,
                // and an episode with segments could not be serialized).
                return in != null ? new AudioSegment()
                            .setType(AudioSegment.Type.valueOf(in.getString("type").toUpperCase(Locale.ENGLISH)))
                            .setHttpUrl(in.getString("http_url"))
                            .setHttpUrlExpiresAt(in.getString("http_url_expires_at"))
                            .setTarget(JsonUtil.toHashMap(in.optJSONObject("target")))
                            // Milliseconds, as the model keeps them; a missing duration decodes
                            // as 0, which the player reads as "use the episode's duration".
                            .setDuration(in.optLong("duration")) : null;

            } catch (Exception ex) {

                throw new JSONException("Unable to parse AudioSegment json data: " + ex.getMessage());
            }
        }
    };

    public static final ApiResponseJsonParser<AudioSegment> PARSER = new ApiResponseJsonParser<AudioSegment>() {
        @Override
        public AudioSegment parse(JSONObject data) throws JSONException {

            return DECODER.decode(data);
        }
    };
}
