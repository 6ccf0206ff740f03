/*
 * Ties the four signup inputs and the submit button into the shared flow of AuthFormPresenter, and
 * supplies the signup call that flow runs. Injection happens in onCreate, before any view exists.
 * onViewCreated then keeps the name, email and password fields for _authenticate. It also hands
 * all four fields, the title, the SIGNUP channel and the error string to _bindForm.
 */
package com.telmezo.custom.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.form.EditText;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.events.AuthStateChangeEvent;

/**
 * Signup form: full name, email, password and the password again. It asks UserManager to create
 * the account and log in.
 */
public class AuthSignupPresenter extends AuthFormPresenter {

    private EditText _fullnameField;
    private EditText _emailField;
    private EditText _passwordField;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Fills the inherited _userManager among other fields; _authenticate depends on it.
        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _fullnameField = (EditText) view.findViewById(R.id.auth_signup_fullname);
        _emailField = (EditText) view.findViewById(R.id.auth_signup_email);
        _passwordField = (EditText) view.findViewById(R.id.auth_signup_password);

        _bindForm(activity, R.string.auth_signup_title, (Button) view.findViewById(R.id.auth_signup_submit),
                AuthStateChangeEvent.Channel.SIGNUP, R.string.auth_signup_error,
                _fullnameField, _emailField, _passwordField, (EditText) view.findViewById(R.id.auth_signup_password_repeat));
    }

    @Override
    protected void _authenticate() {
        // The field text is sent as typed, without trimming, and the repeated password is not
        // sent.
        _userManager.authenticateWithSignup(_fullnameField.getText().toString(), _emailField.getText().toString(), _passwordField.getText().toString());
    }
}
