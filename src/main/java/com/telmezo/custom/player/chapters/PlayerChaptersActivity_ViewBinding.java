/*
 * Binds the activity's _toolbar field to the chapters_toolbar view, throwing an exception that
 * names the field if the view is absent, and clears the field on unbind.
 */
package com.telmezo.custom.player.chapters;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class PlayerChaptersActivity_ViewBinding implements Unbinder {
  private PlayerChaptersActivity target;

  public PlayerChaptersActivity_ViewBinding(PlayerChaptersActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.chapters_toolbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PlayerChaptersActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
  }
}
