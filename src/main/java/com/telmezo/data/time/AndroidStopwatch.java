package com.telmezo.data.time;

import android.os.SystemClock;

/**
 * Stopwatch on the Android monotonic clock: elapsedRealtime counts from boot, including deep
 * sleep, is never negative and is not moved by wall-clock changes.
 */
public class AndroidStopwatch extends Stopwatch {
	@Override
	protected long now() {
		// A wall-clock source would let a clock change make a measured interval negative.
		return SystemClock.elapsedRealtime();
	}
}
