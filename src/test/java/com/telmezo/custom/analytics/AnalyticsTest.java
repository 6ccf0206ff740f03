/*
 * Checks the analytics hits the app produces by reading what Robolectric captured for the GAv4 log
 * tag. Before each test it grants network permissions, enables verbose logging for that tag and
 * puts GoogleAnalytics into dry run. Each test opens MainActivity through StandInSupport with an
 * app tracking id set in the app data, or removed, and counts matching hit lines through hits().
 * One test expects each screen view twice, once per tracker. The other advances the main looper's
 * clock five minutes and expects one keep-alive event.
 */
package com.telmezo.custom.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.view.EpisodeItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Screen views and the keep-alive tick, seen as the hits of the served Google Analytics SDK: in
 * dry run it logs each hit its trackers would have sent (tag GAv4).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Before
    public void dryRunAnalytics() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Makes Log.isLoggable answer true for GAv4 at every level, so the SDK's verbose hit lines
        // are written and captured.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    @Test
    public void screensAndDialogsReportTheirNamesToTheTelmezoAndTheAppsTrackers() throws Exception {
        MainActivity main = openMain("UA-44864-1");
        // Two screenview hits for the root path are one per tracker; the trailing comma in "cd=/,"
        // keeps "cd=/episode-info," from matching.
        StandInSupport.waitFor("the main screen's views", () -> hits("t=screenview", "cd=/,").size() == 2);

        // A one-element array lets the lambda store the row it finds, since a lambda can only
        // capture effectively final locals.
        final EpisodeItemView[] row = new EpisodeItemView[1];
        // The decor view is searched again on every check until an episode row exists.
        StandInSupport.waitFor("an episode row", () -> (row[0] = StandInSupport.episodeRow(main.getWindow().getDecorView(), null)) != null);
        row[0].performLongClick();

        StandInSupport.waitFor("the info dialog's views", () -> hits("t=screenview", "cd=/episode-info,").size() == 2);
        // The tid filter splits the dialog's two hits by tracker: one carries YOUR_GA_TRACKING_ID,
        // the other the id passed to openMain.
        assertEquals(1, hits("cd=/episode-info,", "tid=YOUR_GA_TRACKING_ID,").size());
        assertEquals(1, hits("cd=/episode-info,", "tid=UA-44864-1,").size());
    }

    @Test
    public void keepAliveTicksOnItsPeriodWhileInTheForeground() throws Exception {
        // org.json's put with a null value removes the key, so here the app data has no
        // ga_tracking_id at all.
        openMain(null);

        // Advances the main looper's clock by 300 seconds and runs every task due in that window,
        // keep-alive ticks included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));

        // Exactly one is expected, so a second tick inside these 300 seconds would fail the count.
        StandInSupport.waitFor("the keep-alive", () -> hits("t=event", "ec=System,", "ea=KeepAlive,").size() == 1);
    }

    private static MainActivity openMain(String appTrackingId) throws Exception {
        // The lambda edits the app data JSON before the main screen starts, so the tracking id is
        // in place from the first screen view.
        return StandInSupport.startMainScreen(data -> data.getJSONObject("application").put("ga_tracking_id", appTrackingId)).get();
    }

    /**
     * The hits the trackers would have sent that hold all the given parameters.
     */
    private static List<String> hits(String... params) {
        List<String> hits = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // Only dry-run hit lines count; other GAv4 log lines are skipped.
            if (item.msg.contains("Would have sent hit")) {
                // The matching reads parameters as " key=value" entries ending in a comma.
                // Appending a comma lets the last entry match too: a message ending "cd=/" becomes
                // "cd=/,", which matches " cd=/," and not " cd=/episode-info,".
                String hit = item.msg + ",";
                boolean all = true;
                for (String param : params) {
                    // The leading space keeps one key from matching inside a longer key. With no
                    // params given, every hit line matches.
                    all &= hit.contains(" " + param);
                }
                if (all) {
                    hits.add(hit);
                }
            }
        }
        return hits;
    }
}
