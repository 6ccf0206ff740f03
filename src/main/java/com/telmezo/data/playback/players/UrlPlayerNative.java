/*
 * Wraps Android's MediaPlayer as an AsyncPlayer. _load sets the data source and starts
 * asynchronous preparation. The inner listener turns MediaPlayer callbacks into player state
 * changes, each one re-posted onto a main-thread worker before it touches state. _release detaches
 * listeners and frees the player, and the play, pause, seek and position methods do nothing while
 * no player exists.
 */
package com.telmezo.data.playback.players;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import com.telmezo.data.config.AppConfig;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Scheduler;

import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UrlPlayerNative uses android native MediaPlayer.
 */
public class UrlPlayerNative
    extends AsyncPlayer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UrlPlayerNative.class);

    private final Context _context;
    private final String _resourceUrl;
    /**
     * Created in _load and set back to null in _release; the null checks in the control methods
     * rely on this.
     */
    private MediaPlayer _mediaPlayer;

    private final MediaPlayerListener _mediaPlayerListener;
    /**
     * Listener callbacks are posted through this main-thread worker, so _setState and the logging
     * run on the main thread rather than on whatever thread MediaPlayer calls back on.
     */
    private final Scheduler.Worker _worker;

    public UrlPlayerNative(Context context, AppConfig appConfig, String id, String resourceUrl)
    {
        super(id+"_NATIVE");

        this._context = context;
        this._resourceUrl = resourceUrl;
        this._mediaPlayerListener = new MediaPlayerListener();
        this._worker = RxSchedulers.mainThread().createWorker();
    }

    @Override
    protected void _load()
        throws IOException
    {
        // Setup the MediaPlayer. The MediaPlayer preparation is performed in async
        // way, so we need to handle general callbacks and errors
        this._mediaPlayer = this._instanceMediaPlayer();

        FileInputStream fis = null;

        try {
            if (this._resourceUrl.startsWith("file://")) {
                fis = new FileInputStream(Uri.parse(this._resourceUrl).getPath());
                this._mediaPlayer.setDataSource(fis.getFD());
            } else {
                this._mediaPlayer.setDataSource(this._resourceUrl);
            }

            this._mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A partial wake lock keeps the CPU running during playback while the screen is off.
            this._mediaPlayer.setWakeMode(this._context, PowerManager.PARTIAL_WAKE_LOCK);

            this._mediaPlayer.setOnCompletionListener(this._mediaPlayerListener);
            this._mediaPlayer.setOnInfoListener(this._mediaPlayerListener);
            this._mediaPlayer.setOnSeekCompleteListener(this._mediaPlayerListener);
            this._mediaPlayer.setOnBufferingUpdateListener(this._mediaPlayerListener);
            this._mediaPlayer.setOnErrorListener(this._mediaPlayerListener);
            // All listeners are attached before prepareAsync so that the prepared or error
            // callback from preparation cannot be missed.
            this._mediaPlayer.setOnPreparedListener(this._mediaPlayerListener);

            // Returns at once; the outcome arrives later as onPrepared (state LOADED) or onError
            // (state ERROR).
            this._mediaPlayer.prepareAsync();
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception ex) {}
            }
        }
    }

    @Override
    protected void _release()
    {
        if (this._mediaPlayer != null) {
            // Listeners are detached before reset and release so the player stops delivering these
            // callbacks to this instance.
            this._mediaPlayer.setOnErrorListener(null);
            this._mediaPlayer.setOnCompletionListener(null);
            this._mediaPlayer.setOnInfoListener(null);
            this._mediaPlayer.setOnSeekCompleteListener(null);
            this._mediaPlayer.setOnBufferingUpdateListener(null);

            // After reset and release the field is nulled, so later control calls become no-ops
            // instead of touching a released player.
            this._mediaPlayer.reset();
            this._mediaPlayer.release();
            this._mediaPlayer = null;
        }
    }

    @Override
    protected void _play()
    {
        if(this._mediaPlayer != null) {
            this._mediaPlayer.start();
        }
    }

    @Override
    protected void _pause()
    {
        if(this._mediaPlayer != null) {
            this._mediaPlayer.pause();
        }
    }

    @Override
    protected void _seek(long millis)
    {
        if(this._mediaPlayer != null) {
            this._mediaPlayer.seekTo((int)millis);
        }
    }

    @Override
    protected long _getDuration()
    {
        return 0;
    }

    @Override
    protected long _getPosition()
    {
        // Reports 0 when no player is loaded.
        return this._mediaPlayer != null ? this._mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Protected factory so a subclass can supply a different MediaPlayer instance.
     */
    protected MediaPlayer _instanceMediaPlayer()
    {
        return new MediaPlayer();
    }

    protected void _schedule(Runnable runnable)
    {
        this._worker.schedule(runnable);
    }

    @SuppressWarnings("WeakerAccess")
    private class MediaPlayerListener
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // Preparation finished; the player moves to LOADED once the runnable runs on the main
            // thread.
            _schedule(new DefaultRunnable() {
                @Override
                public void _run()
                {
                    _setState(State.LOADED);
                }
            });
        }

        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra)
        {
            _schedule(new DefaultRunnable() {
                @Override
                public void _run()
                {
                    // isLoading() only changes the log message, separating preparation failures
                    // from playback failures; both cases end in ERROR with what and extra in the
                    // exception text.
                    if (isLoading()) {
                        LOGGER.error(String.format("[%s] Prepare error: what %s extra %s (resourceUrl: %s)", getName(), what, extra, _resourceUrl));
                    } else {
                        LOGGER.error(String.format("[%s] Playback error: what %s extra %s (resourceUrl: %s)", getName(), what, extra, _resourceUrl));
                    }

                    _setState(State.ERROR, new RuntimeException(String.format("MediaPlayer error (what: %s, extra: %s)", what, extra)));
                }
            });

            // Returning true tells MediaPlayer the error was handled, so it does not go on to call
            // onCompletion.
            return true;
        }

        @Override
        public void onCompletion(MediaPlayer mp)
        {
            _schedule(new DefaultRunnable() {
                @Override
                public void _run()
                {
                    LOGGER.debug(String.format("[%s] Playback completed (resourceUrl: %s) ", getName(), _resourceUrl));
                    _setState(State.ENDED);
                }
            });
        }

        @Override
        public boolean onInfo(MediaPlayer mp, final int what, final int extra)
        {
            _schedule(new DefaultRunnable() {
                @Override
                public void _run()
                {
                    // Only buffering start and end are acted on, and only while isPlaying() is
                    // true; other info codes are ignored.
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                            LOGGER.debug(String.format("[%s] Start buffering (resourceUrl: %s) ", getName(), _resourceUrl));
                            if (isPlaying()) {
                                _setState(State.BUFFERING);
                            }
                            break;
                        }
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                            LOGGER.debug(String.format("[%s] Buffering completed (resourceUrl: %s) ", getName(), _resourceUrl));
                            if (isPlaying()) {
                                _setState(State.PLAYING);
                            }
                            break;
                        }
                    }
                }
            });

            return false;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp)
        {
            _schedule(new DefaultRunnable() {
                @Override
                public void _run()
                {
                    LOGGER.debug(String.format("[%s] Seek completed (resourceUrl: %s) ", getName(), _resourceUrl));
                    // A finished seek returns a buffering player to PLAYING; any other state is
                    // left as it is.
                    if (getState() == Player.State.BUFFERING) {
                        _setState(State.PLAYING);
                    }
                }
            });
        }

        /**
         * Buffering percentages are received but not used.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, final int percent)
        {
        }
    }
}
