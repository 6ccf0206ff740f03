/*
 * Turns a cursor row into an Episode. The "episode" column holds the episode as JSON text, decoded
 * by EpisodeJsonParser. The liked, bookmarked, played and auto-download columns are copied onto
 * the episode when the query selected them.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.Episode;
import com.telmezo.data.parsers.EpisodeJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeCursorParser {
    /* ********************************************************************************************
     * Parsers
     * ******************************************************************************************* */

    public static final CursorParser<Episode> PARSER = new CursorParser<Episode>() {
        @Override
        public Episode parse(Cursor cursor) throws Exception {
            try {
                JSONObject rawEpisode = new JSONObject( cursor.getString(cursor.getColumnIndex("episode")) );
                Episode episode = EpisodeJsonParser.DECODER.decode(rawEpisode);

                // Each setter reads an optional column, so the same parser serves queries that
                // join the extra columns and those that do not; an absent text column gives null
                // and an absent position gives 0.
                return episode
                    .setLikedAt(_optionalString(cursor, "liked_at"))
                    .setBookmarkedAt(_optionalString(cursor, "bookmarked_at"))
                    .setPlayedAt(_optionalString(cursor, "played_at"))
                    .setPlayedLastPosition(_optionalLong(cursor, "played_last_position"))
                    .setAutoDownloadedAt(_optionalString(cursor, "autodownloaded_at"));
            }
            catch (JSONException e) {
                throw new JSONException("Unable to decode episode from cursor: " + e.getMessage());
            }
        }

        private String _optionalString(Cursor cursor, String column) {
            int index = cursor.getColumnIndex(column);

            // getColumnIndex returns -1 when the cursor has no such column, so that value selects
            // the fallback.
            return index != -1 ? cursor.getString(index) : null;
        }

        private long _optionalLong(Cursor cursor, String column) {
            int index = cursor.getColumnIndex(column);

            return index != -1 ? cursor.getLong(index) : 0;
        }
    };
}
