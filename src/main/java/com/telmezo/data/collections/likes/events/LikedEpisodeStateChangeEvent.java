/*
 * Carries a notice that one or more episodes became liked or stopped being liked, pairing the
 * episode list with an ADDED or REMOVED state. The static builders wrap a single episode. Equality
 * compares the episode list and the state, so two events that describe the same change match.
 */
package com.telmezo.data.collections.likes.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.ObjectUtil;

import java.util.Collections;
import java.util.List;

public class LikedEpisodeStateChangeEvent {
    public enum State {
        ADDED, REMOVED
    }

    private final List<Episode> _episodes;
    private final State _state;

    public LikedEpisodeStateChangeEvent(List<Episode> episodes, State state) {
        // Keeps the caller's list reference as given, so later changes to that list show through
        // getEpisodes().
        _episodes = episodes;
        _state = state;
    }

    public List<Episode> getEpisodes() { return _episodes; }
    public State getState() { return _state; }

    @Override
    public boolean equals(Object object) {
        if(! (object instanceof LikedEpisodeStateChangeEvent)) {
            return false;
        }

        // The cast makes this call the typed overload below rather than recurse into this method.
        return this.equals((LikedEpisodeStateChangeEvent)object);
    }

    /* ********************************************************************************************
     * Helpers
     * ******************************************************************************************* */

    public boolean equals(LikedEpisodeStateChangeEvent other) {
        if(other == null) { return false; }

        return ObjectUtil.safeEquals(_episodes, other._episodes) &&
               this.getState() == other.getState();
    }

    /* ********************************************************************************************
     * Builders
     * ******************************************************************************************* */

    public static LikedEpisodeStateChangeEvent added(Episode episode) {
        // singletonList yields a one-element list that cannot be modified, so the event's list
        // stays fixed.
        return new LikedEpisodeStateChangeEvent(Collections.singletonList(episode), State.ADDED);
    }

    public static LikedEpisodeStateChangeEvent removed(Episode episode) {
        return new LikedEpisodeStateChangeEvent(Collections.singletonList(episode), State.REMOVED);
    }
}
