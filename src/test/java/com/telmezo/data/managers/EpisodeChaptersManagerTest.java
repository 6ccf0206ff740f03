/*
 * Checks that loading an episode into PlaybackManager makes EpisodeChaptersManager fetch its
 * chapters, announced by an EPISODE_CHAPTERS_AVAILABLE event. The test waits for that event, then
 * reads the chapter titles and looks up the chapter at times on either side of a boundary. A
 * second episode is then asked for directly. Once a second event arrives, that episode must have
 * an empty chapter list and no chapter at any time.
 */
package com.telmezo.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.player.chapters.PlayerChaptersPresenter;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeChaptersAvailableEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.playback.PlaybackManager;

import io.reactivex.functions.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of the playing episode, from the REST stand-in, and the chapter at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeChaptersManagerTest {

    /**
     * Runs once before the class's tests.
     */
    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    @Test
    public void loadsTheChaptersOfThePlayingEpisodeAndFindsTheChapterAtATime() throws Exception {
        // The same Episode instance goes to the presenter, the player and the lookups, so all of
        // them refer to one episode.
        Episode episode = new Episode(1030);
        final EpisodeChaptersManager chapters = StandInSupport.injected(new PlayerChaptersPresenter(episode), EpisodeChaptersManager.class);
        BaseActivity screen = new BaseActivity();
        EventBus bus = StandInSupport.injected(screen, EventBus.class);
        // Each event is appended, so the list's size counts finished chapter loads; the second
        // wait relies on that count reaching 2.
        final List<EpisodeChaptersAvailableEvent> available = new ArrayList<>();
        bus.queue(EventQueues.EPISODE_CHAPTERS_AVAILABLE).subscribe(new Consumer<EpisodeChaptersAvailableEvent>() {
            @Override
            public void accept(EpisodeChaptersAvailableEvent event) {
                available.add(event);
            }
        });

        // Loading the episode in the player is enough for its chapters to come
        StandInSupport.injected(screen, PlaybackManager.class).load(episode);
        // Reading the chapters before the first event would race the load.
        StandInSupport.waitFor("the chapters", () -> !available.isEmpty());

        List<String> titles = new ArrayList<>();
        for (EpisodeChapter chapter : chapters.getEpisodeChapters(episode)) titles.add(chapter.getTitle());
        assertEquals("[Hello, Thirty mornings, Goodbye]", titles.toString());
        // 19999 and 20000 straddle a boundary: the second chapter starts at 20000 ms, so one
        // millisecond earlier still resolves to "Hello".
        assertEquals("Hello", chapters.getEpisodeChapterAtTime(episode, 19999).getTitle());
        assertEquals("Thirty mornings", chapters.getEpisodeChapterAtTime(episode, 20000).getTitle());
        assertEquals("Goodbye", chapters.getEpisodeChapterAtTime(episode, 119000).getTitle());

        // An episode without chapters has none at any time
        final Episode plain = new Episode(1001);
        // The result of this first call is discarded; the call is made for the load it starts,
        // which the next wait sees as the second event.
        chapters.getEpisodeChapters(plain);
        StandInSupport.waitFor("the chapters of another episode", () -> available.size() == 2);
        // An episode without chapters gives an empty list, not null.
        assertEquals(0, chapters.getEpisodeChapters(plain).size());
        // With no chapters, the lookup returns null rather than throwing.
        assertNull(chapters.getEpisodeChapterAtTime(plain, 1000));
    }
}
