/*
 * Drives one episode's artwork page in the player: it loads the episode image, shows the current
 * chapter's title and image, and shows an audio ad banner while an ad plays. The info button,
 * chapter and ad appear only when this page's episode is the one PlaybackManager is currently
 * playing. updateUI refreshes all of these from playback state and also starts or stops the bus
 * subscriptions. While subscribed, chapter-availability events and sampled progress events feed
 * _updateChapter, which redraws only when the chapter at the new position differs. Views must be
 * bound in onViewCreated before onStart or any event handler touches them.
 */
package com.telmezo.custom.player;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.ads.AudioAdBannerOnClick;
import com.telmezo.custom.ads.AudioAdBannerOnImpression;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.dialog.BaseDialog;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.events.PlayerUIProgressChangeEvent;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.player.chapters.ChapterLinkOnClickListener;
import com.telmezo.custom.player.info.PlayerEpisodeInfoDialog;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeChaptersAvailableEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.models.AudioAd;
import com.telmezo.data.models.AudioAdBanner;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PlayerEpisodeImagePresenter extends Presenter {

  private static int CHAPTER_ANIMATION_DURATION = 300;

  @BindView(R.id.player_episode_image)
  ImageView _image;
  @BindView(R.id.player_episode_ad)
  View _adView;
  @BindView(R.id.player_episode_ad_image)
  ImageView _adImageView;
  @BindView(R.id.player_episode_info)
  View _infoButton;
  @BindView(R.id.player_episode_chapter)
  TextView _chapterText;
  @BindView(R.id.player_episode_chapter_image)
  ImageView _chapterImage;
  @BindView(R.id.player_episode_chapter_image_animated)
  ImageView _chapterImageAnimated;

  /**
   * The injected fields are filled by the inject call in onCreate, so they are null before it
   * runs.
   */
  @Inject
  EventBus _bus;

  @Inject
  ImageLoader _imageLoader;

  @Inject
  PlaybackManager _playbackManager;

  @Inject
  EpisodeChaptersManager _chaptersManager;

  @Inject
  DataManager _dataManager;

  // Chapter adds a link to text, so we need a drawable that is stored for reuse
  private Drawable _drawableLink;

  /**
   * Episode shown by this page; it is fixed at construction and compared with the playing episode
   * to decide what is visible.
   */
  private final Episode _episode;
  /**
   * Holds both bus subscriptions together. It is non-null only after _checkBusEvents has found
   * this episode current, and until a later check finds it is not or onDestroyView runs.
   */
  private Disposable _subscription;
  private BaseDialog _visibleDialog;
  /**
   * Chapter at the last processed playback position. It is kept even when this episode is not
   * playing, but _hydrateChapter ignores it then.
   */
  private EpisodeChapter _chapter;
  private boolean _seeking;
  /**
   * URL last passed to the chapter image loader, used to skip reloading when the chapter image has
   * not changed.
   */
  private String _lastChapterImageUrl;

  public PlayerEpisodeImagePresenter(Episode episode) {
    _episode = episode;
  }

  @Override
  public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
    super.onCreate(activity, savedInstanceState);

    // Inject
    Application.injector().inject(this);

    // Init chapter text drawable
    _drawableLink = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_open_in_new_white_18dp, null);
    DrawableCompat.setTint(_drawableLink, ResourcesCompat.getColor(getResources(), R.color.text_primary_on_dark, null));
    // Bounds are set once here because setCompoundDrawables, unlike its intrinsic-bounds variant,
    // draws nothing for a drawable without bounds.
    _drawableLink.setBounds(0, 0, _drawableLink.getIntrinsicWidth(), _drawableLink.getIntrinsicHeight());
  }

  @Override
  public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
    super.onViewCreated(activity, view, savedInstanceState);

    // Bind
    ButterKnife.bind(this, view);

    // Apply theme
    _updateTheme();

    // Load image
    _imageLoader.loadFullwidth(getActivity(), _episode.getImageOriginalUrl(), _image);
  }

  /**
   * Apply theme to all the UI
   */
  private void _updateTheme() {
    final UserApplication application = _dataManager.getApplication();

    // Apply colors
    ViewUtil.applyColor(getActivity(), application, (View) _image);
  }

  /**
   * Runs after the views are bound. _chapter starts null, so the explicit _updateChapter picks the
   * chapter at the current playback position without waiting for the first progress event.
   */
  @Override
  public void onStart() {
    super.onStart();

    // Update UI
    updateUI();

    // Set current chapter
    _updateChapter(_playbackManager.getPosition());
  }

  /**
   * Update everything in the UI to keep it in sync.
   */
  @Override
  public void updateUI() {
    _hydrateEpisode();
    // While _seeking is true the displayed chapter is left as it is; the ad, info button and
    // subscriptions still refresh.
    if (!_seeking) {
      _hydrateChapter();
    }
    _hydrateAd();
    // Runs last, and subscribes or disposes depending on whether this page's episode is now the
    // playing one.
    _checkBusEvents();
  }

  @Override
  public void onDestroyView(BaseActivity activity) {
    // Unregister from events
    if (_subscription != null) {
      // Disposing here stops the handlers from touching views that are about to be released.
      // Nulling the field lets _checkBusEvents subscribe again if the view is recreated.
      _subscription.dispose();
      _subscription = null;
    }

    // Dismiss dialog
    if (_visibleDialog != null) {
      // The reference is dropped whether or not the dialog was showing, so a later destroy does
      // not act on a stale dialog.
      if (_visibleDialog.isShowing()) {
        _visibleDialog.dismiss();
      }

      _visibleDialog = null;
    }

    super.onDestroyView(activity);
  }

  /**
   * Hydrate header.
   */
  private void _hydrateEpisode() {
    // INVISIBLE rather than GONE keeps the button's space in the layout, so the page does not
    // shift when playback switches episodes.
    final boolean isCurrentEpisode = ObjectUtil.safeEquals(_playbackManager.getCurrentEpisode(), _episode);

    // Info button
    _infoButton.setVisibility(isCurrentEpisode ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Hydrate with current chapter
   */
  private void _hydrateChapter() {
    final boolean isCurrentEpisode = ObjectUtil.safeEquals(_playbackManager.getCurrentEpisode(), _episode);
    // A stored chapter is shown only on the playing episode's page; on other pages it is treated
    // as null. That hides the text and, if the last URL was non-null, passes a null URL to the
    // chapter image loader.
    final EpisodeChapter chapter = isCurrentEpisode ? _chapter : null;

    if (chapter != null) {
      _chapterText.setText(chapter.getTitle());
      // The link icon appears at the end of the text only when the chapter has an external URL.
      Drawable drawable = chapter.getExternalUrl() != null ? _drawableLink : null;
      _chapterText.setCompoundDrawables(null, null, drawable, null);
    }

    // Handle click events
    _chapterText.setOnClickListener(new ChapterLinkOnClickListener(getActivity(), _dataManager, chapter));

    // Toggle visibility
    _chapterText.setVisibility(chapter != null ? View.VISIBLE : View.GONE);

    // Load the chapter image (and avoid to reload it if it's the same)
    final String chapterImageUrl = chapter != null ? chapter.getImageOriginalUrl() : null;
    // Example: moving to a new chapter that has the same image URL A skips the load, while moving
    // to a chapter with no image passes null and records null.
    final boolean reloadChapterImage = !ObjectUtil.safeEquals(_lastChapterImageUrl, chapterImageUrl);

    if (reloadChapterImage) {
      _imageLoader.loadFullWidthAnimated(getActivity(), chapterImageUrl, _chapterImage, _chapterImageAnimated);
      _lastChapterImageUrl = chapterImageUrl;
    }
  }

  /**
   * Hydrate ad.
   */
  private void _hydrateAd() {
    final boolean isCurrentEpisode = ObjectUtil.safeEquals(_playbackManager.getCurrentEpisode(), _episode);
    // Only the playing episode's page looks up an ad, and only the medium-rectangle banner is
    // used. An ad without that size still shows the ad area, but its image is hidden.
    final AudioAd currentAd = isCurrentEpisode ? _playbackManager.getCurrentPlayingAd() : null;
    final AudioAdBanner banner = currentAd != null ? currentAd.getBanner(AudioAdBanner.Size.MEDIUM_RECT) : null;

    // There are three outcomes. No ad hides the whole ad area. An ad with a banner, while the
    // presenter is started, loads the banner with an impression callback and a click handler.
    // Otherwise the area stays visible, but the image is cleared, made INVISIBLE and made
    // unclickable.
    if (currentAd != null) {
      // Show view
      _adView.setVisibility(View.VISIBLE);

      // Banner available
      if (isStarted() && banner != null) {
        // Toggle image visibility
        _adImageView.setVisibility(View.VISIBLE);

        // Load banner
        _imageLoader.loadFullwidth(getActivity(), banner.getContent(), _adImageView, new AudioAdBannerOnImpression(_bus, currentAd, banner));

        // Handle click
        _adImageView.setOnClickListener(new AudioAdBannerOnClick(getActivity(), _bus, currentAd, banner));
      } else {
        // Clearing the loader target drops any earlier banner, so a previous ad's image and click
        // handler do not linger while no banner can be shown.
        _imageLoader.clear(_adImageView);
        _adImageView.setVisibility(View.INVISIBLE);
        _adImageView.setOnClickListener(null);
      }
    } else {
      // Hide view
      _adView.setVisibility(View.GONE);
    }
  }

  /**
   * Update the chapter being displayed
   */
  private void _updateChapter(long position) {
    // Example: two progress events that land inside the same chapter yield equal chapters, so only
    // the first one causes a redraw.
    final EpisodeChapter nextChapter = _chaptersManager.getEpisodeChapterAtTime(_episode, position);

    if (!ObjectUtil.safeEquals(_chapter, nextChapter)) {
      _chapter = nextChapter;
      _hydrateChapter();
    }
  }

  /**
   * Handles any events needed for this presenter.
   */
  private void _checkBusEvents() {
    boolean isCurrentEpisode = ObjectUtil.safeEquals(_playbackManager.getCurrentEpisode(), _episode);

    // Subscribes once while this page is current. Both subscriptions share one disposable, so they
    // start and stop together, and both switch to the main thread because their handlers update
    // views.
    if (isCurrentEpisode && _subscription == null) {
      _subscription = new CompositeDisposable(
          _bus.queue(EventQueues.EPISODE_CHAPTERS_AVAILABLE)
              .observeOn(RxSchedulers.mainThread())
              .subscribe(new HandleChaptersAvailable()),
          _bus.queue(AppEventQueues.PLAYER_UI_PROGRESS_CHANGE)
              // Only update image every 250ms
              .sample(250, TimeUnit.MILLISECONDS)
              .observeOn(RxSchedulers.mainThread())
              .subscribe(new HandleUIProgressChangeEvent())
      );
    } else if (!isCurrentEpisode && _subscription != null) {
      // The page no longer shows the playing episode, so it stops reacting to chapter and progress
      // events.
      _subscription.dispose();
      _subscription = null;
    }
  }

  @OnClick(R.id.player_episode_info)
  void onInfoClick() {
    // The dialog is kept so onDestroyView can dismiss it if it is still showing.
    _visibleDialog = new PlayerEpisodeInfoDialog(getActivity(), _episode);
    _visibleDialog.show();
  }

  /**
   * Chapters available handler
   */
  private class HandleChaptersAvailable extends DefaultConsumer<EpisodeChaptersAvailableEvent> {
    @Override
    protected void _accept(EpisodeChaptersAvailableEvent event) {
      // The bus carries events for any episode, so each handler filters on this page's episode.
      if (ObjectUtil.safeEquals(_episode, event.getEpisode())) {
        // Chapter data for this episode has arrived, so the chapter is recomputed from the
        // player's current position.
        _updateChapter(_playbackManager.getPosition());
      }
    }
  }

  /**
   * Handle player progress change
   */
  private class HandleUIProgressChangeEvent extends DefaultConsumer<PlayerUIProgressChangeEvent> {

    @Override
    protected void _accept(PlayerUIProgressChangeEvent event) {
      if (ObjectUtil.safeEquals(_episode, event.getEpisode())) {
        // Uses the event's own position. The 250 ms sampling limits this to at most about four
        // chapter checks per second.
        _updateChapter(event.getPosition());
      }
    }

  }
}
