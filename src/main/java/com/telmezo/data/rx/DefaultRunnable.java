package com.telmezo.data.rx;

import org.slf4j.LoggerFactory;

/**
 * Wraps a runnable so an exception thrown by _run is logged and swallowed instead of reaching the
 * scheduler, which keeps a periodic task scheduled.
 */
public abstract class DefaultRunnable implements Runnable {
	@Override
	public final void run() {
		try {
			_run();
		} catch (Throwable e) {
			LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking " + DefaultRunnable.class.getSimpleName() + ".run()", e);
		}
	}

	protected abstract void _run();
}
