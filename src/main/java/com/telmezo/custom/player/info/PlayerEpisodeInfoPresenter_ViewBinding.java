/*
 * Binds the presenter's six view fields by id from a source view and wires the download button's
 * click to onDownloadClick, then undoes both in unbind. A lookup throws if an id is missing or the
 * view has the wrong type, and the description string names the field involved. unbind can succeed
 * only once per binding.
 */
package com.telmezo.custom.player.info;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class PlayerEpisodeInfoPresenter_ViewBinding implements Unbinder {
  private PlayerEpisodeInfoPresenter target;

  /**
   * Kept separately so unbind can still clear the listener after nulling target._downloadButton.
   */
  private View downloadButtonClickView;

  public PlayerEpisodeInfoPresenter_ViewBinding(PlayerEpisodeInfoPresenter target, View source) {
    this.target = target;

    View view;
    target._episodeImage = Utils.findRequiredViewAsType(source, R.id.player_info_episode_image, "field '_episodeImage'", ImageView.class);
    target._episodeTitle = Utils.findRequiredViewAsType(source, R.id.player_info_episode_title, "field '_episodeTitle'", TextView.class);
    target._publishedAt = Utils.findRequiredViewAsType(source, R.id.player_info_published_date, "field '_publishedAt'", TextView.class);
    target._episodeDescription = Utils.findRequiredViewAsType(source, R.id.player_info_episode_description, "field '_episodeDescription'", TextView.class);
    target._empty = Utils.findRequiredViewAsType(source, R.id.player_info_episode_description_empty, "field '_empty'", TextView.class);
    // One lookup serves both the field and the click handler, so its description names both.
    view = Utils.findRequiredView(source, R.id.player_info_episode_download, "field '_downloadButton' and method 'onDownloadClick'");
    target._downloadButton = Utils.castView(view, R.id.player_info_episode_download, "field '_downloadButton'", Button.class);
    downloadButtonClickView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap starts one download.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerEpisodeInfoPresenter target = this.target;
    // A second unbind finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._episodeImage = null;
    target._episodeTitle = null;
    target._publishedAt = null;
    target._episodeDescription = null;
    target._empty = null;
    target._downloadButton = null;

    // Removing the listener drops the anonymous listener's reference to the presenter held by the
    // view.
    downloadButtonClickView.setOnClickListener(null);
    downloadButtonClickView = null;
  }
}
