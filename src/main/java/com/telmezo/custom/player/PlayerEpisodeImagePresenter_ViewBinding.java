/*
 * Connects a PlayerEpisodeImagePresenter to its page layout. The constructor finds each required
 * view by id, stores it in the presenter's fields, and routes debounced clicks on the info button
 * to onInfoClick. unbind may run only once: it nulls those fields and removes the info listener
 * through a separately kept reference.
 */
package com.telmezo.custom.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class PlayerEpisodeImagePresenter_ViewBinding implements Unbinder {
  private PlayerEpisodeImagePresenter target;

  private View _infoButtonView;

  public PlayerEpisodeImagePresenter_ViewBinding(final PlayerEpisodeImagePresenter target, View source) {
    this.target = target;

    View view;
    target._image = Utils.findRequiredViewAsType(source, R.id.player_episode_image, "field '_image'", ImageView.class);
    target._adView = Utils.findRequiredView(source, R.id.player_episode_ad, "field '_adView'");
    target._adImageView = Utils.findRequiredViewAsType(source, R.id.player_episode_ad_image, "field '_adImageView'", ImageView.class);
    // The info button is stored uncast as a plain View, so any view type with this id is accepted.
    // The same view is kept in _infoButtonView for unbind.
    view = Utils.findRequiredView(source, R.id.player_episode_info, "field '_infoButton' and method 'onInfoClick'");
    target._infoButton = view;
    _infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick();
      }
    });
    target._chapterText = Utils.findRequiredViewAsType(source, R.id.player_episode_chapter, "field '_chapterText'", TextView.class);
    target._chapterImage = Utils.findRequiredViewAsType(source, R.id.player_episode_chapter_image, "field '_chapterImage'", ImageView.class);
    target._chapterImageAnimated = Utils.findRequiredViewAsType(source, R.id.player_episode_chapter_image_animated, "field '_chapterImageAnimated'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlayerEpisodeImagePresenter target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._image = null;
    target._adView = null;
    target._adImageView = null;
    target._infoButton = null;
    target._chapterText = null;
    target._chapterImage = null;
    target._chapterImageAnimated = null;

    // Removing the listener drops the anonymous listener's captured reference to the presenter.
    _infoButtonView.setOnClickListener(null);
    _infoButtonView = null;
  }
}
