/*
 * Runs EpisodeRepository against the RestServer set up by StandInSupport.standIns() and checks
 * what comes back. get() moves each request onto the io scheduler and blocks for its first item.
 * The first test reads one episode and then pages through a show's episodes by following the next
 * URL, checking that no episode appears on both pages. The second test turns a 404 into an
 * HttpError and checks how ApiErrorJsonParser treats envelopes.
 */
package com.telmezo.data.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.player.info.PlayerEpisodeInfoPresenter;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.ApiErrorJsonParser;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.standin.RestServer;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * The repositories of the app's graph against the REST stand-in: what reaches the server and
 * what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {
    private static RestServer server;
    /**
     * Recreated before every test by setUp.
     */
    private EpisodeRepository _episodes;

    @BeforeClass
    public static void startStandIns() {
        server = StandInSupport.standIns().getRest();
    }

    @Before
    public void setUp() throws Exception {
        _episodes = StandInSupport.injected(new PlayerEpisodeInfoPresenter(new Episode(0)), EpisodeRepository.class);
    }

    /**
     * blockingFirst waits on the test thread for the first item; an error emitted by the request
     * is thrown from here, which the HttpError catch relies on.
     */
    private static <T> T get(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void readsAnEpisodeAndTheShowsEpisodesPageByPage() throws Exception {
        assertEquals("30. Thirty mornings", get(_episodes.getEpisode(1030)).getTitle());

        // With a page size of 10, a full first page and a non-null next URL show the show has more
        // episodes to fetch.
        ApiPager<Episode> first = get(_episodes.getShowEpisodes(new Show(server.getShowId()), false, false, 10));
        assertEquals(10, first.getItems().size());
        assertNotNull(first.getNextUrl());

        // The next URL is handed back exactly as the first page returned it.
        ApiPager<Episode> second = get(_episodes.getEpisodesPager(first.getNextUrl()));
        assertEquals(10, second.getItems().size());
        Set<Integer> ids = new HashSet<>();
        for (Episode episode : first.getItems()) ids.add(episode.getEpisodeId());
        // HashSet.add returns false for an id already present, so an episode repeated across pages
        // fails, and the message names it.
        for (Episode episode : second.getItems()) assertTrue("seen twice: " + episode.getEpisodeId(), ids.add(episode.getEpisodeId()));
        // A type sent as JSON null leaves the episode without a type
        assertNull(EpisodeJsonParser.DECODER.decode(new JSONObject("{\"episode_id\":1,\"type\":null}")).getType());
    }

    @Test
    public void readsTheErrorEnvelope() throws Exception {
        // 999999 is an id the server has no episode for.
        try {
            get(_episodes.getEpisode(999999));
            fail("an unknown episode must fail");
        } catch (HttpError e) {
            // The status and message come from the server's error response.
            assertEquals(404, e.getStatusCode());
            assertEquals("No such episode", e.getMessage());
        }
        // Several messages are joined; a body without the envelope is not an API error
        assertEquals("a, b", ApiErrorJsonParser.PARSER.parse(422, new JSONObject("{\"response\":{\"error\":{\"messages\":[\"a\",\"b\"]}}}")).getMessage());
        // The parse must throw JSONException; the empty catch is the passing path.
        try {
            ApiErrorJsonParser.PARSER.parse(500, new JSONObject("{\"error\":\"x\"}"));
            fail("a body without the envelope must be rejected");
        } catch (JSONException expected) {
        }
    }
}
