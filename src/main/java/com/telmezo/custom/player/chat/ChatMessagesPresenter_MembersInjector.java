/*
 * Dagger MembersInjector that sets the five @Inject fields of ChatMessagesPresenter, each from its
 * own Provider. create builds one from the providers, and injectMembers assigns the fields on a
 * given instance.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatMessagesPresenter_MembersInjector implements MembersInjector<ChatMessagesPresenter> {
  private final Provider<EventBus> _busProvider;

  private final Provider<ApiClient> _apiProvider;

  private final Provider<EpisodeRepository> _repositoryProvider;

  private final Provider<ChatManager> _chatManagerProvider;

  private final Provider<UserManager> _userManagerProvider;

  public ChatMessagesPresenter_MembersInjector(
      Provider<EventBus> _busProvider,
      Provider<ApiClient> _apiProvider,
      Provider<EpisodeRepository> _repositoryProvider,
      Provider<ChatManager> _chatManagerProvider,
      Provider<UserManager> _userManagerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails only when injectMembers calls get() on it.
    assert _busProvider != null;
    this._busProvider = _busProvider;
    assert _apiProvider != null;
    this._apiProvider = _apiProvider;
    assert _repositoryProvider != null;
    this._repositoryProvider = _repositoryProvider;
    assert _chatManagerProvider != null;
    this._chatManagerProvider = _chatManagerProvider;
    assert _userManagerProvider != null;
    this._userManagerProvider = _userManagerProvider;
  }

  public static MembersInjector<ChatMessagesPresenter> create(
      Provider<EventBus> _busProvider,
      Provider<ApiClient> _apiProvider,
      Provider<EpisodeRepository> _repositoryProvider,
      Provider<ChatManager> _chatManagerProvider,
      Provider<UserManager> _userManagerProvider) {
    return new ChatMessagesPresenter_MembersInjector(
        _busProvider,
        _apiProvider,
        _repositoryProvider,
        _chatManagerProvider,
        _userManagerProvider);
  }

  /**
   * The assignments reach the presenter's fields directly, so those fields must stay non-private
   * and this class must stay in the same package.
   */
  @Override
  public void injectMembers(ChatMessagesPresenter instance) {
    if (instance == null) {
      // A null target fails at once instead of failing on the first field assignment.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each provider for every injection, so whether presenters share an
    // instance depends on how each binding is scoped.
    instance._bus = _busProvider.get();
    instance._api = _apiProvider.get();
    instance._repository = _repositoryProvider.get();
    instance._chatManager = _chatManagerProvider.get();
    instance._userManager = _userManagerProvider.get();
  }
}
