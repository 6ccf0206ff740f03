/*
 * Plays an episode segment and publishes playback start and stop events for the episode on the
 * event bus. Entering PLAYING starts a stopwatch and schedules the start event after a delay. If
 * playback pauses, fails, goes idle or ends before that delay fires, the pending start is
 * cancelled and no event is published. Once the start has gone out, the next stop-type state
 * publishes a stop event with the stopwatch's start and stop times, the position and whether
 * playback ended. Live episodes report false for canPreload, canPause and canAdjustSpeed.
 */
package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackEpisodeEvent;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.time.AndroidStopwatch;
import com.telmezo.data.time.Stopwatch;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Player used to play a segment of the type <code>EPISODE</code>
 */
public class SegmentPlayerEpisode extends SegmentPlayer
{

    private final EventBus _bus;
    private final Episode _episode;
    /**
     * Times the current listening stretch: a started stopwatch means a stretch is open, and it is
     * reset after every stop and on release.
     */
    private final Stopwatch _stopwatch;

    /**
     * Pending NotifyStart task; it is non-null while the start event is scheduled but not yet
     * published, which _notifyStop uses to choose between publishing a stop and cancelling.
     */
    private Disposable _startSubscription;


    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------



    // ---------------------------
    // Init
    // ---------------------------



    public SegmentPlayerEpisode( String name, Context context, EventBus bus, AppConfig appConfig, Episode episode, AudioSegment segment )
    {
        super( name, context, appConfig, segment );

        _bus = bus;
        _episode = episode;
        // Built through an overridable factory so a subclass can substitute another Stopwatch.
        _stopwatch = _createStopwatch();
    }

    // ---------------------------
    // Getter / Setter
    // ---------------------------



    @Override
    public boolean canPreload()
    {
        return !_episode.isLive();
    }

    @Override
    public boolean canPause()
    {
        return !_episode.isLive();
    }


    @Override
    public boolean canAdjustSpeed()
    {
        // We support speed adjustment only for VOD
        return !_episode.isLive();
    }

    // ================================================================================


    // Implement abstract methods


    @Override
    protected String _getMediaUrl()
    {
        return getSegment().getHttpUrl();
    }

    @Override
    protected long _getDuration()
    {
        // A segment duration of 0 falls back to the episode's duration; for example, a segment of
        // 0 and an episode of 90000 give 90000.
        long duration = getSegment().getDuration();

        if( duration == 0 ) {
            duration = _episode.getDuration();
        }

        return duration;
    }


    protected Stopwatch _createStopwatch()
    {
        return new AndroidStopwatch();
    }

    // Overrides

    @Override
    protected void _release()
    {
        // The pending start is cancelled and the stopwatch reset before the inner player is
        // released, so this method publishes neither a start nor a stop.
        if( _startSubscription != null ) {
            _startSubscription.dispose();
            _startSubscription = null;
        }

        _stopwatch.reset();

        super._release();
    }


    @Override
    protected void _onPreStateChange( State curState, State newState )
    {
        super._onPreStateChange( curState, newState );

        // BUFFERING is not listed, so the stopwatch keeps running through buffering, and the
        // following PLAYING does not reschedule because the stopwatch is already started.
        switch( newState ) {

            case PLAYING:
                _scheduleNotifyStart();
                break;

            case PAUSED:
            case ERROR:
            case IDLE:
                _notifyStop( false );
                break;

            case ENDED:
                // Only ENDED marks the stop as complete.
                _notifyStop( true );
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
    // Actions
    // ---------------------------



    private void _scheduleNotifyStart()
    {
        // The isStarted guard makes repeated PLAYING transitions within one stretch schedule only
        // one start event.
        if( !_stopwatch.isStarted() ) {

            //  Start the stopwatch
            _stopwatch.start();

            // Schedule notify start
            _startSubscription = RxSchedulers.mainThread()
                .scheduleDirect(
                    new NotifyStart(),
                    _calculateStartDelay(),
                    TimeUnit.MILLISECONDS
                );
        }
    }

    private void _notifyStart()
    {
        // The guard drops a start that fires after the stretch was stopped. Clearing the
        // subscription first is what tells _notifyStop the start went out, and the event carries
        // the stopwatch's start time and the position when the delay elapsed.
        if( _stopwatch.isStarted() ) {
            _startSubscription = null;

            // Publish the event
            _bus.publish( EventQueues.PLAYBACK_EPISODE_EVENT, PlaybackEpisodeEvent.start(
                _episode,
                _stopwatch.getStart(),
                getPosition()
            ) );
        }
    }

    private void _notifyStop( boolean complete )
    {
        // Does nothing when no stretch is open, so for example PAUSED followed by IDLE publishes
        // at most one stop.
        if( _stopwatch.isStarted() ) {

            // Stop the stopwatch
            _stopwatch.stop();

            // A null subscription means NotifyStart already published, so a matching stop is sent.
            // Otherwise playback lasted less than the start delay, the start is cancelled, and
            // that stretch leaves no events.
            if( _startSubscription == null ) {

                // Publish the event
                _bus.publish( EventQueues.PLAYBACK_EPISODE_EVENT, PlaybackEpisodeEvent.stop(
                    _episode,
                    _stopwatch.getStart(),
                    _stopwatch.getStop(),
                    getPosition(),
                    complete
                ) );
            }

            // Stop the scheduled notify start
            else {
                _startSubscription.dispose();
                _startSubscription = null;
            }

            // Reset the stopwatch
            _stopwatch.reset();
        }
    }


    // ---------------------------
    // Utilities
    // ---------------------------



    private long _calculateStartDelay()
    {
        // The default delay is 5000, but a non-live episode shorter than 5000 fires 1000 before
        // its end and never earlier than 1000. For example, a duration of 3000 gives max(1000,
        // 2000) = 2000, a duration of 1500 gives 1000, and a live episode always gets 5000.
        long startDelay = 5000;

        if( !_episode.isLive() && _episode.getDuration() < 5000 ) {
            startDelay = Math.max( 1000, _episode.getDuration() - 1000 );
        }

        return startDelay;
    }


    // ======================================================================================================================================
    // ======================================================================================================================================
    // Classes
    // ======================================================================================================================================
    // ======================================================================================================================================



    private class NotifyStart extends DefaultRunnable
    {

        @Override
        protected void _run()
        {
            // Runs on the main thread, where _scheduleNotifyStart scheduled it.
            _notifyStart();
        }
    }


}
