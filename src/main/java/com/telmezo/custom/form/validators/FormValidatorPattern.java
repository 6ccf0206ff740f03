/*
 * Checks a form value against a regular expression given at construction; an empty value passes.
 */
package com.telmezo.custom.form.validators;

import android.content.Context;

import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.util.StringUtil;

import java.util.regex.Pattern;

/**
 * We use the Java regex syntax
 */
public class FormValidatorPattern implements FormValidator {

    private final Context _context;
    private final Pattern _pattern;


    public FormValidatorPattern(Context context, CharSequence regex) {
        this._context = context;
        // The regex is compiled once here, so invalid syntax throws PatternSyntaxException from
        // the constructor, not from validate.
        this._pattern = Pattern.compile(regex.toString());
    }

    @Override
    public boolean validate(CharSequence value) {
        // matches() needs the whole value to match. With "[0-9]+", "123" passes and "12a" fails.
        return StringUtil.isEmpty(value) || _pattern.matcher(value).matches();
    }

    @Override
    public String getErrorMessage() {
        return _context.getResources().getString(R.string.form_validator_pattern_error);
    }
}
