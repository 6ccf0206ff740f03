/*
 * Finds LoadingActivity's progress and error views in a source view, stores them on the target,
 * and routes clicks on the error view to onRetryClick. The clicked view is also held in its own
 * field, so unbind can still remove its listener after the target's fields are nulled. unbind
 * works once; a second call throws IllegalStateException.
 */
package com.telmezo.custom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoadingActivity_ViewBinding implements Unbinder {
  private LoadingActivity target;

  private View view2131624107;

  public LoadingActivity_ViewBinding(final LoadingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names the field in
    // the resulting error.
    target._loading = Utils.findRequiredView(source, com.telmezo.custom.prod.app_c_44864.R.id.loading_progress, "field '_loading'");
    view = Utils.findRequiredView(source, com.telmezo.custom.prod.app_c_44864.R.id.loading_error, "field '_errorView' and method 'onRetryClick'");
    target._errorView = view;
    view2131624107 = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the first one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoadingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._loading = null;
    target._errorView = null;

    // The listener is cleared through the saved view, because target._errorView was already set to
    // null two lines above.
    view2131624107.setOnClickListener(null);
    view2131624107 = null;
  }
}
