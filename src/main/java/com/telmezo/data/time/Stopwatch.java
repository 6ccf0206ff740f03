/*
 * Times one interval: start() records a wall-clock time and a now() reading, stop() takes a second
 * now() reading, and getStop() adds their difference to the wall-clock start.
 */
package com.telmezo.data.time;

import java.util.Date;

public abstract class Stopwatch {
	private long _absoluteStart;
	private long _relativeStart;
	private long _relativeStop;
	
	public Stopwatch() {
		reset();
	}
	
	public void start() {
		// Only the first start after reset() counts, so a stopped watch must be reset before it
		// can start again.
		if(_relativeStart < 0) {
			_absoluteStart = System.currentTimeMillis();
			_relativeStart = now();
		}
	}

	public void stop() {
		if(_relativeStart >= 0 && _relativeStop < 0)
			_relativeStop = now();
	}
	
	public void reset() {
		// -1 marks each value as unset, so now() must not return negative readings.
		_absoluteStart = -1;
		_relativeStart = -1;
		_relativeStop = -1;
	}
	
	public boolean isStarted() {
		return _relativeStart >= 0 && _relativeStop < 0;
	}
	
	public Date getStart() {
		return _relativeStart < 0 ? null : new Date(_absoluteStart);
	}
	
	public Date getStop() {
		return _relativeStop < 0 ? null : new Date(_absoluteStart + (_relativeStop - _relativeStart));
	}

	protected abstract long now();
}
