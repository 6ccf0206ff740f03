/*
 * Drives a set of mutations from one integer position, clamped to the span from the smallest
 * mutation start to the largest mutation end. Each change of position applies every mutation in
 * array order and then, when asked, tells listeners the new position and the signed step. Anchors
 * let the position snap to the nearest configured value, either at once or through a ValueAnimator
 * whose frames feed the same internal move; any public move cancels such an animation.
 */
package com.telmezo.custom.transition;

import android.animation.ValueAnimator;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage one or more view transitions. Transitions are defined through mutations
 * which are applied at the current position.
 *
 */
public class ViewTransition {
    /**
     * Bundle key for the saved position, kept distinct by the class's canonical name.
     */
    private static final String STATE_POSITION = ViewTransition.class.getCanonicalName() + ".position";

    private final ViewMutation[] _mutations;
    private final int _startAt;
    private final int _endAt;
    private final List<ViewTransitionListener> _listeners;
    private final int _anchors[];
    private int _currPosition;
    private ValueAnimator _currAnim;


    public ViewTransition(ViewMutation... mutations) {
        this(null, mutations);
    }

    public ViewTransition(int[] anchors, ViewMutation... mutations) {
        this(0, anchors, mutations);
    }

    public ViewTransition(int initialPosition, int[] anchors, ViewMutation... mutations) {
        _mutations = mutations;
        // Starting at -1 makes the first _moveTo apply the mutations for any initial position
        // other than -1; the initial position is not clamped.
        _currPosition = -1;
        // With no mutations the span is inverted, startAt MAX_VALUE and endAt MIN_VALUE, and
        // moveTo then turns every request into MAX_VALUE.
        _startAt = _calculateStartAt(mutations);
        _endAt = _calculateEndAt(mutations);
        _listeners = new ArrayList<>(1);
        _anchors = anchors;

        _moveTo(initialPosition, false);
    }

    // ------------------------------------------------------
    // State management
    // ------------------------------------------------------
    public ViewTransition onSaveInstanceState(Bundle outBundle) {
        outBundle.putInt(STATE_POSITION, _currPosition);

        return this;
    }

    public ViewTransition onRestoreInstanceState(Bundle inBundle) {
        if (inBundle != null)
        {
            // A missing key restores 0, and the restore fires no listener events.
            moveTo(inBundle.getInt(STATE_POSITION, 0), false);
        }

        return this;
    }


    // ------------------------------------------------------
    // Getters
    // ------------------------------------------------------
    public int getStartAt() {
        return _startAt;
    }
    public int getEndAt() {
        return _endAt;
    }
    public int getCurrentAt() {
        return _currPosition;
    }


    // ------------------------------------------------------
    // Position updaters
    // ------------------------------------------------------
    public void moveTo(int pos) {
        moveTo(pos, true);
    }

    public void moveTo(int pos, boolean fireEvent) {
        // With a span of 0 to 100, a request for 150 becomes 100 and -20 becomes 0.
        int truncatePos = Math.max(getStartAt(), Math.min(getEndAt(), pos));

        // Cancelling first keeps a running anchor animation from overwriting this position on its
        // next frame.
        _cancelAnimation();
        _moveTo(truncatePos, fireEvent);
    }

    public void moveBy(int delta) {
        moveBy(delta, true);
    }

    public void moveBy(int delta, boolean fireEvent) {
        moveTo(_currPosition + delta, fireEvent);
    }

    public void refresh() {
        // Apply mutations with the current position
        // since the position is not changed
        for (ViewMutation transition : _mutations) {
            transition.apply(_currPosition);
        }
    }

    public void anchorToNearest(boolean animate) {
        anchorTo(_currPosition, animate);
    }

    public void anchorTo(int pos, boolean animate) {
        Integer anchor = _getNearestAnchor(pos);

        // The Integer is unboxed, so this compares values; with no anchors nothing happens.
        if (anchor == null || anchor == _currPosition) return;

        _cancelAnimation();

        if (animate)
        {
            // Each frame of the animator goes through AnimatorUpdater and fires listener events.
            _currAnim = ValueAnimator.ofInt(_currPosition, anchor);
            _currAnim.addUpdateListener(new AnimatorUpdater());
            _currAnim.start();
        }
        else
        {
            moveTo(anchor);
        }
    }


    // ------------------------------------------------------
    // Internal
    // ------------------------------------------------------
    private void _cancelAnimation() {
        if (_currAnim != null) {
            _currAnim.cancel();
            _currAnim = null;
        }
    }

    private void _moveTo(int pos, boolean fireEvent) {
        if (pos != _currPosition)
        {
            // The delta is taken before the position changes, so moving from 40 to 70 reports +30.
            int delta = pos - _currPosition;

            _currPosition = pos;

            // Apply changes
            for (ViewMutation transition : _mutations) {
                transition.apply(_currPosition);
            }

            // Fire update event
            if (fireEvent) {
                for (ViewTransitionListener listener : _listeners) {
                    listener.onTransition(pos, delta);
                }
            }
        }
    }

    private int _calculateStartAt(ViewMutation[] mutations) {
        int startAt = Integer.MAX_VALUE;

        for (ViewMutation mutation : mutations) {
            startAt = Math.min(startAt, mutation.getStartAt());
        }

        return startAt;
    }

    private int _calculateEndAt(ViewMutation[] mutations) {
        int endAt = Integer.MIN_VALUE;

        for (ViewMutation mutation : mutations) {
            endAt = Math.max(endAt, mutation.getEndAt());
        }

        return endAt;
    }

    private Integer _getNearestAnchor(int pos) {
        Integer anchor = null;

        if (_anchors == null) {
            return anchor;
        }

        for (Integer tmpAnchor : _anchors) {
            // Strict less-than keeps the earlier anchor on a tie: anchors {0, 100} and position 50
            // give 0.
            if (anchor == null || Math.abs(tmpAnchor - pos) < Math.abs(anchor - pos)) {
                anchor = tmpAnchor;
            }
        }

        return anchor;
    }


    // ------------------------------------------------------
    // Classes
    // ------------------------------------------------------
    private class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Calling _moveTo rather than moveTo keeps this animation from cancelling itself and
            // skips clamping, so an anchor outside the span is reached as given.
            _moveTo((Integer) valueAnimator.getAnimatedValue(), true);
        }
    }
}
