/*
 * Event object that carries one DataManager state value, fixed at construction. Instances are made
 * either through the public constructor or through the static create factory, which simply
 * forwards to it.
 */
package com.telmezo.custom.data.events;

import com.telmezo.custom.data.DataManager;

public class DataManagerStateChangeEvent {

	/**
	 * Final and set exactly once, so the state an event was built with never changes after it is
	 * posted.
	 */
	private final DataManager.State _state;

	//---------------------------------------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------------------------------------
	
	public DataManagerStateChangeEvent(DataManager.State state) {
		_state = state;
	}
	
	//---------------------------------------------------------------------------------------------
	// Static
	//---------------------------------------------------------------------------------------------

	public static DataManagerStateChangeEvent create(DataManager.State state) {
		return new DataManagerStateChangeEvent(state);
	}

}
