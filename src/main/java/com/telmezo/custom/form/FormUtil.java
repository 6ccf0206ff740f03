package com.telmezo.custom.form;

/**
 * Validates every field even after a failure, so all errors show; it returns true only if all
 * pass.
 */
public class FormUtil {

    public static boolean validate(FormField... fields) {
        boolean valid = true;

        for(FormField field : fields) {
            if(!field.validate() || !valid)
                valid = false;
        }

        return valid;
    }
}
