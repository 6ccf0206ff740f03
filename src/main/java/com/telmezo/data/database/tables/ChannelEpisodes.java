/*
 * Caches serialized episodes per channel in SQLite and returns them in the channel's sort order.
 * Each row pairs one episode with one channel, so an episode can appear in several channels with
 * its own position in each. The list queries anti-join episodes_plays so they skip episodes the
 * given user already played. getEpisodesWithLastId pages relative to an anchor episode by first
 * reading its sort value through getChannelEpisode. upsertChannelEpisode is the write path: it
 * inserts a row, or overwrites the existing one.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.ChannelEpisodeCursorParser;
import com.telmezo.data.models.ChannelEpisode;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This table is storing the whole channel episode instances
 */
public class ChannelEpisodes extends DatabaseTable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ChannelEpisodes.class);


    public ChannelEpisodes(SQLiteDatabase db)
    {
        super(db, "channel_episodes");
    }


    /**
     * {@inheritDoc}
     */
    public void create()
    {
        // The composite key (episode_id, channel_id) allows one row per episode per channel. The
        // episode object itself lives only in the blob; breaking and sort are separate columns so
        // queries can filter and order on them.
        _db.execSQL("CREATE TABLE channel_episodes (episode_id INTEGER NOT NULL, channel_id INTEGER NOT NULL, breaking BOOLEAN NOT NULL, sort INTEGER NOT NULL, episode BLOB NOT NULL, PRIMARY KEY (episode_id, channel_id))");
    }


    /**
     * {@inheritDoc}
     */
    public boolean upgrade(int oldVersion, int newVersion)
    {

        // A database older than version 14 gets this table rebuilt from scratch, discarding all
        // cached rows, and true reports the change. Newer versions leave the table untouched.
        if (oldVersion < 14) {
            // Drop
            _db.execSQL("DROP TABLE IF EXISTS channel_episodes");

            // Create table again
            create();
            return true;
        }


        return false;
    }


    /**
     * Fetch a channel episode by id.
     *
     * @param channelId
     * @param episodeId
     * @return
     */
    public ChannelEpisode getChannelEpisode(int channelId, int episodeId)
    {
        Cursor cursor = null;
        try {
            // Both ids are bound as strings; the INTEGER affinity of the compared columns lets
            // SQLite match them against the stored integers.
            cursor = _db.rawQuery("SELECT * FROM channel_episodes WHERE channel_id = ? AND episode_id = ? LIMIT 1", new String[] {
                "" + channelId,
                "" + episodeId
            });

            // No matching row gives null. A parse or query error is logged and also ends in null,
            // so callers cannot tell the two cases apart.
            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                return ChannelEpisodeCursorParser.PARSER.parse(cursor);
            }
        } catch (Exception ex) {
            LOGGER.error("Error while fetching channel episode, message: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Fetch the first available channel episode for the given channel.
     *
     * @param channelId
     * @return
     */
    public ChannelEpisode getFirstChannelEpisode(int userId, int channelId)
    {
        Cursor cursor = null;
        // The LEFT JOIN plus pe.episode_id IS NULL keeps only episodes with no play row for this
        // user, and sort ASC LIMIT 1 picks the lowest one. Example: with sorts 1, 2, 3 where the
        // user played sort 1, the sort 2 episode is returned. Plays by other users do not exclude
        // an episode.
        try {
            // Fetch episodes for the given channel id
            // ordered by sort
            cursor = _db.rawQuery("SELECT ce.* " +
                "FROM channel_episodes AS ce " +
                "LEFT JOIN episodes_plays AS pe ON ce.episode_id = pe.episode_id AND pe.user_id = ? " +
                "WHERE ce.channel_id = ? AND pe.episode_id IS NULL " +
                "ORDER BY ce.sort ASC LIMIT 1", new String[] {
                "" + userId,
                "" + channelId
            });

            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                return ChannelEpisodeCursorParser.PARSER.parse(cursor);
            }
        } catch (Exception ex) {
            LOGGER.error("Error while fetching first channel episode, message: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Returns how many items are in this table for the given channel.
     *
     * @return count of items
     */
    public long getCount(int channelId)
    {
        Cursor cursor = null;
        try {
            cursor = _db.rawQuery("SELECT COUNT(*) FROM channel_episodes WHERE channel_id = ?", new String[] {
                "" + channelId
            });

            // COUNT(*) always yields exactly one row, so the zero-row branch is defensive. Query
            // errors are logged and also yield 0.
            if (cursor.getCount() == 0) {
                    return 0;
            } else {
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        } catch (Exception ex) {
            LOGGER.error("Error while fetching channel episodes count, message: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }


    /**
     * Fetches the top episodes for the give channel.
     *
     * @param channelId
     * @param limit
     * @param desc
     * @return
     */
    public List<Episode> getEpisodes(int userId, int channelId, int limit, boolean desc)
    {
        // An empty list, never null, is returned when nothing matches.
        List<Episode> episodes = new ArrayList<>();

        Cursor cursor = null;
        // Uses the same unplayed filter as getFirstChannelEpisode. desc puts the highest sort
        // values first, and limit caps the number of rows read. Only the ASC or DESC keyword is
        // concatenated into the SQL; the ids and limit are bound. This method has no outer catch,
        // so a failure of the query itself reaches the caller.
        try {
            // Fetch episodes for the given channel id
            // ordered by sort
            cursor = _db.rawQuery("SELECT ce.* " +
                                  "FROM channel_episodes AS ce " +
                                  "LEFT JOIN episodes_plays AS pe ON ce.episode_id = pe.episode_id AND pe.user_id = ? " +
                                  "WHERE ce.channel_id = ? AND pe.episode_id IS NULL " +
                                  "ORDER BY ce.sort " + (desc ? "DESC" : "ASC") + " LIMIT ?", new String[] {
                "" + userId,
                "" + channelId,
                "" + limit
            });

            while (cursor.moveToNext()) {
                // A row that fails to parse is logged and skipped, so the list can be shorter than
                // the number of rows read.
                try {
                    ChannelEpisode channelEpisode = ChannelEpisodeCursorParser.PARSER.parse(cursor);
                    episodes.add(channelEpisode.getEpisode());
                } catch (Exception ex) {
                    LOGGER.error("Error while fetching bookmarked episodes, message: " + ex.getMessage());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return episodes;
    }


    /**
     * Fetches episodes for the give channel, relative to the given episodeId
     *
     * @param userId
     * @param channelId
     * @param lastEpisodeId
     * @param limit
     * @param backward
     * @return
     */
    public List<Episode> getEpisodesWithLastId(int userId, int channelId, int lastEpisodeId, int limit, boolean backward)
    {
        List<Episode> episodes = new ArrayList<>();

        Cursor cursor = null;
        try {
            // The anchor is looked up without the played filter, so paging still works when the
            // anchor episode was itself played. An unknown anchor gives an empty list. Both sort
            // comparisons are strict, so the anchor is never returned. Example: with anchor sort
            // 7, forward returns unplayed rows with sort 8, 9, and so on in ascending order;
            // backward returns 6, 5, and so on in descending order; each stops at limit rows.
            ChannelEpisode channelEpisode = getChannelEpisode(channelId, lastEpisodeId);
            if (channelEpisode == null) {
                return episodes;
            }

            // Fetch episodes for the given channel id
            // and that are after the given last episode id
            // ordered by sort
            if (backward) {
                // Before the given episode, in reverse order
                cursor = _db.rawQuery("SELECT ce.* " +
                                      "FROM channel_episodes AS ce " +
                                      "LEFT JOIN episodes_plays AS pe ON ce.episode_id = pe.episode_id AND pe.user_id = ? " +
                                      "WHERE ce.channel_id = ? AND pe.episode_id IS NULL " +
                                      "AND (ce.sort < ?) " +
                                      "ORDER BY ce.sort DESC LIMIT ?", new String[] {
                    "" + userId,
                    "" + channelId,
                    "" + channelEpisode.getSort(),
                    "" + limit
                });
            } else {
                // Standard
                cursor = _db.rawQuery("SELECT ce.* " +
                                      "FROM channel_episodes AS ce " +
                                      "LEFT JOIN episodes_plays AS pe ON ce.episode_id = pe.episode_id AND pe.user_id = ? " +
                                      "WHERE ce.channel_id = ? AND pe.episode_id IS NULL " +
                                      "AND (ce.sort > ?) " +
                                      "ORDER BY ce.sort ASC LIMIT ?", new String[] {
                    "" + userId,
                    "" + channelId,
                    "" + channelEpisode.getSort(),
                    "" + limit
                });
            }

            // Rows are handled as in getEpisodes: a parse failure is logged and that row is
            // skipped.
            while (cursor.moveToNext()) {
                try {
                    ChannelEpisode channelEpisodeResult = ChannelEpisodeCursorParser.PARSER.parse(cursor);
                    episodes.add(channelEpisodeResult.getEpisode());
                } catch (Exception ex) {
                    LOGGER.error("Error while fetching channel episodes, message: " + ex.getMessage());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return episodes;
    }


    /**
     * Upsert the given episode instance for the given channel.
     *
     * @param episode
     * @return true if inserted, false if updated
     * @throws IOException if unable to serialize the episode
     */
    public boolean upsertChannelEpisode(Episode episode, int channelId, boolean breaking, int sort) throws IOException
    {
        SQLiteStatement statement = null;

        // INSERT OR IGNORE runs first. If a row with the same (episode_id, channel_id) already
        // exists, nothing is inserted and executeInsert returns -1, so control falls through to an
        // UPDATE of that row. The episode is serialized separately for each statement, so the
        // update path serializes it twice.
        try {
            // Insert
            statement = _db.compileStatement("INSERT OR IGNORE INTO channel_episodes (episode_id, channel_id, breaking, sort, episode) VALUES (?, ?, ?, ?, ?)");
            statement.clearBindings();
            statement.bindLong(1, episode.getEpisodeId());
            statement.bindLong(2, channelId);
            // SQLite stores BOOLEAN columns as integers, so breaking is written as 1 or 0.
            statement.bindLong(3, breaking == true ? 1 : 0);
            statement.bindLong(4, sort);
            statement.bindBlob(5, SerializationUtil.serializeToBytes(episode)); // <---- may throw IOException

            long rowInsertId = statement.executeInsert();
            // A positive rowid means a new row was written. The insert statement is closed before
            // the variable is reused for the update.
            if (rowInsertId > 0) {
                LOGGER.debug("Inserted episode " + episode.getEpisodeId() + " for channel " + channelId);

                return true;
            } else {
                statement.close();
            }

            // Update
            statement = _db.compileStatement("UPDATE channel_episodes SET breaking = ?, sort = ?, episode = ? WHERE episode_id = ? AND channel_id = ?");
            statement.clearBindings();
            statement.bindLong(1, breaking == true ? 1 : 0);
            statement.bindLong(2, sort);
            statement.bindBlob(3, SerializationUtil.serializeToBytes(episode)); // <---- may throw IOException
            statement.bindLong(4, episode.getEpisodeId());
            statement.bindLong(5, channelId);
            // The affected row count is not inspected; false is returned whenever the insert was
            // ignored.
            statement.executeUpdateDelete();
            LOGGER.debug("Updated episode " + episode.getEpisodeId() + " for channel " + channelId);
            return false;
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }
}
