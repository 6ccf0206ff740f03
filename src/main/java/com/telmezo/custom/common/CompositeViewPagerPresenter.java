/*
 * Base presenter for a screen that shows pages in a ViewPager, optionally with a tab bar, while
 * passing every lifecycle, menu, activity-result and login-result callback to child presenters
 * supplied by the subclass. Children are created in onCreate and get this presenter as their
 * listener, so a finish request from any of them finishes this one. Subclasses provide the
 * children, the pager, the tab bar and a pager adapter built from the activity's support fragment
 * manager. Most setup callbacks run the parent before the children and teardown callbacks run the
 * children first; onDestroy runs the parent first.
 */
package com.telmezo.custom.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.models.User;

public abstract class CompositeViewPagerPresenter extends Presenter implements Presenter.PresenterListener {

    /**
     * Both views are assigned in onViewCreated; _tabBar stays null when the subclass supplies no
     * tab bar.
     */
    TabLayout _tabBar;
    ViewPager _viewPager;

    /**
     * Filled by onCreate. Every other callback iterates this array, so onCreate must run before
     * any of them.
     */
    private Presenter[] _presenters;

    public CompositeViewPagerPresenter() {
        super();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // The returned array is used as is, so the subclass must not return null; an empty array
        // simply gives no children.
        _presenters = _createPresenters();

        for (Presenter p : _presenters) {
            p.onCreate(activity, savedInstanceState);
            p.setListener(this);
        }
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // The pager needs its adapter before the tab bar is linked, because setupWithViewPager
        // builds tabs from that adapter.
        _viewPager = _getViewPager(view);
        _viewPager.setAdapter(_getViewPagerAdapter(activity.getSupportFragmentManager()));

        _tabBar = _getTabBar(view);
        // A subclass can return null from _getTabBar to show the pager without tabs.
        if (_tabBar != null) {
            _tabBar.setTabTextColors(
                    ContextCompat.getColor(activity, R.color.tab_text_normal),
                    ContextCompat.getColor(activity, R.color.tab_text_selected));
            // setupWithViewPager creates one tab per adapter page and keeps the selected tab and
            // the visible page in step.
            _tabBar.setupWithViewPager(_viewPager);
        }

        // Children receive onViewCreated only after the pager and tabs are in place, so they can
        // rely on them.
        for (Presenter p : _presenters)
            p.onViewCreated(activity, view, savedInstanceState);
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        for (Presenter p : _presenters)
            p.onDestroyView(activity);

        super.onDestroyView(activity);
    }

    @Override
    public void onDestroy() {
        // Unlike the other teardown callbacks, the parent's onDestroy runs before the children's.
        super.onDestroy();

        for (Presenter p : _presenters) {
            p.onDestroy();
            // Clearing the listener stops a destroyed child from forwarding finish requests to
            // this presenter.
            p.setListener(null);
        }
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);

        for (Presenter p : _presenters)
            p.onSaveInstanceState(activity, outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean output = super.onCreateOptionsMenu(menu);

        // - Invoke the method from all the Presenters.
        // - Even if only one of them will handle the action, then
        //   we return true. This means the menu is displayed.
        for (Presenter p : _presenters) {
            // The child is called first in the condition, so every child runs whatever earlier
            // results were; the menu is shown if any handler returns true.
            if (p.onCreateOptionsMenu(menu) || output)
                output = true;
        }

        return output;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item))
            return true;

        // - Invoke the method from all the Presenters.
        // - As soon as one of them will handle the action, the method returns.
        for (Presenter p : _presenters) {
            // The first child to return true consumes the item, and later children are not asked.
            if (p.onOptionsItemSelected(item))
                return true;
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        for (Presenter p : _presenters)
            p.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        for (Presenter p : _presenters)
            p.onResume();
    }

    @Override
    public void onPause() {
        for (Presenter p : _presenters)
            p.onPause();

        super.onPause();
    }

    @Override
    public void onStop() {
        for (Presenter p : _presenters)
            p.onStop();

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (Presenter p : _presenters)
            p.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEnsureLoginResult(int requestCode, Bundle requestPayload, boolean succeded, User user) {
        super.onEnsureLoginResult(requestCode, requestPayload, succeded, user);

        for (Presenter p : _presenters)
            p.onEnsureLoginResult(requestCode, requestPayload, succeded, user);
    }

    @Override
    public void onPresenterFinish() {
        // A finish request from any child ends this presenter.
        finish();
    }

    /**
     * Override this to provide the list of Presenters that will be notified
     * of events.
     */
    protected abstract Presenter[] _createPresenters();

    /**
     * Override this to provide the TabLayout.
     */
    protected abstract TabLayout _getTabBar(View view);

    /**
     * Override this to provide the ViewPager.
     */
    protected abstract ViewPager _getViewPager(View view);

    /**
     * Override this to provide the ViewPager adapter.
     */
    protected abstract PagerAdapter _getViewPagerAdapter(FragmentManager fm);

}
