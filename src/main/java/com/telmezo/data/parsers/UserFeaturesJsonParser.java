/*
 * Converts a UserFeatures object to and from JSON through two shared, stateless instances: ENCODER
 * writes four values under snake_case keys, and DECODER reads the same keys back into a fresh
 * object. UserJsonParser calls both to handle the nested "features" object of a user.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.UserFeatures;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeaturesJsonParser {

    //
    // Encoder
    //

    public static final JsonEncoder<UserFeatures> ENCODER = new JsonEncoder<UserFeatures>() {
        @Override
        public JSONObject encode(UserFeatures data) throws JSONException {
            // A null input yields null rather than an empty object, so a caller that puts the
            // result into a parent JSONObject ends up with no "features" key at all.
            JSONObject json = null;

            if(data != null) {
                json = new JSONObject();

                json.put("audio_storage_limit", data.getAudioStorageLimit());
                json.put("audio_storage_used", data.getAudioStorageUsed());
                json.put("broadcast_nonstop_enabled", data.isBroadcastNonstopEnabled());
                json.put("broadcast_time_limit", data.getBroadcastTimeLimit());
            }

            return json;
        }
    };

    //
    // Decoder
    //

    public static final JsonDecoder<UserFeatures> DECODER = new JsonDecoder<UserFeatures>() {
        @Override
        public UserFeatures decode(JSONObject json) throws JSONException {
            // Any JSONException from the reads is rethrown with a prefix that names this object,
            // while keeping the original message.
            try {
                UserFeatures data = new UserFeatures();

                // Only the limit keeps absent and JSON null apart from a number, by setting null;
                // a value that is not numeric throws here.
                data.setAudioStorageLimit(json.isNull("audio_storage_limit") ? null : Long.valueOf(json.getLong("audio_storage_limit")));
                // The other three reads fall back to 0 or false when the key is missing or the
                // value can't be converted, so they never throw.
                data.setAudioStorageUsed(json.optLong("audio_storage_used", 0));
                data.setBroadcastNonstopEnabled(json.optBoolean("broadcast_nonstop_enabled", false));
                data.setBroadcastTimeLimit(json.optLong("broadcast_time_limit", 0));

                return data;
            }
            catch(JSONException e) { throw new JSONException("Unable to parse user features JSON: " + e.getMessage()); }
        }
    };
}
