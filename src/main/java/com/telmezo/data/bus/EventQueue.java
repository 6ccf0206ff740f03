package com.telmezo.data.bus;

/**
 * This event queue exposes its unique id and its replay type.
 */
public class EventQueue<T> {
	public static final int NO_REPLAY = 0;
	public static final int REPLAY_LATEST = 1;
	public static final int REPLAY_ALL = 2;

	/**
	 * Shared counter for all queues; the first queue gets id 1. The increment is not synchronized,
	 * so ids stay unique only while queues are built from one thread at a time.
	 */
	private static int QUEUE_ID_GENERATOR = 0;

	private final int _id;
	/**
	 * Expected to be NO_REPLAY, REPLAY_LATEST or REPLAY_ALL; the bus compares it by order, so
	 * higher values enable more streams.
	 */
	public  final int _replayType;

	/**
	 * This contructs defaults to a non-replaying
	 * event queue.
	 */
	public EventQueue() {
		this(EventQueue.NO_REPLAY);
	}

	/**
	 * This constructors creates a new event queue
	 */
	public EventQueue(final int replay) {
		_id = ++QUEUE_ID_GENERATOR;
		_replayType = replay;
	}

	/**
	 * This function returns the queue unique ID;
	 * no other queues can share this id
	 */
	public int getId() {
		return _id;
	}

	/**
	 * This function returns the queue replay state,
	 * mainly the replay type among NO_REPLAY,
	 * REPLAY_LATEST and REPLAY_ALL.
	 */
	public int getReplayType() {
		return _replayType;
	}
}
