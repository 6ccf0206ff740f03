/*
 * Plays episodes from the main screen's list and follows the mini player that tracks playback.
 * tapRow waits for the first page of 25 rows, scrolls the third row (TITLE) into view and clicks
 * it. The tests then read state from MainActivity's PlaybackManager and from the views of the row
 * and the mini player. The main looper is idled for a set number of seconds, so the playback
 * position and the progress bar move forward. The live episode test then goes on to
 * PlayerActivity, built from the intent that the mini player started.
 */
package com.telmezo.custom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.EpisodeItemView;
import com.telmezo.data.playback.PlaybackManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

/**
 * Playing an episode from the main screen's list, and the mini player that follows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayFromListTest {
    /**
     * Title of the third row of the first page; the first test expects it to play as episode 1028.
     */
    private static final String TITLE = "28. The first frost";
    /**
     * Title of an episode whose row must show the live badge.
     */
    private static final String LIVE = "20. Market day";

    @BeforeClass
    public static void startStandIns() {
        ShadowLog.stream = System.out;
        StandInSupport.standIns();
    }

    @Test
    public void tappingAnEpisodePlaysItInItsShowsQueueAndTappingItAgainPauses() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager playback = main._playbackManager;
        final EpisodeItemView row = tapRow(main);
        // The row's icons change once the playback state reaches the row, so the test waits on the
        // pause icon and not on the manager.
        StandInSupport.waitFor("the row's pause icon", () -> row._pauseIcon.getVisibility() == View.VISIBLE);

        assertEquals(PlaybackManager.State.PLAYING, playback.getState());
        assertEquals(1028, playback.getCurrentEpisode().getEpisodeId());
        // The current segment's URL must point at segment 0 of episode 1028's audio.
        assertTrue(playback.getCurrentSegment().getHttpUrl(), playback.getCurrentSegment().getHttpUrl().endsWith("/audio/episodes/1028/0.wav"));
        // Its neighbours in the show: 29 before it, 27 after it
        StandInSupport.waitFor("the queue's neighbours", () -> playback.canMovePrev() && playback.canMoveNext());
        // Idling the main looper for three seconds moves the clock forward; the position, in
        // milliseconds, must then be at least 3000.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue("position " + playback.getPosition(), playback.getPosition() >= 3000);

        // A second click on the playing row pauses it instead of starting it again.
        row.performClick();
        StandInSupport.waitFor("the row's play icon", () -> row._playIcon.getVisibility() == View.VISIBLE);
        assertEquals(PlaybackManager.State.PAUSED, playback.getState());
        assertEquals(View.GONE, row._pauseIcon.getVisibility());
    }

    @Test
    public void miniPlayerShowsTheLoadedEpisodeFollowsItsPlaybackAndOpensThePlayer() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager playback = main._playbackManager;
        tapRow(main);
        StandInSupport.waitFor("the episode playing", () -> playback.getState() == PlaybackManager.State.PLAYING);
        // Two idle seconds let the progress bar pass 1000, which is checked below.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertEquals(TITLE, ((TextView) main.findViewById(R.id.mini_player_title)).getText().toString());
        ImageView image = (ImageView) main.findViewById(R.id.mini_player_art_image);
        // The image must come from the placeholder drawable; this is checked through Robolectric's
        // shadow of the drawable.
        assertEquals(R.drawable.player_mini_placeholder_48dp, shadowOf(image.getDrawable()).getCreatedFromResId());
        final CircularPlayButton playButton = (CircularPlayButton) main.findViewById(R.id.mini_player_play_pause_button);
        assertEquals(PlayButton.State.PLAYING, playButton.getState());
        ProgressBar progress = (ProgressBar) main.findViewById(R.id.mini_player_progress_bar);
        assertEquals(60000, progress.getMax());
        // After the two idle seconds, the progress must be past 1000 on a scale of 0 to 60000.
        assertTrue("progress " + progress.getProgress(), progress.getProgress() > 1000);
        // The prev and next buttons follow a boolean resource, so the expected visibility is read
        // from that same flag instead of being fixed.
        int seekVisibility = main.getResources().getBoolean(R.bool.mini_player_seek_enabled) ? View.VISIBLE : View.GONE;
        assertEquals(seekVisibility, main.findViewById(R.id.mini_player_prev).getVisibility());
        assertEquals(seekVisibility, main.findViewById(R.id.mini_player_next).getVisibility());
        StandInSupport.screenshot(main, "MainActivity-mini-player-playing");

        playButton.performClick();
        StandInSupport.waitFor("the mini player paused", () -> playButton.getState() == PlayButton.State.PAUSED);
        assertEquals(PlaybackManager.State.PAUSED, playback.getState());
        StandInSupport.screenshot(main, "MainActivity-mini-player-paused");

        // Clicking the mini player's background starts PlayerActivity, and nextStarted takes that
        // intent.
        main.findViewById(R.id.mini_player_background).performClick();
        StandInSupport.nextStarted(PlayerActivity.class);
    }

    @Test
    public void aLiveEpisodeShowsTheLiveBadgeAndPlaysInThePlayersLiveArea() throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        final PlaybackManager playback = main._playbackManager;
        StandInSupport.tapEpisode(main, LIVE);
        EpisodeItemView row = StandInSupport.episodeRow(main.findViewById(R.id.list), LIVE);
        assertEquals(View.VISIBLE, row._liveBadge.getVisibility());
        // A live episode's row has no date and no duration
        assertFalse(row._details.getText().toString(), row._details.getText().toString().contains("2017"));

        StandInSupport.waitFor("the live episode playing", () -> playback.getState() == PlaybackManager.State.PLAYING);
        main.findViewById(R.id.mini_player_background).performClick();
        // Built from the started intent, because Robolectric only records the start.
        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, StandInSupport.nextStarted(PlayerActivity.class)).setup().get();
        StandInSupport.waitFor("the live area", () -> player.findViewById(R.id.player_controls_live).getVisibility() == View.VISIBLE);
        // The podcast controls are INVISIBLE, not GONE, while the live area is shown.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.player_controls_podcast).getVisibility());
        assertTrue(playback.isPlaying());
    }

    private static EpisodeItemView tapRow(MainActivity main) throws Exception {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // A one-element array, so the lambda, which can only capture effectively final locals, can
        // store the row it finds.
        final EpisodeItemView[] row = new EpisodeItemView[1];
        StandInSupport.waitFor("the first page", () -> list.getAdapter().getItemCount() == 25);
        // The third row: scrolled into sight
        list.scrollToPosition(2);
        // The row is looked up inside the wait because it is bound only after the scroll has laid
        // it out.
        StandInSupport.waitFor("the row " + TITLE, () -> (row[0] = StandInSupport.episodeRow(list, TITLE)) != null);
        row[0].performClick();
        return row[0];
    }
}
