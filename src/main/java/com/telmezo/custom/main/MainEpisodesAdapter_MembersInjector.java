/*
 * Sets MainEpisodesAdapter's two injected fields, _playbackManager and _bus, each from its own
 * provider on every injectMembers call.
 */
package com.telmezo.custom.main;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainEpisodesAdapter_MembersInjector
    implements MembersInjector<MainEpisodesAdapter> {
  private final Provider<PlaybackManager> _playbackManagerProvider;

  private final Provider<EventBus> _busProvider;

  public MainEpisodesAdapter_MembersInjector(
      Provider<PlaybackManager> _playbackManagerProvider, Provider<EventBus> _busProvider) {
    // Checked only when assertions are enabled.
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
  }

  public static MembersInjector<MainEpisodesAdapter> create(
      Provider<PlaybackManager> _playbackManagerProvider, Provider<EventBus> _busProvider) {
    return new MainEpisodesAdapter_MembersInjector(_playbackManagerProvider, _busProvider);
  }

  @Override
  public void injectMembers(MainEpisodesAdapter instance) {
    // Rejects a null adapter before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance._playbackManager = _playbackManagerProvider.get();
    instance._bus = _busProvider.get();
  }
}
