/*
 * Connects ChatActivity's toolbar field to the chat_toolbar view and clears it again on unbind.
 * findRequiredViewAsType throws when the view is missing or has another type, and a second unbind
 * throws as well.
 */
package com.telmezo.custom.player.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.chat_toolbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target._toolbar = null;
  }
}
