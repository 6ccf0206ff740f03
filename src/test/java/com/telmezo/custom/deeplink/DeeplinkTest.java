package com.telmezo.custom.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.telmezo.custom.LoadingActivity;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.parsers.UserApplicationDataJsonParser;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.data.playback.PlaybackManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Links to the show's episodes, opened while the program runs: DeeplinkActivity is started with a
 * VIEW intent as the system would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void episodeLinkPlaysTheEpisodeInThePlayer() throws Exception {
        startProgram();

        openLink("https://www.telmezo.com/episode/1002");

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, nextStarted(PlayerActivity.class)).setup().get();
        final PlaybackManager playback = player._playbackManager;
        StandInSupport.waitFor("the episode playing", () -> playback.getState() == PlaybackManager.State.PLAYING);
        assertEquals(1002, playback.getCurrentEpisode().getEpisodeId());
        assertTrue(StandInSupport.visibleTexts(player).toString(), StandInSupport.visibleTexts(player).contains("2. Why mornings matter"));
    }

    @Test
    public void userEpisodeLinkOnTheAppsSchemeRelaunchedFromRecentsOpensThePlayerPaused() throws Exception {
        startProgram();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telmezo://open/user/noravidal/episode-3"));
        link.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        Robolectric.buildActivity(DeeplinkActivity.class, link).setup();

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, nextStarted(PlayerActivity.class)).setup().get();
        final PlaybackManager playback = player._playbackManager;
        StandInSupport.waitFor("the episode loaded", () -> playback.getState() == PlaybackManager.State.PAUSED);
        assertEquals(1003, playback.getCurrentEpisode().getEpisodeId());
    }

    @Test
    public void otherLinksAndOtherShowsEpisodesEndOnTheMainScreen() throws Exception {
        // The app is another show's: the stand-in's episodes are not its own
        startProgram(999);

        for (String link : new String[] {
                "https://www.telmezo.com/episode/1001",
                "https://www.telmezo.com/user/someoneelse/episode-1",
                "https://www.telmezo.com/about",
                "https://www.example.com/episode/1001" }) {
            openLink(link);
            assertEquals(link, MainActivity.class.getName(), nextStarted(Activity.class).getComponent().getClassName());
        }
    }

    private static void startProgram() throws Exception {
        startProgram(StandInSupport.standIns().getRest().getShowId());
    }

    /**
     * The program's start behind the expiry check, its app data given the show id, up to the main
     * screen.
     */
    private static void startProgram(int showId) throws Exception {
        JSONObject data = UserApplicationDataJsonParser.ENCODER.encode(StandInSupport.storeActiveAppData(RuntimeEnvironment.getApplication()));
        data.getJSONObject("show").put("show_id", showId);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("spCustomAppData", data.toString()).commit();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        nextStarted(MainActivity.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Only what the link starts is looked at
        }
    }

    private static void openLink(String link) {
        Robolectric.buildActivity(DeeplinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    private static Intent nextStarted(Class<? extends Activity> type) throws Exception {
        StandInSupport.waitFor(type.getSimpleName() + " started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (type != Activity.class) {
            assertEquals(type.getName(), next.getComponent().getClassName());
        }
        return next;
    }
}
