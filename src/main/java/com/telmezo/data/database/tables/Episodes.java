/*
 * Reads and writes episode rows, each holding the episode's JSON encoding plus its episode id,
 * show id and image URL, and can join per-user likes, bookmarks, plays and autodownloads tables
 * onto them. The four join flags fixed at construction decide which extra columns
 * getExportedColumns selects and which joins each query adds, so the cursor layout handed to the
 * parser follows those flags. Each query builds its join list and its argument list in the same
 * order, then appends its own WHERE arguments, because placeholders are bound by position. The
 * date-based listing methods require their matching flag and make that table an INNER join, so
 * only the user's own rows come back.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.EpisodeCursorParser;
import com.telmezo.data.models.Episode;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.util.ArrayUtil;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.SqlUtil;
import com.telmezo.data.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Episodes extends DatabaseTable {

  private static final Logger LOGGER = LoggerFactory.getLogger(Episodes.class);

  /**
   * Fixed per instance. Each set flag adds one joined table, its selected columns and one user_id
   * argument to every query this class runs.
   */
  private final boolean joinPlays;
  private final boolean joinLikes;
  private final boolean joinBookmarks;
  private final boolean joinAutodownloads;



  /**
   * Episodes table. Set the optional join flags to true if you need to join the episodes
   * table with user-specific tables
   * 
   * @param joinPlays include per-user plays data
   * @param joinLikes include per-user likes data
   * @param joinBookmarks include per-user bookmarks data
   * @param joinAutodownloads include per-user autodownloads data
   */
  public Episodes(SQLiteDatabase db, boolean joinPlays, boolean joinLikes, boolean joinBookmarks, boolean joinAutodownloads) {
    super(db, "episodes");
    this.joinPlays = joinPlays;
    this.joinLikes = joinLikes;
    this.joinBookmarks = joinBookmarks;
    this.joinAutodownloads = joinAutodownloads;
  }



  /**
   * @see com.telmezo.data.database.tables.DatabaseTable#create()
   */
  @Override
  public void create() {
    // episode_id is the only key, so there is one row per episode shared by all users; per-user
    // state lives only in the joined tables.
    _db.execSQL(
        "CREATE TABLE episodes (" +
        "episode_id INTEGER NOT NULL, " +
        "show_id INTEGER NOT NULL, " +
        "image_url TEXT, " +
        "episode TEXT NOT NULL, " +
        "PRIMARY KEY (episode_id)" +
        ")"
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
      _db.execSQL("DROP TABLE IF EXISTS episodes");
      create();
      rebuild = true;
    }

    return rebuild;
  }



  /**
   * Get an episode for a specific user.
   */
  public Episode getEpisode(int userId, int episodeId) {
    Cursor cursor = null;
    try {
      // Joins and their arguments are collected in matching order. Each join carries exactly one
      // user_id placeholder, so both lists always grow together.
      ArrayList<String> extraJoins = new ArrayList<String>();
      ArrayList<String> extraJoinsArgs = new ArrayList<String>();

      if (joinLikes) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_likes", "el", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinBookmarks) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_bookmarks", "eb", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinPlays) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_plays", "ep", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinAutodownloads) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_autodownloads", "ead", true));
        extraJoinsArgs.add(userId+"");
      }

      // The join placeholders come before the WHERE placeholder in the SQL text, so their
      // arguments go first. Example: with joinLikes and joinPlays set, userId 7 and episodeId 42,
      // the arguments are 7, 7, 42.
      cursor = _db.rawQuery(
          "SELECT " + getExportedColumns() + " " +
          "FROM episodes e " + 
          StringUtil.implode(extraJoins, " ") + " " + 
          "WHERE e.episode_id = ?",
          ArrayUtil.merge(new String[][]{extraJoinsArgs.toArray(new String[extraJoinsArgs.size()]), {episodeId+""}}));

      // A null result means either that no such episode exists or that a failure was caught below
      // and only logged.
      if (cursor.getCount() == 0) return null;

      cursor.moveToFirst();
      return EpisodeCursorParser.PARSER.parse(cursor);
    }
    catch (Exception ex) {
      LOGGER.error("Error while fetching episode: " + episodeId + " for user: " + userId + ", message: " + ex.getMessage());
    }
    finally {
      if (cursor != null) cursor.close();
    }

    return null;
  }




  /**
   * Get multiple episodes for a specific user.
   */
  public List<Episode> getEpisodes(int userId, int[] episodeIds) {
   
    List<Episode> episodes = new ArrayList<Episode>();
    
    // An empty id array returns the empty list at once, before any IN condition is built.
    if (episodeIds.length == 0) return episodes;
    
    // Unlike getEpisode, query failures are not caught here and reach the caller; the finally
    // block only closes the cursor.
    Cursor cursor = null;
    try {
      ArrayList<String> extraJoins = new ArrayList<String>();
      ArrayList<String> extraJoinsArgs = new ArrayList<String>();

      if (joinLikes) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_likes", "el", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinBookmarks) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_bookmarks", "eb", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinPlays) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_plays", "ep", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinAutodownloads) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_autodownloads", "ead", true));
        extraJoinsArgs.add(userId+"");
      }

      // The arguments are the per-join user ids followed by one value per episode id for the IN
      // condition. Rows come back sorted by episode_id, not in the order of episodeIds, and ids
      // with no row are simply absent.
      cursor = _db.rawQuery(
          "SELECT " + getExportedColumns() + " " + 
          "FROM episodes e " + 
          StringUtil.implode(extraJoins, " ") + " " + 
          SqlUtil.generateSqlInCondition("e.episode_id", "WHERE", episodeIds) + 
          "ORDER BY e.episode_id",
          ArrayUtil.merge(new String[][]{extraJoinsArgs.toArray(new String[extraJoinsArgs.size()]), SqlUtil.generateSqlInParameters(episodeIds)}));
      
      while(cursor.moveToNext()) {
        // A row that fails to parse is logged and skipped, so the list can be shorter than the
        // number of matching rows.
        try {
          
          Episode episode = EpisodeCursorParser.PARSER.parse(cursor);
          episodes.add(episode);
          
        } catch (Exception ex) {
          LOGGER.error("Error while fetching episodes, message: " + ex.getMessage());
        }
      }
    }

    finally {
      if (cursor != null) cursor.close();
    }

    return episodes;
  }





  /**
   * Insert an episode, ignoring it if already exists
   */
  public boolean insert(Episode episode) throws IOException {
    SQLiteStatement insertStmt = null;
    try {
      // A show_id of 0 is refused before any encoding or SQL runs, and false is returned.
      if (episode.getShowId() == 0) {
        LOGGER.warn("Invalid show_id for episode: " + episode);
        return false;
      }

      // The whole episode is stored as JSON text in the episode column. A null encoding also
      // returns false without writing.
      JSONObject json = EpisodeJsonParser.ENCODER.encode(episode);
      if (json == null) {
        LOGGER.warn("Unable to encode episode " + episode + ": output is null");
        return false;
      }

      // INSERT OR IGNORE leaves any existing row with the same episode_id untouched; changing
      // stored data goes through update.
      insertStmt = _db.compileStatement("INSERT OR IGNORE INTO episodes (episode_id, show_id, image_url, episode) VALUES (?, ?, ?, ?)");
      insertStmt.clearBindings();
      insertStmt.bindLong(1, episode.getEpisodeId());
      insertStmt.bindLong(2, episode.getShowId());
      if (episode.getImageOriginalUrl() != null) insertStmt.bindString(3, episode.getImageOriginalUrl());
      else                                       insertStmt.bindNull(3);
      insertStmt.bindString(4, json.toString());

      // executeInsert gives -1 when the row was ignored, so a duplicate yields false.
      return insertStmt.executeInsert() > 0;
    }
    catch (JSONException ex) {
      LOGGER.error("Unable to encode episode " + episode.getEpisodeId() + ", message: " + ex.getMessage());
      return false;
    }
    finally {
      if (insertStmt != null)
        insertStmt.close();
    }
  }




  /**
   * Update an episode
   */
  public boolean update(Episode episode) throws IOException {
    SQLiteStatement updateStmt = null;

    try {
      if (episode.getShowId() == 0) {
        LOGGER.warn("Invalid show_id for episode: " + episode);
        return false;
      }

      JSONObject json = EpisodeJsonParser.ENCODER.encode(episode);
      if (json == null) {
        LOGGER.warn("Unable to encode episode " + episode + ": output is null");
        return false;
      }

      // Only an existing episode_id row is changed. No row is created, and false is returned when
      // none matched.
      updateStmt = _db.compileStatement("UPDATE episodes SET show_id = ?, image_url = ?, episode = ? WHERE episode_id = ?");
      updateStmt.clearBindings();
      updateStmt.bindLong(1, episode.getShowId());
      if (episode.getImageOriginalUrl() != null) updateStmt.bindString(2, episode.getImageOriginalUrl());
      else                                       updateStmt.bindNull(2);
      updateStmt.bindString(3, json.toString());
      updateStmt.bindLong(4, episode.getEpisodeId());

      return updateStmt.executeUpdateDelete() > 0;
    }
    catch (JSONException ex) {
      LOGGER.error("Unable to encode episode " + episode.getEpisodeId() + ", message: " + ex.getMessage());
      return false;
    }
    finally {
      if (updateStmt != null)
        updateStmt.close();
    }
  }




  /**
   * Get the liked episodes from a specific date. Dates are in UTC.
   */
  public List<Episode> getLikedEpisodesByDate(int userId, String sinceDate, int limit, boolean chronologicalOrder) {
    // The likes join must be enabled because both the filter and the sort use liked_at.
    if (!joinLikes) throw new IllegalStateException("likes are not supported by this instance of Episodes table");

    List<Episode> episodes = new ArrayList<Episode>();
    Cursor cursor = null;

    // A null sinceDate becomes the current time, formatted as the ISO UTC date-time text used in
    // the comparison.
    if (sinceDate == null)
      sinceDate = FormatUtil.formatISODateTimeUTC(new Date());

    try {
      ArrayList<String> extraJoins = new ArrayList<String>();
      ArrayList<String> extraJoinsArgs = new ArrayList<String>();

      if (joinLikes) {
        // INNER here, unlike the LEFT joins elsewhere, drops every episode the user has not liked.
        extraJoins.add(generateTableJoin("INNER", "episodes_likes", "el", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinBookmarks) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_bookmarks", "eb", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinPlays) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_plays", "ep", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinAutodownloads) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_autodownloads", "ead", true));
        extraJoinsArgs.add(userId+"");
      }

      // With chronologicalOrder true, the query returns likes strictly after sinceDate, oldest
      // first; with false, it returns likes strictly before sinceDate, newest first. Ties on the
      // timestamp are broken by episode_id in the opposite direction, which keeps the order
      // stable. The last two arguments are sinceDate and the limit. Example: limit 20 with false
      // returns at most 20 likes older than sinceDate.
      cursor = _db.rawQuery(
          "SELECT " + getExportedColumns() + " " + 
          "FROM episodes e " + 
          StringUtil.implode(extraJoins, " ") + " " + 
          (chronologicalOrder
          ? "WHERE liked_at > ? ORDER BY liked_at ASC, e.episode_id DESC "
          : "WHERE liked_at < ? ORDER BY liked_at DESC, e.episode_id ASC ") +
          "LIMIT ?",
          ArrayUtil.merge(new String[][]{extraJoinsArgs.toArray(new String[extraJoinsArgs.size()]), {sinceDate, limit+""}}));

      while(cursor.moveToNext()) {
        try {
          Episode episode = EpisodeCursorParser.PARSER.parse(cursor);
          episodes.add(episode);
        } catch (Exception ex) {
          LOGGER.error("Error while fetching episodes, message: " + ex.getMessage());
        }
      }

    } catch (Throwable ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) cursor.close();
    }

    return episodes;
  }




  /**
   * Get the bookmarked episodes from a specific date. Dates are in UTC.
   */
  public List<Episode> getBookmarkedEpisodesByDate(int userId, String sinceDate, int limit, boolean chronologicalOrder) {
    // This method follows the same steps as getLikedEpisodesByDate but filters and sorts on
    // bookmarked_at, so the bookmarks join is required.
    if (!joinBookmarks) throw new IllegalStateException("bookmarks are not supported by this instance of Episodes table");

    List<Episode> episodes = new ArrayList<Episode>();
    Cursor cursor = null;

    if (sinceDate == null)
      sinceDate = FormatUtil.formatISODateTimeUTC(new Date());

    try {
      ArrayList<String> extraJoins = new ArrayList<String>();
      ArrayList<String> extraJoinsArgs = new ArrayList<String>();

      if (joinLikes) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_likes", "el", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinBookmarks) {
        // The INNER join limits results to episodes this user has bookmarked.
        extraJoins.add(generateTableJoin("INNER", "episodes_bookmarks", "eb", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinPlays) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_plays", "ep", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinAutodownloads) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_autodownloads", "ead", true));
        extraJoinsArgs.add(userId+"");
      }

      cursor = _db.rawQuery(
          "SELECT " + getExportedColumns() + " " + 
          "FROM episodes e " + 
          StringUtil.implode(extraJoins, " ") + " " + 
          (chronologicalOrder
              ? "WHERE bookmarked_at > ? ORDER BY bookmarked_at ASC, e.episode_id DESC "
                  : "WHERE bookmarked_at < ? ORDER BY bookmarked_at DESC, e.episode_id ASC ") +
                  "LIMIT ?",
                  ArrayUtil.merge(new String[][]{extraJoinsArgs.toArray(new String[extraJoinsArgs.size()]), {sinceDate, limit+""}}));

      while(cursor.moveToNext()) {
        try {
          Episode episode = EpisodeCursorParser.PARSER.parse(cursor);
          episodes.add(episode);
        } catch (Exception ex) {
          LOGGER.error("Error while fetching episodes, message: " + ex.getMessage());
        }
      }

    } catch (Throwable ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) cursor.close();
    }

    return episodes;
  }




  /**
   * Get the played episodes from a specific date. Dates are in UTC.
   */
  public List<Episode> getPlayedEpisodesByDate(int userId, String sinceDate, int limit, boolean chronologicalOrder) {
    // This method follows the same steps as getLikedEpisodesByDate but filters and sorts on
    // played_at, so the plays join is required.
    if (!joinPlays) throw new IllegalStateException("plays are not supported by this instance of Episodes table");

    List<Episode> episodes = new ArrayList<Episode>();
    Cursor cursor = null;

    if (sinceDate == null)
      sinceDate = FormatUtil.formatISODateTimeUTC(new Date());

    try {
      ArrayList<String> extraJoins = new ArrayList<String>();
      ArrayList<String> extraJoinsArgs = new ArrayList<String>();

      if (joinLikes) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_likes", "el", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinBookmarks) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_bookmarks", "eb", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinPlays) {
        // The INNER join limits results to episodes this user has played.
        extraJoins.add(generateTableJoin("INNER", "episodes_plays", "ep", true));
        extraJoinsArgs.add(userId+"");
      }

      if (joinAutodownloads) {
        extraJoins.add(generateTableJoin("LEFT", "episodes_autodownloads", "ead", true));
        extraJoinsArgs.add(userId+"");
      }

      cursor = _db.rawQuery(
          "SELECT " + getExportedColumns() + " " + 
          "FROM episodes e " + 
          StringUtil.implode(extraJoins, " ") + " " + 
          (chronologicalOrder
              ? "WHERE played_at > ? ORDER BY played_at ASC, e.episode_id DESC "
                  : "WHERE played_at < ? ORDER BY played_at DESC, e.episode_id ASC ") +
                  "LIMIT ?",
                  ArrayUtil.merge(new String[][]{extraJoinsArgs.toArray(new String[extraJoinsArgs.size()]), {sinceDate, limit+""}}));

      while(cursor.moveToNext()) {
        try {
          Episode episode = EpisodeCursorParser.PARSER.parse(cursor);
          episodes.add(episode);
        } catch (Exception ex) {
          LOGGER.error("Error while fetching episodes, message: " + ex.getMessage());
        }
      }

    } catch (Throwable ex) {
      ex.printStackTrace();
    } finally {
      if (cursor != null) cursor.close();
    }

    return episodes;
  }









  // ==================================
  // Utilities 
  // ==================================

  /**
   * Get table's exported columns
   */
  private String getExportedColumns() {
    // All episodes columns are always selected, then the columns for each enabled join; plays adds
    // two, with last_position renamed to played_last_position. Example: with only joinBookmarks
    // set, the result is e.*, eb.bookmarked_at.
    return "e.*" +
    (joinLikes ? ", el.liked_at" : "") + 
    (joinBookmarks ? ", eb.bookmarked_at" : "") + 
    (joinPlays ? ", ep.played_at, ep.last_position AS played_last_position" : "") + 
    (joinAutodownloads ? ", ead.autodownloaded_at" : "");
  }

  /**
   * Generate the JOIN keyword to retrieve one-to-one relation rows
   */
  private String generateTableJoin(String joinType, String tableName, String tableAlias, boolean filterByUserId) {
    // The join matches the shared episode_id column against alias e. With filterByUserId it
    // appends an AND alias.user_id = ? clause, which adds one placeholder that the caller must
    // bind in join order.
    return SqlUtil.generateSqlJoinCondition(joinType, tableName, tableAlias, "episode_id", "e") + (filterByUserId ? " AND " + tableAlias + ".user_id = ?" : "");
  }
}
