/*
 * Hosts the sign-in screens in one frame, starting with AuthWallFragment and swapping in later
 * steps through showFragment with a back stack. A logged-in user is detected two ways: an
 * AUTH_SUCCESS event on the AUTH_STATUS_CHANGE queue, or UserManager on resume. Either way the
 * activity sets RESULT_LOGGED and finishes. Child screens toggle a shared loading flag through
 * startLoading and stopLoading, which shows the progress bar and blocks back navigation. The flag
 * survives recreation through the saved state bundle.
 */
package com.telmezo.custom.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class AuthActivity extends BaseActivity {

    @Inject EventBus _bus;
    @Inject UserManager _userManager;

    @BindView(R.id.auth_toolbar) Toolbar _toolbar;
    @BindView(R.id.auth_progress) ProgressBar _progress;
    /**
     * Held so onDestroy can dispose it and stop event callbacks into a finished activity.
     */
    private Disposable _subscription;

    /**
     * True while a child screen has an operation running; read by onBackPressed and saved under
     * "is_loading".
     */
    private boolean _loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede _updateTheme, which reads _dataManager, and the bus subscription
        // below.
        Application.injector().inject(this);

        this.setContentView(R.layout.activity_auth);
        // Binding fills _toolbar and _progress, so it has to run before the toolbar and theme
        // setup use them.
        ButterKnife.bind(this);

        _prepareToolbar();
        _updateTheme();

        Fragment initialFragment = _getCurrentFragment();
        // Only the first creation adds the wall; after recreation the fragment manager restores
        // the frame's fragment, and replacing it would drop the user's current step.
        if (initialFragment == null) {
            final Fragment authWallFragment = new AuthWallFragment();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.auth_frame, authWallFragment).commit();
            // Runs the commit now so the wall is attached before onCreate returns.
            fm.executePendingTransactions();
        }

        _subscription = _bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthStateChange());

        if (savedInstanceState != null) {
            // A recreated activity keeps the spinner and back blocking that were active before.
            _loading = savedInstanceState.getBoolean("is_loading");
            _updateLoadingUIState();
        }

        // Default result with the launching intent; it stays if the user leaves without logging
        // in, and both login paths replace it with RESULT_LOGGED.
        setResult(3, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the user is already logged in when resuming this activity, we force close it
        if (_userManager.isUserLogged()) {
            setResult(RESULT_LOGGED, getIntent());
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_loading", _loading);
    }

    @Override
    protected void onDestroy() {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }
        super.onDestroy();
    }

    /**
     * Slide animations plus a back-stack entry let back return to the previous step. Allowing
     * state loss lets the commit go through even after state was saved, though such a transaction
     * is lost if the activity is recreated. Pending work runs at once so the new screen is
     * attached on return.
     */
    public void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.auth_frame, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // While loading, back presses are dropped, including the toolbar up button that routes
        // here.
        if (!_loading) {
            hideKeyboard();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Manage toolbar back button click as the same of Android back button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.auth_frame);
        if (currentFragment != null) {
            // Forward the result to the currently displayed fragment
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void startLoading() {
        this._loading = true;
        _updateLoadingUIState();
    }

    protected void stopLoading() {
        this._loading = false;
        _updateLoadingUIState();
    }

    private Fragment _getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.auth_frame);
    }

    private void _updateLoadingUIState() {
        _progress.setVisibility(_loading ? View.VISIBLE : View.GONE);
    }

    private void _prepareToolbar() {
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void _updateTheme() {
        final UserApplication application = _dataManager.getApplication();
        ViewUtil.applyColor(this, application, _toolbar);
        ViewUtil.applyColor(this, application, _progress);
    }

    private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            // Other states are ignored by the activity.
            if (event.getState() == AuthStateChangeEvent.State.AUTH_SUCCESS) {
                // The login is finished: we close the authentication activity
                setResult(RESULT_LOGGED, getIntent());
                finish();
            }
        }
    }
}
