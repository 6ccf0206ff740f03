/*
 * Runs the Facebook side of sign-in in two stages, then hands the token to UserManager. Read
 * permissions are checked first: if any are missing a Facebook login starts and onSuccess resumes
 * the stage, otherwise the profile's id and name are fetched and shown. The continue button starts
 * the publish stage the same way, ending in _completeLogin. Login results come in through
 * onActivityResult to _callbackManager, and failures of the last step arrive as FACEBOOK-channel
 * AUTH_STATUS_CHANGE events. _facebookUserId decides both which buttons show and which stage
 * onSuccess resumes.
 */
package com.telmezo.custom.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.ToastHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthFacebookPresenter extends Presenter implements FacebookCallback<LoginResult> {
    private final Logger _logger = LoggerFactory.getLogger(AuthFacebookPresenter.class);

    @Inject UserManager _userManager;
    @Inject CustomAppConfig _appConfig;
    @Inject EventBus _bus;
    @Inject ImageLoader _imageLoader;

    @BindView(R.id.auth_login_button) Button _loginButton;
    @BindView(R.id.auth_continue_button) Button _continueButton;
    @BindView(R.id.auth_change_user_button) Button _changeUserButton;
    @BindView(R.id.auth_profile_picture) ImageView _profilePictureView;
    @BindView(R.id.auth_user_name) TextView _userNameView;

    /**
     * Set from the Graph profile or restored state; non-null means the read stage is done and the
     * publish stage is next.
     */
    private String _facebookUserId;
    private String _facebookUserName;
    private final List<String> _requiredPermissions;
    /**
     * Copies owned by this presenter, so later changes to the caller's lists do not reach them.
     */
    private List<String> _optionalPermissions;

    /**
     * Receives login results only when onActivityResult forwards them, so the host must deliver
     * activity results to this presenter.
     */
    private CallbackManager _callbackManager = CallbackManager.Factory.create();
    private Disposable _subscription;

    public AuthFacebookPresenter(final List<String> requiredPermissions, final List<String> optionalPermissions) {
        // Registers on the shared LoginManager singleton, with this presenter as the callback for
        // results routed through its own _callbackManager.
        LoginManager.getInstance().registerCallback(_callbackManager, this);

        _requiredPermissions = new ArrayList<>();
        if (requiredPermissions != null) {
            _requiredPermissions.addAll(requiredPermissions);
        }
        // public_profile is always required: a null list gives ["public_profile"], and ["email"]
        // becomes ["email", "public_profile"], with no duplicate if the caller already listed it.
        if (!_requiredPermissions.contains("public_profile")) {
            _requiredPermissions.add("public_profile");
        }

        _optionalPermissions = new ArrayList<>();
        if (optionalPermissions != null) {
            _optionalPermissions.addAll(optionalPermissions);
        }
    }

    @Override
    public void onCreate(final BaseActivity activity, final Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Restores the user picked before recreation; on a first creation both stay null.
        _facebookUserId = savedInstanceState != null ? savedInstanceState.getString("facebook_user_id") : null;
        _facebookUserName = savedInstanceState != null ? savedInstanceState.getString("facebook_user_name") : null;

        // Injection must come before _bus is used just below.
        Application.injector().inject(this);

        // Only FACEBOOK-channel events pass the filter, and the consumer acts only on failures.
        _subscription = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                .filter(new JustChannelStateChangeEvent(AuthStateChangeEvent.Channel.FACEBOOK))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthFacebookResult());
    }

    @Override
    public void onViewCreated(final BaseActivity activity, final View view, final Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);
        ButterKnife.bind(this, view);

        activity.getSupportActionBar().setTitle(getResources().getString(R.string.auth_login_facebook));

        _updateView();

        // The flow starts by itself only on first creation; a restored presenter just redraws the
        // saved user and waits for a button.
        if (savedInstanceState == null) {
            _requestReadPermissions(true);
        }
    }

    @Override
    public void onDestroyView(final BaseActivity activity) {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    @Override
    public void onSaveInstanceState(final BaseActivity activity, final Bundle outState) {
        super.onSaveInstanceState(activity, outState);

        outState.putString("facebook_user_id", _facebookUserId);
        outState.putString("facebook_user_name", _facebookUserName);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login activity's result to the Facebook SDK, which then calls onSuccess,
        // onCancel or onError here.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // UI Events
    //
    ////////////////////////////////////////////////////////////////////////////

    @OnClick(R.id.auth_login_button)
    void onLoginButtonClick(final View v) {
        _requestReadPermissions(true);
    }

    @OnClick(R.id.auth_continue_button)
    void onContinueButtonClick(final View v) {
        _requestPublishPermissions(true);
    }

    @OnClick(R.id.auth_change_user_button)
    void onChangeUserButtonClick(final View v) {
        _resetFbSession();
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // UI Rendering
    //
    ////////////////////////////////////////////////////////////////////////////

    private void _updateView() {
        // Callbacks can arrive after the view is destroyed, when the bound widgets must not be
        // touched.
        if (getView() == null) return;

        if (_facebookUserId != null) {
            _imageLoader.loadFullwidth(getActivity(), FacebookUtil.getImageUrl(_facebookUserId), _profilePictureView);
            _userNameView.setText(AuthHelper.getFormattedUserName(getResources(), _facebookUserName));
            _loginButton.setVisibility(View.GONE);
            _changeUserButton.setVisibility(View.VISIBLE);
            _continueButton.setVisibility(View.VISIBLE);
        } else {
            _imageLoader.loadFullwidth(getActivity(), null, _profilePictureView);
            _userNameView.setText(null);
            _loginButton.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the change-user button's space in the layout, while GONE removes the
            // continue button entirely.
            _changeUserButton.setVisibility(View.INVISIBLE);
            _continueButton.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the host to AuthActivity, so this presenter must run inside that activity; disabling
     * all three buttons keeps a second request from starting while one is pending.
     */
    private void _showLoadingState() {
        ((AuthActivity) getActivity()).startLoading();

        _loginButton.setEnabled(false);
        _changeUserButton.setEnabled(false);
        _continueButton.setEnabled(false);
    }

    private void _hideLoadingState() {
        ((AuthActivity) getActivity()).stopLoading();

        _loginButton.setEnabled(true);
        _changeUserButton.setEnabled(true);
        _continueButton.setEnabled(true);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Flow
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Check the current read permissions and request login if needed
     */
    private void _requestReadPermissions(final boolean includeOptionals) {
        _logger.info("Requesting read permissions");
        _showLoadingState();

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // includeOptionals is true for the first check and false on the retry after a login, which
        // passes null in place of the optional list.
        final List<String> readPermissions = FacebookUtil.getReadPermissions(_requiredPermissions, includeOptionals ? _optionalPermissions : null);
        final List<String> missingReadPermissions = FacebookUtil.getMissingPermissions(accessToken, readPermissions);
        _logger.info("Missing read permissions: " + missingReadPermissions);

        // With nothing missing the spinner stays on while _fetchUserProfile runs; otherwise it
        // stays on until onSuccess, onCancel or onError.
        if (missingReadPermissions.size() == 0) {
            // All the permissions are granted, move to the next step
            _fetchUserProfile();
        } else {
            // Trigger Facebook login to acquire missing permissions; it could cancel it
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), missingReadPermissions);
        }
    }

    /**
     * Fetch user details from Facebook
     *
     */
    private void _fetchUserProfile() {
        _logger.info("Fetching user profile");
        _showLoadingState();

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // If the view is already gone the result is dropped and the loading state is left
                // as is.
                if (getView() == null) return;

                _logger.info("Fetch user profile completed, response " + response);
                // A null object leaves the id null, so _updateView falls back to the login button.
                _facebookUserId = object != null ? object.optString("id") : null;
                _facebookUserName = object != null ? object.optString("name") : null;

                _hideLoadingState();
                _updateView();

                // On a Graph error the session is reset, which logs out and starts the read stage
                // again, turning the spinner back on.
                if (response.getError() != null) {
                    _resetFbSession();
                }
            }
        });

        Bundle params = new Bundle();
        // Limits the response to the two fields read in the callback.
        params.putString("fields", "id,name");
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Check the current publish permissions and request login if needed
     */
    private void _requestPublishPermissions(final boolean includeOptionals) {
        _logger.info("Requesting publish permissions");
        _showLoadingState();

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Same shape as the read check, but with publish permissions; reached from the continue
        // button with optionals included and from onSuccess without them.
        final List<String> publishPermissions = FacebookUtil.getPublishPermissions(_requiredPermissions, includeOptionals ? _optionalPermissions : null);
        final List<String> missingPublishPermissions = FacebookUtil.getMissingPermissions(accessToken, publishPermissions);
        _logger.info("Missing publish permissions: " + missingPublishPermissions);

        if (missingPublishPermissions.size() == 0) {
            // All the permissions are granted, move to the next step
            _completeLogin();
        } else {
            // Trigger Facebook login to acquire missing permissions; it could cancel it
            LoginManager.getInstance().logInWithPublishPermissions(getActivity(), missingPublishPermissions);
        }
    }

    /**
     * Request external system to complete the login
     *
     */
    private void _completeLogin() {
        _logger.info("Completing login");
        _showLoadingState();

        // The token string goes to UserManager; the spinner stays on until a FACEBOOK-channel
        // AUTH_FAILURE event clears it or AuthActivity finishes on AUTH_SUCCESS.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        _userManager.authenticateWithFacebook(accessToken.getToken());
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Events
    //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onSuccess(final LoginResult loginResult) {
        _logger.info("Login success");

        // A known id means this login came from the publish stage, so publish permissions are
        // re-checked; without one the read stage is re-checked. Both pass false, so the retry
        // leaves the optional list out.
        if (_facebookUserId != null) {
            _requestPublishPermissions(false);
        } else {
            _requestReadPermissions(false);
        }
    }

    @Override
    public void onCancel() {
        _logger.info("Login canceled");
        // Only the spinner and buttons are restored; the view keeps whatever user it showed
        // before.
        _hideLoadingState();
    }

    @Override
    public void onError(final FacebookException error) {
        _logger.info("Login error: " + error);
        // Any SDK error discards the session and restarts from the read stage.
        _resetFbSession();
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Actions
    //
    ////////////////////////////////////////////////////////////////////////////

    private void _resetFbSession() {
        // Logs out, clears the known user and at once restarts the read stage with optional
        // permissions, which opens a new login if any are missing.
        LoginManager.getInstance().logOut();
        _facebookUserId = null;
        _facebookUserName = null;
        _updateView();

        _requestReadPermissions(true);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Consumers
    //
    ////////////////////////////////////////////////////////////////////////////

    private class HandleAuthFacebookResult extends DefaultConsumer<AuthStateChangeEvent> {

        @Override
        protected void _accept(final AuthStateChangeEvent event) {
            // Success is not handled here; AuthActivity listens on the same queue and closes the
            // screen.
            if (event.getState() == AuthStateChangeEvent.State.AUTH_FAILURE) {
                // The authentication has failed
                _hideLoadingState();
                ToastHelper.displayError(getActivity(), getResources().getString(R.string.auth_login_facebook_error));
            }
        }
    }

}
