package com.telmezo.data.playback;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.NewsFeedItem;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The playback persistency manager is responsible to persist the last playing
 * episode and container when they change so that, when the app becomes active
 * again and nothing is playing, we can load the last played episode back into
 * the playback manager and restore the playback.
 *
 */
public class PlaybackPersistencyManager {
    private final Logger _logger =  LoggerFactory.getLogger(PlaybackPersistencyManager.class);
    private final EventBus _bus;
    private final UserManager _userManager;
    private final PlaybackManager _playbackManager;
    private final PreferencesManager _preferences;

    /**
     * Both subscriptions deliver on the main thread, so saving and restoring never run at the same
     * time as each other.
     */
    public PlaybackPersistencyManager(
            EventBus bus,
            UserManager userManager,
            PlaybackManager playbackManager,
            PreferencesManager preferences
    ) {
        _bus = bus;
        _userManager = userManager;
        _playbackManager = playbackManager;
        _preferences = preferences;

        // Subscribe to playback change events and save the current episode and container
        _bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new SavePlaybackQueue());

        // Handle app state changes in order to restore playback
        _bus.queue(EventQueues.APP_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleAppStateChange());
    }

    /**
     * Dispatches on the saved container's type; when no branch matches, for example nothing was
     * ever saved, nothing is loaded.
     */
    private void _restorePlayback() {
        // Get the last playing episode
        Episode episode = _preferences.getPlaybackLastEpisode();
        Object container = _preferences.getPlaybackLastContainer();

        // Reload the episode in the playback manager
        _logger.info("Reloading episode " + episode + " in container "+container);

        // An Episode container loads the saved episode, not the container, and unlike the branches
        // below it skips the null check on the episode.
        if(container instanceof Episode) {
            _playbackManager.load(episode);
        } else if(episode != null && container instanceof Show) {
            _playbackManager.load(episode, (Show)container);
        } else if(episode != null && container instanceof UserCollection) {
            _playbackManager.load(episode, (UserCollection)container);
        } else if(episode != null && container instanceof NewsFeedItem) {
            // A news feed item has no load overload of its own here, so only the episode is
            // loaded.
            _playbackManager.load(episode);
        } else if(container instanceof Channel) {
            _playbackManager.load((Channel)container);
        }
    }

    /**
     * Runs on every episode change and stores whatever the playback manager holds at that moment,
     * including null, so a stopped state overwrites the previous save.
     */
    private class SavePlaybackQueue extends DefaultConsumer<PlaybackEpisodeChangeEvent> {
        @Override
        protected void _accept(PlaybackEpisodeChangeEvent event) {
            Episode episode = _playbackManager.getCurrentEpisode();
            Object container = _playbackManager.getCurrentContainer();

            _preferences.setPlaybackLastEpisode(episode);
            _preferences.setPlaybackLastContainer(container);
        }
    }

    private class HandleAppStateChange extends DefaultConsumer<AppStateChangeEvent> {
        @Override
        protected void _accept(AppStateChangeEvent event) {
            // Restores only when the app comes back to the foreground with nothing loaded, so a
            // live playback session is never replaced.
            if(event.becameActive() && _playbackManager.getState() == PlaybackManager.State.NONE) {
                _restorePlayback();
            }
        }
    }
}
