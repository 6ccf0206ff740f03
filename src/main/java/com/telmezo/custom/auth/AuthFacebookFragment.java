/*
 * Carries two arrays of Facebook permission names in fragment arguments and turns them into the
 * AuthFacebookPresenter that drives the login screen inflated from fragment_auth_facebook. Keeping
 * them in arguments rather than fields keeps them across fragment recreation.
 */
package com.telmezo.custom.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthFacebookFragment extends BaseFragment {

    public static BaseFragment newInstance(final String[] requiredPermissions, final String[] optionalPermissions) {
        AuthFacebookFragment fragment = new AuthFacebookFragment();

        Bundle bundle = new Bundle();
        // Either array may be null; onCreatePresenter treats a null or absent key as an empty
        // list.
        bundle.putStringArray("required_permissions", requiredPermissions);
        bundle.putStringArray("optional_permissions", optionalPermissions);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected Presenter onCreatePresenter() {
        List<String> requiredPermissions = new ArrayList<>();
        List<String> optionalPermissions = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey("required_permissions") && getArguments().getStringArray("required_permissions") != null) {
            // Arrays.asList gives a fixed-size view of the array; the presenter copies it into its
            // own list, so that does not limit it.
            requiredPermissions = Arrays.asList(getArguments().getStringArray("required_permissions"));
        }

        if (getArguments() != null && getArguments().containsKey("optional_permissions") && getArguments().getStringArray("optional_permissions") != null) {
            optionalPermissions = Arrays.asList(getArguments().getStringArray("optional_permissions"));
        }

        return new AuthFacebookPresenter(requiredPermissions, optionalPermissions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_facebook, container, false);
    }

    @Override
    protected String _getAnalyticsScreenName() {
        return "/login/facebook";
    }
}
