/*
 * Converts the audio part of an audio ad between the AudioAdAudio model and JSON, including its
 * map of tracking event lists. Each list entry goes through AudioAdEventTrackingJsonParser. Event
 * keys are lowercased on the way out and uppercased on the way in. When the JSON lacks an
 * audio_id, DECODER generates a hashed one, and PARSER simply delegates to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.AudioAdAudio;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.data.util.MD5Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdAudioJsonParser {

    public static final JsonEncoder<AudioAdAudio> ENCODER = new JsonEncoder<AudioAdAudio>() {
        @Override
        public JSONObject encode(AudioAdAudio input) throws JSONException {
            if (input == null) return null;

            JSONObject out = new JSONObject();
            out.put("audio_id", input.getAudioId());
            out.put("url", input.getUrl());
            out.put("duration", input.getDuration());
            // Keys are lowercased with the default locale and DECODER uppercases them again, so a
            // key "ABC" is written as "abc" and read back as "ABC".
            out.put("events", JsonUtil.fromObjectListHashMap(
                    input.getEvents(),
                    AudioAdEventTrackingJsonParser.ENCODER,
                    new JsonUtil.KeyTransformer() {
                        @Override
                        public String transform(String key) {
                            return key.toLowerCase();
                        }
                    }));

            return out;
        }
    };

    public static final JsonDecoder<AudioAdAudio> DECODER = new JsonDecoder<AudioAdAudio>() {

        @Override
        public AudioAdAudio decode(JSONObject in) throws JSONException {

            try {

                if (in == null) {

                    return null;
                }

                // url is required, duration defaults to 0, and a missing events object reaches
                // JsonUtil as null. Any failure, including a missing url, is rethrown as a
                // JSONException.
                return new AudioAdAudio().
                        setAudioId(!in.isNull("audio_id") ? in.getString("audio_id") : _generateAdId()).
                        setUrl(in.getString("url")).
                        setDuration(in.optLong("duration", 0)).
                        setEvents(JsonUtil.toObjectListHashMap(
                                in.optJSONObject("events"),
                                AudioAdEventTrackingJsonParser.DECODER,
                                new JsonUtil.KeyTransformer() {
                                    @Override
                                    public String transform(String key) {
                                        return key.toUpperCase(Locale.ENGLISH);
                                    }
                                }));

            } catch (Exception ex) {

                throw new JSONException("Unable to parse AudioAd json data: " + ex.getMessage());
            }
        }
    };

    public static final ApiResponseJsonParser<AudioAdAudio> PARSER = new ApiResponseJsonParser<AudioAdAudio>() {
        @Override
        public AudioAdAudio parse(JSONObject data) throws JSONException {

            return DECODER.decode(data);
        }
    };

    //
    // Internal
    //

    private static String _generateAdId() {
        // The hash input is a random number below 100000 and the current time in milliseconds,
        // joined by an underscore.
        return MD5Util.generateHash((Math.random() * 100000) + "_" + System.currentTimeMillis());
    }
}
