/*
 * Looks up the four row views by id inside a source view and stores them in a ChapterViewHolder's
 * fields, then clears those fields on unbind so the holder drops its view references.
 */
package com.telmezo.custom.player.chapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class ChapterViewHolder_ViewBinding implements Unbinder {
  private ChapterViewHolder target;

  public ChapterViewHolder_ViewBinding(ChapterViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type.
    target.time = Utils.findRequiredViewAsType(source, R.id.chapter_item_time, "field 'time'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.chapter_item_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.chapter_item_title, "field 'title'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.chapter_item_link, "field 'link'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ChapterViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.image = null;
    target.title = null;
    target.link = null;
  }
}
