/*
 * Keeps one revision number per table name and user id. getRevision reads a single value and
 * returns 0 when none is stored or the query fails. saveRevision inserts or overwrites and
 * deleteRevision removes a pair. getRevisions lists every user's revision for one table as (user
 * id, revision) pairs. Upgrades below version 7 recreate the table empty.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Revisions extends DatabaseTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(Revisions.class);

    @Override
    public void create() {
        LOGGER.info("Creating database table revisions");

        _db.execSQL("CREATE TABLE revisions (" +
                "table_name TEXT NOT NULL, " +
                "user_id INTEGER NOT NULL, " +
                "revision INTEGER NOT NULL, " +
                "PRIMARY KEY (table_name, user_id))");
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        boolean hasChanged = false;

        if (oldVersion < 7) {
            _db.execSQL("DROP TABLE IF EXISTS revisions");
            create();
            hasChanged = true;
        }

        return hasChanged;
    }

    public long getRevision(String tableName, int userId) {
        Cursor cursor = null;
        // 0 is the result both for a missing pair and for a failed read.
        long revision = 0L;

        try {
            cursor = _db.rawQuery(
                    "SELECT revision FROM revisions WHERE table_name = ? AND user_id = ?",
                    new String[]{tableName, userId + ""});

            if (cursor.getCount() == 0) {
                return revision;
            }

            cursor.moveToFirst();

            // The column is found by name, not by position.
            revision = cursor.getLong(cursor.getColumnIndex("revision"));

        } catch (Exception e) {
            LOGGER.error("Error while fetching revision shows, message: " + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return revision;
    }

    /**
     * Save new revision number
     */
    public void saveRevision(String tableName, int userId, long revision) {
        // INSERT OR REPLACE swaps out the row with the same (table_name, user_id); saving 5 and
        // then 8 for one pair leaves a single row holding 8. The arguments follow the listed
        // column order: revision, table name, user id.
        _db.execSQL("INSERT OR REPLACE INTO revisions (revision, table_name, user_id) VALUES (?,?,?)",
                new Object[]{revision, tableName, userId});
    }

    /**
     * Remove revision for a given table and user
     */
    public void deleteRevision(String tableName, int userId) {
        _db.execSQL("DELETE FROM revisions WHERE table_name = ? AND user_id = ?",
                new Object[]{tableName, userId});
    }

    public List<Pair<Integer, Long>> getRevisions(String tableName) {
        List<Pair<Integer, Long>> data = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Unlike getRevision there is no catch, so query errors reach the caller.
            cursor = _db.rawQuery("SELECT user_id, revision FROM revisions WHERE table_name = ?", new String[] { tableName });

            while (cursor.moveToNext()) {
                // Index 0 is user_id and index 1 is revision, following the SELECT column order.
                data.add(new Pair<>(cursor.getInt(0), cursor.getLong(1)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    public Revisions(SQLiteDatabase db) {
        super(db, "revisions");
    }
}
