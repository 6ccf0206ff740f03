/*
 * Fragment shell for the login wall. It creates an AuthWallPresenter, which handles all view setup
 * and clicks, and it inflates the wall layout without attaching it, leaving attachment to the
 * fragment machinery.
 */
package com.telmezo.custom.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;

public class AuthWallFragment extends BaseFragment {

    @Override
    protected Presenter onCreatePresenter() {
        return new AuthWallPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_wall, container, false);
    }

    @Override
    protected String _getAnalyticsScreenName() {
        return "/login";
    }
}
