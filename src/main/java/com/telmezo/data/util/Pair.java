package com.telmezo.data.util;

/**
 Two values held together, e.g. a user with its token or an old model with its new version.
 */
public class Pair<F, S> {
	public final F first;
	public final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}
}
