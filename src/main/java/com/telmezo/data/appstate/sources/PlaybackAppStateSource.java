/*
 * The constructor subscribes once to the bus's playback state queue. On the main thread, each
 * event is turned into this source's active flag, which AppStateManager observes to work out the
 * app state.
 */
package com.telmezo.data.appstate.sources;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PlaybackStateChangeEvent;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

/**
 * Active while playback runs (playing or buffering), as the PLAYBACK_STATE_CHANGE events tell;
 * with activeWhilePaused, also while an episode is loaded and paused.
 */
public class PlaybackAppStateSource extends AppStateManager.Source {

    /**
     * Fixed at construction, so the rule cannot change for the life of the source.
     */
    private final boolean _activeWhilePaused;

    public PlaybackAppStateSource(EventBus bus, boolean activeWhilePaused) {
        _activeWhilePaused = activeWhilePaused;

        bus.queue(EventQueues.PLAYBACK_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePlaybackStateChange());
    }

    private class HandlePlaybackStateChange extends DefaultConsumer<PlaybackStateChangeEvent> {
        @Override
        protected void _accept(PlaybackStateChangeEvent event) {
            // Example: a PAUSED event makes the source active only when _activeWhilePaused is
            // true, and any other non-playing state makes it inactive. _setActive drops repeated
            // values, so identical events emit nothing.
            _setActive(event.isPlaying() || (_activeWhilePaused && event.getState() == PlaybackManager.State.PAUSED));
        }
    }
}
