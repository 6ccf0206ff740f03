/*
 * Implements Dagger's MembersInjector for EpisodeItemView. It holds one Provider for each of the
 * view's three @Inject fields. On injectMembers it assigns each field from its provider's get().
 */
package com.telmezo.custom.view;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpisodeItemView_MembersInjector
        implements MembersInjector<EpisodeItemView> {
  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<DataManager> _dataManagerProvider;

  public EpisodeItemView_MembersInjector(
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<DataManager> _dataManagerProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null provider is
    // accepted and fails later inside injectMembers.
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
  }

  /**
   * Static factory that is equivalent to the constructor.
   */
  public static MembersInjector<EpisodeItemView> create(
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<DataManager> _dataManagerProvider) {
    return new EpisodeItemView_MembersInjector(_playbackManagerProvider, _imageLoaderProvider, _dataManagerProvider);
  }

  @Override
  public void injectMembers(EpisodeItemView instance) {
    // Rejects a null target with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment needs the target fields to be non-private and in this package.
    instance._playbackManager = _playbackManagerProvider.get();
    instance._imageLoader = _imageLoaderProvider.get();
    instance._dataManager = _dataManagerProvider.get();
  }

}
