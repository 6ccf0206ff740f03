package com.telmezo.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telmezo.custom.analytics.AnalyticsScreenTracker;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.common.Presenter;
import com.telmezo.data.bus.EventBus;

import javax.inject.Inject;

/**
 * Base of every fragment: it hands its lifecycle to the presenter from onCreatePresenter and
 * tracks the screen in Google Analytics while it is resumed and visible (a pager page only while
 * it is the current one). The presenter finishing closes the hosting activity.
 */
public abstract class BaseFragment extends Fragment implements Presenter.PresenterListener {

    @Inject EventBus _bus;
    @Inject GoogleAnalyticsManager _analyticsManager;

    private Presenter _presenter;
    private AnalyticsScreenTracker _tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the base fields, also for fragments that do not inject themselves.
        Application.injector().inject(this);

        if (_getAnalyticsScreenName() != null) {
            _tracker = new AnalyticsScreenTracker(_analyticsManager, _getAnalyticsScreenName(), getUserVisibleHint());
        }

        _presenter = onCreatePresenter();
        if (_presenter != null) {
            _presenter.setUserVisibleHint(getUserVisibleHint());
            _presenter.setListener(this);
            _presenter.onCreate(_getBaseActivity(), savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (_presenter != null) {
            _presenter.onViewCreated(_getBaseActivity(), view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (_presenter != null) {
            _presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (_tracker != null) _tracker.onResume();

        if (_presenter != null) {
            _presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (_presenter != null) {
            _presenter.onPause();
        }

        if (_tracker != null) _tracker.onPause();

        super.onPause();
    }

    @Override
    public void onStop() {
        if (_presenter != null) {
            _presenter.onStop();
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (_presenter != null) {
            _presenter.onSaveInstanceState(_getBaseActivity(), outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (_presenter != null) {
            _presenter.onDestroyView(_getBaseActivity());
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The listener is cleared so a destroyed presenter can no longer finish the activity.
        if (_presenter != null) {
            _presenter.onDestroy();
            _presenter.setListener(null);
            _presenter = null;
        }

        super.onDestroy();
    }

    /**
     * A pager calls this, before onCreate too, when its current page changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (_tracker != null) _tracker.setUserVisibleHint(isVisibleToUser);

        if (_presenter != null) {
            _presenter.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (_presenter != null) {
            _presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the presenter to show its data again.
     */
    public void updateUI() {
        if (_presenter != null) {
            _presenter.updateUI();
        }
    }

    @Override
    public void onPresenterFinish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Create the fragment presenter, or null for none.
     */
    protected Presenter onCreatePresenter() {
        return null;
    }

    /**
     * The screen name tracked in Google Analytics, or null not to track this fragment.
     */
    protected String _getAnalyticsScreenName() {
        return null;
    }

    private BaseActivity _getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
