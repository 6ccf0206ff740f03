/*
 * Turns a cursor row into a Show. The "show" column holds JSON text decoded by ShowJsonParser. The
 * favorite-related columns are copied onto it when the query included them, so the same parser
 * serves plain and favorites queries. JSON errors are rethrown as JSONException with a prefixed
 * message.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.ShowJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowCursorParser {
    /* ********************************************************************************************
     * Parsers
     * ******************************************************************************************* */

    public static final CursorParser<Show> PARSER = new CursorParser<Show>() {
        @Override
        public Show parse(Cursor cursor) throws Exception {
            try {
                JSONObject rawShow = new JSONObject( cursor.getString(cursor.getColumnIndex("show")) );
                Show show = ShowJsonParser.DECODER.decode(rawShow);

                return show
                    .setFavoritedAt(_optionalString(cursor, "favorited_at"))
                    .setFavoritedLastEpisodeAt(_optionalString(cursor, "favorited_last_episode_at"))
                    .setFavoritedLastSeenAt(_optionalString(cursor, "favorited_last_seen_at"))
                    .setFavoritedNotificationsEnabled(_optionalBoolean(cursor, "favorited_notifications_enabled"))
                    .setFavoritedAutodownloadEnabled(_optionalBoolean(cursor, "favorited_autodownload_enabled"));
            }
            catch (JSONException e) {
                throw new JSONException("Unable to decode episode from cursor: " + e.getMessage());
            }
        }

        private String _optionalString(Cursor cursor, String column) {
            int index = cursor.getColumnIndex(column);

            // A missing column yields null, the same handling EpisodeCursorParser gives its
            // optional text columns.
            return index != -1 ? cursor.getString(index) : null;
        }

        private boolean _optionalBoolean(Cursor cursor, String column) {
            int index = cursor.getColumnIndex(column);

            // Flags are stored as integers: any value above 0, such as 1, reads as true; 0, a
            // negative value or a missing column reads as false.
            return index != -1 ? cursor.getLong(index) > 0 : false;
        }
    };
}
