/*
 * Rebuilds a queued job from one database row: queue, name, key, creation time, delay and a JSON
 * payload, plus the owning user and API token when stored. Any failure in reading or decoding is
 * rethrown as a plain Exception whose message says the job could not be parsed.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.User;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.queues.QueuedJob;

import org.json.JSONObject;

public class QueuedJobCursorParser {
    /* ********************************************************************************************
     * Parsers
     * ******************************************************************************************* */

    public static final CursorParser<QueuedJob> PARSER = new CursorParser<QueuedJob>() {
        @Override
        public QueuedJob parse(Cursor cursor) throws Exception {
            try {
                // A stored user_id of 0 means no user: 0 yields a null user, while 42 yields new
                // User(42) carrying only that ID.
                int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                // api_token holds the token as JSON text; a null column value yields a null token
                // instead of a decode attempt.
                String encodedApiToken = cursor.getString(cursor.getColumnIndex("api_token"));

                return new QueuedJob()
                        .setQueueName(cursor.getString(cursor.getColumnIndex("queue_name")))
                        .setName(cursor.getString(cursor.getColumnIndex("job_name")))
                        .setKey(cursor.getString(cursor.getColumnIndex("job_key")))
                        .setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")))
                        .setDelay(cursor.getLong(cursor.getColumnIndex("delay")))
                        .setPaylod(new JSONObject(cursor.getString(cursor.getColumnIndex("payload"))))
                        .setUser(userId != 0 ? new User(userId) : null)
                        .setApiToken(encodedApiToken != null ? ApiTokenJsonParser.DECODER.decode(new JSONObject(encodedApiToken)) : null);
            }
            catch (Exception e) {
                throw new Exception("Unable to parse job from cursor: " + e.getMessage());
            }
        }
    };
}
