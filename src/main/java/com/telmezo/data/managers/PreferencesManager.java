package com.telmezo.data.managers;

import android.content.SharedPreferences;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PreferenceChangeEvent;
import com.telmezo.data.models.AdConfig;
import com.telmezo.data.models.Episode;
import com.telmezo.data.parsers.AdConfigJsonParser;
import com.telmezo.data.util.SerializationUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes the data layer's values in the given SharedPreferences. Every change of a
 * preference, whoever writes it, is announced on PREFERENCE_CHANGE with the preference's name.
 */
public class PreferencesManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PreferencesManager.class);
	
	private final EventBus _bus;
	/**
	 * Protected, so subclasses store their own keys in the same file, and changes to those keys
	 * are announced too.
	 */
	protected final SharedPreferences _preferences;
	
	/**
	 * SharedPreferences keeps its listeners weakly, so the listener is held here.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener _listener;
	
	
	public PreferencesManager(EventBus bus, SharedPreferences preferences) {
		_bus = bus;
		_preferences = preferences;
		
		// SharedPreferences calls this for every write through the same instance, including the
		// setters here.
		_listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// Since Android 11, clear() reports a null key. There is no name to announce, so
				// it is skipped.
				if (key != null) {
					_bus.publish(EventQueues.PREFERENCE_CHANGE, new PreferenceChangeEvent(key));
				}
			}
		};
		_preferences.registerOnSharedPreferenceChangeListener(_listener);
	}
	
	
	/*
	 * Install
	 */
	public String getInstallUUID() {
		return _preferences.getString("spInstallUUID", null);
	}
	
	public void setInstallUUID(String uuid) {
		// apply() updates memory at once and writes to disk in the background, so a read right
		// after sees the new value.
		_preferences.edit().putString("spInstallUUID", uuid).apply();
	}
	
	public long getInstallTimestamp() {
		// 0 means the timestamp was never stored.
		return _preferences.getLong("spInstallTimestamp", 0L);
	}
	
	public void setInstallTimestamp(long timestamp) {
		_preferences.edit().putLong("spInstallTimestamp", timestamp).apply();
	}
	
	
	/*
	 * Sync timestamps
	 */
	public long getLastSyncPlayedEpisodes() {
		// 0 when never synced, so the first check always syncs.
		return _preferences.getLong("spLastSyncPlayedEpisodes", 0L);
	}
	
	public void setLastSyncPlayedEpisodes(long date) {
		_preferences.edit().putLong("spLastSyncPlayedEpisodes", date).apply();
	}
	
	
	/*
	 * Ads
	 */
	public AdConfig getAdConfig() {
		String json = _preferences.getString("spAdConfig", null);
		
		if (json == null) {
			return null;
		}
		
		try {
			return AdConfigJsonParser.DECODER.decode(new JSONObject(json));
		} catch (JSONException e) {
			// Unparseable JSON is removed, so later reads return null right away.
			_preferences.edit().remove("spAdConfig").apply();
		}
		
		return null;
	}
	
	public void setAdConfig(AdConfig config) {
		try {
			JSONObject json = AdConfigJsonParser.ENCODER.encode(config);
			
			// A null encoding stores nothing, so the previous config stays.
			if (json != null) {
				_preferences.edit().putString("spAdConfig", json.toString()).apply();
			}
		} catch (JSONException e) {
			LOGGER.error("Unable to save ad config. Message: " + e.getMessage());
		}
	}
	
	public long getAdConfigLastCheck() {
		return _preferences.getLong("spAdConfigLastCheck", 0L);
	}
	
	public void setAdConfigLastCheck(long date) {
		_preferences.edit().putLong("spAdConfigLastCheck", date).apply();
	}
	
	public String getAdConfigLastCountry() {
		return _preferences.getString("spAdConfigLastCountry", null);
	}
	
	public void setAdConfigLastCountry(String country) {
		_preferences.edit().putString("spAdConfigLastCountry", country).apply();
	}
	
	public String getAdAdvertisingId() {
		return _preferences.getString("spAdAdvertisingId", null);
	}
	
	/**
	 * A null id removes the stored one.
	 */
	public void setAdAdvertisingId(String advertisingId) {
		_preferences.edit().putString("spAdAdvertisingId", advertisingId).apply();
	}
	
	
	/*
	 * Playback
	 */
	public Episode getPlaybackLastEpisode() {
		// The cast throws ClassCastException if the stored object is not an Episode.
		return (Episode) SerializationUtil.deserializeBase64(_preferences.getString("spPlaybackLastEpisode", null));
	}
	
	public void setPlaybackLastEpisode(Episode episode) {
		_preferences.edit().putString("spPlaybackLastEpisode", SerializationUtil.serializeBase64(episode)).apply();
	}
	
	/**
	 * The container is any of the serializable models the playback manager loads (episode, show,
	 * user collection, news feed item, channel).
	 */
	public Object getPlaybackLastContainer() {
		return SerializationUtil.deserializeBase64(_preferences.getString("spPlaybackLastContainer", null));
	}
	
	public void setPlaybackLastContainer(Object container) {
		// A container that is not Serializable stores null, which removes the previous one instead
		// of keeping a stale container.
		_preferences.edit().putString("spPlaybackLastContainer", container instanceof Serializable ? SerializationUtil.serializeBase64((Serializable) container) : null).apply();
	}
	
	/**
	 * On by default, like the queue player.
	 */
	public boolean isPlaybackContinuousEnabled() {
		return _preferences.getBoolean("spPlaybackContinuous", true);
	}
	
	public float getPlaybackSpeed() {
		// 1f, normal speed, until a speed is stored.
		return _preferences.getFloat("spPlaybackSpeed", 1f);
	}
}
