/*
 * Mutation with a start and end of 0 that changes nothing when applied.
 */
package com.telmezo.custom.transition;

public class ViewMutationNoop implements ViewMutation {
    @Override
    public int getStartAt() {
        return 0;
    }

    @Override
    public int getEndAt() {
        return 0;
    }

    @Override
    public void apply(int position) {}
}
