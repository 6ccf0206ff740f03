/*
 * Connects the presenter's _viewPager to the view with id player_carousel_pager inside the given
 * source view, failing when that view is missing or is not a HorizontalViewPager; unbind nulls the
 * field, and calling it twice throws IllegalStateException.
 */
package com.telmezo.custom.player;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.HorizontalViewPager;

public class PlayerCarouselPresenter_ViewBinding implements Unbinder {
  private PlayerCarouselPresenter target;

  public PlayerCarouselPresenter_ViewBinding(PlayerCarouselPresenter target, View source) {
    this.target = target;

    target._viewPager = Utils.findRequiredViewAsType(source, R.id.player_carousel_pager, "field '_viewPager'", HorizontalViewPager.class);
  }

  @Override
  public void unbind() {
    PlayerCarouselPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._viewPager = null;
  }
}
