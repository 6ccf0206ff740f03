package com.telmezo.custom.auth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

/**
 * Binds AuthFacebookPresenter's buttons, profile picture and name, and routes the three button
 * clicks to their handlers.
 */
public class AuthFacebookPresenter_ViewBinding implements Unbinder {
  private AuthFacebookPresenter target;

  private View loginButtonView;

  private View continueButtonView;

  private View changeUserButtonView;

  public AuthFacebookPresenter_ViewBinding(final AuthFacebookPresenter target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.auth_login_button, "field '_loginButton' and method 'onLoginButtonClick'");
    target._loginButton = Utils.castView(view, R.id.auth_login_button, "field '_loginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_continue_button, "field '_continueButton' and method 'onContinueButtonClick'");
    target._continueButton = Utils.castView(view, R.id.auth_continue_button, "field '_continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_change_user_button, "field '_changeUserButton' and method 'onChangeUserButtonClick'");
    target._changeUserButton = Utils.castView(view, R.id.auth_change_user_button, "field '_changeUserButton'", Button.class);
    changeUserButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeUserButtonClick(p0);
      }
    });
    target._profilePictureView = Utils.findRequiredViewAsType(source, R.id.auth_profile_picture, "field '_profilePictureView'", ImageView.class);
    target._userNameView = Utils.findRequiredViewAsType(source, R.id.auth_user_name, "field '_userNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthFacebookPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._loginButton = null;
    target._continueButton = null;
    target._changeUserButton = null;
    target._profilePictureView = null;
    target._userNameView = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    changeUserButtonView.setOnClickListener(null);
    changeUserButtonView = null;
  }
}
