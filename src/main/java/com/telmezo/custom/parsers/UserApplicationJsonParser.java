/*
 * Maps a UserApplication to and from a flat JSON object with snake_case keys. Colors travel as
 * six-digit hex strings through ColorParser, so alpha is lost on encode and restored as opaque on
 * decode. The decoder requires application_id. Any other key may be missing or null, in which case
 * strings become null, subscription_active becomes false and colors become opaque black.
 */
package com.telmezo.custom.parsers;

import com.telmezo.custom.models.UserApplication;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplicationJsonParser {

    public static final JsonEncoder<UserApplication> ENCODER = new JsonEncoder<UserApplication>() {
        @Override
        public JSONObject encode(UserApplication data) throws JSONException {
            if (data == null) return null;
            JSONObject json = new JSONObject();
            json.put("application_id", data.getApplicationId());
            // Null string fields drop their key, because JSONObject.put removes null values; the
            // decoder reads a missing key back as null.
            json.put("ga_tracking_id", data.getGaTrackingId());
            json.put("help_email", data.getHelpEmail());
            json.put("cover_url", data.getCoverUrl());
            json.put("subscription_active", data.getSubscriptionActive());
            json.put("primary_color", ColorParser.encodeToHex(data.getPrimaryColor()));
            json.put("accent_color", ColorParser.encodeToHex(data.getAccentColor()));
            return json;
        }
    };


    public static final JsonDecoder<UserApplication> DECODER = new JsonDecoder<UserApplication>() {
        @Override
        public UserApplication decode(JSONObject json) throws JSONException {
            try {
                // getInt fails if application_id is absent or not convertible to an int, which
                // aborts the whole decode.
                UserApplication data = new UserApplication(json.getInt("application_id"));
                data.setGaTrackingId(!json.isNull("ga_tracking_id") ? json.getString("ga_tracking_id") : null);
                data.setHelpEmail(!json.isNull("help_email") ? json.getString("help_email") : null);
                data.setCoverUrl(json.isNull("cover_url") ? null : json.getString("cover_url"));
                data.setSubscriptionActive(json.isNull("subscription_active") ? false : json.getBoolean("subscription_active"));
                // For example, "336699" decodes to 0xFF336699, while null or missing gives
                // Color.BLACK. A non-hex string makes Integer.parseInt throw
                // NumberFormatException, which the catch below does not intercept.
                data.setPrimaryColor(ColorParser.decodeFromHex(json.isNull("primary_color") ? null : json.getString("primary_color")));
                data.setAccentColor(ColorParser.decodeFromHex(!json.isNull("accent_color") ? json.getString("accent_color") : null));
                return data;

            } catch (JSONException exception) {
                throw new JSONException("Unable to parse application JSON: " + exception.getMessage());
            }
        }
    };


    public static final ApiResponseJsonParser<UserApplication> PARSER = new ApiResponseJsonParser<UserApplication>() {
        @Override
        public UserApplication parse(JSONObject object) throws JSONException {
            return DECODER.decode(object);
        }
    };

}
