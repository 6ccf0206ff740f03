/*
 * Butter Knife view binding for ExpiredActivity. The constructor looks up the two hint TextViews
 * and the get button inside the source view, assigns the TextViews to the activity's fields and
 * wires the button to onGetRadioClick. unbind clears those fields and the click listener, and a
 * second unbind call throws.
 */
package com.telmezo.custom.expired;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class ExpiredActivity_ViewBinding implements Unbinder {
  private ExpiredActivity target;

  private View _getButtonView;

  public ExpiredActivity_ViewBinding(final ExpiredActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is absent from the
    // layout or has another type.
    target._listenerHint = Utils.findRequiredViewAsType(source, R.id.expired_listener_hint, "field '_listenerHint'", TextView.class);
    target._ownerrHint = Utils.findRequiredViewAsType(source, R.id.expired_owner_hint, "field '_ownerrHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.expired_get_button, "method 'onGetRadioClick'");
    _getButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens the radio app once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetRadioClick();
      }
    });
  }

  @Override
  public void unbind() {
    ExpiredActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target marks the binding as cleared, so a second unbind hits the
    // IllegalStateException above.
    this.target = null;

    target._listenerHint = null;
    target._ownerrHint = null;

    _getButtonView.setOnClickListener(null);
    _getButtonView = null;
  }
}
