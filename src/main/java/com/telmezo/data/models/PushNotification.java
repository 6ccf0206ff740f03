/*
 * Models one push message, identified by an integer id and an Action, with an optional JSON
 * payload and a creation timestamp string, both set afterwards through chained setters.
 * getWhatFromData reads the "what" key from the payload. getEpisodeFromData flattens the payload
 * to string values and builds an Episode with a Show attached, returning null when any required
 * key is missing or any value fails to parse. Equality combines id and creation time, while the
 * hash uses the id alone.
 */
package com.telmezo.data.models;

import com.telmezo.data.sync.SyncableModel;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushNotification implements SyncableModel, Serializable {
    /**
     * Notification action enum
     */
    public enum Action {
        NEW_FAVORITE_EPISODE,
        SYNC;
    }

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(PushNotification.class);

    public static final String SYNC_WHAT_LIKES = "likes";
    public static final String SYNC_WHAT_BOOKMARKS = "bookmarks";
    public static final String SYNC_WHAT_PLAYS = "plays";
    public static final String SYNC_WHAT_CHANNELS = "channels";
    public static final String SYNC_WHAT_FAVORITES = "favorites";
    public static final String SYNC_WHAT_USER = "user";
    public static final String SYNC_WHAT_NOTIFICATIONS = "notifications";

    /**
     * Key for message data properties
     */
    public static final String PROPERTY_WHAT_KEY = "what";

    // Properties
    private final int _notificationId;
    private final Action _action;
    /**
     * Stays null until setData is called; both payload readers check for or tolerate a null
     * payload.
     */
    private JSONObject _data;
    private String _createdAt;

    /**
     * Constructor
     */
    public PushNotification(int notificationId, Action action) {
        _notificationId = notificationId;
        _action = action;
    }

    @Override
    public int getId() {
        return _notificationId;
    }

    /**
     * Get notification id
     */
    public int getNotificationId() {
        return _notificationId;
    }

    /**
     * Get notification action
     */
    public Action getAction() {
        return _action;
    }

    /**
     * Get notification data
     */
    public JSONObject getData() {
        return _data;
    }

    /**
     * Set notification data
     */
    public PushNotification setData(JSONObject data) {
        _data = data;
        return this;
    }

    /**
     * Get creation time
     */
    public String getCreatedAt() {
        return _createdAt;
    }

    @Override
    public String getDeletedAt() {
        // Push notifications never carry a deletion time for the sync layer, so this is always
        // null.
        return null;
    }

    /**
     * Set creation time
     */
    public PushNotification setCreatedAt(String createdAt) {
        _createdAt = createdAt;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof PushNotification) {
            PushNotification object = (PushNotification) other;

            // Both id and creation time must match; two notifications with the same id but
            // different timestamps are unequal.
            return this.getNotificationId() == object.getNotificationId() && ObjectUtil.safeEquals(_createdAt, object._createdAt);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, so objects that are equal on id and time always share a hash
        // code.
        return getNotificationId();
    }

    @Override
    public String toString() {
        return "{ PushNotification #" + _notificationId + " action: " +_action + " createdAt: " +_createdAt + " }";
    }

    /**
     * Get "what" key from data
     */
    public String getWhatFromData() {
        // With a payload but no "what" key, optString yields an empty string rather than null;
        // null comes back only when no payload was set.
        return getData() != null ? getData().optString(PROPERTY_WHAT_KEY) : null;
    }

    /**
     * Get Episode object from data, or null if the data is incomplete or invalid
     */
    public Episode getEpisodeFromData() {
        Episode episode = null;

        try {
            Map<String, String> data = JsonUtil.toPlainHashMap(_data);

            // Show keys are checked before episode keys, so a payload missing both is logged as
            // missing show info.
            if (data.containsKey("show_id") && data.containsKey("show_last_episode_at")) {
                if (data.containsKey("episode_id") && data.containsKey("episode_title") && data.containsKey("episode_type")) {
                    // A non-numeric id throws NumberFormatException, which the catch below turns
                    // into a null result.
                    Show show = new Show(Integer.parseInt(data.get("show_id")))
                        .setFavoritedLastEpisodeAt(data.get("show_last_episode_at"));

                    // Optional keys fall back to defaults: a payload without episode_duration
                    // gives a duration of 0, and one without episode_is_non_stop gives false. The
                    // publish time is copied from show_last_episode_at. An unknown episode_type
                    // makes valueOf throw.
                    episode = new Episode(Integer.parseInt(data.get("episode_id")))
                        .setType(Episode.Type.valueOf(data.get("episode_type")))
                        .setDuration(Integer.parseInt(data.containsKey("episode_duration") ? data.get("episode_duration") : "0"))
                        .setNonStopLive(Boolean.parseBoolean(data.containsKey("episode_is_non_stop") ? data.get("episode_is_non_stop") : "false"))
                        .setTitle(data.get("episode_title"))
                        .setImageOriginalUrl(data.get("episode_original_image_url"))
                        .setPublishedAt(show.getFavoriteLastEpisodeAt())
                        .setShowId(show.getShowId())
                        .setShow(show)
                        .setDownloadEnabled(false);

                    // Only a present download URL enables downloading, by attaching a single
                    // EPISODE segment that points at it.
                    if (null != data.get("episode_download_url")) {
                        AudioSegment segment = new AudioSegment()
                            .setType(AudioSegment.Type.EPISODE)
                            .setHttpUrl(data.get("episode_download_url"));

                        episode.setSegments(Collections.singletonList(segment)).setDownloadEnabled(true);
                    }
                }
                else {
                    throw new Exception("Missing required episode info");
                }
            }
            else {
                throw new Exception("Missing required show info");
            }

        } catch (Exception e) {
            // The whole raw payload is logged so a malformed message can be inspected.
            LOGGER.error("Unable to deserialize Episode from FCM notification: " +_data, e);
            // Reset because a later step can throw after episode was assigned; callers must never
            // get a partly built Episode.
            episode = null;
        }

        return episode;
    }
}
