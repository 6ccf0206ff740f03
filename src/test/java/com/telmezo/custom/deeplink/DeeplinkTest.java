/*
 * Starts DeeplinkActivity with VIEW intents built the way the system would, then takes the next
 * started intent from StandInSupport to see where the link led. An episode link for the app's own
 * show leads to PlayerActivity. The test builds that activity from the recorded intent, because
 * Robolectric records started activities instead of launching them. Any other link leads back to
 * MainActivity. Each test opens the main screen first, so every link is followed with the app
 * already running.
 */
package com.telmezo.custom.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.data.playback.PlaybackManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Links to the show's episodes, opened while the program runs: DeeplinkActivity is started with a
 * VIEW intent as the system would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    @BeforeClass
    public static void startStandIns() {
        // Sends Robolectric's log output to the console, so the app's logs appear beside the test
        // output.
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void episodeLinkPlaysTheEpisodeInThePlayer() throws Exception {
        StandInSupport.startMainScreen();

        openLink("https://www.telmezo.com/episode/1002");

        // Robolectric only records the start, so the player is built from the intent that
        // DeeplinkActivity sent; setup() runs its lifecycle so that playback can begin.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, StandInSupport.nextStarted(PlayerActivity.class)).setup().get();
        final PlaybackManager playback = player._playbackManager;
        // Playback starts asynchronously, so the test polls for PLAYING before it reads the
        // current episode.
        StandInSupport.waitFor("the episode playing", () -> playback.getState() == PlaybackManager.State.PLAYING);
        assertEquals(1002, playback.getCurrentEpisode().getEpisodeId());
        assertTrue(StandInSupport.visibleTexts(player).toString(), StandInSupport.visibleTexts(player).contains("2. Why mornings matter"));
    }

    @Test
    public void userEpisodeLinkOnTheAppsSchemeRelaunchedFromRecentsOpensThePlayerPaused() throws Exception {
        StandInSupport.startMainScreen();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telmezo://open/user/noravidal/episode-3"));
        // This flag marks the intent as relaunched from recents; in that case the episode is
        // expected to be loaded but left PAUSED rather than playing.
        link.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        Robolectric.buildActivity(DeeplinkActivity.class, link).setup();

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, StandInSupport.nextStarted(PlayerActivity.class)).setup().get();
        final PlaybackManager playback = player._playbackManager;
        StandInSupport.waitFor("the episode loaded", () -> playback.getState() == PlaybackManager.State.PAUSED);
        assertEquals(1003, playback.getCurrentEpisode().getEpisodeId());
    }

    @Test
    public void otherLinksAndOtherShowsEpisodesEndOnTheMainScreen() throws Exception {
        // The app is another show's: the stand-in's episodes are not its own
        StandInSupport.startMainScreen(data -> data.getJSONObject("show").put("show_id", 999));

        // Each link must end in a start of MainActivity. The links are an episode that is no
        // longer the app's show (its show_id was changed above), a user episode link, a page that
        // is not an episode, and a different host.
        for (String link : new String[] {
                "https://www.telmezo.com/episode/1001",
                "https://www.telmezo.com/user/someoneelse/episode-1",
                "https://www.telmezo.com/about",
                "https://www.example.com/episode/1001" }) {
            openLink(link);
            StandInSupport.nextStarted(MainActivity.class);
        }
    }

    /**
     * Builds and sets up DeeplinkActivity with a plain VIEW intent that carries no extra flags.
     */
    private static void openLink(String link) {
        Robolectric.buildActivity(DeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }
}
