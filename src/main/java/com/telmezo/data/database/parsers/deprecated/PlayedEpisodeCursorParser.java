/*
 * Maps one row of a played-episodes query to an Episode. It deserializes the stored episode blob
 * and checks it against the row's episode_id column. It then copies the play time and last
 * playback position from their own columns onto the episode.
 */
package com.telmezo.data.database.parsers.deprecated;

import android.database.Cursor;

import com.telmezo.data.database.parsers.CursorParser;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;

@Deprecated
public class PlayedEpisodeCursorParser
{
    public static final CursorParser<Episode> PARSER = new CursorParser<Episode>() {
        @Override
        public Episode parse(Cursor cursor) throws Exception {
            try {
                int episodeId = cursor.getInt(cursor.getColumnIndex("episode_id"));
                Episode episode = (Episode) SerializationUtil.deserializeFromBytes(cursor.getBlob(cursor.getColumnIndex("episode")));

                // The blob and the key column must describe the same episode. On a mismatch,
                // parsing stops with an exception instead of returning an episode under the wrong
                // id.
                if (episodeId != episode.getEpisodeId()) {
                    throw new IllegalStateException("Database corrupted. Mismatch between episode_id and episode");
                }
                episode.setPlayedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                episode.setPlayedLastPosition(cursor.getLong(cursor.getColumnIndex("last_position")));
                return episode;
            } catch (IOException ex) {
                throw new IOException("Unable to deserializeFromBytes history episode from cursor: " + ex.getMessage());
            }
        }
    };
}
