/*
 * Dagger members injector that sets PlaybackRemoteControlReceiver's package-private
 * _playbackManager field from a provider, calling the provider on every injectMembers call.
 */
package com.telmezo.custom.playback;

import com.telmezo.data.playback.PlaybackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackRemoteControlReceiver_MembersInjector implements MembersInjector<PlaybackRemoteControlReceiver> {
  private final Provider<PlaybackManager> _playbackManagerProvider;

  public PlaybackRemoteControlReceiver_MembersInjector(Provider<PlaybackManager> _playbackManagerProvider) {  
    // The assert runs only when assertions are enabled; otherwise a null provider fails later, at
    // injection.
    assert _playbackManagerProvider != null;
    this._playbackManagerProvider = _playbackManagerProvider;
  }

  public static MembersInjector<PlaybackRemoteControlReceiver> create(Provider<PlaybackManager> _playbackManagerProvider) {  
      return new PlaybackRemoteControlReceiver_MembersInjector(_playbackManagerProvider);
 }

  @Override
  public void injectMembers(PlaybackRemoteControlReceiver instance) {  
    // A null instance throws before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance._playbackManager = _playbackManagerProvider.get();
  }

}
