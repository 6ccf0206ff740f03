package com.telmezo.data.util;

import java.util.HashMap;
import java.util.Map;

public class ObjectUtil {

	/**
	 True when both are null or a.equals(b).
	 */
	public static boolean safeEquals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	/**
	 Build a string map from alternating keys and values, e.g. ("episode_id", 5, "limit", "100").
	 Values are turned into strings with String.valueOf. A key with no value (the last one of an
	 odd list) or a null value maps to an empty string, so every value in the map is non-null and
	 merge can fill it in later.
	 */
	public static HashMap<String, String> mapStrings(Object... keyValues) {
		HashMap<String, String> map = new HashMap<String, String>();

		for (int i = 0; i < keyValues.length; i += 2) {
			Object value = i + 1 < keyValues.length ? keyValues[i + 1] : null;
			map.put(String.valueOf(keyValues[i]), value != null ? String.valueOf(value) : "");
		}

		return map;
	}

	/**
	 Merge the given maps into a new one; null maps are skipped. When a key is in more than one
	 map, the non-empty values are joined with commas in the order given. Example:
	 {export: ""}, {export: "episode_segments"}, {export: "episode_stats"} gives
	 {export: "episode_segments,episode_stats"}.
	 */
	@SafeVarargs
	public static HashMap<String, String> merge(Map<String, String>... maps) {
		HashMap<String, String> merged = new HashMap<String, String>();

		for (Map<String, String> map : maps) {
			if (map == null)
				continue;

			for (Map.Entry<String, String> entry : map.entrySet()) {
				String previous = merged.get(entry.getKey());
				String value = entry.getValue();

				if (StringUtil.isEmpty(previous))
					merged.put(entry.getKey(), value);
				else if (!StringUtil.isEmpty(value))
					merged.put(entry.getKey(), previous + "," + value);
			}
		}

		return merged;
	}
}
