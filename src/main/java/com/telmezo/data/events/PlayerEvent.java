package com.telmezo.data.events;

/**
 * Marker interface for player related events.
 */
public interface PlayerEvent {

}
