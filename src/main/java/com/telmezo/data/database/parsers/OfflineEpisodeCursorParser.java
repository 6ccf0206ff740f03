package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

/**
 * Reads downloaded episodes: a serialized episode plus the offline download columns.
 */
public class OfflineEpisodeCursorParser {
    /* ********************************************************************************************
     * Parsers
     * ******************************************************************************************* */

    public static final CursorParser<Episode> PARSER = new CursorParser<Episode>() {
        @Override
        public Episode parse(Cursor cursor) throws Exception {
            try {
                // There's always the episode_id so what we get from database is the ID and the episode serialized
                // If we have a episode_id mismatch between the cursor and the serialized episode it means that
                // something is going wrong in the database
                int id = cursor.getInt(cursor.getColumnIndex("episode_id"));
                Episode episode = (Episode) SerializationUtil.deserializeFromBytes(cursor.getBlob(cursor.getColumnIndex("episode")));

                // The id column must equal the id inside the blob, otherwise the row is rejected
                // as corrupted.
                if(id != episode.getEpisodeId()) {
                    throw new IllegalStateException("Database corrupted. Mismatch between episode_id and episode");
                }

                // Add extra fields
                episode.setOfflineAt(cursor.getString(cursor.getColumnIndex("created_at")));
                episode.setOfflineFilepath(cursor.getString(cursor.getColumnIndex("file_path")));
                // valueOf throws on an unknown or null status; that exception is wrapped by the
                // catch below.
                episode.setOfflineStatus(Episode.OfflineStatus.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
                episode.setOfflineUrl(cursor.getString(cursor.getColumnIndex("download_uri")));

                return episode;
            }
            catch (Exception e) {
                // Every failure, including the id mismatch, is rethrown as a plain Exception
                // carrying only the message.
                throw new Exception("Unable to deserializeFromBytes offline episode from cursor: " + e.getMessage());
            }
        }
    };
}
