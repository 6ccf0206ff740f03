/*
 * Base for screen logic hosted by a BaseActivity, receiving lifecycle callbacks that mirror a
 * fragment's. The activity is held from onCreate to onDestroy and the view from onViewCreated to
 * onDestroyView. getResources, isTablet and ensureLogin therefore work only between those calls. A
 * visible state is derived from the user-visible hint and the resumed flag, and subclasses get
 * onViewVisible or onViewInvisible only when that combined state changes. finish asks an optional
 * listener to close the presenter.
 */
package com.telmezo.custom.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telmezo.custom.BaseActivity;
import com.telmezo.data.models.User;

public abstract class Presenter {
    private BaseActivity _activity;
    private View _view;
    private PresenterListener _listener;
    private boolean _resumed = false;
    private boolean _started = false;
    private boolean _visibleHint = false;
    private boolean _visible = false;

    public Presenter() {
    }

    public Resources getResources() {
        return this._activity.getResources();
    }

    public BaseActivity getActivity() {
        return this._activity;
    }

    public View getView() {
        return this._view;
    }

    public void setListener(PresenterListener listener) {
        this._listener = listener;
    }

    public boolean isTablet() {
        return this._activity.isTablet();
    }

    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        this._activity = activity;
    }

    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        this._view = view;
    }

    public void onDestroyView(BaseActivity activity) {
        this._view = null;
    }

    public void onDestroy() {
        this._activity = null;
    }

    public void onSaveInstanceState(BaseActivity activity, Bundle state) {
    }

    public void onStart() {
        this._started = true;
    }

    public void onResume() {
        this._resumed = true;
        this._updateVisibility();
    }

    public void onPause() {
        this._resumed = false;
        this._updateVisibility();
    }

    public void onStop() {
        this._started = false;
    }

    public boolean isStarted() {
        return this._started;
    }

    public boolean isResumed() {
        return this._resumed;
    }

    public void updateUI() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void finish() {
        // Without a listener, finish does nothing.
        if (this._listener != null) {
            this._listener.onPresenterFinish();
        }

    }

    public void onViewVisible() {
    }

    public void onViewInvisible() {
    }

    public void setUserVisibleHint(boolean visible) {
        this._visibleHint = visible;
        this._updateVisibility();
    }

    private void _updateVisibility() {
        // Visible only when hinted visible and resumed. Example: a hint of true while paused fires
        // nothing; the next onResume fires onViewVisible once, and a repeated onResume fires
        // nothing more.
        boolean visible = this._visibleHint && this._resumed;
        if (visible != this._visible) {
            this._visible = visible;
            if (this._visible) {
                this.onViewVisible();
            } else {
                this.onViewInvisible();
            }
        }

    }

    public void ensureLogin(int id, Bundle data) {
        this.getActivity().ensureLogin(id, data);
    }

    public void onEnsureLoginResult(int id, Bundle data, boolean success, User user) {
    }

    public interface PresenterListener {
        void onPresenterFinish();
    }
}
