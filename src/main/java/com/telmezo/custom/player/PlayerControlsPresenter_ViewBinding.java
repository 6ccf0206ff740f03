/*
 * Connects a PlayerControlsPresenter to the views of an inflated player-controls layout. The
 * constructor looks up each required view by id and stores it in the presenter's fields. For each
 * button it also attaches a debounced click listener that calls the matching presenter handler.
 * unbind reverses this by nulling the presenter's view fields and detaching every listener, and it
 * may run only once per binding. The binding keeps its own references to the clickable views, so
 * it can still remove their listeners after the presenter's fields are cleared.
 */
package com.telmezo.custom.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.CircularPlayButton;
import com.telmezo.custom.view.IndicatorImageButton;
import com.telmezo.custom.view.MarkedSeekBar;

public class PlayerControlsPresenter_ViewBinding implements Unbinder {
  /**
   * Presenter that receives the views and click callbacks; it is set to null by unbind, which is
   * how a second unbind is detected.
   */
  private PlayerControlsPresenter target;

  /**
   * Each clickable view is held here as well as in the presenter, so unbind can still reach it to
   * remove its listener after the presenter field has been nulled.
   */
  private View _playButtonView;

  private View _prevButtonView;

  private View _nextButtonView;

  private View _likeButtonView;

  private View _chatButtonView;

  private View _chaptersButtonView;

  private View _shareButtonView;

  public PlayerControlsPresenter_ViewBinding(final PlayerControlsPresenter target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once with an exception that names the field if the id is missing
    // from source, and the typed form also fails if the view is not of the requested class. A
    // layout change therefore shows up at bind time rather than as a later NullPointerException.
    target._episodeTitle = Utils.findRequiredViewAsType(source, R.id.player_episode_title, "field '_episodeTitle'", TextView.class);
    target._seekbar = Utils.findRequiredViewAsType(source, R.id.player_controls_seekbar, "field '_seekbar'", MarkedSeekBar.class);
    target._progressCurrent = Utils.findRequiredViewAsType(source, R.id.player_controls_progress_current, "field '_progressCurrent'", TextView.class);
    target._progressTotal = Utils.findRequiredViewAsType(source, R.id.player_controls_progress_total, "field '_progressTotal'", TextView.class);
    // The podcast and live areas are bound as plain View with no cast, so any view type with these
    // ids is accepted.
    target._playerPodcastArea = Utils.findRequiredView(source, R.id.player_controls_podcast, "field '_playerPodcastArea'");
    target._playerLiveArea = Utils.findRequiredView(source, R.id.player_controls_live, "field '_playerLiveArea'");
    // Each button follows the same three steps: find the view once, cast it into the presenter
    // field, and keep the uncast reference for unbind. The description string names both the field
    // and the click method so a failure message points at both.
    view = Utils.findRequiredView(source, R.id.player_controls_play, "field '_playButton' and method 'onPlayClick'");
    target._playButton = Utils.castView(view, R.id.player_controls_play, "field '_playButton'", CircularPlayButton.class);
    _playButtonView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap on play reaches
    // onPlayClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_prev, "field '_prevButton' and method 'onPreviusEpisodeClick'");
    target._prevButton = Utils.castView(view, R.id.player_controls_prev, "field '_prevButton'", ImageButton.class);
    _prevButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviusEpisodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_next, "field '_nextButton' and method 'onNextEpisodeClick'");
    target._nextButton = Utils.castView(view, R.id.player_controls_next, "field '_nextButton'", ImageButton.class);
    _nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextEpisodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_like, "field '_likeButton' and method 'onLikeEpisodeClick'");
    // Cast to PlayerLikeButton from this package, so the layout must use that class for this id or
    // binding fails here.
    target._likeButton = Utils.castView(view, R.id.player_controls_like, "field '_likeButton'", PlayerLikeButton.class);
    _likeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeEpisodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_chat, "field '_chatButton' and method 'onChatClick'");
    // The cast requires IndicatorImageButton, so a plain ImageButton under this id fails at bind
    // time.
    target._chatButton = Utils.castView(view, R.id.player_controls_chat, "field '_chatButton'", IndicatorImageButton.class);
    _chatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_chapters, "field '_chaptersButton' and method 'onChaptersClick'");
    target._chaptersButton = Utils.castView(view, R.id.player_controls_chapters, "field '_chaptersButton'", ImageButton.class);
    _chaptersButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChaptersClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.player_controls_share, "field '_shareButton' and method 'onShareClick'");
    target._shareButton = Utils.castView(view, R.id.player_controls_share, "field '_shareButton'", ImageButton.class);
    _shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerControlsPresenter target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._episodeTitle = null;
    target._seekbar = null;
    target._progressCurrent = null;
    target._progressTotal = null;
    target._playerPodcastArea = null;
    target._playerLiveArea = null;
    target._playButton = null;
    target._prevButton = null;
    target._nextButton = null;
    target._likeButton = null;
    target._chatButton = null;
    target._chaptersButton = null;
    target._shareButton = null;

    // Removing the listeners drops the anonymous listeners, which capture target, so the views no
    // longer reference the presenter.
    _playButtonView.setOnClickListener(null);
    _playButtonView = null;
    _prevButtonView.setOnClickListener(null);
    _prevButtonView = null;
    _nextButtonView.setOnClickListener(null);
    _nextButtonView = null;
    _likeButtonView.setOnClickListener(null);
    _likeButtonView = null;
    _chatButtonView.setOnClickListener(null);
    _chatButtonView = null;
    _chaptersButtonView.setOnClickListener(null);
    _chaptersButtonView = null;
    _shareButtonView.setOnClickListener(null);
    _shareButtonView = null;
  }
}
