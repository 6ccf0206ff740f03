/*
 * Holds the position logic shared by mutations: a position at or before startAt yields from, at or
 * after endAt yields to, and anything between is blended through the optional interpolator and
 * evaluator. The resulting value is handed to the subclass's _update.
 */
package com.telmezo.custom.transition;

import android.animation.TypeEvaluator;
import android.view.animation.Interpolator;

public abstract class ViewMutationBase implements ViewMutation {
    private final int _endAt;
    private final TypeEvaluator _evaluator;
    private final Interpolator _interpolator;
    protected final int _startAt;
    private final Number _from;
    private final Number _to;

    public ViewMutationBase(int startAt, int endAt, Number from, Number to, TypeEvaluator evaluator, Interpolator interpolator) {
        _startAt = startAt;
        _endAt = endAt;
        _from = from;
        _to = to;
        _evaluator = evaluator;
        _interpolator = interpolator;
    }


    // ------------------------------------------------------
    // Getters
    // ------------------------------------------------------
    @Override
    public int getStartAt() {
        return _startAt;
    }

    @Override
    public int getEndAt() {
        return _endAt;
    }

    @Override
    public void apply(int position) {
        Number number;

        if (position <= _startAt) {
            number = _from;
        } else if (position >= _endAt) {
            number = _to;
        } else {
            int positionInsideRange = (position - _startAt);
            // Dividing by the range length plus one keeps the fraction below 1 inside the range:
            // with startAt 0 and endAt 9, position 5 gives 5 / 10 = 0.5, while position 9 already
            // takes _to.
            float positionPercentage = (float) positionInsideRange / (_endAt - _startAt + 1);
            if (_interpolator != null) {
                positionPercentage = _interpolator.getInterpolation(positionPercentage);
            }

            if (_evaluator != null) {
                number = (Number) _evaluator.evaluate(positionPercentage, _from, _to);
            } else {
                // Without an evaluator the blend is linear in float, so from 0 and to 100 at
                // fraction 0.5 give a Float of 50 whatever the type of from.
                number = _from.floatValue() + (_to.floatValue() - _from.floatValue()) * positionPercentage;
            }
        }

        // The interpolator is applied to the fraction inside the range; the clamped ends use
        // _from and _to directly.
        _update(number);
    }


    // ------------------------------------------------------
    // To override
    // ------------------------------------------------------
    abstract protected void _update(Number number);
}
