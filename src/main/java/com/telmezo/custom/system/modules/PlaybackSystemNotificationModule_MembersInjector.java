/*
 * Dagger members injector that fills the five dependency fields of a
 * PlaybackSystemNotificationModule from the providers it is built with. The static create method
 * only wraps the constructor. Each call to injectMembers asks every provider for a fresh value, so
 * whether instances are shared depends on how those providers are scoped. The fields are written
 * directly, so they must not be private and must stay visible from this package.
 */
package com.telmezo.custom.system.modules;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.playback.PlaybackMediaSessionManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackSystemNotificationModule_MembersInjector
    implements MembersInjector<PlaybackSystemNotificationModule> {
  private final Provider<EventBus> _busProvider;
  private final Provider<PlaybackManager> _playbackManagerProvider;
  private final Provider<PlaybackMediaSessionManager> _playbackMediaSessionManagerProvider;
  private final Provider<ImageLoader> _imageLoaderProvider;
  private final Provider<DataManager> _dataManagerProvider;

  public PlaybackSystemNotificationModule_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<PlaybackMediaSessionManager> _playbackMediaSessionManagerProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<DataManager> _dataManagerProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and is noticed only when injectMembers calls get on it.
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _playbackMediaSessionManagerProvider != null;
    this._playbackMediaSessionManagerProvider = _playbackMediaSessionManagerProvider;
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
  }

  public static MembersInjector<PlaybackSystemNotificationModule> create(
      Provider<EventBus> _busProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<PlaybackMediaSessionManager> _playbackMediaSessionManagerProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<DataManager> _dataManagerProvider) {
    return new PlaybackSystemNotificationModule_MembersInjector(
        _busProvider,
        _playbackManagerProvider,
        _playbackMediaSessionManagerProvider,
        _imageLoaderProvider,
        _dataManagerProvider);
  }

  @Override
  public void injectMembers(PlaybackSystemNotificationModule instance) {
    // Rejecting null first gives a clear message instead of a bare failure on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are read in field order, so a provider that throws leaves the fields after it
    // unset.
    instance._bus = _busProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._playbackMediaSessionManager = _playbackMediaSessionManagerProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
    instance._dataManager = _dataManagerProvider.get();
  }
}
