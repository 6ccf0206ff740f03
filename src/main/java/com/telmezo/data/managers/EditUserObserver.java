/*
 * Applies the result of a profile edit to the shared UserManager state. On success it replaces the
 * logged user, persists it and announces the edit and the user update. On failure it logs and
 * announces the failure with the unchanged user.
 */
package com.telmezo.data.managers;

import com.telmezo.data.events.EditUserStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.util.SerializationUtil;

class EditUserObserver extends DefaultObserver<User> {
	
	/**
	 * Must be set before any result arrives, since both handlers dereference it.
	 */
	UserManager manager;

	@Override
	protected void _onNext(User user) {
		manager._loggedUser = user;
		
		manager._preferences.edit()
			.putString("spLoggedUserV2", SerializationUtil.serializeBase64(user))
			.apply();
		
		manager._bus.publish(EventQueues.EDIT_USER_STATE_CHANGE, EditUserStateChangeEvent.editSuccess(manager._loggedUser));
		manager._bus.publish(EventQueues.LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
	}
	
	@Override
	protected void _onError(Throwable e) {
		UserManager.LOGGER.error("Error while editing user profile: " + e.getMessage(), e);
		manager._bus.publish(EventQueues.EDIT_USER_STATE_CHANGE, EditUserStateChangeEvent.editFailure(manager._loggedUser, e));
	}
	
}
