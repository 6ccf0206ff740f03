/*
 * Holds the result of one sync request: a revision number plus the list of changed items, each
 * built by the supplied item parser. The two-argument factory reads the default "revision" and
 * "changes" keys, and the other factory takes custom keys. Both return null for a null response or
 * a JSON parsing failure.
 */
package com.telmezo.data.models;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponseListParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Sync result
 */
public class SyncResult<T> extends Model<SyncResult<T>> {
    private long   _revision;
    private List<T> _changes;

    /**
     * Constructor
     */
    public SyncResult() {}

    /**
     * Get sync revision
     */
    public long getRevision() {
        return _revision;
    }

    /**
     * Get sync changes
     */
    public List<T> getChanges() {
        return _changes;
    }

    /**
     * Create SyncResult object from API JSON response.
     */
    public static <T> SyncResult<T> createFromJson(JSONObject response, ApiResponseJsonParser<T> itemParser) {
        return createFromJson("revision", "changes", response, itemParser);
    }

    /**
     * Create SyncResult object from API JSON response, using specific keys.
     */
    public static <T> SyncResult<T> createFromJson(String revisionKey, String changesKey, JSONObject response, ApiResponseJsonParser<T> itemParser) {
        SyncResult<T> model = null;

        if(response != null) {
            // Try to parse the API response
            try {
                model = new SyncResult<T>();
                // optLong yields 0 when the revision key is absent or not numeric, so a missing
                // revision reads as 0, not as an error.
                model._revision = response.optLong(revisionKey);
                model._changes = new ApiResponseListParser<T>(itemParser, changesKey).parse(response);
            }
            catch (JSONException e) {
                LoggerFactory.getLogger(SyncResult.class).error("Unable to parse sync result JSON: " + e.getMessage(), e);
                // The partly filled model is discarded so that callers only ever see a complete
                // result or null.
                model = null;
            }
        }

        return model;
    }
}
