/*
 * Plays one audio resource from a file or HTTP URL with ExoPlayer and maps ExoPlayer's callbacks
 * onto this player's states. _load creates the ExoPlayer with playWhenReady false, registers the
 * listener, applies the speed and prepares a media source, so preparation runs without starting
 * playback. The listener's first READY while loading marks the player LOADED. Play and pause only
 * toggle playWhenReady, and later BUFFERING and READY callbacks move the state between PLAYING and
 * BUFFERING. Errors are logged, HTTP status failures are wrapped as HttpError, and the player goes
 * to ERROR, while duration is always reported as 0.
 */
package com.telmezo.data.playback.players;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.http.HttpError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Player based on audio URL playable by ExoPlayer
 */
public class UrlPlayerExo extends AsyncPlayer
{

    private static final Logger LOGGER = LoggerFactory.getLogger( UrlPlayerExo.class );

    private final Context _context;
    private final String _resourceUrl;
    /**
     * Read once from the config and sent as the User-Agent on HTTP requests.
     */
    private final String _userAgent;

    /**
     * Created in _load and nulled in _release, so every playback method null-guards it.
     */
    private SimpleExoPlayer _exoPlayer;
    /**
     * A single instance, so _release removes exactly the listener that _load added.
     */
    private final ExoPlayerListener _exoPlayerListener;



    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------




    public UrlPlayerExo( Context context, AppConfig appConfig, String name, String resourceUrl)
    {
        // The name gets an "_EXO" suffix, so "main" becomes "main_EXO", which is the name that
        // appears in the log lines below.
        super( name + "_EXO" );

        _context = context;
        _resourceUrl = resourceUrl;
        _userAgent = appConfig.getUserAgent();

        // Instance the ExoPlayer listener
        _exoPlayerListener = new ExoPlayerListener();
    }


    // ================================================================================


    // Override


    @Override
    public void setSpeed( float speed )
    {
        super.setSpeed( speed );

        // Before _load the speed is only stored, and _load applies it. PlaybackParams needs API 23
        // (M), so on older devices the speed is stored but never applied.
        if( _exoPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            _exoPlayer.setPlaybackParams( new PlaybackParams().allowDefaults().setSpeed( getSpeed() ) );
        }

    }


    // ================================================================================



    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Internal API
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------




    // ---------------------------
    // Preparation
    // ---------------------------



    // Overrides


    @Override
    protected void _load()
    {
        _exoPlayer = _instanceExoPlayer();
        // Starts prepared but not playing; _play flips this later.
        _exoPlayer.setPlayWhenReady( false );
        // Registered before prepare, so the READY that ends loading is seen.
        _exoPlayer.addListener( _exoPlayerListener );

        // Set the desired speed
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            _exoPlayer.setPlaybackParams( new PlaybackParams().allowDefaults().setSpeed( getSpeed() ) );
        }

        // Instance and prepare the media source
        _exoPlayer.prepare( _createMediaSource() );
    }

    @Override
    protected void _release()
    {
        if( _exoPlayer != null ) {
            // The listener is removed before stop(), so callbacks that stop() triggers do not
            // change this player's state during release.
            _exoPlayer.removeListener( _exoPlayerListener );
            _exoPlayer.stop();
            _exoPlayer.release();
            _exoPlayer = null;
        }
    }




    // ---------------------------
    // Playback
    // ---------------------------



    // Overrides


    @Override
    protected void _play()
    {
        // No state is set here; any state change comes from the READY, BUFFERING or ENDED
        // callbacks ExoPlayer reports afterwards.
        if( _exoPlayer != null ) {
            //noinspection ConstantConditions
            _exoPlayer.setPlayWhenReady( true );
        }
    }

    @Override
    protected void _pause()
    {
        if( _exoPlayer != null ) {
            //noinspection ConstantConditions
            _exoPlayer.setPlayWhenReady( false );
        }
    }

    @Override
    protected void _seek( long position )
    {
        // Forwarded directly to ExoPlayer, and a no-op when no instance exists.
        if( _exoPlayer != null ) {
            //noinspection ConstantConditions
            _exoPlayer.seekTo( position );
        }
    }

    // ---------------------------
    // Duration / Position
    // ---------------------------



    @Override
    protected long _getPosition()
    {
        // Reads 0 before _load and after release.
        return _exoPlayer != null
                ? _exoPlayer.getCurrentPosition()
                : 0L;
    }


    // Overrides

    @Override
    protected long _getDuration()
    {
        // The URL player always reports a zero duration
        return 0L;
    }

    @Override
    protected boolean _canSeekWhileLoading()
    {
        // Returns true; _seek only needs the ExoPlayer instance, which _load creates before
        // preparation starts.
        return true;
    }

    // This method can be overriden to customize the instanced ExoPlayer
    protected SimpleExoPlayer _instanceExoPlayer()
    {
        // Uses a fixed track selection and DefaultLoadControl's default buffering; a subclass can
        // override this method to change either.
        TrackSelector trackSelector = new DefaultTrackSelector( new FixedTrackSelection.Factory() );
        DefaultLoadControl loadControl = new DefaultLoadControl();

        return ExoPlayerFactory.newSimpleInstance( _context, trackSelector, loadControl );
    }

    protected Uri _createResourceUri()
    {
        // The URL is parsed as given, and its scheme decides the data source in
        // _createMediaSource.
        return Uri.parse( _resourceUrl );
    }

    protected MediaSource _createMediaSource()
    {
        Uri resourceUri = _createResourceUri();
        MediaSource mediaSource;
        DataSource.Factory dataSourceFactory;
        ExtractorsFactory extractorsFactory;

        // Limited to audio container extractors; see AudioExtractorsFactory.
        extractorsFactory = new AudioExtractorsFactory();

        // The media source depends on the resource being a file:// or http://
        if( "file".equals( resourceUri.getScheme() ) ) {

            // Only the file scheme reads from local storage; any other scheme, including https or
            // a missing scheme (getScheme() returns null), goes through HTTP.
            dataSourceFactory = new FileDataSourceFactory();

            //noinspection deprecation
            mediaSource = new ExtractorMediaSource( resourceUri, dataSourceFactory, extractorsFactory, new Handler( Looper.getMainLooper() ), null );
        }
        else {

            //noinspection deprecation
            dataSourceFactory = new DefaultHttpDataSourceFactory(
                _userAgent,
                null,
                8000,
                8000,
                true
            );

            // The HTTP factory above uses the configured user agent, no transfer listener, connect
            // and read timeouts of 8000 ms, and redirects allowed between http and https. Both
            // branches pass a main-looper handler with a null event listener.
            mediaSource = new ExtractorMediaSource( resourceUri, dataSourceFactory, extractorsFactory, new Handler( Looper.getMainLooper() ), null );
        }

        return mediaSource;
    }


    // ================================================================================


    //  Subclasses


    private class ExoPlayerListener implements ExoPlayer.EventListener
    {
        private ExoPlayerListener()
        {
            // Nothing to init
        }


        // ================================================================================



        @Override
        public void onLoadingChanged( boolean isLoading )
        {
            // Do nothing since we're managing the LOADING state through our implementation
        }

        @Override
        public void onPlayerStateChanged( boolean playWhenReady, int playbackState )
        {
            // playWhenReady is ignored and only playbackState decides; STATE_IDLE falls to
            // default.
            switch( playbackState ) {

                case ExoPlayer.STATE_BUFFERING:
                    // Buffering counts only while PLAYING, so the buffering ExoPlayer reports
                    // during prepare or while paused leaves the state alone.
                    if( getState() == State.PLAYING ) {
                        LOGGER.debug( String.format( "[%s] Start buffering (resourceUrl: %s) ", getName(), _resourceUrl ) );
                        _setState( State.BUFFERING );
                    }
                    break;

                case ExoPlayer.STATE_READY:
                    // The first READY while loading ends the load with LOADED. At other times
                    // READY matters only as the end of a buffering stretch, so PLAYING, then
                    // BUFFERING, then READY returns to PLAYING.
                    if( isLoading() ) {
                        _setState( State.LOADED );
                    }
                    else {
                        if( getState() == State.BUFFERING ) {
                            LOGGER.debug( String.format( "[%s] Buffering completed (resourceUrl: %s) ", getName(), _resourceUrl ) );
                            _setState( State.PLAYING );
                        }
                    }
                    break;

                case ExoPlayer.STATE_ENDED:
                    LOGGER.debug( String.format( "[%s] Playback completed (resourceUrl: %s) ", getName(), _resourceUrl ) );
                    // ENDED is applied whatever the current state.
                    _setState( State.ENDED );
                    break;

                default:
                    // Do nothing
                    break;
            }
        }

        @Override
        public void onTimelineChanged( Timeline timeline, Object manifest )
        {
            // Do nothing
        }

        @Override
        public void onTracksChanged( TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray )
        {
            // Do nothing
        }



        @Override
        public void onPositionDiscontinuity()
        {
            // Do nothing
        }


        @Override
        public void onPlayerError( ExoPlaybackException error )
        {
            // Defaults to the ExoPlayer exception itself. If its cause is an invalid HTTP
            // response, it is replaced by an HttpError carrying the status code, so a 404 response
            // yields an HttpError with 404 and ExoPlayer's message.
            Throwable e = error;

            // Should it be an HTTP exception?
            if( error.getCause() instanceof HttpDataSource.InvalidResponseCodeException ) {
                //noinspection ThrowableResultOfMethodCallIgnored
                e = new HttpError(
                    ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode,
                    error.getMessage()
                );
            }

            // The log wording separates a failed preparation from a failure during playback;
            // either way the state becomes ERROR with the chosen error.
            if( isLoading() ) {
                LOGGER.error( String.format( "[%s] Prepare error: %s (resourceUrl: %s)", getName(), e.getMessage(), _resourceUrl ) );
            }
            else {
                LOGGER.error( String.format( "[%s] Playback error: %s (resourceUrl: %s)", getName(), e.getMessage(), _resourceUrl ) );
            }

            // Notify the error
            _setState( State.ERROR, e );
        }
    }

    /**
     * Restricts format detection to audio containers: MP3, MP4, fragmented MP4, ADTS, MPEG-TS, WAV
     * and Ogg. ExoPlayer sniffs the stream with these in array order and uses the first that
     * recognises it.
     */
    private static class AudioExtractorsFactory implements ExtractorsFactory
    {
        @Override
        public Extractor[] createExtractors()
        {
            // New extractor instances are built on each call.
            return new Extractor[] {
                    new Mp3Extractor( 3 ),
                    new Mp4Extractor(),
                    new FragmentedMp4Extractor(),
                    new AdtsExtractor(),
                    new TsExtractor(),
                    new WavExtractor(),
                    new OggExtractor()
            };
        }
    }



}
