/*
 * Plays an audio-ad segment and reports ad tracking milestones on the event bus as playback passes
 * them. State changes drive the tracking. Entering PLAYING starts a once-per-second tick that
 * records the position and flushes milestones. Pausing, erroring or going idle stops the tick
 * after a final flush, and ending flushes every milestone regardless of position. Milestones
 * already sent are remembered in an AudioEventsTrackingInfo that survives pauses, so each is
 * published at most once per tracking run. Release drops the tick and the record without
 * publishing anything.
 */
package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.AudioAdAudioEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdAudio;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Player used to play a segment containing an audio ad
 */
public class SegmentPlayerAd extends SegmentPlayer
{

    private final Context _context;
    private final EventBus _bus;
    private final AppConfig _appConfig;
    private final AudioAd _ad;
    private final AudioAdAudio _audio;

    /**
     * Handle of the periodic NotifyProgress tick; it is non-null only while tracking is running.
     */
    private Disposable _progressSubscription;
    /**
     * Position and already-published milestones for the current run; it is kept across pauses and
     * cleared only on ENDED or release.
     */
    private AudioEventsTrackingInfo _audioEventsTrackingInfo;



    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------



    // ---------------------------
    // Init
    // ---------------------------



    public SegmentPlayerAd( String name, Context context, EventBus bus, AppConfig appConfig, AudioSegment segment )
    {
        super( name, context, appConfig, segment );

        _context = context;
        _bus = bus;
        _appConfig = appConfig;
        // Both reads go through segment.getAudioAd(), so a segment without an audio ad makes the
        // constructor throw NullPointerException.
        _ad = segment.getAudioAd();
        _audio = segment.getAudioAd().getAudio();
    }

    // ---------------------------
    // Getter / Setter
    // ---------------------------



    @Override
    public boolean canIgnoreError()
    {
        return true;
    }

    @Override
    public boolean canAdjustSpeed()
    {
        // We don't support speed adjustment for ADs
        return false;
    }


    // ================================================================================

    // Implement abstract methods

    @Override
    protected String _getMediaUrl()
    {
        // The inner player is built from the ad audio's URL rather than from a URL on the segment.
        return _audio.getUrl();
    }

    @Override
    protected long _getDuration()
    {
        // Duration comes from the ad audio, the same value _flushEvents divides for its quartile
        // thresholds.
        return _audio.getDuration();
    }

    @Override
    protected void _release()
    {
        // Unlike a pause, release neither flushes nor publishes: the tick is disposed and the
        // record discarded, so milestones not yet sent are never sent for this run.
        super._release();

        if( _progressSubscription != null ) {
            _progressSubscription.dispose();
            _progressSubscription = null;
        }
        _audioEventsTrackingInfo = null;
    }

    // Overrides

    @Override
    protected void _onPreStateChange( State curState, State newState )
    {
        super._onPreStateChange( curState, newState );

        // PLAYING after a pause or after buffering reuses the existing tick and record, because
        // _startTrackingAd only creates what is missing; BUFFERING is not listed, so the tick
        // keeps running through it.
        switch( newState ) {

            case PLAYING:
                _startTrackingAd();
                break;

            case PAUSED:
            case ERROR:
            case IDLE:
                _stopTrackingAd( false );
                break;

            case ENDED:
                // Only ENDED passes complete=true, which sends every remaining milestone and
                // clears the record, so a later PLAYING starts a fresh run that can publish them
                // again.
                _stopTrackingAd( true );
                break;

            default:
                // Do nothing
                break;
        }
    }


    // ================================================================================



    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Internal API
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------




    // ---------------------------
    // Listeners
    // ---------------------------



    private void _startTrackingAd()
    {
        // Created once per run with position 0, so a resume after a pause continues from the
        // milestones already sent.
        if( _audioEventsTrackingInfo == null ) {
            _audioEventsTrackingInfo = new AudioEventsTrackingInfo();
            _audioEventsTrackingInfo.setPosition( 0L );
        }

        if( _progressSubscription == null ) {
            // The first tick fires 1000 ms after PLAYING and then every 1000 ms on the main
            // thread.
            _progressSubscription = RxSchedulers.mainThread().schedulePeriodicallyDirect(
                new NotifyProgress(),
                1000L,
                1000L,
                TimeUnit.MILLISECONDS
            );
        }
    }

    private void _stopTrackingAd( boolean complete )
    {
        // The tick is cancelled before the flush, and the position is not re-read here, so the
        // final flush uses the value from the last tick.
        if( _progressSubscription != null ) {
            _progressSubscription.dispose();
            _progressSubscription = null;
        }

        // The null check covers a stop without a prior PLAYING, such as an ERROR during loading,
        // where there is nothing to flush.
        if( _audioEventsTrackingInfo != null ) {
            _flushEvents( complete );
        }

        if( complete ) {
            // On a stop that is not complete the record is kept, so resuming does not resend
            // milestones.
            _audioEventsTrackingInfo = null;
        }
    }




    // ---------------------------
    // Utilities
    // ---------------------------



    private void _flushEvents( boolean complete )
    {
        // Checks six milestones in order against the last recorded position, and with
        // complete=true every check passes. For example, a duration of 30000 and a position of
        // 16000 send START, IMPRESSION, FIRST_QUARTILE (7500) and MIDPOINT (15000), but not
        // THIRD_QUARTILE (22500) or COMPLETE.
        AudioAdAudio audio = _audio;

        // START needs a position above 0, so a pause before the first tick, while the position is
        // still 0, sends nothing.
        if( complete || _audioEventsTrackingInfo.getPosition() > 0 ) {
            _trackAudioEvent( AudioAdAudio.Event.START );
        }

        // IMPRESSION uses a fixed threshold of 2000 that does not depend on the ad's duration.
        if( complete || _audioEventsTrackingInfo.getPosition() >= 2000 ) {
            _trackAudioEvent( AudioAdAudio.Event.IMPRESSION );
        }

        if( complete || _audioEventsTrackingInfo.getPosition() >= ( audio.getDuration() / 4 ) ) {
            _trackAudioEvent( AudioAdAudio.Event.FIRST_QUARTILE );
        }

        if( complete || _audioEventsTrackingInfo.getPosition() >= ( audio.getDuration() / 2 ) ) {
            _trackAudioEvent( AudioAdAudio.Event.MIDPOINT );
        }

        // Integer division runs before the multiplication: a duration of 10 gives 10 / 4 * 3 = 6,
        // not 7.5.
        if( complete || _audioEventsTrackingInfo.getPosition() >= ( audio.getDuration() / 4 * 3 ) ) {
            _trackAudioEvent( AudioAdAudio.Event.THIRD_QUARTILE );
        }

        // Reached by position only once a tick records the full duration; otherwise ENDED sends it
        // through complete=true.
        if( complete || _audioEventsTrackingInfo.getPosition() >= audio.getDuration() ) {
            _trackAudioEvent( AudioAdAudio.Event.COMPLETE );
        }
    }

    private void _trackAudioEvent( AudioAdAudio.Event event )
    {
        // The record's list makes repeated flushes idempotent, because each milestone is added
        // before its single bus publish and skipped afterwards.
        if( !_audioEventsTrackingInfo.contains( event ) ) {
            _audioEventsTrackingInfo.addEvent( event );

            _bus.publish( EventQueues.AUDIO_AD_AUDIO_EVENT, AudioAdAudioEvent.create( _ad, _audio, event ) );
        }
    }

    // ======================================================================================================================================
    // ======================================================================================================================================
    // Classes
    // ======================================================================================================================================
    // ======================================================================================================================================





    private class NotifyProgress extends DefaultRunnable
    {

        @Override
        protected void _run()
        {
            // Guards against a tick that runs when no tracking record exists.
            if( _audioEventsTrackingInfo != null ) {
                // This is the only place the tracking position advances, sampled from
                // getPosition() once per tick.
                _audioEventsTrackingInfo.setPosition( getPosition() );
                _flushEvents( false );
            }
        }
    }




    /**
     * Per-run state holding the last sampled position and the milestones already published;
     * _trackAudioEvent adds each of its six milestones at most once, so the list stays small.
     */
    private class AudioEventsTrackingInfo
    {

        private long _position;
        private List<AudioAdAudio.Event> _events;



        public AudioEventsTrackingInfo()
        {
            _events = new ArrayList<>();
        }

        // ---------------------------
        // Getter / Setter
        // ---------------------------



        public long getPosition()
        {
            return _position;
        }

        public AudioEventsTrackingInfo setPosition( long value )
        {
            _position = value;
            return this;
        }



        // ================================================================================



        public AudioEventsTrackingInfo addEvent( AudioAdAudio.Event event )
        {
            _events.add( event );
            return this;
        }

        public boolean contains( AudioAdAudio.Event event )
        {
            return _events.contains( event );
        }
    }

}
