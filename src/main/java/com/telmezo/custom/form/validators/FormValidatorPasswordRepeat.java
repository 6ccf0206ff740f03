/*
 * Checks that a repeated-password field matches another EditText, which it finds by resource id
 * from the source view's root view on first use and then keeps.
 */
package com.telmezo.custom.form.validators;

import android.content.Context;
import android.view.View;

import com.telmezo.custom.form.EditText;
import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.util.StringUtil;

public class FormValidatorPasswordRepeat implements FormValidator {

    private final Context _context;
    private final View _source;
    private final int _otherResourceId;
    /**
     * Stays null until the first validate call, then holds the resolved field for every later
     * call.
     */
    private EditText _other;


    public FormValidatorPasswordRepeat(Context context, View source, int otherResourceId) {
        this._context = context;
        this._source = source;
        this._otherResourceId = otherResourceId;
        this._other = null;
    }

    @Override
    public boolean validate(CharSequence value) {
        // The lookup waits until validation because it searches from the source view's root. The
        // reference found first is reused even if the hierarchy later changes.
        if (_other == null) {
            _other = (EditText) _source
                .getRootView()
                .findViewById(_otherResourceId);
        }

        // Compares the value against the other field's current text, read anew on each call.
        return StringUtil.areEquivalentsStrings(value, _other.getText());
    }

    @Override
    public String getErrorMessage() {
        return _context.getResources().getString(R.string.form_validator_password_repeat);
    }
}
