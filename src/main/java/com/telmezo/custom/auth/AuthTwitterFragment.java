/*
 * Provides the Twitter login screen as a fragment: it inflates fragment_auth_twitter without
 * attaching it, hands the screen's behavior to a fresh AuthTwitterPresenter, and reports itself to
 * analytics under /login/twitter.
 */
package com.telmezo.custom.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;

/**
 * Twitter login step; its view logic lives in AuthTwitterPresenter.
 */
public class AuthTwitterFragment extends BaseFragment {

    @Override
    protected Presenter onCreatePresenter() {
        return new AuthTwitterPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment framework.
        return inflater.inflate(R.layout.fragment_auth_twitter, container, false);
    }

    @Override
    protected String _getAnalyticsScreenName() {
        return "/login/twitter";
    }
}
