/*
 * Checks that DataManager syncs when the app returns to the foreground, and not while playback
 * carries on in the background. The test records every APP_STATE_CHANGE event, sets up
 * MainActivity, and waits for DataManager to reach READY from cached data. It then starts an
 * episode, pauses and stops the screen, and backdates the last sync by seven hours. After draining
 * the main looper, DataManager must still be READY. Restarting the screen must move DataManager to
 * EXPIRED, with the recorded states in order.
 */
package com.telmezo.data.appstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;

import io.reactivex.functions.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's state, worked out from its visible screens and its playback, reaching DataManager's
 * sync: only coming back to the foreground syncs the app data (the stand-in then says that the
 * subscription has ended); playing on in the background does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    /**
     * Runs once before the class's tests, so the test shares whatever StandInSupport.standIns()
     * sets up.
     */
    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    @Test
    public void playingInTheBackgroundKeepsTheDataAndComingBackSyncsIt() throws Exception {
        // Filled in arrival order; the final check compares its toString, so any extra or missing
        // transition fails the test.
        final List<AppStateManager.State> states = new ArrayList<>();
        // Subscribed before MainActivity is built, so the first FOREGROUND that setup() causes is
        // recorded.
        StandInSupport.injected(new BaseActivity(), com.telmezo.data.bus.EventBus.class).queue(EventQueues.APP_STATE_CHANGE)
                .subscribe(new Consumer<AppStateChangeEvent>() {
                    @Override
                    public void accept(AppStateChangeEvent event) {
                        states.add(event.getCurrentState());
                    }
                });
        StandInSupport.storeActiveAppData(RuntimeEnvironment.getApplication(), null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final DataManager data = ((BaseActivity) main.get())._dataManager;
        final PlaybackManager playback = main.get()._playbackManager;
        // The later check that no sync happened means something only once DataManager has left its
        // loading state for READY.
        StandInSupport.waitFor("the cached app data", () -> data.getState() == DataManager.State.READY);
        playback.load(new Episode(1001));
        playback.play();
        StandInSupport.waitFor("the episode playing", () -> playback.getState() == PlaybackManager.State.PLAYING);

        // The screen goes away while the episode plays on; hours later nothing has synced
        main.pause().stop();
        // 7 * 3600 * 1000 = 25,200,000 ms in the past makes the last sync look stale; commit()
        // writes synchronously, so the value is in place before the looper runs.
        PreferenceManager.getDefaultSharedPreferences(main.get()).edit().putLong("spLastSyncCustomAppData", System.currentTimeMillis() - 7 * 3600 * 1000L).commit();
        // Runs every task already due on the main looper, so a sync triggered by going to the
        // background would have happened by the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataManager.State.READY, data.getState());

        // Returning to the foreground is the transition expected to start the sync.
        main.start();
        StandInSupport.waitFor("the sync", () -> data.getState() == DataManager.State.EXPIRED);
        // BACKGROUND sits between two FOREGROUND entries: one from setup() and one from start().
        assertEquals("[FOREGROUND, BACKGROUND, FOREGROUND]", states.toString());
    }
}
