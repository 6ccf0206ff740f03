package com.telmezo.data.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.player.info.PlayerEpisodeInfoPresenter;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.ApiErrorJsonParser;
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
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The repositories of the app's graph against the REST stand-in: what reaches the server and
 * what comes back, with the logged user's token and its loss.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {
    private static RestServer server;
    private EpisodeRepository _episodes;
    private UserManager _userManager;

    @BeforeClass
    public static void startStandIns() {
        server = StandInSupport.standIns().getRest();
    }

    @Before
    public void setUp() throws Exception {
        _episodes = StandInSupport.injected(new PlayerEpisodeInfoPresenter(new Episode(0)), EpisodeRepository.class);
        _userManager = StandInSupport.injected(new BaseActivity(), UserManager.class);
    }

    private static <T> T get(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void readsAnEpisodeAndTheShowsEpisodesPageByPage() throws Exception {
        assertEquals("30. Thirty mornings", get(_episodes.getEpisode(1030)).getTitle());

        ApiPager<Episode> first = get(_episodes.getShowEpisodes(new Show(server.getShowId()), false, false, 10));
        assertEquals(10, first.getItems().size());
        assertNotNull(first.getNextUrl());

        ApiPager<Episode> second = get(_episodes.getEpisodesPager(first.getNextUrl()));
        assertEquals(10, second.getItems().size());
        Set<Integer> ids = new HashSet<>();
        for (Episode episode : first.getItems()) ids.add(episode.getEpisodeId());
        for (Episode episode : second.getItems()) assertTrue("seen twice: " + episode.getEpisodeId(), ids.add(episode.getEpisodeId()));
    }

    @Test
    public void postsAMessageWithTheUsersTokenAndLogsOutWhenTheTokenIsRefused() throws Exception {
        int userId = server.addUser("Ada Token", "ada.token@example.com", "ada-password");
        StandInSupport.logIn(_userManager, "ada.token@example.com", "ada-password");

        EpisodeMessage sent = get(_episodes.postEpisodeMessage(new Episode(1001), "Hello from Ada", "local-1"));
        assertEquals(userId, sent.getAuthorId());
        assertEquals("local-1", sent.getLocalId());
        List<JSONObject> stored = server.getMessages(1001);
        assertEquals(userId, stored.get(stored.size() - 1).getInt("author_id"));

        server.revokeTokens(userId);
        try {
            get(_episodes.postEpisodeMessage(new Episode(1001), "Still here?", "local-2"));
            fail("a refused token must fail the request");
        } catch (HttpError e) {
            assertEquals(401, e.getStatusCode());
        }
        StandInSupport.waitFor("the logout", () -> !_userManager.isUserLogged());
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("spApiToken", null));
    }

    @Test
    public void readsTheErrorEnvelope() throws Exception {
        try {
            get(_episodes.getEpisode(999999));
            fail("an unknown episode must fail");
        } catch (HttpError e) {
            assertEquals(404, e.getStatusCode());
            assertEquals("No such episode", e.getMessage());
        }
        // Several messages are joined; a body without the envelope is not an API error
        assertEquals("a, b", ApiErrorJsonParser.PARSER.parse(422, new JSONObject("{\"response\":{\"error\":{\"messages\":[\"a\",\"b\"]}}}")).getMessage());
        try {
            ApiErrorJsonParser.PARSER.parse(500, new JSONObject("{\"error\":\"x\"}"));
            fail("a body without the envelope must be rejected");
        } catch (JSONException expected) {
        }
    }
}
