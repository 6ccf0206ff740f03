/*
 * Sets MainEpisodesPresenter's three injected fields, _apiClient, _repository and _bus, each from
 * its own provider on every injectMembers call.
 */
package com.telmezo.custom.main;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainEpisodesPresenter_MembersInjector
    implements MembersInjector<MainEpisodesPresenter> {
  private final Provider<ApiClient> _apiClientProvider;

  private final Provider<EpisodeRepository> _repositoryProvider;

  private final Provider<EventBus> _busProvider;

  public MainEpisodesPresenter_MembersInjector(
      Provider<ApiClient> _apiClientProvider,
      Provider<EpisodeRepository> _repositoryProvider,
      Provider<EventBus> _busProvider) {
    // Checked only when assertions are enabled.
    assert _apiClientProvider != null;
    this._apiClientProvider = _apiClientProvider;
    assert _repositoryProvider != null;
    this._repositoryProvider = _repositoryProvider;
    assert _busProvider != null;
    this._busProvider = _busProvider;
  }

  public static MembersInjector<MainEpisodesPresenter> create(
      Provider<ApiClient> _apiClientProvider,
      Provider<EpisodeRepository> _repositoryProvider,
      Provider<EventBus> _busProvider) {
    return new MainEpisodesPresenter_MembersInjector(
        _apiClientProvider, _repositoryProvider, _busProvider);
  }

  @Override
  public void injectMembers(MainEpisodesPresenter instance) {
    // A null presenter is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These are the values _createPager and onViewCreated read later.
    instance._apiClient = _apiClientProvider.get();
    instance._repository = _repositoryProvider.get();
    instance._bus = _busProvider.get();
  }
}
