package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.Channel;
import com.telmezo.data.util.SerializationUtil;

import java.io.IOException;

/**
 * Reads a channel stored as a serialized blob next to its id column.
 */
public class ChannelCursorParser {
    /* ********************************************************************************************
     * Parsers
     * ******************************************************************************************* */

    public static final CursorParser<Channel> PARSER = new CursorParser<Channel>() {
        @Override
        public Channel parse(Cursor cursor) throws Exception {
            try {
                // There's always the channel_id so what we get from database is the ID and the channel serialized
                // If we have a channel_id mismatch between the cursor and the serialized channel it means that
                // something is going wrong in the database
                int id = cursor.getInt(cursor.getColumnIndex("channel_id"));
                Channel channel = (Channel) SerializationUtil.deserializeFromBytes(
                        cursor.getBlob(cursor.getColumnIndex("channel"))
                );

                // The id column and the serialized object must agree; a mismatch is treated as
                // corruption and not returned.
                if(id != channel.getChannelId()) {
                    throw new IllegalStateException("Database corrupted. Mismatch between channel_id and channel");
                }

                return channel;
            }
            catch (IOException e) {
                // Rethrown with context; the original stack trace is not kept.
                throw new IOException("Unable to deserializeFromBytes channel from cursor: " + e.getMessage());
            }
        }
    };
}
