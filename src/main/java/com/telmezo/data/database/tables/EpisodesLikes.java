/*
 * Stores one like per user and episode, together with the time of the like as text, in an SQLite
 * table. create builds the table with a key on (user_id, episode_id) and indexes on user with
 * liked_at descending and on episode id. upgrade rebuilds the table empty for schema versions
 * below 28. insert and update both do nothing and return false when the episode has no like time.
 * insert never overwrites an existing pair, so changing a stored time takes update. delete removes
 * one pair and truncate removes all of a user's rows; each write compiles its own statement and
 * closes it in finally.
 */
package com.telmezo.data.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.StringUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodesLikes extends DatabaseTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(EpisodesLikes.class);

    @Override
    public void create() {
        // The composite primary key allows at most one row per user and episode, which the INSERT
        // OR IGNORE in insert depends on.
        _db.execSQL("CREATE TABLE episodes_likes (" +
                "user_id INTEGER NOT NULL, " +
                "episode_id INTEGER NOT NULL, " +
                "liked_at TEXT NOT NULL, " +
                "PRIMARY KEY (user_id, episode_id))");

        // The descending liked_at column suits reading one user's likes newest first without a
        // separate sort.
        _db.execSQL("CREATE INDEX episodes_likes_user_id_liked_at_idx ON episodes_likes (user_id, liked_at DESC)");
        _db.execSQL("CREATE INDEX episodes_likes_episode_id_idx ON episodes_likes (episode_id)");
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        boolean hasChanged = false;

        // Any older schema, for example version 27, loses all its rows here; from 28 on the table
        // is left untouched and false is returned.
        if (oldVersion < 28) {
            _db.execSQL("DROP TABLE IF EXISTS episodes_likes");
            create();
            hasChanged = true;
        }

        return hasChanged;
    }

    /**
     * Insert a new episode like (if not exists)
     */
    public boolean insert(int userId, Episode episode) throws IOException {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;

        String likedAt = episode.getLikedAt();

        // A like time that StringUtil.isEmpty reports empty skips the statement entirely and
        // returns false, since liked_at is NOT NULL.
        if (StringUtil.isEmpty(likedAt) == false) {
            try {
                // On a duplicate (user_id, episode_id) the row is ignored rather than failing, and
                // executeInsert then returns -1, so the result is false.
                stmt = _db.compileStatement("INSERT OR IGNORE INTO episodes_likes " +
                        "(user_id, episode_id, liked_at) " +
                        "VALUES (?, ?, ?)");

                stmt.clearBindings();
                stmt.bindLong(1, userId);
                stmt.bindLong(2, episode.getEpisodeId());
                stmt.bindString(3, episode.getLikedAt());

                long result = stmt.executeInsert();

                isSuccess = result > 0;
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Update episode liked at field
     */
    public boolean update(int userId, Episode episode) throws IOException {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;

        String likedAt = episode.getLikedAt();

        if (StringUtil.isEmpty(likedAt) == false) {
            try {

                stmt = _db.compileStatement("UPDATE episodes_likes SET " +
                        "liked_at = ? " +
                        "WHERE user_id = ? AND episode_id = ?");

                stmt.clearBindings();
                stmt.bindString(1, likedAt);
                stmt.bindLong(2, userId);
                stmt.bindLong(3, episode.getEpisodeId());

                // The count is 0 when no row exists for the pair; update never creates one.
                int result = stmt.executeUpdateDelete();

                isSuccess = result > 0;
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        return isSuccess;
    }

    /**
     * Delete likes for a specific episode
     *
     * @param episodeId Episode id
     */
    public boolean delete(int userId, int episodeId) {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;

        try {
            stmt = _db.compileStatement("DELETE FROM episodes_likes WHERE user_id = ? AND episode_id = ?");

            stmt.clearBindings();
            stmt.bindLong(1, userId);
            stmt.bindLong(2, episodeId);

            // True only when a stored like was actually removed.
            int result = stmt.executeUpdateDelete();

            isSuccess = result > 0;

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return isSuccess;
    }

    /**
     * Delete all likes for a specific user
     *
     * @param userId User id
     */
    public void truncate(int userId) {
        SQLiteStatement stmt = null;

        try {
            stmt = _db.compileStatement("DELETE FROM episodes_likes WHERE user_id = ?");

            stmt.clearBindings();
            stmt.bindLong(1, userId);
            // The number of removed rows is not reported back to the caller.
            stmt.executeUpdateDelete();

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public EpisodesLikes(SQLiteDatabase db) {
        super(db, "episodes_likes");
    }
}
