/*
 * Converts EpisodeChapter objects to and from JSON. ENCODER writes the same five keys DECODER
 * reads, so encoding and then decoding a chapter gives back the same fields, and PARSER exposes
 * DECODER for API responses.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.EpisodeChapter;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeChapterJsonParser {

	public static final JsonEncoder<EpisodeChapter> ENCODER = new JsonEncoder<EpisodeChapter>() {

		@Override
		public JSONObject encode(EpisodeChapter chapter) throws JSONException {
			if (chapter == null) {
				return null;
			}

			JSONObject json = new JSONObject();

			json.put("chapter_id", chapter.getChapterId());
			json.put("starts_at", chapter.getStartsAt());
			json.put("title", chapter.getTitle());
			json.put("external_url", chapter.getExternalUrl());
			json.put("image_original_url", chapter.getImageOriginalUrl());

			return json;
		}
	};

	public static final JsonDecoder<EpisodeChapter> DECODER = new JsonDecoder<EpisodeChapter>() {

		@Override
		public EpisodeChapter decode(JSONObject json) throws JSONException {
			if (json == null) {
				return null;
			}

			// Catching Exception, not just JSONException, also turns runtime failures from the
			// constructor or setters into a JSONException with this prefix.
			try {
				EpisodeChapter ch = new EpisodeChapter(json.getInt("chapter_id"));
				ch.setTitle((!json.isNull("title")) ? json.getString("title") : null);
				// starts_at is read as a long and defaults to 0 when absent or null; e.g.
				// {"chapter_id": 4} gives a chapter starting at 0 with a null title and null URLs.
				ch.setStartsAt((!json.isNull("starts_at")) ? json.getLong("starts_at") : 0);
				ch.setExternalUrl((!json.isNull("external_url")) ? json.getString("external_url") : null);
				ch.setImageOriginalUrl((!json.isNull("image_original_url")) ? json.getString("image_original_url") : null);

				return ch;

			} catch (Exception e) {
				throw new JSONException("Unable to parse episode chapter JSON: " + e.getMessage());
			}
		}
	};

	public static final ApiResponseJsonParser<EpisodeChapter> PARSER = new ApiResponseJsonParser<EpisodeChapter>() {

		@Override
		public EpisodeChapter parse(JSONObject json) throws JSONException {
			return DECODER.decode(json);
		}
	};

}
