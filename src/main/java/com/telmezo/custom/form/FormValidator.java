package com.telmezo.custom.form;

/**
 * One rule a form field's value must pass; the message is shown under the field when it fails.
 */
public interface FormValidator {

    /**
     * True when the value passes this rule.
     */
    boolean validate(CharSequence value);

    /**
     * Shown under the field when validate returns false.
     */
    String getErrorMessage();
}
