/*
 * Stores the user application data as a JSON string, together with a last-sync timestamp, in
 * shared preferences on top of the base preferences manager. A stored value that no longer parses
 * is removed, so later reads return null without reparsing it. Writing stores data only when the
 * encoder returns a non-null object.
 */
package com.telmezo.custom.preferences;

import android.content.SharedPreferences;

import com.telmezo.custom.models.UserApplicationData;
import com.telmezo.custom.parsers.UserApplicationDataJsonParser;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomAppPreferencesManager extends PreferencesManager {
    private static Logger LOGGER = LoggerFactory.getLogger(CustomAppPreferencesManager.class);

    public CustomAppPreferencesManager(EventBus bus, SharedPreferences preferences) {
        super(bus, preferences);
    }

    /**
     * User application data
     */

    public UserApplicationData getUserApplicationData() {
        // Null here means the data was never stored or was removed.
        String json = _preferences.getString("spCustomAppData", null);

        if (json == null) {
            return null;
        }

        try {
            return UserApplicationDataJsonParser.DECODER.decode(new JSONObject(json));

        } catch (JSONException e) {
            // A corrupt entry is deleted and the method falls through to return null.
            _preferences.edit().remove("spCustomAppData").apply();
        }

        return null;
    }

    public void setUserApplicationData(UserApplicationData data)
    {
        try {
            // On an encoding error nothing is written, so any previously stored value stays.
            JSONObject json = UserApplicationDataJsonParser.ENCODER.encode(data);

            if (json != null) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                _preferences.edit().putString("spCustomAppData", json.toString()).apply();
            }
        }
        catch (JSONException e) {
            LOGGER.error("Unable to save ad config. Message: " + e.getMessage());
        }
    }

    /**
     * Sync timestamp
     */

    public void setLastSyncCustomAppData(long date) {
        _preferences.edit().putLong("spLastSyncCustomAppData", date).apply();
    }

    public long getLastSyncCustomAppData() {
        // Returns 0 when no sync has ever been recorded.
        return _preferences.getLong("spLastSyncCustomAppData", 0L);
    }
}
