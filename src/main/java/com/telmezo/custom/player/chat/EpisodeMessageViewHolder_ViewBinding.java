/*
 * Binds the annotated fields of EpisodeMessageViewHolder by looking up each id in the source view.
 * The constructor assigns all fourteen fields at once, and unbind clears them and the stored
 * target. Calling unbind a second time throws.
 */
package com.telmezo.custom.player.chat;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.CircularSpinner;
import com.telmezo.custom.view.RoundedImageView;

public class EpisodeMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the binding as already cleared.
   */
  private EpisodeMessageViewHolder target;

  public EpisodeMessageViewHolder_ViewBinding(EpisodeMessageViewHolder target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException naming the field if the id is not found, so a
    // layout without one of these ids fails at bind time instead of leaving a null field.
    target.leftUser = Utils.findRequiredView(source, R.id.chat_messages_item_left_user, "field 'leftUser'");
    // The typed lookup also casts to the given class and throws if the view found there has a
    // different type.
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_left_user_image, "field 'leftImage'", RoundedImageView.class);
    target.leftHost = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_left_user_host, "field 'leftHost'", TextView.class);
    target.rightUser = Utils.findRequiredView(source, R.id.chat_messages_item_right_user, "field 'rightUser'");
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_right_user_image, "field 'rightImage'", RoundedImageView.class);
    target.rightHost = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_right_user_host, "field 'rightHost'", TextView.class);
    target.sender = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_sender, "field 'sender'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_timestamp, "field 'timestamp'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_text, "field 'text'", TextView.class);
    // menuContainer, like leftUser, rightUser and new_message, is a plain View, so it uses the
    // untyped lookup with no cast.
    target.menuContainer = Utils.findRequiredView(source, R.id.chat_messages_item_menu_container, "field 'menuContainer'");
    target.menu = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_menu, "field 'menu'", ImageButton.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_pending, "field 'status'", CircularSpinner.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.chat_messages_item_retry, "field 'retry'", ImageView.class);
    target.new_message = Utils.findRequiredView(source, R.id.chat_messages_item_new_message, "field 'new_message'");
  }

  @Override
  public void unbind() {
    EpisodeMessageViewHolder target = this.target;
    // Reading target into a local and nulling it before clearing means a repeated unbind always
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the holder no longer keeps references to the row's child views.
    target.leftUser = null;
    target.leftImage = null;
    target.leftHost = null;
    target.rightUser = null;
    target.rightImage = null;
    target.rightHost = null;
    target.sender = null;
    target.timestamp = null;
    target.text = null;
    target.menuContainer = null;
    target.menu = null;
    target.status = null;
    target.retry = null;
    target.new_message = null;
  }
}
