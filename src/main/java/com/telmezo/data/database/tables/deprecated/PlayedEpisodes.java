/*
 * Defines a deprecated played_episodes table keyed by user and episode, storing each episode as a
 * BLOB with a last playback position. getEpisodes reads one user's rows back as Episode objects.
 * It checks exists() first, so a missing table yields an empty list instead of a query. upgrade
 * covers two schema steps: below 15 it rebuilds the table, and below 16 it adds the last_position
 * column.
 */
package com.telmezo.data.database.tables.deprecated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.database.parsers.deprecated.PlayedEpisodeCursorParser;
import com.telmezo.data.database.tables.DatabaseTable;
import com.telmezo.data.models.Episode;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class PlayedEpisodes extends DatabaseTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayedEpisodes.class);

    @Override
    public void create() {
        _db.execSQL("CREATE TABLE played_episodes (" +
                "user_id INTEGER NOT NULL, " +
                "episode_id INTEGER NOT NULL, " +
                "created_at TEXT NOT NULL, " +
                "episode BLOB NOT NULL, " +
                "preview_image_url TEXT, " +
                "last_position INTEGER NOT NULL DEFAULT 0, " +

                "PRIMARY KEY (user_id, episode_id)" +
        ")");
    }

    @Override
    public boolean upgrade(int fromVersion, int toVersion) {
        boolean tablesRecreated = false;

        // A rebuild already includes last_position, so the else branch runs only for version 15.
        // For example, 14 drops and recreates the table, 15 only alters it, and 16 or above does
        // nothing.
        if(fromVersion < 15) {
            _db.execSQL("DROP TABLE IF EXISTS played_episodes");

            create();

            tablesRecreated = true;

        } else if(fromVersion < 16) {
            // NOT NULL with DEFAULT 0 gives existing rows 0 for the new column. The table is kept,
            // so the method still returns false.
            _db.execSQL("ALTER TABLE played_episodes ADD COLUMN last_position INTEGER NOT NULL DEFAULT 0");
        }

        return tablesRecreated;
    }

    /**
     * Get played episodes from the deprecated table.
     */
    public List<Episode> getEpisodes(int userId) {
        List<Episode> episodes = new ArrayList<Episode>();

        if(exists()) {
            Cursor cursor = null;

            try {
                cursor = _db.rawQuery("SELECT * FROM played_episodes WHERE user_id = ?", new String[]{userId + ""});

                while (cursor.moveToNext()) {
                    try {
                        Episode episode = PlayedEpisodeCursorParser.PARSER.parse(cursor);
                        // A null result from the parser is dropped silently. A parse exception is
                        // logged for that row and the loop continues.
                        if (episode != null) episodes.add(episode);

                    } catch (Exception e) {
                        LOGGER.warn("Unable to decode liked episode from the old table, message: " + e.getMessage());
                    }
                }
            } catch(Throwable e) {
                LOGGER.error("Unable to read liked episodes from the old table, message: " + e.getMessage());

            } finally {
                if(cursor != null) cursor.close();
            }
        }

        return episodes;
    }

    public PlayedEpisodes(SQLiteDatabase db) {
        super(db, "played_episodes");
    }
}
