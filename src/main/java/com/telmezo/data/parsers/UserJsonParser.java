/*
 * Converts a User to and from JSON and exposes the decoder as an API response parser. ENCODER
 * writes every field under a snake_case key and delegates the nested features object to
 * UserFeaturesJsonParser. DECODER reverses that mapping and requires only "user_id". PARSER
 * forwards unchanged to DECODER, so API responses and stored JSON share the same decoding rules.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.User;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser {

    //
    // Encoder
    //

    public static final JsonEncoder<User> ENCODER = new JsonEncoder<User>() {
        @Override
        public JSONObject encode(User data) throws JSONException {
            JSONObject json = null;

            // A null user gives null rather than an empty object. For non-null users, org.json
            // drops any key whose value is null instead of storing JSON null.
            if(data != null) {
                json = new JSONObject();

                json.put("user_id", data.getUserId());
                json.put("fullname", data.getFullname());
                json.put("description", data.getDescription());
                json.put("site_url", data.getSiteUrl());
                json.put("contact_email", data.getContactEmail());
                json.put("website_url", data.getWebsiteUrl());
                json.put("twitter_username", data.getTwitterUsername());
                json.put("facebook_permalink", data.getFacebookPermalink());
                json.put("image_original_url", data.getImageOriginalUrl());
                json.put("followers_count", data.getFollowersCount());
                json.put("followings_count", data.getFollowingsCount());
                json.put("kind", data.getKind());
                json.put("plan", data.getPlan());
                json.put("is_following_you", data.isFollowingYou());
                json.put("you_are_following", data.getYouAreFollowing());
                json.put("verified", data.isVerified());
                // Gender is written lower-case and read back upper-case, for example "FEMALE"
                // becomes "female" and returns as "FEMALE". Locale.ENGLISH keeps the case mapping
                // independent of the device locale.
                json.put("gender", data.getGender() == null ? null : data.getGender().toLowerCase(Locale.ENGLISH));
                json.put("birthday", data.getBirthday());
                // When the user has no features, the encoder returns null, so the key is omitted
                // and the decoder later restores null through isNull.
                json.put("features", UserFeaturesJsonParser.ENCODER.encode(data.getFeatures()));
            }

            return json;
        }
    };

    //
    // Decoder
    //

    public static final JsonDecoder<User> DECODER = new JsonDecoder<User>() {
        @Override
        public User decode(JSONObject json) throws JSONException {
            // Failures are rethrown with a prefix. A failure in the features decoder therefore
            // reads "Unable to parse user JSON: Unable to parse user features JSON: ...".
            try {
                // "user_id" is the only required key: if it is missing, JSON null or not an
                // integer, decoding fails before any other field is read.
                User data = new User(json.getInt("user_id"));

                // isNull is true both for a missing key and for JSON null, so either case maps to
                // a null field. A present value that isn't a string is still converted by
                // getString.
                data.setFullname(json.isNull("fullname") ? null : json.getString("fullname"));
                data.setDescription(json.isNull("description") ? null : json.getString("description"));
                data.setSiteUrl(json.isNull("site_url") ? null : json.getString("site_url"));
                data.setContactEmail(json.isNull("contact_email") ? null : json.getString("contact_email"));
                data.setWebsiteUrl(json.isNull("website_url") ? null : json.getString("website_url"));
                data.setTwitterUsername(json.isNull("twitter_username") ? null : json.getString("twitter_username"));
                data.setFacebookPermalink(json.isNull("facebook_permalink") ? null : json.getString("facebook_permalink"));
                data.setImageOriginalUrl(json.isNull("image_original_url") ? null : json.getString("image_original_url"));
                // Missing or null counts become 0. A present value that is not numeric throws
                // instead of defaulting.
                data.setFollowersCount(json.isNull("followers_count") ? 0 : json.getInt("followers_count"));
                data.setFollowingsCount(json.isNull("followings_count") ? 0 : json.getInt("followings_count"));
                data.setKind(json.isNull("kind") ? null : json.getString("kind"));
                data.setPlan(json.isNull("plan") ? null : json.getString("plan"));
                // Missing or null flags become false. getBoolean accepts only booleans or the
                // strings "true" and "false", and throws on any other value.
                data.setIsFollowingYou(json.isNull("is_following_you") ? false : json.getBoolean("is_following_you"));
                data.setYouAreFollowing(json.isNull("you_are_following") ? false : json.getBoolean("you_are_following"));
                data.setVerified(json.isNull("verified") ? false : json.getBoolean("verified"));
                data.setBirthday(json.isNull("birthday") ? null : json.getString("birthday"));
                data.setGender(json.isNull("gender") ? null : json.getString("gender").toUpperCase(Locale.ENGLISH));
                // The features decoder runs only for a present, non-null value. If that value is
                // not an object, getJSONObject throws.
                data.setFeatures(json.isNull("features") ? null : UserFeaturesJsonParser.DECODER.decode(json.getJSONObject("features")));

                return data;
            }
            catch(JSONException e) { throw new JSONException("Unable to parse user JSON: " + e.getMessage()); }
        }
    };

    //
    // Parser
    //

    public static final ApiResponseJsonParser<User> PARSER = new ApiResponseJsonParser<User>() {
        @Override
        public User parse(JSONObject json) throws JSONException {
            return UserJsonParser.DECODER.decode(json);
        }
    };
}
