package com.telmezo.custom.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;

/**
 * Email login step; its view logic lives in AuthLoginPresenter.
 */
public class AuthLoginFragment extends BaseFragment {

    @Override
    protected Presenter onCreatePresenter() {
        return new AuthLoginPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_login, container, false);
    }

    @Override
    protected String _getAnalyticsScreenName() {
        return "/login/email";
    }
}
