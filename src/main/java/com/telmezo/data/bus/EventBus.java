package com.telmezo.data.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This event bus exposes "publish/subscribe" mechanisms
 * to edit/access different type of subscriptions queues.
 * <p>
 * Streams are categorised through the queue id and
 * the replay type.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class EventBus {
	private static Logger LOGGER = LoggerFactory.getLogger(EventBus.class);
	private final HashMap<String, Subject> _queues = new HashMap<>();

	/**
	 * This function adds an event into a queue, automatically
	 * creates a subscription queue if it doesn't exists.
	 */
	public <T> void publish(final EventQueue<T> queue, final T data) {
		// Publishing fans the same value out to every replay type the queue allows, so subscribers
		// of any lower replay type also receive it.
		Subject<T> subject;

		// Publish data into NO_REPLAY queue
		subject = _getSubject(queue, EventQueue.NO_REPLAY);
		// A null subject means the queue's replay type is below this one; the value is skipped for
		// that stream.
		if (subject != null) subject.onNext(data);

		// Publish data into LATEST queue
		subject = _getSubject(queue, EventQueue.REPLAY_LATEST);
		if (subject != null) subject.onNext(data);

		// Publish data into REPLAY_ALL queue
		subject = _getSubject(queue, EventQueue.REPLAY_ALL);
		if (subject != null) subject.onNext(data);
	}

	/**
	 * This function returns the non-replaying observable stream
	 * of the queue; it's suitable for streams that haven't
	 * to be immediately gathered when published
	 */
	public <T> Observable<T> queue(final EventQueue<T> queue) {
		return queue(queue, EventQueue.NO_REPLAY);
	}

	/**
	 * This function publish an observable stream with the desidered
	 * subscription method; it's suitable for streams that have
	 * to be immediately gathered when published
	 */
	public <T> Observable<T> queue(final EventQueue<T> queue,
	                               final int replayType) {
		// Returns null when replayType is above the queue's own replay type, so callers must ask
		// only for a type the queue supports.
		return _getSubject(queue, replayType);
	}

	/**
	 * This function returns a subcription queue;
	 * this method is the only one that can create the actual
	 * subscription streaming; to do so, once it checks that
	 * the queue doesn't exists, it creates one, depending on
	 * the queue replay type.
	 *
	 * Eg.: LATEST replay queues will be BehaviorSubject.
	 */
	private synchronized <T> Subject<T> _getSubject(
		final EventQueue<T> queue,
		final int replay
	) {
		// The queue isn't configured to provide events
		// with this replay type.
		if (replay > queue.getReplayType()) {
			// Replay types are ordered: a REPLAY_ALL queue also serves LATEST and NO_REPLAY
			// streams, while a NO_REPLAY queue serves only NO_REPLAY.
			return null;
		}

		// Build a queue key
		String key = queue.getId() + "_" + replay;

		// Create the queue on first access
		if (!_queues.containsKey(key)) {
			switch (replay) {
				case EventQueue.NO_REPLAY:
					_queues.put(key, PublishSubject.create());
					break;

				case EventQueue.REPLAY_LATEST:
					_queues.put(key, BehaviorSubject.create());
					break;

				case EventQueue.REPLAY_ALL:
					_queues.put(key, ReplaySubject.create());
					break;

				// An unknown replay value creates nothing, so the lookup below returns null.
				default:
					break;
			}
		}

		// The cast is unchecked; the typed EventQueue is what keeps one element type per key.
		return (Subject<T>) _queues.get(key);
	}
}
