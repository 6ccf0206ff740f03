package com.telmezo.data.rx;

import io.reactivex.functions.Action;

import org.slf4j.LoggerFactory;

/**
 * Wraps an action so an exception thrown by _run is logged and swallowed instead of reaching the
 * stream.
 */
public abstract class DefaultAction implements Action {
	@Override
	public final void run() {
		try {
			_run();
		} catch (Throwable e) {
			LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking " + DefaultAction.class.getSimpleName() + ".run()", e);
		}
	}

	protected abstract void _run();
}
