/*
 * Plays episode 1001 through PlaybackManager and measures how far the position moves during ten
 * seconds of main-looper time. The test then writes a playback speed of 2 with a key built at
 * runtime, and checks that the next ten seconds advance the position twice as far. Both checks
 * allow 500 ms either way.
 */
package com.telmezo.data.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.StandInSupport;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * A preference changed while an episode plays reaches the PlaybackManager's player.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

    /**
     * Runs once before the class's tests.
     */
    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    @Test
    public void aPlaybackSpeedChangeReachesThePlayingEpisode() throws Exception {
        final PlaybackManager playback = StandInSupport.injected(new BaseActivity(), PlaybackManager.class);
        playback.load(new Episode(1001));
        playback.play();
        StandInSupport.waitFor("the episode playing", () -> playback.getState() == PlaybackManager.State.PLAYING);

        // Baseline read after PLAYING is reached, so only the looper time below counts.
        long start = playback.getPosition();
        // idleFor advances the looper clock by 10 s and runs what falls due; at speed 1 the
        // position should move 10000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(10000, playback.getPosition() - start, 500);

        // An equal key that is not the literal's instance, as one read from a resource would be
        String key = new StringBuilder("spPlayback").append("Speed").toString();
        // With a speed of 2f, the same 10 s of looper time should add 10000 * 2 = 20000 ms.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putFloat(key, 2f).commit();
        // Lets the preference change reach the player before the new baseline is taken, so the
        // measured span runs entirely at the new speed.
        shadowOf(Looper.getMainLooper()).idle();
        start = playback.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(20000, playback.getPosition() - start, 500);
    }
}
