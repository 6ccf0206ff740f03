/*
 * Sets the presenter's five injected fields from providers, calling get() on each provider every
 * time injectMembers runs. create only wraps the constructor. The providers are held and queried
 * only at injection time, so whether fields share objects across presenters depends on each
 * provider.
 */
package com.telmezo.custom.player.info;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerEpisodeInfoPresenter_MembersInjector implements MembersInjector<PlayerEpisodeInfoPresenter> {
  private final Provider<DataManager> _dataManagerProvider;
  private final Provider<EventBus> _busProvider;
  private final Provider<CustomAppConfig> _configProvider;
  private final Provider<ImageLoader> _imageLoaderProvider;
  private final Provider<EpisodeRepository> _repositoryProvider;

  public PlayerEpisodeInfoPresenter_MembersInjector(
      Provider<DataManager> _dataManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<CustomAppConfig> _configProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<EpisodeRepository> _repositoryProvider) {
    // The asserts check only when assertions are enabled. Otherwise a null provider passes here
    // and fails later with a NullPointerException on get() inside injectMembers.
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _configProvider != null;
    this._configProvider = _configProvider;
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
    assert _repositoryProvider != null;
    this._repositoryProvider = _repositoryProvider;
  }

  public static MembersInjector<PlayerEpisodeInfoPresenter> create(
      Provider<DataManager> _dataManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<CustomAppConfig> _configProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<EpisodeRepository> _repositoryProvider) {
    return new PlayerEpisodeInfoPresenter_MembersInjector(
        _dataManagerProvider,
        _busProvider,
        _configProvider,
        _imageLoaderProvider,
        _repositoryProvider);
  }

  @Override
  public void injectMembers(PlayerEpisodeInfoPresenter instance) {
    // Rejects a null instance with a clear message before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter's injected fields are package-private, which is why direct assignment from
    // this class in the same package works.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._config = _configProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
    instance._repository = _repositoryProvider.get();
  }
}
