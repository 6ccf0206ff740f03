/*
 * Fills the four injected fields of ChatMessagesAdapter from providers. create wraps the
 * constructor; injectMembers rejects a null target and then assigns each field from its provider's
 * get() on every call. This works because the fields are package-visible and this class sits in
 * the same package.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatMessagesAdapter_MembersInjector implements MembersInjector<ChatMessagesAdapter> {
  private final Provider<ImageLoader> _imageLoaderProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<EpisodeManager> _episodeManagerProvider;

  private final Provider<DataManager> _dataManagerProvider;

  public ChatMessagesAdapter_MembersInjector(
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<EpisodeManager> _episodeManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    // These null checks run only when assertions are enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert _imageLoaderProvider != null;
    this._imageLoaderProvider = _imageLoaderProvider;
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _episodeManagerProvider != null;
    this._episodeManagerProvider = _episodeManagerProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
  }

  public static MembersInjector<ChatMessagesAdapter> create(
      Provider<ImageLoader> _imageLoaderProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<EpisodeManager> _episodeManagerProvider,
      Provider<DataManager> _dataManagerProvider) {
    return new ChatMessagesAdapter_MembersInjector(
        _imageLoaderProvider, _userManagerProvider, _episodeManagerProvider, _dataManagerProvider);
  }

  @Override
  public void injectMembers(ChatMessagesAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() is made on every injection, so whether adapters share an instance depends on
    // the provider's scope.
    instance._imageLoader = _imageLoaderProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._episodeManager = _episodeManagerProvider.get();
    instance._dataManager = _dataManagerProvider.get();
  }
}
