/*
 * Dagger members injector for DeeplinkActivity. It holds one provider for each of the activity's
 * four @Inject fields and, on each injectMembers call, asks every provider for a value and writes
 * it straight into the matching package-visible field. Instances come from the constructor or the
 * static create factory.
 */
package com.telmezo.custom.deeplink;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeeplinkActivity_MembersInjector implements MembersInjector<DeeplinkActivity> {
  private final Provider<EpisodeRepository> _episodeRepositoryProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<CustomAppConfig> _appConfigProvider;

  private final Provider<DataManager> _dataManagerProvider;

  public DeeplinkActivity_MembersInjector(
      Provider<EpisodeRepository> _episodeRepositoryProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider,
      Provider<DataManager> _dataManagerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later, at injection.
    assert _episodeRepositoryProvider != null;
    this._episodeRepositoryProvider = _episodeRepositoryProvider;
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _appConfigProvider != null;
    this._appConfigProvider = _appConfigProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
  }

  public static MembersInjector<DeeplinkActivity> create(
      Provider<EpisodeRepository> _episodeRepositoryProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider,
      Provider<DataManager> _dataManagerProvider) {
    return new DeeplinkActivity_MembersInjector(
        _episodeRepositoryProvider,
        _playbackManagerProvider,
        _appConfigProvider,
        _dataManagerProvider);
  }

  @Override
  public void injectMembers(DeeplinkActivity instance) {
    // A null target throws before any provider is queried, so no provider is called for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection; whether the activity receives a shared or a fresh
    // instance depends on how each provider is bound.
    instance._episodeRepository = _episodeRepositoryProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._appConfig = _appConfigProvider.get();
    instance._dataManager = _dataManagerProvider.get();
  }
}
