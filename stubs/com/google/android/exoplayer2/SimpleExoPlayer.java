package com.google.android.exoplayer2;

import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer: the audio engine and device, plain. It decodes and
 * outputs nothing.
 * <ul>
 * <li>prepare() goes BUFFERING and opens the media on a background thread (to learn that it is
 * there and read its duration); the result is posted to the player's Handler: READY, or IDLE with
 * onPlayerError (the cause is the open's failure, e.g. HttpDataSource.InvalidResponseCodeException).</li>
 * <li>While READY and playWhenReady, the position advances on the clock
 * (SystemClock.uptimeMillis, times the speed); when it reaches a known duration the state goes
 * ENDED (posted on the Handler at that time).</li>
 * <li>seekTo() moves the position (leaving ENDED for READY); stop() goes IDLE; release() forgets
 * the listeners and drops what is pending.</li>
 * </ul>
 * Changes caused by a call (prepare, setPlayWhenReady, seekTo, stop) are reported to the listeners
 * at once; the others on the Looper of the thread that created the player (the main Looper if it
 * had none).
 */
public final class SimpleExoPlayer implements ExoPlayer
{
    private final Handler _handler;
    private final List<EventListener> _listeners = new CopyOnWriteArrayList<>();
    private final Runnable _endCheck = new Runnable()
    {
        @Override
        public void run()
        {
            _checkEnd();
        }
    };

    private int _playbackState = STATE_IDLE;
    private boolean _playWhenReady = false;
    private float _speed = 1f;
    /** Bumped by prepare, stop and release, so that the opening of an older media reports nothing. */
    private int _generation = 0;
    /** Duration in milliseconds, -1 while unknown. */
    private long _durationMs = -1;
    /** The position (ms) at the uptime _positionTime; it advances from there while playing. */
    private long _positionMs = 0;
    private long _positionTime = 0;


    SimpleExoPlayer()
    {
        Looper looper = Looper.myLooper();
        _handler = new Handler( looper != null ? looper : Looper.getMainLooper() );
    }


    public void addListener( EventListener listener )
    {
        _listeners.add( listener );
    }

    public void removeListener( EventListener listener )
    {
        _listeners.remove( listener );
    }

    public void prepare( final MediaSource mediaSource )
    {
        final int generation = ++_generation;
        _durationMs = -1;
        _positionMs = 0;
        _positionTime = SystemClock.uptimeMillis();
        _setPlaybackState( STATE_BUFFERING );

        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    final long durationMs = mediaSource.open();
                    _handler.post( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if( generation == _generation ) {
                                _durationMs = durationMs;
                                if( durationMs >= 0 ) {
                                    _positionMs = Math.min( _positionMs, durationMs );
                                }
                                _setPlaybackState( STATE_READY );
                            }
                        }
                    } );
                }
                catch( final Exception e ) {
                    _handler.post( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if( generation == _generation ) {
                                _setPlaybackState( STATE_IDLE );
                                ExoPlaybackException error = new ExoPlaybackException( e );
                                for( EventListener listener : _listeners ) {
                                    listener.onPlayerError( error );
                                }
                            }
                        }
                    } );
                }
            }
        }, "SimpleExoPlayer-open" ).start();
    }

    public void setPlayWhenReady( boolean playWhenReady )
    {
        if( _playWhenReady != playWhenReady ) {
            _rebase();
            _playWhenReady = playWhenReady;
            _scheduleEndCheck();
            _notifyStateChanged();
        }
    }

    public void setPlaybackParams( PlaybackParams params )
    {
        _rebase();
        // Only the speed is used and the pitch is ignored; ExoPlayer's SimpleExoPlayer hands both
        // to the audio output.
        _speed = params.getSpeed();
        _scheduleEndCheck();
    }

    public void seekTo( long positionMs )
    {
        _positionMs = _durationMs >= 0
                ? Math.min( Math.max( 0, positionMs ), _durationMs )
                : Math.max( 0, positionMs );
        _positionTime = SystemClock.uptimeMillis();

        if( _playbackState == STATE_ENDED && _positionMs < _durationMs ) {
            _setPlaybackState( STATE_READY );
        }
        else {
            _scheduleEndCheck();
        }
    }

    public long getCurrentPosition()
    {
        if( !_isAdvancing() ) {
            return _positionMs;
        }

        long position = _positionMs + (long) ((SystemClock.uptimeMillis() - _positionTime) * _speed);
        return _durationMs >= 0 ? Math.min( position, _durationMs ) : position;
    }

    public void stop()
    {
        _generation++;
        _setPlaybackState( STATE_IDLE );
    }

    public void release()
    {
        _generation++;
        _listeners.clear();
        _handler.removeCallbacksAndMessages( null );
        _playbackState = STATE_IDLE;
    }


    // ================================================================================


    private boolean _isAdvancing()
    {
        return _playWhenReady && _playbackState == STATE_READY;
    }

    /**
     * Fixes the position reached so far, before what makes it advance changes.
     */
    private void _rebase()
    {
        _positionMs = getCurrentPosition();
        _positionTime = SystemClock.uptimeMillis();
    }

    private void _setPlaybackState( int playbackState )
    {
        if( _playbackState != playbackState ) {
            _rebase();
            _playbackState = playbackState;
            _scheduleEndCheck();
            _notifyStateChanged();
        }
    }

    private void _notifyStateChanged()
    {
        boolean playWhenReady = _playWhenReady;
        int playbackState = _playbackState;

        for( EventListener listener : _listeners ) {
            listener.onPlayerStateChanged( playWhenReady, playbackState );
        }
    }

    private void _scheduleEndCheck()
    {
        _handler.removeCallbacks( _endCheck );

        if( _isAdvancing() && _durationMs >= 0 && _speed > 0 ) {
            long remainingMs = (long) Math.ceil( (_durationMs - getCurrentPosition()) / _speed );
            _handler.postDelayed( _endCheck, Math.max( 0, remainingMs ) );
        }
    }

    private void _checkEnd()
    {
        if( _isAdvancing() && _durationMs >= 0 && getCurrentPosition() >= _durationMs ) {
            _setPlaybackState( STATE_ENDED );
        }
        else {
            _scheduleEndCheck();
        }
    }
}
