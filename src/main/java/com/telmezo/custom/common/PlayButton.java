/*
 * Contract for a control showing one of three playback states, optionally animated.
 */
package com.telmezo.custom.common;

public interface PlayButton {
    enum State {
        PAUSED,
        BUFFERING,
        PLAYING
    }

    void setState(State state, boolean animate);
}
