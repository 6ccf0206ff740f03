/*
 * Immutable event carrying an episode together with a playback position and duration. It can only
 * be built through the static create factory, because the constructor is private. Getters are
 * provided for the episode and the position.
 */
package com.telmezo.custom.events;

import com.telmezo.data.models.Episode;

public class PlayerUIProgressChangeEvent {

	private final Episode _episode;
	/**
	 * Stored exactly as passed; no range check ties it to the duration.
	 */
	private final long _position;
	private final long _duration;

	//---------------------------------------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------------------------------------
	
	private PlayerUIProgressChangeEvent(Episode episode, long position, long duration) {
		_episode = episode;
		_position = position;
		_duration = duration;
	}
	
	//---------------------------------------------------------------------------------------------
	// Properties
	//---------------------------------------------------------------------------------------------
	
	public Episode getEpisode() {
		return _episode;
	}
	
	public long getPosition() {
		return _position;
	}

	//---------------------------------------------------------------------------------------------
	// Static
	//---------------------------------------------------------------------------------------------

	public static PlayerUIProgressChangeEvent create(Episode episode, long position, long duration) {
		// The only way to build an instance, since the constructor is private.
		return new PlayerUIProgressChangeEvent(episode, position, duration);
	}

}
