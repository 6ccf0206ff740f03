package com.telmezo.data.managers;

import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The chat room of one episode at a time: while switched to an episode it follows the episode's
 * realtime events, keeps the messages received since (newest first) and counts the ones that
 * arrived while they could not be read. Everything runs on the main thread.
 */
public class ChatManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ChatManager.class);
	
	/**
	 * Tells that the unread count of an episode changed.
	 */
	public static class ChatUnreadChange {
		private final Episode _episode;
		
		public ChatUnreadChange(Episode episode) {
			_episode = episode;
		}
		
		public Episode getEpisode() {
			return _episode;
		}
	}
	
	private final EpisodeManager _episodeManager;
	private final UserManager _userManager;
	
	private final PublishSubject<EpisodeMessage> _messageAdded = PublishSubject.create();
	private final PublishSubject<EpisodeMessage> _messageDeleted = PublishSubject.create();
	private final PublishSubject<EpisodeMessage> _messageUpdated = PublishSubject.create();
	private final PublishSubject<User> _blockedUser = PublishSubject.create();
	private final PublishSubject<User> _unblockedUser = PublishSubject.create();
	private final PublishSubject<ChatUnreadChange> _unreadChange = PublishSubject.create();
	
	private Episode _episode;
	private CompositeDisposable _subscription;
	private final LinkedList<EpisodeMessage> _messages = new LinkedList<>();
	private int _unreadCount;
	private boolean _canReadMessages;
	
	
	public ChatManager(EpisodeManager episodeManager, UserManager userManager) {
		_episodeManager = episodeManager;
		_userManager = userManager;
	}
	
	
	/**
	 * Switches the room to the episode (null leaves any room) and returns the messages received
	 * since it was entered, newest first.
	 */
	public List<EpisodeMessage> switchTo(Episode episode) {
		// Switching to the current episode again keeps its messages and count, and only returns a
		// fresh copy.
		if (!ObjectUtil.safeEquals(_episode, episode)) {
			LOGGER.info("Switch chat to episode " + (episode != null ? episode.getEpisodeId() : null));
			
			// Leaving the room closes its realtime channel
			if (_subscription != null) {
				_subscription.dispose();
				_subscription = null;
			}
			
			_episode = episode;
			// The messages and the unread count belong to one room, so both start over with the
			// new episode.
			_messages.clear();
			_unreadCount = 0;
			
			if (episode != null) {
				// Every stream is handled on the main thread, which the list and the count rely
				// on, as they have no locking.
				_subscription = new CompositeDisposable(
					_episodeManager.observeMessageAdded(episode)
						.observeOn(RxSchedulers.mainThread())
						.subscribe(new HandleMessageAdded()),
					
					_episodeManager.observeMessageDeleted(episode)
						.observeOn(RxSchedulers.mainThread())
						.subscribe(new HandleMessageDeleted()),
					
					_episodeManager.observeMessageUpdated(episode)
						.observeOn(RxSchedulers.mainThread())
						.subscribe(new HandleMessageUpdated()),
					
					_episodeManager.observeBlockedUser(episode)
						.observeOn(RxSchedulers.mainThread())
						.subscribe(new HandleBlockedUser()),
					
					_episodeManager.observeUnblockedUser(episode)
						.observeOn(RxSchedulers.mainThread())
						.subscribe(new HandleUnblockedUser())
				);
			}
		}
		
		// A copy, so later realtime changes do not alter the caller's list.
		return new ArrayList<>(_messages);
	}
	
	/**
	 * While messages can be read none counts as unread, and setting it clears the count. When
	 * reading stops, the "new" mark of the messages read is cleared.
	 */
	public void setCanReadMessages(boolean canReadMessages) {
		// Only on the change from readable to unreadable; calling with false twice clears the
		// marks once.
		if (_canReadMessages && !canReadMessages) {
			for (EpisodeMessage message : _messages) {
				message.setMetadata(EpisodeMessage.METADATA_NEW, false);
			}
		}
		
		_canReadMessages = canReadMessages;
		
		if (canReadMessages && _unreadCount > 0) {
			_unreadCount = 0;
			_unreadChange.onNext(new ChatUnreadChange(_episode));
		}
	}
	
	public int getUnreadCount(Episode episode) {
		// Any episode other than the current one reports 0, as only the current room is counted.
		return ObjectUtil.safeEquals(_episode, episode) ? _unreadCount : 0;
	}
	
	
	public Observable<EpisodeMessage> observeRealtimeMessageAdded() {
		return _messageAdded;
	}
	
	public Observable<EpisodeMessage> observeRealtimeMessageDeleted() {
		return _messageDeleted;
	}
	
	public Observable<EpisodeMessage> observeRealtimeMessageUpdated() {
		return _messageUpdated;
	}
	
	public Observable<User> observeRealtimeBlockedUser() {
		return _blockedUser;
	}
	
	public Observable<User> observeRealtimeUnblockedUser() {
		return _unblockedUser;
	}
	
	public Observable<ChatUnreadChange> observeRealtimeUnreadMessages() {
		return _unreadChange;
	}
	
	
	/*
	 * Handlers
	 */
	private class HandleMessageAdded extends DefaultConsumer<EpisodeMessage> {
		@Override
		protected void _accept(EpisodeMessage message) {
			// The echo of a message sent from here replaces its copy
			int position = _messages.indexOf(message);
			
			if (position >= 0) {
				_messages.set(position, message);
			} else {
				// Added at the front to keep the list newest first.
				_messages.addFirst(message);
				
				// Others' messages that arrive while the chat can't be read are unread
				if (!_canReadMessages && message.getAuthorId() != _userManager.getLoggedUserId()) {
					message.setMetadata(EpisodeMessage.METADATA_NEW, true);
					_unreadCount++;
					_unreadChange.onNext(new ChatUnreadChange(_episode));
				}
			}
			
			// Subscribers get every added message, both replaced and new ones.
			_messageAdded.onNext(message);
		}
	}
	
	private class HandleMessageDeleted extends DefaultConsumer<EpisodeMessage> {
		@Override
		protected void _accept(EpisodeMessage message) {
			// A message that is not in the list is still passed on.
			_messages.remove(message);
			_messageDeleted.onNext(message);
		}
	}
	
	private class HandleMessageUpdated extends DefaultConsumer<EpisodeMessage> {
		@Override
		protected void _accept(EpisodeMessage message) {
			int position = _messages.indexOf(message);
			
			if (position >= 0) {
				// An update for a message that is not in the list does not add it, but is still
				// passed on.
				_messages.set(position, message);
			}
			
			_messageUpdated.onNext(message);
		}
	}
	
	private class HandleBlockedUser extends DefaultConsumer<User> {
		@Override
		protected void _accept(User user) {
			// The user's messages go, as they do from the list
			for (EpisodeMessage message : new ArrayList<>(_messages)) {
				if (message.getAuthorId() == user.getUserId()) {
					_messages.remove(message);
				}
			}
			
			_blockedUser.onNext(user);
		}
	}
	
	private class HandleUnblockedUser extends DefaultConsumer<User> {
		@Override
		protected void _accept(User user) {
			// Unblocking brings back none of the messages removed at blocking.
			_unblockedUser.onNext(user);
		}
	}
}
