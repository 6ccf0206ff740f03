/*
 * Robolectric tests of audio ads: a preroll played before its episode, an ad slot filled from the
 * ads server with the mini player's label, the player's banner and the tracking reports, and when
 * the ad config is fetched. Before each test the main-thread scheduler is swapped for one that
 * delegates to AndroidSchedulers.mainThread but reports now() as wall time plus the main looper's
 * uptime gained since setup. That lets idleFor on the looper move the app's clock by hours; @After
 * restores the default. adRequests and trackingHits filter or slice the server's shared records,
 * so entries left by earlier tests are not counted.
 */
package com.telmezo.data.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.standin.RestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Audio ads: the preroll before an episode, the ads of an ad slot from the ads stand-in with the
 * mini player's label, the player page's banner and the tracking reports, and the ad config.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAdsTest {

    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    /**
     * The app reads the time through its main thread scheduler: here it moves on with the main
     * looper's clock too, as the hours go by.
     */
    @Before
    public void clockFollowsTheLooper() {
        // Captured before the override, so delegation reaches the real main scheduler and not the
        // replacement.
        final Scheduler main = AndroidSchedulers.mainThread();
        // Base for the offset: idling 5 hours adds 18,000,000 ms to uptime, so now() reads 5 hours
        // past the wall clock.
        final long uptime = SystemClock.uptimeMillis();
        RxSchedulers.overrideMainThread(new Scheduler() {
            @Override
            public Worker createWorker() {
                // Work still runs on the main looper, so idleFor also runs the app's scheduled
                // tasks.
                return main.createWorker();
            }

            @Override
            public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
                return main.scheduleDirect(run, delay, unit);
            }

            @Override
            public long now(TimeUnit unit) {
                return unit.convert(System.currentTimeMillis() + SystemClock.uptimeMillis() - uptime, TimeUnit.MILLISECONDS);
            }
        });
    }

    @After
    public void clockAsBefore() {
        // null restores the default main-thread scheduler for the next test.
        RxSchedulers.overrideMainThread(null);
    }

    @Test
    public void anEpisodeStartingWithAPrerollPlaysItFirst() throws Exception {
        final MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager playback = main._playbackManager;
        StandInSupport.tapEpisode(main, "30. Thirty mornings");
        StandInSupport.waitFor("playing", () -> playback.isPlaying());
        // The preroll is the first segment, while the mini player already shows the episode's
        // title.
        assertEquals(AudioSegment.Type.PREROLL, playback.getCurrentSegment().getType());
        assertEquals("30. Thirty mornings", text(main, R.id.mini_player_title));

        // The five seconds preroll, then the episode from its start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StandInSupport.waitFor("the episode", () -> playback.isPlaying() && playback.getCurrentSegment().getType() == AudioSegment.Type.EPISODE);
        // Under a second means the episode starts at its beginning, not 5 seconds in.
        assertTrue(playback.getPosition() < 1000);
    }

    @Test
    public void anAdSlotPlaysTheAdsOfTheAdsServerWithItsLabelBannerAndReports() throws Exception {
        final MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager playback = main._playbackManager;
        // Hits already recorded; trackingHits skips this many, so only this test's reports count.
        final int reported = StandInSupport.standIns().getRest().getAdTrackingHits().size();
        StandInSupport.tapEpisode(main, "29. Open windows");
        StandInSupport.waitFor("the ad playing", () -> playback.isPlaying() && playback.getCurrentPlayingAd() != null);
        RestServer.Hit request = adRequests("audio-ads").get(0);
        // The first ad request of this install must carry the category parameter.
        assertEquals("talk", request.getParams().get("category"));

        // The mini player shows the ad label instead of the episode
        StandInSupport.waitFor("the ad label", () -> main.findViewById(R.id.mini_player_ad).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.mini_player_content).getVisibility());
        assertEquals("Advertisement", text(main, R.id.mini_player_ad_text));

        // The player's page shows the banner; its impression is reported, a tap opens its URL
        main.findViewById(R.id.mini_player_background).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        // visibleView searches from the decor view, so the banner is found only when it and every
        // ancestor are visible.
        StandInSupport.waitFor("the banner", () -> visibleView(player.getWindow().getDecorView(), R.id.player_episode_ad_image) != null);
        StandInSupport.waitFor("the banner's impression", () -> trackingHits(reported).contains("ad-1-banner/impression"));
        visibleView(player.getWindow().getDecorView(), R.id.player_episode_ad_image).performClick();
        // The banner tap starts a view of the ad's click URL.
        assertEquals("https://example.com/offer", shadowOf(player).getNextStartedActivity().getDataString());

        // The ad's ten seconds, then the episode
        for (int i = 0; i < 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        StandInSupport.waitFor("the episode after the ad", () -> playback.isPlaying() && playback.getCurrentPlayingAd() == null
                && main.findViewById(R.id.mini_player_content).getVisibility() == View.VISIBLE);
        // All quartile reports plus the banner's impression and open; containsAll ignores order
        // and repeats.
        final List<String> reports = Arrays.asList("audio/start", "audio/impression", "audio/first_quartile", "audio/midpoint",
                "audio/third_quartile", "audio/complete", "ad-1-banner/impression", "ad-1-banner/open");
        StandInSupport.waitFor("the ad's reports " + reports, () -> trackingHits(reported).containsAll(reports));
    }

    @Test
    public void theAdConfigIsFetchedOnStartThenAfterSixHoursWhileOnlineOrForANewCountry() throws Exception {
        // Config requests are not filtered by client id, so the count from earlier tests is taken
        // first.
        final int before = adRequests("config").size();
        ActivityController<MainActivity> main = StandInSupport.startMainScreen();
        StandInSupport.waitFor("the config on start", () -> adRequests("config").size() == before + 1
                && PreferenceManager.getDefaultSharedPreferences(main.get()).contains("spAdConfig"));
        // A loose check of the stored config text.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main.get()).getString("spAdConfig", "").contains("true"));

        // Back in the foreground within six hours: no request
        main.pause().stop();
        // Five hours in the background, still under six since the fetch on start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        main.restart().resume();
        assertNoRequestSoon(before + 1);

        // Six hours after the last check
        main.pause().stop();
        // One more hour makes six since the last check, so resuming fetches again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        main.restart().resume();
        StandInSupport.waitFor("the config after six hours", () -> adRequests("config").size() == before + 2);

        // Six hours later offline: none until the network is back
        main.pause().stop();
        // Seven hours, past the six-hour limit, but the network goes away before the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(7));
        ConnectivityManager connectivity = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast lets the app see it is offline before it resumes.
        main.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main.restart().resume();
        assertNoRequestSoon(before + 2);
        // Restoring the saved network info and broadcasting again triggers the fetch that waited.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandInSupport.waitFor("the config when online again", () -> adRequests("config").size() == before + 3);

        // The device's country changes: at once, for the new country
        RuntimeEnvironment.setQualifiers("it-rIT");
        main.get().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        StandInSupport.waitFor("the config for the new country", () -> adRequests("config").size() == before + 4);
        // Index before + 3 is the fourth config request since the test began, the one after the
        // locale change.
        assertEquals("IT", adRequests("config").get(before + 3).getParams().get("country"));
    }

    static void assertNoRequestSoon(int requests) throws Exception {
        // Waits with an always-true condition, then sleeps half a second before counting the
        // requests.
        StandInSupport.waitFor("the foreground", () -> true);
        Thread.sleep(500);
        assertEquals(requests, adRequests("config").size());
    }

    static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View visibleView(View view, int id) {
        // A hidden view prunes its whole subtree; the first match in depth-first order is
        // returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = visibleView(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String clientId() {
        // The install's id, which the ads requests carry as client_id.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("spInstallUUID", null);
    }

    /**
     * This install's requests to the ads stand-in ("config" or "audio-ads").
     */
    static List<RestServer.Hit> adRequests(String kind) {
        List<RestServer.Hit> hits = new ArrayList<>();
        for (RestServer.Hit hit : StandInSupport.standIns().getRest().getAdRequests()) {
            // Config requests are kept whatever their client id; audio-ads requests only when
            // client_id matches this install.
            if (hit.getKind().equals(kind) && ("config".equals(kind) || clientId().equals(hit.getParams().get("client_id")))) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /**
     * The tracking reports that reached the ads stand-in after the first ones, as source/event.
     */
    static List<String> trackingHits(int from) {
        List<String> all = new ArrayList<>();
        for (RestServer.Hit hit : StandInSupport.standIns().getRest().getAdTrackingHits()) {
            // Each report as source/kind, for example "audio/start".
            all.add(hit.getParams().get("source") + "/" + hit.getKind());
        }
        // Drops the first from entries recorded before the test; from must not exceed the current
        // count.
        return all.subList(from, all.size());
    }
}
