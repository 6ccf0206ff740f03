/*
 * Checks that each play start and stop is reported through the "statistics" job queue. Both tests
 * tap an episode row on MainActivity to start playback, advance the main looper six seconds so the
 * start report falls due, then tap the row again to pause. hits() filters the server's statistics
 * hits by this install's client_id, and queuedJobs() counts the queue's rows in the database. The
 * second test reports no active network before those steps, so both jobs must wait in the table.
 * It then restores the network, after which both must be sent and the table emptied.
 */
package com.telmezo.data.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.standin.RestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each play start and stop goes through the "statistics" queue (QueuedJobs) to the stand-in's
 * statistics_plays and statistics_stops; offline, the jobs wait for the network.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Runs once before the class's tests.
     */
    @BeforeClass
    public static void startStandIns() {
        // Sends Robolectric's log output to the console.
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void eachPlayStartAndStopReachesTheStandIn() throws Exception {
        final MainActivity main = StandInSupport.startMainScreen().get();
        StandInSupport.tapEpisode(main, "25. Questions, answered");
        StandInSupport.waitFor("playing", () -> main._playbackManager.isPlaying());

        // The start is reported after five seconds of playback
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Exactly one start, so a duplicate report also fails.
        StandInSupport.waitFor("the play start", () -> hits("plays").size() == 1);
        // The start carries the id of the episode on the tapped row.
        assertEquals("1025", hits("plays").get(0).getParams().get("episode_id"));

        // Tapping the playing row pauses it: the stop carries the length played
        StandInSupport.tapEpisode(main, "25. Questions, answered");
        StandInSupport.waitFor("the play stop", () -> hits("stops").size() == 1);
        RestServer.Hit stop = hits("stops").get(0);
        assertEquals("1025", stop.getParams().get("episode_id"));
        // An equal play_start ties the stop to the start it closes.
        assertEquals(hits("plays").get(0).getParams().get("play_start"), stop.getParams().get("play_start"));
        // At least 6000 ms because six seconds of looper time passed before the pause; the hit's
        // text is the failure message.
        assertTrue(stop.toString(), Long.parseLong(stop.getParams().get("play_length")) >= 6000);
        // Sent jobs must leave the table, or they would be sent again.
        StandInSupport.waitFor("the queue emptied", () -> queuedJobs() == 0);
    }

    @Test
    public void offlineTheReportsWaitInTheQueueUntilTheNetworkIsBack() throws Exception {
        final MainActivity main = StandInSupport.startMainScreen().get();
        StandInSupport.tapEpisode(main, "25. Questions, answered");
        StandInSupport.waitFor("playing", () -> main._playbackManager.isPlaying());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast makes connectivity listeners look at the change; the setter alone sends
        // none.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Six seconds makes the start report fall due while offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        StandInSupport.tapEpisode(main, "25. Questions, answered");
        // Two rows: the start and the stop.
        StandInSupport.waitFor("the start and the stop queued", () -> queuedJobs() == 2);
        // Allows half a second for any send to reach the server before asserting that none did.
        Thread.sleep(500);
        assertEquals(0, hits("plays").size() + hits("stops").size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // All three conditions together: both reports arrive once, and their jobs leave the table.
        StandInSupport.waitFor("the start and the stop sent", () -> hits("plays").size() == 1 && hits("stops").size() == 1 && queuedJobs() == 0);
    }

    /**
     * The stand-in's statistics hits of this install.
     */
    static List<RestServer.Hit> hits(String kind) {
        // Filtering on this install's id keeps hits with another client_id out of the counts.
        String clientId = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("spInstallUUID", null);
        List<RestServer.Hit> hits = new ArrayList<>();
        for (RestServer.Hit hit : StandInSupport.standIns().getRest().getStatisticsHits()) {
            // kind is "plays" or "stops".
            if (hit.getKind().equals(kind) && clientId.equals(hit.getParams().get("client_id"))) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /**
     * Opens the database read-only on each call and closes it in finally, so a waitFor poll always
     * sees current rows.
     */
    static long queuedJobs() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("TelmezoCustom").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // queryNumEntries runs a COUNT over the rows whose queue_name matches.
            return DatabaseUtils.queryNumEntries(db, "queued_jobs", "queue_name = ?", new String[] {"statistics"});
        } finally {
            db.close();
        }
    }
}
