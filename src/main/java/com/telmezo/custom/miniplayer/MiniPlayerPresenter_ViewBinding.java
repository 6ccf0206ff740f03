/*
 * Binds MiniPlayerPresenter to its layout. The constructor looks up each view by id, stores it in
 * the matching target field and attaches click listeners that call the presenter's handlers. The
 * four clickable views are also kept in fields of their own. unbind nulls the target's view fields
 * and then uses those kept views to detach the listeners. After one unbind the binding is spent,
 * and a second call throws.
 */
package com.telmezo.custom.miniplayer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.CircularPlayButton;

public class MiniPlayerPresenter_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private MiniPlayerPresenter target;

  /**
   * Kept apart from the target field so its listener can still be removed after unbind has nulled
   * target._playerBackground.
   */
  private View _playerBackgroundClickView;

  private View _playButtonClickView;

  private View _prevButtonClickView;

  private View _nextButtonClickView;

  public MiniPlayerPresenter_ViewBinding(final MiniPlayerPresenter target, View source) {
    this.target = target;

    View view;
    // A missing id throws with the quoted description, which names the field, so a layout mismatch
    // fails at bind time rather than on first use.
    target._progressBar = Utils.findRequiredViewAsType(source, R.id.mini_player_progress_bar, "field '_progressBar'", ProgressBar.class);
    target._playerContainer = Utils.findRequiredView(source, R.id.mini_player_container, "field '_playerContainer'");
    target._playerContent = Utils.findRequiredView(source, R.id.mini_player_content, "field '_playerContent'");
    view = Utils.findRequiredView(source, R.id.mini_player_background, "field '_playerBackground' and method 'onOpenPlayerClick'");
    target._playerBackground = view;
    _playerBackgroundClickView = view;
    // The debouncing listener filters out rapid repeated clicks before forwarding to the
    // presenter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenPlayerClick(p0);
      }
    });
    target._image = Utils.findRequiredViewAsType(source, R.id.mini_player_art_image, "field '_image'", ImageView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.mini_player_title, "field '_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mini_player_play_pause_button, "field '_playButton' and method 'onPlayButtonClick'");
    // The view is looked up once and then cast, so the same object serves as both the typed field
    // and the click view.
    target._playButton = Utils.castView(view, R.id.mini_player_play_pause_button, "field '_playButton'", CircularPlayButton.class);
    _playButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked View is cast to the handler's declared parameter type; the name and index
        // arguments only describe the failure if that cast is wrong.
        target.onPlayButtonClick(Utils.castParam(p0, "doClick", 0, "onPlayButtonClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.mini_player_prev, "field '_prevButton' and method 'onPrevButtonClick'");
    target._prevButton = Utils.castView(view, R.id.mini_player_prev, "field '_prevButton'", ImageButton.class);
    _prevButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevButtonClick(Utils.castParam(p0, "doClick", 0, "onPrevButtonClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.mini_player_next, "field '_nextButton' and method 'onNextButtonClick'");
    target._nextButton = Utils.castView(view, R.id.mini_player_next, "field '_nextButton'", ImageButton.class);
    _nextButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick(Utils.castParam(p0, "doClick", 0, "onNextButtonClick", 0));
      }
    });
    target._adView = Utils.findRequiredView(source, R.id.mini_player_ad, "field '_adView'");
    target._adText = Utils.findRequiredViewAsType(source, R.id.mini_player_ad_text, "field '_adText'", TextView.class);
  }

  @Override
  public void unbind() {
    MiniPlayerPresenter target = this.target;
    // Clearing this.target first makes any later unbind throw instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._progressBar = null;
    target._playerContainer = null;
    target._playerContent = null;
    target._playerBackground = null;
    target._image = null;
    target._title = null;
    target._playButton = null;
    target._prevButton = null;
    target._nextButton = null;
    target._adView = null;
    target._adText = null;

    // Removing the listeners drops the views' references back to the presenter through the click
    // callbacks.
    _playerBackgroundClickView.setOnClickListener(null);
    _playerBackgroundClickView = null;
    _playButtonClickView.setOnClickListener(null);
    _playButtonClickView = null;
    _prevButtonClickView.setOnClickListener(null);
    _prevButtonClickView = null;
    _nextButtonClickView.setOnClickListener(null);
    _nextButtonClickView = null;
  }
}
