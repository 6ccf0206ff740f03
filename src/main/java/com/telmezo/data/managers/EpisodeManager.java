/*
 * Runs the chat actions of an episode and exposes its realtime streams. A post begins with
 * postMessage(Episode, String), which builds a pending message for the logged user and hands it to
 * postMessage(EpisodeMessage); that method announces SENDING, then either the server's copy or a
 * failure. Deleting and reporting write a status into the message's metadata before and after the
 * repository call, so the same object the caller passed in carries the latest state. The five
 * observe methods all go through _observe, which turns channel events into parsed models.
 */
package com.telmezo.data.managers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageReportStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.realtime.RealtimeClient;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Episode chat actions and their realtime side. Posting, deleting and reporting a message go
 * through the repository and announce each step on the EPISODE_MESSAGE_*_STATE_CHANGE queues
 * (from the main thread); the realtime streams follow the episode's channel "episode-{id}".
 */
public class EpisodeManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EpisodeManager.class);
	
	/**
	 * Realtime event names on an episode channel; message events carry an episode message JSON,
	 * user events a user JSON.
	 */
	private static final String EVENT_MESSAGE_CREATED = "message_created";
	private static final String EVENT_MESSAGE_UPDATED = "message_updated";
	private static final String EVENT_MESSAGE_DELETED = "message_deleted";
	private static final String EVENT_USER_BLOCKED = "user_blocked";
	private static final String EVENT_USER_UNBLOCKED = "user_unblocked";
	
	private final EventBus _bus;
	private final EpisodeRepository _repository;
	private final RealtimeClient _realtime;
	private final UserManager _userManager;
	
	
	public EpisodeManager(EventBus bus, EpisodeRepository repository, RealtimeClient realtime, UserManager userManager) {
		_bus = bus;
		_repository = repository;
		_realtime = realtime;
		_userManager = userManager;
	}
	
	
	/*
	 * Messages
	 */
	/**
	 * Posts a new message written by the logged user; it is announced as SENDING with a local id
	 * until the API answers.
	 */
	public void postMessage(Episode episode, String text) {
		// Null when nobody is signed in; the method then returns before anything is published, so
		// no SENDING event appears.
		User user = _userManager.getLoggedUser();
		
		if (user == null) {
			LOGGER.warn("Unable to post message. No user signed in yet.");
			return;
		}
		
		// The random UUID lets each pending copy be matched with its answer. The creation time is
		// now, in ISO UTC. The owner flag is true only when the ids match: an episode by author 42
		// posted to by user 42 gives true.
		EpisodeMessage message = new EpisodeMessage(0)
			.setLocalId(UUID.randomUUID().toString())
			.setEpisodeId(episode.getEpisodeId())
			.setText(text)
			.setCreatedAt(FormatUtil.formatISODateTimeUTC(new Date()))
			.setAuthorId(user.getUserId())
			.setAuthorFullname(user.getFullname())
			.setAuthorSiteUrl(user.getSiteUrl())
			.setAuthorImageOriginalUrl(user.getImageOriginalUrl())
			.setAuthorOwner(episode.getAuthorId() == user.getUserId());
		
		// Both a first post and a retry go through this one overload, so they publish the same
		// events.
		postMessage(message);
	}
	
	/**
	 * Posts (or posts again, after a failure) a message not yet on the server.
	 */
	public void postMessage(final EpisodeMessage message) {
		// This is published on the caller's thread before the request is subscribed, so listeners
		// see SENDING before any outcome.
		_bus.publish(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sending(message));
		
		// The API echoes the local id, so the answer replaces the pending copy.
		_repository.postEpisodeMessage(new Episode(message.getEpisodeId()), message.getText(), message.getLocalId())
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultObserver<EpisodeMessage>() {
				
				@Override
				protected void _onNext(EpisodeMessage sent) {
					// The published message is the server's copy, not the pending one the caller
					// built.
					_bus.publish(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sent(sent));
				}
				
				@Override
				protected void _onError(Throwable e) {
					// A 403 means the user is banned from this chat (isUnauthorizedError).
					LOGGER.warn("Unable to post message: " + e.getMessage());
					// The failure carries the original pending message, local id included, so it
					// can be passed back to postMessage(EpisodeMessage) to retry.
					_bus.publish(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sendFailure(message, e));
				}
			});
	}
	
	/**
	 * The status is written into the caller's own message object before and after the repository
	 * call. Success or failure is published from the main thread.
	 */
	public void deleteMessage(final EpisodeMessage message) {
		// The presenter only re-renders the message, so its status is set here.
		message.setMetadata(EpisodeMessage.METADATA_STATUS, EpisodeMessage.Status.DELETING);
		_bus.publish(EventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleting(message));
		
		_repository.deleteEpisodeMessage(message)
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultObserver<Void>() {
				
				@Override
				protected void _onCompleted() {
					// The stream is typed Void, so success is signalled by completion, not by an
					// item.
					message.setMetadata(EpisodeMessage.METADATA_STATUS, EpisodeMessage.Status.DELETE_SUCCESS);
					_bus.publish(EventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleted(message));
				}
				
				@Override
				protected void _onError(Throwable e) {
					LOGGER.warn("Unable to delete message: " + e.getMessage());
					message.setMetadata(EpisodeMessage.METADATA_STATUS, EpisodeMessage.Status.DELETE_FAILURE);
					_bus.publish(EventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleteFailure(message));
				}
			});
	}
	
	/**
	 * Follows the same pattern as deleteMessage: REPORTING first, then REPORT_SUCCESS or
	 * REPORT_FAILURE on the same object.
	 */
	public void reportMessage(final EpisodeMessage message) {
		message.setMetadata(EpisodeMessage.METADATA_STATUS, EpisodeMessage.Status.REPORTING);
		_bus.publish(EventQueues.EPISODE_MESSAGE_REPORT_STATE_CHANGE, EpisodeMessageReportStateChangeEvent.reporting(message));
		
		_repository.reportEpisodeMessage(message)
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultObserver<Void>() {
				
				@Override
				protected void _onCompleted() {
					message.setMetadata(EpisodeMessage.METADATA_STATUS, EpisodeMessage.Status.REPORT_SUCCESS);
					_bus.publish(EventQueues.EPISODE_MESSAGE_REPORT_STATE_CHANGE, EpisodeMessageReportStateChangeEvent.reported(message));
				}
				
				@Override
				protected void _onError(Throwable e) {
					LOGGER.warn("Unable to report message: " + e.getMessage());
					message.setMetadata(EpisodeMessage.METADATA_STATUS, EpisodeMessage.Status.REPORT_FAILURE);
					_bus.publish(EventQueues.EPISODE_MESSAGE_REPORT_STATE_CHANGE, EpisodeMessageReportStateChangeEvent.reportFailure(message));
				}
			});
	}
	
	
	/*
	 * Realtime
	 */
	public Observable<EpisodeMessage> observeMessageAdded(Episode episode) {
		// Each call sets up its own observation of the episode's channel; streams for different
		// event names are independent.
		return _observe(episode, EVENT_MESSAGE_CREATED, EpisodeMessageJsonParser.PARSER);
	}
	
	public Observable<EpisodeMessage> observeMessageUpdated(Episode episode) {
		return _observe(episode, EVENT_MESSAGE_UPDATED, EpisodeMessageJsonParser.PARSER);
	}
	
	public Observable<EpisodeMessage> observeMessageDeleted(Episode episode) {
		return _observe(episode, EVENT_MESSAGE_DELETED, EpisodeMessageJsonParser.PARSER);
	}
	
	public Observable<User> observeBlockedUser(Episode episode) {
		return _observe(episode, EVENT_USER_BLOCKED, UserJsonParser.PARSER);
	}
	
	public Observable<User> observeUnblockedUser(Episode episode) {
		return _observe(episode, EVENT_USER_UNBLOCKED, UserJsonParser.PARSER);
	}
	
	/**
	 * Events whose data can't be parsed are logged and skipped, so the stream stays open.
	 */
	private <T> Observable<T> _observe(Episode episode, final String eventName, final ApiResponseJsonParser<T> parser) {
		// The channel is built from the episode id; for example, episode 17 gives "episode-17".
		return _realtime.observe("episode-" + episode.getEpisodeId(), eventName)
			.concatMap(new Function<RealtimeClient.Event, ObservableSource<T>>() {
				@Override
				public ObservableSource<T> apply(RealtimeClient.Event event) {
					// Each inner source is a just or an empty and finishes at once, so concatMap
					// keeps events in arrival order without holding any back.
					try {
						// The event data must be a JSON object string. An exception from the
						// JSONObject constructor or from the parser lands in the same catch.
						return Observable.just(parser.parse(new JSONObject(event.getData())));
					} catch (Exception e) {
						LOGGER.warn("Unable to parse realtime event " + eventName + ": " + e.getMessage());
						return Observable.empty();
					}
				}
			});
	}
}
