package com.telmezo.data.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The request params as the repositories build them (EpisodeRepository.getShowEpisodes).
 */
public class ObjectUtilTest {

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Takes key-value pairs, so the list must be even; with an odd count, keyValues[i + 1]
        // throws.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    @Test
    public void mapStringsAndMergeBuildTheShowEpisodesParams() {
        // A key with no value (the last of an odd list) maps to an empty value; values become strings
        assertEquals(map("show_id", "501", "limit", "10", "export", ""), ObjectUtil.mapStrings("show_id", 501, "limit", 10, "export"));
        // A null value also maps to an empty string.
        assertEquals(map("text", "hi", "local_id", ""), ObjectUtil.mapStrings("text", "hi", "local_id", null));

        // Merged exports join their non-empty values in order; null maps are skipped
        assertEquals(map("show_id", "501", "export", "episode_segments,episode_stats"), ObjectUtil.merge(
                ObjectUtil.mapStrings("show_id", 501, "export"),
                ObjectUtil.mapStrings("export", "episode_segments"),
                ObjectUtil.mapStrings("export", "episode_stats")));
        // The null map is skipped, and the empty export value adds no leading comma.
        assertEquals(map("show_id", "501", "export", "episode_stats"), ObjectUtil.merge(
                ObjectUtil.mapStrings("show_id", 501, "export"), null, ObjectUtil.mapStrings("export", "episode_stats")));
    }
}
