/*
 * Fills the five injected fields of a PlayerEpisodeImagePresenter from providers supplied at
 * construction. create is a static factory that simply calls the constructor. injectMembers calls
 * each provider's get once per injection, so whether instances are shared depends on how each
 * provider supplies them.
 */
package com.telmezo.custom.player;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerEpisodeImagePresenter_MembersInjector implements MembersInjector<PlayerEpisodeImagePresenter> {
  private final Provider<EventBus> _busProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EpisodeChaptersManager> _chaptersManagerProvider;

  private final Provider<DataManager> _dataManagerProvider;

  public PlayerEpisodeImagePresenter_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails later in injectMembers with a NullPointerException.
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _chaptersManagerProvider != null;
    this._chaptersManagerProvider = _chaptersManagerProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
  }

  public static MembersInjector<PlayerEpisodeImagePresenter> create(
      Provider<EventBus> _busProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    return new PlayerEpisodeImagePresenter_MembersInjector(
        _busProvider, _imageLoaderProvider, _playbackManagerProvider, _chaptersManagerProvider, _dataManagerProvider);
  }

  @Override
  public void injectMembers(PlayerEpisodeImagePresenter instance) {
    // A null instance is rejected up front with a message that names the cause, instead of failing
    // on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call to injectMembers calls get on every provider again.
    instance._bus = _busProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._chaptersManager = _chaptersManagerProvider.get();
    instance._dataManager = _dataManagerProvider.get();
  }
}
