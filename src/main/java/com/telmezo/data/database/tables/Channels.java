/*
 * Caches serialized channels in SQLite keyed by channel_id. The countries, enabled and sort values
 * are copied from the Channel into their own columns so they can be queried directly. insert and
 * update each write through a compiled statement. Only when a row was actually written do they
 * read the channel back through getChannel; otherwise they return null. delete removes one row and
 * truncate removes all rows.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.ChannelCursorParser;
import com.telmezo.data.models.Channel;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This table is storing the whole channel instances
 */
public class Channels extends DatabaseTable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Channels.class);


    public Channels(SQLiteDatabase db)
    {
        super(db, "channels");
    }


    /**
     * {@inheritDoc}
     */
    public void create()
    {
        _db.execSQL("CREATE TABLE channels (channel_id INTEGER NOT NULL, countries TEXT, enabled BOOLEAN NOT NULL, sort INTEGER NOT NULL, channel BLOB NOT NULL, PRIMARY KEY (channel_id))");
    }


    /**
     * {@inheritDoc}
     */
    public boolean upgrade(int oldVersion, int newVersion)
    {
        // A database older than version 14 loses all cached channels: the table is dropped and
        // recreated, and true reports the change.
        if (oldVersion < 14) {
            // Drop
            _db.execSQL("DROP TABLE IF EXISTS channels");

            // Create table again
            create();
            return true;
        }

        return false;
    }


    /**
     * Returns the channel instance or null if not available in cache.
     *
     * @param channelId
     * @return
     */
    public Channel getChannel(int channelId)
    {
        Cursor cursor = null;
        try {
            cursor = _db.rawQuery("SELECT * FROM channels WHERE channel_id = ? LIMIT 1", new String[] {
                "" + channelId
            });

            // No row gives null, and a failed parse is logged and also gives null.
            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                return ChannelCursorParser.PARSER.parse(cursor);
            }
        } catch (Exception ex) {
            LOGGER.error("Error while fetching channel, message: " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Insert the given channel instance
     *
     * @param channel
     * @return
     * @throws IOException if unable to serialize the channel
     */
    public Channel insert(Channel channel) throws IOException
    {
        SQLiteStatement statement = null;

        // INSERT OR IGNORE turns an existing channel_id into a no-op. executeInsert then returns
        // -1, and the method returns null instead of overwriting, so existing channels must go
        // through update.
        try {
            // Insert
            statement = _db.compileStatement("INSERT OR IGNORE INTO channels (channel_id, countries, enabled, sort, channel) VALUES (?, ?, ?, ?, ?)");
            statement.clearBindings();
            statement.bindLong(1, channel.getChannelId());

            // countries is the only nullable column. bindString does not accept null, so a missing
            // value is bound explicitly as SQL NULL.
            if (channel.getCountries() == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, channel.getCountries());
            }

            statement.bindLong(3, channel.isEnabled() ? 1 : 0);
            statement.bindLong(4, channel.getSortIndex());
            // Serialization runs last among the bindings. If it throws, nothing is executed and
            // finally still closes the statement.
            statement.bindBlob(5, SerializationUtil.serializeToBytes(channel)); // <---- may throw IOException

            long rowInsertId = statement.executeInsert();
            if (rowInsertId > 0) {
                // The method returns the copy re-read and parsed from the table, not the argument
                // itself.
                return getChannel(channel.getChannelId());
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }

        return null;
    }


    /**
     * Update the given channel instance
     *
     * @param channel
     * @return
     * @throws IOException if unable to serialize the channel
     */
    public Channel update(Channel channel) throws IOException
    {
        SQLiteStatement statement = null;

        try {
            // Only the row with the matching channel_id is touched. With no such row the affected
            // count is 0 and the method returns null, so update never creates a channel.
            statement = _db.compileStatement("UPDATE OR IGNORE channels SET countries = ?, enabled = ?, sort = ?, channel = ? WHERE channel_id = ?");
            statement.clearBindings();

            if (channel.getCountries() == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, channel.getCountries());
            }

            statement.bindLong(2, channel.isEnabled() ? 1 : 0);
            statement.bindLong(3, channel.getSortIndex());
            statement.bindBlob(4, SerializationUtil.serializeToBytes(channel)); // <----  may throw IOException
            statement.bindLong(5, channel.getChannelId());
            long rowEffected = statement.executeUpdateDelete();

            if (rowEffected > 0) {
                return getChannel(channel.getChannelId());
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }

        return null;
    }


    /**
     * Delete the channel with the given identifier.
     *
     * @param channelId
     * @return
     */
    public boolean delete(int channelId)
    {
        SQLiteStatement statement = null;
        boolean result = false;

        try {
            statement = _db.compileStatement("DELETE FROM channels WHERE channel_id = ?");
            statement.clearBindings();
            statement.bindLong(1, channelId);

            long rowEffected = statement.executeUpdateDelete();
            // The result is true only when a row was removed; an unknown id gives false without an
            // error.
            result = rowEffected > 0;

            if (result) {
                LOGGER.debug("Deleted channel " + channelId);
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }

        return result;
    }


    /**
     * Truncate the whole table.
     */
    public void truncate() {
        LOGGER.debug("Truncate table for channels");
        // A DELETE without a WHERE clause empties the table but keeps its schema, unlike drop.
        _db.execSQL("DELETE FROM channels ", new Object[0]);
    }
}
