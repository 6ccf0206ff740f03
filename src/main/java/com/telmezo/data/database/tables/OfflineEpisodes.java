/*
 * Keeps downloaded episodes, one row per episode id, holding the serialized episode, file path,
 * optional download URI and preview image, status and creation time. Both read methods run a query
 * ordered by created_at, turn each row into an Episode through OfflineEpisodeCursorParser, and
 * return a list of at most limit items. getEpisodes gives the newest page, and
 * getEpisodesByCreatedAt continues from a given created_at in either direction. Rows that fail to
 * parse are logged and left out. Upgrades below version 13 rebuild the table empty, while versions
 * 13 to 21 copy the rows across.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.database.parsers.OfflineEpisodeCursorParser;
import com.telmezo.data.models.Episode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineEpisodes extends DatabaseTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(OfflineEpisodes.class);

    @Override
    public void create() {
        // episode_id alone is the key, so one offline copy exists per episode with no user column.
        _db.execSQL("CREATE TABLE offline_episodes (" +
                "episode_id INTEGER NOT NULL, " +
                "created_at TEXT NOT NULL, " +
                "episode BLOB NOT NULL, " +
                "download_uri TEXT, " +
                "file_path TEXT NOT NULL, " +
                "preview_image_url TEXT, " +
                "status TEXT NOT NULL, " +
                "PRIMARY KEY (episode_id))");
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        boolean hasChanged = false;

        // For example oldVersion 10 loses all rows, while 15 falls to the next branch, which keeps
        // them.
        if (oldVersion < 13) {
            _db.execSQL("DROP TABLE IF EXISTS offline_episodes");
            create();
            hasChanged = true;

        } else if (oldVersion < 22) {
            // The rename frees the name for create; the copy uses SELECT * without a column list,
            // so the old table must have the same columns in the same order as the new definition.
            _db.execSQL("ALTER TABLE offline_episodes RENAME TO offline_episodes_old");
            create();
            _db.execSQL("INSERT INTO offline_episodes SELECT * FROM offline_episodes_old");
            _db.execSQL("DROP TABLE offline_episodes_old");
        }

        return hasChanged;
    }

    public List<Episode> getEpisodes(int limit) {
        List<Episode> data = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Newest first, with equal times ordered by ascending episode_id, the same order used
            // by the backward branch of getEpisodesByCreatedAt.
            cursor = _db.rawQuery(
                    "SELECT * FROM offline_episodes " +
                            "ORDER BY created_at DESC, episode_id ASC " +
                            "LIMIT ?",
                    new String[]{limit + ""});

            while (cursor.moveToNext()) {
                try {
                    Episode episode = OfflineEpisodeCursorParser.PARSER.parse(cursor);
                    data.add(episode);

                } catch (Exception e) {
                    LOGGER.error("Error while fetching offline episodes, message: " + e.getMessage());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Retrieve offline episodes created after (or before) a given datetime
     */
    public List<Episode> getEpisodesByCreatedAt(String fromCreatedAt, int limit, boolean fetchingNew) {
        List<Episode> data = new ArrayList<>();

        Cursor cursor = null;

        try {
            // Both branches exclude rows whose created_at equals the anchor and compare the TEXT
            // values as strings. Going forward, rows are ascending so the ones nearest the anchor
            // come first; with anchor T, limit 2 and rows T+1, T+2 and T+3 the result is T+1, T+2.
            if (fetchingNew) {
                cursor = _db.rawQuery(
                        "SELECT * FROM offline_episodes " +
                                "WHERE created_at > ? " +
                                "ORDER BY created_at ASC, episode_id DESC " +
                                "LIMIT ?",
                        new String[]{fromCreatedAt, limit + ""});

            } else {
                // Going backward mirrors getEpisodes, giving the next older page after the anchor.
                cursor = _db.rawQuery(
                        "SELECT * FROM offline_episodes " +
                                "WHERE created_at < ? " +
                                "ORDER BY created_at DESC, episode_id ASC " +
                                "LIMIT ?",
                        new String[]{fromCreatedAt, limit + ""});
            }

            while (cursor.moveToNext()) {
                // A row that fails to parse is skipped, so the page may hold fewer than limit
                // episodes even when more rows exist.
                try {
                    Episode episode = OfflineEpisodeCursorParser.PARSER.parse(cursor);
                    data.add(episode);

                } catch (Exception e) {
                    LOGGER.error("Error while fetching offline episodes from datetime " + fromCreatedAt + ", message: " + e.getMessage());
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    public OfflineEpisodes(SQLiteDatabase db) {
        super(db, "offline_episodes");
    }
}
