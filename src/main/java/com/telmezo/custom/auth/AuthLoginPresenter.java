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
 * Email and password login form: it asks UserManager to authenticate with the credentials.
 */
public class AuthLoginPresenter extends AuthFormPresenter {

    private EditText _emailField;
    private EditText _passwordField;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _emailField = (EditText) view.findViewById(R.id.auth_login_email);
        _passwordField = (EditText) view.findViewById(R.id.auth_login_password);

        _bindForm(activity, R.string.auth_login_email_title, (Button) view.findViewById(R.id.auth_login_submit),
                AuthStateChangeEvent.Channel.CREDENTIALS, R.string.auth_login_email_error, _emailField, _passwordField);
    }

    @Override
    protected void _authenticate() {
        _userManager.authenticateWithCredentials(_emailField.getText().toString(), _passwordField.getText().toString());
    }
}
