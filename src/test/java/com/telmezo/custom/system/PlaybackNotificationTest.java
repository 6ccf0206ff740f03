/*
 * Robolectric tests that play an episode from the main screen and follow
 * SystemNotificationsService's notification with id 1 and the metadata of its
 * PlaybackMediaSessionManager. A tap on a notification action, its content or its dismissal is
 * imitated by pulling the saved intent out of the PendingIntent and passing it to the service's
 * onStartCommand. Media buttons go through the receiver the manifest declares, and field reaches
 * private state by type through reflection. Playback and loading run asynchronously, so each step
 * waits on a condition before asserting.
 */
package com.telmezo.custom.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;
import android.view.KeyEvent;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.custom.playback.PlaybackRemoteControlReceiver;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.data.playback.PlaybackManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The ongoing media notification of SystemNotificationsService while an episode plays, and its
 * actions acting on playback; the media buttons and the media session's metadata.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackNotificationTest {

    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void playingShowsTheMediaNotificationWhoseActionsActOnPlayback() throws Exception {
        final MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager playback = main._playbackManager;
        // Created as the Application's binding creates it
        final SystemNotificationsService service = Robolectric.buildService(SystemNotificationsService.class).create().get();
        final NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        StandInSupport.tapEpisode(main, "27. Making room");
        // In the foreground, then updated once the queue's neighbours are loaded
        StandInSupport.waitFor("the ongoing notification with the queue's neighbours", () -> playback.isPlaying() && shadowOf(service).getLastForegroundNotification() != null
                && shadowOf(notifications).getNotification(1) != null && actionTitles(shadowOf(notifications).getNotification(1)).size() == 3);
        Notification playing = shadowOf(notifications).getNotification(1);
        assertEquals("27. Making room", title(playing));
        // Bitmask test: the ongoing flag is set while playing.
        assertTrue((playing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The list's toString form checks the order of the actions as well as their titles.
        assertEquals("[Previous episode, Pause, Next episode]", actionTitles(playing).toString());

        // Next goes to the older episode
        service.onStartCommand(actionIntent(playing, "Next episode"), 0, 1);
        // Next moves from the 27th episode to the 26th.
        StandInSupport.waitFor("the next episode in the notification", () -> "26. Ferry crossings".equals(title(shadowOf(notifications).getNotification(1))));

        // Paused, the notification stays, can be dismissed and offers Play
        service.onStartCommand(actionIntent(playing, "Pause"), 0, 1);
        // isForegroundStopped shows the service left the foreground, which is what lets the
        // notification drop its ongoing flag.
        StandInSupport.waitFor("the paused notification", () -> !playback.isPlaying() && shadowOf(service).isForegroundStopped()
                && actionTitles(shadowOf(notifications).getNotification(1)).contains("Play"));
        Notification paused = shadowOf(notifications).getNotification(1);
        assertEquals(0, paused.flags & Notification.FLAG_ONGOING_EVENT);

        // Delivers the delete intent as a swipe-away would; removal is checked at once, without
        // waiting.
        service.onStartCommand(shadowOf(paused.deleteIntent).getSavedIntent(), 0, 1);
        assertNull(shadowOf(notifications).getNotification(1));

        // Play and Previous act on playback again
        service.onStartCommand(actionIntent(paused, "Play"), 0, 1);
        StandInSupport.waitFor("playing again", () -> playback.isPlaying());
        // Previous, again from the earlier notification, goes from the 26th episode back to the
        // 27th.
        service.onStartCommand(actionIntent(playing, "Previous episode"), 0, 1);
        StandInSupport.waitFor("the previous episode", () -> playback.isPlaying() && "27. Making room".equals(title(shadowOf(service).getLastForegroundNotification())));

        // Tapping it opens the player
        service.onStartCommand(shadowOf(playing.contentIntent).getSavedIntent(), 0, 1);
        // The start of PlayerActivity is recorded on the application's shadow.
        assertEquals(PlayerActivity.class.getName(), shadowOf(service.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Stopped (the audio focus taken by another app), it goes away
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener the app gave with its last audio focus request, as the system would
        // on a permanent loss.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        StandInSupport.waitFor("the notification removed", () -> !playback.isPlaying() && shadowOf(notifications).getNotification(1) == null);
    }

    @Test
    public void mediaButtonsToggleSkipAndGoBackAndTheSessionFollowsTheEpisode() throws Exception {
        final MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager playback = main._playbackManager;
        SystemNotificationsService service = Robolectric.buildService(SystemNotificationsService.class).create().get();

        StandInSupport.tapEpisode(main, "27. Making room");
        // canMovePrev is awaited too, so the later Previous press has an episode to go back to.
        StandInSupport.waitFor("the ongoing notification", () -> playback.isPlaying() && playback.canMovePrev() && shadowOf(service).getLastForegroundNotification() != null);
        // The session manager of the service's playback module
        final PlaybackMediaSessionManager session = field(((List<?>) field(service, List.class)).get(0), PlaybackMediaSessionManager.class);
        StandInSupport.waitFor("the session's title", () -> "27. Making room".equals(sessionTitle(session)));

        // The headset hook toggles play and pause like the play/pause key.
        pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        StandInSupport.waitFor("paused by the headset button", () -> !playback.isPlaying());
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        StandInSupport.waitFor("playing again", () -> playback.isPlaying());

        pressMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        StandInSupport.waitFor("the next episode in the session", () -> "26. Ferry crossings".equals(sessionTitle(session)) && playback.isPlaying());
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        StandInSupport.waitFor("back to the episode in the session", () -> "27. Making room".equals(sessionTitle(session)) && playback.isPlaying());
        // The session's metadata also carries the display subtitle expected for this episode.
        assertEquals("Morning Notes", field(session, MediaMetadataCompat.class).getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE));
    }

    /**
     * What the system does on a media button: creates the receiver the manifest declares for
     * MEDIA_BUTTON and hands it the key's down and up events.
     */
    static void pressMediaButton(int keyCode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app's own receivers.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(button, 0);
        // The first receiver found must be PlaybackRemoteControlReceiver; it is also the one
        // instantiated below.
        assertEquals(PlaybackRemoteControlReceiver.class.getName(), receivers.get(0).activityInfo.name);
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // A new instance for each of the down and up events, so the receiver cannot rely on
            // state kept between them.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
            receiver.onReceive(app, new Intent(button).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
    }

    /**
     * The metadata last given to the media session.
     */
    static String sessionTitle(PlaybackMediaSessionManager session) throws Exception {
        // Reads the title key from the first MediaMetadataCompat field of the session manager.
        return field(session, MediaMetadataCompat.class).getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    /**
     * Walks the class and then each superclass, returning the value of the first declared field
     * whose type fits; it may be null. Throws IllegalArgumentException when no field in the
     * hierarchy fits.
     */
    static <T> T field(Object target, Class<T> type) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return type.cast(field.get(target));
                }
            }
        }
        throw new IllegalArgumentException(target.getClass() + " has no " + type);
    }

    static String title(Notification notification) {
        // A null notification gives null, so the equals checks in the waits fail instead of
        // throwing.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static List<String> actionTitles(Notification notification) {
        List<String> titles = new ArrayList<>();
        // A notification without actions gives an empty list.
        for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
            titles.add(notification.actions[i].title.toString());
        }
        return titles;
    }

    static Intent actionIntent(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (title.equals(action.title.toString())) {
                // The intent saved in the action's PendingIntent is what a tap would send to the
                // service.
                return shadowOf(action.actionIntent).getSavedIntent();
            }
        }
        // Lists the titles that were there, so a failure shows the notification's actual actions.
        throw new AssertionError("No action " + title + " in " + actionTitles(notification));
    }
}
