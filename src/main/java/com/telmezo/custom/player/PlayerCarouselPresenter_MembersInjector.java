/*
 * Fills the three injected fields of a PlayerCarouselPresenter, the playback manager, the event
 * bus and the chapters manager, each from its own provider taken at construction. create only
 * forwards to the constructor, and injectMembers asks each provider once per call.
 */
package com.telmezo.custom.player;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerCarouselPresenter_MembersInjector
    implements MembersInjector<PlayerCarouselPresenter> {
  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EventBus> _busProvider;

  private final Provider<EpisodeChaptersManager> _chaptersManagerProvider;

  public PlayerCarouselPresenter_MembersInjector(
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider) {
    // These non-null checks run only when assertions are enabled.
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _chaptersManagerProvider != null;
    this._chaptersManagerProvider = _chaptersManagerProvider;
  }

  public static MembersInjector<PlayerCarouselPresenter> create(
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider) {
    return new PlayerCarouselPresenter_MembersInjector(
        _playbackManagerProvider, _busProvider, _chaptersManagerProvider);
  }

  @Override
  public void injectMembers(PlayerCarouselPresenter instance) {
    // A null presenter throws before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These direct writes compile only while the presenter's fields are not private; the
    // presenter's onCreate reads _playbackManager right after this runs.
    instance._playbackManager = _playbackManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._chaptersManager = _chaptersManagerProvider.get();
  }
}
