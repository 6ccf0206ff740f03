/*
 * Sets ChatMessagesPager's package-visible _repository field from a provider. create wraps the
 * constructor, and injectMembers rejects a null target and then calls the provider's get() once
 * per injection.
 */
package com.telmezo.custom.player.chat;

import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatMessagesPager_MembersInjector implements MembersInjector<ChatMessagesPager> {
  private final Provider<EpisodeRepository> _repositoryProvider;

  public ChatMessagesPager_MembersInjector(Provider<EpisodeRepository> _repositoryProvider) {
    // This check runs only when assertions are enabled.
    assert _repositoryProvider != null;
    this._repositoryProvider = _repositoryProvider;
  }

  public static MembersInjector<ChatMessagesPager> create(
      Provider<EpisodeRepository> _repositoryProvider) {
    return new ChatMessagesPager_MembersInjector(_repositoryProvider);
  }

  @Override
  public void injectMembers(ChatMessagesPager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance._repository = _repositoryProvider.get();
  }
}
