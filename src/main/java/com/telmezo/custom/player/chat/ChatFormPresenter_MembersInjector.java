/*
 * Fills the seven injected fields of ChatFormPresenter from providers. The constructor and the
 * static create factory both only store the providers. injectMembers reads each provider once per
 * call and writes the result straight into the presenter's fields. This works because those fields
 * are package-private and this class is in the same package.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.network.NetworkService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFormPresenter_MembersInjector
    implements MembersInjector<ChatFormPresenter> {
  private final Provider<EpisodeManager> _episodeManagerProvider;

  private final Provider<ChatManager> _chatManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  private final Provider<EventBus> _busProvider;

  private final Provider<NetworkService> _networkProvider;

  private final Provider<DataManager> _dataManagerProvider;

  private final Provider<CustomAppConfig> _appConfigProvider;

  public ChatFormPresenter_MembersInjector(
      Provider<EpisodeManager> _episodeManagerProvider,
      Provider<ChatManager> _chatManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<NetworkService> _networkProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider) {
    // Assertions run only when enabled; without them a null provider is accepted here and fails
    // only when injectMembers calls get() on it.
    assert _episodeManagerProvider != null;
    this._episodeManagerProvider = _episodeManagerProvider;
    assert _chatManagerProvider != null;
    this._chatManagerProvider = _chatManagerProvider;
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _networkProvider != null;
    this._networkProvider = _networkProvider;
    assert _dataManagerProvider != null;
    this._dataManagerProvider = _dataManagerProvider;
    assert _appConfigProvider != null;
    this._appConfigProvider = _appConfigProvider;
  }

  public static MembersInjector<ChatFormPresenter> create(
      Provider<EpisodeManager> _episodeManagerProvider,
      Provider<ChatManager> _chatManagerProvider,
      Provider<UserManager> _userManagerProvider,
      Provider<EventBus> _busProvider,
      Provider<NetworkService> _networkProvider,
      Provider<DataManager> _dataManagerProvider,
      Provider<CustomAppConfig> _appConfigProvider) {
    return new ChatFormPresenter_MembersInjector(
        _episodeManagerProvider,
        _chatManagerProvider,
        _userManagerProvider,
        _busProvider,
        _networkProvider,
        _dataManagerProvider,
        _appConfigProvider);
  }

  @Override
  public void injectMembers(ChatFormPresenter instance) {
    // A null instance is rejected up front instead of failing partway through the assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every field gets a fresh get() on each call. Whether two presenters share an instance
    // therefore depends on how each provider is scoped.
    instance._episodeManager = _episodeManagerProvider.get();
    instance._chatManager = _chatManagerProvider.get();
    instance._userManager = _userManagerProvider.get();
    instance._bus = _busProvider.get();
    instance._network = _networkProvider.get();
    instance._dataManager = _dataManagerProvider.get();
    instance._appConfig = _appConfigProvider.get();
  }
}
