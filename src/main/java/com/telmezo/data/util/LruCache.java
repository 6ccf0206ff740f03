package com.telmezo.data.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 Map of at most maxSize entries; putting one more drops the least recently used. Safe to use
 from several threads.
 */
public class LruCache<K, V> {
	private final Map<K, V> _map;

	public LruCache(final int maxSize) {
		// Access order: get moves an entry to the most recently used end.
		_map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	/**
	 Return the cached value, or null.
	 */
	public synchronized V get(K key) {
		return _map.get(key);
	}

	public synchronized V put(K key, V value) {
		return _map.put(key, value);
	}
}
