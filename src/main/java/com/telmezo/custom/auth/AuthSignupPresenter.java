package com.telmezo.custom.auth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.ToastHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.form.EditText;
import com.telmezo.custom.form.FormUtil;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Signup form: full name, email, password and the password again. Once the fields pass their
 * validators it asks UserManager to create the account and log in; success closes AuthActivity, a
 * failure shows the server's message (or a generic one) and gives the form back.
 */
public class AuthSignupPresenter extends Presenter {

    /**
     * The application's colours for the button; the config is handed by the graph and not read.
     */
    @Inject DataManager _dataManager;
    @Inject CustomAppConfig _appConfig;
    @Inject UserManager _userManager;
    @Inject EventBus _bus;

    private EditText _fullnameField;
    private EditText _emailField;
    private EditText _passwordField;
    private EditText _passwordRepeatField;
    private Button _signupButton;

    private Disposable _subscription;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _fullnameField = (EditText) view.findViewById(R.id.auth_signup_fullname);
        _emailField = (EditText) view.findViewById(R.id.auth_signup_email);
        _passwordField = (EditText) view.findViewById(R.id.auth_signup_password);
        _passwordRepeatField = (EditText) view.findViewById(R.id.auth_signup_password_repeat);
        _signupButton = (Button) view.findViewById(R.id.auth_signup_submit);

        activity.getSupportActionBar().setTitle(getResources().getString(R.string.auth_signup_title));
        ViewUtil.applyColor(activity, _dataManager.getApplication(), _signupButton);

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _submit();
            }
        });
        _passwordRepeatField.setOnEditorActionListener(new SubmitOnDone());

        // Only SIGNUP events reach this presenter; success is handled by AuthActivity.
        _subscription = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                .filter(new JustChannelStateChangeEvent(AuthStateChangeEvent.Channel.SIGNUP))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthSignupResult());
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    private void _submit() {
        // Every field is validated, so all errors show at once.
        if (FormUtil.validate(_fullnameField, _emailField, _passwordField, _passwordRepeatField)) {
            getActivity().hideKeyboard();
            _showLoadingState();

            _userManager.authenticateWithSignup(_fullnameField.getText().toString(), _emailField.getText().toString(), _passwordField.getText().toString());
        }
    }

    private void _showLoadingState() {
        ((AuthActivity) getActivity()).startLoading();
        _setFormEnabled(false);
    }

    private void _hideLoadingState() {
        ((AuthActivity) getActivity()).stopLoading();
        _setFormEnabled(true);
    }

    private void _setFormEnabled(boolean enabled) {
        _fullnameField.setEnabled(enabled);
        _emailField.setEnabled(enabled);
        _passwordField.setEnabled(enabled);
        _passwordRepeatField.setEnabled(enabled);
        _signupButton.setEnabled(enabled);
    }

    /**
     * The "done" key of the last field submits the form.
     */
    private class SubmitOnDone implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                _submit();
                return true;
            }

            return false;
        }
    }

    private class HandleAuthSignupResult extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            if (event.getState() == AuthStateChangeEvent.State.AUTH_FAILURE) {
                _hideLoadingState();

                // The OAuth error parser gives a message meant for the user.
                String message = event.getError() instanceof HttpError ? event.getError().getMessage() : null;
                ToastHelper.displayError(getActivity(), message != null ? message : getResources().getString(R.string.auth_signup_error));
            }
        }
    }
}
