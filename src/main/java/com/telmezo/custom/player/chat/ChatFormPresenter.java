/*
 * Drives the message-entry area of the chat screen. It shows one of three states: the input with
 * its send button, a banned notice, or an unverified-account notice. Typed messages are sent only
 * after the user is confirmed logged in. onViewCreated binds views, wires SendChatMessageListener,
 * applies theme colours and subscribes to six event streams on the main thread; onDestroyView
 * disposes them. Sending stores the text in a Bundle and calls ensureLogin, and the answer comes
 * back through onEnsureLoginResult, which posts the message. The shared _banned flag is set by
 * block, unblock and unauthorized-send events and is read by _updateFormInput.
 */
package com.telmezo.custom.player.chat;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.ToastHelper;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.util.ActivityUtil;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.events.PlaybackEpisodeChangeEvent;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.NotificationUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class ChatFormPresenter extends Presenter {

    /**
     * Request code that recognises the login round trip started by _send; it is taken once, when
     * the class loads.
     */
    private static final int LOGIN_FOR_SEND_MSG = ActivityUtil.nextRequestCode();

    @Inject
    EpisodeManager _episodeManager;

    @Inject
    ChatManager _chatManager;

    @Inject
    UserManager _userManager;

    @Inject
    EventBus _bus;

    @Inject
    NetworkService _network;

    @Inject
    DataManager _dataManager;

    @Inject
    CustomAppConfig _appConfig;

    @BindView(R.id.chat_toolbar)
    Toolbar _toolbar;
    
    @BindView(R.id.chat_send_message)
    EditText _textField;

    @BindView(R.id.chat_send_button)
    ImageButton _sendButton;

    @BindView(R.id.chat_status_banned)
    View _bannedView;

    @BindView(R.id.chat_status_unverified)
    View _unverifiedView;

    /**
     * Episode decoded by the hosting activity; messages are posted to it.
     */
    private final Episode _episode;
    /**
     * Holds every event subscription made in onViewCreated, so onDestroyView can drop them
     * together.
     */
    private CompositeDisposable _subscription;
    private Disposable _verifyAccountSubscription;

    /**
     * Starts false and becomes true once the logged user is blocked or a send is refused as
     * unauthorized. Only an unblock event for the logged user clears it.
     */
    private boolean _banned;

    public ChatFormPresenter(Episode episode) {
        super();

        _episode = episode;

        Application.injector()
            .inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View rootView, Bundle savedInstance) {
        super.onViewCreated(activity, rootView, savedInstance);

        // Binding comes first because the listener setup and the theme and visibility updates
        // below all use the bound views.
        ButterKnife.bind(this, rootView);

        final SendChatMessageListener listener = new SendChatMessageListener();
        _textField.setOnEditorActionListener(listener);
        _textField.setOnFocusChangeListener(listener);

        _sendButton.setOnClickListener(listener);

        // The initial state is drawn once here; later changes arrive only through the subscribed
        // events.
        _updateTheme();
        _updateFormInput();

        // Every handler touches views, so each stream is moved to the main thread before
        // subscribing. Block and unblock share HandleBlockedUser, and its flag picks which state
        // to apply.
        _subscription = new CompositeDisposable(
            _bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUserApplicationDataUpdated()),

            _chatManager.observeRealtimeBlockedUser()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleBlockedUser(true)),

            _chatManager.observeRealtimeUnblockedUser()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleBlockedUser(false)),

            _bus.queue(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleSendMessage()),

            _bus.queue(EventQueues.LOGGED_USER_UPDATE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUpdatedUser()),

            _bus.queue(EventQueues.PLAYBACK_EPISODE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleEpisodeChanged())
        );
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // The null checks cover a view that was never created or was already destroyed, and
        // clearing the fields makes a repeated call do nothing.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        if(_verifyAccountSubscription != null) {
            _verifyAccountSubscription.dispose();
            _verifyAccountSubscription = null;
        }

        super.onDestroyView(activity);
    }

    private void _updateTheme() {
        // Colours the toolbar and send button from the current app data; this runs again whenever
        // that data is reported updated.
        final UserApplication application = _dataManager.getApplication();

        ViewUtil.applyColor(getActivity(), application, _toolbar);
        ViewUtil.applyColor(getActivity(), application, _sendButton);
    }

    /**
     * Exactly one of the three states is shown, and banned takes priority. A logged-out user
     * (null) still sees the input, since sending asks for login first. A logged-in but unverified
     * user sees the unverified notice instead. Example: a verified user who gets blocked goes from
     * the visible input to the banned notice.
     */
    private void _updateFormInput() {
        if(_banned) {
            _textField.setVisibility(View.INVISIBLE);
            _sendButton.setVisibility(View.INVISIBLE);
            _bannedView.setVisibility(View.VISIBLE);
            _unverifiedView.setVisibility(View.INVISIBLE);
        } else if(_userManager.getLoggedUser() == null || _userManager.getLoggedUser().isVerified()) {
            _textField.setVisibility(View.VISIBLE);
            _sendButton.setVisibility(View.VISIBLE);
            _bannedView.setVisibility(View.INVISIBLE);
            _unverifiedView.setVisibility(View.INVISIBLE);
        } else {
            _textField.setVisibility(View.INVISIBLE);
            _sendButton.setVisibility(View.INVISIBLE);
            _bannedView.setVisibility(View.INVISIBLE);
            _unverifiedView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.chat_status_unverified)
    void onVerifyUserClick(View view) {
        // Builds the web address for account verification, asks UserManager for an authenticated
        // version of it, and opens the result through NavigationHelper on the main thread.
        final String baseUrl = NavigationHelper.generateTelmezoWebUrl(getActivity(), _appConfig, "/account/verification").toString();

        _verifyAccountSubscription = _userManager.getAuthenticatedUrl(baseUrl)
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(new DefaultObserver<String>() {
                @Override
                protected void _onNext(String url) {
                    NavigationHelper.openUrl(getActivity(), url);
                }

                @Override
                protected void _onError(Throwable err) {
                    // On failure, a different retry message is shown when airplane mode is on.
                    if (_network.isAirplaneModeEnabled()) {
                        NotificationUtil.notify(getActivity(), R.string.action_retry_airplane);
                    } else {
                        NotificationUtil.notify(getActivity(), R.string.action_retry_details);
                    }
                }
            });
    }

    @Override
    public void onEnsureLoginResult(int requestCode, Bundle bundle, boolean isLogged, User loggedUser) {
        // Other request codes and failed logins are ignored, and the typed text stays in place. On
        // success, the message that _send saved in the Bundle is posted and the field is cleared.
        if(requestCode == LOGIN_FOR_SEND_MSG && isLogged) {
            _episodeManager.postMessage(_episode, bundle.getString("message_to_send"));
            _textField.setText("");
        }
    }

    private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {

        @Override
        protected void _accept(UserApplicationDataUpdatedEvent event) {
            _updateTheme();
        }

    }

    private class HandleUpdatedUser extends DefaultConsumer<LoggedUserUpdatedEvent> {

        @Override
        protected void _accept(LoggedUserUpdatedEvent event) {
            _updateFormInput();
        }

    }

    private class HandleBlockedUser extends DefaultConsumer<User> {

        private final boolean _blocked;

        public HandleBlockedUser(boolean blocked) {
            super();
            _blocked = blocked;
        }

        @Override
        protected void _accept(User user) {
            final User loggedUser = _userManager.getLoggedUser();

            // Only events about the logged user count; when no one is logged in, nothing changes.
            if(loggedUser != null && loggedUser.equals(user)) {
                // The constructor flag sets the direction: the block stream sets _banned to true,
                // and the unblock stream sets it back to false.
                _banned = _blocked;
                _updateFormInput();
            }
        }

    }

    private class HandleEpisodeChanged extends DefaultConsumer<PlaybackEpisodeChangeEvent> {

        @Override
        protected void _accept(PlaybackEpisodeChangeEvent playbackEpisodeChangeEvent) {
            // This only informs the user; the form keeps posting to the episode it was created
            // with.
            ToastHelper.displayInfo(getActivity(), getResources().getString(R.string.chat_info_episode_changed));
        }

    }

    public class HandleSendMessage extends DefaultConsumer<EpisodeMessageSendStateChangeEvent> {

        @Override
        protected void _accept(EpisodeMessageSendStateChangeEvent event) {
            // Only a failed send caused by an unauthorized error bans the form; other failures and
            // successful sends leave it unchanged.
            if (event.getState() == EpisodeMessageSendStateChangeEvent.State.SEND_FAILURE && event.isUnauthorizedError()) {
                _banned = true;
                _updateFormInput();
            }
        }

    }

    private class SendChatMessageListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener, View.OnClickListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the keyboard's send action when a message was handed on.
            // Other actions and empty text return false, so default handling continues.
            return actionId == EditorInfo.IME_ACTION_SEND ? _send(v.getText().toString()) : false;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {}

        @Override
        public void onClick(View v) {
            _send(_textField.getText().toString());
        }

        /**
         * Empty text, as judged by StringUtil.isEmpty, is rejected and reported as false.
         * Otherwise the text is stored under "message_to_send" and ensureLogin is started with
         * LOGIN_FOR_SEND_MSG; the post itself happens later, in onEnsureLoginResult.
         */
        private boolean _send(String message) {
            final boolean result;

            if(StringUtil.isEmpty(message)) {
                result = false;
            } else {
                final Bundle extras = new Bundle();
                extras.putString("message_to_send", message);

                ChatFormPresenter.this.ensureLogin(LOGIN_FOR_SEND_MSG, extras);
                result = true;
            }

            return result;
        }

    }

}
