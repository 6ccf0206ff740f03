package com.telmezo.data.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * What playback leaves behind: the last episode, loaded again (paused) when the program comes
 * back with nothing loaded, and the played position kept in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPersistencyTest {

    @BeforeClass
    public static void startStandIns() {
        // Prints Android Log output to the console while the test runs.
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void comingBackWithNothingLoadedLoadsTheLastEpisodePaused() throws Exception {
        ActivityController<MainActivity> first = StandInSupport.startMainScreen();
        final PlaybackManager before = first.get()._playbackManager;
        StandInSupport.tapEpisode(first.get(), "26. Ferry crossings");
        StandInSupport.waitFor("playing", () -> before.isPlaying());
        before.pause();
        StandInSupport.waitFor("paused", () -> !before.isPlaying());
        // Goes down the lifecycle to destroy, as when the program is left.
        first.pause().stop().destroy();

        // The program starts again over the same preferences and database (a new graph)
        RuntimeEnvironment.getApplication().onCreate();

        final MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager after = main._playbackManager;
        // A new PlaybackManager proves that the paused episode below comes from what was kept, not
        // from the old object.
        assertNotSame(before, after);
        StandInSupport.waitFor("the last episode loaded", () -> after.getState() == PlaybackManager.State.PAUSED);
        assertEquals("26. Ferry crossings", after.getCurrentContentTitle());
        // In its show's queue
        StandInSupport.waitFor("its show's queue", () -> after.canMovePrev() && after.canMoveNext());
    }

    @Test
    public void thePlayedPositionIsKeptInTheDatabaseWhilePlayingAndOnStop() throws Exception {
        final MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager playback = main._playbackManager;
        StandInSupport.tapEpisode(main, "26. Ferry crossings");
        StandInSupport.waitFor("playing", () -> playback.isPlaying());

        // Played from the start (after five seconds), then the position every 30 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandInSupport.waitFor("the played episode", () -> lastPosition(1026) == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // By 6 + 30 = 36 s of playing, the periodic save after the one at five seconds has written
        // at least 30000.
        StandInSupport.waitFor("the position while playing", () -> lastPosition(1026) >= 30000);

        // Tapping the playing row pauses it: the position reached is kept
        StandInSupport.tapEpisode(main, "26. Ferry crossings");
        // Waits for the pause and for the row to hold the exact position reached, as written on
        // stop.
        StandInSupport.waitFor("the position on stop", () -> !playback.isPlaying() && lastPosition(1026) == playback.getPosition());
        // At least 36 s have played at speed 1 before the pause.
        assertTrue(lastPosition(1026) >= 36000);
    }

    /**
     * The last position kept for an episode played without a login (user 0), -1 if not played.
     */
    static long lastPosition(int episodeId) {
        // A fresh read-only handle on each call, closed in finally, so every wait reads what the
        // app has written by then.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("TelmezoCustom").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT last_position FROM episodes_plays WHERE user_id = 0 AND episode_id = ?", new String[] {String.valueOf(episodeId)})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            db.close();
        }
    }
}
