/*
 * Fills the four @Inject fields of an EpisodeChapterAdapter from Dagger providers. The adapter's
 * onCreate reaches it through Application.injector(), and create is a static factory that only
 * wraps the constructor.
 */
package com.telmezo.custom.player.chapters;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpisodeChapterAdapter_MembersInjector
    implements MembersInjector<EpisodeChapterAdapter> {
  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EpisodeChaptersManager> _chaptersManagerProvider;

  private final Provider<DataManager> _dataManagerProvider;

  public EpisodeChapterAdapter_MembersInjector(
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails with a NullPointerException at get() during injection.
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _chaptersManagerProvider != null;
    this._chaptersManagerProvider = _chaptersManagerProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
  }

  public static MembersInjector<EpisodeChapterAdapter> create(
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    return new EpisodeChapterAdapter_MembersInjector(
        _imageLoaderProvider, _playbackManagerProvider, _chaptersManagerProvider, _dataManagerProvider);
  }

  @Override
  public void injectMembers(EpisodeChapterAdapter instance) {
    // A null adapter is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per field on each injectMembers call. Whether the same object comes
    // back each time depends on how the provider is bound, not on this class.
    instance._imageLoader = _imageLoaderProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._chaptersManager = _chaptersManagerProvider.get();
    instance._dataManager = _dataManagerProvider.get();
  }
}
