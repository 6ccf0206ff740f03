package com.telmezo.custom.auth;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.ToastHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.form.EditText;
import com.telmezo.custom.form.FormUtil;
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
 * What the email login and signup forms share: once every field passes its validators the form
 * asks UserManager to authenticate; success closes AuthActivity, a failure on the form's channel
 * shows the server's message (or the form's generic one) and gives the form back.
 */
public abstract class AuthFormPresenter extends Presenter {

    /**
     * The application's colours for the button; the config is handed by the graph and not read.
     */
    @Inject DataManager _dataManager;
    @Inject CustomAppConfig _appConfig;
    @Inject UserManager _userManager;
    @Inject EventBus _bus;

    private EditText[] _fields;
    private Button _submitButton;
    private int _errorMessage;

    private Disposable _subscription;

    /**
     * Binds the form: the title, the submit button and the "done" key of the last field submit it,
     * and the failures of the channel's authentication reach it.
     */
    protected void _bindForm(BaseActivity activity, int title, Button submitButton, AuthStateChangeEvent.Channel channel, int errorMessage, EditText... fields) {
        _fields = fields;
        _submitButton = submitButton;
        _errorMessage = errorMessage;

        activity.getSupportActionBar().setTitle(getResources().getString(title));
        ViewUtil.applyColor(activity, _dataManager.getApplication(), _submitButton);

        _submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _submit();
            }
        });
        _fields[_fields.length - 1].setOnEditorActionListener(new SubmitOnDone());

        // Only the channel's events reach this presenter; success is handled by AuthActivity.
        _subscription = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                .filter(new JustChannelStateChangeEvent(channel))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthResult());
    }

    /**
     * Asks UserManager to authenticate with the form's values.
     */
    protected abstract void _authenticate();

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
        if (FormUtil.validate(_fields)) {
            getActivity().hideKeyboard();
            _showLoadingState();

            _authenticate();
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
        for (EditText field : _fields) {
            field.setEnabled(enabled);
        }
        _submitButton.setEnabled(enabled);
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

    private class HandleAuthResult extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            if (event.getState() == AuthStateChangeEvent.State.AUTH_FAILURE) {
                _hideLoadingState();

                // The OAuth error parser gives a message meant for the user.
                String message = event.getError() instanceof HttpError ? event.getError().getMessage() : null;
                ToastHelper.displayError(getActivity(), message != null ? message : getResources().getString(_errorMessage));
            }
        }
    }
}
