package com.telmezo.data.playback.players;

import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.models.AudioSegment;

import io.reactivex.Observable;

/**
 * Common contract for single-segment, playlist and queue players; all report changes through
 * observe().
 */
public interface Player {
	
	//-------------------------------------------------- 
	// Constants and enums
	//-------------------------------------------------- 
	
	public enum State {
		/**
		 * State a player starts in, before load is called.
		 */
		IDLE,
		LOADING,
		LOADED,
		PLAYING,
		BUFFERING,
		PAUSED,
		/**
		 * Playback reached the end of all content.
		 */
		ENDED,
		/**
		 * Playback failed; an error, if any, travels with the state change event.
		 */
		ERROR
	}
	
	//-------------------------------------------------- 
	// Player methods
	//-------------------------------------------------- 
	
	/**
	 * Returns the audio segment currently played/paused/stopped (null if none)
	 * 
	 * @return Audio segment
	 */
	AudioSegment getSegment();
	
	/**
	 * Load the player
	 */
	void load();
	
	/**
	 * Play
	 */
	void play();
	
	/**
	 * Pause
	 */
	void pause();
	
	/**
	 * Change playback speed
	 */
	void setSpeed(float speed);
	
	/**
	 * Seek to a specific position
	 * 
	 * @param position
	 */
	void seek(long position);

	/**
	 * Get the player current position
	 * 
	 * @return Position
	 */
	long getPosition();
	
	/**
	 * Get the player total duration
	 * 
	 * @return Duration
	 */
	long getDuration();
	
	/**
	 * Release the player resources
	 */
	void release();
	
	/**
	 * Observe player events
	 */
	Observable<PlayerEvent> observe();
	
	/**
	 * Return true if the player can be loaded ahead of playback
	 * 
	 * @return Boolean
	 */
	boolean canPreload();
	
	/**
	 * Return true if the player can be paused instead of released
	 * 
	 * @return Boolean
	 */
	boolean canPause();
	
	/**
	 * Return true if it's allowed to adjust player play speed
	 * 
	 * @return Boolean
	 */
	boolean canAdjustSpeed();
	
	/**
	 * Return true if the player position and duration count towards the progress
	 */
	boolean isProgressVisible();
	
	/**
	 * Return true if player errors can be ignored
	 */
	boolean canIgnoreError();
	
}
