package com.telmezo.data.util;

import java.util.List;

public class ListUtil {

	/**
	 When the list holds more than maxSize items, remove the oldest (first) ones so that only the
	 latest keepSize remain. Example: keepSize 5, maxSize 10 leaves 11 items as the last 5.
	 */
	public static void trimList(List<?> list, int keepSize, int maxSize) {
		if (list.size() > maxSize)
			list.subList(0, list.size() - keepSize).clear();
	}
}
