package com.telmezo.custom.transition;

/**
 * Told each time a ViewTransition moves, with the new position and how far it moved.
 */
public interface ViewTransitionListener {

    /**
     * delta is the step from the previous position, e.g. moving from 40 to 55 gives 15.
     */
    void onTransition(int position, int delta);
}
