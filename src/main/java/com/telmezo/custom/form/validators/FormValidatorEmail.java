/*
 * Checks that a form value is an email address, with an empty value passing, and gives a localized
 * error message taken from the supplied context.
 */
package com.telmezo.custom.form.validators;

import android.content.Context;
import android.util.Patterns;

import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.util.StringUtil;

public class FormValidatorEmail implements FormValidator {

    private final Context _context;


    public FormValidatorEmail(Context context) {
        this._context = context;
    }

    @Override
    public boolean validate(CharSequence value) {
        // Empty input returns true before any matching. Non-empty text must match the whole of the
        // platform email pattern.
        return StringUtil.isEmpty(value)
            || Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    @Override
    public String getErrorMessage() {
        return _context.getResources().getString(R.string.form_validator_email_error);
    }
}
