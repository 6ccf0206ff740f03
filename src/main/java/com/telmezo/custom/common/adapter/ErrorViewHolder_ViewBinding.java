/*
 * Fills the error holder's message field by view id after binding and clears it on unbind.
 */
package com.telmezo.custom.common.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class ErrorViewHolder_ViewBinding implements Unbinder {
  private ErrorViewHolder target;

  public ErrorViewHolder_ViewBinding(ErrorViewHolder target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.list_status_error_message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    ErrorViewHolder target = this.target;
    // A second unbind throws rather than passing silently, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
  }
}
