/*
 * Wraps an RxJava Consumer so subclasses implement only _accept. Any Throwable it throws is logged
 * under the subclass's logger and does not propagate into the stream.
 */
package com.telmezo.data.rx;

import io.reactivex.functions.Consumer;

import org.slf4j.LoggerFactory;

public abstract class DefaultConsumer<T> implements Consumer<T> {
	@Override
	public final void accept(T t) {
		try {
			_accept(t);
		} catch (Throwable e) {
			LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking " + DefaultConsumer.class.getSimpleName() + ".accept(t) with parameter: " + t, e);
		}
	}

	protected abstract void _accept(T t);
}
