/*
 * Converts audio ad banners between the AudioAdBanner model and JSON: format, size, content, an
 * optional open URL, an ID and tracking events. Event lists go through
 * AudioAdEventTrackingJsonParser, with keys lowercased when written and uppercased when read.
 * DECODER returns null for a null object. It generates a hashed banner ID when none is given, and
 * PARSER only delegates to it.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.AudioAdBanner;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.data.util.MD5Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdBannerJsonParser {

    public static final JsonEncoder<AudioAdBanner> ENCODER = new JsonEncoder<AudioAdBanner>() {
        @Override
        public JSONObject encode(AudioAdBanner input) throws JSONException {

            if (input == null) return null;

            JSONObject out = new JSONObject();
            // The format is stored as its lowercase enum name, which DECODER uppercases back
            // before valueOf.
            out.put("format", input.getFormat().name().toLowerCase(Locale.ENGLISH));
            out.put("width", input.getWidth());
            out.put("height", input.getHeight());
            out.put("content", input.getContent());
            out.put("open_url", input.getOpenUrl());
            out.put("banner_id", input.getBannerId());
            out.put("events", JsonUtil.fromObjectListHashMap(
                    input.getEvents(),
                    AudioAdEventTrackingJsonParser.ENCODER,
                    new JsonUtil.KeyTransformer() {
                        @Override
                        public String transform(String key) {
                            // Lowercasing uses the default locale, while DECODER's uppercasing
                            // uses Locale.ENGLISH.
                            return key.toLowerCase();
                        }
                    }));

            return out;
        }
    };

    public static final JsonDecoder<AudioAdBanner> DECODER = new JsonDecoder<AudioAdBanner>() {

        @Override
        public AudioAdBanner decode(JSONObject in) throws JSONException {

            // A null input skips the try and reaches the final null return.
            if (in != null) {
                try {

                    // format, width, height and content are required. open_url becomes null when
                    // missing or JSON null, and banner_id falls back to a generated ID, which
                    // differs on every decode.
                    return new AudioAdBanner().
                            setBannerId(!in.isNull("banner_id") ? in.getString("banner_id") : _generateBannerId()).
                            setFormat(AudioAdBanner.Format.valueOf(in.getString("format").toUpperCase())).
                            setWidth(in.getInt("width")).
                            setHeight(in.getInt("height")).
                            setContent(in.getString("content")).
                            setOpenUrl(!in.isNull("open_url") ? in.getString("open_url") : null).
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

                    // Missing required fields, wrong types and unknown formats all surface as this
                    // single exception type with the cause's message appended.
                    throw new JSONException("Unable to parse AudioAdBanner json data: " + ex.getMessage());
                }
            }

            return null;
        }
    };

    public static final ApiResponseJsonParser<AudioAdBanner> PARSER = new ApiResponseJsonParser<AudioAdBanner>() {
        @Override
        public AudioAdBanner parse(JSONObject data) throws JSONException {

            return DECODER.decode(data);
        }
    };

    //
    // Internal
    //

    private static String _generateBannerId() {
        // Uses the same scheme as the ad and audio IDs: the hash of a random number below 100000
        // joined to the current time in milliseconds.
        return MD5Util.generateHash((Math.random() * 100000) + "_" + System.currentTimeMillis());
    }
}
