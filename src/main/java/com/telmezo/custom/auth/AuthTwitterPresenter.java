/*
 * Runs the Twitter login in two asynchronous stages. First, the button starts
 * TwitterAuthClient.authorize, whose callback shows the user name and hands the session token and
 * secret to UserManager. Second, a bus subscription opened in onViewCreated reacts to the later
 * outcome on the TWITTER channel. Both stages share the loading state, which turns on when the
 * button is pressed and which this class turns off only in _showError. The subscription exists
 * from onViewCreated to onDestroyView, while the sign-in callback may outlive the view and checks
 * for it.
 */
package com.telmezo.custom.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.ToastHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Twitter login: the button signs in with Twitter, then the session's token and secret log in to
 * the backend through UserManager (the result arrives as an AUTH_STATUS_CHANGE event). While the
 * backend works, the Twitter user name is shown.
 */
public class AuthTwitterPresenter extends Presenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuthTwitterPresenter.class);

    @Inject UserManager _userManager;
    @Inject EventBus _bus;

    @BindView(R.id.auth_twitter_profile_name) TextView _userNameView;
    @BindView(R.id.auth_twitter_login_button) Button _loginButton;

    /**
     * One client for the presenter's lifetime; each button press calls authorize on it again.
     */
    private final TwitterAuthClient _authClient = new TwitterAuthClient();
    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private Disposable _subscription;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Must run before onViewCreated, which subscribes through _bus.
        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);
        ButterKnife.bind(this, view);

        activity.getSupportActionBar().setTitle(getResources().getString(R.string.auth_login_twitter));

        // Only TWITTER events reach this presenter; success is handled by AuthActivity.
        _subscription = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                .filter(new JustChannelStateChangeEvent(AuthStateChangeEvent.Channel.TWITTER))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthTwitterResult());
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    @OnClick(R.id.auth_twitter_login_button)
    void onSignInClicked() {
        // The button is disabled first, so a second press cannot start another authorize while one
        // is pending.
        _showLoadingState();
        _authClient.authorize(getActivity(), new HandleTwitterSignIn());
    }

    /**
     * Both loading helpers cast the host to AuthActivity, so this presenter throws
     * ClassCastException inside any other activity.
     */
    private void _showLoadingState() {
        ((AuthActivity) getActivity()).startLoading();
        _loginButton.setEnabled(false);
    }

    private void _hideLoadingState() {
        ((AuthActivity) getActivity()).stopLoading();
        _loginButton.setEnabled(true);
    }

    /**
     * Shared by both failure paths: it ends loading, clears any name a successful Twitter step
     * showed, and toasts the error.
     */
    private void _showError() {
        _hideLoadingState();
        _userNameView.setText(null);
        ToastHelper.displayError(getActivity(), getResources().getString(R.string.auth_login_twitter_error));
    }

    /**
     * The outcome of the Twitter sign-in; it may arrive after the view is gone.
     */
    private class HandleTwitterSignIn extends Callback<TwitterSession> {
        @Override
        public void success(Result<TwitterSession> result) {
            // Returning here also skips the backend login, so nothing follows a sign-in that
            // finishes after the view is gone.
            if (getView() == null) return;

            TwitterSession session = result.data;
            _userNameView.setText(AuthHelper.getFormattedUserName(getResources(), session.getUserName()));
            // The loading state stays on; this class ends it only if an AUTH_FAILURE event
            // arrives.
            _userManager.authenticateWithTwitter(session.getAuthToken().token, session.getAuthToken().secret);
        }

        @Override
        public void failure(TwitterException exception) {
            // Logged before the view check, so a failure is recorded even when no view is left.
            LOGGER.info("Twitter sign-in failed: " + exception.getMessage());
            if (getView() == null) return;

            _showError();
        }
    }

    private class HandleAuthTwitterResult extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            // Any other state on the TWITTER channel, success included, leaves this screen as it
            // is.
            if (event.getState() == AuthStateChangeEvent.State.AUTH_FAILURE) {
                _showError();
            }
        }
    }
}
