package com.telmezo.data.playback.players;

import com.telmezo.data.events.PlayerEvent;
import com.telmezo.data.events.PlayerStateChangeEvent;
import com.telmezo.data.models.AudioSegment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base player with a state machine in which seek and play requests made before loading finishes
 * are stored and replayed once the state reaches LOADED.
 */
public abstract class AsyncPlayer implements Player {

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncPlayer.class);

    /**
     * Properties
     */
    private final String _name;
    private State _state;
    private float _speed;
    private boolean _autoplay;
    /**
     * Pending seek position in milliseconds; -1 means no seek is pending.
     */
    private long _seekTo;
    private final PublishSubject<PlayerEvent> _subject;
    private Throwable _lastError;
    /**
     * Last reported position, returned while no loaded player can report a live one.
     */
    private long _lastPosition;
    /**
     * Time of the last state change in epoch ms; 0 means none since construction or release, which
     * suppresses the duration log.
     */
    private long _lastStatusChange;

    /**
     * Constructor
     */
    public AsyncPlayer(String name) {
        _name = name;
        _state = State.IDLE;
        _autoplay = false;
        _seekTo = -1;
        _subject = PublishSubject.create();
        _lastError = null;
        _lastPosition = 0;
        _lastStatusChange = 0;
        _speed = 1;
    }

    @Override
    public void setSpeed(float speed) {
        _speed = speed;
    }

    public float getSpeed() {
        return _speed;
    }

    public Observable<PlayerEvent> observe() {
        return _subject;
    }

    public String getName() {
        return _name;
    }

    public String toString() {
        return "{ AsyncPlayer " + _name + " }";
    }

    /**
     * Load the player, if not already loaded. This method could be safely called
     * multiple times, when already loaded this call is ignored.
     */
    public void load() {
        // Only IDLE or ERROR start a load, so repeated calls during or after loading do nothing.
        if (_state == State.IDLE || _state == State.ERROR) {
            _setState(State.LOADING);

            try {
                _load();
            } catch (Throwable e) {
                LOGGER.error(String.format("[%s] Unhandled exception while loading player: %s", _name, e.getMessage()), e);

                // Any exception from _load ends in ERROR, which in turn triggers _release through
                // _onPostStateChange.
                _setState(State.ERROR, e);
            }

            // If there is an explicit call to seek() pending and the player can seek
            // while loading, handle it right away
            if (_state == State.LOADING) {
                if (_seekTo > -1 && _canSeekWhileLoading()) {
                    long seekPosition = _seekTo;
                    // Cleared before calling seek() so the request is not stored again as pending.
                    _seekTo = -1;

                    seek(seekPosition);
                }
            }
        }
    }

    /**
     * Release the player, if not already released. This method could be safely
     * called multiple times, even if the player is already released
     */
    public void release() {
        if (_state != State.IDLE) {
            LOGGER.info(String.format("[%s] Releasing player", _name));

            _setState(State.IDLE);
            // Pending autoplay and seek are dropped, so a later load starts from a clean state.
            _autoplay = false;
            _seekTo = -1;
            _lastStatusChange = 0;

            _release();
        }
    }

    /**
     * Play (and automatically load if not already loaded).
     */
    public void play() {
        LOGGER.debug(String.format("[%s] Play. current state: %s ", _name, _state));

        // Load the player if not ready
        if (!isLoaded()) {
            // Remembered so that play() runs automatically when the state reaches LOADED.
            _autoplay = true;
            load();
        }
        // Play otherwise
        else if (!isPlaying()) {
            _setState(State.BUFFERING);

            _play();
        }
    }

    /**
     * Pause the play.
     */
    public void pause() {
        LOGGER.debug(String.format("[%s] Pause. current state: %s ", _name, _state));

        if (isLoading()) {
            // A pause while loading only cancels the pending autoplay; there is no playback yet to
            // stop.
            _autoplay = false;
        } else if (isPlaying()) {
            _setState(State.PAUSED);

            _pause();
        }
    }

    /**
     * Seek at position (milliseconds).
     *
     * @param position
     */
    public void seek(long position) {
        // Validate the seek position
        position = Math.max(0, position);

        LOGGER.debug(String.format("[%s] Seek to %d. current state: %s ", _name, position, _state));

        // If the player is already loaded, delegate the implementation to do the
        // seek. Otherwise, when not yet loaded, the seek is set as "to do" and
        // executed when loading finished
        if (_state == State.IDLE || _state == State.ERROR) {
            _seekTo = position;
        } else if (_state == State.LOADING && !_canSeekWhileLoading()) {
            _seekTo = position;
        } else {
            _seek(position);
        }
    }

    /**
     * Return the current playback position (milliseconds).
     *
     * @return long
     */
    public long getPosition() {
        switch(_state) {
            case ERROR:
            case IDLE:
                // With no active player the pending seek, if any, is reported so the UI shows the
                // target position.
                _lastPosition = _hasPendingSeek() ? _seekTo : _lastPosition;
                break;
            case LOADING:
                _lastPosition = _canSeekWhileLoading() ? _getPosition() : (_hasPendingSeek() ? _seekTo : _lastPosition);
                break;
            default:
                _lastPosition = _getPosition();
                break;
        }

        return _lastPosition;
    }

    /**
     * Return the track duration (milliseconds)
     *
     * @return long
     */
    public long getDuration() {
        return _getDuration();
    }

    /**
     * Return the current playback state.
     *
     * @return State
     */
    public State getState() {
        return _state;
    }

    /**
     * Return true if the player is playing, false otherwise.
     *
     * @return boolean
     */
    public boolean isPlaying() {
        return _state.equals(State.PLAYING) || _state.equals(State.BUFFERING);
    }

    /**
     * Return true if the player has been loaded, false otherwise.
     *
     * @return boolean
     */
    public boolean isLoaded() {
        return _state != State.IDLE && _state != State.LOADING && _state != State.ERROR;
    }

    /**
     * Return true if the player is loading, false otherwise.
     *
     * @return boolean
     */
    public boolean isLoading() {
        return _state == State.LOADING;
    }

    /**
     * Return true if there is a pending seek to do after the loading
     * will finish. This method is useful to know if there is an explicit
     * call to seek() while the async operation to load the player is still
     * in progress
     *
     * @return boolean
     */
    protected boolean _hasPendingSeek() {
        // Compares against -1, the value used everywhere for no pending seek.
        return _seekTo != -1;
    }

    /*****************************************************************************
     *
     * Protected
     *
     ****************************************************************************/

    /**
     * Change the state and notify new state. If the state is equals to current state, does nothing.
     *
     * @param state
     */
    protected void _setState(State state) {
        _setState(state, null);
    }

    protected void _setState(State state, Throwable error) {
        // Setting the same state again neither notifies nor runs the hooks.
        if (_state != state) {
            // The time spent in LOADING or BUFFERING is logged when leaving them.
            if (_lastStatusChange != 0 && (_state == State.LOADING || _state == State.BUFFERING)) {
                LOGGER.info(String.format("[%s] Event change: %s -> %s (%s ms)", _name, _state, state, (System.currentTimeMillis() - _lastStatusChange)));
            } else {
                LOGGER.info(String.format("[%s] Event change: %s -> %s", _name, _state, state));
            }

            // Runs while _state still holds the old value.
            _onPreStateChange(_state, state);

            State old = _state;
            _state = state;
            _lastError = error;
            _lastStatusChange = System.currentTimeMillis();

            // Subscribers always see the new state and its error together; the error is reset to
            // null on non-error changes.
            _notify(new PlayerStateChangeEvent(_state, _lastError));

            _onPostStateChange(old, _state);
        }
    }

    /**
     * Called when the player is about to change the state
     *
     * @param   currentState    Current player state
     * @param   newState        New player state to be set
     */
    protected void _onPreStateChange(State currentState, State newState) {
        // Do nothing
    }

    /**
     * Called when the player state has just been changed
     *
     * @param   oldState        Old player state
     * @param   currentState    Current player state
     */
    protected void _onPostStateChange(State oldState, State currentState) {
        // When the player has just switched to the LOADED state, we should execute
        // pending operations
        if (currentState == State.LOADED) {
            // Copied and reset before running them, because seek() and play() can change state and
            // re-enter this method.
            boolean shouldPlay = _autoplay;
            long seekTo = _seekTo;

            // Reset before executing pending operations
            _autoplay = false;
            _seekTo = -1;

            // Execute pending operations
            if (seekTo > -1) {
                seek(seekTo);
            }

            // Do it after the seek() to avoid the state to be BUFFERING while seeking
            if (shouldPlay) {
                play();
            }
        } else if (currentState == State.ERROR) {
            // Automatically trigger the release to ensure that everything is correctly cleaned
            _release();
        }
    }

    /**
     * Publish the event to the subscribers of observe().
     *
     * @param event PlayerEvent
     */
    protected void _notify(PlayerEvent event) {
        _subject.onNext(event);
    }

    /**
     * Called when player is loading and returns true if seek should be executed when currently
     * loading is in progress, false otherwise. If this method return false, seek() will be
     * automatically called right after loading finished.
     *
     * When returning true, it's important that _getPosition() will return the correct value
     * (ie. the seek position)
     *
     * @return bool
     */
    protected boolean _canSeekWhileLoading() {
        return false;
    }

    /**
     * Return true if the progress should be updated in the UI
     *
     * @return boolean
     */
    public boolean isProgressVisible() {
        return true;
    }

    /**
     * Return true to ignore errors and automatically skip to next segment,
     * false otherwise.
     *
     * @return boolean
     */
    public boolean canIgnoreError() {
        return false;
    }

    /**
     * Return true if the player supports to adjust the audio speed, false
     * otherwise.
     *
     * @return boolean
     */
    public boolean canAdjustSpeed() {
        return true;
    }


    /**
     * Return true if the player should pre-load the episode (and its segments)
     * in background while the subject episode is being played by the current
     * player.
     *
     * @return boolean
     */
    public boolean canPreload() {
        return true;
    }

    /**
     * Return true if the player allows to pause (as opposite to just stop in case
     * of a player instance playing in background and then won't pause - ie. the
     * ad player).
     *
     * @return boolean
     */
    @Override
    public boolean canPause() {
        return true;
    }

    /**
     * Return the current audio segment or null if none
     *
     * @return AudioSegment || null
     */
    public AudioSegment getSegment() {
        // Base players have no segment; subclasses that play one override this.
        return null;
    }

    /*****************************************************************************
     *
     * Internal interface
     *
     ****************************************************************************/

    protected abstract void _load() throws Exception;

    protected abstract void _release();

    protected abstract void _play();

    protected abstract void _pause();

    protected abstract void _seek(long position);

    protected abstract long _getPosition();

    protected abstract long _getDuration();
}
