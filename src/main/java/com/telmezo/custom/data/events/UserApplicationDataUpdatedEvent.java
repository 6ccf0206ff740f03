/*
 * Carries one application-data object from whoever posts it to the subscribers of its queue. The
 * reference is fixed at construction and only read afterwards.
 */
package com.telmezo.custom.data.events;

import com.telmezo.custom.models.UserApplicationData;

/**
 * Event posted when the data manager holds new application data (theme, tracking id,
 * subscription and show).
 */
public class UserApplicationDataUpdatedEvent {

	private final UserApplicationData _data;

	//---------------------------------------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------------------------------------

	public UserApplicationDataUpdatedEvent(UserApplicationData data) {
		// The data is stored as given, with no null check and no copy, so subscribers see the very
		// object the poster passed.
		_data = data;
	}

	//---------------------------------------------------------------------------------------------
	// Properties
	//---------------------------------------------------------------------------------------------

	public UserApplicationData getData() {
		return _data;
	}

	//---------------------------------------------------------------------------------------------
	// Static
	//---------------------------------------------------------------------------------------------

	public static UserApplicationDataUpdatedEvent create(UserApplicationData data) {
		// Shorthand for the constructor.
		return new UserApplicationDataUpdatedEvent(data);
	}

}
