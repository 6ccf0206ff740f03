/*
 * Converts a whole audio ad (an ID plus its audio, banners and tracking events) between the
 * AudioAd model and JSON, delegating each part to its own parser. ENCODER and DECODER mirror each
 * other field by field. Event keys are lowercased when written and uppercased when read, and a
 * missing ad_id is replaced by a generated hash.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.data.util.MD5Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdJsonParser {

    public static final JsonEncoder<AudioAd> ENCODER = new JsonEncoder<AudioAd>() {
        @Override
        public JSONObject encode(AudioAd input) throws JSONException {
            if (input == null) return null;

            JSONObject out = new JSONObject();
            out.put("ad_id", input.getAdId());
            // The audio ENCODER returns null for a null audio, so an ad without audio encodes
            // without failing.
            out.put("audio", AudioAdAudioJsonParser.ENCODER.encode(input.getAudio()));
            out.put("banners", JsonUtil.toJSONArray(input.getBanners(), AudioAdBannerJsonParser.ENCODER));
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

    public static final JsonDecoder<AudioAd> DECODER = new JsonDecoder<AudioAd>() {

        @Override
        public AudioAd decode(JSONObject in) throws JSONException {

            try {

                if (in == null) {

                    return null;
                }

                return new AudioAd().
                        setAdId(!in.isNull("ad_id") ? in.getString("ad_id") : _generateAdId()).
                        setAudio(AudioAdAudioJsonParser.DECODER.decode(in.optJSONObject("audio"))).
                        setBanners(JsonUtil.fromJSONArray(
                                in.optJSONArray("banners"),
                                AudioAdBannerJsonParser.DECODER)).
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

                // Failures from any nested decoder, such as a banner lacking a width, arrive here
                // already wrapped and are wrapped again in this message.
                throw new JSONException("Unable to parse AudioAd json data: " + ex.getMessage());
            }
        }
    };

    public static final ApiResponseJsonParser<AudioAd> PARSER = new ApiResponseJsonParser<AudioAd>() {
        @Override
        public AudioAd parse(JSONObject data) throws JSONException {

            return DECODER.decode(data);
        }
    };

    //
    // Internal
    //

    private static String _generateAdId() {
        // The hash input is a random number below 100000 joined to the current time in
        // milliseconds, the same as for banner and audio IDs.
        return MD5Util.generateHash((Math.random() * 100000) + "_" + System.currentTimeMillis());
    }
}
