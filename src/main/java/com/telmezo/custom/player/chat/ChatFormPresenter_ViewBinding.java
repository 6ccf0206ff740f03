/*
 * Connects ChatFormPresenter's five view fields to the layout under the given root and routes
 * clicks on the unverified notice to onVerifyUserClick; unbind reverses both. A missing view, or
 * one of the wrong type, makes the lookup throw, and the description string names the field in the
 * error.
 */
package com.telmezo.custom.player.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class ChatFormPresenter_ViewBinding implements Unbinder {
  private ChatFormPresenter target;

  /**
   * Kept separately so that unbind can remove the click listener after the target's fields are
   * nulled.
   */
  private View _unverifiedViewClickTarget;

  @UiThread
  public ChatFormPresenter_ViewBinding(final ChatFormPresenter target, View source) {
    this.target = target;

    View view;
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.chat_toolbar, "field '_toolbar'", Toolbar.class);
    target._textField = Utils.findRequiredViewAsType(source, R.id.chat_send_message, "field '_textField'", EditText.class);
    target._sendButton = Utils.findRequiredViewAsType(source, R.id.chat_send_button, "field '_sendButton'", ImageButton.class);
    target._bannedView = Utils.findRequiredView(source, R.id.chat_status_banned, "field '_bannedView'");
    view = Utils.findRequiredView(source, R.id.chat_status_unverified, "field '_unverifiedView' and method 'onVerifyUserClick'");
    target._unverifiedView = view;
    _unverifiedViewClickTarget = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a quick
    // double tap does not start two verification requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyUserClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFormPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._textField = null;
    target._sendButton = null;
    target._bannedView = null;
    target._unverifiedView = null;

    // Removing the listener releases the reference that the anonymous listener holds to the
    // presenter.
    _unverifiedViewClickTarget.setOnClickListener(null);
    _unverifiedViewClickTarget = null;
  }
}
