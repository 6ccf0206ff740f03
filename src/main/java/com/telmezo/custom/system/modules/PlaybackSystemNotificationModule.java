/*
 * Keeps a media playback notification in step with the PlaybackManager inside
 * SystemNotificationsService. onCreate builds PendingIntents for play, pause, previous, next and
 * open, shows a foreground notification if playback is running, and subscribes on the main thread
 * to playback session state events. Those events move the service into or out of the foreground or
 * refresh the visible notification. onIntent turns the action intents back into PlaybackManager
 * calls. onDestroy disposes the subscription before the base class hides the notification.
 */
package com.telmezo.custom.system.modules;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.NotificationCompat;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackSessionStateChangeEvent;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class PlaybackSystemNotificationModule extends BaseSystemNotificationModule {

    @Inject EventBus _bus;
    @Inject PlaybackManager _playbackManager;
    @Inject PlaybackMediaSessionManager _playbackMediaSessionManager;
    @Inject DataManager _dataManager;
    @Inject ImageLoader _imageLoader;

    private Disposable _subscription;

    private PendingIntent _pauseIntent;
    private PendingIntent _playIntent;
    private PendingIntent _previousIntent;
    private PendingIntent _nextIntent;
    private PendingIntent _openIntent;

    /**
     * The placeholder drawable becomes the default large icon, shown until an image loads and
     * again whenever loading fails.
     */
    public PlaybackSystemNotificationModule(SystemNotificationsService service, int notificationId, ImageLoader imageLoader) {
        super(service, notificationId, imageLoader, R.drawable.player_mini_placeholder_48dp);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The injected fields must be set before anything below reads _playbackManager, _bus or
        // _dataManager.
        Application.injector().inject(this);

        // All five use request code 0 but differ by action, so they stay distinct PendingIntents;
        // each one's intent targets this same service, so the taps come back through onIntent.
        _pauseIntent = PendingIntent.getService(getService(), 0, new Intent("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_PAUSE", null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        _playIntent = PendingIntent.getService(getService(), 0, new Intent("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_PLAY", null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        _previousIntent = PendingIntent.getService(getService(), 0, new Intent("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_PREV", null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        _nextIntent = PendingIntent.getService(getService(), 0, new Intent("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_NEXT", null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        _openIntent = PendingIntent.getService(getService(), 0, new Intent("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_OPEN", null, getService(), getServiceClass()), PendingIntent.FLAG_UPDATE_CURRENT);

        // Show the notifications if the playback is currently running
        if (_playbackManager.isPlaying()) {
            enterForeground(_createNotificationBuilder(), _playbackManager.getCurrentContentImageUrl());
        } else {
            // When idle, exitForeground(true) drops any foreground state along with its
            // notification and cancels image loading.
            exitForeground(true);
        }

        // Subscribe to the playback changes to update the notification
        _subscription = _bus.queue(EventQueues.PLAYBACK_SESSION_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandlePlaybackSessionChange());
    }

    @Override
    public void onIntent(Intent intent, int flags, int startId) {
        // The base call handles a dismiss intent first; its action matches none of the checks
        // below, so it triggers no playback call.
        super.onIntent(intent, flags, startId);
        String action = intent != null ? intent.getAction() : null;

        if ("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_NEXT".equals(action)) {
            _playbackManager.moveNext();
        } else if ("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_PREV".equals(action)) {
            _playbackManager.movePrev();
        } else if ("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_PLAY".equals(action)) {
            _playbackManager.play();
        } else if ("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_PAUSE".equals(action)) {
            _playbackManager.pause();
        } else if ("com.telmezo.custom.prod.app_c_44864.PlaybackNotificationModule.PLAYBACK_ACTION_OPEN".equals(action)) {
            // Bring the app in foreground and open the player
            NavigationHelper.openPlayer(getService());
        }
    }

    @Override
    public void onDestroy() {
        // Disposing first keeps late state events from reposting the notification that
        // super.onDestroy is about to hide.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    private class HandlePlaybackSessionChange extends DefaultConsumer<PlaybackSessionStateChangeEvent> {

        @Override
        protected void _accept(PlaybackSessionStateChangeEvent event) {
            // PLAYING posts a fresh foreground notification. PAUSED leaves the foreground but
            // keeps the notification (directly on Lollipop and later, by reposting before that),
            // then rebuilds it so Play replaces Pause and it is no longer ongoing. STOPPED removes
            // it, and UPDATED refreshes it only if it is showing.
            switch (event.getState()) {
                case PLAYING: {
                    enterForeground(_createNotificationBuilder(), _playbackManager.getCurrentContentImageUrl());
                } break;
                case PAUSED: {
                    exitForeground(false);
                    _updateNotification();
                } break;
                case STOPPED: {
                    exitForeground(true);
                } break;
                case UPDATED: {
                    // Update the visible notification (if the notification is visible)
                    _updateNotification();
                } break;
            }
        }

    }

    /**
     * Builds a new builder from the current playback state on each call. There are up to three
     * actions, in the order previous, play or pause, next; previous and next are added only when
     * the manager allows moving that way.
     */
    private NotificationCompat.Builder _createNotificationBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getService());
        Resources res = getService().getResources();

        // Previous button
        if (_playbackManager.canMovePrev()) {
            builder.addAction(R.drawable.ic_skip_previous_white_24dp, res.getString(R.string.action_playback_prev_episode), _previousIntent);
        }

        // Play/Pause button
        if (_playbackManager.isPlaying()) {
            builder.addAction(R.drawable.ic_pause_white_24dp, res.getString(R.string.action_pause), _pauseIntent);
        } else {
            builder.addAction(R.drawable.ic_play_arrow_white_24dp, res.getString(R.string.action_play), _playIntent);
        }

        // Next button
        if (_playbackManager.canMoveNext()) {
            builder.addAction(R.drawable.ic_skip_next_white_24dp, res.getString(R.string.action_playback_next_episode), _nextIntent);
        }

        // A null title shows the common_loading string instead; a null subtitle is passed through
        // as is.
        String title = _playbackManager.getCurrentContentTitle();
        String text = _playbackManager.getCurrentContentSubtitle();
        String defaultTitle = getResources().getString(R.string.common_loading);

        // With no application object, the color falls back to R.color.primary.
        final UserApplication application = _dataManager.getApplication();

        // The notification is ongoing only while playing, so a paused one can be swiped away; that
        // sends the dismiss intent the base class sets and handles.
        builder.setSmallIcon(R.drawable.ic_headset_white_24dp)
            .setColor(application != null ? application.getPrimaryColor() : ContextCompat.getColor(getService(), R.color.primary))
            .setContentTitle(title != null ? title : defaultTitle)
            .setContentText(text)
            .setWhen(0)
            .setOngoing(_playbackManager.isPlaying())
            .setContentIntent(_openIntent);

        // Use the media style notification when a media session is available
        MediaSessionCompat.Token token = _playbackMediaSessionManager.getSessionToken();

        // The compact view shows one action, the play/pause button. Its index is 1 when a previous
        // button sits at 0, and 0 otherwise. Example: with previous allowed, the actions are
        // [prev, pause, next] and index 1 picks pause.
        if (token != null) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setStyle(new NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(_playbackManager.canMovePrev() ? 1 : 0)
                .setMediaSession(token));
        }

        return builder;
    }

    private void _showNotification() {
        NotificationCompat.Builder builder = _createNotificationBuilder();
        show(builder, _playbackManager.getCurrentContentImageUrl());
    }

    private void _updateNotification() {
        // Update the visible notification (if the notification is visible)
        if (isVisible() && _playbackManager.isLoaded()) {
            // This uses show rather than enterForeground, so an update never changes the service's
            // foreground state.
            _showNotification();
        }
    }
}
