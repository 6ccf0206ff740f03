/*
 * Describes one change to the played-episode history: a list of episodes paired with whether they
 * were added, updated or removed. Static factories build events for a single episode or for a
 * list; REMOVED takes only a list. Two events are equal when their states match and their lists
 * compare equal through ObjectUtil.safeEquals.
 */
package com.telmezo.data.collections.history.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.Collections;
import java.util.List;

public class PlayedEpisodeStateChangeEvent
{
	public enum State
	{
		/** Episodes have been added to the played episodes */
		ADDED,
		
		/** Played episodes have been updated */
		UPDATED,
		
		/** Episodes have been removed from the played episodes */
		REMOVED
	}
	
	private final List<Episode> _episodes;
	private final State _state;
	
	/**
	 * Keeps the caller's list reference, so later changes to that list show through this event.
	 */
	public PlayedEpisodeStateChangeEvent(@NonNull List<Episode> episodes, @NonNull State state) {
		_episodes = episodes;
		_state = state;
	}
	
	@NonNull
	public State getState() {
		return _state;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Also returns false for null, because instanceof is false for null.
		if (!(o instanceof PlayedEpisodeStateChangeEvent)) {
			return false;
		}
		
		// The cast routes the call to the typed overload below rather than recursing into this
		// method.
		return equals((PlayedEpisodeStateChangeEvent)o);
	}
	
	public boolean equals(@Nullable PlayedEpisodeStateChangeEvent o)
	{
		// List equality is delegated to ObjectUtil.safeEquals, and state is compared by identity,
		// which is exact for enum constants.
		return o != null && ObjectUtil.safeEquals(_episodes, o._episodes) && getState() == o.getState();
	}
	
	// -------------------------------------------------------------------------------------
	// Factory methods
	// -------------------------------------------------------------------------------------
	
	public static PlayedEpisodeStateChangeEvent added(@NonNull Episode episode)
	{
		// The single episode is wrapped in Collections.singletonList, which is fixed-size and
		// read-only.
		return new PlayedEpisodeStateChangeEvent(Collections.singletonList(episode), PlayedEpisodeStateChangeEvent.State.ADDED);
	}
	
	public static PlayedEpisodeStateChangeEvent added(@NonNull List<Episode> episodes)
	{
		return new PlayedEpisodeStateChangeEvent(episodes, PlayedEpisodeStateChangeEvent.State.ADDED);
	}
	
	public static PlayedEpisodeStateChangeEvent updated(@NonNull Episode episode)
	{
		return new PlayedEpisodeStateChangeEvent(Collections.singletonList(episode), PlayedEpisodeStateChangeEvent.State.UPDATED);
	}
	
	public static PlayedEpisodeStateChangeEvent updated(@NonNull List<Episode> episodes)
	{
		return new PlayedEpisodeStateChangeEvent(episodes, PlayedEpisodeStateChangeEvent.State.UPDATED);
	}
	
	public static PlayedEpisodeStateChangeEvent removed(@NonNull List<Episode> episodes) {
		return new PlayedEpisodeStateChangeEvent(episodes, PlayedEpisodeStateChangeEvent.State.REMOVED);
	}
}
