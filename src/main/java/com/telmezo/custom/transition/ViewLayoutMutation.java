/*
 * Animates an integer field of a view's layout parameters, looked up by name through reflection
 * once and written with the interpolated value on each update. ViewMutationBase turns a position
 * into a value and calls _update with it.
 */
package com.telmezo.custom.transition;

import android.animation.TypeEvaluator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewLayoutMutation extends ViewMutationBase {
    private final String _property;
    private final View _view;
    private Field _field;


    public ViewLayoutMutation(int startAt, int endAt, float from, float to, View view, String property) {
        this(startAt, endAt, from, to, view, property, null);
    }

    public ViewLayoutMutation(int startAt, int endAt, float from, float to, View view, String property, TypeEvaluator evaluator) {
        this(startAt, endAt, from, to, view, property, evaluator, null);
    }

    public ViewLayoutMutation(int startAt, int endAt, float from, float to, View view, String property, TypeEvaluator evaluator, Interpolator interpolator) {
        super(startAt, endAt, from, to, evaluator, interpolator);

        _property = property;
        _view = view;

        // The field is resolved here, so the view must already have layout parameters when the
        // mutation is built, and later updates use the field found on that parameter class.
        _setupField();
    }

    // ------------------------------------------------------
    // Internal
    // ------------------------------------------------------
    private void _setupField() {
        try
        {
            // getField finds only public fields, inherited ones included; when the name is missing
            // _field stays null and every later update does nothing.
            _field = _view.getLayoutParams().getClass().getField(_property);
        }
        catch (NoSuchFieldException e)
        {
            Logger logger = LoggerFactory.getLogger(ViewLayoutMutation.class);

            logger.debug("NO FIELD FOUND: " + _property);
        }
    }

    @Override
    protected void _update(Number value) {
        if (_field != null)
        {
            ViewGroup.LayoutParams params = _view.getLayoutParams();

            try
            {
                // The value is truncated to int, so 12.7 writes 12, and setLayoutParams, which
                // asks the view to lay out again, is only called when the stored value actually
                // changes.
                if (_field.getInt(params) != value.intValue())
                {
                    _field.setInt(params, value.intValue());

                    _view.setLayoutParams(params);
                }
            }
            catch (IllegalAccessException e)
            {
                // Silently ignore
            }
        }
    }
}
