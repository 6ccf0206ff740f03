package com.telmezo.custom.form;

/**
 * A form input that checks its own value and shows its own error.
 */
public interface FormField {

    /**
     * @return true when the current value passes every validator of the field.
     */
    boolean validate();
}
