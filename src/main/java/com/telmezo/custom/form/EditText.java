/*
 * A form input that wraps an inflated platform EditText with a hint label, an error label and an
 * optional character counter, all configured from XML attributes. _init turns the attributes into
 * a length limit and an ordered list of validators. validate runs those validators, shows the
 * first failure's message and records the result. Losing focus triggers validation, and after a
 * failure every text change re-validates so the error clears as the user types. Child view state
 * is saved into its own array so that several instances on one screen do not clash.
 */
package com.telmezo.custom.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmezo.custom.form.validators.FormValidatorEmail;
import com.telmezo.custom.form.validators.FormValidatorMinLength;
import com.telmezo.custom.form.validators.FormValidatorPasswordRepeat;
import com.telmezo.custom.form.validators.FormValidatorPattern;
import com.telmezo.custom.form.validators.FormValidatorRequired;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.util.StringUtil;

import java.util.ArrayList;

public class EditText extends FrameLayout implements FormField {

    /**
     * Zero or less means no limit: no length filter is set and the counter is hidden.
     */
    private int                      _maxLength;
    private TextView                 _chars;
    private TextView                 _error;
    private TextView                 _hint;
    private android.widget.EditText  _field;
    private ArrayList<FormValidator> _validators;
    /**
     * Baseline for isDirty. Only setText and state restore change it, so typing leaves it alone.
     */
    private CharSequence             _text;
    /**
     * Starts true, so re-validation on typing begins only after a failed validate.
     */
    private boolean                  _lastValidationResult;

    public EditText(Context context) {
        super(context);
        _init(context, null);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init(context, attrs);
    }

    public CharSequence getText() { return _field.getText(); }

    public void setText(CharSequence text) {
        _text = text;
        _field.setText(text);
    }

    public boolean isDirty() {
        // Compares the live text with the last value passed to setText. With no setText call, the
        // baseline is null.
        return !StringUtil.areEquivalentsStrings(_text, _field.getText());
    }

    private void _init(Context context, AttributeSet attrs) {
        _text = null;
        _lastValidationResult = true;

        // Attaches the layout to this frame, so the returned view is this layout itself and the
        // lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.form_edit_text, this, true);

        _error     = (TextView)view.findViewById(R.id.form_edit_text_error);
        _chars     = (TextView)view.findViewById(R.id.form_edit_text_chars);
        _hint      = (TextView)view.findViewById(R.id.form_edit_text_hint);
        _field     = (android.widget.EditText)view.findViewById(R.id.form_edit_text_field);
        _validators = new ArrayList<>();

        // Values are read by position in the EditText styleable, so these indexes must match the
        // declared attribute order.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, com.telmezo.custom.R.styleable.EditText, 0, 0);

        try {
            _field.setInputType(ta.getInt(1, _field.getInputType()));
            _hint.setHint(ta.getString(3));

            _maxLength = ta.getInt(0, 0);
            if( _maxLength > 0)
                _field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_maxLength)});

            // Validators are added in a fixed order: required, minimum length, email, pattern,
            // repeated password. validate reports only the first one that fails.
            if(ta.getBoolean(4, false))
                _validators.add(new FormValidatorRequired(getContext()));

            // A minimum length of 0 adds no check.
            if(ta.getInteger(7, 0) != 0)
                _validators.add(new FormValidatorMinLength(getContext(), ta.getInteger(7, 0)));

            if(ta.getBoolean(5, false)) {
                _validators.add(new FormValidatorEmail(getContext()));
            }

            if(ta.getString(6) != null)
                _validators.add(new FormValidatorPattern(getContext(), ta.getString(6)));

            if(ta.getResourceId(8, 0) != 0)
                _validators.add(new FormValidatorPasswordRepeat(getContext(), this, ta.getResourceId(8, 0)));
        } finally {
            // Recycling in finally releases the TypedArray even if a validator constructor throws.
            ta.recycle();
        }

        if(_maxLength > 0) {
            _chars.setVisibility(VISIBLE);

            // Shows the starting count, for example "0/20" for an empty field with a limit of 20.
            _updateCharCounter();
        } else {
            _chars.setVisibility(GONE);
        }

        _field.setTypeface(Typeface.DEFAULT);
        _field.addTextChangedListener(new EditText.TextChangeListener());
        _field.setOnFocusChangeListener(new FocusChangeListener());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner field is disabled; the frame and its labels keep their own enabled state.
        _field.setEnabled(enabled);
    }

    public boolean validate() {
        for(FormValidator validator : _validators) {
            // Stops at the first failing validator, so a required error hides any later pattern
            // error.
            if(!validator.validate(_field.getText())) {
                _error.setText(validator.getErrorMessage());
                _lastValidationResult = false;

                return false;
            }
        }

        _error.setText("");
        _lastValidationResult = true;

        return true;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        _field.setOnEditorActionListener(listener);
    }

    @SuppressLint("SetTextI18n")
    private void _updateCharCounter() {
        // Uses the current text length: 5 characters with a limit of 20 shows "5/20".
        _chars.setText(
            _field.getText().length() + "/" + _maxLength
        );
    }

    private class FocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus)
                validate();
        }
    }

    private class TextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            _updateCharCounter();

            // Re-validates on every keystroke only while the last result was a failure, so the
            // error clears as soon as the text passes.
            if(!_lastValidationResult)
                validate();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);

        ss.text                 = _text;
        ss.lastValidationResult = _lastValidationResult;

        // Children save into this private array rather than the shared container, because their
        // ids repeat in every instance inflated from this layout.
        ss.childrenStates = new SparseArray();

        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).saveHierarchyState(ss.childrenStates);

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState above; any other Parcelable throws
        // ClassCastException.
        SavedState ss = (SavedState)state;

        super.onRestoreInstanceState(ss.getSuperState());

        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).restoreHierarchyState(ss.childrenStates);

        _lastValidationResult = ss.lastValidationResult;
        _text                 = ss.text;

        // Re-runs validation so that a failed field shows its message again after restore.
        if(!_lastValidationResult)
            validate();
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Blocks the default pass into the children, whose state is handled in onSaveInstanceState
        // instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    private static class SavedState extends BaseSavedState {
        CharSequence text;
        boolean      lastValidationResult;
        SparseArray  childrenStates;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader classLoader) {
            super(in);
            // The read order must match the write order in writeToParcel: sparse array, then flag,
            // then text.
            childrenStates       = in.readSparseArray(classLoader);
            lastValidationResult = in.readInt() == 1;
            text                 = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(childrenStates);
            out.writeInt(lastValidationResult ? 1 : 0);
            // Text is written as a plain string, so any spans are lost; null stays null.
            out.writeString(text != null ? text.toString() : null);
        }

        @SuppressWarnings("unused")
        public static final ClassLoaderCreator<EditText.SavedState> CREATOR = new ClassLoaderCreator<EditText.SavedState>() {
            @Override
            public EditText.SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new EditText.SavedState(source, loader);
            }

            @Override
            public EditText.SavedState createFromParcel(Parcel parcel) {
                return createFromParcel(parcel, null);
            }

            @Override
            public EditText.SavedState[] newArray(int i) {
                return new EditText.SavedState[i];
            }
        };
    }
}
