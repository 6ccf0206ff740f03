package com.telmezo.data.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {

	/**
	 Like the JDK's default thread factory (normal priority, not daemon), but names the threads
	 "<name>-thread-<n>" so they can be told apart in logs.
	 */
	public static class DefaultThreadFactory implements ThreadFactory {
		private final String _name;
		private final AtomicInteger _count = new AtomicInteger(1);

		public DefaultThreadFactory(String name) {
			_name = name;
		}

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, _name + "-thread-" + _count.getAndIncrement());
			thread.setDaemon(false);
			thread.setPriority(Thread.NORM_PRIORITY);
			return thread;
		}
	}
}
