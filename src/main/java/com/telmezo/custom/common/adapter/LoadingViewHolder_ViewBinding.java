/*
 * Generated Butter Knife binder that holds its LoadingViewHolder from construction until the one
 * allowed unbind.
 */
package com.telmezo.custom.common.adapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

/**
 * Binding for LoadingViewHolder that looks up the progress bar and clears it on unbind.
 */
public class LoadingViewHolder_ViewBinding implements Unbinder {
  private LoadingViewHolder target;

  public LoadingViewHolder_ViewBinding(LoadingViewHolder target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a ProgressBar, naming the field in the message.
    target.progress = Utils.findRequiredViewAsType(source, R.id.list_status_progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LoadingViewHolder target = this.target;
    // target is set to null just below, so a second unbind ends up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
  }
}
