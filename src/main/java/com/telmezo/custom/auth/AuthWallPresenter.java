/*
 * Presenter for the login wall, which offers four sign-in routes. It is injected when constructed
 * and binds its views once the fragment view exists. It then fills in the title, button label and
 * terms text. On each choice, it asks the hosting AuthActivity to show the matching auth fragment
 * in place of the wall.
 */
package com.telmezo.custom.auth;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_c_44864.R;

import javax.inject.Inject;

/**
 * Login wall offering login with Telmezo, Facebook, Twitter or signup; each choice replaces the
 * current auth fragment.
 */
public class AuthWallPresenter extends Presenter {

    @Inject
    DataManager _dataManager;

    @BindView(R.id.auth_choose_telmezo)
    Button _loginButton;

    @BindView(R.id.auth_choose_terms)
    TextView _termsText;

    public AuthWallPresenter() {
        // Injection runs in the constructor, so _dataManager is set before any lifecycle callback.
        Application.injector().inject(this);
    }

	@Override
	public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
		super.onViewCreated(activity, view, savedInstanceState);

        // Binding must come before _hydrateView, which dereferences _loginButton and _termsText.
        ButterKnife.bind(this, view);
        _hydrateView();
	}

    private void _hydrateView() {
        getActivity().getSupportActionBar().setTitle(getResources().getString(R.string.auth_wall_title));
        // The string resource holds HTML markup; fromHtml turns it into styled text for the button
        // label.
        _loginButton.setText(Html.fromHtml(getResources().getString(R.string.auth_login_telmezo)));
        // Without LinkMovementMethod, links in the HTML terms text would be drawn but would not
        // respond to taps.
        _termsText.setMovementMethod(LinkMovementMethod.getInstance());
        _termsText.setLinkTextColor(getResources().getColor(R.color.text_secondary_on_light));
        _termsText.setText(Html.fromHtml(getResources().getString(R.string.auth_telmezo_terms)));
    }

	/**
	 * Requests only the email permission. Each handler casts the activity to AuthActivity, so
	 * hosting this presenter elsewhere throws ClassCastException.
	 */
	@OnClick(R.id.auth_choose_facebook)
    void onChooseFacebookClick(View button) {
        ((AuthActivity) getActivity()).showFragment(AuthFacebookFragment.newInstance(null, new String[] { "email" }));
    }

	@OnClick(R.id.auth_choose_twitter)
    void onChooseTwitterClick(View button) {
		((AuthActivity) getActivity()).showFragment(new AuthTwitterFragment());
	}

    @OnClick(R.id.auth_choose_signup)
    void onChooseSignupClick(View button) {
        ((AuthActivity) getActivity()).showFragment(new AuthSignupFragment());
    }

	@OnClick(R.id.auth_choose_telmezo)
	void onChooseTelmezoClick(View button) {		
		((AuthActivity) getActivity()).showFragment(new AuthLoginFragment());
	}

}
