/*
 * Payload of PLAYBACK_QUEUE_CHANGED and a PlayerEvent, reporting a list of episodes added to or
 * removed from the playback queue.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;

import java.util.List;

public class PlaybackQueueChangedEvent implements PlayerEvent {

    private final Type _type;
    private final List<Episode> _episodes;
    private final int _position; // Only valid when an item has been added

    public PlaybackQueueChangedEvent(Type type, List<Episode> episodes, int position) {
        _type = type;
        _episodes = episodes;
        _position = position;
    }

    public Type getType() {
        return _type;
    }

    public List<Episode> getEpisodes() {
        return _episodes;
    }

    public int getPosition() {
        return _position;
    }

    /**
     * position is where the items were added; the list is stored as given, not copied.
     */
    public static PlaybackQueueChangedEvent added(List<Episode> items, int position) {
        return new PlaybackQueueChangedEvent(Type.ITEM_ADDED, items, position);
    }

    public static PlaybackQueueChangedEvent removed(List<Episode> items) {
        // Removal has no position, so -1 is stored; check getType() before trusting getPosition().
        return new PlaybackQueueChangedEvent(Type.ITEM_REMOVED, items, -1);
    }

    public enum Type {
        ITEM_ADDED,
        ITEM_REMOVED
    }
}
