package com.telmezo.custom.events;

import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.data.bus.EventQueue;

/**
 * The {@link EventQueue}'s of the app layer, next to the data layer's EventQueues.
 */
public class AppEventQueues {

	// Data manager
	public static final EventQueue<DataManagerStateChangeEvent> DATAMANAGER_STATE_CHANGE = new EventQueue<DataManagerStateChangeEvent>();
	/**
	 * Shared by the whole process through this static field. The main header redraws its cover,
	 * colours and support button on each event.
	 */
	public static final EventQueue<UserApplicationDataUpdatedEvent> USER_APPLICATION_DATA_UPDATED = new EventQueue<UserApplicationDataUpdatedEvent>();

	// Player UI
	public static final EventQueue<PlayerUIProgressChangeEvent> PLAYER_UI_PROGRESS_CHANGE = new EventQueue<PlayerUIProgressChangeEvent>();

}
