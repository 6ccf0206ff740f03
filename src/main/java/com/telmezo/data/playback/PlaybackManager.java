/*
 * Coordinates playback of one episode queue at a time. The load overloads build a queue from a
 * pager for a single episode, a show, a user collection or a channel. _load then either keeps the
 * current player or releases it and builds a new EpisodesQueuePlayer, whose events are observed on
 * the main thread, mapped to the coarser State enum and republished on the event bus with session
 * updates. Audio focus, a Wi-Fi lock, a partial wake lock and the headphone-unplug receiver are
 * taken when playback starts and given back on pause, end, error or release. Bus subscriptions
 * made in the constructor keep the player in step with preference changes and with channel updates
 * or removals.
 */
package com.telmezo.data.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.channel.ChannelRepository;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.ChannelEpisodesChangeEvent;
import com.telmezo.data.events.ChannelStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.events.PlaybackQueueChangedEvent;
import com.telmezo.data.events.PlaybackSegmentChangeEvent;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.events.PreferenceChangeEvent;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Channel;
import com.telmezo.data.models.ChannelEpisode;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.UserCollection;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.playback.pager.ChannelEpisodesQueuePager;
import com.telmezo.data.playback.pager.EpisodesListQueuePager;
import com.telmezo.data.playback.pager.ShowEpisodesQueuePager;
import com.telmezo.data.playback.pager.UserCollectionEpisodesQueuePager;
import com.telmezo.data.playback.players.EpisodesQueuePlayer;
import com.telmezo.data.playback.queue.EpisodesQueue;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.NewsFeedRepository;
import com.telmezo.data.repositories.UserCollectionsRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the focus listener so that it can pass itself to both requestAudioFocus and
 * abandonAudioFocus, and receive every focus change for the focus it holds.
 */
public class PlaybackManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Coarse state published on the bus. It is NONE before any load and after release, and LOADING
     * between _load and the player's first state event. PAUSED also stands for a loaded queue that
     * has not started, and for ended or failed playback.
     */
    public static enum State {
        NONE,
        LOADING,
        PLAYING,
        BUFFERING,
        PAUSED
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PlaybackManager.class);
    private final Context _context;
    private final EventBus _bus;
    private final AdsManager _adsManager;
    private final EpisodeRepository _episodeRepository;
    private final UserCollectionsRepository _collectionsRepository;
    private final ChannelRepository _channelRepository;
    private final NewsFeedRepository _newsfeedRepository;
    private final PreferencesManager _preferences;
    private final LocaleService _localeService;
    private final NetworkService _network;
    private final AppConfig _appConfig;
    private final ApiClient _api;
    private final UserManager _userManager;

    /**
     * Null when nothing is loaded; every public accessor checks it and falls back to null, 0,
     * false or an empty list.
     */
    private EpisodesQueuePlayer _player;
    /**
     * Subscription to the current player's events. _release disposes it before releasing the
     * player, so an outgoing player's events never reach HandlePlayerEvent.
     */
    private Disposable _subscription;

    /**
     * Set only when a transient focus loss pauses active playback. It is cleared on focus gain,
     * which then calls play(), or on a permanent focus loss.
     */
    private boolean _shouldResumeSoon;
    private State _state;

    private final Scheduler.Worker _progressWorker;

    // Used to receive notifications when wired headsets are unplugged
    private NoisyBroadcastReceiver _noisyReceiver;
    // Set to true if our NoisyBroadcastReceiver is registered
    private boolean _noisyReceiverRegistered;
    /**
     * Both locks are created without reference counting, so one release() frees them however many
     * times acquire() ran; the isHeld() guards keep acquire and release calls paired.
     */
    private final WifiManager.WifiLock _wifiLock;
    private final PowerManager.WakeLock _wakeLock;
    private final AudioManager _audioManager;
    // Set to true if our application is holding the Android audio focus
    private boolean _hasAudioFocus;

    public PlaybackManager(Context context,
                           EventBus bus,
                           AdsManager adsManager,
                           AppConfig appConfig,
                           NetworkService network,
                           ApiClient api,
                           UserManager userManager,
                           LocaleService localeService,
                           PreferencesManager preferences,
                           EpisodeRepository episodeRepository,
                           UserCollectionsRepository collectionsRepository,
                           ChannelRepository channelRepository,
                           NewsFeedRepository newsfeedRepository) {
        _context = context;
        _bus = bus;
        _adsManager = adsManager;
        _appConfig = appConfig;
        _network = network;
        _api = api;
        _userManager = userManager;
        _preferences = preferences;
        _episodeRepository = episodeRepository;
        _collectionsRepository = collectionsRepository;
        _channelRepository = channelRepository;
        _newsfeedRepository = newsfeedRepository;
        _player = null;
        _shouldResumeSoon = false;
        _state = State.NONE;
        _localeService = localeService;
        _progressWorker = RxSchedulers.mainThread().createWorker();

        // Used to pause playback when the audio output becomes noisy
        // (e.g. headphones unplugged).
        _noisyReceiver = new NoisyBroadcastReceiver();
        _noisyReceiverRegistered = false;

        // Used to keep the device from sleeping during playback, and hold a Wi-Fi lock
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        _wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "telmezo_player");
        // With reference counting off, a single release call is enough to let the radio idle. The
        // wake lock below is configured the same way.
        _wifiLock.setReferenceCounted(false);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        _wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "telmezo_player");
        _wakeLock.setReferenceCounted(false);

        // Used to control audio focus and manage it when multiple apps want to play
        // audio (e.g. notification audio, music, ...)
        _audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        _hasAudioFocus = false;

        // Listen to events triggered by PreferencesManager
        _bus.queue(EventQueues.PREFERENCE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePreferencesChange());
        // Channel handlers are subscribed only when a channel repository exists, because
        // HandleChannelEpisodesChange fetches from it. Without one, load(Channel) is also a no-op,
        // so no channel queue can be loaded for these events to act on.
        if (_channelRepository != null) {
            _bus.queue(EventQueues.CHANNEL_EPISODES_CHANGE)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new HandleChannelEpisodesChange());
            _bus.queue(EventQueues.CHANNEL_STATE_CHANGE)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new HandleChannelStateChange());
        }
    }

    /**
     * Builds a queue whose pager holds only this episode. Passing force=false lets _load keep the
     * current player when the same container and episode are already loaded.
     */
    public void load(Episode episode) {
        EpisodesListQueuePager pager = new EpisodesListQueuePager(Collections.singletonList(episode));
        EpisodesQueue queue = new EpisodesQueue(pager, _episodeRepository);
        _load(queue, false);
    }

    /**
     * The show pager receives the requested episode along with the show, so _load can compare the
     * queue's initial episode with the one currently loaded.
     */
    public void load(Episode episode, Show show) {
        ShowEpisodesQueuePager pager = new ShowEpisodesQueuePager(_api, _episodeRepository, show, episode, null);
        EpisodesQueue queue = new EpisodesQueue(pager, _episodeRepository);
        _load(queue, false);
    }

    public void load(Episode episode, UserCollection collection) {
        // Without a collection repository the call does nothing: no state change and no events.
        if (_collectionsRepository != null) {
            UserCollectionEpisodesQueuePager pager = new UserCollectionEpisodesQueuePager(
                    _collectionsRepository, collection, episode, _userManager.getLoggedUserId());
            EpisodesQueue queue = new EpisodesQueue(pager, _episodeRepository);
            _load(queue, false);
        }
    }

    public void load(Channel channel) {
        if (_channelRepository != null) {
            EpisodesQueue queue = _createChannelEpisodesQueue(channel);
            _load(queue, false);
        }
    }

    /**
     * Unlike _release, which _load also calls just before installing a new player, this sets the
     * state to NONE and tells the session that playback stopped.
     */
    public void release() {
        LOGGER.info("Releasing");
        _release();
        _setState(State.NONE);
        _notifySession(PlaybackSessionStateChangeEvent.stopped());
    }

    /**
     * Focus is requested first. If it is denied, the method returns before taking any lock and
     * without touching the player. Locks are taken before _player.play(), so the device stays
     * awake while the player buffers.
     */
    public void play() {
        if (_player != null) {
            boolean hasFocus = _acquireAudioFocus();
            if (!hasFocus) {
                return;
            }

            _acquireWifiLock();
            _acquireWakeLock();
            _player.play();
        }
    }

    /**
     * Only asks the player to pause. Locks, the noisy receiver and the session event are handled
     * in _handlePlayerStateChange once the player reports PAUSED.
     */
    public void pause() {
        if (_player != null) {
            _player.pause();
        }
    }

    public void seek(long position) {
        if (_player != null) {
            _player.seek(position);
        }
    }

    /**
     * LOADING is excluded, so this stays false between _load and the player's first LOADED or
     * PLAYING event.
     */
    public boolean isLoaded() {
        return _state.equals(State.PLAYING) || _state.equals(State.BUFFERING) || _state.equals(State.PAUSED);
    }

    public boolean isPlaying() {
        return _state.equals(State.PLAYING) || _state.equals(State.BUFFERING);
    }

    /**
     * BUFFERING counts as playing, so toggling during a buffer stall pauses rather than calling
     * play() again.
     */
    public void toggle() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public boolean canMovePrev() {
        return _player != null && _player.hasPrev();
    }

    public boolean canMoveNext() {
        return _player != null && _player.hasNext();
    }

    /**
     * Used by moveTo, and through it by _load. A request for an episode outside the current queue
     * is ignored.
     */
    public boolean canMoveTo(Episode episode) {
        return _player != null && _player.getQueue().contains(episode);
    }

    public void movePrev() {
        if (canMovePrev()) {
            _player.movePrev();
        }
    }

    public void moveNext() {
        if (canMoveNext()) {
            _player.moveNext();
        }
    }

    public void moveTo(Episode episode) {
        if (canMoveTo(episode)) {
            _player.moveTo(episode);
        }
    }

    /**
     * Returns the segment's ad only while PLAYING or BUFFERING. When playback is paused on an ad
     * segment, the result is null and isPlayingAd is false.
     */
    public AudioAd getCurrentPlayingAd() {
        AudioSegment segment = getCurrentSegment();
        AudioAd ad = segment != null ? segment.getAudioAd() : null;
        return isPlaying() ? ad : null;
    }

    public boolean isPlayingAd() {
        return getCurrentPlayingAd() != null;
    }

    public Episode getCurrentEpisode() {
        return _player == null ? null : _player.getCurrentEpisode();
    }

    /**
     * The container of the loaded queue, compared with safeEquals in isContainerLoaded and in
     * _load's reuse checks.
     */
    public Object getCurrentContainer() {
        return _player == null ? null : _player.getQueue().getContainer();
    }

    public AudioSegment getCurrentSegment() {
        return _player != null ? _player.getSegment() : null;
    }

    public long getCurrentSegmentPosition() {
        return _player != null ? _player.getSegmentPosition() : 0;
    }

    public long getCurrentSegmentDuration() {
        return _player != null ? _player.getSegmentDuration() : 0;
    }

    /**
     * Non-null only when the loaded queue's container is a Channel. The title, subtitle and image
     * getters below use it to pick their source.
     */
    public Channel getCurrentChannel() {
        return getCurrentContainer() instanceof Channel ? ((Channel) getCurrentContainer()) : null;
    }

    /**
     * For a channel queue, the title is the channel name. For any other queue it is the current
     * episode's title. For example, with a channel loaded, the title is the channel name and the
     * subtitle is the episode title. With a show queue, the title is the episode title and the
     * subtitle is the show title.
     */
    public String getCurrentContentTitle() {
        Channel channel = getCurrentChannel();
        Episode episode = getCurrentEpisode();

        if (channel != null) {
            return channel.getName();
        } else if (episode != null) {
            return episode.getTitle();
        } else {
            return null;
        }
    }

    /**
     * For a channel queue, the subtitle is the current episode's title. Otherwise it is the show's
     * title when the episode has a show, and null when the episode has none.
     */
    public String getCurrentContentSubtitle() {
        Channel channel = getCurrentChannel();
        Episode episode = getCurrentEpisode();
        Show show = episode != null ? episode.getShow() : null;

        if (channel != null) {
            return episode != null ? episode.getTitle() : null;
        } else if (show != null) {
            return show.getTitle();
        } else {
            return null;
        }
    }

    /**
     * Uses the channel's square image for a channel queue, otherwise the current episode's image;
     * null when nothing is loaded.
     */
    public String getCurrentContentImageUrl() {
        Channel channel = getCurrentChannel();
        Episode episode = getCurrentEpisode();

        if (channel != null) {
            return channel.getSquareImageOriginalUrl();
        } else if (episode != null) {
            return episode.getImageOriginalUrl();
        } else {
            return null;
        }
    }

    /**
     * Always false when no player exists, whatever the argument. The channel handlers rely on this
     * to ignore events for channels that are not loaded.
     */
    public boolean isContainerLoaded(Object container) {
        return _player == null ? false : ObjectUtil.safeEquals(container, _player.getQueue().getContainer());
    }

    public State getState() {
        return _state;
    }

    public long getPosition() {
        return _player == null ? 0 : _player.getPosition();
    }

    public long getDuration() {
        return _player == null ? 0 : _player.getDuration();
    }

    /**
     * Returns a fresh empty list on each call when nothing is loaded, so callers never receive
     * null.
     */
    public List<Episode> getEpisodes() {
        return _player == null ? new ArrayList<Episode>() : _player.getEpisodes();
    }

    // OnAudioFocusChangeListener
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // We have gained focus
                LOGGER.info("Re-gained audio focus. Resume playback: " + _shouldResumeSoon);
                // Resumes only when the pause came from a transient loss. A pause the user made
                // before the focus change stays in effect.
                if (_shouldResumeSoon) {
                    _shouldResumeSoon = false;
                    play();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // We have lost focus. Stop playback
                // and release our resources.
                LOGGER.info("Audio focus lost. Stopping playback");
                // The resume flag is cleared so a later GAIN does not restart playback. Focus is
                // abandoned before pause(), so when the player then reports PAUSED, _hasAudioFocus
                // is false and the session is told it stopped rather than paused.
                _shouldResumeSoon = false;
                _releaseWifiLock();
                _releaseAudioFocus();
                _releaseWakeLock();
                pause();
                break;

            // Ducking is handled exactly like a transient loss: playback pauses instead of
            // lowering its volume, and focus and locks are kept for a quick resume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // We have lost focus for a short time.
                // Pause but be ready to resume quickly.
                boolean pausePlayback = isPlaying();
                LOGGER.info("Audio focus temporarily lost. Pausing playback: " + pausePlayback);
                // When nothing is playing, the flag stays false, so the later GAIN does not start
                // playback that was already paused.
                if (pausePlayback) {
                    _shouldResumeSoon = true;
                    pause();
                }
                break;
        }
    }

    /**
     * Order matters. The player subscription is disposed first, then closing events for the
     * outgoing episode and queue are published, then the player is released. Focus, locks and the
     * noisy receiver are given back even when no player exists.
     */
    protected void _release() {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        if (_player != null) {
            // Force events, if still there are some data loaded
            _bus.publish(EventQueues.PLAYBACK_EPISODE_CHANGE,
                    PlaybackEpisodeChangeEvent.create(null, _player.getCurrentEpisode()));

            List<Episode> episodes = _player.getEpisodes();
            // The removal event is published only for a non-empty queue, so listeners never see an
            // empty removed list.
            if (episodes.size() > 0) {
                _bus.publish(EventQueues.PLAYBACK_QUEUE_CHANGED,
                        PlaybackQueueChangedEvent.removed(episodes));
            }

            _notifySession(PlaybackSessionStateChangeEvent.updated());

            // Release the player
            _player.release();
            // Clearing the field makes every accessor report nothing loaded. It also means a later
            // _setState publishes a null episode.
            _player = null;
        }

        _releaseAudioFocus();
        _releaseWifiLock();
        _releaseWakeLock();
        _unregisterNoisyReceiver();
    }

    /**
     * force=true skips all reuse checks and always rebuilds the player. The channel handlers use
     * it to reload a channel whose episodes changed.
     */
    protected void _load(EpisodesQueue queue, boolean force) {
        // If the queue is already loaded, use the already
        // existing queue
        if (!force && _player != null) {
            // A null initial episode means the new queue names no particular episode to start
            // from.
            Episode newEpisode = queue.getInitialEpisode();
            EpisodesQueue currentQueue = _player.getQueue();

            boolean hasSameContainer = ObjectUtil.safeEquals(currentQueue.getContainer(),
                    queue.getContainer());

            boolean hasSameCurrentEpisode = newEpisode != null
                    && ObjectUtil.safeEquals(currentQueue.getCurrentEpisode(), newEpisode);

            // Queue already loaded
            if (hasSameContainer && newEpisode == null) {
                // Same container and no requested episode: the current queue already serves the
                // request, and playback continues untouched.
                return;
            }

            // The request queue contains the same episode
            if (hasSameContainer && hasSameCurrentEpisode) {
                // Same container and the requested episode is already current, so nothing changes,
                // even if playback is paused.
                return;
            }

            // The requested queue contains the episode
            if (hasSameContainer && newEpisode != null && currentQueue.contains(newEpisode)) {
                pause();
                moveTo(newEpisode);
                return;
            }
        }

        // Release the current state
        _release();

        LOGGER.info("Loading queue: " + queue);
        // Set after _release has cleared the player, so the published state event carries a null
        // episode.
        _setState(State.LOADING);

        // Instance a player
        _player = _instancePlayer(queue);
        // Preferences are applied before load(), so the first item already uses the current
        // continuous-playback setting and speed. Later changes arrive through
        // HandlePreferencesChange.
        _player.setContinuousPlaybackEnabled(_preferences.isPlaybackContinuousEnabled());
        _player.setSpeed(_preferences.getPlaybackSpeed());

        // Subscribe to player events
        _subscription = _player.observe().observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePlayerEvent());

        // Ask the player to start to load the data
        _player.load();
    }

    /**
     * Player factory, kept separate so the player type can be replaced without changing _load.
     */
    protected EpisodesQueuePlayer _instancePlayer(EpisodesQueue queue) {
        return new EpisodesQueuePlayer(_context, _bus, _adsManager,
                _appConfig, _network, _episodeRepository, queue);
    }

    /**
     * Registration is guarded by the flag, so repeated PLAYING events register the receiver only
     * once, and unregisterReceiver is never called for a receiver that was not registered.
     */
    protected void _registerNoisyReceiver() {
        if (!_noisyReceiverRegistered) {
            LOGGER.debug("Register to AUDIO_BECOMING_NOISY event");

            _noisyReceiverRegistered = true;
            _context.registerReceiver(_noisyReceiver, new IntentFilter(
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
    }

    protected void _unregisterNoisyReceiver() {
        if (_noisyReceiverRegistered) {
            LOGGER.debug("Unregister from AUDIO_BECOMING_NOISY event");

            _noisyReceiverRegistered = false;
            _context.unregisterReceiver(_noisyReceiver);
        }
    }

    /**
     * Requests permanent focus on the music stream. The flag is set only when the request is
     * granted, so after a refusal the next play() asks again.
     */
    protected boolean _acquireAudioFocus() {
        if (!_hasAudioFocus) {
            LOGGER.info("Acquiring audio focus");
            int result = _audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LOGGER.error("Failed to acquire audio focus");
                return false;
            }

            _hasAudioFocus = true;
        }

        return true;
    }

    /**
     * The isHeld() check keeps repeated PLAYING events from logging or acquiring again.
     */
    protected void _acquireWifiLock() {
        if (!_wifiLock.isHeld()) {
            LOGGER.debug("Acquiring wifi lock");

            _wifiLock.acquire();
        }
    }

    protected void _acquireWakeLock() {
        if (!_wakeLock.isHeld()) {
            LOGGER.debug("Acquiring wake lock");

            _wakeLock.acquire();
        }
    }

    /**
     * Abandoning clears the flag, which later makes a PAUSED player state publish a stopped
     * session event instead of paused.
     */
    protected void _releaseAudioFocus() {
        if (_hasAudioFocus) {
            LOGGER.info("Releasing audio focus");
            _audioManager.abandonAudioFocus(this);
            _hasAudioFocus = false;
        }
    }

    /**
     * Called on every pause, end, error, focus loss and release; the isHeld() guard makes extra
     * calls harmless.
     */
    protected void _releaseWifiLock() {
        if (_wifiLock.isHeld()) {
            LOGGER.debug("Releasing wifi lock");
            _wifiLock.release();
        }
    }

    protected void _releaseWakeLock() {
        if (_wakeLock.isHeld()) {
            LOGGER.debug("Releasing wake lock");
            _wakeLock.release();
        }
    }

    /**
     * Publishes only on an actual change. For example, a LOADED event followed by a PAUSED event
     * yields one PAUSED event, not two.
     */
    private void _setState(State state) {
        if (_state != state) {
            LOGGER.info(String.format("Event change: %s -> %s", _state, state));

            _state = state;
            _bus.publish(EventQueues.PLAYBACK_STATE_CHANGE,
                    PlaybackStateChangeEvent.create(state, getCurrentEpisode()));
        }
    }

    /**
     * Every session event goes to the same queue; only the event's state differs.
     */
    private void _notifySession(PlaybackSessionStateChangeEvent event) {
        LOGGER.debug("Session state change: " + event.getState());
        _bus.publish(EventQueues.PLAYBACK_SESSION_STATE_CHANGE, event);
    }

    /**
     * Runs on the main thread. Queue, episode and segment events are forwarded unchanged to their
     * own queues, each followed by a session update. Player state events are translated, and any
     * other event type is ignored.
     */
    private class HandlePlayerEvent extends DefaultConsumer<PlayerEvent> {
        @Override
        protected void _accept(PlayerEvent event) {
            if (event instanceof PlaybackQueueChangedEvent) {
                _bus.publish(EventQueues.PLAYBACK_QUEUE_CHANGED, (PlaybackQueueChangedEvent) event);
                _notifySession(PlaybackSessionStateChangeEvent.updated());

            } else if (event instanceof PlaybackEpisodeChangeEvent) {
                _bus.publish(EventQueues.PLAYBACK_EPISODE_CHANGE, (PlaybackEpisodeChangeEvent) event);
                _notifySession(PlaybackSessionStateChangeEvent.updated());

            } else if (event instanceof PlaybackSegmentChangeEvent) {
                _bus.publish(EventQueues.PLAYBACK_SEGMENT_CHANGE, (PlaybackSegmentChangeEvent) event);
                _notifySession(PlaybackSessionStateChangeEvent.updated());

            } else if (event instanceof PlayerStateChangeEvent) {
                _handlePlayerStateChange((PlayerStateChangeEvent) event);
            }
        }

    }

    /**
     * Maps the player's states onto the coarser State and takes or gives back system resources to
     * match.
     */
    private void _handlePlayerStateChange(PlayerStateChangeEvent event) {
        final com.telmezo.data.playback.players.Player.State state = event.getState();

        switch (state) {
            // A newly loaded queue reports PAUSED, so isLoaded becomes true while isPlaying stays
            // false until the player starts.
            case LOADED:
                _setState(State.PAUSED);
                break;
            case PLAYING:
                _setState(State.PLAYING);
                // Resources are acquired here as well as in play(), so they are held whenever the
                // player reports PLAYING, whichever call started it. After play() the guards make
                // these calls no-ops.
                _notifySession(PlaybackSessionStateChangeEvent.playing());

                // Acquire all required resources (audio focus, Wifi lock, wake lock)
                _acquireAudioFocus();
                _acquireWifiLock();
                _acquireWakeLock();

                // Register for the AUDIO_BECOMING_NOISY event
                _registerNoisyReceiver();
                break;

            case BUFFERING:
                _setState(State.BUFFERING);
                break;
            // Errors and the end of the queue are treated like a pause: the receiver and locks are
            // given back while the queue stays loaded.
            case PAUSED:
            case ERROR:
            case ENDED:
                _setState(State.PAUSED);
                // Unregister to the AUDIO_BECOMING_NOISY event
                _unregisterNoisyReceiver();
                // Release Wifi lock but keep using audio focus so we remain visible to
                // the user
                _releaseWifiLock();
                _releaseWakeLock();

                // Focus decides what the session sees. After a permanent focus loss,
                // _hasAudioFocus is already false, so the session is told that playback stopped.
                if (_hasAudioFocus) {
                    // We must remain visible to the user, so we notify session that
                    // only playback has been paused
                    _notifySession(PlaybackSessionStateChangeEvent.paused());
                } else {
                    // We have lost the audio focus, so we notify
                    // session that we've stopped.
                    _notifySession(PlaybackSessionStateChangeEvent.stopped());
                }
                break;
        }
    }

    /**
     * Handle updated user preferences
     */
    private class HandlePreferencesChange extends DefaultConsumer<PreferenceChangeEvent> {
        /**
         * Both names are checked independently. Each value is reread from PreferencesManager
         * rather than taken from the event, and with no player loaded only the stored preference
         * remains for the next _load to read.
         */
        @Override
        protected void _accept(PreferenceChangeEvent event) {
            // Handle continuous playback preference change
            if ("spPlaybackContinuous".equals(event.getName())) {
                boolean enabled = _preferences.isPlaybackContinuousEnabled();
                LOGGER.info("Continuous playback changed to: " + enabled);

                if (_player != null) {
                    _player.setContinuousPlaybackEnabled(enabled);
                }
            }

            // Handle playback speed preference change
            if ("spPlaybackSpeed".equals(event.getName())) {
                float speed = _preferences.getPlaybackSpeed();
                LOGGER.info("Playback speed changed to: " + speed);

                if (_player != null) {
                    _player.setSpeed(speed);
                }
            }
        }
    }

    /**
     * Handle updated channel episodes
     */
    private class HandleChannelEpisodesChange extends DefaultConsumer<ChannelEpisodesChangeEvent> {
        /**
         * Reacts only when the changed channel is the loaded container. The first episode is then
         * fetched on the io scheduler and handled on the main thread.
         */
        @Override
        protected void _accept(ChannelEpisodesChangeEvent event) {
            final Channel channel = event.getChannel();

            // Check if this channel is currently loaded
            if (isContainerLoaded(channel)) {
                LOGGER.info("Episodes changed for channel " + event.getChannel().getChannelId());

                // Load the first episode of the updated channel to verify if
                // it's the same playing
                _channelRepository.getFirstChannelEpisode(_userManager.getLoggedUserId(),
                        channel.getChannelId())
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new DefaultObserver<ChannelEpisode>() {
                            @Override
                            protected void _onNext(ChannelEpisode next) {
                                // Checked again because the fetch is asynchronous; a load or
                                // release in the meantime may have replaced the channel.
                                if (!isContainerLoaded(channel)) {
                                    LOGGER.info("Channel " + channel.getChannelId()
                                            + " not loaded anymore, do nothing");
                                    return;
                                }

                                // A channel that now has no episodes leaves the current queue as
                                // it is.
                                if (next == null) {
                                    LOGGER.info("Channel " + channel.getChannelId()
                                            + " has no episodes, do nothing");
                                    return;
                                }

                                // When playback is paused or buffering has not started, the whole
                                // channel is rebuilt with force=true so its new episode order
                                // takes effect. Playback is not started.
                                if (!isPlaying()) {
                                    LOGGER.info("Channel " + channel.getChannelId()
                                            + " is not currently playing, reload it");
                                    _load(_createChannelEpisodesQueue(channel), true);
                                    return;
                                }

                                // Channel is loaded and we're playing, so we have to check if
                                // the first channel episode is the same currently playing
                                // or not
                                boolean hasSameChannelEpisode = ObjectUtil.safeEquals(
                                        next.getEpisode(), getCurrentEpisode());

                                // The first channel episode has changed
                                if (!hasSameChannelEpisode) {
                                    // If the new first channel episode is a breaking news we
                                    // have to reload the queue to ensure the user will
                                    // immediately start to hear it
                                    if (next.isBreaking()) {
                                        // A changed first episode marked breaking forces a rebuild
                                        // followed by play(), so the new first episode is heard
                                        // right away.
                                        LOGGER.info("Channel "
                                                + channel.getChannelId()
                                                + " is playing, and the episode IS BREAKING, reload the channel and re-trigger playback");
                                        _load(_createChannelEpisodesQueue(channel), true);
                                        play();

                                        // Otherwise we have just remove all items from the queue
                                    } else {
                                        LOGGER.info("Channel "
                                                + channel.getChannelId()
                                                + " is playing, and the episode IS NOT BREAKING, clear the queue");
                                        // A changed first episode that is not breaking leaves the
                                        // current episode playing and drops the rest of the queue.
                                        _player.getQueue().clearButKeepCurrent();
                                    }

                                    // The same episode is currently playing, so we have just
                                    // to remove all other items from the queue
                                } else {
                                    LOGGER.info("Channel "
                                            + channel.getChannelId()
                                            + " is playing, and the episode is the same, clear the queue");
                                    // The playing episode is still first, so only the queue around
                                    // it is cleared.
                                    _player.getQueue().clearButKeepCurrent();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Handle channel removed
     */
    private class HandleChannelStateChange extends DefaultConsumer<ChannelStateChangeEvent> {
        @Override
        protected void _accept(ChannelStateChangeEvent event) {
            // Only REMOVED events matter. Every removed channel is checked, and the manager is
            // released if any of them is loaded.
            if (event.getState() == ChannelStateChangeEvent.State.REMOVED) {
                for (Channel channel : event.getChannels()) {
                    if (isContainerLoaded(channel)) {
                        release();
                    }
                }
            }
        }
    }

    /**
     * Registered only between PLAYING and the next pause, end, error or release, so an unplug
     * event while paused is never received.
     */
    private class NoisyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pause when headphones get unplugged
            LOGGER.info("Headphones unplugged (AUDIO_BECOMING_NOISY)");
            // Pausing here releases locks through the PAUSED state handler, but audio focus is
            // kept.
            pause();
        }
    }

    /**
     * Shared by load(Channel) and the channel reload paths, so every channel queue is built for
     * the currently logged-in user.
     */
    private EpisodesQueue _createChannelEpisodesQueue(Channel channel) {
        ChannelEpisodesQueuePager pager = new ChannelEpisodesQueuePager(
                _channelRepository, channel, _userManager.getLoggedUserId());
        return new EpisodesQueue(pager, _episodeRepository);
    }
}
