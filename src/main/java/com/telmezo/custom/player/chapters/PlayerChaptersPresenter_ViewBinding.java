/*
 * Binds the presenter's _toolbar and _list fields to the views with ids chapters_toolbar and list
 * inside the given view, and clears both fields on unbind.
 */
package com.telmezo.custom.player.chapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class PlayerChaptersPresenter_ViewBinding implements Unbinder {
  private PlayerChaptersPresenter target;

  public PlayerChaptersPresenter_ViewBinding(PlayerChaptersPresenter target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.chapters_toolbar, "field '_toolbar'", Toolbar.class);
    // Like the toolbar lookup, this throws an exception naming _list if the id is missing or the
    // view is not a RecyclerView.
    target._list = Utils.findRequiredViewAsType(source, R.id.list, "field '_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayerChaptersPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._list = null;
  }
}
