/*
 * Holds the data layer's publish/subscribe channels as static final EventQueue constants, one per
 * kind of change, grouped by feature area. Producers and consumers reach each other only by naming
 * the same constant, so these fields are state shared by the whole program and are created once
 * when the class is loaded. The type parameter of each queue is the event class it carries; queues
 * typed Object accept any payload, so the compiler checks nothing and subscribers must test the
 * runtime type before casting. LOCAL_NOTIFICATION and APP_UPGRADE are built with a replay mode;
 * every other queue uses EventQueue's no-argument constructor.
 */
package com.telmezo.data.events;

import com.telmezo.data.bus.EventQueue;
import com.telmezo.data.collections.history.events.PlayedEpisodeStateChangeEvent;
import com.telmezo.data.collections.likes.events.LikedEpisodeStateChangeEvent;
import com.telmezo.data.offline.events.OfflineEpisodeStateChange;

/**
 * This class contains all the {@link EventQueue}'s needed by the Data layer.
 */
public class EventQueues {

    // Favorites, bookmarks, likes, offline and played episodes
    public static final EventQueue<Object> FAVORITE_SHOW_STATE_CHANGE = new EventQueue<Object>();
    public static final EventQueue<Object> FAVORITE_SHOW_AUTODOWNLOAD_CHANGE = new EventQueue<Object>();
    public static final EventQueue<Object> BOOKMARKED_EPISODE_STATE_CHANGE = new EventQueue<Object>();
    /**
     * Unlike the favorite and bookmark queues above, this queue and the offline and played queues
     * below are typed with event classes from the likes, offline and history packages.
     */
    public static final EventQueue<LikedEpisodeStateChangeEvent> LIKED_EPISODE_STATE_CHANGE = new EventQueue<LikedEpisodeStateChangeEvent>();
    public static final EventQueue<OfflineEpisodeStateChange> OFFLINE_EPISODE_STATE_CHANGE = new EventQueue<OfflineEpisodeStateChange>();
    /**
     * Untyped, and separate from OFFLINE_EPISODE_STATE_CHANGE, whose payload is
     * OfflineEpisodeStateChange.
     */
    public static final EventQueue<Object> OFFLINE_EPISODE_FETCH_COMPLETED = new EventQueue<Object>();
    public static final EventQueue<PlayedEpisodeStateChangeEvent> PLAYED_EPISODE_STATE_CHANGE = new EventQueue<PlayedEpisodeStateChangeEvent>();

    /**
     * Set apart from the favorite-show queues above and untyped, so episode-level changes for
     * favorite shows need their own subscription.
     */
    public static final EventQueue<Object> FAVORITE_SHOW_EPISODE_STATE_CHANGE = new EventQueue<Object>();

    // User's collections
    public static final EventQueue<UserCollectionReloadedEvent> USER_COLLECTION_RELOADED = new EventQueue<UserCollectionReloadedEvent>();

    // Playback
    public static final EventQueue<PlaybackQueueChangedEvent> PLAYBACK_QUEUE_CHANGED = new EventQueue<PlaybackQueueChangedEvent>();
    /**
     * Carries the new and the previous episode in one event; this payload, the queue payload and
     * the segment payload implement PlayerEvent, while the state, session and episode-event
     * payloads do not.
     */
    public static final EventQueue<PlaybackEpisodeChangeEvent> PLAYBACK_EPISODE_CHANGE = new EventQueue<PlaybackEpisodeChangeEvent>();
    public static final EventQueue<PlaybackSegmentChangeEvent> PLAYBACK_SEGMENT_CHANGE = new EventQueue<PlaybackSegmentChangeEvent>();
    /**
     * PlaybackStateChangeEvent wraps PlaybackManager.State and its isPlaying() counts BUFFERING as
     * playing, while the session queue below carries its own PLAYING, PAUSED, STOPPED or UPDATED
     * enum.
     */
    public static final EventQueue<PlaybackStateChangeEvent> PLAYBACK_STATE_CHANGE = new EventQueue<PlaybackStateChangeEvent>();
    public static final EventQueue<PlaybackSessionStateChangeEvent> PLAYBACK_SESSION_STATE_CHANGE = new EventQueue<PlaybackSessionStateChangeEvent>();
    /**
     * Each payload is a START or STOP with start and stop times, a position and an ended flag;
     * START payloads have a null stop time.
     */
    public static final EventQueue<PlaybackEpisodeEvent> PLAYBACK_EPISODE_EVENT = new EventQueue<PlaybackEpisodeEvent>();

    // Episode messages
    public static final EventQueue<EpisodeMessageSendStateChangeEvent> EPISODE_MESSAGE_SEND_STATE_CHANGE = new EventQueue<EpisodeMessageSendStateChangeEvent>();
    public static final EventQueue<EpisodeMessageDeleteStateChangeEvent> EPISODE_MESSAGE_DELETE_STATE_CHANGE = new EventQueue<EpisodeMessageDeleteStateChangeEvent>();
    public static final EventQueue<EpisodeMessageReportStateChangeEvent> EPISODE_MESSAGE_REPORT_STATE_CHANGE = new EventQueue<EpisodeMessageReportStateChangeEvent>();
    /**
     * Payloads carry the user with one of BLOCKING, BLOCK_SUCCESS or BLOCK_FAILURE; the unblock
     * queue on the next line has no typed event and takes Object.
     */
    public static final EventQueue<UserBlockStateChangeEvent> USER_BLOCK_STATE_CHANGE = new EventQueue<UserBlockStateChangeEvent>();
    public static final EventQueue<Object> USER_UNBLOCK_STATE_CHANGE = new EventQueue<Object>();

    // Authentication and current user events
    public static final EventQueue<LoggedUserUpdatedEvent> LOGGED_USER_UPDATE = new EventQueue<LoggedUserUpdatedEvent>();
    public static final EventQueue<AuthStateChangeEvent> AUTH_STATUS_CHANGE = new EventQueue<AuthStateChangeEvent>();
    public static final EventQueue<EditUserStateChangeEvent> EDIT_USER_STATE_CHANGE = new EventQueue<EditUserStateChangeEvent>();
    public static final EventQueue<AuthInvalidationEvent> AUTH_INVALIDATION = new EventQueue<AuthInvalidationEvent>();

    // Audio ad
    public static final EventQueue<AudioAdEvent> AUDIO_AD_EVENT = new EventQueue<AudioAdEvent>();
    public static final EventQueue<AudioAdAudioEvent> AUDIO_AD_AUDIO_EVENT = new EventQueue<AudioAdAudioEvent>();
    public static final EventQueue<AudioAdBannerEvent> AUDIO_AD_BANNER_EVENT = new EventQueue<AudioAdBannerEvent>();

    // Application
    public static final EventQueue<ApplicationStartedEvent> APPLICATION_STARTED = new EventQueue<ApplicationStartedEvent>();

    // Local notification
    public static final EventQueue<Object> LOCAL_NOTIFICATION = new EventQueue<Object>(EventQueue.REPLAY_ALL);

    // Follow
    public static final EventQueue<Object> FOLLOW_USER_STATE_CHANGE = new EventQueue<Object>();

    // Network
    public static final EventQueue<NetworkStateChangeEvent> NETWORK_STATE_CHANGE = new EventQueue<NetworkStateChangeEvent>();

    // Preferences
    public static final EventQueue<PreferenceChangeEvent> PREFERENCE_CHANGE = new EventQueue<PreferenceChangeEvent>();

    // Channel
    public static final EventQueue<ChannelStateChangeEvent> CHANNEL_STATE_CHANGE = new EventQueue<ChannelStateChangeEvent>();
    public static final EventQueue<ChannelEpisodesChangeEvent> CHANNEL_EPISODES_CHANGE = new EventQueue<ChannelEpisodesChangeEvent>();

    // Language and country changed
    public static final EventQueue<CountryChangeEvent> LOCALE_CONTENTS_COUNTRY_CHANGE = new EventQueue<CountryChangeEvent>();
    public static final EventQueue<LanguageChangeEvent> LOCALE_CONTENTS_LANGUAGE_CHANGE = new EventQueue<LanguageChangeEvent>();
    /**
     * Shares CountryChangeEvent with LOCALE_CONTENTS_COUNTRY_CHANGE, so only the queue a
     * subscriber listens on tells a device-country change from a content-country change.
     */
    public static final EventQueue<CountryChangeEvent> LOCALE_DEVICE_COUNTRY_CHANGE = new EventQueue<CountryChangeEvent>();

    // App state change
    public static final EventQueue<AppStateChangeEvent> APP_STATE_CHANGE = new EventQueue<AppStateChangeEvent>();
    /**
     * Replays the latest event, unlike its neighbour APP_STATE_CHANGE.
     */
    public static final EventQueue<Object> APP_UPGRADE = new EventQueue<Object>(EventQueue.REPLAY_LATEST);

    // Notifications
    public static final EventQueue<Object> NOTIFICATION_STATE_CHANGE = new EventQueue<Object>();
    /**
     * All three notification queues are untyped and separate instances, so each needs its own
     * subscription.
     */
    public static final EventQueue<Object> NOTIFICATIONS_UPDATED = new EventQueue<Object>();
    public static final EventQueue<Object> NOTIFICATION_UNREAD_CHANGE = new EventQueue<Object>();

    // Episode chapters
    public static final EventQueue<EpisodeChaptersAvailableEvent> EPISODE_CHAPTERS_AVAILABLE = new EventQueue<EpisodeChaptersAvailableEvent>();

    // Push notifications
    public static final EventQueue<PushNotificationReceivedEvent> PUSH_NOTIFICATION_RECEIVE = new EventQueue<PushNotificationReceivedEvent>();

    // Background fetch
    public static final EventQueue<BackgroundFetchEvent> BACKGROUND_FETCH = new EventQueue<BackgroundFetchEvent>();
}
