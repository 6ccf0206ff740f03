/*
 * Manages the SQLite table shows, keyed by show_id, and reads its rows back as Show objects
 * through ShowCursorParser. Both read methods LEFT JOIN shows_favorites for one user. A show is
 * therefore returned even when that user has no favorite row, and its favorite columns are then
 * null. The inherited _db field is the database passed to the constructor, and every statement
 * here runs on it. upgrade can drop and rebuild the table, which discards its rows.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.database.parsers.ShowCursorParser;
import com.telmezo.data.models.Show;
import com.telmezo.data.util.ArrayUtil;
import com.telmezo.data.util.SqlUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Shows extends DatabaseTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(Shows.class);

    @Override
    public void create() {
        _db.execSQL("CREATE TABLE shows (" +
                "show_id INTEGER NOT NULL, " +
                "image_url TEXT, " +
                "show TEXT NOT NULL, " +

                "PRIMARY KEY (show_id)" +
        ")");
    }

    @Override
    public boolean upgrade(int fromVersion, int toVersion) {
        boolean tablesRecreated = false;

        // Any source version below 29 takes this path. For example, 28 to 30 drops and recreates
        // the table, while 29 to 30 leaves it untouched and returns false.
        if(fromVersion < 29) {
            _db.execSQL("DROP TABLE IF EXISTS shows");

            create();

            tablesRecreated = true;
        }

        // True tells the caller the table was rebuilt empty rather than kept.
        return tablesRecreated;
    }

    /**
     * Get show.
     */
    public Show getShow(int userId, int showId) {
        Cursor cursor = null;

        try {
            cursor = _db.rawQuery(
                    "SELECT " + getExportedColumns() +
                    " FROM shows s LEFT JOIN shows_favorites sf ON sf.user_id = ? AND s.show_id = sf.show_id" +
                    " WHERE s.show_id = ?",
                    new String[]{ userId + "", showId + "" }
            );

            // Null is returned both when no row matches and, through the catch below, when the
            // query or parsing throws. Only the first row is parsed, and show_id being the primary
            // key makes it the only one.
            if (cursor.getCount() == 0) return null;

            cursor.moveToFirst();

            return ShowCursorParser.PARSER.parse(cursor);

        } catch(Exception e) {
            LOGGER.error("Error while fetching show: " + showId + " for user: " + userId + ", message: " + e.getMessage());

        } finally {
            // The cursor is closed on every exit, including the early null return and the return
            // of the parsed show.
            if(cursor != null) cursor.close();
        }

        return null;
    }

    /**
     * Get shows.
     */
    public List<Show> getShows(int userId, int[] showIds) {
        List<Show> shows = new ArrayList<>();

        // An empty id array returns the empty list at once, so no query is built around an IN list
        // with no ids.
        if(showIds.length == 0) return shows;

        Cursor cursor = null;

        try {
            cursor = _db.rawQuery(
                "SELECT " + getExportedColumns() +
                " FROM shows s LEFT JOIN shows_favorites sf ON sf.user_id = ? AND s.show_id = sf.show_id" +
                " " + SqlUtil.generateSqlInCondition("s.show_id", "WHERE", showIds) +
                    "ORDER BY s.show_id",
                ArrayUtil.merge(
                    new String[][] { {userId + ""}, SqlUtil.generateSqlInParameters(showIds) }
                )
            );

            while(cursor.moveToNext()) {
                // A row that fails to parse is logged and skipped, so the list can be shorter than
                // showIds, and ids with no row simply yield nothing. Errors from the query itself
                // are not caught here and reach the caller after the cursor is closed.
                try {
                    Show show = ShowCursorParser.PARSER.parse(cursor);
                    shows.add(show);

                } catch(Exception e) {
                    LOGGER.error("Error while fetching shows, message: " + e.getMessage());
                }
            }

        } finally {
            if(cursor != null) cursor.close();
        }

        return shows;
    }

    /**
     * Get the exported columns used to populate a full show object.
     */
    private String getExportedColumns() {
        // The favorite columns get a favorited_ prefix so that names such as last_seen_at stay
        // apart from the columns of s.*. Both queries rely on the aliases s and sf used here.
        return "s.*, sf.favorited_at, " +
                "sf.last_episode_at AS favorited_last_episode_at, " +
                "sf.last_seen_at AS favorited_last_seen_at, " +
                "sf.autodownload_enabled AS favorited_autodownload_enabled, " +
                "sf.notifications_enabled AS favorited_notifications_enabled ";
    }

    public Shows(SQLiteDatabase db) {
        super(db, "shows");
    }
}
