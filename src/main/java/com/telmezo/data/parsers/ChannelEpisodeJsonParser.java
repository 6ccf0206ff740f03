/*
 * Builds a ChannelEpisode from a JSON object whose nested "episode" is decoded by
 * EpisodeJsonParser. It then checks that the outer episode_id agrees with that episode's own id
 * before copying the sort and breaking flags.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.models.ChannelEpisode;
import com.telmezo.data.models.Episode;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelEpisodeJsonParser {

	public static final ApiResponseJsonParser<ChannelEpisode> PARSER = new ApiResponseJsonParser<ChannelEpisode>() {

		@Override
		public ChannelEpisode parse(JSONObject json) throws JSONException {
			if (json == null) {
				return null;
			}

			try {
				int episodeId = json.getInt("episode_id");
				Episode episode = EpisodeJsonParser.PARSER.parse(json.getJSONObject("episode"));

				// A mismatch throws IllegalStateException, which the JSONException catch below
				// lets through unwrapped.
				if (episodeId != episode.getEpisodeId()) {
					throw new IllegalStateException("Data corrupted. Mismatch between episode_id and episode");
				}

				ChannelEpisode cep = new ChannelEpisode(episodeId);
				cep.setEpisode(episode);
				// optInt and optBoolean give 0 and false when the key is absent.
				cep.setSort(json.optInt("sort"));
				cep.setBreaking(json.optBoolean("breaking"));

				return cep;

			} catch (JSONException e) {
				throw new JSONException("Unable to parse episode JSON: " + e.getMessage());
			}
		}
	};

}
