/*
 * ButterKnife Unbinder for EpisodeItemView. ButterKnife.bind(this) finds it by class name. The
 * constructor looks up each child by id under source and writes it into the view's public fields,
 * and unbind nulls them again.
 */
package com.telmezo.custom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class EpisodeItemView_ViewBinding implements Unbinder {
  private EpisodeItemView target;

  public EpisodeItemView_ViewBinding(EpisodeItemView target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type. The quoted field name goes into
    // the error message.
    target._title = Utils.findRequiredViewAsType(source, R.id.episode_item_title, "field '_title'", TextView.class);
    target._details = Utils.findRequiredViewAsType(source, R.id.episode_item_details, "field '_details'", TextView.class);
    // A plain View, so only its presence is checked.
    target._liveBadge = Utils.findRequiredView(source, R.id.episode_item_live_badge, "field '_liveBadge'");
    target._playIcon = Utils.findRequiredViewAsType(source, R.id.episode_item_play_action_play, "field '_playIcon'", ImageView.class);
    target._pauseIcon = Utils.findRequiredViewAsType(source, R.id.episode_item_play_action_pause, "field '_pauseIcon'", ImageView.class);
    target._loadingIcon = Utils.findRequiredViewAsType(source, R.id.episode_item_play_action_loading, "field '_loadingIcon'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    EpisodeItemView target = this.target;
    // A second unbind throws. EpisodeItemView avoids this by nulling its Unbinder after use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so any later call sees the cleared state.
    this.target = null;

    target._title = null;
    target._details = null;
    target._liveBadge = null;
    target._playIcon = null;
    target._pauseIcon = null;
    target._loadingIcon = null;
  }
}
