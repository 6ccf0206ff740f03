/*
 * Records which episodes each user has played, keeping for each user and episode the last play
 * time as text and a playback position. insert adds a row only when the episode carries a play
 * time and leaves an existing row, including its position, unchanged. update rewrites only
 * played_at, and updateLastPosition rewrites only last_position. updateOwnership moves a user's
 * row to another user id unless that user already has the episode. getEpisodesId lists a user's
 * episode ids, most recently played first. Every method compiles or queries its own statement or
 * cursor and closes it in finally.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This table can hold an episode only played at least one time
 */
public class EpisodesPlays extends DatabaseTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(EpisodesPlays.class);

    public EpisodesPlays(SQLiteDatabase db) {
        super(db, "episodes_plays");
    }

    @Override
    public void create() {
        // last_position falls back to 0 when a row is inserted without a position.
        _db.execSQL("CREATE TABLE episodes_plays (" +
                "user_id INTEGER NOT NULL, " +
                "episode_id INTEGER NOT NULL, " +
                "played_at TEXT NOT NULL, " +
                "last_position INTEGER NOT NULL DEFAULT 0, " +
                "PRIMARY KEY (user_id, episode_id))");

        _db.execSQL("CREATE INDEX episodes_plays_user_id_played_at_idx ON episodes_plays (user_id, played_at DESC)");
        _db.execSQL("CREATE INDEX episodes_plays_episode_id_idx ON episodes_plays (episode_id)");
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        boolean hasChanged = false;

        // Versions below 28 discard every play record and start from an empty table.
        if (oldVersion < 28) {
            _db.execSQL("DROP TABLE IF EXISTS episodes_plays");
            create();
            hasChanged = true;
        }

        return hasChanged;
    }

    /**
     * Insert a new episode play (if not exists)
     */
    public boolean insert(int userId, Episode episode) throws IOException {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;

        String playedAt = episode.getPlayedAt();

        if (StringUtil.isEmpty(playedAt) == false) {
            try {

                // OR IGNORE keeps an existing row's played_at and last_position; executeInsert
                // then returns -1, so the method reports false.
                stmt = _db.compileStatement("INSERT OR IGNORE INTO episodes_plays " +
                        "(user_id, episode_id, played_at, last_position) " +
                        "VALUES (?, ?, ?, ?)");

                stmt.clearBindings();
                stmt.bindLong(1, userId);
                stmt.bindLong(2, episode.getEpisodeId());
                stmt.bindString(3, episode.getPlayedAt());
                // The episode's own position becomes the starting last_position of a new row.
                stmt.bindLong(4, episode.getPlayedLastPosition());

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
     * Update episode played at field
     */
    public boolean update(int userId, Episode episode) throws IOException {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;

        String playedAt = episode.getPlayedAt();

        if (StringUtil.isEmpty(playedAt) == false) {
            try {

                // last_position is deliberately not touched here, so a new play time does not
                // reset the position.
                stmt = _db.compileStatement("UPDATE episodes_plays SET " +
                        "played_at = ? " +
                        "WHERE user_id = ? AND episode_id = ?");

                stmt.clearBindings();
                stmt.bindString(1, playedAt);
                stmt.bindLong(2, userId);
                stmt.bindLong(3, episode.getEpisodeId());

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
     * Delete play for a specific episode
     * @param episodeId Episode id
     */
    public boolean delete(int userId, int episodeId) {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;

        try {
            stmt = _db.compileStatement("DELETE FROM episodes_plays WHERE user_id = ? AND episode_id = ?");

            stmt.clearBindings();
            stmt.bindLong(1, userId);
            stmt.bindLong(2, episodeId);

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
     * Delete all plays for a specific user
     * @param userId User id
     */
    public void truncate(int userId) {
        SQLiteStatement stmt = null;

        try {
            stmt = _db.compileStatement("DELETE FROM episodes_plays WHERE user_id = ?");

            stmt.clearBindings();
            stmt.bindLong(1, userId);
            stmt.executeUpdateDelete();

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Move an episode play from one user to another
     */
    public boolean updateOwnership(int previousUserId, int currentUserId, int episodeId) {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;

        try {
            // If currentUserId already has a row for this episode, the key conflict makes SQLite
            // skip the row, which stays with previousUserId; the count is 0 and false is returned.
            stmt = _db.compileStatement("UPDATE OR IGNORE episodes_plays SET user_id = ? WHERE user_id = ? AND episode_id = ?");

            stmt.clearBindings();
            stmt.bindLong(1, currentUserId);
            stmt.bindLong(2, previousUserId);
            stmt.bindLong(3, episodeId);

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
     * Update last position of an episode
     */
    public boolean updateLastPosition(int userId, int episodeId, long lastPosition) {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;

        try {
            // Returns false when the user has no play row for the episode, because no row is
            // created here.
            stmt = _db.compileStatement("UPDATE OR IGNORE episodes_plays SET last_position = ? WHERE user_id = ? AND episode_id = ?");

            stmt.clearBindings();
            stmt.bindLong(1, lastPosition);
            stmt.bindLong(2, userId);
            stmt.bindLong(3, episodeId);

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
     * Return a list of Ids of all episodes stored for a specific user
     */
    public List<Integer> getEpisodesId(int userId) {
        Cursor cursor = null;

        List<Integer> data = new ArrayList<Integer>();

        try {
            // The user id is bound as text. Rows are ordered newest played_at first, and equal
            // times are broken by ascending episode_id, so the order is stable between calls.
            cursor = _db.rawQuery(
                    "SELECT DISTINCT(episode_id) FROM episodes_plays WHERE user_id = ? " +
                            "ORDER BY played_at DESC, episode_id ASC",
                    new String[]{userId + ""});

            while (cursor.moveToNext()) {
                try {
                    // A row that fails to read is logged and skipped, and the loop goes on, so the
                    // list may be shorter than the number of stored rows.
                    data.add(cursor.getInt(0));
                } catch (Exception e) {
                    LOGGER.error("Error while fetching played episodes id, message: " + e.getMessage());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }
}
