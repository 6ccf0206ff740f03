package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.offline.events.OfflineEpisodeStateChange;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays one episode as a playlist of its segments (preroll, episode audio, ad slots), reloading
 * the players when the episode switches between offline and streaming.
 */
public class EpisodePlayer extends PlaylistPlayer {

    /** Logger **/
    private static final Logger LOGGER = LoggerFactory.getLogger(EpisodePlayer.class);

    /** Dependencies **/
    private final Context _context;
    private final EventBus _bus;
    private final AdsManager _adsManager;
    private final AppConfig _appConfig;

    /**
     * Properties
     */
    private Episode _episode;
    private long _initialPosition;
    private final EpisodeRepository _repository;

    /**
     * Set when the offline state changes during playback, so the players are reloaded at the next
     * chance instead of interrupting.
     */
    private boolean _offlineStateChanged;

    /** State */
    private Disposable _subscription;

    /**
     * Constructor
     */
    public EpisodePlayer(Context context, EventBus bus, AdsManager adsManager, AppConfig appConfig, Episode episode, EpisodeRepository repository) {
        super("episode_" + episode.getEpisodeId(), episode);

        this._context = context;
        this._bus = bus;
        this._adsManager = adsManager;
        this._appConfig = appConfig;
        this._episode = episode;
        this._repository = repository;

        // Initialize the position
        _initialPosition = episode.getPlayedLastPosition();

        if (_initialPosition > 0) {
            seek(_initialPosition);
        }
    }

    public Episode getEpisode() {
        return _episode;
    }

    @Override
    protected Observable<List<AudioSegment>> _loadSegments() {
        return Observable.create(new ObservableOnSubscribe<List<AudioSegment>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<AudioSegment>> subscriber) throws Exception {
                _loadEpisodeObservable()
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            // Disposing the segments stream also disposes the episode stream
                            subscriber.setDisposable(disposable);
                        }
                    })
                    .subscribe(new DefaultObserver<Episode>() {
                        @Override
                        protected void _onNext(Episode episode) {
                            _episode = episode;

                            // Restore the last played position, unless a seek is already pending
                            if (!_hasPendingSeek() && episode.getPlayedLastPosition() != 0) {
                                LOGGER.info(String.format("[%s] Restore previous position: %s", getName(), episode.getPlayedLastPosition()));

                                seek(episode.getPlayedLastPosition());
                            }

                            // Listen for episode offline state changes
                            _subscription = _bus.queue(EventQueues.OFFLINE_EPISODE_STATE_CHANGE)
                                .observeOn(RxSchedulers.mainThread())
                                .subscribe(new HandleOfflineStateChange());


                            // Emit the episode segments (an empty list when there are none)
                            subscriber.onNext(episode.getSegments() != null ? episode.getSegments() : Collections.<AudioSegment>emptyList());
                        }
                        @Override
                        protected void _onCompleted() {
                            subscriber.onComplete();
                        }
                        @Override
                        protected void _onError(Throwable t) {
                            subscriber.onError(t);
                        }
                    });
            }
        });
    }

    private class HandleOfflineStateChange extends DefaultConsumer<OfflineEpisodeStateChange> {
        @Override
        protected void _accept(OfflineEpisodeStateChange event) {
            // Only events for this episode matter; the offline fields are copied onto the episode
            // held here.
            if (ObjectUtil.safeEquals(event.getEpisode(), _episode)) {
                LOGGER.debug(String.format("[%s] The episode offline state is changed to: %s", getName(), event.getEpisode().getOfflineStatus()));

                boolean becameOffline;
                boolean becameStreaming;

                _episode.setOfflineStatus(event.getEpisode().getOfflineStatus());
                _episode.setOfflineAt(event.getEpisode().getOfflineAt());
                _episode.setOfflineFilepath(event.getEpisode().getOfflineFilepath());
                _episode.setOfflineUrl(event.getEpisode().getOfflineUrl());

                becameOffline = _episode.getOfflineStatus() == Episode.OfflineStatus.DOWNLOADED;
                becameStreaming = _episode.getOfflineStatus() == Episode.OfflineStatus.NONE;

                // Check if we need to switch to offline or streaming
                if (becameOffline || becameStreaming) {
                    // If the player isn't playing, we can release the player immediately
                    // and automatically re-load
                    if (!isPlaying()) {
                        LOGGER.info(String.format("[%s] The episode offline state is changed, release the player immediately", getName()));

                        // Releasing and loading again rebuilds the segments from the local file or
                        // from the network.
                        release();
                        load();
                    }
                    // Otherwise flag the players to be reloaded ASAP
                    else {
                        LOGGER.info(String.format("[%s] The episode offline state is changed, release the player ASAP", getName()));

                        _offlineStateChanged = true;
                    }
                }
            }
        }
    }

    @Override
    protected void _release() {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        // Reset the state
        _offlineStateChanged = false;

        // Subscription and flag are cleared before the base release, so a reload starts without
        // stale state.
        super._release();
    }

    @Override
    protected void _seek(long position) {
        // The seek should works only on fixed length episodes not on live ones
        if (!_episode.isLive()) {
            super._seek(position);
        }
    }

    /**
     * Fall back to the episode duration when the player reports none
     */
    @Override
    protected long _getDuration() {
        long duration = super._getDuration();
        // A 0 from the player, such as before it is loaded, falls back to the episode duration.
        if (duration == 0) {
            duration = _episode.getDuration();
        }
        return duration;
    }

    /**
     * Return true if the episode has a single segment pointing to a local file
     *
     * @param episode
     * @return boolean
     */
    private boolean _hasOfflineSegments(Episode episode) {
        return episode != null && episode.getSegments() != null && episode.getSegments().size() == 1 ?
            episode.getSegments().get(0).getHttpUrl().startsWith("file://") :
                false;
    }

    /**
     * Create a single episode segment pointing to the downloaded file
     *
     * @param episode
     * @return List<AudioSegment>
     */
    private List<AudioSegment> _createOfflineSegments(final Episode episode) {
        return Collections.singletonList(
            new AudioSegment()
                .setType(AudioSegment.Type.EPISODE)
                .setHttpUrl("file://" + episode.getOfflineFilepath())
        );
    }

    @Override
    protected boolean _shouldReloadPlayers() {
        // A pending offline switch forces a reload regardless of the base decision.
        return _offlineStateChanged ? true : super._shouldReloadPlayers();
    }

    /**
     * Return true if we do have to do new API calls to download segments data, false otherwise
     *
     * @param episode Episode
     * @return boolean
     */
    private boolean _shouldLoadSegments(Episode episode) {
        // Null segments mean they were never fetched, so the API is needed.
        if (episode.getSegments() != null) {
            for (AudioSegment segment : episode.getSegments()) {
                // If a segment is expired we need to call the API
                if (segment.isExpired()) {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    private Observable<Episode> _loadEpisodeObservable() {
        return _repository.mapEpisodeActions(_episode)
            .map(new Function<Episode, Episode>() {
                @Override
                public Episode apply(Episode episode) {
                    // If the episode is available offline, temporarily set the segments with the
                    // content from the local file. This will be overwritten with remote segments
                    // if the episode is live or the segments URL are expired.
                    if (episode.getOfflineStatus() == Episode.OfflineStatus.DOWNLOADED) {
                        LOGGER.info(String.format("[%s] The episode is available offline", getName()));

                        episode.setSegments(_createOfflineSegments(episode));
                    }
                    // If the current segments are local (offline) ones and we have to switch to
                    // streaming, force segments to be reloaded by clearing current segments
                    else if (_hasOfflineSegments(episode)) {
                        // Clearing them makes _shouldLoadSegments return true, so streaming
                        // segments are fetched.
                        episode.setSegments(null);
                    }

                    return episode;
                }
            })
            .flatMap(new Function<Episode, Observable<Episode>>() {
                @Override
                public Observable<Episode> apply(Episode episode) {
                    // Should we call the API to load the segments? Yes if:
                    // - The episode is live
                    // - The segments aren't fetched yet
                    // - The segments URL are expired
                    if (episode.isLive() || _shouldLoadSegments(episode)) {
                        LOGGER.info(String.format("[%s] Fetch episode with segments from the API", getName()));

                        return _repository.getEpisodeWithSegments(_episode.getEpisodeId());
                    } else {
                        LOGGER.info(String.format("[%s] All needed data available, skip API call", getName()));

                        return Observable.just(episode);
                    }
                }
            });
    }

    @Override
    protected Player _createPlayer(AudioSegment segment) {
        Player player = null;

        // Any other segment type gets no player and is left null.
        switch (segment.getType()) {
            case PREROLL:
                player = new SegmentPlayerPreroll("episode_" + _episode.getEpisodeId() + "_segment_" + segment.getType(),
                    _context, _appConfig, _episode, segment);
                break;
            case EPISODE:
                player = new SegmentPlayerEpisode("episode_" + _episode.getEpisodeId() + "_segment_" + segment.getType(),
                    _context, _bus, _appConfig, _episode, segment);
                break;
            case AUDIO_AD_SLOT:
                player = new AdSlotPlayer("episode_" + _episode.getEpisodeId() + "_segment_" + segment.getType(),
                    _context, _bus, _appConfig, _episode, segment, _adsManager);
                break;
        }

        return player;
    }
}
