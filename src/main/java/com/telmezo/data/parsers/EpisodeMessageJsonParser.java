/*
 * Turns one JSON message object into an EpisodeMessage, reading message_id as required and
 * defaulting every other field, and marks the result as already sent.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.models.EpisodeMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeMessageJsonParser {

	public static final ApiResponseJsonParser<EpisodeMessage> PARSER = new ApiResponseJsonParser<EpisodeMessage>() {

		@Override
		public EpisodeMessage parse(JSONObject json) throws JSONException {
			// There is no null check here, so json must be non-null; a null argument throws
			// NullPointerException, which the JSONException catch does not wrap.
			try {
				EpisodeMessage message = new EpisodeMessage(json.getInt("message_id"));
				// local_id is kept as a string and stays null when the key is absent or null.
				message.setLocalId(!json.isNull("local_id") ? json.getString("local_id") : null); 
				message.setEpisodeId(json.optInt("episode_id", 0));
				message.setText(!json.isNull("text") ? json.getString("text") : null);
				message.setCreatedAt(!json.isNull("created_at") ? json.getString("created_at") : null);
				message.setAuthorId(json.optInt("author_id", 0));
				message.setAuthorFullname(!json.isNull("author_fullname") ? json.getString("author_fullname") : null);
				message.setAuthorSiteUrl(!json.isNull("author_site_url") ? json.getString("author_site_url") : null);
				message.setAuthorImageOriginalUrl(!json.isNull("author_image_original_url") ? json.getString("author_image_original_url") : null);
				message.setAuthorOwner(json.optBoolean("author_is_owner", false));
				message.setAppName(!json.isNull("app_name") ? json.getString("app_name") : null);
				message.setAppUrl(!json.isNull("app_url") ? json.getString("app_url") : null);
				// Every message built by this parser is given status SEND_SUCCESS in its metadata,
				// whatever the JSON contains.
				message.setMetadata("status", EpisodeMessage.Status.SEND_SUCCESS);
				
				return message;

			} catch (JSONException e) {
				throw new JSONException("Unable to parse episode message JSON: " + e.getMessage());
			}
		}
	};
	
}
