package com.telmezo.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmezo.custom.StandInSupport;
import com.telmezo.custom.player.info.PlayerEpisodeInfoPresenter;
import com.telmezo.data.models.Episode;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.repositories.EpisodeRepository;

import io.reactivex.schedulers.Schedulers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An episode with its segments, as the API gives it, kept the two ways the app keeps it: Java
 * serialization in the preferences (the last played episode, the session) and JSON in the
 * extras that open the chat and chapters screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SerializationUtilTest {

    @BeforeClass
    public static void startStandIns() {
        StandInSupport.standIns();
    }

    @Test
    public void anEpisodeWithSegmentsComesBackWhole() throws Exception {
        EpisodeRepository repository = StandInSupport.injected(new PlayerEpisodeInfoPresenter(new Episode(0)), EpisodeRepository.class);
        // Runs the request on an io thread and blocks until the episode arrives.
        Episode episode = repository.getEpisodeWithSegments(1030).subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(2, episode.getSegments().size());

        // A round trip through the Base64 string that the preferences keep.
        Episode kept = (Episode) SerializationUtil.deserializeBase64(SerializationUtil.serializeBase64(episode));
        assertEquals("30. Thirty mornings", kept.getTitle());
        assertEquals(2, kept.getSegments().size());
        assertEquals(120000, kept.getSegments().get(1).getDuration());
        // Input that does not decode gives null, not an exception.
        assertNull(SerializationUtil.deserializeBase64("not a serialized object"));

        // A round trip through the JSON that the screen extras carry.
        Episode passed = JsonUtil.safeJsonDecode(JsonUtil.safeJsonEncode(episode, EpisodeJsonParser.ENCODER), EpisodeJsonParser.DECODER);
        assertEquals("30. Thirty mornings", passed.getTitle());
        // The segments' URLs survive the JSON round trip, not only their lengths.
        assertEquals(episode.getSegments().get(1).getHttpUrl(), passed.getSegments().get(1).getHttpUrl());
        assertEquals(120000, passed.getSegments().get(1).getDuration());
    }
}
