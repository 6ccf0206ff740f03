/*
 * Converts Show objects to and from JSON. DECODER accepts two spellings for the favorite fields:
 * it prefers the favorited_ key and falls back to the short key. ENCODER writes only the
 * favorited_ keys, so its output always takes the first branch when decoded again. PARSER forwards
 * to DECODER, which, unlike the Channel and Episode decoders, has no null check, so json must be
 * non-null.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.Show;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowJsonParser {

	public static final JsonEncoder<Show> ENCODER = new JsonEncoder<Show>() {

		@Override
		public JSONObject encode(Show show) throws JSONException {
			if (show == null) {
				return null;
			}

			JSONObject json = new JSONObject();

			json.put("show_id", show.getShowId());
			json.put("title", show.getTitle());
			json.put("description", show.getDescription());
			json.put("website_url", show.getWebsiteUrl());
			json.put("email", show.getEmail());
			json.put("facebook_url", show.getFacebookUrl());
			json.put("twitter_name", show.getTwitterName());
			json.put("skype_name", show.getSkypeName());
			json.put("tel_number", show.getTelephoneNumber());
			json.put("sms_number", show.getSmsNumber());
			json.put("image_original_url", show.getImageOriginalUrl());
			json.put("author_id", show.getAuthorId());
			// put drops the "author" key when the encoded author is null.
			json.put("author", UserJsonParser.ENCODER.encode(show.getAuthor()));
			json.put("favorited_at", show.getFavoriteAt());
			json.put("favorited_last_seen_at", show.getFavoriteLastSeenAt());
			json.put("favorited_autodownload_enabled", show.isFavoriteAutodownloadEnabled());
			json.put("favorited_notifications_enabled", show.isFavoriteNotificationsEnabled());
			json.put("favorited_last_episode_at", show.getFavoriteLastEpisodeAt());

			return json;
		}
	};

	public static final JsonDecoder<Show> DECODER = new JsonDecoder<Show>() {

		@Override
		public Show decode(JSONObject json) throws JSONException {
			try {
				// show_id is required; every other key is optional.
				Show show = new Show(json.getInt("show_id"));
				show.setTitle(!json.isNull("title") ? json.getString("title") : null);
				show.setDescription(!json.isNull("description") ? json.getString("description") : null);
				show.setWebsiteUrl(json.isNull("website_url") ? null : json.getString("website_url"));
				show.setEmail(json.isNull("email") ? null : json.getString("email"));
				show.setFacebookUrl(json.isNull("facebook_url") ? null : json.getString("facebook_url"));
				show.setTwitterName(json.isNull("twitter_name") ? null : json.getString("twitter_name"));
				show.setSkypeName(json.isNull("skype_name") ? null : json.getString("skype_name"));
				show.setTelephoneNumber(json.isNull("tel_number") ? null : json.getString("tel_number"));
				show.setSmsNumber(json.isNull("sms_number") ? null : json.getString("sms_number"));
				show.setImageOriginalUrl(json.isNull("image_original_url") ? null : json.getString("image_original_url"));
				// author_id defaults to 0 when absent or null.
				show.setAuthorId(json.isNull("author_id") ? 0 : json.getInt("author_id"));
				// A present author that is not a JSON object makes getJSONObject throw, and the
				// catch below rewraps that.
				show.setAuthor(json.isNull("author") ? null : UserJsonParser.PARSER.parse(json.getJSONObject("author")));
				// Example: {"show_id": 1, "favorite_at": "x"} with no favorited_at sets
				// favoritedAt from favorite_at; when both keys are present the favorited_at value
				// wins, and when neither is, the field is null.
				show.setFavoritedAt(!json.isNull("favorited_at") ? json.getString("favorited_at") : !json.isNull("favorite_at") ? json.getString("favorite_at") : null);
				show.setFavoritedLastSeenAt(!json.isNull("favorited_last_seen_at") ? json.getString("favorited_last_seen_at") : !json.isNull("last_seen_at") ? json.getString("last_seen_at") : null);
				// The boolean flags follow the same order, the favorited_ key first, then the
				// short key, then false; e.g. only "autodownload_enabled": true yields true.
				show.setFavoritedAutodownloadEnabled(!json.isNull("favorited_autodownload_enabled") ? json.getBoolean("favorited_autodownload_enabled") : !json.isNull("autodownload_enabled")
						? json.getBoolean("autodownload_enabled") : false);
				show.setFavoritedNotificationsEnabled(!json.isNull("favorited_notifications_enabled") ? json.getBoolean("favorited_notifications_enabled") : !json
						.isNull("notifications_enabled") ? json.getBoolean("notifications_enabled") : false);
				// last_episode_at is the fallback for favorited_last_episode_at, as last_seen_at
				// is for favorited_last_seen_at.
				show.setFavoritedLastEpisodeAt(!json.isNull("favorited_last_episode_at") ? json.getString("favorited_last_episode_at") : !json.isNull("last_episode_at") ? json.getString("last_episode_at") : null);

				return show;

			} catch (JSONException e) {
				throw new JSONException("Unable to parse show JSON: " + e.getMessage());
			}
		}
	};

	public static final ApiResponseJsonParser<Show> PARSER = new ApiResponseJsonParser<Show>() {

		@Override
		public Show parse(JSONObject json) throws JSONException {
			return DECODER.decode(json);
		}
	};

}
