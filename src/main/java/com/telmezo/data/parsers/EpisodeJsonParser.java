/*
 * Converts Episode objects to and from JSON, including the nested author, show, audio segments and
 * tags, which are handed to UserJsonParser, ShowJsonParser, AudioSegmentJsonParser and JsonUtil.
 * DECODER fills in defaults for absent or JSON null keys, ENCODER writes the same keys back, and
 * PARSER forwards to DECODER. The encoded form also carries the bookmark, like, play and offline
 * fields, and the decoder reads all of them back.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeJsonParser {

	public static final JsonEncoder<Episode> ENCODER = new JsonEncoder<Episode>() {

		@Override
		public JSONObject encode(Episode episode) throws JSONException {
			if (episode == null) {
				return null;
			}

			JSONObject json = new JSONObject();

			json.put("episode_id", episode.getEpisodeId());
			json.put("title", episode.getTitle());
			json.put("type", (episode.getType() != null) ? episode.getType().toString() : null);
			json.put("duration", episode.getDuration());
			json.put("site_url", episode.getSiteUrl());
			json.put("image_original_url", episode.getImageOriginalUrl());
			json.put("description", episode.getDescription());
			json.put("published_at", episode.getPublishedAt());
			json.put("likes_count", episode.getLikesCount());
			json.put("messages_count", episode.getMessagesCount());
			json.put("download_enabled", episode.isDownloadEnabled());
			json.put("is_non_stop", episode.isNonStopLive());
			json.put("tags", JsonUtil.toJSONArray(episode.getTags()));
			json.put("author_id", episode.getAuthorId());
			json.put("author", UserJsonParser.ENCODER.encode(episode.getAuthor()));
			json.put("show_id", episode.getShowId());
			json.put("show", ShowJsonParser.ENCODER.encode(episode.getShow()));
			json.put("segments", JsonUtil.toJSONArray(episode.getSegments(), AudioSegmentJsonParser.ENCODER));
			json.put("bookmarked_at", episode.getBookmarkedAt());
			json.put("liked_at", episode.getLikedAt());
			json.put("played_at", episode.getPlayedAt());
			json.put("played_last_position", episode.getPlayedLastPosition());
			json.put("offline_at", episode.getOfflineAt());
			json.put("offline_url", episode.getOfflineUrl());
			json.put("offline_file_path", episode.getOfflineFilepath());
			// offline_status is written as the enum name, which valueOf in DECODER reads back;
			// DECODER sets NONE when the key is missing, so a decoded episode always has a status.
			json.put("offline_status", episode.getOfflineStatus().name());
			json.put("autodownloaded_at", episode.getAutoDownloadedAt());

			return json;
		}
	};

	public static final JsonDecoder<Episode> DECODER = new JsonDecoder<Episode>() {

		@Override
		public Episode decode(JSONObject json) throws JSONException {
			if (json == null) {
				return null;
			}

			try {
				// episode_id is the only required key: getInt throws if it is missing, and every
				// other key below has a default.
				Episode ep = new Episode(json.getInt("episode_id"));
				ep.setTitle((!json.isNull("title")) ? json.getString("title") : null);
				// An absent or JSON null type leaves the type null. A name unknown to
				// Episode.Type makes valueOf fail, and the catch below reports that as a
				// JSONException.
				ep.setType((!json.isNull("type")) ? Episode.Type.valueOf(json.getString("type")) : null);
				ep.setDuration((!json.isNull("duration")) ? json.getLong("duration") : 0);
				ep.setSiteUrl((!json.isNull("site_url")) ? json.getString("site_url") : null);
				ep.setImageOriginalUrl((!json.isNull("image_original_url")) ? json.getString("image_original_url") : null);
				ep.setDescription((!json.isNull("description")) ? json.getString("description") : null);
				ep.setPublishedAt((!json.isNull("published_at")) ? json.getString("published_at") : null);
				// The counts and ids fall back to 0 when missing, and optInt also gives 0 when the
				// value cannot be read as a number.
				ep.setLikesCount(json.optInt("likes_count", 0));
				ep.setMessagesCount(json.optInt("messages_count", 0));
				ep.setAuthorId(json.optInt("author_id", 0));
				ep.setShowId(json.optInt("show_id", 0));
				ep.setDownloadEnabled(json.optBoolean("download_enabled", true)); // True if missing
				ep.setNonStopLive(json.optBoolean("is_non_stop", false)); // False if missing
				// isNull is checked first so a missing author stays null without calling the
				// parser; a present author is handed to UserJsonParser as an object.
				ep.setAuthor(json.isNull("author") ? null : UserJsonParser.PARSER.parse(json.optJSONObject("author")));
				ep.setShow(json.isNull("show") ? null : ShowJsonParser.PARSER.parse(json.optJSONObject("show")));
				// Missing segments leave the list null, unlike ChannelJsonParser, which
				// substitutes an empty list for missing shows.
				ep.setSegments(json.isNull("segments") ? null : new ApiResponseListParser<>(AudioSegmentJsonParser.PARSER, "segments").parse(json));
				// optJSONArray gives null for an absent tags key; what JsonUtil.toStringArray
				// returns for null is decided there.
				ep.setTags(JsonUtil.toStringArray(json.optJSONArray("tags")));
				ep.setBookmarkedAt(json.isNull("bookmarked_at") ? null : json.getString("bookmarked_at"));
				ep.setLikedAt(json.isNull("liked_at") ? null : json.getString("liked_at"));
				ep.setPlayedAt(json.isNull("played_at") ? null : json.getString("played_at"));
				// played_last_position is a long defaulting to 0, so an episode with no stored
				// position decodes with position 0.
				ep.setPlayedLastPosition(!json.isNull("played_last_position") ? json.getLong("played_last_position") : 0);
				ep.setOfflineAt(json.isNull("offline_at") ? null : json.getString("offline_at"));
				ep.setOfflineUrl(json.isNull("offline_url") ? null : json.getString("offline_url"));
				ep.setOfflineFilepath(json.isNull("offline_file_path") ? null : json.getString("offline_file_path"));
				ep.setOfflineStatus(json.isNull("offline_status") ? Episode.OfflineStatus.NONE : Episode.OfflineStatus.valueOf(json.getString("offline_status")));
				ep.setAutoDownloadedAt((!json.isNull("autodownloaded_at")) ? json.getString("autodownloaded_at") : null);

				return ep;

			} catch (Exception e) {
				// Runtime errors from the nested parsers or setters are also rewrapped here,
				// keeping only their message.
				throw new JSONException("Unable to parse episode JSON: " + e.getMessage());
			}
		}
	};

	public static final ApiResponseJsonParser<Episode> PARSER = new ApiResponseJsonParser<Episode>() {

		@Override
		public Episode parse(JSONObject json) throws JSONException {
			return DECODER.decode(json);
		}
	};

}
