/*
 * Wires the login wall layout to an AuthWallPresenter. Two views become presenter fields, and four
 * views get click listeners that call the presenter's choice handlers with the clicked view. Each
 * clickable view is kept in its own field so unbind can detach its listener. After unbind, the
 * presenter's view fields are nulled and the binding cannot be used again.
 */
package com.telmezo.custom.auth;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class AuthWallPresenter_ViewBinding implements Unbinder {
  private AuthWallPresenter target;

  private View chooseTelmezoView;

  private View chooseFacebookView;

  private View chooseTwitterView;

  private View chooseSignupView;

  public AuthWallPresenter_ViewBinding(final AuthWallPresenter target, View source) {
    this.target = target;

    View view;
    // The same view serves as both the _loginButton field and the Telmezo choice click target.
    view = Utils.findRequiredView(source, R.id.auth_choose_telmezo, "field '_loginButton' and method 'onChooseTelmezoClick'");
    target._loginButton = Utils.castView(view, R.id.auth_choose_telmezo, "field '_loginButton'", Button.class);
    chooseTelmezoView = view;
    // Debouncing ignores a second click that arrives before the first has been handled, so one tap
    // opens one fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseTelmezoClick(p0);
      }
    });
    // The terms text is only bound as a field and gets no click listener; taps on its links are
    // handled by the movement method the presenter sets.
    target._termsText = Utils.findRequiredViewAsType(source, R.id.auth_choose_terms, "field '_termsText'", TextView.class);
    // The description names only the method, because no field receives the Facebook, Twitter or
    // signup views.
    view = Utils.findRequiredView(source, R.id.auth_choose_facebook, "method 'onChooseFacebookClick'");
    chooseFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseFacebookClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_choose_twitter, "method 'onChooseTwitterClick'");
    chooseTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseTwitterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_choose_signup, "method 'onChooseSignupClick'");
    chooseSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseSignupClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthWallPresenter target = this.target;
    // Clearing target first makes a repeated unbind fail fast with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._loginButton = null;
    target._termsText = null;

    // Detaching each listener drops the anonymous classes' references to the presenter; nulling
    // the fields then releases the views.
    chooseTelmezoView.setOnClickListener(null);
    chooseTelmezoView = null;
    chooseFacebookView.setOnClickListener(null);
    chooseFacebookView = null;
    chooseTwitterView.setOnClickListener(null);
    chooseTwitterView = null;
    chooseSignupView.setOnClickListener(null);
    chooseSignupView = null;
  }
}
