package com.telmezo.custom.transition;

/**
 * One change a ViewTransition applies to a view over the positions from getStartAt to getEndAt.
 */
public interface ViewMutation {

    /**
     * First position of the range where apply changes the view.
     */
    int getStartAt();

    int getEndAt();

    /**
     * Applies the mutation for the given transition position; positions outside the range clamp.
     */
    void apply(int position);
}
