/*
 * Plays one audio segment by delegating to an inner Player built from a URL that each subclass
 * supplies through _getMediaUrl. Loading emits that URL through an Rx chain that delivers it on
 * the main thread. There the inner player is built, given the current speed and subscribed to
 * before it is told to load. Its state-change events are then translated one-to-one into this
 * player's own states, while play, pause, seek and position calls are forwarded to it. Every
 * forward is null-guarded, so calls made before the inner player exists or after release do
 * nothing, and position reads as 0.
 */
package com.telmezo.data.playback.players;

import android.content.Context;

import com.telmezo.data.config.AppConfig;
import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;

public abstract class SegmentPlayer extends AsyncPlayer
{

    private final Context  _context;
    private final AppConfig   _appConfig;
    private final AudioSegment        _segment;

    /**
     * Inner player for the segment; it is null until _load's observer receives the URL and again
     * after _release, which is why every forwarding method checks it.
     */
    private Player _player;



    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------



    // ---------------------------
    // Init
    // ---------------------------



    public SegmentPlayer( final String name, Context context, AppConfig appConfig, AudioSegment segment )
    {
        super( name );
        
        _context = context;
        _appConfig = appConfig;
        _segment = segment;
    }

    // ---------------------------
    // Getter / Setter
    // ---------------------------



    @Override
    public AudioSegment getSegment()
    {
        return _segment;
    }


    // ================================================================================

    @Override
    public void setSpeed( float speed )
    {
        // The speed is stored through the superclass first, so a player built later in _load picks
        // it up via getSpeed(); if one already exists it is updated right away.
        super.setSpeed( speed );

        if( _player != null ) {
            _player.setSpeed( speed );
        }
    }


    // ================================================================================



    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Internal API
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------




    protected Player _instancePlayer( final String url )
    {
        // Passes this player's name together with the context, config and URL to
        // PlayerUtil.instanceUrlPlayer; it is protected so a subclass can return another Player.
        return PlayerUtil.instanceUrlPlayer( _context, _appConfig, getName(), url );
    }

    // ---------------------------
    // Preparation
    // ---------------------------



    @Override
    protected void _load()
    {
        // Instance and load the player
        Observable.just( _getMediaUrl() )
                .subscribeOn( RxSchedulers.io() )
                .observeOn( RxSchedulers.mainThread() )
                .subscribe( new DefaultObserver<String>() {

                    // Observable.just emits the single URL and then completes, so this observer
                    // sees one _onNext followed by _onCompleted, or _onError if the chain fails.
                    @Override
                    protected void _onNext( String url )
                    {
                        // Built on the main thread, because observeOn above delivers the URL
                        // there.
                        _player = _instancePlayer( url );
                        // Applied before load, so a speed set while the URL was pending is not
                        // lost.
                        _player.setSpeed( getSpeed() );
                        // Subscribing before load() means no state event raised during loading is
                        // missed; the events are handled on the main thread by
                        // HandlePlayerStateChange.
                        _player.observe()
                                .observeOn( RxSchedulers.mainThread() )
                                .subscribe( new HandlePlayerStateChange() );
                        _player.load();
                    }

                    @Override
                    protected void _onError( Throwable error )
                    {
                        // A failure in the URL chain puts this player in ERROR without an error
                        // object, unlike inner-player errors, which carry one.
                        _setState( State.ERROR );
                    }

                    @Override
                    protected void _onCompleted()
                    {
                        // Runs right after _onNext because the source completes after its one
                        // item, so LOADED is set once the inner player has been asked to load.
                        _setState( State.LOADED );
                    }
                });
    }

    @Override
    protected void _release()
    {
        // Releasing the inner player and dropping the reference makes every forwarding call a
        // no-op again.
        if( _player != null ) {
            _player.release();
            _player = null;
        }
    }




    // ---------------------------
    // Playback
    // ---------------------------



    @Override
    protected void _play()
    {
        // Before the inner player exists, play, pause and seek are ignored rather than queued.
        if( _player != null ) {
            _player.play();
        }
    }

    @Override
    protected void _pause()
    {
        if( _player != null ) {
            _player.pause();
        }
    }

    @Override
    protected void _seek( long position )
    {
        if( _player != null ) {
            _player.seek( position );
        }
    }

    // ---------------------------
    // Duration / Position
    // ---------------------------



    @Override
    protected long _getPosition()
    {
        // Reads 0 while no inner player exists, for example before the URL arrives or after
        // release.
        return _player != null
                ? _player.getPosition()
                : 0L;
    }

    // ---------------------------
    // Utilities
    // ---------------------------





    private class HandlePlayerStateChange extends DefaultConsumer<PlayerEvent>
    {

        /**
         * Translates the inner player's events into this player's state; events that are not state
         * changes are ignored.
         */
        @Override
        protected void _accept( PlayerEvent event )
        {
            if( event instanceof PlayerStateChangeEvent ) {
                PlayerStateChangeEvent e = (PlayerStateChangeEvent) event;

                // Each of the five handled inner states maps to the State of the same name; any
                // other value falls to default and leaves the state unchanged.
                switch( e.getState() ) {
                    case PLAYING:
                        _setState( State.PLAYING );
                        break;

                    case BUFFERING:
                        _setState( State.BUFFERING );
                        break;

                    case PAUSED:
                        _setState( State.PAUSED );
                        break;

                    case ENDED:
                        _setState( State.ENDED );
                        break;

                    case ERROR:
                        // Only the ERROR case forwards the inner error object to _setState.
                        _setState( State.ERROR, e.getError() );
                        break;

                    default:
                        // Do nothing
                        break;
                }
            }
        }


    }




    // ======================================================================================================================================
    // ======================================================================================================================================
    // Abstract
    // ======================================================================================================================================
    // ======================================================================================================================================



    protected abstract String _getMediaUrl();

}
