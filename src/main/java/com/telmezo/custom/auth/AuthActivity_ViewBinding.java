/*
 * Assigns AuthActivity's toolbar and progress bar from the given root view by id; unbind clears
 * both fields and the target.
 */
package com.telmezo.custom.auth;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  @UiThread
  public AuthActivity_ViewBinding(AuthActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a Toolbar; the quoted name goes into that message.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.auth_toolbar, "field '_toolbar'", Toolbar.class);
    target._progress = Utils.findRequiredViewAsType(source, R.id.auth_progress, "field '_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    // A second unbind throws because the first nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._progress = null;
  }
}
