/*
 * Stores jobs for named queues, each keyed by queue name, job name and job key, with a creation
 * time, delay, user id, optional API token and a payload as text. insert writes a job and turns
 * any failure into a logged false. getNextJob gives the oldest job of a queue and getJob finds one
 * by its full key; both return null when nothing matches or reading fails. delete removes a job by
 * the same three key parts and, unlike insert, lets errors reach the caller.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.QueuedJobCursorParser;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.queues.QueuedJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueuedJobs extends DatabaseTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(QueuedJobs.class);

    public QueuedJobs(SQLiteDatabase db) {
        super(db, "queued_jobs");
    }

    @Override
    public void create() {
        // The three-part key makes a second insert of the same job fail with a constraint error,
        // which insert catches and reports as false.
        _db.execSQL("CREATE TABLE queued_jobs (" +
                "queue_name TEXT NOT NULL, " +
                "job_name TEXT NOT NULL, " +
                "job_key TEXT NOT NULL, " +
                "created_at TEXT NOT NULL, " +
                "delay INTEGER NOT NULL DEFAULT 0, " +
                "user_id INTEGER NOT NULL DEFAULT 0, " +
                "api_token TEXT, " +
                "payload TEXT NOT NULL, " +
                "PRIMARY KEY (queue_name, job_name, job_key))");
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        boolean hasChanged = false;

        if (oldVersion < 19) {
            _db.execSQL("DROP TABLE IF EXISTS queued_jobs");
            create();
            hasChanged = true;
        }

        return hasChanged;
    }

    /**
     * Insert a new job in the queue
     */
    public boolean insert(QueuedJob job) {
        boolean isSuccess = false;

        SQLiteStatement stmt = null;
        // Stays -1 when an exception occurs before executeInsert runs, keeping isSuccess false.
        long result = -1;

        try {
            stmt = _db.compileStatement(
                    "INSERT INTO queued_jobs (queue_name, job_name, job_key, created_at, delay, user_id, api_token, payload) " +
                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

            stmt.clearBindings();
            stmt.bindString(1, job.getQueueName());
            stmt.bindString(2, job.getName());
            stmt.bindString(3, job.getKey());
            stmt.bindString(4, job.getCreatedAt());
            stmt.bindLong(5, job.getDelay());
            // A job with no user is stored with user_id 0, the column's default.
            stmt.bindLong(6, job.getUser() != null ? job.getUser().getUserId() : 0);

            // The token is stored as the text of its JSON encoding; without a token the column is
            // NULL, the only nullable column in the table.
            if (job.getApiToken() != null) {
                stmt.bindString(7, job.getApiToken() != null ? ApiTokenJsonParser.ENCODER.encode(job.getApiToken()).toString() : null);

            } else {
                stmt.bindNull(7);
            }

            // payload is NOT NULL, so a missing payload is stored as an empty JSON object "{}".
            stmt.bindString(8, job.getPayload() != null ? job.getPayload().toString() : "{}");

            result = stmt.executeInsert();

            isSuccess = result > 0;

        } catch (Exception e) {
            LOGGER.error("Error while insert queued job, message: " + e.getMessage(), e);

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return isSuccess;
    }

    /**
     * Delete a job
     */
    public boolean delete(QueuedJob job) {
        // There is no catch here: a failing statement throws to the caller after finally closes
        // it.
        boolean isSuccess;

        SQLiteStatement stmt = null;

        try {
            stmt = _db.compileStatement("DELETE FROM queued_jobs WHERE queue_name = ? AND job_name = ? AND job_key = ?");

            stmt.clearBindings();
            stmt.bindString(1, job.getQueueName());
            stmt.bindString(2, job.getName());
            stmt.bindString(3, job.getKey());

            int result = stmt.executeUpdateDelete();

            isSuccess = result > 0;

            if (isSuccess) {
                LOGGER.debug("Deleted job " + job);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return isSuccess;
    }

    /**
     * Retrieve data related to the next job (by a given queue name) to be executed
     * @param queue Queue name
     * @return Queued Job, if any, otherwise null
     */
    public QueuedJob getNextJob(String queue) {
        Cursor cursor = null;
        QueuedJob job = null;

        try {
            // Oldest created_at first, compared as text; delay plays no part in which job comes
            // next.
            cursor = _db.rawQuery("SELECT * FROM queued_jobs WHERE queue_name = ? ORDER BY created_at ASC", new String[] { queue });

            if (cursor.getCount() == 0) {
                // Returning inside try still runs finally, so the cursor is closed.
                return null;
            }

            cursor.moveToFirst();
            job = QueuedJobCursorParser.PARSER.parse(cursor);

        } catch (Exception e) {
            LOGGER.error("Error while fetching next job for queue: " + queue + ", message: " + e.getMessage(), e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return job;
    }

    /**
     * Retrieve a job by queue name, job name and job key
     * @param queue Queue name
     * @param jobName Job name
     * @param jobKey Job key
     * @return Queued Job, if any, otherwise null
     */
    public QueuedJob getJob(String queue, String jobName, String jobKey) {
        Cursor cursor = null;
        QueuedJob job = null;

        try {
            // The primary key allows at most one matching row, so the first row is the job itself.
            cursor = _db.rawQuery("SELECT * FROM queued_jobs WHERE queue_name = ? AND job_name = ? AND job_key = ? ORDER BY created_at ASC", new String[] { queue, jobName, jobKey });

            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            job = QueuedJobCursorParser.PARSER.parse(cursor);

        } catch (Exception e) {
            LOGGER.error("Error while fetching job for queue: " + queue + ", message: " + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return job;
    }
}
