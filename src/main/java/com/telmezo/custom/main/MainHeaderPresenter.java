/*
 * Drives the header from two sources: the data manager's application (colours, cover image,
 * support visibility) and the user manager's login state. onViewCreated looks up the views, builds
 * the fold transition and restores its position, and renders both parts once. It then subscribes
 * to the application-data and auth queues on the main thread, so each event re-renders only its
 * own part. onDestroyView must follow to dispose those subscriptions and detach the touch
 * listener, and onSaveInstanceState stores the fold position while a transition exists.
 */
package com.telmezo.custom.main;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.auth.AuthHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.support.CustomAppSupportManager;
import com.telmezo.custom.transition.ViewLayoutMutation;
import com.telmezo.custom.transition.ViewTransition;
import com.telmezo.custom.transition.ViewTransitionInterceptor;
import com.telmezo.custom.util.ActivityUtil;
import com.telmezo.custom.view.TouchInterceptionFrameLayout;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.StringUtil;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Header of the main screen (main_header, above the tabs): the app's cover, the logged user with
 * sign in / sign out, and writing to support. Dragging the header folds the cover away (and then
 * scrolls the current tab) or unfolds it; on release it settles open or closed. It also gives the
 * app's colours to the toolbar and the tab bar.
 */
public class MainHeaderPresenter extends Presenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(MainHeaderPresenter.class);

    /**
     * A request code drawn once, at class load, from ActivityUtil and passed to ensureLogin.
     */
    private static final int REQUEST_LOGIN = ActivityUtil.nextRequestCode();

    @Inject EventBus _bus;
    @Inject ImageLoader _imageLoader;
    /**
     * Handed by the graph; the header makes no API call of its own.
     */
    @Inject ApiClient _apiClient;
    @Inject DataManager _dataManager;
    @Inject UserManager _userManager;
    @Inject CustomAppConfig _config;
    @Inject CustomAppSupportManager _supportManager;

    private View _header;
    private ImageView _cover;
    private TextView _userName;
    private Button _loginButton;
    private Button _supportButton;
    private Toolbar _toolbar;
    private TabLayout _tabBar;

    private ViewTransition _transition;
    private CompositeDisposable _subscription;

    /**
     * Fields are injected in the constructor, so the bus, managers and config are ready before
     * onViewCreated uses them.
     */
    public MainHeaderPresenter() {
        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _header = view.findViewById(R.id.main_header);
        _cover = (ImageView) view.findViewById(R.id.main_header_cover);
        _userName = (TextView) view.findViewById(R.id.main_header_user_name);
        _loginButton = (Button) view.findViewById(R.id.main_header_login);
        _supportButton = (Button) view.findViewById(R.id.main_header_support);
        _toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        _tabBar = (TabLayout) view.findViewById(R.id.main_tabbar);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        _supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSupportClick();
            }
        });

        // Position 0 shows the whole cover, position coverHeight folds it to nothing; the header
        // settles on one of the two.
        int coverHeight = getResources().getDimensionPixelSize(R.dimen.main_header_cover_height);
        _transition = new ViewTransition(new int[] { 0, coverHeight }, new ViewLayoutMutation(0, coverHeight, coverHeight, 0, _cover, "height"));
        // savedInstanceState is null on a first creation, so ViewTransition receives null here;
        // after recreation it gets back the fold position saved in onSaveInstanceState.
        _transition.onRestoreInstanceState(savedInstanceState);
        ((TouchInterceptionFrameLayout) _header).setTouchInterceptionListener(
                new ViewTransitionInterceptor(_transition, _header, (ViewPager) view.findViewById(R.id.main_pager)));

        // Rendering once before subscribing makes the header show current data even if no event
        // ever arrives.
        _hydrateApplication();
        _hydrateUser();

        // Both subscriptions observe on the main thread because their handlers touch views; they
        // are held together so onDestroyView can dispose them in one call.
        _subscription = new CompositeDisposable(
                _bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandleUserApplicationDataUpdated()),

                _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new HandleAuthStateChange()));
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // _subscription is null if onViewCreated never got to subscribing or if this method
        // already ran, so disposal is skipped in those cases.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        ((TouchInterceptionFrameLayout) _header).setTouchInterceptionListener(null);
        _transition = null;

        super.onDestroyView(activity);
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity, Bundle state) {
        super.onSaveInstanceState(activity, state);

        // _transition is null before onViewCreated and after onDestroyView, so the fold position
        // is saved only while the view exists.
        if (_transition != null) {
            _transition.onSaveInstanceState(state);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // UI Events
    //
    ////////////////////////////////////////////////////////////////////////////

    void onLoginClick() {
        // The same button toggles: when logged in it logs out at once, otherwise it starts the
        // login flow.
        if (_userManager.isUserLogged()) {
            _userManager.logout();
        } else {
            // The header follows the outcome through AUTH_STATUS_CHANGE, so the result needs no
            // handling.
            ensureLogin(REQUEST_LOGIN, null);
        }
    }

    /**
     * Opens a mail to the app's help address with the app, device and user details and the logs.
     */
    void onSupportClick() {
        try {
            // startActivity throws ActivityNotFoundException when no app can handle the mail
            // intent; it is logged, and the click does nothing more.
            getActivity().startActivity(_supportManager.getSupportEmailIntent());
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("No mail app to contact support");
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // UI Rendering
    //
    ////////////////////////////////////////////////////////////////////////////

    private void _hydrateApplication() {
        // application may be null: applyColor then receives null as it is, the cover loads with a
        // null url and the support button is hidden.
        UserApplication application = _dataManager.getApplication();

        ViewUtil.applyColor(getActivity(), application, _header);
        ViewUtil.applyColor(getActivity(), application, _toolbar);
        ViewUtil.applyColor(getActivity(), application, _tabBar);

        _imageLoader.loadFullwidth(getActivity(), application != null ? application.getCoverUrl() : null, _cover);
        // Support can be written to only when the app has a help address.
        _supportButton.setVisibility(application != null && !StringUtil.isEmpty(application.getHelpEmail()) ? View.VISIBLE : View.GONE);
    }

    private void _hydrateUser() {
        boolean logged = _userManager.isUserLogged();

        // getLoggedUser is read only when isUserLogged is true; when logged out, the name is
        // cleared and the button offers login.
        _userName.setText(logged ? AuthHelper.getFormattedUserName(getResources(), _userManager.getLoggedUser().getFullname()) : null);
        _loginButton.setText(logged ? R.string.main_header_logout : R.string.main_header_login);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Consumers
    //
    ////////////////////////////////////////////////////////////////////////////

    private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {
        @Override
        protected void _accept(UserApplicationDataUpdatedEvent event) {
            // Re-reads the application from the data manager instead of using the event's data, so
            // the header shows the manager's current application.
            _hydrateApplication();
        }
    }

    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            // The event itself is ignored; login state is read again from the user manager.
            _hydrateUser();
        }
    }
}
