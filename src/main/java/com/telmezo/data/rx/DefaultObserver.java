/*
 * Wraps each DisposableObserver callback in a try/catch around the matching underscore hook, so a
 * Throwable from a handler is logged under the subclass's logger instead of escaping to RxJava.
 * Subclasses override only the hooks they need.
 */
package com.telmezo.data.rx;

import io.reactivex.observers.DisposableObserver;

import org.slf4j.LoggerFactory;

public class DefaultObserver<T> extends DisposableObserver<T> {
	@Override
	public final void onComplete() {
		try {
			_onCompleted();
		} catch (Throwable e) {
			LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking " + DefaultObserver.class.getSimpleName() + ".onComplete()", e);
		}
	}

	@Override
	public final void onError(Throwable t) {
		try {
			_onError(t);
		} catch (Throwable e) {
			LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking " + DefaultObserver.class.getSimpleName() + ".onError(t) with parameter: " + t, e);
		}
	}

	@Override
	public final void onNext(T t) {
		try {
			_onNext(t);
		} catch (Throwable e) {
			LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking " + DefaultObserver.class.getSimpleName() + ".onNext(t) with parameter: " + t, e);
		}
	}

	/**
	 * The empty defaults let a subclass react to a single signal; note that onComplete delegates
	 * to the differently spelled _onCompleted.
	 */
	protected void _onCompleted() {}
	protected void _onError(Throwable t) {}
	protected void _onNext(T t) {}
}
