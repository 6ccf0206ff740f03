/*
 * Mirrors the app's PlaybackManager into an Android MediaSessionCompat so system media controls
 * and media buttons can show and drive playback. The constructor builds the session and wires
 * transport callbacks back to PlaybackManager. It then subscribes on the main thread to playback
 * session state events and pushes initial state and metadata. Metadata is built step by step from
 * _lastMetadata: title updates and the icon and album art, which load asynchronously, each copy
 * the previous snapshot and add their own keys. If the session cannot be created, the constructor
 * returns early and getSessionToken yields null.
 */
package com.telmezo.custom.playback;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackMediaSessionManager {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PlaybackMediaSessionManager.class);

    private final Context _context;
    private final EventBus _bus;
    private final PlaybackManager _playbackManager;
    private final ImageLoader _imageLoader;
    private MediaSessionCompat _mediaSession;
    /**
     * Latest metadata pushed to the session. Every update copies it, so keys set earlier, such as
     * loaded bitmaps, survive later title changes.
     */
    private MediaMetadataCompat _lastMetadata;
    private BackgroundImageLoader _imageLoaderIcon;
    private BackgroundImageLoader _imageLoaderArt;
    /**
     * URL last requested. Images reload only when the current content URL differs from it, and
     * either side may be null.
     */
    private String _lastImageUrl;



    public PlaybackMediaSessionManager(Context context, EventBus bus, PlaybackManager manager, ImageLoader loader) {
        _context = context;
        _bus = bus;
        _playbackManager = manager;
        _imageLoader = loader;

        // Starts empty so the Builder copies in _updateSessionMetadata and in the image callbacks
        // always have a base.
        _lastMetadata = new MediaMetadataCompat.Builder().build();

        int iconSize = _context.getResources().getDimensionPixelSize(R.dimen.notification_image_size);
        // Album art is requested as a square sized by the screen width, since both dimensions use
        // widthPixels; for example, 1080x1080 on a display 1080 pixels wide.
        int artSize = _context.getResources().getDisplayMetrics().widthPixels;
        int artHeightSize = _context.getResources().getDisplayMetrics().widthPixels;

        _imageLoaderIcon = new BackgroundImageLoader(iconSize, iconSize, MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
        _imageLoaderArt = new BackgroundImageLoader(artSize, artHeightSize, MediaMetadataCompat.METADATA_KEY_ALBUM_ART);

        /**
         * Create the media session; if this fails, the manager stays without a session
         */
        boolean available = false;
        // Any creation failure is caught and logged. _mediaSession then stays null and all setup
        // below is skipped, including the event subscription, so the update methods are never
        // reached.
        try {
            _mediaSession = new MediaSessionCompat(
                    _context,
                    "TelmezoCustomPlayback_com.telmezo.custom.prod.app_c_44864",
                    new ComponentName(_context, PlaybackRemoteControlReceiver.class.getName()),
                    null
            );

            available = true;

        } catch (Throwable t) {
            LOGGER.error("Unable to create media session: " + t.getMessage());
        }

        if (!available) return;


        // Tapping the session in system UI opens PlayerActivity; FLAG_UPDATE_CURRENT updates the
        // extras of an existing matching PendingIntent.
        _mediaSession.setSessionActivity(PendingIntent.getActivity(
                _context,
                9999,
                new Intent(_context, PlayerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT
        ));

        _mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        );

        _mediaSession.setCallback(new MediaSessionCallbacks());
        _mediaSession.setMetadata(_lastMetadata);

        /**
         * Add a receiver to allow receiving media button events
         */
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setClass(_context, PlaybackRemoteControlReceiver.class);
        // This broadcast targets PlaybackRemoteControlReceiver, which handles the
        // ACTION_MEDIA_BUTTON key events it carries.
        PendingIntent mediaPending = PendingIntent.getBroadcast(_context, 0, intent, 0);
        _mediaSession.setMediaButtonReceiver(mediaPending);

        /**
         * Bind to playback events
         */
        _bus.queue(EventQueues.PLAYBACK_SESSION_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePlaybackSessionChange());

        // Publishes initial metadata and state, then activates the session only if something is
        // already playing.
        _updateSessionMetadata();
        _updatePlaybackState();
        _mediaSession.setActive(_playbackManager.isPlaying());
    }


    public MediaSessionCompat.Token getSessionToken() {
        return _mediaSession != null ? _mediaSession.getSessionToken() : null;
    }


    /**
     * Update the metadata of the system media session.
     */
    private void _updateSessionMetadata() {
        String title = _playbackManager.getCurrentContentTitle();
        String subtitle = _playbackManager.getCurrentContentSubtitle();
        // When no title is available, the loading string fills both title keys; the subtitle is
        // put as is, even when null.
        String placeholder = _context.getResources().getString(R.string.common_loading);

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(_lastMetadata)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title != null ? title : placeholder)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title != null ? title : placeholder)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle);

        _lastMetadata = builder.build();
        _mediaSession.setMetadata(_lastMetadata);


        /**
         * Load album art and icon if the image changed
         */
        String imageUrl = _playbackManager.getCurrentContentImageUrl();

        if (!ObjectUtil.safeEquals(_lastImageUrl, imageUrl)) {
            _lastImageUrl = imageUrl;

            // Results arrive asynchronously in a BackgroundImageLoader, which merges the bitmap
            // into _lastMetadata under its own key.
            _imageLoader.loadThumbnailBitmap(_context, _lastImageUrl, R.drawable.player_mini_placeholder_48dp, _imageLoaderIcon);

            // Full album art is requested only on Android 5.0 and later, with 0 as the placeholder
            // resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                _imageLoader.loadThumbnailBitmap(_context, _lastImageUrl, 0, _imageLoaderArt);
            }
        }
    }


    /**
     * Update the playback state and available actions of the system session
     */
    private void _updatePlaybackState() {
        /**
         * Update playback state
         */
        PlaybackStateCompat.Builder playbackState = new PlaybackStateCompat.Builder();

        int state;

        // BUFFERING is reported as playing and LOADING as paused; NONE and any other state become
        // STATE_NONE.
        switch (_playbackManager.getState()) {
            case PLAYING:
            case BUFFERING: state = PlaybackStateCompat.STATE_PLAYING; break;
            case PAUSED:
            case LOADING: state = PlaybackStateCompat.STATE_PAUSED; break;
            case NONE: state = PlaybackStateCompat.STATE_NONE; break;
            default: state = PlaybackStateCompat.STATE_NONE; break;
        }

        playbackState.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f);

        // Actions form a bitmask: skip actions are offered only where the manager allows the move,
        // plus exactly one of pause or play depending on isPlaying. For example, playing with only
        // a next item gives SKIP_TO_NEXT | PAUSE.
        long actions = 0;

        if (_playbackManager.canMovePrev()) actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        if (_playbackManager.canMoveNext()) actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        if (_playbackManager.isPlaying()) actions |= PlaybackStateCompat.ACTION_PAUSE;
        else actions |= PlaybackStateCompat.ACTION_PLAY;

        playbackState.setActions(actions);

        _mediaSession.setPlaybackState(playbackState.build());
    }


    /**
     * Runs on the main thread through observeOn. PLAYING and STOPPED also switch session activity,
     * and only UPDATED refreshes metadata and may start image loads. States not listed do nothing.
     */
    private class HandlePlaybackSessionChange extends DefaultConsumer<PlaybackSessionStateChangeEvent> {
        @Override
        protected void _accept(PlaybackSessionStateChangeEvent event) {
            switch (event.getState()) {
                case PLAYING: {
                    _updatePlaybackState();
                    _mediaSession.setActive(true);
                    break;
                }
                case PAUSED: {
                    _updatePlaybackState();
                    break;
                }
                case STOPPED: {
                    _updatePlaybackState();
                    _mediaSession.setActive(false);
                    break;
                }
                case UPDATED: {
                    _updatePlaybackState();
                    _updateSessionMetadata();
                    break;
                }
            }
        }
    }


    /**
     * Forwards system transport controls directly to PlaybackManager, logging each request first.
     */
    private class MediaSessionCallbacks extends MediaSessionCompat.Callback {
        @Override
        public void onSkipToPrevious() {
            LOGGER.info("Received PREV request from transport control");
            _playbackManager.movePrev();
        }
        @Override
        public void onSkipToNext() {
            LOGGER.info("Received NEXT request from transport control");
            _playbackManager.moveNext();
        }
        @Override
        public void onPause() {
            LOGGER.info("Received PAUSE request from transport control");
            _playbackManager.pause();
        }
        @Override
        public void onPlay() {
            LOGGER.info("Received PLAY request from transport control");
            _playbackManager.play();
        }
    }


    /**
     * Helper class to load remote artworks
     */
    private class BackgroundImageLoader extends SimpleTarget<Bitmap> {

        private final String _metadataKey;

        public BackgroundImageLoader(int width, int height, String key) {
            super(width, height);
            _metadataKey = key;
        }

        /**
         * Uses the error drawable only if it is a BitmapDrawable; otherwise the key is cleared by
         * putting null.
         */
        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(_lastMetadata);

            if (errorDrawable instanceof BitmapDrawable) {
                builder.putBitmap(_metadataKey, ((BitmapDrawable) errorDrawable).getBitmap());

            } else {
                builder.putBitmap(_metadataKey, null);
            }

            MediaMetadataCompat metadata = builder.build();

            // These callbacks use _mediaSession without a null check; loads start only from
            // _updateSessionMetadata, which runs only after the session was created.
            _mediaSession.setMetadata(metadata);
            _lastMetadata = metadata;
        }

        /**
         * Merges into the latest snapshot rather than the one current when the load was requested,
         * so text updated in the meantime is kept.
         */
        @Override
        public void onResourceReady(Bitmap result, GlideAnimation<? super Bitmap> glideAnimation) {
            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder(_lastMetadata)
                    .putBitmap(_metadataKey, result)
                    .build();

            _mediaSession.setMetadata(metadata);
            _lastMetadata = metadata;
        }
    }

}
