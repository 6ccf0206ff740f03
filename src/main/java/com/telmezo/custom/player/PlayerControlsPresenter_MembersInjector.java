/*
 * Fills the seven injected fields of PlayerControlsPresenter through Dagger's MembersInjector
 * interface. The constructor, or the static create factory, stores one javax.inject Provider per
 * field. injectMembers then calls get on each provider and assigns the result straight to the
 * presenter's package-private field, which is why this class must stay in the same package.
 */
package com.telmezo.custom.player;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.like.CustomLikedEpisodesManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerControlsPresenter_MembersInjector implements MembersInjector<PlayerControlsPresenter> {
  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<EventBus> _busProvider;

  private final Provider<CustomAppConfig> _configProvider;

  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EpisodeChaptersManager> _chaptersManagerProvider;

  private final Provider<ChatManager> _chatManagerProvider;

  private final Provider<CustomLikedEpisodesManager> _likeManagerProvider;

  public PlayerControlsPresenter_MembersInjector(
      Provider<DataManager> _dataManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<CustomAppConfig> _configProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<ChatManager> _chatManagerProvider,
      Provider<CustomLikedEpisodesManager> _likeManagerProvider) {
    // These checks run only when JVM assertions are enabled. Otherwise a null provider is stored
    // and fails only when injectMembers calls get on it.
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _configProvider != null;
    this._configProvider = _configProvider;
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _chaptersManagerProvider != null;
    this._chaptersManagerProvider = _chaptersManagerProvider;
    assert _chatManagerProvider != null;
    this._chatManagerProvider = _chatManagerProvider;
    assert _likeManagerProvider != null;
    this._likeManagerProvider = _likeManagerProvider;
  }

  /**
   * This builds the same object as the constructor and returns it typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<PlayerControlsPresenter> create(
      Provider<DataManager> _dataManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<CustomAppConfig> _configProvider,
      Provider<PlaybackManager> _playbackManagerProvider,
      Provider<EpisodeChaptersManager> _chaptersManagerProvider,
      Provider<ChatManager> _chatManagerProvider,
      Provider<CustomLikedEpisodesManager> _likeManagerProvider) {
    return new PlayerControlsPresenter_MembersInjector(
        _dataManagerProvider,
        _busProvider,
        _configProvider,
        _playbackManagerProvider,
        _chaptersManagerProvider,
        _chatManagerProvider,
        _likeManagerProvider);
  }

  @Override
  public void injectMembers(PlayerControlsPresenter instance) {
    // A null target fails at once with a clear message instead of a bare NullPointerException on
    // the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get call asks the provider for a value at injection time; whether the instance is
    // shared or new depends on how the binding is scoped.
    instance._dataManager = _dataManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._config = _configProvider.get();
    instance._playbackManager = _playbackManagerProvider.get();
    instance._chaptersManager = _chaptersManagerProvider.get();
    instance._chatManager = _chatManagerProvider.get();
    instance._likeManager = _likeManagerProvider.get();
  }
}
