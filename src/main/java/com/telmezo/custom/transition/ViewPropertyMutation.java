/*
 * Animates a numeric property of any object by calling its public setter, named after the
 * property, through reflection. The constructor finds the setter once, trying parameter types in
 * an order picked from the boxed type of from, and remembers which type matched. Each update
 * converts the value from ViewMutationBase to that type before invoking the setter.
 */
package com.telmezo.custom.transition;

import android.animation.TypeEvaluator;
import android.view.animation.Interpolator;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewPropertyMutation extends ViewMutationBase {

    /**
     * Each list starts with the primitive and boxed form of the start value's type, then falls
     * back to the other numeric types, so a Float start still finds a setter that takes int or
     * double.
     */
    private static final Class[] FLOAT_VARIANTS = new Class[] {
        float.class, Float.class, double.class, int.class, Double.class, Integer.class
    };
    private static final Class[] INTEGER_VARIANTS = new Class[] {
        int.class, Integer.class, float.class, double.class, Float.class, Double.class
    };
    private static final Class[] DOUBLE_VARIANTS = new Class[] {
        double.class, Double.class, float.class, int.class, Float.class, Integer.class
    };

    private final Object _object;
    private final String _property;

    private Class _propertyClass;
    private Method _setter;

    public ViewPropertyMutation(int startAt, int endAt, Number from, Number to, Object object, String property) {
        this(startAt, endAt, from, to, object, property, null);
    }

    public ViewPropertyMutation(int startAt, int endAt, Number from, Number to, Object object, String property, TypeEvaluator evaluator) {
        this(startAt, endAt, from, to, object, property, evaluator, null);
    }

    public ViewPropertyMutation(int startAt, int endAt, Number from, Number to, Object object, String property, TypeEvaluator evaluator, Interpolator interpolator) {
        super(startAt, endAt, from, to, evaluator, interpolator);

        _object = object;
        // This must be set before _setupSetter, which reads it to choose the variants and then
        // overwrites it with the parameter type that matched.
        _propertyClass = from.getClass();
        _property = property;

        _setupSetter(_object.getClass(), property);
    }


    // ------------------------------------------------------
    // Internal
    // ------------------------------------------------------
    protected void _update(Number value) {
        if (_setter != null)
        {
            Number convertedValue = _convertValue(value);

            if (convertedValue != null)
            {
                try {
                    // invoke unboxes the converted value for primitive parameters; exceptions
                    // thrown by the setter arrive wrapped and are dropped.
                    _setter.invoke(_object, convertedValue);
                } catch (Exception e) {
                    // Noop
                }
            }
        }
    }

    private void _setupSetter(Class targetClass, String propertyName) {
        String methodName = _getSetterMethodName(propertyName);
        Class[] args = new Class[1];
        Class[] typeVariants;

        if (_propertyClass.equals(Float.class)) {
            typeVariants = FLOAT_VARIANTS;
        } else if (_propertyClass.equals(Integer.class)) {
            typeVariants = INTEGER_VARIANTS;
        } else if (_propertyClass.equals(Double.class)) {
            typeVariants = DOUBLE_VARIANTS;
        } else {
            // Any other Number type, such as Long, tries only its own boxed class.
            typeVariants = new Class[] { _propertyClass };
        }

        for (Class typeVariant : typeVariants) {
            args[0] = typeVariant;

            try
            {
                // getMethod sees only public methods; the first variant that matches wins and the
                // search stops.
                _setter = targetClass.getMethod(methodName, args);
                _propertyClass = typeVariant;

                return;
            }
            catch (NoSuchMethodException e)
            {
                // Try with next type variant
                continue;
            }
        }

        // When no variant matches, _setter stays null and every update is skipped.
        Logger logger = LoggerFactory.getLogger(ViewPropertyMutation.class);

        logger.debug("NO METHOD FOUND: " + methodName);
    }

    private String _getSetterMethodName(String property) {
        // Builds the bean-style name, so alpha becomes setAlpha; the property must have at least
        // one character, since charAt(0) throws otherwise.
        return "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }

    private Number _convertValue(Number value) {
        // A matched int setter truncates, so 0.6 becomes 0; a type outside the three families
        // returns null and the setter is not called.
        if (_propertyClass.equals(Float.class) || _propertyClass.equals(float.class)) {
            return value.floatValue();
        } else if (_propertyClass.equals(Double.class) || _propertyClass.equals(double.class)) {
            return value.doubleValue();
        } else if (_propertyClass.equals(Integer.class) || _propertyClass.equals(int.class)) {
            return value.intValue();
        }

        return null;
    }
}
