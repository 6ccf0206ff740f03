/*
 * Hands out RxJava schedulers through static accessors. io, newThread, mainThread and from return
 * the scheduler installed through the matching override method when one is set, and otherwise the
 * library default. computation and immediate have no override. The static fields are shared
 * process-wide and read without synchronization, so an override is seen only by schedulers fetched
 * after it is set. Passing null to an override method restores the default.
 */
package com.telmezo.data.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public class RxSchedulers {
	private static Scheduler _io;
	private static Scheduler _newThread;
	private static Scheduler _mainThread;
	private static Scheduler _from;

	public static Scheduler computation() {
		return Schedulers.computation();
	}

	/**
	 * Trampoline runs work on the calling thread, queued behind any task already running there.
	 */
	public static Scheduler immediate() {
		return Schedulers.trampoline();
	}

	public static Scheduler io() {
		return _io != null ? _io : Schedulers.io();
	}

	public static Scheduler newThread() {
		return _newThread != null ? _newThread : Schedulers.newThread();
	}

	public static Scheduler mainThread() {
		return _mainThread != null ? _mainThread : AndroidSchedulers.mainThread();
	}

	/**
	 * While an override is set, the executor argument is ignored and the same override is returned
	 * for every executor.
	 */
	public static Scheduler from(Executor executor) {
		return _from != null ? _from : Schedulers.from(executor);
	}

	//-------------------------------------------------------------------------
	// Overrides
	//
	// These methods allow to override the returned Schedulers (from above
	// methods).

	public static void overrideIo(Scheduler override) {
		_io = override;
	}

	public static void overrideNewThread(Scheduler override) {
		_newThread = override;
	}

	public static void overrideMainThread(Scheduler override) {
		_mainThread = override;
	}

	public static void overrideFrom(Scheduler override) {
		_from = override;
	}
}
