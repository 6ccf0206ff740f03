/*
 * Requires a form value to have at least a given number of characters and puts that number into
 * its localized error message.
 */
package com.telmezo.custom.form.validators;

import android.content.Context;

import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.util.StringUtil;

public class FormValidatorMinLength implements FormValidator {

    private final Context _context;
    private final int _minLength;


    public FormValidatorMinLength(Context context, int minLength) {
        this._context = context;
        this._minLength = minLength;
    }

    @Override
    public boolean validate(CharSequence value) {
        // Unlike the email and pattern validators, empty input fails here. Even with a minimum of
        // 0, an empty field is rejected; "ab" with a minimum of 3 fails on length.
        return !StringUtil.isEmpty(value) && value.length() >= _minLength;
    }

    @Override
    public String getErrorMessage() {
        return _context.getResources().getString(R.string.form_validator_min_length, _minLength);
    }
}
