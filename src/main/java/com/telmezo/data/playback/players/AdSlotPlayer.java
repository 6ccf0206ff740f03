package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.ads.AdsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.AudioAdEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.FunctionalUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Plays the ads of one audio ad slot as a playlist, one segment per ad returned by the ads manager
 * for the slot target.
 */
public class AdSlotPlayer extends PlaylistPlayer {

    /** Dependencies **/
    private final Context _context;
    private final EventBus _bus;
    private final AdsManager _adsManager;
    private final AppConfig _appConfig;
    private final Episode _episode;
    private final AudioSegment _segment;

    /**
     * Constructor
     */
    public AdSlotPlayer(String name, Context context, EventBus bus, AppConfig appConfig, Episode episode, AudioSegment segment, AdsManager adsManager) {
        super(name, episode);

        this._context = context;
        this._bus = bus;
        this._adsManager = adsManager;
        this._appConfig = appConfig;
        this._episode = episode;
        this._segment = segment;
    }


    /**
     * Return the current segment playback position (milliseconds).
     *
     * @return long
     */
    @Override
    public long getSegmentPosition() {
        // Positions and durations here are those of the whole ad playlist, not of a single ad.
        return getPosition();
    }

    /**
     * Return the current segment duration (milliseconds).
     */
    @Override
    public long getSegmentDuration() {
        return getDuration();
    }

    /**
     * Return true to ignore errors and automatically skip to next segment,
     * false otherwise.
     *
     * @return boolean
     */
    @Override
    public boolean canIgnoreError() {
        // A failing ad skips to the next segment instead of stopping the episode.
        return true;
    }

    /**
     * Returns true to allow user to increase/decrease the audio speed, false
     * otherwise.
     *
     * @return boolean
     */
    @Override
    public boolean canAdjustSpeed() {
        return false;
    }

    /**
     * Return true if the player should pre-load the episode (and its segments)
     * in background while the subject episode is being played by the current
     * player.
     *
     * @return boolean
     */
    @Override
    public boolean canPreload() {
        return false;
    }

    /**
     * Return true if the progress should be updated in the UI
     *
     * @return boolean
     */
    @Override
    public boolean isProgressVisible() {
        return false;
    }

    @Override
    protected Observable<List<AudioSegment>> _loadSegments() {
        // Each ad becomes an AUDIO_AD_SLOT segment carrying that ad, in the order the ads manager
        // returns them.
        return _adsManager.getAudioAds(_segment.getTarget())
            .map(new Function<List<AudioAd>, List<AudioSegment>>() {
                @Override
                public List<AudioSegment> apply(List<AudioAd> audioAds) throws Exception {
                    return FunctionalUtil.map(audioAds, new FunctionalUtil.ObjectMapper<AudioAd, AudioSegment>() {
                        @Override
                        public AudioSegment getValue(AudioAd audioAd) {
                            return new AudioSegment()
                                .setType(AudioSegment.Type.AUDIO_AD_SLOT)
                                .setAudioAd(audioAd);
                        }
                    });
                }
            });
    }

    @Override
    protected Player _createPlayer(AudioSegment segment) {
        // Every segment here was built by _loadSegments with an audio ad attached, so getAudioAd()
        // is not expected to be null.
        AudioAd audioAd = segment.getAudioAd();
        Player player = null;

        // Create the player only if the audio ad has an audio associated, otherwise
        // skip the slot
        if (audioAd.getAudio() != null && audioAd.getAudio().getUrl() != null) {
            // The ad id in the name keeps the log tag of each ad player apart from its siblings in
            // the same slot.
            player = new SegmentPlayerAd(getName() + "_" + audioAd.getAdId(),
                _context, _bus, _appConfig, segment);
        } else {
            // An ad without a playable audio URL gets no player, and NO_AD is published so
            // listeners still learn the slot was consumed.
            _bus.publish(EventQueues.AUDIO_AD_EVENT, AudioAdEvent.create(audioAd, AudioAd.Event.NO_AD));
        }

        // Null when the ad has no audio, which tells the playlist to skip this segment.
        return player;
    }
}
