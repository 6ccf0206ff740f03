/*
 * Fills the five @Inject fields of a PlayerChaptersPresenter from Dagger providers when the
 * presenter's onCreate calls Application.injector().inject(this). create is a static factory that
 * only calls the constructor.
 */
package com.telmezo.custom.player.chapters;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerChaptersPresenter_MembersInjector
    implements MembersInjector<PlayerChaptersPresenter> {
  private final Provider<EventBus> _busProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EpisodeChaptersManager> _chaptersManagerProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<CustomAppConfig> _appConfigProvider;

  public PlayerChaptersPresenter_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is kept
    // and fails with a NullPointerException at get() when injection runs.
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _chaptersManagerProvider != null;
    this._chaptersManagerProvider = _chaptersManagerProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _appConfigProvider != null;
    this._appConfigProvider = _appConfigProvider;
  }

  /**
   * The providers are taken in the same order as the constructor's parameters.
   */
  public static MembersInjector<PlayerChaptersPresenter> create(
      Provider<EventBus> _busProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider) {
    return new PlayerChaptersPresenter_MembersInjector(
        _busProvider,
        _playbackManagerProvider,
        _chaptersManagerProvider,
        _dataManagerProvider,
        _appConfigProvider);
  }

  @Override
  public void injectMembers(PlayerChaptersPresenter instance) {
    // A null presenter is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get() call on every injectMembers call, in declaration order.
    // Whether repeated calls share one instance is decided by the provider's binding, not here.
    instance._bus = _busProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._chaptersManager = _chaptersManagerProvider.get();
    instance._dataManager = _dataManagerProvider.get();
    instance._appConfig = _appConfigProvider.get();
  }
}
