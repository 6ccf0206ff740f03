/*
 * Rejects empty form values and supplies the localized "required" error message.
 */
package com.telmezo.custom.form.validators;

import android.content.Context;

import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.util.StringUtil;

public class FormValidatorRequired implements FormValidator {

    private final Context _context;


    public FormValidatorRequired(Context context) {
        this._context = context;
    }

    @Override
    public boolean validate(CharSequence value) {
        // This is the only validator here whose sole rule is non-emptiness.
        return !StringUtil.isEmpty(value);
    }

    @Override
    public String getErrorMessage() {
        return _context.getResources().getString(R.string.form_validator_required_error);
    }
}
