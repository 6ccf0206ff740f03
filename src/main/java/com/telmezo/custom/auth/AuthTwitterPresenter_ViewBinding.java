/*
 * Connects an AuthTwitterPresenter to its inflated layout. The constructor looks up the name label
 * and the login button, stores them in the presenter's fields and routes button clicks to
 * onSignInClicked; unbind reverses all of this, once.
 */
package com.telmezo.custom.auth;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class AuthTwitterPresenter_ViewBinding implements Unbinder {
  private AuthTwitterPresenter target;

  private View loginButtonView;

  public AuthTwitterPresenter_ViewBinding(final AuthTwitterPresenter target, View source) {
    this.target = target;

    target._userNameView = Utils.findRequiredViewAsType(source, R.id.auth_twitter_profile_name, "field '_userNameView'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler; if the id is absent from the layout,
    // the lookup fails with this description.
    view = Utils.findRequiredView(source, R.id.auth_twitter_login_button, "field '_loginButton' and method 'onSignInClicked'");
    target._loginButton = Utils.castView(view, R.id.auth_twitter_login_button, "field '_loginButton'", Button.class);
    loginButtonView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // starts one sign-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthTwitterPresenter target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._userNameView = null;
    target._loginButton = null;

    // Removing the listener releases the anonymous class's reference to the presenter.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
