/*
 * Holds the signed-in user and API token, restores both from SharedPreferences at construction,
 * and keeps preferences, the ApiClient and in-memory state in step as they change. Each sign-in
 * path publishes a start event, exchanges its credentials for a token, fetches the user with that
 * token, then stores the pair and publishes success or failure on the main thread. Logout clears
 * everything and also runs on auth-invalidation events, while a push notification asking to sync
 * the user refetches it. Outcomes reach callers only as EventBus events, not as return values.
 */
package com.telmezo.data.managers;

import android.content.SharedPreferences;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.AuthStateChangeEvent.Channel;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.events.PushNotificationReceivedEvent;
import com.telmezo.data.events.UserBlockStateChangeEvent;
import com.telmezo.data.models.AuthSSO;
import com.telmezo.data.models.PushNotification;
import com.telmezo.data.models.User;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.Pair;
import com.telmezo.data.util.SerializationUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManager {
	
	final static Logger LOGGER = LoggerFactory.getLogger(UserManager.class);
	
	
	private final UserRepository _repository;
	/**
	 * Package-visible, like the preferences and the logged user, so EditUserObserver in this
	 * package can update them.
	 */
	final EventBus _bus;
	private final ApiClient _api;
	final SharedPreferences _preferences;

	/**
	 * Persisted under spApiToken and null when signed out; a session needs both this and
	 * _loggedUser, as isUserLogged checks.
	 */
	private ApiToken _apiToken;
	
	/**
	 * The authenticated user.
	 */
	User _loggedUser;

	
	
	
	public UserManager(UserRepository repository, EventBus bus, ApiClient api, SharedPreferences preferences) {
		this._repository = repository;
		this._bus = bus;
		this._api = api;
		this._preferences = preferences;

		// Restore former ApiToken
		_apiToken = (ApiToken) SerializationUtil.deserializeBase64(_preferences.getString("spApiToken", null));
		
		// Restore logged user
		_loggedUser = (User) SerializationUtil.deserializeBase64(_preferences.getString("spLoggedUserV2", null));
		
		
		// Propagate ApiToken to ApiClient
		_api.setApiToken(this._apiToken);
		

		// Handle some important events
		bus.queue(EventQueues.AUTH_INVALIDATION)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleAuthInvalidation());
		
		bus.queue(EventQueues.PUSH_NOTIFICATION_RECEIVE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandlePushNotification());
	}
	
	
	public ApiToken getApiToken() {
		return this._apiToken;
	}
	
	public User getLoggedUser() {
		return this._loggedUser;
	}
	
	public int getLoggedUserId() {
		// Returns 0 when nobody is signed in.
		return this._loggedUser != null ? this._loggedUser.getUserId() : 0;
	}
	
	public boolean isUserLogged() {
		// A restored user without a token, or a token without a user, counts as signed out.
		return this._apiToken != null && this._loggedUser != null;
	}
	
	
	public void syncUser() {
		// Does nothing when signed out; otherwise HandleUserUpdate replaces the stored user with
		// the fetched one.
		if(isUserLogged())
			_repository.getMe(_apiToken).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new HandleUserUpdate());
	}
	
	
	/*
	 * Authentications 
	 */
	public void authenticateWithCredentials(String email, String password) {
		// The start event goes out before the request so listeners see it ahead of success or
		// failure; every channel below repeats this pattern.
		_bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(Channel.CREDENTIALS));
		// The repository emits an ApiToken, MergeWithMe turns it into a user/token pair, and
		// HandleAuthResult stores the pair; an error at either step ends in authFailure.
		_repository.authenticateWithCredentials(email, password).flatMap(new MergeWithMe()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthResult(Channel.CREDENTIALS));
	}
	
	public void authenticateWithFacebook(String accessToken) {
		_bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(Channel.FACEBOOK));
		_repository.authenticateWithFacebook(accessToken).flatMap(new MergeWithMe()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthResult(Channel.FACEBOOK));
	}
	
	public void authenticateWithTwitter(String token, String tokenSecret) {
		_bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(Channel.TWITTER));
		_repository.authenticateWithTwitter(token, tokenSecret).flatMap(new MergeWithMe()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthResult(Channel.TWITTER));
	}
	
	public void authenticateWithSignup(String fullname, String email, String password) {
		_bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(Channel.SIGNUP));
		_repository.authenticateWithSignup(fullname, email, password).flatMap(new MergeWithMe()).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthResult(Channel.SIGNUP));
	}
	
	
	public void logout() {
		// A no-op unless both user and token are present.
		if(isUserLogged()) {
			// Kept so the logout event can still name who signed out after the field is cleared.
			User lastLoggedUser = this._loggedUser;
			
			this._loggedUser = null;
			this._apiToken = null;
			// Removes both keys so the next construction restores nothing.
			this._preferences.edit().remove("spApiToken").remove("spLoggedUserV2").apply();
			this._api.setApiToken(null);

			this._bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.logout(lastLoggedUser));
		}
	}
	
	
	/*
	 * Users actions
	 */
	public void blockUser(final User user) {
		// Only the local signed-in user is checked, not the token.
		if(this.getLoggedUser() == null) {
			LOGGER.warn("Unable to block user. No user signed in yet.");
			return;
		}
		
		// Notify blocking
		_bus.publish(EventQueues.USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blocking(user));
		
		_repository.blockUser(this.getLoggedUser(), user)
			.subscribeOn(RxSchedulers.io())
			.subscribe(new DefaultObserver<Void>() {
				
				@Override
				protected void _onCompleted() {
					// Notify blocked
					_bus.publish(EventQueues.USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blocked(user));
				}
				
				@Override
				protected void _onError(Throwable e) {
					// Notify block failure
					_bus.publish(EventQueues.USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blockFailure(user));
				}
				
			});
	}
	
	
	/*
	 * Other
	 */
	/**
	 * Authenticate an URL
	 * @param url
	 * @return An observable emitting the authenticated URL, or the given URL
	 *         when no user is signed in
	 */
	public Observable<String> getAuthenticatedUrl(String url) {
		// When signed out, the URL comes back unchanged instead of failing.
		if(this.getLoggedUser() == null) {
			LOGGER.warn("Unable to authentiate url. No user signed in yet");
			return Observable.just(url);
		}
		
		// The repository answers with an AuthSSO and only its login URL is passed on; the caller
		// chooses where to observe it.
		return _repository.authenticateUrl(url)
			.subscribeOn(RxSchedulers.io())
			.map(new Function<AuthSSO, String>() {

				@Override
				public String apply(AuthSSO authSSO) {
					return authSSO.getLoginUrl();
				}
				
			});
	}
	
	
	/*
	 * Handlers
	 */
	private class HandlePushNotification extends DefaultConsumer<PushNotificationReceivedEvent> {

		@Override
		protected void _accept(PushNotificationReceivedEvent event) {
			// Each matching notification triggers its own sync, so two SYNC "user" notifications
			// in one event fetch the user twice.
			for(PushNotification notification : event.getNotifications()) {

				// User update
				if(notification.getAction().equals(PushNotification.Action.SYNC) && ObjectUtil.safeEquals(notification.getWhatFromData(), "user"))
					syncUser();
			}
		}
	}
	
	
	/**
	 * Handle auth invalidation by logging out
	 */
	private class HandleAuthInvalidation extends DefaultConsumer<AuthInvalidationEvent> {
		
		@Override
		protected void _accept(AuthInvalidationEvent e) {
			logout();
		}
		
	}
	
	
	/**
	 * Retrieve user details. After the authentication we must also do
	 * the getMe() to complete the user authentication
	 */
	private class MergeWithMe implements Function<ApiToken, Observable<Pair<User, ApiToken>>> {
		
		/**
		 * Keeps the token in the closure so it travels with the user fetched using it; if fetching
		 * the user fails, the whole sign-in fails.
		 */
		@Override
		public Observable<Pair<User, ApiToken>> apply(final ApiToken apiToken) {
			return _repository.getMe(apiToken).map(new Function<User, Pair<User, ApiToken>>() {
				
				@Override
				public Pair<User, ApiToken> apply(User user) {
					return new Pair<User, ApiToken>(user, apiToken);
				}
				
			});
		}
	}
	
	
	/**
	 * Save logged user to local storage (to be able to retrieve it on next app
	 * boot).
	 */
	private class HandleAuthResult extends DefaultObserver<Pair<User, ApiToken>> {
		
		/**
		 * The sign-in path this handler serves, echoed in the success and failure events and in
		 * the log.
		 */
		private final Channel _channel;
		
		public HandleAuthResult(Channel channel) {
			this._channel = channel; 
		}
		
		@Override
		protected void _onNext(Pair<User, ApiToken> authResult) {
			// Memory is updated before persistence and the ApiClient, so listeners of the event
			// published last see a fully signed-in state.
			_loggedUser = authResult.first;
			_apiToken = authResult.second;
			
			_preferences.edit()
				.putString("spLoggedUserV2", SerializationUtil.serializeBase64(authResult.first))
				.putString("spApiToken", SerializationUtil.serializeBase64(authResult.second))
				.apply();
			
			// Requests through the client use the new token from here on.
			_api.setApiToken(authResult.second);
			
			_bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authSuccess(authResult.first, authResult.second, this._channel));
		}
		
		@Override
		protected void _onError(Throwable e) {
			LOGGER.error("OAuth failed for channel " + this._channel + ": " + e.getMessage());
			_bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.authFailure(this._channel, e));
		}
		
	}
	
	
	/**
	 * Applies a refreshed user from syncUser: it swaps the user in, persists it under the key the
	 * constructor reads and announces it. It defines no error handler of its own.
	 */
	private class HandleUserUpdate extends DefaultObserver<User> {

		@Override
		protected void _onNext(User user) {
			_loggedUser = user;
			
			_preferences.edit()
				.putString("spLoggedUserV2", SerializationUtil.serializeBase64(user))
				.apply();
			
			_bus.publish(EventQueues.LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
		}
	}
}
