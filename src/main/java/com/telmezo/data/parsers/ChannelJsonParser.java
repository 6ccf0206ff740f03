/*
 * Converts between Channel objects and JSON in both directions: DECODER reads every field and
 * nests featured shows through ShowJsonParser, ENCODER writes the same keys back, and PARSER
 * forwards to DECODER. Absent or JSON null fields decode to null, false or a default index. A null
 * string is dropped on encode because JSONObject.put with a null value removes the key, and the
 * decoder then reads that missing key as null again.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.Show;
import com.telmezo.data.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelJsonParser {

	public static final ApiResponseJsonParser<Channel> PARSER = new ApiResponseJsonParser<Channel>() {

		@Override
		public Channel parse(JSONObject json) throws JSONException {
			// DECODER is read when parse runs, not when PARSER is initialised, so declaring it
			// further down is not a problem.
			return DECODER.decode(json);
		}
	};

	public static final JsonDecoder<Channel> DECODER = new JsonDecoder<Channel>() {

		@Override
		public Channel decode(JSONObject json) throws JSONException {
			if (json == null) {
				return null;
			}

			try {
				Channel ch = new Channel(json.getInt("channel_id"));
				ch.setName((!json.isNull("name")) ? json.getString("name") : null);
				ch.setSubtitle((!json.isNull("subtitle")) ? json.getString("subtitle") : null);
				ch.setDescription((!json.isNull("description")) ? json.getString("description") : null);
				ch.setBannerImageOriginalUrl((!json.isNull("banner_image_original_url")) ? json.getString("banner_image_original_url") : null);
				ch.setSquareImageOriginalUrl((!json.isNull("square_image_original_url")) ? json.getString("square_image_original_url") : null);
				ch.setCountries((!json.isNull("countries")) ? json.getString("countries") : null);
				ch.setEnabled((!json.isNull("enabled")) ? json.getBoolean("enabled") : false);
				// A missing sort becomes Integer.MAX_VALUE, not 0, so such a channel compares
				// higher than any channel with an explicit index.
				ch.setSortIndex((!json.isNull("sort")) ? json.getInt("sort") : Integer.MAX_VALUE);
				ch.setLanguage((!json.isNull("language")) ? json.getString("language") : null);
				ch.setSiteUrl((!json.isNull("site_url")) ? json.getString("site_url") : null);

				// Absent or null shows give an empty list, never null; otherwise the list parser
				// is given the whole object and reads the "shows" array from it by key.
				if (json.isNull("shows")) {
					ch.setFeaturedShows(new ArrayList<Show>());
				} else {
					ch.setFeaturedShows(new ApiResponseListParser<Show>(ShowJsonParser.PARSER, "shows").parse(json));
				}

				return ch;

			} catch (JSONException e) {
				throw new JSONException("Unable to parse episode JSON: " + e.getMessage());
			}
		}
	};

	public static final JsonEncoder<Channel> ENCODER = new JsonEncoder<Channel>() {

		@Override
		public JSONObject encode(Channel ch) throws JSONException {
			if (ch == null) {
				return null;
			}

			JSONObject json = new JSONObject();

			json.put("channel_id", ch.getChannelId());
			json.put("name", ch.getName());
			json.put("subtitle", ch.getSubtitle());
			json.put("description", ch.getDescription());
			json.put("banner_image_original_url", ch.getBannerImageOriginalUrl());
			json.put("square_image_original_url", ch.getSquareImageOriginalUrl());
			json.put("countries", ch.getCountries());
			json.put("enabled", ch.isEnabled());
			json.put("sort", ch.getSortIndex());
			json.put("language", ch.getLanguage());
			json.put("site_url", ch.getSiteUrl());
			json.put("shows", JsonUtil.toJSONArray(ch.getFeaturedShows(), ShowJsonParser.ENCODER));

			return json;
		}
	};
}
