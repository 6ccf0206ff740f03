package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.ChannelEpisode;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;

/**
 * Rebuilds a ChannelEpisode from the serialized episode plus the sort and breaking columns stored
 * beside it.
 */
public class ChannelEpisodeCursorParser {
    /* ********************************************************************************************
     * Parsers
     * ******************************************************************************************* */

    public static final CursorParser<ChannelEpisode> PARSER = new CursorParser<ChannelEpisode>() {
        @Override
        public ChannelEpisode parse(Cursor cursor) throws Exception {
            try {
                // There's always the episode_id so what we get from database is the ID and the episode serialized.
                // If we have a episode_id mismatch between the cursor and the serialized episode it means that
                // something is going wrong in the database.
                int episodeId = cursor.getInt(cursor.getColumnIndex("episode_id"));
                Episode episode = (Episode) SerializationUtil.deserializeFromBytes(
                        cursor.getBlob(cursor.getColumnIndex("episode"))
                );

                // The episode_id column must match the id inside the blob, otherwise the row is
                // reported as corrupted.
                if (episodeId != episode.getEpisodeId()) {
                    throw new IllegalStateException("Database corrupted. Mismatch between episode_id and episode");
                }

                // Build the ChannelEpisode from the Episode and the column stored for the
                // ChannelEpisode
                return new ChannelEpisode(episodeId)
                        .setEpisode(episode)
                        .setSort(cursor.getInt(cursor.getColumnIndex("sort")))
                        .setBreaking(cursor.getInt(cursor.getColumnIndex("breaking")) > 0);
            }
            catch (IOException e) {
                // Only IOException is wrapped; the IllegalStateException above propagates
                // unchanged.
                throw new IOException("Unable to deserializeFromBytes channel episode from cursor: " + e.getMessage());
            }
        }
    };
}
