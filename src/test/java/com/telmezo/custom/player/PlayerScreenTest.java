/*
 * Drives the player screen under Robolectric with native drawing. Each test reaches PlayerActivity
 * through openPlayerPlaying: it starts the main screen, taps an episode row, plays past the
 * preroll and then clicks the mini player. A test then reads views by id, acts on them, and waits
 * on the PlaybackManager the activity holds or on the intents the application recorded. playUntil
 * moves the main looper's clock so playback time advances. currentPage, chapterText, markPositions
 * and texts pull out what a view shows or draws. JUnit runs startStandIns once before any test,
 * and every test relies on the setup it does.
 */
package com.telmezo.custom.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.common.PlayButton;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.player.chapters.PlayerChaptersActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.HorizontalViewPager;
import com.telmezo.custom.view.MarkedSeekBar;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The player screen and what it opens, reached as the program reaches it: the start behind the
 * expiry check, a tap on the newest episode's row in the main screen (it plays), then a tap on
 * the mini player. The newest episode (30) has a 5 s preroll, 2 minutes of episode and three
 * chapters (0:00, 0:20 with a link, 0:50).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerScreenTest {

    /**
     * Titles as the main list and the player show them. NEWEST is first in the show's queue and
     * SECOND comes right after it, which the prev/next and swipe tests rely on.
     */
    static final String NEWEST = "30. Thirty mornings";
    static final String SECOND = "29. Open windows";

    @BeforeClass
    public static void startStandIns() {
        // Sends Robolectric's log output to standard out so it appears with the test output.
        ShadowLog.stream = System.out;
        // The returned object is ignored here; the chat tests keep it to reach its REST server.
        StandInSupport.standIns();
    }

    @Test
    public void controlsShowTheEpisodeAndTheSeekBarSeeks() throws Exception {
        final PlayerActivity player = openPlayerPlaying(NEWEST);
        final PlaybackManager playback = player._playbackManager;
        final MarkedSeekBar seekbar = (MarkedSeekBar) player.findViewById(R.id.player_controls_seekbar);
        final TextView current = (TextView) player.findViewById(R.id.player_controls_progress_current);

        // The total counts only the episode, not the preroll: 2 minutes of episode shows as 02:00,
        // not 02:05.
        assertEquals(NEWEST, text(player, R.id.player_episode_title));
        assertEquals("02:00", text(player, R.id.player_controls_progress_total));
        // openPlayerPlaying returns only once the episode segment plays, so the button must
        // already show PLAYING.
        assertEquals(PlayButton.State.PLAYING, ((CircularPlayButton) player.findViewById(R.id.player_controls_play)).getState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_controls_podcast).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.player_controls_live).getVisibility());

        // A mark is drawn at each chapter's start: 0:00, 0:20 and 0:50 of 2:00
        StandInSupport.waitFor("the chapter marks", () -> markPositions(seekbar).size() == 3);
        // The marks come from one fresh draw after the wait. Gaps are measured from the first mark
        // at 0:00, so the left padding cancels out.
        List<Float> marks = markPositions(seekbar);
        // The track width excludes padding. With width W, the 0:20 mark lies W*20/120 past the
        // 0:00 mark and the 0:50 mark W*50/120 past it, within one pixel; W = 600 gives 100 and
        // 250.
        float width = seekbar.getWidth() - seekbar.getPaddingLeft() - seekbar.getPaddingRight();
        assertEquals(width * 20 / 120, marks.get(1) - marks.get(0), 1);
        assertEquals(width * 50 / 120, marks.get(2) - marks.get(0), 1);

        // Dragging shows the time under the finger; releasing seeks there and plays on
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekbar).getOnSeekBarChangeListener();
        // Starting the touch first makes the progress change a drag. Progress is in milliseconds,
        // so 60000 shows as 01:00 while playback has not moved yet.
        listener.onStartTrackingTouch(seekbar);
        seekbar.setProgress(60000);
        assertEquals("01:00", current.getText().toString());
        // Only the release seeks. The position may already be past 60000 when it is read, hence
        // the >= check.
        listener.onStopTrackingTouch(seekbar);
        StandInSupport.waitFor("the seek", () -> playback.getPosition() >= 60000 && playback.isPlaying());
        // Moving the clock until the label leaves 01:00 proves time runs after the seek. The label
        // must then start with 01:0, which shows it moved by seconds rather than jumping.
        playUntil("the time going on", () -> !"01:00".equals(current.getText().toString()));
        assertTrue(current.getText().toString(), current.getText().toString().startsWith("01:0"));

        // While playing, the play button pauses. The button's state is waited on before the
        // manager's state is checked.
        player.findViewById(R.id.player_controls_play).performClick();
        StandInSupport.waitFor("the pause", () -> ((CircularPlayButton) player.findViewById(R.id.player_controls_play)).getState() == PlayButton.State.PAUSED);
        assertFalse(playback.isPlaying());
    }

    @Test
    public void prevAndNextAreEnabledAsTheQueueAllows() throws Exception {
        final PlayerActivity player = openPlayerPlaying(NEWEST);
        final View prev = player.findViewById(R.id.player_controls_prev);
        View next = player.findViewById(R.id.player_controls_next);

        // The newest episode is first in the show's queue: nothing before it
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());

        // Moving to the episode that plays leaves it playing where it is, past its preroll
        PlaybackManager playback = player._playbackManager;
        // The position is taken before moveTo so the check below can show that moving to the
        // episode already playing neither sends it back to an ad nor goes back in time.
        long position = playback.getPosition();
        playback.moveTo(playback.getCurrentEpisode());
        // idle runs the work posted to the main looper without moving the clock, so a restart
        // would show at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playback.isPlaying());
        assertNull(playback.getCurrentPlayingAd());
        assertTrue(playback.getPosition() >= position);

        next.performClick();
        // The second episode has one before it, so prev turns on; next staying enabled means the
        // queue goes on past it.
        StandInSupport.waitFor("the next episode", () -> SECOND.equals(text(player, R.id.player_episode_title)) && prev.isEnabled());
        assertTrue(next.isEnabled());

        prev.performClick();
        StandInSupport.waitFor("the previous episode", () -> NEWEST.equals(text(player, R.id.player_episode_title)) && !prev.isEnabled());
    }

    @Test
    public void carouselShowsTheChapterAndSwipingPlaysAnotherEpisode() throws Exception {
        final PlayerActivity player = openPlayerPlaying(NEWEST);
        final PlaybackManager playback = player._playbackManager;
        final HorizontalViewPager pager = (HorizontalViewPager) player.findViewById(R.id.player_carousel_pager);

        // One page per queued episode, the playing one shown
        assertEquals(playback.getEpisodes().size(), pager.getAdapter().getCount());
        // The pager's page index matches the playing episode's index in the queue.
        assertEquals(playback.getEpisodes().indexOf(playback.getCurrentEpisode()), pager.getCurrentItem());

        // The current page shows the chapter at the playing time; a chapter's link asks first
        StandInSupport.waitFor("the first chapter", () -> "Hello".equals(chapterText(player)));
        // chapterText returns null while the chapter view is hidden, so the literal's equals keeps
        // the wait null-safe.
        playUntil("the chapter with a link", () -> "Thirty mornings".equals(chapterText(player)));
        currentPage(player).findViewById(R.id.player_episode_chapter).performClick();
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirmation.getWindow().getDecorView()).contains(player.getString(R.string.chapter_open_url_confirmation)));
        // Nothing has started yet: the link opens only after the confirmation.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the button's posted work before the recorded intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/thirty", browser.getDataString());

        // Swiping to the next page plays that episode
        pager.beginFakeDrag();
        // Drags left by 60% of the inner width, more than half a page, so endFakeDrag settles on
        // the next page instead of snapping back. An inner width of 1000 drags by -600.
        pager.fakeDragBy(-(pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight()) * 0.6f);
        pager.endFakeDrag();
        StandInSupport.waitFor("the swiped-to episode", () -> SECOND.equals(text(player, R.id.player_episode_title)));
        assertEquals(SECOND, playback.getCurrentEpisode().getTitle());
        // Page 1 is the second queued episode.
        assertEquals(1, pager.getCurrentItem());
        // Its page is now the current one, with the info button
        assertEquals(View.VISIBLE, currentPage(player).findViewById(R.id.player_episode_info).getVisibility());
    }

    @Test
    public void shareSendsTheEpisodeUrl() throws Exception {
        PlayerActivity player = openPlayerPlaying(NEWEST);
        // The id is read before the click to build the expected link.
        int id = player._playbackManager.getCurrentEpisode().getEpisodeId();

        player.findViewById(R.id.player_controls_share).performClick();

        // Sharing goes through a chooser; the ACTION_SEND intent itself travels as the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.telmezo.com/episode/" + id, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void infoDialogShowsTheEpisodeAndItsDownload() throws Exception {
        PlayerActivity player = openPlayerPlaying(NEWEST);
        int id = player._playbackManager.getCurrentEpisode().getEpisodeId();

        currentPage(player).findViewById(R.id.player_episode_info).performClick();
        // The dialog may show only after posted work has run, so the test waits for it.
        StandInSupport.waitFor("the info dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(NEWEST, text(dialog, R.id.player_info_episode_title));
        // Only the year is checked, leaving the date's format free.
        assertTrue(text(dialog, R.id.player_info_published_date), text(dialog, R.id.player_info_published_date).contains("2017"));
        assertEquals("Episode 30 of Morning Notes.", text(dialog, R.id.player_info_episode_description));
        // The empty-description placeholder stays hidden when a description exists.
        assertEquals(View.GONE, dialog.findViewById(R.id.player_info_episode_description_empty).getVisibility());

        dialog.findViewById(R.id.player_info_episode_download).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Only the end of the path is checked, so the API host is not pinned.
        assertTrue(download.getDataString(), download.getDataString().endsWith("/v2/episodes/" + id + "/download"));
    }

    @Test
    public void infoDialogOfAnEpisodeWithItsDownloadOffHasNoDownloadButton() throws Exception {
        // This episode has its download turned off, and the dialog hides the button rather than
        // disabling it.
        PlayerActivity player = openPlayerPlaying("19. Stairs and landings");

        currentPage(player).findViewById(R.id.player_episode_info).performClick();
        StandInSupport.waitFor("the info dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("19. Stairs and landings", text(dialog, R.id.player_info_episode_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.player_info_episode_download).getVisibility());
    }

    @Test
    public void chaptersListMarksThePlayingOneAndTappingSeeksThere() throws Exception {
        PlayerActivity player = openPlayerPlaying(NEWEST);
        final PlaybackManager playback = player._playbackManager;
        final View chaptersButton = player.findViewById(R.id.player_controls_chapters);
        // The test waits for the button to be enabled before clicking it.
        StandInSupport.waitFor("the chapters button", () -> chaptersButton.isEnabled());

        chaptersButton.performClick();
        // Under Robolectric the click only records the intent. The chapters activity is built from
        // that intent and taken through setup so its list gets laid out.
        PlayerChaptersActivity chapters = Robolectric.buildActivity(PlayerChaptersActivity.class, StandInSupport.nextStarted(PlayerChaptersActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) chapters.findViewById(R.id.list);
        StandInSupport.waitFor("the chapter rows", () -> list.getChildCount() == 3);

        // The playing chapter is bold without its time; the others show their start
        assertEquals("Hello", text(list.getChildAt(0), R.id.chapter_item_title));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.chapter_item_time).getVisibility());
        assertEquals("00:20", text(list.getChildAt(1), R.id.chapter_item_time));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.chapter_item_link).getVisibility());
        assertEquals("Goodbye", text(list.getChildAt(2), R.id.chapter_item_title));
        assertEquals("00:50", text(list.getChildAt(2), R.id.chapter_item_time));
        StandInSupport.screenshot(chapters, "PlayerChaptersActivity");

        // Tapping the 0:50 row finishes the list screen and makes the player seek to 50000 ms and
        // keep playing.
        list.getChildAt(2).performClick();
        assertTrue(chapters.isFinishing());
        StandInSupport.waitFor("the seek to the chapter", () -> playback.getPosition() >= 50000 && playback.isPlaying());
    }

    // ---- The way to the player

    /**
     * The program's way to the player: start behind the expiry check, tap the episode's row in
     * the main screen's list, wait for it to play, then tap the mini player.
     */
    static PlayerActivity openPlayerPlaying(String title) throws Exception {
        MainActivity main = StandInSupport.startMainScreen().get();
        StandInSupport.tapEpisode(main, title);
        final PlaybackManager playback = main._playbackManager;
        // PLAYING can be reached during the preroll; the wait below goes on until the episode
        // segment plays.
        StandInSupport.waitFor(title + " playing", () -> playback.getState() == PlaybackManager.State.PLAYING);

        // Past the preroll, into the episode itself
        playUntil(title + " itself playing", () -> playback.isPlaying() && playback.getCurrentSegment().getType() == AudioSegment.Type.EPISODE
                && playback.getPosition() > 0);

        // The mini player's click starts PlayerActivity, which is built from the recorded intent
        // and set up.
        main.findViewById(R.id.mini_player_background).performClick();
        return Robolectric.buildActivity(PlayerActivity.class, StandInSupport.nextStarted(PlayerActivity.class)).setup().get();
    }

    /**
     * Plays on, the clock moving in steps of 250 ms, until the condition holds.
     */
    private static void playUntil(String what, Callable<Boolean> condition) throws Exception {
        // Each check first moves the main looper's clock by 250 ms, running timed work such as
        // playback progress, and only then evaluates the condition.
        StandInSupport.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.call();
        });
    }

    /**
     * Activity, Dialog and View each declare their own findViewById, hence three overloads. Each
     * one casts to TextView and fails if the id is missing or is not a text view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The carousel page of the playing episode.
     */
    private static View currentPage(PlayerActivity player) {
        // The adapter is read only for the page count in the failure message.
        PlayerEpisodeImagesAdapter adapter = (PlayerEpisodeImagesAdapter) ((HorizontalViewPager) player.findViewById(R.id.player_carousel_pager)).getAdapter();
        Episode episode = player._playbackManager.getCurrentEpisode();
        // Pages are fragments. The playing page is the one with a view whose "episode" argument
        // equals the current episode.
        for (android.support.v4.app.Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerEpisodeImageFragment && fragment.getView() != null
                    && episode.equals(fragment.getArguments().getSerializable("episode"))) {
                return fragment.getView();
            }
        }
        // Throws instead of returning null, so the test fails here with the episode and page
        // count.
        throw new AssertionError("No page for " + episode + " among " + adapter.getCount());
    }

    private static String chapterText(PlayerActivity player) {
        TextView chapter = (TextView) currentPage(player).findViewById(R.id.player_episode_chapter);
        // Null while hidden, so a wait cannot match a hidden chapter title.
        return chapter.getVisibility() == View.VISIBLE ? chapter.getText().toString() : null;
    }

    /**
     * Where the seek bar draws its chapter marks (the left edges of the mark bitmaps).
     */
    private static List<Float> markPositions(MarkedSeekBar seekbar) {
        final List<Float> xs = new ArrayList<>();
        // At least 1x1, because createBitmap throws on a zero width or height, which the bar has
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(seekbar.getWidth(), 1), Math.max(seekbar.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The canvas subclass records each left edge instead of drawing. Only this four-argument
        // drawBitmap is caught, so anything drawn another way is not counted.
        seekbar.draw(new Canvas(bitmap) {
            @Override
            public void drawBitmap(Bitmap mark, float left, float top, Paint paint) {
                xs.add(left);
            }
        });
        return xs;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks the tree depth-first, a view before its children, collecting every TextView's
        // text. For a plain view the loop below runs zero times.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
