/*
 * Stores one bookmark timestamp per user and episode, keyed by both ids, and offers insert,
 * update, delete and per-user removal. Each of these uses a short-lived compiled statement that is
 * closed in a finally block. Rows carry no episode data; the episodes table joins them by
 * episode_id and user_id. Insert and update take the timestamp from the Episode and skip the write
 * when it is empty.
 */
package com.telmezo.data.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.StringUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodesBookmarks extends DatabaseTable {

  private static final Logger LOGGER = LoggerFactory.getLogger(EpisodesBookmarks.class);



  /**
   * @see com.telmezo.data.database.tables.DatabaseTable#create()
   */
  @Override
  public void create() {
    _db.execSQL(
        "CREATE TABLE episodes_bookmarks (" +
        "user_id INTEGER NOT NULL, " +
        "episode_id INTEGER NOT NULL, " +
        "bookmarked_at TEXT NOT NULL, " +
        "PRIMARY KEY (user_id, episode_id)" +
        ")"
    );

    // This index serves per-user listing ordered by bookmarked_at, newest first.
    _db.execSQL(
        "CREATE INDEX episodes_bookmarks_user_id_bookmarked_at_idx ON episodes_bookmarks (user_id, bookmarked_at DESC)"
    );

    // This index serves lookups by episode_id alone, which the primary key cannot serve because
    // user_id comes first in it.
    _db.execSQL(
        "CREATE INDEX episodes_bookmarks_episode_id_idx ON episodes_bookmarks (episode_id)"
    );
  }




  /**
   * @see com.telmezo.data.database.tables.DatabaseTable#upgrade(int, int)
   */
  @Override
  public boolean upgrade(int oldVersion, int newVersion) {
    boolean rebuild = false;

    // Upgrade to version 28
    if (oldVersion < 28) {
      // Before version 28 the table is dropped and recreated empty, and true reports the rebuild.
      _db.execSQL("DROP TABLE IF EXISTS episodes_bookmarks");
      create();
      rebuild = true;
    }

    return rebuild;
  }




  /**
   * Insert a bookmarked episode on database, ignoring it if already exists
   */
  public boolean insert(int bookmarkedByUserId, Episode episode) throws IOException {
    SQLiteStatement insertStmt = null;
    String bookmarkedAt = episode.getBookmarkedAt();

    // An empty or missing timestamp returns false without touching the database, because
    // bookmarked_at is NOT NULL.
    if (StringUtil.isEmpty(bookmarkedAt))
      return false;

    try {
      insertStmt = _db.compileStatement("INSERT OR IGNORE INTO episodes_bookmarks (user_id, episode_id, bookmarked_at) VALUES (?, ?, ?)");
      insertStmt.clearBindings();
      insertStmt.bindLong(1, bookmarkedByUserId);
      insertStmt.bindLong(2, episode.getEpisodeId());
      insertStmt.bindString(3, episode.getBookmarkedAt());

      // An existing user and episode pair is ignored; executeInsert then gives -1, so the result
      // is false.
      return insertStmt.executeInsert() > 0;
    }
    finally {
      if (insertStmt != null)
        insertStmt.close();
    }
  }




  /**
   * Update a bookmarked episode
   */
  public boolean update(int bookmarkedByUserId, Episode episode) throws IOException {
    SQLiteStatement updateStmt = null;
    String bookmarkedAt = episode.getBookmarkedAt();

    if (StringUtil.isEmpty(bookmarkedAt))
      return false;

    try {
      updateStmt = _db.compileStatement("UPDATE episodes_bookmarks SET bookmarked_at = ? WHERE user_id = ? AND episode_id = ?");
      updateStmt.clearBindings();
      updateStmt.bindString(1, bookmarkedAt);
      updateStmt.bindLong(2, bookmarkedByUserId);
      updateStmt.bindLong(3, episode.getEpisodeId());

      // False when this user has no bookmark for the episode; no row is created.
      return updateStmt.executeUpdateDelete() > 0;
    }
    finally {
      if (updateStmt != null)
        updateStmt.close();
    }
  }




  /**
   * Remove a bookmarked episode from database
   */
  public boolean delete(int bookmarkedByUserId, int episodeId) {
    SQLiteStatement deleteStmt = null;

    try {
      deleteStmt = _db.compileStatement("DELETE FROM episodes_bookmarks WHERE user_id = ? AND episode_id = ?");
      deleteStmt.clearBindings();
      deleteStmt.bindLong(1, bookmarkedByUserId);
      deleteStmt.bindLong(2, episodeId);

      // True only when a bookmark row was actually removed.
      return deleteStmt.executeUpdateDelete() > 0;
    }
    finally {
      if (deleteStmt != null)
        deleteStmt.close();
    }
  }




  /**
   * Remove all the rows for a specific user id
   */
  public void truncate(int bookmarkedByUserId) {
    SQLiteStatement deleteAllStmt = null;

    try {
      deleteAllStmt = _db.compileStatement("DELETE FROM episodes_bookmarks WHERE user_id = ?");
      deleteAllStmt.clearBindings();
      deleteAllStmt.bindLong(1, bookmarkedByUserId);
      // Only this user's rows are removed, and the number removed is not reported.
      deleteAllStmt.executeUpdateDelete();
    }
    finally {
      if (deleteAllStmt != null)
        deleteAllStmt.close();
    }
  }



  /**
   * Creates the table on the given database, named "episodes_bookmarks".
   */
  public EpisodesBookmarks(SQLiteDatabase db) {
    // The constructor only binds the database and the table name; the table and its indexes are
    // built by create().
    super(db, "episodes_bookmarks");
  }
}
