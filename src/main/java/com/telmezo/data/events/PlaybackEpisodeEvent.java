/*
 * Payload of PLAYBACK_EPISODE_EVENT describing a START or STOP of one episode, with its timing,
 * position and whether it ended. The start and stop factories fix the kind and fill only the
 * fields that apply to it.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;

import java.util.Date;

public class PlaybackEpisodeEvent {

    public enum Event {
        START, STOP
    }

    private final Event _event;
    private final Episode _episode;
    private final Date _start;
    /**
     * Null on START events, since start() passes no stop time.
     */
    private final Date _stop;
    private final long _position;
    private final boolean _ended;

    public PlaybackEpisodeEvent(Event event, Episode episode, Date start, Date stop, long position, boolean ended) {
        _event = event;
        _episode = episode;
        _start = start;
        _stop = stop;
        _position = position;
        _ended = ended;
    }

    public Event getState() {
        return _event;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public Date getStart() {
        return _start;
    }

    public Date getStop() {
        return _stop;
    }

    public long getPosition() {
        return _position;
    }

    public boolean isEnded() {
        return _ended;
    }

    @Override
    public String toString() {
        return "{ PlaybackEpisodeSegmentStateChangeEvent " + _event + " }";
    }

    /**
     * Ended is always false here; only stop() can report that the episode ended.
     */
    public static PlaybackEpisodeEvent start(Episode episode, Date currentStart, long position) {
        return new PlaybackEpisodeEvent(Event.START, episode, currentStart, null, position, false);
    }

    /**
     * currentStart and currentStop become getStart and getStop, and ended comes straight from the
     * caller.
     */
    public static PlaybackEpisodeEvent stop(Episode episode, Date currentStart, Date currentStop, long position, boolean ended) {
        return new PlaybackEpisodeEvent(Event.STOP, episode, currentStart, currentStop, position, ended);
    }
}
