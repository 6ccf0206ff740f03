/*
 * Base for bottom-anchored dialogs that hand their logic to a Presenter and can report a screen
 * view to analytics. onCreate injects dependencies and builds the optional screen tracker and the
 * presenter. onAttachedToWindow sizes the window and passes the decor view to the presenter.
 * onStart and onStop forward start, resume, pause and stop, and onDetachedFromWindow tears the
 * presenter down and drops it. The presenter, the saved bundle and the activity are shared across
 * these callbacks, and a presenter that finishes dismisses the dialog.
 */
package com.telmezo.custom.common.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.analytics.AnalyticsScreenTracker;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;

import org.slf4j.LoggerFactory;

import javax.inject.Inject;

public abstract class BaseDialog extends Dialog
    implements Presenter.PresenterListener
{
    public BaseDialog(BaseActivity activity) {
        // Uses the wide sliding dialog style when no theme is given.
        this(activity, R.style.SlidingDialog_Wide);
    }

    public BaseDialog(BaseActivity activity, int theme) {
        super(activity, theme);

        // Kept so every presenter callback receives the owning activity rather than the dialog's
        // context.
        _activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the tracker is built, because the tracker takes the injected
        // analytics manager.
        Application.injector().inject(this);
        LoggerFactory.getLogger(BaseDialog.class).info("onCreate");

        // Create the optional screen tracker
        if(_getAnalyticsScreenName() != null)
            _tracker = new AnalyticsScreenTracker(_analyticsManager, _getAnalyticsScreenName(), true);

        // Disable title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Save passed savedInstanceState
        _savedInstanceState = savedInstanceState;

        // Create presenter
        _presenter = onCreatePresenter();
        // A subclass may return null from onCreatePresenter; every presenter call here and in the
        // other callbacks is then skipped by its null check.
        if(_presenter != null) {
            _presenter.setUserVisibleHint(true);
            // Registering the dialog as listener lets onPresenterFinish dismiss it.
            _presenter.setListener(this);
            // The same bundle is also stored in a field so onAttachedToWindow can pass it on to
            // onViewCreated.
            _presenter.onCreate(_activity, savedInstanceState);
        }
    }

    /**
     * Height hook: it receives the usable height below the status bar and toolbar, in pixels, and
     * returns either a pixel height or MATCH_PARENT, which onAttachedToWindow turns into that full
     * available height.
     */
    protected int _getExpectedHeight(int availableHeight) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Vertical gravity hook; the result is always combined with horizontal centering, so the
     * default docks the dialog to the bottom edge.
     */
    protected int _getExpectedVerticalGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        LoggerFactory.getLogger(BaseDialog.class).info("onAttachedToWindow");

        // Get the main view
        View rootView = getWindow().getDecorView();

        // Get display metrics
        Resources resources = getContext().getResources();

        int statusbarHeight = 0;
        // The status bar height is read from the platform's own dimension resource; when none is
        // found it stays 0 and the whole display height counts as usable.
        int statusbarHeightRes = resources.getIdentifier("status_bar_height", "dimen", "android");
        if(statusbarHeightRes > 0)
            statusbarHeight = resources.getDimensionPixelSize(statusbarHeightRes);

        int toolbarHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height);
        // Example: a 1920 px display with a 72 px status bar and a 168 px toolbar gives 1848
        // usable pixels and 1680 below the toolbar, so the default MATCH_PARENT makes a 1680 px
        // window at the bottom, leaving room above it for the status bar and toolbar.
        int screenUsableHeight = resources.getDisplayMetrics().heightPixels - statusbarHeight;
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int screenUsableHeightNexToolbar = screenUsableHeight - toolbarHeight;

        // Apply window params
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.gravity = _getExpectedVerticalGravity() | Gravity.CENTER_HORIZONTAL;
        // The width is always the full display width, whatever the theme sets.
        windowParams.width = screenWidth;

        int expectedHeight = _getExpectedHeight(screenUsableHeightNexToolbar);
        if(expectedHeight == ViewGroup.LayoutParams.MATCH_PARENT)
            windowParams.height = screenUsableHeightNexToolbar;
        else
            windowParams.height = expectedHeight;

        // The edited attributes take effect only once they are passed back to the window here, and
        // the presenter is told about its view after that.
        getWindow().setAttributes(windowParams);

        // Notify the presenter
        if(_presenter != null)
            _presenter.onViewCreated(_activity, rootView, _savedInstanceState);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle result = super.onSaveInstanceState();

        // The presenter writes its state into the same bundle the dialog returns, so it comes back
        // to onCreate and onViewCreated on restore.
        if(_presenter != null)
            _presenter.onSaveInstanceState(_activity, result);

        return result;
    }

    @Override
    public void onDetachedFromWindow() {
        if(_presenter != null) {
            // Pause and stop are sent only while the presenter reports it is started; the view and
            // then the presenter are destroyed after that.
            if(_presenter.isStarted()) {
                _presenter.onPause();
                _presenter.onStop();
            }
            _presenter.onDestroyView(_activity);
            _presenter.onDestroy();
            // Clearing the listener and the reference ends the presenter here for good, because
            // onCreatePresenter is called only from onCreate.
            _presenter.setListener(null);
            _presenter = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onPresenterFinish() {
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start order is tracker, then presenter start and resume; onStop undoes these in reverse,
        // presenter first, then the tracker, then super.onStop.
        if(_tracker != null) _tracker.onResume();

        if(_presenter != null) {
            _presenter.onStart();
            _presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        if(_presenter != null) {
            _presenter.onPause();
            _presenter.onStop();
        }

        if(_tracker != null) _tracker.onPause();

        super.onStop();
    }

    //region Methods that must be overridden by derived dialogs
    /**
     * Create the dialog presenter.
     */
    protected abstract Presenter onCreatePresenter();
    //endregion

    //region Methods that can be overridden by derived dialogs
    protected String _getAnalyticsScreenName() { return null; }
    //endregion

    //region Private variables
    @Inject GoogleAnalyticsManager _analyticsManager;

    /**
     * Null before onCreate and again after onDetachedFromWindow.
     */
    private Presenter _presenter;
    private Bundle _savedInstanceState;
    private final BaseActivity _activity;
    /**
     * Null when _getAnalyticsScreenName returns null, so that dialog reports nothing to analytics.
     */
    private AnalyticsScreenTracker _tracker;
    //endregion
}
